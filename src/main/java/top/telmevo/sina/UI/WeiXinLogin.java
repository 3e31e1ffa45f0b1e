/*
 * Shows the activity_wei_xin_login layout and does nothing else; it binds no views and attaches no
 * listeners.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import top.telmevo.sina.R;

/**
 * 微信登录界面
 */

public class WeiXinLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_xin_login);


    }
}
