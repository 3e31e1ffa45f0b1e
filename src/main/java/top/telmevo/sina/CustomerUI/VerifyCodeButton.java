/*
 * Adds one optional listener on top of ButtonVerificationCode; when the superclass reports that
 * its countdown has ended, onCountDownOver passes that on.
 */
package top.telmevo.sina.CustomerUI;

import android.content.Context;
import android.util.AttributeSet;

import com.zenmetix.widget.button.ButtonVerificationCode;

/**
 * 获取验证码按钮：点击由页面处理，发送验证码时调用 start() 开始倒计时，结束时回调 TimeOverClick
 */
public class VerifyCodeButton extends ButtonVerificationCode {

    private TimeOverClick timeOverClick;

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeOverClick(TimeOverClick timeOverClick) {
        this.timeOverClick = timeOverClick;
    }

    @Override
    protected void onCountDownOver() {
        // With no listener set, the end of the countdown is ignored here.
        if (timeOverClick != null) {
            timeOverClick.over();
        }
    }

    public interface TimeOverClick {
        void over();
    }
}
