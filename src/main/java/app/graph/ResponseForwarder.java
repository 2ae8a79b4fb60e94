/*
 * Wraps a ResponseCallback in a GraphRequest.Callback, exposed by getRequestCallback, that passes
 * every completed GraphResponse through unchanged, error responses included, without parsing it.
 */
package app.graph;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class ResponseForwarder  {
    public interface ResponseCallback{
        void onResponse(GraphResponse response);
    }
    private GraphRequest.Callback requestCallback;

    public ResponseForwarder(ResponseCallback callback) {
        requestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onResponse(response);
            }
        };
    }

    public GraphRequest.Callback getRequestCallback() {
        return requestCallback;
    }

}
