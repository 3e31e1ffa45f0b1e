/*
 * Shows a red-packet offer for the given RedPacketResponse. The exit icon reports close and
 * dismisses. The open icon spins endlessly on its Y axis while WalletModel.openRedPacket runs. On
 * success, open receives the same response object; on failure, the exception text is toasted; in
 * both cases onEnd dismisses. dismiss stops the animation and cancels the stored request, so both
 * are released whichever path closes the dialog.
 */
package top.telmevo.sina.module.wallet.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhy.http.okhttp.request.RequestCall;

import top.telmevo.sina.Base.BaseDialog;
import top.telmevo.sina.R;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.entity.RedPacketResponse;
import top.telmevo.sina.model.remote.WalletModel;

public class RedPacketDialog extends BaseDialog {
    @BindView(R.id.image_exit)
    ImageView imageExit;
    @BindView(R.id.image_bg_open)
    ImageView imageBgOpen;
    @BindView(R.id.image_bg_close)
    ImageView imageBgClose;
    @BindView(R.id.image_open)
    ImageView imageOpen;
    @BindView(R.id.ll_detail)
    LinearLayout llDetail;

    private CallBack callBack;
    /**
     * Set in the constructor; its ID is the packet that gets opened, and the same object is handed
     * back through CallBack.open.
     */
    private RedPacketResponse redPacketResponse;
    /**
     * Handle to the open request, kept so that dismiss can cancel it; it stays null until the open
     * icon is tapped.
     */
    private RequestCall call;
    private ObjectAnimator objectAnimator;

    public RedPacketDialog(Context context, RedPacketResponse redPacketResponse) {
        super(context);
        this.redPacketResponse = redPacketResponse;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_red_packet;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void initListener() {

    }

    @OnClick({R.id.image_exit, R.id.image_open})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_exit:
                if (callBack != null) {
                    callBack.close();
                }
                dismiss();
                break;
            case R.id.image_open:
                // A running animator means a request is already out, so a second tap on the open
                // icon sends nothing.
                if (objectAnimator != null && objectAnimator.isRunning()) {
                    return;
                }
//                开打动画
                objectAnimator = ObjectAnimator.ofFloat(imageOpen, "rotationY", 0f, 360f);
                objectAnimator.setDuration(800);
                objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimator.start();
                call = new WalletModel().openRedPacket(redPacketResponse.getID(), new IServiceCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (callBack != null) {
                            callBack.open(redPacketResponse);
                        }
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onEnd() {
                        // Runs after both success and failure, so the dialog always closes;
                        // dismiss in turn stops the spin and cancels the call.
                        dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cancelAnimator();
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Public so a caller can stop the spin without closing the dialog; it does nothing if the
     * animation never started.
     */
    public void cancelAnimator() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void close();

        void open(RedPacketResponse redPacketResponse);
    }

}
