/*
 * Entry point for the whole process. On start it registers the ParseObject subclasses, connects
 * Parse, starts tracking activities and links the installation. The static instance is set first
 * so other code can reach it through getInstance. Lifecycle callbacks keep currentActivity
 * pointing at the resumed activity. They also keep inForeground true while any activity is
 * started, by counting starts and stops.
 */
package com.garredor.datingapp.app;

import android.app.Activity;
import android.os.Bundle;

import com.garredor.datingapp.R;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import app.call.engine.AppComponent;
import app.dating.core.data.models.LiveStream;
import app.dating.main.data.model.FollowModel;
import app.data.model.CallRecord;
import app.data.model.ChatMatch;
import app.data.model.Connection;
import app.data.model.UserProfile;
import app.shared.core.data.models.Like;

/**
 * Sets up Parse and keeps what the push receiver asks about: the activity on screen and whether the
 * app is in the foreground.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate and null before then.
     */
    public static Application instance;

    public Activity currentActivity;
    public boolean inForeground;
    public boolean chatOpen;
    public String chatUserId;
    /**
     * Created on the first getAppComponent call and reused after that. CallActivity keeps the
     * current call's record and other side in its sessionState.
     */
    public AppComponent appComponent;
    public int startedActivities;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Subclasses are registered before Parse.initialize, as Parse requires, so queries return
        // these types.
        ParseObject.registerSubclass(UserProfile.class);
        ParseObject.registerSubclass(Connection.class);
        ParseObject.registerSubclass(ChatMatch.class);
        ParseObject.registerSubclass(Like.class);
        ParseObject.registerSubclass(CallRecord.class);
        ParseObject.registerSubclass(LiveStream.class);
        ParseObject.registerSubclass(FollowModel.class);
        // The backend is a setting, read from resources
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // From here on, every activity's start, resume, pause and stop updates the fields below.
        registerActivityLifecycleCallbacks(this);
        // Covers a user still signed in from an earlier run. SplashScreen and WelcomeActivity call
        // this again.
        linkInstallation();
    }

    public AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = new AppComponent(this);
        }
        return appComponent;
    }

    /**
     * Ties this device's installation to the signed-in user, so pushes sent to that user reach it.
     * The push token is the host's part; the installation id stands in for it.
     */
    public void linkInstallation() {
        // Without a signed-in user nothing is changed, and the installation keeps whatever user it
        // had.
        UserProfile user = UserProfile.getCurrentProfile();
        if (user != null) {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put("user", user);
            installation.setPushType("gcm");
            installation.setDeviceToken(installation.getInstallationId());
            // Saved without a callback. Repeated calls save the same fields again.
            installation.saveInBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A counter rather than a flag because the next activity starts before the previous one
        // stops. Going from A to B, starting B gives 2 and stopping A gives 1, so the app stays in
        // the foreground.
        startedActivities++;
        inForeground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if it is still this activity, so a late pause of A after B has resumed does
        // not wipe B.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // Turns false only when the count reaches zero, e.g. after pressing Home.
        inForeground = startedActivities > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
