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
    final static int[] STAGE_SUB_COLORS;
    final static Paint dimPaint;

    private Bitmap backgroundBitmap;
    protected int liftRate;
    private int backgroundX;
    private int backgroundY;
    private int scrollLimitY;
    private Bitmap leftEdgeBitmap;
    private Bitmap menuRightScrollBitmap;
    private int leftArrowLeft;
    private int rightArrowLeft;
    private int arrowTop;
    private Bitmap adBackground;
    private Bitmap bulletBitmap;
    private Bitmap creditTwitterBitmap;
    private Bitmap creditHomeBitmap;
    private Bitmap copyrightBitmap;
    private Bitmap creditHomeSmallBitmap;
    private int creditFontSize;
    private int producedByCenterX;
    private int producedByCenterY;
    private int studioCenterX;
    private int studioCenterY;
    private int creditLineHeight;
    private int directorTitleX;
    private int directorTitleY;
    private int directorNameX;
    private int directorNameY;
    private int writerTitleX;
    private int logoRightY;
    private int logoLeftX;
    private int logoLeftY;
    private int logoRightX;
    boolean gameOver;
    private boolean panelShown;
    private boolean menuShown;
    private boolean hintShown;
    private boolean bonusShown;
    private boolean showSeLogo;
    private boolean effectLabLinkSelected;
    private boolean azukiLinkSelected;
    private boolean effectShown;
    private boolean comicLinkSelected;
    boolean suspended;
    boolean cleared;
    protected boolean released = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    private final Paint outlinePaint;
    private boolean bgmPrepared;
    private final int viewWidth;
    private final int tileSize;
    private int selectedIndex = 0;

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

    private final class MetalCell extends Tile {

        @Override
        void drawCell(Canvas canvas, int x, int y) {

            int x2 = x + tileSize;
            int y2 = y + tileSize;
            canvas.drawRect(x, y, x2, y2, BORDER_PAINT);
            canvas.drawBitmap(blockIceBitmap, x, y, null);
        }
    }

    private final class ConfirmCell extends CellPlacer {

        @Override
        public void onRelease(int x, int y) {
            // Plays the drop sound at the current volume on both channels before the board
            // changes, then tells the scene.
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y][x] = emptyCell;
            scene.update();
        }
    }

    private class CellPlacer extends Block {

        @Override
        public void onRelease(int x, int y) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y][x] = stoneCell;
            scene.onTouch();
        }
    }

    private final class WallCell extends Tile {

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            int x2 = x + tileSize;
            int y2 = y + tileSize;
            canvas.drawRect(x, y, x2, y2, BORDER_PAINT);
            canvas.drawBitmap(blockPushBitmap, x, y, null);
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
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(colorBlockBitmaps[21], left, top, null);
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

    private final class BombCell extends HardCell {
        private final int cellIndex;

        @Override
        final void onPress(int x, int y) {
            // Each press moves to the next bomb cell; index 19 is the last step and turns the cell
            // empty, so indices above 19 must never be built.
            if (cellIndex != 19)
                board[y][x] = bombCells[cellIndex + 1];
            else
                board[y][x] = openCell;
        }

        @Override
        final void drawCell(Canvas canvas, int x, int y) {
            int x2 = x + tileSize;
            int y2 = y + tileSize;
            canvas.drawRect(x, y, x2, y2, BORDER_PAINT);
            canvas.drawBitmap(blockOverlayBitmaps[cellIndex], x, y, null);
        }

        BombCell(int index) {
            super();
            cellIndex = index;
        }

        @Override
        public final boolean blocksAt(int x, int y) {
            return true;
        }
    }

    private final class FloorCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            int x2 = x + tileSize;
            int y2 = y + tileSize;
            canvas.drawRect(x, y, x2, y2, fillPaint);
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
     * Chooses the overlay message from gameOver, cleared, liftRate and suspended; with neither
     * flag set it shows the searching message.
     */
    private void drawAdStatus(Canvas canvas) {
        canvas.drawColor(0xaf000000);
        // Centers the ad background; integer halving can leave it one pixel left or up of true
        // center.
        int adX = (viewWidth - adBackground.getWidth()) / 2;
        int adY = (scrollLimitY - adBackground.getHeight()) / 2;
        canvas.drawBitmap(adBackground, adX, adY, null);
        outlinePaint.setColor(0xff000000);
        int centerX = viewWidth / 2;
        int centerY = scrollLimitY / 2;
        if (gameOver) {
            // Below 3 the message offers the remaining count 3 - liftRate, so liftRate 1 shows 2;
            // from 3 upward the count is fixed at 1 or a retry message is shown instead.
            if (liftRate < 3) {
                if (bgmPrepared) {
                    // Text size is a percentage of the ad background height; Japanese strings use
                    // 25% and English ones 20% so the longer English lines fit.
                    outlinePaint.setTextSize(adBackground.getHeight()*25/100);
                    drawTextCenterBottom(canvas, "スポンサーが見つかりません。", centerX, centerY, outlinePaint);
                    drawTextCenterTop(canvas, "代わりに" + (3-liftRate) + "回プレゼント。", centerX, centerY, outlinePaint);
                } else {
                    outlinePaint.setTextSize(adBackground.getHeight()*20/100);
                    drawTextCenterBottom(canvas, "The sponsor is not visible.", centerX, centerY, outlinePaint);
                    drawTextCenterTop(canvas, "Instead we present " + (3-liftRate) + " plays to you.", centerX, centerY, outlinePaint);
                }
            } else if(!suspended) {
                if (bgmPrepared) {
                    outlinePaint.setTextSize(adBackground.getHeight()*25/100);
                    drawTextCenterBottom(canvas, "スポンサーが見つかりません。", centerX, centerY, outlinePaint);
                    drawTextCenterTop(canvas, "代わりに" + 1 + "回プレゼント。", centerX, centerY, outlinePaint);
                } else {
                    outlinePaint.setTextSize(adBackground.getHeight()*20/100);
                    drawTextCenterBottom(canvas, "The sponsor is not visible.", centerX, centerY, outlinePaint);
                    drawTextCenterTop(canvas, "Instead we present " + 1 + " plays to you.", centerX, centerY, outlinePaint);
                }
            } else {
                outlinePaint.setTextSize(adBackground.getHeight()*20/100);
                if (bgmPrepared) {
                    drawTextCenterBottom(canvas, "スポンサーが見つかりません。", centerX, centerY, outlinePaint);
                    drawTextCenterTop(canvas, "少し時間をおいてお試しください。", centerX, centerY, outlinePaint);
                } else {
                    drawTextCenterBottom(canvas, "The sponsor is not visible.", centerX, centerY, outlinePaint);
                    drawTextCenterTop(canvas, "Please try again after a while.", centerX, centerY, outlinePaint);
                }
            }
        } else if (cleared) {
            if (bgmPrepared) {
                outlinePaint.setTextSize(adBackground.getHeight()*22/100);
                drawTextCenterBottom(canvas, "ネットワーク接続が必要です。", centerX, centerY, outlinePaint);
                drawTextCenterTop(canvas, "接続後もう一度お試しください。", centerX, centerY, outlinePaint);
            } else {
                outlinePaint.setTextSize(adBackground.getHeight()*20/100);
                drawTextCenterBottom(canvas, "The internet isn't connecting.", centerX, centerY, outlinePaint);
                drawTextCenterTop(canvas, "Please try again after connecting.", centerX, centerY, outlinePaint);
            }
        } else if ((!cleared) || (!gameOver)) {
            outlinePaint.setTextSize(adBackground.getHeight()*25/100);
            if (bgmPrepared)
                drawTextCenterMiddle(canvas, "スポンサーを探しています。", centerX, centerY, outlinePaint);
            else
                drawTextCenterMiddle(canvas, "Searching an Ad", centerX, centerY, outlinePaint);
        }
    }

    // Credits page; a non-zero selectedIndex slides it against the neighbouring pages
    private void drawScene2(Canvas canvas) {
        canvas.drawColor(0xff000000);
        if (selectedIndex == 0) {
            drawCredits(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftEdgeBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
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
        } else if (selectedIndex > 0) {

            // For a positive offset the previous page is shifted a full width to the left of the
            // credits, so the two pages meet at x = selectedIndex.
            canvas.save();
            canvas.translate(selectedIndex - viewWidth, 0.0F);
            canvas.drawBitmap(backgroundBitmap, backgroundX, backgroundY, null);
            drawWatchAdContent(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(selectedIndex, 0.0F);
            drawCredits(canvas);
            canvas.restore();
            drawHeader(canvas);
            canvas.drawBitmap(leftEdgeBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
            // The sliding strip drops by 5 cells for every eighth of the view width scrolled: with
            // viewWidth 800 and tileSize 40, an offset of 100 gives 5*40*100/100 = 200 pixels.
            // viewWidth must be at least 8, or the divisor is zero.
            int bottom = 5 * tileSize * selectedIndex / (viewWidth / 8);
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
        } else if (selectedIndex < -viewWidth * 3) {

            drawCredits(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftEdgeBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);

            // At selectedIndex = -3*viewWidth - 100 the term -(selectedIndex + 3*viewWidth) is 100,
            // the same drop as the positive case at offset 100.
            int bottom = 5 * tileSize * -(selectedIndex + viewWidth * 3) / (viewWidth / 8);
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
        } else if (selectedIndex < -viewWidth * 2) {

            drawCredits(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftEdgeBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);

            int bottom = 5 * tileSize * -(selectedIndex + viewWidth * 2) / (viewWidth / 8);
            if (bottom < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, bottom);
            // Only the left logo slides here; the right logo is drawn after restore, so it stays
            // fixed while the left one drops.
            canvas.drawBitmap(creditTwitterBitmap, logoLeftX, logoLeftY, null);
            canvas.restore();
            canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
        } else if (selectedIndex < -viewWidth) {

            drawCredits(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftEdgeBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);

            int bottom = 5 * tileSize * -(selectedIndex + viewWidth) / (viewWidth / 8);
            if (bottom < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, bottom);
            canvas.drawBitmap(creditTwitterBitmap, logoLeftX, logoLeftY, null);
            canvas.restore();
            canvas.drawBitmap(creditHomeBitmap, logoRightX, logoRightY, null);
        } else if (selectedIndex < 0) {
            canvas.save();
            canvas.translate(selectedIndex, 0.0F);
            drawCredits(canvas);
            canvas.restore();

            canvas.save();
            // The incoming page sits one full width to the right of the credits, so both stay side
            // by side as the offset changes.
            canvas.translate(viewWidth + selectedIndex, 0.0F);
            drawFailCount(canvas);
            canvas.restore();
            drawHeader(canvas);
            canvas.drawBitmap(leftEdgeBitmap, leftArrowLeft, arrowTop, null);

            int bottom = 5 * tileSize * -selectedIndex / (viewWidth / 8);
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
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
            canvas.restore();
        }
    }

    /**
     * Draws the credits page; each boolean flag shows a bullet beside its credit line, marking
     * that entry as selected.
     */
    private void drawCredits(Canvas canvas) {
        outlinePaint.setColor(0xffffffff);
        outlinePaint.setTextSize(creditFontSize);
        drawTextCenterMiddle(canvas, "Produced by", producedByCenterX, producedByCenterY, outlinePaint);
        drawTextCenterMiddle(canvas, "Lumen Works", studioCenterX, studioCenterY, outlinePaint);
        // The icons start at the right end of the centered text, half its measured width past
        // studioCenterX, and sit bottom-aligned to half the font size below the center line.
        canvas.drawBitmap(copyrightBitmap, studioCenterX + outlinePaint.measureText("Lumen Works") / 2.0F,
                studioCenterY + creditFontSize / 2 - copyrightBitmap.getHeight(), null);
        canvas.drawBitmap(creditHomeSmallBitmap, studioCenterX + outlinePaint.measureText("Lumen Works") / 2.0F + copyrightBitmap.getWidth(),
                studioCenterY + creditFontSize / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (panelShown) {
            canvas.drawBitmap(bulletBitmap, studioCenterX - outlinePaint.measureText("Lumen Works") / 2.0F - bulletBitmap.getWidth(),
                    studioCenterY - bulletBitmap.getHeight() / 2, null);
        }
        outlinePaint.setTextSize(creditLineHeight);
        drawTextRightMiddle(canvas, "Director : ", directorTitleX, directorTitleY, outlinePaint);
        drawTextLeftMiddle(canvas, "Haruki Tanabe", directorNameX, directorNameY, outlinePaint);
        drawTextRightMiddle(canvas, "Writer : ", writerTitleX, writerNameBottom, outlinePaint);
        drawTextLeftMiddle(canvas, "Sora Ishida", writerNameLeft, writerNameTop, outlinePaint);
        if (menuShown) {
            canvas.drawBitmap(bulletBitmap, directorNameX - bulletBitmap.getWidth(), directorTitleY - bulletBitmap.getHeight() / 2, null);
            canvas.drawBitmap(bulletBitmap, writerNameLeft - bulletBitmap.getWidth(), writerNameTop - bulletBitmap.getHeight() / 2, null);
        }
        drawTextRightMiddle(canvas, "Music : ", musicTitleX, musicTitleY, outlinePaint);
        drawTextLeftMiddle(canvas, "MusMus", musMusLeft, musMusY, outlinePaint);
        // Link icons after the credit names are offset by one studio icon width past the text,
        // which leaves a gap the size of that icon.
        canvas.drawBitmap(creditHomeSmallBitmap, musMusLeft + outlinePaint.measureText("MusMus") + copyrightBitmap.getWidth(),
                musMusY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (hintShown) {
            canvas.drawBitmap(bulletBitmap, musMusLeft - bulletBitmap.getWidth(), musMusY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextLeftMiddle(canvas, "MusicMaterial", musicMaterialLeft, musicMaterialY, outlinePaint);
        canvas.drawBitmap(creditHomeSmallBitmap, musicMaterialLeft + outlinePaint.measureText("MusicMaterial") + copyrightBitmap.getWidth(),
                musicMaterialY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (bonusShown) {
            canvas.drawBitmap(bulletBitmap, musicMaterialLeft - bulletBitmap.getWidth(), musicMaterialY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextRightMiddle(canvas, "SE : ", seTitleX, seTitleY, outlinePaint);
        drawTextLeftMiddle(canvas, "TAM Music Factory", tamLeft, tamNameY, outlinePaint);
        canvas.drawBitmap(creditHomeSmallBitmap, tamLeft + outlinePaint.measureText("TAM Music Factory") + copyrightBitmap.getWidth(),
                tamNameY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (showSeLogo) {
            canvas.drawBitmap(bulletBitmap, tamLeft - bulletBitmap.getWidth(), tamNameY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextLeftMiddle(canvas, "効果音ラボ", effectLabLeft, effectLabY, outlinePaint);
        canvas.drawBitmap(creditHomeSmallBitmap, effectLabLeft + outlinePaint.measureText("効果音ラボ") + copyrightBitmap.getWidth(),
                effectLabY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (effectLabLinkSelected) {
            canvas.drawBitmap(bulletBitmap, effectLabLeft - bulletBitmap.getWidth(), effectLabY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextRightMiddle(canvas, "Font : ", fontTitleX, fontTitleY, outlinePaint);
        drawTextLeftMiddle(canvas, "うずらフォント", azukiLeft, azukiY, outlinePaint);
        canvas.drawBitmap(creditHomeSmallBitmap, azukiLeft + outlinePaint.measureText("うずらフォント") + copyrightBitmap.getWidth(),
                azukiY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (azukiLinkSelected) {
            canvas.drawBitmap(bulletBitmap, azukiLeft - bulletBitmap.getWidth(), azukiY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextLeftMiddle(canvas, "M+ BITMAP FONTS", mplusFontX, mplusFontY, outlinePaint);
        canvas.drawBitmap(creditHomeSmallBitmap, mplusFontX + outlinePaint.measureText("M+ BITMAP FONTS") + copyrightBitmap.getWidth(),
                mplusFontY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (effectShown) {
            canvas.drawBitmap(bulletBitmap, mplusFontX - bulletBitmap.getWidth(), mplusFontY - bulletBitmap.getHeight() / 2, null);
        }
        drawTextLeftMiddle(canvas, "Comic Neue", comicFontX, comicFontY, outlinePaint);
        canvas.drawBitmap(creditHomeSmallBitmap, comicFontX + outlinePaint.measureText("Comic Neue") + copyrightBitmap.getWidth(),
                comicFontY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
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
        if (selectedIndex == 0) {
            drawFailCount(canvas);
            drawHeader(canvas);
            canvas.drawBitmap(leftEdgeBitmap, leftArrowLeft, arrowTop, null);
        } else if (selectedIndex > 0) {
            canvas.save();
            // The credits page enters from the left, one width behind the fail-count page.
            canvas.translate(selectedIndex - viewWidth, 0.0F);
            drawCredits(canvas);
            canvas.restore();
            canvas.save();
            canvas.translate(selectedIndex, 0.0F);
            drawFailCount(canvas);
            canvas.restore();
            drawHeader(canvas);
            canvas.drawBitmap(leftEdgeBitmap, leftArrowLeft, arrowTop, null);
        }
    }

    /**
     * Reads the field once into a local so all padding checks and the appended number use the same
     * value.
     */
    private void drawFailCount(Canvas canvas) {
        shadowPaint.setColor(0xffffffff);
        shadowPaint.setTextSize(counterTextSize);
        int savedBonus = this.savedBonus;
        StringBuilder builder = new StringBuilder("Failed : ");
        // Pad the count to four characters
        if (savedBonus < 1000) {
            builder.append(" ");
        }
        if (savedBonus < 100) {
            builder.append(" ");
        }
        if (savedBonus < 10) {
            builder.append(" ");
        }
        drawTextCenterMiddle(canvas, builder.append(savedBonus).toString(), viewWidth / 2, scrollLimitY / 2, shadowPaint);
        shadowPaint.setTextSize(hintTextSize);
        // failureQuotes index 0 is used for Japanese and index 1 for any other language.
        drawTextRightBottom(canvas, failureQuotes[!bgmPrepared ? 1 : 0], viewWidth, scrollLimitY - hintTextSize / 3, shadowPaint);
    }

    private void drawTiles(Canvas canvas) {
        // Counts tiles for half the view width, rounded up: with viewWidth 800 and tile width 64,
        // (800+64)/2/64 = 6 tiles covering 384 pixels.
        int tileCount = (viewWidth + menuBlockBitmap.getWidth()) / 2 / menuBlockBitmap.getWidth();
        for (int i = 0; i < tileCount; i++) {
            canvas.drawBitmap(menuBlockBitmap, menuBlockBitmap.getWidth() * i, playerDrawBaseY, null);
        }
        canvas.drawBitmap(playerBitmap, drawModeId, playerDrawY, null);
    }
}
