/*
 * RecyclerView adapter for a strip of reward avatars followed by one extra trailing cell that
 * shows a "more" icon. The item count is always the list size plus one, so a null list still
 * yields that single cell. Each item view uses this adapter as its click listener. The
 * RecyclerView stored on attach lets onClick turn the clicked view into an adapter position for
 * the registered listener.
 */
package top.telmevo.sina.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.XUtils;

public class Adapter_RewardRecycle extends RecyclerView.Adapter<Adapter_RewardRecycle.MyViewHolder> implements View.OnClickListener {
    List<JSONObject> datas;
    private RecyclerView recyclerView;
    private setOnItemClickListent listent;
    protected View rootView;

    public void setOnItemClickListent(setOnItemClickListent listent) {
        this.listent = listent;
    }

    public interface setOnItemClickListent {
        void onItemClick(RecyclerView parent, View view, int position, String s);
    }

    public void setDatas(List<JSONObject> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item view shares this adapter as its click handler; onClick works out which item
        // was pressed.
        View view = View.inflate(parent.getContext(), R.layout.adapter_reward_item, null);
        view.setOnClickListener(this);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // With a null list, the only cell (position 0) is the "more" cell.
        if (datas == null) {
            holder.rewardListIcon.setImageResource(R.mipmap.rewardmore);
        } else {
            // The trailing cell sits at position == size. With 3 entries, positions 0–2 show
            // avatars and position 3 shows the "more" icon.
            if (datas.size() == position) {
                holder.rewardListIcon.setImageResource(R.mipmap.rewardmore);
            } else if (position < datas.size()) {
                JSONObject jsonObject = datas.get(position);
                String headImg = Tool.getStringFromJson(jsonObject, "headImg");

                XUtils.displayIcon(holder.rewardListIcon,headImg);
            }
        }
    }

    /**
     * called by RecyclerView when it starts to observe this Adapter.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onClick can map a clicked view to its adapter position; cleared again on detach.
        this.recyclerView = recyclerView;
    }


    /**
     * 取消监听时回调
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        // One more than the list size, to make room for the trailing "more" cell.
        return datas == null ? 1 : datas.size()+1;
    }

    @Override
    public void onClick(View v) {
        // A click is ignored until the adapter is attached and a listener has been set.
        boolean b = recyclerView != null & listent != null;
        if (b) {
            //拿到被点击的是第几个
            int position = recyclerView.getChildAdapterPosition(v);
            // Both branches pass null as the string, so listeners must rely on the position;
            // position == datas.size() identifies the "more" cell.
            if (datas == null) {
                listent.onItemClick(recyclerView, v, position, null);
            } else {
                listent.onItemClick(recyclerView, v, position, null);
            }
        }

    }

    /**
     * Holds the single avatar image of a reward cell.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        protected ImageView rewardListIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            rewardListIcon = (ImageView) itemView.findViewById(R.id.rewardList_icon);
        }
    }
}
