/*
 * Parse user subclass through which screens read profiles. It exposes the name, a photo list whose
 * entry at photo_index is the avatar, and an optional PayPal email.
 */
package app.data.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

/**
 * The app's user: one class for every screen that reads a profile.
 */
@ParseClassName("_User")
public class UserProfile extends ParseUser {

    public static UserProfile getCurrentProfile() {
        return (UserProfile) ParseUser.getCurrentUser();
    }

    public static ParseQuery<UserProfile> getProfileQuery() {
        return ParseQuery.getQuery(UserProfile.class);
    }

    public String getName() {
        return getString("name");
    }

    // ParseFiles; the one at getPhotoIndex() is the avatar
    public List getPhotos() {
        return getList("photos");
    }

    // The photo at the photo index, null without one
    public String getAvatarUrl() {
        List photos = getPhotos();
        // getInt gives 0 for a missing photo_index, so the first photo is used. With three photos
        // and index 1 the second file's URL is returned; with index 3 the result is null.
        return photos != null && photos.size() > getPhotoIndex() ? ((ParseFile) photos.get(getPhotoIndex())).getUrl() : null;
    }

    public int getPhotoIndex() {
        return getInt("photo_index");
    }

    public String getPaypalEmail() {
        return has("paypal_email") ? getString("paypal_email") : "";
    }
}
