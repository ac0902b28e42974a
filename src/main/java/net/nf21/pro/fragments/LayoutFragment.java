/*
 * Inflates one of four layouts chosen by an integer variant: 0 to 3 select wl_0 to wl_3, and any
 * other value falls back to wl_0.
 */
package net.nf21.pro.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.nf21.pro.R;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("ValidFragment")
public class LayoutFragment extends Fragment {

    /**
     * Not put into the arguments, so a fragment re-created through the empty constructor has true
     * here, whatever was passed in.
     */
    Boolean enabled = true;
    int variant;

    public LayoutFragment() {
    }

    public LayoutFragment(int variant,Boolean enabled) {
        this.variant = variant;
        this.enabled = enabled;
        // Kept in the arguments, which the framework hands back when it re-creates the fragment.
        Bundle args = new Bundle();
        args.putInt("variant", variant);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument copy wins over the field; with no arguments, as after the empty
        // constructor, variant stays 0 and wl_0 is used.
        if (getArguments() != null) {
            variant = getArguments().getInt("variant");
        }
        int myLayout = R.layout.wl_0;
        if(variant == 0){
            myLayout = R.layout.wl_0;
        }
        if(variant == 1){
            myLayout = R.layout.wl_1;
        }
        if(variant == 2){
            myLayout = R.layout.wl_2;
        }

        if(variant == 3){
            myLayout = R.layout.wl_3;
        }
        // Inflate the layout for this fragment
        return inflater.inflate(myLayout, container, false);
    }
}
