/*
 * Copies the address from extra "key" into extra "url" before calling WebActivity's onCreate,
 * which displays it.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;

/**
 * 广告网页：地址在 extra "key" 中，由 WebActivity 显示
 */
public class GuanggaoActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("key"));
        super.onCreate(savedInstanceState);
    }
}
