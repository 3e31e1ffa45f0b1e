/*
 * Shows a read-only summary of the user's standing, read from static fields of Constant: avatar,
 * star rating and integration count, under the title 积分规则. onCreate sets a white status bar on API
 * 21 and later, binds the views, then fills them. The back area is the only click target.
 */
package top.telmevo.sina.UI;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.RatingBar;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.XUtils;

public class GetStarRuleActivity extends BaseActivity implements View.OnClickListener {


    protected ImageView rankingBack;
    protected LinearLayout rankingLayoutBack;
    protected TextView rankingTitle;
    protected TextView getstarTvStarnum;
    protected TextView divide;
    protected ImageView getstarImageUsericon;
    protected LinearLayout getStarLayoutStarNum;
    protected RatingBar getstarRatingbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_get_star_rule);
        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // needed for the window to paint that color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        initView();
        initData();
    }
    private void initData() {
        XUtils.display(getstarImageUsericon, Constant.UserIcon, true, this);
        // A negative level is clamped to 0, so -1 shows no stars; any other level is shown as it
        // is.
        getstarRatingbar.setStar(Constant.UserLever<0?0.0f:Constant.UserLever); //设置一开始展示的星级
        getstarRatingbar.setFocusable(false);
        getstarRatingbar.setClickable(false);//设置不可点击
        // Prefixing "" makes the value a String, so setText treats it as text and never as a
        // resource id.
        getstarTvStarnum.setText("" + Constant.Userintegration);
        rankingTitle.setText("积分规则");
    }


    private void initView() {
        rankingBack = (ImageView) findViewById(R.id.ranking_back);//返回
        rankingTitle = (TextView) findViewById(R.id.ranking_title);//标题
        getstarImageUsericon = (ImageView) findViewById(R.id.getstar_image_usericon);//头像
        getstarTvStarnum = (TextView) findViewById(R.id.getstar_tv_starnum);//星数
        divide = (TextView) findViewById(R.id.divide);//分割线
        rankingTitle.getPaint().setFakeBoldText(true);//字体加粗
        getstarRatingbar = (RatingBar) findViewById(R.id.getstar_ratingbar);//评分条
        rankingLayoutBack = (LinearLayout) findViewById(R.id.ranking_layout_back);
        rankingLayoutBack.setOnClickListener(this);
        getStarLayoutStarNum = (LinearLayout) findViewById(R.id.getStar_layout_starNum);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ranking_layout_back) {
            finish();
        }
    }
}
