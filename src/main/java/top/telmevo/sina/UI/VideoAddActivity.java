/*
 * Records up to 180 seconds of video from the device camera into an MP4 previewed on a
 * SurfaceView, then passes the file path to VideoViewActivity under the extra "key".
 * surfaceCreated opens the camera and starts the preview. The start button starts a Chronometer, a
 * one-second Timer that posts to handler, and startRecord, which unlocks the camera and points the
 * MediaRecorder at a new file. handler reads the Chronometer text to move the progress bar and
 * ends the take at maxTime through videofinish. The flags isRec, notNull and isRecording are
 * shared by these paths and decide whether a stop saves the file, asks through a dialog, or
 * deletes the file along with its JPEG thumbnail.
 */
package top.telmevo.sina.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.BothWayProgressBar;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.BaseConst;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.ThreadPoolUtils;
import top.telmevo.sina.ToolsClass.Tool;

public class VideoAddActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, BothWayProgressBar.OnProgressEndListener {
    private GestureDetector mDetector;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    protected SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera.AutoFocusCallback mAutoFocusCallback;
    private Thread mProgressThread;
    private BothWayProgressBar mProgressBar;
    private View mStartButton;
    private int videoWidth;
    private int videoHeight;
    private boolean isZoomIn = false;
    private boolean isRecording;//判断是否点击了录制
    private File mTargetFile;
    File dir;
    private int cameraPosition = 1;//0代表前置摄像头，1代表后置摄像头
    /**
     * Static, so its value outlives the instance, and onCreate resets it to false. It is set true
     * only after MediaRecorder.start succeeds in startRecord and cleared by stopRecordUnSave, so
     * it means a take was actually started.
     */
    private static Boolean isRec;
    private static long downSec;
    /**
     * Becomes true through mHandler1 1.5 s after recording starts (message 1001) and false again
     * on save (message 1002); videofinish only offers the save dialog while it is true.
     */
    private Boolean notNull;
    private boolean isRunning;
    private boolean isCameraBack;
    /**
     * Length limit in seconds: it is both the progress bar's maximum and the point (180, shown as
     * "03:00") where handler calls videofinish.
     */
    private int maxTime=180;
    /**
     * Replaced on every setTimerTask call and cancelled on save, on finish with a take, and in
     * onStop.
     */
    private Timer mTimer;

    /**
     * Only updates notNull from message codes 1001 and 1002; onCreate builds it, so it runs on the
     * main thread.
     */
    private Handler mHandler1;

