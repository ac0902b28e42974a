/*
 * Forwards every broadcast it receives to the listener given at construction, ignoring the
 * intent's contents. With a null listener it does nothing, so whoever registers it decides which
 * broadcasts reach it.
 */
package net.nf21.pro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Play Store's purchases-updated broadcast and tells the listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
