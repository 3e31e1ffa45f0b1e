/*
 * A text view used as a button for requesting a verification code. A click starts a 60-second
 * countdown, disables the view and then calls the registered GetVerifyBtnCallBack so the caller
 * can request the code. The timer rewrites the text on each tick with the remaining seconds. On
 * finish it re-enables the view, restores the prompt text and calls the onCountDownOver hook,
 * which subclasses may override. isCountDown records a running countdown so setBtnEnable cannot
 * re-enable the view early, and detaching from the window cancels the timer and resets the view.
 */
package com.zenmetix.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.zenmetix.widget.R;

/**
 * 获取验证码按钮
 */

public class ButtonVerificationCode extends AppCompatTextView
        implements View.OnClickListener {

    private CountDownTimer countDownTimer;
    private int TOTAL_TIME = 60000;
    private int TICK_TIME = 500;

    private GetVerifyBtnCallBack callBack;
    private boolean isCountDown;

    public ButtonVerificationCode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        // Runs after the field initialisers, so the timer is built with TOTAL_TIME of 60000 ms and
        // TICK_TIME of 500 ms; start() relies on this timer already existing.
        initCountDownTimer();
        init();
        setOnClickListener(this);
    }

    public void setCallBack(GetVerifyBtnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface GetVerifyBtnCallBack {
        void getVerifyCode();
    }

    /**
     * 获取xml中的属性
     */

    private void getAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.QlButtonVerificationCode);
        mTypedArray.recycle();
    }

    /**
     * 进行view初始化
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setText("获取验证码");
    }

    private void initCountDownTimer() {
        countDownTimer = new CountDownTimer(TOTAL_TIME, TICK_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 59,600 ms gives 59 + 1 = 60 and
                // 400 ms gives 0 + 1 = 1, while exactly 60,000 ms would give 61, which the branch
                // below caps at 60.
                long mill = millisUntilFinished / 1000 + 1;
                if (mill > 60) {
                    setText("60秒");
                } else {
                    setText(mill + "秒");
                }
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                isCountDown = false;
                setText("获取验证码");
                onCountDownOver();
            }
        };
    }

    /**
     * 点击事件
     */

    @Override
    public void onClick(View v) {
        start();
        if (callBack != null) {
            callBack.getVerifyCode();
        }
    }

    /**
     * 开始倒计时
     */
    public void start() {
        countDownTimer.start();
        isCountDown = true;
        setEnabled(false);
    }

    /**
     * 倒计时结束
     */
    protected void onCountDownOver() {
    }

    /**
     * Disabling always applies, but a request to enable is ignored while a countdown runs;
     * onFinish re-enables the view itself.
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

    //离开窗口时取消倒计时
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further ticks from updating a view that has left the window.
        countDownTimer.cancel();
        if (isCountDown) {
            isCountDown = false;
            setEnabled(true);
            setText("获取验证码");
        }
    }

}
