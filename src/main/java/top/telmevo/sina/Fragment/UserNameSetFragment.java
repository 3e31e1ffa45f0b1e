/*
 * Builds a single-field edit page. onCreateView inflates the layout, binds the EditText and the
 * clear button, then fills the field with the host's value or a fallback. Subclasses override only
 * getCacheValue and getHint, so the class and guardian pages share this flow, and the host reads
 * the text back through getUsernaemsetEditName. The host must be a ChangeUserSetActivity, because
 * initData casts getActivity() to that type.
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

/**
 * 姓名设置，宿主通过getter读取输入的内容；班级、监护人设置沿用这个页面
 */
public class UserNameSetFragment extends Fragment implements View.OnClickListener {
    public EditText getUsernaemsetEditName() {
        return usernaemsetEditName;
    }

    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.username_set, null);
        // initView must run before initData, which uses the views it binds.
        initView(rootView);
        initData();
        return rootView;
    }

    //没有传值时显示的当前值
    protected String getCacheValue() {
        return Constant.UserName;
    }

    protected String getHint() {
        return "请输入姓名";
    }

    private void initData() {
        ChangeUserSetActivity act = (ChangeUserSetActivity) getActivity();
        String getvalues = act.getvalues();
        // An empty string from the host counts as no value and falls back to the subclass value.
        // The hint is shown only when that fallback is also null.
        if (getvalues == null || getvalues.equals("")) {
            getvalues = getCacheValue();
        }
        if (getvalues != null) {
            usernaemsetEditName.setText(getvalues);
            // Moves the cursor to the end of the prefilled text; for example, after "Tom" the
            // caret sits at index 3.
            usernaemsetEditName.setSelection(usernaemsetEditName.getText().toString().length());
            // The clear button is shown by hand here because the watcher is attached only after
            // setText, so the watcher never sees the prefilled text.
            usernamesetImageEmpty.setVisibility(View.VISIBLE);
        } else {
            usernaemsetEditName.setHint(getHint());
        }
        Tool.openKeyboard(getContext());
        usernaemsetEditName.requestFocus();
        // From here on, every edit lets Tool.editIsEmpty decide the clear button: it is hidden
        // when the check reports the field empty and visible otherwise.
        usernaemsetEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Tool.editIsEmpty(usernaemsetEditName)) {
                    usernamesetImageEmpty.setVisibility(View.GONE);
                } else {
                    usernamesetImageEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static UserNameSetFragment newInstance() {
        Bundle args = new Bundle();
        UserNameSetFragment fragment = new UserNameSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.usernameset_image_empty) {
            // Clearing triggers the watcher, which then sets the button's visibility. Focus is put
            // back so the user can type again at once.
            usernaemsetEditName.setText("");
            usernaemsetEditName.requestFocus();
        }
    }

    protected EditText usernaemsetEditName;
    protected LinearLayout usernamesetImageEmpty;

    private void initView(View view) {
        usernaemsetEditName = (EditText) view.findViewById(R.id.usernaemset_edit_name);
        usernamesetImageEmpty = (LinearLayout) view.findViewById(R.id.usernameset_image_empty);
        usernamesetImageEmpty.setOnClickListener(this);
    }
}
