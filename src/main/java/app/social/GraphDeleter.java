package app.social;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import codec.StringDecoder;

public class GraphDeleter {

    private static String requestPath = StringDecoder.decode(new byte[]{}, ""), appAlias = StringDecoder.decode(new byte[]{}, "");

    public static void deleteObject(String objectId, GraphRequest.Callback graphCallback) {
        // The app alias has its own fixed path; any other id is appended to a path prefix.
        String requestPath = objectId.equals(appAlias) ? GraphDeleter.requestPath :
                StringDecoder.decode(new byte[]{}, "") + objectId;
        GraphRequest graphRequest = GraphRequest.newDeleteObjectRequest(AccessToken.getCurrentAccessToken(),
                requestPath, graphCallback);
        graphRequest.setHttpMethod(HttpMethod.DELETE);
        graphRequest.executeAsync();
    }
}
