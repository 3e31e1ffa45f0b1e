/*
 * Password login screen: it checks the phone number and password typed by the user, posts them to
 * the login endpoint, and routes the user by the result code taken from the response. onCreateView
 * builds the views and wires the click listener and text watchers. onClick validates the input
 * before MiMalogin sends the request, and the request's callback passes the result code to the
 * handler, which does the navigation. The fragment expects to be hosted by MiMaLogin_activity,
 * because the forgot-password link casts its activity to that type.
 */
package top.telmevo.sina.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.KeyboardUtils;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.LoginTool;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.BindUserMessage;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.MiMaLogin_activity;
import top.telmevo.sina.UI.PhoneLoginActivity;
import top.telmevo.sina.config.ApiException;

/**
 * 密码登陆
 */
public class MiMaLogin_Fragment extends Fragment implements View.OnClickListener {
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected LinearLayout baseLayout;
    protected View rootView;
    protected EditText MIMALoginEditNum;
    protected EditText MiMaLoginEditMIMA;
    protected Button MiMaLoginBtnLogin;
    protected TextView mimaLoginBtnForgetMiMa;
    protected LinearLayout MIMALoginBtnClear;
    protected LinearLayout MIMALoginBtnCodeClear;
    protected RelativeLayout baseLayoutSent;
    protected TextView baseSent;
    /**
     * Assigned only after the phone passes Tool.isMobileNO in onClick, and read by MiMalogin as
     * the Phone field. MiMalogin is called only right after this assignment.
     */
    private String phoneNum;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout parameters are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.mimalogin_fragment, null);
        initView(rootView);
        // Focus goes to the phone field first; initView also schedules the soft keyboard for this
        // field.
        MIMALoginEditNum.requestFocus();
        initData();
        return rootView;
    }

    /**
     * Each watcher shows its clear button only while its field has text. Visibility before the
     * first edit comes from the layout, since the watchers react only to changes.
     */
    private void initData() {
        MIMALoginEditNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Tool.editIsEmpty(MIMALoginEditNum)) {
                    MIMALoginBtnClear.setVisibility(View.GONE);
                } else {
                    MIMALoginBtnClear.setVisibility(View.VISIBLE);

                }

            }
        });
        MiMaLoginEditMIMA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Tool.editIsEmpty(MiMaLoginEditMIMA)) {
                    MIMALoginBtnCodeClear.setVisibility(View.GONE);
                } else {
                    MIMALoginBtnCodeClear.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back starts PhoneLoginActivity as a new activity rather than popping this fragment.
        if (view.getId() == R.id.base_layout_back) {
            Intent intent = new Intent(getContext(), PhoneLoginActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.MiMaLogin_btn_login) {
            // The checks run in order: phone non-empty, phone format, password non-empty. The
            // first failing check shows its toast and nothing is sent; for example, an empty phone
            // with a filled password only shows the enter-phone toast.
            if (!Tool.editIsEmpty(MIMALoginEditNum)) {
                String phone = MIMALoginEditNum.getText().toString();
                boolean mobileNO = Tool.isMobileNO(phone);
                if (mobileNO) {
                    phoneNum = phone;
                    if (!Tool.editIsEmpty(MiMaLoginEditMIMA)) {
                        MiMalogin();

                    } else {
                        Tool.startToash(getContext(), "请输入密码");
                    }
                } else {
                    Tool.startToash(getContext(), "手机号格式不正确，请重新输入");
                }
            } else {
                Tool.startToash(getContext(), "请输入手机号码");
            }
        } else if (view.getId() == R.id.mimaLogin_btn_forgetMiMa) {
            // The host must be MiMaLogin_activity, or this cast throws ClassCastException.
            MiMaLogin_activity activity = (MiMaLogin_activity) getActivity();
            activity.toFragment(new ForgetMiMa_Fragment());

        } else if (view.getId() == R.id.MIMALogin_btn_NumClear) {
            // Clearing the text fires the watcher, which hides this clear button again.
            MIMALoginEditNum.setText("");
        } else if (view.getId() == R.id.MIMALogin_btn_CodeClear) {
            MiMaLoginEditMIMA.setText("");

        }
    }

    private void MiMalogin() {
        RequestParams entity = new RequestParams("https://www.service.example/TelmeVoInterface/Students/Interface/V1/PhoneLoginStudent");
        HashMap<String, Object> stringStringHashMap = new HashMap<>();
        //设置参数
        String MiMa = MiMaLoginEditMIMA.getText().toString();
        // The password is not sent as typed: the LoginTool.MD5 output goes under PassWord, and
        // both fields are packed by Tool.getParam into the single student body parameter.
        String s = LoginTool.MD5(MiMa);
        stringStringHashMap.put("Phone", phoneNum);
        stringStringHashMap.put("PassWord", s);
        entity.addBodyParameter("student", Tool.getParam(stringStringHashMap));
        //获取数据
        XUtils.postSent(entity, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e(ex.toString());
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "MIMALOGINURL 接口");

            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // A response that Sington.getJson cannot turn into an object is treated as a
                // failed login.
                JSONObject jsonObject = Sington.getJson(result);
                if (jsonObject == null) {
                    Tool.startToash(getContext(), "登录失败");
                    LogUser.e("登录失败" + result);
                } else {
                    String data = Tool.getStringFromJson(jsonObject, "status");
                    // status is compared as the strings true and false; any other value leads to
                    // no toast and no navigation.
                    if (data.equals("true")) {
                        JSONObject jsonObjectFromJsonO = Tool.getJsonObjectFromJsonO(jsonObject, "data");
                        String data1 = Tool.getStringFromJson(jsonObjectFromJsonO, "message");
                        if (data1 != null) {
                            Tool.startToash(getContext(), data1);
                        }
                        // Tool.getInfor runs before saveMMLoginStatus, so the saved values are
                        // whatever the Constant fields hold after that call.
                        int i = Tool.getInfor(result);
                        Tool.saveMMLoginStatus(getContext(), Constant.UserID, Constant.UserToken, Constant.UserAreaID);
                        // Navigation is handed to the handler by result code rather than done
                        // inside this callback.
                        handler.sendEmptyMessage(i);
                    } else if (data.equals("false")) {
                        JSONObject jsonObjectFromJsonO = Tool.getJsonObjectFromJsonO(jsonObject, "data");
                        String data1 = Tool.getStringFromJson(jsonObjectFromJsonO, "message");
                        if (data1 != null) {
                            Tool.startToash(getContext(), data1);
                            ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(data1), "MIMALOGINURL 接口");
                        }
                    }
                }
                // The returned list is not used by this screen, so null is always returned.
                return null;
            }
        });

    }

    /**
     * Created with the default constructor, so messages run on the looper of the thread that
     * builds the fragment. Code 0 opens MainActivity with key set to "1", 1 opens BindUserMessage,
     * 2 shows the mismatch toast, and other codes do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //登陆成功
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("key", "1");
                    startActivity(intent);


                    break;
                case 1:
                    //跳转绑定信息
                    startActivity(new Intent(getContext(), BindUserMessage.class));
                    break;
                case 2:
                    //登录失败
                    Tool.startToash(getContext(), "密码与手机号不匹配");
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static MiMaLogin_Fragment newInstance() {
        Bundle args = new Bundle();

        MiMaLogin_Fragment fragment = new MiMaLogin_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View rootView) {
        baseBack = (ImageView) rootView.findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) rootView.findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) rootView.findViewById(R.id.base_title);
        baseTitle.setText("使用密码登陆");
        baseTitle.getPaint().setFakeBoldText(true);
        baseSent = (TextView) rootView.findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) rootView.findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
        MIMALoginEditNum = (EditText) rootView.findViewById(R.id.MIMALogin_edit_Num);
        MiMaLoginEditMIMA = (EditText) rootView.findViewById(R.id.MiMaLogin_edit_MIMA);
        MiMaLoginBtnLogin = (Button) rootView.findViewById(R.id.MiMaLogin_btn_login);
        MiMaLoginBtnLogin.setOnClickListener(this);
        mimaLoginBtnForgetMiMa = (TextView) rootView.findViewById(R.id.mimaLogin_btn_forgetMiMa);
        mimaLoginBtnForgetMiMa.setOnClickListener(this);
        MIMALoginBtnClear = (LinearLayout) rootView.findViewById(R.id.MIMALogin_btn_NumClear);
        MIMALoginBtnClear.setOnClickListener(this);
        MIMALoginBtnCodeClear = (LinearLayout) rootView.findViewById(R.id.MIMALogin_btn_CodeClear);
        MIMALoginBtnCodeClear.setOnClickListener(this);
        // The keyboard is shown 500 ms after the views are found, not at once.
        MIMALoginEditNum.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(MIMALoginEditNum);

            }
        },500);
    }
}
