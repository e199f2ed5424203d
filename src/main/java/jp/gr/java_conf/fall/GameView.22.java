package jp.gr.java_conf.fall;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {

    // Row where the generated field switches from depth-scaled to constant probabilities.
    private static final int ADVENTURE_MID_ROW = 3804;

    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50L);

    static final Paint BORDER_PAINT = new Paint();
    static final Paint fillPaint = new Paint();

    static final int[] STAGE_COLORS;
    static final int[] STAGE_SUB_COLORS;
    static final Paint dimPaint;
    static final Paint highlightPaint;
    static final Paint borderPaint;
    static final float[] volumes;
    static final String[] currentAverageLabels;
    static final String[] bestAverageLabels;
    static final String[] RESULT_TEXTS;

    int dropCount;
    int dropTimer;
    boolean paused;
    boolean gameOver;

    private Effect activeEffect;
    private Drop currentDrop;
    private Flame currentFlame;
    private BlockPiece currentBlock;
    private BoardLayer boardLayer;
    private CounterLayer counterLayer;

    private int stage;
    boolean suspended;
    boolean cleared;

    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;

    private final Paint shadowPaint;
    private final Bitmap[] tileBitmaps;
    private final Block cellEffect;
    private final FloorCell floorCell;
    private final EmptyCell openCell;
    private final BombSoundAction bombSoundCell;
    private final BonusCell bonusCell;
    private final SoftBlock softBlock;
    private final MetalCell metalCell;
    private final UpperShaftCell upperShaftCell;
    private final MiddleShaftCell middleShaftCell;
    private final LowerShaftCell lowerShaftCell;
    private final PitCell pitCell;

    private final Tile[][] board;
    private final Blink[][] cells;

    private boolean bgmPrepared;
    private final int[] highScores;
    protected int phase;
    private int frameCount;

    private final int viewWidth;
    private final int screenHeight;

    private final BoardInfo boardInfo;
    private final Layout layout;

    private abstract class Sprite {
        protected int posX;
        protected int posY;
        protected int timer;

        abstract void draw(Canvas canvas);

        abstract void update();
    }

    private abstract class ClickHit extends EmptyCell {
        private ClickHit() {
            super();
        }

        @Override
        public boolean blocksAt(int column, int row) {
            if (layout.column == column && layout.row == row) {
                if (layout.canFall && scene.pending - layout.row < 350) {
                    layout.canFall = false;
                }
                return true;
            }
            return false;
        }
    }

    private final class MetalCell extends Tile {
        private MetalCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int column, int row) {
            float f2 = column;
            float f3 = row;
            canvas.drawRect(f2, f3, column + tileSize, row + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockIceBitmap, f2, f3, null);
        }
    }

    private final class ClearedCell extends Tile {
        private ClearedCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int column, int row) {
            float f2 = column;
            float f3 = row;
            canvas.drawRect(f2, f3, column + tileSize, row + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellHighBitmap, f2, f3, null);
        }
    }

    private final class StoneCell extends Tile {
        private StoneCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int column, int row) {
            float f2 = column;
            float f3 = row;
            canvas.drawRect(f2, f3, column + tileSize, row + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellBitmap, f2, f3, null);
        }
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int column, int row) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            board[row][column] = stoneCell;
            scene.onTouch();
        }
    }

    private final class WallCell extends Tile {
        private WallCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int column, int row) {
            float f2 = column;
            float f3 = row;
            canvas.drawRect(f2, f3, column + tileSize, row + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockPushBitmap, f2, f3, null);
        }
    }

    private final class SoftBlock extends Block {
        private SoftBlock() {
            super();
        }

        @Override
        public void onRelease(int column, int row) {
            soundPool.play(selectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            boardInfo.progress += 10000;
            board[row][column] = wallCell;
        }
    }

    private class BitmapItemTile extends BlockAction {
        @Override
        void drawCell(Canvas canvas, int column, int row) {
            float f2 = column;
            float f3 = row;
            canvas.drawRect(f2, f3, column + tileSize, row + tileSize, BORDER_PAINT);
            canvas.drawBitmap(actionBlockBitmaps[index], f2, f3, null);
        }

        BitmapItemTile(int index) {
            super(index);
        }
    }

    private abstract class Tile {
        abstract void drawCell(Canvas canvas, int column, int row);

        public boolean blocksAt(int column, int row) {
            return false;
        }

        void onPress(int column, int row) {
        }

        void onRelease(int column, int row) {
        }
    }

    protected final class EndingScene2 extends Scene {
        Bitmap background;
        private boolean busy = false;
        int nextState = 5;
        int count = 0;

        @Override
        protected final void reset() {
            Tile[][] cells = board;
            // Rows from 4984 down to the row after ADVENTURE_MID_ROW use a probability that grows
            // with depth through chanceFor(); rows ADVENTURE_MID_ROW down to 9 use a constant, so each
            // feature below comes as a pair of loops with the same boundary.
            for (int row = 4984; row > ADVENTURE_MID_ROW; row--) {
                double probability = chanceFor(4984, row, 0.0375d, 0.0075d);
                for (int column = 1; column < 14; column++) {
                    super.spawnRandomBlock(column, row, probability);
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    super.spawnRandomBlock(column, row, 0.045d);
                }
            }
            // This pass only converts cells that spawnRandomBlock left as cellEffect, so it must run after
            // both fill loops; moving it earlier would leave nothing to convert.
            for (int row = 4984; row > ADVENTURE_MID_ROW; row--) {
                double probability2 = chanceFor(4984, row, 0.15d, 0.1d);
                for (int column = 1; column < 14; column++) {
                    // At row 4984 the chance is 0.15, and at the row just below ADVENTURE_MID_ROW
                    // it is close to 0.25, matching the constant 0.25 used above the boundary.
                    if (cells[row][column] == cellEffect && Math.random() < probability2) {
                        cells[row][column] = bombSoundCell;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (cells[row][column] == cellEffect && Math.random() < 0.25d) {
                        cells[row][column] = bombSoundCell;
                    }
                }
            }
            // The bonus, boost, scatter, solid and click-hit passes start at different rows (4989,
            // 4992, 4991), so the deepest few rows get only some features. Each start row is also
            // the start passed to chanceFor(), so every ramp begins at its base value.
            for (int row = 4989; row > ADVENTURE_MID_ROW; row--) {
                double probability3 = chanceFor(4989, row, 0.05d, 0.025d);
                for (int column = 1; column < 14; column++) {
                    if (chanceSpawn(column, row, probability3)) {
                        cells[row][column] = bonusCell;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    // This equals wave's upper end, 0.05 + 0.025, written out in floating point,
                    // so the probability is continuous across the boundary.
                    if (chanceSpawn(column, row, 0.07500000000000001d)) {
                        cells[row][column] = bonusCell;
                    }
                }
            }
            for (int row = 4989; row > ADVENTURE_MID_ROW; row--) {
                double probability4 = chanceFor(4989, row, 0.03d, 0.005d);
                for (int column = 1; column < 14; column++) {
                    if (chanceSpawnAlt(column, row, probability4)) {
                        cells[row][column] = softBlock;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceSpawnAlt(column, row, 0.034999999999999996d)) {
                        cells[row][column] = softBlock;
                    }
                }
            }
            for (int row = 4989; row > ADVENTURE_MID_ROW; row--) {
                double probability5 = chanceFor(4989, row, 0.0375d, 0.025d);
                double probability6 = chanceFor(4989, row, 0.15d, 0.1d);
                double probability7 = chanceFor(4989, row, 0.05d, 0.05d);
                for (int column = 1; column < 14; column++) {
                    super.spawnTyped(column, row, probability5, probability6, probability7);
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    super.spawnTyped(column, row, 0.0625d, 0.25d, 0.1d);
                }
            }
            // Solid cells are placed after bonus, boost and scatter and can overwrite whatever
            // chanceOnCell accepts; the later click-hit passes can overwrite them in turn. Reordering
            // these passes changes the final mix.
            for (int row = 4992; row > ADVENTURE_MID_ROW; row--) {
                double probability8 = chanceFor(4992, row, 0.3d, 0.15d);
                for (int column = 1; column < 14; column++) {
                    if (chanceOnCell(column, row, probability8)) {
                        cells[row][column] = metalCell;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceOnCell(column, row, 0.44999999999999996d)) {
                        cells[row][column] = metalCell;
                    }
                }
            }
            for (int row = 4991; row > ADVENTURE_MID_ROW; row--) {
                double probability9 = chanceFor(4991, row, 0.0125d, 0.0125d);
                for (int column = 1; column < 14; column++) {
                    if (chanceEmptyAbove(column, row, probability9)) {
                        cells[row][column] = upperShaftCell;
                    }
                }
            }
            // Click-hit passes stop at row 10, not 9, so row 9 never gets a fresh bullet or star
            // from these loops.
            for (int row = ADVENTURE_MID_ROW; row > 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceEmptyAbove(column, row, 0.025d)) {
                        cells[row][column] = upperShaftCell;
                    }
                }
            }
            for (int row = 4991; row > ADVENTURE_MID_ROW; row--) {
                double probability10 = chanceFor(4991, row, 0.0025d, 0.0025d);
                for (int column = 1; column < 14; column++) {
                    if (chanceEmptyAbove(column, row, probability10)) {
                        cells[row][column] = middleShaftCell;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row > 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceEmptyAbove(column, row, 0.005d)) {
                        cells[row][column] = middleShaftCell;
                    }
                }
            }
            for (int row = 4991; row > ADVENTURE_MID_ROW; row--) {
                double probability11 = chanceFor(4991, row, 0.0075d, 0.005d);
                for (int column = 1; column < 14; column++) {
                    if (chanceEmptyAbove(column, row, probability11)) {
                        cells[row][column] = lowerShaftCell;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row > 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceEmptyAbove(column, row, 0.0125d)) {
                        cells[row][column] = lowerShaftCell;
                    }
                }
            }
            // Any ClickHit left on row 9 is cleared, so the first row below the empty band never
            // holds a clickable cell.
            for (int column = 1; column < 14; column++) {
                if (cells[9][column] instanceof ClickHit) {
                    cells[9][column] = openCell;
                }
            }
            // Rows 4 to 8 are emptied before the edge ledges are placed; the ledge writes below
            // depend on this running first.
            for (int row = 4; row < 9; row++) {
                for (int column = 1; column < 14; column++) {
                    cells[row][column] = openCell;
                }
            }
            // If row 9 is not empty at column 1, up to three cellEffect cells are placed on row 8,
            // stopping before the first empty column found in row 9 (checking columns 2 and 3).
            // Columns 11 to 13 mirror this on the right edge.
            if (cells[9][1] != openCell) {
                if (cells[9][2] == openCell) {
                    cells[8][1] = cellEffect;
                } else if (cells[9][3] == openCell) {
                    cells[8][1] = cellEffect;
                    cells[8][2] = cellEffect;
                } else {
                    cells[8][1] = cellEffect;
                    cells[8][2] = cellEffect;
                    cells[8][3] = cellEffect;
                }
            }
            if (cells[9][13] != openCell) {
                if (cells[9][12] == openCell) {
                    cells[8][13] = cellEffect;
                } else if (cells[9][11] == openCell) {
                    cells[8][13] = cellEffect;
                    cells[8][12] = cellEffect;
                } else {
                    cells[8][13] = cellEffect;
                    cells[8][12] = cellEffect;
                    cells[8][11] = cellEffect;
                }
            }
            // These cells form fixed two-wide and one-wide steps on both walls in rows 6 and 7,
            // whatever the random fill produced.
            cells[7][1] = cellEffect;
            cells[7][2] = cellEffect;
            cells[7][13] = cellEffect;
            cells[7][12] = cellEffect;
            cells[6][1] = cellEffect;
            cells[6][13] = cellEffect;
            // The top four rows, across all 15 columns including the walls, become border. This
            // runs after every random pass, so nothing generated survives there.
            for (int row = 0; row < 4; row++) {
                for (int column = 0; column < 15; column++) {
                    cells[row][column] = floorCell;
                }
            }
            // The exit is written last, so the border loop cannot overwrite it. Column 7 is the
            // middle of columns 1 to 13.
            cells[4][7] = pitCell;
        }

        @Override
        protected final double chanceFor(int start, int row, double base, double slope) {
            return base + (slope * (start - row) / (start - ADVENTURE_MID_ROW));
        }
    }

    private final class BoardScene extends Scene {
        int animTime;
        private Bitmap scaledBitmap;

        /**
         * Constructing this scene resets the palette to index 5, sets depth to 51, and drops every
         * active effect, sprite and falling block held by the view.
         */
        BoardScene() {
            this.animTime = 0;
            BORDER_PAINT.setColor(STAGE_COLORS[5]);
            fillPaint.setColor(STAGE_SUB_COLORS[5]);
            pending = 51;
            GameView.this.activeEffect = null;
            GameView.this.currentDrop = null;
            GameView.this.currentFlame = null;
            GameView.this.currentBlock = null;
            GameView.this.boardLayer = null;
            GameView.this.counterLayer = null;
        }

        @Override
        protected final void draw(Canvas canvas) {
            canvas.drawColor(-16777216);
            // animTime below 300 draws only black. From 300 to 6300 the image slides from fully
            // above the screen (y = -height) to fully below it (y = screenHeight) over 6000 units.
            // From 6300 on, the caption is typed out.
            if (300 <= this.animTime && this.animTime < 6300) {
                canvas.drawBitmap(this.scaledBitmap, (viewWidth - this.scaledBitmap.getWidth()) / 2,
                        (-this.scaledBitmap.getHeight()) + (((screenHeight + this.scaledBitmap.getHeight())
                                * (this.animTime - 300)) / 6000),
                        null);
            } else if (6300 <= this.animTime) {
                int textSize;
                // The text is sized from whichever axis is relatively smaller against a 2160x3840
                // reference, so it fits both width and height. Example: a 1080x1920 view gives
                // 1080*120/2160 = 60 at the reference scale.
                if (viewWidth / 2160.0d < screenHeight / 3840.0d) {
                    textSize = BitmapScaler.roundDivide(viewWidth * 120, 2160);
                } else {
                    textSize = BitmapScaler.roundDivide(screenHeight * 120, 3840);
                }
                shadowPaint.setTextSize(textSize);
                shadowPaint.setColor(-1);
                if (GameView.this.bgmPrepared) {
                    // One Japanese character appears every 100 units of animTime, and the English
                    // caption advances one character every 40 units. These rates match the sleep
                    // steps in onStart. The end index must not exceed the string length: 11
                    // characters * 100 = 1100 (6300 to 7400), and 35 * 40 = 1400 (6300 to 7700).
                    canvas.drawText("気づくと君は落ちていた", 0, (this.animTime - 6300) / 100,
                            (viewWidth - shadowPaint.measureText("気づくと君は落ちていた")) / 2.0f,
                            ((screenHeight - textSize) / 2) - shadowPaint.getFontMetrics().ascent, shadowPaint);
                } else {
                    canvas.drawText("When you noticed, you were falling.", 0, (this.animTime - 6300) / 40,
                            (viewWidth - shadowPaint.measureText("When you noticed, you were falling.")) / 2.0f,
                            ((screenHeight - textSize) / 2) - shadowPaint.getFontMetrics().ascent, shadowPaint);
                }
            }
        }

        @Override
        protected final void drawOverlay(Canvas canvas) {
            canvas.drawColor(-16777216);
            int textSize;
            if (viewWidth / 2160.0d < screenHeight / 3840.0d) {
                textSize = BitmapScaler.roundDivide(viewWidth * 120, 2160);
            } else {
                textSize = BitmapScaler.roundDivide(screenHeight * 120, 3840);
            }
            shadowPaint.setTextSize(textSize);
            shadowPaint.setColor(-1);
            if (GameView.this.bgmPrepared) {
                canvas.drawText("気づくと君は落ちていた",
                        (viewWidth - shadowPaint.measureText("気づくと君は落ちていた")) / 2.0f,
                        ((screenHeight - textSize) / 2) - shadowPaint.getFontMetrics().ascent, shadowPaint);
            } else {
                canvas.drawText("When you noticed, you were falling.",
                        (viewWidth - shadowPaint.measureText("When you noticed, you were falling.")) / 2.0f,
                        ((screenHeight - textSize) / 2) - shadowPaint.getFontMetrics().ascent, shadowPaint);
            }
        }

        @Override
        protected final void onExit() {
        }

        @Override
        protected final void step() {
        }

        @Override
        protected final void onEnter() {
        }

        @Override
        protected final void onStop() {
        }

        @Override
        protected final void onFinish() {
        }

        @Override
        protected final void onChange() {
        }

        @Override
        protected final int spawnCount() {
            return 1000;
        }

        @Override
        protected final boolean canSpawn() {
            // The result is the distance between boardInfo.interval and the cursor row. It fails
            // when this is more than 15 or not positive, which also keeps diff a valid row index
            // for cells below.
            int diff = boardInfo.interval - layout.row;
            if (diff > 15) {
                return true;
            }
            if (diff <= 0) {
                return true;
            }
            if (cells[diff][layout.column - 1].isActive()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean isReady() {
            // Once the cursor moves above row 18, the reset loop starts; the rows below 18 are the
            // ones reset() keeps empty.
            if (layout.row < 18) {
                GameView.this.startResetLoop();
                return true;
            }
            return false;
        }

        @Override
        protected final void reset() {
            int blockCount;
            // The field is regenerated until rows 9 to 31 hold at least 3 BlockAction or
            // ColorBlock cells. Because this is unbounded, an unlucky fill simply repeats the
            // pass.
            do {
                for (int row = 31; row >= 9; row--) {
                    double probability = chanceFor(31, row, 0.02d, 0.015d);
                    for (int column = 1; column < 14; column++) {
                        super.spawnRandomBlock(column, row, probability);
                    }
                }
                blockCount = 0;
                for (int row = 31; row >= 9; row--) {
                    for (int column = 1; column < 14; column++) {
                        if ((board[row][column] instanceof BlockAction)
                                || (board[row][column] instanceof ColorBlock)) {
                            blockCount++;
                        }
                    }
                }
            } while (blockCount < 3);
            for (int row = 31; row >= 9; row--) {
                // A slope of 0 makes this a flat 0.1 chance on every row.
                double probability2 = chanceFor(31, row, 0.1d, 0.0d);
                for (int column = 1; column < 14; column++) {
                    if (board[row][column] == cellEffect && Math.random() < probability2) {
                        board[row][column] = bombSoundCell;
                    }
                }
            }
            // Clearing rows 0 to 17 after generation overwrites rows 9 to 17 of the random fill,
            // so only rows 18 to 31 keep generated content.
            for (int row = 0; row < 18; row++) {
                for (int column = 1; column < 14; column++) {
                    board[row][column] = openCell;
                }
            }
        }

        @Override
        protected final Bitmap getImage() {
            return null;
        }

        @Override
        protected final void onTouch() {
        }

        @Override
        protected final void update() {
        }

        @Override
        protected final void onTick() {
        }

        @Override
        protected final boolean isFull() {
            return layout.row == 1;
        }

        @Override
        protected final void onStart() {
            int targetHeight;
            int targetWidth;
            // The width is scaled by 288/2160, or the height by 288/3840, matching the axis choice
            // used for text size.
            if (viewWidth / 2160.0d < screenHeight / 3840.0d) {
                targetWidth = viewWidth;
                targetHeight = 2160;
            } else {
                targetWidth = screenHeight;
                targetHeight = 3840;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            scaledBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(getResources(),
                    R.drawable.fallman, options), BitmapScaler.roundDivide(targetWidth * 288, targetHeight));
            // Stage 0's best score is zeroed and saved before stage is set to -1. The save call
            // relies on stage being 0 at that point.
            phase = 1;
            GameView.this.stage = 0;
            GameView.this.highScores[0] = 0;
            GameView.this.saveScore(0);
            GameView.this.stage = -1;
            frameCount = 3;
            // The intro runs on its own thread and touches the UI only through postInvalidate.
            // animTime is written here and read by draw on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GameView.this.postInvalidate();
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    // The first 300 ms is a black pause, then the image slides in 25 ms steps
                    // until animTime reaches 6300.
                    animTime = 300;
                    while (animTime < 6300) {
                        GameView.this.postInvalidate();
                        try {
                            Thread.sleep(25L);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        animTime += 25;
                    }
                    GameView.this.postInvalidate();
                    // The screen holds for 2 s before the caption starts typing.
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    if (GameView.this.bgmPrepared) {
                        while (animTime < 7400) {
                            GameView.this.postInvalidate();
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            animTime += 100;
                        }
                    } else {
                        while (animTime < 7700) {
                            GameView.this.postInvalidate();
                            try {
                                Thread.sleep(40L);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            animTime += 40;
                        }
                    }
                    // phase 2 is set only after the whole intro finishes. An interrupted sleep is
                    // printed and the sequence still continues.
                    phase = 2;
                    GameView.this.postInvalidate();
                }
            }).start();
        }

        @Override
        protected final double chanceFor(int start, int row, double base, double slope) {
            return base + (slope * (start - row) / (start - ADVENTURE_MID_ROW));
        }
    }

}
