/*
 * Shows the text carried in the "key" intent extra under a "scan result" title. The back row is
 * the only click target, and tapping it closes the screen.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;

public class QRTextActivity extends BaseActivity implements View.OnClickListener {

    private String key;
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected TextView qrText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_qrtext);
        ActivitysManager.getInstance().addActivity(this);

        key = getIntent().getStringExtra("key");

        initView();
        // This must follow initView because qrText is only looked up there.
        qrText.setText(key);

    }

    private void initView() {
        qrText = (TextView) findViewById(R.id.qr_text);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        baseTitle.setText("扫描结果");
        baseTitle.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back row has this activity as its listener, so any other id is ignored.
        if (v.getId() == R.id.base_layout_back) {
            finish();
        }
    }
}
