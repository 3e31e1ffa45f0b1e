/*
 * Hosts the phone-binding fragments in one container. A "valus" extra that Tool.isMobileNO accepts
 * opens SetPhoneClearFragment with that number, and any other value opens SetPhoneFragment.
 * toFragment swaps in whatever fragment it is given.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Fragment.SetPhoneClearFragment;
import top.telmevo.sina.Fragment.SetPhoneFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;

public class SetBindPhone extends BaseActivity {


    protected FrameLayout setPhoneFragmentLayout;
    private FragmentManager supportFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_set_bind_phone);
        initView();
        // Must be assigned before toFragment is used, since toFragment reads this field.
        supportFragmentManager = getSupportFragmentManager();
        SetPhoneClearFragment clearFragment = new SetPhoneClearFragment();
        String valus = getIntent().getStringExtra("valus");
        // The null check runs first, so Tool.isMobileNO never receives null.
        if (valus != null && Tool.isMobileNO(valus)) {
            clearFragment.setPhoneNum(valus);
            supportFragmentManager.beginTransaction().replace(R.id.setPhone_fragmentLayout, clearFragment).commit();
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.setPhone_fragmentLayout, new SetPhoneFragment()).commit();
        }


    }

    /**
     * Replaces the current fragment in the container without adding a back stack entry, so the
     * replaced fragment cannot be restored with Back.
     */
    public void toFragment(Fragment fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.setPhone_fragmentLayout, fragment).commit();
    }

    private void initView() {
        setPhoneFragmentLayout = (FrameLayout) findViewById(R.id.setPhone_fragmentLayout);

    }


}
