/*
 * Wrap-content popup showing upload progress as a bar plus two number labels. The bar and the
 * labels have separate setters, so callers update both. For 3 of 10, call setprogressMax(10) and
 * setProgress(3) for the bar, then setTextprogressMax(10) and setTextProgress(3) for the text.
 * Dismissal resets the window alpha to 1.0.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;

/**
 * 上传进度弹框: 进度条和 "已完成/总数"; 关闭时恢复窗口透明度
 */
public class CustomPopupForProgress extends PopupWindow {
    private ProgressBar progressBar;
    private TextView tvProgress;
    private TextView tvMax;

    public CustomPopupForProgress(final Activity context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
        tvProgress = (TextView) view.findViewById(R.id.progressnum);
        tvMax = (TextView) view.findViewById(R.id.progressmax);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.setAlpha(context, 1.0f);
            }
        });
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setprogressMax(int max) {
        // Set the maximum before the progress, since ProgressBar clamps progress to the current
        // maximum.
        progressBar.setMax(max);
    }

    public void setTextProgress(int progress) {
        // String.valueOf is needed because an int passed to setText would be read as a string
        // resource id.
        tvProgress.setText(String.valueOf(progress));
    }

    public void setTextprogressMax(int max) {
        tvMax.setText(String.valueOf(max));
    }
}
