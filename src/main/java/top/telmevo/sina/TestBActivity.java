/*
 * Test screen that listens through CustomBroadCast. It registers itself in onCreate and
 * unregisters in onDestroy, and logs the "key" and "value" extras of each intent it is handed. Its
 * single button opens the Two activity.
 */
package top.telmevo.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import top.telmevo.sina.Fragment.CustomBroadCast;
import top.telmevo.sina.ToolsClass.LogUser;

public class TestBActivity extends Activity implements CustomBroadCast.OnCustomBroadCastListener, View.OnClickListener {
    private static String TAG = "FirstActivity=====>";
    protected Button ging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_test_b);
        // This registration is paired with unRegister in onDestroy, so the listener is removed
        // when the activity is destroyed.
        CustomBroadCast.newInstance().registerAction(this);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomBroadCast.newInstance().unRegister(this);
    }

    public void onAction() {
        startActivity(new Intent(this, Two.class));
    }

    @Override
    public void onIntentListener(Intent intent) {
        LogUser.e("接受到广播");
        // getStringExtra returns null for a missing extra, so an absent key or value is logged as
        // "null".
        Log.d("data", TAG + intent.getStringExtra("key"));
        Log.d("data", TAG + intent.getStringExtra("value"));
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ging) {
            onAction();
        }
    }

    private void initView() {
        ging = (Button) findViewById(R.id.ging);
        ging.setOnClickListener(this);
    }
}
