/*
 * Lets a signed-in user write a news post with a title, a body and up to nine pictures, then
 * publish it or keep it as a draft on the server. On start it asks the server for an earlier draft
 * and offers to load it into the fields. Each picture sits in imageData as a serialized map whose
 * "type" is "0" for a local compressed file or "1" for a picture a draft already uploaded. Sending
 * uploads the pictures one at a time through upPicCallBack. That callback chains to the next
 * picture and, after the last one, posts the joined picture IDs with the news or the draft. Every
 * path shares the isUpNews and isSave flags: the first blocks a second submission, and the second
 * sends the final request to the draft endpoint instead.
 */
package top.telmevo.sina.UI;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_EditAddPicture;
import top.telmevo.sina.CustomerUI.CustomPopupForProgress;
import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.PermissionsActivity;
import top.telmevo.sina.ToolsClass.PermissionsChecker;
import top.telmevo.sina.ToolsClass.SharedPreferencesUtil;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;
import top.telmevo.sina.module.wallet.activity.WalletLottoActivity;

/**
 * Extends TakePhotoActivity so that results from multi-image picking and compression arrive in
 * takeSuccess.
 */
public class EditorActivity extends TakePhotoActivity implements View.OnClickListener {

    protected TextView editTvBack;
    protected TextView editTvTitle;
    protected TextView editTvSent;
    protected EditText editHeadline;
    protected EditText editContent;
    protected GridView editGridviewAddpicture;

    private Adapter_EditAddPicture adapter;

    /**
     * Holds one serialized map per chosen picture, in display order. It stays null until a picture
     * is picked or a draft with pictures is loaded, and while it is null, sending skips the
     * picture upload entirely.
     */
    ArrayList<String> imageData;
    /**
     * Comma-joined server picture IDs and URLs, built after the last upload in the same order as
     * imageBackString.
     */
    String imageIDList = null;
    String imageUrlString = null;

    /**
     * Request code for the permissions screen; onActivityResult also compares the result code
     * against it.
     */
    public static final int REQUEST_CODE = 1;

