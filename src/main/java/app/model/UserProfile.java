package app.model;

import android.net.Uri;

public class UserProfile {

    private final Uri photoUri;
    private final String description;
    private final String name;
    private final String id, email, website;

    public UserProfile(Uri photoUri, String description, String name,
                       String id, String email, String website) {
        this.photoUri = photoUri;
        this.description = description;
        this.name = name;
        this.id = id;
        this.email = email;
        this.website = website;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getEmail() { return email; }

    public String getWebsite() {return website; }
}
