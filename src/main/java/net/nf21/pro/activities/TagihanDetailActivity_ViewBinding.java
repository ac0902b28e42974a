/*
 * Binds TagihanDetailActivity's views and click handlers in the Butter Knife manner. The
 * constructor looks up each required view in source, stores it in the matching target field and
 * attaches debounced listeners that call the target's handler methods. The views that receive
 * listeners are kept here so unbind can detach them. unbind nulls every field and listener and may
 * be called only once; a second call throws.
 */
package net.nf21.pro.activities;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.nf21.pro.R;

public class TagihanDetailActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which makes it the marker that bindings were already cleared.
   */
  private TagihanDetailActivity target;

  /**
   * Kept only so unbind can remove this button's listener; the same holds for the three fields
   * below.
   */
  private View viewBtKonfirmasi;

  private View viewBtKontak;

  private View viewBtLiveChat;

  private View viewBtBayar;

  public TagihanDetailActivity_ViewBinding(final TagihanDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.txt_id_tagihan = Utils.findRequiredViewAsType(source, R.id.txt_id_tagihan, "field 'txt_id_tagihan'", TextView.class);
    target.txt_metode_pembayaran = Utils.findRequiredViewAsType(source, R.id.txt_metode_pembayaran, "field 'txt_metode_pembayaran'", TextView.class);
    target.txt_terbit = Utils.findRequiredViewAsType(source, R.id.txt_terbit, "field 'txt_terbit'", TextView.class);
    target.txt_jatuh_tempo = Utils.findRequiredViewAsType(source, R.id.txt_jatuh_tempo, "field 'txt_jatuh_tempo'", TextView.class);
    target.txt_jumlah_tagihan = Utils.findRequiredViewAsType(source, R.id.txt_jumlah_tagihan, "field 'txt_jumlah_tagihan'", TextView.class);
    target.txt_total_info = Utils.findRequiredViewAsType(source, R.id.txt_total_info, "field 'txt_total_info'", TextView.class);
    target.txt_siklus = Utils.findRequiredViewAsType(source, R.id.txt_siklus, "field 'txt_siklus'", TextView.class);
    target.txt_status = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txt_status'", TextView.class);
    target.txt_status_detail = Utils.findRequiredViewAsType(source, R.id.txt_status_detail, "field 'txt_status_detail'", TextView.class);
    target.ly_jumlah = Utils.findRequiredViewAsType(source, R.id.ly_jumlah, "field 'ly_jumlah'", LinearLayout.class);
    target.ly_aksi = Utils.findRequiredViewAsType(source, R.id.ly_aksi, "field 'ly_aksi'", LinearLayout.class);
    target.ly_kontak = Utils.findRequiredViewAsType(source, R.id.ly_kontak, "field 'ly_kontak'", LinearLayout.class);
    target.ly_status = Utils.findRequiredViewAsType(source, R.id.ly_status, "field 'ly_status'", LinearLayout.class);
    // bt_konfirmasi is both a field and a click target, so it is found once with findRequiredView
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.bt_konfirmasi, "field 'bt_konfirmasi' and method 'bt_konfirmasi'");
    target.bt_konfirmasi = Utils.castView(view, R.id.bt_konfirmasi, "field 'bt_konfirmasi'", AppCompatButton.class);
    viewBtKonfirmasi = view;
    // Butter Knife's debouncing listener collapses rapid repeated taps into a single call to the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_konfirmasi(p0);
      }
    });
    target.ly_info = Utils.findRequiredViewAsType(source, R.id.ly_info, "field 'ly_info'", LinearLayout.class);
    // bt_kontak, bt_live_chat and bt_bayar have click handlers but no fields, so they are only
    // found and listened to.
    view = Utils.findRequiredView(source, R.id.bt_kontak, "method 'bt_kontak'");
    viewBtKontak = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_kontak(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_live_chat, "method 'bt_live_chat'");
    viewBtLiveChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_live_chat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_bayar, "method 'bt_bayar'");
    viewBtBayar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_bayar(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TagihanDetailActivity target = this.target;
    // Calling unbind twice throws, since target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views that belong to the unbound
    // layout.
    target.txt_id_tagihan = null;
    target.txt_metode_pembayaran = null;
    target.txt_terbit = null;
    target.txt_jatuh_tempo = null;
    target.txt_jumlah_tagihan = null;
    target.txt_total_info = null;
    target.txt_siklus = null;
    target.txt_status = null;
    target.txt_status_detail = null;
    target.ly_jumlah = null;
    target.ly_aksi = null;
    target.ly_kontak = null;
    target.ly_status = null;
    target.bt_konfirmasi = null;
    target.ly_info = null;

    // The listeners capture target, so they are removed as well as the stored views.
    viewBtKonfirmasi.setOnClickListener(null);
    viewBtKonfirmasi = null;
    viewBtKontak.setOnClickListener(null);
    viewBtKontak = null;
    viewBtLiveChat.setOnClickListener(null);
    viewBtLiveChat = null;
    viewBtBayar.setOnClickListener(null);
    viewBtBayar = null;
  }
}
