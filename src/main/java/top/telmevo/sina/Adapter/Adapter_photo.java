/*
 * Shows a strip of filter previews for one image. Each entry of the Integer list is a filter code,
 * drawn as a small thumbnail of the image with that filter applied and labelled with the filter's
 * name. setPath must be called with the image path before binding for thumbnails to appear; until
 * then only labels are set. VH forwards taps with the row position through OnItemClickListener.
 */
package top.telmevo.sina.Adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.config.OnItemClickListener;

/**
 * 展示几种滤镜效果在图片预览界面下面
 */

public class Adapter_photo extends RecyclerView.Adapter<Adapter_photo.VH> {
    /**
     * bitmap is the shared 70x50 thumbnail; srcBitmap holds the latest copy handed to the filter
     * and is overwritten on every bind.
     */
    private Bitmap bitmap, srcBitmap;
    /**
     * One filter code per row; code 0 means the unfiltered thumbnail.
     */
    private List<Integer> mdata;
    private OnItemClickListener onItemClickListener;
    /**
     * Only stored by setPath; binding reads the bitmap field, not this.
     */
    private String path = "a";

    public Adapter_photo(List<Integer> datas) {
        mdata = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * An empty path keeps the previous thumbnail. This method does not notify the adapter, so rows
     * already bound keep their old images until they are rebound.
     */
    public void setPath(String path) {
        this.path = path;
        if (!TextUtils.isEmpty(path))
            bitmap = getImageThumbnail(path, 70, 50);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_photo_filter, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        TextView textView = holder.textView;
        ImageView imageView = holder.imageView;

        // Until a thumbnail exists, the ImageView is left as it was and only the label is set.
        if (bitmap != null) {
            if (mdata.get(position) == 0) {
                imageView.setImageBitmap(bitmap);
            } else {
                // Each filtered row works on its own mutable RGB_565 copy, so filtering never
                // alters the shared thumbnail used by other rows.
                srcBitmap = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.RGB_565, true));
                imageView.setImageBitmap(PhotoProcessing.filterPhoto(srcBitmap, mdata.get(position)));
            }
        }
        // Codes 0 to 11 have labels; any other code leaves the label's previous text.
        switch (mdata.get(position)) {
            case 0:
                textView.setText("原始");
                break;
            case 1:
                textView.setText("软化");
                break;
            case 2:
                textView.setText("黑白");
                break;
            case 3:
                textView.setText("经典");
                break;
            case 4:
                textView.setText("华丽");
                break;
            case 5:
                textView.setText("复古");
                break;

            case 6:
                textView.setText("优雅");
                break;

            case 7:
                textView.setText("电影");
                break;

            case 8:
                textView.setText("回忆");
                break;

            case 9:
                textView.setText("优格");
                break;

            case 10:
                textView.setText("流年");
                break;
            case 11:
                textView.setText("发光");
                break;

        }
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    /**
     * Picks a sample size to decode the file at roughly the target size, then crops to exactly
     * width by height. The first decode only reads bounds into options. Example: a 1400x500 image
     * at 70x50 gives beWidth 20 and beHeight 10. The smaller, 10, is used, so both sides stay at
     * least the target size (140x50), and extractThumbnail then center-crops that to 70x50.
     */
    private Bitmap getImageThumbnail(String imagePath, int width, int height) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int h = options.outHeight;
        int w = options.outWidth;
        int beWidth = w / width;
        int beHeight = h / height;
        int be;
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        // An image smaller than the target on either side gives 0 here, and it is raised to 1,
        // which means no subsampling.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        // OPTIONS_RECYCLE_INPUT frees the sampled bitmap once the thumbnail has been made from it.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 通过ViewHolder,防止由于重复加载产生的数据混乱
     */
    class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView textView;

        /**
         * Each holder is the click listener for its whole item view.
         */
        public VH(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_filter_show);
            textView = (TextView) itemView.findViewById(R.id.tv_filter_show);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is read at tap time, so the reported position matches the current
            // layout.
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, getLayoutPosition());
            }
        }
    }
}