    protected LinearLayout editLayoutBack;
    protected RelativeLayout editLayoutSent;
    ArrayList<Bitmap> imagelist;
    /**
     * Holds one serialized {imageID, imageUrl} map per uploaded picture. The upload callback
     * creates it lazily, and a network error resets it to null.
     */
    ArrayList<String> imageBackString;
    /**
     * How many more pictures the picker may return: 9 minus those already chosen, so 3 chosen
     * leaves 6.
     */
    int maxPicture = 9;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Permissions checked before the picker opens; if any is missing, the permissions screen
     * starts instead.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,   //写入权限
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA//相机使用权限
    };
    /**
     * Result code from the permissions screen meaning the picker should now open.
     */
    private static final int IMAGE = 0;
    private UpPicCallBack upPicCallBack;
    private CustomPopupForProgress customPopupForProgress;
    int style = 0;
    /**
     * Count of pictures handled in the current send. It indexes the next picture in imageData and
     * drives the progress popup.
     */
    int progress = 0;
    public IosTipDialog iosTipDialog;
    /**
     * Set when a send or save starts, and cleared when it ends or is cancelled. While it is set,
     * another tap on send only shows the progress popup again.
     */
    boolean isUpNews = false;
    protected ProgressBar pbProgressbar;
    protected TextView progressnum;
    protected TextView progressMax;
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_editor);
        ActivitysManager.getInstance().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 需要设置这个flag才能设置状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.divide));
        }
        mPermissionsChecker = new PermissionsChecker(this);
        initView();

        // initData must run after initView because it attaches listeners to the grid that initView
        // looks up.
        initData();
        // The draft request is asynchronous; its reply may open the load-draft dialog once the
        // editor is on screen.
        getNews();
        // Dialog offering the lottery screen: its right button starts WalletLottoActivity and its
        // left button does nothing.
        iosTipDialog = new IosTipDialog(EditorActivity.this, "恭喜您获得 1 次抽奖机会\n是否前往微米抽奖", "取消", "确定");
        iosTipDialog.setCallBack(new IosTipDialog.IosTipCallBack() {
            @Override
            public void clickLeft() {
            }

            @Override
            public void clickRight() {
                startActivity(new Intent(EditorActivity.this, WalletLottoActivity.class));
            }
        });
    }

    private void initData() {
        // A long press on a picture removes it from imageData and refreshes the grid.
        editGridviewAddpicture.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Index imageData.size() is the slot just past the last picture, so a long press
                // there removes nothing.
                if (imageData != null && imageData.size() != 0 && imageData.size() != position) {
                    imageData.remove(position);

                    adapter.setData(imageData);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        adapter = new Adapter_EditAddPicture();
        editGridviewAddpicture.setAdapter(adapter);

        editGridviewAddpicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 只有点击末尾的添加格子时才去选图
                if (imageData == null || imageData.size() == 0 || imageData.size() == position) {
                    // If any of PERMISSIONS is missing, the user goes to the permissions screen
                    // first, and its result in onActivityResult then opens the picker.
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        startPermissionsActivity();
                    } else {
                        if (imageData != null) {
                            // Lowers the picker limit by the pictures already chosen, so 4 chosen
                            // gives 5. When imageData is null, maxPicture keeps its current value.
                            maxPicture = 9 - imageData.size();
                        }
                        // Compression must be enabled on the TakePhoto instance before the picker
                        // opens.
                        getCropOptions();
                        getTakePhoto().onPickMultiple(maxPicture);
                    }
                }
            }
        });

        // Runs once per picture, after its upload or skip, and calls uploadPict for the next one,
        // so pictures go up strictly one after another.
        upPicCallBack = new UpPicCallBack() {
            @Override
            public void call(String backString, String imageurl) {
                // Counts this picture as done even when it was skipped, so the index still moves
                // on.
                progress = ++progress;
                customPopupForProgress.setProgress(progress);
                customPopupForProgress.setTextProgress(progress);
                // Created on the first result of a chain.
                if (imageBackString == null) {
                    imageBackString = new ArrayList<String>();
                }
                // Null values come from a picture whose file could not be opened; that picture is
                // left out of the result but still counted.
                if (backString != null && imageurl != null) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("imageID", backString);
                    map.put("imageUrl", imageurl);
                    imageBackString.add(Tool.getParam(map));
                }
                // While progress is below the list size, pictures remain. With 3 pictures, calls 1
                // and 2 upload entries 1 and 2, and call 3 falls through to the final request.
                if (imageData.size() > (progress)) {
                    uploadPict(imageData.get(progress));
                } else {
                    //图片上传完毕
                    LogUser.e("保存的图片信息" + imageBackString.toString());
                    // Rebuilds both comma lists: the first entry replaces any earlier value and
                    // later entries are appended, so IDs a, b, c give "a,b,c". If nothing was
                    // uploaded, the loop does not run and the fields keep their previous values,
                    // which are null on a first send.
                    for (int i = 0; i < imageBackString.size(); i++) {
                        String s = imageBackString.get(i);
                        JSONObject jsonObject = Sington.getJson(s);

                        String backimageID = Tool.getStringFromJson(jsonObject, "imageID");
                        String backimageUrl = Tool.getStringFromJson(jsonObject, "imageUrl");

                        if (i == 0) {
                            imageIDList = backimageID;
                            imageUrlString = backimageUrl;
                        } else {
                            imageIDList = imageIDList + "," + backimageID;
                            imageUrlString = imageUrlString + "," + backimageUrl;
                        }
                    }
                    LogUser.e("imageIDList   " + imageIDList);
                    try {
                        // Title and content are URL-encoded as UTF-8 before going into the request
                        // parameter, as on the text-only paths.
                        String content = URLEncoder.encode(editContent.getText().toString(), "utf-8");

                        String title = URLEncoder.encode(editHeadline.getText().toString(), "utf-8");

                        LogUser.e("imageIDList   " + imageIDList + "  " + "title:" + title + "content:" + content);
                        // Only the save-draft dialog sets isSave, so the same upload chain ends
                        // either in a draft save or in a publish.
                        if (isSave) {
                            saveNews(null, content, title, imageIDList, imageUrlString);
                        } else {
                            uploadNew(title, content, imageIDList);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
    }

    /**
     * Saves the current edit as a draft. With no picture list it posts the text at once; otherwise
     * it uploads the pictures first, and upPicCallBack, seeing isSave, calls saveNews. Without
     * Wi-Fi it always asks first, unlike clickSent, which honours the stored don't-remind choice.
     */
    public void doSave() {
        if (imageData == null) {
            try {
                String content = URLEncoder.encode(editContent.getText().toString(), "utf-8");

                String title = URLEncoder.encode(editHeadline.getText().toString(), "utf-8");
                if(!isUpNews){
                    isUpNews = true;
                    saveNews(null, content, title, null, null);
                }else {
                   Tool.startToash(EditorActivity.this, "");
                }
            }catch (Exception e){
                Tool.startToash(EditorActivity.this,"新闻上传错误");
            }
        } else {
            if (!isUpNews) {
                isUpNews = true;
                if (Tool.isWifiConnected(EditorActivity.this)) {
                    if (imageData != null && imageData.size() > 0) {
                        uploadPict(imageData.get(0));
                    }
                } else {
                    dialogforwifi();
                }
            } else {
                // A save is already running, so its progress is shown again instead of starting a
                // second chain.
                showProgress(imageData.size());
            }
        }
    }

    private void initView() {

        editTvBack = (TextView) findViewById(R.id.edit_tv_back);
        editTvTitle = (TextView) findViewById(R.id.edit_tv_title);
        editTvSent = (TextView) findViewById(R.id.edit_tv_sent);

        editHeadline = (EditText) findViewById(R.id.edit_headline);
        editContent = (EditText) findViewById(R.id.edit_content);
        editGridviewAddpicture = (GridView) findViewById(R.id.edit_gridview_addpicture);

        editTvTitle.getPaint().setFakeBoldText(true);

        editLayoutBack = (LinearLayout) findViewById(R.id.edit_layout_back);
        editLayoutBack.setOnClickListener(this);
        editLayoutSent = (RelativeLayout) findViewById(R.id.edit_layout_sent);
        editLayoutSent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Leaving with both title and content filled in offers to keep a draft; if either is
        // empty, it only asks the user to confirm leaving.
        if (v.getId() == R.id.edit_layout_back) {
            if(!Tool.editIsEmpty(editHeadline)&&!Tool.editIsEmpty(editContent)){
                dialog();
            }else {
                finishDialog();
            }
        } else if (v.getId() == R.id.edit_layout_sent) {
            //这里调用隐藏软键盘
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            clickSent();
        }

    }

    protected void dialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                this);
        builder.setMessage("是否将新闻保存为草稿？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isSave must be set before doSave so that the upload chain, when it ends,
                        // saves a draft rather than publishing.
                        isSave = true;
                        doSave();

                        dialog.dismiss();

                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Tool.closeKeyboard(EditorActivity.this);
                    }
                });
        builder.create().show();
    }

    protected void finishDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                this);
        builder.setMessage("是否退出编辑页面？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Tool.closeKeyboard(EditorActivity.this);
                        finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shown when a stored draft exists. The raw reply from getNews is loaded only if the user
     * confirms.
     */
    protected void newsDialog(final String result) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                this);
        builder.setMessage("发现上次编辑文章的草稿，是否要载入吗？");
        builder.setTitle("发布小提示");

        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reSetNews(result);
                        dialog.dismiss();

                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Fills the editor from a draft reply: title and content go straight into the fields, and
     * pictures are rebuilt from the comma lists "imageIDList" and "imageUrl" in its "data" object.
     * Each rebuilt entry has type "1", so uploadPict passes it on without sending the file again.
     * Entries are appended to any pictures already chosen.
     */
    public void reSetNews(String result) {
        JSONObject json = Sington.getJson(result);
        JSONObject jsonObject = Tool.getJsonObjectFromJsonO(json, "data");
        String title = Tool.getStringFromJson(jsonObject, "title");
        String content = Tool.getStringFromJson(jsonObject, "content");
        String imageUrl = Tool.getStringFromJson(jsonObject, "imageUrl");
        String imageIDList = Tool.getStringFromJson(jsonObject, "imageIDList");

        editContent.setText(content);
        editHeadline.setText(title);
        if (imageUrl != null && imageIDList != null) {
            if (imageData == null) {
                imageData = new ArrayList<>();
            }
            // IDs and URLs are paired by index up to the shorter list, so IDs "a,b,c" with URLs
            // "u1,u2" give two pictures, (a,u1) and (b,u2). All three branches below loop over
            // that shorter length.
            String[] imageIDs = imageIDList.split(",");
            String[] imageUrls = imageUrl.split(",");

            if (imageIDs.length == imageUrls.length) {
                for (int i = 0; i < imageUrls.length; i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("type", "1");
                    map.put("imageID", imageIDs[i]);
                    map.put("imageUrl", imageUrls[i]);
                    imageData.add(Tool.getParam(map));
                }
            } else if (imageUrls.length > imageIDs.length) {
                for (int i = 0; i < imageIDs.length; i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("type", "1");
                    map.put("imageID", imageIDs[i]);
                    map.put("imageUrl", imageUrls[i]);
                    imageData.add(Tool.getParam(map));
                }
            } else if (imageUrls.length < imageIDs.length) {
                for (int i = 0; i < imageUrls.length; i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("type", "1");
                    map.put("imageID", imageIDs[i]);
                    map.put("imageUrl", imageUrls[i]);
                    imageData.add(Tool.getParam(map));
                }
            }
            adapter.setData(imageData);
            adapter.notifyDataSetChanged();
        }

        LogUser.e(title + "\n" + content + "\n" + imageUrl + "\n" + imageIDList);
    }

    /**
     * Asked before uploading pictures over a connection that is not Wi-Fi; the caller has already
     * set isUpNews.
     */
    protected void dialogforwifi() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                this);
        builder.setMessage("未连接WiFi,是否继续上传？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isUpNews was already set by the caller; the other buttons clear it so a
                        // later send can start again.
                        if (imageData != null && imageData.size() > 0)
                            uploadPict(imageData.get(0));

                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isUpNews = false;
                        isSave = false;
                    }
                });
        builder.setNeutralButton("不再提醒",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the preference and clears isUpNews and isSave. This tap does not start
                        // the upload.
                        SharedPreferencesUtil.getEditor().putInt("WIFITIP", 200).commit();
                        isUpNews = false;
                        isSave = false;
                    }
                });

        builder.create().show();
    }

    /**
     * Publishes the news once the title, checked first, and then the content are non-empty. With
     * no picture list, the text is posted directly; otherwise the picture chain starts and
     * upPicCallBack publishes at its end.
     */
    private void clickSent() {
        if (Tool.editIsEmpty(editHeadline)) {
           Tool.startToash(EditorActivity.this,"文章标题不能为空");
        } else if (Tool.editIsEmpty(editContent)) {
            Toast.makeText(EditorActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (imageData == null) {
                try {
                    String content = URLEncoder.encode(editContent.getText().toString(), "utf-8");

                    String title = URLEncoder.encode(editHeadline.getText().toString(), "utf-8");
                    if (!isUpNews) {
                        isUpNews = true;
                        uploadNew(title, content, null);
                    } else {
                        Tool.startToash(EditorActivity.this, "");
                    }
                }catch (Exception e){
                    Tool.startToash(EditorActivity.this,"新闻上传错误");
                }
            } else {
                if (!isUpNews) {
                    isUpNews = true;
                    if (Tool.isWifiConnected(EditorActivity.this)) {
                        if (imageData != null && imageData.size() > 0) {
                            uploadPict(imageData.get(0));
                        }
                    } else {
                        // A stored WIFITIP of 200 means the user picked don't-remind in
                        // dialogforwifi, so the upload starts without asking.
                        int i = SharedPreferencesUtil.getSharedPreferences().getInt("WIFITIP", 0);
                        if (i == 200) {
                            uploadPict(imageData.get(0));
                        } else {
                            dialogforwifi();
                        }
                    }
                } else {
                    // A send with pictures is already running, so the popup is shown again with
                    // the current progress.
                    showProgress(imageData.size());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is also used as the result code. When the permissions screen returns it,
        // the editor closes. A result of IMAGE instead opens the image picker.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
            Tool.closeKeyboard(EditorActivity.this);
            EditorActivity.this.finish();
        } else if (requestCode == REQUEST_CODE && resultCode == IMAGE) {
            getCropOptions();
            // The limit falls back to maxPicture when nothing is chosen yet, and is otherwise 9
            // minus the chosen count.
            getTakePhoto().onPickMultiple(imageData == null ? maxPicture : 9 - imageData.size());
        }
    }

    private void startPermissionsActivity() {
        // PermissionsActivity is started with PERMISSIONS and reports back to onActivityResult
        // under REQUEST_CODE.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    private int REQUEST_IMAGE = 2;

    /**
     * Each end of a publish or save closes the progress popup if one was shown and then finishes
     * the editor; only sendSuccess goes on to another screen.
     */
    public void sendError() {
        if (customPopupForProgress != null) {
            customPopupForProgress.dismiss();
        }
        Toast.makeText(EditorActivity.this, "新闻发布失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    public void saveError() {
        if (customPopupForProgress != null) {
            customPopupForProgress.dismiss();
        }
        Toast.makeText(EditorActivity.this, "新闻保存失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    public void saveSuccess() {
        if (customPopupForProgress != null) {
            customPopupForProgress.dismiss();
        }
        Toast.makeText(EditorActivity.this, "新闻保存成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    public void sendSuccess() {
        if (customPopupForProgress != null) {
            customPopupForProgress.dismiss();
        }
        Toast.makeText(EditorActivity.this, "新闻发布成功", Toast.LENGTH_SHORT).show();
        // Opens MyNews with a "progress" extra that holds the serialized map {"type": 0}.
        Intent intent = new Intent(this, MyNews.class);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", 0);
        String s = Tool.getParam(map);
        intent.putExtra("progress", s);
        finish();
        startActivity(intent);
    }

    /**
     * When true, the end of the picture chain saves a draft instead of publishing. The save-draft
     * dialog sets it, and it is cleared when the save ends or is cancelled.
     */
    private boolean isSave = false;

    /**
     * Creates the progress popup on first use, sets its maximum to num and its position to the
     * current progress, so 3 pictures with one done shows 1 of 3. The popup is centered, anchored
     * to the send button, and the window is dimmed to 0.3 alpha.
     */
    public void showProgress(int num) {
        if (customPopupForProgress == null) {
            customPopupForProgress = new CustomPopupForProgress(this);
        }
        customPopupForProgress.setprogressMax(num);
        customPopupForProgress.setTextprogressMax(num);
        customPopupForProgress.setProgress(progress);
        customPopupForProgress.setTextProgress(progress);
        customPopupForProgress.showAtLocation(editLayoutSent, Gravity.CENTER, 0, 0);
        Tool.setAlpha(this, 0.3f);
    }

    @Override
    public TakePhoto getTakePhoto() {
        // Created once and wrapped in the proxy returned by
        // TakePhotoInvocationHandler.of(this).bind, then reused for each pick.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Turns on compression, with a max size of 1024 * 100 = 102400, for images the picker returns.
     * It reads the takePhoto field directly, so getTakePhoto() must already have run.
     */
    private void getCropOptions() {
        CompressConfig config;
            //配置压缩参数
            config = new CompressConfig.Builder()
                    .setMaxSize(1024 * 100)
                    .create();
        takePhoto.onEnableCompress(config, true);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        showImg(result.getImages());
    }

    /**
     * Appends each picked image as a type "0" entry that points at its compressed file and has no
     * server ID yet; uploadPict sends that file later.
     */
    private void showImg(ArrayList<TImage> images) {
        if (imageData == null) {
            imageData = new ArrayList<>();
        }
        for (int i = 0; i < images.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("type", "0");
            map.put("imageUrl", images.get(i).getCompressPath());

            map.put("imageID", null);
            imageData.add(Tool.getParam(map));
        }
        adapter.setData(imageData);
        adapter.notifyDataSetChanged();
    }

    //新闻草稿保存
    public void saveNews(String noticeID, String content, String title, String imageId, String imageUrl) {
        // Posts the draft to the AddNoticeDraft endpoint with the user token. Title and content
        // arrive already URL-encoded, and the picture lists and notice ID are added only when
        // non-null. Success or failure clears isUpNews and isSave, closes the popup and finishes
        // the editor.
        RequestParams params = new RequestParams("https://news-backend.example/TelmeVoInterface/Notices/Interface/V1/AddNoticeDraft");
        params.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("StudentID", Constant.UserID);
        map.put("Content", content);
        map.put("Title", title);
        if (imageId != null) {
            map.put("ImageIDList", imageId);
        }
        if (imageUrl != null) {
            map.put("ImageUrl", imageUrl);
        }
        if (noticeID != null) {
            map.put("NoticeID", noticeID);
        }
        // The fields map is serialized into a single "param" body field, as in the other requests
        // here.
        params.addBodyParameter("param", Tool.getParam(map));
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public ArrayList<JSONObject> success(String result) {
                if (JsonUtil.getStatus(result)) {
                    isUpNews = false;
                    isSave = false;
                    LogUser.e("保存草稿" + result);
                    finish();
                    saveSuccess();
                } else {
                    isUpNews = false;
                    isSave = false;
                    saveError();
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "AddNoticeDraft 接口");
                }
                return null;
            }

            @Override
            public void error(Throwable ex) {
                LogUser.e("保存草稿失败");
                isUpNews = false;
                isSave = false;
                saveError();
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "AddNoticeDraft 接口");
            }
        });
    }

    //新闻草稿获取
    public void getNews() {
        // Asks the NoticeDraftDetail endpoint for the user's stored draft. A reply whose "status"
        // reads "true" is passed whole to newsDialog; failures are only logged through
        // ExceptionPushUtil, and the editor stays empty.
        RequestParams params = new RequestParams("https://news-backend.example/TelmeVoInterface/Notices/Interface/V1/NoticeDraftDetail");
        params.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("StudentID", Constant.UserID);
        params.addBodyParameter("param", Tool.getParam(map));
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public ArrayList<JSONObject> success(String result) {
                if (JsonUtil.getStatus(result)) {
                    LogUser.e("得到的草稿" + result);
                    String s = Tool.getStringFromJson(Sington.getJson(result), "status");
                    if (s.equals("true")) {
                        newsDialog(result);
                    }
                } else {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "GetNoticeDraft 接口");
                }
                return null;
            }

            @Override
            public void error(Throwable ex) {
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "GetNoticeDraft 接口");
            }
        });
    }

    /**
     * Reports one picture's result to the upload chain: its server ID and URL, or two nulls when
     * the picture is skipped.
     */
    public interface UpPicCallBack {
        public void call(String backString, String imageurl);
    }

    /**
     * Handles one serialized picture entry and then calls upPicCallBack, either directly or after
     * the server replies, which moves the chain to the next picture. Type "1" entries from a draft
     * already have a server ID and are passed on without a request; other entries are sent as a
     * multipart file to MyURL.UPPICTUREURL. Each call shows the progress popup again with
     * imageData.size() as the maximum.
     */
    public void uploadPict(String picturePathurl) {
        showProgress(imageData.size());
        JSONObject json = Sington.getJson(picturePathurl);
        String type = Tool.getStringFromJson(json, "type");
        // type 为 "1" 的是草稿里已上传过的图片，直接回调
        if (type.equals("1")) {
            String imageID = Tool.getStringFromJson(json, "imageID");
            String imageURl = Tool.getStringFromJson(json, "imageUrl");
            upPicCallBack.call(imageID, imageURl);
        } else {
            String imageURl = Tool.getStringFromJson(json, "imageUrl");
            File file;
            try {
                // A missing path makes the File constructor throw; the picture is then reported
                // with nulls, so the chain skips it and goes on.
                file = new File(imageURl);
            } catch (Exception e) {
                upPicCallBack.call(null, null);
                return;
            }
            LogUser.e("上传图片大小" + file.getName() + "  " + file.length());
            RequestParams params = new RequestParams(MyURL.UPPICTUREURL);
            params.addBodyParameter("token", Constant.UserToken);
            params.addBodyParameter("file", file, "multipart/form-data");
            HashMap<String, Object> mapParam = new HashMap<String, Object>();
            mapParam.put("ID", Constant.UserID);
            // Each request carries a random three-character "s" field from Tool.getRandomString,
            // as uploadNew's does.
            params.addBodyParameter("s", Tool.getRandomString(3));
            params.addBodyParameter("param", Tool.getParam(mapParam));
            XUtils.postSent(params, new URLCallBack() {
                @Override
                public ArrayList<JSONObject> success(String result) {
                    LogUser.e("新闻图片" + result);
                    JSONObject json = Sington.getJson(result);
                    String status = Tool.getStringFromJson(json, "status");
                    if (status.equals("true")) {
                        try {
                            // PictureID and PictureUrl from the reply's data object become this
                            // picture's entry in imageBackString.
                            JSONObject jsonObject = json.getJSONObject("data");
                            String pictureID = jsonObject.getString("PictureID");
                            String imageurl = jsonObject.getString("PictureUrl");
                            if (pictureID != null) {
                                upPicCallBack.call(pictureID, imageurl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A reply whose status is not "true" ends the whole send through
                        // sendError, which closes the editor.
                        sendError();
                    }
                    LogUser.e(result);

                    if (!JsonUtil.getStatus(result)) {
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "UPPICTUREURL 接口");
                    }

                    return null;
                }

                @Override
                public void error(Throwable ex) {
                    Tool.startToash(EditorActivity.this, ex.getMessage());
                    CrashReport.postCatchedException(ex);
                    // A network failure stops the chain and resets the flags, the progress count
                    // and the collected results, so the next tap starts again from the first
                    // picture.
                    isUpNews = false;
                    isSave = false;
                    progress = 0;
                    imageBackString = null;
                    if (customPopupForProgress != null) {
                        customPopupForProgress.dismiss();
                    }
                    ExceptionPushUtil.getInstance().sendErrorLog(ex, "UPPICTUREURL 接口");
                }
            });
        }
    }

    /**
     * Publishes the news to MyURL.UPNEWURL with the URL-encoded title and content and, when given,
     * the comma-joined picture IDs. On success it clears the editor and the picture list and opens
     * MyNews through sendSuccess; a true "chance" field in the reply also shows a lottery toast.
     */
    public void uploadNew(String title, String content, String imgString) {
        RequestParams params = new RequestParams(MyURL.UPNEWURL);
        params.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("StudentID", Constant.UserID);
        map.put("Content", content);

        map.put("Title", title);
        if (imgString != null)
            map.put("ImageIDList", imgString);
        params.addBodyParameter("s", Tool.getRandomString(3));
        params.addBodyParameter("param", Tool.getParam(map));
        XUtils.postSent(params, new URLCallBack() {

            @Override
            public ArrayList<JSONObject> success(String result) {
                // Parsed with fastjson so that the optional "chance" field can be read as a
                // Boolean that is null when absent.
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                // Cleared as soon as any reply arrives, whether or not it reports success.
                isUpNews = false;

                Sington.getJson(result);

                LogUser.e("新闻请求回信" + result);
                if (JsonUtil.getStatus(result)) {
                    editHeadline.setText(" ");
                    editContent.setText("");
                    if (imageData != null)
                        imageData.clear();
                    adapter.setData(imageData);
                    adapter.notifyDataSetChanged();
                    sendSuccess();
                    // getBoolean gives null when "chance" is missing, so the null check must come
                    // before the value is unboxed.
                    if (jsonObject.getBoolean("chance") != null && jsonObject.getBoolean("chance")) {
                        Toast.makeText(EditorActivity.this, R.string.get_lotto_chance, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sendError();
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "UPNEWURL 接口");
                }
                return null;
            }

            @Override
            public void error(Throwable ex) {
                Tool.startToash(EditorActivity.this, ex.getMessage());
                // Resets the running flag, the progress count and the collected picture results,
                // so another tap on send can start over.
                isUpNews = false;
                progress = 0;
                imageBackString = null;
                if (customPopupForProgress != null) {
                    customPopupForProgress.dismiss();
                }
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "UPNEWURL 接口");
            }
        });
    }
}
