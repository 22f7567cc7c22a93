/*
 * Drives the ChatActivity favorite button as a two-state toggle. Connection load results arrive
 * through the ConnectionListener methods. onNotFavorited and onFavorited each rebind the click
 * listener, so a tap moves the button to the other state. Adding a favorite saves a new FAVORITE
 * connection, and onFavoriteSaved then sends a push or falls back to the unfavorited state.
 * Removing a favorite deletes the connection that was passed to onFavorited.
 */
package app.home.connections;

import com.garredor.datingapp.R;
import com.garredor.datingapp.home.connections.ChatActivity;
import com.parse.ParseException;

import app.data.model.Connection;
import app.ui.drawable.push.PushNotifier;

public class FavoriteToggleListener implements Connection.ConnectionListener {
	public final ChatActivity activity;

	public FavoriteToggleListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadError(ParseException e) {
		// After a failed load the button stays disabled, so the user can't toggle a state that is
		// unknown.
		this.activity.favoriteButton.setEnabled(false);
	}

	@Override
	public void onNotFavorited() {
		this.activity.favoriteButton.setEnabled(true);
		this.activity.favoriteButton.setImageResource(R.drawable.ic_profile_favorite);
		this.activity.favoriteButton.setOnClickListener(view -> {
			activity.favoriteButton.setEnabled(true);
			activity.favoriteButton.setImageResource(R.drawable.ic_profile_favorite_added);
			Connection connection = new Connection();
			connection.setFromUser(activity.currentUser);
			connection.setToUser(activity.chatUser);
			connection.setType("FAVORITE");
			connection.saveInBackground(new FavoriteSaveCallback(this));
			// The button shows as favorited at once, before the save completes. The unsaved
			// connection is captured here so that a later tap can delete it.
			onFavorited(connection);
			// No second tap until the save is done
			activity.favoriteButton.setEnabled(false);
		});
	}

	@Override
	public void onFavorited(Connection connection) {
		this.activity.favoriteButton.setEnabled(true);
		this.activity.favoriteButton.setImageResource(R.drawable.ic_profile_favorite_added);
		this.activity.favoriteButton.setOnClickListener(view -> {
			activity.favoriteButton.setEnabled(true);
			activity.favoriteButton.setImageResource(R.drawable.ic_profile_favorite);
			// deleteEventually queues the delete, so the button flips back without waiting for the
			// server.
			connection.deleteEventually();
			onNotFavorited();
		});
	}

	public void onFavoriteSaved(ParseException e) {
		// Tell the other user once the favorite has been stored, else show it as not favorited
		if(e == null) {
		    activity.favoriteButton.setEnabled(true);
		    PushNotifier.send(activity.currentUser, activity.chatUser, "FAVORITED_YOU", null);
		} else {
		    onNotFavorited();
		}
	}
}
