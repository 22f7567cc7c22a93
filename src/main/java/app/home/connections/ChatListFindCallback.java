/*
 * Passes the ChatMatch rows from a background query to ChatActivity.onChatListLoaded, along with
 * the refresh flag fixed at construction. The flag is a boxed Boolean, so it may be null.
 */
package app.home.connections;

import com.garredor.datingapp.home.connections.ChatActivity;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

import app.data.model.ChatMatch;

public final class ChatListFindCallback implements FindCallback<ChatMatch> {
	public final ChatActivity activity;
	public final Boolean refresh;

	public ChatListFindCallback(ChatActivity activity, Boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public final void done(List matches, ParseException e) {
		activity.onChatListLoaded(refresh, matches, e);
	}
}
