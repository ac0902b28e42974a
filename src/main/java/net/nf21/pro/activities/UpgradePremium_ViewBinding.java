/*
 * Connects UpgradePremium's view fields and click handlers to the inflated layout, and undoes this
 * in unbind. The constructor looks up each view by id through ButterKnife's Utils, which fails
 * when a required view is missing or has the wrong type, and assigns it to the target's field. For
 * clickable views it also keeps the view in a field of its own and installs a
 * DebouncingOnClickListener that forwards to the matching handler. unbind nulls those fields and
 * removes the listeners, and may run only once per binding.
 */
package net.nf21.pro.activities;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.nf21.pro.R;

public class UpgradePremium_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private UpgradePremium target;

  /**
   * Each clickable view is kept only so that unbind can remove its listener.
   */
  private View metode1View;

  private View metode2View;

  private View metode3View;

  private View btPremiumView;

  private View btBatalView;

  private View btKeunggulanPremiumView;

  private View metode4View;

  public UpgradePremium_ViewBinding(final UpgradePremium target, View source) {
    this.target = target;
    target.ly_metode = Utils.findRequiredViewAsType(source, R.id.ly_metode, "field 'ly_metode'", LinearLayout.class);
    target.ly_durasi = Utils.findRequiredViewAsType(source, R.id.ly_durasi, "field 'ly_durasi'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.metode1, "field 'metode1' and method 'metode1_click'");
    target.metode1 = Utils.castView(view, R.id.metode1, "field 'metode1'", CardView.class);
    metode1View = view;
    // The debouncing listener drops a further click that arrives before it re-enables, so a quick
    // double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.metode1_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.metode2, "field 'metode2' and method 'metode2_click'");
    target.metode2 = Utils.castView(view, R.id.metode2, "field 'metode2'", CardView.class);
    metode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.metode2_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.metode3, "field 'metode3' and method 'metode3_click'");
    target.metode3 = Utils.castView(view, R.id.metode3, "field 'metode3'", CardView.class);
    metode3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.metode3_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_premium, "field 'bt_premium' and method 'bt_premium'");
    target.bt_premium = Utils.castView(view, R.id.bt_premium, "field 'bt_premium'", AppCompatButton.class);
    btPremiumView = view;
    // Here the debounce keeps a double tap from queuing two createInvoice requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_premium();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_batal, "field 'bt_batal' and method 'bt_batal'");
    target.bt_batal = Utils.castView(view, R.id.bt_batal, "field 'bt_batal'", AppCompatButton.class);
    btBatalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_batal();
      }
    });
    target.gambarMetode1 = Utils.findRequiredViewAsType(source, R.id.gambarMetode1, "field 'gambarMetode1'", ImageView.class);
    target.gambarMetode2 = Utils.findRequiredViewAsType(source, R.id.gambarMetode2, "field 'gambarMetode2'", ImageView.class);
    target.gambarMetode3 = Utils.findRequiredViewAsType(source, R.id.gambarMetode3, "field 'gambarMetode3'", ImageView.class);
    target.gambarMetode4 = Utils.findRequiredViewAsType(source, R.id.gambarMetode4, "field 'gambarMetode4'", ImageView.class);
    target.daftar_harga = Utils.findRequiredViewAsType(source, R.id.daftar_harga, "field 'daftar_harga'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.bt_keunggulan_premium, "field 'bt_keunggulan_premium' and method 'bt_keunggulan_premium'");
    target.bt_keunggulan_premium = Utils.castView(view, R.id.bt_keunggulan_premium, "field 'bt_keunggulan_premium'", AppCompatButton.class);
    btKeunggulanPremiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_keunggulan_premium();
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    // metode4 is looked up only for its click handler, so no target field is assigned and unbind
    // clears only the listener.
    view = Utils.findRequiredView(source, R.id.metode4, "method 'metode4_click'");
    metode4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.metode4_click();
      }
    });
  }

  @Override
  public void unbind() {
    UpgradePremium target = this.target;
    // A second unbind call throws instead of touching views that were already cleared.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.ly_metode = null;
    target.ly_durasi = null;
    target.metode1 = null;
    target.metode2 = null;
    target.metode3 = null;
    target.bt_premium = null;
    target.bt_batal = null;
    target.gambarMetode1 = null;
    target.gambarMetode2 = null;
    target.gambarMetode3 = null;
    target.gambarMetode4 = null;
    target.daftar_harga = null;
    target.bt_keunggulan_premium = null;
    target.loading = null;
    // The listeners capture target, so removing them stops the views from keeping the activity
    // reachable after unbinding.
    metode1View.setOnClickListener(null);
    metode1View = null;
    metode2View.setOnClickListener(null);
    metode2View = null;
    metode3View.setOnClickListener(null);
    metode3View = null;
    btPremiumView.setOnClickListener(null);
    btPremiumView = null;
    btBatalView.setOnClickListener(null);
    btBatalView = null;
    btKeunggulanPremiumView.setOnClickListener(null);
    btKeunggulanPremiumView = null;
    metode4View.setOnClickListener(null);
    metode4View = null;
  }
}
