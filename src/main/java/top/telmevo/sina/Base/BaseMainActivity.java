/*
 * Wraps every subclass screen in a shared frame made of a title bar with a back row and a
 * MultipleStatusView. onCreate styles the status bar, then puts activity_base_main into the window
 * and looks up the frame's views. The overridden setContentView inflates the subclass layout and
 * appends it to contentView. Because contentView is only set in initView, subclasses must call
 * setContentView after super.onCreate. The show* methods forward to the status view, and tapping
 * the back row finishes the activity.
 */
package top.telmevo.sina.Base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;

public class BaseMainActivity extends AppCompatActivity implements View.OnClickListener {

    protected ImageView baseBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected LinearLayout baseLayout;
    protected LinearLayout contentView;
    protected MultipleStatusView mainMultiplestatusview;
    protected LinearLayout activityBaseMain;
    protected LinearLayout baseLayoutBack;
    protected RelativeLayout baseLayoutSent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // On API 23+ the light-status-bar flag turns the status bar icons dark so they stay
        // visible on the white bar colour set below, and LAYOUT_FULLSCREEN lets the layout extend
        // under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | // 突出效果，黑色图标
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // setStatusBarColor only takes effect once the window is flagged to draw system bar
        // backgrounds, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // The superclass version is called on purpose: this class's own setContentView appends to
        // contentView, which is still null at this point.
        super.setContentView(R.layout.activity_base_main);
        initView();
    }

    private void initView() {

       baseBack = (ImageView) findViewById(R.id.base_back);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseTitle.getPaint().setFakeBoldText(true);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        contentView = (LinearLayout) findViewById(R.id.content_view);
        mainMultiplestatusview = (MultipleStatusView) findViewById(R.id.main_multiplestatusview);
        activityBaseMain = (LinearLayout) findViewById(R.id.activity_base_main);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        // Only the back row is wired to this listener; baseSent and baseLayoutSent are only looked
        // up and left for subclasses to use.
        baseLayoutBack.setOnClickListener(this);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflating with a null parent means the root's XML layout_* attributes are not applied;
        // each call appends another child, so calling it twice stacks two layouts.
        View v = LayoutInflater.from(this).inflate(layoutResId, null);
        contentView.addView(v);
    }

    public void showEmpty() {

        mainMultiplestatusview.showEmpty();
    }

    public void showContent() {
        mainMultiplestatusview.showContent();

    }

    public void showLoading() {

        mainMultiplestatusview.showLoading();

    }

    public void showError() {
        mainMultiplestatusview.showError();


    }

    public void showNoNetwork() {
        mainMultiplestatusview.showNoNetwork();

    }
    public void backOnClick(){
    }

    @Override
    public void onClick(View view) {
        // Back-row taps end this activity; clicks from any other view reaching this listener are
        // ignored.
        if (view.getId()==R.id.base_layout_back) {
            LogUser.e("basemain返回按钮");
        finish();
        }
    }
    /**
     * Fake bold is applied again here along with the new title text.
     */
    public void setTitlt(String title){
        baseTitle.setText(title);
        baseTitle.getPaint().setFakeBoldText(true);
    }
    public void setBold(TextView tv){
        tv.getPaint().setFakeBoldText(true);
    }
}