    /**
     * Posts message 1 to handler every second, the first one after one second. TimerTask runs on
     * the Timer's own thread, so the work is passed to handler to reach the main thread where the
     * views live.
     */
    private void setTimerTask() {
        // a cancelled Timer cannot schedule again, so start a fresh one
        mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 1000, 1000);

    }

    protected RelativeLayout mainPressControl;
    protected RelativeLayout activityMain3;
    protected Chronometer timer;

    /**
     * Only the ticking stops here; a running MediaRecorder is left as is, and the camera and
     * recorder are released in surfaceDestroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mTimer.cancel();
        timer.stop();
    }

    /**
     * The order matters: initView must find the views before initData takes the SurfaceView's
     * holder, and initZoom attaches its touch listener to that same SurfaceView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main3);
        mTimer=new Timer();
        ActivitysManager.getInstance().addActivity(this);
        // Reset because isRec is static and may still hold the value left by an earlier instance.
        isRec = false;
        notNull = false;
        mHandler1 = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1001) {
                    notNull = true;
                } else if (msg.what == 1002) {
                    notNull = false;
                }
                return false;
            }
        });
        initView();

        initData();

        initZoom();

    }

    /**
     * Replaces the detector built in initData with a new one and routes every touch on the preview
     * to it; returning true keeps the rest of each gesture's touch events coming.
     */
    private void initZoom() {
        mDetector = new GestureDetector(this, new ZoomGestureListener());
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Registers this activity as the surface callback as its last step, so the camera is opened in
     * surfaceCreated once the surface exists, not here.
     */
    private void initData() {
        videoWidth = 640;
        videoHeight = 480;
        mDetector = new GestureDetector(this, new ZoomGestureListener());
        //初始化MediaRecorder
        mMediaRecorder = new MediaRecorder();
        //初始化surfaceview容器
        mSurfaceHolder = mSurfaceView.getHolder();
        // This 640×480 size is also the size passed to MediaRecorder.setVideoSize in startRecord.
        mSurfaceHolder.setFixedSize(videoWidth, videoHeight);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);

        LogUser.e("VideoAdd initData执行完毕");
    }

    // Updates the progress bar from the chronometer text (mm:ss) once per second
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s = timer.getText().toString();
            LogUser.e(s);
            String[] split = s.split(":");
            // Only mm:ss is parsed; a text with an hour part splits into three pieces and is only
            // logged. Example: "01:06" gives 1*60+6 = 66, which is below 180, so progress becomes
            // 66, and since 66 % 3 == 0 focus is requested; "03:00" gives 180 and ends the take.
            if (split != null && split.length == 2) {
                try {
                    Integer decode = Integer.parseInt(split[0]);
                    Integer decode2 = Integer.parseInt(split[1]);
                    int progress = decode * 60 + decode2;
                    if (progress < maxTime) {
                      videoAddProgress.setProgress(progress);
                        if (progress%3==0)
                        {
                            autoFocus();
                        }
                        LogUser.e(videoAddProgress.getMax() + "进度" + progress);
                    } else {
                        videofinish();
                    }
                } catch (Exception e) {

                }
            } else {
                LogUser.e("解析失败");
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Disabling the start button keeps a second tap from restarting the recorder; the guard
        // below also skips a start when a take already exists.
        if (view.getId() == R.id.video_start) {
            videoStart.setImageResource(R.mipmap.videono);
            videoStart.setClickable(false);

            if (!isRec && !notNull) {
                Message message = Message.obtain();
                message.what = 1001;
                timer.setBase(SystemClock.elapsedRealtime());
                timer.start();
                setTimerTask();
                tvReset();
                tvStart();
                // notNull turns true only after 1.5 s, so a back or no tap before then closes the
                // screen without the save dialog.
                mHandler1.sendMessageDelayed(message, 1500);
                // If startRecord fails, isRec stays false: the chronometer keeps running, and the
                // yes button later shows the not-recorded toast.
                startRecord();
            }
        } else if (view.getId() == R.id.video_no) {
            videofinish();
        } else if (view.getId() == R.id.video_yes) {
            // isRec is true only when startRecord reached MediaRecorder.start.
            if (isRec){
                Message message = Message.obtain();
                message.what = 1002;
                mHandler1.sendMessage(message);
                // stopRecordSave stops the recorder and writes the thumbnail; dropFailedRecording
                // then discards the take if that stop threw.
                stopRecordSave();
                if (dropFailedRecording()) {
                    return;
                }
                timer.setBase(SystemClock.elapsedRealtime());
                timer.stop();
                mTimer.cancel();
                tvReset();
                tvPause();
                long length = mTargetFile.length();
                Intent intent = new Intent(this, VideoViewActivity.class);
                LogUser.e("视频大小"+length);
                intent.putExtra("key", mTargetFile.getAbsolutePath());
                startActivity(intent);
                finish();
            } else{
                // No take exists, so only the ticking stops; the RuntimeException that
                // MediaRecorder.stop throws in this state is caught and only logged.
                timer.stop();
                mTimer.cancel();
                tvPause();
                try {
                    mMediaRecorder.stop();
                }catch (RuntimeException e){
                    Log.e("视频录制停止","");
                }
                Toast.makeText(this,"视频尚未录制，请点击录制按钮！",Toast.LENGTH_LONG).show();
            }
            LogUser.e("VideoAdd click执行完毕");
        }else if (view.getId() == R.id.video_back) {
            videofinish();

        } else if (view.getId() == R.id.video_sent) {
            LogUser.e("视频旋转");
            // Switching is only allowed when no take has started and notNull is false.
            if (!isRec && !notNull) {
                change(view);
            } else {
                Tool.startToash(VideoAddActivity.this, "视频录制中，不支持摄像头切换");
            }
        }



    }

    /**
     * Shared by the back button, the no button and the time limit. Once a take is past the 1.5 s
     * mark, it stops and saves the recording first and then asks through dialog whether to keep
     * it; otherwise it just closes the activity.
     */
    private void videofinish() {
        Log.e("ssdff", "");
        if (notNull && isRec) {
            timer.stop();
            mTimer.cancel();
            tvReset();
            stopRecordSave();
            dialog();
        }
        else {
            finish();
        }
    }

    protected ImageView videoStart;
    protected TextView videoYes;
    protected TextView videoNo;
    protected ProgressBar videoAddProgress;
    protected ImageView videoChange;

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.myVideo_surface);
        videoStart = (ImageView) findViewById(R.id.video_start);
        videoStart.setOnClickListener(this);
        videoYes = (TextView) findViewById(R.id.video_yes);
        videoYes.setOnClickListener(this);
        videoNo = (TextView) findViewById(R.id.video_no);
        videoNo.setOnClickListener(this);
        mainPressControl = (RelativeLayout) findViewById(R.id.main_press_control);
        activityMain3 = (RelativeLayout) findViewById(R.id.activity_main3);
        timer = (Chronometer) findViewById(R.id.timer);
        LogUser.e("VideoAdd initView执行完毕");

        //标题栏初始化
        baseBack = (LinearLayout) findViewById(R.id.video_back);
        baseBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.video_title);
        baseTitle.setOnClickListener(this);
        baseSent = (RelativeLayout) findViewById(R.id.video_sent);
        baseSent.setOnClickListener(this);
        baseLayout = (LinearLayout) findViewById(R.id.video_layout);
        baseTitle.getPaint().setFakeBoldText(true);

        videoChange = (ImageView) findViewById(R.id.video_change);
        videoAddProgress = (ProgressBar) findViewById(R.id.videoAdd_progress);
        // Progress is counted in whole seconds, so the bar's maximum equals maxTime.
        videoAddProgress.setMax(maxTime);
    }

    /**
     * Keeps the new holder so startRecord and change draw onto the current surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreView(holder);
        LogUser.e("VideoAdd surfaceCreated执行完毕");
    }

    /**
     * Reopens what surfaceDestroyed released: camera id 0 with a 90° display rotation, and a fresh
     * MediaRecorder if the old one was nulled. When Camera.open throws, the activity finishes, and
     * the preview steps are skipped because mCamera stays null.
     */
    private void startPreView(SurfaceHolder holder) {
        LogUser.e("VideoAdd startPreView执行");
            if (mCamera == null) {
                try {
                    mCamera = Camera.open(0);
                    mCamera.setDisplayOrientation(90);
                } catch (Exception e) {
                    LogUser.e("打开摄像头失败");
                    finish();
                }
            }
            if (mMediaRecorder == null)
                mMediaRecorder = new MediaRecorder();

            if (mCamera != null) {
                try {
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        LogUser.e("VideoAdd startPreView执行完毕");

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        autoFocus();

    }

    /**
     * Does nothing without a camera. After a successful focus, the callback calls cancelAutoFocus
     * on the camera it receives; a failed focus is left as is.
     */
    public void autoFocus() {
        if (mCamera == null) {
            return;
        }
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success && camera != null) {
                    camera.cancelAutoFocus();
                }
            }
        });
    }

    /**
     * Fields are nulled after release so that startPreView opens a new camera and recorder when
     * the surface returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Clamps the request to the camera's range: with maxZoom 5, a double tap asking for 10 sets 5.
     * Returns without a change when zoom is unsupported or maxZoom is 0.
     */
    public void setZoom(int zoomValue) {
        if (mCamera != null) {
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.isZoomSupported()) {
                int maxZoom = parameters.getMaxZoom();
                if (maxZoom == 0) {
                    return;
                }
                if (zoomValue > maxZoom) {
                    zoomValue = maxZoom;
                }
                parameters.setZoom(zoomValue);
                mCamera.setParameters(parameters);
            }
        }
    }

    // Double tap toggles zoom, single tap refocuses
    class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            super.onDoubleTap(e);
            // The zoom toggle only works while a MediaRecorder exists; focus is requested in
            // either case.
            if (mMediaRecorder != null) {
                if (!isZoomIn) {
                    setZoom(10);
                    isZoomIn = true;
                } else {
                    setZoom(0);
                    isZoomIn = false;
                }
            }
            autoFocus();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Exceptions from autoFocus are swallowed so that a tap on the preview does not crash
            // the activity.
            try {
                autoFocus();
            } catch (Exception et) {

            }
            return true;
        }
    }

    protected LinearLayout baseBack;
    protected TextView baseTitle;
    protected RelativeLayout baseSent;
    protected LinearLayout baseLayout;

    /**
     * Callback from BothWayProgressBar when its progress ends; it only stops and saves, with no
     * dialog or navigation.
     */
    @Override
    public void onProgressEndListener() {
        stopRecordSave();
    }

    /**
     * Runs only with a recorder and mounted external storage; otherwise it returns silently and
     * isRec stays false.
     */
    private void startRecord() {
        downSec = System.currentTimeMillis();
        if (mMediaRecorder != null) {
            // 判断SDCard是否存在
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // cameraPosition 1 is the back camera; the front camera gets a 270° hint
                    // instead of 90° for the saved file's rotation.
                    if (cameraPosition == 1) {
                        mCamera.setDisplayOrientation(90);
                        mMediaRecorder.setOrientationHint(90);
                    } else {
                        Camera.Parameters params = mCamera.getParameters();
                        mCamera.setDisplayOrientation(90);
                        mCamera.setParameters(params);
                        mMediaRecorder.setOrientationHint(270);
                    }
                    // The camera must be unlocked before MediaRecorder can use it. The setters
                    // below follow the order MediaRecorder requires: sources, then output format,
                    // then size and encoders, then output file, prepare and start.
                    mCamera.unlock();
                    mMediaRecorder.setCamera(mCamera);
                    mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mMediaRecorder.setVideoSize(videoWidth, videoHeight);
                    mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mMediaRecorder.setAudioChannels(1);
                    mMediaRecorder.setAudioSamplingRate(16000);//设置采样率
                    mMediaRecorder.setAudioEncodingBitRate(96000);
                    mMediaRecorder.setVideoFrameRate(30);
                    mMediaRecorder.setVideoEncodingBitRate(640000);

                    //创建相应的存储文件夹
                    dir = new File(BaseConst.RECORD_VIDEO_PATH);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The file name is the wall-clock time in milliseconds.
                    mTargetFile = new File(dir, System.currentTimeMillis() + ".mp4");
                    mMediaRecorder.setOutputFile(mTargetFile.getAbsolutePath());
                    mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    // Both flags are set only after start succeeds: isRecording tracks whether
                    // stop is still needed, and isRec whether a take exists.
                    isRecording = true;
                    isRec = true;
                } catch (Exception e) {
                    Toast.makeText(VideoAddActivity.this, "录像异常,可能录制的视频黑屏,请重启该界面", Toast.LENGTH_LONG).show();
                    // The exception is reported to Bugly; the flags stay false, so the yes button
                    // later shows the not-recorded toast.
                    CrashReport.postCatchedException(e);
                }
            }
        }
    }


    /** After stopRecordSave: a recorder that would not stop leaves isRecording set; the take is dropped and the screen closes. */
    private boolean dropFailedRecording() {
        if (!isRecording) {
            return false;
        }
        Toast.makeText(this, "视频录制失败", Toast.LENGTH_LONG).show();
        stopRecordUnSave();
        finish();
        return true;
    }

    /**
     * Calls stop only while isRecording is true, so repeated calls do nothing once a stop has
     * succeeded. isRecording is cleared right after stop returns, before the thumbnail is written;
     * if stop throws, it stays true, which dropFailedRecording reads as a failed take.
     */
    private void stopRecordSave() {
        tvReset();
        if (isRecording) {
            isRunning = false;
            try {
                mMediaRecorder.stop();
                isRecording = false;
                getIconFile(mTargetFile.getAbsolutePath());
            } catch (Exception e) {

            }


        }
    }

    // Saves the first frame of the video as a .jpg next to it
    @NonNull
    public void getIconFile(String vidioPat) {
        Log.e("保存视频地址", vidioPat);
        // replaceAll takes a regex: only a final ".mp4" is replaced. For ".../1234.mp4" the result is
        // ".../1234.jpg". stopRecordUnSave uses the same mapping to find the thumbnail it deletes.
        String string = vidioPat.replaceAll("\\.mp4$", ".jpg");
        Log.e("保存图片地址", string);
        final File icon = new File(string);
        // Without mounted storage no thumbnail is written and only a log line is left.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUser.e("没有sd卡");
        } else {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                // The nested finally blocks close the stream and release the retriever even when
                // the data source or compress fails. Only IOException is caught here, so other
                // exceptions reach the caller, and stopRecordSave swallows them.
                try {
                    media.setDataSource(vidioPat);
                    Bitmap localBitmap = media.getFrameAtTime();
                    BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(
                            new FileOutputStream(icon));
                    try {
                        localBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                localBufferedOutputStream);
                        localBufferedOutputStream.flush();
                    } finally {
                        localBufferedOutputStream.close();
                    }
                } finally {
                    media.release();
                }

            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }
    }

    /**
     * Discards a take: it clears isRec so videofinish no longer offers the dialog, and deletes the
     * MP4 and its JPEG on the thread pool. The exists checks run on the caller's thread; the
     * deletes happen later.
     */
    private void stopRecordUnSave() {
        tvReset();
        isRec = false;
        if (mTargetFile.exists()) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    mTargetFile.delete();
                }
            });
        }

        File file = new File(mTargetFile.getAbsolutePath().replaceAll("\\.mp4$", ".jpg"));
        final File icon = file;
        if (file.exists()) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    icon.delete();
                }
            });

        }

    }

    /**
     * Shown by videofinish after the recorder was already stopped. Confirm repeats the yes-button
     * path with a success toast; there stopRecordSave only stops again if the first stop threw.
     * Cancel deletes both files and closes the activity.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否保存视频文件？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Message message = Message.obtain();
                message.what = 1002;
                mHandler1.sendMessage(message);
                stopRecordSave();
                if (dropFailedRecording()) {
                    return;
                }
                Tool.startToash(VideoAddActivity.this, "视频保存成功");
                timer.setBase(SystemClock.elapsedRealtime());
                timer.stop();
                mTimer.cancel();
                tvReset();
                tvPause();
                long length = mTargetFile.length();
                Intent intent = new Intent(VideoAddActivity.this, VideoViewActivity.class);
                LogUser.e("视频大小"+length);
                intent.putExtra("key", mTargetFile.getAbsolutePath());
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopRecordUnSave();
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }


    /**
     * Black yes/no labels mark a running take; tvPause and tvReset both set them back to gray.
     */
    private void tvStart() {
        videoYes.setTextColor(getResources().getColor(R.color.black));
        videoNo.setTextColor(getResources().getColor(R.color.black));

    }

    private void tvPause() {
        videoYes.setTextColor(getResources().getColor(R.color.gray));
        videoNo.setTextColor(getResources().getColor(R.color.gray));

    }

    private void tvReset() {
        videoYes.setTextColor(getResources().getColor(R.color.gray));
        videoNo.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Picks the first camera whose facing is opposite to the current cameraPosition, closes the
     * current camera and starts the preview on the new one. cameraPosition flips only when a
     * matching camera was opened; if none exists, the loop ends with nothing changed.
     */
    public void change(View view) {

        //切换前后摄像头
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);//得到每一个摄像头的信息
            if (cameraPosition == 1) {
                //现在是后置，变更为前置
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                    mCamera.stopPreview();//停掉原来摄像头的预览
                    mCamera.release();//释放资源
                    mCamera = null;//取消原来摄像头
                    mCamera = Camera.open(i);//打开当前选中的摄像头
                    try {
                        mCamera.setPreviewDisplay(mSurfaceHolder);//通过surfaceview显示取景画面
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mCamera.startPreview();//开始预览
                    mCamera.setDisplayOrientation(90);
                    cameraPosition = 0;
                    break;
                }
            } else {
                //现在是前置， 变更为后置
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                    mCamera.stopPreview();//停掉原来摄像头的预览
                    mCamera.release();//释放资源
                    mCamera = null;//取消原来摄像头
                    mCamera = Camera.open(i);//打开当前选中的摄像头
                    try {
                        mCamera.setPreviewDisplay(mSurfaceHolder);//通过surfaceview显示取景画面
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mCamera.startPreview();//开始预览
                    mCamera.setDisplayOrientation(90);
                    cameraPosition = 1;
                    break;
                }

            }

        }

    }

}
