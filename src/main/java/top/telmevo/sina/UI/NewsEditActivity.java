/*
 * Shows the user's local drafts and server-side news together in a pull-to-refresh grid, and lets
 * the user open, create or delete them. Each load resets one shared EventLoadOver object. The
 * Realm query and the HTTP response then each fill their own list and post that same object on
 * EventBus. onEventLoadOver copies the lists into the adapter's list only once both the local and
 * the server flags are set. A page-1 load rebuilds the list behind a fixed first cell, while later
 * pages are appended. Long presses delete a draft from Realm or a news item through a server call.
 */
package top.telmevo.sina.UI;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_newsEdit1;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.RelamDraft;
import top.telmevo.sina.EntityClass.TextBean;
import top.telmevo.sina.EntityClass.event.EventLoadOver;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

/**
 * 文稿修改页
 */

public class NewsEditActivity extends BaseActivity  implements View.OnClickListener{
    private static final String TAG = NewsEditActivity.class.getSimpleName();
    private Adapter_newsEdit1 mAdapter;
    private PullToRefreshGridView mGridView;
    private Realm realm;
    /**
     * Drafts read from Realm, newest first, replaced as a whole on each selectallGraft.
     */
    private List<TextBean> mLocalData =new ArrayList<>();
    /**
     * Holds only the most recently fetched server page; it is cleared on every response, so
     * earlier pages remain only inside mData.
     */
    private List<TextBean> mServerData =new ArrayList<>();
    /**
     * Backing list shared with the adapter: the TextBean(1) cell first, then drafts, then server
     * items; grid positions index straight into it.
     */
    private  List<TextBean> mData = new ArrayList<>();
    /**
     * Last page that returned at least one item; pull-up asks for mPage+1, so an empty page leaves
     * it unchanged and the same page is requested next time.
     */
    private int mPage=1;
    /**
     * One instance reused for every load; loadGraft resets its local and server flags, and only
     * the server response sets its update flag.
     */
    private EventLoadOver eventLoadOver;
    private TextView titleLeft;
    private TextView titleRight;
    private ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_edit);
        // Registered before any load so the completion events reach onEventLoadOver; unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
         // Realm instance used by selectallGraft and delGraft, closed in onDestroy.
         realm = Realm.getDefaultInstance();
        //创建数据加载完成
        eventLoadOver=new EventLoadOver();
        //创建加载新闻稿加载框
        initDialog();
        // initView must come first, because initAdapter and initListener use the views it looks
        // up.
        initView();
        initAdapter();
        initListener();

        // Until onStart's load finishes, the grid shows only the fixed first cell.
        loadData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadOver(EventLoadOver event){
        // Example: with 2 drafts and 10 server items on page 1, mData becomes the first cell plus
        // 2 drafts plus 10 items (13 entries); a page 2 with 10 items then appends to reach 23.
        if(event.isUpdate()){
            // The same object arrives once after the Realm query and once after the response;
            // nothing happens until both flags are true.
            if(event.isLocalOver()&&event.isServerOver()){
                mData.clear();
                mData.add(0,new TextBean(1));
                mData.addAll(mLocalData);
                mData.addAll(mServerData);
                mAdapter.notifyDataSetChanged();

            }
        }else{
            // Later pages append only the server list, because the drafts were already placed by
            // the page-1 load.
            if(event.isLocalOver()&&event.isServerOver()){
                mData.addAll(mServerData);
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        // Not cancelable, so it stays up until a response or an error dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to this screen shows the dialog and reloads page 1, which rebuilds mData
        // from scratch.
        progressDialog.show();
        loadGraft(1);

    }


    private void loadData(){

        // A TextBean built with 1 occupies index 0; click and long-press handlers treat position 0
        // separately.
        mData.add(0,new TextBean(1));
        mAdapter.notifyDataSetChanged();
    }
    private void initAdapter() {
        // The adapter is given mData itself, so changes to mData followed by notifyDataSetChanged
        // update the grid.
        mAdapter = new Adapter_newsEdit1(mData);
        mGridView.setAdapter(mAdapter);
    }

    private void initListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(NewsEditActivity.this,NewsEditTwoActivity.class);
                // Position 0 starts NewsEditTwoActivity with no extra; a draft (isLocation true)
                // passes its Key, any other item its NoticeID.
                if(position!=0){
                    if(mData.get(position).isLocation()){
                        intent.putExtra("Key",mData.get(position).getKey());

                    }else{
                        intent.putExtra("NoticeID",mData.get(position).getNoticeID());
                    }
                }

                startActivity(intent);

            }
        });

        GridView gridView = mGridView.getRefreshableView();
        // Long press is registered on the inner GridView; position 0 shows no dialog.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if(position!=0){
                    AlertDialog.Builder builder =new AlertDialog.Builder(NewsEditActivity.this);
                    builder.setTitle("是否删除草稿?");
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position is the index captured at long-press time. A draft is removed
                            // from mData at that index, a server item by its NoticeID, only after its
                            // deletion succeeds.
                            if(mData.get(position).isLocation()){
                                delGraft(mData.get(position).getKey(),position);
                            }else{
                                deleteData(mData.get(position).getNoticeID(),position);
                            }

                        }
                    });
                    builder.show();


                }

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //刷新
                loadGraft(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                //加载更多
                loadGraft(mPage+1);
                mGridView.onRefreshComplete();
            }
        });

    }

    private void initView() {
        titleLeft= (TextView) findViewById(R.id.title_left);
        titleRight= (TextView) findViewById(R.id.title_right);
         mGridView= (PullToRefreshGridView) findViewById(R.id.rv_news_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left:
                // The left title opens EditorActivity; the right title goes back.
                startActivity(new Intent(this,EditorActivity.class));
                break;
            case R.id.title_right:
                onBackPressed();
                break;
        }

    }
    /**
     * 加载新闻稿
     * @param page
     */
    private void loadGraft(final int page){
        // Both flags are reset first so the merge waits for this load's two results rather than
        // reusing the previous load's flags.
        eventLoadOver.setLocalOver(false);
        eventLoadOver.setServerOver(false);
        // The Realm query runs synchronously before the request is sent, so mLocalData and its
        // flag are set before any response can arrive.
        selectallGraft();
        HashMap<String, Object> strings = new HashMap<>();
        // The user ID and Type 0 are packed by Tool.getParam into "param", sent with the token and
        // the page number.
        strings.put("ID", Constant.UserID);
        strings.put("Type", 0);
        OkHttpUtils.post()
                .url(MyURL.MYNEWS)
                .addParams("token", Constant.UserToken)
                .addParams("param",  Tool.getParam(strings))
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //刷新控件停止上拉加载
                        mGridView.onRefreshComplete();
                        // On a transport error no event is posted, so mData keeps its previous
                        // contents.
                        progressDialog.dismiss();
                        ExceptionPushUtil.getInstance().sendErrorLog(e,"MYNEWS 接口");


                    }

                    @Override
                    public void onResponse(String response, int id) {

                        progressDialog.dismiss();
                        //刷新控件停止上拉加载
                        mGridView.onRefreshComplete();
                        if (JsonUtil.getStatus(response)) {
                            Gson gson = new Gson();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The "data" array is mapped to TextBean by Gson; a JSONException
                                // is only printed and posts no event.
                                List<TextBean> datalist =gson.fromJson(jsonArray.toString(),new TypeToken<List<TextBean>>(){}.getType());
                                // An empty page leaves mServerData empty and mPage unchanged, but
                                // the event is still posted; for page 1 this rebuilds mData with
                                // just the first cell and the drafts.
                                mServerData.clear();
                                if (datalist.size()>0){
                                    if (page == 1) {
                                        mServerData.clear();
                                        mServerData.addAll(datalist);

                                    } else {

                                        mServerData.clear();
                                        mServerData.addAll(datalist);
                                    }
                                    mPage = page;

                                }
                                eventLoadOver.setServerOver(true);
                                // The update flag picks a rebuild for page 1 and an append for any
                                // other page.
                                if(page==1){
                                    eventLoadOver.setUpdate(true);
                                }else{
                                    eventLoadOver.setUpdate(false);
                                }
                                EventBus.getDefault().post(eventLoadOver);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            // With a failed status the server side counts as done with no items,
                            // so a page-1 load still shows the drafts.
                            eventLoadOver.setServerOver(true);
                            if(page==1){
                                eventLoadOver.setUpdate(true);
                            }else{
                                eventLoadOver.setUpdate(false);
                            }
                            mServerData.clear();
                            EventBus.getDefault().post(eventLoadOver);

                            // A message containing this text is not shown as a toast; any other
                            // failure message is.
                            if(!JsonUtil.getMessage(response).contains("新闻为空")){
                                Toast.makeText(NewsEditActivity.this, JsonUtil.getMessage(response), Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (JsonUtil.getStatus(response) == false) {
                            // Every failed status is also reported through ExceptionPushUtil.
                            ExceptionPushUtil.getInstance().sendErrorLog(new top.telmevo.sina.config.ApiException(JsonUtil.getMessage(response)),"MYNEWS 接口");

                        }

                    }
                });


    }

    /**
     * 查询所有本地数据
     */
    public void  selectallGraft(){
        // Converted drafts are collected here first, then swapped into mLocalData.
        final List<TextBean> locationDrafrs =new ArrayList<>();
        // executeTransaction runs on the calling thread; called on the main thread, the posts
        // inside reach the MAIN-mode subscriber right away.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<RelamDraft> drafts = realm.where(RelamDraft.class).findAll();
                // With no drafts the local side is still marked done, so the merge is not held
                // back.
                if(drafts.size()==0){
                    Log.d(TAG, "execute: 没有本地数据");
                    mLocalData.clear();
                    eventLoadOver.setLocalOver(true);
                    EventBus.getDefault().post(eventLoadOver);

                }else{
                    // Sorted by time, newest first. Each draft becomes a TextBean with isLocation
                    // true and its Key, so the click and delete handlers route it to Realm.
                    for (RelamDraft draft: drafts.sort("time",Sort.DESCENDING)) {
                        TextBean textBean=new TextBean();
                        textBean.setLocation(true);
                        textBean.setKey(draft.getKey());
                        textBean.setContent(draft.getContent());
                        textBean.setTitle(draft.getTitle());
                        textBean.setCreateTime(getStringDate(draft.getTime()));
                        // An empty or null image path is stored as "".
                        textBean.setHeadImg(  TextUtils.isEmpty(draft.getImgSrc()) ? "" :
                                draft.getImgSrc());
                        locationDrafrs.add(textBean);
                    }
                    mLocalData.clear();
                    mLocalData.addAll(locationDrafrs);
                    eventLoadOver.setLocalOver(true);
                    EventBus.getDefault().post(eventLoadOver);
                }

            }
        });

    }
    /**
     *
     * @desc   long time 转换为String  yyyy-MM-dd HH:mm:ss
     *
     */
    public static String getStringDate(long currentTime) {
        // A new formatter is made per call, using the default time zone; the long is boxed and
        // read as epoch milliseconds, so 0 gives "1970-01-01 00:00:00" when the zone is UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    private void deleteData(final String id,final int position){
        // Deletes one server item by sending its NoticeID in "param" along with the token through
        // XUtils.postSent.
        RequestParams requestParams=new RequestParams("https://www.api.example/TelmeVoInterface/Notices/Interface/V1/DeleteNotices");
        requestParams.addBodyParameter("token",Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("NoticeID", id);
        requestParams.addBodyParameter("param", Tool.getParam(strings));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // On a transport error nothing is removed from the list.
                Toast.makeText(NewsEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                ExceptionPushUtil.getInstance().sendErrorLog(ex,"DeleteMyNew 接口");

            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                if(JsonUtil.getStatus(result)){
                    Toast.makeText(NewsEditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // Removes the first non-draft entry whose NoticeID matches; matching by id
                    // rather than by index finds the right entry even if mData changed during the
                    // request.
                    for (int i = 0; i < mData.size(); i++) {
                        if (!mData.get(i).isLocation() && TextUtils.equals(id, mData.get(i).getNoticeID())) {
                            mData.remove(i);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    // A failed status shows the server's message, leaves the list unchanged and
                    // reports the failure.
                    Toast.makeText(NewsEditActivity.this, JsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    ExceptionPushUtil.getInstance().sendErrorLog(new top.telmevo.sina.config.ApiException(JsonUtil.getMessage(result)), "DeleteMyNew 接口");

                }
                return null;
            }
        });
    }
    public void delGraft(final long key, final int position){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes the first draft with this key, then removes mData at position in the
                // same transaction; if no draft matches, the list is left as it is.
                RealmResults<RelamDraft> drafts = realm.where(RelamDraft.class).equalTo("key",key).findAll();
                if(drafts.size()>0){
                    drafts.deleteFirstFromRealm();
                    mData.remove(position);
                    mAdapter.notifyDataSetChanged();

                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate and stops receiving load events.
        realm.close();
        EventBus.getDefault().unregister(this);
    }
}
