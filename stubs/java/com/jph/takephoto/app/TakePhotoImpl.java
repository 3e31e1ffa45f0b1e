/* Stand-in for the TakePhoto library (not served by any registry): picks, takes and crops pictures through the system intents and compresses them with Bitmap.compress. */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    private static final int PICK = 1001, CROP = 1002, CAPTURE = 1003;

    private final Activity activity;
    private final TakeResultListener listener;
    private int limit = 1;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    /** Pictures still to crop, and those done. */
    private final ArrayList<File> toCrop = new ArrayList<>();
    private final ArrayList<TImage> done = new ArrayList<>();
    private File cropOut;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        pick(limit, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        pick(limit, options);
    }

    /**
     * The library opens its own album screen for multiple picks; here the system picker is used,
     * which may ignore EXTRA_ALLOW_MULTIPLE and return a single picture, and the limit only trims
     * the list it returns.
     */
    private void pick(int limit, CropOptions options) {
        this.limit = limit;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        this.cropOptions = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAPTURE);
    }

    /**
     * showCompressDialog is ignored here, while the library shows a progress dialog during
     * compression.
     */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            limit = savedInstanceState.getInt("takephoto.limit", 1);
            outPutUri = savedInstanceState.getParcelable("takephoto.out");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto.crop");
            compressConfig = (CompressConfig) savedInstanceState.getSerializable("takephoto.compress");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("takephoto.limit", limit);
        outState.putParcelable("takephoto.out", outPutUri);
        outState.putSerializable("takephoto.crop", cropOptions);
        outState.putSerializable("takephoto.compress", compressConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK && requestCode != CROP && requestCode != CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            toCrop.clear();
            listener.takeCancel();
            return;
        }
        try {
            if (requestCode == CROP) {
                if (!cropOut.isFile()) {
                    throw new IOException("裁剪失败");
                }
                done.add(new TImage(cropOut.getPath()));
                cropNext();
                return;
            }
            ArrayList<File> files = new ArrayList<>();
            if (requestCode == CAPTURE) {
                files.add(toFile(outPutUri));
            } else if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount() && i < limit; i++) {
                    files.add(toFile(clip.getItemAt(i).getUri()));
                }
            } else if (data != null && data.getData() != null) {
                files.add(toFile(data.getData()));
            } else {
                throw new IOException("没有获取到图片");
            }
            done.clear();
            if (cropOptions != null) {
                toCrop.clear();
                toCrop.addAll(files);
                cropNext();
            } else {
                for (File f : files) {
                    done.add(new TImage(f.getPath()));
                }
                finish();
            }
        } catch (IOException e) {
            listener.takeFail(TResult.of(new ArrayList<TImage>()), e.getMessage());
        }
    }

    private File workDir() throws IOException {
        File base = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File dir = new File(base, "takephoto");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    /** A file path for a picked picture; content URIs are copied into the cache. */
    private File toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File out = File.createTempFile("pick_", ".jpg", workDir());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        }
        return out;
    }

    /** Hands the next picture to the system crop app; without one it is kept as picked. */
    private void cropNext() throws IOException {
        while (!toCrop.isEmpty()) {
            File src = toCrop.remove(0);
            cropOut = File.createTempFile("crop_", ".jpg", workDir());
            Intent intent = new Intent("com.android.camera.action.CROP")
                    .setDataAndType(Uri.fromFile(src), "image/*")
                    .putExtra("crop", "true")
                    .putExtra("scale", true)
                    .putExtra("return-data", false)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOut))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, CROP);
                return;
            }
            cropOut.delete();
            done.add(new TImage(src.getPath()));
        }
        finish();
    }

    /** Compresses (when enabled) off the main thread, then reports on the main thread. */
    private void finish() {
        final ArrayList<TImage> images = new ArrayList<>(done);
        done.clear();
        if (compressConfig == null) {
            listener.takeSuccess(TResult.of(images));
            return;
        }
        final CompressConfig config = compressConfig;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    for (TImage image : images) {
                        image.setCompressPath(compress(new File(image.getOriginalPath()), config));
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final String msg = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            listener.takeSuccess(TResult.of(images));
                        } else {
                            listener.takeFail(TResult.of(images), msg);
                        }
                    }
                });
            }
        }, "takephoto-compress").start();
    }

    /** Scales the long side down to maxPixel, then lowers JPEG quality until maxSize bytes fit. */
    private String compress(File src, CompressConfig config) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), o);
        int side = Math.max(o.outWidth, o.outHeight);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (side / (o.inSampleSize * 2) >= config.getMaxPixel()) {
            o.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), o);
        if (bitmap == null) {
            throw new IOException("图片无法读取: " + src);
        }
        side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > config.getMaxPixel()) {
            float scale = config.getMaxPixel() / (float) side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File out = File.createTempFile("compress_", ".jpg", workDir());
        try (FileOutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getPath();
    }
}
