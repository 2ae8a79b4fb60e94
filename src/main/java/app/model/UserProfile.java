/*
 * Immutable snapshot of a user's profile. It holds a photo as an Android Uri and a picture as a
 * plain string URL, plus the id, name, email and description. All are fixed at construction and
 * exposed through getters.
 */
package app.model;

import android.net.Uri;

public class UserProfile {

    private final Uri photoUri;
    private final String pictureUrl;
    private final String userId;
    private final String fullName, email, description;

    /**
     * Nothing is checked or copied here, so null arguments are stored and returned as they are.
     */
    public UserProfile(Uri photoUri, String pictureUrl, String userId,
                       String fullName, String email, String description) {
        this.photoUri = photoUri;
        this.pictureUrl = pictureUrl;
        this.userId = userId;
        this.fullName = fullName;
        this.email = email;
        this.description = description;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() { return email; }

    public String getDescription() {return description; }
}
