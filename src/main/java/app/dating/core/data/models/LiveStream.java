/*
 * Parse row for a live stream: the streamer in author, a streaming flag, and a viewers array of
 * user object ids.
 */
package app.dating.core.data.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import app.data.model.UserProfile;

/**
 * One live stream: its streamer (author), whether it is on air, and the ids of those who watched it.
 */
@ParseClassName("Streaming")
public class LiveStream extends ParseObject {

    // The streamer comes with every stream
    public static ParseQuery<LiveStream> getQuery() {
        // The include makes the author's fields arrive with each stream, so getAuthor().getName()
        // works without a further fetch.
        return ParseQuery.getQuery(LiveStream.class).include("author");
    }

    public UserProfile getAuthor() {
        return (UserProfile) getParseUser("author");
    }

    public void setAuthor(UserProfile author) {
        put("author", author);
    }

    public void setStreaming(boolean streaming) {
        put("streaming", streaming);
    }

    public void addViewer(UserProfile viewer) {
        // addUnique keeps each viewer id only once, so repeated joins by the same user add
        // nothing.
        addUnique("viewers", viewer.getObjectId());
    }
}
