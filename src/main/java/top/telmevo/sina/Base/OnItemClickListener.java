/*
 * Callback reporting the clicked view and its item position.
 */
package top.telmevo.sina.Base;

import android.view.View;

public interface OnItemClickListener {
     void onItemClickListener(View view, int position);
}
