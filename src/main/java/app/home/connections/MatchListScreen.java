/*
 * Activity that shows the current user's connections in four LinearLayouts: matches, favorites,
 * viewers and blocked. load starts four independent background queries, each with both users
 * included, and the lists fill in whatever order the replies arrive. fill names the other side of
 * each connection and makes a tap open a chat, or the profile for blocked users. The refresh
 * button reloads all four lists and clears each one before its new rows are added.
 */
package app.home.connections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garredor.datingapp.R;
import com.garredor.datingapp.home.connections.ChatActivity;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.List;

import app.data.model.Connection;
import app.data.model.UserProfile;
import app.shared.core.utils.AppUtils;

public class MatchListScreen extends AppCompatActivity {

    public UserProfile currentUser;

    public LinearLayout matchesList;
    public LinearLayout favoritesList;
    public LinearLayout viewersList;
    public LinearLayout blockedList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);

        // Must be set before load runs, because query and fill both compare against it.
        currentUser = UserProfile.getCurrentProfile();

        matchesList = (LinearLayout) findViewById(R.id.match_list_matches);
        favoritesList = (LinearLayout) findViewById(R.id.match_list_favorites);
        viewersList = (LinearLayout) findViewById(R.id.match_list_viewers);
        blockedList = (LinearLayout) findViewById(R.id.match_list_blocked);

        findViewById(R.id.match_list_refresh).setOnClickListener(v -> load(true));

        load(false);
    }

    // My connections of this type, where I am the from_user or the to_user
    public final ParseQuery<Connection> query(String myKey, String type) {
        return Connection.getQuery().whereEqualTo(myKey, currentUser).whereEqualTo("type", type);
    }

    public static ParseQuery<Connection> withUsers(ParseQuery<Connection> query) {
        // Including both users loads their ids and names with the rows, which fill needs for its
        // labels.
        return query.include("from_user").include("to_user");
    }

    // The four lists; refresh clears each before filling it
    public final void load(boolean refresh) {
        withUsers(ParseQuery.or(Arrays.asList(query("from_user", "MATCH"), query("to_user", "MATCH")))).findInBackground(new MatchesFindCallback(this, refresh));
        withUsers(query("from_user", "FAVORITE")).findInBackground(new FavoritesFindCallback(this, refresh));
        withUsers(query("to_user", "VIEWER")).findInBackground(new ViewersFindCallback(this, refresh));
        withUsers(query("from_user", "BLOCKED")).findInBackground(new BlockedFindCallback(this, refresh));
    }

    public void onMatchesLoaded(boolean refresh, List matches, ParseException e) {
        fill(matchesList, refresh, matches, e, false);
    }

    public void onFavoritesLoaded(boolean refresh, List matches, ParseException e) {
        fill(favoritesList, refresh, matches, e, false);
    }

    public void onViewersLoaded(boolean refresh, List matches, ParseException e) {
        fill(viewersList, refresh, matches, e, false);
    }

    public void onBlockedLoaded(boolean refresh, List matches, ParseException e) {
        // Only blocked rows open the profile instead of the chat.
        fill(blockedList, refresh, matches, e, true);
    }

    // One row per connection with the other user's name: a tap opens their chat, or their profile
    public final void fill(LinearLayout list, boolean refresh, List matches, ParseException e, boolean openProfile) {
        if (!startFill(this, list, refresh, e)) {
            return;
        }

        for (Object item : matches) {
            Connection connection = (Connection) item;
            // The other user is whichever end is not me. For a row from me to B, from_user's id
            // equals mine, so B is shown; for a row from B to me, B is the from_user.
            UserProfile user = connection.getFromUser().getObjectId().equals(currentUser.getObjectId()) ? connection.getToUser() : connection.getFromUser();

            // openProfile and user are captured per row, so each tap acts on that row's user.
            addRow(list, user.getName()).setOnClickListener(v -> {
                if (openProfile) {
                    AppUtils.openUserProfile(this, user);
                } else {
                    startActivity(new Intent(this, ChatActivity.class).putExtra("user_object", user));
                }
            });
        }
    }

    // Shows the error, or clears the list on refresh; false when there is nothing to fill
    public static boolean startFill(Activity activity, LinearLayout list, boolean refresh, ParseException e) {
        // On error the message is shown and the list is left untouched, even during a refresh.
        if (e != null) {
            AppUtils.showMessage(activity, e.getMessage(), true);
            return false;
        }

        // Without refresh, new rows are appended after any existing ones.
        if (refresh) {
            list.removeAllViews();
        }
        return true;
    }

    public static TextView addRow(LinearLayout list, String text) {
        TextView row = new TextView(list.getContext());
        row.setText(text);
        list.addView(row);
        return row;
    }
}
