/*
 * Hosts three ranking lists in one frame and switches between them through three tabs. All three
 * fragments are added to the frame once in initData and are afterwards only hidden or shown, so
 * each keeps its state while another one is on screen. Tapping a tab opens a popup of labels.
 * Picking a label turns its list position into a numeric code, passes it to that tab's fragment
 * through refreshData(1, code, label), and then brings that fragment to the front. setTextColor
 * marks the chosen tab red, greys the other two and copies its label into the title bar.
 */
package top.telmevo.sina.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.CustomPopupForRank;
import top.telmevo.sina.Fragment.RankNewsFragment;
import top.telmevo.sina.Fragment.RankSchoolFragment;
import top.telmevo.sina.Fragment.RankStudentFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;

/**
 * Handles clicks for the three tab layouts and for the back area; initView registers this activity
 * as their listener.
 */
public class Rank2Activity extends BaseActivity implements View.OnClickListener {


    protected FrameLayout rankFramlayout;
    protected LinearLayout rankCursor1;
    protected LinearLayout rankCursor2;
    protected LinearLayout rankCursor3;

    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;

    protected TextView rankTvCursor1;
    protected TextView rankTvCursor2;
    protected TextView rankTvCursor3;
    /**
     * Kept from initData so the popup callbacks can start their own transactions later.
     */
    private FragmentManager supportFragmentManager;
    private RankSchoolFragment rankSchoolFragment;
    private RankStudentFragment rankStudentFragment;
    private RankNewsFragment rankNewsFragment;
    private int ispage = -1;
    /**
     * Replaced on every tab tap. The selection callbacks dismiss the popup through this field
     * rather than through a local variable.
     */
    CustomPopupForRank customPopupForRank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initView must run before
        // initData, because setTextColor reads the tab and title views.
        super.setContentView(R.layout.activity_rank2);
        ActivitysManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initData() {
        supportFragmentManager = getSupportFragmentManager();
        // Each fragment is created once here and reused for every later switch and refresh.
        rankSchoolFragment = RankSchoolFragment.newInstance();
        rankStudentFragment = RankStudentFragment.newInstance();
        rankNewsFragment = RankNewsFragment.newInstance();
        setTextColor(rankTvCursor1);
        // Lists restored after a recreation are removed, as these fields hold new ones.
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        for (Fragment fragment : supportFragmentManager.getFragments()) {
            if (fragment.getId() == R.id.rank_framlayout) transaction.remove(fragment);
        }
        // The news, student and school lists are stacked in the same container, so visibility
        // alone decides which one the user sees.
        transaction.add(R.id.rank_framlayout, rankNewsFragment).
                add(R.id.rank_framlayout, rankStudentFragment).
                add(R.id.rank_framlayout, rankSchoolFragment).commit();
        // The first tab starts selected, which matches the student list shown by the next
        // transaction.
        setTextColor(rankTvCursor1);
        // This second transaction is committed after the first, so the hide and show act on
        // fragments that are already added. It leaves the student list visible, which is the list
        // the first tab controls.
        supportFragmentManager.beginTransaction().hide(rankNewsFragment).hide(rankSchoolFragment).show(rankStudentFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Each tab opens its own popup, and the back area closes the activity.
        if (v.getId() == R.id.rank_cursor1) {
            clickCursor1(v);
        } else if (v.getId() == R.id.rank_cursor2) {
            clickCursor2(v);
        } else if (v.getId() == R.id.rank_cursor3) {
            clickCursor3(v);
        } else if (v.getId() == R.id.base_layout_back) {
            finish();
        }
    }

    /**
     * Builds the school-ranking menu. It has four labels, one fewer than the other two tabs, so
     * its positions map to the codes 3, 1, 2, 0 instead of 3, 1, 4, 2, 0.
     */
    private void clickCursor2(View v) {
        ArrayList<String> list = new ArrayList<>();
        list.add("今日排行");
        list.add("本周排行");
        list.add("本月排行");
        list.add("总排行");
        customPopupForRank = new CustomPopupForRank(this,
                list, new CustomPopupForRank.OnClickListent() {
            @Override
            public void onClick(View view, int position, long id, String str) {

                // Position to code: picking the third label (position 2) calls refreshData(1, 2,
                // label) here, while the same position passes 4 on the other two tabs.
                switch (position) {
                    case 0:
                        rankSchoolFragment.refreshData(1, 3, str);
                        break;

                    case 1:
                        rankSchoolFragment.refreshData(1, 1, str);
                        break;

                    case 2:
                        rankSchoolFragment.refreshData(1, 2, str);
                        break;

                    case 3:
                        rankSchoolFragment.refreshData(1, 0, str);
                        break;
                }
                customPopupForRank.dismiss();
                // The school list comes to the front only after a label is picked, and the other
                // two lists are hidden.
                supportFragmentManager.beginTransaction().hide(rankStudentFragment).hide(rankNewsFragment).show(rankSchoolFragment).commit();
            }
        });
        // The popup gets its background before it is shown against the tapped tab.
        customPopupForRank.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowrankstyle));
        customPopupForRank.showUp(v);
        // The tab turns red and the title changes as soon as the popup opens, before any label is
        // picked.
        setTextColor(rankTvCursor2);
    }

    /**
     * Builds the student-ranking menu with five labels. Positions 0 to 4 map to the codes 3, 1, 4,
     * 2, 0, so the last label sends 0.
     */
    private void clickCursor1(View v) {
        ArrayList<String> list = new ArrayList<>();
        list.add("今日排行");
        list.add("本周排行");
        list.add("上周排行");
        list.add("本月排行");
        list.add("总排行");

        customPopupForRank = new CustomPopupForRank(this,
                list, new CustomPopupForRank.OnClickListent() {
            @Override
            public void onClick(View view, int position, long id, String str) {
                switch (position) {
                    case 0:
                        rankStudentFragment.refreshData(1, 3, str);
                        break;

                    case 1:
                        rankStudentFragment.refreshData(1, 1, str);
                        break;

                    case 2:
                        rankStudentFragment.refreshData(1, 4, str);
                        break;

                    case 3:
                        rankStudentFragment.refreshData(1, 2, str);
                        break;

                    case 4:
                        rankStudentFragment.refreshData(1, 0, str);
                        break;
                }
                customPopupForRank.dismiss();
                // This is the same visibility that initData sets on startup.
                supportFragmentManager.beginTransaction().hide(rankNewsFragment).hide(rankSchoolFragment).show(rankStudentFragment).commit();
            }
        });
        customPopupForRank.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowrankstyle));
        customPopupForRank.showUp(v);
        setTextColor(rankTvCursor1);
    }

    /**
     * Uses the same five labels and code mapping as the student tab, but it refreshes and shows
     * the news list.
     */
    private void clickCursor3(View v) {
        ArrayList<String> list = new ArrayList<>();
        list.add("今日排行");
        list.add("本周排行");
        list.add("上周排行");
        list.add("本月排行");
        list.add("总排行");

        customPopupForRank = new CustomPopupForRank(this,
                list, new CustomPopupForRank.OnClickListent() {
            @Override
            public void onClick(View view, int position, long id, String str) {

                switch (position) {
                    case 0:
                        rankNewsFragment.refreshData(1, 3, str);
                        break;

                    case 1:
                        rankNewsFragment.refreshData(1, 1, str);
                        break;

                    case 2:
                        rankNewsFragment.refreshData(1, 4, str);
                        break;

                    case 3:
                        rankNewsFragment.refreshData(1, 2, str);
                        break;

                    case 4:
                        rankNewsFragment.refreshData(1, 0, str);
                        break;
                }

                customPopupForRank.dismiss();
                supportFragmentManager.beginTransaction().hide(rankStudentFragment).hide(rankSchoolFragment).show(rankNewsFragment).commit();
            }
        });
        customPopupForRank.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowrankstyle));
        customPopupForRank.showUp(v);
        setTextColor(rankTvCursor3);
    }

    /**
     * Only the three tab layouts and the back area get this activity as their click listener. The
     * other title-bar views are looked up but get no listener.
     */
    private void initView() {

        rankFramlayout = (FrameLayout) findViewById(R.id.rank_framlayout);
        rankCursor1 = (LinearLayout) findViewById(R.id.rank_cursor1);
        rankCursor1.setOnClickListener(this);
        rankCursor2 = (LinearLayout) findViewById(R.id.rank_cursor2);
        rankCursor2.setOnClickListener(this);
        rankCursor3 = (LinearLayout) findViewById(R.id.rank_cursor3);
        rankCursor3.setOnClickListener(this);

        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);

        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        rankTvCursor1 = (TextView) findViewById(R.id.rank_tv_cursor1);

        rankTvCursor2 = (TextView) findViewById(R.id.rank_tv_cursor2);

        rankTvCursor3 = (TextView) findViewById(R.id.rank_tv_cursor3);
        // The title is drawn with fake bold through its paint, not with a bold typeface.
        TextPaint paint = baseTitle.getPaint();
        paint.setFakeBoldText(true);
    }

    /**
     * Requires initView to have run, because all three tab labels and the title are read here.
     * Every caller passes one of the three tabs; that tab ends red and its text becomes the title.
     */
    public void setTextColor(TextView v) {
        rankTvCursor1.setTextColor(Color.GRAY);
        rankTvCursor2.setTextColor(Color.GRAY);
        rankTvCursor3.setTextColor(Color.GRAY);
        // All three tabs are greyed first, so only the passed one stays red.
        v.setTextColor(Color.RED);
        baseTitle.setText(v.getText().toString());
    }
}
