/*
 * Joins three videos, a start clip, a target clip and an end clip, into one result.mp4 using
 * FFmpeg. onCreate loads the FFmpeg binary; onStartCommand reads a VideoTitle under "data" and a
 * path under "target", posts a notification under a random id and calls dealVideo. dealVideo
 * builds one FFmpeg command per part, each writing its own file in the app's movies directory, and
 * the parts run one after another through changeVideo and changeVideoSuccess; when all three are
 * done a list file is written and FFmpeg's concat step produces the result. Success goes to
 * videoMergeOver and any failure to dealFail, and both stop the service. The static isRunning flag
 * is true from onCreate until onDestroy.
 */
package top.telmevo.sina.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.telmevo.sina.EntityClass.VideoTitle;
import top.telmevo.sina.EntityClass.event.VideoTitleEvent;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.SharedPreferencesUtil;
import top.telmevo.sina.UI.PreVideoProgressActivity;
import top.telmevo.sina.UI.VideoViewActivity;

public class VideoDealService extends Service {
    /**
     * True between onCreate and onDestroy; public and static so other classes can check whether a
     * merge is under way.
     */
    public static boolean isRunning;
    private String TAG = VideoDealService.class.getSimpleName();
    /**
     * Fixed names under the app's movies directory, so every run reuses and overwrites the same
     * files.
     */
    private File firstFile, secondFile, thirdFile, resultFile, txtFile;
    /**
     * Each flag is set when its part finishes. The merge starts only once all three are true.
     */
    private boolean firstChangeOver, secondChangeOver, thirdChangeOver;
    private NotificationCompat.Builder builder;
    /**
     * Notification id shared by the start, progress, failure and completion notices, so each of
     * them replaces the previous one.
     */
    private int randomId;
    private NotificationManager manager;
    private VideoTitle data;
    private String target;
    private FFmpeg ffmpeg;
    /**
     * Held in fields because parts two and three are started from FFmpeg callbacks after dealVideo
     * has returned.
     */
    private String[] command2, command3;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        isRunning = true;
        Log.d(TAG, "onCreate: 处理视频开始");
        super.onCreate();
        loadFFMpegBinary();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts a service, and there is then no data
        // to work on.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        data = intent.getParcelableExtra("data");
        target = intent.getStringExtra("target");
        builder = new NotificationCompat.Builder(this);
        builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("视频合成")
                .setContentText("正在合成中,请耐心等待...")
                .setSmallIcon(R.mipmap.telmevo);

