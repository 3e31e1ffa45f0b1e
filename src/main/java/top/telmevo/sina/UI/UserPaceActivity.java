/*
 * Shows a student's profile. onCreate reads a JSON string from extra "key" to find the student id,
 * then builds the title bar and a two-tab news/video pager and requests the profile from the
 * server. The id comes from "studentID", or from "id" when that key is absent. If neither is
 * found, the screen toasts and closes before any view is set up. The request callback fills in the
 * name, school, avatar and two icons, or toasts that the user does not exist.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Fragment.UserPaceNewsFragment;
import top.telmevo.sina.Fragment.UserPaceVideoFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.adapter.TabLayoutPagerAdapter;

/**
 * 学生主页：extra "key" 是含 studentID（或 id）的 JSON，显示学生信息和他的新闻、视频
 */
public class UserPaceActivity extends BaseActivity {
    private String studentID;
    protected ImageView userPaceImageIcon;
    protected TextView userPaceTvName;
    protected TextView userPaceTvSchool;
    protected ImageView starLever;
    protected ImageView positionIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_pace);
        ActivitysManager.getInstance().addActivity(this);
        JSONObject json = Sington.getJson(getIntent().getStringExtra("key"));
        if (json != null) {
            // optString with a null fallback gives null for a missing key, so "id" is only read
            // when "studentID" is absent. For example, {"id":"7"} yields "7".
            studentID = json.optString("studentID", null);
            if (studentID == null) {
                studentID = json.optString("id", null);
            }
        }
        // Reached both when the extra did not parse to an object and when neither key exists.
        // Returning here keeps initView and the request from running without an id.
        if (studentID == null) {
            Tool.startToash(this, "该用户不存在");
            finish();
            return;
        }
        initView();
        getStudentInfo();
    }

    public String getStudentID() {
        return studentID;
    }

    private void initView() {
        ((TextView) findViewById(R.id.base_title)).setText("个人主页");
        findViewById(R.id.base_layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userPaceImageIcon = (ImageView) findViewById(R.id.userPace_image_icon);
        userPaceTvName = (TextView) findViewById(R.id.userPace_tv_name);
        userPaceTvSchool = (TextView) findViewById(R.id.userPace_tv_school);
        starLever = (ImageView) findViewById(R.id.starLever);
        positionIcon = (ImageView) findViewById(R.id.positionIcon);

        // TabLayoutPagerAdapter matches fragments and titles by index, so each title must be added
        // at its fragment's position. Only the news tab is given the student id.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(UserPaceNewsFragment.newInstance(studentID));
        fragments.add(UserPaceVideoFragment.newInstance());
        List<String> titles = new ArrayList<>();
        titles.add("新闻");
        titles.add("视频");
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabLayoutPagerAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    private void getStudentInfo() {
        // The request URL is the GETSTUDENTINFO address with the id appended directly.
        XUtils.sent(MyURL.GETSTUDENTINFO + studentID, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // A failed request both toasts and reports the exception to ExceptionPushUtil,
                // tagged with the endpoint name.
                Tool.startToash(UserPaceActivity.this, "用户信息加载失败");
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "GETSTUDENTINFO 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                JSONObject json = Sington.getJson(result);
                JSONObject data = json == null ? null : Tool.getJsonObjectFromJsonO(json, "data");
                // Three cases all count as no such user: a body that does not parse, a missing
                // "data" object, or a "status" other than the string "true". For example, status
                // "false" with data present still toasts.
                if (data == null || !"true".equals(Tool.getStringFromJson(json, "status"))) {
                    Tool.startToash(UserPaceActivity.this, "该用户不存在");
                } else {
                    Tool.textsetString(userPaceTvName, data, "name");
                    Tool.textsetString(userPaceTvSchool, data, "school");
                    Tool.setImage(userPaceImageIcon, data, "headImg", UserPaceActivity.this);
                    Tool.setIconImage(starLever, data, "levelIcon");
                    Tool.setIconImage(positionIcon, data, "positionIcon");
                }
                // The response is used here only for its side effects on the views.
                return null;
            }
        });
    }
}
