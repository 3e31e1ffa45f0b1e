/*
 * Shows a vote popup for one notice: a vote button, user icon, name and count views, and a
 * horizontal list of voters loaded from the server. The constructor inflates the layout,
 * configures the window, binds the adapter to mData, then posts the notice ID to the vote list
 * endpoint. The response replaces mData and refreshes the list. Tapping vote passes "yes" to the
 * UserSetCallBack and closes the popup, and addData lets the caller put the current user at the
 * front of the list once. Dismissal cancels the list request and resets the window alpha to 1.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import top.telmevo.sina.Adapter.VotePopubAdapter;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.VoteResponse;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.UserSetCallBack;
import top.telmevo.sina.config.ApiException;

/**
 * 投票相关的页面
 */
public class CustomPopupForVote extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    protected Button popupcomentSent;
    protected EditText popupcommentEditContent;
    protected View rootView;
    private VoteMoreCallBack voteMoreCallBack;
    private View popView;
    /**
     * When true, initView starts the vote button disabled with the voted style and text.
     */
    private boolean isVote;
    /**
     * Only tested for zero, in initView, where it hides the voter list row.
     */
    private int voteCount;
    private RecyclerView recycler_view;
    /**
     * Shared with VotePopubAdapter by reference, so each change must be followed by
     * notifyDataSetChanged.
     */
    private List<VoteResponse> mData = new ArrayList<>();
    private VotePopubAdapter votePopubAdapter;
    private String noticeId;
    private View recyclerRoot;
    private ImageView voteImageViewUserIcon;
    /**
     * Kept after getDataFormService so onDismiss can cancel the request if it is still running.
     */
    private RequestCall call;
    private VoteCuontCallBack callBack;

    public TextView getVoteTvNum() {
        return voteTvNum;
    }


    private TextView voteTvVote, voteTvUsername, voteTvNum;
    public TextView getVoteTvUsername() {
        return voteTvUsername;
    }

    public ImageView getVoteImageViewUserIcon() {
        return voteImageViewUserIcon;
    }

    /**
     * Receives "yes" when the vote button is tapped.
     */
    UserSetCallBack userSetCallBack;

    private Activity context;
    /**
     * Makes addData one-shot: once true, later calls do nothing.
     */
    private boolean isAdd;

    /**
     * Order matters: initView finds recycler_view before initAdapter uses it, and the adapter
     * exists before getDataFormService can deliver a response to it.
     */
    public CustomPopupForVote(Activity context, String noticeId, boolean isVote, int voteCount, UserSetCallBack userSetCallBack) {
        super(context);
        this.noticeId = noticeId;
        this.isVote = isVote;
        this.voteCount = voteCount;
        this.userSetCallBack = userSetCallBack;
        this.context = context;
        popView = LayoutInflater.from(context).inflate(R.layout.popup_vote, null);
        initView(popView);
        initData();
        // PopupWindow keeps one dismiss listener, so registering this after initData makes
        // onDismiss below the listener that runs, which also cancels the request.
        setOnDismissListener(this);
        initAdapter();
        getDataFormService();
    }

    private void initAdapter() {
        // Horizontal, not reversed, so the item at index 0 is the leftmost.
        recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        votePopubAdapter = new VotePopubAdapter(mData);
        recycler_view.setAdapter(votePopubAdapter);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    private void getDataFormService() {

        HashMap<String, Object> strings = new HashMap<>();
        // The notice ID is packed into the "param" field by Tool.getParam, and only page "1" is
        // requested.
        strings.put("NoticeID", noticeId);
        call = OkHttpUtils.post().url(MyURL.VoteList)
                .addParams("token", Constant.UserToken)
                .addParams("param", Tool.getParam(strings))
                .addParams("page", "1")
                .build();

        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                // On a false status the server message is wrapped in an ApiException and sent
                // through ExceptionPushUtil instead of touching the list.
                if (JsonUtil.getStatus(response)) {

                    if (callBack != null) {
                    }
                    List<VoteResponse> mList = new ArrayList<>();

                    JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                    List<VoteResponse> list = JSON.parseArray(jsonArray.toString(), VoteResponse.class);
                    // Clear then addAll replaces the contents, so a row added by addData before
                    // the response arrives is removed.
                    mData.clear();
                    mData.addAll(list);

                    votePopubAdapter.notifyDataSetChanged();
                } else {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(response)), "UPVIDEO 接口");
                }
            }
        });


    }

    /**
     * Switches the button to the voted state, puts the current user first and shows the list row
     * even if voteCount was zero.
     */
    public void addData() {
        if (!isAdd) {
            voteTvVote.setEnabled(false);
            voteTvVote.setBackgroundResource(R.drawable.popbtnstyle_enable_false);
            voteTvVote.setText("已投票");
            mData.add(0, new VoteResponse(Constant.UserIcon, Constant.UserName));

            recyclerRoot.setVisibility(View.VISIBLE);
            votePopubAdapter.notifyDataSetChanged();


            isAdd = true;
        }

    }

    private void initData() {
        setContentView(popView);
        // Focusable with INPUT_METHOD_NEEDED and ADJUST_RESIZE so the soft keyboard can open and
        // the window resizes around it.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationAlpha);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Tool.setAlpha(context, 1);


            }
        });
    }

    private void initView(View rootView) {
        voteImageViewUserIcon = rootView.findViewById(R.id.vote_imageView_userIcon);
        voteTvUsername = rootView.findViewById(R.id.vote_tv_username);
        voteTvNum = rootView.findViewById(R.id.vote_tv_num);
        voteTvVote = rootView.findViewById(R.id.vote_tv_vote);
        voteTvVote.setOnClickListener(this);
        recycler_view = rootView.findViewById(R.id.recycler_view);
        rootView.findViewById(R.id.more).setOnClickListener(this);
        recyclerRoot = rootView.findViewById(R.id.recycler_root);
        // The row stays hidden until addData shows it.
        if (voteCount == 0) {
            recyclerRoot.setVisibility(View.GONE);
        }
        if (isVote) {
            voteTvVote.setEnabled(false);
            voteTvVote.setBackgroundResource(R.drawable.popbtnstyle_enable_false);
            voteTvVote.setText("已投票");
        } else {
            voteTvVote.setEnabled(true);
            voteTvVote.setBackgroundResource(R.drawable.popbtnstyle);
            voteTvVote.setText("投票");
        }

    }


    @Override
    public void onClick(View view) {
        // The callback runs before dismiss, and dismiss then runs onDismiss.
        if (view.getId() == R.id.vote_tv_vote) {
            userSetCallBack.call("yes");


            dismiss();
        }
        if (view.getId() == R.id.more) {
            // Set through setVoteCuontCallBack and receives this popup's notice ID.
            voteMoreCallBack.callBack(noticeId);
        }
    }

    @Override
    public void onDismiss() {
        // call is assigned in the constructor, so it is set before the popup can be dismissed.
        call.cancel();
        Tool.setAlpha(context, 1);
    }

    public interface VoteMoreCallBack {
        void callBack(String mNoticeID);
    }

    public interface VoteCuontCallBack {
        void callBack(int count);
    }

    public void setCallBack(VoteCuontCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Despite its name, this stores the VoteMoreCallBack used by the "more" view.
     */
    public void setVoteCuontCallBack(VoteMoreCallBack voteMoreCallBack) {
        this.voteMoreCallBack = voteMoreCallBack;
    }
}
