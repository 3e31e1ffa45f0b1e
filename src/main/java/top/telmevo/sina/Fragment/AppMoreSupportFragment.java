/*
 * Displays a static support screen: onCreateView inflates the appmore_support layout and initView
 * looks up its content TextView. Nothing here writes to that view, so its text comes from the
 * layout. newInstance returns an instance carrying an empty argument Bundle.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.telmevo.sina.R;

public class AppMoreSupportFragment extends Fragment {

    protected TextView appMoreSupportContent;


    /**
     * 当前界面根布局
     */
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means no layout params from the container are applied; the
        // fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.appmore_support, null);
        initView(rootView);
        return rootView;
    }

    /**
     * 创建当前Fragment的实例
     */
    public static AppMoreSupportFragment newInstance() {
        Bundle args = new Bundle();
        AppMoreSupportFragment fragment = new AppMoreSupportFragment();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        appMoreSupportContent = (TextView) rootView.findViewById(R.id.appMoreSupport_content);

    }
}
