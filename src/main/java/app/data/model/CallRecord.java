/*
 * Parse object for one call, holding the caller and receiver profiles and string type and status
 * fields. Setters only change the local object and nothing is stored until a save. Getters return
 * null for a field that was never set.
 */
package app.data.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * One call through the call engine: caller, receiver, type (VIDEO, VOICE) and status
 * (RINGING, ANSWERED, NO_ANSWER, ENDED).
 */
@ParseClassName("CallRecord")
public class CallRecord extends ParseObject {

    public void setCaller(UserProfile user) {
        put("caller", user);
    }

    public void setReceiver(UserProfile user) {
        put("receiver", user);
    }

    public String getType() {
        return getString("type");
    }

    public void setType(String type) {
        put("type", type);
    }

    public String getStatus() {
        return getString("status");
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public static ParseQuery<CallRecord> getQuery() {
        return ParseQuery.getQuery(CallRecord.class);
    }
}
