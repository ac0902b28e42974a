/*
 * Binds the activity's floating add-comment button to fab_add_comen's handler through a debouncing
 * click listener, so fab_add_komen runs on each click. unbind drops the listener and the target
 * reference; calling it a second time throws IllegalStateException.
 */
package net.nf21.pro.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.nf21.pro.R;

public class LihatKomentarActivity_ViewBinding implements Unbinder {
  private LihatKomentarActivity target;

  private View fabAddKomenView;

  public LihatKomentarActivity_ViewBinding(final LihatKomentarActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab_add_komen, "method 'fab_add_komen'");
    fabAddKomenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fab_add_komen();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    fabAddKomenView.setOnClickListener(null);
    fabAddKomenView = null;
  }
}
