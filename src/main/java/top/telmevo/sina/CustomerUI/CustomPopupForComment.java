/*
 * Popup comment box with one text field and a send button, tied to an Activity whose window alpha
 * is reset to fully opaque when the popup closes. Sending checks the text, passes it trimmed to
 * the callback, clears the field and dismisses, in that order.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.KeyboardUtils;
import top.telmevo.sina.ToolsClass.Tool;

/**
 * 评论输入框：发送时把文字交给 CommentCallBack，空评论不发送
 */
public class CustomPopupForComment extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private View popView;
    protected EditText popupcommentEditContent;
    protected Button popupcomentSent;
    private CommentCallBack commentCallBack;

    public interface CommentCallBack {
        void call(String comment);
    }

    public CustomPopupForComment(Activity context, CommentCallBack commentCallBack) {
        super(context);
        this.context = context;
        // Must not be null, because onClick calls it without a check.
        this.commentCallBack = commentCallBack;
        popView = LayoutInflater.from(context).inflate(R.layout.popup_comment, null);
        popupcommentEditContent = (EditText) popView.findViewById(R.id.popupcomment_edit_content);
        popupcomentSent = (Button) popView.findViewById(R.id.popupcoment_sent);
        popupcomentSent.setOnClickListener(this);
        setContentView(popView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable together with INPUT_METHOD_NEEDED lets the field take keyboard input, and
        // ADJUST_RESIZE keeps the popup above the soft keyboard.
        setFocusable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.Animation);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores alpha 1.0, undoing any dimming applied to the activity window while the
                // popup was open.
                Tool.setAlpha(CustomPopupForComment.this.context, 1.0f);
            }
        });
    }

    /**
     * 弹出时让输入框获得焦点并打开键盘
     */
    public void openKeyboard() {
        KeyboardUtils.showSoftInput(popupcommentEditContent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.popupcoment_sent) {
            // An empty field shows a toast and leaves the popup open so the user can keep typing.
            if (Tool.editIsEmpty(popupcommentEditContent)) {
                Tool.startToash(context, "评论内容不能为空");
                return;
            }
            commentCallBack.call(popupcommentEditContent.getText().toString().trim());
            // The field is cleared after the callback has taken the text, so the next opening
            // starts blank.
            popupcommentEditContent.setText("");
            dismiss();
        }
    }
}
