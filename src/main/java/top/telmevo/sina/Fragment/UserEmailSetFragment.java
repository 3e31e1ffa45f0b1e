/*
 * Email editing screen inside ChangeUserSetActivity. It fills the field with the activity's
 * getvalues() if that is non-empty, else with Constant.UserEmail, and shows a hint when neither
 * exists. The clear control's visibility follows whether the field is empty, and the field is
 * exposed through a public getter.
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
import android.widget.LinearLayout;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.UI.ChangeUserSetActivity;

public class UserEmailSetFragment extends Fragment implements View.OnClickListener{
    public EditText getUsernaemsetEditName() {
        return usernaemsetEditName;
    }

    protected View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.useremail_set, null);
        initView(rootView);
        initData();
        return rootView;
    }
    private void initData() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        ChangeUserSetActivity act= (ChangeUserSetActivity) getActivity();
        String getvalues = act.getvalues();
        if(getvalues!=null&&!getvalues.equals("")){
            usernaemsetEditName.setText(getvalues);
            usernamesetImageEmpty.setVisibility(View.VISIBLE);
            // The cursor is placed after the prefilled text so typing appends to it.
            usernaemsetEditName.setSelection(usernaemsetEditName.getText().toString().length());
        }else{
            // A non-null Constant.UserEmail is used even when empty, and in that case the clear
            // control is still shown.
            if(Constant.UserEmail!=null){
                usernaemsetEditName.setText(Constant.UserEmail);
                usernaemsetEditName.setSelection(usernaemsetEditName.getText().toString().length());
                usernamesetImageEmpty.setVisibility(View.VISIBLE);
            }else{
                usernaemsetEditName.setHint("请输入邮箱");
            }
        }
        Tool.openKeyboard(getContext());
        usernaemsetEditName.requestFocus();
        // The watcher is added after prefilling, so setText above does not fire it, which is why
        // visibility is set by hand there.
        usernaemsetEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(Tool.editIsEmpty(usernaemsetEditName)){
                    usernamesetImageEmpty.setVisibility(View.GONE);
                }else{
                    usernamesetImageEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * An empty argument Bundle is attached, so getArguments() returns non-null.
     */
    public static UserEmailSetFragment newInstance() {
        Bundle args = new Bundle();
        UserEmailSetFragment fragment = new UserEmailSetFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onClick(View view) {
        // Clearing also fires the watcher, which hides the clear control.
        if(view.getId()==R.id.usernameset_image_empty){
            usernaemsetEditName.setText("");
            usernaemsetEditName.requestFocus();
        }
    }
    /**
     * Top
     */
    protected EditText usernaemsetEditName;
    protected LinearLayout usernamesetImageEmpty;


    private void initView(View view) {
        usernaemsetEditName = (EditText) view.findViewById(R.id.usernaemset_edit_name);
        usernamesetImageEmpty = (LinearLayout) view.findViewById(R.id.usernameset_image_empty);
        usernamesetImageEmpty.setOnClickListener(this);
    }
}
