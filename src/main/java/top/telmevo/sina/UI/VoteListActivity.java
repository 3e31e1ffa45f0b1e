/*
 * Hosts VoteListFragment in the fragment container, passing the "noticeId" and "title" extras
 * through a Bundle, with a back button that calls onBackPressed.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Fragment.VoteListFragment;
import top.telmevo.sina.R;

/**
 * 投票列表页面
 */
public class VoteListActivity extends BaseActivity {

	private ImageView imageBack;
	
	private String noticeId;
	
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_list);
		getDataFromIntent();
		initView();
		initListener();
		// On recreation the fragment manager restores the earlier fragment, so adding it only on
		// first creation avoids a duplicate.
		if (savedInstanceState == null) {
			initFragment();
		}
	}


	private void getDataFromIntent(){
		// Either value is null when the extra is absent and is passed on unchanged.
		noticeId = getIntent().getStringExtra("noticeId");
		title = getIntent().getStringExtra("title");
	}

	private void initView(){
		imageBack = (ImageView) findViewById(R.id.img_back);
	}

	private void initListener(){
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initFragment(){
		Bundle bundle = new Bundle();
		bundle.putString("noticeId", noticeId);
		bundle.putString("title", title);
		Fragment voteListFragment = VoteListFragment.newInstance(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment, voteListFragment).commit();
	}
}
