/*
 * Sends one broadcast with the action from CustomBroadCast, carrying extras "key" = "Two" and
 * "value" = "value-Two", then finishes at once without setting any layout.
 */
package top.telmevo.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import top.telmevo.sina.Fragment.CustomBroadCast;

/**
 * 广播测试的第二个页面：发出应用内广播后关闭
 */
public class Two extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(CustomBroadCast.CUSTOM_BROAD_CAST_ACTION);
        intent.putExtra("key", "Two");
        intent.putExtra("value", "value-Two");
        sendBroadcast(intent);
        finish();
    }
}
