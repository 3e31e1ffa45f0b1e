/*
 * Draws a prize wheel scaled to the view's width, in four layers: a background, a ring of lights
 * that turns 15 degrees every half second, the wheel image turned by an accumulated angle, and a
 * fixed pointer on top. startLoop spins the wheel with a large step, and onDraw cuts the step to a
 * quarter each time the angle lands exactly on a full turn. Once the step is at most 32 and
 * setLoop has supplied a target slot, the wheel stops within 3 degrees of that slot's angle and
 * reports the tip through the callback. Animators are created on attach and cancelled on detach.
 */
package top.telmevo.sina.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import top.telmevo.sina.R;

public class LottoView extends View {
    private Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_widget_bg);
    private Bitmap lottoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_widget_lotto);
    private Bitmap lightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_widget_light);
    private Bitmap arrawBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_widget_arrow);

    public LottoView(Context context) {
        super(context);
    }

    public LottoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LottoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null bitmap keeps the current wheel image and -1 keeps the current slot count; the slot
     * count is the divisor for target angles in onDraw.
     */
    public void setLottoData(Bitmap lottoBitmap, int lottoNum) {
        if (lottoBitmap != null) {
            this.lottoBitmap = lottoBitmap;
        }
        if (lottoNum != -1) {
            this.lottoNum = lottoNum;
        }
        invalidate();
    }

    private int w;
    private int h;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bgBitmapWidth = bgBitmap.getWidth();
        int bgBitmapHeight = bgBitmap.getHeight();
        // Keeps the background's aspect ratio and ignores the height spec: a 600×400 background in
        // a 900 px wide slot gives 900 / 1.5 = 600 px of height.
        float wBIh = bgBitmapWidth / ((float) bgBitmapHeight);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float height = width / wBIh;
        setMeasuredDimension(width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lightMargin = dp2px(5);
        int lottoMargin = dp2px(28);
        int arrawMargin = dp2px(80);

        // The background fills the whole view; the later layers are inset by dp margins and use w
        // for both width and height, so they draw into a square.
        canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, w, h), null);

        canvas.save();
        // rotateLight counts repeats of lightAnimator, so the light ring turns 15 degrees per 500
        // ms step.
        canvas.rotate(15 * rotateLight, w / 2, w / 2);
        canvas.drawBitmap(lightBitmap, null, new Rect(lightMargin, lightMargin, w - lightMargin, w - lightMargin), null);
        canvas.restore();

        canvas.save();
        canvas.rotate(degress, w / 2, w / 2);
        canvas.drawBitmap(lottoBitmap, null, new Rect(lottoMargin, lottoMargin, w - lottoMargin, w - lottoMargin), null);

        // lotto is -1 until setLoop supplies a slot, so until then the wheel only slows and never
        // stops.
        if (lottoAnimator.isRunning() && lotto != -1) {
            // degress only grows, so the remainder gives the wheel's angle within the current
            // turn.
            int value = degress % 360;
            // Each exact full turn cuts the step to a quarter: 512, 128, 32, 8, 2, 0.5. Starting
            // from 0 with a step of 512, the first exact full turn comes after 45 steps, because
            // 45 × 512 = 23040 = 64 × 360.
            if (degress % 360 == 0 && speed > 1) {
                speed = speed * 0.25f;
            }
            // With 8 slots and lotto 3, the target is 3 × 360 / 8 = 135, so the wheel stops at any
            // angle from 132 to 138 once the step is 32 or less.
            if (value >= (lotto * 360 / lottoNum - 3) && value <= (lotto * 360 / lottoNum + 3) && speed <= 32) {
                // After the cancel, isRunning is false, so later redraws skip this check and the
                // wheel keeps its final angle; clearing isLotto lets startLoop run again.
                lottoAnimator.cancel();
                isLotto = false;
                if (callBack != null) {
                    callBack.loopEnd(tip);
                }
            }
        }


        canvas.restore();

        canvas.drawBitmap(arrawBitmap, null, new Rect(arrawMargin, arrawMargin, w - arrawMargin, w - arrawMargin), null);

    }

    /**
     * Converts dp to pixels for the current display density, dropping any fraction.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int rotateLight = 0;
    private ValueAnimator lightAnimator;
    private ValueAnimator lottoAnimator;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The 0 to 1 values are unused; the animator serves as a 500 ms repeating clock whose
        // repeat events advance rotateLight.
        lightAnimator = ValueAnimator.ofInt(0, 1);
        lightAnimator.setDuration(500);
        lightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                rotateLight++;
                invalidate();
            }
        });
        lightAnimator.start();

        lottoAnimator = ValueAnimator.ofInt(0, 1);
        // Each 24 ms repeat adds speed to degress; the compound assignment narrows the float step
        // to int.
        lottoAnimator.setDuration(24);
        lottoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lottoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                degress += 1 * speed;
                invalidate();
            }
        });
        // Detaching cancels the spin without clearing isLotto, so a spin still in progress resumes
        // on reattach with its current angle and step.
        if (isLotto) {
            lottoAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lightAnimator != null) {
            lightAnimator.cancel();
        }
        if (lottoAnimator != null) {
            lottoAnimator.cancel();
        }
    }

    private int lotto;//0~num
    private int lottoNum = 8;//总格子数
    /**
     * Accumulated wheel rotation in degrees; it is never wrapped, only taken modulo 360 when
     * compared.
     */
    private int degress;
    /**
     * Degrees added to degress on each animator repeat.
     */
    private float speed;
    private String tip;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void loopEnd(String tip);
    }

    private boolean isLotto;

    public boolean isLotto() {
        return isLotto;
    }

    /**
     * lottoAnimator exists only after onAttachedToWindow, so this is called on an attached view.
     * Calls during a running spin are ignored. The target is reset to -1, so the wheel keeps
     * spinning until setLoop gives a slot.
     */
    public void startLoop() {
        if (!lottoAnimator.isRunning() && !isLotto) {
            degress = 0;
            lotto = -1;
            speed = 512;
            lottoAnimator.start();
            isLotto = true;
        }
    }

    /**
     * Can be called during a spin; the slot is only acted on once the step has fallen to 32 or
     * less, and tip is passed unchanged to loopEnd.
     */
    public void setLoop(int lotto, String tip) {
        this.lotto = lotto;
        this.tip = tip;
    }
}
