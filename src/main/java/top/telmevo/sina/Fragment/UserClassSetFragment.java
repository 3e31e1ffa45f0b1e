/*
 * Reuses the name page for the class field. Only the fallback value, Constant.UserGrade, and the
 * hint text differ from UserNameSetFragment.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;

import top.telmevo.sina.EntityClass.Constant;

/**
 * 班级设置
 */
public class UserClassSetFragment extends UserNameSetFragment {

    /**
     * Passes empty arguments, because the value to show comes from the host activity instead.
     */
    public static UserClassSetFragment newInstance() {
        Bundle args = new Bundle();
        UserClassSetFragment fragment = new UserClassSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getCacheValue() {
        return Constant.UserGrade;
    }

    @Override
    protected String getHint() {
        return "请输入班级";
    }
}
