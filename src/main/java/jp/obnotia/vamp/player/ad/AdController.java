/*
 * Drives one ad from request to playback. loadAd passes the server URL through requestAd to an
 * AdResponseFetcher; its RequestListener either hands a URL to loadRequest, whose VideoRequest
 * response comes back into requestAd through NetworkStatus, or delivers an AdResponse. That
 * response gets an end card and a media file picked by screen-size score, and prepareMedia then
 * serves them from the disk cache or downloads them. Results reach PlayerCallback through
 * runnables posted to mainHandler. launchPlayer then starts VAMPPlayerActivity and registers a
 * receiver whose events EventForwarder relays back.
 */
package jp.obnotia.vamp.player.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.obnotia.vamp.MediationConfig;
import jp.obnotia.vamp.util.ErrorReporter;
import jp.obnotia.vamp.player.AdParamsBuilder;
import jp.obnotia.vamp.player.VAMPPlayerActivity;
import jp.obnotia.vamp.player.VAMPPlayerError;
import jp.obnotia.vamp.player.model.AdInfo;
import jp.obnotia.vamp.player.model.AdResponse;
import jp.obnotia.vamp.player.model.AdResponseFetcher;
import jp.obnotia.vamp.player.model.MediaDownloadTask;
import jp.obnotia.vamp.player.model.MediaFile;

/**
 * 広告を再生するコントローラークラスです。
 * <p>
 * このクラスは、以下の一連のフローを管理します。
 * <ol>
 *   <li>広告情報を読み込む。</li>
 *   <li>EndCardを選択し、ダウンロードする。({@link EndCardDownloadListener})</li>
 *   <li>MediaFileを選択し、ダウンロードする。({@link MediaDownloadListener})</li>
 *   <li>ダウンロードが完了していることを確認して、プレイヤー画面を立ち上げる。</li>
 * </ol>
 *
 */
public final class AdController {
	/**
	 * Used for screen metrics, cache setup and request URL building; launchPlayer replaces it with
	 * the Activity it is given.
	 */
	Activity activity;

    private AdResponseFetcher adRequester;

    /**
     * Page URL for the end card. setEndCardUrl replaces it only when it is empty, unless forced,
     * and release leaves it set, so a value stays for later ads too.
     */
    private String endCardUrl = null;

    /**
     * The no-argument Handler is bound to the Looper of the thread running the constructor. Build
     * the controller on the main thread so that posted work, including the AsyncTaskRunner.execute
     * calls it makes, runs there.
     */
    Handler mainHandler = new Handler();

    private AdBroadcastReceiver receiver;

    /**
     * Made once per controller and sent in the player Intent; the same id is given to every
     * receiver that launchPlayer registers.
     */
    private long broadcastId;

    /**
     * Set by RequestListener.onSuccess and read by the event runnables to build callback params;
     * null before the first response and after release.
     */
    AdResponse ad;

    private PlayerSettings playerSettings;

    /** プレイヤー画面のイベントを受け取るListener */
    private AdBroadcastReceiver.AdEventListener playerListener = new EventForwarder(this);

    /**
     * Matched with List.contains, so the check is exact and case-sensitive: chooseVideo skips a
     * file typed video/MP4 or one with a null type.
     */
    static final List<String> supportedMimeTypes = Arrays.asList("video/mp4", "video/3gpp");

    VideoRequest videoRequest;

    /**
     * Every callback path checks this for null, so after release clears it, runnables still queued
     * on mainHandler drop their events.
     */
    PlayerCallback listener;

    /**
     * コンストラクタ
     *
     * @param activity プレイヤーを表示するActivityを指定します。
     */
    public AdController(Activity activity) {
    	this.activity = activity;

        broadcastId = AdBroadcastReceiver.generateIdentifier();

        adRequester = new AdResponseFetcher();
    }

