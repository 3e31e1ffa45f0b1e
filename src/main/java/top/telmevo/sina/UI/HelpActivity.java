/*
 * Reuses the SxieyiiActivity screen. After that screen's onCreate has run, this changes the title
 * and loads the help address into the inherited web view.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;

import top.telmevo.sina.ToolsClass.MyURL;

/**
 * 帮助页面，与用户协议页面相同，只是标题和地址不同
 */
public class HelpActivity extends SxieyiiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseTitle.setText("帮助");
        bannerWeb.loadUrl(MyURL.HelpUrl);
    }
}
