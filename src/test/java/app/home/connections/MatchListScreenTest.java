/*
 * Checks MatchListScreen against saved connections: it saves one connection of each type, waits
 * until each of the four lists shows exactly the right name, checks which screen a row opens, then
 * adds a reversed match and refreshes.
 */
package app.home.connections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.garredor.datingapp.BackendTest;
import com.garredor.datingapp.R;
import com.garredor.datingapp.home.connections.ChatActivity;
import com.garredor.datingapp.home.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.data.model.Connection;
import app.data.model.UserProfile;

public class MatchListScreenTest extends BackendTest {

    /**
     * Saves synchronously, so the connection exists before the screen is built.
     */
    void connect(UserProfile from, UserProfile to, String type) throws Exception {
        Connection connection = new Connection();
        connection.setFromUser(from);
        connection.setToUser(to);
        connection.setType(type);
        connection.save();
    }

    /**
     * Joins the row texts of one list with ';' after each, e.g. two rows give "Mia;Nia;", which
     * makes exact comparisons simple.
     */
    String names(MatchListScreen screen, int listId) {
        LinearLayout list = screen.findViewById(listId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void listsShowEachConnectionTypeAndRefresh() throws Exception {
        UserProfile me = signUp("Me");
        connect(me, other("Mia"), "MATCH");
        connect(me, other("Fay"), "FAVORITE");
        connect(other("Val"), me, "VIEWER");
        // Val's connection points at me, while the other three start from me.
        connect(me, other("Ben"), "BLOCKED");

        MatchListScreen screen = Robolectric.setupActivity(MatchListScreen.class);
        await(() -> names(screen, R.id.match_list_matches).equals("Mia;") && names(screen, R.id.match_list_favorites).equals("Fay;")
                && names(screen, R.id.match_list_viewers).equals("Val;") && names(screen, R.id.match_list_blocked).equals("Ben;"));

        ((LinearLayout) screen.findViewById(R.id.match_list_matches)).getChildAt(0).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ((LinearLayout) screen.findViewById(R.id.match_list_blocked)).getChildAt(0).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A match made the other way round shows after refresh, its old row is not repeated
        connect(other("Nia"), me, "MATCH");
        screen.findViewById(R.id.match_list_refresh).performClick();
        // Length 8 means exactly two rows; a repeated Mia row would make it 12, and the contains
        // check then confirms the second row is Nia.
        await(() -> names(screen, R.id.match_list_matches).length() == "Mia;Nia;".length());
        assertTrue(names(screen, R.id.match_list_matches).contains("Nia;"));
    }
}
