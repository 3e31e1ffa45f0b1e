/*
 * An adapter for a picture picker that holds at most maxPicture (9) entries. Each data string is
 * parsed by Sington.getJson and shown according to its "type": "1" loads imageUrl through
 * XUtils.displayXY, and "0" decodes imageUrl through PictureTool.ratio at 50 by 50. Below the cap
 * an extra last cell shows the add icon. At or above the cap only the first nine entries show and
 * no add cell appears.
 */
package top.telmevo.sina.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.PictureTool;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.XUtils;

public class Adapter_EditAddPicture extends BaseAdapter {
  ArrayList<String> data;

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  Activity activity;

  public void setData(ArrayList<String> data) {
    this.data = data;
  }

  int maxPicture = 9;

  @Override public int getCount() {
    // Null data gives 1 cell (the add cell only), 3 entries give 4 cells, and 9 or 12 entries give
    // 9 cells.
    return data != null && data.size() >= maxPicture ? maxPicture
        : (data == null ? 1 : data.size() + 1);
  }

  @Override public Object getItem(int position) {
    // The add cell at index data.size() has no item and returns null.
    return data == null || position == data.size() ? null : data.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView,
      ViewGroup parent) {
    View v = convertView;
    ViewHolder holder;
    if (v == null || !(v.getTag() instanceof ViewHolder)) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_addpicture_item, null);
      holder = new ViewHolder(v);
      v.setTag(holder);
    } else {
      holder = (ViewHolder) v.getTag();
    }

    if (data == null) {
      // With no data the single cell is the add icon, stretched by FIT_XY.
      holder.editItemImageviewAdd.setImageResource(R.mipmap.add);
      holder.editItemImageviewAdd.setScaleType(ImageView.ScaleType.FIT_XY);
    } else {
      // At the cap every visible position is below nine, so each one maps to an entry.
      if (data.size() >= maxPicture) {
        JSONObject json = Sington.getJson(data.get(position));
        String type = Tool.getStringFromJson(json, "type");
        // A type other than "1" or "0" leaves whatever image a recycled row already had.
        if (type.equals("1")) {
          XUtils.displayXY(holder.editItemImageviewAdd, Tool.getStringFromJson(json, "imageUrl"));
        } else if (type.equals("0")) {
          holder.editItemImageviewAdd.setImageBitmap(
              PictureTool.ratio(Tool.getStringFromJson(json, "imageUrl"), 50, 50));
        }
      } else if (data.size() < maxPicture) {
        // The cell just past the last entry is the add cell.
        if (position == data.size()) {
          holder.editItemImageviewAdd.setImageResource(R.mipmap.add);
        } else if (position < data.size()) {
          JSONObject json = Sington.getJson(data.get(position));
          String type = Tool.getStringFromJson(json, "type");
          if (type.equals("1")) {
            XUtils.displayXY(holder.editItemImageviewAdd, Tool.getStringFromJson(json, "imageUrl"));
          } else if (type.equals("0")) {
            holder.editItemImageviewAdd.setImageBitmap(
                PictureTool.ratio(Tool.getStringFromJson(json, "imageUrl"), 50, 50));
          }
        }
      }
    }

    return v;
  }

  static class ViewHolder {
    protected ImageView editItemImageviewAdd;

    ViewHolder(View rootView) {
      initView(rootView);
    }

    private void initView(View rootView) {
      editItemImageviewAdd =  rootView.findViewById(R.id.edit_item_imageview_add);
    }
  }
}
