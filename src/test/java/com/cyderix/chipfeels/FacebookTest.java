/*
 * Checks Facebook login and the Graph calls without the network. setUp starts an HTTP server on a
 * free local port, points the SDK's Graph URL at it and starts the Unity player; tests then read
 * the recorded requests or their callbacks' results. Sign-in is done by setting the SDK's current
 * AccessToken. tearDown clears the token, the URL property and the server so no test sees
 * another's state. The parser tests skip the server and hand GraphResponse objects straight to the
 * fetchers' callbacks.
 */
package com.cyderix.chipfeels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.graph.PageListFetcher;
import app.graph.ProfileFetcher;
import app.graph.ResponseForwarder;
import app.graph.ShareFetcher;
import app.model.MessageData;
import app.model.UserProfile;
import app.social.GraphApi;
import app.social.GraphDeleter;
import app.util.AppHelper;

/** Facebook sign-in and the Graph calls, against a Graph server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private HttpServer server;
    /** "METHOD path?query body" of each request the server got. */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * volatile because the server's handler thread reads it while the test thread sets it. Every
     * request gets this body until the test changes it.
     */
    private volatile String answer = "{}";
    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL property is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The body is drained before replying so that POST parameters can be recorded. A
                // GET adds an empty body, so its record ends in a space.
                in.transferTo(body);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString(StandardCharsets.UTF_8));
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            // The reply length is sent up front, so exactly reply.length bytes must follow.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Every request the tests expect goes to this server, so the property is set before the
        // player starts.
        System.setProperty(GraphRequest.GRAPH_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        activity = TestSupport.startUnityPlayer().get();
    }

    @After
    public void tearDown() {
        // Clearing the token keeps a signed-in state from leaking into the next test, whose login
        // checks depend on it.
        AccessToken.setCurrentAccessToken(null);
        System.clearProperty(GraphRequest.GRAPH_URL_PROPERTY);
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each idling the main looper 10 ms and sleeping 10 ms, so callbacks
        // posted to the looper run while the server thread answers. The final assertion fails the
        // test if the condition never held.
        for (int wait = 0; wait < 500 && !done.getAsBoolean(); wait++) {
            TestSupport.idle(10);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void signIn() {
        // The token expires one hour (3,600,000 ms) after now, so it stays valid for the whole
        // test.
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "user-1", System.currentTimeMillis() + 3_600_000));
    }

    private static GraphResponse response(String json) throws Exception {
        // A null json gives a response with no JSON object, the case of an answer without a body.
        return new GraphResponse(json == null ? null : new org.json.JSONObject(json));
    }

    @Test
    public void loginWithoutTokenIsCancelledAndUnityGetsTheFailure() {
        activity.chipfeels_facebookLogin();
        // the failure's three keys are hidden and coincide: the blank error is the value that stays
        assertTrue(TestSupport.logs("Unity").contains("UnitySendMessage(, , {\"\":\"\"})"));
        assertFalse(activity.chipfeels_firebaseIsLogin());
    }

    @Test
    public void loginWithTokenKeepsTheUserAndRequestsTheProfile() throws Exception {
        signIn();
        // A valid token alone makes the login check true, even before chipfeels_facebookLogin
        // runs.
        assertTrue(activity.chipfeels_firebaseIsLogin());
        activity.chipfeels_facebookLogin();
        assertEquals("user-1", AppHelper.getString(activity, "", ""));
        assertTrue(TestSupport.logs("Unity").contains("UnitySendMessage(, , {\"\":\"user-1\"})"));
        // The first request is the profile GET carrying the token. A second request follows later,
        // so the test waits for both.
        await(() -> requests.size() == 1);
        assertTrue(requests.get(0).startsWith("GET /?=&access_token=tok"));
        assertEquals("user-1", activity.chipfeels_getFirebaseToken());
        await(() -> requests.size() == 2);
    }

    @Test
    public void expiredTokenIsNoLogin() {
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "user-1", System.currentTimeMillis() - 1));
        assertFalse(activity.chipfeels_firebaseIsLogin());
    }

    @Test
    public void activityResultsReachTheCallbackManager() {
        activity.onActivityResult(64206, Activity.RESULT_OK, null);
        assertTrue(TestSupport.logs("CallbackManager").contains("onActivityResult 64206 -1"));
    }

    @Test
    public void graphGetAndPostSendTheirParameter() throws Exception {
        signIn();
        AtomicReference<GraphResponse> got = new AtomicReference<>();
        answer = "{\"name\":\"Ann\"}";
        GraphApi.fetchMe(got::set);
        await(() -> got.get() != null);
        assertEquals("Ann", got.get().getJSONObject().getString("name"));
        got.set(null);
        GraphApi.postField("hello", got::set);
        await(() -> got.get() != null);
        // Comparing the whole list also shows no other request was made: the GET has an empty
        // body, and the POST sends hello as a form value beside the token.
        assertEquals(List.of("GET /?=&access_token=tok ", "POST / =hello&access_token=tok"), requests);
    }

    @Test
    public void deleteObjectUsesTheAliasPathOrThePrefixedId() throws Exception {
        signIn();
        AtomicReference<GraphResponse> got = new AtomicReference<>();
        // the app alias is hidden, so a blank id is the alias
        GraphDeleter.deleteObject("", got::set);
        await(() -> got.get() != null);
        got.set(null);
        GraphDeleter.deleteObject("123", got::set);
        await(() -> got.get() != null);
        // 123 is sent as the path /123, and each delete carries only the token in its query.
        assertEquals(List.of("DELETE /?access_token=tok ", "DELETE /123?access_token=tok "), requests);
    }

    @Test
    public void sharePhotoPostsItWithATokenOnly() throws Exception {
        List<String> outcome = Collections.synchronizedList(new ArrayList<>());
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            public void onSuccess(Sharer.Result result) {
                outcome.add("shared " + result.getPostId());
            }

            public void onCancel() {
                outcome.add("cancelled");
            }

            public void onError(FacebookException error) {
                outcome.add("error");
            }
        };
        GraphApi.sharePhoto(Uri.parse("https://example.com/p.png"), callback);
        // Without a token the callback gets onError at once, before any request, which is why no
        // await comes before this check.
        assertEquals(List.of("error"), outcome);
        signIn();
        answer = "{\"id\":\"post-9\"}";
        GraphApi.sharePhoto(Uri.parse("https://example.com/p.png"), callback);
        await(() -> outcome.size() == 2);
        assertEquals("shared post-9", outcome.get(1));
        // With a token the photo is posted to /me/photos with its address form-encoded. The id
        // from the answer, post-9, reaches onSuccess as the post id.
        assertTrue(requests.get(0).startsWith("POST /me/photos url=https%3A%2F%2Fexample.com%2Fp.png"));
    }

    @Test
    public void pageListParsesEachPageUntilAFieldIsMissing() throws Exception {
        List<List<MessageData>> loaded = new ArrayList<>();
        PageListFetcher fetcher = new PageListFetcher(loaded::add);
        // every key is hidden: a page is {"": {"": name}}, its fields all read the one blank key
        fetcher.getRequestCallback().onCompleted(response("{\"\":[{\"\":{\"\":\"Ann\"}},{},{\"\":{\"\":\"Bob\"}}]}"));
        assertEquals(1, loaded.get(0).size());
        assertEquals("Ann", loaded.get(0).get(0).getFromName());
        // an answer with no JSON body still ends the loading
        fetcher.getRequestCallback().onCompleted(response(null));
        // An answer without JSON still hands a list to the callback, so each completed request
        // here gives one callback.
        assertEquals(2, loaded.size());
    }

    @Test
    public void profileOfTheHiddenKeysCannotBeParsed() throws Exception {
        List<UserProfile> loaded = new ArrayList<>();
        ProfileFetcher fetcher = new ProfileFetcher(loaded::add);
        // the picture wants an object under the blank key where the groups want an array
        fetcher.getRequestCallback().onCompleted(response("{\"\":{\"\":{\"\":\"https://example.com/a.png\"}}}"));
        assertEquals(1, loaded.size());
        // A profile that fails to parse reaches the callback as null instead of being skipped, so
        // the caller hears back either way.
        assertNull(loaded.get(0));
        fetcher.getRequestCallback().onCompleted(response(null));
        assertEquals(2, loaded.size());
        assertNull(loaded.get(1));
    }

    @Test
    public void shareFetcherAndForwarderCallBack() throws Exception {
        List<String> calls = new ArrayList<>();
        ShareFetcher share = new ShareFetcher(() -> calls.add("shared"));
        share.getRequestCallback().onCompleted(response("{}"));
        share.getShareCallback().onSuccess(new Sharer.Result("p"));
        share.getShareCallback().onCancel();
        share.getShareCallback().onError(new FacebookException("x"));
        // Of the four callbacks driven, exactly two reach the lambda.
        assertEquals(2, calls.size());
        GraphResponse sent = response("{}");
        AtomicReference<GraphResponse> forwarded = new AtomicReference<>();
        new ResponseForwarder(forwarded::set).getRequestCallback().onCompleted(sent);
        // The forwarder hands the response it receives to its consumer.
        assertEquals(sent, forwarded.get());
    }
}
