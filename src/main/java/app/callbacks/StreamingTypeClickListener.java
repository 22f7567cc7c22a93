/*
 * Handles confirmation in a dialog that only picks the streaming type. When a type is chosen, it
 * stores it in the fragment's settings and saves them. On success it notifies the fragment and
 * closes the dialog; errors appear on the given text view.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.parse.SaveCallback;

import app.support.tasks.async.helpers.TaskCallbacks;

public class StreamingTypeClickListener implements View.OnClickListener {
    public final StreamingSetupFragment fragment;
    public final Dialog dialog;
    public final TextView errorView;

    public StreamingTypeClickListener(StreamingSetupFragment fragment, Dialog dialog, TextView errorView)
    {
        this.fragment=fragment;
        this.dialog=dialog;
        this.errorView=errorView;
    }

    @Override
    public void onClick(View v)
    {
        // An empty type means no option was chosen, so nothing is saved and the dialog stays open.
        if(!fragment.streamingType.equals("")) {
            fragment.settings.put("streaming_type",fragment.streamingType);

            // Runs on the main thread once the save finishes; a failure shows its error instead.
            final SaveCallback result = e -> {
                if (e != null) {
                    errorView.setError(e.getMessage());
                    return;
                }
                StreamingSetupFragment.onSettingsSaved(fragment);
                dialog.dismiss();
            };
            // The result arrives on the main thread, where the dialog and error view may be
            // touched safely.
            TaskCallbacks.callbackOnMainThreadAsync(fragment.settings.saveEventually(), result);
        }
        else
            errorView.setError("Please Select one Option");
    }

}
