/*
 * Plays the video file whose path arrives in the "key" extra, with a MediaController, and offers
 * actions on it. Playback starts in onCreate only if the file exists; a playback error shows a
 * toast and closes the screen. initView routes most buttons to onClick, which always pauses
 * playback first. It then opens the editor, goes back, asks to delete, opens MyVideoActivity or
 * opens VideoTitleActivity to merge. The "is_pre" extra switches to a bare preview layout,
 * "isLocal" hides delete, and onStart shows the merge button only for paths containing "egoo".
 */
package top.telmevo.sina.UI;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Tool;

public class VideoViewActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;
    protected TextView videoViewTvSendView;
    protected ImageView baseBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected LinearLayout baseLayout;
    protected LinearLayout baseLayoutBack;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout activityVideoView;
    private ProgressDialog progressDialog;
    private TextView compound;
    private String url;
    private LinearLayout foot;
    private FrameLayout video_root;
    private ImageView image_back;
    private boolean isLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which uses it to hide the delete button.
        isLocal = getIntent().getBooleanExtra("isLocal", false);


        super.setContentView(R.layout.activity_video_view);
        ActivitysManager.getInstance().addActivity(this);
        videoView = (VideoView) findViewById(R.id.video_view);

        compound = (TextView) findViewById(R.id.videoView_tv_compound);
        // The merge button is wired here, before initView; onClick matches it by id.
        compound.setOnClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 得到当前屏幕的像素高度和宽度
        width = dm.widthPixels;
        heigh = dm.heightPixels;

        Bundle bundle = new Bundle();

        // Integer division: 1920/1080 is 1 and takes the first branch, while 1080/1920 is 0 and
        // takes the second.
        if (width / heigh > 0) {
            path = bundle.getString("widthurl");
        }
        if (width / heigh == 0) {
            path = bundle.getString("heighturl");
        }

        mediaco = new MediaController(this);
        url = getIntent().getStringExtra("key");

        // new File(null) throws NullPointerException, so "key" is required.
        file = new File(url);
        long length = file.length();
        Log.e("length  : ", length + "");
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoViewActivity.this, "视频已损坏", Toast.LENGTH_SHORT).show();
                finish();
                // Returning false also makes MediaPlayer call the completion listener, which does
                // nothing here.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        // If the file is missing nothing is played, but the views are still set up below.
        if (file.exists()) {
            LogUser.e("filesize" + file.length());
            videoView.setVideoPath(file.getAbsolutePath());
            videoView.setMediaController(mediaco);
            mediaco.setMediaPlayer(videoView);
            videoView.requestFocus();
            videoView.start();
        }

        // Must run before setViewVisible, which uses views found here.
        initView();

        setViewVisible();
    }

    private void setViewVisible() {
        // Preview mode: black background, a visible back image, and the header and footer hidden.
        if (getIntent().getBooleanExtra("is_pre", false)) {
            video_root.setBackgroundColor(Color.BLACK);
            image_back.setVisibility(View.VISIBLE);
            baseLayout.setVisibility(View.GONE);
            foot.setVisibility(View.GONE);
            image_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes playback after coming back, since every click in onClick paused it.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    File file;
    int width, heigh;
    String path;
    MediaController mediaco;

    @Override
    public void onClick(View view) {
        // Paused before any branch, even for buttons that only go back.
        videoView.pause();
        if (view.getId() == R.id.videoView_tv_sendView) {
            Intent sentintent = new Intent(this, EditorVideoActivity.class);

            sentintent.putExtra("key", url);
            startActivity(sentintent);
            // Finished so that going back from the editor skips this screen.
            finish();

        } else if (view.getId() == R.id.base_back) {
            onBackPressed();
        } else if (view.getId() == R.id.base_sent) {
            dialog1();
        } else if (view.getId() == R.id.base_layout_back) {

            Intent intent = new Intent(this, MyVideoActivity.class);

            startActivity(intent);
            finish();

        } else if (view.getId() == R.id.videoView_tv_compound) {
            Intent intent = new Intent(this, VideoTitleActivity.class);
            // The file being played becomes the merge target in VideoTitleActivity.
            intent.putExtra("file", file.getAbsolutePath());
            startActivity(intent);
        }


    }

    private void initView() {
        videoView = (VideoView) findViewById(R.id.video_view);
        videoViewTvSendView = (TextView) findViewById(R.id.videoView_tv_sendView);
        videoViewTvSendView.setOnClickListener(this);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseSent.setOnClickListener(this);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        baseTitle.setText("我的视频");
        baseTitle.getPaint().setFakeBoldText(true);
        // Delete is offered only when the video is not marked local.
        baseSent.setVisibility(isLocal ? View.GONE : View.VISIBLE);
        baseSent.setText("删除");
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        activityVideoView = (LinearLayout) findViewById(R.id.activity_video_view);

        foot = (LinearLayout) findViewById(R.id.foot);
        video_root = (FrameLayout) findViewById(R.id.video_root);
        image_back = (ImageView) findViewById(R.id.image_back);
    }

    private void dialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认要删除视频?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFile(url);
                // Removes the matching thumbnail, e.g. /v/a.mp4 becomes /v/a.jpg; the anchored
                // regex leaves other paths unchanged, so the same path is tried again.
                deleteFile(url.replaceAll("\\.mp4$", ".jpg"));
                dialog.dismiss();
                // The toast uses this activity as context after finish has been requested.
                finish();
                Tool.startToash(VideoViewActivity.this,"视频删除成功");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With an empty url, the merge button keeps its layout visibility.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("egoo")) {
                compound.setVisibility(View.VISIBLE);
            } else {
                compound.setVisibility(View.GONE);
            }
        }

    }
}
