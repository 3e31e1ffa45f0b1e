/*
 * Shows the user agreement (用户协议) web page from a fixed address in a WebView, with the same
 * activity_help layout and header as the points-rules screen. onCreate binds the views and sets
 * the title, then initData applies the WebView settings and loads the page. Tapping the back area
 * finishes the activity, and onDestroy destroys the WebView.
 */
package top.telmevo.sina.UI;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;

public class SxieyiiActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected LinearLayout activityGuanggao;
    protected WebView bannerWeb;

    String url = "http://cache.tv.qq.com/clientportal/v9_6/main.html?cid=&vid=c0383r0huxq";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_help);
        ActivitysManager.getInstance().addActivity(this);
        // 初始化组件
        initView();
        // The page address is fixed, so unlike the points-rules screen no user id is sent with it.
        initData("http://pages.app.example/acvitity/xb_help_protocol.html");
    }

    // 点击相关事件
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.base_layout_back) {
            finish();
        }
    }

    // 初始化组件
    private void initView() {


        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        // Only the back area gets this listener, and onClick acts on no other id.
        baseLayoutBack.setOnClickListener(this);

        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        bannerWeb = (WebView) findViewById(R.id.banner_web);
        activityGuanggao = (LinearLayout) findViewById(R.id.activity_guanggao);

        baseTitle.setText("用户协议");
        baseTitle.getPaint().setFakeBoldText(true);
    }

    private void initData(String url) {
        //启用支持Javascript
        WebSettings setting = bannerWeb.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDatabaseEnabled(true);
        setting.setGeolocationEnabled(true);
        // The same private directory holds both the web database and geolocation data.
        String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setDatabasePath(dir);
        setting.setGeolocationDatabasePath(dir);

        // 开启 Application Caches 功能
        setting.setAppCacheEnabled(true);
        // 设置缓存模式
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        String appCacheDir = this.getDir("cache", Context.MODE_PRIVATE).getPath();
        setting.setAppCachePath(appCacheDir);
        //缓存空间大小
        setting.setAppCacheMaxSize(1024 * 1024 * 10);
        setting.setAllowFileAccess(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);


        // Returning false consumes no key, so back and other keys fall through to their default
        // handling.
        bannerWeb.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        // Setting a plain WebViewClient keeps link navigation inside this WebView rather than
        // opening an external browser.
        bannerWeb.setWebViewClient(new WebViewClient());
        // WebChromeClient lets the page's JavaScript dialogs and similar callbacks be handled.
        bannerWeb.setWebChromeClient(new WebChromeClient());
        bannerWeb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
        bannerWeb.getSettings().setUseWideViewPort(true);
        bannerWeb.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView when the activity ends, before super.onDestroy runs.
        bannerWeb.destroy();
        super.onDestroy();
    }
}
