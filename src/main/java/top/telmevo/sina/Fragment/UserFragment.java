/*
 * Builds the signed-in user's profile screen: it inflates the layout, fills three icon grids, and
 * prepares a sign-in popup whose views come from a second layout. User data is fetched by a POST
 * request in loadingUserInfo. The reply is written into the shared static fields of Constant
 * through Tool.resetConstant, and the labels, stars, icons and sign-in button are then copied from
 * those fields. The reload runs at creation, on every onStart, when the fragment is unhidden, on a
 * pull-to-refresh and after a successful sign-in. Grid taps check login and then open other
 * screens, show a QR popup made with ZXing, or post a sign-in or shop-URL request.
 */
package top.telmevo.sina.Fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_User_Icon;
import top.telmevo.sina.CustomerUI.CustomPopupForQR;
import top.telmevo.sina.CustomerUI.CustomPopupForShare;
import top.telmevo.sina.CustomerUI.RatingBar;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyCallBack;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.PermissionsActivity;
import top.telmevo.sina.ToolsClass.PermissionsChecker;
import top.telmevo.sina.ToolsClass.ServiceUtil;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.Act_Activity;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.MyNews;
import top.telmevo.sina.UI.MyVideoActivity;
import top.telmevo.sina.UI.Rank2Activity;
import top.telmevo.sina.UI.ShoppingMall;
import top.telmevo.sina.UI.UserSetActivity;
import top.telmevo.sina.UI.WalletActivity;
import top.telmevo.sina.UI.WebActivity;
import top.telmevo.sina.config.ApiException;
import top.telmevo.sina.service.VideoDealService;

/**
 * The fragment is its own click listener for the profile row, the star row, the rating bar and the
 * popup's sign-in, rule and close views; onClick routes each tap by view id.
 */
public class UserFragment extends Fragment implements View.OnClickListener {

    protected View rootView;


    protected ImageView popupUsericon;
    protected TextView popupTime;
    protected TextView popupNum;
    protected TextView popupSignin;
    protected TextView popupRule;

    protected ImageView popupNo;


    /**
     * Root view of the sign-in popup, inflated in initView from the singin layout; setData wraps
     * it in popupWindow, so initView must run before setData or the popup would be built around
     * null.
     */
    private View inflate;

    /**
     * Single sign-in popup, created once in setData and shown again on each sign-in tap; its child
     * views are updated in place by loadingUserInfo and doSingIn.
     */
    private PopupWindow popupWindow;

    private Adapter_User_Icon rankingAdapter;

    private Adapter_User_Icon functionAdapter;


    private boolean isRank = true;


    private MyCallBack callBack;

    public void setCallBack(MyCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Set by casting getActivity in onCreateView, so a host that is not a MainActivity throws
     * ClassCastException; it is the window that Tool.setAlpha dims and restores around the popups.
     */
    MainActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: initView finds the views that setData wires, and mPermissionsChecker must
        // exist before any grid tap. Because onStart also calls loadingUserInfo, the first display
        // sends two user-info requests.
        rootView = inflater.inflate(R.layout.userfragment_layout, null);
        activity = (MainActivity) getActivity();
        mPermissionsChecker = new PermissionsChecker(getContext());
        initView(rootView);
        setData();
        loadingUserInfo();
        return rootView;
    }

    /*
     *   显示刷新动画
     */
    public void refreshData() {
        // Only turns on the spinner; SwipeRefreshLayout does not call its refresh listener for
        // programmatic setRefreshing, so no request starts here, and the spinner stops only when
        // some loadingUserInfo callback clears it.
        userfragmentScroll.setRefreshing(true);
    }

