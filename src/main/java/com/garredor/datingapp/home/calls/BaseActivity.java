/*
 * Base for the call screens. It defers subclass setup to onLayoutReady, which runs once after the
 * first layout pass. It calls release before the activity is destroyed. Its getters expose the
 * RtcEngine, channel state and session state held by the application's single AppComponent, so
 * every call screen shares them.
 */
package com.garredor.datingapp.home.calls;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.garredor.datingapp.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import app.call.engine.AppComponent;
import app.call.engine.ChannelState;
import app.call.engine.SessionState;

import io.agora.rtc.RtcEngine;

public abstract class BaseActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final View contentView = findViewById(android.R.id.content);
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // The listener removes itself first, so onLayoutReady runs only once even though later
            // layouts fire the listener again.
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            onLayoutReady();
          }
        });
  }

  public abstract void onLayoutReady();

  @Override
  public void onDestroy() {
    // release runs before super.onDestroy, while the activity is still intact, so subclasses can
    // free call resources there.
    release();
    super.onDestroy();
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (isFinishing()) {
      return;
    }
  }

  public abstract void release();

  public void showToast(String message) {
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }

  public final AppComponent getAppComponent() {
    return ((Application) getApplication()).getAppComponent();
  }

  /**
   * Like the other getters, this reads through the Application cast, so it depends on the app's
   * Application class being used.
   */
  public RtcEngine getRtcEngine() {
    return ((Application) getApplication()).getAppComponent().rtcEngine;
  }

  public final ChannelState getChannelState() {
    return ((Application) getApplication()).getAppComponent().channelState;
  }

  public final SessionState getSessionState() {
    return ((Application) getApplication()).getAppComponent().sessionState;
  }
}
