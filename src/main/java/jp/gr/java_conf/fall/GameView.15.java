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

    static final Paint textPaint;
    static final float[] volumes;
    static final String[] LEVEL_NAMES;
    static final String[] LABELS_P;
    static final String[] HELP_TEXTS;
    static final String[] RESULT_TEXTS;

    private Bitmap realBitmap;
    int boardLeft;
    int boardTop;
    protected int liftRate;
    private Bitmap blockShoesBitmap;
    private Bitmap cellBitmap;
    private GameState scene;
    boolean finished3;
    protected boolean flagA = false;
    protected boolean flagB = false;
    protected boolean flagC = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    private final Bitmap[] chestBitmaps;
    private final Bitmap[] anglerExpBitmaps;
    private final SoundPool soundPool;
    private final int digSoundId;
    private final EmptyCell emptyTile;
    private final ColorCellBase plainCell;
    private final DarkTile solidCell;
    private final int[] columnX;
    private final int[] rowY;
    private final Tile[][] board;
    private final Blink cells[][];
    int volumeIndex;
    int bgmVolumeLevel;
    /** 入力方向 0:右、1:左、2:下 */
    private int stateTimer;
    private final int cellSize2;
    private final int halfCellSize;
    private final FieldScroller board2;
    private final Config cursor;

    private final class Config {
        /** 操作者 x座標、 y座標 */
        private int column;
        private int row;
        private int frame;
        private int frameTimer;
        private int moveDir;
        private int stepCounter;
        /** 掘ることが可能なブロック個数 */
        private int ammo;
        private final int originX = (cellSize2 - chestBitmaps[0].getWidth()) >> 1;
        private final int originY = cellSize2 - chestBitmaps[0].getHeight();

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
            // of 6 takes 2 ticks instead of 3. StarCell sets this frame for 80 ticks.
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
                // BombBlock is an EmptyCell subclass that acts as a platform, so only a plain
                // empty cell below makes the player fall; on a platform the player can still walk.
                if (!(board[row - 1][column] instanceof BombBlock)) { // 下に何もない
                    fall();
                } else if (stateTimer == 0) { // 右へ移動
                    if (isReady()) {
                        moveTo(column + 1);
                    }
                } else if (stateTimer == 1) { // 左へ移動
                    if (isReady()) {
                        moveTo(column - 1);
                    }
                }
            } else if (board[row - 1][column] == solidCell && (moveDir == 0 || moveDir == 1)) {
                slide();
            } else if (stateTimer == 0) { // 右へ移動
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
            } else if (stateTimer == 1) { // 左へ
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
            } else if (stateTimer == 2) {
                // Digging down is refused when a FilledCellRenderer cell lies below, which means
                // that kind of cell can never be dug.
                if (hasWaited() && ammo > 0 && !(board[row - 1][column] instanceof FilledCellRenderer)) { // 下を掘る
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
            if (cursor.alive) {
                // alive is cleared only in the first 350 rows below the starting top (rowCount),
                // and only once.
                if (scene.rowCount - cursor.row < 350) {
                    alive = false;
                }
            }
            soundPool.play(digSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // A ColorCellBase cell is dug out to fully empty. Every other cell leaves plainCell,
            // which is itself a ColorCellBase, so the same spot has to be dug a second time.
            if (board[argY][argX] instanceof ColorCellBase) {
                board[argY][argX] = emptyTile;
            } else {
                if (board[argY][argX] instanceof BlockingCell) {
                    ++gemCount;
                } else if (board[argY][argX] instanceof DropCell2) {
                    // These cells take up two rows, so the half above is cleared along with them.
                    board[argY + 1][argX] = emptyTile;
                } else if (board[argY][argX] instanceof BossCell) {
                    board[argY + 1][argX] = emptyTile;
                }
                board[argY][argX] = plainCell;
            }
            stepCounter = 0;
            // ammo is checked to be positive by every caller in tick, so it never goes below zero
            // here.
            --ammo;
        }

        private void reset() {
            column = 7;
            // The player starts two rows below the board top, halfway across at column 7.
            row = scene.rowCount - 2;
            frame = 0;
            ammo = 10;
            gemCount = 0;
            canFall = true;
            canSwap = true;
            alive = true;
        }

        private void drawPlayer(Canvas canvas) {
            if (frame == 4) {
                canvas.drawBitmap(chestBitmaps[5], columnX[0], rowY[0], null);
            }
            // n is the screen row: the scroller interval is the board row shown at the top of the
            // screen, so rows count down on screen. Only rows 0..15 can be drawn.
            int n = board2.interval - row;
            if (n >= 0 && n < 15) {
                canvas.drawBitmap(chestBitmaps[frame], originX + columnX[column], originY + rowY[n], null);
            } else if (n == 15) { // 下端では上の部分だけ描く
                int h2 = chestBitmaps[frame].getHeight() - cellSize2;
                Rect r = new Rect(0, 0, cellSize2, h2);
                Rect r2 = new Rect(originX + columnX[column], rowY[15] - h2,
                                   originX + columnX[column] + chestBitmaps[frame].getWidth(), rowY[15]);
                canvas.drawBitmap(chestBitmaps[frame], r, r2, null);
            }
        }

        Config() {}
    }

    private final class FieldScroller {
        private int interval;
        private int progress;

        /**
         * progress builds up in units of 10000 per row; for example, a scrollStep of 2500 moves
         * one row every 4 ticks. BoostTool adds a whole row at once.
         */
        final void advance() {
            progress += scene.scrollStep();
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
            interval = scene.rowCount - 1;
            progress = 0;
        }

        final void drawRows(final Canvas canvas) {
            for (int i = 0; i < 15; ++i) {
                canvas.drawBitmap(realBitmap, columnX[i], rowY[0], null);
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

    private final class BombBlock extends EmptyCell {
        @Override
        void drawCell(final Canvas canvas, final int cellX, final int cellY) {
            if (scene.platformBitmap() != null) {
                canvas.drawBitmap(scene.platformBitmap(), cellX + halfCellSize - scene.platformBitmap().getWidth() / 2,
                        cellY + cellSize2 - scene.platformBitmap().getHeight(), null);
            }
        }
    }
    private final class StarCell extends ClickHit {
        @Override
        void onPress(final int argX, final int argY) {
            soundPool.play(soundPiko1, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            cursor.frame = 2;
            cursor.frameTimer = 80;
            board[argY][argX] = emptyTile;
        }

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            canvas.drawBitmap(blockShoesBitmap, xx, yy, null);
        }
    }
    private final class BulletCell extends ClickHit {
        @Override
        void onPress(final int argX, final int argY) {
            soundPool.play(soundPiko1, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            cursor.ammo += 4;
            board[argY][argX] = emptyTile;
        }
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            canvas.drawBitmap(bulletBitmap, xx, yy, null);
        }
    }
    private final class SmallBulletCell extends ClickHit {
        @Override
        void onPress(final int argX, final int argY) {
            soundPool.play(soundPiko1, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            cursor.ammo += 2;
            board[argY][argX] = emptyTile;
        }
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            canvas.drawBitmap(smallBulletBitmap, xx, yy, null);
        }
    }
    /**
     * blocksAt reports a hit only on the player's own cell; like consumeCell, it clears canFall
     * once within the first 350 rows.
     */
    private abstract class ClickHit extends EmptyCell {
        @Override
        public boolean blocksAt(int x, int y) {
            if (cursor.column == x && cursor.row == y) {
                if (cursor.canFall) {
                    if ((scene.rowCount - cursor.row) < 350) {
                        cursor.canFall = false;
                    }
                }
                return true;
            }
            return false;
        }
    }
    private final class BitmapCell extends EmptyCell {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            canvas.drawBitmap(bitmapCellImage, xx, yy, null);
        }
    }
    private final class DarkTile extends Tile {
        @Override
        void drawCell(Canvas arg0, int x, int y) {
            float left = x, top = y;
            arg0.drawRect(left, top, x + cellSize2, y + cellSize2, borderPaint);
            arg0.drawBitmap(darkTileBitmap, left, top, null);
        }
    }
    private final class DarkCell extends Tile {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + cellSize2, yy + cellSize2, borderPaint);
            canvas.drawBitmap(darkCellBitmap, left, top, null);
        }
    }
    private final class FallCell extends Tile {
        @Override
        void drawCell(Canvas arg0, int x, int y) {
            float left = x, top = y;
            arg0.drawRect(left, top, x + cellSize2, y + cellSize2, borderPaint);
            arg0.drawBitmap(fallCellBitmap, left, top, null);
        }
    }
    private final class DropCell4 extends Tile {
        @Override
        void drawCell(Canvas arg0, int x, int y) {
            float left = x, top = y;
            arg0.drawRect(left, top, x + cellSize2, y + cellSize2, borderPaint);
            arg0.drawBitmap(dropCell4Bitmap, left, top, null);
        }
    }
    private final class DropCell extends CellPlacer {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(dropSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[argY][argX] = usedDropCell;
            scene.collectSpecialItem();
        }
    }
    private final class DropCell3 extends CellPlacer {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(dropSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[argY][argX] = usedDropCell3;
            scene.collectRareItem();
        }
    }
    private class CellPlacer extends Block {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(dropSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[argY][argX] = usedPlacerCell;
            scene.collectItem();
        }
    }
    private final class PassCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int argX, int argY) {
            float left = argX, top = argY;
            canvas.drawRect(left, top, argX + cellSize2, argY + cellSize2, borderPaint);
            canvas.drawBitmap(passCellBitmap, left, top, null);
        }
    }
    private final class BoostTool extends Block {
        @Override
        public void onRelease(final int argX, final int argY) {
            soundPool.play(boostSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // A boost adds exactly one row of progress, so the next advance scrolls one row.
            board2.progress += 10000;
            board[argY][argX] = usedBoostCell;
        }
    }
    private final class BossCell extends Tile {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + cellSize2, yy + cellSize2, borderPaint);
            canvas.drawBitmap(bigBitmaps[15], left, top, null);
        }
    }
    private final class DropCell2 extends Tile {
        @Override
        void onPress(final int argX, final int argY) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // argY + 1 is the row above, which this two-row cell also fills.
            board[argY + 1][argX] = blockTile;
            board[argY][argX] = ruleCell;
        }

        @Override
        public boolean blocksAt(int x, int y) {
            return true;
        }

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + cellSize2, yy + cellSize2, borderPaint);
            canvas.drawBitmap(bigBitmaps[15], left, top, null);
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
            canvas.drawBitmap(bigBitmaps[tileIndex], xx, yy, null);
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
            board[y][x] = solidCellRow[column + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // cells has no wall columns, so its index is one less than the board's
            for (int i = 1; board[y][x - i] instanceof EmptyCell; ++i) {
                cells[board2.interval - y][x - (i + 1)].start2();
            }
        }
    }
    private class ConveyorEndCell extends ColorBlock {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + cellSize2, yy + cellSize2, borderPaint);
            canvas.drawBitmap(bigBitmapsA[21], left, top, null);
        }

        ConveyorEndCell(int i) {
            super(i);
        }
    }
    private class ArrowTile extends ColorBlock {
        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + cellSize2, yy + cellSize2, borderPaint);
            canvas.drawBitmap(bigBitmapsA[column], left, top, null);
        }

        ArrowTile(int i) {
            super(i);
        }
    }
    private abstract class ColorBlock extends BlockingCell {
        protected final int column;

        @Override
        void onPress(int x, int y) {
            board[y][x] = solidCellRow[column + 1];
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
            board[argY][argX] = enemiesY[index + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // cells has no wall columns, so its index is one less than the board's
            for (int i = 1; board[argY][argX + i] instanceof EmptyCell; ++i) {
                cells[board2.interval - argY][argX + (i - 1)].start2();
            }
        }
    }
    private class RollerEndCell extends BlockAction {

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + cellSize2, yy + cellSize2, borderPaint);
            canvas.drawBitmap(bigBitmapsB[21], left, top, null);
        }

        RollerEndCell(int i) {
            super(i);
        }

    }
    private class BitmapItemTile extends BlockAction {

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + cellSize2, yy + cellSize2, borderPaint);
            canvas.drawBitmap(bigBitmapsB[index], left, top, null);
        }

        BitmapItemTile(int i) {
            super(i);
        }

    }
    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        @Override
        void onPress(int x, int y) {
            board[y][x] = enemiesY[index + 1];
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
    private final class ArrowCell extends ColorCellBase {
        private final int cellIndex;
        @Override
        final void onPress(int x, int y) {
            // Index 19 is the last stage in cellsEnd; pressing it once more clears the cell.
            if (cellIndex != 19) {
                board[y][x] = cellsEnd[cellIndex + 1];
            } else {
                board[y][x] = emptyTile;
            }
        }

        @Override
        final void drawCell(Canvas canvas, int argX, int argY) {
            float left = argX, top = argY;
            canvas.drawRect(left, top, argX + cellSize2, argY + cellSize2, borderPaint);
            canvas.drawBitmap(bigBitmapsC[cellIndex], left, top, null);
        }

        ArrowCell(int i) {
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
            // A bomb release resets the cell to the first stage of cellsEnd.
            board[argY][argX] = cellsEnd[0];
        }
    }
    private class ColorCellBase extends Tile {
        @Override
        void drawCell(final Canvas arg0, final int argX, final int argY) {
            float left = argX, top = argY;
            arg0.drawRect(left, top, argX + cellSize2, argY + cellSize2, borderPaint);
            arg0.drawBitmap(colorCellBitmap, left, top, null);
        }
    }
    private class EmptyCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int argX, int argY) {
            canvas.drawRect(argX, argY, argX + cellSize2, argY + cellSize2, gridPaint);
        }
    }
    private final class FilledCellRenderer extends Tile {

        @Override
        void drawCell(final Canvas canvas, final int xx, final int yy) {
            float left = xx, top = yy;
            canvas.drawRect(left, top, xx + cellSize2, yy + cellSize2, fillPaint);
            canvas.drawBitmap(bitmapB, left, top, null);
        }

    }
    private class Block extends Tile {
        @Override
        void drawCell(Canvas canvas, int argX, int argY) {
            float left = argX, top = argY;
            canvas.drawRect(left, top, argX + cellSize2, argY + cellSize2, borderPaint);
            canvas.drawBitmap(bitmapB, left, top, null);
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
