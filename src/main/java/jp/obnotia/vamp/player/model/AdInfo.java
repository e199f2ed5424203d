package jp.obnotia.vamp.player.model;

import java.io.Serializable;

/**
 * 広告の情報。広告そのもの（配信したアドネットワーク）と、EndCard（VAST の Companion 要素）に使われる。
 */
public class AdInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Set only for the ad itself; end card entries keep false.
     */
    boolean apc;
    String adNetwork;
    boolean preferred;
    /**
     * 0 when the attribute is missing.
     */
    int width;
    int height;
    String adSdk;
    /**
     * pageUrl and resourceUrl are null when the element is absent; both may be null on one end
     * card.
     */
    String pageUrl;
    String resourceUrl;

    /** apc 配信の広告か (Extension type="apc") */
    public boolean isApc() {
        return apc;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    /** EndCard として優先指定されているか (Companion renderingMode="end-card") */
    public boolean isPreferred() {
        return preferred;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** EndCard を表示する SDK (Companion apiFramework) */
    public String getAdSdk() {
        return adSdk;
    }

    /** EndCard となる Web ページの URL (IFrameResource) */
    public String getPageUrl() {
        return pageUrl;
    }

    /** EndCard の画像の URL (StaticResource) */
    public String getResourceUrl() {
        return resourceUrl;
    }
}
