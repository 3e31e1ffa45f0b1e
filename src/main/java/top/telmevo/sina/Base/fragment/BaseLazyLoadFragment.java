/*
 * Delays a fragment's data loading until it is both visible to the user and its activity is
 * created, calling lazyLoad once until onDestroy resets the flags.
 */
package top.telmevo.sina.Base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 懒加载Fragment
 */

public abstract class BaseLazyLoadFragment extends BaseFragment {
    // 是否对用户可见
    private boolean isVisible;
    // Fragment是否启动初始化
    private boolean isFragmentInit;
    // 数据是否加载过
    private boolean isDataInit;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        load();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFragmentInit = true;
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDataInit = false;
        isFragmentInit = false;
    }

    public void load() {
        // Whichever of setUserVisibleHint(true) and onActivityCreated arrives second triggers the
        // load; isDataInit blocks repeats as the user pages back and forth.
        if (isVisible && isFragmentInit && !isDataInit) {
            isDataInit = true;
            lazyLoad();
        }
    }

    /**
     * 用于懒加载的函数
     */
    public abstract void lazyLoad();
}
