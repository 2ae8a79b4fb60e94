// Stand-in for the Facebook SDK's Graph request. It sends the request over HTTP to the Graph address
// that the system property facebook.graph.url gives, and answers the callback on the main thread
// with the JSON object it got; with no address set, or no JSON object in the answer, the response
// carries none.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GraphRequest {

    public static final String GRAPH_URL_PROPERTY = "facebook.graph.url";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest(accessToken, id, null, HttpMethod.DELETE, callback);
    }

    /**
     * Unlike the Facebook SDK, which takes null as GET, this stub keeps null, and the request then
     * fails inside execute and ends with no JSON object.
     */
    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void executeAsync() {
        new Thread(() -> {
            JSONObject json = execute();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(json)));
            }
        }).start();
    }

    private JSONObject execute() {
        String base = System.getProperty(GRAPH_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return null;
        }
        Uri.Builder query = new Uri.Builder();
        for (String key : parameters.keySet()) {
            query.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        if (accessToken != null) {
            query.appendQueryParameter("access_token", accessToken.getToken());
        }
        String encoded = query.build().getEncodedQuery();
        encoded = encoded == null ? "" : encoded;
        try {
            String url = base + "/" + graphPath;
            if (httpMethod != HttpMethod.POST && !encoded.isEmpty()) {
                url += "?" + encoded;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(httpMethod.name());
            if (httpMethod == HttpMethod.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(encoded.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Unlike the Facebook SDK, where an error answer leaves the response's JSON object
            // null and sets an error, this stub parses the error body and hands it on as the JSON
            // object.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            connection.disconnect();
            return new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }
}
