/*
 * Connects RegisterActivity to its layout. The constructor looks up each view in source, stores
 * some of them in the activity's fields, and routes clicks to the activity's methods. unbind
 * reverses this exactly once, clearing the fields and removing every listener the constructor set.
 */
package net.nf21.pro.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.nf21.pro.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View viewBtnRegister;

  private View viewBtnLogin;

  private View viewBtnFb;

  private View viewBtClose;

  private View viewLinkSignin;

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if btn_register is missing from source. The description string names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'register_click'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    viewBtnRegister = view;
    // DebouncingOnClickListener ignores a second click arriving before the first has been handled,
    // so a quick double tap calls register_click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'btnSignIn'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fb, "field 'btn_fb' and method 'btnSignFacebook'");
    target.btn_fb = Utils.castView(view, R.id.btn_fb, "field 'btn_fb'", Button.class);
    viewBtnFb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSignFacebook();
      }
    });
    // These inputs are bound as fields only, with no listeners; RegisterActivity reads them
    // itself.
    target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", EditText.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", EditText.class);
    target.txt_password = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txt_password'", EditText.class);
    target.spinner1 = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'spinner1'", Spinner.class);
    // bt_close and link_signin get click handlers but no activity field. Their views are kept here
    // only so unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'bt_close'");
    viewBtClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_close();
      }
    });
    view = Utils.findRequiredView(source, R.id.link_signin, "method 'link_signin'");
    viewLinkSignin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.link_signin();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_register = null;
    target.btn_login = null;
    target.btn_fb = null;
    target.txt_email = null;
    target.txt_name = null;
    target.txt_password = null;
    target.spinner1 = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbind.
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBtnFb.setOnClickListener(null);
    viewBtnFb = null;
    viewBtClose.setOnClickListener(null);
    viewBtClose = null;
    viewLinkSignin.setOnClickListener(null);
    viewLinkSignin = null;
  }
}
