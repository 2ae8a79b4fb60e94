/*
 * Tests the helpers other code calls into: the battery and motion singletons, the ReceiverService
 * binder stub and its proxy, the MetaRequest and ReportRequest calls, and the NetworkUtil,
 * Analytics and DialogUtils utilities. Battery and motion data come from Robolectric's sticky
 * broadcasts and sensor shadow, and setUp clears both singletons' sInstance so each test builds
 * them with the current application. The request tests point the chipfeels.server.url property at
 * a local server that records each query and answers with a fixed code and body. They remove both
 * afterwards. The motion tests run a thread that keeps sending accelerometer events until it is
 * interrupted.
 */
package com.cyderix.chipfeels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.pgl.sys.ces.b_2;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import app.util.Analytics;
import app.util.DialogUtils;
import app.util.NetworkUtil;
import device.stats.BatteryMonitor;
import device.stats.MotionSampler;
import ipc.receiver.ReceiverService;
import net.torranor.MetaRequest;
import net.torranor.ReportRequest;

/** The parts that other code calls: device stats, the binder service, server requests, utilities. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // the singletons keep the context they were made with: each test makes them anew
        for (Class<?> singleton : new Class<?>[]{BatteryMonitor.class, MotionSampler.class}) {
            Field instance = singleton.getDeclaredField("sInstance");
            // The field is reached through reflection by name, so renaming sInstance breaks every
            // test here with NoSuchFieldException.
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private void batteryAt(int level, int plugged) {
        // A sticky broadcast stays stored after it is sent, so a later read sees the latest
        // values. A scale of 100 makes the level a percentage.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    @Test
    public void batteryReadsTheStickyBroadcast() {
        BatteryMonitor battery = BatteryMonitor.getInstance(application);
        assertEquals(-1, battery.getBatteryLevel());
        assertEquals("-10001", battery.getSnapshot());
        batteryAt(45, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(45, battery.getBatteryLevel());
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, battery.getPluggedState());
        assertEquals("20045", battery.getSnapshot());
    }

    @Test
    public void batteryHistoryKeepsTheLastSnapshots() {
        BatteryMonitor battery = BatteryMonitor.getInstance(application);
        batteryAt(50, 0);
        // One recorded snapshot gives a history of just its level, with no separator.
        battery.recordSnapshot();
        assertEquals("50", battery.getRecentHistory());
        List<String> expected = new ArrayList<>();
        for (int level = 1; level <= 20; level++) {
            batteryAt(level, 0);
            battery.recordSnapshot();
            expected.add(String.valueOf(level));
        }
        // 21 snapshots trim to the last 10
        assertEquals(String.join(",", expected.subList(10, 20)), battery.getRecentHistory());
    }

    /** Sends accelerometer events until stopped, as a moving device would. */
    private Thread shake(float[] values) {
        // This is the same sensor manager the sampler gets from the application, so its listeners
        // receive these events.
        SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        Thread device = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                // Each event gets its own copy of values. The 5 ms pause keeps events arriving
                // while the sampler registers and reads.
                shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values.clone()).build());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        device.start();
        return device;
    }

    @Test
    public void motionSampleReadsTheAccelerometer() {
        Thread device = shake(new float[]{1.5f, -2f, 9.81f});
        try {
            MotionSampler motion = MotionSampler.getInstance(application);
            // a registration that fails once does not keep the sampler from registering again
            ShadowSensorManager sensors = shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE));
            sensors.setForceListenersToFail(true);
            // While registration fails no reading arrives, so the sample reads all zeros.
            assertEquals("0.0,0.0,0.0", motion.readSample());
            sensors.setForceListenersToFail(false);
            // Values are reported to one decimal place: 9.81 becomes 9.8 and -2 becomes -2.0.
            assertEquals("1.5,-2.0,9.8", motion.readSample());
        } finally {
            // Interrupting in finally stops the event thread even when an assertion fails, so it
            // cannot keep feeding later tests.
            device.interrupt();
        }
    }

    @Test
    public void motionHistoryKeepsTheLastSamples() {
        Thread device = shake(new float[]{0f, 0f, 1f});
        try {
            MotionSampler motion = MotionSampler.getInstance(application);
            motion.recordSample();
            assertEquals("0.0,0.0,1.0", motion.getRecentSamples());
            for (int sample = 0; sample < 20; sample++) {
                motion.recordSample();
            }
            // 1 + 20 recorded samples, split on |, leave 10, so the motion history keeps the last
            // ten, as the battery history does.
            assertEquals(10, motion.getRecentSamples().split("\\|").length);
        } finally {
            device.interrupt();
        }
    }

    private static final ReceiverService.ReceiverServiceStub SERVICE = new ReceiverService.ReceiverServiceStub() {
        @Override
        public int submitRequest(Bundle bundle) {
            // Doubling n makes a round trip through the proxy visible. Returning -1 for a null
            // bundle lets null handling be checked too.
            return bundle == null ? -1 : bundle.getInt("n") * 2;
        }
    };

    /** A binder of another process: no local interface, its transactions go to onTransact. */
    private static Binder remote(boolean handles) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // When handles is false the transaction reports itself unhandled, which sends the
                // proxy to the default implementation.
                return handles && SERVICE.onTransact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void receiverServiceAnswersLocallyAndThroughTheProxy() throws Exception {
        Bundle request = new Bundle();
        request.putInt("n", 21);
        // A binder that is itself the stub is returned as is, with no proxy around it.
        assertSame(SERVICE, ReceiverService.ReceiverServiceStub.asInterface(SERVICE));
        ReceiverService proxy = ReceiverService.ReceiverServiceStub.asInterface(remote(true));
        // 21 doubled to 42 shows that the bundle crossed the proxy's parcel and the reply came
        // back.
        assertEquals(42, proxy.submitRequest(request));
        assertEquals(-1, proxy.submitRequest(null));
        assertNull(ReceiverService.ReceiverServiceStub.asInterface(null));
    }

    @Test
    public void unhandledTransactionFallsBackToTheDefaultImplementation() throws Exception {
        ReceiverService.ReceiverServiceStub.setDefaultImpl(new ReceiverService.NullReceiverService());
        // The remote declines the transaction, so the call ends in NullReceiverService, which
        // returns 0 whatever the bundle, null included.
        assertEquals(0, ReceiverService.ReceiverServiceStub.asInterface(remote(false)).submitRequest(new Bundle()));
        assertEquals(0, new ReceiverService.NullReceiverService().submitRequest(null));
    }

    /** A server on this machine that answers each request with the given code and body. */
    private HttpServer server(int code, byte[] body, List<String> queries) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // An empty body is sent with length -1, which the JDK server takes as no response
            // body. A length of 0 would mean a chunked body of unknown length.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The request classes use this URL with the port of the server just started. The query
        // they append after ver= is what the tests check.
        System.setProperty("chipfeels.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/config?ver=");
        return server;
    }

    private boolean send(boolean meta, int code, String body, List<String> queries) throws Exception {
        HttpServer server = server(code, body.getBytes(StandardCharsets.UTF_8), queries);
        try {
            // Each call sends one request. The server is stopped and the property cleared in
            // finally, so queries collects across calls and get(0) is the first request.
            return meta ? new MetaRequest(application, "").send() : new ReportRequest(application, "").send();
        } finally {
            server.stop(0);
            System.clearProperty("chipfeels.server.url");
        }
    }

    @Test
    public void metaRequestSendsTheAppFactsAndReadsItsAnswer() throws Exception {
        List<String> queries = new ArrayList<>();
        // b_2.d is set to true first so the assertions can tell whether each answer changed it.
        b_2.d = true;
        // the answer that would pass is hidden, so any answer the reader gives clears the flag
        assertFalse(send(true, 200, "granted", queries));
        assertFalse(b_2.d);
        assertEquals("ver=1.0.0&region=US&appkey=&did=", queries.get(0));
        b_2.d = true;
        assertFalse(send(true, 500, "down", queries));
        assertTrue(b_2.d);
    }

    @Test
    public void reportRequestFlagsA37ByteAnswer() throws Exception {
        List<String> queries = new ArrayList<>();
        // 32 hex characters plus 01234 make 37 bytes. Both answers make send return true; only
        // b_2.c differs between them.
        assertTrue(send(false, 200, "0123456789abcdef0123456789abcdef01234", queries));
        assertTrue(b_2.c);
        assertTrue(send(false, 200, "short", queries));
        assertFalse(b_2.c);
        assertEquals("ver=1.0.0&region=US&appkey=&did=", queries.get(0));
    }

    @Test
    public void packageQueries() {
        String own = application.getPackageName();
        assertTrue(NetworkUtil.isPackageInstalled(application, own));
        assertFalse(NetworkUtil.isPackageInstalled(application, "com.example.missing"));
        // A null context gives false instead of an exception.
        assertFalse(NetworkUtil.isPackageInstalled(null, own));
        assertNotNull(NetworkUtil.createPackageContextOrNull(application, own));
        assertNull(NetworkUtil.createPackageContextOrNull(application, "com.example.missing"));
        assertEquals(0, NetworkUtil.getFirstInstallTime(application, "com.example.missing"));
    }

    @Test
    public void storeIntentsNeedAConnectionWhenAsked() {
        // NetworkUtil looks for the connectivity service under its hidden name and finds no connection
        assertNull(NetworkUtil.getInviteIntent(application, "com.example.other"));
        assertNull(NetworkUtil.getMarketSearchIntent(application, "puzzle", true));
        // Without the connection requirement, the search intent is built anyway and carries the
        // query as its data.
        assertEquals("puzzle", NetworkUtil.getMarketSearchIntent(application, "puzzle", false).getDataString());
    }

    @Test
    public void startActivitySafelyStartsAndSkipsNull() {
        NetworkUtil.startActivitySafely(application, null);
        assertNull(shadowOf(application).getNextStartedActivity());
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context, not from an activity.
        NetworkUtil.startActivitySafely(application, new Intent("open").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals("open", shadowOf(application).getNextStartedActivity().getAction());
    }

    @Test
    public void activeConnectionSkipsANetworkWithoutInfo() {
        // the connectivity service's name is hidden: this context answers it under any name
        Context context = new ContextWrapper(application) {
            @Override
            public Object getSystemService(String name) {
                return application.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        };
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.clearAllNetworks();
        // Network 7 is added with null NetworkInfo. The connection check must treat it as not
        // connected instead of failing on the missing info.
        connectivity.addNetwork(ShadowNetwork.newInstance(7), null);
        assertFalse(NetworkUtil.hasActiveConnection(context));
    }

    @Test
    public void readStreamReadsItAll() throws Exception {
        // A newline followed by 3000 more characters checks that line breaks are kept and that
        // reading does not stop early on long input.
        String text = "line one\n" + "x".repeat(3000);
        assertEquals(text, NetworkUtil.readStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void timedEventReportsItsDuration() throws Exception {
        Analytics.beginTimedEvent(application, "level_time");
        Thread.sleep(30);
        long duration = Analytics.endTimedEvent(application, "level_time");
        // The duration is in milliseconds and spans the 30 ms sleep, so it is at least 30.
        assertTrue(duration >= 30);
        assertTrue(TestSupport.logs("MobclickAgent").contains("onEventValue level_time null " + duration));
        // A second end of the same event returns 0, since the first end used up its start.
        assertEquals(0, Analytics.endTimedEvent(application, "level_time"));
    }

    @Test
    public void timedEventPastItsLimitIsNotReported() throws Exception {
        Analytics.beginTimedEvent(application, "boot_time");
        Thread.sleep(10);
        // A limit of 0 is below any measured duration, so the duration is returned but no
        // onEventValue line is logged.
        assertTrue(Analytics.endTimedEventWithLimit(application, "boot_time", 0) >= 10);
        assertFalse(TestSupport.logs("MobclickAgent").stream().anyMatch(m -> m.startsWith("onEventValue boot_time")));
    }

    @Test
    public void toastOnlyWhileTheActivityIsNotFinishing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showToast(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        activity.finish();
        DialogUtils.showToast(activity, "bye");
        // Only the toast shown before finish() counts; the one requested afterwards is never
        // shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
