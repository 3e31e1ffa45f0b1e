/*
 * Runs the launch screen. It decides from the saved login state whether the next screen is
 * GuideActivity or MainActivity, and may first show a cached ad picture with a skip countdown.
 * onCreate builds the cache file path and the views. showAd then schedules mRunnable on mHandler,
 * which calls startApp after 1 or 3 seconds. Meanwhile loadAd fetches the next ad, stores its
 * image in adFile and its end time and link in shared preferences, so a newly fetched ad appears
 * only on a later launch. Skip, ad click and back each remove the pending mRunnable before
 * leaving.
 */
package top.telmevo.sina.UI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Date;

import okhttp3.Call;

import top.telmevo.sina.EntityClass.AdRespnose;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.DateUtil;
import top.telmevo.sina.ToolsClass.FileUtil;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.SharedPreferencesUtil;

/**
 * 启动app界面
 */
public class SplashActivity extends AppCompatActivity {

    private Handler mHandler;
    /**
     * Posted by showAd with a 1 s or 3 s delay; the skip button, ad click, back key and onDestroy
     * remove it so the timed call cannot fire after the activity has moved on.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            startApp();
        }
    };
    private SharedPreferences pref;
    private ImageView imageAd;

    private RequestCall call;

    private File adFile;

    /**
     * Ad link read from preferences in showAd; while it is empty, taps on the ad picture do
     * nothing.
     */
    private String url;

    private TextView tvTime;

    /**
     * Seconds shown on the skip label; mTimeRunnable shows it and then decrements it, so during
     * the 3 s ad delay the label reads 3, 2, 1.
     */
    private int mill = 3;

