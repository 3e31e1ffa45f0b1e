/*
 * An edit text that paints password cells in place of its text, since onDraw never calls the
 * superclass. onSizeChanged caches the width and height, and onTextChanged stores the text length
 * and repaints. onDraw draws passwordLength empty cells, as a boxed row with dividers or as rings
 * depending on passwordTheme, plus a filled dot in each of the first length cells. When the text
 * reaches passwordLength characters, the PasswordCallBack, if one is set, receives the whole text.
 */
package com.zenmetix.widget.editview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 密码输入框
 */

public class EditViewPassword extends AppCompatEditText {
    private Paint mPaint;
    private Paint mDotPaint;
    private int w;
    private int h;
    private int passwordLength = 6;
    private int passwordTheme = RING_THEME;
    private static final int RECT_THEME = 1;
    private static final int RING_THEME = 2;
    private int length = 0;
    private PasswordCallBack passwordCallBack;

    public interface PasswordCallBack {
        void onFinish(String s);
    }

    public EditViewPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void setPasswordCallBack(PasswordCallBack passwordCallBack) {
        this.passwordCallBack = passwordCallBack;
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(Color.BLACK);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (passwordTheme == RECT_THEME) {
            // Insetting by 2 px keeps the right and bottom strokes of the 1 px border inside the
            // view.
            Rect rect = new Rect(0, 0, w - 2, h - 2);
            canvas.drawRect(rect, mPaint);
            for (int i = 1; i < passwordLength; i++) {
                // Integer division splits the width into equal cells: with w = 600 and 6 cells,
                // dividers fall at x = 100, 200, 300, 400 and 500.
                canvas.drawLine(w / passwordLength * i, 0, w / passwordLength * i, h, mPaint);
            }
            for (int i = 0; i < length; i++) {
                // Each dot sits at its cell's centre: w = 600 gives 50 + 100 * i, so dot 2 is at x
                // = 250, and h = 120 gives a radius of 120 / 6 = 20.
                canvas.drawCircle(w / (passwordLength * 2) + w / passwordLength * i, h / 2, h / passwordLength, mDotPaint);
            }
        } else if (passwordTheme == RING_THEME) {
            for (int i = 0; i < passwordLength; i++) {
                canvas.drawCircle(w / (passwordLength * 2) + w / passwordLength * i, h / 2, h / passwordLength, mPaint);
            }
            for (int i = 0; i < length; i++) {
                canvas.drawCircle(w / (passwordLength * 2) + w / passwordLength * i, h / 2, h / passwordLength, mDotPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!TextUtils.isEmpty(text)) {
            length = text.length();
            // Only an exact match fires the callback, so it fires again each time an edit brings
            // the text back to six characters.
            if (length == passwordLength) {
                onFinish();
            }
        } else {
            length = 0;
        }
        this.invalidate();
    }

    private void onFinish() {
        String password = getText().toString();
        if (passwordCallBack != null) {
            passwordCallBack.onFinish(password);
        }
    }

    /**
     * Setting empty text goes through onTextChanged, which zeroes length and repaints every cell
     * empty.
     */
    public void clear() {
        setText("");
    }
}
