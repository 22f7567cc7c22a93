/*
 * Base for Parse rows that link two users through from_user and to_user. It carries static query
 * builders that the subclasses share. between ORs two fromTo queries, so the direction of the link
 * does not matter.
 */
package app.data.model;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;

/**
 * A row that goes from one user to another (connections, messages, likes).
 */
public abstract class UserLink extends ParseObject {

    // Rows of the query from one user to the other
    public static <T extends ParseObject> ParseQuery<T> fromTo(ParseQuery<T> query, UserProfile from, UserProfile to) {
        return query.whereEqualTo("from_user", from).whereEqualTo("to_user", to);
    }

    // Rows of this class between the two users, in either direction
    public static <T extends ParseObject> ParseQuery<T> between(Class<T> type, UserProfile one, UserProfile other) {
        // For one A and other B this matches rows from A to B and rows from B to A. Each side
        // needs its own ParseQuery because fromTo adds its constraints to the query it is given.
        return ParseQuery.or(Arrays.asList(fromTo(ParseQuery.getQuery(type), one, other), fromTo(ParseQuery.getQuery(type), other, one)));
    }

    public UserProfile getFromUser() {
        return (UserProfile) getParseUser("from_user");
    }

    public void setFromUser(UserProfile user) {
        put("from_user", user);
    }

    public UserProfile getToUser() {
        return (UserProfile) getParseUser("to_user");
    }

    public void setToUser(UserProfile user) {
        put("to_user", user);
    }
}
