/*
 * Lets the user search for a school by name, page through the results and return the chosen school
 * to the calling screen. Opening the picker or editing the search text resets to page 1 and posts
 * the text and page number to the school-search endpoint. Stopping a scroll with the last row
 * visible requests the next page. Results build up in AddressData, which backs the adapter. A
 * tapped item's JSON is kept in dataString and returned as the "values" extra when the send button
 * is pressed, while sentChange separately posts a single user-field update using the stored token
 * and user ID.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_SchoolSet;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

/**
 * Switches between two modes by toggling view visibility: a display row showing the chosen school,
 * and a picker made of the search field, result list and cancel button.
 */
public class UserSchoolSet_Activity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout schoolSetLayoutBack;
    protected LinearLayout schoolSetLayoutText;
    protected ListView schoolSetList;
    protected EditText schoolSetEdit;
    protected ImageView schoolSetBack;
    protected TextView schoolSetTitle;
    protected TextView schoolSetTvCancle;
    protected TextView schoolSetTvText;
    protected TextView schoolSetTvReSet;
    protected TextView schoolSetTvSend;
    /**
     * Current search text; it starts empty, so the first request searches with an empty string.
     */
    String address = "";
    /**
     * JSON of the last tapped school, or null if nothing has been picked; onClick sends it back to
     * the caller.
     */
    JSONObject dataString;
    private ListView refreshableView;
    private TextView footRefresh;
    private Adapter_SchoolSet adapter;
    /**
     * Page of the latest request; every new search sets it back to 1.
     */
    int page = 1;
    /**
     * Results gathered across pages, created lazily in the search callback and passed by reference
     * to the adapter.
     */
    public ArrayList<JSONObject> AddressData;
    private Intent data;
    protected ProgressBar progressBar;
    /**
     * True while the last row of the list, the footer included, is on screen; onScroll writes it
     * and onScrollStateChanged reads it.
     */
    private boolean state;
    private View footRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_school_set_);
        ActivitysManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initData() {
        schoolSetList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scrollState of 0 means the list has come to rest. Each time it stops with the
                // bottom visible, page goes up by one and that page is requested.
                if (scrollState == 0) {
                    if (state) {
                        page = page + 1;
                        getSchoolList(page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount counts the footer row too. For example, 20 schools plus the
                // footer gives 21, so first 12 plus 9 visible equals 21 and state becomes true.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    state = true;
                } else {
                    state = false;
                }
            }
        });
        // The caller can pass a "key" extra to fill in the display text in advance; without one, a
        // prompt is shown instead.
        String key = getIntent().getStringExtra("key");
        if (key == null)
            schoolSetTvText.setText("点击此处选择学校");
        else
            schoolSetTvText.setText(key);
        adapter = new Adapter_SchoolSet();
        schoolSetList.setAdapter(adapter);

        schoolSetEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the clear done by the cancel button, so each
                // change starts a new search from page 1.
                address = s.toString();
                page = 1;
                getSchoolList(1);
            }
        });

        schoolSetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the footer row returns null, because the footer was added without data;
                // in that case the toast is shown and the name is left empty.
                dataString = (JSONObject) parent.getItemAtPosition(position);
                if(dataString == null)
                    Toast.makeText(UserSchoolSet_Activity.this, "未获取到学校信息的具体信息", Toast.LENGTH_SHORT).show();
                String name = "";
                if (dataString != null) {
                    name = Tool.getStringFromJson(dataString, "name");
                }
                schoolSetTvText.setText(name);
                schoolSetList.setVisibility(View.GONE);
                schoolSetLayoutText.setVisibility(View.VISIBLE);
                schoolSetTitle.setVisibility(View.VISIBLE);
                schoolSetEdit.setVisibility(View.GONE);
                schoolSetTvSend.setVisibility(View.VISIBLE);
                schoolSetTvCancle.setVisibility(View.GONE);
                JSONArray regin = Tool.getListStringFromJson(dataString, "regin");
                // This local variable hides the field of the same name, so building the region
                // path leaves the search text unchanged.
                String address = null;
                if (regin != null) {
                    // Walk the regions from the last entry, skipping it, and join the rest with "/"
                    for (int i = 0; i < regin.length(); i++) {
                        // Example: with regin [A, B, C, D], i=0 skips D, then C, B and A are
                        // joined, giving "C/B/A/name". With a single entry, address stays null and
                        // only the name is shown.
                        JSONObject opt = (JSONObject) regin.opt(regin.length() - 1 - i);
                        if (i == 1) {
                            address = Tool.getStringFromJson(opt, "name");
                        } else if (i > 1) {
                            address = address + "/" + Tool.getStringFromJson(opt, "name");
                        }
                    }
                    schoolSetTvText.setText(address == null ? name : address + "/" + name);
                }
            }
        });
    }

    private void initView() {
        schoolSetTvCancle = (TextView) findViewById(R.id.schoolSet_tv_cancle);
        schoolSetTvCancle.setOnClickListener(this);
        schoolSetTvText = (TextView) findViewById(R.id.schoolSet_tv_text);
        schoolSetTvReSet = (TextView) findViewById(R.id.schoolSet_tv_reSet);
        schoolSetLayoutText = (LinearLayout) findViewById(R.id.schoolSet_layout_text);
        schoolSetLayoutText.setOnClickListener(this);

        schoolSetList = (ListView) findViewById(R.id.schoolSet_pulllist);

        schoolSetBack = (ImageView) findViewById(R.id.schoolSet_back);
        schoolSetBack.setOnClickListener(this);
        schoolSetTitle = (TextView) findViewById(R.id.schoolSet_title);
        schoolSetEdit = (EditText) findViewById(R.id.schoolSet_edit);
        schoolSetTvSend = (TextView) findViewById(R.id.schoolSet_tv_send);
        schoolSetTvSend.setOnClickListener(this);

        // The footer holds the spinner and status text that the search callback updates. It is
        // added here, before initData calls setAdapter.
        footRefreshView = View.inflate(this, R.layout.listview_footrefresh, null);
        schoolSetList.addFooterView(footRefreshView);
        progressBar = footRefreshView.findViewById(R.id.progressBar);
        footRefresh = footRefreshView.findViewById(R.id.foot_refresh);

        schoolSetLayoutBack = (LinearLayout) findViewById(R.id.schoolSet_layout_back);
        schoolSetLayoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Enters picker mode: the display row and title are hidden, the list, search field and
        // cancel button are shown, and page 1 is fetched for the current text.
        if (v.getId() == R.id.schoolSet_layout_text) {
            schoolSetLayoutText.setVisibility(View.GONE);
            schoolSetTitle.setVisibility(View.GONE);
            schoolSetList.setVisibility(View.VISIBLE);
            schoolSetEdit.setVisibility(View.VISIBLE);
            schoolSetTvCancle.setVisibility(View.VISIBLE);
            schoolSetTvSend.setVisibility(View.GONE);
            schoolSetEdit.setFocusable(true);
            schoolSetEdit.requestFocus();
            page = 1;
            getSchoolList(1);
            openKeyboard();
        } else if (v.getId() == R.id.schoolSet_back) {
            data = new Intent();
            // The caller gets no selection.
            setResult(RESULT_CANCELED, data);
            finish();
        } else if (v.getId() == R.id.schoolSet_tv_cancle) {
            // Clearing the text also fires afterTextChanged, which reloads page 1 with an empty
            // search.
            schoolSetEdit.setText("");
        } else if (v.getId() == R.id.schoolSet_tv_send) {
            data = new Intent();
            if (dataString != null)
                data.putExtra("values", dataString.toString());
            // The "values" extra is present only if a school was picked, so callers must handle
            // it being absent.
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.schoolSet_layout_back) {
            data = new Intent();
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    public void getSchoolList(int page) {
        // UTF-8 is a charset Java always supports, so encode only stays null if address is null.
        // Encoding changes, for example, a space into "+".
        String encode = null;
        try {
            if (address != null) {
                encode = URLEncoder.encode(address, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams(MyURL.FINDSCHOOLURL);
        LogUser.e(encode);
        requestParams.addBodyParameter("search", encode);

        // Sends the page parameter as a decimal string.
        requestParams.addBodyParameter("page", "" + page);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e(ex.getMessage());
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "FINDSCHOOLURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                if (AddressData == null)
                    AddressData = new ArrayList<>();
                // This page is the method's parameter, not the field, so a page-1 response
                // replaces the list and later pages are appended to it.
                if (page == 1) {
                    AddressData.clear();
                }
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                // A null parse result is treated as the end of the list: the spinner is hidden and
                // the footer shows the no-more-data text.
                if (jsonObjects == null) {
                    progressBar.setVisibility(View.GONE);
                    footRefresh.setText("没有更多数据喽！");
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    footRefresh.setText("数据加载中！");
                    AddressData.addAll(jsonObjects);
                }
                // The list is refreshed before the status check below, so a response with a
                // failing status still updates the view.
                adapter.setData(AddressData);
                adapter.notifyDataSetChanged();
                LogUser.e(result);
                // A false status in the response body is reported as an ApiException carrying the
                // server's message.
                if (!JsonUtil.getStatus(result))
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "FINDSCHOOLURL 接口");
                return null;
            }
        });
    }

    private void openKeyboard() {
        // The task runs once, 700 ms later, on the Timer's own thread, and then cancels the timer
        // so the thread does not stay alive.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               InputMethodManager imm = (InputMethodManager) getSystemService(UserSchoolSet_Activity.this.INPUT_METHOD_SERVICE);
                               // toggleSoftInput shows the keyboard when it is hidden and hides it
                               // when it is shown.
                               imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                               timer.cancel();
                           }
                       },
                700);
    }

    /**
     * Posts a change to one user field. For example, ("school", "X") builds the map {ID:
     * Constant.UserID, school: "X"}, which Tool.getParam turns into the "param" body value sent
     * along with the token.
     */
    public void sentChange(String key, final String values) {
        RequestParams requestParams = new RequestParams(MyURL.SETUSER);
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> map = new HashMap<>();
        map.put("ID", Constant.UserID);
        map.put(key, values);
        String param = Tool.getParam(map);

        requestParams.addBodyParameter("param", param);

        XUtils.postSent(requestParams, new URLCallBack() {

            @Override
            public void error(Throwable ex) {
                LogUser.e("个人信息修改失败  " + ex.getMessage());
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "SETUSER 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // The result is only logged here; a response whose status is false is reported as
                // an ApiException.
                LogUser.e("个人信息修改成功  " + result);
                if (!JsonUtil.getStatus(result))
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "SETUSER 接口");
                return null;
            }
        });
    }
}
