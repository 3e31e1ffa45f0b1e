/*
 * Edits one text block of a news item and its formatting. It reads an optional NewsEdit and a
 * position from the Intent, restores that text and formatting onto the EditText, and lets four
 * popups change style, size, alignment and color. Each popup callback stores the choice in the
 * activity's fields and applies it to the EditText at once. Every non-empty text change posts a
 * NewsEdit built from those fields through EventBus, and the confirm button returns the same kind
 * of object as the activity result. onCreate must bind the views and listeners before iniPopup
 * runs, because iniPopup writes into edContent.
 */
package top.telmevo.sina.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.Base.BasePopup;
import top.telmevo.sina.CustomerUI.PopupForEditAlgin;
import top.telmevo.sina.CustomerUI.PopupForEditColor;
import top.telmevo.sina.CustomerUI.PopupForEditSize;
import top.telmevo.sina.CustomerUI.PopupForEditStyle;
import top.telmevo.sina.EntityClass.NewsEdit;
import top.telmevo.sina.EntityClass.event.EventNewEdit;
import top.telmevo.sina.R;

/**
 * 新闻内容编辑界面
 */

public class NewsEditContentActivity extends BaseActivity implements View.OnClickListener {

    private PopupForEditStyle mPopupStyle;
    private PopupForEditSize mPopupSize;
    private PopupForEditAlgin mPopupAlgin;
    private PopupForEditColor mPopupColor;
    private TextView titleLeft;
    private TextView titleRight;
    private EditText edContent;
    private ScrollView scrollView;
    private ImageView mImgStyle;
    private ImageView mImgSize;
    private ImageView mImgAlign;
    private ImageView mImgColor;
    private ImageView mImgKeyboard;
    /**
     * Index of the edited block, or -1 when the Intent has no "position" extra. It is sent back
     * unchanged in both the events and the result, so the receiver can tell which block changed.
     */
    private int position;
    // 前一个NewsEdit对象
    private NewsEdit edit;
    /*
    * isBold
    * isItalic
    * isUnderline
    * */
    private boolean isBold;
    private boolean isItalic;
    private boolean isUnderline;
    /**
     * type of size
     * 1--10sp
     * 2--14sp
     * 3--18sp
     */
    private int typeSize;
    /**
     * type of algin
     * 1--left
     * 2--center
     * 3--right
     */
    private int typeAlgin;
    /**
     * type of color
     * 1--black
     * 2--darkgray
     * 3--red
     * 4--orange
     * 5--green
     * 6--blue
     * 7--purple
     */
    private int typeColor;

