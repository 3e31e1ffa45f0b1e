/*
 * Shows the help screen with two tappable rows. onCreateView inflates the layout, and initView
 * registers the fragment as click listener on the phone row and the help row. onClick opens the
 * dialer prefilled with a tel: number for the phone row, or starts HelpActivity for the help row.
 * newInstance returns an instance carrying an empty argument Bundle.
 */
package top.telmevo.sina.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import top.telmevo.sina.R;
import top.telmevo.sina.UI.HelpActivity;

public class AppMoreHelpFragment extends Fragment implements View.OnClickListener {

    protected TextView appMoreHelpTvPhone;//电话
    protected RelativeLayout appMoreHelpLayoutPhone, appMoreHelpHelp;
    /**
     * 当前界面根布局
     */
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.appmore_help, null);
        initView(rootView);
        return rootView;
    }

    /**
     * 创建当前Fragment的实例
     */
    public static AppMoreHelpFragment newInstance() {
        Bundle args = new Bundle();
        AppMoreHelpFragment fragment = new AppMoreHelpFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.appMoreHelp_layout_phone) {//当点击拨号时
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is required.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-0000-0000"));
            startActivity(intent);
        } else if (view.getId() == R.id.appMoreHelp_help) {
            Intent intent = new Intent(getContext(), HelpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        appMoreHelpTvPhone = (TextView) rootView.findViewById(R.id.appMoreHelp_tv_phone);
        appMoreHelpLayoutPhone = ((RelativeLayout) rootView.findViewById(R.id.appMoreHelp_layout_phone));
        appMoreHelpLayoutPhone.setOnClickListener(this);
        appMoreHelpHelp = ((RelativeLayout) rootView.findViewById(R.id.appMoreHelp_help));
        appMoreHelpHelp.setOnClickListener(this);
    }
}
