/*
 * Checks the server for a newer app build and, depending on the reported update type, shows a tip,
 * asks the user, or forces a download. getUpdateMsg picks the save directory, then skips the
 * request while a download runs, while a check is in flight, or for a forced check that already
 * got a reply. Otherwise it fetches the version info, parses it into Update and passes it to
 * checkIsUpdate. For type 1 or 2 that shows a dialog. Its update button either broadcasts the
 * Update or, for type 2, downloads and installs the APK here. The static flags carry this state
 * across calls.
 */
package top.telmevo.sina.ToolsClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.Call;

import top.telmevo.sina.EntityClass.Update;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.receiver.UpdateReceiver;

public class UpdateUtils {

    // 保存下载的更新文件的文件名
    public static String fileName = "wxws.apk";
    /**
     * This is the download directory chosen by initFIle, and it must be set before
     * showProgressDialog builds its FileCallBack.
     */
    public static File file;
    /**
     * It is set once a version reply arrives, and while it is true, forced checks are skipped;
     * type 2 clears it so the next forced check asks the server again.
     */
    private static boolean isRequestOver = false;
    /**
     * It remembers whether the latest check was forced, because forced checks suppress the
     * up-to-date toast in isTip.
     */
    private static boolean isRequestForce = false;
    /**
     * It is true while a version request is in flight, so another call only shows a checking toast
     * instead of sending a second request.
     */
    private static boolean isRequest = false;
    /**
     * This holds the last whole percentage pushed to the progress dialog and is used to skip
     * updates that would not move the bar.
     */
    static int progressInt = 0;
    private static RequestCall getUpdateMsgCall;

    public static void getUpdateMsg(Context context, boolean isForce) {
        // The save directory is resolved first, since the download later reads its path from file.
        initFIle(context);
        isRequestForce = isForce;
        // A download already in progress, flagged by UpdateReceiver, blocks any new check.
        if (UpdateReceiver.isDownLoad) {
            Toast.makeText(InirApp.getApplication(), "正在下载中...", Toast.LENGTH_SHORT).show();
        } else {
            if (isRequest) {
                Toast.makeText(InirApp.getApplication(), "正在检查...", Toast.LENGTH_SHORT).show();
            } else {
                // A forced check runs only until one reply has arrived: after a type 1 reply, a
                // forced call does nothing, while a non-forced call still sends a new request.
                if (isForce) {
                    if (!isRequestOver)
                        getUpdateMsgFromService(context);
                } else {
                    getUpdateMsgFromService(context);
                }
            }
        }
    }


    private static void initFIle(Context context) {
        // External storage is preferred when it is mounted; otherwise the app's private files
        // directory is used.
        if (hasSDCardMounted()) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = context.getFilesDir();
        }
    }

    public static boolean hasSDCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    private static void getUpdateMsgFromService(final Context context) {
        // The request is marked in flight before sending, so overlapping calls are turned away.
        isRequest = true;
        getUpdateMsgCall = OkHttpUtils
                .get()
                .url(MyURL.VerSionUrl)
                .addParams("ClientType", "1")
                .build();
        getUpdateMsgCall.execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(InirApp.getApplication(), "请求失败", Toast.LENGTH_SHORT).show();
                // Only the in-flight flag is cleared on failure; isRequestOver stays as it was, so
                // a forced check can try again.
                isRequest = false;
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Both flags are set before parsing, so a malformed reply still ends the
                    // in-flight state.
                    isRequest = false;
                    isRequestOver = true;
                    Gson gson = new Gson();
                    Update update = gson.fromJson(response, Update.class);
                    boolean isSuccess = update.isStatus();
                    if (isSuccess) {
                        //服务返回正确时去检查是否需要升级
                        checkIsUpdate(context, update);
                    } else {
                        //服务返回错误时
                        isTip();
                    }
                } catch (RuntimeException e) {
                    // Parse failures, a null Update and non-numeric version or type strings (the
                    // parseInt calls run inside this try) are reported to the crash reporter
                    // instead of escaping the callback.
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    private static void checkIsUpdate(Context context, Update update) {
        if (update != null) {
            //版本号比较
            int myVersion = Integer.parseInt(AppUtils.getVersionCode());
            int serverVersion = Integer.parseInt(update.getBuild());
            if (myVersion >= serverVersion) {
                //当前版本大于或着等于服务器版本时
                isTip();
            } else {
                // Type 0 only shows the tip, because its string is never "2"; type 1 offers an
                // optional update; type 2 is forced; any other value does nothing.
                int type = Integer.parseInt(update.getUpdateType());
                switch (type) {
                    case 0:
                        if (!getisForuce(update)) {
                        isTip();
                        }
                        break;
                    case 1:
                        showDialog(context, update);
                        break;
                    case 2:
                        isRequestOver = false;
                        showDialog(context, update);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static void isTip() {
        if (!isRequestForce)
            Toast.makeText(InirApp.getApplication(), "已经是最新版了", Toast.LENGTH_SHORT).show();
    }

    private static void showDialog(final Context context, final Update update) {
        // The update_apk broadcast carries the Update for a receiver registered on that action.
        final Intent intent = new Intent("update_apk");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件更新");
        builder.setMessage(update.getContent());
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 软件更新

                if (getisForuce(update)) {
                    // Forced updates download inside the app behind a progress dialog, while
                    // optional ones are handed off by broadcast.
                    showProgressDialog(context, update);
                } else {
                    intent.putExtra("update", update);
                    InirApp.getApplication().sendBroadcast(intent);
                }

            }
        });
        // Type 1 labels this button as cancel; any other type, including 2, labels it as exiting
        // the app.
        builder.setNegativeButton(update.getUpdateType().equals("1") ? "取消" : "退出应用", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only for a forced update does this button start MainActivity with the exit extra
                // set; for type 1 it just closes the dialog.
                if (getisForuce(update)) {
                    Intent intent1 = new Intent(context, MainActivity.class);
                    intent1.putExtra("exit", true);
                    context.startActivity(intent1);
                }

            }
        });
        // 防止用户点击返回键进行跳过升级
        if (getisForuce(update)) {
            builder.setCancelable(false);
        }

        builder.show();
    }


    private static void showProgressDialog(final Context context, final Update update) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        // The dialog is horizontal, determinate and not cancelable, so the user can't dismiss it
        // during the forced download.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("软件更新");
        progressDialog.setIndeterminate(false);
        OkHttpUtils
                .get()
                .url(update.getFilePath())
                .build()
                .execute(new FileCallBack(file.getAbsolutePath(), fileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction from 0 to 1, scaled to a whole percent; the bar
                        // changes only when that percent does, so 0.423 and 0.428 both give 42 and
                        // cause one update.
                        if (progressInt != (int) (progress * 100)) {
                            progressInt = (int) (progress * 100);
                            progressDialog.setProgress(progressInt);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        // The update is still forced: it is offered again, or leaving the app.
                        showDialog(context, update);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // The downloaded file goes to ApkUtils for installation, and then the
                        // dialog closes.
                        ApkUtils.installAPK(InirApp.getApplication(), response);
                        progressDialog.dismiss();
                    }
                });
        // The dialog is shown after the request starts, and the callbacks dismiss it on success or
        // on failure.
        progressDialog.show();
    }


    // 更新类型为"2"时为强制更新
    private static boolean getisForuce(Update update) {
        // This compares the raw type string, so getUpdateType must not be null here; checkIsUpdate
        // parses the same string as an integer.
        return update.getUpdateType().equals("2");
    }

}
