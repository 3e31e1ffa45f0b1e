/*
 * Hosts one of several profile-editing fragments in a single frame, chosen by the integer "key"
 * extra, and returns the edited value to the caller. The caller gets it as the string extra
 * "values" with RESULT_OK. On submit, the fragment for the same key is read and checked. Empty
 * input or a bad email shows a toast and keeps the screen open. The back button, and the confirm
 * button of the exit dialog, return RESULT_CANCELED through the same shared result Intent.
 */
package top.telmevo.sina.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Fragment.UserClassSetFragment;
import top.telmevo.sina.Fragment.UserEmailSetFragment;
import top.telmevo.sina.Fragment.UserGuardianSetFragment;
import top.telmevo.sina.Fragment.UserHobbySetFragment;
import top.telmevo.sina.Fragment.UserIconSetFragment;
import top.telmevo.sina.Fragment.UserNameSetFragment;
import top.telmevo.sina.Fragment.UserPhoneSetFragment;
import top.telmevo.sina.Fragment.UserSexSetFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.LogUser;

public class ChangeUserSetActivity extends BaseActivity implements View.OnClickListener {


    protected FrameLayout changeuserFramlayout;
    protected TextView userSetBack;
    protected TextView userSetTitle;
    protected TextView userSetSent;
    protected LinearLayout userSetLayoutBack;
    protected RelativeLayout userSetLayoutSent;
    /**
     * Selects both the fragment shown in initData and the branch read in onClick. The two switches
     * must use the same numbers: 0 icon, 1 name, 2 sex, 4 phone, 6 class, 7 guardian, 8 email, 9
     * hobby.
     */
    private int key;
    private FragmentManager fragmentManager;
    UserIconSetFragment fragment;
    UserNameSetFragment fragment1;
    UserSexSetFragment fragmentsex;
    UserPhoneSetFragment fragmentName;
    /**
     * The incoming value from the "valus" extra. It is only stored here and exposed through
     * getvalues.
     */
    private String values;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_change_user_set);
        ActivitysManager.getInstance().addActivity(this);
        Intent intent=getIntent();
        key = intent.getExtras().getInt("key");
        values = intent.getStringExtra("valus");
        initView();
        initData();
    }

    /**
     * Single result Intent shared by every exit path. A "values" extra is added only on a
     * successful submit.
     */
    Intent intent=new Intent();
    private void initData() {
        fragmentManager = getSupportFragmentManager();

        // For a key not listed, no fragment is added and the title keeps its layout text.
        switch (key){
            case 0: //头像
                fragment = UserIconSetFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.changeuser_framlayout,fragment).commit();
                userSetTitle.setText("头像设置");
                break;
            case 1: //姓名

                fragment1 = UserNameSetFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.changeuser_framlayout,fragment1).commit();
                userSetTitle.setText("姓名设置");
                break;
            case 2:  //性别
                fragmentsex = UserSexSetFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.changeuser_framlayout,fragmentsex).commit();
                userSetTitle.setText("性别设置");
                break;
            case 4:
                fragmentName = UserPhoneSetFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.changeuser_framlayout,fragmentName).commit();
                userSetTitle.setText("电话号码设置");
                break;
            case 6:
                //班级
                userClassSetFragment = UserClassSetFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.changeuser_framlayout,userClassSetFragment).commit();
                userSetTitle.setText("班级设置");
                break;
            case 7:
                //监护人
                userGuardianSetFragment = UserGuardianSetFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.changeuser_framlayout,userGuardianSetFragment).commit();
                userSetTitle.setText("监护人设置");
                break;
            case 8:
                //邮箱
                userEmailSetFragment = UserEmailSetFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.changeuser_framlayout,userEmailSetFragment).commit();
                userSetTitle.setText("邮箱设置");
                break;
            case 9:
                //爱好
                userHobbySetFragment = UserHobbySetFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.changeuser_framlayout,userHobbySetFragment).commit();
                userSetTitle.setText("爱好设置");
                break;

        }

    }
    /**
     * Each fragment field is set only when its key is chosen, so onClick's branch for a key only
     * touches the fragment created for that key.
     */
    private UserClassSetFragment userClassSetFragment;
    private UserGuardianSetFragment userGuardianSetFragment;
    private UserEmailSetFragment userEmailSetFragment;
    private UserHobbySetFragment userHobbySetFragment;

    private void initView() {

        changeuserFramlayout = (FrameLayout) findViewById(R.id.changeuser_framlayout);
        userSetBack = (TextView) findViewById(R.id.userSet_back);
        userSetTitle = (TextView) findViewById(R.id.userSet_title);
        userSetSent = (TextView) findViewById(R.id.userSet_sent);
        userSetTitle.getPaint().setFakeBoldText(true);
        userSetLayoutBack = (LinearLayout) findViewById(R.id.userSet_layout_back);
        userSetLayoutBack.setOnClickListener(this);
        userSetLayoutSent = (RelativeLayout) findViewById(R.id.userSet_layout_sent);
        userSetLayoutSent.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.userSet_layout_back) {
            // The back area returns RESULT_CANCELED, so the caller gets no "values".
            setResult(RESULT_CANCELED,intent);
            finish();
        }else if (view.getId()==R.id.userSet_layout_sent){
            // Each branch reads its fragment's input into "values". A failed check returns before
            // setResult, so the screen stays open.
            switch (key){
                case 0:
                    break;
                case 1:
                    // getText().toString() never returns null for an EditText, so in practice only
                    // the length check can reject.
                    String string= fragment1.getUsernaemsetEditName().getText().toString();
                    if (string==null||string.length()==0){
                        toast("请输入姓名");
                        return;
                    }
                    intent.putExtra("values",string);
                    LogUser.e(string);
                    break;
                case 2:
                    // The sex choice is held as a number in the fragment and passed on as its
                    // decimal string.
                    intent.putExtra("values",""+fragmentsex.sexInt);
                    break;
                case 4:
                    // The phone number is passed exactly as typed, with no emptiness check.
                    String phone = fragmentName.getPhonesetEtPhone().getText().toString();
                    intent.putExtra("values",phone);
                    break;
                case 6:
                   String classs=userClassSetFragment.getUsernaemsetEditName().getText().toString();
                    if (classs==null||classs.length()==0){
                        toast("请输入班级");
                        return;
                    }
                    intent.putExtra("values",classs);
                    break;
                case 7:
                    String guarid=userGuardianSetFragment.getUsernaemsetEditName().getText().toString();
                    if (guarid==null||guarid.length()==0){
                        toast("请输入监护人姓名");
                        return;
                    }
                    intent.putExtra("values",guarid);
                    break;
                case 8:
                     String emez = userEmailSetFragment.getUsernaemsetEditName().getText().toString();
                    // Only a string that fully matches isEmail's pattern is returned. Otherwise a
                    // toast asks for a valid format.
                    boolean email = isEmail(emez);
                    if (email){
                      intent.putExtra("values",emez);
                    }else{
                        toast("请输入正确的邮箱格式");
                        return;
                    }
                    break;
                case 9:
                   String love= userHobbySetFragment.getUsernaemsetEditName().getText().toString();
                    if (love==null||love.length()==0){
                        toast("请输入个人爱好");
                        return;
                    }
                    intent.putExtra("values",love);
                    break;
            }

            // For keys 3 and 5 RESULT_OK is returned without "values".
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Returns the value received at start-up through the "valus" extra.
     */
    public String getvalues() {
        return values;
    }
    /**
     * 验证邮箱格式是否正确
     */
    public boolean isEmail(String email) {
        String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

        //定义验证规则的模式
        Pattern p = Pattern.compile(emailRegex);
        //根据模式获得匹配器
        Matcher m = p.matcher(email);
        //返回验证结果
        return m.matches();

    }

    /**退出提示框*/
    protected void dialog(){
        // Asks whether to leave without filling in a hobby. Confirm returns RESULT_CANCELED and
        // closes the activity; cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未填写个人爱好，是否退出？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Uses the shared result Intent, like the back button, so the caller sees a
                // cancel.
                setResult(RESULT_CANCELED,intent);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
