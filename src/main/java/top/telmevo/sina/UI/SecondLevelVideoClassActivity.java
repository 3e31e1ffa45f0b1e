/*
 * Shows a titled screen holding one MainVideoChildFragment for the parentId and title passed in
 * the intent. onCreate reads the extras first, then finds the views, wires the back arrow and
 * fills the screen, because initDataToView needs both the extras and the views.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.module.main.fragment.MainVideoChildFragment;

/**
 *
 * 二级菜单
 */
public class SecondLevelVideoClassActivity extends BaseActivity {

    private long parentId;
    private String title;

    private ImageView titleLeft;
    private TextView titleCenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_level_video_class);

        initData();
        initView();
        initListener();
        initDataToView();


    }

    private void initData() {
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent.
        parentId = intent.getLongExtra("parentId", 0);
        title = intent.getStringExtra("title");
    }

    private void initView() {
        titleLeft = findViewById(R.id.title_left);
        titleCenter = findViewById(R.id.title_center);
    }

    private void initListener() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initDataToView() {
        // An empty or missing title leaves the layout's default text.
        if(!TextUtils.isEmpty(title)){
            titleCenter.setText(title);
        }
        FragmentManager manager = getSupportFragmentManager();
        // After a recreation the restored fragment already sits in the container, so returning
        // here avoids adding a second copy.
        if (manager.findFragmentById(R.id.fragment) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        MainVideoChildFragment fragment_main = MainVideoChildFragment.newInstance(false, parentId, true);
        transaction.add(R.id.fragment, fragment_main);
        transaction.commit();
    }
}
