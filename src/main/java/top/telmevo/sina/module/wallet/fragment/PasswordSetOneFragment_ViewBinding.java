/*
 * Connects the four view fields of a PasswordSetOneFragment to views found by id in the inflated
 * layout. unbind sets them back to null and detaches from the fragment.
 */
package top.telmevo.sina.module.wallet.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.telmevo.sina.R;
import top.telmevo.sina.widget.ClearableEditText;
import top.telmevo.sina.widget.GetVerifyCodeButton;

public class PasswordSetOneFragment_ViewBinding<T extends PasswordSetOneFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PasswordSetOneFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type stops binding with an error
    // naming the field in the quoted text.
    target.edLoginVerify = Utils.findRequiredViewAsType(source, R.id.ed_login_verify, "field 'edLoginVerify'", ClearableEditText.class);
    target.btnLoginGetCode = Utils.findRequiredViewAsType(source, R.id.btn_login_get_code, "field 'btnLoginGetCode'", GetVerifyCodeButton.class);
    target.codeLoginBtnLogin = Utils.findRequiredViewAsType(source, R.id.codeLogin_btn_login, "field 'codeLoginBtnLogin'", Button.class);
    target.tvLoginPhone = Utils.findRequiredViewAsType(source, R.id.tv_login_phone, "field 'tvLoginPhone'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, a second unbind call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edLoginVerify = null;
    target.btnLoginGetCode = null;
    target.codeLoginBtnLogin = null;
    target.tvLoginPhone = null;

    this.target = null;
  }
}
