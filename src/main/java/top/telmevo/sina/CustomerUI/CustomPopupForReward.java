/*
 * Shows a bottom-sheet style popup for sending a reward: the user picks a fixed amount of 5, 10,
 * 15 or 20 or types a custom one, and the send button hands the whole-number amount to a
 * RewardCallBack and closes the popup. The num field holds the selected tier and drives both
 * setImage, which highlights the chosen red packet, and onClick, which turns it into money. On
 * construction it also posts a request for the reward list; the raw response is kept in rewardList
 * and fed to a horizontal RecyclerView. Tapping a list item or the content text opens
 * RewardContentActivity with that response.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_RewardRecycle;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.RewardContentActivity;
import top.telmevo.sina.config.ApiException;

public class CustomPopupForReward extends PopupWindow implements View.OnClickListener {
    private final View popView;
    protected View rootView;
    protected ImageView popupRedpacked5;
    protected ImageView popupRedpacked10;
    protected ImageView popupRedpacked15;
    protected ImageView popupRedpacked20;
    protected ImageView popupRedpackedn;
    protected TextView popupRewardSent;
    protected TextView popupTv5;
    protected TextView popupTv10;
    protected TextView popupTv15;
    protected TextView popupTv20;
    protected TextView popupTvN;
    protected EditText popupEditNum;
    protected TextView popupTvMymoney;
    protected TextView popupTvAddmoney;
    protected TextView popupTvRewordContent;
    protected RecyclerView popupRecycle;
    /**
     * Amount last sent; it keeps its old value between sends and is overwritten only on a
     * successful send.
     */
    protected int money=0;

    /*
       0:5;1:10;2:15;3:20;4:n
     */
    private int num = 0;
    Activity context;
    private Intent intent;
    String newsID;
    boolean isN = true;
    String studentID;
    /**
     * Raw JSON of the reward list, or null when the response could not be parsed into a list; it
     * is passed to RewardContentActivity.
     */
    String rewardList;
    int type;
    private Adapter_RewardRecycle rewardAdapter;
    RewardCallBack rewardCallBack;

    /**
     * Receives the chosen amount; the int money is widened to double when it is passed.
     */
    public interface RewardCallBack {
        void call(double s);
    }

    /**
     * Order matters: initView must find the views before initData fills them, and getRewardList
     * must run after initData has created rewardAdapter, which its success callback uses.
     */
    public CustomPopupForReward(Activity context, String newsID, String studentID, int type, RewardCallBack rewardCallBack) {
        super(context);
        this.newsID = newsID;
        this.studentID = studentID;
        this.context = context;
        this.type = type;
        this.rewardCallBack = rewardCallBack;
        popView = LayoutInflater.from(context).inflate(R.layout.popup_reward, null);
        initView(popView);
        initData();
        getRewardList();
    }

    public void setMoney(double mon) {
        // Shows the amount by string concatenation, so 12.0 is displayed as "12.0".
        popupTvMymoney.setText(mon + "");
    }

    /**
     * Parses the displayed balance back into a number; text that does not parse leaves the result
     * at 0.0.
     */
    public Double getMoney() {
        String mone = popupTvMymoney.getText().toString();
        Double decode = 0.0;
        if (mone == null) {
            decode = 0.0;
        } else {
            try {
                decode = Double.parseDouble(mone);
            } catch (Exception e) {
            }
        }
        return decode;
    }

    /**
     * Starts the balance display from the global Constant.UserMoney, then configures the window to
     * accept keyboard input and fill the screen width.
     */
    private void initData() {
        popupTvMymoney.setText(Constant.UserMoney + "");
        setContentView(popView);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(16);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.Animation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        // On dismiss, resets the window alpha and returns the selection to the 5 tier, so the next
        // show starts fresh.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.setAlpha(context, 1.0f);
                num = 0;
                setImage();
                popupEditNum.setText(" ");
                popupEditNum.setHint("输入您打赏的微米数");
            }
        });
        rewardAdapter = new Adapter_RewardRecycle();
        popupRecycle.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        popupRecycle.setAdapter(rewardAdapter);
        // Any row in the reward list opens the same content screen; the clicked position and data
        // are not used.
        rewardAdapter.setOnItemClickListent(new Adapter_RewardRecycle.setOnItemClickListent() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, String data) {
                toContent();
            }
        });
    }

    /**
     * Wires every red packet, the send button and the two text actions to this class's onClick.
     */
    private void initView(View rootView) {
        popupRedpacked5 = ((ImageView) popView.findViewById(R.id.popup_redpacked5));
        popupRedpacked5.setOnClickListener(this);
        popupRedpacked10 = ((ImageView) popView.findViewById(R.id.popup_redpacked10));
        popupRedpacked10.setOnClickListener(this);
        popupRedpacked15 = ((ImageView) popView.findViewById(R.id.popup_redpacked15));
        popupRedpacked15.setOnClickListener(this);
        popupRedpacked20 = ((ImageView) popView.findViewById(R.id.popup_redpacked20));
        popupRedpacked20.setOnClickListener(this);
        popupRedpackedn = ((ImageView) popView.findViewById(R.id.popup_redpackedn));
        popupRedpackedn.setOnClickListener(this);
        popupRewardSent = ((TextView) popView.findViewById(R.id.popup_reward_sent));
        popupRewardSent.setOnClickListener(this);
        popupEditNum = ((EditText) popView.findViewById(R.id.popup_edit_num));

        popupTv5 = ((TextView) rootView.findViewById(R.id.popup_tv_5));
        popupTv10 = ((TextView) rootView.findViewById(R.id.popup_tv_10));
        popupTv15 = ((TextView) rootView.findViewById(R.id.popup_tv_15));
        popupTv20 = ((TextView) rootView.findViewById(R.id.popup_tv_20));
        popupTvN = ((TextView) rootView.findViewById(R.id.popup_tv_n));
        popupTvMymoney = ((TextView) rootView.findViewById(R.id.popup_tv_mymoney));
        popupTvAddmoney = ((TextView) rootView.findViewById(R.id.popup_tv_addmoney));
        popupTvAddmoney.setOnClickListener(this);
        popupTvRewordContent = ((TextView) rootView.findViewById(R.id.popup_tv_rewordContent));
        popupTvRewordContent.setOnClickListener(this);
        popupRecycle = ((RecyclerView) rootView.findViewById(R.id.popup_recycle));
    }

    @Override
    public void onClick(View view) {
        // Each tier click only records the index and redraws; no amount is fixed until send is
        // pressed.
        if (view.getId() == R.id.popup_redpacked5) {
            num = 0;
            setImage();
        } else if (view.getId() == R.id.popup_redpacked10) {
            num = 1;
            setImage();
        } else if (view.getId() == R.id.popup_redpacked15) {
            num = 2;
            setImage();
        } else if (view.getId() == R.id.popup_redpacked20) {
            num = 3;
            setImage();
        } else if (view.getId() == R.id.popup_redpackedn) {
            num = 4;
            Tool.openKeyboard(context);
            setImage();
        } else if (view.getId() == R.id.popup_reward_sent) {
            // Turns the selected tier into an amount: tiers 0 to 3 map to 5, 10, 15 and 20.
            switch (num) {
                case 0:
                    money = 5;
                    break;
                case 1:
                    money = 10;
                    break;
                case 2:
                    money = 15;
                    break;
                case 3:
                    money = 20;
                    break;
                case 4: {
                    popupEditNum.requestFocus();
                    if (!Tool.editIsEmpty(popupEditNum)) {
                        String s = popupEditNum.getText().toString();
                        // Any custom entry starting with 0 is refused, including "05" and "0.5".
                        if(s.startsWith("0")){
                            Tool.startToash(context,"钱数不能以0开头");
                            return;
                        }
                        try {
                            // The fraction is truncated by the int cast, so "12.7" sends 12.
                            money = (int) Double.parseDouble(s);
                        } catch (NumberFormatException e) {
                            Tool.startToash(context, "请输入正确的微米数");
                            return;
                        }
                    } else {
                        Tool.startToash(context, "微米数不能为空");
                        return;
                    }
                }
            }
            // Reached only when an amount was set; each rejected custom entry returns above,
            // leaving the popup open.
            rewardCallBack.call(money);
            dismiss();
        } else if (view.getId() == R.id.popup_tv_addmoney) {
        } else if (view.getId() == R.id.popup_tv_rewordContent) {
            toContent();
        }
    }

    /**
     * The Intent is created once and reused, with its extra refreshed on each call so it carries
     * the latest rewardList.
     */
    private void toContent() {
        if (intent == null) {
            intent = new Intent(context, RewardContentActivity.class);
        }
        intent.putExtra("key", rewardList);
        context.startActivity(intent);
    }


    /**
     * Resets all five packets to their grey images and hides the custom input, then highlights
     * only the one matching num; only tier 4 shows the input field and focuses it.
     */
    public void setImage() {
        popupRedpacked5.setImageResource(R.mipmap.redn5);
        popupTv5.setTextColor(Color.GRAY);
        popupEditNum.setVisibility(View.GONE);
        popupRedpacked10.setImageResource(R.mipmap.redn10);
        popupTv10.setTextColor(Color.GRAY);
        popupEditNum.setVisibility(View.GONE);
        popupRedpacked15.setImageResource(R.mipmap.redn15);
        popupTv15.setTextColor(Color.GRAY);
        popupEditNum.setVisibility(View.GONE);
        popupRedpacked20.setImageResource(R.mipmap.redn20);
        popupTv20.setTextColor(Color.GRAY);
        popupEditNum.setVisibility(View.GONE);
        popupRedpackedn.setImageResource(R.mipmap.rednn);
        popupTvN.setTextColor(Color.GRAY);
        popupEditNum.setVisibility(View.GONE);
        switch (num) {
            case 0:
                popupRedpacked5.setImageResource(R.mipmap.red5);
                popupTv5.setTextColor(Color.RED);
                break;
            case 1:
                popupRedpacked10.setImageResource(R.mipmap.red10);
                popupTv10.setTextColor(Color.RED);
                break;
            case 2:
                popupRedpacked15.setImageResource(R.mipmap.red15);
                popupTv15.setTextColor(Color.RED);
                break;
            case 3:
                popupRedpacked20.setImageResource(R.mipmap.red20);
                popupTv20.setTextColor(Color.RED);
                break;
            case 4:
                popupRedpackedn.setImageResource(R.mipmap.redn);
                popupTvN.setTextColor(Color.RED);
                popupEditNum.setVisibility(View.VISIBLE);
                popupEditNum.requestFocus();
                break;
        }
    }

    /**
     * Posts the user token plus a param built from StudentID, Type and NoticeID to the reward list
     * endpoint.
     */
    public void getRewardList() {
        RequestParams requestParams = new RequestParams(MyURL.REWARDLISTURL);
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("StudentID", studentID);
        strings.put("Type", type);
        strings.put("NoticeID", newsID);
        requestParams.addBodyParameter("param", Tool.getParam(strings));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Toast.makeText(context, "打赏列表请求出错", Toast.LENGTH_SHORT).show();
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "REWARDLISTURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // The adapter gets the parsed list even when it is null.
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                if (jsonObjects == null) {
                    rewardList = null;
                } else {
                    rewardList = result;
                }
                rewardAdapter.setDatas(jsonObjects);
                rewardAdapter.notifyDataSetChanged();
                LogUser.e("打赏人" + result);
                // A response whose status is false is still shown, but is also reported as an
                // ApiException with the server message.
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "REWARDLISTURL 接口");
                }
                return null;
            }
        });
    }
}
