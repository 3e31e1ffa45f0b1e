/*
 * Shows a three-page swipe guide whose last page has a button that leaves for the main screen, and
 * also holds two login routines, WeChat and phone/password. Each routine posts the credentials
 * kept in the static Constant fields to a server. It then reduces the reply or failure to an
 * integer code and sends it to the shared handler. The handler is the single place that chooses
 * the next screen for a code and finishes this activity. onCreate registers the activity with
 * ActivitysManager, builds the pager and then calls Tool.saveMMLoginStatus.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

public class GuideActivity extends AppCompatActivity{


    private ViewPager mViewPager;
    /**
     * Pages in display order; the adapter takes both positions and the page count straight from
     * this list, so list order is page order.
     */
    private List<View> mViews = new ArrayList<View>();
    private PagerAdapter mAdapter;

    private Button mEnterButton;
    /**
     * Kept as a field because the enter button is looked up inside it; it is the last page shown.
     */
    View tab04;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_guide);

        ActivitysManager.getInstance().addActivity(this);//添加到Activity管理器

        initView();
        Tool.saveMMLoginStatus(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.guide_vp);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View tab01 = mInflater.inflate(R.layout.tab01, null);
        View tab02 = mInflater.inflate(R.layout.tab02, null);
        mInflater.inflate(R.layout.tab03, null);
        tab04 = mInflater.inflate(R.layout.tab04, null);

        // Only tab01, tab02 and tab04 are added, so getCount returns 3 and the enter button sits
        // on page index 2.
        mViews.add(tab01);
        mViews.add(tab02);
        mViews.add(tab04);

        mEnterButton = (Button) tab04.findViewById(R.id.imgbtn_enter);

        mEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the main screen and then finishing this one keeps Back from returning
                // to the guide.
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });

        mAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same instance that instantiateItem added; each page is a single
                // reused view, so it must be detached before it can be added to the container
                // again.
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return mViews.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
    }

    private void MiMaLoginfo() {
        // Password login with the phone number and password already stored in Constant.
        MiMalogin(Constant.UserPhone, Constant.UserMiMa);
    }

    /**
     * 微信登录
     */
    public void WXloginInfo() {
        try {
            Gson gs = Sington.getGson();
            // The body is built from the WeChat profile values in Constant, and Gson serialises
            // the map into the single student form field.
            HashMap<String, Object> datas = new HashMap<>();
            datas.put("Name", Constant.UserAppName);
            datas.put("UnionID", Constant.UserUnionID);
            datas.put("HeadImg", Constant.UserIcon);
            RequestParams params = new RequestParams("http://203.0.113.10/TelmeVoInterface/Students/Interface/V1/LoginStudent");
            params.addBodyParameter("student", gs.toJson(datas));//提交JSON
            XUtils.postSent(params, new URLCallBack() {
                @Override
                public void error(Throwable ex) {
                    LogUser.e(ex.getMessage());
                    // A network failure sends code -1, which falls back to the phone login screen.
                    handler.sendEmptyMessage(-1);
                    Tool.startToash(GuideActivity.this, "系统升级中，请稍后再试");
                }

                @Override
                public ArrayList<JSONObject> success(String result) {
                    LogUser.e("微信登录"+result);
                    JSONObject objs = Sington.getJson(result);
                    // A status of false counts as a rejected login and also routes to phone login;
                    // any other reply is turned into a routing code by Tool.getInfor.
                    if (Tool.getStringFromJson(objs, "status").equals("false")) {
                        handler.sendEmptyMessage(-1);
                        Tool.startToash(Global.getContext(), "微信登录错误");
                    } else {
                        int infor = Tool.getInfor(result);
                        handler.sendEmptyMessage(infor);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed, and no
            // code reaches the handler, so the guide stays on screen.
            e.printStackTrace();
        }
    }

    private void MiMalogin(String phoneNum, String sign) {

        RequestParams params = new RequestParams("http://api.example/TelmeVoInterface/Students/Interface/V1/PhoneLoginStudent");
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("Phone", phoneNum);
        strings.put("PassWord", sign);
        // Unlike the WeChat path, this map is encoded by Tool.getParam instead of Gson.
        params.addBodyParameter("student", Tool.getParam(strings));//提交JSON
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                handler.sendEmptyMessage(-1);
                LogUser.e(ex.toString());
                // Failures here are also reported through ExceptionPushUtil under a fixed label,
                // as are rejected logins below.
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "MIMALOGINURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("密码登录"+result);
                JSONObject objs = Sington.getJson(result);
                if (Tool.getStringFromJson(objs, "status").equals("false")) {
                    handler.sendEmptyMessage(-1);
                    Tool.startToash(Global.getContext(), "手机号或密码错误");
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "MIMALOGINURL 接口");
                    return null;
                } else {
                    int infor = Tool.getInfor(result);
                    handler.sendEmptyMessage(infor);
                }
                return null;
            }
        });
    }
    /**
     * Maps login codes to navigation: -1 opens phone login, 1 opens the bind-user screen and 0
     * opens the main screen, with other codes ignored. The no-argument constructor ties it to the
     * looper of the thread that constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = null;
            switch (msg.what) {
                case -1:
                    startActivity(new Intent(GuideActivity.this, PhoneLoginActivity.class));
                    finish();
                    break;
                case 0:
                    // Code 0 navigates only when both the area ID and the user name are set;
                    // otherwise nothing happens and this activity stays open.
                    if (Constant.UserAreaID != null && Constant.UserName != null) {
                        intent = new Intent(GuideActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 1:
                    intent = new Intent(GuideActivity.this, BindUserMessage.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

}
