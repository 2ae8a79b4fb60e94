// Stand-in for the Tapjoy SDK's purchase or reward request.
package com.tapjoy;

public interface TJActionRequest {
}
