/*
 * Loads images into ImageViews through Glide, tied to the application context rather than to a
 * screen, with animation turned off for every remote load.
 */
package top.telmevo.sina.ToolsClass;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import top.telmevo.sina.R;

public class ImageLoad {
    public static void loadDefaultHead(ImageView imageView) {
        imageView.setImageResource(R.drawable.user);
    }

    /**
     * Head images show the default user drawable both while loading and when the request fails.
     */
    public static void loadHead(ImageView imageView, String httpUrl) {
        Glide.with(InirApp.getApplication()).load(httpUrl).dontAnimate().placeholder(R.drawable.user).error(R.drawable.user).into(imageView);
    }

    public static void loadOtherIcon(ImageView imageView, String httpUrl) {
        Glide.with(InirApp.getApplication()).load(httpUrl).dontAnimate().into(imageView);
    }
    public static void loadBookIcon(ImageView imageView, String httpUrl) {
        Glide.with(InirApp.getApplication()).load(httpUrl).dontAnimate().into(imageView);
    }

    public static void loadBigImage(ImageView imageView, String httpUrl) {
        // FIT_XY is set first, but centerCrop in the request also crops the loaded bitmap to the
        // view's shape, and the item background colour fills the view while loading or on error.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(InirApp.getApplication()).load(httpUrl).dontAnimate().centerCrop().placeholder(R.color.itembg1).error(R.color.itembg1).into(imageView);
    }
}
