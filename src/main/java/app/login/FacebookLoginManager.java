/*
 * Singleton that drives Facebook login, then loads the user's profile and reports each step to one
 * LoginListener. The private constructor registers a login callback with the SDK's LoginManager
 * through a CallbackManager, so the host activity must forward its results via onActivityResult.
 * login stores the listener, then either reuses a valid current token or starts the login flow.
 * Both paths end in handleToken, which saves the user id, notifies the listener and calls
 * fetchProfile; its ProfileFetcher callback turns the profile into a JSONObject for
 * onProfileReceived.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyderix.chipfeels.App;

import app.graph.ProfileFetcher;
import app.model.UserProfile;
import app.social.ProfileApi;
import app.state.AppState;
import app.util.AppHelper;
import codec.StringDecoder;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookLoginManager {

    /**
     * Created once in the static initializer, so the SDK callback is registered a single time per
     * process.
     */
    private static final FacebookLoginManager instance;
    private CallbackManager callbackManager;
    /**
     * Null until login first runs and replaced on each call, so late SDK callbacks reach the most
     * recent listener; every notification checks it for null.
     */
    private LoginListener listener;

    private  static String TAG = StringDecoder.decode(new byte[] {}, "");

    static {
        instance = new FacebookLoginManager();

    }

    public static FacebookLoginManager getInstance() {
        return instance;
    }

    private FacebookLoginManager() {
        registerCallback();
    }

    private boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; nonzero means a debuggable
        // build.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    private Context getContext() {
        return App.instance;
    }

    private void registerCallback() {
        // The SDK delivers login results to this manager only when onActivityResult forwards them;
        // otherwise none of the three methods below runs.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                handleToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.e(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                // A user cancel is reported to the listener as an error, not as a separate
                // outcome.
                notifyError(StringDecoder.decode(new byte[] {}, ""));
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, "") + exception.getMessage());
                notifyError(exception.getMessage());
            }
        });
    }

    /**
     * On an empty user id or any exception the listener gets onError, yet fetchProfile still runs
     * afterwards, so onProfileReceived can follow an error.
     */
    private void handleToken(final AccessToken accessToken) {
        if(isDebug(getContext())) Toast.makeText(getContext(),StringDecoder.decode(new byte[] {}, ""), Toast.LENGTH_SHORT).show();
        try{
            final String userId = accessToken.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                AppHelper.saveString(getContext(), StringDecoder.decode(new byte[] {}, ""), userId);
                if (listener != null) {
                    listener.onLoginSuccess(StringDecoder.decode(new byte[] {}, ""), userId);
                }
            }
            else{
                notifyError(StringDecoder.decode(new byte[] {}, ""));
            }
        }catch (Exception e){
            notifyError(StringDecoder.decode(new byte[] {}, ""));
        }

        fetchProfile();
    }
    private void notifyError(String error){
        if(listener != null){
            // The first argument is a fixed provider label; the message comes from the caller and
            // may be null when an SDK exception has no message.
            listener.onError(StringDecoder.decode(new byte[] {}, ""),error);
        }
    }
    public void fetchProfile(){
        try{
            ProfileFetcher.ProfileCallback cb = new ProfileFetcher.ProfileCallback() {
                @Override
                public void onProfileLoaded(UserProfile profile) {
                    try{
                        JSONObject data  = new JSONObject();
                        // If parsing failed, profile is null, this call throws
                        // NullPointerException, the empty catch absorbs it, and the listener
                        // receives no profile.
                        data.put(StringDecoder.decode(new byte[] {}, ""), profile.getPictureUrl());
                        data.put(StringDecoder.decode(new byte[] {}, ""), profile.getEmail());
                        data.put(StringDecoder.decode(new byte[] {}, ""), profile.getUserId());
                        if(FacebookLoginManager.this.listener != null){
                            FacebookLoginManager.this.listener.onProfileReceived(data);
                        }
                    }catch (Exception e){

                    }
                }
            };
            ProfileFetcher fetcher = new ProfileFetcher(cb);
            // cb runs only when the request set up by ProfileApi completes and invokes this
            // callback.
            ProfileApi.fetchProfile(fetcher.getRequestCallback());
        }catch (Exception e){

        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult for the registered login
        // callback to fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts only if it exists and has not expired, the same test login uses.
        return !(accessToken == null || accessToken.isExpired());
    }

    public void login(LoginListener listener) {
        this.listener = listener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A still-valid token skips the login UI and goes straight to handleToken.
        if (!(accessToken == null || accessToken.isExpired())) {
            Log.d(TAG, StringDecoder.decode(new byte[] {}, ""));
            handleToken(accessToken);
        } else {
            // no valid token yet: start the login flow with the requested permissions
            ArrayList<String> permissions = new ArrayList<>();

            permissions.add(StringDecoder.decode(new byte[] {}, ""));
            permissions.add(StringDecoder.decode(new byte[] {}, ""));

            // The login flow starts from AppState.currentActivity, so that activity's results must
            // reach onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(AppState.currentActivity, permissions);
        }
    }


}
