/*
 * Connects the login layout's views to ActivityLogin through ButterKnife. The constructor finds
 * each required view in source, assigns it to the matching activity field and attaches a
 * debouncing click listener that calls the activity's handler method. Views that have a handler
 * are also kept in this class so that unbind can detach their listeners. unbind then clears the
 * activity's fields and these references, and it may be called only once.
 */
package net.nf21.pro.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.nf21.pro.R;

public class ActivityLogin_ViewBinding implements Unbinder {
  private ActivityLogin target;

  private View viewBtnSignIn;

  private View viewBtnSignFacebook;

  private View viewTxtForgot;

  private View viewBtClose;

  private View viewLinkSignup;

  /**
   * Each description string names the field and method involved, so Utils can report which binding
   * failed when a view is missing or has the wrong type.
   */
  public ActivityLogin_ViewBinding(final ActivityLogin target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSignIn, "field 'btn_login' and method 'login_click'");
    target.btn_login = Utils.castView(view, R.id.btnSignIn, "field 'btn_login'", Button.class);
    viewBtnSignIn = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on sign-in starts
    // only one login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignFacebook, "field 'btn_fb' and method 'btnSignFacebook'");
    target.btn_fb = Utils.castView(view, R.id.btnSignFacebook, "field 'btn_fb'", Button.class);
    viewBtnSignFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSignFacebook();
      }
    });
    // These two fields have no click handler, so no view reference is kept for unbind.
    target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", EditText.class);
    target.txt_password = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txt_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_forgot, "field 'txt_forgot' and method 'txt_forgot'");
    target.txt_forgot = Utils.castView(view, R.id.txt_forgot, "field 'txt_forgot'", TextView.class);
    viewTxtForgot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_forgot();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_close, "field 'bt_close' and method 'bt_close'");
    target.bt_close = Utils.castView(view, R.id.bt_close, "field 'bt_close'", ImageButton.class);
    viewBtClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_close();
      }
    });
    // The sign-up link is bound only to a method, with no field, so only its view is kept for
    // later listener removal.
    view = Utils.findRequiredView(source, R.id.link_signup, "method 'link_signup'");
    viewLinkSignup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.link_signup();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityLogin target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_login = null;
    target.btn_fb = null;
    target.txt_email = null;
    target.txt_password = null;
    target.txt_forgot = null;
    target.bt_close = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    viewBtnSignIn.setOnClickListener(null);
    viewBtnSignIn = null;
    viewBtnSignFacebook.setOnClickListener(null);
    viewBtnSignFacebook = null;
    viewTxtForgot.setOnClickListener(null);
    viewTxtForgot = null;
    viewBtClose.setOnClickListener(null);
    viewBtClose = null;
    viewLinkSignup.setOnClickListener(null);
    viewLinkSignup = null;
  }
}
