/*
 * Wraps xUtils3 for HTTP and images. postSent and sent pass requests to the library and adapt its
 * CommonCallback to the app's URLCallBack through StringCallback. The display methods bind an
 * ImageView to a URL using one of the fixed ImageOptions presets, which are built once when the
 * class loads and shared by all calls.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import top.telmevo.sina.R;

/**
 * 网络请求和图片加载（xUtils3）
 */
public class XUtils {

    //普通图片
    private static final ImageOptions IMAGE = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.bg_box_image_placeholde)
            .setFailureDrawableId(R.drawable.downloaderror).build();
    //铺满
    private static final ImageOptions XY = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .setLoadingDrawableId(R.drawable.bg_box_image_placeholde)
            .setFailureDrawableId(R.drawable.downloaderror).build();
    //居中裁剪，无占位图
    private static final ImageOptions XYC = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    //星级、职位等小图标
    private static final ImageOptions START_ICON = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
    //头像
    private static final ImageOptions ICON = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.user)
            .setFailureDrawableId(R.drawable.user).build();
    /**
     * Same as ICON, but clipped to a circle.
     */
    private static final ImageOptions CIRCLE_ICON = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setCircular(true)
            .setLoadingDrawableId(R.drawable.user)
            .setFailureDrawableId(R.drawable.user).build();

    /**
     * POST 请求，结果在主线程回调
     */
    public static void postSent(RequestParams params, URLCallBack callBack) {
        x.http().post(params, new StringCallback(callBack));
    }

    /**
     * GET 请求
     */
    public static void sent(String url, URLCallBack callBack) {
        // Builds the params from the bare URL, so only what the URL itself carries is sent.
        x.http().get(new RequestParams(url), new StringCallback(callBack));
    }

    public static void display(ImageView imageView, String url) {
        x.image().bind(imageView, url, IMAGE);
    }

    /**
     * @param isCircle 是否显示为圆形头像
     */
    public static void display(ImageView imageView, String url, boolean isCircle, Context context) {
        // Only isCircle changes the result: it picks the round or the square avatar preset, and
        // both show the user drawable while loading and on failure.
        x.image().bind(imageView, url, isCircle ? CIRCLE_ICON : ICON);
    }

    public static void displayIcon(ImageView imageView, String url) {
        x.image().bind(imageView, url, ICON);
    }

    public static void displayStartIcon(ImageView imageView, String url) {
        x.image().bind(imageView, url, START_ICON);
    }

    public static void displayXY(ImageView imageView, String url) {
        x.image().bind(imageView, url, XY);
    }

    public static void displayXYC(ImageView imageView, String url) {
        x.image().bind(imageView, url, XYC);
    }

    /**
     * Forwards success and error to URLCallBack and ignores whatever success returns. Cancellation
     * and completion are not passed on, so a cancelled request reaches neither method.
     */
    private static class StringCallback implements Callback.CommonCallback<String> {
        private final URLCallBack callBack;

        StringCallback(URLCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.success(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // xUtils sets isOnCallback when the error came from inside the success callback. That
            // flag is not passed on, so URLCallBack.error cannot tell a request failure from a
            // failure in its own success handler.
            callBack.error(ex);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
