/*
 * Parse save callback that passes the save outcome, null on success or the ParseException, to
 * PaymentsActivity's onPaymentSaved.
 */
package app.payments.billing;

import com.garredor.datingapp.home.payments.PaymentsActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class PaymentsSaveCallback implements SaveCallback {
    public final PaymentsActivity activity;

    public PaymentsSaveCallback(PaymentsActivity paymentsActivity) {
        this.activity = paymentsActivity;
    }

    @Override
    public final void done(ParseException parseException) {
        activity.onPaymentSaved(parseException);
    }
}