    /**
     * Created only once the ad image has loaded, so it stays null on launches without an ad.
     */
    private Handler mTimeHandler;

    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Post-decrement shows the current count before lowering it; the runnable reposts
            // itself every second and never checks the count against zero, relying on onDestroy to
            // stop it.
            tvTime.setText("跳过(" + mill-- + ")");
            mTimeHandler.postDelayed(mTimeRunnable, 1000L);
        }
    };

    private void startApp() {
        // Result -1 (no saved login type, or the store could not be read) goes to GuideActivity;
        // 0, 1 and 2 all go to MainActivity; any other value opens nothing and only finishes.
        int bol = getloginString();
        if (bol == -1) {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (bol == 1) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (bol == 0) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (bol == 2) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Order matters: adFile, imageAd and tvTime must exist before showAd and loadAd use them,
        // and mHandler must exist before showAd posts to it.
        initFile();
        initView();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mHandler = new Handler();
        showAd();
        loadAd();
        initListener();
    }

    /**
     * With no saved end time, or once it has passed, the splash lasts 1 s. Otherwise the image in
     * adFile is shown, and the 3 s delay starts only once that image is ready; if it cannot be
     * loaded, the splash lasts 1 s.
     */
    private void showAd() {
        url = null;
        String endTime;
        // Chooses debug or release keys by comparing two fixed strings; as written they differ, so
        // the release keys are read, matching the file picked in initFile and the keys written in
        // loadAd.
        if ("http://www.app.example".equals("http://203.0.113.54")) {
            endTime = SharedPreferencesUtil.getSharedPreferences().getString("end_time_debug", "");
            url = SharedPreferencesUtil.getSharedPreferences().getString("url_debug", "");
        } else {
            endTime = SharedPreferencesUtil.getSharedPreferences().getString("end_time_release", "");
            url = SharedPreferencesUtil.getSharedPreferences().getString("url_release", "");
        }
        if (TextUtils.isEmpty(endTime)) {
            mHandler.postDelayed(mRunnable, 1000L);
        } else {
            // The ad counts as current only while the present time is strictly before the parsed
            // end time; at or after it the 1 s path is taken.
            Date endData = DateUtil.strToDate(endTime);
            Date curData = new Date();
            if (curData.getTime() < endData.getTime()) {
                // Both Glide caches are turned off so the picture is decoded from adFile itself;
                // loadAd rewrites that same path, and a copy cached under it could show the
                // previous ad.
                Glide.with(InirApp.getApplication())
                        .load(adFile)
                        .asBitmap()
                        .dontAnimate()
                        .skipMemoryCache(true)//取消内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imageAd.setImageBitmap(resource);
                                tvTime.setVisibility(View.VISIBLE);
                                imageAd.setVisibility(View.VISIBLE);
                                mHandler.postDelayed(mRunnable, 3000L);
                                mTimeHandler = new Handler();
                                // The first countdown tick is queued, and the setText below shows
                                // the starting count at once, before that queued tick runs.
                                mTimeHandler.post(mTimeRunnable);
                                tvTime.setText("跳过(" + mill + ")");
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // The saved picture is gone (e.g. the cache was cleared): go on as
                                // without an ad.
                                mHandler.postDelayed(mRunnable, 1000L);
                            }
                        });
            } else {
                mHandler.postDelayed(mRunnable, 1000L);
            }
        }
    }

    /**
     * Debug and release ads use different files in the app cache directory, chosen by the same
     * fixed-string comparison as in showAd and loadAd.
     */
    private void initFile() {
        if ("http://www.app.example".equals("http://203.0.113.54")) {
            adFile = new File(getCacheDir(), "adDebug.jpg");
        } else {
            adFile = new File(getCacheDir(), "adRelease.jpg");
        }
    }

    // 点击相关事件
    private void initListener() {
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mRunnable);
                startApp();
            }
        });
        imageAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    mHandler.removeCallbacks(mRunnable);
                    // Opens the ad link in WebActivity instead of going through startApp, passing
                    // the "main" extra, and the splash finishes.
                    startActivity(new Intent(SplashActivity.this, WebActivity.class).putExtra("url", url).putExtra("main", true));
                    finish();
                }
            }
        });
    }

    // 初始化组件
    private void initView() {
        imageAd = (ImageView) findViewById(R.id.image_ad);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    /**
     * 返回键事件管理
     * 点击硬件返回后进行的动作
     */

    @Override
    public void onBackPressed() {
        // Super is not called; the pending route is cancelled and the activity finishes, so no
        // next screen opens.
        mHandler.removeCallbacks(mRunnable);
        finish();
    }

    public int getloginString() {
        int bol = -1;
        try {
            if (pref == null) {
                pref = getSharedPreferences("login", Context.MODE_PRIVATE);
                if (pref == null) {
                    LogUser.e("状态读取失败");
                    return bol;
                }
            }
            // Writes into shared Constant fields as a side effect; the type 1 branch re-reads
            // version with "-1" as default for its own check.
            Constant.AppVersion = pref.getString("version", "1.0.1");
            int type = pref.getInt("type", -1);
            switch (type) {
                case 1:
                    Constant.UserID = pref.getString("id", "-1");
                    Constant.UserToken = pref.getString("token", "-1");
                    Constant.UserAreaID = pref.getString("areaid", "-1");
                    Constant.AppVersion = pref.getString("version", "-1");
                    if (Constant.UserToken == null) {
                        bol = 0;
                        break;
                    }
                    // Example: token "abc", id "7", version "1.0.1" and areaid "-1" give 0; the
                    // same with areaid "12" gives 1; a "-1" in token, id or version gives 0.
                    if (!Constant.UserToken.equals("-1") && !Constant.UserID.equals("-1") && !Constant.AppVersion.equals("-1")) {
                        if (Constant.UserAreaID.equals("-1")) {
                            bol = 0;
                        } else {
                            bol = 1;
                        }
                    } else {
                        bol = 0;
                    }
                    break;
                case 0:
                    bol = 0;
                    break;
            }
        } catch (Exception e) {

        }
        return bol;
    }

    private void loadAd() {
        // Asks the server for ad type 1; the reply only affects the next launch, since showAd has
        // already read the stored values.
        call = OkHttpUtils.get().url(MyURL.AdvertList)
                .addParams("type", "1")
                .build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Acts only on a reply JsonUtil reports as successful; network errors and failed
                // replies leave the stored ad unchanged.
                if (JsonUtil.getStatus(response)) {
                    JSONObject dataJsonObject = JSON.parseObject(response).getJSONObject("data");
                    final AdRespnose adRespnose = JSON.parseObject(dataJsonObject.toString(), AdRespnose.class);
                    Glide.with(InirApp.getApplication())
                            .load(adRespnose.getImageurl())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    FileUtil.saveBitmap(resource, adFile.getAbsolutePath());
                                    if ("http://www.app.example".equals("http://203.0.113.54")) {
                                        SharedPreferencesUtil.getEditor().putString("end_time_debug", adRespnose.getEndtime()).commit();
                                        SharedPreferencesUtil.getEditor().putString("url_debug", adRespnose.getUrl()).commit();
                                    } else {
                                        SharedPreferencesUtil.getEditor().putString("end_time_release", adRespnose.getEndtime()).commit();
                                        SharedPreferencesUtil.getEditor().putString("url_release", adRespnose.getUrl()).commit();
                                    }
                                }
                            });
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending startApp so a destroyed instance cannot open the next screen.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        // Stops the self-reposting countdown, which otherwise keeps running on the main looper
        // after the activity is gone.
        if (mTimeHandler != null && mTimeRunnable != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
    }
}
