/*
 * Shows the video list of the student chosen by the hosting UserPaceActivity and opens a video
 * screen for a tapped row. onCreateView binds the views, then initData takes the host activity and
 * sets up the adapter and click handler. Only after that does setList post the request, because
 * setList reads the student id from that activity. A failed or empty response shows the error
 * text; otherwise the rows replace the adapter data.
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
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_VideoTeach;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.UserPaceActivity;
import top.telmevo.sina.UI.VideoContentActivity;

public class UserPaceVideoFragment extends Fragment {
    protected View rootView;
    protected ImageView schoolActAddressImageAddress;
    protected ListView userVideoFragmentList;
    protected TextView userVideoError;
    private Adapter_VideoTeach videoAdapter;
    /**
     * Set in initData; setList dereferences it, so initData must run first.
     */
    UserPaceActivity activity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.schoolactaddress,null);
        initView(rootView);
        initData();
        setList();
        return rootView;
    }

    private void initData() {
        // The cast requires the host to be a UserPaceActivity.
        activity = (UserPaceActivity) getActivity();
        // The adapter survives view recreation while the fragment instance lives, so earlier data
        // stays in it until the next response.
        if (videoAdapter==null){
            videoAdapter = new Adapter_VideoTeach();
        }
        userVideoFragmentList.setAdapter(videoAdapter);
        userVideoFragmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent videocontent=new Intent();
                videocontent.setClass(parent.getContext(),VideoContentActivity.class);
                // Besides the full row JSON, the video and student ids are sent as separate
                // extras, read from the row with the keys videoID and studentID.
                videocontent.putExtra("key",((JSONObject)parent.getItemAtPosition(position)).toString());
                videocontent.putExtra("videoID", Tool.getStringFromJson((JSONObject) parent.getItemAtPosition(position), "videoID"));
                videocontent.putExtra("StudentID", Tool.getStringFromJson((JSONObject) parent.getItemAtPosition(position), "studentID"));
                startActivity(videocontent);
            }
        });
    }

    public static UserPaceVideoFragment newInstance() {
        Bundle args = new Bundle();
        UserPaceVideoFragment fragment = new UserPaceVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View rootView) {
        userVideoFragmentList = (ListView) rootView.findViewById(R.id.userVideoFragment_list);
        userVideoError = (TextView) rootView.findViewById(R.id.userVideo_error);

    }


    public void setList(){
        RequestParams entity = new RequestParams("http://www.newsapp.example/TelmeVoInterface/Video/Interface/V1/VideoList");
        // Only the student id is sent, with no paging parameter, so the whole list comes in one
        // response.
        entity.addBodyParameter("StudentID",activity.getStudentID());
        XUtils.postSent(entity, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // On failure the error text is shown but the adapter keeps its previous rows.
                userVideoError.setVisibility(View.VISIBLE);
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e(result);
                ArrayList<JSONObject> jsonObjects= Tool.jsonToList(result);
                // A null parse result shows the error text and hands the adapter null in place of
                // a list.
                if(jsonObjects==null){
                    userVideoError.setVisibility(View.VISIBLE);
                    videoAdapter.setData(null);
                    videoAdapter.notifyDataSetChanged();
                }else {
                    userVideoError.setVisibility(View.GONE);
                    videoAdapter.setData(jsonObjects);
                    videoAdapter.notifyDataSetChanged();
                }


                return null;
            }
        });
    }
}
