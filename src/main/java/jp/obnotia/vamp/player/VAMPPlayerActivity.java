/*
 * Plays the cached ad video full screen, then shows an end card, and reports each stage as a
 * broadcast tagged with the identifier from the launching Intent. onCreate checks the cached file
 * and starts an asynchronous prepare. onPrepared starts playback, and the surface callbacks attach
 * and detach the display. onCompletion releases the player and replaces the surface with the end
 * card. Every exit goes through close or fail, which share the finished flag, so at most one final
 * broadcast (close, cancel or failure) is sent per screen while finish still runs each time.
 */
package jp.obnotia.vamp.player;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;

import jp.obnotia.vamp.player.ad.AdBroadcastReceiver;
import jp.obnotia.vamp.player.ad.AdConfiguration;
import jp.obnotia.vamp.player.model.AdResponse;

/**
 * 広告のプレイヤー画面。キャッシュされた動画を再生し、終了後にEndCardを表示する。
 * <p>
 * 再生の開始・完了、画面を閉じたこと（EndCardを閉じた場合は close、動画の途中で閉じた場合は cancel）、
 * エラーを {@link AdBroadcastReceiver} で送信する。
 */
public class VAMPPlayerActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Sent with every broadcast so the receiver can match it to its ad; stays -1 when the Intent
     * has no such extra.
     */
    private long identifier;
    private AdConfiguration config;
    /**
     * Null before onCreate creates it, after releasePlayer, and when onCreate failed early; every
     * use of this field checks for null first.
     */
    private MediaPlayer player;
    /**
     * Set only when onPause stopped a playing video, so onResume restarts playback just in that
     * case and does nothing on the first resume.
     */
    private boolean paused = false;
    /**
     * True once the video has played to its end; decides whether Back reports close or cancel.
     */
    private boolean completed = false;
    /**
     * Shared by close and fail so that only the first of them sends a broadcast.
     */
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        identifier = getIntent().getLongExtra("jp.obnotia.vamp.player.AdBroadcastIdentifier", -1);
        config = (AdConfiguration) getIntent().getSerializableExtra("jp.obnotia.vamp.player.AdConfigurationKey");
        AdResponse ad = (config == null) ? null : config.getResponse();
        // A missing config, response or path, or a path that is not a regular file, all count as a
        // cache failure and end the screen before any view or player is made.
        if (ad == null || ad.getMediaPath() == null || !new File(ad.getMediaPath()).isFile()) {
            fail(VAMPPlayerError.CACHE_SERVICE_ERROR);
            return;
        }

        SurfaceView surface = new SurfaceView(this);
        surface.getHolder().addCallback(this);
        setContentView(surface);

        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(ad.getMediaPath());
            // Preparing asynchronously keeps onCreate from blocking; playback starts in
            // onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            // Any setDataSource or prepare error ends the screen with UNSPECIFIED; the player made
            // above is released later by onDestroy.
            fail(VAMPPlayerError.UNSPECIFIED);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // The surface and the prepared player can arrive in either order; the display is
            // attached whenever the surface appears.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaches the destroyed surface from the player.
            player.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        AdBroadcastReceiver.sendAction(this, identifier, "jp.obnotia.vamp.player.action.play");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        // The player is released before the end card replaces the surface, so onPause and onResume
        // find it null from here on.
        releasePlayer();
        AdBroadcastReceiver.sendAction(this, identifier, "jp.obnotia.vamp.player.action.completed");
        showEndCard();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(VAMPPlayerError.UNSPECIFIED);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion, and no completed event or end card follows a failure.
        return true;
    }

    /** キャッシュされたEndCard画像、無ければEndCardのWebページを表示する。どちらも無ければ閉じる。 */
    private void showEndCard() {
        String path = config.getResponse().getEndCardPath();
        String url = config.getEndCardUrl();
        View view;
        // An existing image file wins over the web page URL; an empty URL counts as none.
        if (path != null && new File(path).isFile()) {
            ImageView image = new ImageView(this);
            image.setImageBitmap(BitmapFactory.decodeFile(path));
            view = image;
        } else if (url != null && url.length() > 0) {
            WebView web = new WebView(this);
            web.loadUrl(url);
            view = web;
        } else {
            close("jp.obnotia.vamp.player.action.close");
            return;
        }
        // A tap anywhere on the end card ends the screen as a normal close.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close("jp.obnotia.vamp.player.action.close");
            }
        });
        setContentView(view);
    }

    @Override
    public void onBackPressed() {
        // Back before the video ended is a cancel; after it, while the end card shows, it is a
        // close.
        close(completed ? "jp.obnotia.vamp.player.action.close" : "jp.obnotia.vamp.player.action.cancel");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused; after completion the player is null and nothing happens.
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        // If the screen finishes without close or fail having run, the receiver still gets a
        // cancel; if one of them did run, finished blocks a second broadcast.
        if (isFinishing()) {
            close("jp.obnotia.vamp.player.action.cancel");
        }
        super.onDestroy();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void close(String action) {
        // Only the first close or fail sends its action; finish runs on every call.
        if (!finished) {
            finished = true;
            AdBroadcastReceiver.sendAction(this, identifier, action);
        }
        finish();
    }

    private void fail(VAMPPlayerError err) {
        if (!finished) {
            finished = true;
            AdBroadcastReceiver.sendFailure(this, identifier, err);
        }
        finish();
    }
}
