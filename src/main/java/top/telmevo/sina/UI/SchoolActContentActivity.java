/*
 * Shows the details of one school activity and offers a share popup. getActID reads a JSON string
 * from the "key" intent extra, and the "isOld" extra, and takes from them the activity ID, title,
 * sponsor and first image. The ID goes to the single SchoolActContentFragment held by the
 * ViewPager, and the other fields are cached for sharing. initData calls getActID during onCreate,
 * so these fields are filled before the header's 分享 button can be tapped.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import top.telmevo.sina.Adapter.Adapter_SchoolActContent_vp;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.CustomPopupForShare;
import top.telmevo.sina.Fragment.SchoolActContentFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;

/**
 * 活动Activity
 */

public class SchoolActContentActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected ViewPager schoolactViewpagerContent;
    protected TabLayout schoolactTitle;
      private CustomPopupForShare customPopupForShare;
    /**
     * actID, popContent, poptitle and opt are all filled by getActID and later passed to the share
     * popup.
     */
    String actID;
    String areaID;
    String popContent;

    String poptitle;
    private String opt;
    private String isOld=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_act_content);

        // On Lollipop and newer, the window is asked to draw the system bar background so that the
        // status bar can be painted white; older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        initView();
        initData();
    }

    /**
     * Returns null until getActID has run, or when the intent has no "isOld" extra.
     */
    public String getIsOld(){
        if (isOld!=null){

        return isOld;
        }else {
            return null;
        }
    }

    private void initData() {
        baseTitle.setText("活动详情");
        ArrayList<Fragment> titleFragment=new ArrayList<>();
        // getActID runs here, so parsing the intent and caching the share fields happen as a side
        // effect of building the fragment list.
        titleFragment.add(SchoolActContentFragment.newInstance(getActID()));
       FragmentManager frag=getSupportFragmentManager();
        Adapter_SchoolActContent_vp adapter_schoolActContent_vp = new Adapter_SchoolActContent_vp(frag);
        adapter_schoolActContent_vp.setData(titleFragment);
        // The adapter holds only one fragment, so the pager has a single page.
        schoolactViewpagerContent.setAdapter(adapter_schoolActContent_vp);

    }

    private void initView() {
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseSent.setVisibility(View.VISIBLE);
        baseSent.setText("分享");
        schoolactViewpagerContent = (ViewPager) findViewById(R.id.schoolact_viewpager_content);
        schoolactTitle = (TabLayout) findViewById(R.id.schoolact_title);
        baseTitle.getPaint().setFakeBoldText(true);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayoutSent.setOnClickListener(this);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.base_layout_back) {
            //返回键
            finish();
        } else if (v.getId()==R.id.base_layout_sent){
            clickShare(v);
        }
    }


    //获取传递过来的活动主键

    public String getActID() {
        // key stays null when the extra is absent, or when reading the intent throws, since that
        // exception is swallowed.
        String key = null;
        try {
            key = getIntent().getStringExtra("key");
            isOld=getIntent().getStringExtra("isOld");
        } catch (Exception e) {
        }

        // When key is null, this early return leaves actID and the share fields unset, and the
        // fragment receives a null ID.
        if (key == null) {
            return null;
        }

        JSONObject json = Sington.getJson(key);
        LogUser.e("活动内容："+key);
        actID = Tool.getStringFromJson(json, "activityID");
        popContent = Tool.getStringFromJson(json, "sponsor");
        poptitle = Tool.getStringFromJson(json, "title");
        JSONArray listStringFromJson = Tool.getListStringFromJson(json, "img");


        // Only the first image is kept; opt stays null when "img" is missing or empty.
        if (listStringFromJson!=null&&listStringFromJson.length()!=0){
            opt = (String) listStringFromJson.opt(0);

        }


        return actID;
    }



    /**
     * 修改标题
     *
     * @param title
     */
    public void setBaseTitle(String title) {
        // Replaces the header text that initData sets to 活动详情.
        baseTitle.setText(title);
    }


    public void clickShare(View view) {
        if (customPopupForShare == null) {
            // The popup is built only on the first tap, using the values cached at that time;
            // later taps reuse the same instance even if the fields change afterwards.
            customPopupForShare = new CustomPopupForShare(this,2,actID , null, poptitle, popContent, opt);
            customPopupForShare.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));
        }
        customPopupForShare.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dims the window to 30% opacity while the popup is shown.
        Tool.setAlpha(this, 0.3f);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getActID();
    }
}
