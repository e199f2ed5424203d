/*
 * Mutable holder for one parsed InLine ad. Its network info and user id are fixed at construction,
 * the fetcher fills in the candidate end cards and media files, and the chosen end card, media URL
 * and cached file paths are set later. Serializable, so it can travel inside the player
 * configuration.
 */
package jp.obnotia.vamp.player.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * VAST ドキュメントから得た広告レスポンスと、選択・キャッシュされた素材
 */
public class AdResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private AdInfo adInfo;
    /**
     * The lists are returned live: callers add to them directly, and release empties them.
     */
    private List<AdInfo> endCards = new ArrayList<AdInfo>();
    private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
    private String userId;
    private AdInfo endCard;
    private String adSdk;
    private String mediaUrl;
    private String mediaPath;
    private String endCardPath;

    AdResponse(AdInfo adInfo, String userId) {
        this.adInfo = adInfo;
        this.userId = userId;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public List<AdInfo> getEndCards() {
        return endCards;
    }

    public AdInfo getEndCard() {
        return endCard;
    }

    public void setEndCard(AdInfo endCard) {
        this.endCard = endCard;
    }

    public void setAdSdk(String adSdk) {
        this.adSdk = adSdk;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /** キャッシュされた動画ファイルのパス */
    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /** キャッシュされたEndCard画像のパス */
    public String getEndCardPath() {
        return endCardPath;
    }

    public void setEndCardPath(String endCardPath) {
        this.endCardPath = endCardPath;
    }

    /** キャッシュの名前空間に使うユーザーID (Extension type="userId") */
    public String getUserId() {
        return userId;
    }

    /**
     * Drops the candidate lists and the chosen end card, but keeps the ad info, user id, media URL
     * and cached file paths.
     */
    public void release() {
        endCards.clear();
        mediaFiles.clear();
        endCard = null;
    }
}
