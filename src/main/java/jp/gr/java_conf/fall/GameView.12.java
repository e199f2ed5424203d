package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;

public final class GameView extends View {

    static final int[] DEPTH_WEIGHTS = {15, 70, 100};
    static final int DEPTH_WEIGHTS_LENGTH = GameView.DEPTH_WEIGHTS.length;
    static final Paint GRID_PAINT = new Paint();
    static final Paint dimPaint;
    static final float[] volumes;
    static final String[] TITLE_LABELS;
    static final String[] START_TEXTS;
    int baseTime;
    int fallRate;
    int friction;
    int gravity;
    int maxSpeed;
    long lastFrameNanos;
    float touchX;
    float touchY;
    private int scrollLimitY;
    private int leftArrowLeft;
    private int leftArrowRight;
    private int arrowTop;
    private int arrowBottom;
    private int creditMusicLeft;
    private int creditMusicTop;
    private int creditSoundLeft;
    private int creditSoundTop;
    private int creditFontLeft;
    private int creditFontTop;
    private int creditMusicRight;
    private int creditMusicBottom;
    private int creditSoundRight;
    private int creditSoundBottom;
    private int creditFontRight;
    private int creditFontBottom;
    private int creditLogoRight;
    private int creditLogoBottom;
    boolean paused;
    private int clearLeft;
    private int clearTop;
    private int failedLeft;
    private int failedTop;
    private int tbdLeft;
    private int tbdTop;
    private int nbdLeft;
    private int nbdTop;
    private int retryLeft;
    private int retryTop;
    private int retryRight;
    private int retryBottom;
    private int scoreX;
    private int scoreY;
    private int averageX;
    private int averageY;
    private int bestX;
    private int bestY;
    private int rankX;
    private int rankY;
    private int timeX;
    private int timeY;
    private int bonusY;
    private int messageX;
    private int messageY;
    private int titleX;
    private int menuButtonTop;
    private int menuButtonRight;
    private int menuButtonBottom;
    private int menuButtonTextSize;
    boolean gameOver;
    private boolean soundPending;
    private boolean pressingMenu;
    private boolean pressingRetry;
    private boolean pressingTitle;
    private boolean pressingShare;
    private boolean buttonPressedMid;
    private boolean buttonPressedLeft;
    private boolean buttonPressedRight;
    private Scene scene;
    boolean suspended;
    boolean cleared;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    private final Bitmap[] itemBitmaps;
    private final Bitmap[] flagBitmaps;
    private final Bitmap[] panelBitmaps;
    private final SoundPool soundPool;
    private final int damageSoundId;
    private final int missSoundId;
    private final int startSoundId;
    private final int pushSoundId;
    private MediaPlayer bgmPlayer;
    private boolean bgmPrepared;
    int volumeIndex;
    int bgmVolumeLevel;
    protected int phase;
    private final ArrayList<MediaPlayer> mediaPlayers;
    private final int viewWidth;
    private int selectedIndex;

    private abstract class Sprite {
        protected int timer;
        protected int posX;
        protected int posY;

        abstract void update();

        abstract void draw(Canvas canvas);
    }

    private final class PitCell extends EmptyCell {
        private PitCell() {
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            if (scene.getImage() != null) {
                canvas.drawBitmap(scene.getImage(), left + headerHeight - scene.getImage().getWidth() / 2,
                        top + tileSize - scene.getImage().getHeight(), null);
            }
        }
    }

    private final class GapCell extends EmptyCell {
        private GapCell() {
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawBitmap(blockWarmingBitmap, left, top, null);
        }
    }

