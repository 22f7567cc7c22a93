/*
 * Unlike the other tests it asserts nothing and keeps a fixed username per name, so repeated runs
 * reuse the same account on the backend. It relies on BackendTest for the app, the backend
 * connection and the teardown, and on NATIVE graphics mode so drawing the screen produces real
 * pixels. The screen it reports is whichever activity the splash chooses for a signed-in user.
 */
package com.garredor.datingapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.UserProfile;
import com.garredor.datingapp.app.Application;
import com.garredor.datingapp.app.SplashScreen;
import com.parse.ParseException;
import com.parse.ParseUser;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): mvn test -Dtest=StartApp -Dname=Alice. Signs in the user made from the
 * name (signing them up the first time), launches the launcher activity, follows it to the screen it
 * opens, prints that screen's texts and saves it as start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("name", "Alice");
        // Lowercased with every character outside a-z and 0-9 dropped, so "Alice B." becomes
        // "aliceb"; the same name always gives the same account.
        String username = name.toLowerCase().replaceAll("[^a-z0-9]", "");
        try {
            ParseUser.logIn(username, "pass1234");
        } catch (ParseException e) {
            UserProfile user = new UserProfile();
            user.setUsername(username);
            user.setPassword("pass1234");
            user.put("name", name);
            user.put("pass", "pass1234");
            user.signUp();
        }
        Application.getInstance().linkInstallation();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash only records the activity it starts; it is built here by that intent's class
        // name and with its extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        await(() -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("Signed in as " + name + "; the screen is " + screen.getClass().getSimpleName() + ":");
        print(root);
        // The decor view's laid-out width and height size the ARGB bitmap it is drawn into.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view) {
        // Only text views that are shown and have text are printed, in depth-first order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // instanceof is tested on every pass, so a view that is not a group runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
