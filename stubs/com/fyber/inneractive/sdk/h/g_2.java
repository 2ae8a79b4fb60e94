// Stand-in for the Fyber ad SDK's banner ad type.
package com.fyber.inneractive.sdk.h;

public class g_2 {
}
