/*
 * Connection rows of one type between two users. Helpers build the MATCH query for either
 * direction and answer asynchronously whether the current user is matched with someone.
 */
package app.data.model;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseQuery;

/**
 * A link from one user to another: MATCH, FAVORITE, VIEWER or BLOCKED.
 */
@ParseClassName("Connection")
public class Connection extends UserLink {

    /**
     * Callbacks for a favorite lookup: an error, no favorite found, or the favorite row itself.
     */
    public interface ConnectionListener {
        void onLoadError(ParseException e);

        void onNotFavorited();

        void onFavorited(Connection connection);
    }

    public interface ConnectionCallback {
        void onChecked(boolean isConnected);

        void onError(ParseException e);
    }

    public static ParseQuery<Connection> getQuery() {
        return ParseQuery.getQuery(Connection.class);
    }

    // The MATCH rows between the two users, in either direction
    public static ParseQuery<Connection> getMatchQuery(UserProfile one, UserProfile other) {
        return between(Connection.class, one, other).whereEqualTo("type", "MATCH");
    }

    /**
     * Tells whether a MATCH links the current user and other, in either direction.
     */
    public static void checkConnection(UserProfile other, ConnectionCallback callback) {
        // The rows are counted rather than fetched. For example, one MATCH row in either direction
        // gives count 1 and onChecked(true), while no rows give onChecked(false).
        getMatchQuery(UserProfile.getCurrentProfile(), other).countInBackground((count, e) -> {
            if (e == null) {
                callback.onChecked(count > 0);
            } else {
                callback.onError(e);
            }
        });
    }

    public String getType() {
        return getString("type");
    }

    public void setType(String type) {
        put("type", type);
    }
}
