/*
 * Hobby editing screen inside ChangeUserSetActivity. It prefills from the activity's getvalues()
 * if that is non-empty, else from Constant.UserHabit, and textNum shows the character count. The
 * field is exposed through getUsernaemsetEditName.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.UI.ChangeUserSetActivity;

public class UserHobbySetFragment extends Fragment {

    public EditText getUsernaemsetEditName() {
        return appMorefeedBackContent;
    }

    protected View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.userhobby_set, null);
        initView(rootView);
        initData();
        return rootView;
    }


    private void initData() {
        // The keyboard is opened before the field takes focus.
        Tool.openKeyboard(getContext());
        appMorefeedBackContent.requestFocus();
        // The cast throws ClassCastException if the host is not a ChangeUserSetActivity.
        ChangeUserSetActivity act= (ChangeUserSetActivity) getActivity();
        String getvalues = act.getvalues();

        if(getvalues!=null&&!getvalues.equals("")){
            appMorefeedBackContent.setText(getvalues);
            appMorefeedBackContent.setSelection(appMorefeedBackContent.getText().toString().length());
            // The count is set by hand here because the watcher is only added below. For example,
            // a prefill of "music" shows 5.
            textNum.setText(""+appMorefeedBackContent.getText().toString().length());
        }else{

            if(Constant.UserHabit!=null){
                appMorefeedBackContent.setText(Constant.UserHabit);
                appMorefeedBackContent.setSelection(appMorefeedBackContent.getText().toString().length());
                textNum.setText(""+appMorefeedBackContent.getText().toString().length());
            }else {
                // textNum is not set in this branch and keeps whatever text the layout gives it
                // until the first edit.
                appMorefeedBackContent.setHint("请输入爱好");
            }
        }
        appMorefeedBackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts chars in the String, so characters outside the BMP count as two.
                int length = s.toString().length();
                textNum.setText(""+length);
            }
        });
    }

    public static UserHobbySetFragment newInstance() {
        Bundle args = new Bundle();
        UserHobbySetFragment fragment = new UserHobbySetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected EditText appMorefeedBackContent;
    protected TextView textNum;

    private void initView(View view) {
        appMorefeedBackContent = (EditText) view.findViewById(R.id.appMorefeedBack_content);
        textNum = (TextView) view.findViewById(R.id.textNum);
    }
}
