/*
 * Shows one coupon passed in as a Parcelable, with its title, validity range, code and a QR image.
 * The QR payload joins the user ID and the coupon's mark ID with '&' and is rendered by ZXing into
 * a 300 by 300 bitmap. The back arrow in the title bar closes the screen.
 */
package top.telmevo.sina.module.wallet.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.DateUtil;
import top.telmevo.sina.model.entity.CouponResponse;

public class CouponDetailActivity extends BaseActivity {

    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.image_head)
    ImageView imageHead;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_coupon_code)
    TextView tvCouponCode;
    @BindView(R.id.image_coupon_qrcode)
    ImageView imageCouponQrcode;

    private CouponResponse couponResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        ButterKnife.bind(this);
        // The coupon must be supplied under the item key, because initView reads its fields
        // immediately.
        couponResponse = getIntent().getParcelableExtra("item");
        initView();
    }

    private void initView() {
        tvTitle.setText(couponResponse.getTitle());
        // Both timestamps are parsed to dates and reformatted through DateUtil, then joined with ~
        // after the label.
        tvTime.setText("有效期：" + DateUtil.getyyyyMMdd(DateUtil.strToDate(couponResponse.getStartTime()).getTime()) + "~" + DateUtil.getyyyyMMdd(DateUtil.strToDate(couponResponse.getEndTime()).getTime()));
        // The mark ID is inserted into the coupon_code_s format string, so the label text lives in
        // resources.
        tvCouponCode.setText(String.format(getString(R.string.coupon_code_s),couponResponse.getMarkId()));
        imageHead.setImageResource(R.mipmap.ic_coupon_activity);
        // Payload is the user ID, '&', then the mark ID, e.g. user 12 and mark 34 give 12&34.
        Bitmap qrcode =  encodeAsBitmap(Constant.UserID   + "&" + couponResponse.getMarkId());
        imageCouponQrcode.setImageBitmap(qrcode);

    }

    /**
     * Returns null when encoding fails: a WriterException prints its stack trace and leaves the
     * bitmap null, and an IllegalArgumentException returns null at once.
     */
    Bitmap encodeAsBitmap(String str) {
        Bitmap bitmap = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Requests a QR matrix of 300 by 300 pixels, which BarcodeEncoder then turns into the
            // bitmap.
            BitMatrix bitMatrix = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE, 300, 300);

            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException iae) {
            return null;
        }
        return bitmap;
    }
    /**
     * Bound through ButterKnife to the same back arrow that titleLeft holds.
     */
    @OnClick(R.id.title_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
