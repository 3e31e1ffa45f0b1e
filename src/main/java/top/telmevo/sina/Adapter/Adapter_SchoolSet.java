/*
 * Binds JSON objects describing schools to rows that show a name and an address. The address joins
 * the "name" fields of the "regin" array with "-", walking the array from its last element to its
 * first. Rows are reused through a tag-held ViewHolder.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.telmevo.sina.R;

public class Adapter_SchoolSet extends BaseAdapter {
    ArrayList<JSONObject> data;

    public void setData(ArrayList<JSONObject> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any position.
        return data == null ? 0 : data.size();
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
        ViewHolder viewHolder = null;
        // A recycled row is reused only when its tag is this adapter's ViewHolder.
        if (convertView != null && convertView.getTag() instanceof ViewHolder)
            viewHolder = (ViewHolder) convertView.getTag();
        else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schoolset_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        JSONObject jsonObject = data.get(position);
        // A missing key or a non-array "regin" ends binding through the catch. The name may
        // already be set while the address text is cleared.
        try {
            String name = jsonObject.getString("name");

            viewHolder.schoolSetName.setText(name);
            String address=null;
            JSONArray regin = jsonObject.getJSONArray("regin");
            if(regin!=null){
                // Index length-1-i reverses the array. [{"name":"A"},{"name":"B"},{"name":"C"}]
                // gives "C-B-A", and an empty array leaves address null.
                for(int i=0;i<regin.length();i++){
                    // Each element must be a JSON object carrying a "name" key.
                    JSONObject jsonObject1 = (JSONObject) regin.opt(regin.length()-1-i);
                    if(i==0){
                        address=jsonObject1.getString("name");
                    }else{
                        address=address+"-"+jsonObject1.getString("name");
                    }
                }
                viewHolder.schoolSetAddress.setText(address);
            }
        } catch (JSONException e) {
            viewHolder.schoolSetAddress.setText("");
        }


        return convertView;
    }
 
    /**
     * Holds the row's name and address text views.
     */
    static class ViewHolder {

        protected TextView schoolSetName;
        protected android.widget.TextView schoolSetAddress;

        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            schoolSetName = (TextView) rootView.findViewById(R.id.schoolSet_name);
            schoolSetAddress = (TextView) rootView.findViewById(R.id.schoolSet_address);

        }
    }
}
