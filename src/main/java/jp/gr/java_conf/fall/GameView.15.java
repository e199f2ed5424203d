package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.View;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {
    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50L);
    static final int[] LEVEL_SPEEDS = {10, 20, 35, 55, 75, 85, 100};

    static final Paint borderPaint;
    static final float[] volumes;
    static final String[] TITLE_LABELS;
    static final String[] START_TEXTS;
    static final String[] hints;
    static final String[] hintDetails;

    private Bitmap realBitmap;
    int boardLeft;
    int boardTop;
    protected int liftRate;
    private Bitmap blockShoesBitmap;
    private Bitmap cellBitmap;
    private Scene scene;
    boolean cleared;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    private final Bitmap[] playerJumpBitmaps;
    private final Bitmap[] skeletonBitmaps;
    private final SoundPool soundPool;
    private final int dropSoundId;
    private final EmptyCell openCell;
    private final HardCell hardCell;
    private final MetalCell metalCell;
    private final int[] spawnColumns;
    private final int[] spawnRows;
    private final Tile[][] board;
    private final Blink cells[][];
    int volumeIndex;
    int bgmVolumeLevel;
    /** 入力方向 0:右、1:左、2:下 */
    private int frameCount;
    private final int tileSize;
    private final int headerHeight;
    private final BoardInfo boardInfo;
    private final Layout layout;

    private final class Layout {
        /** 操作者 x座標、 y座標 */
        private int column;
        private int row;
        private int frame;
        private int frameTimer;
        private int moveDir;
        private int stepCounter;
        /** 掘ることが可能なブロック個数 */
        private int ammo;
        private final int originX = (tileSize - playerJumpBitmaps[0].getWidth()) >> 1;
        private final int originY = tileSize - playerJumpBitmaps[0].getHeight();

        int gemCount;
        boolean canFall;
        boolean canSwap;
        boolean alive;

        private final boolean isReady() {
            // Frame 1 doubles the wait before a step, from 6 to 12 counter units.
            if (frame == 1) {
                return stepCounter >= 12;
            }
            return stepCounter >= 6;
        }

        private final boolean hasWaited() {
            return stepCounter >= 6;
        }

        private void tick() {
            // Frame 3 freezes the step counter, so no move or dig ever becomes ready while it
            // lasts.
            if (frame != 3) {
                stepCounter += 2;
            }
            // Frame 2 adds another 2 per tick, 4 in all, so the player acts twice as often: a wait
            // of 6 takes 2 ticks instead of 3. LowerShaftCell sets this frame for 80 ticks.
            if (frame == 2) {
                stepCounter += 2;
                --frameTimer;
                if (frameTimer == 0) {
                    frame = 0;
                }
            } else if (frame != 0) {
                --frameTimer;
                if (frameTimer == 0) {
                    frame = 0;
                }
            }
            // The board row index falls as the view moves down: row - 1 is the cell directly
            // beneath the player, and rows above the player have higher indices.
            if (board[row - 1][column] instanceof EmptyCell) {
                // PitCell is an EmptyCell subclass that acts as a platform, so only a plain
                // empty cell below makes the player fall; on a platform the player can still walk.
                if (!(board[row - 1][column] instanceof PitCell)) { // 下に何もない
                    fall();
                } else if (frameCount == 0) { // 右へ移動
                    if (isReady()) {
                        moveTo(column + 1);
                    }
                } else if (frameCount == 1) { // 左へ移動
                    if (isReady()) {
                        moveTo(column - 1);
                    }
                }
            } else if (board[row - 1][column] == metalCell && (moveDir == 0 || moveDir == 1)) {
                slide();
            } else if (frameCount == 0) { // 右へ移動
                if (isReady()) {
                    if (board[row][column + 1] instanceof EmptyCell) { // 右へ移動するとき
                        moveDir = 0;
                        moveTo(column + 1);
                    } else if (ammo > 0 && column != 13) { // 右を掘る
                        consumeCell(column + 1, row);
                    }
                } else if (hasWaited() && !(board[row][column + 1] instanceof EmptyCell)) { // ブロックタイル
                    if (ammo > 0 && column != 13) { // 右を掘る
                        consumeCell(column + 1, row);
                    }
                }
            } else if (frameCount == 1) { // 左へ
                if (isReady()) {
                    if (board[row][column - 1] instanceof EmptyCell) { // 左へ移動するとき
                        moveDir = 1;
                        moveTo(column - 1);
                    } else if (ammo > 0 && column != 1) { // 左を掘る
                        consumeCell(column - 1, row);
                    }
                } else if (hasWaited() && !(board[row][column - 1] instanceof EmptyCell)) { // ブロックタイル
                    if (ammo > 0 && column != 1) { // 左を掘る
                        consumeCell(column - 1, row);
                    }
                }
            } else if (frameCount == 2) {
                // Digging down is refused when a FloorCell cell lies below, which means
                // that kind of cell can never be dug.
                if (hasWaited() && ammo > 0 && !(board[row - 1][column] instanceof FloorCell)) { // 下を掘る
                    consumeCell(column, row - 1);
                }
            }
        }

        /**
         * The row is lowered before onRelease, so the release fires on the new cell beneath, which
         * can turn landing on an item into picking it up.
         */
        private void fall() {
            --row;
            board[row - 1][column].onRelease(column, row - 1);
            moveDir = 2;
            stepCounter = 0;
        }

        /**
         * If the side cell is blocked, moveDir becomes 2 so that the next tick stops sliding
         * instead of pushing against the wall again.
         */
        private void slide() {
            int x = moveDir == 0 ? column + 1 : column - 1;
            if (board[row][x] instanceof EmptyCell) {
                column = x;
                board[row - 1][x].onRelease(x, row - 1);
            } else {
                moveDir = 2;
            }
            stepCounter = 0;
        }

        private void moveTo(int x) {
            column = x;
            board[row - 1][x].onRelease(x, row - 1);
            stepCounter = 0;
        }

        /**
         * The first argument is the column and the second is the row; board is indexed
         * [row][column].
         */
        private void consumeCell(int argX, int argY) {
            // 掘る
            if (layout.alive) {
                // alive is cleared only in the first 350 rows below the starting top (pending),
                // and only once.
                if (scene.pending - layout.row < 350) {
                    alive = false;
                }
            }
            soundPool.play(dropSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // A HardCell cell is dug out to fully empty. Every other cell leaves hardCell,
            // which is itself a HardCell, so the same spot has to be dug a second time.
            if (board[argY][argX] instanceof HardCell) {
                board[argY][argX] = openCell;
            } else {
                if (board[argY][argX] instanceof BlockingCell) {
                    ++gemCount;
                } else if (board[argY][argX] instanceof DropCell2) {
                    // These cells take up two rows, so the half above is cleared along with them.
                    board[argY + 1][argX] = openCell;
                } else if (board[argY][argX] instanceof BossCell) {
                    board[argY + 1][argX] = openCell;
                }
                board[argY][argX] = hardCell;
            }
            stepCounter = 0;
            // ammo is checked to be positive by every caller in tick, so it never goes below zero
            // here.
            --ammo;
        }

        private void reset() {
            column = 7;
            // The player starts two rows below the board top, halfway across at column 7.
            row = scene.pending - 2;
            frame = 0;
            ammo = 10;
            gemCount = 0;
            canFall = true;
            canSwap = true;
            alive = true;
        }

        private void drawPlayer(Canvas canvas) {
            if (frame == 4) {
                canvas.drawBitmap(playerJumpBitmaps[5], spawnColumns[0], spawnRows[0], null);
            }
            // n is the screen row: the scroller interval is the board row shown at the top of the
            // screen, so rows count down on screen. Only rows 0..15 can be drawn.
            int n = boardInfo.interval - row;
            if (n >= 0 && n < 15) {
                canvas.drawBitmap(playerJumpBitmaps[frame], originX + spawnColumns[column], originY + spawnRows[n], null);
            } else if (n == 15) { // 下端では上の部分だけ描く
                int h2 = playerJumpBitmaps[frame].getHeight() - tileSize;
                Rect r = new Rect(0, 0, tileSize, h2);
                Rect r2 = new Rect(originX + spawnColumns[column], spawnRows[15] - h2,
                                   originX + spawnColumns[column] + playerJumpBitmaps[frame].getWidth(), spawnRows[15]);
                canvas.drawBitmap(playerJumpBitmaps[frame], r, r2, null);
            }
        }

        Layout() {}
    }

    private final class BoardInfo {
        private int interval;
        private int progress;

        /**
         * progress builds up in units of 10000 per row; for example, a spawnCount of 2500 moves
         * one row every 4 ticks. SoftBlock adds a whole row at once.
         */
        final void advance() {
            progress += scene.spawnCount();
            // At most one row goes by per call even if progress has built up to more than 10000;
            // the rest is carried over. Scrolling stops once interval reaches 17.
            if (progress >= 10000 && interval > 17) { // 1行降りる
                --interval;
                progress -= 10000;
                Blink[][] cells = GameView.this.cells;
                // Blink timers move up one screen row along with the board, which needs cells to
                // have at least 17 rows. The new bottom row is turned off with -1.
                for (int row = 0, nextRow = 1; row < 16; ++row, ++nextRow) {
                    for (int col = 0; col < 13; ++col) {
                        cells[row][col].blinkTicks = cells[nextRow][col].blinkTicks;
                    }
                }
                for (int col = 0; col < 13; ++col) {
                    cells[16][col].deactivate();
                }
            }
        }

        final void reset() {
            interval = scene.pending - 1;
            progress = 0;
        }

        final void drawRows(final Canvas canvas) {
            for (int i = 0; i < 15; ++i) {
                canvas.drawBitmap(realBitmap, spawnColumns[i], spawnRows[0], null);
            }
        }
    }

    private final class Blink {
        private int blinkTicks;

        public boolean isActive() {
            return blinkTicks > 0;
        }

        public boolean isVisible() {
            return blinkTicks > 0;
        }

        void countDown() {
            --blinkTicks;
        }

        void draw(final Canvas canvas, final int cellX, final int cellY) {
            canvas.drawBitmap(cellBitmap, cellX, cellY, null);
        }

        /**
         * start2 gives a cell 4 ticks of blinking; deactivate sets -1, so it reads inactive the
         * same as a count that ran down to 0.
         */
        void start2() {
            blinkTicks = 4;
        }

        void deactivate() {
            blinkTicks = -1;
        }
    }

    private final class PitCell extends EmptyCell {
        @Override
        void drawCell(final Canvas canvas, final int cellX, final int cellY) {
            if (scene.getImage() != null) {
                canvas.drawBitmap(scene.getImage(), cellX + headerHeight - scene.getImage().getWidth() / 2,
                        cellY + tileSize - scene.getImage().getHeight(), null);
            }
        }
    }
    private final class LowerShaftCell extends ClickHit {
        @Override
        void onPress(final int argX, final int argY) {
            soundPool.play(cancelSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            layout.frame = 2;
            layout.frameTimer = 80;
            board[argY][argX] = openCell;
        }

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            canvas.drawBitmap(blockShoesBitmap, xx, yy, null);
        }
    }
    private final class MiddleShaftCell extends ClickHit {
        @Override
        void onPress(final int argX, final int argY) {
            soundPool.play(cancelSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            layout.ammo += 4;
            board[argY][argX] = openCell;
        }
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            canvas.drawBitmap(blockPickHighBitmap, xx, yy, null);
        }
    }
    private final class UpperShaftCell extends ClickHit {
        @Override
        void onPress(final int argX, final int argY) {
            soundPool.play(cancelSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            layout.ammo += 2;
            board[argY][argX] = openCell;
        }
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            canvas.drawBitmap(blockPickBitmap, xx, yy, null);
        }
    }
    /**
     * blocksAt reports a hit only on the player's own cell; like consumeCell, it clears canFall
     * once within the first 350 rows.
     */
    private abstract class ClickHit extends EmptyCell {
        @Override
        public boolean blocksAt(int x, int y) {
            if (layout.column == x && layout.row == y) {
                if (layout.canFall) {
                    if ((scene.pending - layout.row) < 350) {
                        layout.canFall = false;
                    }
                }
                return true;
            }
            return false;
        }
    }
    private final class GapCell extends EmptyCell {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            canvas.drawBitmap(blockWarmingBitmap, xx, yy, null);
        }
    }
    private final class MetalCell extends Tile {
        @Override
        void drawCell(Canvas arg0, int x, int y) {
            float left = x, top = y;
            arg0.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            arg0.drawBitmap(blockIceBitmap, left, top, null);
        }
    }
    private final class CrackedCell extends Tile {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + tileSize, yy + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, left, top, null);
        }
    }
    private final class ClearedCell extends Tile {
        @Override
        void drawCell(Canvas arg0, int x, int y) {
            float left = x, top = y;
            arg0.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            arg0.drawBitmap(blockBellHighBitmap, left, top, null);
        }
    }
    private final class StoneCell extends Tile {
        @Override
        void drawCell(Canvas arg0, int x, int y) {
            float left = x, top = y;
            arg0.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            arg0.drawBitmap(blockBellBitmap, left, top, null);
        }
    }
    private final class TimedPlacer extends CellPlacer {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[argY][argX] = crackedCell;
            scene.onTick();
        }
    }
    private final class ConfirmCell extends CellPlacer {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[argY][argX] = emptyCell;
            scene.update();
        }
    }
    private class CellPlacer extends Block {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[argY][argX] = stoneCell;
            scene.onTouch();
        }
    }
    private final class WallCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int argX, int argY) {
            float left = argX, top = argY;
            canvas.drawRect(left, top, argX + tileSize, argY + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockPushBitmap, left, top, null);
        }
    }
    private final class SoftBlock extends Block {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(selectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // A boost adds exactly one row of progress, so the next advance scrolls one row.
            boardInfo.progress += 10000;
            board[argY][argX] = wallCell;
        }
    }
    private final class BossCell extends Tile {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + tileSize, yy + tileSize, BORDER_PAINT);
            canvas.drawBitmap(tileBitmaps[15], left, top, null);
        }
    }
    private final class DropCell2 extends Tile {
        @Override
        void onPress(final int argX, final int argY) {
            soundPool.play(breakSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // argY + 1 is the row above, which this two-row cell also fills.
            board[argY + 1][argX] = gapCell;
            board[argY][argX] = bossCell;
        }

        @Override
        public boolean blocksAt(int x, int y) {
            return true;
        }

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + tileSize, yy + tileSize, BORDER_PAINT);
            canvas.drawBitmap(tileBitmaps[15], left, top, null);
        }
    }
    private final class ColoredCellRenderer extends Tile {
        private final int tileIndex;
        @Override
        void onPress(final int argX, final int argY) {
            // Pressing moves the cell to the next stage in blocks, so blocks needs an entry at
            // tileIndex + 1.
            board[argY][argX] = blocks[tileIndex + 1];
        }

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            cellEffect.drawCell(canvas, xx, yy);
            canvas.drawBitmap(tileBitmaps[tileIndex], xx, yy, null);
        }

        ColoredCellRenderer(final int tileIndex) {
            this.tileIndex = tileIndex;
        }

        @Override
        public boolean blocksAt(int x, int y) {
            return true;
        }
    }
    private final class BonusCell extends Block {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(landSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[argY][argX] = blocks[0];
        }
    }
    private final class ChainBlock extends ConveyorEndCell {
        ChainBlock(int i) {
            super(i);
        }

        @Override
        void onPress(int x, int y) {
            // The cell is swapped before the scan, and the scan goes left only through EmptyCell
            // cells, stopping at the first one that is not empty.
            board[y][x] = colorBlocks[column + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // cells has no wall columns, so its index is one less than the board's
            for (int i = 1; board[y][x - i] instanceof EmptyCell; ++i) {
                cells[boardInfo.interval - y][x - (i + 1)].start2();
            }
        }
    }
    private class ConveyorEndCell extends ColorBlock {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + tileSize, yy + tileSize, BORDER_PAINT);
            canvas.drawBitmap(colorBlockBitmaps[21], left, top, null);
        }

        ConveyorEndCell(int i) {
            super(i);
        }
    }
    private class ArrowTile extends ColorBlock {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + tileSize, yy + tileSize, BORDER_PAINT);
            canvas.drawBitmap(colorBlockBitmaps[column], left, top, null);
        }

        ArrowTile(int i) {
            super(i);
        }
    }
    private abstract class ColorBlock extends BlockingCell {
        protected final int column;

        @Override
        void onPress(int x, int y) {
            board[y][x] = colorBlocks[column + 1];
        }

        ColorBlock(int i) {
            column = i;
        }
    }
    private final class ChainCell extends RollerEndCell {
        ChainCell(int i) {
            super(i);
        }

        @Override
        void onPress(int argX, int argY) {
            // The chain scans to the right of argX until the first non-empty cell and starts a
            // blink on every empty cell it passes.
            board[argY][argX] = actionBlocks[index + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // cells has no wall columns, so its index is one less than the board's
            for (int i = 1; board[argY][argX + i] instanceof EmptyCell; ++i) {
                cells[boardInfo.interval - argY][argX + (i - 1)].start2();
            }
        }
    }
    private class RollerEndCell extends BlockAction {

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + tileSize, yy + tileSize, BORDER_PAINT);
            canvas.drawBitmap(actionBlockBitmaps[21], left, top, null);
        }

        RollerEndCell(int i) {
            super(i);
        }

    }
    private class BitmapItemTile extends BlockAction {

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + tileSize, yy + tileSize, BORDER_PAINT);
            canvas.drawBitmap(actionBlockBitmaps[index], left, top, null);
        }

        BitmapItemTile(int i) {
            super(i);
        }

    }
    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        @Override
        void onPress(int x, int y) {
            board[y][x] = actionBlocks[index + 1];
        }

        BlockAction(int i) {
            index = i;
        }
    }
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
            // Index 19 is the last stage in bombCells; pressing it once more clears the cell.
            if (cellIndex != 19) {
                board[y][x] = bombCells[cellIndex + 1];
            } else {
                board[y][x] = openCell;
            }
        }

        @Override
        final void drawCell(Canvas canvas, int argX, int argY) {
            float left = argX, top = argY;
            canvas.drawRect(left, top, argX + tileSize, argY + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockOverlayBitmaps[cellIndex], left, top, null);
        }

        BombCell(int i) {
            cellIndex = i;
        }

        @Override
        public final boolean blocksAt(int x, int y) {
            return true;
        }
    }
    private final class BombSoundAction extends Block {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(bombSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // A bomb release resets the cell to the first stage of bombCells.
            board[argY][argX] = bombCells[0];
        }
    }
    private class HardCell extends Tile {
        @Override
        void drawCell(final Canvas arg0, final int argX, final int argY) {
            float left = argX, top = argY;
            arg0.drawRect(left, top, argX + tileSize, argY + tileSize, BORDER_PAINT);
            arg0.drawBitmap(blockSprungBitmap, left, top, null);
        }
    }
    private class EmptyCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int argX, int argY) {
            canvas.drawRect(argX, argY, argX + tileSize, argY + tileSize, GRID_PAINT);
        }
    }
    private final class FloorCell extends Tile {

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + tileSize, yy + tileSize, fillPaint);
            canvas.drawBitmap(blockFrameBitmap, left, top, null);
        }

    }
    private class Block extends Tile {
        @Override
        void drawCell(Canvas canvas, int argX, int argY) {
            float left = argX, top = argY;
            canvas.drawRect(left, top, argX + tileSize, argY + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockFrameBitmap, left, top, null);
        }
    }
    private abstract class Tile {
        abstract void drawCell(final Canvas canvas, final int argX, final int argY);
        public boolean blocksAt(int x, int y) {
            return false;
        }
        void onPress(int x, int y) {}
        void onRelease(int x, int y) {}
    }
}
