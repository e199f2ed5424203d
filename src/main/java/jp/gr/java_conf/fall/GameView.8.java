package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class GameView extends View {

    final static int[] LEVEL_SPEEDS = {10, 20, 35, 55, 75, 85, 100};
    final static int FALL_SPEEDS_COUNT = LEVEL_SPEEDS.length;
    final static int[] DEPTH_WEIGHTS = {15, 70, 100};
    final static int DEPTH_WEIGHTS_LENGTH = DEPTH_WEIGHTS.length;
    final static Paint BORDER_PAINT = new Paint();
    final static int[] STAGE_COLORS_B;
    final static Paint OVERLAY_PAINT;

    private Bitmap backgroundBitmap;
    protected int liftRate;
    private int backgroundX;
    private int backgroundY;
    private int viewHeight;
    private Bitmap leftArrowBitmap;
    private Bitmap rightArrowBitmap;
    private int leftArrowLeft;
    private int rightArrowLeft;
    private int arrowTop;
    private Bitmap adBackground;
    private Bitmap bulletBitmap;
    private Bitmap creditTwitterBitmap;
    private Bitmap creditHomeBitmap;
    private Bitmap studioIconBitmap;
    private Bitmap linkIconBitmap;
    private int titleFontSize;
    private int producedByCenterX;
    private int producedByCenterY;
    private int studioCenterX;
    private int studioCenterY;
    private int creditFontSize;
    private int directorTitleX;
    private int directorTitleY;
    private int directorNameX;
    private int directorNameY;
    private int writerTitleX;
    private int logoRightY;
    private int logoLeftX;
    private int logoLeftY;
    private int logoRightX;
    boolean finished2;
    private boolean panelShown;
    private boolean menuShown;
    private boolean hintShown;
    private boolean bonusShown;
    private boolean showSeLogo;
    private boolean effectLabLinkSelected;
    private boolean azukiLinkSelected;
    private boolean effectShown;
    private boolean comicLinkSelected;
    boolean paused2;
    boolean finished3;
    protected boolean flagC = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    private final Paint textPaint2;
    private boolean japanese;
    private final int viewWidth;
    private final int cellSize2;
    private int scrollOffset = 0;

    /**
     * Base for animated pieces; each subclass both updates its own position and timer and draws
     * itself.
     */
    private abstract class Sprite {
        protected int posX;
        protected int posY;
        protected int timer;
        abstract void draw(Canvas canvas);
        abstract void update();
    }

    private final class AltCell extends Tile {

        @Override
        void drawCell(Canvas canvas, int x, int y) {

            int x2 = x + cellSize2;
            int y2 = y + cellSize2;
            canvas.drawRect(x, y, x2, y2, BORDER_PAINT);
            canvas.drawBitmap(blockPushBitmap, x, y, null);
        }
    }

    private final class ConfirmCell extends CellPlacer {

        @Override
        public void onRelease(int x, int y) {
            // Plays the drop sound at the current volume on both channels before the board
            // changes, then tells the scene.
            soundPool.play(dropSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y][x] = emptyCell;
            scene.onCellEmptied();
        }
    }

    private class CellPlacer extends Block {

        @Override
        public void onRelease(int x, int y) {
            soundPool.play(dropSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y][x] = filledCell;
            scene.onCellFilled();
        }
    }

    private final class SolidCell extends Tile {

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            int x2 = x + cellSize2;
            int y2 = y + cellSize2;
            canvas.drawRect(x, y, x2, y2, BORDER_PAINT);
            canvas.drawBitmap(solidCellBitmap, x, y, null);
        }
    }

    private class ConveyorEndCell extends ColorBlock {

        ConveyorEndCell(int dummyArg) {
            super(dummyArg);
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {

            float left = x;
            float top = y;
            canvas.drawRect(left, top, x + cellSize2, y + cellSize2, BORDER_PAINT);
            canvas.drawBitmap(bigBitmapsA[21], left, top, null);
        }
    }

    /**
     * Cells of this kind always block, whatever the position given.
     */
    private abstract class BlockingCell extends Tile {

        @Override
        public boolean blocksAt(int x, int y) {
            return true;
        }
    }

    private final class ArrowCell extends ColorCellBase {
        private final int cellIndex;

        @Override
        final void onPress(int x, int y) {
            // Each press moves to the next bomb cell; index 19 is the last step and turns the cell
            // empty, so indices above 19 must never be built.
            if (cellIndex != 19)
                board[y][x] = bombCells[cellIndex + 1];
            else
                board[y][x] = emptyTile;
        }

        @Override
        final void drawCell(Canvas canvas, int x, int y) {
            int x2 = x + cellSize2;
            int y2 = y + cellSize2;
            canvas.drawRect(x, y, x2, y2, BORDER_PAINT);
            canvas.drawBitmap(bigBitmapsC[cellIndex], x, y, null);
        }

        ArrowCell(int index) {
            super();
            cellIndex = index;
        }

        @Override
        public final boolean blocksAt(int x, int y) {
            return true;
        }
    }

    private final class FilledCellRenderer extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            int x2 = x + cellSize2;
            int y2 = y + cellSize2;
            canvas.drawRect(x, y, x2, y2, FILL_PAINT);
            canvas.drawBitmap(blockFrameBitmap, x, y, null);
        }
    }

    /**
     * Base for board cells; by default a cell does not block and ignores press and release.
     */
    private abstract class Tile {
        abstract void drawCell(Canvas canvas, int x, int y);

        public boolean blocksAt(int x, int y) {
            return false;
        }

        void onPress(int x, int y) {
        }

        void onRelease(int x, int y) {
        }
    }

    /**
     * Chooses the overlay message from finished2, finished3, liftRate and paused2; with neither
     * flag set it shows the searching message.
     */
    private void drawAdStatus(Canvas canvas) {
        canvas.drawColor(0xaf000000);
        // Centers the ad background; integer halving can leave it one pixel left or up of true
        // center.
        int adX = (viewWidth - adBackground.getWidth()) / 2;
        int adY = (viewHeight - adBackground.getHeight()) / 2;
        canvas.drawBitmap(adBackground, adX, adY, null);
        textPaint2.setColor(0xff000000);
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;
        if (finished2) {
            // Below 3 the message offers the remaining count 3 - liftRate, so liftRate 1 shows 2;
            // from 3 upward the count is fixed at 1 or a retry message is shown instead.
            if (liftRate < 3) {
                if (japanese) {
                    // Text size is a percentage of the ad background height; Japanese strings use
                    // 25% and English ones 20% so the longer English lines fit.
                    textPaint2.setTextSize(adBackground.getHeight()*25/100);
                    drawTextCenterBottom(canvas, "スポンサーが見つかりません。", centerX, centerY, textPaint2);
                    drawTextCenterTop(canvas, "代わりに" + (3-liftRate) + "回プレゼント。", centerX, centerY, textPaint2);
                } else {
                    textPaint2.setTextSize(adBackground.getHeight()*20/100);
                    drawTextCenterBottom(canvas, "The sponsor is not visible.", centerX, centerY, textPaint2);
                    drawTextCenterTop(canvas, "Instead we present " + (3-liftRate) + " plays to you.", centerX, centerY, textPaint2);
                }
            } else if(!paused2) {
                if (japanese) {
                    textPaint2.setTextSize(adBackground.getHeight()*25/100);
                    drawTextCenterBottom(canvas, "スポンサーが見つかりません。", centerX, centerY, textPaint2);
                    drawTextCenterTop(canvas, "代わりに" + 1 + "回プレゼント。", centerX, centerY, textPaint2);
                } else {
                    textPaint2.setTextSize(adBackground.getHeight()*20/100);
                    drawTextCenterBottom(canvas, "The sponsor is not visible.", centerX, centerY, textPaint2);
                    drawTextCenterTop(canvas, "Instead we present " + 1 + " plays to you.", centerX, centerY, textPaint2);
                }
            } else {
                textPaint2.setTextSize(adBackground.getHeight()*20/100);
                if (japanese) {
                    drawTextCenterBottom(canvas, "スポンサーが見つかりません。", centerX, centerY, textPaint2);
                    drawTextCenterTop(canvas, "少し時間をおいてお試しください。", centerX, centerY, textPaint2);
                } else {
                    drawTextCenterBottom(canvas, "The sponsor is not visible.", centerX, centerY, textPaint2);
                    drawTextCenterTop(canvas, "Please try again after a while.", centerX, centerY, textPaint2);
                }
            }
        } else if (finished3) {
            if (japanese) {
                textPaint2.setTextSize(adBackground.getHeight()*22/100);
                drawTextCenterBottom(canvas, "ネットワーク接続が必要です。", centerX, centerY, textPaint2);
                drawTextCenterTop(canvas, "接続後もう一度お試しください。", centerX, centerY, textPaint2);
            } else {
                textPaint2.setTextSize(adBackground.getHeight()*20/100);
                drawTextCenterBottom(canvas, "The internet isn't connecting.", centerX, centerY, textPaint2);
                drawTextCenterTop(canvas, "Please try again after connecting.", centerX, centerY, textPaint2);
            }
        } else if ((!finished3) || (!finished2)) {
            textPaint2.setTextSize(adBackground.getHeight()*25/100);
            if (japanese)
                drawTextCenterMiddle(canvas, "スポンサーを探しています。", centerX, centerY, textPaint2);
            else
                drawTextCenterMiddle(canvas, "Searching an Ad", centerX, centerY, textPaint2);
        }
    }

    // Credits page; a non-zero scrollOffset slides it against the neighbouring pages
    private void drawScene2(Canvas canvas) {
        canvas.drawColor(0xff000000);
        if (scrollOffset == 0) {
            drawCredits(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftArrowBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(rightArrowBitmap, rightArrowLeft, arrowTop, null);
            if (panelShown) {
                canvas.drawBitmap(creditTwitterBitmap, logoLeftX, logoLeftY, null);
                canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
            } else {
                if (menuShown) {
                    drawEnding(canvas);
                } else if (hintShown || bonusShown || showSeLogo || effectLabLinkSelected || azukiLinkSelected || effectShown || comicLinkSelected) {
                    canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
                }
            }
        } else if (scrollOffset > 0) {

            // For a positive offset the previous page is shifted a full width to the left of the
            // credits, so the two pages meet at x = scrollOffset.
            canvas.save();
            canvas.translate(scrollOffset - viewWidth, 0.0F);
            canvas.drawBitmap(backgroundBitmap, backgroundX, backgroundY, null);
            drawLabels(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            drawCredits(canvas);
            canvas.restore();
            drawHeader(canvas);
            canvas.drawBitmap(leftArrowBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(rightArrowBitmap, rightArrowLeft, arrowTop, null);
            // The sliding strip drops by 5 cells for every eighth of the view width scrolled: with
            // viewWidth 800 and cellSize2 40, an offset of 100 gives 5*40*100/100 = 200 pixels.
            // viewWidth must be at least 8, or the divisor is zero.
            int bottom = 5 * cellSize2 * scrollOffset / (viewWidth / 8);
            // A negative drop ends the frame here, before the save below, so no unmatched save is
            // left on the canvas.
            if (bottom < 0)
                return;
            canvas.save();
            canvas.translate(0.0F, bottom);
            if (panelShown) {
                canvas.drawBitmap(creditTwitterBitmap, logoLeftX, logoLeftY, null);
                canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
            } else {
                if (menuShown) {
                    drawEnding(canvas);
                } else if (hintShown || bonusShown || showSeLogo || effectLabLinkSelected || azukiLinkSelected || effectShown || comicLinkSelected) {
                    canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
                }
            }
            canvas.restore();
        } else if (scrollOffset < -viewWidth * 3) {

            drawCredits(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftArrowBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(rightArrowBitmap, rightArrowLeft, arrowTop, null);

            // At scrollOffset = -3*viewWidth - 100 the term -(scrollOffset + 3*viewWidth) is 100,
            // the same drop as the positive case at offset 100.
            int bottom = 5 * cellSize2 * -(scrollOffset + viewWidth * 3) / (viewWidth / 8);
            if (bottom < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, bottom);

            if (panelShown) {
                canvas.drawBitmap(creditTwitterBitmap, logoLeftX, logoLeftY, null);
                canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
            } else {
                if (menuShown) {
                    drawEnding(canvas);
                } else if (hintShown || bonusShown || showSeLogo || effectLabLinkSelected || azukiLinkSelected || effectShown || comicLinkSelected) {
                    canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
                }
            }
            canvas.restore();
        } else if (scrollOffset < -viewWidth * 2) {

            drawCredits(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftArrowBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(rightArrowBitmap, rightArrowLeft, arrowTop, null);

            int bottom = 5 * cellSize2 * -(scrollOffset + viewWidth * 2) / (viewWidth / 8);
            if (bottom < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, bottom);
            // Only the left logo slides here; the right logo is drawn after restore, so it stays
            // fixed while the left one drops.
            canvas.drawBitmap(creditTwitterBitmap, logoLeftX, logoLeftY, null);
            canvas.restore();
            canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
        } else if (scrollOffset < -viewWidth) {

            drawCredits(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftArrowBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(rightArrowBitmap, rightArrowLeft, arrowTop, null);

            int bottom = 5 * cellSize2 * -(scrollOffset + viewWidth) / (viewWidth / 8);
            if (bottom < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, bottom);
            canvas.drawBitmap(creditTwitterBitmap, logoLeftX, logoLeftY, null);
            canvas.restore();
            canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
        } else if (scrollOffset < 0) {
            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            drawCredits(canvas);
            canvas.restore();

            canvas.save();
            // The incoming page sits one full width to the right of the credits, so both stay side
            // by side as the offset changes.
            canvas.translate(viewWidth + scrollOffset, 0.0F);
            drawFailCount(canvas);
            canvas.restore();
            drawHeader(canvas);
            canvas.drawBitmap(leftArrowBitmap, leftArrowLeft, arrowTop, null);

            int bottom = 5 * cellSize2 * -scrollOffset / (viewWidth / 8);
            if (bottom < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, bottom);
            if (panelShown) {
                canvas.drawBitmap(creditTwitterBitmap, logoLeftX, logoLeftY, null);
                canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
            } else if (menuShown) {
                drawEnding(canvas);
            } else if (hintShown || bonusShown || showSeLogo || effectLabLinkSelected || azukiLinkSelected || effectShown || comicLinkSelected) {
                canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
            }
            // The right arrow is drawn inside the translated canvas, so in this band it drops
            // along with the bottom strip rather than staying at arrowTop.
            canvas.drawBitmap(rightArrowBitmap, rightArrowLeft, arrowTop, null);
            canvas.restore();
        }
    }

    /**
     * Draws the credits page; each boolean flag shows a bullet beside its credit line, marking
     * that entry as selected.
     */
    private void drawCredits(Canvas canvas) {
        textPaint2.setColor(0xffffffff);
        textPaint2.setTextSize(titleFontSize);
        drawTextCenterMiddle(canvas, "Produced by", producedByCenterX, producedByCenterY, textPaint2);
        drawTextCenterMiddle(canvas, "Lumen Works", studioCenterX, studioCenterY, textPaint2);
        // The icons start at the right end of the centered text, half its measured width past
        // studioCenterX, and sit bottom-aligned to half the font size below the center line.
        canvas.drawBitmap(studioIconBitmap, studioCenterX + textPaint2.measureText("Lumen Works") / 2.0F,
                studioCenterY + titleFontSize / 2 - studioIconBitmap.getHeight(), null);
        canvas.drawBitmap(linkIconBitmap, studioCenterX + textPaint2.measureText("Lumen Works") / 2.0F + studioIconBitmap.getWidth(),
                studioCenterY + titleFontSize / 2 - linkIconBitmap.getHeight(), null);
        if (panelShown) {
            canvas.drawBitmap(bulletBitmap, studioCenterX - textPaint2.measureText("Lumen Works") / 2.0F - bulletBitmap.getWidth(),
                    studioCenterY - bulletBitmap.getHeight() / 2, null);
        }
        textPaint2.setTextSize(creditFontSize);
        drawTextRight(canvas, "Director : ", directorTitleX, directorTitleY, textPaint2);
        drawTextLeft(canvas, "Haruki Tanabe", directorNameX, directorNameY, textPaint2);
        drawTextRight(canvas, "Writer : ", writerTitleX, writerTitleY, textPaint2);
        drawTextLeft(canvas, "Sora Ishida", writerNameX, writerNameY, textPaint2);
        if (menuShown) {
            canvas.drawBitmap(bulletBitmap, directorNameX - bulletBitmap.getWidth(), directorTitleY - bulletBitmap.getHeight() / 2, null);
            canvas.drawBitmap(bulletBitmap, writerNameX - bulletBitmap.getWidth(), writerNameY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextRight(canvas, "Music : ", musicTitleX, musicTitleY, textPaint2);
        drawTextLeft(canvas, "MusMus", musMusX, musMusY, textPaint2);
        // Link icons after the credit names are offset by one studio icon width past the text,
        // which leaves a gap the size of that icon.
        canvas.drawBitmap(linkIconBitmap, musMusX + textPaint2.measureText("MusMus") + studioIconBitmap.getWidth(),
                musMusY + creditFontSize / 2 - linkIconBitmap.getHeight(), null);
        if (hintShown) {
            canvas.drawBitmap(bulletBitmap, musMusX - bulletBitmap.getWidth(), musMusY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextLeft(canvas, "MusicMaterial", musicMaterialX, musicMaterialY, textPaint2);
        canvas.drawBitmap(linkIconBitmap, musicMaterialX + textPaint2.measureText("MusicMaterial") + studioIconBitmap.getWidth(),
                musicMaterialY + creditFontSize / 2 - linkIconBitmap.getHeight(), null);
        if (bonusShown) {
            canvas.drawBitmap(bulletBitmap, musicMaterialX - bulletBitmap.getWidth(), musicMaterialY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextRight(canvas, "SE : ", seTitleX, seTitleY, textPaint2);
        drawTextLeft(canvas, "TAM Music Factory", tamX, tamY, textPaint2);
        canvas.drawBitmap(linkIconBitmap, tamX + textPaint2.measureText("TAM Music Factory") + studioIconBitmap.getWidth(),
                tamY + creditFontSize / 2 - linkIconBitmap.getHeight(), null);
        if (showSeLogo) {
            canvas.drawBitmap(bulletBitmap, tamX - bulletBitmap.getWidth(), tamY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextLeft(canvas, "効果音ラボ", effectLabLeft, effectLabY, textPaint2);
        canvas.drawBitmap(linkIconBitmap, effectLabLeft + textPaint2.measureText("効果音ラボ") + studioIconBitmap.getWidth(),
                effectLabY + creditFontSize / 2 - linkIconBitmap.getHeight(), null);
        if (effectLabLinkSelected) {
            canvas.drawBitmap(bulletBitmap, effectLabLeft - bulletBitmap.getWidth(), effectLabY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextRight(canvas, "Font : ", fontTitleX, fontTitleY, textPaint2);
        drawTextLeft(canvas, "うずらフォント", azukiLeft, azukiY, textPaint2);
        canvas.drawBitmap(linkIconBitmap, azukiLeft + textPaint2.measureText("うずらフォント") + studioIconBitmap.getWidth(),
                azukiY + creditFontSize / 2 - linkIconBitmap.getHeight(), null);
        if (azukiLinkSelected) {
            canvas.drawBitmap(bulletBitmap, azukiLeft - bulletBitmap.getWidth(), azukiY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextLeft(canvas, "M+ BITMAP FONTS", mplusFontX, mplusFontY, textPaint2);
        canvas.drawBitmap(linkIconBitmap, mplusFontX + textPaint2.measureText("M+ BITMAP FONTS") + studioIconBitmap.getWidth(),
                mplusFontY + creditFontSize / 2 - linkIconBitmap.getHeight(), null);
        if (effectShown) {
            canvas.drawBitmap(bulletBitmap, mplusFontX - bulletBitmap.getWidth(), mplusFontY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextLeft(canvas, "Comic Neue", comicFontX, comicFontY, textPaint2);
        canvas.drawBitmap(linkIconBitmap, comicFontX + textPaint2.measureText("Comic Neue") + studioIconBitmap.getWidth(),
                comicFontY + creditFontSize / 2 - linkIconBitmap.getHeight(), null);
        if (comicLinkSelected) {
            canvas.drawBitmap(bulletBitmap, comicFontX - bulletBitmap.getWidth(), comicFontY - bulletBitmap.getHeight() / 2, null);
        }
    }

    /**
     * The fail page has only a left neighbour, so only zero and positive offsets are drawn; a
     * negative offset leaves the screen black apart from nothing else.
     */
    private void drawFailScene(Canvas canvas) {
        canvas.drawColor(0xff000000);
        if (scrollOffset == 0) {
            drawFailCount(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftArrowBitmap, leftArrowLeft, arrowTop, null);
        } else if (scrollOffset > 0) {
            canvas.save();
            // The credits page enters from the left, one width behind the fail-count page.
            canvas.translate(scrollOffset - viewWidth, 0.0F);
            drawCredits(canvas);
            canvas.restore();
            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            drawFailCount(canvas);
            canvas.restore();
            drawHeader(canvas);
            canvas.drawBitmap(leftArrowBitmap, leftArrowLeft, arrowTop, null);
        }
    }

    /**
     * Reads the field once into a local so all padding checks and the appended number use the same
     * value.
     */
    private void drawFailCount(Canvas canvas) {
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(failFontSize);
        int failCount = this.failCount;
        StringBuilder builder = new StringBuilder("Failed : ");
        // Pad the count to four characters
        if (failCount < 1000) {
            builder.append(" ");
        }
        if (failCount < 100) {
            builder.append(" ");
        }
        if (failCount < 10) {
            builder.append(" ");
        }
        drawTextCenterMiddle(canvas, builder.append(failCount).toString(), viewWidth / 2, viewHeight / 2, textPaint);
        textPaint.setTextSize(footerFontSize);
        // FOOTER_TEXTS index 0 is used for Japanese and index 1 for any other language.
        drawTextBottomRight(canvas, FOOTER_TEXTS[!japanese ? 1 : 0], viewWidth, viewHeight - footerFontSize / 3, textPaint);
    }

    private void drawTiles(Canvas canvas) {
        // Counts tiles for half the view width, rounded up: with viewWidth 800 and tile width 64,
        // (800+64)/2/64 = 6 tiles covering 384 pixels.
        int tileCount = (viewWidth + tileBitmap.getWidth()) / 2 / tileBitmap.getWidth();
        for (int i = 0; i < tileCount; i++) {
            canvas.drawBitmap(tileBitmap, tileBitmap.getWidth() * i, tileY, null);
        }
        canvas.drawBitmap(tileOverlayBitmap, tileOverlayX, tileOverlayY, null);
    }
}
