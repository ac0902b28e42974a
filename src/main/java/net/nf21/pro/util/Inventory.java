package net.nf21.pro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases a user owns, by SKU.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Inventory() { }

    /** Returns the purchase of the given SKU, or null if it is not owned. */
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    /**
     * A second purchase with the same SKU replaces the first.
     */
    public void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
