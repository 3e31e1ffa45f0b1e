/*
 * Shows a dim, full-width dialog at the bottom of the screen that lets the user pick between news
 * and video. The news and video icons each call the matching method of the registered
 * EditDialogCallBack and then close the dialog. The close frame only closes it. If no callback has
 * been set, both icons simply dismiss.
 */
package top.telmevo.sina.module.main.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import top.telmevo.sina.Base.BaseDialog;
import top.telmevo.sina.R;

public class EditDialog extends BaseDialog {
    @BindView(R.id.main_image_isnews)
    ImageView mainImageIsnews;
    @BindView(R.id.close)
    FrameLayout close;
    @BindView(R.id.main_image_isVideo)
    ImageView mainImageIsVideo;
    private EditDialogCallBack callback;

    public EditDialog(Context context) {
        // The BaseDialogWithDim style dims the screen behind the dialog; width and gravity are set
        // here, before the dialog is shown.
        super(context, R.style.BaseDialogWithDim);
        setWidthIsMatchParent(true);
        setGravity(Gravity.BOTTOM);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_edit;
    }

    @Override
    public void initView(View view) {
        // Binds the @BindView fields and the @OnClick handler to the inflated layout. The views
        // stay null until this runs.
        ButterKnife.bind(this, view);
    }

    @Override
    public void initListener() {

    }

    /**
     * One handler serves all three ids. Both choice icons run the callback before dismiss(), so
     * the callback still runs while the dialog is showing.
     */
    @OnClick({R.id.main_image_isnews, R.id.main_image_isVideo, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_image_isnews:
                if (callback != null)
                    callback.onNewsClick();
                dismiss();
                break;
            case R.id.main_image_isVideo:
                if (callback != null)
                    callback.onVideoClick();
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Optional. Whichever callback was set last is the one used when an icon is tapped.
     */
    public void setCallback(EditDialogCallBack callback) {
        this.callback = callback;
    }

    /**
     * The host implements this to react to the choice. Each method is called at most once per tap,
     * and the dialog closes right after.
     */
    public interface EditDialogCallBack {
        void onNewsClick();

        void onVideoClick();
    }
}
