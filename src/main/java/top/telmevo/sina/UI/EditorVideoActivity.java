/*
 * Composes a video post in one of two modes, chosen by whether the launching intent carries a
 * local video path under "key". In upload mode, a cover frame is pulled from the video and saved
 * as a JPEG. On send, the title and content are checked, then the Wi-Fi state or a remembered
 * preference, then the server's upload quota in isSent. After that, doSent hands the job to
 * MyNews. Without a path, the screen works in edit mode: it loads the existing post by "VideoID",
 * and send posts only the edited title and content. okUpVideo does a multipart upload with a
 * progress popup, and its callbacks go through sendSuccess or sendError, which open
 * MyVideoActivity.
 */
package top.telmevo.sina.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.CustomPopupForProgress;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.VideoDetails;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.FileUtil;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.SharedPreferencesUtil;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

public class EditorVideoActivity extends BaseActivity implements View.OnClickListener {

    protected TextView editTvBack;//返回按钮
    protected TextView editTvTitle;
    protected TextView editTvSent;//发送
    protected EditText editHeadline;//标题
    protected EditText editContent;//文章内容正文
    protected ImageView videovideoeditImageVideopicture;//封面图片
    protected LinearLayout videoeditLayoutBack;//区域
    protected RelativeLayout videoeditLayoutSent;
    /**
     * This is the local video path from the "key" extra. Whether it is present decides between
     * upload mode and edit mode.
     */
    String videoPath;
    /**
     * This is the path of the cover JPEG written in initData. It stays null until Glide delivers
     * the frame, so a send made before then passes a null "image" to MyNews.
     */
    String imageVideoPath;
    protected TextView VideoProgressBg;
    private CustomPopupForProgress customPopupForProgress;
    /**
     * doSent reads this flag to choose between handing off to MyNews and showing the progress
     * popup. The upload callbacks flip it, and sendSuccess and sendError then set it back to
     * false.
     */
    boolean isUpNews = false;
    private UpVideoPicCallBack upPicCallBack;
    /**
     * This dialog is created only in edit mode. getContent and editNews rely on it existing before
     * they call show.
     */
    private ProgressDialog progressDialog;
    private boolean isEdit;
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_videoeditor);
        ActivitysManager.getInstance().addActivity(this);
        initView();
        videoPath = getIntent().getStringExtra("key");
        videoId = getIntent().getStringExtra("VideoID");
        // A non-empty video path means a new upload. Otherwise the screen edits the existing post
        // named by videoId.
        if (!TextUtils.isEmpty(videoPath)) {
            isEdit = false;
            initData();
        } else {
            isEdit = true;
            // The dialog must be built before getContent, which shows it straight away.
            initProgressDialog();
            getContent();
        }
        Tool.openKeyboard(this);
        editHeadline.requestFocus();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
    }

    private void initData() {
        // When called with an uploaded cover image id, this URL-encodes the text fields as UTF-8
        // and starts the video upload with them.
        upPicCallBack = new UpVideoPicCallBack() {
            @Override
            public void call(String backString) {
                try {
                    String content = URLEncoder.encode(editContent.getText().toString(), "utf-8");
                    String title = URLEncoder.encode(editHeadline.getText().toString(), "utf-8");
                    okUpVideo(backString, content, title);
                    LogUser.e("imageid" + backString + "  title:" + title + "content:" + content);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
        // Loading the video path as a bitmap yields a single frame, which serves as the cover. The
        // caches are skipped so a reused path is always decoded afresh.
        Glide.with(InirApp.getApplication()).
                load(videoPath).
                asBitmap().
                skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        videovideoeditImageVideopicture.setImageBitmap(resource);
                        File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The millisecond timestamp prefix gives each saved cover a distinct file
                        // name, so earlier covers are not overwritten.
                        File pictureFile = new File(file, System.currentTimeMillis() + "update_video.jpg");
                        if (pictureFile != null) {
                            imageVideoPath = pictureFile.getAbsolutePath();
                            FileUtil.saveBitmap(resource, imageVideoPath);
                            Log.d("aaaaa", "onResourceReady: " + imageVideoPath);
                        }
                    }
                });
    }

    private void initView() {
        editTvBack = (TextView) findViewById(R.id.videoedit_tv_back);
        editTvTitle = (TextView) findViewById(R.id.videoedit_tv_title);
        editTvTitle.setOnClickListener(this);
        editTvSent = (TextView) findViewById(R.id.videoedit_tv_sent);
        editHeadline = (EditText) findViewById(R.id.videoedit_headline);
        editContent = (EditText) findViewById(R.id.videoedit_content);
        editTvTitle.getPaint().setFakeBoldText(true);
        videovideoeditImageVideopicture = (ImageView) findViewById(R.id.videovideoedit_image_videopicture);
        videoeditLayoutBack = (LinearLayout) findViewById(R.id.videoedit_layout_back);
        videoeditLayoutBack.setOnClickListener(this);
        videoeditLayoutSent = (RelativeLayout) findViewById(R.id.videoedit_layout_sent);
        videoeditLayoutSent.setOnClickListener(this);
        VideoProgressBg = (TextView) findViewById(R.id.Video_progress_bg);
        VideoProgressBg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only back and send are handled here. The title and the progress backdrop also use this
        // listener but do nothing; while the backdrop is visible it still takes the clicks meant
        // for views beneath it.
        if (view.getId() == R.id.videoedit_layout_back) {
            dialog();
        } else if (view.getId() == R.id.videoedit_layout_sent) {
            clickSent();
        }
    }

    protected void dialogforwifi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("未连接WiFi,是否继续上传？");
        builder.setTitle("提示");
        // Confirming goes on to the quota check. Cancel does nothing.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSent();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Storing 200 under WIFITIP makes clickSent skip this prompt from now on. This button
        // itself does not start the upload.
        builder.setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferencesUtil.getEditor().putInt("WIFITIP", 200).commit();
            }
        });
        builder.create().show();
    }

    /**
     * 发送按钮的触发事件
     */
    private void clickSent() {
        // The keyboard is hidden first so that the toasts and dialogs below are not covered.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (Tool.editIsEmpty(editHeadline)) {
            Tool.startToash(this, "文章标题不能为空");
        } else if (Tool.editIsEmpty(editContent)) {
            Toast.makeText(this, "文章内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Edit mode skips the Wi-Fi prompt and the quota check, because no video file is sent.
            if (isEdit) {
                editNews();
            } else {
                if (Tool.isWifiConnected(this)) {
                    isSent();
                } else {
                    // Only the exact value 200, which the "不再提醒" button stores, counts as
                    // permission to upload over mobile data. The default of 0 shows the prompt.
                    boolean canUseMobile = (SharedPreferencesUtil.getSharedPreferences().getInt("WIFITIP", 0) == 200);
                    if (canUseMobile) {
                        isSent();
                    } else {
                        dialogforwifi();
                    }
                }
            }
        }
    }

    public void doSent() {
        // With no upload flagged, the composed post goes to MyNews as type 1. Otherwise the
        // progress popup is shown with a maximum of 1.
        if (!isUpNews) {
            toMyVideoSent(1);
        } else {
            showProgress(1);
        }
    }

    /**
     * @param type 1 正常视频IMAGE 2 超出数量
     */
    private void toMyVideoSent(int type) {
        // All fields are packed by Tool.getParam into one "progress" string extra. The editor then
        // finishes, so it leaves the back stack. isSent passes type 2 when the quota is reached.
        Intent intent = new Intent(this, MyNews.class);
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("type", type);
        values.put("image", imageVideoPath);
        values.put("video", videoPath);
        values.put("content", editContent.getText().toString());
        values.put("title", editHeadline.getText().toString());
        String param = Tool.getParam(values);
        intent.putExtra("progress", param);
        startActivity(intent);
        finish();
    }

    /**
     * This resets the upload flag, shows the given message or a generic failure text when it is
     * null, and opens the video list without finishing this screen.
     */
    public void sendError(String message) {
        isUpNews = false;
        if (message == null) {
            Toast.makeText(this, "视频发布失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        toMyVideo();
    }

    public void sendSuccess(String result) {
        isUpNews = false;
        // If the response cannot be parsed, the result is a generic failure toast. A status of
        // "true" gives the success toast. Any other status shows the server's data.message.
        JSONObject json = Sington.getJson(result);
        if (json == null) {
            Toast.makeText(this, "视频发布失败", Toast.LENGTH_SHORT).show();
        } else {
            if (Tool.getStringFromJson(json, "status").equals("true")) {
                Toast.makeText(this, "视频发布成功", Toast.LENGTH_SHORT).show();
            } else {
                //error
                JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                String message = Tool.getStringFromJson(data, "message");
                // With no server message, the popup is closed and sendError takes over. The early
                // return stops toMyVideo from being started a second time.
                if (message == null) {
                    setProgressClose();
                    sendError(null);
                    return;
                }
                Toast.makeText(EditorVideoActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
        setProgressClose();
        toMyVideo();
    }

    public void toMyVideo() {
        startActivity(new Intent(this, MyVideoActivity.class));
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否退出视频编辑页面？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭对话框、收起键盘并退出编辑
                dialog.dismiss();
                Tool.closeKeyboard(EditorVideoActivity.this);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public interface UpVideoPicCallBack {
        void call(String backString);
    }

    /**
     * The popup is created once and reused. Each call resets its progress to 0, centres it over
     * the back layout and dims the window to 30% alpha. The other progress setters and
     * setProgressClose all need this method to have run first.
     */
    public void showProgress(int max) {
        VideoProgressBg.setVisibility(View.VISIBLE);
        if (customPopupForProgress == null) {
            customPopupForProgress = new CustomPopupForProgress(this);
        }
        customPopupForProgress.setTextprogressMax(max);
        customPopupForProgress.setProgress(0);
        customPopupForProgress.setTextProgress(0);
        customPopupForProgress.showAtLocation(videoeditLayoutBack, Gravity.CENTER, 0, 0);
        Tool.setAlpha(this, 0.3f);
    }

    public void setProgressMax(int max) {
        customPopupForProgress.setprogressMax(max);
    }

    public void setTextProgressMax(int max) {
        customPopupForProgress.setTextprogressMax(max);
    }

    public void setProgressNum(int progress) {
        customPopupForProgress.setProgress(progress);
    }

    public void setProgressClose() {
        VideoProgressBg.setVisibility(View.GONE);
        customPopupForProgress.dismiss();
    }

    /**
     * 上传视频的方法，使用的是okhttp
     */
    public void okUpVideo(final String imageID, String content, String title) {
        File videoFile = new File(videoPath);
        if (videoFile == null) {
            sendError("视频文件读取失败");
            return;
        } else {
            LogUser.e("视频大小" + videoFile.length());
        }
        showProgress(1);
        // The maximum is counted in KB. For example, a 5,242,880-byte file gives 5120.
        setProgressMax((int) (videoFile.length() / 1024));
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", Constant.UserToken);
        HashMap<String, Object> values = new HashMap<>();
        values.put("StudentID", Constant.UserID);
        values.put("Content", content);
        values.put("Title", title);
        values.put("ImageID", imageID);
        requestParams.put("param", Tool.getParam(values));
        // Integer.MAX_VALUE milliseconds is about 24.8 days, so in practice no connect, read or
        // write timeout cuts off a long upload.
        long outtime = Integer.MAX_VALUE;
        PostFormBuilder builder = OkHttpUtils.post().addFile("file", "messenger_01.mp4", videoFile);
        ((PostFormBuilder) builder.url("http://www.service.example/TelmeVoInterface/Video/Interface/V1/AddVideo")).params(requestParams).build().connTimeOut(outtime).readTimeOut(outtime).writeTimeOut(outtime).execute(new StringCallback() {
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // progress is a fraction from 0 to 1 of total bytes. For example, a total of
                // 2,097,152 and a progress of 0.5 give 1024 of 2048 KB. The maximum is reset from
                // total on each tick, replacing the estimate taken from the file size.
                setProgressNum((int) (total * progress / 1024f));
                setProgressMax((int) (total / 1024));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                isUpNews = !isUpNews;
                LogUser.e("视频上传失败" + e.toString());
                VideoProgressBg.setVisibility(View.GONE);
                customPopupForProgress.dismiss();
                sendError(null);
                ExceptionPushUtil.getInstance().sendErrorLog(e, "UPVIDEO 接口");
            }

            @Override
            public void onResponse(String response, int id) {
                isUpNews = !isUpNews;
                LogUser.e("视频上传结果" + response);
                // The text counter is set to 1, matching the text maximum of 1 set in
                // showProgress, to mark the single upload as done.
                customPopupForProgress.setTextProgress(1);
                sendSuccess(response);
                // sendSuccess has already shown the outcome to the user. This check only logs a
                // failed status remotely.
                if (!JsonUtil.getStatus(response)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(response)), "UPVIDEO 接口");
                }
            }
        });
    }

    /**
     * 查询视频发送的上限
     */
    public void isSent() {
        RequestParams requestParams = new RequestParams("http://www.service.example/TelmeVoInterface/Video/Interface/V1/CheckVideoCount");
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> values = new HashMap<>();
        values.put("StudentID", Constant.UserID);
        String param = Tool.getParam(values);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Tool.startToash(EditorVideoActivity.this, ex.getMessage());
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "IsSentVideo 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                JSONObject json = Sington.getJson(result);
                String status = Tool.getStringFromJson(json, "status");
                // A missing or "false" status with no message is taken to mean the upload quota is
                // reached, and the post goes to MyNews as type 2. A message is shown and logged
                // instead. Only "true" continues to doSent. Any other status value does nothing.
                if (status == null || status.equals("false")) {
                    JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                    String message = Tool.getStringFromJson(data, "message");
                    if (message == null) {
                        Tool.startToash(EditorVideoActivity.this, "视频发送数量达到上限");
                        toMyVideoSent(2);
                    } else {
                        Tool.startToash(EditorVideoActivity.this, message);
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(message), "AddNoticeDraft 接口");
                    }
                } else if (status.equals("true")) {
                    doSent();
                }
                LogUser.e("视频格式" + result);
                return null;
            }
        });
    }

    private void getContent() {
        // Without an id nothing can be loaded, so the user is told and the fields stay empty.
        if (TextUtils.isEmpty(videoId)) {
            Toast.makeText(this, "视频已经不存在了", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        RequestParams requestParams = new RequestParams(MyURL.VIDEODETAILURL);
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> values = new HashMap<>();
        values.put("StudentID", Constant.UserID);
        values.put("VideoID", videoId);
        String param = Tool.getParam(values);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                progressDialog.dismiss();
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "VIDEODETAILURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                progressDialog.dismiss();
                if (JsonUtil.getStatus(result)) {
                    // The response is parsed with fastjson, and only the first entry of its data
                    // list fills the title, content and cover.
                    VideoDetails details = JSON.parseObject(result, VideoDetails.class);
                    editHeadline.setText(details.getData().get(0).getTitle());
                    editContent.setText(details.getData().get(0).getContent());
                    Glide.with(InirApp.getApplication())
                            .load(details.getData().get(0).getImageUrl())
                            .placeholder(R.drawable.bg_box_image_placeholde)
                            .into(videovideoeditImageVideopicture);
                    // This puts the cursor at the end of the loaded title, which already has focus
                    // from onCreate.
                    editHeadline.setSelection(editHeadline.getText().toString().length());
                } else {
                    Toast.makeText(EditorVideoActivity.this, JsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                }
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "VIDEODETAILURL 接口");
                }
                return null;
            }
        });
    }

    /**
     * The title and content are sent unencoded, with the VideoID and an empty "file" field, to the
     * endpoint that okUpVideo also uses. Success closes the editor. Failure shows and logs the
     * server message.
     */
    private void editNews() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("StudentID", Constant.UserID);
        values.put("Title", editHeadline.getText().toString());
        values.put("Content", editContent.getText().toString());
        values.put("VideoID", videoId);
        String param = Tool.getParam(values);
        progressDialog.setMessage("修改中...");
        progressDialog.show();
        RequestParams requestParams = new RequestParams("http://www.service.example/TelmeVoInterface/Video/Interface/V1/AddVideo");
        requestParams.addBodyParameter("token", Constant.UserToken);
        requestParams.addBodyParameter("param", param);
        requestParams.addBodyParameter("file", "");
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                progressDialog.dismiss();
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "UPVIDEO 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                progressDialog.dismiss();
                if (JsonUtil.getStatus(result)) {
                    Toast.makeText(EditorVideoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(EditorVideoActivity.this, JsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "UPVIDEO 接口");
                }
                return null;
            }
        });
    }
}
