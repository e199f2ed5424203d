/*
 * Feeds a VideoRequest's response back into AdController.requestAd, and through static methods
 * scores media sizes against the screen and keeps ad files in one process-wide DiskCache.
 * initCache must succeed first: until then isCached, cacheBitmap, cacheStream and cachedPath
 * return false or null. Entries are keyed by cacheKey from the URL and user id, and cachedPath
 * turns the same key into the file path a cached entry is expected at.
 */
package jp.obnotia.vamp.player.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import jp.obnotia.vamp.MediationConfig;
import jp.obnotia.vamp.util.ErrorReporter;
import jp.obnotia.vamp.player.AdParamsBuilder;
import jp.obnotia.vamp.player.VAMPPlayerError;

/**
 * 動画リクエストの応答を受け取り、広告素材のキャッシュを管理します。
 */
public class NetworkStatus implements VideoRequest.ResponseListener {
	/**
	 * Opened once by initCache and then shared by every instance and caller; a later initCache
	 * with another Context reuses it.
	 */
	private static DiskCache cache;

    /** 応答を通知する{@link AdController} */
	final AdController controller;

	NetworkStatus(AdController controller) {
		this.controller = controller;
	}

    /**
     * A lower score means a closer fit. The screen is measured in dp as long side by short side,
     * so ad sizes are compared with the landscape screen whatever the current orientation.
     */
    public static double scoreSize(Context context, int width, int height) {
        // based on the physical screen size to search the smarter file
        Point displaySize = MediationConfig.getDisplaySize(context);
        int longside = Math.max(displaySize.x, displaySize.y);
        int shortside = Math.min(displaySize.x, displaySize.y);

        // normalize with the screen density
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;

        // Example: 1920x1080 px at density 3 gives a 640x360 dp screen.
        longside = (int)Math.ceil(longside / density);
        shortside = (int)Math.ceil(shortside / density);

        Point screenDp = new Point(longside, shortside);

        final int sx = screenDp.x;
        final int sy = screenDp.y;

        // Both callers in this package pass only positive sizes, so this throw can come only from
        // a screen short side of 0.
        if (sy == 0 || height == 0) {
            // ここに来たら何かがおかしい
            throw new ArithmeticException();
        }

        // percentage against display size
        double adArea = width * height;
        double screenArea = sx * sy;
        double areaRatio = adArea / screenArea;

        // ratio against display size
        double adAspect = (double) width / (double) height;
        double screenAspect = (double) sx / (double) sy;
        double aspectRatio = adAspect / screenAspect;

        // count points
        double nearSize = Math.pow(areaRatio, 2) * Math.abs(Math.log(areaRatio)) * 70;
        // A portrait 360x640 ad on that screen has an aspect ratio of about 0.316 and so adds
        // about 34.5.
        double nearAspect = Math.abs(Math.log(aspectRatio)) * 30;

        return nearSize + nearAspect;
    }

    /**
     * Returns false only for a null context or a failed open; a cleanup error is ignored, and the
     * call still returns true.
     */
    public static boolean initCache(Context context) {
        if (context == null) {
            return false;
        }
        if (cache == null) {
            /** キャッシュ保存先のディレクトリ */
            File cacheDir;

            // The external cache is used only while mounted; when it is not, or
            // getExternalCacheDir returns null, the internal cache dir is used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = context.getExternalCacheDir();
            } else {
                cacheDir = null;
            }

            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }

