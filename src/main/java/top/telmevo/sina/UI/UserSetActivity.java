/*
 * Shows the signed-in user's profile and lets each field be edited and sent to the server.
 * onCreate builds the views, then initData copies the static Constant user fields into them.
 * Tapping a row starts an edit screen with a request code, opens a date picker, or starts a photo
 * pick and crop. onActivityResult and the date listener pass each new value to sentChange, which
 * posts one key per request and, when the server confirms, writes it back into Constant. A new
 * avatar goes through takeSuccess and showImg into okUpVideo, which uploads it as multipart form
 * data while a progress popup tracks the kilobytes sent.
 */
package top.telmevo.sina.UI;

import android.Manifest;
import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.CustomerUI.CustomPopupForProgress;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.PermissionsActivity;
import top.telmevo.sina.ToolsClass.PermissionsChecker;
import top.telmevo.sina.ToolsClass.PictureTool;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

/**
 * 个人信息修改
 */
public class UserSetActivity extends TakePhotoActivity implements View.OnClickListener {
    /**
     * Row containers receive the clicks and the matching TextViews show the current values;
     * initView looks all of them up.
     */
    protected RelativeLayout usersetIcon;
    protected RelativeLayout usersetName;
    protected RelativeLayout usersetSex;
    protected RelativeLayout usersetBirth;
    protected RelativeLayout usersetPhone;
    protected RelativeLayout usersetSchool;
    protected RelativeLayout usersetClass;
    protected RelativeLayout usersetGuardian;
    protected RelativeLayout usersetEmail;
    protected RelativeLayout usersetHobby;
    protected ImageView baseBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected ImageView usersetImageIcon;
    protected TextView usersetTvName;
    protected TextView usersetTvSex;
    protected TextView usersetTvBirth;
    protected TextView usersetTvPhone;
    protected TextView usersetTvSchool;
    protected LinearLayout baseLayout;
    protected TextView usersetTvClass;
    protected TextView usersetTvGuardian;
    protected TextView usersetTvEmail;
    protected TextView usersetTvHobby;
    protected LinearLayout baseLayoutBack;
    protected RelativeLayout baseLayoutSent;

