package app.login;

import org.json.JSONObject;

public interface LoginListener {
    void onLoginSuccess(String token, String userId);
    void onProfileReceived(JSONObject profile);
    void onError(String title, String message);
}