        // Math.random() lies in [0, 1), so the id lies in 0..89999; for example 0.5 gives 45000.
        randomId = (int) (Math.random() * 90000);
        Intent intentTo = new Intent(this, PreVideoProgressActivity.class);
        intentTo.putExtra("start", data.getStartPath());
        // FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0, so the
        // notification opens with this run's start path.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentTo, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        manager.notify(randomId, builder.build());
        dealVideo();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
        Log.d(TAG, "onDestroy: 处理视频结束");
    }

    private void dealVideo() {
        File file = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (!file.exists()) {
            file.mkdirs();
        }
        txtFile = new File(file, "file.txt");
        firstFile = new File(file, "first.mp4");
        secondFile = new File(file, "second.mp4");
        thirdFile = new File(file, "third.mp4");
        resultFile = new File(file, "result.mp4");
        // Old outputs are removed first because the commands carry no -y option, and FFmpeg does
        // not silently overwrite an existing output file.
        if (firstFile.exists()) {
            firstFile.delete();
        }
        if (secondFile.exists()) {
            secondFile.delete();
        }
        if (thirdFile.exists()) {
            thirdFile.delete();
        }
        if (resultFile.exists()) {
            resultFile.delete();
        }
        String cmd1, cmd2, cmd3;

        //早于 InirApp.videoMergeTime 的视频需调节分辨率,之后的用纯剪切
        if (new File(target).lastModified() < InirApp.videoMergeTime) {
            // 调节分辨率,帧率
            cmd1 = "-i " + data.getStartPath() + " -r 24 -ar 12k -s 480x640 -b:v 640k -b:a 12k " + firstFile.getAbsolutePath();
            cmd2 = "-i " + target + " -r 24 -ar 12k -s 480x640 -b:v 640k -b:a 12k " + secondFile.getAbsolutePath();
            cmd3 = "-i " + data.getEndPath() + " -r 24 -ar 12k -s 480x640 -b:v 640k -b:a 12k " + thirdFile.getAbsolutePath();
        } else {
            // 纯剪切
            cmd1 = "-i " + data.getStartPath() + " -c:v copy -c:a copy " + firstFile.getAbsolutePath();
            cmd2 = "-i " + target + " -c:v copy -c:a copy " + secondFile.getAbsolutePath();
            cmd3 = "-i " + data.getEndPath() + " -c:v copy -c:a copy " + thirdFile.getAbsolutePath();
        }

        // Arguments are split on single spaces, so each path must contain no space to remain one
        // argument.
        String[] command1 = cmd1.split(" ");
        command2 = cmd2.split(" ");
        command3 = cmd3.split(" ");

        // FFmpeg runs one command at a time, so changeVideoSuccess starts each part after the one
        // before it.
        changeVideo(command1, 1);

    }

    /**
     * part (1, 2 or 3) tells changeVideoSuccess which step just finished, so it can start the next
     * one.
     */
    public void changeVideo(String[] command, final int part) {
        execFFmpegBinary(command, new onFinishCallBack() {
            @Override
            public void success() {
                changeVideoSuccess(part);
            }

            @Override
            public void fail() {
                dealFail();
            }

            @Override
            public void progress(String s) {
                // The FFmpeg output line s is only logged; the notification always shows the same
                // fixed text.
                builder.setContentText("正在处理中...");
                manager.notify(randomId, builder.build());
            }

        });

    }


    /**
     * Parts one and two each start the next command and then reach the check below with a later
     * flag still false; only the part-three call finds all three set.
     */
    public void changeVideoSuccess(int part) {
        switch (part) {
            case 1:
                firstChangeOver = true;
                changeVideo(command2, 2);
                break;
            case 2:
                secondChangeOver = true;
                changeVideo(command3, 3);
                break;
            case 3:
                thirdChangeOver = true;
                break;
        }
        if (firstChangeOver && secondChangeOver && thirdChangeOver) {
            writeToFile("", txtFile, this);
            // Concat list with one "file '<path>'" line per part, in the order start, target, end,
            // which is the order of the joined video.
            writeToFile("file" + " '" + firstFile.getAbsolutePath() + "' \n" + "file" + " '" + secondFile.getAbsolutePath() + "' \n" + "file" + " '" + thirdFile.getAbsolutePath() + "' ", txtFile, this);

            // -safe 0 lets the concat demuxer accept absolute paths, and -c copy joins the parts
            // without re-encoding.
            String cmd = "-f concat -safe 0 -i " + txtFile.getAbsolutePath() + " " + "-c copy " + resultFile.getAbsolutePath();

            String[] command = cmd.split(" ");
            execFFmpegBinary(command, new onFinishCallBack() {
                @Override
                public void success() {
                    videoMergeOver();
                }

                @Override
                public void fail() {
                    dealFail();
                }

                @Override
                public void progress(String s) {

                }
            });

        }

    }

    /**
     * Returns the absolute path of each entry directly inside the directory at path, in the order
     * listFiles gives.
     */
    public List<String> ReadFile(String path) {
        File f = new File(path);
        File fa[] = f.listFiles();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < fa.length; i++) {
            File fs = fa[i];
            list.add(fs.getAbsolutePath());
        }
        return list;
    }

    /**
     * FileOutputStream without append replaces the file's contents; write errors are only logged,
     * so the caller goes on as if the write had worked.
     */
    private void writeToFile(String data, File file, Context context) {
        OutputStreamWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
            outputStreamWriter.write(data);
        } catch (IOException ex) {
            Log.e("Exception", "File write failed: " + ex.toString());
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException ex) {
                    Log.e("Exception", "File write failed: " + ex.toString());
                }
            }
        }
    }

    private void loadFFMpegBinary() {
        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        try {
            // Only failure is reported, with a toast; a successful load is silent.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    //执行失败
                    Toast.makeText(VideoDealService.this, "ffmpeg 加载异常", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(this, "ffmpeg 加载异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapts the library's handler to onFinishCallBack; onStart and onFinish are only logged.
     */
    private void execFFmpegBinary(String[] command, final onFinishCallBack callback) {
        try {

            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    callback.fail();
                    Log.d(TAG, "onFailure command : ffmpeg " + s);
                }

                @Override
                public void onSuccess(String s) {
                    callback.success();
                    Log.d(TAG, "onSuccess command : ffmpeg " + s);
                }

                @Override
                public void onProgress(String s) {
                    callback.progress(s);
                    Log.d(TAG, "onProgress command : ffmpeg " + s);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "onStart");
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish");
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // The library refuses a command while another one runs; this is reported as a failure,
            // so the service shows the failure notice and stops.
            callback.fail();
            Toast.makeText(this, "FFmpegCommandAlreadyRunningException : ", Toast.LENGTH_SHORT).show();
        }
    }

    public interface onFinishCallBack {
        void success();

        void fail();

        void progress(String finishMsg);
    }

    /**
     * Stops the whole service; later parts never start because the chain only moves on from
     * success().
     */
    private void dealFail() {
        builder.setContentText("视频合成失败");
        manager.notify(randomId, builder.build());
        Toast.makeText(VideoDealService.this, "视频合成异常", Toast.LENGTH_SHORT).show();
        stopSelf();
    }

    private void videoMergeOver() {
        builder.setContentText("视频合成已完成 , 点击可前往预览界面进行发布")
                .setProgress(0, 0, false);
        Intent intent = new Intent(this, VideoViewActivity.class);
        // VideoViewActivity receives the merged file's path under "key".
        intent.putExtra("key", resultFile.getAbsolutePath());
        // FLAG_ONE_SHOT makes this pending intent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        manager.notify(randomId, builder.build());
        Toast.makeText(VideoDealService.this, "视频合成结束了", Toast.LENGTH_SHORT).show();
        // Listeners get the notification id and the result path.
        EventBus.getDefault().post(new VideoTitleEvent(randomId,resultFile.getAbsolutePath()));
        // commit() writes the start path synchronously under "video_start" before the service
        // stops.
        SharedPreferencesUtil.getEditor().putString("video_start", data.getStartPath()).commit();
        stopSelf();
    }

}
