/*
 * Shows the current selection passed in as "key" and lets the user search schools by keyword. Each
 * edit of the search field stores the text in address and calls getSchoolList, which posts it
 * URL-encoded and fills the list from the response. Picking an item shows its name and switches
 * from search mode back to display mode. Tapping the text row switches to search mode and opens
 * the keyboard after a delay. The send area opens MainActivity and closes this screen.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_SchoolSet;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;

public class BindSchoolActivity extends BaseActivity implements View.OnClickListener {


    protected ImageView schoolSetBack;
    protected TextView schoolSetTitle;
    protected EditText schoolSetEdit;
    protected TextView schoolSetTvCancle;
    protected TextView schoolSetTvSend;
    protected RelativeLayout schoolSetLayoutText;
    protected TextView schoolSetTvText;
    protected TextView schoolSetTvReSet;
    protected ListView schoolSetList;
    private ListView refreshableView;
    protected LinearLayout bindSchoolLayoutBack;
    protected LinearLayout bindSchoolLayoutSend;
    protected RelativeLayout activityBindSchool;
    private Adapter_SchoolSet adapter;
    private Intent data;
    /**
     * JSON object of the last tapped list item, set by the item click listener.
     */
    JSONObject dataString;
    /**
     * Latest search text, written by the text watcher just before it calls getSchoolList, which
     * reads it.
     */
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_school);
        initView();
        initData();
    }

    private void initData() {
        /*
          显示传来的当前选择的文字
         */
        String key = getIntent().getStringExtra("key");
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
                // Each change, including the clear done by the cancel button, posts a new search,
                // and each response replaces the adapter's data when it arrives.
                address = s.toString();
                getSchoolList(1);
            }
        });

        schoolSetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter's getItemAtPosition returning the JSONObjects it
                // received from Tool.jsonToList.
                dataString = (JSONObject) parent.getItemAtPosition(position);
                schoolSetTvText.setText(Tool.getStringFromJson(dataString, "name"));
                // Back to display mode: this is the reverse of the visibility switch done in
                // onClick for the text row.
                schoolSetList.setVisibility(View.GONE);
                schoolSetLayoutText.setVisibility(View.VISIBLE);
                schoolSetTitle.setVisibility(View.VISIBLE);
                schoolSetEdit.setVisibility(View.GONE);//EditText关键字隐藏
                schoolSetTvSend.setVisibility(View.VISIBLE);
                schoolSetTvCancle.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        schoolSetTvCancle = (TextView) findViewById(R.id.bindSchool_tv_cancle);
        schoolSetTvCancle.setOnClickListener(this);
        schoolSetTvText = (TextView) findViewById(R.id.bindSchool_tv_text);
        schoolSetTvReSet = (TextView) findViewById(R.id.bindSchool_tv_reSet);
        schoolSetLayoutText = (RelativeLayout) findViewById(R.id.bindSchool_layout_text);
        schoolSetLayoutText.setOnClickListener(this);
        schoolSetList = (ListView) findViewById(R.id.bindSchool_list);
        schoolSetBack = (ImageView) findViewById(R.id.bindSchool_back);
        schoolSetTitle = (TextView) findViewById(R.id.bindSchool_title);
        schoolSetEdit = (EditText) findViewById(R.id.bindSchool_edit);
        schoolSetTvSend = (TextView) findViewById(R.id.bindSchool_tv_send);
        bindSchoolLayoutBack = (LinearLayout) findViewById(R.id.bindSchool_layout_back);
        bindSchoolLayoutBack.setOnClickListener(this);
        bindSchoolLayoutSend = (LinearLayout) findViewById(R.id.bindSchool_layout_send);
        bindSchoolLayoutSend.setOnClickListener(this);
        activityBindSchool = (RelativeLayout) findViewById(R.id.activity_bind_school);

    }

    int page = 1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bindSchool_layout_text) {
            //让文本标题消失；list显示；Edit显示；清空可见；发送隐藏
            schoolSetLayoutText.setVisibility(View.GONE);
            schoolSetTitle.setVisibility(View.GONE);
            schoolSetList.setVisibility(View.VISIBLE);
            schoolSetEdit.setVisibility(View.VISIBLE);//EditText关键字显示
            schoolSetTvCancle.setVisibility(View.VISIBLE);
            schoolSetTvSend.setVisibility(View.GONE);
            // Focus is requested only after the edit has been made visible, because a view marked
            // GONE cannot take focus.
            schoolSetEdit.setFocusable(true);
            schoolSetEdit.requestFocus();
            openKeyboard();
        } else if (v.getId() == R.id.bindSchool_layout_back) {
            finish();
        } else if (v.getId() == R.id.bindSchool_tv_cancle) {
            // Clearing the text fires afterTextChanged, which posts a search with an empty string.
            schoolSetEdit.setText("");
        } else if (v.getId() == R.id.bindSchool_layout_send) {
            startActivity(new Intent(BindSchoolActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * 获取学校信息
     */
    public void getSchoolList(int page) {
        // The search text is URL-encoded as UTF-8 before it is added, so "a b" is sent as "a+b".
        // encode stays null if encoding throws.
        String encode = null;
        try {
            encode = URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(MyURL.FINDSCHOOLURL);
        LogUser.e(encode);
        params.addBodyParameter("search", encode);
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e(ex.getMessage());
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // The parsed list replaces the adapter data, and notifyDataSetChanged redraws the
                // list view.
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                adapter.setData(jsonObjects);
                adapter.notifyDataSetChanged();
                LogUser.e(result);
                return null;
            }
        });
    }

    /**
     * 点击是先获取焦点再打开软键盘
     * 延时显示软键盘
     */
    private void openKeyboard() {
        // Waits 700 ms on a Timer thread, then toggles the soft keyboard and cancels the timer so
        // its thread ends. The keyboard therefore appears only after the edit has been shown and
        // focused.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 700);
    }
}
