/*
 * Hosts the four-tab main screen: onCreate binds views, builds the tab fragments, marks the first
 * tab selected, then fires two requests, one refreshing user data and one fetching an advert shown
 * in a dialog once its image loads. Tab clicks go through onViewClicked, which swaps fragments
 * with switchFragment and recolours the bottom bar. currentFragment is the shared state that
 * decides what the top-right button does and which fragment receives activity results the scanner
 * does not claim. Scanned QR codes come back in onActivityResult and are routed by content to a
 * profile, text or web screen. The back key must be pressed twice within two seconds, and then the
 * app moves to the home screen.
 */
package top.telmevo.sina.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.AdDialog;
import top.telmevo.sina.EntityClass.AdRespnose;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.Fragment.UserFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.ServiceUtil;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;
import top.telmevo.sina.module.main.dialog.EditDialog;
import top.telmevo.sina.module.main.fragment.MainActivityFragment;
import top.telmevo.sina.module.main.fragment.MainNewsFragment;
import top.telmevo.sina.module.main.fragment.MainVideoFragment;

/**
 * 主页面，加载四个Fragment
 */
public class MainActivity extends BaseActivity {

    /**
     * Boolean extra name read in onNewIntent; an intent delivered to the running instance with
     * this set to true finishes the activity, so other screens can close it this way.
     */
    public static final String TAG_EXIT = "exit";

    @BindView(R.id.main_tv_title)
    TextView mainTvTitle;
    @BindView(R.id.main_appMore)
    ImageView mainAppMore;
    @BindView(R.id.main_fragment)
    FrameLayout mainFragment;
    @BindView(R.id.main_news)
    TextView mainNews;
    @BindView(R.id.main_layout_lead1)
    LinearLayout mainLayoutLead1;
    @BindView(R.id.main_tv_SchoolActivity)
    TextView mainTvSchoolActivity;
    @BindView(R.id.main_layout_lead2)
    LinearLayout mainLayoutLead2;
    @BindView(R.id.main_tv_Editor)
    ImageView mainTvEditor;
    @BindView(R.id.main_tv_VideoTeach)
    TextView mainTvVideoTeach;
    @BindView(R.id.main_layout_lead4)
    LinearLayout mainLayoutLead4;
    @BindView(R.id.main_tv_User)
    TextView mainTvUser;
    @BindView(R.id.main_layout_lead5)
    LinearLayout mainLayoutLead5;
    @BindView(R.id.lead)
    LinearLayout lead;
    /**
     * Hint toast from the first back press, kept so the second press can cancel it; it is assigned
     * on the first press, so doDoubleClickExit only reads it when isDoubleClickExit is already
     * true.
     */
    private Toast exitToast;

    //添加多个fragment
    private List<Fragment> fragmentList;
    //保存当前选中的fragment
    private Fragment currentFragment;
    /**
     * Created once in initDialog and reused for every press of the editor button; its dismiss
     * listener restores the editor icon.
     */
    private EditDialog editDialog;

    //用来判断点击了两次
    private boolean isDoubleClickExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind below, which looks up each annotated view
        // in it and throws if a required id is missing.
        setContentView(R.layout.activity_main);
        //绑定布局
        ButterKnife.bind(this);
        // Runs before initDataToView so currentFragment and fragmentList are filled before any tab
        // state is drawn.
        initFragment();

