// Stand-in for the Tapjoy SDK (not served by any Maven repository): only the members the ad
// SDK's TapjoyMediation reaches by reflection, doing the plain work so the adapter can run.
package com.tapjoy;

/**
 * A named ad placement. requestContent() needs a connected SDK and a non-empty name; its content
 * is then available and ready. showContent() plays it through: video start, video complete,
 * dismiss; the content is used up.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private String mediationName;
    private String adapterVersion;
    private boolean contentAvailable = false;
    private boolean contentReady = false;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Answers at once with no network request, unlike Tapjoy, which loads content asynchronously.
     */
    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            listener.onRequestFailure(this, new TJError(-1, "SDK not connected"));
        } else if (name == null || name.isEmpty()) {
            listener.onRequestFailure(this, new TJError(-2, "No placement name"));
        } else {
            contentAvailable = true;
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        }
    }

    /**
     * Shows no ad, unlike Tapjoy.
     */
    public void showContent() {
        if (!contentReady) {
            if (videoListener != null) {
                videoListener.onVideoError(this, "Content not ready");
            }
            return;
        }
        contentAvailable = false;
        contentReady = false;
        if (videoListener != null) {
            videoListener.onVideoStart(this);
            videoListener.onVideoComplete(this);
        }
        listener.onContentDismiss(this);
    }
}
