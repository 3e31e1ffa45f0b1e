/*
 * A text view that works as a button for requesting a verification code. A click starts a
 * 60-second countdown, disables the button and asks the callback to send the code. The countdown
 * rewrites the label every half second. When it ends, the button is re-enabled, its idle label is
 * restored and the callback is told. Detaching from the window cancels the countdown and restores
 * the idle state without notifying the callback.
 */
package top.telmevo.sina.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

public class GetVerifyCodeButton extends AppCompatTextView implements View.OnClickListener {

    private static final int TOTAL_TIME = 60000;
    /**
     * Ticks every 500 ms, so each whole-second label is set about twice.
     */
    private static final int TICK_TIME = 500;
    private CountDownTimer countDownTimer;
    private boolean isRadius;
    private boolean isCountDown;
    private GetVerifyBtnCallBack callBack;

    public void setCallBack(GetVerifyBtnCallBack callBack) {
        this.callBack = callBack;
    }

    public GetVerifyCodeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCountDownTimer();
        init();
        setOnClickListener(this);
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setText("获取验证码");
    }

    private void initCountDownTimer() {
        countDownTimer = new CountDownTimer(TOTAL_TIME, TICK_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 59500 ms gives 59 + 1 = 60 and
                // 500 ms gives 0 + 1 = 1, so a tick never shows 0.
                long mill = millisUntilFinished / 1000 + 1;
                setText(mill + "秒");
                Log.d("aaa", "onTick: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                isCountDown = false;
                setText("获取验证码");
                if (callBack != null) {
                    callBack.countDownOver();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        countDownTimer.start();
        // isCountDown stays true while the timer runs, so setBtnEnable cannot re-enable the button
        // mid-countdown.
        isCountDown = true;
        setEnabled(false);
        if (callBack != null) {
            callBack.getVerifyCode();
        }
    }

    public interface GetVerifyBtnCallBack {
        void countDownOver();

        void getVerifyCode();
    }

    /**
     * Enabling is ignored while a countdown is running; disabling always applies.
     */
    public void setBtnEnable(boolean isEnable) {
        if (isEnable) {
            if (!isCountDown) {
                setEnabled(isEnable);
            }
        } else {
            setEnabled(isEnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the CountDownTimer stops further ticks and onFinish, so countDownOver is not
        // called here; the block below does the reset that onFinish would have done.
        countDownTimer.cancel();
        if (isCountDown) {
            isCountDown = false;
            setEnabled(true);
            setText("获取验证码");
        }
    }
}