    private final class CrackedCell extends Tile {
        private CrackedCell() {
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, left, top, null);
        }
    }

    private final class ConfirmCell extends CellPlacer {
        private ConfirmCell() {
        }

        @Override
        public void onRelease(int col, int row) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            board[row][col] = emptyCell;
            scene.update();
        }
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
        }

        @Override
        public void onRelease(int col, int row) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            board[row][col] = stoneCell;
            scene.onTouch();
        }
    }

    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        @Override
        void onPress(int col, int row) {
            board[row][col] = actionBlocks[index + 1];
        }

        BlockAction(int i) {
            index = i;
        }
    }

    private abstract class BlockingCell extends Tile {
        private BlockingCell() {
        }

        @Override
        public boolean blocksAt(int col, int row) {
            return true;
        }
    }

    private class Block extends Tile {
        private Block() {
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockFrameBitmap, left, top, null);
        }
    }

    private abstract class Tile {
        abstract void drawCell(Canvas canvas, int left, int top);

        public boolean blocksAt(int col, int row) {
            return false;
        }

        void onPress(int col, int row) {
        }

        void onRelease(int col, int row) {
        }
    }

    private final boolean handleBoardTouch(MotionEvent event) {
        // The touch slop is 1/120 of the view width, widening each hit box on all sides so taps
        // just outside an edge still count.
        int threshold = viewWidth / 120;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // An offset of 0 means no drag moved right: only a tap on the left arrow starts
                // the slide, which is set to half the view width.
                if (selectedIndex == 0) {
                    touchX = 0.0f;
                    touchY = 0.0f;
                    float leftBound = leftArrowLeft;
                    float margin = threshold;
                    if (leftBound <= x + margin && x - margin < leftArrowRight
                            && arrowTop < y + margin && y - margin <= arrowBottom) {
                        selectedIndex = viewWidth / 2;
                    }
                    return true;
                } else if (swipeDirection(x, y) == 0) {
                    selectedIndex = viewWidth / 2;
                }
                touchX = 0.0f;
                touchY = 0.0f;
                postInvalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                // Touches at or below scrollLimitY are not taken, so views under that line get
                // them.
                if (y >= scrollLimitY) {
                    return false;
                }
                touchX = x;
                touchY = y;
                lastFrameNanos = System.currentTimeMillis();
                selectedIndex = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The pending start point doubles as the "drag active" flag: (0, 0) means no drag,
                // so a touch that started exactly at the top-left corner is ignored as a drag.
                if (touchX == 0.0f && touchY == 0.0f) {
                    return false;
                } else if (scrollLimitY <= y) {
                    touchX = 0.0f;
                    touchY = 0.0f;
                    postInvalidate();
                } else {
                    int delta = (int) (x - touchX);
                    // Only rightward drags move the content; a leftward one leaves the last
                    // positive offset.
                    if (delta > 0) {
                        selectedIndex = delta;
                        postInvalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchX = 0.0f;
                touchY = 0.0f;
                postInvalidate();
                return true;
            default:
                return true;
        }
    }

    private final boolean handleMenuTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (tbdLeft < x && x <= nbdLeft
                        && tbdTop < y && y <= nbdTop) {
                    buttonPressedLeft = true;
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The action runs only if the press began inside the same button, so sliding a
                // finger onto the button and lifting does not trigger it.
                if (buttonPressedLeft
                        && tbdLeft < x && x <= nbdLeft
                        && tbdTop < y && y <= nbdTop) {
                    returnToMenu();
                }
                buttonPressedLeft = false;
                postInvalidate();
                return true;
            default:
                return false;
        }
    }

    private final boolean handleGameTouch(MotionEvent event) {
        // While paused, any touch event only clears the finished flags and unpauses; the touch
        // itself is not used as a button press.
        if (paused) {
            if (gameOver || cleared) {
                gameOver = false;
                cleared = false;
            }
            paused = false;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scene instanceof BoardScene) {
                    if (tbdLeft < x && x <= nbdLeft
                            && tbdTop < y && y <= nbdTop) {
                        buttonPressedRight = true;
                        postInvalidate();
                    }
                } else if (tbdLeft < x && x <= nbdLeft
                        && tbdTop < y && y <= nbdTop) {
                    buttonPressedRight = true;
                    postInvalidate();
                } else if (clearLeft < x && x <= failedLeft
                        && clearTop < y && y <= failedTop) {
                    buttonPressedLeft = true;
                    postInvalidate();
                } else if (retryRight <= x && x < retryBottom
                        && retryLeft <= y && y < retryTop) {
                    buttonPressedMid = true;
                    postInvalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (scene instanceof BoardScene) {
                    buttonPressedRight = false;
                    if (tbdLeft < x && x <= nbdLeft
                            && tbdTop < y && y <= nbdTop) {
                        soundPool.play(startSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                        startNewGame();
                    }
                    postInvalidate();
                } else {
                    if (buttonPressedRight
                            && tbdLeft < x && x <= nbdLeft
                            && tbdTop < y && y <= nbdTop) {
                        restartStage();
                    } else if (buttonPressedLeft
                            && clearLeft < x && x <= failedLeft
                            && clearTop < y && y <= failedTop) {
                        returnToMenu();
                    } else if (retryRight <= x && x < retryBottom
                            && retryLeft <= y && y < retryTop) {
                        showAd();
                    }
                    buttonPressedRight = false;
                    buttonPressedLeft = false;
                    buttonPressedMid = false;
                    postInvalidate();
                }
                break;
            default:
                return true;
        }
        return true;
    }

    private final boolean handleReleaseTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (scene instanceof BoardScene) {
                startCountdown();
            } else if (scene instanceof TreasureScene) {
                ((TreasureScene) scene).startNextStage();
            } else if (scene instanceof EndingScene) {
                ((EndingScene) scene).restartGame();
            } else if (scene instanceof EndingScene2) {
                ((EndingScene2) scene).startAnimation();
            } else {
                // Any other scene moves to phase 10 on release and plays the game over sound.
                phase = 10;
                soundPool.play(pushSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                postInvalidate();
            }
            return true;
        }
        return false;
    }

    private final boolean handleControlTouch(MotionEvent event) {
        // Control buttons use a larger slop, 1/100 of the view width.
        int threshold = viewWidth / 100;
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Pressed highlights are cleared on every release, whether or not the release hits a
            // button.
            pressingMenu = false;
            pressingRetry = false;
            pressingTitle = false;
            pressingShare = false;
            if (creditSoundLeft <= x + threshold
                    && x - threshold < creditSoundLeft + creditMusicTop
                    && creditSoundTop <= y + threshold
                    && y - threshold < creditSoundTop + creditMusicTop) {
                // Music that is playing is stopped before the menu opens.
                if (soundPending) {
                    soundPending = false;
                    stopMusic();
                }
                closeSettings();
            } else if (creditFontLeft <= x + threshold
                    && x - threshold < creditFontLeft + creditMusicLeft * 3
                    && creditFontTop - creditMusicLeft / 2 <= y + threshold
                    && y - threshold < creditFontTop + creditMusicLeft / 2) {
                if (!soundPending) {
                    bgmPlayer.start();
                    soundPending = true;
                    postInvalidate();
                } else {
                    bgmPlayer.pause();
                    // Pausing and rewinding to 0 makes the next tap restart the track from the
                    // start instead of resuming.
                    bgmPlayer.seekTo(0);
                    soundPending = false;
                    postInvalidate();
                }
                return true;
            } else if (scoreX <= x + threshold
                    && x - threshold < scoreX + creditMusicLeft * 3
                    && scoreY - creditMusicLeft / 2 <= y + threshold
                    && y - threshold < scoreY + creditMusicLeft / 2) {
                final MediaPlayer sePlayer = getSampleSE();
                // Each sample player releases itself and leaves the active list when done, so
                // several samples can overlap without leaking players.
                sePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        sePlayer.release();
                        mediaPlayers.remove(sePlayer);
                        postInvalidate();
                    }
                });
                sePlayer.setVolume(volumes[volumeIndex], volumes[volumeIndex]);
                mediaPlayers.add(sePlayer);
                sePlayer.start();
                postInvalidate();
            } else {
                if (creditMusicRight <= x + threshold
                        && x - threshold < creditMusicBottom
                        && creditSoundRight <= y + threshold
                        && y - threshold < creditSoundBottom) {
                    // Volume levels run from 0 to 5 as indexes into volumes; the bounds checks
                    // keep taps at either end from stepping out of the array, and each change is
                    // saved at once.
                    if (bgmVolumeLevel > 0) {
                        --bgmVolumeLevel;
                        writeSaveData();
                        bgmPlayer.setVolume(volumes[bgmVolumeLevel], volumes[bgmVolumeLevel]);
                    }
                } else if (creditFontRight <= x + threshold
                        && x - threshold < creditFontBottom
                        && creditLogoRight <= y + threshold
                        && y - threshold < creditLogoBottom) {
                    if (bgmVolumeLevel < 5) {
                        ++bgmVolumeLevel;
                        writeSaveData();
                        bgmPlayer.setVolume(volumes[bgmVolumeLevel], volumes[bgmVolumeLevel]);
                    }
                } else if (averageX <= x + threshold
                        && x - threshold < averageY
                        && bestX <= y + threshold
                        && y - threshold < bestY) {
                    // The effect volume index is only stored; SoundPool calls read it when they
                    // play.
                    if (volumeIndex > 0) {
                        --volumeIndex;
                        writeSaveData();
                    }
                } else if (rankX <= x + threshold
                        && x - threshold < rankY
                        && timeX <= y + threshold
                        && y - threshold < timeY) {
                    if (volumeIndex < 5) {
                        ++volumeIndex;
                        writeSaveData();
                    }
                } else if (bonusY <= x && x < messageY
                        && messageX <= y && y < titleX) {
                    enableRepeat();
                } else if (menuButtonTop <= x && x < menuButtonBottom
                        && menuButtonRight <= y && y < menuButtonTextSize) {
                    disableRepeat();
                }
            }
            postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (creditMusicRight <= x + threshold
                    && x - threshold < creditMusicBottom
                    && creditSoundRight <= y + threshold
                    && y - threshold < creditSoundBottom) {
                pressingMenu = true;
                postInvalidate();
            } else if (creditFontRight <= x + threshold
                    && x - threshold < creditFontBottom
                    && creditLogoRight <= y + threshold
                    && y - threshold < creditLogoBottom) {
                pressingRetry = true;
                postInvalidate();
            } else if (averageX <= x + threshold
                    && x - threshold < averageY
                    && bestX <= y + threshold
                    && y - threshold < bestY) {
                pressingTitle = true;
                postInvalidate();
            } else if (rankX <= x + threshold
                    && x - threshold < rankY
                    && timeX <= y + threshold
                    && y - threshold < timeY) {
                pressingShare = true;
                postInvalidate();
            }
        }
        return true;
    }

    private void enableRepeat() {
        bgmPrepared = true;
        writeSaveData();
    }

    private void disableRepeat() {
        bgmPrepared = false;
        writeSaveData();
    }

    // Picks a sample sound effect based on the current time
    private final MediaPlayer getSampleSE() {
        // The cast to int happens before the modulo, so a negative int from truncating the
        // millisecond clock gives a remainder from -9 to 0; the default case catches the negative
        // ones and plays the first sample.
        switch ((int) System.currentTimeMillis() % 10) {
            case 0:
                return MediaPlayer.create(getContext(), R.raw.monst01);
            case 1:
                return MediaPlayer.create(getContext(), R.raw.noise01);
            case 2:
                return MediaPlayer.create(getContext(), R.raw.pattern04);
            case 3:
                return MediaPlayer.create(getContext(), R.raw.bigshot4);
            case 4:
                return MediaPlayer.create(getContext(), R.raw.se07);
            case 5:
                return MediaPlayer.create(getContext(), R.raw.tsuzumi);
            case 6:
                return MediaPlayer.create(getContext(), R.raw.waterdrop1);
            case 7:
                return MediaPlayer.create(getContext(), R.raw.get1);
            case 8:
                return MediaPlayer.create(getContext(), R.raw.cancel5);
            case 9:
                return MediaPlayer.create(getContext(), R.raw.se02);
            default:
                return MediaPlayer.create(getContext(), R.raw.monst01);
        }
    }

    public static final class BitmapScaler {
        // Integer division rounded to the nearest value
        public static final int roundDivide(int dividend, int divisor) {
            // Adds half the divisor before dividing so the result rounds to nearest, e.g.
            // roundDivide(7, 2) is (7 + 1) / 2 = 4 and roundDivide(5, 3) is (5 + 1) / 3 = 2; with
            // negative inputs it does not round to nearest.
            return (dividend + (divisor >> 1)) / divisor;
        }

        public static final Bitmap scaleTo(Bitmap bmp, int width, int height) {
            if (bmp.getWidth() == width && bmp.getHeight() == height) {
                return bmp;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
            // The source bitmap is recycled once the scaled copy exists, so a caller must not
            // touch the passed bitmap after a resize; when no resize is needed the same object
            // comes back unrecycled.
            bmp.recycle();
            return scaled;
        }

        public static final Bitmap scaleToWidth(Bitmap bmp, int width) {
            if (bmp.getWidth() != width) {
                // Keeps the aspect ratio: a 300x200 bitmap scaled to width 150 gets height
                // roundDivide(200 * 150, 300) = 100. The product can overflow int for very large
                // bitmaps.
                int newHeight = roundDivide(bmp.getHeight() * width, bmp.getWidth());
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, newHeight, true);
                bmp.recycle();
                return scaled;
            }
            return bmp;
        }

        public static final Bitmap scaleToHeight(Bitmap bmp, int height) {
            if (bmp.getHeight() != height) {
                // Mirrors scaleToWidth: a 300x200 bitmap scaled to height 100 gets width
                // roundDivide(300 * 100, 200) = 150.
                int newWidth = roundDivide(bmp.getWidth() * height, bmp.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, newWidth, height, true);
                bmp.recycle();
                return scaled;
            }
            return bmp;
        }

        public static final Bitmap scaleBy(Bitmap bmp, int numerator, int denominator) {
            // Scales both sides by numerator/denominator, e.g. 3/4 turns 100x60 into 75x45; it
            // inherits the recycle rule of scaleTo.
            return scaleTo(bmp, roundDivide(bmp.getWidth() * numerator, denominator),
                    roundDivide(bmp.getHeight() * numerator, denominator));
        }
    }

    private final class SparkActor extends CounterLayer {
        private int col1;
        private int row1;
        private int col2;
        private int row2;

        private SparkActor() {
        }

        @Override
        final void update() {
            // Timer value 1 is the arming tick: it picks the target cell from the cursor and two
            // follow-up cells, then drops to 0 so this branch runs only once.
            if (timer == 1) {
                targetColumn = layout.column - 1;
                // The row is counted from the bottom and capped at 13; rows below 7 spread the
                // follow-up cells upward (2 - f) and higher rows downward (-2 + f).
                targetRow = Math.min(13, boardInfo.interval - layout.row);
                if (targetRow < 7) {
                    // f is 0, 1 or 2, so each follow-up cell is shifted by up to 2 columns and 2
                    // rows from the previous one, moving right when the column is under 7 and left
                    // otherwise.
                    int f = (int) (Math.random() * 3);
                    if (targetColumn < 7) {
                        col1 = f + targetColumn;
                        row1 = 2 - f + targetRow;
                        f = (int) (Math.random() * 3);
                        col2 = col1 + f;
                        row2 = 2 - f + row1;
                    } else {
                        col1 = targetColumn - f;
                        row1 = 2 - f + targetRow;
                        f = (int) (Math.random() * 3);
                        col2 = col1 - f;
                        row2 = 2 - f + row1;
                    }
                } else {
                    int f = (int) (Math.random() * 3);
                    if (targetColumn < 7) {
                        col1 = f + targetColumn;
                        row1 = -2 + f + targetRow;
                        f = (int) (Math.random() * 3);
                        col2 = f + col1;
                        row2 = -2 + f + row1;
                    } else {
                        col1 = targetColumn - f;
                        row1 = -2 + f + targetRow;
                        f = (int) (Math.random() * 3);
                        col2 = col1 - f;
                        row2 = -2 + f + row1;
                    }
                }
                timer--;
                soundPool.play(damageSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            } else {
                timer--;
                int currentRow;
                int currentCol;
                // The three strikes are staggered by 4 ticks: the first is live for timer -30 to
                // -64, the second -34 to -68, the third -38 to -72, and each plays its tick sound
                // on its first live value.
                if (-65 < timer && timer <= -30) {
                    if (timer == -30) {
                        soundPool.play(missSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                    }
                    currentRow = boardInfo.interval - layout.row;
                    currentCol = layout.column;
                    // A hit counts when the struck cell lies within one row of the cursor row and
                    // up to two columns left of the cursor column.
                    if (currentRow - 1 <= targetRow && targetRow <= currentRow + 1
                            && currentCol - 2 <= targetColumn && targetColumn <= currentCol) {
                        hitCursor();
                    }
                }
                if (-69 < timer && timer <= -34) {
                    if (timer == -34) {
                        soundPool.play(missSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                    }
                    currentRow = boardInfo.interval - layout.row;
                    currentCol = layout.column;
                    if (currentRow - 1 <= row1 && row1 <= currentRow + 1
                            && currentCol - 2 <= col1 && col1 <= currentCol) {
                        hitCursor();
                    }
                }
                if (-73 < timer && timer <= -38) {
                    if (timer == -38) {
                        soundPool.play(missSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                    }
                    currentRow = boardInfo.interval - layout.row;
                    currentCol = layout.column;
                    if (currentRow - 1 <= row2 && row2 <= currentRow + 1
                            && currentCol - 2 <= col2 && col2 <= currentCol) {
                        hitCursor();
                    }
                } else if (timer == -73) {
                    scene.onChange();
                }
            }
        }

        @Override
        final void draw(Canvas canvas) {
            // Positive timer values draw nothing; the warning marker shows until a strike goes
            // live, then the live marker is shown for the length of its window.
            if (timer <= 0) {
                canvas.drawBitmap(flagBitmaps[2], posX, posY, null);
                if (-30 < timer) {
                    canvas.drawBitmap(panelBitmaps[2], spawnColumns[targetColumn], spawnRows[targetRow] - tileSize, null);
                    if (timer <= -20) {
                        // The scale argument runs from 0 at timer -20 to 9 at timer -29, growing
                        // the marker over the 10 ticks before the strike goes live.
                        drawFallingBomb(canvas, targetColumn, targetRow, 20 + timer, 10);
                    }
                } else if (-65 < timer && timer <= -30) {
                    canvas.drawBitmap(panelBitmaps[1], spawnColumns[targetColumn], spawnRows[targetRow] - tileSize, null);
                }
                if (-34 < timer) {
                    canvas.drawBitmap(panelBitmaps[2], spawnColumns[col1], spawnRows[row1] - tileSize, null);
                    if (timer <= -24) {
                        drawFallingBomb(canvas, col1, row1, 24 + timer, 10);
                    }
                } else if (-69 < timer && timer <= -34) {
                    canvas.drawBitmap(panelBitmaps[1], spawnColumns[col1], spawnRows[row1] - tileSize, null);
                }
                if (-38 < timer) {
                    canvas.drawBitmap(panelBitmaps[2], spawnColumns[col2], spawnRows[row2] - tileSize, null);
                    if (timer <= -28) {
                        drawFallingBomb(canvas, col2, row2, timer + 28, 10);
                    }
                } else if (timer <= -38) {
                    canvas.drawBitmap(panelBitmaps[1], spawnColumns[col2], spawnRows[row2] - tileSize, null);
                }
            }
        }
    }
}
