/*
 * Lists the title effects found in the weixinwenshe folder on external storage and merges the
 * chosen one with the recorded video named by the "file" extra. initAdapter scans that folder
 * once. It takes the first path containing sight_end1 as the ending shared by all items, and adds
 * one VideoTitle for each of sight_start1, 2 and 3 that is present. Clicking an item opens a
 * dialog that either starts VideoDealService with the item and target path, or previews its start
 * or end clip in VideoViewActivity. While registered with EventBus, a VideoTitleEvent closes its
 * notification, opens the merged video and finishes this screen.
 */
package top.telmevo.sina.UI;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.telmevo.sina.Adapter.AdapterLVideoTitle;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.VideoTitle;
import top.telmevo.sina.EntityClass.event.VideoTitleEvent;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.service.VideoDealService;

public class VideoTitleActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<VideoTitle> mData = new ArrayList<>();
    private AdapterLVideoTitle mAdapter;
    private ImageView imgBack;
    private AlertDialog.Builder previewBuilder, tipBuilder;
    /**
     * The recorded video to merge; its modification time decides which wait message is shown.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any merge can start, so the finishing event can reach onMessageEvent;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_video_title);
        getIntentData();
        initDialog();
        initView();
        initAdapter();
        initListener();
    }

    /**
     * Delivered on the main thread, so it can start an activity and finish directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoTitleEvent event) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(event.getNotifyId());
        Intent intent = new Intent(VideoTitleActivity.this, VideoViewActivity.class);
        intent.putExtra("key", event.getKey());
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void getIntentData() {
        // new File(null) throws NullPointerException, so the "file" extra is required.
        file = new File(getIntent().getStringExtra("file"));
    }

    private void initDialog() {
        previewBuilder = new AlertDialog.Builder(this);
        // Both builders are reused on every click; each click sets their title, message and
        // buttons again before show.
        tipBuilder = new AlertDialog.Builder(this);

    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initAdapter() {
        File file1 = new File(Environment.getExternalStorageDirectory(), "weixinwenshe");
        List<String> files = ReadFile(file1.getAbsolutePath());
        // Stays null when no sight_end1 path exists, and every item then carries a null end path.
        String endPath = null;
        // contains matches anywhere in the absolute path; the first match in listFiles order wins.
        for (String s : files) {
            if (s.contains("sight_end1")) {
                endPath = s;
                break;
            }
        }

        // Each start template is added at most once and missing ones are skipped, so the list
        // holds 0 to 3 items, in the order 1, 2, 3 of those found.
        for (String s : files) {
            if (s.contains("sight_start1")) {
                mData.add(new VideoTitle("特效一", s, endPath));
                break;
            }
        }
        for (String s : files) {
            if (s.contains("sight_start2")) {
                mData.add(new VideoTitle("特效二", s, endPath));
                break;
            }
        }
        for (String s : files) {
            if (s.contains("sight_start3")) {
                mData.add(new VideoTitle("特效三", s, endPath));
                break;
            }
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new AdapterLVideoTitle(mData);
        recyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                Log.d("bbbbb", "onItemClick: " + file.lastModified());
                tipBuilder.setTitle("片头片尾选择");
                // lastModified is in milliseconds and is 0 for a missing file, so a missing file
                // also gets the long-wait message.
                if (file.lastModified() < InirApp.videoMergeTime) {
                    tipBuilder.setMessage("由于您录制的视频 , 为之前录制的 . 根据手机性能不同 , 视频合成的时间也不同 , 3 分钟的视频合成大约需要 15 分钟,请耐心等待!!");
                } else {
                    tipBuilder.setMessage("合成视频大约需要 10 秒钟 , 根据不同手机的性能 , 可能不同,请耐心等待!!!");
                }

                // The empty handler only closes the dialog.
                tipBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                tipBuilder.setPositiveButton("开始合成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(VideoTitleActivity.this, VideoDealService.class);
                        // The cast selects the Parcelable overload of putExtra; the item must
                        // implement Parcelable or this throws ClassCastException.
                        intent.putExtra("data", (Parcelable) mData.get(position));
                        intent.putExtra("target", file.getAbsolutePath());
                        startService(intent);
                        AlertDialog.Builder builder = new AlertDialog.Builder(VideoTitleActivity.this);
                        View view1 = View.inflate(VideoTitleActivity.this, R.layout.progress, null);
                        // Back and outside taps cannot close the progress dialog; its only button
                        // opens MainActivity.
                        builder.setCancelable(false);
                        builder.setView(view1);
                        builder.setTitle("视频合成...");
                        builder.setPositiveButton("后台合成", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent1 = new Intent(VideoTitleActivity.this, MainActivity.class);
                                startActivity(intent1);
                            }
                        });
                        builder.show();
                    }
                });
                tipBuilder.setNeutralButton("预览片头片尾", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 previews the start clip and item 1 the end clip; is_pre switches
                        // VideoViewActivity to its bare preview layout.
                        previewBuilder.setItems(new String[]{"预览片头视频", "预览片尾视频"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(VideoTitleActivity.this, VideoViewActivity.class);
                                intent.putExtra("is_pre", true);
                                switch (which) {
                                    case 0:
                                        intent.putExtra("key", mData.get(position).getStartPath());
                                        break;
                                    case 1:
                                        // This can be null when the folder held no sight_end1
                                        // file.
                                        intent.putExtra("key", mData.get(position).getEndPath());
                                        break;
                                    // Unreachable with two items; key would stay unset.
                                    default:
                                        break;
                                }

                                startActivity(intent);
                            }
                        });
                        previewBuilder.show();
                    }
                });
                tipBuilder.show();
            }
        });
    }

    /*
* 遍历目录下的所有文件和文件夹，并存到集合
*/
    public List<String> ReadFile(String Path) {
        // Only the folder's direct entries are listed; subfolders are added as paths but not
        // descended into.
        File f = new File(Path);
        File[] list = f.listFiles();
        List<String> Flist = new ArrayList<>();
        // 目录不存在或不可读时返回空集合
        if (list == null) {
            return Flist;
        }
        for (File file : list) {
            // file.getAbsolutePath() 方法获取文件的绝对路径
            Flist.add(file.getAbsolutePath());
        }

        return Flist;
    }

}
