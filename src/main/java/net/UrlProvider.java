/*
 * Reads net/server.properties on every call. The system property overrides its base_url, and the
 * result falls back to an empty string when neither is set.
 */
package net;

import java.io.InputStream;
import java.util.Properties;

/**
 * The server address, from net/server.properties or the system property chipfeels.server.url.
 */
public class UrlProvider {

    public static String getBaseUrl() {
        Properties settings = new Properties();
        // The relative name resolves inside the net package. A missing resource makes load throw,
        // the catch swallows it, and the properties stay empty.
        try (InputStream in = UrlProvider.class.getResourceAsStream("server.properties")) {
            settings.load(in);
        } catch (Exception e) {
        }
        return System.getProperty("chipfeels.server.url", settings.getProperty("base_url", ""));
    }
}
