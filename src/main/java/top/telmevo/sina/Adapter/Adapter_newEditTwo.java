/*
 * Binds a mixed list of NewsEdit rows for an editor: view type 0 is an editable title, type 1 a
 * styled text block, and type 2 an image with an upload-state overlay. convert picks the branch by
 * view type and captures the holder's layout position. That position is passed back through
 * TitleEditCallBack, OperationCallBack, RetryCallBack or the item click listener when the user
 * acts. Callbacks should be registered before rows are bound, because the content and image
 * branches attach their click handlers only if a callback is already set. Four private helpers
 * turn the style, size, alignment and color codes stored on each NewsEdit into view settings.
 */
package top.telmevo.sina.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

import top.telmevo.sina.EntityClass.NewsEdit;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;

/**
 * RecyclerView 显示图片和多种文字编辑样式
 */

public class Adapter_newEditTwo extends BaseMultiItemQuickAdapter<NewsEdit, BaseViewHolder> {
    /**
     * Receives close, up and down requests from content and image rows; it is read at bind time,
     * so setting it later affects only rows bound afterwards.
     */
    private OperationCallBack operationCallBack;
    /**
     * Gets the full title text on every keystroke in the type 0 row.
     */
    private TitleEditCallBack titleEditCallBack;
    /**
     * Kept in this adapter rather than handed to the base class; content and image rows call it
     * themselves with the position captured at bind time.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener;
    /**
     * Read only when the retry icon is tapped, so it may be set at any time.
     */
    private RetryCallBack retryCallBack;

    /**
     * Used only to resolve color resources in setColor.
     */
    private Context mContext;

    /**
     * Maps view types 0, 1 and 2 to their layouts; each NewsEdit's item type must be one of these
     * for convert to reach a branch.
     */
    public Adapter_newEditTwo(Context mContext, @Nullable List<NewsEdit> data) {
        super(data);
        this.mContext = mContext;
        addItemType(0, R.layout.item_new_title_edit);
        addItemType(1, R.layout.item_new_content_edit);
        addItemType(2, R.layout.item_new_image_edit);
    }

    public void setRetryCallBack(RetryCallBack retryCallBack) {
        this.retryCallBack = retryCallBack;
    }

    @Override
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOperationCallBack(OperationCallBack operationCallBack) {
        this.operationCallBack = operationCallBack;
    }

    public void setTitleEditCallBack(TitleEditCallBack titleEditCallBack) {
        this.titleEditCallBack = titleEditCallBack;
    }

