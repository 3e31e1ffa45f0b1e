/*
 * Lets the user pick an image by camera or gallery, compresses it with Luban, then rotate, filter
 * or crop it before handing the edited NewsEdit back to the caller along with its list position.
 * The working image lives in memory as originBitmap and on disk at the NewsEdit luban path.
 * Rotating, confirming a filter and the final submit write originBitmap back to that path through
 * SaveBitmap, while cancelling a filter and returning from crop reload the image from that path. A
 * filter preview is kept apart in filterBitmap until it is confirmed or dropped. The flags isShow
 * and isChange decide whether edit actions run and whether submit returns a result or just goes
 * back.
 */
package top.telmevo.sina.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.tencent.bugly.crashreport.BuglyLog;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.telmevo.sina.Adapter.Adapter_photo;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.ChooseImageDialog;
import top.telmevo.sina.EntityClass.NewsEdit;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.FileUtil;
import top.telmevo.sina.ToolsClass.UriUtil;
import top.telmevo.sina.config.OnItemClickListener;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements TakeResultListener and InvokeListener so that the TakePhoto proxy built in
 * getTakePhoto can report results and ask this screen to check permissions.
 */
public class NewsEditImageActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = NewsEditImageActivity.class.getSimpleName();
    private ImageView mImgOrientation;
    private ImageView mImgColor;
    private ImageView mImgCorp;
    private ImageView mImgShow;
    private RecyclerView mRecyclerView;
    private TextView mTvChange;
    private TextView mTvDelete;
    private LinearLayout mLLFilter;
    private LinearLayout mLLOpera;
    private TextView mTvCancel;
    private TextView mTvSuccess;
    private TextView titleLeft;
    private TextView titleRight;
    /**
     * True while an image is loaded and shown. The rotate, crop, filter and submit actions do
     * nothing useful while it is false, and deleteImage clears it.
     */
    private boolean isShow;
    /**
     * The current working bitmap. Glide loads set it, rotation replaces it, and a confirmed filter
     * replaces it. SaveBitmap writes it to the luban path, and returnData reads its size.
     */
    private Bitmap originBitmap;
    /**
     * The NewsEdit passed in under "image", or an empty one when none is given. An empty luban
     * path makes the screen open the image chooser at once.
     */
    private NewsEdit mData;
    /**
     * Index sent back with the result so the caller can tell which item was edited. It is -1 when
     * the intent has no "position" extra.
     */
    private int position;
    /**
     * Filter preview waiting for confirm or cancel. It stays null while no preview is pending.
     */
    private Bitmap filterBitmap;
    private ObjectAnimator objectAnimatorTitleIn;
    private ObjectAnimator objectAnimatorTitleOut;
    private ObjectAnimator objectAnimatorOperaIn;
    private ObjectAnimator objectAnimatorOperaOut;
    private ObjectAnimator objectAnimatorFilterIn;
    private ObjectAnimator objectAnimatorFilterOut;
    private RelativeLayout titleBar;
    private TakePhoto takePhoto;
    private Uri imageUri;
    private InvokeParam invokeParam;
    private Adapter_photo mAdapter;
    /**
     * Set by any edit, crop or new pick. Submit only saves and returns a result when this is true;
     * otherwise it just goes back.
     */
    private boolean isChange;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TakePhoto instance gets the saved state before anything else reads it, so a capture
        // that was started before the activity was recreated can still complete.
        getTakePhoto().onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera target must be restored before init runs; otherwise init would pick a new
            // file, and the photo written to the old URI would be lost.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setContentView(R.layout.activity_news_edit_image);
        // The order matters: initAdapter needs the RecyclerView found by initView, and
        // initListener needs the adapter that initAdapter creates.
        init();
        initData();
        initView();
        initAdapter();
        initListener();
        initDataToView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getTakePhoto returns the cached instance once it exists, so this only creates one if it
        // is still null.
        takePhoto = getTakePhoto();

    }

    /**
     * Called lazily from the first filter-button tap, because view heights read here are only
     * non-zero after layout. With a title bar 120 px tall, TitleOut moves it from 0 to -120 in 150
     * ms. The "in" animators wait 150 ms, so the outgoing panel has moved away first.
     */
    private void initAnimator() {
        objectAnimatorTitleIn = ObjectAnimator.ofFloat(titleBar, "translationY", -titleBar.getHeight(), 0);
        objectAnimatorTitleOut = ObjectAnimator.ofFloat(titleBar, "translationY", 0, -titleBar.getHeight());

        objectAnimatorOperaIn = ObjectAnimator.ofFloat(mLLOpera, "translationY", mLLOpera.getHeight(), 0);
        objectAnimatorOperaOut = ObjectAnimator.ofFloat(mLLOpera, "translationY", 0, mLLOpera.getHeight());

        objectAnimatorFilterIn = ObjectAnimator.ofFloat(mLLFilter, "translationY", mLLFilter.getHeight(), 0);
        objectAnimatorFilterOut = ObjectAnimator.ofFloat(mLLFilter, "translationY", 0, mLLFilter.getHeight());

        objectAnimatorTitleIn.setDuration(150);
        objectAnimatorTitleOut.setDuration(150);

        objectAnimatorOperaIn.setDuration(150);
        objectAnimatorOperaOut.setDuration(150);

        objectAnimatorFilterIn.setDuration(150);
        objectAnimatorFilterOut.setDuration(150);

        objectAnimatorFilterIn.setStartDelay(150);
        objectAnimatorOperaIn.setStartDelay(150);
        objectAnimatorTitleIn.setStartDelay(150);

    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<Integer> mdata = new ArrayList<>();
        // Twelve entries, 0 to 11. A tapped item's position is passed to ProcessingImage as the
        // filter type for PhotoProcessing.filterPhoto.
        for (int i = 0; i < 12; i++) {
            mdata.add(i);
        }
        mAdapter = new Adapter_photo(mdata);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("压缩中..");
        takePhoto = getTakePhoto();
        // The camera target file is picked once and kept across recreation. Every capture in this
        // screen writes to the same timestamped file.
        if (imageUri == null) {
            //设置保存路径
            File headFile = getImageFile(this);
            if (!headFile.getParentFile().exists()) {
                headFile.getParentFile().mkdirs();
            }
            imageUri = Uri.fromFile(headFile);
        }
    }

    private void initData() {
        mData = getIntent().getParcelableExtra("image");
        if (mData == null) {
            mData = new NewsEdit();
        }

        position = getIntent().getIntExtra("position", -1);

    }

    private void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleRight = (TextView) findViewById(R.id.title_right);


        mTvChange = (TextView) findViewById(R.id.tv_change);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);

        mImgOrientation = (ImageView) findViewById(R.id.img_orientation);
        mImgColor = (ImageView) findViewById(R.id.img_color);
        mImgCorp = (ImageView) findViewById(R.id.img_corp);
        mImgShow = (ImageView) findViewById(R.id.image_show);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mLLFilter = (LinearLayout) findViewById(R.id.ll_filter_root);
        mLLOpera = (LinearLayout) findViewById(R.id.ll_opera_root);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSuccess = (TextView) findViewById(R.id.tv_success);

    }

    private void initDataToView() {
        // A non-empty luban path means an image was already compressed for this item, so it is
        // shown directly. Otherwise the user is asked to take or choose one.
        if (!TextUtils.isEmpty(mData.getLubanPath())) {
            isShow = true;
            // Glide memory and disk caches are turned off because the file at the luban path is
            // rewritten in place by SaveBitmap. A cached copy would show the image from before the
            // edit.
            Glide.with(getApplicationContext())
                    .load(mData.getLubanPath())
                    .asBitmap()
                    .skipMemoryCache(true)
                    //禁用Glide内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    //将图片以原图全分辨率加载完成并在ImageView展示
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    GlideAnimation<? super Bitmap> glideAnimation) {
                            originBitmap = resource;
                            mImgShow.setImageBitmap(resource);
                        }
                    });
        } else {
            showDialog();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both the TakePhoto state and the capture URI are saved so that onCreate can restore them
        // in the same order.
        getTakePhoto().onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * 添加监听事件
     */
    private void initListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        mTvChange.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);

        mImgOrientation.setOnClickListener(this);
        mImgColor.setOnClickListener(this);
        mImgCorp.setOnClickListener(this);
        mImgShow.setOnClickListener(this);

        mTvCancel.setOnClickListener(this);
        mTvSuccess.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A new AsyncTask per tap, because an AsyncTask instance can only be executed
                // once.
                ProcessingImage processingImage = new ProcessingImage();
                processingImage.execute(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.tv_cancel:
                // Cancel drops the preview and reloads the last saved file from the luban path.
                // This throws away the in-memory filtered image and brings back the panels that
                // were moved away when the filter bar opened.
                filterBitmap = null;
                objectAnimatorTitleIn.start();
                objectAnimatorOperaIn.start();
                objectAnimatorFilterOut.start();
                // Listeners are cleared before one is added, because the same animator object is
                // reused on every tap and would otherwise pile up duplicate end callbacks.
                objectAnimatorFilterOut.removeAllListeners();
                objectAnimatorFilterOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mLLFilter.setVisibility(View.INVISIBLE);
                    }

                });

                Glide.with(getApplicationContext())
                        .load(mData.getLubanPath())
                        .asBitmap()
                        .skipMemoryCache(true)
                        //禁用Glide内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        //将图片以原图全分辨率加载完成并在ImageView展示
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        GlideAnimation<? super Bitmap> glideAnimation) {
                                originBitmap = resource;
                                mImgShow.setImageBitmap(resource);
                            }
                        });

                break;
            //确定
            case R.id.tv_success:
                // Confirming counts as a change even when no filter item was tapped, so a later
                // submit will save and return.
                isChange = true;
                objectAnimatorTitleIn.start();
                objectAnimatorOperaIn.start();
                objectAnimatorFilterOut.start();
                objectAnimatorFilterOut.removeAllListeners();
                objectAnimatorFilterOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mLLFilter.setVisibility(View.INVISIBLE);
                    }

                });
                // Only a pending preview replaces the working image. The preview reference is
                // cleared, so ProcessingImage will not recycle the bitmap that is now
                // originBitmap.
                if (filterBitmap != null) {
                    originBitmap = filterBitmap;
                    filterBitmap = null;
                }
                // false means save only, without leaving the screen, so later edits start from the
                // filtered file.
                new SaveBitmap().execute(false);

                break;
            //提交
            case R.id.title_right:
                // Traced cases: with no image shown, a toast is shown. With an image shown but
                // nothing changed, the screen just goes back. With an image shown and a change
                // made, it saves with true, and SaveBitmap then calls returnData.
                if (isShow) {
                    if (!isChange) {
                        onBackPressed();
                    } else {
                        new SaveBitmap().execute(true);

                    }

                } else {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_color:
                // The animators are built on the first tap even when no image is shown, but they
                // are only started while one is shown.
                if (objectAnimatorTitleOut == null) {
                    initAnimator();
                }

                if (isShow) {
                    mAdapter.notifyDataSetChanged();
                    objectAnimatorTitleOut.start();
                    objectAnimatorOperaOut.start();
                    objectAnimatorFilterIn.start();
                    objectAnimatorTitleOut.removeAllListeners();
                    // The adapter only gets the image path once the title bar has slid out, then
                    // it redraws with it.
                    objectAnimatorTitleOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mLLFilter.setVisibility(View.VISIBLE);
                            mAdapter.setPath(mData.getLubanPath());
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                }

                break;
            case R.id.image_show:
                // Tapping the preview only opens the chooser when the area is empty; the change
                // button opens it in every case.
                if (!isShow) {
                    showDialog();
                }

                break;
            case R.id.tv_change:
                showDialog();
                break;
            //旋转
            case R.id.img_orientation:
                if (isShow) {
                    // A new task per tap; each tap turns the working image 90 degrees more and
                    // saves it.
                    new roateBitmap().execute();
                }

                break;
            //裁剪
            case R.id.img_corp:
                if (isShow) {
                    Intent intent = new Intent(this, CropActivity.class);
                    // Request code 2222 is matched in onActivityResult, which reloads the image
                    // from the luban path instead of reading a bitmap from the result intent.
                    intent.putExtra("data", mData);
                    startActivityForResult(intent, 2222);
                }

                break;
            //删除图片
            case R.id.tv_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否删除图片");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteImage();
                    }
                });
                builder.show();
                break;

        }

    }

    /**
     * Only the shown image and the isShow flag are cleared; mData and its paths are left as they
     * were. Submit then shows the "choose an image" toast until a new image is picked.
     */
    private void deleteImage() {
        isShow = false;
        mImgShow.setImageBitmap(null);

    }

    private void returnData() {
        // Without a change nothing is returned and the activity stays open. The width and height
        // come from the current working bitmap, so they reflect any rotation.
        if (isChange) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            mData.setImageWidth(originBitmap.getWidth());
            mData.setImageHeight(originBitmap.getHeight());
            //需要自定义对象需要实现Parcelable接口，否则报错
            intent.putExtra("image", mData);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private void showDialog() {
        ChooseImageDialog dialog = new ChooseImageDialog(this);
        dialog.setCallback(new ChooseImageDialog.ChooseImageDialogCallback() {
            @Override
            public void take() {
                // The capture is written to the shared imageUri file, which onActivityResult reads
                // under request code 1003.
                takePhoto.onPickFromCapture(imageUri);
            }

            @Override
            public void choose() {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Gallery picks use request code 1006. They reach the branch in onActivityResult
                // that resolves a content URI to a file path.
                startActivityForResult(i, 1006);
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of any request code are ignored, and the current image stays
        // as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2222) {
                isChange = true;
                // Coming back from crop reloads whatever file is at the luban path now, so the
                // view shows what is on disk after cropping.
                Glide.with(getApplicationContext())
                        .load(mData.getLubanPath())
                        .asBitmap()
                        .skipMemoryCache(true)
                        //禁用Glide内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        //将图片以原图全分辨率加载完成并在ImageView展示
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        GlideAnimation<? super Bitmap> glideAnimation) {
                                originBitmap = resource;
                                mImgShow.setImageBitmap(resource);
                            }
                        });
            } else {
                String originPath;
                // Code 1003 reads the camera file straight from imageUri. Every other code, 1006
                // included, resolves the returned content URI to a real path and stores it as the
                // origin path.
                if (requestCode == 1003) {
                    originPath = imageUri.getPath();
                } else {
                    originPath = UriUtil.getRealPathFromURI(this, data.getData());
                    if (TextUtils.isEmpty(originPath)) {
                        BuglyLog.e("图片", "getRealPathFromUri 获取为空");
                    }
                    mData.setOriginPath(originPath);
                }

                BuglyLog.e("图片", requestCode == 1003 ? "拍照" : "图片选择");
                // Luban compresses the picked file and reports back through the listener. The
                // progress dialog stays up from onStart until onSuccess or onError.
                Luban.get(this)
                        .load(new File(originPath))
                        .putGear(Luban.THIRD_GEAR)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                progressDialog.show();
                            }

                            @Override
                            public void onSuccess(File file) {
                                progressDialog.dismiss();
                                // A new pick counts as a change and marks the image as shown even
                                // before Glide has finished loading the compressed file.
                                isChange = true;
                                isShow = true;
                                Glide.with(getApplicationContext())
                                        .load(file)
                                        .asBitmap()
                                        .skipMemoryCache(true)
                                        //禁用Glide内存缓存
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        //将图片以原图全分辨率加载完成并在ImageView展示
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource,
                                                                        GlideAnimation<? super Bitmap> glideAnimation) {
                                                originBitmap = resource;
                                                mImgShow.setImageBitmap(resource);
                                            }
                                        });

                                // The compressed file becomes the luban path, so later saves,
                                // cancels and crop reloads all use it, and the filter list
                                // thumbnails come from it.
                                mData.setLubanPath(file.getPath());
                                mAdapter.setPath(file.getPath());

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the dialog is closed and the old image, flags and
                                // paths stay as they were.
                                progressDialog.dismiss();

                            }
                        }).launch();

            }

        }

    }

    /**
     * 获取拍照存储图片文件
     */
    public static File getImageFile(Context context) {
        File headFile;
        // External app storage under "news_edit" is used when an SD card is mounted, and internal
        // app files otherwise. The name is the current time in milliseconds plus ".jpg", so each
        // call gives a new file name.
        if (FileUtil.hasSDCardMounted()) {
            headFile = new File(context.getExternalFilesDir("news_edit").getPath(), new Date().getTime() + ".jpg");
            if (!headFile.getParentFile().exists()) {
                headFile.getParentFile().mkdirs();
            }
        } else {
            headFile = new File(context.getFilesDir().getPath(), new Date().getTime() + ".jpg");
            if (!headFile.getParentFile().exists()) {
                headFile.getParentFile().mkdirs();
            }
        }
        return headFile;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the invokeParam stored by invoke when the check returned WAIT, so the request
        // that was waiting can be completed or rejected.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Lazily wraps a TakePhotoImpl in the proxy from TakePhotoInvocationHandler, with this
     * activity as the InvokeListener. The same instance is returned afterwards.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    public void takeSuccess(TResult result) {
        // Success, failure and cancel are only logged. The captured file is handled in
        // onActivityResult under request code 1003.
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result keeps the parameter; granted or denied results need nothing more from
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 处理滤镜异步任务
     */
    private final class ProcessingImage extends AsyncTask<Integer, Void, Bitmap> {

        private ProgressDialog dialog;
        private Bitmap srcBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks further taps until the filter result arrives.
            dialog = new ProgressDialog(NewsEditImageActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("处理中...");
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            int type = params[0];
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
            // The filter runs on a mutable RGB_565 copy, so originBitmap itself is left alone and
            // cancel can still go back to it.
            srcBitmap = Bitmap.createBitmap(originBitmap.copy(Bitmap.Config.RGB_565, true));
            return PhotoProcessing.filterPhoto(srcBitmap, type);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // A null result leaves the previous preview on screen and in filterBitmap.
            if (result != null) {
                // 已确认的滤镜结果即为原图，不能回收
                if (filterBitmap != null && filterBitmap != originBitmap && !filterBitmap.isRecycled()) {
                    filterBitmap.recycle();
                }
                filterBitmap = result;
                mImgShow.setImageBitmap(filterBitmap);

            }

        }
    }

    /**
     * 旋转图片
     */
    private final class roateBitmap extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(NewsEditImageActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("旋转中...");
            dialog.show();


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dialog.dismiss();
            // The rotated working bitmap is shown first, then written to the luban path so that
            // later reloads from disk show the rotation.
            mImgShow.setImageBitmap(originBitmap);
            new SaveBitmap().execute(false);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Each run turns the image a further 90 degrees; four taps bring it back to where it
            // started.
            if (isShow) {
                originBitmap = PhotoProcessing.rotate(originBitmap, 90);
                isChange = true;

            }
            return null;
        }
    }


    /**
     * 需要传一个Boolean
     * 保存图片的异步任务
     */
    private final class SaveBitmap extends AsyncTask<Boolean, Void, Void> {
        private ProgressDialog dialog;
        private boolean isReturnReselt;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(NewsEditImageActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("正在保存操作...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            if (isReturnReselt) {
                returnData();
            }

        }

        @Override
        protected Void doInBackground(Boolean... params) {
            // The flag is kept here so onPostExecute, which gets no parameters, knows whether to
            // return the result after saving.
            isReturnReselt = params[0];
            // Writes over the file at the luban path, which is the file every Glide reload on this
            // screen reads.
            FileUtil.saveBitmap(originBitmap, mData.getLubanPath());
            return null;
        }
    }
}
