/*
 * Forwards the Connection rows from a background query to MatchListScreen.onMatchesLoaded,
 * together with the refresh flag chosen when the query started and any error.
 */
package app.home.connections;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

import app.data.model.Connection;

public final class MatchesFindCallback implements FindCallback<Connection> {
	public final MatchListScreen screen;
	public final boolean refresh;

	public MatchesFindCallback(MatchListScreen screen, boolean refresh) {
		this.screen = screen;
		this.refresh = refresh;
	}

	@Override
	public final void done(List matches, ParseException e) {
		screen.onMatchesLoaded(refresh, matches, e);
	}
}
