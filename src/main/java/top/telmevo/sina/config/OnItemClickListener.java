package top.telmevo.sina.config;

import android.view.View;

/**
 * 条目点击的监听
 *
 */
public interface OnItemClickListener {
    /**
     * 点击事件
     *
     * @param view 视图
     * @param position 位置
     */
    void onClick(View view, int position);
}
