/*
 * Click handler for a dialog's save button that checks the entered PayPal email and the wallet
 * activity's streamingType, then writes both onto the current user. It saves the user with
 * saveEventually and passes that task to TaskCallbacks with a DismissSaveCallback for the dialog.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garredor.datingapp.home.live.WalletActivity;

import app.support.tasks.async.helpers.TaskCallbacks;

public class PaypalSaveClickListener implements View.OnClickListener {

    public final WalletActivity activity;
    public final EditText emailField;
    public final Dialog dialog;

    public PaypalSaveClickListener(WalletActivity activity, EditText emailField, Dialog dialog) {
        this.activity = activity;
        this.emailField = emailField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // An empty email or an empty streamingType shows the error on the email field and saves
        // nothing, so the dialog stays open.
        if (emailField.getText().toString().isEmpty() || emailField.getText().toString().equals("") || activity.streamingType.equals("")) {
            emailField.setError("Please Enter your Paypal Email & Streaming Type");
        } else {
            activity.currentUser.put("paypal_email", emailField.getText().toString());
            activity.currentUser.put("streaming_type", activity.streamingType);
            // The dialog is handed to the callback rather than dismissed here, so it stays open
            // until the save task reports back.
            TaskCallbacks.callbackOnMainThreadAsync(activity.currentUser.saveEventually(), new DismissSaveCallback(dialog));
        }
    }
}