    /**
     * Entry point both for a server URL from loadAd, with null headers, and for a response body
     * from NetworkStatus.onResponse; source goes unchanged to the fetcher.
     */
    void requestAd(Map<String, List<String>> headers, String source) {

        // cancel(true) also allows the request's worker thread to be interrupted if it is running.
        if (videoRequest != null) {
            videoRequest.cancel(true);
        }

        playerSettings = new PlayerSettings();
        // ヘッダーの値は解析されるだけで、不正な値はエラーとして報告されます。
        if (headers != null) {
            if (headers.containsKey("X-AdVideo-Soundenabled")) {
            	try {
	            	// A null or empty value list makes get(0) throw, and a null value makes equals
	            	// throw; each lands in the catch and is reported as SERVER_ERROR.
	            	String sound_enable = headers.get("X-AdVideo-Soundenabled").get(0);
	            	sound_enable.equals("1");
            	} catch (Exception e) {
            		ErrorReporter.warn(VAMPPlayerError.SERVER_ERROR.toString(), e);
            	}
            }
            if (headers.containsKey("X-AdVideo-Skipoffset")) {
            	try {
	            	String sec = headers.get("X-AdVideo-Skipoffset").get(0);
	            	// Non-numeric text such as 5s makes Integer.valueOf throw
	            	// NumberFormatException, and the request still proceeds.
	            	Integer.valueOf(sec);
            	} catch (Exception e) {
            		ErrorReporter.warn(VAMPPlayerError.SERVER_ERROR.toString(), e);
            	}
            }
            if (headers.containsKey("X-Errorurl")) {
            	try {
	            	String url = headers.get("X-Errorurl").get(0);
	            	new URL(url);
            	} catch (Exception e) {
            		ErrorReporter.warn(VAMPPlayerError.SERVER_ERROR.toString(), e);
            	}
            }
            if (headers.containsKey("X-Refreshtime")) {
            	try {
	            	String sec = headers.get("X-Refreshtime").get(0);
	            	Integer.valueOf(sec);
            	} catch (Exception e) {
            		ErrorReporter.warn(VAMPPlayerError.SERVER_ERROR.toString(), e);
            	}
            }
        }

        adRequester.setListener(new RequestListener(this));
        adRequester.load(source);
    }

    /**
     * Must run on the main thread, which AsyncTaskRunner.execute checks. A MalformedURLException
     * from building the URL is only logged, and no callback reaches PlayerCallback.
     */
    void loadRequest(URL url) {
        try {
	        videoRequest = new VideoRequest(MediationConfig.buildRequestUrl(activity, url), new NetworkStatus(this));

            AsyncTaskRunner.execute(videoRequest, "");

        } catch (MalformedURLException e1) {
            MediationConfig.logError(e1.getMessage());
        }
    }

    /**
     * Display可能サイズのEndCardを選択します。
     * <ol>
     *   <li>優先指定されたEndCardがある場合は、そのEndCardを選択します。</li>
     *   <li>それ以外は、画面サイズとのスコアが最小のEndCardを選択します。
     *         スコアが等しい場合は、先に検出されたEndCardを選択します。</li>
     *   <li>該当するEndCardがない場合は、リストの先頭のEndCardが設定されます。</li>
     * </ol>
     *
     * @param response 広告情報
     */
    void chooseEndCard(AdResponse response) {
        AdInfo choice = null;

        double minScore = Double.POSITIVE_INFINITY;
        for (AdInfo info : response.getEndCards()) {
            // A preferred card ends the loop at once, so it wins even over a card that already
            // scored 0.
            if (info.isPreferred()) {
                choice = info;
                break;
            }
            int adWidth = info.getWidth();
            int adHeight = info.getHeight();
            // Cards without a positive width and height are never scored; they are picked only
            // when preferred or as the first-entry fallback. Example on a 640x360 dp screen: cards
            // 320x180 and 640x360 score about 6.1 and 0, so the second is chosen.
            if (adWidth > 0 && adHeight > 0) {
                double score = NetworkStatus.scoreSize(activity, adWidth, adHeight);
                if (score < minScore) {
                    choice = info;
                    minScore = score;
                }
            }
        }

        if (choice == null && response.getEndCards() != null && !response.getEndCards().isEmpty()) {
            // 最後のフォールバック
            choice = response.getEndCards().get(0);
        }

        if (choice != null) {
            // 選択されたEndCardの情報を設定する。
            String adSDK = choice.getAdSdk();
            String url = choice.getPageUrl();
            String resourceUrl = choice.getResourceUrl();
            // A page URL wins over a resource URL and goes to setEndCardUrl without force, so an
            // end card URL that is already set is kept.
            if (url != null && url.length() > 0) {
                setEndCardUrl(url, false);
            } else if (resourceUrl != null && resourceUrl.length() > 0 && adSDK != null && adSDK.length() > 0) {
                response.setAdSdk(adSDK);
            }
        }

        response.setEndCard(choice);
    }

