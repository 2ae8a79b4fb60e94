/*
 * Issues one asynchronous GET for a decoded profile path with one decoded parameter, using the
 * current access token. The result arrives only through the supplied callback.
 */
package app.social;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import codec.StringDecoder;

public class ProfileApi {

    private static String profilePath = StringDecoder.decode(new byte[]{}, "");

    public static void fetchProfile(GraphRequest.Callback graphCallback) {
        Bundle parameters = new Bundle();
        parameters.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        // Built and started in one expression, so no handle is kept that could cancel the request.
        new GraphRequest(AccessToken.getCurrentAccessToken(), profilePath,
                parameters, HttpMethod.GET,
                graphCallback).executeAsync();
    }
}
