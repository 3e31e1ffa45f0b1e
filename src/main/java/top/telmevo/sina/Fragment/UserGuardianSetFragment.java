/*
 * Reuses the name page for the guardian field. Only the fallback value, Constant.UserParentName,
 * and the hint text differ from UserNameSetFragment.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;

import top.telmevo.sina.EntityClass.Constant;

/**
 * 监护人设置
 */
public class UserGuardianSetFragment extends UserNameSetFragment {

    /**
     * Passes empty arguments, because the value to show comes from the host activity instead.
     */
    public static UserGuardianSetFragment newInstance() {
        Bundle args = new Bundle();
        UserGuardianSetFragment fragment = new UserGuardianSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getCacheValue() {
        return Constant.UserParentName;
    }

    @Override
    protected String getHint() {
        return "请输入监护人姓名";
    }
}
