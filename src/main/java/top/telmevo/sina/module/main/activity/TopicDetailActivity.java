/*
 * Shows the activity_week_topic layout. onCreate only calls the base class and sets that content
 * view, and it binds no views.
 */
package top.telmevo.sina.module.main.activity;

import android.os.Bundle;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;

public class TopicDetailActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_topic);
    }
}
