/*
 * Static image helpers: download a Bitmap, shrink a Bitmap toward a JPEG size limit, sample-decode
 * a local file, resolve a picked Uri to a file path, and post text and files as a multipart form
 * with OkHttp. The download and post methods block the calling thread. getImageAbsolutePath may
 * leave a copy of the picked image in the cache directory.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片工具: 下载、缩放、取路径、表单上传
 */
public class PictureTool {

    // 下载网络图片(阻塞, 需在子线程调用), 失败返回null
    public static Bitmap getbitmapFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on reading bound how long a stalled server can
            // hold the thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or an I/O error, returns null instead of
            // throwing.
            return null;
        } finally {
            // The connection is released in finally, whether decoding succeeded or not.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // 按比例缩小图片, 使其JPEG大小不超过maxSize(KB)
    public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Measures the size by compressing at quality 100 into memory and converting the byte
        // count to KB.
        double size = baos.size() / 1024.0;
        if (size <= maxSize) {
            return bitmap;
        }
        // Divides both sides by the square root of the size ratio, so the pixel count shrinks by
        // that ratio. For example, 400 KB against a 100 KB limit gives a scale of 2, and 1000x800
        // becomes 500x400, a quarter of the pixels.
        double scale = Math.sqrt(size / maxSize);
        // Math.max keeps each side at least 1 pixel, because createScaledBitmap rejects a size of
        // 0.
        int w = Math.max(1, (int) (bitmap.getWidth() / scale));
        int h = Math.max(1, (int) (bitmap.getHeight() / scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    // 图片占用的内存字节数
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    // 相册返回的Uri转为本地文件路径, 取不到路径时复制到缓存目录
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the provider for the _data column, and uses the path only if it names an existing
        // file. A provider without that column throws, and the code falls through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index < 0 ? null : cursor.getString(index);
                if (path != null && new File(path).isFile()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // 没有 _data 列, 改为复制内容
        }
        // Fallback: copies the content into a cache file named after the current time and returns
        // that file's path.
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    // 同步的multipart表单上传, 返回服务器的回复
    public static String post(String url, Map<String, String> textMap, Map<String, File> fileMap) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (textMap != null) {
            for (Map.Entry<String, String> e : textMap.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        if (fileMap != null) {
            for (Map.Entry<String, File> e : fileMap.entrySet()) {
                // Each file part is sent with its file name and a generic binary content type.
                builder.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // try-with-resources closes the response after the body has been read in full as a string.
        // A network failure surfaces as an IOException to the caller.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    // 按目标宽高采样解码本地图片(缩略图)
    public static Bitmap ratio(String imgPath, int pixelW, int pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int sample = 1;
        // Doubles the sample size while halving again would still leave both sides at or above the
        // target. For example, 4000x3000 with a target of 1000x750 goes 1, 2, 4 and stops, so the
        // image decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= pixelW && options.outHeight / (sample * 2) >= pixelH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(imgPath, options);
    }
}
