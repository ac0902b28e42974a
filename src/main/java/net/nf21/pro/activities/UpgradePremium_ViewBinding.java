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

/**
 * Connects the views in the premium layout to UpgradePremium's fields and click methods. unbind()
 * reverses this.
 */
public class UpgradePremium_ViewBinding implements Unbinder {
  private UpgradePremium target;

  private View metode1View;

  private View metode2View;

  private View metode3View;

  private View btPremiumView;

  private View btBatalView;

  private View btKeunggulanPremiumView;

  private View metode4View;

  public UpgradePremium_ViewBinding(final UpgradePremium target, View view) {
    this.target = target;
    target.ly_metode = Utils.findRequiredViewAsType(view, R.id.ly_metode, "field 'ly_metode'", LinearLayout.class);
    target.ly_durasi = Utils.findRequiredViewAsType(view, R.id.ly_durasi, "field 'ly_durasi'", LinearLayout.class);
    // findRequiredView fails immediately if the layout lacks this id, so the layout and these
    // bindings must change together.
    View localView = Utils.findRequiredView(view, R.id.metode1, "field 'metode1' and method 'metode1_click'");
    target.metode1 = Utils.castView(localView, R.id.metode1, "field 'metode1'", CardView.class);
    metode1View = localView;
    // DebouncingOnClickListener ignores a repeat click that arrives right after a handled one.
    // Rapid taps therefore do not start duplicate requests.
    localView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.metode1_click();
      }
    });
    localView = Utils.findRequiredView(view, R.id.metode2, "field 'metode2' and method 'metode2_click'");
    target.metode2 = Utils.castView(localView, R.id.metode2, "field 'metode2'", CardView.class);
    metode2View = localView;
    localView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.metode2_click();
      }
    });
    localView = Utils.findRequiredView(view, R.id.metode3, "field 'metode3' and method 'metode3_click'");
    target.metode3 = Utils.castView(localView, R.id.metode3, "field 'metode3'", CardView.class);
    metode3View = localView;
    localView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.metode3_click();
      }
    });
    localView = Utils.findRequiredView(view, R.id.bt_premium, "field 'bt_premium' and method 'bt_premium'");
    target.bt_premium = Utils.castView(localView, R.id.bt_premium, "field 'bt_premium'", AppCompatButton.class);
    btPremiumView = localView;
    localView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_premium();
      }
    });
    localView = Utils.findRequiredView(view, R.id.bt_batal, "field 'bt_batal' and method 'bt_batal'");
    target.bt_batal = Utils.castView(localView, R.id.bt_batal, "field 'bt_batal'", AppCompatButton.class);
    btBatalView = localView;
    localView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_batal();
      }
    });
    target.gambarMetode1 = Utils.findRequiredViewAsType(view, R.id.gambarMetode1, "field 'gambarMetode1'", ImageView.class);
    target.gambarMetode2 = Utils.findRequiredViewAsType(view, R.id.gambarMetode2, "field 'gambarMetode2'", ImageView.class);
    target.gambarMetode3 = Utils.findRequiredViewAsType(view, R.id.gambarMetode3, "field 'gambarMetode3'", ImageView.class);
    target.gambarMetode4 = Utils.findRequiredViewAsType(view, R.id.gambarMetode4, "field 'gambarMetode4'", ImageView.class);
    target.daftar_harga = Utils.findRequiredViewAsType(view, R.id.daftar_harga, "field 'daftar_harga'", Spinner.class);
    localView = Utils.findRequiredView(view, R.id.bt_keunggulan_premium, "field 'bt_keunggulan_premium' and method 'bt_keunggulan_premium'");
    target.bt_keunggulan_premium = Utils.castView(localView, R.id.bt_keunggulan_premium, "field 'bt_keunggulan_premium'", AppCompatButton.class);
    btKeunggulanPremiumView = localView;
    localView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bt_keunggulan_premium();
      }
    });
    target.loading = Utils.findRequiredViewAsType(view, R.id.loading, "field 'loading'", LinearLayout.class);
    // metode4 is bound only for its click handler. It has no matching field on the target, so it
    // is not nulled in unbind().
    localView = Utils.findRequiredView(view, R.id.metode4, "method 'metode4_click'");
    metode4View = localView;
    localView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.metode4_click();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind() may run only once. A second call throws, because target is cleared on the first
    // call.
    UpgradePremium localUpgradePremium = target;
    if (localUpgradePremium == null)
      throw new IllegalStateException("Bindings already cleared.");
    target = null;
    localUpgradePremium.ly_metode = null;
    localUpgradePremium.ly_durasi = null;
    localUpgradePremium.metode1 = null;
    localUpgradePremium.metode2 = null;
    localUpgradePremium.metode3 = null;
    localUpgradePremium.bt_premium = null;
    localUpgradePremium.bt_batal = null;
    localUpgradePremium.gambarMetode1 = null;
    localUpgradePremium.gambarMetode2 = null;
    localUpgradePremium.gambarMetode3 = null;
    localUpgradePremium.gambarMetode4 = null;
    localUpgradePremium.daftar_harga = null;
    localUpgradePremium.bt_keunggulan_premium = null;
    localUpgradePremium.loading = null;
    // Clearing the listeners removes the views' references back to the target activity.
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
