package app.billing;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.events.EventCenter;
import l4.q;
import l4.v_2;

/**
 * Stores the queried details, then always goes on to query "subs" purchases with the same client.
 */
public final class SkuDetailsCallback implements l4.g_2 {
    public final android.support.v4.media.a_2 client;
    public final PurchaseManager manager;

    public SkuDetailsCallback(PurchaseManager purchaseManager, android.support.v4.media.a_2 billingClient) {
        this.manager = purchaseManager;
        this.client = billingClient;
    }

    /**
     * Details are keyed by c, so a duplicate key keeps the last one. A failed result leaves the
     * map unchanged, but purchases are still queried.
     */
    public final void a(com.android.billingclient.api.a_2 billingResult, ArrayList list) {
        if (billingResult.a == 0) {
            EventCenter.broadcast("skuDetailsLoaded");
            PurchaseManager purchaseManager = this.manager;
            purchaseManager.getClass();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                l4.f_2 skuDetails = (l4.f_2) it.next();
                HashMap hashMap = purchaseManager.skuDetailsMap;
                String str = skuDetails.c;
                hashMap.put(str, skuDetails);
            }
        } else {
            int i = PurchaseManager.DEFAULT_CODE;
        }
        PurchaseManager purchaseManager2 = this.manager;
        android.support.v4.media.a_2 billingClient = this.client;
        purchaseManager2.getClass();
        g7.i_2 purchasesListener = new g7.i_2(purchaseManager2, billingClient);
        l4.c_2 billingClientRef = (l4.c_2) billingClient;
        billingClientRef.getClass();
        // Each early exit logs through c0 and passes n8.l_2.e to the purchases listener.
        if (!billingClientRef.T()) {
            billingClientRef.c0(v_2.a(2, 9, com.android.billingclient.api.b_2.j));
            n8.e_2 emptyList = n8.g_2.b;
            purchasesListener.a(n8.l_2.e);
        } else if (TextUtils.isEmpty("subs")) {
            int ignored = n8.v_2.a;
            billingClientRef.c0(v_2.a(50, 9, com.android.billingclient.api.b_2.e));
            n8.e_2 emptyList2 = n8.g_2.b;
            purchasesListener.a(n8.l_2.e);
        } else if (billingClientRef.b0(new q(billingClientRef, "subs", purchasesListener), 30000L, new l4.l_2(billingClientRef, purchasesListener), billingClientRef.X()) == null) {
            billingClientRef.c0(v_2.a(25, 9, billingClientRef.Z()));
            n8.e_2 emptyList3 = n8.g_2.b;
            purchasesListener.a(n8.l_2.e);
        }
    }
}
