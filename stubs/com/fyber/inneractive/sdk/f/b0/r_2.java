// Stand-in for the Fyber ad SDK's video ad type.
package com.fyber.inneractive.sdk.f.b0;

public class r_2 {
}
