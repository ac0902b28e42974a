/*
 * Wires ForgotActivity's views for ButterKnife. The constructor finds the reset button, the email
 * field and the close button in the source view. It stores the first two in the activity's fields
 * and attaches debouncing click listeners that call resetpw and bt_close. unbind reverses this
 * once; a second call throws IllegalStateException because target is already null.
 */
package net.nf21.pro.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.nf21.pro.R;

public class ForgotActivity_ViewBinding implements Unbinder {
  private ForgotActivity target;

  private View resetButtonView;

  private View closeButtonView;

  public ForgotActivity_ViewBinding(final ForgotActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.btnForgot, "field 'btn_reset' and method 'resetpw'");
    target.btn_reset = Utils.castView(view, R.id.btnForgot, "field 'btn_reset'", Button.class);
    resetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.resetpw();
      }
    });
    target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'bt_close'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bt_close();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_reset = null;
    target.txt_email = null;

    // The clicked views are kept only so their listeners can be removed here.
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
