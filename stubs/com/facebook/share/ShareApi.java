// Stand-in for the Facebook SDK's share: with no current token it reports an error, else it posts
// each photo's URL through GraphRequest and reports the post id that the answer gives.
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            callback.onError(new FacebookException("no current access token"));
            return;
        }
        for (SharePhoto photo : content.getPhotos()) {
            Bundle parameters = new Bundle();
            parameters.putString("url", String.valueOf(photo.getImageUrl()));
            // Each photo calls back on its own, so two photos give two calls and none give none;
            // the Facebook SDK reports once per share.
            new GraphRequest(token, "me/photos", parameters, HttpMethod.POST, response -> {
                if (response.getJSONObject() == null) {
                    callback.onError(new FacebookException("the photo was not posted"));
                } else {
                    callback.onSuccess(new Sharer.Result(response.getJSONObject().optString("id")));
                }
            }).executeAsync();
        }
    }
}
