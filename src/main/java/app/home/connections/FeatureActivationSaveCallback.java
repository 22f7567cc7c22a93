/*
 * Hands the result of a background save to FeatureActivationActivity.onActivationSaved. A null
 * exception there means the save succeeded.
 */
package app.home.connections;

import com.garredor.datingapp.home.connections.FeatureActivationActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class FeatureActivationSaveCallback implements SaveCallback {
	public final FeatureActivationActivity activity;

	public FeatureActivationSaveCallback(FeatureActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void done(ParseException e) {
		activity.onActivationSaved(e);
	}
}
