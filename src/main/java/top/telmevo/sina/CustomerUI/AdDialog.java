/*
 * Ad dialog that shows a bitmap the caller has already loaded; the AdRespnose supplies only the
 * link. The image and the close text both go to one click handler, which passes the link to the
 * callback only on an image tap and dismisses in every case.
 */
package top.telmevo.sina.CustomerUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import top.telmevo.sina.Base.BaseDialog;
import top.telmevo.sina.EntityClass.AdRespnose;
import top.telmevo.sina.R;

/**
 * 首页广告弹窗: 点击图片回调广告链接并关闭, 点击关闭按钮只关闭
 */
public class AdDialog extends BaseDialog implements View.OnClickListener {
    private AdRespnose adRespnose;
    private Bitmap bitmap;
    private CallBack callBack;

    public AdDialog(Context context, AdRespnose adRespnose, Bitmap bitmap) {
        // Uses the dimmed dialog style; the layout and views come from the BaseDialog hooks below.
        super(context, R.style.BaseDialogWithDim);
        this.adRespnose = adRespnose;
        this.bitmap = bitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ad;
    }

    @Override
    public void initView(View view) {
        ImageView imageAd = (ImageView) view.findViewById(R.id.image_ad);
        imageAd.setImageBitmap(bitmap);
        imageAd.setOnClickListener(this);
        TextView close = (TextView) view.findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        // If no callback is set, an image tap just closes the dialog, the same as the close
        // button.
        if (v.getId() == R.id.image_ad && callBack != null) {
            callBack.callback(adRespnose.getUrl());
        }
        dismiss();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void callback(String url);
    }
}
