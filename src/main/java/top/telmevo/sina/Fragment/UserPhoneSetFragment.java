/*
 * Phone field screen with a control that empties the field. No prefill or validation happens here,
 * and the field is exposed through getPhonesetEtPhone.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import top.telmevo.sina.R;

public class UserPhoneSetFragment extends Fragment implements View.OnClickListener{

    public EditText getPhonesetEtPhone() {
        return phonesetEtPhone;
    }

    protected View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.userphone_set, null);
        initView(rootView);
        return rootView;
    }
    @Override
    public void onClick(View view) {
        // Reuses the id usernameset_image_empty for this layout's clear icon.
        if(view.getId()==R.id.usernameset_image_empty){
            phonesetEtPhone.setText("");
        }
    }

    /**
     * An empty argument Bundle is attached, so getArguments() returns non-null.
     */
    public static UserPhoneSetFragment newInstance() {
        Bundle args = new Bundle();
        UserPhoneSetFragment fragment = new UserPhoneSetFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Top
     */
    protected EditText phonesetEtPhone;
    protected ImageView usernamesetImageEmpty;

    /**
     * Only the clear icon is given a click listener, so onClick handles nothing else.
     */
    private void initView(View view) {
        phonesetEtPhone = (EditText) view.findViewById(R.id.phoneset_et_phone);
        usernamesetImageEmpty = (ImageView) view.findViewById(R.id.usernameset_image_empty);
        usernamesetImageEmpty.setOnClickListener(this);

    }
}
