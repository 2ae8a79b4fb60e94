/*
 * Parses one Graph API response into a UserProfile and passes it to a ProfileCallback. The
 * constructor wires a GraphRequest.Callback, exposed by getRequestCallback, that runs parseProfile
 * on the JSON body. On a null body or any JSONException the callback receives null instead of a
 * profile, so listeners must handle null.
 */
package app.graph;

import android.net.Uri;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.model.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

public class ProfileFetcher  {

    public interface ProfileCallback{
        void onProfileLoaded(UserProfile profile);
    }

    private ProfileCallback callback;
    private GraphRequest.Callback requestCallback;
    public ProfileFetcher(ProfileCallback callback){
        this.callback = callback;
        requestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Stays null unless parseProfile returns, so a half-parsed profile is not
                // delivered.
                UserProfile profile = null;
                try {
                    JSONObject data = response.getJSONObject();
                    if(data != null) profile = parseProfile(data);
                } catch (JSONException e) {

                }
                ProfileFetcher.this.callback.onProfileLoaded(profile);
            }
        };
    }
    private UserProfile parseProfile(JSONObject data) throws JSONException {
        // The picture URL sits three objects deep; if any level or the final key is missing,
        // JSONException propagates and the listener gets null.
        String pictureUrl = data.getJSONObject(StringDecoder.decode(new byte[] {}, "")).getJSONObject(StringDecoder.decode(new byte[] {}, "")).getString(StringDecoder.decode(new byte[] {}, ""));
        Uri userGravatarPath = Uri.parse(pictureUrl);
        String userId = data.getString(StringDecoder.decode(new byte[] {}, ""));
        String userFullName = data.getString(StringDecoder.decode(new byte[] {}, ""));
        // Email is optional and remains null when its key is absent.
        String userEmail = null;
        if (data.has(StringDecoder.decode(new byte[] {}, ""))) {
            userEmail = data.getString(StringDecoder.decode(new byte[] {}, ""));
        }

        // The group array is required; an empty array leaves the description holding only the
        // leading prefix appended next.
        JSONArray jsonUserGroups = data.getJSONObject(StringDecoder.decode(new byte[] {}, "")).getJSONArray(StringDecoder.decode(new byte[] {}, ""));
        StringBuilder userDescBuilder = new StringBuilder();
        userDescBuilder.append(StringDecoder.decode(new byte[] {}, ""));
        // Each group adds two values joined by a separator and ends with a newline, so two groups
        // give prefix, a1, sep, b1, newline, a2, sep, b2, newline; get returns an Object that
        // append writes via its string form.
        for(int i =0;i < jsonUserGroups.length(); i++){
            userDescBuilder.append(jsonUserGroups.getJSONObject(i).get(StringDecoder.decode(new byte[] {}, "")));
            userDescBuilder.append(StringDecoder.decode(new byte[] {}, ""));
            userDescBuilder.append(jsonUserGroups.getJSONObject(i).get(StringDecoder.decode(new byte[] {}, "")));
            userDescBuilder.append("\n");
        }
        String userDesc = userDescBuilder.toString();
        return  new UserProfile(userGravatarPath, pictureUrl, userId, userFullName, userEmail, userDesc);
    }
    public GraphRequest.Callback getRequestCallback(){
        return requestCallback;
    }
}
