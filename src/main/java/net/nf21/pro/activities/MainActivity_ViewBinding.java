/*
 * Connects MainActivity's fields to views in a source view and forwards the load-more button's
 * clicks. The constructor looks up five groups of views, each with a progress bar, a see-all text,
 * a title text and a RecyclerView, then wires btn_load_more to target.btn_load_more through a
 * debouncing listener. unbind nulls every field and detaches that listener; a second call throws.
 */
package net.nf21.pro.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.nf21.pro.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used as its guard, so a non-null value means the bindings are live.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener; that view has no other reference here.
   */
  private View btnLoadMoreView;

    /**
     * Each lookup throws if the id is missing from source or the view is not of the requested
     * class. The quoted text names the field for that error message.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.pb_film_terbaru = Utils.findRequiredViewAsType(source, R.id.pb_film_terbaru, "field 'pb_film_terbaru'", ProgressBar.class);
        target.seall_film_terbaru = Utils.findRequiredViewAsType(source, R.id.seall_film_terbaru, "field 'seall_film_terbaru'", TextView.class);
        target.txt_terbaru = Utils.findRequiredViewAsType(source, R.id.txt_terbaru, "field 'txt_terbaru'", TextView.class);
        // Resource ids and field names differ here, so recyclerViewterbaru is stored in
        // rm_recycleViewterbaru; the same holds for the other RecyclerView ids below.
        target.rm_recycleViewterbaru = Utils.findRequiredViewAsType(source, R.id.recyclerViewterbaru, "field 'rm_recycleViewterbaru'", RecyclerView.class);

        target.pb_film_rekomendasi = Utils.findRequiredViewAsType(source, R.id.pb_film_rekomendasi, "field 'pb_film_rekomendasi'", ProgressBar.class);
        target.seall_film_rekomendasi = Utils.findRequiredViewAsType(source, R.id.seall_film_rekomendasi, "field 'seall_film_rekomendasi'", TextView.class);
        target.txt_rekomendasi = Utils.findRequiredViewAsType(source, R.id.txt_rekomendasi, "field 'txt_rekomendasi'", TextView.class);
        target.rm_recycleViewrekomendasi = Utils.findRequiredViewAsType(source, R.id.recyclerViewrekomendasi, "field 'rm_recycleViewrekomendasi'", RecyclerView.class);

        target.pb_film_lainya = Utils.findRequiredViewAsType(source, R.id.pb_film_lainya, "field 'pb_film_lainya'", ProgressBar.class);
        target.seall_film_lainya = Utils.findRequiredViewAsType(source, R.id.seall_film_lainya, "field 'seall_film_lainya'", TextView.class);
        target.txt_lainya = Utils.findRequiredViewAsType(source, R.id.txt_lainya, "field 'txt_lainya'", TextView.class);
        target.rm_recycleViewlainya = Utils.findRequiredViewAsType(source, R.id.recyclerViewlainya, "field 'rm_recycleViewlainya'", RecyclerView.class);

        target.pb_film_negara = Utils.findRequiredViewAsType(source, R.id.pb_film_negara, "field 'pb_film_negara'", ProgressBar.class);
        target.seall_film_negara = Utils.findRequiredViewAsType(source, R.id.seall_film_negara, "field 'seall_film_negara'", TextView.class);
        target.txt_negara = Utils.findRequiredViewAsType(source, R.id.txt_negara, "field 'txt_negara'", TextView.class);
        target.rm_recycleViewnegara = Utils.findRequiredViewAsType(source, R.id.recyclerViewnegara, "field 'rm_recycleViewnegara'", RecyclerView.class);

        target.pb_film_genre = Utils.findRequiredViewAsType(source, R.id.pb_film_genre, "field 'pb_film_genre'", ProgressBar.class);
        target.seall_film_genre = Utils.findRequiredViewAsType(source, R.id.seall_film_genre, "field 'seall_film_genre'", TextView.class);
        target.txt_genre = Utils.findRequiredViewAsType(source, R.id.txt_genre, "field 'txt_genre'", TextView.class);
        target.rm_recycleViewgenre = Utils.findRequiredViewAsType(source, R.id.recyclerViewgenre, "field 'rm_recycleViewgenre'", RecyclerView.class);


        // This button is both a field and a click target, so the view is found once, cast for the
        // field, and kept for the listener.
        view = Utils.findRequiredView(source, R.id.btn_load_more, "field 'btn_load_more' and method 'btn_load_more'");
        target.btn_load_more = Utils.castView(view, R.id.btn_load_more, "field 'btn_load_more'", Button.class);
        btnLoadMoreView = view;
        // The debouncing listener ignores further clicks until the main thread's next pass, so a
        // quick double tap calls btn_load_more only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.btn_load_more(p0);
        }
        });


    }
    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before nulling the fields makes any later unbind hit the guard above.
        this.target = null;


        target.pb_film_terbaru = null;
        target.seall_film_terbaru = null;
        target.txt_terbaru = null;
        target.rm_recycleViewterbaru = null;


        target.pb_film_rekomendasi = null;
        target.seall_film_rekomendasi = null;
        target.txt_rekomendasi = null;
        target.rm_recycleViewrekomendasi = null;

        target.pb_film_lainya = null;
        target.seall_film_lainya = null;
        target.txt_lainya = null;
        target.rm_recycleViewlainya = null;

        target.pb_film_negara = null;
        target.seall_film_negara = null;
        target.txt_negara = null;
        target.rm_recycleViewnegara = null;

        target.pb_film_genre = null;
        target.seall_film_genre = null;
        target.txt_genre = null;
        target.rm_recycleViewgenre = null;

        target.btn_load_more = null;

        // The listener's closure holds the activity, so it is detached before the view reference
        // is dropped.
        btnLoadMoreView.setOnClickListener(null);
        btnLoadMoreView = null;

    }
}
