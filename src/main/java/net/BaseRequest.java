/*
 * Base for single GET calls. send opens the connection, reads the whole reply into memory, and
 * hands the status code and bytes to the subclass's handleResponse. That boolean becomes send's
 * result. The connection is disconnected in every case, and failures to connect or read reach the
 * caller as IOException.
 */
package net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET request to requestUrl whose answer, its code and body, goes to handleResponse.
 */
public abstract class BaseRequest {

    protected String requestUrl;

    public BaseRequest(Context context, String url) {
        this.requestUrl = url;
    }

    public abstract boolean handleResponse(int resultCode, byte[] data);

    public boolean send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        try {
            int code = connection.getResponseCode();
            // HttpURLConnection.getInputStream throws for codes of 400 and above, so those replies
            // are read from the error stream. A null error stream gives an empty body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, read);
                }
                in.close();
            }
            // handleResponse runs before disconnect, inside the try.
            return handleResponse(code, body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
