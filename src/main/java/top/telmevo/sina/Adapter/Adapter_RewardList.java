/*
 * Binds reward records, each a raw JSON object, to list rows showing avatar, name, time and
 * amount. Reading values out of the JSON is left to the Tool helpers, and setJsonObjects replaces
 * the list without notifying the view.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;

/**
 * 打赏记录列表：头像、名字、时间、微米数
 */
public class Adapter_RewardList extends BaseAdapter {
    private ArrayList<JSONObject> jsonObjects;

    public void setJsonObjects(ArrayList<JSONObject> jsonObjects) {
        this.jsonObjects = jsonObjects;
    }

    @Override
    public int getCount() {
        // Zero rows until a list has been set.
        return jsonObjects == null ? 0 : jsonObjects.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return jsonObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rewardlist_item, parent, false);
        }
        // Keys read are headImg for the avatar, name, createTime, and weMoney. weMoney is read as
        // an integer and shown with the 微米 suffix, so 20 becomes "20 微米".
        JSONObject json = jsonObjects.get(position);
        Tool.setImage((ImageView) convertView.findViewById(R.id.rewardList_item_icon), json, "headImg", parent.getContext());
        Tool.textsetString((TextView) convertView.findViewById(R.id.rewardList_item_name), json, "name");
        Tool.textsetString((TextView) convertView.findViewById(R.id.rewardList_item_time), json, "createTime");
        ((TextView) convertView.findViewById(R.id.rewardList_item_money)).setText(Tool.getIntFromJson(json, "weMoney") + " 微米");
        return convertView;
    }
}
