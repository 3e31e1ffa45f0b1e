/*
 * Lets the user crop an image and writes the result back over the same file. It reads a NewsEdit
 * from the "data" extra and loads the image at its Luban path into the crop view. When the user
 * confirms, it takes the cropped bitmap and writes it to that path on a background task behind a
 * progress dialog. It then returns RESULT_OK with "crop" set to true and finishes. The caller
 * already holds the path, so no path is returned.
 */
package top.telmevo.sina.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.edmodo.cropper.CropImageView;

import top.telmevo.sina.EntityClass.NewsEdit;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.FileUtil;

public class CropActivity extends AppCompatActivity {

    private CropImageView mCropImageView;

    private TextView mTvBack;
    private TextView mTvOver;
    private NewsEdit mData;
    private Bitmap cropBitmap;

    public static final int CROP_REQUEST = 2222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // The order matters: initData must fill mData and initView must bind mCropImageView before
        // initDataToView runs, because the Glide callback writes into that view.
        initData();
        initView();
        initDataToView();
        initListener();
    }

    private void initListener() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is taken on the UI thread and kept in a field so that doInBackground
                // can read it later from the worker thread.
                cropBitmap = mCropImageView.getCroppedImage();
                new SaveBitmap().execute();
            }
        });
    }

    private void initDataToView() {
        if (mData != null) {
            // Both caches are skipped so the image is always decoded from the file's current
            // bytes. Saving overwrites this same path, so a cached copy would show a stale image.
            Glide.with(getApplicationContext())
                    .load(mData.getLubanPath())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mCropImageView.setImageBitmap(resource);
                        }
                    });
        }
    }

    private void initView() {
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
        mTvBack = (TextView) findViewById(R.id.tv_cancel);
        mTvOver = (TextView) findViewById(R.id.tv_success);
    }

    private void initData() {
        mData = getIntent().getParcelableExtra("data");
    }

    /**
     * onPreExecute shows the dialog, doInBackground writes the file, and onPostExecute dismisses
     * the dialog, sets the result and closes the screen.
     */
    private final class SaveBitmap extends AsyncTask<Boolean, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CropActivity.this);
            // The dialog is not cancelable, which keeps the user from leaving the screen while the
            // file is still being written.
            dialog.setCancelable(false);
            dialog.setMessage("正在保存操作...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("crop", true);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            // The cropped bitmap replaces the source image in place at the same Luban path.
            FileUtil.saveBitmap(cropBitmap, mData.getLubanPath());//将比图片保存到文件中
            return null;
        }
    }
}
