/*
 * Connects PreviousTopicActivity's four view fields to views found under a source view, and sends
 * taps on the left title icon to its onViewClicked. unbind undoes all of this.
 */
package top.telmevo.sina.module.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.telmevo.sina.R;

public class PreviousTopicActivity_ViewBinding<T extends PreviousTopicActivity> implements Unbinder {
  protected T target;

  private View view2131689723;

  @UiThread
  public PreviousTopicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws if the id is absent, and the text names the field and method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.title_left, "field 'titleLeft'", ImageView.class);
    // Kept so that unbind can remove the click listener after the target's field has been cleared.
    view2131689723 = view;
    // DebouncingOnClickListener drops further clicks until the first has been handled on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLeft = null;
    target.titleCenter = null;
    target.titleRight = null;
    target.fragment = null;

    view2131689723.setOnClickListener(null);
    view2131689723 = null;

    this.target = null;
  }
}
