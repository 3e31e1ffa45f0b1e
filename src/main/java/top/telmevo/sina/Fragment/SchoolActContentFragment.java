/*
 * Shows the details of one campus activity and handles signing up for it. onCreateView reads isOld
 * from the host SchoolActContentActivity and the activity id from the arguments, then calls
 * getData. getData posts to the detail endpoint and fills the WebView, image, title and apply
 * button. The applyMoney and applyStyle values it stores decide what clickApply does: sign up
 * directly, open a cash-payment dialog that leads to PayForApply, or open a coin dialog that
 * checks Constant.UserMoney before calling doApply. Data is fetched again when the progress or
 * empty view is tapped, and in onStart while Constant.payApp is set.
 */
package top.telmevo.sina.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.PayForApply;
import top.telmevo.sina.UI.SchoolActContentActivity;
import top.telmevo.sina.UI.WXPayActivity;

public class SchoolActContentFragment extends Fragment implements View.OnClickListener, CustomBroadCast.OnCustomBroadCastListener {
    protected WebView schContentWebContent;
    protected TextView actcontantTvApply;
    protected View rootView;
    protected TextView schContentTvHeadLine;
    protected ImageView schContentImage;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected RelativeLayout emptyView;
    protected LinearLayout progressLayout;
    protected TextView emptyViewTv;
    private final String ACTION_NAME = "发送广播";
    SchoolActContentActivity activity;
    String newID = null;
    /**
     * Stays 0.00 until a detail response arrives; dialog() and dialog2() read it for the amount
     * shown and charged.
     */
    double applyMoney = 0.00;
    /**
     * Any non-null value marks the activity as ended, and the button is disabled whatever isApply
     * says.
     */
    String isOld = null;
    /**
     * Until a detail response overwrites it with payType, a tap on the apply button takes the
     * direct-signup branch.
     */
    String applyStyle = "14";   //默认传14

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.schoolactcontent, null);
        initView(rootView);
        // The host must be a SchoolActContentActivity, or the cast fails. isOld is read here,
        // before getData, because the success callback depends on it.
        activity = (SchoolActContentActivity) getActivity();
        isOld = activity.getIsOld();
        // The fragment must be created through newInstance; otherwise getArguments() is null and
        // there is no "key" to read.
        newID = getArguments().getString("key");
        getData();
        return rootView;
    }

    public static SchoolActContentFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("key", id);
        SchoolActContentFragment fragment = new SchoolActContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View rootView) {
        schContentTvHeadLine = (TextView) rootView.findViewById(R.id.schContent_tv_headLine);
        schContentImage = (ImageView) rootView.findViewById(R.id.schContent_image);
        schContentWebContent = (WebView) rootView.findViewById(R.id.schContent_web_content);
        actcontantTvApply = (TextView) rootView.findViewById(R.id.actcontant_tv_apply);
        actcontantTvApply.setOnClickListener(this);
        progressProbar = (ProgressBar) rootView.findViewById(R.id.progress_probar);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
        emptyViewTv = (TextView) rootView.findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
    }

    public void getData() {
        LogUser.e("校园活动id" + newID);
        HashMap<String, Object> params = new HashMap<>();
        params.put("ActivityID", newID);
        params.put("StudentID", Constant.UserID);
        // The ActivityID/StudentID map is packed by Tool.getParam into a single string and sent as
        // the "param" body field beside the token.
        String param = Tool.getParam(params);
        RequestParams requestParams = new RequestParams("http://api.example/TelmeVoInterface/Activity/Interface/V1/ActivityDetail");
        requestParams.addBodyParameter("token", Constant.UserToken);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            private String isApply;

            @Override
            public void error(Throwable throwable) {
                LogUser.e(throwable.getMessage());
                // On a network failure the empty view is shown; tapping it calls getData again.
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public ArrayList<JSONObject> success(String string) {
                LogUser.e("活动内容" + string);
                JSONObject json = Sington.getJson(string);
                // Both the progress and empty views are hidden as soon as any response arrives,
                // before parsing.
                progressLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                try {
                    // Only the first element of the "data" array is used.
                    JSONObject jsonObject = (JSONObject) json.getJSONArray("data").opt(0);
                    String content = Tool.getStringFromJson(jsonObject, "content");
                    schContentWebContent.loadData(content, "text/html; charset=UTF-8", null);
                    applyMoney = Tool.getdoubleFromJson(jsonObject, "applyMoney");
                    String title = Tool.getStringFromJson(jsonObject, "title");
                    // payType replaces the default applyStyle; clickApply acts only on "14", "15"
                    // or "16", and other values make a tap do nothing.
                    applyStyle = Tool.getStringFromJson(jsonObject, "payType");
                    isApply = Tool.getStringFromJson(jsonObject, "isApply");
                    // Three button states: ended (isOld set) shows grey and unclickable; already
                    // applied (isApply "1") shows grey and unclickable; otherwise it shows red and
                    // clickable.
                    if (isOld == null) {
                        if (isApply.equals("1")) {
                            actcontantTvApply.setText("已报名");
                            actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybtn));
                            actcontantTvApply.setClickable(false);
                        } else {
                            actcontantTvApply.setText("报名");
                            actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.redbtn));
                            actcontantTvApply.setClickable(true);
                        }
                    } else {
                        actcontantTvApply.setText("活动已结束");
                        actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybtn));
                        actcontantTvApply.setClickable(false);
                    }
                    // Titles over 15 chars are cut to their first 15 for the host's title bar; a
                    // 20-char title keeps chars 0 to 14, and a 15-char title passes unchanged.
                    if (title.length() > 15) {

                        String s = title.substring(0, 15);
                        activity.setBaseTitle(s);

                    } else {
                        activity.setBaseTitle(title);
                    }

                    schContentTvHeadLine.setVisibility(View.GONE);
                    JSONArray img = jsonObject.getJSONArray("img");
                    // Only the first image is shown, and an empty "img" array leaves the image
                    // view as it was.
                    if (img.length() > 0) {
                        String opt = (String) img.opt(0);
                        XUtils.displayXYC(schContentImage, opt);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The button is made visible after the try block, so it shows even when parsing
                // threw partway.
                actcontantTvApply.setVisibility(View.VISIBLE);
                return null;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actcontant_tv_apply) {
            clickApply();
        } else if (view.getId() == R.id.progress_layout) {
            getData();
        } else if (view.getId() == R.id.empty_view) {
            getData();
        }
    }

    public void doApply() {
        RequestParams requestParams = new RequestParams("http://api.example/TelmeVoInterface/Activity/Interface/V1/ApplyActivity");
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> params = new HashMap<>();
        params.put("ActivityID", newID);
        // Signup requests always send Type "2" together with the activity and student ids.
        params.put("Type", "2");
        params.put("StudentID", Constant.UserID);
        requestParams.addBodyParameter("param", Tool.getParam(params));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable throwable) {
                LogUser.e("报名结果" + throwable.getMessage());
            }

            @Override
            public ArrayList<JSONObject> success(String string) {
                LogUser.e("报名结果" + string);
                JSONObject json = Sington.getJson(string);
                // status is compared as the string "true". On success the button takes the same
                // locked look as an already-applied activity, and a string "data" field is
                // toasted.
                if (Tool.getStringFromJson(json, "status").equals("true")) {
                    actcontantTvApply.setText("已报名");
                    actcontantTvApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybtn));
                    actcontantTvApply.setClickable(false);
                    String message = Tool.getStringFromJson(json, "data");

                    if (message != null) {
                        Tool.startToash(getContext(), message);
                    }
                } else {

                    // On failure "data" is read as an object holding "message"; if either is
                    // missing, a generic failure toast is shown instead.
                    JSONObject jsonObject = Tool.getJsonObjectFromJsonO(json, "data");
                    if (jsonObject != null) {

                        String message = Tool.getStringFromJson(jsonObject, "message");
                        if (message != null) {
                            Tool.startToash(getContext(), message);

                        } else {
                            Tool.startToash(getContext(), "报名失败");
                        }
                    } else {
                        Tool.startToash(getContext(), "报名失败");
                    }
                }
                return null;
            }
        });
    }

    public void clickApply() {
        // "14" signs up with no payment, "15" asks for a cash fee through dialog2, and "16" asks
        // for a coin fee through dialog.
        switch (applyStyle) {
            case "14":
                doApply();  //直接报名
                break;
            case "15":
                dialog2();//直接dialog
                break;
            case "16":  //微币
                dialog();
                break;
        }
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否支付" + applyMoney + "微米的活动报名费？");
        builder.setTitle("拥有" + Constant.UserMoney + "微米");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //微币支付

                if (Constant.UserMoney < applyMoney) {
                    Tool.startToash(getContext(), "余额不足");
                } else if (Constant.UserMoney >= applyMoney) {
                    Tool.startToash(getContext(), "支付成功");
                    doApply();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The neutral button in this coin dialog only closes the dialog.
        builder.setNeutralButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void dialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否支付" + applyMoney + "元的活动报名费？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), PayForApply.class);
                // The fee goes as a string built from the double, so 12.5 becomes "12.5", together
                // with the activity id for PayForApply.
                intent.putExtra("money",applyMoney+"");
                intent.putExtra("id",newID);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();  //点击取消按钮销毁dialog
            }
        });
        builder.setNeutralButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The neutral button here opens WXPayActivity before closing the dialog.
                startActivity(new Intent(getContext(), WXPayActivity.class));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs each time the fragment becomes visible again, for example on return
        // from PayForApply; while payApp is true, data is refetched so the button reflects the new
        // signup state.
        if(Constant.payApp){
            getData();
        }
    }

    @Override
    public void onIntentListener(Intent intent) {
        // The broadcast callback only logs and does not change any state.
        LogUser.e("fragment接受工");
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the fragment's view is torn down, which releases its
        // resources.
        schContentWebContent.destroy();
        super.onDestroyView();
    }
}
