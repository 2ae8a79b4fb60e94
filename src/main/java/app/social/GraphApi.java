/*
 * Wraps three Facebook SDK calls made with the current access token: a GET and a POST against the
 * same decoded graph path, and a photo share. Each call runs asynchronously and reports only
 * through the callback passed in, so callers get no result on return. The path and parameter names
 * are decoded strings, fixed when the class loads.
 */
package app.social;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import codec.StringDecoder;

public class GraphApi {

    /**
     * Shared by fetchMe and postField, so both requests target the same graph node.
     */
    private static String graphPath = StringDecoder.decode(new byte[]{}, "");

    public static void fetchMe(GraphRequest.Callback graphCallback) {
        Bundle parameters = new Bundle();
        parameters.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(), graphPath,
                parameters, HttpMethod.GET,
                graphCallback);
        graphRequest.executeAsync();
    }

    public static void postField(String value, GraphRequest.Callback graphCallback) {
        Bundle parameters = new Bundle();
        // The caller's value is sent under a single decoded parameter name, and no other
        // parameters are added.
        parameters.putString(StringDecoder.decode(new byte[]{}, ""), value);
        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(), graphPath,
                parameters, HttpMethod.POST,
                graphCallback);
        graphRequest.executeAsync();
    }

    public static void sharePhoto(Uri photoUri, FacebookCallback<Sharer.Result> shareCallback) {
        // The Uri is handed to the SDK as the image URL, and the photo is not read or checked
        // here.
        SharePhoto sharePhoto = new SharePhoto.Builder().setImageUrl(photoUri).build();
        SharePhotoContent shareContent =
                new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
        ShareApi.share(shareContent, shareCallback);
    }
}