    @Override   // 创建视图
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_edit_content);
        initData();  // 视图数据初始化
        initView();  // 视图初始化
        initListener(); // 监听器
        // This runs last, after the TextWatcher is attached. Restoring an existing block with
        // setText therefore already fires onTextChanged and posts one event with the restored
        // formatting.
        iniPopup(); // popup弹出初始化
    }

    /**
     * popup弹出的初始化
     */
    private void iniPopup() {
        // A new block starts with size 2 (14sp), left alignment and color 1. The setters are not
        // called here, so the EditText keeps whatever look its layout defines.
        if (edit == null) {    //当前Activity没有数据传递过来，也就是新建新闻时要比编辑新闻预先设定的数据
            mPopupStyle = new PopupForEditStyle(this, false, false, false);
            mPopupSize = new PopupForEditSize(this, 2);
            mPopupAlgin = new PopupForEditAlgin(this, 1);
            mPopupColor = new PopupForEditColor(this);
            /* 预先的设置 */
            isBold = false;
            isItalic = false;
            isUnderline = false;
            typeSize = 2;
            typeAlgin = 1;
            typeColor = 1;
        } else {   // 传递过的数据
            // The fields are filled before setText below. The event fired by setText then carries
            // the restored formatting and not the zero defaults.
            isBold = edit.isBold();
            isItalic = edit.isItalic();
            isUnderline = edit.isUnderline();
            typeSize = edit.getTypeSize();
            typeAlgin = edit.getTypeAlgin();
            typeColor = edit.getTypeColor();
            mPopupStyle = new PopupForEditStyle(this, edit.isBold(), edit.isItalic(), edit.isUnderline());
            mPopupSize = new PopupForEditSize(this, edit.getTypeSize());
            mPopupAlgin = new PopupForEditAlgin(this, edit.getTypeAlgin());
            mPopupColor = new PopupForEditColor(this);
            /* 设定字体属性 */
            edContent.setText(edit.getContent());
            setStyle(edit.isBold(), edit.isItalic(), edit.isUnderline());
            setSize(edit.getTypeSize());
            setAlgin(edit.getTypeAlgin());
            setColor(edit.getTypeColor());
            // Puts the cursor after the last character. This relies on getContent() being non-null
            // for a passed-in block.
            edContent.setSelection(edit.getContent().length());   // 光标移动到末尾
        }
        // 回调方法
        mPopupStyle.setCallback(new PopupForEditStyle.StyleCallback() {
            @Override
            public void callback(boolean isBold, boolean isItalic, boolean isUnderline) {
                NewsEditContentActivity.this.isBold = isBold;
                NewsEditContentActivity.this.isItalic = isItalic;
                NewsEditContentActivity.this.isUnderline = isUnderline;
                setStyle(isBold, isItalic, isUnderline);
            }
        });
        mPopupSize.setCallBack(new PopupForEditSize.SizeCallBack() {
            @Override
            public void callback(int type) {
                NewsEditContentActivity.this.typeSize = type;
                setSize(type);
            }
        });
        mPopupAlgin.setCallback(new PopupForEditAlgin.AlginCallback() {
            @Override
            public void callback(int type) {
                NewsEditContentActivity.this.typeAlgin = type;
                setAlgin(type);
            }
        });
        mPopupColor.setCallBack(new PopupForEditColor.ColorCallBack() {
            @Override
            public void callback(int type) {
                NewsEditContentActivity.this.typeColor = type;
                setColor(type);
            }
        });
    }

    /**
     * 颜色设定
     */
    private void setColor(int type) {
        // Maps the color code to a color resource, for example 3 to holo_red_dark. Codes outside
        // 1–7 leave the current text color unchanged.
        switch (type) {
            case 1:
                edContent.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;
            case 2:
                edContent.setTextColor(ContextCompat.getColor(this, R.color.darker_gray));
                break;
            case 3:
                edContent.setTextColor(ContextCompat.getColor(this, R.color.holo_red_dark));
                break;
            case 4:
                edContent.setTextColor(ContextCompat.getColor(this, R.color.holo_orange_dark));
                break;
            case 5:
                edContent.setTextColor(ContextCompat.getColor(this, R.color.holo_green_dark));
                break;
            case 6:
                edContent.setTextColor(ContextCompat.getColor(this, R.color.holo_blue_dark));
                break;
            case 7:
                edContent.setTextColor(ContextCompat.getColor(this, R.color.holo_purple));
                break;
        }
    }

    /**
     * 对齐方式设定
     */
    private void setAlgin(int type) {
        // setGravity replaces the view's whole gravity value. Codes other than 1–3 leave the
        // alignment as it was.
        switch (type) {
            case 1:
                edContent.setGravity(Gravity.LEFT);
                break;
            case 2:
                edContent.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 3:
                edContent.setGravity(Gravity.RIGHT);
                break;
        }
    }

    /**
     * 字体大小设定
     */
    private void setSize(int type) {
        // Sizes are in sp, so they scale with the user's font-size setting; for example 3 gives
        // 18sp. Other codes keep the current size.
        switch (type) {
            case 1:
                edContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
            case 2:
                edContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 3:
                edContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
        }
    }

    /**
     * 风格的变化
     */
    private void setStyle(boolean isBold, boolean isItalic, boolean isUnderline) {
        /* 斜体 */
        if (isItalic) {
            edContent.setTypeface(null, Typeface.ITALIC);
            edContent.invalidate();  // 刷新控件
        } else {
            // Every flag is also written when false, so turning an option off in the popup clears
            // the earlier state.
            edContent.setTypeface(null, Typeface.NORMAL);
            edContent.invalidate();
        }
        /* 粗体 */
        if (isBold) {
            // Changing the paint directly does not schedule a redraw, which is why invalidate()
            // follows each change.
            edContent.getPaint().setFakeBoldText(true);  // 文本设定
            edContent.invalidate();
        } else {
            edContent.getPaint().setFakeBoldText(false);
            edContent.invalidate();
        }
        /* 下划线 */
        if (isUnderline) {
            edContent.getPaint().setUnderlineText(true);
            edContent.invalidate();
        } else {
            edContent.getPaint().setUnderlineText(false);
            edContent.invalidate();
        }
    }

    /**
     * 视野数据初始化,position之前类相关数据，便于及时更新
     */
    private void initData() {
        // edit is null when no "edit" extra was passed. iniPopup uses that to tell creating a new
        // block from editing an existing one.
        edit = (NewsEdit) getIntent().getParcelableExtra("edit");
        position = getIntent().getIntExtra("position", -1);
    }

    /**
     * 监听器
     */
    private void initListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        mImgStyle.setOnClickListener(this);
        mImgSize.setOnClickListener(this);
        mImgAlign.setOnClickListener(this);
        mImgColor.setOnClickListener(this);
        mImgKeyboard.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        // 监听文本框文本是否改变
        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 使用EventBus交互活动数据，这样方便实时更新数据
                String content = edContent.getText().toString();
                // Empty text posts nothing. Clearing the field therefore leaves subscribers
                // holding the last non-empty content.
                if (!TextUtils.isEmpty(content)) {
                    // Built with the same fields and the same order of setters as in retureData.
                    // Subscribers and the activity result then describe the block the same way.
                    NewsEdit edit = new NewsEdit(1, content);
                    edit.setBold(isBold);
                    edit.setItalic(isItalic);
                    edit.setUnderline(isUnderline);
                    edit.setTypeSize(typeSize);
                    edit.setTypeAlgin(typeAlgin);
                    edit.setTypeColor(typeColor);
                    // The position lets a subscriber replace the matching item while the user is
                    // still typing.
                    EventBus.getDefault().post(new EventNewEdit(position, edit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initView() {
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleRight = (TextView) findViewById(R.id.title_right);
        edContent = (EditText) findViewById(R.id.ed_content);
        mImgStyle = (ImageView) findViewById(R.id.img_style);
        mImgSize = (ImageView) findViewById(R.id.img_size);
        mImgAlign = (ImageView) findViewById(R.id.img_align);
        mImgColor = (ImageView) findViewById(R.id.img_color);
        mImgKeyboard = (ImageView) findViewById(R.id.img_keyboard);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Leaving this way never calls setResult. The caller then receives RESULT_CANCELED
                // and only the EventBus updates already sent.
                onBackPressed();  // 返回上一个界面
                break;
            case R.id.title_right:  // 数据返回上一个界面
                retureData();
                break;
            case R.id.img_style:    // 四种不同弹出框
                showPopup(v, mPopupStyle);
                break;
            case R.id.img_size:    // 四种不同弹出框
                showPopup(v, mPopupSize);
                break;
            case R.id.img_align:    // 四种不同弹出框
                showPopup(v, mPopupAlgin);
                break;
            case R.id.img_color:    // 四种不同弹出框
                showPopup(v, mPopupColor);
                break;
            case R.id.img_keyboard:    // 显示软键盘
                // Focus is requested first because showSoftInput acts on the view that holds input
                // focus.
                edContent.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edContent, 0);
                break;
        }
    }

    /**
     * 弹框
     */
    private void showPopup(final View v, final BasePopup mPopup) {
        // The keyboard is hidden before any popup opens. The 150 ms delay lets the keyboard start
        // closing before the popup is anchored to v.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  // 软键盘
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  // 隐藏软键盘
        v.postDelayed(new Runnable() {   // 延迟显示弹框
            @Override
            public void run() {
                mPopup.show(v);
            }
        }, 150);
    }

    /**
     * 数据回退
     * 1、数据还是通过intent回馈传递
     * 2、当前activty类的数据、而新闻项对应的类的数据，当然最后反应到整个应用上需要使用EventBus进行事件分发，实时更新
     */
    private void retureData() {
        // The same content check as in the TextWatcher decides whether anything is returned.
        String content = edContent.getText().toString();
        if (TextUtils.isEmpty(content)) {  // 数据为空的判断
            // On empty text the activity shows a toast and stays open, so an empty block is never
            // returned.
            Toast.makeText(this, "还没有写点什么呢", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            NewsEdit edit = new NewsEdit(1, content);
            edit.setBold(isBold);
            edit.setItalic(isItalic);
            edit.setUnderline(isUnderline);
            edit.setTypeSize(typeSize);
            edit.setTypeAlgin(typeAlgin);
            edit.setTypeColor(typeColor);
            intent.putExtra("edit", edit);
            // The result carries the position and a fresh NewsEdit with the current formatting
            // fields. finish() then closes the activity and delivers the result to the caller.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
