/* Stand-in for the image-edit library's native PhotoProcessing filters (not served by any registry): the filters this app calls, per pixel in plain Java. */
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PhotoProcessing {

    /**
     * Returns a new bitmap with filter {@code type} applied: 0 original, 1 soften, 2 black and
     * white, 3 classic, 4 gorgeous, 5 retro, 6 elegant, 7 film, 8 memory, 9 milky, 10 faded
     * years, 11 glow. Other values leave the picture as it is.
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int type) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // These cases only approximate the library's native filters with colour matrices, blurs
        // and a vignette, so the bitmaps will not match what the library produces.
        switch (type) {
            case 1:
                px = blur(px, w, h, 2);
                break;
            case 2:
                saturate(px, 0f);
                break;
            case 3:
                contrast(px, 1.25f);
                saturate(px, 0.85f);
                break;
            case 4:
                saturate(px, 1.6f);
                contrast(px, 1.1f);
                break;
            case 5:
                colorMatrix(px, new float[]{0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0});
                break;
            case 6:
                saturate(px, 0.8f);
                colorMatrix(px, new float[]{0.95f, 0, 0, 20, 0, 1f, 0, 20, 0, 0, 1.05f, 30});
                break;
            case 7:
                contrast(px, 1.3f);
                colorMatrix(px, new float[]{1.1f, 0, 0, -10, 0, 1f, 0, 0, 0, 0, 0.9f, 20});
                break;
            case 8:
                saturate(px, 0.5f);
                colorMatrix(px, new float[]{0.8f, 0, 0, 50, 0, 0.8f, 0, 40, 0, 0, 0.8f, 25});
                break;
            case 9:
                colorMatrix(px, new float[]{0.8f, 0, 0, 55, 0, 0.8f, 0, 45, 0, 0, 0.8f, 50});
                break;
            case 10:
                colorMatrix(px, new float[]{0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0});
                saturate(px, 0.6f);
                vignette(px, w, h);
                break;
            case 11:
                glow(px, blur(px, w, h, 4));
                break;
            default:
                break;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    private static int rgb(int a, float r, float g, float b) {
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** m is a 3x4 matrix: each row gives one channel from r, g, b and an offset. */
    private static void colorMatrix(int[] px, float[] m) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            px[i] = rgb(c >>> 24, m[0] * r + m[1] * g + m[2] * b + m[3], m[4] * r + m[5] * g + m[6] * b + m[7],
                    m[8] * r + m[9] * g + m[10] * b + m[11]);
        }
    }

    private static void saturate(int[] px, float s) {
        float lr = 0.299f * (1 - s), lg = 0.587f * (1 - s), lb = 0.114f * (1 - s);
        colorMatrix(px, new float[]{lr + s, lg, lb, 0, lr, lg + s, lb, 0, lr, lg, lb + s, 0});
    }

    private static void contrast(int[] px, float c) {
        float o = 128 * (1 - c);
        colorMatrix(px, new float[]{c, 0, 0, o, 0, c, 0, o, 0, 0, c, o});
    }

    /** Box blur of radius r, horizontal then vertical. */
    private static int[] blur(int[] src, int w, int h, int r) {
        int[] tmp = new int[src.length], out = new int[src.length];
        for (int pass = 0; pass < 2; pass++) {
            int[] in = pass == 0 ? src : tmp, dst = pass == 0 ? tmp : out;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int sr = 0, sg = 0, sb = 0, n = 0;
                    for (int k = -r; k <= r; k++) {
                        int xx = pass == 0 ? x + k : x, yy = pass == 0 ? y : y + k;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int c = in[yy * w + xx];
                        sr += (c >> 16) & 0xff;
                        sg += (c >> 8) & 0xff;
                        sb += c & 0xff;
                        n++;
                    }
                    dst[y * w + x] = rgb(in[y * w + x] >>> 24, sr / n, sg / n, sb / n);
                }
            }
        }
        return out;
    }

    /** Darkens towards the corners. */
    private static void vignette(int[] px, int w, int h) {
        float cx = w / 2f, cy = h / 2f, max = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = px[i];
                float f = 1 - 0.6f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                px[i] = rgb(c >>> 24, ((c >> 16) & 0xff) * f, ((c >> 8) & 0xff) * f, (c & 0xff) * f);
            }
        }
    }

    /** Screen-blends a blurred copy over the picture, so bright parts bloom. */
    private static void glow(int[] px, int[] blurred) {
        for (int i = 0; i < px.length; i++) {
            int a = px[i], b = blurred[i];
            float[] ch = new float[3];
            for (int k = 0; k < 3; k++) {
                int x = (a >> (16 - 8 * k)) & 0xff, y = (b >> (16 - 8 * k)) & 0xff;
                ch[k] = 255 - (255 - x) * (255 - y) / 255f;
            }
            px[i] = rgb(a >>> 24, ch[0], ch[1], ch[2]);
        }
    }
}
