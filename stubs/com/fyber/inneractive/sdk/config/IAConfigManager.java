// Stand-in for the Fyber ad SDK's config: its one instance K holds the version v.
package com.fyber.inneractive.sdk.config;

public class IAConfigManager {

    public static final IAConfigManager K = new IAConfigManager();

    public String v;
}
