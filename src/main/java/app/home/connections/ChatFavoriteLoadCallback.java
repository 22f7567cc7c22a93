/*
 * Bridges a background Connection lookup to ChatActivity.onFavoriteConnectionLoaded. It keeps the
 * match id and match from when the lookup began, so the activity can tie the returned connection,
 * or the error, back to that chat.
 */
package app.home.connections;

import com.garredor.datingapp.home.connections.ChatActivity;
import com.parse.GetCallback;
import com.parse.ParseException;

import app.data.model.ChatMatch;
import app.data.model.Connection;

public final class ChatFavoriteLoadCallback implements GetCallback<Connection> {
	public final ChatActivity activity;
	public final String matchId;
	public final ChatMatch match;

	public ChatFavoriteLoadCallback(ChatActivity activity, String matchId, ChatMatch match) {
		this.activity = activity;
		this.matchId = matchId;
		this.match = match;
	}

	@Override
	public final void done(Connection connection, ParseException e) {
		activity.onFavoriteConnectionLoaded(matchId, match, connection, e);
	}
}
