/*
 * Edits a notice as an ordered list of NewsEdit blocks, where index 0 holds the title and later
 * rows are text (type 1) or image (type 2) blocks created or changed in child editor screens and
 * returned through onActivityResult. The list is mirrored into a local Realm RelamDraft row
 * identified by the long key: title edits and finished uploads post EventNewEdit on EventBus, and
 * this activity, which subscribes itself, rewrites that row from the list through HtmlUtil. Images
 * start uploading as soon as they are added or replaced, and their state values gate preview and
 * server saving. Leaving the screen either discards the local draft or sends the content to the
 * server as a draft, deleting the local copy on success.
 */
package top.telmevo.sina.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.telmevo.sina.Adapter.Adapter_newEditTwo;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.NewsContent;
import top.telmevo.sina.EntityClass.NewsEdit;
import top.telmevo.sina.EntityClass.RelamDraft;
import top.telmevo.sina.EntityClass.UploadImageBean;
import top.telmevo.sina.EntityClass.event.EventNewEdit;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.HtmlUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.config.ApiException;

/**
 * 富文本编辑,草稿箱
 */
public class NewsEditTwoActivity extends BaseActivity implements View.OnClickListener, Adapter_newEditTwo.OperationCallBack, BaseQuickAdapter.OnItemClickListener {
    private ImageView titleLeft;
    private TextView titleRight;
    private RecyclerView mRecyclerView;
    private Adapter_newEditTwo mAdapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place
     * (clear/addAll/set) and never reassigned. Index 0 is the title row that every title lookup
     * reads.
     */
    private List<NewsEdit> mData = new ArrayList<>();
    private Button mBtnAddText, mBtnAddImage;
    private final static int CONTENT_ADD_REQUEST_CODE = 1;//新增文字
    private final static int IMAGE_ADD_REQUEST_CODE = 2;//新增图片
    private final static int CONTENT_EDIT_REQUEST_CODE = 3;//编辑文字
    private final static int IMAGE_EDIT_REQUEST_CODE = 4;//编辑图片
    private IosTipDialog saveDraftDialog, titleIsEmptyDialog;
    /**
     * Realm key of the local draft row; 0 means no local draft. New drafts use the current time in
     * milliseconds as the key.
     */
    private long key;
    /**
     * Server ID when an existing notice is being edited; empty for a new one. It is forwarded to
     * preview and to the server save so the notice is updated.
     */
    private String NoticeID;
    /**
     * Opened in onCreate and closed in onDestroy; callbacks that arrive later must check isClosed
     * before using it.
     */
    private Realm realm;
    /**
     * Creation time read from the server copy of the notice; it is only forwarded to the preview
     * screen.
     */
    private String createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: dialogs and the adapter must exist before initListener attaches
        // callbacks to them, and loadDataToView runs last because its loaders replace mData and
        // notify the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_edit_two);
        EventBus.getDefault().register(this);
        realm = Realm.getDefaultInstance();
        initDailog();
        initView();
        initAdapter();
        initListener();
        loadDataToView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewsEdit(EventNewEdit eventNewEdit) {
        // The type of the block carried by the event chooses how the local draft is rebuilt: type
        // 0 is the title row, already changed in mData by the title callback.
        if (eventNewEdit.getNewEdit().getType() == 0) {
            if (key != 0) {
                // mData.get(0) is the title row that initAdapter or a loader always puts first.
                updateGraft(key, HtmlUtil.toHtml(mData), mData.get(0).getTitle(), HtmlUtil.getImageSrc(HtmlUtil.toHtml(mData)));
            }
        } else if (eventNewEdit.getNewEdit().getType() == 1) {
            // A text block arrives here before it is in mData, so the draft is written from a copy
            // with the block applied instead of changing the displayed list.
            if (key != 0) {
                List<NewsEdit> newsEdits = new ArrayList<>();
                newsEdits.addAll(mData);
                // Position -1 means the block is new and is appended; otherwise it replaces the
                // row at that index in the copy.
                if (eventNewEdit.getPosition() == -1) {
                    newsEdits.add(eventNewEdit.getNewEdit());
                } else {
                    newsEdits.set(eventNewEdit.getPosition(), eventNewEdit.getNewEdit());
                }
                updateGraft(key, HtmlUtil.toHtml(newsEdits), newsEdits.get(0).getTitle(), HtmlUtil.getImageSrc(HtmlUtil.toHtml(newsEdits)));
            }
        } else if (eventNewEdit.getNewEdit().getType() == 2) {
            // Image events come from finished uploads, whose item already sits in mData with its
            // remote URL, so the list is written as it is.
            if (key != 0) {
                updateGraft(key, HtmlUtil.toHtml(mData), mData.get(0).getTitle(), HtmlUtil.getImageSrc(HtmlUtil.toHtml(mData)));
            }
        }
    }

