/*
 * Hosts the password-login flow in one container: with no key extra it shows MiMaLogin_Fragment,
 * with one it shows ForgetMiMa_Fragment in style 1. Fragments call toFragment to replace the
 * container, and setIsbind plus the getters let them share a bind flag, a phone number and the
 * key.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Fragment.ForgetMiMa_Fragment;
import top.telmevo.sina.Fragment.MiMaLogin_Fragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;

public class MiMaLogin_activity extends BaseActivity {
    protected FrameLayout mimaLoginFrgment;
    protected LinearLayout activityMiMaLoginActivity;
    private FragmentManager supportFragmentManager1;

    boolean isbind = false;
    boolean isToPhone = false;
    boolean isClickLogin = false;

    public String getKey() {
        return key;
    }

    String key = null;

    public boolean isbind() {
        return isbind;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    String phoneNum = null;

    private int style = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_mi_ma_login_activity);
        // Registers this screen with ActivitysManager as soon as it is created.
        ActivitysManager.getInstance().addActivity(this);
        supportFragmentManager1 = getSupportFragmentManager();
        initView();

        initData();
    }

    private void initData() {
        // key comes from the launching intent; only whether it is present picks the start screen,
        // and its value is exposed through getKey.
        key = getIntent().getStringExtra("key");
        if (key == null) {
            style = 0;
            supportFragmentManager1.beginTransaction().replace(R.id.mimaLogin_frgment, MiMaLogin_Fragment.newInstance()).commit();
        } else {
            style = 1;
            ForgetMiMa_Fragment fragment = new ForgetMiMa_Fragment();
            fragment.setStyle(1);
            supportFragmentManager1.beginTransaction().replace(R.id.mimaLogin_frgment, fragment).commit();

        }
    }


    private void initView() {
        mimaLoginFrgment = (FrameLayout) findViewById(R.id.mimaLogin_frgment);
        activityMiMaLoginActivity = (LinearLayout) findViewById(R.id.activity_mi_ma_login_activity);
    }

    public void toFragment(Fragment fragment) {
        // replace drops the fragment currently shown and is not added to the back stack.
        supportFragmentManager1.beginTransaction().replace(R.id.mimaLogin_frgment, fragment).commit();
    }

    /**
     * Stores the bind flag and phone number together; isbind and getPhoneNum read them back.
     */
    public void setIsbind(boolean bind, String phone) {
        this.isbind = bind;
        this.phoneNum = phone;


    }
}
