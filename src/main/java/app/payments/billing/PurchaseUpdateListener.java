/*
 * Forwards each f callback, with its g_2 result and message, to the activity's
 * handlePurchaseResult, tagged with the productIndex given at construction.
 */
package app.payments.billing;

import com.garredor.datingapp.home.payments.PaymentsActivity;

import f.b.a.a.g_2;
import f.b.a.a.i_2;

public final class PurchaseUpdateListener implements i_2 {
    public final PaymentsActivity activity;
    public final int productIndex;

    public PurchaseUpdateListener(PaymentsActivity paymentsActivity, int productIndex) {
        this.activity = paymentsActivity;
        this.productIndex = productIndex;
    }

    @Override
    public final void f(g_2 result, String message) {
        activity.handlePurchaseResult(productIndex, result, message);
    }
}
