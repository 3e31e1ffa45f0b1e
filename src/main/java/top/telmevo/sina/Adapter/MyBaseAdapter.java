/*
 * Abstract list adapter that adds one required method taking rows of JSON objects, so callers can
 * hand data to any subclass the same way.
 */
package top.telmevo.sina.Adapter;

import android.widget.BaseAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 排行榜列表的基类：数据为服务器返回的JSON行
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    public abstract void setData(ArrayList<JSONObject> data);
}
