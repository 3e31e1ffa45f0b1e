/*
 * Waiting screen shown while a video is being composed. It displays a preview image chosen from
 * the "start" extra and a progress bar until a VideoTitleEvent arrives on the EventBus. The
 * activity subscribes in onCreate and unsubscribes in onDestroy. The event handler runs on the
 * main thread; it hides the progress bar, reveals the publish text and keeps the event. Tapping
 * publish uses the stored event to cancel its notification and open VideoViewActivity with its
 * key, then closes this screen.
 */
package top.telmevo.sina.UI;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.event.VideoTitleEvent;
import top.telmevo.sina.R;

public class PreVideoProgressActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TextView toPush;
    private TextView content;
    private ImageView imgPre;
    private ImageView imgBack;
    private VideoTitleEvent event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_video_progress);
        initView();
        setDataToView();
        initListener();
    }

    private void initListener() {
        toPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 声明一个NotificationManager对象
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Cancels the notification whose id the event carried, since the user is now
                // acting on the finished video.
                manager.cancel(event.getNotifyId());
                Intent intent = new Intent(PreVideoProgressActivity.this, VideoViewActivity.class);
                intent.putExtra("key", event.getKey());
                startActivity(intent);
                finish();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The stored event is what the publish click later reads for the notification id and the key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoTitleEvent event) {
        content.setText("视频合成结束,快起点击发布按钮试试吧!");
        toPush.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        this.event = event;
    }

    private void setDataToView() {
        // The checks are substring matches taken in order, so any value containing "1" wins: "12"
        // selects sight_start1, "2" selects sight_start2, and anything else selects sight_start3.
        if (getIntent().getStringExtra("start").contains("1"))
            imgPre.setImageResource(R.drawable.sight_start1);
        else if (getIntent().getStringExtra("start").contains("2"))
            imgPre.setImageResource(R.drawable.sight_start2);
        else
            imgPre.setImageResource(R.drawable.sight_start3);
    }


    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgPre = (ImageView) findViewById(R.id.image);
        content = (TextView) findViewById(R.id.content);
        toPush = (TextView) findViewById(R.id.to_push);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }
}
