package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Custom View that draws the stage-select menu, the stats panel, the play button and the ending
 * text; the nested cell classes define how each board tile reacts to a press and draws itself.
 */
public final class GameView extends View {
    static final Paint GRID_PAINT = new Paint();
    static final int[] STAGE_COLORS;
    static final int[] STAGE_SUB_COLORS;
    static final String[] hintDetails;
    static final String[] buttonLabels;
    static final String[] achievementLabels;
    static final String[] HELP_TEXTS;
    static final String[] bossSeahorseLoreJa;
    static final String[] LEVEL_NAMES;
    static final String[] stageLabels;
    static final String[] clearLabels;
    static final String[] retryLabels;
    static final String[] titleReturnLabels;
    static final String[] confirmLabels;
    static final String[] bossOctoLore;
    static final String[] bossLabels;
    static final String[] rankLabels;
    static final String[] bestDepthLabels;
    static final String[] currentAverageLabels;
    static final String[] bestAverageLabels;
    private int scrollLimitY;
    private int leftButtonBottom;
    private int rightButtonLeft;
    private int rightButtonRight;
    private int rightButtonTop;
    private int rightButtonBottom;
    private int buttonZeroLeft;
    private int playerFrame;
    private int playerOffsetX;
    private int playerOffsetY;
    private int menuLeft;
    private int menuTop;
    private int menuRight;
    private int menuBottom;
    private int altButtonLeft;
    private int altButtonRight;
    private int altButtonTop;
    private int altButtonBottom;
    private int leftButtonLeft;
    private int leftButtonRight;
    private int leftButtonTop;
    private boolean pressingLeftButton;
    private boolean pressingRightButton;
    private int stage;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    private final Paint textPaint;
    private final Bitmap[] titleBitmaps;
    private final Bitmap[][] animationFrames;
    private int[] buttonZeroTops;
    private int[] comboDigits;
    private int[] bonusDigits;
    private final Bitmap[] effectBitmaps;
    private boolean bgmPrepared;
    private final int[] highScores;
    private int highestStageCleared;
    private int selectedStage;
    private int messageTimer;
    private final int viewWidth;
    private final int screenHeight;
    private final MainActivity activity;

    private final class MiddleShaftCell extends ClickHit {
        private MiddleShaftCell() {
            super();
        }

        @Override
        void onPress(int x, int y) {
            // Collecting this pickup adds 4 ammo and empties its board cell.
            soundPool.play(cancelSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            layout.ammo = layout.ammo + 4;
            board[y][x] = openCell;
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawBitmap(blockPickHighBitmap, x, y, null);
        }
    }

    private final class ChainBlock extends ConveyorEndCell {
        ChainBlock(int column) {
            super(column);
        }

        @Override
        void onPress(int x, int y) {
            // The pressed cell is replaced by the colorBlocks entry that follows this block's column.
            board[y][x] = colorBlocks[column + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            int i = 1;

            // Start the cells to the left for as long as they stay empty
            while (board[y][x - i] instanceof EmptyCell) {
                    cells[boardInfo.interval - y][x - 1 - i].start2();
                i++;
            }

        }
    }

    private final class ColoredCellRenderer extends Tile {
        private final int tileIndex;

        /**
         * This tile always reports itself as blocking, whatever the position.
         */
        @Override
        public boolean blocksAt(int x, int y) {
            return true;
        }

        ColoredCellRenderer(int index) {
            super();
            tileIndex = index;
        }

        @Override
        void onPress(int x, int y) {
            // A press turns this tile into the blocks entry at the next index.
            board[y][x] = blocks[tileIndex + 1];
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            // The shared cell effect is drawn first, so the tile bitmap appears on top of it.
            cellEffect.drawCell(canvas, x, y);
            canvas.drawBitmap(tileBitmaps[tileIndex], x, y, null);
        }
    }

    private final class BossCell extends Tile {
        private BossCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            // A border rectangle is drawn under bitmap 15 so the tile keeps an outline.
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(tileBitmaps[15], x, y, null);
        }
    }

    private final class DropCell2 extends Tile {
        private DropCell2() {
            super();
        }

        @Override
        public boolean blocksAt(int x, int y) {
            return true;
        }

