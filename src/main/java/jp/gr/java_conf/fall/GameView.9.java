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
    static final int[] STAGE_COLORS_A;
    static final int[] STAGE_COLORS_B;
    static final String[] hints2;
    static final String[] buttonLabels;
    static final String[] achievementLabels;
    static final String[] HELP_TEXTS;
    static final String[] bossSeahorseLoreJa;
    static final String[] LABELS_L;
    static final String[] LABELS_G;
    static final String[] LABELS_H;
    static final String[] LABELS_I;
    static final String[] LABELS_J;
    static final String[] LEVEL_NAMES;
    static final String[] bossOctoLore;
    static final String[] LABELS_K;
    static final String[] bestDepthLabels;
    static final String[] currentAverageLabels;
    static final String[] bestAverageLabels;
    static final String[] LABELS_P;
    private int scrollLimitY;
    private int buttonJBottom;
    private int buttonKLeft;
    private int buttonKRight;
    private int buttonKTop;
    private int buttonKBottom;
    private int buttonZeroLeft;
    private int strokeWidth;
    private int highlightLeft;
    private int highlightRight;
    private int textCenterX;
    private int textCenterY;
    private int centerX;
    private int centerY;
    private int altButtonLeft;
    private int altButtonRight;
    private int altButtonTop;
    private int altButtonBottom;
    private int buttonJLeft;
    private int buttonJRight;
    private int buttonJTop;
    private boolean pressingButtonJ;
    private boolean pressingButtonK;
    private int stage;
    protected boolean firstFlag = false;
    protected boolean secondFlag = false;
    protected boolean thirdFlag = false;
    protected boolean fourthFlag = false;
    private final Paint bitmapPaint;
    private final Bitmap[] effectBitmaps;
    private final Bitmap[][] campIconBitmaps;
    private int[] buttonZeroTops;
    private int[] comboDigits;
    private int[] bonusDigits;
    private final Bitmap[] extraIconBitmaps;
    private boolean japanese;
    private final int[] bestScores;
    private int recordTotal;
    private int level;
    private int chainCount;
    private final int viewWidth;
    private final int screenHeight;
    private final MainActivity activity;

    private final class BulletCell extends PickupCell {
        private BulletCell() {
            super();
        }

        @Override
        void onPress(int x, int y) {
            // Collecting this pickup adds 4 ammo and empties its board cell.
            soundPool.play(soundPiko1, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            cursor.ammo = cursor.ammo + 4;
            board[y][x] = emptyTile;
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawBitmap(blockPickHighBitmap, x, y, null);
        }
    }

    private final class ChainBlock extends SolidBlock {
        ChainBlock(int column) {
            super(column);
        }

        @Override
        void onPress(int x, int y) {
            // The pressed cell is replaced by the enemiesY entry that follows this block's column.
            board[y][x] = enemiesY[column + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            int i = 1;

            // Start the cells to the left for as long as they stay empty
            while (board[y][x - i] instanceof EmptyCell) {
                    cells[board2.rows - y][x - 1 - i].start2();
                i++;
            }

        }
    }

    private final class ColoredCellRenderer extends Cell {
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
            canvas.drawBitmap(bigBitmapsD[tileIndex], x, y, null);
        }
    }

    private final class PlainDropCell extends Cell {
        private PlainDropCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            // A border rectangle is drawn under bitmap 15 so the tile keeps an outline.
            canvas.drawRect(x, y, x + cellSize2, y + cellSize2, BORDER_PAINT);
            canvas.drawBitmap(bigBitmapsD[15], x, y, null);
        }
    }

    private final class DropCell2 extends Cell {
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
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y + 1][x] = blockTile;
            board[y][x] = spentDropTile;
        }
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + cellSize2, y + cellSize2, BORDER_PAINT);
            canvas.drawBitmap(bigBitmapsD[15], x, y, null);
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
                canvas.drawBitmap(campIconBitmaps[i][japanese ? 0 : 1], buttonZeroLeft, buttonZeroTops[i], null);
                if (i == stage) {
                    Paint paint = new Paint();
                    paint.setColor(STAGE_COLORS_A[i]);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    // The outline uses the per-stage colour and runs vertically from
                    // comboDigits[i] to bonusDigits[i], so those two arrays need an entry for each
                    // stage index that can be selected.
                    canvas.drawRect(highlightLeft, comboDigits[i], highlightRight, bonusDigits[i], paint);
                    // Text size is two fifteenths of the width between the text centre and the
                    // effect centre; for example, a gap of 150 pixels gives a size of 20.
                    int textSize = ((centerX - textCenterX) * 2) / 15;
                    // Line pitch is one and a half times the text size; with a size of 20 it is 30
                    // pixels.
                    int h = 3 * textSize / 2;
                    // The stage's effect bitmap is centred on (centerX, centerY) by subtracting
                    // half its width and height.
                    canvas.drawBitmap(effectBitmaps[i], centerX - effectBitmaps[i].getWidth() / 2, centerY - effectBitmaps[i].getHeight() / 2, null);
                    bitmapPaint.setColor(-1);
                    bitmapPaint.setTextSize(textSize);
                    if (i == 0) {
                        if (japanese) {
                            // An even line count uses half-pitch offsets (such as -5h/2 through
                            // +5h/2) and an odd count uses whole-pitch offsets (such as -3h
                            // through +3h), so the block is always centred on textCenterY. Adding
                            // or removing a line means changing every offset in that branch.
                            drawTextMiddle(canvas, HELP_TEXTS[0], textCenterX, textCenterY - 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, HELP_TEXTS[1], textCenterX, textCenterY - 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, HELP_TEXTS[2], textCenterX, textCenterY - h / 2, bitmapPaint);
                            drawTextMiddle(canvas, HELP_TEXTS[3], textCenterX, textCenterY + h / 2, bitmapPaint);
                            drawTextMiddle(canvas, HELP_TEXTS[4], textCenterX, textCenterY + 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, HELP_TEXTS[5], textCenterX, textCenterY + 5 * h / 2, bitmapPaint);
                        } else {
                            drawTextMiddle(canvas, LABELS_I[0], textCenterX, textCenterY - 7 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_I[1], textCenterX, textCenterY - 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_I[2], textCenterX, textCenterY - 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_I[3], textCenterX, textCenterY - h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_I[4], textCenterX, textCenterY + h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_I[5], textCenterX, textCenterY + 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_I[6], textCenterX, textCenterY + 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_I[7], textCenterX, textCenterY + 7 * h / 2, bitmapPaint);
                        }
                    } else if (i == 1) {
                        if (japanese) {
                            drawTextMiddle(canvas, bossSeahorseLoreJa[0], textCenterX, textCenterY - 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, bossSeahorseLoreJa[1], textCenterX, textCenterY - 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, bossSeahorseLoreJa[2], textCenterX, textCenterY - h / 2, bitmapPaint);
                            drawTextMiddle(canvas, bossSeahorseLoreJa[3], textCenterX, textCenterY + h / 2, bitmapPaint);
                            drawTextMiddle(canvas, bossSeahorseLoreJa[4], textCenterX, textCenterY + 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, bossSeahorseLoreJa[5], textCenterX, textCenterY + 5 * h / 2, bitmapPaint);
                        } else {
                            drawTextMiddle(canvas, LABELS_J[0], textCenterX, textCenterY - 7 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_J[1], textCenterX, textCenterY - 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_J[2], textCenterX, textCenterY - 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_J[3], textCenterX, textCenterY - h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_J[4], textCenterX, textCenterY + h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_J[5], textCenterX, textCenterY + 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_J[6], textCenterX, textCenterY + 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_J[7], textCenterX, textCenterY + 7 * h / 2, bitmapPaint);
                        }
                    } else if (i == 2) {
                        if (japanese) {
                            drawTextMiddle(canvas, LABELS_L[0], textCenterX, textCenterY - 3 * h, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_L[1], textCenterX, textCenterY - 2 * h, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_L[2], textCenterX, textCenterY - h, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_L[3], textCenterX, textCenterY, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_L[4], textCenterX, textCenterY + h, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_L[5], textCenterX, textCenterY + 2 * h, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_L[6], textCenterX, textCenterY + 3 * h, bitmapPaint);
                        } else {
                            drawTextMiddle(canvas, LEVEL_NAMES[0], textCenterX, textCenterY - 9 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LEVEL_NAMES[1], textCenterX, textCenterY - 7 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LEVEL_NAMES[2], textCenterX, textCenterY - 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LEVEL_NAMES[3], textCenterX, textCenterY - 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LEVEL_NAMES[4], textCenterX, textCenterY - h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LEVEL_NAMES[5], textCenterX, textCenterY + h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LEVEL_NAMES[6], textCenterX, textCenterY + 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LEVEL_NAMES[7], textCenterX, textCenterY + 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LEVEL_NAMES[8], textCenterX, textCenterY + 7 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LEVEL_NAMES[9], textCenterX, textCenterY + 9 * h / 2, bitmapPaint);
                        }
                    } else if (i == 3) {
                        if (japanese) {
                            drawTextMiddle(canvas, LABELS_G[0], textCenterX, textCenterY - 7 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_G[1], textCenterX, textCenterY - 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_G[2], textCenterX, textCenterY - 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_G[3], textCenterX, textCenterY - h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_G[4], textCenterX, textCenterY + h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_G[5], textCenterX, textCenterY + 3 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_G[6], textCenterX, textCenterY + 5 * h / 2, bitmapPaint);
                            drawTextMiddle(canvas, LABELS_G[7], textCenterX, textCenterY + 7 * h / 2, bitmapPaint);
                        } else {
                            drawTextMiddle(canvas, bossOctoLore[0], textCenterX, textCenterY - 4 * h, bitmapPaint);
                            drawTextMiddle(canvas, bossOctoLore[1], textCenterX, textCenterY - 3 * h, bitmapPaint);
                            drawTextMiddle(canvas, bossOctoLore[2], textCenterX, textCenterY - 2 * h, bitmapPaint);
                            drawTextMiddle(canvas, bossOctoLore[3], textCenterX, textCenterY - h, bitmapPaint);
                            drawTextMiddle(canvas, bossOctoLore[4], textCenterX, textCenterY, bitmapPaint);
                            drawTextMiddle(canvas, bossOctoLore[5], textCenterX, textCenterY + h, bitmapPaint);
                            drawTextMiddle(canvas, bossOctoLore[6], textCenterX, textCenterY + 2 * h, bitmapPaint);
                            drawTextMiddle(canvas, bossOctoLore[7], textCenterX, textCenterY + 3 * h, bitmapPaint);
                            drawTextMiddle(canvas, bossOctoLore[8], textCenterX, textCenterY + 4 * h, bitmapPaint);
                        }
                    } else if (japanese) {
                        drawTextMiddle(canvas, LABELS_H[0], textCenterX, textCenterY - 7 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_H[1], textCenterX, textCenterY - 5 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_H[2], textCenterX, textCenterY - 3 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_H[3], textCenterX, textCenterY - h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_H[4], textCenterX, textCenterY + h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_H[5], textCenterX, textCenterY + 3 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_H[6], textCenterX, textCenterY + 5 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_H[7], textCenterX, textCenterY + 7 * h / 2, bitmapPaint);
                    } else {
                        drawTextMiddle(canvas, LABELS_K[0], textCenterX, textCenterY - 9 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_K[1], textCenterX, textCenterY - 7 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_K[2], textCenterX, textCenterY - 5 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_K[3], textCenterX, textCenterY - 3 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_K[4], textCenterX, textCenterY - h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_K[5], textCenterX, textCenterY + h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_K[6], textCenterX, textCenterY + 3 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_K[7], textCenterX, textCenterY + 5 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_K[8], textCenterX, textCenterY + 7 * h / 2, bitmapPaint);
                        drawTextMiddle(canvas, LABELS_K[9], textCenterX, textCenterY + 9 * h / 2, bitmapPaint);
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
        canvas.drawBitmap(extraIconBitmaps[japanese ? 0 : 1], this.buttonZeroLeft, this.buttonZeroTops[0], null);
        if (this.stage == 5) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) this.strokeWidth);
            paint.setColor(-32);
            canvas.drawRect((float) this.highlightLeft, (float) this.comboDigits[0], (float) this.highlightRight, (float) this.bonusDigits[0], paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.pressingButtonJ ? -6250336 : -3092272);
            canvas.drawRect((float) this.buttonJLeft, (float) this.buttonJTop, (float) this.buttonJRight, (float) this.buttonJBottom, paint);
            int centerX = (this.buttonJRight + this.buttonJLeft) / 2;
            int centerY = (this.buttonJBottom + this.buttonJTop) / 2;
            // The button label is three fifths of the button height; a 100-pixel-tall button gets
            // 60-pixel text.
            int buttonJCenterX = 3 * (this.buttonJBottom - this.buttonJTop) / 5;
            bitmapPaint.setTextSize((float) buttonJCenterX);
            bitmapPaint.setColor(-16777216);
            // When accountClient is null the button shows the hints2 text instead of the
            // buttonLabels text.
            drawTextCenterMiddle(canvas, activity.accountClient == null ? hints2[japanese ? 0 : 1] : buttonLabels[japanese ? 0 : 1], centerX, centerY, bitmapPaint);
            // The second button is only drawn while an achievements client exists.
            if (activity.achievementsClient != null) {
                paint.setColor(this.pressingButtonK ? -6250336 : -3092272);
                canvas.drawRect((float) this.buttonKLeft, (float) this.buttonKTop, (float) this.buttonKRight, (float) this.buttonKBottom, paint);
                drawTextCenterMiddle(canvas, achievementLabels[japanese ? 0 : 1], (this.buttonKRight + this.buttonKLeft) / 2, (this.buttonKBottom + this.buttonKTop) / 2, bitmapPaint);
            }
            int i = (this.altButtonRight + this.altButtonLeft) / 2;
            // This local variable holds the height of the alternate area, not its bottom edge.
            int altButtonBottom = this.altButtonBottom - this.altButtonTop;
            bitmapPaint.setColor(-1);
            if (japanese) {
                // Japanese text is sized to three fortieths of the area width, and English text to
                // one thirteenth, presumably because the two scripts differ in width.
                buttonJCenterX = ((this.altButtonRight - this.altButtonLeft) * 3) / 40;
                bitmapPaint.setTextSize((float) buttonJCenterX);
                // The four stat rows sit at 3/36, 13/36, 23/36 and 33/36 of the area height, ten
                // thirty-sixths apart; for a 360-pixel area that is 30, 130, 230 and 330 pixels
                // below the top.
                drawTextCenterMiddle(canvas, formatJapanese(new StringBuilder(bestDepthLabels[0]), recordTotal), i, this.altButtonTop + ((altButtonBottom * 3) / 36), bitmapPaint);
                drawTextCenterMiddle(canvas, formatJapanese(new StringBuilder(currentAverageLabels[0]), bestScores[5]), i, this.altButtonTop + ((13 * altButtonBottom) / 36), bitmapPaint);
                drawTextCenterMiddle(canvas, formatJapanese(new StringBuilder(bestAverageLabels[0]), level), i, this.altButtonTop + ((23 * altButtonBottom) / 36), bitmapPaint);
                drawTextCenterMiddle(canvas, formatJapanese(new StringBuilder(LABELS_P[0]), chainCount), i, this.altButtonTop + ((altButtonBottom * 33) / 36), bitmapPaint);
                // Returning here skips the English rows that follow.
                return;
            }
            buttonJCenterX = (this.altButtonRight - this.altButtonLeft) / 13;
            bitmapPaint.setTextSize((float) buttonJCenterX);
            drawTextCenterMiddle(canvas, formatEnglish(new StringBuilder(bestDepthLabels[1]), recordTotal), i, this.altButtonTop + ((altButtonBottom * 3) / 36), bitmapPaint);
            drawTextCenterMiddle(canvas, formatEnglish(new StringBuilder(currentAverageLabels[1]), bestScores[5]), i, this.altButtonTop + ((13 * altButtonBottom) / 36), bitmapPaint);
            drawTextCenterMiddle(canvas, formatEnglish(new StringBuilder(bestAverageLabels[1]), level), i, this.altButtonTop + ((23 * altButtonBottom) / 36), bitmapPaint);
            drawTextCenterMiddle(canvas, formatEnglish(new StringBuilder(LABELS_P[1]), chainCount), i, this.altButtonTop + ((altButtonBottom * 33) / 36), bitmapPaint);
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
        float height = 4 * coinBitmaps[0].getHeight() / 5;
        if (this.stage == -1 || liftRate == 0) {
            canvas.drawBitmap(this.coinBitmaps[2], (float) this.pressLeft, (float) this.pressTop, null);
            this.textPaint2.setColor(-4144960);
        } else {
            if (this.pressingPlay) {
                canvas.drawBitmap(this.coinBitmaps[1], (float) this.pressLeft, (float) this.pressTop, null);
            } else {
                canvas.drawBitmap(this.coinBitmaps[0], (float) this.pressLeft, (float) this.pressTop, null);
            }
            this.textPaint2.setColor(-16777216);
        }
        this.textPaint2.setTextSize(height);
        drawTextCenterMiddle(canvas, TEXT_B[japanese ? 0 : 1], viewWidth / 2, scrollLimitY + ((screenHeight - scrollLimitY) / 2), this.textPaint2);
        this.textPaint2.setTextSize((coinBitmaps[0].getHeight() * 35) / 100);
        // The count is placed in the top-right corner, inset by 3/200 of the coin width and 10/200
        // of its height.
        drawTextRightTop(canvas, String.valueOf(liftRate), (this.pressRight - ((this.coinBitmaps[0].getWidth() * 3) / 200)) + 0, (this.pressTop + ((this.coinBitmaps[0].getHeight() * 10) / 200)) + 0, this.textPaint2);
    }

    private void drawBonusCoin(Canvas canvas) {
        if (buttonPressedMid) {
            canvas.drawBitmap(this.coinBitmaps[1], (float) this.pressLeft, (float) this.pressTop, null);
        } else {
            canvas.drawBitmap(this.coinBitmaps[0], (float) this.pressLeft, (float) this.pressTop, null);
        }
        this.textPaint2.setColor(-16777216);
        this.textPaint2.setTextSize((coinBitmaps[0].getHeight() * 30) / 100);
        // A fixed "+10" label is drawn in the coin's top-right corner, using slightly smaller text
        // and insets than the count in drawStatus.
        drawTextRightTop(canvas, "+10", (this.pressRight - ((this.coinBitmaps[0].getWidth() * 4) / 200)) + 0, (this.pressTop + ((this.coinBitmaps[0].getHeight() * 8) / 200)) + 0, this.textPaint2);
        if (japanese) {
            // The hint text is 55% of the coin height in Japanese and 65% in English.
            this.textPaint2.setTextSize((this.coinBitmaps[1].getHeight() * 55) / 100);
            drawTextCenterMiddle(canvas, hints[0], (int) this.viewWidth / 2, this.scrollLimitY + ((this.screenHeight - this.scrollLimitY) / 2), this.textPaint2);
            return;
        }
        this.textPaint2.setTextSize((this.coinBitmaps[1].getHeight() * 65) / 100);
        drawTextCenterMiddle(canvas, hints[1], (int) this.viewWidth / 2, this.scrollLimitY + ((this.screenHeight - this.scrollLimitY) / 2), this.textPaint2);
    }

    private void drawEnding(Canvas canvas) {
        this.textPaint.setTextSize((float) endingTextSize);
        this.textPaint.setColor(-16777216);
        drawTextCenterMiddle(canvas, "Thank you for", viewWidth / 2, thankYouY, this.textPaint);
        drawTextCenterMiddle(canvas, "playing this game.", this.viewWidth / 2, this.playingY, this.textPaint);
    }

    private class ArrowTile extends ColorBlock {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + cellSize2, y + cellSize2, BORDER_PAINT);
            canvas.drawBitmap(bigBitmapsA[column], x, y, null);
        }

        ArrowTile(int arrow) {
            super(arrow);
        }
    }

}
