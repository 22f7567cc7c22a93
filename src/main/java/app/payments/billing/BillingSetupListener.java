/*
 * When c receives a result whose a field is 0, it builds a list of four product IDs chosen by the
 * activity's purchaseType. It passes the list, with a listener that forwards to
 * onSubscriptionsLoaded or onCreditsLoaded, to the activity's billingClient cast to d_2. Any other
 * value of a does nothing, and e is empty. Whatever path the query takes, the activity is reached
 * through that listener, possibly with null details.
 */
package app.payments.billing;

import android.text.TextUtils;

import com.garredor.datingapp.home.payments.PaymentsActivity;

import f.b.a.a.c0;
import f.b.a.a.c_2;
import f.b.a.a.d_2;
import f.b.a.a.e0;
import f.b.a.a.e_2;
import f.b.a.a.g_2;
import f.b.a.a.n;
import f.b.a.a.x;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class BillingSetupListener implements e_2 {
    public final PaymentsActivity activity;

    /**
     * e is left empty; only c acts on the result.
     */
    @Override
    public void e() {
    }

    public BillingSetupListener(PaymentsActivity paymentsActivity) {
        this.activity = paymentsActivity;
    }

    @Override
    public void c(g_2 result) {
        // Any value of a other than 0 returns without querying, so neither activity method is
        // called.
        if (result.a == 0) {
            // purchaseType picks the query: the premium value fetches four subscription IDs with
            // type "subs", and any other value fetches four credit IDs with type "inapp".
            if (this.activity.purchaseType.equals("DATOO_PREMIUM")) {
                PaymentsActivity paymentsActivity = this.activity;

                if (paymentsActivity != null) {

                    ArrayList arrayList = new ArrayList();

                    arrayList.add("datoo.1.week");
                    arrayList.add("datoo.1.month");
                    arrayList.add("datoo.3.months");
                    arrayList.add("datoo.6.months");

                    // The list is copied before being handed to c0.
                    ArrayList skuList = new ArrayList<>(arrayList);
                    c_2 client = paymentsActivity.billingClient;
                    n listener =
                            (result1, skuDetailsList) -> paymentsActivity.onSubscriptionsLoaded(result1, skuDetailsList);

                    // Query the subscription SKU details
                    d_2 billing = (d_2) client;
                    // When b() on the client is false, the listener is called at once with x.l and
                    // null details, so onSubscriptionsLoaded still runs.
                    if (!billing.b()) {
                        listener.d(x.l, null);
                    } else if (TextUtils.isEmpty("subs")) {
                        f.e.b.b.h.m.b.h("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        listener.d(x.g, null);
                    } else if ((Future) billing.d(new c0(billing, "subs", skuList, null, listener), 30000L, new e0(listener)) == null) {
                        listener.d(billing.f(), null);
                    }
                    // Returning here keeps the credit query below from also running.
                    return;
                }

                throw null;
            }
            PaymentsActivity paymentsActivity2 = this.activity;
            if (paymentsActivity2 != null) {

                ArrayList arrayList2 = new ArrayList();

                arrayList2.add("datoo.100.credits");
                arrayList2.add("datoo.550.credits");
                arrayList2.add("datoo.1250.credits");
                arrayList2.add("datoo.2750.credits");

                // The credit list is copied before being handed to c0, as in the subscription
                // branch.
                ArrayList skuList2 = new ArrayList<>(arrayList2);
                c_2 client2 = paymentsActivity2.billingClient;
                n listener2 =
                        (result12, skuDetailsList) ->
                                paymentsActivity2.onCreditsLoaded(result12, skuDetailsList);

                // Query the in-app credit SKU details
                d_2 billing2 = (d_2) client2;
                // Same three outcomes as the subscription branch, each ending in onCreditsLoaded.
                if (!billing2.b()) {
                    listener2.d(x.l, null);
                } else if (TextUtils.isEmpty("inapp")) {
                    f.e.b.b.h.m.b.h("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    listener2.d(x.g, null);
                } else if ((Future) billing2.d(new c0(billing2, "inapp", skuList2, null, listener2), 30000L, new e0(listener2)) == null) {
                    listener2.d(billing2.f(), null);
                }
                return;
            }
            throw null;
        }
    }
}
