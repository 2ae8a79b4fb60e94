/*
 * Receives FacebookLoginManager's login success, profile JSON and error reports.
 */
package app.login;

import org.json.JSONObject;

public interface LoginListener {
    void onLoginSuccess(String provider, String userId);
    void onProfileReceived(JSONObject profile);
    void onError(String provider, String message);
}
