/*
 * Hosts one content page in the appMoreContent_fragment container; the int "key" extra chooses
 * which fragment goes in and which header title is shown. initView must run before initData,
 * because setTitle writes to baseTitle. The back image finishes the activity.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Fragment.AppMoreAboutUsFragment;
import top.telmevo.sina.Fragment.AppMoreFeedBackFragment;
import top.telmevo.sina.Fragment.AppMoreHelpFragment;
import top.telmevo.sina.Fragment.AppMoreSupportFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;

public class AppMoreContentActivity extends BaseActivity implements View.OnClickListener {


    protected FrameLayout appMoreContentFragment;
    protected LinearLayout activityAppMoreContent;
    protected ImageView baseBack;
    protected TextView baseTitle;
    private FragmentManager supportFragmentManager;
    protected TextView baseSent;
    protected LinearLayout baseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With pan mode, the window shifts up so the focused field stays visible above the soft
        // keyboard, instead of the layout being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.setContentView(top.telmevo.sina.R.layout.activity_app_more_content);
        ActivitysManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initData() {
        supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // A missing extra gives -1, which matches no case, so the container stays empty and the
        // title keeps its layout text.
        int key = getIntent().getIntExtra("key", -1);
        switch (key) {
            case 1:
                setTitle("意见反馈");
                // replace clears anything already in the container before adding the new fragment,
                // and commit schedules the change instead of applying it at once.
                transaction.replace(R.id.appMoreContent_fragment, new AppMoreFeedBackFragment()).commit();
                break;
            case 0:
                setTitle("客服与帮助");
                transaction.replace(R.id.appMoreContent_fragment, new AppMoreHelpFragment()).commit();

                break;
            case 3:
                setTitle("关于我们");
                transaction.replace(R.id.appMoreContent_fragment, new AppMoreAboutUsFragment()).commit();
                break;
            case 4:
                setTitle("支持一下");
                transaction.replace(R.id.appMoreContent_fragment, new AppMoreSupportFragment()).commit();
                break;
            // Key 2 only shows a toast saying the app is up to date; no fragment is added and the
            // title is left unchanged.
            case 2:
                Toast.makeText(this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    private void initView() {
        appMoreContentFragment = (FrameLayout) findViewById(R.id.appMoreContent_fragment);
        activityAppMoreContent = (LinearLayout) findViewById(R.id.activity_app_more_content);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(top.telmevo.sina.R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);

        TextPaint paint = baseTitle.getPaint();
        paint.setFakeBoldText(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_back) {
            finish();
        }
    }

    /**
     * This overloads Activity.setTitle(CharSequence) instead of overriding it. Calls with a
     * String, like those in initData, resolve here and set the header text view, not the window
     * title.
     */
    public void setTitle(String title) {
        baseTitle.setText(title);
    }
}
