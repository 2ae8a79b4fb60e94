/*
 * Data holder for a push message: content text, a type, and two string maps for extras and
 * headers. Gson SerializedName annotations fix the JSON field names used when it is serialized or
 * parsed.
 */
package com.cyderix.chipfeels.sdk.upush;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * ======================================================
 * describe:push消息封装类
 * ======================================================
 */
public class PushPayload {

    @SerializedName("")
    private String content = null;
    @SerializedName("")
    private Map<String, String> extras;
    @SerializedName("")
    private String type;
    @SerializedName("")
    private Map<String, String> headers;

    /**
     * Both maps start empty rather than null, so callers can read them before any setter runs;
     * content and type stay null until set.
     */
    public PushPayload() {
        this.extras = new HashMap<>();
        this.headers = new HashMap<>();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }
}
