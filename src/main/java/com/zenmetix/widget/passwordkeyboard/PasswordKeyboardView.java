/*
 * Builds a fixed four-row number pad out of child views and writes each tap straight into the
 * Editable of one bound password field. The constructor lays out the keys once. attachTo must run
 * before taps do anything, because onClick returns early while no field is bound. Each key's label
 * is also its value: a digit is appended, and the delete label removes the last character.
 */
package com.zenmetix.widget.passwordkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetix.widget.editview.EditViewPassword;

/**
 * 支付密码数字键盘：1-9、0 和删除键，输入写入绑定的 EditViewPassword（不弹系统键盘）
 */
public class PasswordKeyboardView extends LinearLayout implements View.OnClickListener {
    private static final String DELETE = "删除";
    /**
     * Read three at a time into rows: 1 2 3, then 4 5 6, then 7 8 9, then blank, 0 and delete. The
     * blank entry becomes an inert spacer.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
    private EditViewPassword editView;

    public PasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#D2D5DB"));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            TextView key = new TextView(context);
            key.setText(KEYS[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, KEYS[i].length() == 1 ? 22 : 16);
            key.setTextColor(Color.BLACK);
            // The blank key gets no white background and no listener, so it shows the grey parent
            // colour and cannot be tapped.
            if (KEYS[i].length() > 0) {
                key.setBackgroundColor(Color.WHITE);
                key.setOnClickListener(this);
            }
            // A zero width with weight 1 splits each row into equal thirds, and the 1-pixel
            // margins let the grey background show through as divider lines.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(1, 1, 1, 1);
            row.addView(key, lp);
        }
    }

    public void attachTo(EditViewPassword editView) {
        this.editView = editView;
        // Stops the system soft keyboard from opening when the field takes focus, which leaves
        // this pad as the only input.
        editView.setShowSoftInputOnFocus(false);
    }

    @Override
    public void onClick(View v) {
        if (editView == null) {
            return;
        }
        String key = ((TextView) v).getText().toString();
        Editable text = editView.getText();
        if (DELETE.equals(key)) {
            // Delete on an empty field does nothing.
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else {
            text.append(key);
        }
    }
}
