/*
 * Hosts an AgentWeb browser inside web_root, loads the URL from the "url" intent extra and shows
 * each page's title in the toolbar. onCreate reads the extras before building the web view,
 * because go(url) starts loading at once. initView must precede initToolbar, which attaches a
 * listener to the back icon it found. Lifecycle calls and key events are forwarded to AgentWeb,
 * and finish can reopen MainActivity when the "main" extra was true.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;

public class WebActivity extends BaseActivity implements ChromeClientCallbackManager.ReceivedTitleCallback {
    private String url;
    private ImageView imageBack;
    private TextView tvtitle;
    protected WebChromeClient mWebChromeClient = new WebChromeClient();
    protected WebViewClient mWebViewClient = new WebViewClient();
    private AgentWeb mAgentWeb;
    /**
     * Set from the "main" extra, defaulting to false; read only in finish.
     */
    private boolean isBackMain;
    private FrameLayout web_root;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getDataFromIntent();
        initView();
        initToolbar();
        initWebView();
    }

    private void initView() {
        imageBack= (ImageView) findViewById(R.id.img_back);
        tvtitle= (TextView) findViewById(R.id.title);
        web_root= (FrameLayout) findViewById(R.id.web_root);
    }

    private void initToolbar() {
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries to step back in web history first; the screen closes only when back()
                // returns false.
                if(!mAgentWeb.back()){
                    finish();
                }
            }
        });
    }

    private void getDataFromIntent() {
        // Without an intent, url stays null and isBackMain stays false.
        if(getIntent()!=null){
            url=getIntent().getStringExtra("url");
            isBackMain = getIntent().getBooleanExtra("main",false);
        }
    }

    private void initWebView() {
        mAgentWeb =AgentWeb.with(this)
                .setAgentWebParent(web_root,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT) )
                .useDefaultIndicator()
                .defaultProgressBarColor() // 使用默认进度条颜色
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setReceivedTitleCallback(this)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    /**
     * Called by AgentWeb through setReceivedTitleCallback(this) whenever a page title arrives.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        tvtitle.setText(title);
    }

    @Override
    protected void onPause() {
        // Pause, resume and destroy are forwarded so AgentWeb's web view follows the activity's
        // lifecycle.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets each key first; only keys it does not handle reach the default handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Any call to finish passes through here, including the toolbar back; with isBackMain set,
        // MainActivity is started with a fade before this screen closes.
        if(isBackMain){
            startActivity(new Intent(this,MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
        super.finish();
    }
}
