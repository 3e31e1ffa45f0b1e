/*
 * Builds the about-us screen: onCreateView inflates the layout, binds its views through initView,
 * and then shows the version name from AppUtils. The agreement, disclaimer and privacy rows use
 * the fragment as their click listener. onClick starts a separate activity for whichever row was
 * tapped. Five labels are drawn in fake bold. newInstance returns an instance carrying an empty
 * argument Bundle.
 */
package top.telmevo.sina.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.AppUtils;
import top.telmevo.sina.UI.SxieyiiActivity;
import top.telmevo.sina.UI.SyinsiActivity;
import top.telmevo.sina.UI.SzerenActiivity;

public class AppMoreAboutUsFragment extends Fragment implements View.OnClickListener{


    protected ImageView appMoreUsAppIcon;//app图标
    protected TextView appMoreUsUpdataTime;//app的版本
    protected RelativeLayout appMoreUsAgreement, appMoreUsMianze, appMoreUsYinsi;
protected TextView appMoreUsTvName,appMoreUsTvVersion,appMoreUsTvXieyi,appMoreUsTvZeren,appMoreUsTvYinsi;
    /**
     * 当前界面根布局
     */
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent applies no layout params from the container and leaves the
        // view unattached; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.appmore_aboutus, null);
        initView(rootView);
        // Must run after initView, because that is where appMoreUsUpdataTime is assigned; before
        // it the field is null.
        appMoreUsUpdataTime.setText(AppUtils.getVersionName());
        return rootView;
    }

    /**
     * 创建当前Fragment的实例
     */
    public static AppMoreAboutUsFragment newInstance() {
        // The Bundle is empty, but setting it still gives the framework an arguments object to
        // restore if it recreates the fragment.
        Bundle args = new Bundle();
        AppMoreAboutUsFragment fragment = new AppMoreAboutUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; only the three rows registered in initView reach here, and
        // any other id does nothing.
        if (view.getId() == R.id.appMoreUs_agreement) {//点击用户协议
            Intent intent = new Intent(getContext(), SxieyiiActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.appMoreUs_mianze) {//点击责任声明
            Intent intent = new Intent(getContext(), SzerenActiivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.appMoreUs_yinsi) {//点击隐私声明
            Intent intent = new Intent(getContext(), SyinsiActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        appMoreUsAppIcon = (ImageView) rootView.findViewById(R.id.appMoreUs_appIcon);
        appMoreUsUpdataTime = (TextView) rootView.findViewById(R.id.appMoreUs_updataTime);
        // Each row registers this fragment as its listener, which routes taps into onClick.
        appMoreUsAgreement = ((RelativeLayout) rootView.findViewById(R.id.appMoreUs_agreement));
        appMoreUsAgreement.setOnClickListener(this);
        appMoreUsMianze = ((RelativeLayout) rootView.findViewById(R.id.appMoreUs_mianze));
        appMoreUsMianze.setOnClickListener(this);
        appMoreUsYinsi = ((RelativeLayout) rootView.findViewById(R.id.appMoreUs_yinsi));
        appMoreUsYinsi.setOnClickListener(this);
        appMoreUsTvName = (TextView) rootView.findViewById(R.id.appMoreUs_tv_name);
        appMoreUsTvVersion = (TextView) rootView.findViewById(R.id.appMoreUs_tv_version);
        appMoreUsTvXieyi = (TextView) rootView.findViewById(R.id.appMoreUs_tv_xieyi);
        appMoreUsTvZeren = (TextView) rootView.findViewById(R.id.appMoreUs_tv_zeren);
        appMoreUsTvYinsi = (TextView) rootView.findViewById(R.id.appMoreUs_tv_yinsi);
        // setFakeBoldText bolds the glyphs through the Paint, so the labels look bold without a
        // bold typeface being loaded.
        appMoreUsTvZeren.getPaint().setFakeBoldText(true);
        appMoreUsTvXieyi.getPaint().setFakeBoldText(true);
        appMoreUsTvVersion.getPaint().setFakeBoldText(true);
        appMoreUsTvName.getPaint().setFakeBoldText(true);
        appMoreUsTvYinsi.getPaint().setFakeBoldText(true);

    }

}
