/*
 * A like stored as a UserLink row from the liker to the liked user, with a boolean seen field and
 * a typed query.
 */
package app.shared.core.data.models;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import app.data.model.UserLink;

/**
 * A like from one user to another; seen turns true once the liked user has answered it.
 */
@ParseClassName("Like")
public class Like extends UserLink {

    public static ParseQuery<Like> getQuery() {
        return ParseQuery.getQuery(Like.class);
    }

    public void setSeen(boolean seen) {
        put("seen", seen);
    }
}
