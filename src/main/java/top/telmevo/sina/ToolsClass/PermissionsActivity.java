/*
 * Callers start this activity with startActivityForResult and read the result code in
 * onActivityResult. onCreate presets the denied result. onResume either finishes at once when
 * nothing is missing or asks for the permissions a single time. onRequestPermissionsResult turns
 * the user's answers into the result code.
 */
package top.telmevo.sina.ToolsClass;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * 权限获取页面: 申请传入的权限, 全部授予时返回 PERMISSIONS_GRANTED(0), 否则返回 PERMISSIONS_DENIED(1)
 */
public class PermissionsActivity extends AppCompatActivity {
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "top.telmevo.sina.permission.extra_permission";

    /**
     * Set once the system dialog has been requested. onResume runs again after the dialog closes
     * and must not ask a second time.
     */
    private boolean isRequested;

    // 启动当前权限页面的公开接口
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未作出选择就返回时按拒绝处理
        setResult(PERMISSIONS_DENIED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A null list, or a list with nothing missing, finishes immediately with the granted
        // result.
        if (permissions == null || !new PermissionsChecker(this).lacksPermissions(permissions)) {
            allPermissionsGranted();
        } else if (!isRequested) {
            isRequested = true;
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Starts false for an empty result array, which the system can return when the request is
        // interrupted, so that case counts as denied. Results of {granted, denied} also end as
        // false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            allPermissionsGranted();
        } else {
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }
}
