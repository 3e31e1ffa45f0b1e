/*
 * Shows locally recorded videos as a grid of their .jpg thumbnails, found by scanning
 * BaseConst.RECORD_VIDEO_PATH and its non-hidden subfolders. Tapping a thumbnail opens
 * VideoViewActivity with the path of the .mp4 next to it. GetFiles rebuilds the shared path list
 * and refreshes the adapter. It runs on create, on restart, when the root layout is tapped and
 * after storage permission is granted. The red header button opens a bottom dialog whose first
 * item opens VideoAddActivity and second LocalVideoListActivity. On API 23+ storage, audio and
 * camera permissions are requested under code 127.
 */
package top.telmevo.sina.UI;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import top.telmevo.sina.Adapter.Adapter_MyVideo;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.BottomDialog;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.BaseConst;
import top.telmevo.sina.ToolsClass.LogUser;

public class MyVideoActivity extends BaseActivity implements View.OnClickListener, BottomDialog.BottomDialogCallBack {
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected GridView myVideoGridVideo;
    protected LinearLayout activityMyVideo;
    protected LinearLayout baseLayout;

    Intent intent = null;
    /**
     * Thumbnail paths shown by the grid; every GetFiles call clears and refills it.
     */
    private ArrayList<String> lstFile = new ArrayList<>();
    private Adapter_MyVideo adapter_myVideo;
    private String permissionInfo;
    private BottomDialog mBottomDialog;
    private Intent videoIntent;
    /**
     * These three flags start true and are set false in onRequestPermissionsResult when the
     * matching permission comes back denied.
     */
    private boolean CAN_WRITE_EXTERNAL_STORAGE = true;
    private boolean CAN_RECORD_AUDIO = true;
    private boolean CAN_CAMERA = true;
    protected RelativeLayout emptyView;
    protected TextView emptyViewTv;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_video);
        ActivitysManager.getInstance().addActivity(this);
        initDialog();
        // initView must come before getPersimmions and initData, because the file scan writes to
        // emptyView and the grid adapter is attached to views found here.
        initView();
        getPersimmions();
        //从本地获取视频文件和截图
        initData();


    }

    private void initDialog() {
        mBottomDialog = new BottomDialog(this);
        mBottomDialog.setCallBack(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rescans so that thumbnails saved while another screen was open appear on return.
        GetFiles(BaseConst.RECORD_VIDEO_PATH, ".jpg", true);
    }

    private void initData() {
        baseTitle.setText("我的视频");
        myVideoGridVideo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false reports the long press as not handled.
                return false;
            }
        });

        baseSent.setVisibility(View.VISIBLE);
        baseSent.setText("录制视频");
        baseSent.setTextColor(Color.parseColor("#ff0000"));
        adapter_myVideo = new Adapter_MyVideo();
        myVideoGridVideo.setAdapter(adapter_myVideo);
        // 获取本地视频&&图片资源。
        GetFiles(BaseConst.RECORD_VIDEO_PATH, ".jpg", true);
        //点击本地资源播放
        myVideoGridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUser.e("选择的item" + i + "//" + lstFile.size());
                String s =  (String) adapterView.getItemAtPosition(i);
                // Only a trailing ".jpg" is replaced: "/x/clip1.jpg" becomes "/x/clip1.mp4". This
                // relies on each video sitting beside its thumbnail under the same base name. A
                // path already ending in .mp4, such as result.mp4, passes through unchanged.
                s = s.replaceAll("\\.jpg$", ".mp4");
                intent = new Intent(MyVideoActivity.this, VideoViewActivity.class);
                intent.putExtra("key", s);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseSent.setOnClickListener(this);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        myVideoGridVideo = (GridView) findViewById(R.id.myVideo_gridVideo);
        activityMyVideo = (LinearLayout) findViewById(R.id.activity_my_video);
        activityMyVideo.setOnClickListener(this);
        baseTitle.getPaint().setFakeBoldText(true);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        emptyViewTv = (TextView) findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);

    }

    @Override
    public void onClick(View view) {
        // Both back controls open MainActivity with "toUser" without finishing this activity.
        if (view.getId() == R.id.base_back) {
            videoIntent = new Intent();
            videoIntent.setClass(this, MainActivity.class);
            videoIntent.putExtra("key", "toUser");
            startActivity(videoIntent);
        } else if (view.getId() == R.id.base_sent) {
            mBottomDialog.show();


        } else if (view.getId() == R.id.base_layout_back) {
            videoIntent = new Intent();
            videoIntent.setClass(this, MainActivity.class);
            videoIntent.putExtra("key", "toUser");
            startActivity(videoIntent);

        } else if (view.getId() == R.id.activity_my_video) {
            GetFiles(BaseConst.RECORD_VIDEO_PATH, ".jpg", true);
        }
    }

    /**
     * 读取文件夹下的文件
     *
     * @param Path        文件夹路径
     * @param Extension   文件拓展名
     * @param IsIterative 是否递归 (是否读取子文件夹的内容)
     */
    public void GetFiles(String Path, String Extension, boolean IsIterative)  //搜索目录，扩展名，是否进入子文件夹
    {
        // Clearing first keeps the repeated rescans from duplicating entries.
        if (lstFile == null) {
            lstFile = new ArrayList<String>();
        } else {
            lstFile.clear();
        }
        // listFiles returns null when the path is not a readable directory, for example before
        // storage permission is granted. The method then returns without touching the empty view
        // or notifying the adapter.
        File[] files = new File(Path).listFiles();
        if (files != null) {
            emptyView.setVisibility(View.GONE);
        } else {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isFile()) {
                // Compares the last Extension.length() characters of the path, so "/x/v1.jpg"
                // matches ".jpg".
                if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension))  //判断扩展名
                    lstFile.add(f.getPath());
                // With IsIterative false the loop stops after the first file it meets, whether or
                // not that file matched.
                if (!IsIterative)
                    break;
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
                addSubFiles(f.getPath(), Extension, IsIterative);
        }
        if (lstFile.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter_myVideo.setData(lstFile);
        // A "result.mp4" in the app's external Movies folder is appended to the same list after
        // setData, just before the adapter is notified.
        File file = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File resultFile = new File(file, "result.mp4");
        if (resultFile.exists()) {
            lstFile.add(resultFile.getAbsolutePath());
        }
        adapter_myVideo.notifyDataSetChanged();
    }


    /**
     * Uses the same filtering as GetFiles, via endsWith, and recurses into each visible subfolder.
     */
    private void addSubFiles(String Path, String Extension, boolean IsIterative) {
        File[] files = new File(Path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                if (f.getPath().endsWith(Extension))
                    lstFile.add(f.getPath());
                if (!IsIterative)
                    break;
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
                addSubFiles(f.getPath(), Extension, IsIterative);
        }
    }

    /**
     * Builds the list of permissions still to ask for and requests them in a single call with code
     * 127, which onRequestPermissionsResult matches.
     */
    @TargetApi(23)
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            /*
             * 读写权限、录音权限和相机权限
			 */
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
                permissionInfo += "Manifest.permission.RECORD_AUDIO Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                permissionInfo += "Manifest.permission.CAMERA Deny \n";
            }


            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 127);
            }

        }
    }

    /**
     * A permission is added to the list, with false returned, only when it is not granted and the
     * system gives no rationale to show. Otherwise true is returned and nothing is added.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Marshmallow+
            if (shouldShowRequestPermissionRationale(permission))
                return true;
            permissionsList.add(permission);
            return false;
        } else {
            return true;
        }

    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 127： 请求读写、录音和相机的权限
            case 127: {

                // Every entry starts as granted, so permissions missing from the result arrays
                // count as granted. Example: if only CAMERA was requested and denied, only
                // CAN_CAMERA becomes false, and the storage branch rescans the files.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // 先全部初始化为已授权
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.SYSTEM_ALERT_WINDOW, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                //对返回回来的数组进行解析
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    CAN_WRITE_EXTERNAL_STORAGE = false;
                } else {
                    // Rescans because the scan in onCreate ran before storage access was granted.
                    GetFiles(BaseConst.RECORD_VIDEO_PATH, ".jpg", true);
                }

                if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    CAN_RECORD_AUDIO = false;
                }
                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    CAN_CAMERA = false;
                }

                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    CAN_CAMERA = false;
                }

                if (perms.get(Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {

                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Callback for the bottom dialog's first item.
     */
    @Override
    public void onClickFirstItem() {
        videoIntent = new Intent();
        videoIntent.setClass(this, VideoAddActivity.class);
        startActivity(videoIntent);
    }
    @Override
    public void onClickSecondItem() {
        startActivity(new Intent(this, LocalVideoListActivity.class));
    }


    @Override
    public void onClickThirdItem() {
    }
}
