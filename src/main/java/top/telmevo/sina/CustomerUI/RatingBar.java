/*
 * Small read-only bar of five stars in half-star steps. setStar forwards its value unchanged, so
 * 3.5 lights three stars and half of the fourth.
 */
package top.telmevo.sina.CustomerUI;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 星级显示条：五颗星，按等级点亮，只用于显示
 */
public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