    private void setData() {
        //刷新的监听
        userfragmentScroll.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads the user data; both the success and error callbacks turn
                // the spinner off again.
                loadingUserInfo();
            }
        });


        // Each adapter receives parallel icon and name lists, so list index equals grid position,
        // and the click switches below rely on that order.
        rankingAdapter = new Adapter_User_Icon();
        ArrayList<Integer> ranking = new ArrayList<>();
        ranking.add(R.mipmap.rakingpraise);
        ranking.add(R.mipmap.rakingstars);
        ranking.add(R.mipmap.rakingread);
        ArrayList<String> rankingName = new ArrayList<>();
        rankingName.add("点赞排行");
        rankingName.add("星星排行");
        rankingName.add("阅读排行");
        rankingAdapter.setData(ranking, rankingName);
        userRanking.setAdapter(rankingAdapter);

        functionAdapter = new Adapter_User_Icon();
        ArrayList<Integer> function = new ArrayList<>();
        function.add(R.mipmap.myqr);
        function.add(R.mipmap.myvideo);
        function.add(R.mipmap.mynews);
        ArrayList<String> functionName = new ArrayList<>();
        functionName.add("我的二维码");
        functionName.add("我的视频");
        functionName.add("我的新闻");
        functionAdapter.setData(function, functionName);
        userFunction.setAdapter(functionAdapter);

        // Six cells: positions 0 to 3 need login, position 4 (the share popup) does not, and
        // position 5 has no case in the click switch.
        Adapter_User_Icon elseAdapter = new Adapter_User_Icon();
        ArrayList<Integer> elseIc = new ArrayList<>();
        elseIc.add(R.mipmap.signin);
        elseIc.add(R.mipmap.rank);
        elseIc.add(R.mipmap.shoop);
        elseIc.add(R.mipmap.micronwallet);
        elseIc.add(R.drawable.ic_invitation);
        // The sixth cell gets a null icon and an empty label, and tapping it does nothing because
        // onItemClick has no case for position 5.
        elseIc.add(null);
        ArrayList<String> elseName = new ArrayList<>();
        elseName.add("签到");
        elseName.add("排行榜");
        elseName.add("积分商城");
        elseName.add("微米钱包");
        elseName.add("邀请好友");
        elseName.add("");
        elseAdapter.setData(elseIc, elseName);
        userElse.setAdapter(elseAdapter);


        // The popup wraps content around the singin layout; with a background drawable set and
        // outside touch enabled, a tap outside the popup dismisses it.
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));
        // Every popup show dims the activity to 0.3 alpha; this listener restores it to 1.0
        // however the popup is closed, whether by an outside tap or by popup_no.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.setAlpha(activity, 1.0f);
            }
        });

        userFunction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Created lazily on the first QR tap and then reused, so later taps show the bitmap
            // encoded on that first tap.
            private CustomPopupForQR customPopupForQR;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One login check guards all three function cells; a logged-out user only gets the
                // login dialog.
                if (!Tool.isLogin()) {
                    Tool.dialogForLogin(getContext());
                } else
                    switch (position) {
                        case 0:

                            // The QR payload is the string Tool.getParam builds from a two-entry
                            // map, a fixed "qr" value plus the user id; with no user id it stops
                            // after a toast and no popup appears.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("qr", "top.telmevo.sina");
                            if (Constant.UserID == null) {
                                Tool.startToash(getContext(), "个人信息读取失败");
                                break;
                            }
                            map.put("studentID", Constant.UserID);
                            String param = Tool.getParam(map);
                            // encodeAsBitmap returns null when encoding fails, and that null is
                            // passed on to the popup as it is.
                            Bitmap bitmap = encodeAsBitmap(param);
                            if (customPopupForQR == null) {
                                customPopupForQR = new CustomPopupForQR(getActivity(), bitmap);
                                customPopupForQR.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));
                            }
                            customPopupForQR.showAtLocation(view, Gravity.CENTER, 0, 0);
                            Tool.setAlpha(activity, 0.3f);
                            break;
                        case 1:
                            // The video screen needs all three PERMISSIONS. If any is missing, the
                            // permission screen opens instead, and the video screen is reached
                            // through onActivityResult.
                            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                                startPermissionsActivity();
                            } else {
                                // While VideoDealService is running, a toast is shown and the
                                // video screen is not opened.
                                if (ServiceUtil.isServiceRunning(UserFragment.this.getContext(), VideoDealService.class.getSimpleName())) {
                                    Toast.makeText(getContext(), R.string.merge_video, Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), MyVideoActivity.class);
                                    startActivity(intent);
                                }
                            }
                            break;
                        case 2:
                            Intent intent = new Intent();
                            intent.setClass(getContext(), MyNews.class);
                            startActivity(intent);
                            break;
                    }
            }
        });

        userElse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells 0 to 3 each repeat the login check before acting; cell 4 opens the share
                // popup without one.
                switch (position) {
                    case 0:
                        if (!Tool.isLogin()) {
                            Tool.dialogForLogin(getContext());
                        } else {
                            // The tapped grid cell is the anchor view for centring the sign-in
                            // popup.
                            clickSingin(view);
                        }
                        break;
                    case 1:
                        if (!Tool.isLogin()) {
                            Tool.dialogForLogin(getContext());
                        } else {
                            clickRank();
                        }
                        break;
                    case 2:
                        if (!Tool.isLogin()) {
                            Tool.dialogForLogin(getContext());
                        } else {
                            //跳转积分商城
                            getUrl();
                        }
                        break;
                    case 3:
                        if (!Tool.isLogin()) {
                            Tool.dialogForLogin(getContext());
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), WalletActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        //邀请好友
                        CustomPopupForShare customPopupForShare = new CustomPopupForShare(getActivity(),
                                3, "", "", "",
                                "邀请好友拿大米,100微米疯狂送"
                                , "");
                        // The share popup is built anew on each tap, gets the same rounded
                        // background as the others, and dims the window the same way.
                        customPopupForShare.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.popwindowstyle));
                        customPopupForShare.showAtLocation(view, Gravity.CENTER, 0, 0);
                        Tool.setAlpha(getActivity(), 0.3f);
                        break;
                }
            }
        });
    }


    /**
     * 点击跳转积分商城
     */
    private void getUrl() {
        // Posts the token and the param string for the user id. A missing JSON reply, a true
        // status without ShoppingURL, or a network error all show the same fallback toast. A
        // non-true status shows the reply's message field. Only a true status with a URL opens
        // ShoppingMall with that URL as the "url" extra.
        RequestParams params = new RequestParams("http://www.telmevo.example/TelmeVoInterface/Shopping/Interface/V1/ShoppingURL");
        params.addBodyParameter("token",Constant.UserToken);
        HashMap<String, Object> map = new HashMap<>();
        map.put("ID", Constant.UserID);
        params.addBodyParameter("param", Tool.getParam(map));
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public ArrayList<JSONObject> success(String result) {
                JSONObject json = Sington.getJson(result);
                if (json == null) {
                    Tool.startToash(getContext(), "工程师正在抓紧开发哦~");
                } else if (Tool.getStringFromJson(json, "status").equals("true")) {
                    String url = Tool.getStringFromJson(json, "ShoppingURL");
                    if (url != null) {
                        Intent intent = new Intent(getContext(), ShoppingMall.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        Tool.startToash(getContext(), "工程师正在抓紧开发哦~");
                    }
                }else {
                    Tool.startToash(getContext(), Tool.getStringFromJson(json, "message"));
                }
                return null;
            }

            @Override
            public void error(Throwable e) {
                Tool.startToash(getContext(), "工程师正在抓紧开发哦~");
            }
        });
    }

    /**
     * 点击跳转活动界面
     */
    private void clickAct() {
        Intent intent = new Intent();
        intent.setClass(getContext(), Act_Activity.class);
        intent.putExtra("key", 1);
        startActivity(intent);
    }

    /**
     * 点击跳转排行界面
     */
    private void clickRank() {
        Intent intent = new Intent(getContext(), Rank2Activity.class);
        startActivity(intent);
    }

    /**
     * 点击跳出签到框
     */
    private void clickSingin(View view) {
        // Focus is set before showAtLocation because a PopupWindow's focusability only takes
        // effect when it is shown; focus lets the back key close it.
        Log.e("hhhh", "签到");
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        Tool.setAlpha(activity, 0.3f);


    }

    /**
     * Arguments are an empty Bundle; the fragment reads all its state from Constant instead.
     */
    public static UserFragment newInstance() {
        Bundle args = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }


    //用户ICON
    protected ImageView userfragmentImageUserIcon;
    //左边的信息栏
    protected TextView userFragTvMame;
    //学校
    protected TextView userFragTvSchool;
    //个人资料点击
    protected LinearLayout userfragmentLayoutUser;

    //个人星星
    protected TextView userFragTvStarnum;
    //星星的点击
    protected LinearLayout userfragmentLayoutStar;


    protected GridView userFunction;


    protected GridView userRanking;


    protected GridView userElse;

    protected RatingBar userfragRatingBar;

    //刷新
    protected SwipeRefreshLayout userfragmentScroll;

    //用户金额
    protected TextView userFragTvMoney;
    protected ImageView starLever;
    protected ImageView positionIcon;

    //初始化
    private void initView(View rootView) {

        // The popup layout is inflated first because the popup fields below are found inside it,
        // not inside rootView.
        inflate = LayoutInflater.from(getContext()).inflate(R.layout.singin, null);
        //初始化TextView
        userfragmentImageUserIcon = (ImageView) rootView.findViewById(R.id.userfragment_image_user_icon);
        userFragTvMame = (TextView) rootView.findViewById(R.id.userFrag_tv_mame);
        userFragTvSchool = (TextView) rootView.findViewById(R.id.userFrag_tv_school);
        userfragmentLayoutUser = (LinearLayout) rootView.findViewById(R.id.userfragment_layout_user);
        userfragmentLayoutUser.setOnClickListener(this);
        userFragTvStarnum = (TextView) rootView.findViewById(R.id.userFrag_tv_starnum);
        userfragmentLayoutStar = (LinearLayout) rootView.findViewById(R.id.userfragment_layout_star);
        userfragmentLayoutStar.setOnClickListener(this);


        //初始化GridView

        userFunction = (GridView) rootView.findViewById(R.id.user_function);

        userRanking = (GridView) rootView.findViewById(R.id.user_ranking);

        userElse = (GridView) rootView.findViewById(R.id.user_else);


        //初始化popu
        popupUsericon = (ImageView) inflate.findViewById(R.id.popup_usericon);
        popupTime = (TextView) inflate.findViewById(R.id.popup_time);
        popupNum = (TextView) inflate.findViewById(R.id.popup_num);
        popupSignin = (TextView) inflate.findViewById(R.id.popup_signin);
        popupSignin.setOnClickListener(this);
        popupRule = (TextView) inflate.findViewById(R.id.popup_rule);
        popupRule.setOnClickListener(this);
        popupNo = (ImageView) inflate.findViewById(R.id.popup_no);
        popupNo.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it
        // to leave the rating bar inert; onClick also has no branch for its id.
        userfragRatingBar = (RatingBar) rootView.findViewById(R.id.userfrag_ratingBar);
        userfragRatingBar.setOnClickListener(this);


        // Initial text comes from whatever Constant.UserSignCount holds now; after the first
        // successful load the text is replaced by wording that depends on whether the count is
        // zero.
        popupNum.setText("你已连续签到" + Constant.UserSignCount + "天");
        popupNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        popupNum.getPaint().setAntiAlias(true);//抗锯齿
        userfragRatingBar.setFocusable(false);
        userfragRatingBar.setClickable(false);
        // The popup date is set once when the view is created and is not refreshed by later
        // reloads.
        String time = Tool.getTime();

        popupTime.setText(time);


        //刷新
        userfragmentScroll = (SwipeRefreshLayout) rootView.findViewById(R.id.userfragment_scroll);

        userFragTvMoney = (TextView) rootView.findViewById(R.id.userFrag_tv_money);


        starLever = (ImageView) rootView.findViewById(R.id.starLever);
        positionIcon = (ImageView) rootView.findViewById(R.id.positionIcon);

    }


    @Override
    public void onClick(View v) {
        // The star and profile rows require login; the popup's rule link and sign-in button do not
        // check it here, but the popup only opens after the login check in the else grid.
        if (v.getId() == R.id.userfragment_layout_star) {
            if (!Tool.isLogin()) {
                Tool.dialogForLogin(getContext());
            } else {
                // The rule page URL takes Constant.UserID as a query parameter, so it carries
                // whatever id is current at tap time.
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("url",
                        "http://www.telmevo.example/TelmeVoAgency/Students/phoneSinaRule?StudentID=" + Constant.UserID));
            }
        } else if (v.getId() == R.id.popup_signin) {

            doSingIn();
        } else if (v.getId() == R.id.userfragment_layout_user) {
            if (!Tool.isLogin()) {
                Tool.dialogForLogin(getContext());
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(), UserSetActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.popup_rule) {
            startActivity(new Intent(getContext(), WebActivity.class)
                    .putExtra("url", "http://www.telmevo.example/TelmeVoAgency/Students/phoneSinaRule?StudentID=" + Constant.UserID));
        } else if (v.getId() == R.id.popup_no) {
            // Closing the popup fires the dismiss listener from setData, which restores the window
            // alpha.
            popupWindow.dismiss();
        }

    }


    /**
     * Sends the user id (wrapped by Tool.getParam) and the token to GETUSERURL. On success it
     * refreshes the shared Constant values and then every profile and popup view. On error it only
     * stops the spinner, warns when the network is down, and logs.
     */
    public void loadingUserInfo() {
        //获取用户信息
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ID", Constant.UserID);
            RequestParams params = new RequestParams(MyURL.GETUSERURL);
            params.addBodyParameter("param", Tool.getParam(map));
            params.addBodyParameter("token",Constant.UserToken);
            XUtils.postSent(params, new URLCallBack() {

                @Override
                public ArrayList<JSONObject> success(String result) {
                    // The spinner is stopped first so it is cleared on both the early-return path
                    // and the full-update path.
                    userfragmentScroll.setRefreshing(false);

                    JSONObject json = Sington.getJson(result);

                    try {
                        // org.json's getBoolean accepts a boolean or the strings "true" and
                        // "false". A false status shows the guest labels plus whatever Constant
                        // already holds. A missing or non-boolean status throws JSONException,
                        // which is caught, and the full update below then runs.
                        if (!json.getBoolean("status")) {
                            userFragTvMame.setText("游客");
                            userFragTvSchool.setText("微新闻社");
                            userFragTvMoney.setText(Constant.UserMoney + "");
                            userfragRatingBar.setStar(Constant.UserLever);
                            userFragTvStarnum.setText(Constant.Userintegration + "");
                            XUtils.displayStartIcon(starLever, Constant.levelIcon);
                            XUtils.displayStartIcon(positionIcon, Constant.positionIcon);
                            XUtils.display(userfragmentImageUserIcon, Constant.UserIcon, true, getContext());
                            return null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUser.e(result);


                    // The view updates below read only from Constant, so this call has to come
                    // before them for the new values to appear.
                    Tool.resetConstant(result);


                    userFragTvMame.setText(Constant.UserName);
                    userFragTvSchool.setText(Constant.UserSchool);
                    userFragTvMoney.setText(Constant.UserMoney + "");
                    userfragRatingBar.setStar(Constant.UserLever);
                    userFragTvStarnum.setText(Constant.Userintegration + "");

                    XUtils.displayStartIcon(starLever, Constant.levelIcon);
                    XUtils.displayStartIcon(positionIcon, Constant.positionIcon);


                    // A count of zero selects the not-signed-in-today text; for example, 5 gives
                    // the five-day streak text instead.
                    if (Constant.UserSignCount == 0) {
                        popupNum.setText("您今天还未签到");
                    } else {
                        popupNum.setText("您已连续签到" + Constant.UserSignCount + "天");
                    }

                    // Rebuilds the popup button from the server flag: a grey, unclickable button
                    // when already signed in, otherwise a red, clickable one. This overrides the
                    // local change doSingIn made.
                    if (Constant.UserisSign) {
                        popupSignin.setText("已签到");
                        popupSignin.setClickable(false);
                        popupSignin.setBackgroundDrawable(popupSignin.getResources().getDrawable(R.drawable.graybtn));
                    } else {
                        popupSignin.setText("签到");
                        popupSignin.setClickable(true);
                        popupSignin.setBackgroundDrawable(popupSignin.getResources().getDrawable(R.drawable.redbtn));
                    }
                    // A failure loading the header icon is swallowed so the popup icon below still
                    // loads.
                    try {
                        XUtils.display(userfragmentImageUserIcon, Constant.UserIcon, true, getContext());
                    } catch (Exception e) {

                    }
                    XUtils.display(popupUsericon, Constant.UserIcon, true, getContext());
                    return null;
                }

                @Override
                public void error(Throwable e) {
                    // Only a missing network gets a toast; other failures are logged without
                    // telling the user, and the views keep their previous values.
                    userfragmentScroll.setRefreshing(false);
                    if (!Tool.isNetworkAvailable(getContext())) {
                        Tool.startToash(getContext(), "网络连接不可用");
                    }
                    LogUser.e("个人信息解析错");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //初始化onStart 刷新界面
    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning from any screen opened here, such as settings, the
        // wallet or the shop, shows fresh data.
        loadingUserInfo();


    }

    //签到
    public void doSingIn() {

        // Posts the token and the wrapped user id to SINGINURL. On success it greys the button and
        // reloads the profile. On failure it toasts the server's data.message or a generic text.
        // On a network error it re-enables the button.
        RequestParams params = new RequestParams(MyURL.SINGINURL);
        params.addBodyParameter("token",Constant.UserToken);
        HashMap<String, Object> map = new HashMap<>();
        map.put("ID", Constant.UserID);

        String param = Tool.getParam(map);
        params.addBodyParameter("param", param);
        XUtils.postSent(params, new URLCallBack() {


            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e(result);
                JSONObject json = Sington.getJson(result);
                // Same text comparison as getUrl: only a status that turns into the string "true"
                // counts as signed in.
                if (Tool.getStringFromJson(json, "status").equals("true")) {
                    Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
                    Tool.getJsonObjectFromJsonO(json, "data");
                    // The button is disabled at once for feedback; the loadingUserInfo call that
                    // follows then sets its final state from the server's flag.
                    popupSignin.setText("已签到");
                    popupSignin.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybtn));
                    popupSignin.setClickable(false);
                    //刷新界面
                    loadingUserInfo();
                } else {
                    // The failure text is read from the message field inside the data object; when
                    // it is absent, a generic failure toast is shown.
                    String json2 = Tool.getStringFromJson(Tool.getJsonObjectFromJsonO(json, "data"), "message");
                    if (json2 == null)
                        Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT).show();
                    else Toast.makeText(getActivity(), json2, Toast.LENGTH_SHORT).show();
                }
                // Separate from the toasts above, any reply whose status JsonUtil reads as false
                // is also pushed as an ApiException with the reply's message.
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "SINGINURL 接口");
                }
                return null;
            }

            @Override
            public void error(Throwable e) {
                // A transport error leaves the user able to retry: the button text and
                // clickability are reset, and the error is pushed to the error log.
                popupSignin.setText("签到");
                popupSignin.setClickable(true);

                ExceptionPushUtil.getInstance().sendErrorLog(e, "SINGINURL 接口");
            }
        });
    }


    /**
     * 生成二维码位图
     *
     * @param str 需要生成二维码的文字、网址等
     * @return bitmap
     */
    Bitmap encodeAsBitmap(String str) {
        // Encodes at the final 300 by 300 size so no scaling blurs the modules. A WriterException
        // is printed and an IllegalArgumentException is ignored; both return null.
        Bitmap bitmap = null;
        BitMatrix result = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            result = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE, 300, 300);

            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(result);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
        }
        return bitmap;
    }

    /**
     * The three permissions checked together before the video screen can open, and passed to the
     * permission screen when any is missing.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Request code for the permission screen; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int REQUEST_CODE = 0; // 请求码

    //启动权限界面
    private void startPermissionsActivity() {
// 缺少权限时, 进入权限配置界面
        PermissionsActivity.startActivityForResult(getActivity(), REQUEST_CODE, PERMISSIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 0, result code 1 does nothing and result code 0 opens the video
        // screen; any other combination is ignored.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            // 权限被拒绝时不做处理
        } else if (requestCode == REQUEST_CODE && resultCode == 0) {
            Intent intent = new Intent();
            intent.setClass(getContext(), MyVideoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide do not get onStart, so becoming visible again
        // triggers the reload here instead.
        if (!hidden) {
            loadingUserInfo();
        }
    }
}
