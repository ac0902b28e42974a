/*
 * Connects the btnp1 view of a Percobaan layout to its btnp1 method through a debouncing click
 * listener and detaches it on unbind; a second unbind throws IllegalStateException because target
 * is already null.
 */
package net.nf21.pro.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.nf21.pro.R;

public class Percobaan_ViewBinding implements Unbinder {
	private Percobaan target;

	private View btnp1View;

	public Percobaan_ViewBinding(final Percobaan target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.btnp1, "method 'btnp1'");
		btnp1View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.btnp1();
			}
		});
	}

	@Override
	public void unbind() {
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		target = null;

		btnp1View.setOnClickListener(null);
		btnp1View = null;
	}
}
