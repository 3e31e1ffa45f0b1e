/*
 * Gives fragments their host BaseActivity, its cached loading dialog and its iOS-style tip dialog,
 * plus helpers that switch a MultiStateView between loading, empty, error and content. Both
 * references are captured in onAttach, so they are null before the fragment is attached.
 */
package top.telmevo.sina.Base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.kennyc.view.MultiStateView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.IosTipDialog;

/**
 * 基类Fragment
 */

public class BaseFragment extends Fragment {


    //缓存加载框
    private Dialog loadingDialog;
    private BaseActivity baseActivity;

    /**
     * 获取宿主Activity的iOS风格提示框
     * @return IosTipDialog
     */
    public IosTipDialog getTipIosDialog() {
        return baseActivity.getTipIosDialog();
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    /**
     * 返回缓存的loadingDialog
     * @return 返回loadingDialog
     */
    public Dialog getLoadingDialog() {return loadingDialog;}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        baseActivity = (BaseActivity) context;
        loadingDialog = baseActivity.getLoadingDialog();
    }

    public void showLoading(MultiStateView mStateView) {
        // A null view is ignored, so callers may pass a view that is not yet bound or is already
        // unbound.
        if (mStateView != null)
            mStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void showEmpty(MultiStateView mStateView) {
        if (mStateView != null)
            mStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    public void showError(MultiStateView mStateView) {
        if (mStateView != null)
            mStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void showContent(MultiStateView mStateView) {
        if (mStateView != null)
            mStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }
}