        /**
         * A press turns the cell below into a block and leaves a spent drop in this cell; row y +
         * 1 has to exist on the board.
         */
        @Override
        void onPress(int x, int y) {
            soundPool.play(breakSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y + 1][x] = gapCell;
            board[y][x] = bossCell;
        }
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(tileBitmaps[15], x, y, null);
        }
    }

    /**
     * Draws every unlocked stage button, and for the selected stage also draws its frame, its
     * effect bitmap and its description lines.
     */
    private void drawNumberButtons(Canvas canvas) {
        int i = 0;
        while (i < 5) {
            if (isUnlocked(i)) {
                // Column 0 of each icon pair is used when japanese is true and column 1 otherwise;
                // the same 0/1 language rule applies to every two-entry label array in this view.
                canvas.drawBitmap(animationFrames[i][bgmPrepared ? 0 : 1], buttonZeroLeft, buttonZeroTops[i], null);
                if (i == stage) {
                    Paint paint = new Paint();
                    paint.setColor(STAGE_COLORS[i]);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(playerFrame);
                    // The outline uses the per-stage colour and runs vertically from
                    // comboDigits[i] to bonusDigits[i], so those two arrays need an entry for each
                    // stage index that can be selected.
                    canvas.drawRect(playerOffsetX, comboDigits[i], playerOffsetY, bonusDigits[i], paint);
                    // Text size is two fifteenths of the width between the text centre and the
                    // effect centre; for example, a gap of 150 pixels gives a size of 20.
                    int textSize = ((menuRight - menuLeft) * 2) / 15;
                    // Line pitch is one and a half times the text size; with a size of 20 it is 30
                    // pixels.
                    int h = 3 * textSize / 2;
                    // The stage's effect bitmap is centred on (menuRight, menuBottom) by subtracting
                    // half its width and height.
                    canvas.drawBitmap(titleBitmaps[i], menuRight - titleBitmaps[i].getWidth() / 2, menuBottom - titleBitmaps[i].getHeight() / 2, null);
                    textPaint.setColor(-1);
                    textPaint.setTextSize(textSize);
                    if (i == 0) {
                        if (bgmPrepared) {
                            // An even line count uses half-pitch offsets (such as -5h/2 through
                            // +5h/2) and an odd count uses whole-pitch offsets (such as -3h
                            // through +3h), so the block is always centred on menuTop. Adding
                            // or removing a line means changing every offset in that branch.
                            drawTextLeftMiddle(canvas, HELP_TEXTS[0], menuLeft, menuTop - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, HELP_TEXTS[1], menuLeft, menuTop - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, HELP_TEXTS[2], menuLeft, menuTop - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, HELP_TEXTS[3], menuLeft, menuTop + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, HELP_TEXTS[4], menuLeft, menuTop + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, HELP_TEXTS[5], menuLeft, menuTop + 5 * h / 2, textPaint);
                        } else {
                            drawTextLeftMiddle(canvas, retryLabels[0], menuLeft, menuTop - 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, retryLabels[1], menuLeft, menuTop - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, retryLabels[2], menuLeft, menuTop - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, retryLabels[3], menuLeft, menuTop - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, retryLabels[4], menuLeft, menuTop + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, retryLabels[5], menuLeft, menuTop + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, retryLabels[6], menuLeft, menuTop + 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, retryLabels[7], menuLeft, menuTop + 7 * h / 2, textPaint);
                        }
                    } else if (i == 1) {
                        if (bgmPrepared) {
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[0], menuLeft, menuTop - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[1], menuLeft, menuTop - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[2], menuLeft, menuTop - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[3], menuLeft, menuTop + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[4], menuLeft, menuTop + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[5], menuLeft, menuTop + 5 * h / 2, textPaint);
                        } else {
                            drawTextLeftMiddle(canvas, titleReturnLabels[0], menuLeft, menuTop - 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, titleReturnLabels[1], menuLeft, menuTop - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, titleReturnLabels[2], menuLeft, menuTop - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, titleReturnLabels[3], menuLeft, menuTop - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, titleReturnLabels[4], menuLeft, menuTop + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, titleReturnLabels[5], menuLeft, menuTop + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, titleReturnLabels[6], menuLeft, menuTop + 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, titleReturnLabels[7], menuLeft, menuTop + 7 * h / 2, textPaint);
                        }
                    } else if (i == 2) {
                        if (bgmPrepared) {
                            drawTextLeftMiddle(canvas, LEVEL_NAMES[0], menuLeft, menuTop - 3 * h, textPaint);
                            drawTextLeftMiddle(canvas, LEVEL_NAMES[1], menuLeft, menuTop - 2 * h, textPaint);
                            drawTextLeftMiddle(canvas, LEVEL_NAMES[2], menuLeft, menuTop - h, textPaint);
                            drawTextLeftMiddle(canvas, LEVEL_NAMES[3], menuLeft, menuTop, textPaint);
                            drawTextLeftMiddle(canvas, LEVEL_NAMES[4], menuLeft, menuTop + h, textPaint);
                            drawTextLeftMiddle(canvas, LEVEL_NAMES[5], menuLeft, menuTop + 2 * h, textPaint);
                            drawTextLeftMiddle(canvas, LEVEL_NAMES[6], menuLeft, menuTop + 3 * h, textPaint);
                        } else {
                            drawTextLeftMiddle(canvas, confirmLabels[0], menuLeft, menuTop - 9 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, confirmLabels[1], menuLeft, menuTop - 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, confirmLabels[2], menuLeft, menuTop - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, confirmLabels[3], menuLeft, menuTop - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, confirmLabels[4], menuLeft, menuTop - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, confirmLabels[5], menuLeft, menuTop + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, confirmLabels[6], menuLeft, menuTop + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, confirmLabels[7], menuLeft, menuTop + 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, confirmLabels[8], menuLeft, menuTop + 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, confirmLabels[9], menuLeft, menuTop + 9 * h / 2, textPaint);
                        }
                    } else if (i == 3) {
                        if (bgmPrepared) {
                            drawTextLeftMiddle(canvas, stageLabels[0], menuLeft, menuTop - 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, stageLabels[1], menuLeft, menuTop - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, stageLabels[2], menuLeft, menuTop - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, stageLabels[3], menuLeft, menuTop - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, stageLabels[4], menuLeft, menuTop + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, stageLabels[5], menuLeft, menuTop + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, stageLabels[6], menuLeft, menuTop + 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, stageLabels[7], menuLeft, menuTop + 7 * h / 2, textPaint);
                        } else {
                            drawTextLeftMiddle(canvas, bossOctoLore[0], menuLeft, menuTop - 4 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLore[1], menuLeft, menuTop - 3 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLore[2], menuLeft, menuTop - 2 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLore[3], menuLeft, menuTop - h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLore[4], menuLeft, menuTop, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLore[5], menuLeft, menuTop + h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLore[6], menuLeft, menuTop + 2 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLore[7], menuLeft, menuTop + 3 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLore[8], menuLeft, menuTop + 4 * h, textPaint);
                        }
                    } else if (bgmPrepared) {
                        drawTextLeftMiddle(canvas, clearLabels[0], menuLeft, menuTop - 7 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, clearLabels[1], menuLeft, menuTop - 5 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, clearLabels[2], menuLeft, menuTop - 3 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, clearLabels[3], menuLeft, menuTop - h / 2, textPaint);
                        drawTextLeftMiddle(canvas, clearLabels[4], menuLeft, menuTop + h / 2, textPaint);
                        drawTextLeftMiddle(canvas, clearLabels[5], menuLeft, menuTop + 3 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, clearLabels[6], menuLeft, menuTop + 5 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, clearLabels[7], menuLeft, menuTop + 7 * h / 2, textPaint);
                    } else {
                        drawTextLeftMiddle(canvas, bossLabels[0], menuLeft, menuTop - 9 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossLabels[1], menuLeft, menuTop - 7 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossLabels[2], menuLeft, menuTop - 5 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossLabels[3], menuLeft, menuTop - 3 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossLabels[4], menuLeft, menuTop - h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossLabels[5], menuLeft, menuTop + h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossLabels[6], menuLeft, menuTop + 3 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossLabels[7], menuLeft, menuTop + 5 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossLabels[8], menuLeft, menuTop + 7 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossLabels[9], menuLeft, menuTop + 9 * h / 2, textPaint);
                    }
                }
                i++;
            } else {
                // Stages unlock in order, so the first locked index ends the loop and no later
                // stage button is drawn, even if a later index would report unlocked.
                return;
            }
        }
    }

    /**
     * Draws the panel that shares the first stage button's slot. Its contents are drawn only when
     * stage 5 is selected.
     */
    private void drawPanel(Canvas canvas) {
        canvas.drawBitmap(effectBitmaps[bgmPrepared ? 0 : 1], this.buttonZeroLeft, this.buttonZeroTops[0], null);
        if (this.stage == 5) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) this.playerFrame);
            paint.setColor(-32);
            canvas.drawRect((float) this.playerOffsetX, (float) this.comboDigits[0], (float) this.playerOffsetY, (float) this.bonusDigits[0], paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.pressingLeftButton ? -6250336 : -3092272);
            canvas.drawRect((float) this.leftButtonLeft, (float) this.leftButtonTop, (float) this.leftButtonRight, (float) this.leftButtonBottom, paint);
            int menuRight = (this.leftButtonRight + this.leftButtonLeft) / 2;
            int menuBottom = (this.leftButtonBottom + this.leftButtonTop) / 2;
            // The button label is three fifths of the button height; a 100-pixel-tall button gets
            // 60-pixel text.
            int buttonJCenterX = 3 * (this.leftButtonBottom - this.leftButtonTop) / 5;
            textPaint.setTextSize((float) buttonJCenterX);
            textPaint.setColor(-16777216);
            // When accountClient is null the button shows the hintDetails text instead of the
            // buttonLabels text.
            drawTextCenterMiddle(canvas, activity.accountClient == null ? hintDetails[bgmPrepared ? 0 : 1] : buttonLabels[bgmPrepared ? 0 : 1], menuRight, menuBottom, textPaint);
            // The second button is only drawn while an achievements client exists.
            if (activity.achievementsClient != null) {
                paint.setColor(this.pressingRightButton ? -6250336 : -3092272);
                canvas.drawRect((float) this.rightButtonLeft, (float) this.rightButtonTop, (float) this.rightButtonRight, (float) this.rightButtonBottom, paint);
                drawTextCenterMiddle(canvas, achievementLabels[bgmPrepared ? 0 : 1], (this.rightButtonRight + this.rightButtonLeft) / 2, (this.rightButtonBottom + this.rightButtonTop) / 2, textPaint);
            }
            int i = (this.altButtonRight + this.altButtonLeft) / 2;
            // This local variable holds the height of the alternate area, not its bottom edge.
            int altButtonBottom = this.altButtonBottom - this.altButtonTop;
            textPaint.setColor(-1);
            if (bgmPrepared) {
                // Japanese text is sized to three fortieths of the area width, and English text to
                // one thirteenth, presumably because the two scripts differ in width.
                buttonJCenterX = ((this.altButtonRight - this.altButtonLeft) * 3) / 40;
                textPaint.setTextSize((float) buttonJCenterX);
                // The four stat rows sit at 3/36, 13/36, 23/36 and 33/36 of the area height, ten
                // thirty-sixths apart; for a 360-pixel area that is 30, 130, 230 and 330 pixels
                // below the top.
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(rankLabels[0]), highestStageCleared), i, this.altButtonTop + ((altButtonBottom * 3) / 36), textPaint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), highScores[5]), i, this.altButtonTop + ((13 * altButtonBottom) / 36), textPaint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(currentAverageLabels[0]), selectedStage), i, this.altButtonTop + ((23 * altButtonBottom) / 36), textPaint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestAverageLabels[0]), messageTimer), i, this.altButtonTop + ((altButtonBottom * 33) / 36), textPaint);
                // Returning here skips the English rows that follow.
                return;
            }
            buttonJCenterX = (this.altButtonRight - this.altButtonLeft) / 13;
            textPaint.setTextSize((float) buttonJCenterX);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(rankLabels[1]), highestStageCleared), i, this.altButtonTop + ((altButtonBottom * 3) / 36), textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), highScores[5]), i, this.altButtonTop + ((13 * altButtonBottom) / 36), textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(currentAverageLabels[1]), selectedStage), i, this.altButtonTop + ((23 * altButtonBottom) / 36), textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestAverageLabels[1]), messageTimer), i, this.altButtonTop + ((altButtonBottom * 33) / 36), textPaint);
        }
    }

    /**
     * Fills the strip from scrollLimitY down to the bottom of the screen across the full width,
     * the same band in which the status text is centred.
     */
    private void drawHeader(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(-1645618);
        canvas.drawRect(0.0f, (float) scrollLimitY, (float) viewWidth, (float) screenHeight, paint);
    }

    /**
     * The play button is drawn greyed out, with grey text, when no stage is selected (-1) or
     * liftRate is zero; otherwise it is drawn with its pressed or idle image.
     */
    private void drawStatus(Canvas canvas) {
        // The label is four fifths of the coin bitmap height; a 100-pixel coin gives 80-pixel
        // text.
        float height = 4 * numberBitmaps[0].getHeight() / 5;
        if (this.stage == -1 || liftRate == 0) {
            canvas.drawBitmap(this.numberBitmaps[2], (float) this.pressLeft, (float) this.pressTop, null);
            this.outlinePaint.setColor(-4144960);
        } else {
            if (this.pressingPlay) {
                canvas.drawBitmap(this.numberBitmaps[1], (float) this.pressLeft, (float) this.pressTop, null);
            } else {
                canvas.drawBitmap(this.numberBitmaps[0], (float) this.pressLeft, (float) this.pressTop, null);
            }
            this.outlinePaint.setColor(-16777216);
        }
        this.outlinePaint.setTextSize(height);
        drawTextCenterMiddle(canvas, START_TEXTS[bgmPrepared ? 0 : 1], viewWidth / 2, scrollLimitY + ((screenHeight - scrollLimitY) / 2), this.outlinePaint);
        this.outlinePaint.setTextSize((numberBitmaps[0].getHeight() * 35) / 100);
        // The count is placed in the top-right corner, inset by 3/200 of the coin width and 10/200
        // of its height.
        drawTextRightTop(canvas, String.valueOf(liftRate), (this.pressRight - ((this.numberBitmaps[0].getWidth() * 3) / 200)) + 0, (this.pressTop + ((this.numberBitmaps[0].getHeight() * 10) / 200)) + 0, this.outlinePaint);
    }

    private void drawBonusCoin(Canvas canvas) {
        if (buttonPressedMid) {
            canvas.drawBitmap(this.numberBitmaps[1], (float) this.pressLeft, (float) this.pressTop, null);
        } else {
            canvas.drawBitmap(this.numberBitmaps[0], (float) this.pressLeft, (float) this.pressTop, null);
        }
        this.outlinePaint.setColor(-16777216);
        this.outlinePaint.setTextSize((numberBitmaps[0].getHeight() * 30) / 100);
        // A fixed "+10" label is drawn in the coin's top-right corner, using slightly smaller text
        // and insets than the count in drawStatus.
        drawTextRightTop(canvas, "+10", (this.pressRight - ((this.numberBitmaps[0].getWidth() * 4) / 200)) + 0, (this.pressTop + ((this.numberBitmaps[0].getHeight() * 8) / 200)) + 0, this.outlinePaint);
        if (bgmPrepared) {
            // The hint text is 55% of the coin height in Japanese and 65% in English.
            this.outlinePaint.setTextSize((this.numberBitmaps[1].getHeight() * 55) / 100);
            drawTextCenterMiddle(canvas, hints[0], (int) this.viewWidth / 2, this.scrollLimitY + ((this.screenHeight - this.scrollLimitY) / 2), this.outlinePaint);
            return;
        }
        this.outlinePaint.setTextSize((this.numberBitmaps[1].getHeight() * 65) / 100);
        drawTextCenterMiddle(canvas, hints[1], (int) this.viewWidth / 2, this.scrollLimitY + ((this.screenHeight - this.scrollLimitY) / 2), this.outlinePaint);
    }

    private void drawEnding(Canvas canvas) {
        this.shadowPaint.setTextSize((float) fontNoteY);
        this.shadowPaint.setColor(-16777216);
        drawTextCenterMiddle(canvas, "Thank you for", viewWidth / 2, siteLeft, this.shadowPaint);
        drawTextCenterMiddle(canvas, "playing this game.", this.viewWidth / 2, this.siteTop, this.shadowPaint);
    }

    private class ArrowTile extends ColorBlock {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(colorBlockBitmaps[column], x, y, null);
        }

        ArrowTile(int arrow) {
            super(arrow);
        }
    }

}