    /**
     * Built lazily by getTakePhoto. getCropOptions reads this field directly, so it must be set
     * before getCropOptions runs.
     */
    private TakePhoto takePhoto;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Scratch value shared by onClick and onActivityResult: first the current text handed to an
     * edit screen, then the value that comes back from it.
     */
    private String values;//获得接过来的信息
    /**
     * One Intent aimed at ChangeUserSetActivity and reused for several rows. Its extras persist
     * between clicks, so each branch overwrites both "key" and "valus" before launching.
     */
    private Intent intent;
    /**
     * Created on the first showProgress call and reused by later uploads; the progress setters and
     * the upload callbacks expect it to exist already.
     */
    private CustomPopupForProgress customPopupForProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_set);
        // 添加到Activity管理栈里面
        ActivitysManager.getInstance().addActivity(this);
        //修改statusbar的颜色
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and
            // both need API 21, hence the version check.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.divide));
        }
        ActionBar actionBar = getActionBar();
        // The layout supplies its own title bar (base_title, base_layout_back), so the framework
        // bar is hidden.
        actionBar.hide();
        mPermissionsChecker = new PermissionsChecker(this);
        intent = new Intent();
        intent.setClass(UserSetActivity.this, ChangeUserSetActivity.class);//准备好跳转的响应活动
        // initView must run before initData, because initData writes into the TextViews that
        // initView looks up.
        initView();
        initData();
    }


    /**
     * Fills every row from the static Constant fields that hold the logged-in user's data; the
     * avatar is loaded by XUtils.display from Constant.UserIcon.
     */
    private void initData() {
        XUtils.display(usersetImageIcon, Constant.UserIcon, true, this);
        usersetTvName.setText(Constant.UserName);
        usersetTvBirth.setText(Constant.UserBirth);
        usersetTvPhone.setText(Constant.UserPhone);
        usersetTvSchool.setText(Constant.UserSchool);
        usersetTvSex.setText(Constant.UserSex);
        usersetTvEmail.setText(Constant.UserEmail);
        usersetTvGuardian.setText(Constant.UserParentName);
        usersetTvHobby.setText(Constant.UserHabit);
        usersetTvClass.setText(Constant.UserGrade);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 to 9 match the ones onClick passes to startActivityForResult, 0 is the gallery
        // pick and CROP_PHOTO is the crop result. Any RESULT_CANCELED lands in the else branch,
        // whatever the code.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                //手机中获取图片
                case 0: {
                    String imagePath;
                    // Turns the content Uri into a file path, shows that file in the avatar view
                    // and uploads it at once with okUpVideo.
                    Uri selectedImage = data.getData();
                    //对应选择的图片
                    imagePath = PictureTool.getImageAbsolutePath(this, selectedImage);
                    XUtils.display(usersetImageIcon, imagePath, true, this);
                    okUpVideo(new File(imagePath));
                    break;
                }

                // 修改个人昵称
                case 1:
                    Log.e("返回码1", "" + requestCode);
                    // Edit screens return the new text under the "values" extra. A missing or
                    // empty value is ignored, so nothing is sent.
                    values = data.getStringExtra("values");
                    LogUser.e(values + "那么");
                    if (values != null && !values.equals("")) {
                        // The label changes immediately, before the server answers; Constant
                        // changes only once sentChange sees status "true".
                        sentChange("Name", values);
                        usersetTvName.setText(values);
                    }
                    break;
                // 修改性别
                case 2:
                    values = data.getStringExtra("values");
                    if (values != null && !values.equals("")) {
                        sentChange("Sex", values);
                        // The edit screen returns a code: "1" shows 女 and anything else shows 男.
                        // sentChange stores the same mapping into Constant.UserSex.
                        if (values.equals("1")) {
                            usersetTvSex.setText("女");
                        } else {
                            usersetTvSex.setText("男");
                        }
                    }
                    break;
                // 修改个人生日
                case 3:
                    values = data.getStringExtra("values");
                    if (values != null && !values.equals("")) {
                        // Here the birth label is not updated; the date-picker path in setTime is
                        // the one that sets it.
                        sentChange("Age", values);
                    }
                    break;
                // 修改手机号
                case 4:
                    Log.e("返回码4", "" + requestCode);
                    values = data.getStringExtra("values");
                    if (values != null && !values.equals("")) {
                        sentChange("Phone", values);
                        usersetTvPhone.setText(values);
                    }
                    break;
                // 修改学校，返回的是包含iD和name的json
                case 5:
                    values = data.getStringExtra("values");
                    if (values != null && !values.equals("")) {
                        Log.e("返回码5", "" + requestCode);
                        // The value is JSON with "iD" and "name". The id is what the server
                        // receives as AreaID; the name is only shown. sentChange later copies this
                        // label's text into Constant.UserSchool, so whatever the label holds when
                        // the callback runs is what gets stored.
                        JSONObject json = Sington.getJson(values);
                        String iD = Tool.getStringFromJson(json, "iD");
                        LogUser.e("学校ID:" + iD);
                        sentChange("AreaID", iD);
                        usersetTvSchool.setText(Tool.getStringFromJson(json, "name"));
                    }
                    break;
                // 修改年级
                case 6:
                    values = data.getStringExtra("values");
                    if (values != null && !values.equals("")) {
                        Log.e("返回码6", "" + requestCode);
                        sentChange("Grade", values);
                        usersetTvClass.setText(values);
                    }
                    break;
                // 修改紧急联系人
                case 7:
                    values = data.getStringExtra("values");
                    if (values != null && !values.equals("")) {
                        Log.e("返回码1", "" + requestCode);
                        sentChange("ParentName", values);
                        usersetTvGuardian.setText(values);
                    }
                    break;
                // 修改邮箱地址
                case 8:
                    Log.e("返回码8", "" + requestCode);
                    values = data.getStringExtra("values");
                    if (values != null && !values.equals("")) {
                        sentChange("Email", values);
                        usersetTvEmail.setText(values);
                    }
                    break;
                // 兴趣
                case 9:
                    Log.e("返回码9", "" + requestCode);
                    values = data.getStringExtra("values");
                    if (values != null && !values.equals("")) {
                        sentChange("Habit", values);
                        if (values.length() > 20) {
                            usersetTvHobby.setText(values);
                        } else {
                            usersetTvHobby.setText(values);
                        }
                    }
                    break;
                // Reached only for request code 1003; the crop result carries a bitmap in its
                // extras.
                case CROP_PHOTO:
                    if (data != null) {
                        setPicToView(data);
                    }


            }
        } else {
            // Logged for every cancelled result, not only for image picks.
            LogUser.e("图片选取失败");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userset_icon) {
            //调用相机拍照
            if (mPermissionsChecker.lacksPermissions(EditorActivity.PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                // getTakePhoto() is evaluated as the receiver before getCropOptions() runs as the
                // argument, so the takePhoto field is already set when getCropOptions uses it.
                getTakePhoto().onPickMultipleWithCrop(1, getCropOptions());

            }
        } else if (v.getId() == R.id.userset_name) {
            // Each edit row puts its own request code under "key", so ChangeUserSetActivity can
            // tell which field is being edited, and puts the current label text under "valus" as
            // the starting value. The same code comes back in onActivityResult.
            intent.putExtra("key", 1);
            values = usersetTvName.getText().toString();
            intent.putExtra("valus", values);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.userset_sex) {
            intent.putExtra("key", 2);
            values = usersetTvSex.getText().toString();
            intent.putExtra("valus", values);
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.userset_birth) {
            setTime();
        } else if (v.getId() == R.id.userset_phone) {
            // Phone uses a fresh Intent to SetBindPhone rather than the shared one and passes the
            // current number, possibly empty, under "valus". The result returns as request code 4.
            String value = usersetTvPhone.getText().toString();
            Intent intent = new Intent();
            if (value == null || value.length() == 0) {
                intent.setClass(UserSetActivity.this, SetBindPhone.class);
            } else {
                intent.setClass(UserSetActivity.this, SetBindPhone.class);
            }
            intent.putExtra("valus", value);
            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.userset_school) {
            // The school screen gets the current school name under "key" and returns the JSON that
            // case 5 handles.
            Intent schoolIntent = new Intent(UserSetActivity.this, UserSchoolSet_Activity.class);
            schoolIntent.putExtra("key", usersetTvSchool.getText().toString());
            startActivityForResult(schoolIntent, 5);
        } else if (v.getId() == R.id.base_layout_back) {//返回键
            finish();
        } else if (v.getId() == R.id.userset_class) {
            values = usersetTvClass.getText().toString();
            intent.putExtra("valus", values);
            intent.putExtra("key", 6);
            startActivityForResult(intent, 6);
        } else if (v.getId() == R.id.userset_guardian) {
            intent.putExtra("key", 7);
            values = usersetTvGuardian.getText().toString();
            intent.putExtra("valus", values);
            startActivityForResult(intent, 7);
        } else if (v.getId() == R.id.userset_email) {
            intent.putExtra("key", 8);
            values = usersetTvEmail.getText().toString();
            intent.putExtra("valus", values);
            startActivityForResult(intent, 8);
        } else if (v.getId() == R.id.userset_hobby) {
            intent.putExtra("key", 9);
            values = usersetTvHobby.getText().toString();
            intent.putExtra("valus", values);
            startActivityForResult(intent, 9);
        }

    }

    /**
     * Looks up all rows and labels and registers this activity as click listener for every
     * editable row and for the back area. base_back, base_sent and base_layout_sent are found but
     * get no listener here.
     */
    private void initView() {
        usersetIcon = (RelativeLayout) findViewById(R.id.userset_icon);
        usersetIcon.setOnClickListener(UserSetActivity.this);
        usersetName = (RelativeLayout) findViewById(R.id.userset_name);
        usersetName.setOnClickListener(UserSetActivity.this);
        usersetSex = (RelativeLayout) findViewById(R.id.userset_sex);
        usersetSex.setOnClickListener(UserSetActivity.this);
        usersetBirth = (RelativeLayout) findViewById(R.id.userset_birth);
        usersetBirth.setOnClickListener(UserSetActivity.this);
        usersetPhone = (RelativeLayout) findViewById(R.id.userset_phone);
        usersetPhone.setOnClickListener(UserSetActivity.this);
        usersetSchool = (RelativeLayout) findViewById(R.id.userset_school);
        usersetSchool.setOnClickListener(UserSetActivity.this);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        usersetImageIcon = (ImageView) findViewById(R.id.userset_image_icon);
        usersetTvName = (TextView) findViewById(R.id.userset_tv_name);
        usersetTvSex = (TextView) findViewById(R.id.userset_tv_sex);
        usersetTvBirth = (TextView) findViewById(R.id.userset_tv_birth);
        usersetTvPhone = (TextView) findViewById(R.id.userset_tv_phone);
        usersetTvSchool = (TextView) findViewById(R.id.userset_tv_school);
        baseTitle.setText("个人信息设置");
        // Fake bold draws the title heavier without switching typeface.
        baseTitle.getPaint().setFakeBoldText(true);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        usersetTvClass = (TextView) findViewById(R.id.userset_tv_class);
        usersetClass = (RelativeLayout) findViewById(R.id.userset_class);
        usersetClass.setOnClickListener(UserSetActivity.this);
        usersetTvGuardian = (TextView) findViewById(R.id.userset_tv_guardian);
        usersetGuardian = (RelativeLayout) findViewById(R.id.userset_guardian);
        usersetGuardian.setOnClickListener(UserSetActivity.this);
        usersetTvEmail = (TextView) findViewById(R.id.userset_tv_email);
        usersetEmail = (RelativeLayout) findViewById(R.id.userset_email);
        usersetEmail.setOnClickListener(UserSetActivity.this);
        usersetTvHobby = (TextView) findViewById(R.id.userset_tv_hobby);
        usersetHobby = (RelativeLayout) findViewById(R.id.userset_hobby);
        usersetHobby.setOnClickListener(UserSetActivity.this);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
    }


    /**
     * 选择生日的dialog
     */
    private void setTime() {
        // Seeds the picker from the birth label, or from today when the label is empty. Months are
        // 1-based in these locals: Calendar.MONTH is 0-based and gets +1, and the dialog call
        // subtracts 1 again.
        int mYear;
        int mMonth;
        int mDay;
        if (!TextUtils.isEmpty(usersetTvBirth.getText().toString())) {
            // The label must hold three dash-separated numbers. For example "2005-3-7" gives 2005,
            // 3 and 7; any other shape makes the parse throw.
            String[] strings = usersetTvBirth.getText().toString().split("-");
            mYear = Integer.parseInt(strings[0]);
            mMonth = Integer.parseInt(strings[1]);
            mDay = Integer.parseInt(strings[2]);
        } else {
            Calendar calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH) + 1;
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The dialog reports a 0-based month, so month 2 becomes "2005-3-7". Parts are not
                // zero-padded, which matches what the parse above reads back.
                String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                // The birthday is sent under the Age key.
                sentChange("Age", time);
                usersetTvBirth.setText(time);

            }
        }, mYear, mMonth - 1, mDay);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Caps the picker at the current moment so no future date can be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * 发送资料的修改
     * 返回 类型，值
     *
     * @param key
     * @param values
     */
    public void sentChange(final String key, final String values) {
        // Each call posts one field. The token goes as its own form field, and param is built by
        // Tool.getParam from a map holding the user ID plus this single key and value, so
        // concurrent calls each carry only their own field.
        RequestParams params = new RequestParams(MyURL.SETUSER);
        params.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> map = new HashMap<>();
        map.put("ID", Constant.UserID);
        //传入需要改变的信息,修改年级，等级、
        map.put(key, values);
        String param = Tool.getParam(map);
        params.addBodyParameter("param", param);
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e("个人信息修改失败  " + ex.getMessage());
                Tool.startToash(UserSetActivity.this, "修改失败");
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "SETUSER 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("个人信息修改成功  " + result);
                JSONObject json = Sington.getJson(result);
                // A reply that can't be parsed as JSON counts as failure and leaves Constant
                // unchanged.
                if (json == null) {
                    Tool.startToash(UserSetActivity.this, "修改失败");
                } else {
                    String string_status = Tool.getStringFromJson(json, "status");
                    // Each confirmed change is copied into Constant, which initData reloads from
                    // on the next launch.
                    if (string_status.equals("true")) {
                        //修改成功之后，把全局的用户信息值设置为界面的数据
                        if (key.equals("Name")) {
                            Constant.UserName = values;
                        } else if (key.equals("Habit")) {
                            Constant.UserHabit = values;
                        } else if (key.equals("Age")) {
                            Constant.UserBirth = values;
                        } else if (key.equals("Grade")) {
                            Constant.UserGrade = values;
                        } else if (key.equals("ParentName")) {
                            Constant.UserParentName = values;
                        } else if (key.equals("Email")) {
                            Constant.UserEmail = values;
                        } else if (key.equals("Sex")) {
                            // Stored as the display text rather than the code, so initData can
                            // show it directly.
                            Constant.UserSex = values.equals("1") ? "女" : "男";
                        } else if (key.equals("Phone")) {
                            Constant.UserPhone = values;
                        } else if (key.equals("AreaID")) {
                            // The school id is not kept; the name comes from the label that
                            // onActivityResult set.
                            Constant.UserSchool = usersetTvSchool.getText().toString();
                        }
                        Tool.startToash(UserSetActivity.this, "修改成功");
                    } else {
                        Tool.startToash(UserSetActivity.this, "修改失败");
                    }
                }
                // Separately from the toasts, any reply that JsonUtil reports as unsuccessful goes
                // to the error log with its message.
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "SETUSER 接口");
                }
                return null;
            }
        });
    }

    /**
     * 图片发送的文件发送方法
     */
    public void sentPicture(File file) {
        //发送的参数
        HashMap<String, Object> map = new HashMap<>();
        // Posts the avatar through PictureTool.post, with token and param as text fields and the
        // file under "file". The reply is only logged and an IOException is only printed, so the
        // caller gets no result.
        map.put("ID", Constant.UserID);
        String param = Tool.getParam(map);
        //文件上传
        String url = MyURL.UPPICTUREURL;
        HashMap<String, String> textMap = new HashMap<String, String>();
        textMap.put("token", Constant.UserToken);
        textMap.put("param", param);
        //发送的文件
        HashMap<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("file", file);
        try {
            new PictureTool();
            String res = PictureTool.post(url, textMap, fileMap);
            LogUser.e("头像皮" + res);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //裁剪图片返回的请求码
    private static final int CROP_PHOTO = 1003;

    /**
     * Reads the bitmap under "data" from the crop result and sets it as the avatar view's
     * background; without extras nothing changes.
     */
    private void setPicToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            usersetImageIcon.setBackgroundDrawable(drawable);
        }

    }

    /**
     * Permissions requested by startPermissionsActivity: storage write, audio recording and
     * camera.
     */
    static String[] PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA};

    //启动权限校验
    private void startPermissionsActivity() {
        // No case in onActivityResult handles request code 11, so after the permission screen the
        // user has to tap the icon again to pick a photo.
        PermissionsActivity.startActivityForResult(this, 11, PERMISSION);
    }


    /**
     * 显示进度条的popup框
     *
     * @Param max 最大值
     */
    public void showProgress(int max) {
        // The popup is created once and reused; each call resets the max and the progress to 0
        // before showing it.
        if (customPopupForProgress == null) {
            customPopupForProgress = new CustomPopupForProgress(this);
        }
        customPopupForProgress.setTextprogressMax(max);
        customPopupForProgress.setTextProgress(0);
        // usersetEmail only serves as the anchor view that supplies the window for showAtLocation;
        // the gravity centres the popup.
        customPopupForProgress.showAtLocation(usersetEmail, Gravity.CENTER, 0, 0);
    }

    /**
     * These helpers need showProgress to have run first, because the popup field starts as null.
     */
    public void setProgressMax(int max) {
        customPopupForProgress.setprogressMax(max);
    }

    public void setProgressNum(int progress) {
        customPopupForProgress.setProgress(progress);
    }

    public void setProgressClose() {
        customPopupForProgress.dismiss();
    }

    public void okUpVideo(final File videoFile) {
        // showProgress sets a placeholder max of 1, which the next line replaces with the file
        // size in kilobytes; for example, a 307200-byte file gives 300.
        showProgress(1);
        customPopupForProgress.setprogressMax((int) (videoFile.length() / 1024));
        final Map<String, String> map = new HashMap<>();
        map.put("token", Constant.UserToken);
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("ID", Constant.UserID);
        map.put("param", Tool.getParam(map2));
        // The part is always named messenger_01.jpg, whatever the file's own name; token and param
        // travel as ordinary form fields.
        PostFormBuilder file = OkHttpUtils.post()
                .addFile("file", "messenger_01.jpg", videoFile)
                .url(MyURL.USERICON);
        file.params(map).build().execute(new StringCallback() {
            @Override
            public void inProgress(float progress, long total, int id) {//设置滚动条
                super.inProgress(progress, total, id);
                // progress is the fraction sent and total is the byte count, so dividing by 1024
                // gives kilobytes to match the max set above. Halfway through a 307200-byte upload
                // this yields 150.
                setProgressNum((int) (total * progress / 1024));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request closes the popup first, so it doesn't stay on screen.
                customPopupForProgress.dismiss();
                Tool.startToash(UserSetActivity.this, "上传失败");
                ExceptionPushUtil.getInstance().sendErrorLog(e, "USERICON 接口");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUser.e("头像返回数据" + response);
                JSONObject json = Sington.getJson(response);
                // Every branch here dismisses the popup, whether or not the reply parses.
                if (json == null) {
                    Tool.startToash(UserSetActivity.this, "修改失败");
                    customPopupForProgress.dismiss();
                } else {
                    String result = Tool.getStringFromJson(json, "status");
                    if (result.equals("true")) {
                        Tool.startToash(UserSetActivity.this, "修改成功");
                        customPopupForProgress.dismiss();
                    } else {
                        Tool.startToash(UserSetActivity.this, "修改失败");
                        customPopupForProgress.dismiss();
                    }
                }
                if (!JsonUtil.getStatus(response)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(response)), "USERICON 接口");
                }
            }
        });
    }

    /**
     * Avatar upload through xUtils instead: a multipart request with the file typed image/jpeg,
     * plus token and param. Both callbacks dismiss customPopupForProgress, so showProgress must
     * have been called first.
     */
    public void setIcon(File video) {

        final RequestParams params = new RequestParams(MyURL.USERICON);
        params.setMultipart(true);
        params.addBodyParameter("token", Constant.UserToken);

        params.addBodyParameter("file", video, "image/jpeg");
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("ID", Constant.UserID);
        params.addBodyParameter("param", Tool.getParam(map2));
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e("头像返回数据error" + ex.getMessage());
                customPopupForProgress.dismiss();
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "USERICON 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("头像返回数据" + result);
                JSONObject json = Sington.getJson(result);
                if (json == null) {
                    Tool.startToash(UserSetActivity.this, "修改失败");
                    customPopupForProgress.dismiss();
                } else {
                    String string_status = Tool.getStringFromJson(json, "status");
                    if (string_status.equals("true")) {
                        Tool.startToash(UserSetActivity.this, "修改成功");
                        // Setting progress to 1 fills the bar only while its max is 1, as
                        // showProgress(1) leaves it.
                        customPopupForProgress.setProgress(1);
                        customPopupForProgress.dismiss();
                    } else {
                        Tool.startToash(UserSetActivity.this, "修改失败");
                        customPopupForProgress.dismiss();
                    }
                }
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "USERICON 接口");
                }
                return null;
            }
        });
    }

    @Override
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // TakePhotoInvocationHandler wraps the implementation in a proxy bound to this
            // activity. Building it once keeps a single instance for all picks.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 裁剪配置的方法
     *
     * @return
     */
    private CropOptions getCropOptions() {
        // Only the larger of width and height is used, as a max pixel of 300 for compression. The
        // crop builder gets just the own-crop flag, so no crop size or aspect ratio is set.
        int height = 300;
        int width = 200;
        boolean withWonCrop = true;
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setWithOwnCrop(withWonCrop);
        // enableReserveRaw(true) keeps the original file beside the compressed one. The settings
        // are applied to takePhoto as a side effect, and the true argument asks it to show its
        // compress dialog.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(10000).setMaxPixel(width >= height ? width : height).enableReserveRaw(true).create();
        takePhoto.onEnableCompress(config, true);
        return builder.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        // TakePhoto calls this after picking, cropping and compressing have finished.
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> list) {
        // Uses the compressed copy of the last image in the list. The list must hold at least one
        // image, and compression must be on so the compress path is set, which getCropOptions
        // arranges.
        File file = new File(list.get(list.size() - 1).getCompressPath());

        // Glide decodes the file as a bitmap, centre-crops it and caches both source and result on
        // disk; setResource turns it into a circular drawable before showing it.
        Glide.with(this)
                .load(file)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(usersetImageIcon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(UserSetActivity.this.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        usersetImageIcon.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The upload starts as soon as the load is queued, without waiting for the image to be
        // displayed.
        okUpVideo(file);
    }

}
