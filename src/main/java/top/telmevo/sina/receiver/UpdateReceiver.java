/*
 * Downloads and installs an app update when a broadcast carries a serialized Update under "update"
 * whose type is "1". showNotification must run before downloadApk, because the download callbacks
 * reuse the same builder, manager and notification id to report progress and failure. When the
 * file arrives, its package name and signature set are checked against the installed app; only a
 * match is passed to ApkUtils.installAPK, otherwise the file is deleted and a failure notice and
 * toast are shown. The static isDownLoad flag is raised while a download is under way and cleared
 * on each way out.
 */
package top.telmevo.sina.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

import top.telmevo.sina.EntityClass.Update;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ApkUtils;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.UpdateUtils;

public class UpdateReceiver extends BroadcastReceiver {
    /**
     * One fixed id for every notify and for the final cancel, so each progress update replaces the
     * single download notification instead of adding another.
     */
    private static final int notificationid = 0X65;
    /**
     * Static so other code can see that a download is running; set in downloadApk and cleared
     * after an error, a rejected file or the install call.
     */
    public static boolean isDownLoad = false;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private String notification_title = "微新闻社.apk";
    private String notification_content = "正在下载...";
    private String notification_stop = "下载失败";
    private Context mContext;
    private Update mUpdate;
    /**
     * Last whole percentage shown in the notification; compared in inProgress to skip repeats.
     */
    private int progressInt;

    public UpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because the download callbacks run after onReceive returns and still
        // need it for toasts and the package manager.
        mContext = context;
        initData(intent);

        // mUpdate is null when the intent has no "update" extra, and any type other than "1"
        // leaves the broadcast ignored.
        if (mUpdate != null && mUpdate.getUpdateType().equals("1")) {
            //创建正在下载的通知
            showNotification();
            //下载逻辑
            downloadApk();
        }

    }

    private void showNotification() {
        //创建notification通知栏管理
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(notification_title).setContentText(notification_content)
                .setSmallIcon(R.mipmap.telmevo);
        // Determinate bar with a maximum of 100, so inProgress can pass whole percentages straight
        // in.
        mBuilder.setProgress(100, 0, false);
        //发送一条通知
        mNotifyManager.notify(notificationid, mBuilder.build());
    }

    private void downloadApk() {
        isDownLoad = true;
        OkHttpUtils.get().url(mUpdate.getFilePath()).build()
                .execute(new FileCallBack(UpdateUtils.file.getAbsolutePath(), UpdateUtils.fileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);

                        // The fraction is scaled and truncated; for example 0.421 and 0.428 both
                        // give 42, so only the first of them reposts the notification.
                        if (progressInt != (int) (progress * 100)) {
                            progressInt = (int) (progress * 100);
                            mBuilder.setProgress(100, progressInt, false);
                            mBuilder.setContentText("已下载" + progressInt + "%");
                            mNotifyManager.notify(notificationid, mBuilder.build());
                        }


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mBuilder.setContentText(notification_stop);
                        mNotifyManager.notify(notificationid, mBuilder.build());
                        Toast.makeText(mContext,notification_stop , Toast.LENGTH_SHORT).show();
                        isDownLoad = false;
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // A file whose signature set differs from the installed app's is removed
                        // and never installed.
                        if (!isSignedLikeThisApp(response)) {
                            response.delete();
                            mBuilder.setContentText(notification_stop);
                            mNotifyManager.notify(notificationid, mBuilder.build());
                            Toast.makeText(mContext, notification_stop, Toast.LENGTH_SHORT).show();
                            isDownLoad = false;
                            return;
                        }
                        ApkUtils.installAPK(InirApp.getApplication(), response);
                        mNotifyManager.cancel(notificationid);
                        isDownLoad = false;
                    }
                });
    }

    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Rejects a file the package manager cannot parse, one with no signatures, or one
            // built for another package name.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !packageName.equals(archive.packageName)) {
                return false;
            }
            // Compared as sets, so order and duplicates do not matter: {A, B} equals {B, A}, but
            // {A} does not equal {A, B}.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Raised by getPackageInfo if the running package cannot be found; treated as a
            // mismatch.
            return false;
        }
    }

    private void initData(Intent intent) {
        mUpdate = (Update) intent.getSerializableExtra("update");
    }
}
