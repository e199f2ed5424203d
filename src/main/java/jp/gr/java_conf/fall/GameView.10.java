package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public final class GameView extends View {
    /**
     * One fall speed for each entry in LEVEL_SPEEDS.
     */
    static final int FALL_SPEEDS_COUNT = GameView.LEVEL_SPEEDS.length;
    static final float[] volumes;
    static final String[] TITLE_LABELS;
    static final String[] START_TEXTS;
    static final String[] hints;
    static final String[] hintDetails;
    static final String[] buttonLabels;
    static final String[] achievementLabels;
    // Each label table holds the Japanese text at index 0 and the English text at index 1.
    static final String[] depthLabels;
    static final String[] menuLabels;
    static final String[] creditLabels;
    static final String[] recordLabels;
    static final String[] scoreLabels;
    static final String[] rankLabels;
    static final String[] bestDepthLabels;
    static final String[] currentAverageLabels;
    static final String[] bestAverageLabels;
    static final String[] RESULT_TEXTS;
    int dropCount;
    protected int liftRate;
    private Bitmap creditMusicBitmap;
    private Bitmap creditSoundBitmap;
    private Bitmap creditFontBitmap;
    private Bitmap creditLogoBitmap;
    private int creditMusicLeft;
    boolean paused;
    private int resultLeft;
    private int resultTop;
    private int resultRight;
    private int resultBottom;
    private int resultTextSize;
    private Bitmap clearBitmap;
    private Bitmap failedBitmap;
    private Bitmap tbdBitmap;
    private Bitmap nbdBitmap;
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
    boolean gameOver;
    private boolean buttonPressedMid;
    private boolean buttonPressedLeft;
    private boolean buttonPressedRight;
    private Scene scene;
    boolean suspended;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    private final Paint textPaint;
    private final Paint shadowPaint;
    private final Paint outlinePaint;
    private final Bitmap[] flagBitmaps;
    private final Bitmap[] resultBitmaps;
    // normal / pressed / locked
    private final Bitmap[] rankBitmaps;
    private final Bitmap[] menuBitmaps;
    private boolean bgmPrepared;
    private final int[] highScores;
    private int highestStageCleared;
    private int selectedStage;
    private int messageTimer;
    protected int phase;
    private final Layout layout;

    private abstract class Sprite {
        protected int posX;
        protected int posY;
        protected int timer;

        abstract void draw(Canvas canvas);

        abstract void update();
    }

    /**
     * Cell that the cursor can hit; a press awards points and leaves an empty tile.
     */
    private final class MiddleShaftCell extends ClickHit {
        private MiddleShaftCell() {
            super();
        }

        @Override
        void onPress(int cellPixel, int p) {
            soundPool.play(cancelSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            Layout timer2 = layout;
            // Each bullet cell adds 4 points and then turns into an empty tile, so it can pay out
            // only once.
            timer2.ammo = timer2.ammo + 4;
            board[p][cellPixel] = openCell;
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawBitmap(blockPickHighBitmap, left, top, (Paint) null);
        }
    }

    /**
     * Base for cells that only block the cursor on its own cell.
     */
    private abstract class ClickHit extends EmptyCell {
        private ClickHit() {
            super();
        }

        /**
         * A hit is reported only for the cell the cursor is on.
         */
        @Override
        public boolean blocksAt(int x, int y) {
            if (layout.column == x && layout.row == y) {
                // The cursor is disarmed only when it is less than 350 rows above the scene depth;
                // either way the cell reports a hit.
                if (layout.canFall && scene.pending - layout.row < 350) {
                    layout.canFall = false;
                }
                return true;
            }
            return false;
        }
    }

    private final class CrackedCell extends Tile {
        private CrackedCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, left, top, (Paint) null);
        }
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int cellPixel, int p) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            // The board cell is replaced before the scene advances, so the advance already sees
            // the cleared tile.
            board[p][cellPixel] = stoneCell;
            scene.onTouch();
        }
    }

    private final class ChainCell extends RollerEndCell {
        ChainCell(int index) {
            super(index);
        }

        @Override
        void onPress(int cellPixel, int p) {
            // The pressed cell becomes the actionBlocks entry one past this cell's index before the
            // run to its right is triggered.
            board[p][cellPixel] = actionBlocks[1 + index];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            int c = cellPixel;
            // Triggers every empty cell to the right until the run ends.
            while (true) {
                c++;
                if (!(board[p][c] instanceof EmptyCell)) {
                    return;
                }
                // The cells grid is addressed from interval downward and one column left of board.
                // The loop needs a non-EmptyCell somewhere to the right in the row, or the column
                // index runs past the row's end.
                cells[boardInfo.interval - p][c - 1].start2();
            }
        }
    }

    private class BitmapItemTile extends BlockAction {
        BitmapItemTile(int index) {
            super(index);
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(actionBlockBitmaps[index], left, top, (Paint) null);
        }
    }

    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        @Override
        void onPress(int cellPixel, int p) {
            board[p][cellPixel] = actionBlocks[1 + index];
        }

        BlockAction(int index) {
            super();
            this.index = index;
        }
    }

    private void drawGameOverScreen(Canvas canvas) {
        // Opaque black.
        canvas.drawColor(-16777216);
        canvas.drawBitmap(clearBitmap, resultLeft - clearBitmap.getWidth() / 2, resultTop - clearBitmap.getHeight() / 2, null);
        if (bgmPrepared) {
            shadowPaint.setTextSize(resultRight);
            shadowPaint.setColor(-1);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(depthLabels[0]), scene.pending - layout.row), resultBottom, resultTextSize, shadowPaint);
        } else {
            textPaint.setTextSize(resultRight);
            textPaint.setColor(-1);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(depthLabels[1]), scene.pending - layout.row), resultBottom, resultTextSize, textPaint);
        }
        // The integer product is divided before the float conversion, so a 50 px button gives 35.
        float labelSize = rankBitmaps[0].getHeight() * 7 / 10;
        canvas.drawBitmap(rankBitmaps[buttonPressedLeft ? 1 : 0], tbdLeft, tbdTop, null);
        outlinePaint.setColor(-16777216);
        outlinePaint.setTextSize(labelSize);
        drawTextCenterMiddle(canvas, menuLabels[!bgmPrepared ? 1 : 0], (tbdLeft + nbdLeft) / 2, (tbdTop + nbdTop) / 2, outlinePaint);
    }

    private void drawResultScreen(Canvas canvas) {
        canvas.drawColor(-16777216);
        // Scored games show the full statistics, trial games only depth and a retry button, and
        // any other scene shows depth with the full button row.
        if (scene instanceof EndingScene2) {
            canvas.drawColor(-16777216);
            canvas.drawBitmap(failedBitmap, resultLeft - failedBitmap.getWidth() / 2, resultTop - failedBitmap.getHeight() / 2, null);
            if (bgmPrepared) {
                shadowPaint.setTextSize(resultRight);
                shadowPaint.setColor(-1);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(scoreLabels[0]), scene.pending - layout.row), resultBottom, resultTextSize + resultRight * -1, shadowPaint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(rankLabels[0]), highestStageCleared), resultBottom, resultTextSize + resultRight * 0, shadowPaint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), highScores[5]), resultBottom, resultTextSize + resultRight * 1, shadowPaint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(currentAverageLabels[0]), selectedStage), resultBottom, resultTextSize + resultRight * 2, shadowPaint);
                // In phase 8 the average line is drawn in yellow; it is the last line, so the
                // colour change does not affect the others.
                if (phase == 8) {
                    shadowPaint.setColor(-256);
                }
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestAverageLabels[0]), messageTimer), resultBottom, resultTextSize + resultRight * 3, shadowPaint);
            } else {
                textPaint.setTextSize(resultRight);
                textPaint.setColor(-1);
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(scoreLabels[1]), scene.pending - layout.row), resultBottom, resultTextSize + resultRight * -1, textPaint);
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(rankLabels[1]), highestStageCleared), resultBottom, resultTextSize + resultRight * 0, textPaint);
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), highScores[5]), resultBottom, resultTextSize + resultRight * 1, textPaint);
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(currentAverageLabels[1]), selectedStage), resultBottom, resultTextSize + resultRight * 2, textPaint);
                if (phase == 8) {
                    textPaint.setColor(-256);
                }
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestAverageLabels[1]), messageTimer), resultBottom, resultTextSize + resultRight * 3, textPaint);
            }
            drawResultButtons(canvas);
        } else if (scene instanceof BoardScene) {
            drawDepthHeader(canvas);
            canvas.drawBitmap(rankBitmaps[buttonPressedRight ? 1 : 0], tbdLeft, tbdTop, null);
            outlinePaint.setColor(-16777216);
            float labelSize = resultBitmaps[0].getHeight() * 7 / 10;
            outlinePaint.setTextSize(labelSize);
            drawTextCenterMiddle(canvas, recordLabels[!bgmPrepared ? 1 : 0], (tbdLeft + nbdLeft) / 2, (tbdTop + nbdTop) / 2, outlinePaint);
        } else {
            drawDepthHeader(canvas);
            drawResultButtons(canvas);
        }
    }

    private void drawDepthHeader(Canvas canvas) {
        canvas.drawBitmap(failedBitmap, resultLeft - failedBitmap.getWidth() / 2, resultTop - failedBitmap.getHeight() / 2, null);
        if (bgmPrepared) {
            shadowPaint.setTextSize(resultRight);
            shadowPaint.setColor(-1);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(depthLabels[0]), scene.pending - layout.row), resultBottom, resultTextSize, shadowPaint);
        } else {
            textPaint.setTextSize(resultRight);
            textPaint.setColor(-1);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(depthLabels[1]), scene.pending - layout.row), resultBottom, resultTextSize, textPaint);
        }
    }

    private void drawNewScoreScreen(Canvas canvas) {
        canvas.drawColor(-16777216);
        canvas.drawBitmap(tbdBitmap, resultLeft - tbdBitmap.getWidth() / 2, resultTop - tbdBitmap.getHeight() / 2, null);
        if (bgmPrepared) {
            shadowPaint.setTextSize(resultRight);
            shadowPaint.setColor(-1);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(scoreLabels[0]), scene.pending - layout.row), resultBottom, resultTextSize + resultRight * -1, shadowPaint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), highScores[5]), resultBottom, resultTextSize + resultRight * 1, shadowPaint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(currentAverageLabels[0]), selectedStage), resultBottom, resultTextSize + resultRight * 2, shadowPaint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestAverageLabels[0]), messageTimer), resultBottom, resultTextSize + resultRight * 3, shadowPaint);
            // The score line is drawn last so the yellow highlight does not carry over to the
            // other lines.
            shadowPaint.setColor(-256);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(rankLabels[0]), highestStageCleared), resultBottom, resultTextSize + resultRight * 0, shadowPaint);
        } else {
            textPaint.setTextSize(resultRight);
            textPaint.setColor(-1);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(scoreLabels[1]), scene.pending - layout.row), resultBottom, resultTextSize + resultRight * -1, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), highScores[5]), resultBottom, resultTextSize + resultRight * 1, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(currentAverageLabels[1]), selectedStage), resultBottom, resultTextSize + resultRight * 2, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestAverageLabels[1]), messageTimer), resultBottom, resultTextSize + resultRight * 3, textPaint);
            textPaint.setColor(-256);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(rankLabels[1]), highestStageCleared), resultBottom, resultTextSize + resultRight * 0, textPaint);
        }
        drawResultButtons(canvas);
    }

    private void drawNewTotalScreen(Canvas canvas) {
        canvas.drawColor(-16777216);
        canvas.drawBitmap(nbdBitmap, resultLeft - nbdBitmap.getWidth() / 2, resultTop - nbdBitmap.getHeight() / 2, null);
        if (bgmPrepared) {
            shadowPaint.setTextSize(resultRight);
            shadowPaint.setColor(-1);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(scoreLabels[0]), scene.pending - layout.row), resultBottom, resultTextSize + resultRight * -1, shadowPaint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(rankLabels[0]), highestStageCleared), resultBottom, resultTextSize + resultRight * 0, shadowPaint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(currentAverageLabels[0]), selectedStage), resultBottom, resultTextSize + resultRight * 2, shadowPaint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestAverageLabels[0]), messageTimer), resultBottom, resultTextSize + resultRight * 3, shadowPaint);
            // The total is drawn last so only it gets the yellow highlight.
            shadowPaint.setColor(-256);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), highScores[5]), resultBottom, resultTextSize + resultRight * 1, shadowPaint);
        } else {
            textPaint.setTextSize(resultRight);
            textPaint.setColor(-1);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(scoreLabels[1]), scene.pending - layout.row), resultBottom, resultTextSize + resultRight * -1, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(rankLabels[1]), highestStageCleared), resultBottom, resultTextSize + resultRight * 0, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(currentAverageLabels[1]), selectedStage), resultBottom, resultTextSize + resultRight * 2, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestAverageLabels[1]), messageTimer), resultBottom, resultTextSize + resultRight * 3, textPaint);
            textPaint.setColor(-256);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), highScores[5]), resultBottom, resultTextSize + resultRight * 1, textPaint);
        }
        drawResultButtons(canvas);
    }

    /** Appends the number right-aligned to four characters, padded with spaces. */
    private final String formatPadded(StringBuilder builder, int value) {
        if (value < 10) {
            builder.append(" ");
        }
        if (value < 100) {
            builder.append(" ");
        }
        if (value < 1000) {
            builder.append(" ");
        }
        builder.append(value);
        return builder.toString();
    }

    /** Appends the number as four full-width digits, padded with ideographic spaces. */
    private final String formatFullWidth(StringBuilder builder, int value) {
        // Expects 0 to 9999: five digits index digits out of range, and a negative value does too.
        // Example: 42 gives two ideographic spaces, then TITLE_LABELS[4] and TITLE_LABELS[2].
        if (value >= 1000) {
            int thousands = value / 1000;
            builder.append(TITLE_LABELS[thousands]);
            int rest = value - thousands * 1000;
            builder.append(TITLE_LABELS[rest / 100]);
            builder.append(TITLE_LABELS[rest / 10 % 10]);
            builder.append(TITLE_LABELS[rest % 10]);
        } else {
            builder.append("\u3000");
            if (value >= 100) {
                int hundreds = value / 100;
                builder.append(TITLE_LABELS[hundreds]);
                int rest = value - hundreds * 100;
                builder.append(TITLE_LABELS[rest / 10]);
                builder.append(TITLE_LABELS[rest % 10]);
            } else {
                builder.append("\u3000");
                if (value >= 10) {
                    builder.append(TITLE_LABELS[value / 10]);
                    builder.append(TITLE_LABELS[value % 10]);
                } else {
                    builder.append("\u3000");
                    builder.append(TITLE_LABELS[value]);
                }
            }
        }
        return builder.toString();
    }

    private void drawResultButtons(Canvas canvas) {
        // With no lifts left, retry shows the third bitmap with a light-grey label.
        if (liftRate <= 0) {
            canvas.drawBitmap(rankBitmaps[2], tbdLeft, tbdTop, null);
            outlinePaint.setColor(-4144960);
        } else {
            canvas.drawBitmap(rankBitmaps[buttonPressedRight ? 1 : 0], tbdLeft, tbdTop, null);
            outlinePaint.setColor(-16777216);
        }
        outlinePaint.setTextSize(resultBitmaps[0].getHeight() * 7 / 10);
        drawTextCenterMiddle(canvas, recordLabels[!bgmPrepared ? 1 : 0], (tbdLeft + nbdLeft) / 2, (tbdTop + nbdTop) / 2, outlinePaint);
        // Black again for every label drawn after retry, whichever branch ran above.
        outlinePaint.setColor(-16777216);
        outlinePaint.setTextSize(rankBitmaps[0].getHeight() * 35 / 100);
        // The lift count sits at the retry button's top-right; on a 200x200 bitmap it is inset 3
        // px from the right and 10 px from the top.
        drawTextRightTop(canvas, String.valueOf(liftRate), nbdLeft - rankBitmaps[0].getWidth() * 3 / 200, tbdTop + rankBitmaps[0].getHeight() * 10 / 200, outlinePaint);
        outlinePaint.setTextSize(resultBitmaps[0].getHeight() * 70 / 100);
        canvas.drawBitmap(resultBitmaps[buttonPressedLeft ? 1 : 0], clearLeft, clearTop, null);
        drawTextCenterMiddle(canvas, menuLabels[!bgmPrepared ? 1 : 0], (clearLeft + failedLeft) / 2, (clearTop + failedTop) / 2, outlinePaint);
        canvas.drawBitmap(menuBitmaps[buttonPressedMid ? 1 : 0], retryRight, retryLeft, null);
        drawTextCenterMiddle(canvas, creditLabels[!bgmPrepared ? 1 : 0], (retryRight + retryBottom) / 2, (retryLeft + retryTop) / 2, outlinePaint);
        outlinePaint.setTextSize(resultBitmaps[0].getHeight() * 28 / 100);
        // The bonus badge is inset 8/200 of the bitmap width and 1/20 of its height.
        drawTextRightTop(canvas, "+10", retryBottom - menuBitmaps[0].getWidth() * 8 / 200, retryLeft + menuBitmaps[0].getHeight() / 20, outlinePaint);
        // The dialog is drawn last so it covers the buttons.
        if (paused) {
            drawAdStatus(canvas);
        }
    }

    private void drawSettingsScreen(Canvas canvas) {
        canvas.drawColor(-16777216);
        outlinePaint.setColor(-1);
        outlinePaint.setTextSize(creditMusicTop);
        drawTextLeftTop(canvas, "\u2190", creditSoundLeft, creditSoundTop, outlinePaint);
        outlinePaint.setTextSize(creditMusicLeft);
        drawTextLeftMiddle(canvas, "\uff22\uff27\uff2d", creditFontLeft, creditFontTop, outlinePaint);
        // Volume indexes run 0 to 5; each arrow is hidden at its end of the range.
        if (bgmVolumeLevel > 0) {
            canvas.drawBitmap(pressingMenu ? creditFontBitmap : creditMusicBitmap, creditMusicRight, creditSoundRight, null);
        }
        if (bgmVolumeLevel < 5) {
            canvas.drawBitmap(pressingRetry ? creditLogoBitmap : creditSoundBitmap, creditFontRight, creditLogoRight, null);
        }
        drawTextCenterMiddle(canvas, TITLE_LABELS[bgmVolumeLevel], creditLogoLeft, creditLogoTop, outlinePaint);
        drawTextLeftMiddle(canvas, RESULT_TEXTS[!bgmPrepared ? 1 : 0], scoreX, scoreY, outlinePaint);
        if (volumeIndex > 0) {
            canvas.drawBitmap(pressingTitle ? creditFontBitmap : creditMusicBitmap, averageX, bestX, null);
        }
        if (volumeIndex < 5) {
            canvas.drawBitmap(pressingShare ? creditLogoBitmap : creditSoundBitmap, rankX, timeX, null);
        }
        drawTextCenterMiddle(canvas, TITLE_LABELS[volumeIndex], depthX, depthY, outlinePaint);
        drawTextLeftMiddle(canvas, "\u65e5\u672c\u8a9e", comboY, bonusX, outlinePaint);
        drawTextRightMiddle(canvas, "English", titleY, menuButtonLeft, outlinePaint);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-65536);
        paint.setStrokeWidth(comboX);
        // Frame around the active language.
        if (bgmPrepared) {
            canvas.drawRect(bonusY, messageX, messageY, titleX, paint);
        } else {
            canvas.drawRect(menuButtonTop, menuButtonRight, menuButtonBottom, menuButtonTextSize, paint);
        }
        // The note colour shows whether background music or any sound-effect player is active.
        if (soundPending) {
            outlinePaint.setColor(-16700417);
        } else {
            outlinePaint.setColor(-8218625);
        }
        drawTextLeftMiddle(canvas, "\u266a", creditFontLeft + creditMusicLeft * 5 / 2, creditFontTop - creditMusicLeft * 4 / 5, outlinePaint);
        if (mediaPlayers.size() != 0) {
            outlinePaint.setColor(-16700417);
        } else {
            outlinePaint.setColor(-8218625);
        }
        drawTextLeftMiddle(canvas, "\u266a", creditFontLeft + creditMusicLeft * 5 / 2, scoreY - creditMusicLeft * 4 / 5, outlinePaint);
    }

    /** Returns 0 for a swipe to the right, 1 for a swipe to the left, -1 otherwise. */
    private int swipeDirection(float x, float y) {
        float deltaX = x - touchX;
        // A zero elapsed time makes this float division give an infinity (or NaN when deltaX is
        // also 0), so the speed test then rests on the sign of deltaX alone.
        float speed = deltaX / (System.currentTimeMillis() - lastFrameNanos);
        float minDistance = viewWidth / 30;
        float longDistance = viewWidth * 3 / 10;
        // Right swipe is either fast or long; speed is in pixels per millisecond from the
        // touch-down x in touchX. With viewWidth 1080, minDistance is 36 and longDistance
        // is 324, so 40 px in 50 ms (0.8) counts, and so does any drag over 324 px that started
        // right of x 0.
        if (speed > 0.5F && deltaX > minDistance || deltaX > longDistance && touchX > 0.0F) {
            return 0;
        }
        // Mirror of the right-swipe rule; the long form only counts when the drag started left of
        // the right edge.
        if (speed < -0.5F && deltaX < -minDistance || deltaX < -longDistance && touchX < viewWidth) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Phase 0 hands every event to the background and skips the phase dispatch.
        if (phase == 0) {
            backgroundLayer.onTouch(event);
            return true;
        }
        if (phase == 13) {
            handleTouchStage(event);
        } else if (phase == 14) {
            onStageSelectTouch(event);
        } else if (phase == 15) {
            onMenuTouch(event);
        } else if (phase == 16) {
            onCreditTouch(event);
        } else if (phase == 17) {
            handleBoardTouch(event);
        } else if (phase == 2) {
            handleReleaseTouch(event);
        } else if (phase == 10) {
            handleMenuTouch(event);
        } else if (phase != 5 && phase != 6 && phase != 7 && phase != 8) {
            if (phase == 18) {
                handleControlTouch(event);
            }
        } else {
            handleGameTouch(event);
        }
        return true;
    }

    private final boolean handleTouchStage(MotionEvent event) {
        int drawModeId = this.drawModeId;
        int stageSelectPlayerDrawXInitialize = getStageSelectPlayerDrawXInitialize();
        // Ignore touches unless the player is at its initial stage-select position.
        if (drawModeId != stageSelectPlayerDrawXInitialize) {
            return false;
        }
        // Hit tolerance around buttons; with viewWidth 1080 it is 9 px on each side.
        int margin = viewWidth / 120;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case 0:
                // The play area starts the stage only when a stage is selected; with none selected
                // it resets the scroll, and only when liftRate is exactly 0.
                if (pressLeft <= x && x < pressRight && pressTop <= y && y < pressBottom) {
                    if (stage != -1) {
                        pressingPlay = true;
                        postInvalidate();
                    } else if (liftRate == 0) {
                        resetScroll();
                    }
                } else if (y < scrollLimitY) {
                    touchX = x;
                    touchY = y;
                    lastFrameNanos = System.currentTimeMillis();
                    selectedIndex = 0;
                    if (backgroundX <= x + margin && x - margin < hitRight
                            && backgroundY < y + margin && y - margin <= hitBottom) {
                        openSettings();
                    } else {
                        // Scanning stops at the first locked stage, so no stage after it can be
                        // picked even if it is unlocked.
                        for (int stageIndex = 0; stageIndex < 5 && isUnlocked(stageIndex); stageIndex++) {
                            if (buttonZeroLeft <= x + margin && x - margin < buttonZeroRight && buttonZeroTops[stageIndex] <= y + margin && y - margin < buttonZeroBottoms[stageIndex]) {
                                soundPool.play(stageClearSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                                stage = stageIndex;
                                postInvalidate();
                                return true;
                            }
                        }
                        // A press on no stage button clears the selection.
                        stage = -1;
                        postInvalidate();
                    }
                }
                return true;
            case 1:
                // A zero offset means the finger never dragged, so the up event is handled as a
                // tap.
                if (selectedIndex == 0) {
                    if (pressingPlay && pressLeft <= x && x < pressRight && pressTop <= y && y < pressBottom) {
                        startStage();
                    } else if (rightArrowLeft <= x + margin && x - margin < rightArrowRight && arrowTop < y + margin && y - margin <= arrowBottom) {
                        // Pushes the scroll one pixel past half the width, e.g. 1080 gives -541,
                        // so the offset is never 0 and the next up event is not read as a tap.
                        selectedIndex = (-viewWidth) / 2;
                        selectedIndex--;
                    }
                } else if (swipeDirection(x, y) == 1) {
                    selectedIndex = (-viewWidth) / 2;
                    selectedIndex--;
                }
                touchX = 0.0f;
                touchY = 0.0f;
                pressingPlay = false;
                postInvalidate();
                return true;
            case 2:
                // Both at zero mean no drag is being tracked: the up and cancel cases clear them,
                // and a press outside the scroll area never sets them.
                if (touchX == 0.0f && touchY == 0.0f) {
                    return false;
                }
                // Moving below scrollLimitY drops the drag for the rest of the gesture.
                if (scrollLimitY <= y) {
                    touchX = 0.0f;
                    touchY = 0.0f;
                } else {
                    // While nothing has scrolled and the finger is still over an unlocked stage
                    // button, movement is ignored so a slightly shaky tap keeps its selection.
                    if (selectedIndex == 0) {
                        int stageIndex = 0;
                        while (true) {
                            if (stageIndex >= 5) {
                                break;
                            } else if (!isUnlocked(stageIndex)) {
                                break;
                            } else if (buttonZeroLeft <= x + margin && x - margin < buttonZeroRight && buttonZeroTops[stageIndex] <= y + margin && y - margin < buttonZeroBottoms[stageIndex]) {
                                return true;
                            } else {
                                stageIndex++;
                            }
                        }
                    }
                    // The scroll follows the finger's horizontal distance from touch-down.
                    selectedIndex = (int) (x - touchX);
                }
                postInvalidate();
                return true;
            case 3:
                touchX = 0.0f;
                touchY = 0.0f;
                postInvalidate();
                return true;
            default:
                return true;
        }
    }
}