        // Depends on the views bound above, since it recolours tab labels and sets the title and
        // button icon.
        initDataToView();
        //验证个人信息
        loadingUserInfo();
        //获取广告图
        loadAd();
    }


    //初始化布局
    private void initDataToView() {
        // The dialog is built first so editDialog is never null when the editor button is pressed.
        initDialog();
        //默认选中
        setBottomBarAndTitleString(mainNews);
        //默认更多按钮为二维码
        mainAppMore.setImageResource(R.mipmap.qr);
    }

    //初始化fragment
    private void initFragment() {
        //存放fragment的list集合
        fragmentList = new ArrayList<>();
        //设定默认页面为第一页
        fragmentList.add(MainNewsFragment.newInstance());
        // List order is fixed: onViewClicked maps lead1 to index 0, lead2 to 1, lead4 to 2 and
        // lead5 to 3, so reordering here changes which fragment each button opens.
        fragmentList.add(MainActivityFragment.newInstance());
        fragmentList.add(MainVideoFragment.newInstance());
        fragmentList.add(UserFragment.newInstance());
        // Only the first tab is added here. The other three are added by switchFragment the first
        // time they are selected.
        // Tabs restored after a recreation are removed, as this list holds new ones.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_fragment) transaction.remove(fragment);
        }
        // commit is asynchronous, so the news fragment is attached after onCreate returns.
        transaction.add(R.id.main_fragment, fragmentList.get(0)).commit();
        // currentFragment must name the fragment actually shown, because switchFragment hides it
        // on the next tab change.
        currentFragment = fragmentList.get(0);
    }

    /**
     * Advert request built in loadAd; it is only assigned there.
     */
    private RequestCall call;

    //获取广告
    private void loadAd() {
        // Asks for adverts with type 2; onError is empty, so a failed request shows nothing.
        call = OkHttpUtils.get().url(MyURL.AdvertList)
                .addParams("type", "2")
                .build();
        call.execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Only a response whose status JsonUtil accepts is parsed; its data object is
                // serialised back to text and mapped into AdRespnose.
                if (JsonUtil.getStatus(response)) {
                    JSONObject dataJsonObject = JSON.parseObject(response).getJSONObject("data");
                    AdRespnose adRespnose = JSON.parseObject(dataJsonObject.toString(), AdRespnose.class);
                    // The image loads through the application context, so Glide does not tie the
                    // load to this activity; that is why the check below runs before the dialog is
                    // built.
                    Glide.with(InirApp.getApplication()).load(adRespnose.getImageurl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The load outlives this activity, which may be gone by now.
                            if (isFinishing() || getSupportFragmentManager().isDestroyed()) return;
                            AdDialog adDialog = new AdDialog(MainActivity.this, adRespnose,resource);
                            adDialog.setCallBack(new AdDialog.CallBack() {
                                @Override
                                public void callback(String url) {
                                    // The click opens WebActivity with the advert's own link from
                                    // adRespnose, not the url passed to the callback.
                                    startActivity(new Intent(MainActivity.this, WebActivity.class).
                                            putExtra("url", adRespnose.getUrl()));
                                }
                            });
                            // Touching outside the dialog does not close it.
                            adDialog.setCanceledOnTouchOutside(false);
                            adDialog.show();
                        }
                    });
                }
            }
        });
    }

    //开启摄像头扫描二维码
    private void clickQR() {
        // Scanning needs a logged-in user; otherwise the login prompt is shown, and a finished
        // scan comes back through onActivityResult.
        if (Tool.isLogin()) {
            new IntentIntegrator(MainActivity.this)
                    .setPrompt("二维码扫描")
                    .setOrientationLocked(false)
                    .setCaptureActivity(CustomScanActivity.class)
                    .initiateScan();
        } else {
            Tool.dialogForLogin(MainActivity.this);
        }

    }

    //设置底部图标
    private void setBottomBarAndTitleString(TextView textView) {
        // All four labels are reset to grey first so exactly one is red afterwards; the title then
        // copies the chosen label's text, so the title always matches the selected tab.
        mainNews.setTextColor(Color.GRAY);
        mainTvSchoolActivity.setTextColor(Color.GRAY);
        mainTvUser.setTextColor(Color.GRAY);
        mainTvVideoTeach.setTextColor(Color.GRAY);

        textView.setTextColor(Color.RED);
        //设置title
        mainTvTitle.setText(textView.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // Sends a HOME intent instead of calling super, so this method never finishes the
        // activity; the task is moved behind the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }


    @OnClick({R.id.main_appMore, R.id.main_layout_lead1, R.id.main_layout_lead2,
            R.id.main_tv_Editor, R.id.main_layout_lead4, R.id.main_layout_lead5})
    public void onViewClicked(View view) {
        // Each tab case switches fragment, recolours the bar and sets the top-right button: QR
        // icon on news, hidden on activities and video, app-more icon on user.
        switch (view.getId()) {
            case R.id.main_appMore:
                // The same button scans on the news tab and opens AppMoreActivity on the user tab,
                // the only other tab where it is visible.
                if (currentFragment instanceof MainNewsFragment) {
                    if (Tool.isLogin()) {
                        new IntentIntegrator(MainActivity.this)
                                .setPrompt("二维码扫描")
                                .setOrientationLocked(false)
                                .setCaptureActivity(CustomScanActivity.class)
                                .initiateScan();
                    } else {
                        Tool.dialogForLogin(MainActivity.this);
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, AppMoreActivity.class));
                }
                break;
            case R.id.main_layout_lead1:
                switchFragment(currentFragment, fragmentList.get(0));
                setBottomBarAndTitleString(mainNews);
                mainAppMore.setImageResource(R.mipmap.qr);
                mainAppMore.setVisibility(View.VISIBLE);
                break;
            case R.id.main_layout_lead2:
                switchFragment(currentFragment, fragmentList.get(1));
                setBottomBarAndTitleString(mainTvSchoolActivity);
                mainAppMore.setVisibility(View.GONE);
                break;
            // The editor button is not a tab: it opens the edit dialog without changing
            // currentFragment, and the highlighted icon set here is reset by the dialog's dismiss
            // listener.
            case R.id.main_tv_Editor:
                if (Tool.isLogin()) {
                    editDialog.show();
                    mainTvEditor.setImageResource(R.mipmap.lead3click);
                } else {
                    Tool.dialogForLogin(MainActivity.this);
                }
                break;
            case R.id.main_layout_lead4:
                switchFragment(currentFragment, fragmentList.get(2));
                setBottomBarAndTitleString(mainTvVideoTeach);
                mainAppMore.setVisibility(View.GONE);
                break;
            case R.id.main_layout_lead5:
                switchFragment(currentFragment, fragmentList.get(3));
                setBottomBarAndTitleString(mainTvUser);
                mainAppMore.setImageResource(R.mipmap.appmore);
                mainAppMore.setVisibility(View.VISIBLE);
                break;
        }
    }


    //初始化dialog
    private void initDialog() {

        editDialog = new EditDialog(this);
        editDialog.setCallback(new EditDialog.EditDialogCallBack() {
            @Override
            public void onNewsClick() {
                startActivity(new Intent(MainActivity.this, NewsEditActivity.class));
            }

            @Override
            public void onVideoClick() {

                // Video editing is refused with a toast while a service named VideoDealService is
                // running; otherwise MyVideoActivity opens.
                if (ServiceUtil.isServiceRunning(MainActivity.this, "VideoDealService")) {
                    Toast.makeText(MainActivity.this, R.string.merge_video, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(MainActivity.this, MyVideoActivity.class));
                }

            }
        });
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainTvEditor.setImageResource(R.mipmap.lead3);
            }
        });
    }

    //切换fragment
    public void switchFragment(Fragment from, Fragment to) {
        //如果不是同一个fragment，则切换
        if (currentFragment != to) {
            // currentFragment is updated before the commit, so a fast second click compares
            // against the new tab even while the transaction is still pending.
            currentFragment = to;
            //如果to已经被加载过一次，添加到事务。隐藏from，然后显示to。否则直接添加
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A tab's fragment is added on its first visit and only shown afterwards, so its view
            // state survives tab changes; from is hidden, never removed.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.main_fragment, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean isExit = intent.getBooleanExtra(TAG_EXIT, false);
            if (isExit) {
                this.finish();
            }
        }
    }

    /**
     * 加载用户信息
     */
    public void loadingUserInfo() {

        // Sends the stored user id, encoded by Tool.getParam, together with the token; any
        // exception while building the request is printed and swallowed.
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ID", Constant.UserID);
            RequestParams requestParams = new RequestParams(MyURL.GETUSERURL);
            requestParams.addBodyParameter("param", Tool.getParam(map));
            requestParams.addBodyParameter("token", Constant.UserToken);
            XUtils.postSent(requestParams, new URLCallBack() {
                @Override
                public void error(Throwable ex) {
                    ExceptionPushUtil.getInstance()
                            .sendErrorLog(ex, "GETUSERURL 接口");
                }

                @Override
                public ArrayList<org.json.JSONObject> success(final String result) {
                    org.json.JSONObject json = Sington.getJson(result);
                    try {
                        // A false status returns at once; a JSONException here only prints and
                        // then falls through to resetConstant.
                        boolean status = json.getBoolean("status");
                        if (!status) return null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUser.e(result);
                    // resetConstant receives the raw response body whenever the status was true or
                    // could not be read.
                    Tool.resetConstant(result);
                    // Because a false status already returned above, this report is reached only
                    // when the first check threw and JsonUtil also rejects the response.
                    if (!JsonUtil.getStatus(result)) {
                        ExceptionPushUtil.getInstance()
                                .sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "GETUSERURL 接口");
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 扫描返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that are not the scanner's, which is
        // how other results reach the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            // Null contents means the scan was cancelled; nothing happens.
            if (result.getContents() == null) {
            } else {
                Toast.makeText(this, "扫描成功", Toast.LENGTH_LONG).show();
                String ScanResult = result.getContents();
                LogUser.e(ScanResult + "扫描结果");
                // Content is tried as JSON first: non-JSON goes to isUrl, JSON whose qr field
                // equals the app package opens UserPaceActivity, other JSON opens QRTextActivity;
                // the raw text is passed each time.
                org.json.JSONObject qrjson = Sington.getJson(ScanResult);
                if (null == qrjson) {
                    isUrl(ScanResult);
                } else {
                    if ("top.telmevo.sina".equals(Tool.getStringFromJson(qrjson, "qr"))) {
                        Intent intent = new Intent(MainActivity.this, UserPaceActivity.class);
                        intent.putExtra("key", ScanResult);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivity.this, QRTextActivity.class);
                        intent.putExtra("key", ScanResult);
                        startActivity(intent);
                    }
                }
            }
        } else if (currentFragment instanceof UserFragment) {
            // UserFragment starts PermissionsActivity from this activity, so the result arrives
            // here and is handed on.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //判断是否是网址
    public void isUrl(final String url) {
        // Treats the text as a web address by requesting it: success opens WebQR with it, and any
        // request error shows it as plain text in QRTextActivity.
        XUtils.sent(url, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Intent intent = new Intent(MainActivity.this, QRTextActivity.class);
                intent.putExtra("key", url);
                startActivity(intent);
            }

            @Override
            public ArrayList<org.json.JSONObject> success(String result) {
                Intent intent = new Intent(MainActivity.this, WebQR.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return null;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed here and routed to doDoubleClickExit, so onBackPressed runs only on the
        // second press; other keys get the default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                doDoubleClickExit();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }


    /**
     * 双击返回键退出App
     */
    private void doDoubleClickExit() {
        // Second press inside the window: onBackPressed moves the app to the home screen and the
        // first hint toast is cancelled.
        if (isDoubleClickExit) {
            //如果已经点击了两次，则真的退出程序
            onBackPressed();
            exitToast.cancel();//关闭Toast
        } else {
            isDoubleClickExit = true;
            exitToast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
            exitToast.show();

            // The flag is cleared 2000 ms after the first press; for example, presses at 0 s and
            // 1.5 s leave the app, while presses at 0 s and 2.5 s only show the hint again.
            Handler h = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    isDoubleClickExit = false; // 2秒后修改回来
                }
            };
            h.postDelayed(r, 2000);
        }

    }
}
