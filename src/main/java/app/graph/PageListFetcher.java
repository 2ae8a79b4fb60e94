/*
 * Turns a Graph API response into a list of MessageData entries and hands that list to a
 * PageListCallback. The constructor builds a GraphRequest.Callback, which the caller gets from
 * getRequestCallback and attaches to a request. When the request completes, that callback reads a
 * JSON array from the body, parses each element with parsePage and reports the accumulated list.
 * The same pages list is kept across completions, so reusing one fetcher for several requests
 * appends to earlier results.
 */
package app.graph;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.model.MessageData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

public class PageListFetcher{

    public interface PageListCallback {
        void onPagesLoaded(List<MessageData> pages);
    }

    private PageListCallback callback;
    private GraphRequest.Callback requestCallback;
    /**
     * Accumulates parsed entries across every completion of requestCallback and is not cleared by
     * this class; the listener receives this same list object each time.
     */
    private ArrayList<MessageData> pages = new ArrayList<>();

    public PageListFetcher(PageListCallback callback) {
        this.callback = callback;
        requestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A JSONException from a missing array or a malformed entry ends the loop early,
                // but entries already added stay in pages and are still reported below.
                try {
                    JSONObject object = response.getJSONObject();
                    // With no JSON body the parse is skipped and the listener gets pages as it
                    // stands, which is empty on a first completion.
                    if (object == null) {
                        PageListFetcher.this.callback.onPagesLoaded(pages);
                        return;
                    }
                    JSONArray jsonPages = object.getJSONArray(StringDecoder.decode(new byte[] {86,86,71,7}, ""));

                    for(int i = 0; i < jsonPages.length(); i++){
                        JSONObject page = jsonPages.getJSONObject(i);
                        MessageData data = parsePage(page);
                        if(data != null){
                            pages.add(data);
                        }
                    }
                } catch (JSONException e) {

                }
                PageListFetcher.this.callback.onPagesLoaded(pages);
            }
        };
    }

    /**
     * id and profilePic stay null when their keys are absent. The other four values are required,
     * and a missing one throws JSONException, which aborts the whole loop in the callback rather
     * than skipping just this entry.
     */
    private MessageData parsePage(JSONObject page) throws JSONException {
        String id = null;
        String profilePic = null;

        if(page.has(StringDecoder.decode(new byte[] {}, ""))) {
            id = page.getString(StringDecoder.decode(new byte[] {}, ""));
        }
        if(page.has(StringDecoder.decode(new byte[] {}, ""))) {
            profilePic = page.getString(StringDecoder.decode(new byte[] {}, ""));
        }

        String pageId = page.getString(StringDecoder.decode(new byte[] {}, ""));
        String message = page.getString(StringDecoder.decode(new byte[] {}, ""));

        JSONObject from = page.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
        String fromName = from.getString(StringDecoder.decode(new byte[] {}, ""));
        String fromId = from.getString(StringDecoder.decode(new byte[] {}, ""));

        return new MessageData(id, pageId, message, profilePic, fromName, fromId);
    }

    public GraphRequest.Callback getRequestCallback(){
        return requestCallback;
    }


}
