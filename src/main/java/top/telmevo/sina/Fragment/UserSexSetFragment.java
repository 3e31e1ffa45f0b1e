/*
 * Shows two selectable rows, M and W, and keeps one check image visible at a time. onCreateView
 * reads the current value from the hosting ChangeUserSetActivity, then initView preselects a row
 * from it. onClick switches rows on tap. The chosen row is kept in the public sexInt field as 2 or
 * 1.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import top.telmevo.sina.R;
import top.telmevo.sina.UI.ChangeUserSetActivity;

public class UserSexSetFragment extends Fragment implements View.OnClickListener {

    protected RelativeLayout userSexLayoutM;
    protected ImageView userSexImageM;
    protected ImageView userSexImageW;
    protected RelativeLayout userSexLayoutW;
    protected View rootView;
    /**
     * 2 for the M row or 1 for the W row: the preselected row at first, then the tapped one.
     */
    public int sexInt = 0;
    String sex;
    SexCallBack sexCallBack;

    public void setSexCallBack(SexCallBack sexCallBack) {
        this.sexCallBack = sexCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.usersex_set, null);
        // The cast throws ClassCastException under any other host activity. sex must be read
        // before initView, because the preselection depends on it.
        ChangeUserSetActivity activity = (ChangeUserSetActivity) getActivity();
        sex = activity.getvalues();

        initView(rootView);
        return rootView;
    }

    public static UserSexSetFragment newInstance() {
        Bundle args = new Bundle();
        UserSexSetFragment fragment = new UserSexSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View rootView) {
        userSexLayoutM = (RelativeLayout) rootView.findViewById(R.id.userSex_layout_M);
        userSexLayoutM.setOnClickListener(this);
        userSexImageM = (ImageView) rootView.findViewById(R.id.userSex_image_M);
        userSexImageW = (ImageView) rootView.findViewById(R.id.userSex_image_W);
        userSexLayoutW = (RelativeLayout) rootView.findViewById(R.id.userSex_layout_W);
        userSexLayoutW.setOnClickListener(this);

        // A null value (nothing set yet) falls back to the M row, the same as any value other than
        // the literal checked below.
        if (sex==null) {
            userSexImageM.setVisibility(View.VISIBLE);
            userSexImageW.setVisibility(View.GONE);
            sexInt = 2;
        }else {
            // Only an exact, case-sensitive match selects the W row. A value with a trailing
            // space, for example, still selects M.
            if (sex.equals("女") ) {
                userSexImageM.setVisibility(View.GONE);
                userSexImageW.setVisibility(View.VISIBLE);
                sexInt = 1;
            }else {
                userSexImageM.setVisibility(View.VISIBLE);
                userSexImageW.setVisibility(View.GONE);
                sexInt = 2;
            }

        }
    }


    @Override
    public void onClick(View view) {
        // Only the two row layouts have this listener set in initView, so any other id falls
        // through and changes nothing.
        if (view.getId() == R.id.userSex_layout_M) {//man
            userSexImageM.setVisibility(View.VISIBLE);
            userSexImageW.setVisibility(View.GONE);
            sexInt = 2;

        } else if (view.getId() == R.id.userSex_layout_W) {//woman
            userSexImageM.setVisibility(View.GONE);
            userSexImageW.setVisibility(View.VISIBLE);
            sexInt = 1;

        }
    }

    /**
     * Callback type that a host can register through setSexCallBack to receive a string value.
     */
    public interface SexCallBack {
        void call(String value);
    }
}
