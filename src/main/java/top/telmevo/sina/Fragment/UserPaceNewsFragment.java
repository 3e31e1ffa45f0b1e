/*
 * Lists notices for one id in a plain ListView and opens a notice screen for a tapped row.
 * newInstance stores the id in the arguments; onCreateView reads it, sets up the adapter and click
 * listener, and then posts a single request whose parsed rows replace the adapter data. There is
 * no paging or pull refresh, so the list loads once per view creation.
 */
package top.telmevo.sina.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_StudentNew;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.NewsContentActivity;

public class UserPaceNewsFragment extends Fragment {
    protected View rootView;
    protected ImageView schoolActAddressImageAddress;
    protected ListView userPaceNewList;
    private Adapter_StudentNew adapter;
    /**
     * Created lazily on the first successful response and then reused for every update.
     */
    ArrayList<JSONObject> data;
    /**
     * Id passed in through newInstance; stays null until onCreateView reads it.
     */
    String sid=null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.userpace_newsfragment,null);
        // getArguments is non-null only when the fragment was built with arguments, as newInstance
        // does.
        sid=this.getArguments().getString("key");
        initView(rootView);
        initData();


        getData();
        return rootView;

    }

    private void initData() {
        userPaceNewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Intent intent;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject itemAtPosition = (JSONObject) parent.getItemAtPosition(position);
                 intent = new Intent(getContext(), NewsContentActivity.class);
                // isOld is true for every contentType other than 1.
                intent.putExtra("isOld", JsonUtil.getIntForKey(itemAtPosition.toString(), "contentType") != 1);
                intent.putExtra("key",itemAtPosition.toString());
                startActivity(intent);
            }
        });
    }

    public static UserPaceNewsFragment newInstance(String sid) {
        Bundle args = new Bundle();
        args.putString("key",sid);
        UserPaceNewsFragment fragment = new UserPaceNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View rootView) {
        userPaceNewList = (ListView) rootView.findViewById(R.id.userPaceNew_list);
        adapter = new Adapter_StudentNew();
        userPaceNewList.setAdapter(adapter);
    }
    public void getData(){
        RequestParams entity = new RequestParams("http://www.newsapp.example/TelmeVoInterface/Notices/Interface/V1/NoticeList");
        // The token goes as its own form field, while the id and area are packed by Tool.getParam
        // into the single param field.
        entity.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("ID", sid);
        strings.put("AreaID","100056");
        LogUser.e("token  "+Constant.UserToken);
        String param = Tool.getParam(strings);
        entity.addBodyParameter("param",param);

        XUtils.postSent(entity, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // Failures are only logged; the list keeps whatever it showed before.
                LogUser.e(ex.getMessage());
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                if (data == null) {
                    data = new ArrayList<>();
                }
                // A null parse result keeps the previous rows instead of clearing them; the
                // adapter is still refreshed with the same list.
                if (jsonObjects != null) {
                    data.clear();
                    data.addAll(jsonObjects);
                }
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                return null;
            }
        });

    }
}
