/*
 * Handles submission of a dialog that collects a PayPal email. If the email and the fragment's
 * chosen streaming type are both non-empty, it writes them into the fragment's settings object and
 * saves it. On success it notifies the fragment and dismisses the dialog.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.parse.SaveCallback;

import app.support.tasks.async.helpers.TaskCallbacks;

public class PaypalSubmitListener implements View.OnClickListener {
    public final StreamingSetupFragment fragment;
    public final EditText emailField;
    public final Dialog dialog;

    public PaypalSubmitListener(StreamingSetupFragment fragment, EditText emailField,Dialog dialog)
    {
        this.fragment=fragment;
        this.emailField=emailField;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The streaming type comes from the radio listeners; an empty value means no option was
        // picked.
        if(!emailField.getText().toString().isEmpty() && !emailField.getText().toString().equals("") && !fragment.streamingType.equals("")) {
            fragment.settings.put("paypal_email",emailField.getText().toString());
            fragment.settings.put("streaming_type",fragment.streamingType);

            // A failed save shows its error and keeps the dialog open.
            final SaveCallback result = e -> {
                if (e != null) {
                    emailField.setError(e.getMessage());
                    return;
                }
                StreamingSetupFragment.onSettingsSaved(fragment);
                dialog.dismiss();
            };
            // saveEventually returns a task, and the callback runs on the main thread once it
            // completes, so the view calls inside it happen on the UI thread.
            TaskCallbacks.callbackOnMainThreadAsync(fragment.settings.saveEventually(), result);
        }
        else
            emailField.setError("Please Enter your Paypal Email & Streaming Type");
    }
}
