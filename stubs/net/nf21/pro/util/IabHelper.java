// Stand-in for IabHelper, the Google Play in-app billing helper (the Play billing service cannot
// be reached here). It answers unpaid: setup succeeds, the inventory is empty, and a purchase flow
// ends as cancelled by the user, with no purchase.
//
// Test hook: IabHelper.setTestPurchase(purchase) (null to remove it). While it is set, a purchase
// flow succeeds with that purchase, whatever SKU was asked, and the purchase is then owned; it is
// also owned from the moment it is set. An owned purchase is in the inventory until it is
// consumed; consuming always succeeds. Results arrive on the main thread; after
// disposeWhenFinished() none arrive.
package net.nf21.pro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static Purchase testPurchase;
    private static boolean testPurchaseOwned;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean disposed;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: the purchase the billing service answers with (null: unpaid). */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
        testPurchaseOwned = purchase != null;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Nothing here checks that setup has finished. The Play billing sample's IabHelper throws
     * IllegalStateException when a call comes before setup succeeds.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * This and the other async calls never throw here. The sample helper throws
     * IabAsyncInProgressException while another async operation is still running.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            if (testPurchase != null && testPurchaseOwned) {
                inventory.addPurchase(testPurchase);
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        logDebug("Purchase flow for " + sku);
        final Purchase purchase;
        synchronized (IabHelper.class) {
            purchase = testPurchase;
            if (purchase != null) {
                testPurchaseOwned = true;
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        synchronized (IabHelper.class) {
            if (purchase != null && purchase == testPurchase) {
                testPurchaseOwned = false;
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + (purchase == null ? null : purchase.getSku())));
            }
        });
    }

    /** No billing activity runs here, so no activity result is ever the billing service's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
        disposed = true;
    }

    private void deliver(final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    result.run();
                }
            }
        });
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("IabHelper", msg);
        }
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