    /**
     * Picks one of three sources from the intent: a server notice (NoticeID), a local draft (Key),
     * or neither, in which case a new local draft is created at once.
     */
    private void loadDataToView() {
        NoticeID = getIntent().getStringExtra("NoticeID");
        if (!TextUtils.isEmpty(NoticeID)) {
            ProgressDialog progressDialog = ProgressDialog.show(this, "", "加载草稿...");
            // The response replaces the list and creates a fresh local draft with a new time-based
            // key.
            getNewsContent(progressDialog, NoticeID);
        }
        key = getIntent().getLongExtra("Key", 0l);
        if (key != 0) {
            ProgressDialog progressDialog = ProgressDialog.show(this, "", "加载草稿...");
            // The lookup uses the key field just read, not the notice ID passed in.
            getNewsContentforLocation(progressDialog, NoticeID);
        }
        // Example: a fresh screen with neither extra gets key = current millis and a draft whose
        // content is the HTML of the lone empty title row and whose title is empty.
        if (TextUtils.isEmpty(NoticeID) && key == 0) {
            key = new Date().getTime();
            addGraft(key, HtmlUtil.toHtml(mData), "", "");
        }
    }

    /**
     * Loads the local draft whose key equals the key field, rebuilds the blocks from its stored
     * HTML and title, and replaces the placeholder title row added by initAdapter.
     * executeTransaction runs synchronously on this thread.
     */
    private void getNewsContentforLocation(final ProgressDialog progressDialog, String noticeID) {
        progressDialog.show();
          realm.executeTransaction(new Realm.Transaction() {
              @Override
              public void execute(Realm realm) {
                  progressDialog.dismiss();
                  RelamDraft relamDraft = realm.where(RelamDraft.class).equalTo("key", key).findFirst();
                  List<NewsEdit> list = HtmlUtil.fromHtml(relamDraft.getContent(), relamDraft.getTitle());
                  mData.clear();
                  mData.addAll(list);
                  mAdapter.notifyDataSetChanged();
              }
          });
    }

    /**
     * Reads the same extras as loadDataToView: with neither a notice ID nor a local key the save
     * prompt asks about saving a draft, otherwise about saving changes.
     */
    private void initDailog() {
        NoticeID = getIntent().getStringExtra("NoticeID");
        if (TextUtils.isEmpty(NoticeID) && getIntent().getLongExtra("Key", 0l) == 0) {
            saveDraftDialog = new IosTipDialog(this, "是否需要保存草稿", "不保存", "保存");
        } else {
            saveDraftDialog = new IosTipDialog(this, "是否需要保存修改", "不保存", "保存");
        }
        titleIsEmptyDialog = new IosTipDialog(this, "未输入标题,是否放弃编辑", "取消", "确认");
    }

    private void initView() {
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleRight = (TextView) findViewById(R.id.title_right);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mBtnAddText = (Button) findViewById(R.id.btn_add_text);
        mBtnAddImage = (Button) findViewById(R.id.btn_add_image);
    }

