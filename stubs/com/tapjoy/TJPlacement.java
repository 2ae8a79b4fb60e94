// Stand-in for a Tapjoy placement: its request succeeds, and showing it reports the content shown.
package com.tapjoy;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public void showContent() {
        // Tapjoy later calls onContentDismiss on close; this stub never does.
        listener.onContentShow(this);
    }
}
