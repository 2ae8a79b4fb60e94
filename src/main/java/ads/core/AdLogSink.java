/*
 * Single-method receiver for log text, passed to AdSdk.buildRequestKey.
 */
package ads.core;

public interface AdLogSink {
    void logMessage(String message);
}
