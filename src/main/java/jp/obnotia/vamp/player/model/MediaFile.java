/*
 * Immutable value for one VAST MediaFile with its MIME type, URL and pixel size, built only by
 * code in this package; width and height are 0 when the attributes were absent.
 */
package jp.obnotia.vamp.player.model;

import java.io.Serializable;
import java.net.URL;

/**
 * VAST の MediaFile 要素: 動画ファイルの URL、MIME タイプとサイズ
 */
public class MediaFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mimeType;
    private final URL url;
    private final int width;
    private final int height;

    MediaFile(String mimeType, URL url, int width, int height) {
        this.mimeType = mimeType;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public URL getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
