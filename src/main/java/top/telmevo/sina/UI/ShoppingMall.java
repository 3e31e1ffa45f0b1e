/*
 * Shows the web page named in extra "url" in a WebView with JavaScript and DOM storage enabled.
 * The page sits under a bold title bar whose back control closes the screen. The activity
 * registers itself with ActivitysManager and destroys the web view before its own onDestroy
 * completes.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;

/**
 * 积分商城：显示服务器给出的商城网页（extra "url"）
 */
public class ShoppingMall extends BaseActivity implements View.OnClickListener {
    protected WebView mallWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shopping_mall);
        ActivitysManager.getInstance().addActivity(this);
        TextView baseTitle = (TextView) findViewById(R.id.base_title);
        baseTitle.setText("积分商城");
        baseTitle.getPaint().setFakeBoldText(true);
        findViewById(R.id.base_layout_back).setOnClickListener(this);
        mallWeb = (WebView) findViewById(R.id.mall_web);
        WebSettings setting = mallWeb.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        mallWeb.setWebViewClient(new WebViewClient());
        mallWeb.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_layout_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mallWeb.destroy();
        super.onDestroy();
    }
}
