/*
 * Base for tests that run the app under Robolectric against a live Parse backend. Each test signs
 * up fresh users, waits on asynchronous results by polling the main looper, and reads the pushes
 * the server records in a JSON-lines log. App grants the network-state permission before the app's
 * own startup, and destroyParse tears Parse down after every test so the next test's application
 * can set it up again. call turns checked exceptions into unchecked ones so these helpers work
 * inside lambdas.
 */
package com.garredor.datingapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import app.data.model.UserProfile;
import com.garredor.datingapp.app.Application;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tests need the backend: bash server/start.sh */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTest.App.class)
public abstract class BackendTest {
    // Parse starts its command cache in onCreate: it needs ACCESS_NETWORK_STATE by then
    public static class App extends Application {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
            super.onCreate();
        }
    }

    @After
    public void destroyParse() throws Exception {
        // A failing logout is ignored so Parse is still destroyed.
        try {
            ParseUser.logOut();
        } catch (Exception e) {
        }
        // destroy is not public, so it is reached by reflection; without it Parse state would
        // carry into the next test.
        var destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    protected UserProfile signUp(String name) {
        UserProfile user = new UserProfile();
        // A random username lets every run sign up again on the same backend without a name clash.
        user.setUsername("u" + UUID.randomUUID());
        user.setPassword("pass1234");
        user.put("name", name);
        user.put("pass", "pass1234");
        // A successful sign-up also makes this user the current one.
        return call(() -> { user.signUp(); return user; });
    }

    protected UserProfile other(String name) {
        // signUp switches the current user, so the current username is kept and that user logs
        // back in; the returned user exists on the server but is not signed in.
        String me = ParseUser.getCurrentUser().getUsername();
        UserProfile other = signUp(name);
        call(() -> ParseUser.logIn(me, "pass1234"));
        return other;
    }

    // A user whose installation is this device's, so pushes to them are recorded
    protected UserProfile linked(String name) throws Exception {
        UserProfile user = signUp(name);
        Application.getInstance().linkInstallation();
        // Saving sends the linked installation to the server so pushes to this user are recorded
        // for it.
        ParseInstallation.getCurrentInstallation().save();
        return user;
    }

    protected void await(BooleanSupplier done) {
        // 30-second deadline; between checks the main looper runs its queued tasks and the thread
        // sleeps 10 ms, so results posted from background work can arrive.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(getMainLooper()).idle();
            call(() -> { Thread.sleep(10); return 0; });
        }
    }

    protected List<JSONObject> pushesTo(String userId) {
        // The PUSH_LOG environment variable overrides the default log path.
        Path log = Paths.get(System.getenv().getOrDefault("PUSH_LOG", "/tmp/parse-backend/pushes.jsonl"));
        List<JSONObject> found = new ArrayList<>();
        // No log file yet means no pushes, so an empty string is read.
        String text = call(() -> Files.exists(log) ? Files.readString(log) : "");
        // whole lines only: the server may be writing the last one
        for (String line : text.substring(0, text.lastIndexOf('\n') + 1).split("\n")) {
            // For "{a}\n{b" only "{a}" is kept; empty text gives lastIndexOf -1, an empty
            // substring, and one empty line that is skipped here.
            if (line.isEmpty()) continue;
            JSONObject push = call(() -> new JSONObject(line));
            // Matches by searching the installations array's JSON text for "user":"<id>", so only
            // pushes sent to an installation linked to that user count; only the data object is
            // kept.
            if (push.optJSONArray("installations").toString().contains("\"user\":\"" + userId + "\"")) {
                found.add(push.optJSONObject("data"));
            }
        }
        return found;
    }

    protected static <T> T call(Callable<T> c) {
        try {
            return c.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
