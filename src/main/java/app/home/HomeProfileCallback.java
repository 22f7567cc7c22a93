/*
 * Hands the result of a background UserProfile fetch to HomeActivity.onUserProfileLoaded, passing
 * the profile and exception through unchanged so the activity decides how to handle a failure.
 */
package app.home;

import com.garredor.datingapp.home.HomeActivity;
import com.parse.GetCallback;
import com.parse.ParseException;

import app.data.model.UserProfile;

public final class HomeProfileCallback implements GetCallback<UserProfile> {
	public final HomeActivity activity;
	
	public HomeProfileCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void done(UserProfile userProfile, ParseException e) {
		activity.onUserProfileLoaded(userProfile, e);
	}
}
