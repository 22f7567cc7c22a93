/*
 * Tests LikedYouActivity and MutualAttractionActivity against saved Parse records. An unseen Like
 * shows its sender as a row. Tapping the row must open the match screen for that user, save a Like
 * back and mark the original Like seen, while with no likes the empty-state texts show. On the
 * match screen the first smile sends a hello: a MESSAGES push, a Connection and a ChatMatch. Once
 * those exist, the same button opens ProfileActivity instead.
 */
package com.garredor.datingapp.home.encounters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garredor.datingapp.BackendTest;
import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.garredor.datingapp.home.profile.ProfileActivity;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.data.model.ChatMatch;
import app.data.model.Connection;
import app.data.model.UserProfile;
import app.shared.core.data.models.Like;

import java.util.Arrays;

public class EncountersTest extends BackendTest {

    @Test
    public void likedYouListsTheLikerAndATapLikesBack() throws Exception {
        UserProfile me = signUp("Bea");
        UserProfile ann = other("Ann");
        Like like = new Like();
        like.setFromUser(ann);
        like.setToUser(me);
        // Left unseen so the list shows it; the tap is expected to flip it to seen.
        like.setSeen(false);
        like.save();

        LikedYouActivity screen = Robolectric.buildActivity(LikedYouActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvChat);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.like_name)).getText().toString());

        row.performClick();
        // The tap starts the next screen at once, so it is read without waiting; the liker is
        // passed on as a UserProfile parcel.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MutualAttractionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ann.getObjectId(), ((UserProfile) next.getParcelableExtra("user_object")).getObjectId());
        // Both writes are awaited together: the Like back from me to Ann, and the original Like
        // now marked seen.
        await(() -> count(Like.getQuery().whereEqualTo("from_user", me).whereEqualTo("to_user", ann)) == 1
                && count(Like.getQuery().whereEqualTo("objectId", like.getObjectId()).whereEqualTo("seen", true)) == 1);
    }

    @Test
    public void likedYouWithNoLikesShowsTheEmptyState() {
        signUp("Cy");
        LikedYouActivity screen = Robolectric.buildActivity(LikedYouActivity.class).setup().get();
        // The list loads asynchronously, so wait for the empty view before checking its two texts.
        await(() -> screen.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.you_dont_have_any_people_near), screen.titleText.getText().toString());
        assertEquals(screen.getString(R.string.no_one_liked_you), screen.briefText.getText().toString());
    }

    @Test
    public void matchScreenSaysHelloThenOpensTheProfile() throws Exception {
        UserProfile bob = signUp("Bob");
        // Bob is given one saved photo and his own installation before Dee signs up, so pushes to
        // him are recorded; the next test covers a liker without a photo.
        ParseFile photo = new ParseFile("bob.png", new byte[]{1, 2, 3});
        photo.save();
        bob.put("photos", Arrays.asList(photo));
        bob.save();
        // Bob's device receives his pushes
        Application.getInstance().linkInstallation();
        ParseInstallation.getCurrentInstallation().save();
        UserProfile me = signUp("Dee");

        MutualAttractionActivity screen = open(bob);
        assertTrue(screen.messageText.getText().toString().contains("Bob"));
        screen.sendSmileButton.performClick();
        await(() -> pushesTo(bob.getObjectId()).stream().anyMatch(p -> "MESSAGES".equals(p.optString("type")))
                && count(Connection.getQuery().whereEqualTo("from_user", me).whereEqualTo("to_user", bob)) == 1);
        assertEquals(1, count(ChatMatch.getQuery().whereEqualTo("from_user", me).whereEqualTo("to_user", bob)));

        // A fresh screen for the same pair finds the earlier hello, so the smile opens Bob's
        // profile instead of sending again.
        MutualAttractionActivity again = open(bob);
        again.sendSmileButton.performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void matchScreenForALikerWithoutAPhoto() throws Exception {
        UserProfile ann = linked("Ann");
        signUp("Bea");
        MutualAttractionActivity screen = open(ann);
        assertTrue(screen.messageText.getText().toString().contains("Ann"));
        screen.sendSmileButton.performClick();
        await(() -> pushesTo(ann.getObjectId()).stream().anyMatch(p -> "MESSAGES".equals(p.optString("type"))));
    }

    MutualAttractionActivity open(UserProfile user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MutualAttractionActivity.class).putExtra("user_object", user);
        MutualAttractionActivity screen = Robolectric.buildActivity(MutualAttractionActivity.class, intent).setup().get();
        // Waits until the smile button has a click listener, so a test never clicks it before it
        // is wired.
        await(() -> screen.sendSmileButton.hasOnClickListeners());
        return screen;
    }

    int count(com.parse.ParseQuery<?> query) {
        try {
            // A ParseException becomes an AssertionError, so this helper fails the test even from
            // inside await lambdas.
            return query.count();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
