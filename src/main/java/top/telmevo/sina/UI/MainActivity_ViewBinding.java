/*
 * Connects MainActivity's annotated fields to views in its layout and routes six clicks to
 * onViewClicked. The constructor looks each id up in the source view, casting it to the field's
 * type and failing with the quoted description if it is absent or of another type. The six
 * clickable views are also kept in fields so unbind can detach their listeners. unbind clears
 * every field and listener and works once; a second call throws.
 */
package top.telmevo.sina.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.telmevo.sina.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; it is nulled in unbind, which is how a second unbind is
   * detected.
   */
  protected T target;

  private View view2131689794;

  private View view2131689797;

  private View view2131689799;

  private View view2131689801;

  private View view2131689802;

  private View view2131689804;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A failed lookup reports the quoted text naming the field, so a layout missing an id shows
    // which field could not be bound.
    target.mainTvTitle = Utils.findRequiredViewAsType(source, R.id.main_tv_title, "field 'mainTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_appMore, "field 'mainAppMore' and method 'onViewClicked'");
    target.mainAppMore = Utils.castView(view, R.id.main_appMore, "field 'mainAppMore'", ImageView.class);
    view2131689794 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainFragment = Utils.findRequiredViewAsType(source, R.id.main_fragment, "field 'mainFragment'", FrameLayout.class);
    target.mainNews = Utils.findRequiredViewAsType(source, R.id.main_news, "field 'mainNews'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_layout_lead1, "field 'mainLayoutLead1' and method 'onViewClicked'");
    target.mainLayoutLead1 = Utils.castView(view, R.id.main_layout_lead1, "field 'mainLayoutLead1'", LinearLayout.class);
    view2131689797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainTvSchoolActivity = Utils.findRequiredViewAsType(source, R.id.main_tv_SchoolActivity, "field 'mainTvSchoolActivity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_layout_lead2, "field 'mainLayoutLead2' and method 'onViewClicked'");
    target.mainLayoutLead2 = Utils.castView(view, R.id.main_layout_lead2, "field 'mainLayoutLead2'", LinearLayout.class);
    view2131689799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The editor icon is an ImageView but shares onViewClicked with the tab layouts; the handler
    // tells them apart by id.
    view = Utils.findRequiredView(source, R.id.main_tv_Editor, "field 'mainTvEditor' and method 'onViewClicked'");
    target.mainTvEditor = Utils.castView(view, R.id.main_tv_Editor, "field 'mainTvEditor'", ImageView.class);
    view2131689801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainTvVideoTeach = Utils.findRequiredViewAsType(source, R.id.main_tv_VideoTeach, "field 'mainTvVideoTeach'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_layout_lead4, "field 'mainLayoutLead4' and method 'onViewClicked'");
    target.mainLayoutLead4 = Utils.castView(view, R.id.main_layout_lead4, "field 'mainLayoutLead4'", LinearLayout.class);
    view2131689802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainTvUser = Utils.findRequiredViewAsType(source, R.id.main_tv_User, "field 'mainTvUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_layout_lead5, "field 'mainLayoutLead5' and method 'onViewClicked'");
    target.mainLayoutLead5 = Utils.castView(view, R.id.main_layout_lead5, "field 'mainLayoutLead5'", LinearLayout.class);
    view2131689804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lead = Utils.findRequiredViewAsType(source, R.id.lead, "field 'lead'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is null only after an earlier unbind, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainTvTitle = null;
    target.mainAppMore = null;
    target.mainFragment = null;
    target.mainNews = null;
    target.mainLayoutLead1 = null;
    target.mainTvSchoolActivity = null;
    target.mainLayoutLead2 = null;
    target.mainTvEditor = null;
    target.mainTvVideoTeach = null;
    target.mainLayoutLead4 = null;
    target.mainTvUser = null;
    target.mainLayoutLead5 = null;
    target.lead = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity after unbinding.
    view2131689794.setOnClickListener(null);
    view2131689794 = null;
    view2131689797.setOnClickListener(null);
    view2131689797 = null;
    view2131689799.setOnClickListener(null);
    view2131689799 = null;
    view2131689801.setOnClickListener(null);
    view2131689801 = null;
    view2131689802.setOnClickListener(null);
    view2131689802 = null;
    view2131689804.setOnClickListener(null);
    view2131689804 = null;

    this.target = null;
  }
}