    /**
     * Display可能サイズのMediaFileを選択します。
     * <ol>
     *   <li>対応するMIMEタイプのうち、画面サイズとのスコアが最小のMediaFileを選択します。</li>
     *   <li>スコアが等しい場合は、先に検出されたMediaFileを選択します。</li>
     *   <li>MediaFileにDisplay可能サイズがない場合は、リストの先頭のMediaFileが設定されます。</li>
     * </ol>
     *
     * @param response 広告情報
     */
    void chooseVideo(AdResponse response) {
        MediaFile choice = null;

        double minScore = Double.POSITIVE_INFINITY;
        // A file with an unsupported MIME type or no URL is skipped.
        for (MediaFile f : response.getMediaFiles()) {
            String type = f.getMimeType();
            URL url = f.getUrl();

            if (!supportedMimeTypes.contains(type) || url == null) {
                // 再生できないファイルをスキップする。
                continue;
            }

            int adWidth = f.getWidth();
            int adHeight = f.getHeight();
            if (adWidth > 0 && adHeight > 0) {
                double score = NetworkStatus.scoreSize(activity, adWidth, adHeight);
                if (score < minScore) {
                    choice = f;
                    minScore = score;
                }
            }
        }

        // The fallback takes the first file in the list even if its MIME type is not supported. If
        // the list is empty or that file has no URL, no media URL is set and its download fails.
        if (choice == null && response.getMediaFiles() != null && !response.getMediaFiles().isEmpty()) {
            // 最後のフォールバック
            choice = response.getMediaFiles().get(0);
        }
        if (choice != null && choice.getUrl() != null) {
            response.setMediaUrl(choice.getUrl().toString());
        }
    }

    /**
     * 広告素材のメディアファイルをダウンロードします。
     * <ol>
     *   <li>キャッシュを初期化できない場合は、リスナーに失敗を通知する。</li>
     *   <li>SDK内部にEndCardのキャッシュがある場合は、キャッシュされたEndCardのファイルパスを設定する。</li>
     *   <li>SDK内部にEndCardのキャッシュがない場合は、EndCardのファイルのダウンロードを開始する。
     *         EndCardのダウンロードの成否に関わらず、MediaFileの処理に進む。</li>
     *   <li>SDK内部にMediaFileのキャッシュがある場合は、キャッシュされたMediaFileのファイルパスを設定し、
     *         リスナーに受信を通知する。</li>
     *   <li>SDK内部にMediaFileのキャッシュがない場合は、MediaFileのファイルをダウンロードする。
     *         ダウンロードの成否はリスナーにより通知される。</li>
     * </ol>
     *
     * @param response 広告情報
     */
    void prepareMedia(AdResponse response) {
        // A null activity or a failed cache open stops here with CACHE_SERVICE_ERROR, which is
        // reported directly on the calling thread rather than posted, and nothing is downloaded.
        if (!NetworkStatus.initCache(activity)) {
            if (listener != null) {
                listener.onFail(AdParamsBuilder.buildParams(response), VAMPPlayerError.CACHE_SERVICE_ERROR);
            }
            return;
        }

        // On a miss, a download starts only for an end card with a non-empty resource URL.
        if (!cacheEndCard(response)) {
            // download the end card
            AdInfo info = response.getEndCard();
            if (info != null) {
                String resourceUrl = info.getResourceUrl();

                if (resourceUrl != null && resourceUrl.length() > 0) {
                    MediaDownloadTask task = new MediaDownloadTask(response.getUserId(), new EndCardDownloadListener(this, resourceUrl, response));

                    try {
                        MediationConfig.log("download of endcard started...");
                        StringBuilder buff = new StringBuilder();
                        buff.append("Start download(endcard): ").append(resourceUrl);

                        // Any exception, including the main-thread check in AsyncTaskRunner, is
                        // only reported, and media preparation continues below.
                        AsyncTaskRunner.execute(task, resourceUrl);
                    } catch (Exception e) {
                        ErrorReporter.error(VAMPPlayerError.UNSPECIFIED.toString(), e);
                    }
                }
            }
        }

        if (!useCachedMedia(response)) {
            // download the video file
            MediaDownloadTask task = new MediaDownloadTask(response.getUserId(), new MediaDownloadListener(this, response));

            try {
                final String videoUrl = response.getMediaUrl();
                mainHandler.post(new StartDownloadRunnable(this, videoUrl));

                MediationConfig.log("download of media started...");
                StringBuilder buff = new StringBuilder();
                buff.append("Start download: ").append(videoUrl);

                AsyncTaskRunner.execute(task, videoUrl);

            } catch (Exception e) {
                ErrorReporter.error(VAMPPlayerError.UNSPECIFIED.toString(), e);

                // A failure to start the download is reported as UNSPECIFIED, unlike a failed
                // download, which MediaDownloadListener reports as CACHE_SERVICE_ERROR.
                mainHandler.post(new FailRunnable(this, response));
            }
        } else {
            // The cached case also posts, so onReceive never runs inside prepareMedia itself.
            mainHandler.post(new ReceiveRunnable(this, response));
        }
    }

