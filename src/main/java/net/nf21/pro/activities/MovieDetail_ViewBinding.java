/*
 * Connects MovieDetail's fields to views found in a source view and routes six clicks to its
 * handler methods. The constructor fills the fields and, for each clickable view, stores the view
 * and sets a debouncing listener that calls the matching method on target. Some handler names
 * differ from their ids: img_fav goes to click_fav and btn_show_komentar to click_lihat_komentar.
 * bt_upgrade has a handler but no field. unbind nulls the fields, removes all six listeners, and
 * throws if called a second time.
 */
package net.nf21.pro.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.nf21.pro.R;

public class MovieDetail_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also uses it as a guard against clearing twice.
   */
  private MovieDetail target;

  /**
   * This and the next five view fields exist only so unbind can remove each click listener.
   */
  private View imgPlayView;

  private View btTrailerView;

  private View btDownloadView;

  private View imgFavView;

  private View btnShowKomentarView;

  private View btUpgradeView;

    /**
     * Every lookup throws if the id is missing from source or has the wrong class, so the layout
     * must contain all these views.
     */
    public MovieDetail_ViewBinding(final MovieDetail target, View source) {
        this.target = target;

        View view;
        target.txt_error_msg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txt_error_msg'", TextView.class);
        target.error_msg = Utils.findRequiredViewAsType(source, R.id.error_msg, "field 'error_msg'", LinearLayout.class);
        // The id moviesImage is bound to the field l_movies_image; the quoted text names the field
        // for the error message.
        target.l_movies_image = Utils.findRequiredViewAsType(source, R.id.moviesImage, "field 'l_movies_image'", ImageView.class);
        // Found as a plain view first, because the same view both fills the img_play field and
        // receives the click listener.
        view = Utils.findRequiredView(source, R.id.img_play, "field 'img_play' and method 'img_play'");
        target.img_play = Utils.castView(view, R.id.img_play, "field 'img_play'", ImageView.class);
        imgPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.img_play(p0);
        }
        });
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
        target.txt_category = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'txt_category'", TextView.class);
        target.txt_views = Utils.findRequiredViewAsType(source, R.id.txt_views, "field 'txt_views'", TextView.class);

        view = Utils.findRequiredView(source, R.id.bt_trailer, "field 'bt_trailer' and method 'bt_trailer'");
        target.bt_trailer = Utils.castView(view, R.id.bt_trailer, "field 'bt_trailer'", AppCompatButton.class);
        btTrailerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.bt_trailer(p0);
        }
        });
        view = Utils.findRequiredView(source, R.id.bt_download, "field 'bt_download' and method 'bt_download'");
        target.bt_download = Utils.castView(view, R.id.bt_download, "field 'bt_download'", AppCompatButton.class);
        btDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.bt_download(p0);
        }
        });

        target.progress_general = Utils.findRequiredViewAsType(source, R.id.progress_general, "field 'progress_general'", ProgressBar.class);
        target.moviesContent = Utils.findRequiredViewAsType(source, R.id.moviesContent, "field 'moviesContent'", WebView.class);
        // The favourite button is cast to FloatingActionButton, and its clicks call click_fav
        // instead of a method named after the id.
        view = Utils.findRequiredView(source, R.id.img_fav, "field 'img_fav' and method 'click_fav'");
        target.img_fav = Utils.castView(view, R.id.img_fav, "field 'img_fav'", FloatingActionButton.class);
        imgFavView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.click_fav(p0);
        }
        });
        target.cv_saran_upgrade = Utils.findRequiredViewAsType(source, R.id.cv_saran_upgrade, "field 'cv_saran_upgrade'", CardView.class);
        target.text_saran_upgrade = Utils.findRequiredViewAsType(source, R.id.text_saran_upgrade, "field 'text_saran_upgrade'", TextView.class);
        // Clicks on btn_show_komentar call click_lihat_komentar.
        view = Utils.findRequiredView(source, R.id.btn_show_komentar, "field 'btn_show_komentar' and method 'click_lihat_komentar'");
        target.btn_show_komentar = Utils.castView(view, R.id.btn_show_komentar, "field 'btn_show_komentar'", Button.class);
        btnShowKomentarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.click_lihat_komentar(p0);
        }
        });
        target.pb_film_lainya = Utils.findRequiredViewAsType(source, R.id.pb_film_lainya, "field 'pb_film_lainya'", ProgressBar.class);
        target.seall_film_lainya = Utils.findRequiredViewAsType(source, R.id.seall_film_lainya, "field 'seall_film_lainya'", TextView.class);
        target.txt_lainya = Utils.findRequiredViewAsType(source, R.id.txt_lainya, "field 'txt_lainya'", TextView.class);
        target.rm_recycleViewlainya = Utils.findRequiredViewAsType(source, R.id.recyclerViewlainya, "field 'rm_recycleViewlainya'", RecyclerView.class);

        // bt_upgrade is looked up only for its click; no field of target receives it, which is why
        // unbind nulls no such field.
        view = Utils.findRequiredView(source, R.id.bt_upgrade, "method 'bt_upgrade'");
        btUpgradeView = view;
        // The debouncing listener ignores further clicks until the main thread's next pass, so a
        // double tap calls bt_upgrade once. The same applies to the other five listeners.
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.bt_upgrade(p0);
        }
        });


    }
    @Override
    public void unbind() {
        MovieDetail target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeat unbind throw at the check above.
        this.target = null;

        target.txt_error_msg = null;
        target.error_msg = null;
        target.l_movies_image = null;
        target.img_play = null;
        target.txt_title = null;
        target.txt_category = null;
        target.txt_views = null;
        target.bt_trailer = null;
        target.bt_download = null;
        target.progress_general = null;
        target.moviesContent = null;
        target.img_fav = null;
        target.cv_saran_upgrade = null;
        target.text_saran_upgrade = null;
        target.btn_show_komentar = null;
        target.pb_film_lainya = null;
        target.seall_film_lainya = null;
        target.txt_lainya = null;
        target.rm_recycleViewlainya = null;

        // Each listener holds target, so all six are detached and their view references dropped to
        // let the activity be released.
        imgPlayView.setOnClickListener(null);
        imgPlayView = null;
        btTrailerView.setOnClickListener(null);
        btTrailerView = null;
        btDownloadView.setOnClickListener(null);
        btDownloadView = null;
        imgFavView.setOnClickListener(null);
        imgFavView = null;
        btnShowKomentarView.setOnClickListener(null);
        btnShowKomentarView = null;
        btUpgradeView.setOnClickListener(null);
        btUpgradeView = null;

    }
}
