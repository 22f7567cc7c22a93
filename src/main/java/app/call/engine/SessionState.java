/*
 * Holds the shared call record and the profile of the other party.
 */
package app.call.engine;

import app.data.model.CallRecord;
import app.data.model.UserProfile;

/**
 * The call on screen and the user on its other side.
 */
public class SessionState {
    public CallRecord callRecord;
    public UserProfile other;
}
