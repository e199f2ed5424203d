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
    static final String[] hints;
    static final String[] messages;
    int cellSize;
    int areaBottomY;
    int areaTopY;
    int areaLeftX;
    int areaRightX;
    long touchDownTime;
    float pendingOffset;
    float pendingDelta;
    private int scrollLimitY;
    private int leftArrowLeft;
    private int leftArrowRight;
    private int arrowTop;
    private int arrowBottom;
    private int buttonSize;
    private int menuButtonSize;
    private int menuButtonLeft;
    private int menuButtonTop;
    private int bgmButtonLeft;
    private int bgmButtonCenterY;
    private int volDownLeft;
    private int volDownRight;
    private int volDownTop;
    private int volDownBottom;
    private int volUpLeft;
    private int volUpRight;
    private int volUpTop;
    private int volUpBottom;
    boolean paused;
    private int leftButtonLeft;
    private int leftButtonTop;
    private int leftButtonRight;
    private int leftButtonBottom;
    private int rightButtonLeft;
    private int rightButtonTop;
    private int rightButtonRight;
    private int rightButtonBottom;
    private int midButtonTop;
    private int midButtonBottom;
    private int midButtonLeft;
    private int midButtonRight;
    private int seButtonLeft;
    private int seButtonCenterY;
    private int seDownLeft;
    private int seDownRight;
    private int seDownTop;
    private int seDownBottom;
    private int seUpLeft;
    private int seUpRight;
    private int seUpTop;
    private int seUpBottom;
    private int repeatLeft;
    private int repeatTop;
    private int repeatRight;
    private int repeatBottom;
    private int noRepeatLeft;
    private int noRepeatTop;
    private int noRepeatRight;
    private int noRepeatBottom;
    boolean finished2;
    private boolean soundPending;
    private boolean volDownPressed;
    private boolean volUpPressed;
    private boolean seDownPressed;
    private boolean seUpPressed;
    private boolean buttonPressedMid;
    private boolean buttonPressedLeft;
    private boolean buttonPressedRight;
    private GameState scene;
    boolean paused2;
    boolean finished3;
    protected boolean flagA = false;
    protected boolean flagB = false;
    protected boolean flagC = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    private final Bitmap[] lineBitmaps;
    private final Bitmap[] bodyBitmaps;
    private final Bitmap[] cursorBitmaps;
    private final SoundPool soundPool;
    private final int soundBounce;
    private final int soundIdTick;
    private final int clearSoundId;
    private final int gameOverSound;
    private MediaPlayer bgmPlayer;
    private boolean japanese;
    int volumeIndex;
    int bgmVolumeLevel;
    protected int phase;
    private final ArrayList<MediaPlayer> activeSePlayers;
    private final int viewWidth;
    private int scrollOffset;

    private abstract class Sprite {
        protected int timer;
        protected int posX;
        protected int posY;

        abstract void update();

        abstract void draw(Canvas canvas);
    }

    private final class BombBlock extends EmptyCell {
        private BombBlock() {
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            if (scene.getImage() != null) {
                canvas.drawBitmap(scene.getImage(), left + cellMargin - scene.getImage().getWidth() / 2,
                        top + cellSize2 - scene.getImage().getHeight(), null);
            }
        }
    }

    private final class BitmapCell extends EmptyCell {
        private BitmapCell() {
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawBitmap(blockWarmingBitmap, left, top, null);
        }
    }

    private final class FallCell extends Tile {
        private FallCell() {
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + cellSize2, top + cellSize2, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, left, top, null);
        }
    }

    private final class ConfirmCell extends CellPlacer {
        private ConfirmCell() {
        }

        @Override
        public void onRelease(int col, int row) {
            soundPool.play(dropSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            board[row][col] = emptyCell;
            scene.onCellPlaced();
        }
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
        }

        @Override
        public void onRelease(int col, int row) {
            soundPool.play(dropSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            board[row][col] = stateJ;
            scene.onCellSet();
        }
    }

    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        @Override
        void onPress(int col, int row) {
            board[row][col] = enemiesX[index + 1];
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
            canvas.drawRect(left, top, left + cellSize2, top + cellSize2, BORDER_PAINT);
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
                if (scrollOffset == 0) {
                    pendingOffset = 0.0f;
                    pendingDelta = 0.0f;
                    float leftBound = leftArrowLeft;
                    float margin = threshold;
                    if (leftBound <= x + margin && x - margin < leftArrowRight
                            && arrowTop < y + margin && y - margin <= arrowBottom) {
                        scrollOffset = viewWidth / 2;
                    }
                    return true;
                } else if (snapOffset(x, y) == 0) {
                    scrollOffset = viewWidth / 2;
                }
                pendingOffset = 0.0f;
                pendingDelta = 0.0f;
                postInvalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                // Touches at or below scrollLimitY are not taken, so views under that line get
                // them.
                if (y >= scrollLimitY) {
                    return false;
                }
                pendingOffset = x;
                pendingDelta = y;
                touchDownTime = System.currentTimeMillis();
                scrollOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The pending start point doubles as the "drag active" flag: (0, 0) means no drag,
                // so a touch that started exactly at the top-left corner is ignored as a drag.
                if (pendingOffset == 0.0f && pendingDelta == 0.0f) {
                    return false;
                } else if (scrollLimitY <= y) {
                    pendingOffset = 0.0f;
                    pendingDelta = 0.0f;
                    postInvalidate();
                } else {
                    int delta = (int) (x - pendingOffset);
                    // Only rightward drags move the content; a leftward one leaves the last
                    // positive offset.
                    if (delta > 0) {
                        scrollOffset = delta;
                        postInvalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pendingOffset = 0.0f;
                pendingDelta = 0.0f;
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
                if (rightButtonLeft < x && x <= rightButtonRight
                        && rightButtonTop < y && y <= rightButtonBottom) {
                    buttonPressedLeft = true;
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The action runs only if the press began inside the same button, so sliding a
                // finger onto the button and lifting does not trigger it.
                if (buttonPressedLeft
                        && rightButtonLeft < x && x <= rightButtonRight
                        && rightButtonTop < y && y <= rightButtonBottom) {
                    goLeft();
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
            if (finished2 || finished3) {
                finished2 = false;
                finished3 = false;
            }
            paused = false;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scene instanceof BoardScene) {
                    if (rightButtonLeft < x && x <= rightButtonRight
                            && rightButtonTop < y && y <= rightButtonBottom) {
                        buttonPressedRight = true;
                        postInvalidate();
                    }
                } else if (rightButtonLeft < x && x <= rightButtonRight
                        && rightButtonTop < y && y <= rightButtonBottom) {
                    buttonPressedRight = true;
                    postInvalidate();
                } else if (leftButtonLeft < x && x <= leftButtonRight
                        && leftButtonTop < y && y <= leftButtonBottom) {
                    buttonPressedLeft = true;
                    postInvalidate();
                } else if (midButtonLeft <= x && x < midButtonRight
                        && midButtonTop <= y && y < midButtonBottom) {
                    buttonPressedMid = true;
                    postInvalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (scene instanceof BoardScene) {
                    buttonPressedRight = false;
                    if (rightButtonLeft < x && x <= rightButtonRight
                            && rightButtonTop < y && y <= rightButtonBottom) {
                        soundPool.play(clearSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                        startNewGame();
                    }
                    postInvalidate();
                } else {
                    if (buttonPressedRight
                            && rightButtonLeft < x && x <= rightButtonRight
                            && rightButtonTop < y && y <= rightButtonBottom) {
                        restartStage();
                    } else if (buttonPressedLeft
                            && leftButtonLeft < x && x <= leftButtonRight
                            && leftButtonTop < y && y <= leftButtonBottom) {
                        goLeft();
                    } else if (midButtonLeft <= x && x < midButtonRight
                            && midButtonTop <= y && y < midButtonBottom) {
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
                ((TreasureScene) scene).startLoop();
            } else if (scene instanceof EndingScene) {
                ((EndingScene) scene).restartGame();
            } else if (scene instanceof EndingScene2) {
                ((EndingScene2) scene).startAnimation();
            } else {
                // Any other scene moves to phase 10 on release and plays the game over sound.
                phase = 10;
                soundPool.play(gameOverSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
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
            volDownPressed = false;
            volUpPressed = false;
            seDownPressed = false;
            seUpPressed = false;
            if (menuButtonLeft <= x + threshold
                    && x - threshold < menuButtonLeft + menuButtonSize
                    && menuButtonTop <= y + threshold
                    && y - threshold < menuButtonTop + menuButtonSize) {
                // Music that is playing is stopped before the menu opens.
                if (soundPending) {
                    soundPending = false;
                    stopMusic();
                }
                openMenu();
            } else if (bgmButtonLeft <= x + threshold
                    && x - threshold < bgmButtonLeft + buttonSize * 3
                    && bgmButtonCenterY - buttonSize / 2 <= y + threshold
                    && y - threshold < bgmButtonCenterY + buttonSize / 2) {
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
            } else if (seButtonLeft <= x + threshold
                    && x - threshold < seButtonLeft + buttonSize * 3
                    && seButtonCenterY - buttonSize / 2 <= y + threshold
                    && y - threshold < seButtonCenterY + buttonSize / 2) {
                final MediaPlayer sePlayer = getSampleSE();
                // Each sample player releases itself and leaves the active list when done, so
                // several samples can overlap without leaking players.
                sePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        sePlayer.release();
                        activeSePlayers.remove(sePlayer);
                        postInvalidate();
                    }
                });
                sePlayer.setVolume(volumes[volumeIndex], volumes[volumeIndex]);
                activeSePlayers.add(sePlayer);
                sePlayer.start();
                postInvalidate();
            } else {
                if (volDownLeft <= x + threshold
                        && x - threshold < volDownRight
                        && volDownTop <= y + threshold
                        && y - threshold < volDownBottom) {
                    // Volume levels run from 0 to 5 as indexes into volumes; the bounds checks
                    // keep taps at either end from stepping out of the array, and each change is
                    // saved at once.
                    if (bgmVolumeLevel > 0) {
                        --bgmVolumeLevel;
                        writeSaveData();
                        bgmPlayer.setVolume(volumes[bgmVolumeLevel], volumes[bgmVolumeLevel]);
                    }
                } else if (volUpLeft <= x + threshold
                        && x - threshold < volUpRight
                        && volUpTop <= y + threshold
                        && y - threshold < volUpBottom) {
                    if (bgmVolumeLevel < 5) {
                        ++bgmVolumeLevel;
                        writeSaveData();
                        bgmPlayer.setVolume(volumes[bgmVolumeLevel], volumes[bgmVolumeLevel]);
                    }
                } else if (seDownLeft <= x + threshold
                        && x - threshold < seDownRight
                        && seDownTop <= y + threshold
                        && y - threshold < seDownBottom) {
                    // The effect volume index is only stored; SoundPool calls read it when they
                    // play.
                    if (volumeIndex > 0) {
                        --volumeIndex;
                        writeSaveData();
                    }
                } else if (seUpLeft <= x + threshold
                        && x - threshold < seUpRight
                        && seUpTop <= y + threshold
                        && y - threshold < seUpBottom) {
                    if (volumeIndex < 5) {
                        ++volumeIndex;
                        writeSaveData();
                    }
                } else if (repeatLeft <= x && x < repeatRight
                        && repeatTop <= y && y < repeatBottom) {
                    enableRepeat();
                } else if (noRepeatLeft <= x && x < noRepeatRight
                        && noRepeatTop <= y && y < noRepeatBottom) {
                    disableRepeat();
                }
            }
            postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (volDownLeft <= x + threshold
                    && x - threshold < volDownRight
                    && volDownTop <= y + threshold
                    && y - threshold < volDownBottom) {
                volDownPressed = true;
                postInvalidate();
            } else if (volUpLeft <= x + threshold
                    && x - threshold < volUpRight
                    && volUpTop <= y + threshold
                    && y - threshold < volUpBottom) {
                volUpPressed = true;
                postInvalidate();
            } else if (seDownLeft <= x + threshold
                    && x - threshold < seDownRight
                    && seDownTop <= y + threshold
                    && y - threshold < seDownBottom) {
                seDownPressed = true;
                postInvalidate();
            } else if (seUpLeft <= x + threshold
                    && x - threshold < seUpRight
                    && seUpTop <= y + threshold
                    && y - threshold < seUpBottom) {
                seUpPressed = true;
                postInvalidate();
            }
        }
        return true;
    }

    private void enableRepeat() {
        japanese = true;
        writeSaveData();
    }

    private void disableRepeat() {
        japanese = false;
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

    private final class SparkActor extends Bouncer {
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
                animFrame = cursor.column - 1;
                // The row is counted from the bottom and capped at 13; rows below 7 spread the
                // follow-up cells upward (2 - f) and higher rows downward (-2 + f).
                animTick = Math.min(13, board2.rowCount - cursor.row);
                if (animTick < 7) {
                    // f is 0, 1 or 2, so each follow-up cell is shifted by up to 2 columns and 2
                    // rows from the previous one, moving right when the column is under 7 and left
                    // otherwise.
                    int f = (int) (Math.random() * 3);
                    if (animFrame < 7) {
                        col1 = f + animFrame;
                        row1 = 2 - f + animTick;
                        f = (int) (Math.random() * 3);
                        col2 = col1 + f;
                        row2 = 2 - f + row1;
                    } else {
                        col1 = animFrame - f;
                        row1 = 2 - f + animTick;
                        f = (int) (Math.random() * 3);
                        col2 = col1 - f;
                        row2 = 2 - f + row1;
                    }
                } else {
                    int f = (int) (Math.random() * 3);
                    if (animFrame < 7) {
                        col1 = f + animFrame;
                        row1 = -2 + f + animTick;
                        f = (int) (Math.random() * 3);
                        col2 = f + col1;
                        row2 = -2 + f + row1;
                    } else {
                        col1 = animFrame - f;
                        row1 = -2 + f + animTick;
                        f = (int) (Math.random() * 3);
                        col2 = col1 - f;
                        row2 = -2 + f + row1;
                    }
                }
                timer--;
                soundPool.play(soundBounce, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            } else {
                timer--;
                int currentRow;
                int currentCol;
                // The three strikes are staggered by 4 ticks: the first is live for timer -30 to
                // -64, the second -34 to -68, the third -38 to -72, and each plays its tick sound
                // on its first live value.
                if (-65 < timer && timer <= -30) {
                    if (timer == -30) {
                        soundPool.play(soundIdTick, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                    }
                    currentRow = board2.rowCount - cursor.row;
                    currentCol = cursor.column;
                    // A hit counts when the struck cell lies within one row of the cursor row and
                    // up to two columns left of the cursor column.
                    if (currentRow - 1 <= animTick && animTick <= currentRow + 1
                            && currentCol - 2 <= animFrame && animFrame <= currentCol) {
                        clearGuard();
                    }
                }
                if (-69 < timer && timer <= -34) {
                    if (timer == -34) {
                        soundPool.play(soundIdTick, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                    }
                    currentRow = board2.rowCount - cursor.row;
                    currentCol = cursor.column;
                    if (currentRow - 1 <= row1 && row1 <= currentRow + 1
                            && currentCol - 2 <= col1 && col1 <= currentCol) {
                        clearGuard();
                    }
                }
                if (-73 < timer && timer <= -38) {
                    if (timer == -38) {
                        soundPool.play(soundIdTick, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                    }
                    currentRow = board2.rowCount - cursor.row;
                    currentCol = cursor.column;
                    if (currentRow - 1 <= row2 && row2 <= currentRow + 1
                            && currentCol - 2 <= col2 && col2 <= currentCol) {
                        clearGuard();
                    }
                } else if (timer == -73) {
                    scene.onHit();
                }
            }
        }

        @Override
        final void draw(Canvas canvas) {
            // Positive timer values draw nothing; the warning marker shows until a strike goes
            // live, then the live marker is shown for the length of its window.
            if (timer <= 0) {
                canvas.drawBitmap(bodyBitmaps[2], posX, posY, null);
                if (-30 < timer) {
                    canvas.drawBitmap(cursorBitmaps[2], columnX[animFrame], rowY[animTick] - cellSize2, null);
                    if (timer <= -20) {
                        // The scale argument runs from 0 at timer -20 to 9 at timer -29, growing
                        // the marker over the 10 ticks before the strike goes live.
                        drawScaled(canvas, animFrame, animTick, 20 + timer, 10);
                    }
                } else if (-65 < timer && timer <= -30) {
                    canvas.drawBitmap(cursorBitmaps[1], columnX[animFrame], rowY[animTick] - cellSize2, null);
                }
                if (-34 < timer) {
                    canvas.drawBitmap(cursorBitmaps[2], columnX[col1], rowY[row1] - cellSize2, null);
                    if (timer <= -24) {
                        drawScaled(canvas, col1, row1, 24 + timer, 10);
                    }
                } else if (-69 < timer && timer <= -34) {
                    canvas.drawBitmap(cursorBitmaps[1], columnX[col1], rowY[row1] - cellSize2, null);
                }
                if (-38 < timer) {
                    canvas.drawBitmap(cursorBitmaps[2], columnX[col2], rowY[row2] - cellSize2, null);
                    if (timer <= -28) {
                        drawScaled(canvas, col2, row2, timer + 28, 10);
                    }
                } else if (timer <= -38) {
                    canvas.drawBitmap(cursorBitmaps[1], columnX[col2], rowY[row2] - cellSize2, null);
                }
            }
        }
    }
}
