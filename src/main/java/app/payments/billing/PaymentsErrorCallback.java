/*
 * Parse save callback that passes the save outcome, null on success or the ParseException, to
 * PaymentsActivity's onSaveError.
 */
package app.payments.billing;

import com.garredor.datingapp.home.payments.PaymentsActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class PaymentsErrorCallback implements SaveCallback {
    public final PaymentsActivity activity;

    public PaymentsErrorCallback(PaymentsActivity paymentsActivity) {
        this.activity = paymentsActivity;
    }

    @Override
    public final void done(ParseException parseException) {
        activity.onSaveError(parseException);
    }
}
