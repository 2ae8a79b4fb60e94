/*
 * Adapts one ShareCompletedCallback to two completion sources. One is a GraphRequest.Callback for
 * a Graph request; the other is a FacebookCallback for a share result.
 */
package app.graph;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;

public class ShareFetcher {
    public interface ShareCompletedCallback{
        void onShared();
    }
    private GraphRequest.Callback requestCallback;
    private FacebookCallback<Sharer.Result> shareCallback;
    public ShareFetcher(final ShareCompletedCallback callback){
        requestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The response is not inspected, so onShared fires even when the request returned
                // an error.
                callback.onShared();
            }
        };
        shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onShared();
            }

            // Cancel and error are ignored, so the listener hears only about successful shares.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        };
    }
    public GraphRequest.Callback getRequestCallback(){
        return requestCallback;
    }
    public FacebookCallback<Sharer.Result> getShareCallback() {
        return shareCallback;
    }
}