    /**
     * Must run after initAdapter and initDailog, since it dereferences mAdapter and both dialogs.
     */
    private void initListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        mBtnAddImage.setOnClickListener(this);
        mBtnAddText.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOperationCallBack(this);
        mAdapter.setTitleEditCallBack(new Adapter_newEditTwo.TitleEditCallBack() {
            @Override
            public void edit(String title, int position) {
                // The title is stored in the model first, so the event handler finds it in
                // mData.get(0) when it rebuilds the draft.
                mData.get(position).setTitle(title);
                EventNewEdit eventNewEdit = new EventNewEdit(position, mData.get(position));
                EventBus.getDefault().post(eventNewEdit);
            }
        });
        mAdapter.setRetryCallBack(new Adapter_newEditTwo.RetryCallBack() {
            @Override
            public void retry(NewsEdit imgPath, int position) {
                // Retrying re-sends the file from getLubanPath for the same row, which resets its
                // state to 10.
                uploadImage(new File(imgPath.getLubanPath()), position);
            }
        });
        saveDraftDialog.setCallBack(new IosTipDialog.IosTipCallBack() {
            @Override
            public void clickLeft() {
                //只要编辑就会创建草稿 不存草稿就要删除
                finish();
                // Only a draft created in this session (no Key extra) is deleted; a draft opened
                // from the local store is kept.
                if (key != 0 && getIntent().getLongExtra("Key", 0l) == 0)
                    delGraft(key);
            }

            @Override
            public void clickRight() {
                // The screen finishes only after the server accepts the save; saveDraft may also
                // refuse while images are pending or failed.
                String content = HtmlUtil.toHtml(mData);
                saveDraft(content);
            }
        });
        titleIsEmptyDialog.setCallBack(new IosTipDialog.IosTipCallBack() {
            @Override
            public void clickLeft() {
            }

            @Override
            public void clickRight() {
                // Unlike the save prompt, this deletes the local draft whatever its origin.
                finish();
                if (key != 0)
                    delGraft(key);
            }
        });
    }

    /**
     * Installs the adapter on mData, then adds the title row (type 0, empty) so index 0 is always
     * the title before any loader runs.
     */
    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new Adapter_newEditTwo(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        mData.add(new NewsEdit(0, ""));
        mAdapter.notifyDataSetChanged();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right:
                // Blocks preview while any image is uploading (type 2, state 10) or any row has
                // failed (state 12).
                for (NewsEdit field : mData) {
                    //正在上传图片或图片上传失败
                    if ((field.getType() == 2 && field.getState() == 10) || (field.getState() == 12)) {
                        Toast.makeText(this, "您还有上传中的图片,或者上传错误的图片,请处理后再进行操作", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (TextUtils.isEmpty(mData.get(0).getTitle())) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A size of 1 means only the title row exists.
                if (mData.size() <= 1) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, NewsEditPreviewActivity.class);
                // The cast holds because mData is created as an ArrayList and only changed in
                // place.
                intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) mData);
                if (!TextUtils.isEmpty(NoticeID)) {
                    intent.putExtra("NoticeID", NoticeID);
                }
                // Passes the local key so the preview side can refer to the same Realm draft.
                if (key != 0) {
                    intent.putExtra("key", key);
                }
                if (!TextUtils.isEmpty(createTime)) {
                    intent.putExtra("time", createTime);
                }
                startActivity(intent);
                break;
            case R.id.btn_add_text:
                Intent intenttext = new Intent(this, NewsEditContentActivity.class);
                startActivityForResult(intenttext, CONTENT_ADD_REQUEST_CODE);
                break;
            case R.id.btn_add_image:
                Intent intentimage = new Intent(this, NewsEditImageActivity.class);
                startActivityForResult(intentimage, IMAGE_ADD_REQUEST_CODE);
                break;
        }
    }

    //recyclerview内的点击事件
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Text rows open the text editor and image rows the image editor, both with the row
        // position so the result can be put back; the title row (type 0) opens nothing.
        switch (mData.get(position).getType()) {
            case 1:
                Intent intent = new Intent(this, NewsEditContentActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("edit", mData.get(position));
                startActivityForResult(intent, CONTENT_EDIT_REQUEST_CODE);
                break;
            case 2:
                Intent intent2 = new Intent(this, NewsEditImageActivity.class);
                intent2.putExtra("position", position);
                intent2.putExtra("image", mData.get(position));
                startActivityForResult(intent2, IMAGE_EDIT_REQUEST_CODE);
                break;
        }
    }

    //activity跳转回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CONTENT_ADD_REQUEST_CODE:
                    // Empty text returned from the editor is dropped rather than added as a block.
                    NewsEdit content_add = data.getParcelableExtra("edit");
                    if (!TextUtils.isEmpty(content_add.getContent())) {
                        mData.add(content_add);
                        mAdapter.notifyItemInserted(mData.size() - 1);
                        // Example: with a title and one text row (size 2), the new block lands at
                        // index 2 and row 1 is rebound.
                        mAdapter.notifyItemChanged(mData.size() - 2);//此句为了刷新上一段文字的余空
                        mRecyclerView.scrollToPosition(mData.size() - 1);
                    }
                    break;
                case IMAGE_ADD_REQUEST_CODE:
                    NewsEdit image_add = data.getParcelableExtra("image");
                    if (image_add != null) {
                        mData.add(image_add);
                        mAdapter.notifyItemInserted(mData.size() - 1);
                        mAdapter.notifyItemChanged(mData.size() - 2);//此句为了刷新上一段文字的余空
                        mRecyclerView.scrollToPosition(mData.size() - 1);
                        // The upload targets the new last index, which is where the block was just
                        // appended.
                        uploadImage(new File(image_add.getLubanPath()), mData.size() - 1);
                    }
                    break;
                case CONTENT_EDIT_REQUEST_CODE:
                    NewsEdit content_edit = data.getParcelableExtra("edit");
                    int content_position = data.getIntExtra("position", -1);
                    // Position -1 means the extra was absent, and the result is ignored.
                    if (!TextUtils.isEmpty(content_edit.getContent()) && content_position != -1) {
                        mData.set(content_position, content_edit);
                        mAdapter.notifyItemChanged(content_position);
                    }
                    break;
                case IMAGE_EDIT_REQUEST_CODE:
                    NewsEdit image_edit = data.getParcelableExtra("image");
                    int imgPath_position = data.getIntExtra("position", -1);
                    if (image_edit != null) {
                        // set replaces the row with a new object, so callbacks from an earlier
                        // upload of the old object no longer find it by identity.
                        mData.set(imgPath_position, image_edit);
                        mAdapter.notifyItemChanged(imgPath_position);
                        // The replaced image is uploaded again, and its row shows the upload state
                        // until the server answers.
                        uploadImage(new File(image_edit.getLubanPath()), imgPath_position);
                    }
                    break;
            }
        }
    }

    //图片上传
    public void uploadImage(File file, final int position) {
        // Every callback below addresses the item captured here and looks up its current index,
        // so rows moved or removed meanwhile do not receive the result. State 10 marks an upload in
        // progress, 11 a finished one and 12 a failed one; the send and save guards read these
        // values.
        final NewsEdit item = mData.get(position);
        // Same object as item; the row is rebound so its view shows the uploading state.
        mData.get(position).setState(10);
        mAdapter.notifyItemChanged(position);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("ID", Constant.UserID);
        // Multipart upload whose file name is the current time in milliseconds plus .png, with the
        // token and the encoded user ID as form fields.
        OkHttpUtils
                .post()
                .url(MyURL.UPPICTUREURL)
                .addFile("file", new Date().getTime() + ".png", file)
                .addParams("token", Constant.UserToken)
                .addParams("param", Tool.getParam(strings))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction; 0.375 becomes 37 on the 0–100 bar. Only rows on
                        // screen are touched, and the bar is set only when the value changes.
                        try {
                            int current = indexOfItem(item);
                            if (current != -1 && isCurrentListViewItemVisible(current)) {
                                BaseViewHolder baseViewHolder = getViewHolder(current);
                                // getViewHolder can return null for a row that is not laid out,
                                // which the catch below absorbs.
                                if (((ProgressBar) baseViewHolder.getView(R.id.pb_upload)).getProgress() != (int) (progress * 100)) {
                                    ((ProgressBar) baseViewHolder.getView(R.id.pb_upload)).setProgress((int) (progress * 100));
                                }
                            }
                        } catch (NullPointerException e) {
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Also reached from onResponse with a null call when the server rejects
                        // the upload.
                        Toast.makeText(NewsEditTwoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        item.setState(12);
                        int current = indexOfItem(item);
                        if (current != -1)
                            mAdapter.notifyItemChanged(current);
                        ExceptionPushUtil.getInstance().sendErrorLog(e, "新版图片上传");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A rejected upload is marked failed (12) like a network error, so it can
                        // be retried.
                        if (!JsonUtil.getStatus(response)) {
                            onError(null, new ApiException(JsonUtil.getMessage(response)), id);
                            return;
                        }
                        Gson gson = new Gson();
                        UploadImageBean uploadImageBean = gson.fromJson(response, UploadImageBean.class);
                        item.setState(11);
                        // The remote URL and picture ID are what HtmlUtil later writes into the
                        // content and the image ID list.
                        item.setHttpPath(uploadImageBean.getData().getPictureUrl());
                        item.setImgId(uploadImageBean.getData().getPictureID());
                        int current = indexOfItem(item);
                        if (current != -1) {
                            mAdapter.notifyItemChanged(current);
                            // The event carries an image block, so the handler rebuilds the local
                            // draft from mData, which now holds the remote URL.
                            EventBus.getDefault().post(new EventNewEdit(current, item));
                        }
                    }
                });
    }

    //保存草稿
    public void saveDraft(String content) {
        // Same guard as preview: nothing is sent while any image is uploading or any row has
        // failed.
        for (NewsEdit field : mData) {
            //正在上传图片或图片上传失败
            if ((field.getType() == 2 && field.getState() == 10) || (field.getState() == 12)) {
                Toast.makeText(this, "您还有上传中的图片,或者上传错误的图片,请处理后再进行操作", Toast.LENGTH_LONG).show();
                return;
            }
        }
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("StudentID", Constant.UserID);
        strings.put("Content", content);
        strings.put("Title", mData.get(0).getTitle());
        strings.put("Type", 0);//草稿
        strings.put("DeviceType ", 2);
        // The picture IDs collected from the blocks are sent alongside the HTML content.
        strings.put("ImageIDList", HtmlUtil.getImages(mData));
        // With a notice ID the server copy is addressed; without it the request carries no notice
        // ID.
        if (!TextUtils.isEmpty(NoticeID)) {
            strings.put("NoticeID", NoticeID);
        }
        OkHttpUtils.post()
                .url(MyURL.AddNewNotices)
                .addParams("token", Constant.UserToken)
                .addParams("param", Tool.getParam(strings))
                .build()
                .execute(new StringCallback() {
                    // On network failure the screen stays open and the local draft is kept.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(NewsEditTwoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        ExceptionPushUtil.getInstance().sendErrorLog(e, "AddNoticeDraft 接口");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (JsonUtil.getStatus(response)) {
                            // Once the server holds the draft, the local copy is removed.
                            finish();
                            if (key != 0)
                                delGraft(key);
                        } else {
                            // A rejected save is only logged; the screen and the local draft
                            // remain.
                            ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(response)), "AddNoticeDraft 接口");
                        }
                    }
                });
    }

    /**
     * Removes the local draft with the given key; callers pass the key field after checking it is
     * non-zero.
     */
    public void delGraft(final long key) {
        // A reply that arrives after the screen is gone finds its Realm closed.
        final Realm db = realm.isClosed() ? Realm.getDefaultInstance() : realm;
        db.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Keys are time-based, so normally at most one row matches; only the first match
                // is deleted.
                RealmResults<RelamDraft> results = realm.where(RelamDraft.class).equalTo("key", key).findAll();
                if (results.size() > 0) {
                    results.deleteFirstFromRealm();
                }
            }
        });
        // Only a Realm opened here is closed; the activity's own instance is left to onDestroy.
        if (db != realm) {
            db.close();
        }
    }

    //刷新recyclerview
    private void updatePositon(int time) {
        // notifyItemRemoved/notifyItemMoved do not rebind the other rows, so after the delay every
        // row is bound again with its new position.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyItemRangeChanged(0, mData.size());
            }
        }, time);
    }

    //判断当前位置可不可见
    private boolean isCurrentListViewItemVisible(int position) {
        // The cast holds because initAdapter installs a LinearLayoutManager.
        LinearLayoutManager mLayoutManager =
                (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();

        // Both ends are inclusive. With no visible rows both are -1, which never equals an index
        // found by indexOfItem.
        return position >= firstVisiblePosition && position <= lastVisiblePosition;
    }

    /**
     * Compares by identity, not equals, so an upload callback reaches only the exact object it
     * started with; returns -1 once that object is removed or replaced.
     */
    private int indexOfItem(NewsEdit item) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) == item)
                return i;
        }
        return -1;
    }

    private BaseViewHolder getViewHolder(int position) {
        // Uses the layout position and returns null when that row currently has no view.
        BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
        return holder;
    }

    @Override
    public void close(int position) {
        // Removes the block from the list, animates its removal, and schedules a full rebind after
        // the animation.
        mData.remove(position);
        mAdapter.notifyItemRemoved(position);
        updatePositon(500);
    }

    @Override
    public void up(int position) {
        // Precondition: position ≥ 1, or Collections.swap throws IndexOutOfBoundsException.
        Collections.swap(mData, position, position - 1);
        mAdapter.notifyItemMoved(position, position - 1);
        updatePositon(500);
    }

    @Override
    public void down(int position) {
        // Precondition: position + 1 < mData.size(), or Collections.swap throws
        // IndexOutOfBoundsException.
        Collections.swap(mData, position, position + 1);
        mAdapter.notifyItemMoved(position, position + 1);
        updatePositon(500);
    }

    //加载草稿
    private void getNewsContent(final ProgressDialog progressDialog, String noticeID) {
        HashMap<String, Object> strings = new HashMap<>();
        // The student ID is sent empty; only the notice ID selects the record.
        strings.put("studentID", "");
        strings.put("noticeID", noticeID);
        OkHttpUtils.post()
                .url("http://api.example/TelmeVoInterface/Notices/Interface/V1/NoticeDetail")
                .addParams("param", Tool.getParam(strings))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        Toast.makeText(NewsEditTwoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDialog.dismiss();
                        if (JsonUtil.getStatus(response)) {
                            Gson gson = new Gson();
                            NewsContent newsContent = gson.fromJson(response, NewsContent.class);
                            List<NewsEdit> list = HtmlUtil.fromHtml(newsContent.getData().get(0).getContent(), newsContent.getData().get(0).getTitle());
                            mData.clear();
                            mData.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            // A server notice gets its own new local draft under a fresh
                            // time-based key.
                            key = new Date().getTime();
                            createTime = newsContent.getData().get(0).getCreateTime();
                            addGraft(key, HtmlUtil.toHtml(mData), newsContent.getData().get(0).getTitle(), HtmlUtil.getImageSrc(HtmlUtil.toHtml(mData)));
                        } else {
                            // On a rejected request the placeholder title row stays and no local
                            // draft is created.
                            Toast.makeText(NewsEditTwoActivity.this, JsonUtil.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Anything beyond the title row counts as content worth asking about; an empty title leads
        // to the discard prompt, otherwise the save prompt.
        if (mData.size() > 1) {
            if (TextUtils.isEmpty(mData.get(0).getTitle())) {
                titleIsEmptyDialog.show();
            } else {
                saveDraftDialog.show();
            }
        } else {
            // With only the title row there is nothing to keep, so the local draft is deleted
            // whatever its origin.
            finish();
            if (key != 0)
                delGraft(key);
        }
    }

    /**
     * Inserts a new draft row with the given key, HTML, title and image source, stamped with the
     * current time in milliseconds.
     */
    public void addGraft(final long key, final String content, final String title, final String imgSrc) {
        // A notice that arrives after the screen is gone gets no draft.
        if (realm.isClosed()) return;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RelamDraft relamDraft = realm.createObject(RelamDraft.class);
                relamDraft.setKey(key);
                relamDraft.setContent(content);
                relamDraft.setTitle(title);
                relamDraft.setTime(new Date().getTime());
                relamDraft.setImgSrc(imgSrc);
            }
        });
    }

    /**
     * Rewrites the row with this key and refreshes its time stamp; if the row no longer exists,
     * nothing happens.
     */
    public void updateGraft(final long key, final String content, final String title, final String imgSrc) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RelamDraft relamDraft = realm.where(RelamDraft.class).equalTo("key", key).findFirst();
                if (relamDraft != null) {
                    relamDraft.setKey(key);
                    relamDraft.setContent(content);
                    relamDraft.setTitle(title);
                    relamDraft.setTime(new Date().getTime());
                    relamDraft.setImgSrc(imgSrc);
                }
            }
        });
    }

    /**
     * True when at least one local draft has this key.
     */
    public boolean isExisit(long key) {
        RealmResults<RelamDraft> drafts = realm.where(RelamDraft.class).equalTo("key", key).findAll();
        if (drafts.size() == 0)
            return false;
        else
            return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further EventBus deliveries; callbacks still pending afterwards meet
        // a closed Realm.
        EventBus.getDefault().unregister(this);
        realm.close();
    }
}
