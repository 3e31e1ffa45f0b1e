/*
 * Draws a horizontal tug-of-war bar for two vote counts. With no votes, pkRate is -1 and a gray
 * bar shows a white marker sweeping back and forth. Otherwise the left share pkRate of the width
 * is red and the rest is blue. setPkData sets the counts and shows the bars at full length at
 * once, while supportLeft and supportRight add one vote and replay both grow animations from zero.
 * The animators are built in onAttachedToWindow, so the support methods rely on an attached view.
 */
package top.telmevo.sina.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import top.telmevo.sina.R;

public class PkView extends View {
    public PkView(Context context) {
        super(context);
        init();
    }

    public PkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Paint mPaint;
    private Paint mAlphaPaint;

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private int w;

    private int h;
    /**
     * Half the bar's thickness in pixels: bars span from h / 2 - 10 to h / 2 + 10.
     */
    private int pkHight = 10;
    private int left;
    private int right;

    /**
     * Left share of the votes from 0 to 1, or -1 when both counts are zero and the idle sweep is
     * shown.
     */
    float pkRate = -1;
    private ValueAnimator animMove1;
    /**
     * Animated fraction from 0 to 1 that places the marker's left edge as a share of the width.
     */
    private float moveValue1;
    /**
     * Grow progress of the blue bar from 0 to 1; at 1 the bar is drawn at full length.
     */
    private float moveValueRight;
    /**
     * Grow progress of the red bar from 0 to 1; at 1 the bar is drawn at full length.
     */
    private float moveValueLeft;
    private ValueAnimator animAddLeft;
    private ValueAnimator animAddRight;
    private Bitmap redBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.boom_red);
    private Bitmap blueBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.boom_blue);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    private int supportWho = 0;

    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pkRate == -1) {
            Rect rectLeft = new Rect(0, h / 2 - pkHight, w, h / 2 + pkHight);
            mPaint.setColor(Color.GRAY);
            canvas.drawRect(rectLeft, mPaint);
            // The marker's left edge moves from 0 to w as moveValue1 goes from 0 to 1.
            Rect move1 = new Rect((int) (0 + moveValue1 * w), h / 2 - pkHight, (int) (pkHight + moveValue1 * w),
                    h / 2 + pkHight);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(move1, mPaint);
        } else {
            // Once data is shown the idle sweep is no longer needed, so the first data frame stops
            // it.
            cancelAnimMove1();
            drawSupportRight(canvas);
            drawSupportLeft(canvas);
            // The helpers draw only a bar that is still growing; once either animation has reached
            // 1, this block draws both bars with their current progress.
            if (moveValueRight == 1 || moveValueLeft == 1) {
                int i = (int) (w * pkRate);
                int i1 = h / 2;
                // The blue bar's left edge moves in from w toward w × pkRate: with w = 400 and
                // pkRate = 0.75, it sits at 400 - 0.5 × 100 = 350 halfway through and at 300 when
                // done.
                Rect rectRight = new Rect((int) (w - moveValueRight * (w - w * pkRate)), h / 2 - pkHight, w, h / 2 + pkHight);
                mPaint.setColor(Color.BLUE);
                canvas.drawRect(rectRight, mPaint);

                // The red bar grows from 0 to w × pkRate, which is 300 px in the same example.
                Rect rectLeft = new Rect(0, h / 2 - pkHight, (int) (0 + moveValueLeft * w * pkRate), h / 2 + pkHight);
                mPaint.setColor(Color.RED);
                canvas.drawRect(rectLeft, mPaint);

            }
        }
    }

    private void drawSupportRight(Canvas canvas) {
        if (moveValueRight != 1) {
            Rect rectRight = new Rect((int) (w - moveValueRight * (w - w * pkRate)), h / 2 - pkHight, w, h / 2 + pkHight);
            mPaint.setColor(Color.BLUE);
            canvas.drawRect(rectRight, mPaint);
        }
    }

    private void drawSupportLeft(Canvas canvas) {
        if (moveValueLeft != 1) {
            Rect rectLeft = new Rect(0, h / 2 - pkHight, (int) (0 + moveValueLeft * w * pkRate), h / 2 + pkHight);
            mPaint.setColor(Color.RED);
            canvas.drawRect(rectLeft, mPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The sweep is only created when no data is set at attach time; if setPkData ran first,
        // animMove1 stays null and cancelAnimMove1 skips it.
        if (pkRate == -1) {
            animMove1 = ValueAnimator.ofFloat(0, 1);
            animMove1.setDuration(2000);
            animMove1.setRepeatCount(ValueAnimator.INFINITE);
            animMove1.setRepeatMode(ValueAnimator.REVERSE);
            animMove1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    moveValue1 = (float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            animMove1.start();
        }
        animAddLeft = ValueAnimator.ofFloat(0, 1);
        animAddLeft.setDuration(1000);
        // The accelerating interpolation makes each bar start slowly and finish fast over one
        // second.
        animAddLeft.setInterpolator(new AccelerateInterpolator());
        animAddLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                moveValueLeft = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animAddRight = ValueAnimator.ofFloat(0, 1);
        animAddRight.setDuration(1000);
        animAddRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                moveValueRight = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animAddRight.setInterpolator(new AccelerateInterpolator());

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimMove1();
    }

    private void cancelAnimMove1() {
        if (animMove1 != null) {
            if (animMove1.isRunning()) {
                animMove1.cancel();
            }
        }
    }

    public void setPkData(int left, int right) {
        // Setting both progress values to 1 makes onDraw show the bars at full length without
        // animating.
        moveValueRight = 1;
        moveValueLeft = 1;
        this.left = left;
        this.right = right;
        // Both counts being zero would give 0 / 0, so -1 selects the idle sweep instead.
        if (right == 0 && left == 0) {
            pkRate = -1;
        } else {
            // With left 3 and right 1, pkRate is 3 / 4 = 0.75.
            pkRate = (float) left / (left + right);
        }
    }

    /**
     * Adds a vote to the left, recomputes the share and restarts both grow animations from 0, so
     * both bars regrow to their new lengths; 3 to 1 becomes 4 / 5 = 0.8.
     */
    public void supportLeft() {
        supportWho = LEFT;
        left += 1;
        pkRate = (float) left / (left + right);
        invalidate();
        animAddLeft.start();
        animAddRight.start();
    }

    /**
     * Mirrors supportLeft for the right side; 3 to 1 becomes a left share of 3 / 5 = 0.6.
     */
    public void supportRight() {
        supportWho = RIGHT;
        right += 1;
        pkRate = (float) left / (left + right);
        invalidate();
        animAddRight.start();
        animAddLeft.start();
    }
}
