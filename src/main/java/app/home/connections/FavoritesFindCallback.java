package app.home.connections;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

public final class FavoritesFindCallback implements FindCallback {
	public final MatchListScreen screen;
	public final boolean refresh;

	public FavoritesFindCallback(MatchListScreen screen, boolean refresh) {
		this.screen = screen;
		this.refresh = refresh;
	}

	@Override
	public final void done(List matches, ParseException e) {
		screen.onFavoritesLoaded(refresh, matches, e);
	}
}
