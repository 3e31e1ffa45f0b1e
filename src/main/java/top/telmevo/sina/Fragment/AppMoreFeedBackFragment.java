/*
 * Collects feedback text and posts it to a remote endpoint. onCreateView sets the window to pan
 * for the keyboard, casts the host to AppMoreContentActivity, and binds the views; the keyboard
 * then opens after 500 ms. Tapping submit sends the text through sentFeedBack when
 * Tool.editIsEmpty reports it is not empty. The post carries the user's token plus an ID and
 * Content map encoded by Tool.getParam, sent through XUtils. On success a toast reflects the
 * returned status and the host activity is finished; errors go to ExceptionPushUtil.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.KeyboardUtils;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.AppMoreContentActivity;
import top.telmevo.sina.config.ApiException;

public class AppMoreFeedBackFragment extends Fragment implements View.OnClickListener {

    protected EditText appMorefeedBackContent;//内容
    protected Button appMorefeedBackBtn;//提交意见

    /**
     * 当前界面根布局
     */
    protected View rootView;
    /**
     * Assigned in onCreateView by casting getActivity(), so hosting this fragment in any other
     * activity throws ClassCastException; the success callback uses it to close the screen.
     */
    AppMoreContentActivity appMoreContentActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // SOFT_INPUT_ADJUST_PAN pans the whole activity window so the focused field stays visible
        // above the keyboard instead of resizing the layout; the setting stays on the window after
        // this fragment leaves.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(R.layout.appmore_feedback, null);
        appMoreContentActivity = (AppMoreContentActivity) getActivity();
        initView(rootView);
        return rootView;
    }

    /**
     * 创建当前Fragment的实例
     */
    public static AppMoreFeedBackFragment newInstance() {
        Bundle args = new Bundle();
        AppMoreFeedBackFragment fragment = new AppMoreFeedBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.appMorefeedBack_btn) {
            // The text is read before the check but only sent when Tool.editIsEmpty returns false;
            // otherwise a toast asks for content.
            String s = appMorefeedBackContent.getText().toString();
            if (!Tool.editIsEmpty(appMorefeedBackContent)) {
                sentFeedBack(s);
            } else {
                Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        appMorefeedBackContent = (EditText) rootView.findViewById(R.id.appMorefeedBack_content);
        appMorefeedBackBtn = (Button) rootView.findViewById(R.id.appMorefeedBack_btn);
        appMorefeedBackBtn.setOnClickListener(this);
        //自动弹出键盘
        appMorefeedBackContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(appMorefeedBackContent);
            }
        }, 500L);
    }

    //发送反馈意见
    public void sentFeedBack(String content) {
        RequestParams requestParams = new RequestParams("https://www.feedback-host.example/TelmeVoInterface/FeedBack/Interface/V1/SendFeedBack");
        // The token travels as its own body field; the user ID and the content travel together
        // inside the single param field built by Tool.getParam.
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("ID", Constant.UserID);
        strings.put("Content",content);
        requestParams.addBodyParameter("param", Tool.getParam(strings));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // Request failures are only logged here: no toast is shown and the host activity
                // stays open.
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "FeedBackURL 接口");

            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // Reads status from the parsed JSON as a string; only the exact text "true" counts
                // as success, and anything else shows the failure toast and logs the server
                // message.
                String data = Tool.getStringFromJson(Sington.getJson(result), "status");
                LogUser.e("感谢您的反馈意见" + result);
                if (data.equals("true")) {
                    Tool.startToash(getContext(),"感谢您的反馈意见");
                } else {
                    Tool.startToash(getContext(),"反馈失败");
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "FeedBackURL 接口");
                }
                // Runs after both branches, so the screen closes even when the server reports
                // failure.
                appMoreContentActivity.finish();
                return null;
            }
        });

    }

}
