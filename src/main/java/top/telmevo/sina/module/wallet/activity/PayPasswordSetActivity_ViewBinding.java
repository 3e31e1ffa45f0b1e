/*
 * ButterKnife binding for PayPasswordSetActivity: the constructor looks up each required view in
 * the source view, casts it and stores it in the activity's fields, and wires the title_left click
 * to onViewClicked. unbind reverses this by clearing the fields, removing the click listener and
 * dropping the target, so the activity keeps no view references after it.
 */
package top.telmevo.sina.module.wallet.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kennyc.view.MultiStateView;

import top.telmevo.sina.R;

public class PayPasswordSetActivity_ViewBinding<T extends PayPasswordSetActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the title_left view so unbind can remove the click listener that was set on it.
   */
  private View view2131689723;

  @UiThread
  public PayPasswordSetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view fails with an error naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.title_left, "field 'titleLeft'", ImageView.class);
    view2131689723 = view;
    // The debouncing listener filters rapid repeated clicks before it forwards the click to the
    // activity's back handling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", MultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end, so a second unbind call fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLeft = null;
    target.titleCenter = null;
    target.titleRight = null;
    target.fragment = null;
    target.multiStateView = null;

    view2131689723.setOnClickListener(null);
    view2131689723 = null;

    this.target = null;
  }
}
