/*
 * Parse row for a follow: from_author is the follower and to_author is the followed streamer. Only
 * the typed query is defined here.
 */
package app.dating.main.data.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * A follow from one user (from_author) to a streamer (to_author).
 */
@ParseClassName("Follow")
public class FollowModel extends ParseObject {

    public static ParseQuery<FollowModel> getQuery() {
        return ParseQuery.getQuery(FollowModel.class);
    }
}