    /**
     * Returns true only when the cache has an entry for the media URL and user id, and then also
     * stores that entry's file path on the response. RequestListener calls it before downloading
     * and MediaDownloadListener after.
     */
    static boolean useCachedMedia(AdResponse response) {
        String url = response.getMediaUrl();
        if (NetworkStatus.isCached(url, response.getUserId())) {
            response.setMediaPath(NetworkStatus.cachedPath(url, response.getUserId()));
            return true;
        }
        return false;
    }

    /**
     * Works like useCachedMedia but for the end card's resource URL; returns false when there is
     * no end card, when its resource URL is null or empty, or when the file is not cached.
     */
    static boolean cacheEndCard(AdResponse response) {
        AdInfo info = response.getEndCard();
        if (info != null) {
            String endCardUrl = info.getResourceUrl();
            if (endCardUrl != null && endCardUrl.length() > 0) {
                if (NetworkStatus.isCached(endCardUrl, response.getUserId())) {
                    response.setEndCardPath(NetworkStatus.cachedPath(endCardUrl, response.getUserId()));
                    return true;
                }
            }
        }
        return false;
    }

    final void unregisterReceiver() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    /**
     * VAMPPlayerの利用が終了した場合は、必ず本メソッドを呼び出してリソースを開放してください。
     */
    public final void release() {
        unregisterReceiver();
        if (ad != null) {
            ad.release();
            ad = null;
        }
        playerSettings = null;
        listener = null;
    }

    /**
     * Expects ad to hold a response, which RequestListener.onSuccess sets; the given Activity also
     * becomes the controller's activity for later requests.
     */
    public final void launchPlayer(Activity activity) {
    	this.activity = activity;

        unregisterReceiver();
        receiver = new AdBroadcastReceiver(broadcastId, playerListener);
        receiver.register(this.activity);

        Intent playerIntent = new Intent(this.activity, VAMPPlayerActivity.class);
        playerIntent.setAction(Intent.ACTION_VIEW);
        playerIntent.putExtra("jp.obnotia.vamp.player.AdConfigurationKey", new AdConfiguration(ad, playerSettings, endCardUrl));
        playerIntent.putExtra("jp.obnotia.vamp.player.AdBroadcastIdentifier", broadcastId);
        // setFlags replaces any flags already on the Intent, and FLAG_ACTIVITY_NO_USER_ACTION
        // keeps the launch from counting as the user leaving the current Activity.
        playerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        this.activity.startActivity(playerIntent);
    }

    /**
     * 広告サーバーにリクエストします。
     * <ol>
     *   <li>広告の受信とメディアの準備が完了した場合、{@link PlayerCallback#onReceive}が呼び出されます。
     *         このメソッドには、広告配信に必要な情報を含むパラメーターが渡されます。</li>
     *   <li>広告サーバーへのリクエストやメディアの準備に失敗した場合は、
     *         {@link PlayerCallback#onFail}が呼び出されます。</li>
     * </ol>
     *
     * @param adServerUrl 広告サーバーのURLです。
     */
    public final void loadAd(String adServerUrl) {
        requestAd(null, adServerUrl);
    }

    /**
     * EndCardのURLを設定します。
     * <p>
     * force が false の場合は、URLが未設定のときだけ設定されます。
     *
     * @param endCardUrl EndCardとなるWebページのURLです。
     * @param force 既に設定されたURLを上書きする場合は true
     */
    public final void setEndCardUrl(String endCardUrl, boolean force) {
        // Example: a stored null or empty value takes any new value, while a stored non-empty
        // value with force false is kept, so setEndCardUrl(x, false) then does nothing.
        if (force || this.endCardUrl == null || this.endCardUrl.length() <= 0) {
            this.endCardUrl = endCardUrl;
        }
    }

    /**
     * コールバックを受け取るリスナーを設定します。
     * @param listener リスナーインスタンス
     */
    public final void setListener(PlayerCallback listener) {
        this.listener = listener;
    }
}
