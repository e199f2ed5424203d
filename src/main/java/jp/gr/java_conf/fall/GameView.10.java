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
    static final String[] digits;
    static final String[] achievementLabels;
    static final String[] fullClearLabels;
    static final String[] pointLabels;
    static final String[] resultTexts;
    static final String[] hintTexts;
    // Each label table holds the Japanese text at index 0 and the English text at index 1.
    static final String[] depthReachedLabels;
    static final String[] menuLabels;
    static final String[] bonusLabels;
    static final String[] retryLabels;
    static final String[] depthLabels;
    static final String[] scoreLabels;
    static final String[] totalLabels;
    static final String[] bestDepthLabels;
    static final String[] averageLabels;
    static final String[] soundEffectLabels;
    int maxSteps;
    protected int liftRate;
    private Bitmap leftArrowBitmap;
    private Bitmap rightArrowBitmap;
    private Bitmap leftArrowPressedBitmap;
    private Bitmap rightArrowPressedBitmap;
    private int settingsTextSize;
    boolean dialogShown;
    private int titleCenterX;
    private int titleCenterY;
    private int resultTextSize;
    private int resultTextX;
    private int resultTextY;
    private Bitmap gameOverBitmap;
    private Bitmap resultBitmap;
    private Bitmap newScoreBitmap;
    private Bitmap newTotalBitmap;
    private int menuButtonLeft;
    private int menuButtonTop;
    private int menuButtonRight;
    private int menuButtonBottom;
    private int retryButtonLeft;
    private int retryButtonTop;
    private int retryButtonRight;
    private int retryButtonBottom;
    private int bonusButtonTop;
    private int bonusButtonBottom;
    private int bonusButtonLeft;
    private int bonusButtonRight;
    boolean finished;
    private boolean bonusButtonPressed;
    private boolean menuButtonPressed;
    private boolean retryButtonPressed;
    private GameState scene;
    boolean finished2;
    protected boolean initialized = false;
    protected boolean loaded = false;
    protected boolean liftedOnce = false;
    private final Paint textPaint;
    private final Paint textPaint2;
    private final Paint labelPaint;
    private final Bitmap[] bodyBitmaps;
    private final Bitmap[] menuButtonBitmaps;
    // normal / pressed / locked
    private final Bitmap[] buttonBitmaps;
    private final Bitmap[] bonusButtonBitmaps;
    private boolean japanese;
    private final int[] records;
    private int score;
    private int bestDepth;
    private int average;
    protected int phase;
    private final Timer2 cursor;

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
    private final class BulletCell extends ClickHit {
        private BulletCell() {
            super();
        }

        @Override
        void onPress(int cellPixel, int p) {
            soundPool.play(soundPiko1, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            Timer2 timer2 = cursor;
            // Each bullet cell adds 4 points and then turns into an empty tile, so it can pay out
            // only once.
            timer2.points = timer2.points + 4;
            board[p][cellPixel] = emptyTile;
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
            if (cursor.column == x && cursor.row == y) {
                // The cursor is disarmed only when it is less than 350 rows above the scene depth;
                // either way the cell reports a hit.
                if (cursor.armed && scene.depth - cursor.row < 350) {
                    cursor.armed = false;
                }
                return true;
            }
            return false;
        }
    }

    private final class FallCell extends Tile {
        private FallCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + cellSize2, top + cellSize2, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, left, top, (Paint) null);
        }
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int cellPixel, int p) {
            soundPool.play(dropSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            // The board cell is replaced before the scene advances, so the advance already sees
            // the cleared tile.
            board[p][cellPixel] = clearedTile;
            scene.advance();
        }
    }

    private final class ChainCell extends RollerEndCell {
        ChainCell(int index) {
            super(index);
        }

        @Override
        void onPress(int cellPixel, int p) {
            // The pressed cell becomes the enemiesX entry one past this cell's index before the
            // run to its right is triggered.
            board[p][cellPixel] = enemiesX[1 + index];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            int c = cellPixel;
            // Triggers every empty cell to the right until the run ends.
            while (true) {
                c++;
                if (!(board[p][c] instanceof EmptyCell)) {
                    return;
                }
                // The cells grid is addressed from baseRow downward and one column left of board.
                // The loop needs a non-EmptyCell somewhere to the right in the row, or the column
                // index runs past the row's end.
                cells[board2.baseRow - p][c - 1].trigger();
            }
        }
    }

    private class BitmapItemTile extends BlockAction {
        BitmapItemTile(int index) {
            super(index);
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + cellSize2, top + cellSize2, BORDER_PAINT);
            canvas.drawBitmap(bigBitmapsB[index], left, top, (Paint) null);
        }
    }

    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        @Override
        void onPress(int cellPixel, int p) {
            board[p][cellPixel] = enemiesX[1 + index];
        }

        BlockAction(int index) {
            super();
            this.index = index;
        }
    }

    private void drawGameOverScreen(Canvas canvas) {
        // Opaque black.
        canvas.drawColor(-16777216);
        canvas.drawBitmap(gameOverBitmap, titleCenterX - gameOverBitmap.getWidth() / 2, titleCenterY - gameOverBitmap.getHeight() / 2, null);
        if (japanese) {
            textPaint2.setTextSize(resultTextSize);
            textPaint2.setColor(-1);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(depthReachedLabels[0]), scene.depth - cursor.row), resultTextX, resultTextY, textPaint2);
        } else {
            textPaint.setTextSize(resultTextSize);
            textPaint.setColor(-1);
            drawCenteredText(canvas, formatPadded(new StringBuilder(depthReachedLabels[1]), scene.depth - cursor.row), resultTextX, resultTextY, textPaint);
        }
        // The integer product is divided before the float conversion, so a 50 px button gives 35.
        float labelSize = buttonBitmaps[0].getHeight() * 7 / 10;
        canvas.drawBitmap(buttonBitmaps[menuButtonPressed ? 1 : 0], retryButtonLeft, retryButtonTop, null);
        labelPaint.setColor(-16777216);
        labelPaint.setTextSize(labelSize);
        drawCenteredText(canvas, menuLabels[!japanese ? 1 : 0], (retryButtonLeft + retryButtonRight) / 2, (retryButtonTop + retryButtonBottom) / 2, labelPaint);
    }

    private void drawResultScreen(Canvas canvas) {
        canvas.drawColor(-16777216);
        // Scored games show the full statistics, trial games only depth and a retry button, and
        // any other scene shows depth with the full button row.
        if (scene instanceof ScoredState) {
            canvas.drawColor(-16777216);
            canvas.drawBitmap(resultBitmap, titleCenterX - resultBitmap.getWidth() / 2, titleCenterY - resultBitmap.getHeight() / 2, null);
            if (japanese) {
                textPaint2.setTextSize(resultTextSize);
                textPaint2.setColor(-1);
                drawCenteredText(canvas, formatFullWidth(new StringBuilder(depthLabels[0]), scene.depth - cursor.row), resultTextX, resultTextY + resultTextSize * -1, textPaint2);
                drawCenteredText(canvas, formatFullWidth(new StringBuilder(scoreLabels[0]), score), resultTextX, resultTextY + resultTextSize * 0, textPaint2);
                drawCenteredText(canvas, formatFullWidth(new StringBuilder(totalLabels[0]), records[5]), resultTextX, resultTextY + resultTextSize * 1, textPaint2);
                drawCenteredText(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), bestDepth), resultTextX, resultTextY + resultTextSize * 2, textPaint2);
                // In phase 8 the average line is drawn in yellow; it is the last line, so the
                // colour change does not affect the others.
                if (phase == 8) {
                    textPaint2.setColor(-256);
                }
                drawCenteredText(canvas, formatFullWidth(new StringBuilder(averageLabels[0]), average), resultTextX, resultTextY + resultTextSize * 3, textPaint2);
            } else {
                textPaint.setTextSize(resultTextSize);
                textPaint.setColor(-1);
                drawCenteredText(canvas, formatPadded(new StringBuilder(depthLabels[1]), scene.depth - cursor.row), resultTextX, resultTextY + resultTextSize * -1, textPaint);
                drawCenteredText(canvas, formatPadded(new StringBuilder(scoreLabels[1]), score), resultTextX, resultTextY + resultTextSize * 0, textPaint);
                drawCenteredText(canvas, formatPadded(new StringBuilder(totalLabels[1]), records[5]), resultTextX, resultTextY + resultTextSize * 1, textPaint);
                drawCenteredText(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), bestDepth), resultTextX, resultTextY + resultTextSize * 2, textPaint);
                if (phase == 8) {
                    textPaint.setColor(-256);
                }
                drawCenteredText(canvas, formatPadded(new StringBuilder(averageLabels[1]), average), resultTextX, resultTextY + resultTextSize * 3, textPaint);
            }
            drawResultButtons(canvas);
        } else if (scene instanceof TrialState) {
            drawDepthHeader(canvas);
            canvas.drawBitmap(buttonBitmaps[retryButtonPressed ? 1 : 0], retryButtonLeft, retryButtonTop, null);
            labelPaint.setColor(-16777216);
            float labelSize = menuButtonBitmaps[0].getHeight() * 7 / 10;
            labelPaint.setTextSize(labelSize);
            drawCenteredText(canvas, retryLabels[!japanese ? 1 : 0], (retryButtonLeft + retryButtonRight) / 2, (retryButtonTop + retryButtonBottom) / 2, labelPaint);
        } else {
            drawDepthHeader(canvas);
            drawResultButtons(canvas);
        }
    }

    private void drawDepthHeader(Canvas canvas) {
        canvas.drawBitmap(resultBitmap, titleCenterX - resultBitmap.getWidth() / 2, titleCenterY - resultBitmap.getHeight() / 2, null);
        if (japanese) {
            textPaint2.setTextSize(resultTextSize);
            textPaint2.setColor(-1);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(depthReachedLabels[0]), scene.depth - cursor.row), resultTextX, resultTextY, textPaint2);
        } else {
            textPaint.setTextSize(resultTextSize);
            textPaint.setColor(-1);
            drawCenteredText(canvas, formatPadded(new StringBuilder(depthReachedLabels[1]), scene.depth - cursor.row), resultTextX, resultTextY, textPaint);
        }
    }

    private void drawNewScoreScreen(Canvas canvas) {
        canvas.drawColor(-16777216);
        canvas.drawBitmap(newScoreBitmap, titleCenterX - newScoreBitmap.getWidth() / 2, titleCenterY - newScoreBitmap.getHeight() / 2, null);
        if (japanese) {
            textPaint2.setTextSize(resultTextSize);
            textPaint2.setColor(-1);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(depthLabels[0]), scene.depth - cursor.row), resultTextX, resultTextY + resultTextSize * -1, textPaint2);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(totalLabels[0]), records[5]), resultTextX, resultTextY + resultTextSize * 1, textPaint2);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), bestDepth), resultTextX, resultTextY + resultTextSize * 2, textPaint2);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(averageLabels[0]), average), resultTextX, resultTextY + resultTextSize * 3, textPaint2);
            // The score line is drawn last so the yellow highlight does not carry over to the
            // other lines.
            textPaint2.setColor(-256);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(scoreLabels[0]), score), resultTextX, resultTextY + resultTextSize * 0, textPaint2);
        } else {
            textPaint.setTextSize(resultTextSize);
            textPaint.setColor(-1);
            drawCenteredText(canvas, formatPadded(new StringBuilder(depthLabels[1]), scene.depth - cursor.row), resultTextX, resultTextY + resultTextSize * -1, textPaint);
            drawCenteredText(canvas, formatPadded(new StringBuilder(totalLabels[1]), records[5]), resultTextX, resultTextY + resultTextSize * 1, textPaint);
            drawCenteredText(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), bestDepth), resultTextX, resultTextY + resultTextSize * 2, textPaint);
            drawCenteredText(canvas, formatPadded(new StringBuilder(averageLabels[1]), average), resultTextX, resultTextY + resultTextSize * 3, textPaint);
            textPaint.setColor(-256);
            drawCenteredText(canvas, formatPadded(new StringBuilder(scoreLabels[1]), score), resultTextX, resultTextY + resultTextSize * 0, textPaint);
        }
        drawResultButtons(canvas);
    }

    private void drawNewTotalScreen(Canvas canvas) {
        canvas.drawColor(-16777216);
        canvas.drawBitmap(newTotalBitmap, titleCenterX - newTotalBitmap.getWidth() / 2, titleCenterY - newTotalBitmap.getHeight() / 2, null);
        if (japanese) {
            textPaint2.setTextSize(resultTextSize);
            textPaint2.setColor(-1);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(depthLabels[0]), scene.depth - cursor.row), resultTextX, resultTextY + resultTextSize * -1, textPaint2);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(scoreLabels[0]), score), resultTextX, resultTextY + resultTextSize * 0, textPaint2);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), bestDepth), resultTextX, resultTextY + resultTextSize * 2, textPaint2);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(averageLabels[0]), average), resultTextX, resultTextY + resultTextSize * 3, textPaint2);
            // The total is drawn last so only it gets the yellow highlight.
            textPaint2.setColor(-256);
            drawCenteredText(canvas, formatFullWidth(new StringBuilder(totalLabels[0]), records[5]), resultTextX, resultTextY + resultTextSize * 1, textPaint2);
        } else {
            textPaint.setTextSize(resultTextSize);
            textPaint.setColor(-1);
            drawCenteredText(canvas, formatPadded(new StringBuilder(depthLabels[1]), scene.depth - cursor.row), resultTextX, resultTextY + resultTextSize * -1, textPaint);
            drawCenteredText(canvas, formatPadded(new StringBuilder(scoreLabels[1]), score), resultTextX, resultTextY + resultTextSize * 0, textPaint);
            drawCenteredText(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), bestDepth), resultTextX, resultTextY + resultTextSize * 2, textPaint);
            drawCenteredText(canvas, formatPadded(new StringBuilder(averageLabels[1]), average), resultTextX, resultTextY + resultTextSize * 3, textPaint);
            textPaint.setColor(-256);
            drawCenteredText(canvas, formatPadded(new StringBuilder(totalLabels[1]), records[5]), resultTextX, resultTextY + resultTextSize * 1, textPaint);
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
        // Example: 42 gives two ideographic spaces, then digits[4] and digits[2].
        if (value >= 1000) {
            int thousands = value / 1000;
            builder.append(digits[thousands]);
            int rest = value - thousands * 1000;
            builder.append(digits[rest / 100]);
            builder.append(digits[rest / 10 % 10]);
            builder.append(digits[rest % 10]);
        } else {
            builder.append("\u3000");
            if (value >= 100) {
                int hundreds = value / 100;
                builder.append(digits[hundreds]);
                int rest = value - hundreds * 100;
                builder.append(digits[rest / 10]);
                builder.append(digits[rest % 10]);
            } else {
                builder.append("\u3000");
                if (value >= 10) {
                    builder.append(digits[value / 10]);
                    builder.append(digits[value % 10]);
                } else {
                    builder.append("\u3000");
                    builder.append(digits[value]);
                }
            }
        }
        return builder.toString();
    }

    private void drawResultButtons(Canvas canvas) {
        // With no lifts left, retry shows the third bitmap with a light-grey label.
        if (liftRate <= 0) {
            canvas.drawBitmap(buttonBitmaps[2], retryButtonLeft, retryButtonTop, null);
            labelPaint.setColor(-4144960);
        } else {
            canvas.drawBitmap(buttonBitmaps[retryButtonPressed ? 1 : 0], retryButtonLeft, retryButtonTop, null);
            labelPaint.setColor(-16777216);
        }
        labelPaint.setTextSize(menuButtonBitmaps[0].getHeight() * 7 / 10);
        drawCenteredText(canvas, retryLabels[!japanese ? 1 : 0], (retryButtonLeft + retryButtonRight) / 2, (retryButtonTop + retryButtonBottom) / 2, labelPaint);
        // Black again for every label drawn after retry, whichever branch ran above.
        labelPaint.setColor(-16777216);
        labelPaint.setTextSize(buttonBitmaps[0].getHeight() * 35 / 100);
        // The lift count sits at the retry button's top-right; on a 200x200 bitmap it is inset 3
        // px from the right and 10 px from the top.
        drawTopRightText(canvas, String.valueOf(liftRate), retryButtonRight - buttonBitmaps[0].getWidth() * 3 / 200, retryButtonTop + buttonBitmaps[0].getHeight() * 10 / 200, labelPaint);
        labelPaint.setTextSize(menuButtonBitmaps[0].getHeight() * 70 / 100);
        canvas.drawBitmap(menuButtonBitmaps[menuButtonPressed ? 1 : 0], menuButtonLeft, menuButtonTop, null);
        drawCenteredText(canvas, menuLabels[!japanese ? 1 : 0], (menuButtonLeft + menuButtonRight) / 2, (menuButtonTop + menuButtonBottom) / 2, labelPaint);
        canvas.drawBitmap(bonusButtonBitmaps[bonusButtonPressed ? 1 : 0], bonusButtonLeft, bonusButtonTop, null);
        drawCenteredText(canvas, bonusLabels[!japanese ? 1 : 0], (bonusButtonLeft + bonusButtonRight) / 2, (bonusButtonTop + bonusButtonBottom) / 2, labelPaint);
        labelPaint.setTextSize(menuButtonBitmaps[0].getHeight() * 28 / 100);
        // The bonus badge is inset 8/200 of the bitmap width and 1/20 of its height.
        drawTopRightText(canvas, "+10", bonusButtonRight - bonusButtonBitmaps[0].getWidth() * 8 / 200, bonusButtonTop + bonusButtonBitmaps[0].getHeight() / 20, labelPaint);
        // The dialog is drawn last so it covers the buttons.
        if (dialogShown) {
            drawDialog(canvas);
        }
    }

    private void drawSettingsScreen(Canvas canvas) {
        canvas.drawColor(-16777216);
        labelPaint.setColor(-1);
        labelPaint.setTextSize(backArrowTextSize);
        drawArrowText(canvas, "\u2190", backArrowX, backArrowY, labelPaint);
        labelPaint.setTextSize(settingsTextSize);
        drawLabelText(canvas, "\uff22\uff27\uff2d", bgmLabelX, bgmLabelY, labelPaint);
        // Volume indexes run 0 to 5; each arrow is hidden at its end of the range.
        if (bgmVolumeIndex > 0) {
            canvas.drawBitmap(bgmDownPressed ? leftArrowPressedBitmap : leftArrowBitmap, bgmDownX, bgmDownY, null);
        }
        if (bgmVolumeIndex < 5) {
            canvas.drawBitmap(bgmUpPressed ? rightArrowPressedBitmap : rightArrowBitmap, bgmUpX, bgmUpY, null);
        }
        drawCenteredText(canvas, digits[bgmVolumeIndex], bgmValueX, bgmValueY, labelPaint);
        drawLabelText(canvas, soundEffectLabels[!japanese ? 1 : 0], seLabelX, seLabelY, labelPaint);
        if (volumeIndex > 0) {
            canvas.drawBitmap(seDownPressed ? leftArrowPressedBitmap : leftArrowBitmap, seDownX, seDownY, null);
        }
        if (volumeIndex < 5) {
            canvas.drawBitmap(seUpPressed ? rightArrowPressedBitmap : rightArrowBitmap, seUpX, seUpY, null);
        }
        drawCenteredText(canvas, digits[volumeIndex], seValueX, seValueY, labelPaint);
        drawLabelText(canvas, "\u65e5\u672c\u8a9e", japaneseLabelX, japaneseLabelY, labelPaint);
        drawEnglishText(canvas, "English", englishLabelX, englishLabelY, labelPaint);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-65536);
        paint.setStrokeWidth(selectionStrokeWidth);
        // Frame around the active language.
        if (japanese) {
            canvas.drawRect(japaneseFrameLeft, japaneseFrameTop, japaneseFrameRight, japaneseFrameBottom, paint);
        } else {
            canvas.drawRect(englishFrameLeft, englishFrameTop, englishFrameRight, englishFrameBottom, paint);
        }
        // The note colour shows whether background music or any sound-effect player is active.
        if (bgmPlaying) {
            labelPaint.setColor(-16700417);
        } else {
            labelPaint.setColor(-8218625);
        }
        drawLabelText(canvas, "\u266a", bgmLabelX + settingsTextSize * 5 / 2, bgmLabelY - settingsTextSize * 4 / 5, labelPaint);
        if (soundEffectPlayers.size() != 0) {
            labelPaint.setColor(-16700417);
        } else {
            labelPaint.setColor(-8218625);
        }
        drawLabelText(canvas, "\u266a", bgmLabelX + settingsTextSize * 5 / 2, seLabelY - settingsTextSize * 4 / 5, labelPaint);
    }

    /** Returns 0 for a swipe to the right, 1 for a swipe to the left, -1 otherwise. */
    private int swipeDirection(float x, float y) {
        float deltaX = x - pendingOffset;
        // A zero elapsed time makes this float division give an infinity (or NaN when deltaX is
        // also 0), so the speed test then rests on the sign of deltaX alone.
        float speed = deltaX / (System.currentTimeMillis() - touchDownTime);
        float minDistance = viewWidth / 30;
        float longDistance = viewWidth * 3 / 10;
        // Right swipe is either fast or long; speed is in pixels per millisecond from the
        // touch-down x in pendingOffset. With viewWidth 1080, minDistance is 36 and longDistance
        // is 324, so 40 px in 50 ms (0.8) counts, and so does any drag over 324 px that started
        // right of x 0.
        if (speed > 0.5F && deltaX > minDistance || deltaX > longDistance && pendingOffset > 0.0F) {
            return 0;
        }
        // Mirror of the right-swipe rule; the long form only counts when the drag started left of
        // the right edge.
        if (speed < -0.5F && deltaX < -minDistance || deltaX < -longDistance && pendingOffset < viewWidth) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Phase 0 hands every event to the background and skips the phase dispatch.
        if (phase == 0) {
            background.onTouch(event);
            return true;
        }
        if (phase == 13) {
            handleTouchStage(event);
        } else if (phase == 14) {
            handleTouchCredits(event);
        } else if (phase == 15) {
            handleBoardTouch(event);
        } else if (phase == 16) {
            handleReleaseTouch(event);
        } else if (phase == 17) {
            handleControlTouch(event);
        } else if (phase == 2) {
            handleGameTouch(event);
        } else if (phase == 10) {
            handleSelectTouch(event);
        } else if (phase != 5 && phase != 6 && phase != 7 && phase != 8) {
            if (phase == 18) {
                handleDialogTouch(event);
            }
        } else {
            handleMenuTouch(event);
        }
        return true;
    }

    private final boolean handleTouchStage(MotionEvent event) {
        int stageSelectPlayerDrawX = this.stageSelectPlayerDrawX;
        int stageSelectPlayerDrawXInitialize = getStageSelectPlayerDrawXInitialize();
        // Ignore touches unless the player is at its initial stage-select position.
        if (stageSelectPlayerDrawX != stageSelectPlayerDrawXInitialize) {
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
                    pendingOffset = x;
                    pendingDelta = y;
                    touchDownTime = System.currentTimeMillis();
                    scrollOffset = 0;
                    if (backgroundX <= x + margin && x - margin < hitRight1
                            && backgroundY < y + margin && y - margin <= hitBottom1) {
                        openSideMenu();
                    } else {
                        // Scanning stops at the first locked stage, so no stage after it can be
                        // picked even if it is unlocked.
                        for (int stageIndex = 0; stageIndex < 5 && isUnlocked(stageIndex); stageIndex++) {
                            if (buttonZeroLeft <= x + margin && x - margin < buttonZeroRight && buttonZeroTops[stageIndex] <= y + margin && y - margin < buttonZeroBottoms[stageIndex]) {
                                soundPool.play(soundChessPiece1, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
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
                if (scrollOffset == 0) {
                    if (pressingPlay && pressLeft <= x && x < pressRight && pressTop <= y && y < pressBottom) {
                        startStage();
                    } else if (rightArrowLeft <= x + margin && x - margin < rightArrowRight && arrowTop < y + margin && y - margin <= arrowBottom) {
                        // Pushes the scroll one pixel past half the width, e.g. 1080 gives -541,
                        // so the offset is never 0 and the next up event is not read as a tap.
                        scrollOffset = (-viewWidth) / 2;
                        scrollOffset--;
                    }
                } else if (swipeDirection(x, y) == 1) {
                    scrollOffset = (-viewWidth) / 2;
                    scrollOffset--;
                }
                pendingOffset = 0.0f;
                pendingDelta = 0.0f;
                pressingPlay = false;
                postInvalidate();
                return true;
            case 2:
                // Both at zero mean no drag is being tracked: the up and cancel cases clear them,
                // and a press outside the scroll area never sets them.
                if (pendingOffset == 0.0f && pendingDelta == 0.0f) {
                    return false;
                }
                // Moving below scrollLimitY drops the drag for the rest of the gesture.
                if (scrollLimitY <= y) {
                    pendingOffset = 0.0f;
                    pendingDelta = 0.0f;
                } else {
                    // While nothing has scrolled and the finger is still over an unlocked stage
                    // button, movement is ignored so a slightly shaky tap keeps its selection.
                    if (scrollOffset == 0) {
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
                    scrollOffset = (int) (x - pendingOffset);
                }
                postInvalidate();
                return true;
            case 3:
                pendingOffset = 0.0f;
                pendingDelta = 0.0f;
                postInvalidate();
                return true;
            default:
                return true;
        }
    }
}
