/*
 * A list adapter over comments held as JSON objects. With no comments it still reports one row,
 * and getView shows that row's empty-state view while hiding the comment content. Otherwise each
 * row shows the content, time, avatar and two icons through Tool helpers, plus the author name, or
 * "游客" when the name is empty. Rows are recycled through a ViewHolder stored as the view tag, so
 * getView sets visibility both ways on every bind.
 */
package top.telmevo.sina.Adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.Tool;

public class Adapter_CommentList extends BaseAdapter {

  ArrayList<JSONObject> datas;

  public void setData(ArrayList<JSONObject> commentString) {
    this.datas = commentString;

  }

  @Override public int getCount() {

    // Null and empty lists both report one placeholder row so the list can show its empty state.
    if (datas == null || datas.size() == 0) {
      return 1;
    } else {
      return datas.size();
    }
  }

  @Override public JSONObject getItem(int position) {
    // The placeholder row has no item, so callers get null at position 0 when there are no
    // comments.
    if (datas == null || datas.size() == 0) {
      return null;
    } else {
      return datas.get(position);
    }
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    ViewHolder holder;
    if (v == null || !(v.getTag() instanceof ViewHolder)) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, null);
      holder = new ViewHolder(v);
      v.setTag(holder);
    } else {
      holder = (ViewHolder) v.getTag();
    }

    // A recycled view may have shown the placeholder or a comment, so the visibility of both views
    // is set here each time.
    if (datas != null && datas.size() != 0) {
      holder.commentContent.setVisibility(View.VISIBLE);
      holder.commentNull.setVisibility(View.GONE);
      JSONObject jsonObject = datas.get(position);
      Tool.textsetString(holder.commentItemContent, jsonObject, "content");
      // The name is read from the object's JSON text, and TextUtils.isEmpty treats a null result
      // like an empty one, so either case shows the fallback label.
      if(TextUtils.isEmpty( JsonUtil.getStringForKey(jsonObject.toString(), "name"))){
        holder.commentItemName.setText( "游客" );
      }else {
        holder.commentItemName.setText(JsonUtil.getStringForKey(jsonObject.toString(), "name"));
      }
      Tool.textsetString(holder.commentItemTime, jsonObject, "fromtTime");
      Tool.setImage(holder.commentItemUsericon, jsonObject, "headImg", parent.getContext());
      Tool.setIconImage(holder.starLever,jsonObject,"levelIcon");
      Tool.setIconImage(holder.positionIcon,jsonObject,"positionIcon");
    } else {
      holder.commentContent.setVisibility(View.GONE);
      holder.commentNull.setVisibility(View.VISIBLE);
      holder.commentNull.setText(" ");
    }
    return v;
  }

  /**
   * Caches the row's child views, which are looked up once when the row is inflated.
   */
  static class ViewHolder {
    protected TextView commentNull;
    protected TextView commentDivide;

    protected ImageView commentItemUsericon;
    protected TextView commentItemName;
    protected TextView commentItemContent;

    protected TextView commentItemTime;
    protected LinearLayout commentLayout;
    protected TextView nocomment;
    protected LinearLayout commentContent;
    private ImageView starLever;
    private ImageView positionIcon;


    ViewHolder(View rootView) {
      initView(rootView);
    }

    private void initView(View rootView) {
      commentNull =  rootView.findViewById(R.id.comment_null);
      commentDivide =  rootView.findViewById(R.id.comment_divide);
      commentItemUsericon =  rootView.findViewById(R.id.comment_item_usericon);
      commentItemName =  rootView.findViewById(R.id.comment_item_name);
      commentItemContent =  rootView.findViewById(R.id.comment_item_content);
      commentItemTime =  rootView.findViewById(R.id.comment_item_time);
      commentLayout =  rootView.findViewById(R.id.comment_layout);
      nocomment =  rootView.findViewById(R.id.nocomment);
      commentContent =  rootView.findViewById(R.id.comment_content);
      starLever =  rootView.findViewById(R.id.starLever);
      positionIcon =  rootView.findViewById(R.id.positionIcon);
    }
  }
}
