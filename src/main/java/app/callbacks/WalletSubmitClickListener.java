/*
 * Submit handler for the wallet dialog that stores the chosen streaming type on the current user.
 * When the saveEventually task reports back, onSaveResult opens the live stream, starts a
 * background count of FollowModel rows whose to_author is the current user, and dismisses the
 * dialog. The count is later passed to the activity's updateFollowersCounter.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garredor.datingapp.home.live.WalletActivity;
import com.parse.ParseException;
import com.parse.ParseQuery;

import app.dating.main.data.model.FollowModel;
import app.shared.core.utils.AppUtils;
import app.support.tasks.async.helpers.TaskCallbacks;

public class WalletSubmitClickListener implements View.OnClickListener {
    public final WalletActivity activity;
    public final Dialog dialog;
    public final TextView statusView;

    public WalletSubmitClickListener(WalletActivity activity, Dialog dialog, TextView statusView) {
        this.activity = activity;
        this.dialog = dialog;
        this.statusView = statusView;
    }

    /**
     * The save exception is ignored; the current user's followers are then counted by to_author
     * and passed to updateFollowersCounter.
     */
    public void onSaveResult(Dialog dialog, ParseException parseException) {
        AppUtils.openLiveStream(this.activity, 1);
        ParseQuery<FollowModel> query = FollowModel.getQuery();
        query.whereEqualTo("to_author", this.activity.currentUser);
        // The count comes back on its own callback, so the dialog is dismissed without waiting for
        // it.
        query.countInBackground((count, exception) -> this.activity.updateFollowersCounter(count, exception));
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // An empty streamingType means no option was picked, so nothing is saved.
        if (this.activity.streamingType.equals("")) {
            this.statusView.setError("Please Select one Option");
        } else {
            // Only streaming_type is written here; the PayPal email is not touched.
            this.activity.currentUser.put("streaming_type", this.activity.streamingType);

            TaskCallbacks
                    .callbackOnMainThreadAsync(
                            this.activity.currentUser.saveEventually(),
                            e -> onSaveResult(this.dialog, e));
        }
    }
}