    @Override
    protected void convert(BaseViewHolder holder, final NewsEdit data) {
        // Captured once per bind and closed over by every listener below, so all callbacks report
        // the row's index as it was at this bind.
        final int position = holder.getLayoutPosition();
        switch (holder.getItemViewType()) {
            case 0:
                final EditText title = (EditText) holder.getView(R.id.ed_title);
                // The watcher attached on an earlier bind of this view is kept in its tag under
                // the same id.
                TextWatcher oldWatcher = (TextWatcher) title.getTag(R.id.ed_title);
                if (oldWatcher != null) {
                    // Removed before setText so that loading the model text does not fire the old
                    // watcher, and so a reused EditText does not gather one watcher per bind.
                    title.removeTextChangedListener(oldWatcher);
                }
                title.setText(data.getTitle());
                // Reads the whole field rather than the changed span, so the callback always
                // receives the complete current title.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (titleEditCallBack != null) {
                            titleEditCallBack.edit(title.getText().toString(), position);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                title.addTextChangedListener(watcher);
                // Stored so that the next bind of this view can detach it.
                title.setTag(R.id.ed_title, watcher);
                break;
            case 1:
                // Sets which move arrows are shown before the content is styled.
                setOperaShowOrHide(holder, position);
                TextView content = (TextView) holder.getView(R.id.ed_content);

                // Every flag is both set and cleared, so a recycled view does not keep the
                // previous row's bold, italic or underline.
                setStyle(content, data.isBold(), data.isItalic(), data.isUnderline());
                setSize(content, data.getTypeSize());
                setAlgin(content, data.getTypeAlgin());
                setColor(content, data.getTypeColor());

                content.setText(data.getContent());
                // Attached only when the listener already exists at bind time.
                if (onItemClickListener != null) {
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(Adapter_newEditTwo.this, v, position);
                        }
                    });
                }
                // close, up and down all report the bind-time position; the owner decides how to
                // remove or move the item.
                if (operationCallBack != null) {
                    holder.getView(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operationCallBack.close(position);
                        }
                    });
                    holder.getView(R.id.img_up).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operationCallBack.up(position);
                        }
                    });

                    holder.getView(R.id.img_down).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operationCallBack.down(position);
                        }
                    });
                }
                break;
            case 2:
                setOperaShowOrHide(holder, position);
                ImageView imageView = (ImageView) holder.getView(R.id.image_new_edit);
                // A non-empty compressed local path takes priority over the remote URL.
                if (TextUtils.isEmpty(data.getLubanPath())) {
                    // Remote images show the divider color while loading and a fallback drawable
                    // if loading fails.
                    Glide.with(InirApp.getApplication()).load(data.getHttpPath()).placeholder(R.color.divide).error(R.drawable.downloaderror).into(imageView);
                } else {
                    // Both caches are bypassed, so each bind decodes the local file afresh instead
                    // of reusing a cached bitmap.
                    Glide.with(InirApp.getApplication()).load(new File(data.getLubanPath())).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                }

                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.pb_upload);
                ImageView imageBg = (ImageView) holder.getView(R.id.img_bg);
                ImageView imageRetry = (ImageView) holder.getView(R.id.img_retry);
                // 10: uploading, 11: uploaded, 12: upload failed
                switch (data.getState()) {
                    // Any state other than 10, 11 or 12 leaves the three overlay views with
                    // whatever visibility they last had.
                    case 10:
                        imageBg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        imageRetry.setVisibility(View.GONE);
                        break;
                    case 11:
                        imageBg.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        imageRetry.setVisibility(View.GONE);
                        break;
                    case 12:
                        imageBg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        imageRetry.setVisibility(View.VISIBLE);
                        break;
                }
                if (onItemClickListener != null) {
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(Adapter_newEditTwo.this, v, position);
                        }
                    });
                }
                if (operationCallBack != null) {
                    holder.getView(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operationCallBack.close(position);
                        }
                    });
                    holder.getView(R.id.img_up).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operationCallBack.up(position);
                        }
                    });

                    holder.getView(R.id.img_down).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operationCallBack.down(position);
                        }
                    });
                }
                // Attached on every bind; the null check happens at tap time, and the NewsEdit
                // itself is passed so the owner gets the model as well as the index.
                imageRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (retryCallBack != null) {
                            retryCallBack.retry(data, position);
                        }
                    }
                });
                break;

        }
    }

    /**
     * Hides the up arrow at position 1 and the down arrow at the last index of getData().
     * INVISIBLE keeps their space, so the row does not shift. Example: with 4 items, position 1
     * shows only down, position 3 only up, and position 2 both; with 2 items, position 1 shows
     * neither.
     */
    private void setOperaShowOrHide(BaseViewHolder holder, int position) {
        if (position == 1) {
            holder.getView(R.id.img_up).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.img_up).setVisibility(View.VISIBLE);
        }
        if (position == getData().size() - 1) {
            holder.getView(R.id.img_down).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.img_down).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Codes 1 to 7 give black, dark gray, red, orange, green, blue and purple; any other code
     * leaves the view's current color as it is.
     */
    private void setColor(TextView edContent, int type) {
        switch (type) {
            case 1:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                break;
            case 2:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.darker_gray));
                break;
            case 3:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_red_dark));
                break;
            case 4:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_orange_dark));
                break;
            case 5:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_green_dark));
                break;
            case 6:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_blue_dark));
                break;
            case 7:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_purple));
                break;
            default:
                break;
        }
    }

    /**
     * Codes 1, 2 and 3 give left, horizontally centered and right alignment; other codes leave the
     * gravity unchanged.
     */
    private void setAlgin(TextView edContent, int type) {
        switch (type) {
            case 1:
                edContent.setGravity(Gravity.LEFT);
                break;
            case 2:
                edContent.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 3:
                edContent.setGravity(Gravity.RIGHT);
                break;
            default:
                break;
        }
    }

    /**
     * Codes 1, 2 and 3 set 10, 14 and 18 sp; other codes keep the current size.
     */
    private void setSize(TextView edContent, int type) {
        switch (type) {
            case 1:
                edContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
            case 2:
                edContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 3:
                edContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            default:
                break;
        }
    }

    /**
     * Italic goes through the typeface, where a null typeface with a style lets the system pick
     * its default family in that style. Bold and underline are flags on the view's Paint, so fake
     * bold is drawn by the paint rather than taken from a bold font. invalidate makes the paint
     * changes redraw.
     */
    private void setStyle(TextView edContent, boolean isBold, boolean isItalic, boolean isUnderline) {
        if (isItalic) {
            edContent.setTypeface(null, Typeface.ITALIC);
            edContent.invalidate();
        } else {
            edContent.setTypeface(null, Typeface.NORMAL);
            edContent.invalidate();
        }

        if (isBold) {
            edContent.getPaint().setFakeBoldText(true);
            edContent.invalidate();
        } else {
            edContent.getPaint().setFakeBoldText(false);
            edContent.invalidate();
        }

        if (isUnderline) {
            edContent.getPaint().setUnderlineText(true);
            edContent.invalidate();
        } else {
            edContent.getPaint().setUnderlineText(false);
            edContent.invalidate();
        }
    }

    /**
     * Row actions for content and image rows; each receives the position captured at bind time.
     */
    public interface OperationCallBack {
        void close(int position);

        void up(int position);

        void down(int position);
    }

    /**
     * Fired on every text change in the title row, with the whole text.
     */
    public interface TitleEditCallBack {
        void edit(String s, int position);
    }

    /**
     * Fired from the retry icon of an image row, which is visible in state 12.
     */
    public interface RetryCallBack {
        void retry(NewsEdit newsEdit, int position);
    }
}
