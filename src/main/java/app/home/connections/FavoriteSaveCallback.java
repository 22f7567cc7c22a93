/*
 * Reports the outcome of saving a FAVORITE connection to FavoriteToggleListener.onFavoriteSaved,
 * where a null exception means the save succeeded.
 */
package app.home.connections;

import com.parse.ParseException;
import com.parse.SaveCallback;

public final class FavoriteSaveCallback implements SaveCallback {
	public final FavoriteToggleListener listener;

	public FavoriteSaveCallback(FavoriteToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public final void done(ParseException e) {
		listener.onFavoriteSaved(e);
	}
}
