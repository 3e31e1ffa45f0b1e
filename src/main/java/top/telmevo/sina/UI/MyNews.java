/*
 * Hosts a news fragment and a video fragment in one frame layout and shows exactly one at a time,
 * switching the two tab labels' colours to match. On create and on each new intent it reads a JSON
 * "progress" extra: a "type" of 1 stores the video upload's image, file, content and title and
 * shows the video tab; any other parsed type shows the news tab. The public getters expose those
 * upload fields and the two status values, and progresStatus is changed only through its setter.
 * While progresStatus is non-zero, back opens a warning dialog instead of going straight to
 * MainActivity. A screen-dim wake lock is held from onResume until onStop.
 */
package top.telmevo.sina.UI;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Fragment.MyNewFragment;
import top.telmevo.sina.Fragment.MyVideoFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;

public class MyNews extends BaseActivity implements View.OnClickListener {

    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected TextView myMynew;
    protected TextView myVideo;
    protected FrameLayout myFragmentlayout;
    private MyNewFragment myNewFragment;
    private MyVideoFragment myVideoFragment;
    private FragmentManager supportFragmentManager;
    // 上传正在进行时
    private int progresStatus = 0;
    public int getProgresStatus() {
        return progresStatus;
    }

    public int getNowStatus() {
        return nowStatus;
    }

    public String getUpTitle() {
        return upTitle;
    }

    // 上传类型,1为视频
    private int nowStatus = 0;
    private String upTitle;
    private String upContent, upImage, upFile;
    /**
     * Created once in onCreate, acquired in onResume and released in onStop, so the screen stays
     * on, possibly dimmed, only while this screen is visible.
     */
    private PowerManager.WakeLock mWakeLock;

    public void setProgresStatus(int progresStatus) {
        this.progresStatus = progresStatus;
    }

    // 返回上传视频的内容
    public String getUpContent() {
        return upContent;
    }
    // 返回上传视频的图片
    public String getUpImage() {return upImage;}
    // 返回上传的视频
    public String getUpFile() {
        return upFile;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        ActivitysManager.getInstance().addActivity(this);
        // initView and initData must run before getProgressData, because clickVideo and
        // clickMyNews use the tab views, the fragment manager and both fragments.
        initView();
        initData();
        // 获取各个数据 upTitle等等
        String progress = getIntent().getStringExtra("progress");
        getProgressData(progress);
    }

    /**
     * Example: {"type":1,"title":"t","video":"/v.mp4",...} stores all four upload fields and shows
     * the video tab. A null or unparsable extra clears them and picks the tab from progresStatus
     * instead.
     */
    private void getProgressData(String progress) {
        LogUser.e("状态"+progresStatus);
        JSONObject json = Sington.getJson(progress);
        // 默认跳到我的新闻
        if (json == null) {
            upImage = null;
            nowStatus = 0;
            upFile = null;
            upContent = null;
            upTitle = null;

            if (progresStatus ==1){//视频状态
                clickVideo();
            }else {
                clickMyNews();
            }
        } else {
            // For a type other than 1 the upload fields are not touched, so values from an earlier
            // video intent stay in place.
            nowStatus = Tool.getIntFromJson(json, "type");
            // 1为视频上传,其他都是新闻上传
            if (nowStatus != 1) {
                clickMyNews();
            } else {
                upImage = Tool.getStringFromJson(json, "image");
                upFile = Tool.getStringFromJson(json, "video");
                upContent = Tool.getStringFromJson(json, "content");
                upTitle = Tool.getStringFromJson(json, "title");
                clickVideo();
            }

        }
    }

    /**
     * Looks the fragments up by tag first, so the fragments the fragment manager restores after
     * recreation are reused rather than added again. Only when either one is missing are both
     * created and added to the same container; hide and show then decide which is visible.
     */
    private void initData() {
        supportFragmentManager = getSupportFragmentManager();
        myNewFragment = (MyNewFragment) supportFragmentManager.findFragmentByTag("myNew");
        myVideoFragment = (MyVideoFragment) supportFragmentManager.findFragmentByTag("myVideo");
        if (myNewFragment == null || myVideoFragment == null) {
            myNewFragment = MyNewFragment.newInstance();
            myVideoFragment = MyVideoFragment.newInstance();
            supportFragmentManager.beginTransaction()
                    .add(R.id.my_fragmentlayout, myNewFragment, "myNew")
                    .add(R.id.my_fragmentlayout, myVideoFragment, "myVideo")
                    .commit();
        }

    }

    private void initView() {
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        myMynew = (TextView) findViewById(R.id.my_mynew);
        myVideo = (TextView) findViewById(R.id.my_video);
        myMynew.setOnClickListener(this);
        myVideo.setOnClickListener(this);
        myFragmentlayout = (FrameLayout) findViewById(R.id.my_fragmentlayout);
        baseTitle.setText("我的新闻");
        baseTitle.getPaint().setFakeBoldText(true);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.my_mynew) {
            // 点击我的新闻
            clickMyNews();
        } else
        if (view.getId() == R.id.my_video) {
            // 点击我的视频

            clickVideo();
        } else if (view.getId() == R.id.base_layout_back) {
            onBackPressed();
        }
    }

    /**
     * Marks the video tab with the red background and white text, greys the news tab, and hides
     * the news fragment behind the video one. The commit is applied asynchronously by the fragment
     * manager.
     */
    private void clickVideo() {
        myVideo.setBackgroundDrawable(getResources().getDrawable(R.drawable.actredbtn));
        myVideo.setTextColor(getResources().getColor(R.color.white));
        myMynew.setBackgroundDrawable(getResources().getDrawable(R.drawable.actnullbtn));
        myMynew.setTextColor(getResources().getColor(R.color.gray));
        supportFragmentManager.beginTransaction()
                .hide(myNewFragment)
                .show(myVideoFragment)
                .commit();
    }

    /**
     * The mirror of clickVideo: it highlights the news tab and shows the news fragment.
     */
    private void clickMyNews() {
        myMynew.setBackgroundDrawable(getResources().getDrawable(R.drawable.actredbtn));
        myMynew.setTextColor(getResources().getColor(R.color.white));
        myVideo.setBackgroundDrawable(getResources().getDrawable(R.drawable.actnullbtn));
        myVideo.setTextColor(getResources().getColor(R.color.gray));
        supportFragmentManager.beginTransaction()
                .hide(myVideoFragment)
                .show(myNewFragment)
                .commit();
    }

    /**
     * Re-reads the new intent's "progress" extra. setIntent is not called, so getIntent() still
     * returns the intent the activity was created with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String progress = intent.getStringExtra("progress");
        getProgressData(progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUser.e("我的新闻销毁");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUser.e("我的新闻stop");
        // The lock is acquired again in onResume when the activity comes back to the foreground.
        mWakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wake locks are reference-counted by default, so a second acquire without a matching
        // release would keep the lock held after onStop.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

    }


    // 拦截回退键
    @Override
    public void onBackPressed() {
        // super is never called, so this activity is not finished; back always opens MainActivity,
        // either directly or from the dialog.
        if (progresStatus == 0) {
            // 正常跳转
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请勿退出该界面,不然视频可能会上传失败!");
            // PositiveButton在右边
            builder.setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
                // An empty handler: the dialog just closes and the user stays on this screen.
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(MyNews.this, MainActivity.class);
                    // The "toUser" extra is the same one MyVideoActivity's back buttons send to
                    // MainActivity.
                    intent.putExtra("key", "toUser");
                    startActivity(intent);
                }
            });
            builder.show();
        }

    }
}