            // create a sub folder named "vampplayer"
            String cacheDirPath = cacheDir.getPath();
            cacheDirPath += File.separator;
            cacheDirPath += "vampplayer";
            cacheDir = new File(cacheDirPath);

            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }

            long capacity = MediationConfig.getCacheCapacity(cacheDir);

            try {
                cache = DiskCache.open(cacheDir,
                                               1,
                                               1,
                                               capacity);
            } catch (IOException e) {
                ErrorReporter.error(VAMPPlayerError.CACHE_SERVICE_ERROR.toString(), e);
                return false;
            }
        }

        if (cache != null && context != null) {
            SharedPreferences prefs = context.getSharedPreferences("VAMPPlayerSharedPreferences", Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();

            if (prefs != null) {
                long lastCleanup = prefs.getLong("cleanup", -1);
                // Cleanup runs at most once per 3600000 ms, one hour. The timestamp is saved
                // before cleanup, so a failing cleanup still waits a full hour before the next
                // try.
                if (lastCleanup == -1 || lastCleanup <= now - 3600000L) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("cleanup", now);
                    editor.commit();

                    try {
                        cache.cleanup();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return true;
    }

    /**
     * An unopened cache, or any exception while building the key or looking it up, counts as a
     * miss.
     */
    public static boolean isCached(String url, String userId) {
        if (cache == null) {
            return false;
        }

        try {
            String key = cacheKey(url, userId);
            if (cache.get(key) != null) {
                return true;
            }
        } catch (Exception e) {
            // nothing to do
        }
        return false;
    }

    public static boolean cacheBitmap(String url, String userId, Bitmap bitmap) {
        if (cache == null || bitmap == null) {
            return false;
        }

        DiskCache.Editor editor = null;

        try {
            String key = cacheKey(url, userId);
            editor = cache.edit(key);
            if (editor == null) {
                return false;
            }
            // The bitmap is written as JPEG at quality 82, and the cache is flushed before the
            // edit is committed.
            OutputStream output = new BufferedOutputStream(editor.newOutputStream(0));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 82, output);
            output.flush();
            output.close();

            cache.flush();
            editor.commit();
            return true;
        } catch (Exception e) {
            ErrorReporter.warn("Unable to put to DiskLruCache", e);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    // ignore
                }
            }
        }

        return false;
    }

    /**
     * Copies stream into the entry for url and userId. The input stream is left open for the
     * caller to close, while the output is closed on both paths.
     */
    public static boolean cacheStream(String url, String userId, InputStream stream) {
        if (cache == null) {
            return false;
        }

        DiskCache.Editor editor = null;
        OutputStream output = null;

        try {
            String key = cacheKey(url, userId);
            editor = cache.edit(key);
            if (editor == null) {
                return false;
            }
            output = new BufferedOutputStream(editor.newOutputStream(0));
            MediationConfig.copyStream(stream, output);
            output.flush();
            output.close();

            cache.flush();
            editor.commit();
            return true;
        } catch (Exception e) {
            ErrorReporter.warn("Unable to put to DiskLruCache", e);
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e1) {
                    // ignore
                }
            }
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    // ignore
                }
            }
        }
        return false;
    }

    /**
     * Example: userId u1 and a URL ending clip.mp4 give key u1-H_mp4, where H is the URL's hash,
     * and path cachedir/u1/H.0.mp4. With no userId the path is cachedir/H.0.mp4.
     */
    public static String cachedPath(String url, String userId) {
        if (cache == null) {
            return null;
        }

        // キャッシュのキーを使うことで、ディレクトリを特定する
        String key = cacheKey(url, userId);

        String userDir = "";
        String extension = "";
        String filename = "";

        if (key != null && key.length() > 0) {
            int startindex = 0;

            int i = key.indexOf("-");
            if (i != -1) {
                userDir = key.substring(0, i);
                userDir += File.separator;

                // userIdが存在する場合だけユーザごとのディレクトリを配下に追加して、
                // いずれにしてもマイナス記号の次の文字列から取得する。
                startindex = i + 1;
            }

            // The last underscore after the user id marks the start of the extension. This relies
            // on the hash part of the key never containing an underscore or a hyphen.
            int j = key.lastIndexOf("_");
            if (j >= startindex) {
                extension = "." + key.substring(j + 1, key.length());
            } else {
                // set to the last offset
                j = key.length();
            }

            filename = key.substring(startindex, j);
        }
        return cache.getDirectory() + File.separator + userDir + filename + ".0" + extension;
    }

    /**
     * ネットワークが接続されているかどうかを判断します。
     * @param context アプリケーションのコンテキストを指定します。
     * @return ネットワークが接続されている場合は {@code true}
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * The extension is kept only when at most four characters follow the last dot. clip.mp4 gives
     * _mp4 and a.jpeg gives _jpeg, but a dot followed by a longer query string gives none.
     */
    private static String cacheKey(String url, String userId) {
        String userKey = "";
        if (userId != null && userId.length() > 0) {
            userKey = userId + "-";
        }

        String extension = "";
        if (url != null && url.length() > 0) {
            int i = url.lastIndexOf(".");
            if (i != -1 && url.length() - i <= 5) {
                extension = "_" + url.substring(i + 1);
            }
        }

        String hashKey = StringHasher.hash(url);

        return userKey + hashKey + extension;
    }

	@Override
	public final void onError(Exception err) {
		StringBuilder buff = new StringBuilder();
		buff.append("onError() err=").append(err.getMessage());
		// Unlike onResponse, this calls onFail on the thread that delivers the error, without
		// posting, and builds params from controller.ad, which may be null or hold the previous
		// ad.
		if (controller.listener != null) {
			controller.listener.onFail(AdParamsBuilder.buildParams(controller.ad), VAMPPlayerError.SERVER_ERROR);
		}
	}

	@Override
	public final void onResponse(final Map headers, final String response) {
		// Posting puts requestAd, and any loadRequest it leads to, on mainHandler's thread, as
		// AsyncTaskRunner.execute requires.
		controller.mainHandler.post(new Runnable() {
			@Override
			public final void run() {
	            controller.requestAd(headers, response);
			}
		});
	}
}
