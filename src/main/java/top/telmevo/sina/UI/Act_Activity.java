/*
 * Hosts two tabs of activity lists, "my activities" and "past activities", as fragments stacked in
 * one frame layout. Tabs switch by hiding one fragment and showing the other. Fragments are first
 * looked up by tag, so existing instances are reused after recreation; only when either is missing
 * are both created, added, and "my activities" shown. Each tab tap also swaps the red/white and
 * plain/gray styles of the two tab buttons.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import top.telmevo.sina.Adapter.Adapter_Activity;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Fragment.LookBackActFragment;
import top.telmevo.sina.Fragment.MyActFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;

public class Act_Activity extends BaseActivity implements View.OnClickListener{

	final protected int myact = 0;          //我报名的
	final protected int lookback = 1;       //查看往期的
	final protected int nowact = 2;          //正在进行的
	protected int actpage = 1;
	private FragmentManager supportFragmentManager;
	private MyActFragment myActFragment;
	private LookBackActFragment lookBackActFragment;
	protected int key;

	protected ImageView baseBack;
	protected LinearLayout baseLayoutBack;
	protected TextView baseTitle;
	protected TextView baseSent;
	protected RelativeLayout baseLayoutSent;
	protected LinearLayout baseLayout;

    protected TextView actMyact;
    protected TextView actLookback;
	protected FrameLayout actFragmentlayout;

	Adapter_Activity adapterActivity;

	ArrayList<JSONObject> actData = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_act_);
		// getInt gives 0 when the extras lack "key".
		key = getIntent().getExtras().getInt("key");
		ActivitysManager.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initData() {
		supportFragmentManager = getSupportFragmentManager();
		// After a configuration change the fragment manager restores these by tag, so looking them
		// up avoids adding duplicates.
		myActFragment = (MyActFragment) supportFragmentManager.findFragmentByTag("myact");
		lookBackActFragment = (LookBackActFragment) supportFragmentManager.findFragmentByTag("lookback");
		// If only one fragment is found, both are replaced with new instances.
		if (myActFragment == null || lookBackActFragment == null) {
 	   	myActFragment = MyActFragment.newInstance();
 	   	lookBackActFragment = LookBackActFragment.newInstance();
 	   	// Both fragments share act_fragmentlayout; the past tab is hidden so only "my activities"
 	   	// is visible at first.
 	   	supportFragmentManager.beginTransaction().add(R.id.act_fragmentlayout, myActFragment, "myact").add(R.id.act_fragmentlayout, lookBackActFragment, "lookback").hide(lookBackActFragment).show(myActFragment).commit();
		}

	}

	private void initView() {
		actMyact = (TextView) findViewById(R.id.act_myact);
		actMyact.setOnClickListener(this);
		actLookback = (TextView) findViewById(R.id.act_lookback);
		actLookback.setOnClickListener(this);
		baseBack = (ImageView) findViewById(R.id.base_back);
		baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
		baseLayoutBack.setOnClickListener(this);
		baseTitle = (TextView) findViewById(R.id.base_title);
		baseSent = (TextView) findViewById(R.id.base_sent);
		baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
		// base_layout_sent gets no click listener here, so taps on it do nothing.
		baseLayout = (LinearLayout) findViewById(R.id.base_layout);
		actFragmentlayout = (FrameLayout) findViewById(R.id.act_fragmentlayout);
		baseTitle.setText("活动");
		baseTitle.getPaint().setFakeBoldText(true);

	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.act_myact){
			clickMyAct();
		}else if (v.getId() == R.id.act_lookback) {
			clickLookBack();
		}else if(v.getId() == R.id.base_layout_back){
			finish();
		}
	}
	private void clickLookBack() {
	    actLookback.setBackgroundDrawable(getResources().getDrawable(R.drawable.actredbtn));
        actLookback.setTextColor(getResources().getColor(R.color.white));
        actMyact.setBackgroundDrawable(getResources().getDrawable(R.drawable.actnullbtn));
        actMyact.setTextColor(getResources().getColor(R.color.gray));
	    // Hide and show keep both fragments alive with their state, unlike replace.
	    supportFragmentManager.beginTransaction().hide(myActFragment).show(lookBackActFragment).commit();
    }

    private void clickMyAct() {
        actMyact.setBackgroundDrawable(getResources().getDrawable(R.drawable.actredbtn));
        actMyact.setTextColor(getResources().getColor(R.color.white));
        actLookback.setBackgroundDrawable(getResources().getDrawable(R.drawable.actnullbtn));
        actLookback.setTextColor(getResources().getColor(R.color.gray));
	    // The reverse of clickLookBack: restores the "my activities" styling and fragment.
	    supportFragmentManager.beginTransaction().hide(lookBackActFragment).show(myActFragment).commit();
    }



}
