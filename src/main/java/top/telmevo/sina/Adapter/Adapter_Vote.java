/*
 * Lists voters from the VoteResponse list passed to the constructor; each row shows the voter's
 * head image and student name. The adapter holds that same list reference, so later changes to the
 * list show up after notifyDataSetChanged.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import top.telmevo.sina.EntityClass.VoteResponse;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.XUtils;

/**
 * 投票人列表
 */
public class Adapter_Vote extends BaseAdapter {
    private List<VoteResponse> data;

    public Adapter_Vote(List<VoteResponse> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public VoteResponse getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vote_item, parent, false);
        }
        VoteResponse item = data.get(position);
        // The head image address goes to XUtils.displayIcon, which puts it into the image view of
        // the possibly recycled row.
        XUtils.displayIcon((ImageView) convertView.findViewById(R.id.vote_item_icon), item.getHeadImg());
        ((TextView) convertView.findViewById(R.id.vote_item_name)).setText(item.getStudentName());
        return convertView;
    }
}
