/*
 * Shows the detail page of one activity and lets the user sign up for it or share it. The activity
 * ID, title and first image are first read from a JSON string passed as the "key" intent extra.
 * The detail request then fills the web view, header image, title and apply button, and overwrites
 * the title and image. Tapping apply branches on payType: a direct apply request, a confirm dialog
 * that opens PayForApply for a fee in yuan, or a dialog that checks the balance before applying.
 * User info is reloaded after a successful apply and whenever the registered broadcast fires, and
 * that broadcast also reloads the detail.
 */
package top.telmevo.sina.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.CustomPopupForShare;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.Fragment.CustomBroadCast;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

/**
 * Registers itself as a CustomBroadCast listener in onCreate so that a broadcast can reload both
 * the user info and this page.
 */
public class ActContent extends BaseActivity implements View.OnClickListener, CustomBroadCast.OnCustomBroadCastListener {

    protected TextView schContentTvHeadLine;
    protected ImageView schContentImage;
    protected WebView schContentWebContent;
    protected TextView actcontantTvApply;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected LinearLayout progressLayout;
    protected TextView emptyViewTv;
    protected RelativeLayout emptyView;
    protected View rootView;
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    /**
     * Set only by getActID and shared by the detail request, the apply request, the PayForApply
     * intent and the share popup.
     */
    private String actID;

    /**
     * First image URL: taken from the intent JSON, then replaced by the detail response, and
     * passed to the share popup as its picture.
     */
    private String opt;
    private String popContent;
    private String poptitle;

    /**
     * Fee from the detail response; shown in both dialogs, compared with Constant.UserMoney on the
     * balance path, and forwarded as text to PayForApply.
     */
    double applyMoney = 0;
    /**
     * Any non-null extra, even an empty string, marks the activity as ended, so the button shows
     * "活动已结束" and cannot be clicked.
     */
    String isOld = null;
    /**
     * Stays "14" until the detail loads, so a tap before the response arrives applies directly; it
     * is replaced by the server's payType afterwards.
     */
    String applyStyle = "14";//报名方式：14直接报名，15付费（元），16微米支付
    private CustomPopupForShare customPopupForShare;

    /**
     * Created while the activity is being constructed on the main thread, so the message that
     * showBtn sends from its worker thread is handled where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only reveals the apply button; the message's what and contents are ignored.
            actcontantTvApply.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.schoolactcontent);
        ActivitysManager.getInstance().addActivity(this);
        // Registered before the first load so that a broadcast arriving during loading still
        // triggers a reload; onDestroy unregisters it.
        CustomBroadCast.newInstance().registerAction(this);
        initView();
        getData();
    }

    /**
     * Re-reads the extras on every call and parses "key" as JSON; any exception while reading
     * extras is swallowed, leaving key null.
     */
    public String getActID() {
        String key = null;
        try {
            key = getIntent().getStringExtra("key");
            isOld = getIntent().getStringExtra("isOld");
        } catch (Exception e) {
        }
        // With no key, the fields keep their previous values (null on the first call), and the
        // detail request then goes out with that ActivityID.
        if (key != null) {
            JSONObject json = Sington.getJson(key);
            LogUser.e("活动内容：" + key);
            actID = Tool.getStringFromJson(json, "activityID");
            popContent = Tool.getStringFromJson(json, "sponsor");
            poptitle = Tool.getStringFromJson(json, "title");
            JSONArray listStringFromJson = Tool.getListStringFromJson(json, "img");
            if (listStringFromJson != null) {
                if (listStringFromJson.length() != 0) {
                    // The cast assumes the first element of "img" is a string.
                    opt = (String) listStringFromJson.opt(0);
                }
            }

            return actID;
        } else {
            return null;
        }
    }

