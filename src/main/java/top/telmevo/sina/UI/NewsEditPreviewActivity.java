/*
 * Shows a read-only preview of an edited news article and publishes it. The block list arrives in
 * the launching intent and is shown by Adapter_newPre under a header with the current user's icon,
 * name and a time. The right title button turns the same list into HTML and posts it to
 * AddNewNotices. On success the user is sent to MyNews and, if the article was opened from a saved
 * draft, that draft is deleted from Realm. A default Realm instance is opened in onCreate and
 * closed in onDestroy.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import top.telmevo.sina.Adapter.Adapter_newPre;
import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.NewsEdit;
import top.telmevo.sina.EntityClass.RelamDraft;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.HtmlUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.config.ApiException;
import top.telmevo.sina.module.wallet.activity.WalletLottoActivity;

public class NewsEditPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the article blocks in display order. The adapter and pushNews use this one list, so
     * what is previewed is what gets published.
     */
    private List<NewsEdit> mdatas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private Adapter_newPre mAdapter;
    private TextView titleLeft, titleRight;
    private Realm realm;
    private long key;//传过来的草稿key
    public IosTipDialog iosTipDialog;
    /**
     * Optional notice id from the intent; pushNews sends it only when it is non-empty.
     */
    private String NoticeID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_edit_preview);
        // This instance belongs to the activity and is closed in onDestroy; delGraft reuses it
        // while it is still open.
        realm = Realm.getDefaultInstance();
        // The order matters: initData fills mdatas before the adapter wraps it, and initView finds
        // the views that initAdapter and initListener then use.
        initData();
        initView();
        initAdapter();
        initListener();

        // The left button of this dialog does nothing, and the right button opens
        // WalletLottoActivity.
        iosTipDialog = new IosTipDialog(this, "恭喜您获得 1 次抽奖机会\n是否前往微米抽奖", "取消", "确定");
        iosTipDialog.setCallBack(new IosTipDialog.IosTipCallBack() {
            @Override
            public void clickLeft() {

            }

            @Override
            public void clickRight() {
                startActivity(new Intent(NewsEditPreviewActivity.this, WalletLottoActivity.class));
            }
        });
    }

    /**
     * 获取传递过来的数据
     */
    private void initData() {
        // The launching intent must carry the "datas" list, because its elements are copied into
        // mdatas as is.
        ArrayList<NewsEdit> data = getIntent().getParcelableArrayListExtra("datas");
        mdatas.addAll(data);
        NoticeID = getIntent().getStringExtra("NoticeID");
        // A key of 0, which is the default when the extra is missing, means the preview did not
        // come from a draft.
        key = getIntent().getLongExtra("key", 0);
    }

    private void initListener() {
        titleRight.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new Adapter_newPre(this, mdatas);
        mRecyclerView.setAdapter(mAdapter);

        // The header is inflated without a parent and added to the adapter, so it scrolls with the
        // blocks.
        View view = View.inflate(this, R.layout.item_new_pre_head, null);
        ImageView head = (ImageView) view.findViewById(R.id.image_head_pre);
        TextView name = (TextView) view.findViewById(R.id.tv_name_pre);
        TextView time = (TextView) view.findViewById(R.id.tv_time_pre);
        Glide.with(getApplicationContext()).load(Constant.UserIcon).into(head);
        name.setText(Constant.UserName);
        // If no "time" extra is given, the current time is formatted as month, day, hour and
        // minute. Otherwise the passed string is shown unchanged.
        if (TextUtils.isEmpty(getIntent().getStringExtra("time"))){
            //设置时间格式
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH:mm");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            time.setText(str);
        }else {
            time.setText(getIntent().getStringExtra("time"));
        }


        mAdapter.addHeaderView(view);
    }

    private void initView() {
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleRight = (TextView) findViewById(R.id.title_right);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
            onBackPressed();
                break;
            case R.id.title_right:
                //拼接数据,转换成html字符串
                String html=HtmlUtil.toHtml(mdatas);
                pushNews(html);

                break;
        }
    }

    //发布新闻
    public void pushNews(String html) {

        HashMap<String, Object> strings = new HashMap<>();
        strings.put("StudentID", Constant.UserID);
        strings.put("Content", html);
        // The title is read from the first block, so mdatas must hold at least one item.
        strings.put("Title", mdatas.get(0).getTitle());
        strings.put("Type", 1);
        strings.put("DeviceType ", 2);
        strings.put("ImageIDList", HtmlUtil.getImages(mdatas));
        if (!TextUtils.isEmpty(NoticeID)){
            strings.put("NoticeID", NoticeID);
        }

        OkHttpUtils.post().url(MyURL.AddNewNotices)
                .addParams("token", Constant.UserToken)
                .addParams("param", Tool.getParam(strings))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(NewsEditPreviewActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        ExceptionPushUtil.getInstance().sendErrorLog(e,"AddNewNotices 接口");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parsed up front so the optional "chance" flag can be read on success.
                        JSONObject jsonObject=JSON.parseObject(response);
                        if (JsonUtil.getStatus(response)) {

                            // getBoolean returns a boxed value, so the null check comes first and
                            // avoids an unboxing exception when the field is missing.
                            if (jsonObject.getBoolean("chance") != null && jsonObject.getBoolean("chance")){
                                Toast.makeText(NewsEditPreviewActivity.this, R.string.get_lotto_chance, Toast.LENGTH_SHORT).show();
                            }

                            startActivity(new Intent(NewsEditPreviewActivity.this, MyNews.class));
                            Toast.makeText(NewsEditPreviewActivity.this, "请在我的新闻中查看审核状态", Toast.LENGTH_LONG).show();
                            //从草稿箱发表，需要删除对应草稿
                            if (key != 0) {
                                delGraft(key);
                            }

                        } else {
                            // A failure toast appears only when the server sent a message, but the
                            // error is logged either way.
                            if (!TextUtils.isEmpty(JsonUtil.getMessage(response))) {
                                Toast.makeText(NewsEditPreviewActivity.this, JsonUtil.getMessage(response), Toast.LENGTH_SHORT).show();
                            }
                            ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(response)), "AddNewNotices 接口");
                        }
                    }
                });
    }

    //删除数据库中的指定草稿
    public void delGraft(final long key) {
        // The response callback can run after onDestroy has closed the activity's Realm. In that
        // case a fresh default instance is opened for this one transaction and closed again below.
        final Realm db = realm.isClosed() ? Realm.getDefaultInstance() : realm;
        db.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only the first draft matching the key is removed. If there is no match, nothing
                // changes.
                RealmResults<RelamDraft> drafts = realm.where(RelamDraft.class).equalTo("key", key).findAll();
                if (drafts.size() > 0) {
                    drafts.deleteFirstFromRealm();
                }
            }
        });
        if (db != realm) {
            db.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
