/*
 * Connects a VerifyAge instance to its inflated layout by looking up four required views into its
 * fields and wiring four buttons to its click methods; unbind undoes all of it. The click views
 * are kept in fields so unbind can remove their listeners.
 */
package net.nf21.pro.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;

import net.nf21.pro.R;

public class VerifyAge_ViewBinding implements Unbinder {
  private VerifyAge target;

  private View viewBtClose;

  private View viewBtnVerifFb;

  private View viewBtnVerifManual;

  private View viewBtnVerifGoogle;

  /**
   * Each findRequired call throws an exception naming the field or method when its id is missing,
   * so every view listed here must exist in the layout.
   */
  public VerifyAge_ViewBinding(final VerifyAge target, View source) {
    this.target = target;

    View view;
    target.login_button = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'login_button'", LoginButton.class);
    target.ly_sudah = Utils.findRequiredViewAsType(source, R.id.ly_sudah, "field 'ly_sudah'", LinearLayout.class);
    target.ly_verifikasi = Utils.findRequiredViewAsType(source, R.id.ly_verifikasi, "field 'ly_verifikasi'", LinearLayout.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.picture, "field 'profile'", ProfilePictureView.class);
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'bt_close'");
    viewBtClose = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the first one has been
    // handled, so rapid taps do not run a button method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_close();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verif_fb, "method 'btn_verif_fb'");
    viewBtnVerifFb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_verif_fb();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verif_manual, "method 'btn_verif_manual'");
    viewBtnVerifManual = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_verif_manual();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verif_google, "method 'btn_verif_google'");
    viewBtnVerifGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_verif_google();
      }
    });
  }

  /**
   * A second call throws, because target is cleared on the first; afterwards the activity's bound
   * fields and the four click listeners are all null.
   */
  @Override
  public void unbind() {
    VerifyAge target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login_button = null;
    target.ly_sudah = null;
    target.ly_verifikasi = null;
    target.profile = null;

    viewBtClose.setOnClickListener(null);
    viewBtClose = null;
    viewBtnVerifFb.setOnClickListener(null);
    viewBtnVerifFb = null;
    viewBtnVerifManual.setOnClickListener(null);
    viewBtnVerifManual = null;
    viewBtnVerifGoogle.setOnClickListener(null);
    viewBtnVerifGoogle = null;
  }
}
