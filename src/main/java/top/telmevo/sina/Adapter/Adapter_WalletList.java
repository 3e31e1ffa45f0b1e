/*
 * Lists wallet transactions from JSON objects, one row each with a date, a reason text and a
 * signed amount. setData supplies the list, and getView binds each row through a ViewHolder kept
 * in the view tag. The sign and colour of the amount come from the transaction type, and the row
 * background alternates.
 */
package top.telmevo.sina.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;

public class Adapter_WalletList extends BaseAdapter {
    ArrayList<JSONObject> data;
    /**
     * Used only to resolve colour resources for the amount text.
     */
    Context context;
    public Adapter_WalletList(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<JSONObject> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            //缓存View不为null并已绑定ViewHolder，直接从缓存View中取出ViewHolder 获取其中的数据
            holder = (ViewHolder)convertView.getTag();
        } else {
            //缓存View为null或未绑定ViewHolder，重新寻找layout布局进行初始化
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.walletlist_item, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        JSONObject jsonObject = data.get(position);
        // Keeps the first ten characters of createTime. A value shorter than ten characters makes
        // substring throw.
        String time=Tool.getStringFromJson(jsonObject,"createTime").substring(0,10);
        holder.walletListItemTvTime.setText(time);
        Tool.textsetString(holder.walletListItemTvContent,jsonObject,"reson");
        String num=Tool.getStringFromJson(jsonObject,"weMoney");
        int type=Tool.getIntFromJson(jsonObject,"type");
        // Types 3 and 10 are shown as outgoing, with a minus sign and the time colour. Every other
        // type gets a plus sign and the add colour. For example, an amount of 5 with type 10 reads
        // as -5 followed by the unit suffix.
        if(type==3||type==10){
            holder.walletListItemTvNum.setText("-"+num+"微米");
            holder.walletListItemTvNum.setTextColor(context.getResources().getColor(R.color.timecolor));
        }
        else{
            holder.walletListItemTvNum.setText("+"+num+"微米");
            holder.walletListItemTvNum.setTextColor(context.getResources().getColor(R.color.weimiadd));
        }
        //设置间隔背景颜色
        if(position%2==0){
            holder.walletListItemLayoout.setBackgroundColor(Color.parseColor("#dfdfdf"));
        }
        else {
            holder.walletListItemLayoout.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    /**
     * Caches the three text views and the root layout so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        protected TextView walletListItemTvTime;
        protected TextView walletListItemTvContent;
        protected TextView walletListItemTvNum;
        protected LinearLayout walletListItemLayoout;

        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            walletListItemTvTime=(TextView) rootView.findViewById(R.id.walletListItem_tv_time);
            walletListItemTvContent=(TextView) rootView.findViewById(R.id.walletListItem_tv_content);
            walletListItemTvNum=(TextView) rootView.findViewById(R.id.walletListItem_tv_num);
            walletListItemLayoout=(LinearLayout) rootView.findViewById(R.id.walletListItem_layoout);
        }
    }
}