    /**
     * Called on create, on a tap of the progress or empty view (retry) and on each broadcast; each
     * call sends a fresh request and rewrites every view it touches.
     */
    public void getData() {
        getActID();
        LogUser.e("校园活动id" + actID);
        HashMap<String, Object> strings = new HashMap<String, Object>();
        strings.put("ActivityID", actID);
        strings.put("StudentID", Constant.UserID);
        // The ID map is packed into a single "param" body field and sent next to the token.
        String param = Tool.getParam(strings);
        RequestParams requestParams = new RequestParams("http://www.app-host.example/TelmeVoInterface/Activity/Interface/V1/ActivityDetail");
        requestParams.addBodyParameter("token", Constant.UserToken);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            // Holds the "isApply" flag from the latest response, checked only when the activity is
            // not ended and not full.
            private String isApply;

            @Override
            public void error(Throwable ex) {
                LogUser.e(ex.getMessage());
                // The empty view is clickable and calls getData, so it doubles as a retry button
                // after a network error.
                emptyView.setVisibility(View.VISIBLE);
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "ACTIVITYCONTENTURL 接口");

            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("活动内容" + result);
                JSONObject json = Sington.getJson(result);
                String status = Tool.getStringFromJson(json, "status");
                // Status is compared as text: only "false" counts as failure, and any other value
                // goes down the success path.
                if (status.equals("false")) {
                    Tool.startToash(ActContent.this, "活动获取失败");
                    progressLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyViewTv.setText("活动获取失败");
                } else {
                    progressLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    try {
                        // Only the first element of the "data" array is read.
                        JSONObject obj = (JSONObject) json.getJSONArray("data").opt(0);
                        String content = Tool.getStringFromJson(obj, "content");
                        // The charset is carried in the MIME type, so the encoding argument is
                        // left null.
                        schContentWebContent.loadData(content, "text/html; charset=UTF-8", null);
                        applyMoney = Tool.getdoubleFromJson(obj, "applyMoney");
                        String title = Tool.getStringFromJson(obj, "title");
                        applyStyle = Tool.getStringFromJson(obj, "payType");//报名方式：14直接报名，15付费（元），16微米支付
                        isApply = Tool.getStringFromJson(obj, "isApply");//是否报名
                        String applyCount = Tool.getStringFromJson(obj, "applyCount");//报名人数
                        final String applyLimit = Tool.getStringFromJson(obj, "applyLimit");//最大报名人数
                        // The server title replaces the one from the intent, so a share popup
                        // created after this point uses it.
                        poptitle = title;
                        JSONArray listStringFromJson = Tool.getListStringFromJson(obj, "img");
                        if (listStringFromJson != null) {
                            if (listStringFromJson.length() != 0) {
                                String opt0 = (String) listStringFromJson.opt(0);
                                opt = opt0;
                            }
                        }


                        // The checks run in order: ended first, then full, then already applied.
                        // An ended activity is therefore greyed out even when it has free places.
                        if (isOld == null) {//没结束就显示报名
                            // The counts are compared as strings: "50" and "50" mean full, but
                            // "50" and "050" would not match.
                            if (applyCount.equals(applyLimit)) {
                                actcontantTvApply.setText("报名人数已满");
                                actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybtn));
                                actcontantTvApply.setClickable(false);
                            } else {

                                if (isApply.equals("1")) {
                                    actcontantTvApply.setText("已报名");
                                    actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybtn));
                                    actcontantTvApply.setClickable(false);
                                } else {
                                    actcontantTvApply.setText("报名");
                                    actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.redbtn));
                                    actcontantTvApply.setClickable(true);
                                }
                            }
                        } else {
                            actcontantTvApply.setText("活动已结束");
                            actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybtn));
                            actcontantTvApply.setClickable(false);
                        }


                        // The header keeps at most 10 UTF-16 units, so a 12-character title
                        // "ABCDEFGHIJKL" shows as "ABCDEFGHIJ".
                        if (title.length() > 10) {
                            String substring = title.substring(0, 10);
                            baseTitle.setText(substring);
                        } else {
                            baseTitle.setText(title);
                        }

                        // The headline view is hidden but still receives the full title.
                        schContentTvHeadLine.setVisibility(View.GONE);
                        schContentTvHeadLine.setText(title);
                        // getJSONArray throws when "img" is missing; the catch below then skips
                        // the image, but showBtn still runs.
                        JSONArray img = obj.getJSONArray("img");
                        if (img.length() > 0) {
                            // This local opt shadows the field; the field was already updated from
                            // the same array above.
                            String opt = (String) img.opt(0);
                            XUtils.displayXYC(schContentImage, opt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not parsing threw, so the button appears about one second
                    // after any non-"false" response.
                    showBtn();
                    //打印异常
                    boolean b = JsonUtil.getStatus(result);
                    if (!b) {
                        ApiException ae = new ApiException(JsonUtil.getMessage(result));
                        ExceptionPushUtil.getInstance().sendErrorLog(ae, "ACTIVITYCONTENTURL 接口");
                    }
                }
                return null;
            }
        });
    }

    /**
     * Binds the views and routes apply, progress, empty view, back and share taps to onClick.
     */
    private void initView() {
        schContentTvHeadLine = (TextView) findViewById(R.id.schContent_tv_headLine);
        schContentImage = (ImageView) findViewById(R.id.schContent_image);
        schContentWebContent = (WebView) findViewById(R.id.schContent_web_content);
        actcontantTvApply = (TextView) findViewById(R.id.actcontant_tv_apply);
        actcontantTvApply.setOnClickListener(this);
        progressProbar = (ProgressBar) findViewById(R.id.progress_probar);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // The progress and empty layouts are clickable so that tapping either one retries getData.
        progressLayout.setOnClickListener(this);
        emptyViewTv = (TextView) findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayoutSent.setOnClickListener(this);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        baseTitle.getPaint().setFakeBoldText(true);
        baseSent.setVisibility(View.VISIBLE);
        baseLayoutSent.setVisibility(View.VISIBLE);
        baseSent.setText("分享");
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy to release its resources while the
        // activity is still valid.
        schContentWebContent.destroy();
        super.onDestroy();
        // Unregistered so that later broadcasts no longer reach this finished activity.
        CustomBroadCast.newInstance().unRegister(this);
    }

    @Override
    public void onIntentListener(Intent intent) {
        // Reloads the balance first, then the detail, so the button reflects any apply made
        // elsewhere.
        LogUser.e("act挂京博");
        loadingUserInfo();
        getData();
    }


    /**
     * Sends the sign-up request with Type "2". On success the button is locked as "已报名" and user
     * info is refreshed, for example so that a balance deduction shows.
     */
    public void doApply() {
        RequestParams requestParams = new RequestParams("http://www.app-host.example/TelmeVoInterface/Activity/Interface/V1/ApplyActivity");
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<String, Object>();
        strings.put("ActivityID", actID);
        strings.put("Type", "2");
        strings.put("StudentID", Constant.UserID);
        requestParams.addBodyParameter("param", Tool.getParam(strings));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e("报名结果" + ex.getMessage());
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "APPLYACTURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("报名结果" + result);
                JSONObject json = Sington.getJson(result);
                String status = Tool.getStringFromJson(json, "status");
                // Success is decided only by the literal string "true".
                boolean booleanFromJson = status.equals("true");
                if (booleanFromJson) {
                    loadingUserInfo();
                    actcontantTvApply.setText("已报名");
                    actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybtn));
                    actcontantTvApply.setClickable(false);

                    String dataFromJson = Tool.getStringFromJson(json, "data");
                    if (dataFromJson != null) {
                        // The server's "data" text is shown as the success toast.
                        Tool.startToash(Global.getContext(), dataFromJson);
                    }
                } else {
                    // On failure, the toast uses data.message when present; otherwise "报名失败" is
                    // shown, and a missing message is also reported to the error log.
                    JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                    if (data != null) {
                        String message = Tool.getStringFromJson(data, "message");
                        if (message != null) {
                            Tool.startToash(ActContent.this, message);
                        } else {
                            Tool.startToash(ActContent.this, "报名失败");
                            //打印异常
                            ApiException ae = new ApiException(JsonUtil.getMessage(result));
                            ExceptionPushUtil.getInstance().sendErrorLog(ae, "APPLYACTURL 接口");

                        }
                    } else {
                        Tool.startToash(ActContent.this, "报名失败");
                    }
                }
                return null;
            }
        });
    }

    /**
     * Maps payType to a flow: "14" applies directly, "15" shows the yuan dialog, "16" shows the
     * balance dialog. Any other value does nothing.
     */
    public void clickApply() {
        switch (applyStyle) {
            case "14":
                doApply();
                break;
            case "15":
                dialog2();
                break;
            case "16":
                dialog();
                break;
            default:
                break;
        }
    }

    /**
     * The title shows the cached Constant.UserMoney, so its freshness depends on the last
     * loadingUserInfo.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否支付" + applyMoney + "微米的活动报名费？");
        builder.setTitle("拥有" + Constant.UserMoney + "微米");

        //处理ok
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //判断是否余额足够
                if (Constant.UserMoney < applyMoney) {
                    Tool.startToash(Global.getContext(), "余额不足");
                } else if (Constant.UserMoney >= applyMoney) {//微米价格
                    doApply();
                }
                dialog.dismiss();
            }
        });
        //处理取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The neutral button opens the top-up screen instead of applying.
        builder.setNeutralButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(ActContent.this, WXPayActivity.class));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirms a fee in yuan, then hands payment to PayForApply instead of calling doApply here.
     */
    protected void dialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否支付" + applyMoney + "元的活动报名费？");
        builder.setTitle("提示");

        //处理ok
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳入到支付界面
                Intent intent = new Intent(ActContent.this, PayForApply.class);
                // The fee is sent as double-to-string text, so 12 becomes "12.0" and 12.5 becomes
                // "12.5".
                intent.putExtra("money", applyMoney + "");
                intent.putExtra("id", actID);
                startActivity(intent);
                // Marks the button as "报名中"; its final state comes from the next detail reload.
                actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybtn));
                actcontantTvApply.setText("报名中");
                dialog.dismiss();
            }
        });
        //处理取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(ActContent.this, WXPayActivity.class));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The popup is built once, on the first tap, from actID, poptitle and opt as they are then.
     * Later reloads do not change an existing popup.
     */
    public void clickShare(View startPopup) {
        if (customPopupForShare == null) {
            customPopupForShare = new CustomPopupForShare(ActContent.this, 2, actID, null, poptitle, null, opt);
            customPopupForShare.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.popwindowstyle));
        }
        customPopupForShare.showAtLocation(startPopup, Gravity.CENTER, 0, 0);

        // Dims the window to 0.3 alpha behind the popup.
        Tool.setAlpha(ActContent.this, (float) 0.3);
    }

    @Override
    public void onClick(View v) {
        // The apply flow needs a login; otherwise only the login dialog is shown.
        if (v.getId() == R.id.actcontant_tv_apply) {
            if (Tool.isLogin()) {//登陆了
                clickApply();
            } else {
                Tool.dialogForLogin(this);
            }
        } else if (v.getId() == R.id.progress_layout) {
            getData();
        } else if (v.getId() == R.id.empty_view) {
            getData();
        } else if (v.getId() == R.id.base_layout_back) {
            finish();
        } else if (v.getId() == R.id.base_layout_sent) {
            clickShare(v);
        }
    }

    /**
     * A worker thread waits about one second, then posts to the handler, which shows the apply
     * button on the main thread.
     */
    public void showBtn() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // wait() requires holding the monitor of the object it is called on, here the
                // Runnable. Nothing notifies it, so it returns after the 1000 ms timeout.
                synchronized (this) {
                    try {
                        wait(1000);
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * 获取最新的用户信息
     */
    public void loadingUserInfo() {
        // Fetches the current user by ID. A false status opens PhoneLoginActivity; a true status
        // passes the whole response to Tool.resetConstant, which refreshes shared values such as
        // UserMoney.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ID", Constant.UserID);

            RequestParams requestParams = new RequestParams(MyURL.GETUSERURL);
            requestParams.addBodyParameter("param", Tool.getParam(map));
            requestParams.addBodyParameter("token", Constant.UserToken);
            XUtils.postSent(requestParams, new URLCallBack() {
                @Override
                public void error(Throwable ex) {
                    //打印异常
                    ExceptionPushUtil.getInstance().sendErrorLog(ex, "GETUSERURL 接口");
                }

                @Override
                public ArrayList<JSONObject> success(String result) {

                    JSONObject json = Sington.getJson(result);
                    try {
                        // If "status" is missing or cannot be read as a boolean, the JSONException
                        // is printed and neither branch runs.
                        boolean status = json.getBoolean("status");
                        if (!status) {
                            LogUser.e(result);
                            startActivity(new Intent(ActContent.this, PhoneLoginActivity.class));
                        } else {
                            LogUser.e(result);
                            Tool.resetConstant(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reports failures to the error log on its own, separate from the branch
                    // above.
                    boolean b = JsonUtil.getStatus(result);
                    if (!b) {
                        //打印异常
                        ApiException ae = new ApiException(JsonUtil.getMessage(result));
                        ExceptionPushUtil.getInstance().sendErrorLog(ae, "GETUSERURL 接口");
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
