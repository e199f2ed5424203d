package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.view.View;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {
    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    static final int[] LEVEL_SPEEDS = { 10, 20, 35, 55, 75, 85, 100 };
    static final int FALL_SPEEDS_COUNT = LEVEL_SPEEDS.length;
    static final int[] DEPTH_WEIGHTS = { 15, 70, 100 };
    static final int DEPTH_WEIGHTS_LENGTH = DEPTH_WEIGHTS.length;
    static final int DEPTH_WEIGHTS_LAST = DEPTH_WEIGHTS_LENGTH - 1;
    static final Paint BORDER_PAINT = new Paint();
    static final Paint fillPaint = new Paint();
    static final Paint GRID_PAINT = new Paint();

    static final int[] STAGE_COLORS;
    static final int[] STAGE_SUB_COLORS;

    static final Paint dimPaint;
    static final Paint highlightPaint;
    static final Paint borderPaint;

    static final float[] volumes;

    static final String[] failureQuotes;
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
    int dropTimer;
    int cellSize;
    int maxSteps;
    int frameLeft;
    int fastRate;
    int frameTop;
    int frameBottom;
    int frameRight;
    int baseTime;
    int fallRate;
    int friction;
    int gravity;
    int maxSpeed;
    int bounceRate;
    int boardLeft;
    int boardTop;
    protected int liftRate;
    boolean paused;
    private Bitmap backdropBitmap;
    boolean gameOver;
    private Effect activeEffect;
    private Drop currentDrop;
    private Flame currentFlame;
    private BlockPiece currentBlock;
    private BoardLayer boardLayer;
    private CounterLayer counterLayer;
    boolean suspended;
    boolean cleared;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    long elapsedNanos = 0;
    private final Paint outlinePaint;
    private final SoundPool soundPool;
    private final int pauseSoundId;
    private final EmptyCell openCell;
    private final GapCell gapCell;
    private final int[] spawnColumns;
    private final int[] spawnRows;
    private final Tile[][] board;
    private final Blink[][] cells;
    private final Effect[] effects;
    private final Drop[] drops;
    private final Flame[] flames;
    private final BoardLayer[] boardLayers;
    private final CounterLayer[] counterLayers;
    private boolean bgmPrepared;
    int volumeIndex;
    int bgmVolumeLevel;
    boolean soundLoaded;
    protected int phase;
    private int frameCount;
    private final int viewWidth;
    private final int tileSize;
    private final int headerHeight;
    private final BoardInfo boardInfo;
    private final Layout layout;

    private abstract class Effect extends Sprite {

        private int row;

        private final int randomRow() {
            // Math.random() is in [0, 1), so r runs from 1 to 13 inclusive. For example, 0.99 * 13
            // = 12.87, which truncates to 12, giving r = 13.
            final int r = 1 + (int) (Math.random() * 13);
            return r;
        }

        @Override
        protected final void update() {
            // The first tick at timer 1 rolls a fresh delay of 1 to 13 and plays the fall sound.
            // After that the timer keeps counting below zero, with a second sound at -30 and the
            // phase advance at -40.
            if (timer == 1) {
                row = randomRow();
                --timer;
                soundPool.play(pickSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
            } else {
                --timer;
                if (timer == -30) {
                    soundPool.play(bellSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                } else if (timer == -40) {
                    scene.onEnter();
                }
            }
        }

        Effect() {
            // The shift right by one halves tileSize, centring the sprite on the column 14 grid
            // line.
            posX = spawnColumns[14] - (tileSize >> 1);
            // Centres the first cell bitmap vertically within one cell. A bitmap taller than
            // tileSize gives a negative posY.
            posY = (tileSize - playerFallBitmaps[0].getHeight()) >> 1;
        }

        protected abstract boolean hits();
    }

    private abstract class Sprite {
        protected int posX;
        protected int posY;
        protected int timer;

        abstract void update();

        abstract void draw(Canvas canvas);
    }

    private final class Blink {
        private int blinkTicks;

        /**
         * isActive and isVisible both test blinkTicks > 0. start2 sets the count to 4, and after
         * four countDown calls the cell is inactive.
         */
        public boolean isActive() {
            return blinkTicks > 0;
        }

        public boolean isVisible() {
            return blinkTicks > 0;
        }

        void countDown() {
            --blinkTicks;
        }

        void draw(Canvas canvas, int x, int y) {
            canvas.drawBitmap(cellBitmap, x, y, null);
        }

        void start2() {
            blinkTicks = 4;
        }

        void deactivate() {
            // Setting -1 rather than 0 keeps the cell inactive even after one further countDown.
            blinkTicks = -1;
        }
    }

    private final class PitCell extends EmptyCell {
        private PitCell() {
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            // getImage is called three times here. Both stage scenes shown return null, so
            // this cell then draws nothing.
            if (scene.getImage() != null) {
                // Centres the overlay horizontally at x + headerHeight and puts its bottom edge on
                // the bottom of the cell.
                canvas.drawBitmap(scene.getImage(), x + headerHeight - scene.getImage().getWidth() / 2, y + tileSize - scene.getImage().getHeight(), null);
            }
        }
    }

    private abstract class ClickHit extends EmptyCell {
        private ClickHit() {
        }

        @Override
        public boolean blocksAt(int x, int y) {
            // Only the cursor's own cell blocks. As a side effect, canFall is cleared once fewer
            // than 350 rows remain before pending.
            if (layout.column == x && layout.row == y) {
                if (layout.canFall && (scene.pending - layout.row) < 350) {
                    layout.canFall = false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    private final class GapCell extends EmptyCell {
        private GapCell() {
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawBitmap(blockWarmingBitmap, x, y, null);
        }
    }

    private abstract class ColorBlock extends BlockingCell {
        protected final int column;

        @Override
        void onPress(int x, int y) {
            // Replaces the pressed board cell with the entry at column + 1 of colorBlocks. The index
            // is shifted by one from the stored column.
            board[y][x] = colorBlocks[column + 1];
        }

        ColorBlock(int col) {
            column = col;
        }
    }

    private final class QuestionScene extends Wait {

        @Override
        protected final boolean canSpawn() {
            // j is the distance from the cursor row to boardInfo.interval. It indexes cells, so 1..15 is
            // the only range that reaches the cell lookup. Anything outside that range returns
            // true earlier.
            final int j = boardInfo.interval - layout.row;
            if (j > 15) {
                return true;
            }
            if (j <= 0) {
                return true;
            }
            if (board[layout.row][layout.column] == gapCell) {
                return true;
            }
            // Uses layout.column - 1, so cells is indexed one column left of board. The cursor
            // column must be at least 1.
            if (cells[j][layout.column - 1].isActive()) {
                return true;
            }
            // Each optional event only counts when it is set. A null event never blocks movement.
            if (activeEffect != null && activeEffect.hits()) {
                return true;
            }
            if (currentDrop != null && currentDrop.hits()) {
                return true;
            }
            if (currentFlame != null && currentFlame.hits()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean isFull() {
            return layout.row == 1;
        }

        @Override
        protected final void reset() {
            // These steps run in this fixed order, and the stage is rebuilt after they finish.
            spreadStart();
            spreadLate();
            spreadMid();
            spreadTriple();
            spreadWall();
            spreadPit();
            spreadHover();
            spreadBlock();

            // Columns 1 to 13 are the playfield. Columns 0 and 14 are left untouched as walls.
            // This loop clears only ClickHit cells from row 18.
            for (int x = 1; x < 14; x++) {
                if (board[18][x] instanceof GameView.ClickHit) {
                    board[18][x] = openCell;
                }
            }
            // Rows 0 to 17 are cleared completely, so only row 18 keeps its non-ClickHit tiles.
            for (int y = 0; y < 18; y++) {
                for (int x = 1; x < 14; x++) {
                    board[y][x] = openCell;
                }
            }
        }

        @Override
        protected final void onStart() {

            // 201 matches pending for this stage.
            recordScore(201);

            // phase goes 1, then 3 after 1.5 s, then 2 after another 2 s. The changes are written
            // from a background thread with no synchronisation.
            phase = 1;
            frameCount = 3;
            postInvalidate();
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, the stack trace is printed and the sequence
                        // goes on, so the sound and phase changes still happen, only earlier.
                        Thread.sleep((long) 1500);
                    } catch (final InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    soundPool.play(pauseSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                    phase = 3;
                    // postInvalidate is used because this runs off the UI thread. No redraw is
                    // requested after phase becomes 2.
                    postInvalidate();
                    try {
                        Thread.sleep((long) 2000);
                    } catch (final InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    phase = 2;
                }
            });
            t.start();
        }

        @Override
        protected final boolean isReady() {
            // Rows below 18 start the reset loop and report that the level advanced. Row 18 and
            // beyond report false.
            if (layout.row < 18) {
                startResetLoop();
                return true;
            }
            return false;
        }

        @Override
        protected final void draw(Canvas canvas) {
            drawGameScreen(canvas);
        }

        @Override
        protected final void drawOverlay(Canvas canvas) {
            // drawGameScreen is also called from draw, so the scene is painted twice when
            // both are used.
            drawGameScreen(canvas);

            canvas.drawBitmap(backdropBitmap, spawnColumns[1] + headerHeight, spawnRows[2] + headerHeight, null);
            outlinePaint.setColor(Color.WHITE);
            // With a cell size of 48, the text is 32 px, two thirds of a cell.
            outlinePaint.setTextSize(tileSize * 2 / 3);
            // The Japanese lines start one headerHeight lower than the English ones, and the two
            // lists differ in line count.
            if (bgmPrepared) {
                drawTextCenterMiddle(canvas, "　お宝とはなんだろう？　　　　", viewWidth / 2, spawnRows[4] + headerHeight, outlinePaint);
                drawTextCenterMiddle(canvas, "　宝石の山？美味しい食事？美し", viewWidth / 2, spawnRows[4] + headerHeight + tileSize, outlinePaint);
                drawTextCenterMiddle(canvas, "い歌に壮大な景色？　　　　　　", viewWidth / 2, spawnRows[4] + headerHeight + (tileSize * 2), outlinePaint);

                drawTextCenterMiddle(canvas, "　あるいは、もっとすごいもの？", viewWidth / 2, spawnRows[4] + headerHeight + (tileSize * 3), outlinePaint);
            } else {
                // Trailing spaces pad each line to about the same width, so that centring lines
                // them up on the left.
                drawTextCenterMiddle(canvas, " What is the treasure?          ", viewWidth / 2, spawnRows[4], outlinePaint);
                drawTextCenterMiddle(canvas, "A mountain of jewels?           ", viewWidth / 2, spawnRows[4] + tileSize, outlinePaint);
                drawTextCenterMiddle(canvas, "Delicious meals? Beautiful songs", viewWidth / 2, spawnRows[4] + tileSize * 2, outlinePaint);
                drawTextCenterMiddle(canvas, "and magnificent scenery?        ", viewWidth / 2, spawnRows[4] + tileSize * 3, outlinePaint);
                drawTextCenterMiddle(canvas, " Or more awesome things?        ", viewWidth / 2, spawnRows[4] + tileSize * 4, outlinePaint);
            }

        }

        QuestionScene() {
            // Index 3 selects this stage's border and fill colours. The paints are static, so this
            // affects every GameView.
            BORDER_PAINT.setColor(STAGE_COLORS[3]);
            fillPaint.setColor(STAGE_SUB_COLORS[3]);

            // Difficulty parameters of this stage
            pending = 201;

            baseDepth = 2000;
            depthSlope = 500;

            startRow = 186;
            // Each tile has a start rate and an end rate. These are presumably interpolated over
            // pending, but only the pairs are shown here.
            startBase = 0.015;
            startSlope = 0.015;
            lateRow = 188;
            lateBase = 0.25;
            lateSlope = 0.05;
            midRow = 188;
            midBase = 0.05;
            midSlope = 0.05;
            wallRow = 189;
            wallBase = 0.30;
            wallSlope = 0.15;
            spreadRow = 91;
            spreadBase1 = 0.05;
            spreadSlope1 = 0.05;
            spreadBase2 = 0.00;
            spreadSlope2 = 0.00;
            spreadBase3 = 0.00;
            spreadSlope3 = 0.00;
            // These offsets are used with spreadRow.
            columns = new int[] { 0, 1, 2, 4, 5 };

            pitRow = 181;
            pitBase = 0.01;
            pitSlope = 0.015;
            hoverRow = 91;
            hoverBase = 0.01;
            hoverSlope = 0.015;
            blockRow = 171;
            blockBase = 0.00875;
            blockSlope = 0.00875;

            kind1 = 2;
            delayBase1 = 240;
            delayRange1 = 480;
            chanceBase1 = 0.1;
            chanceSlope1 = 0.2;
            chanceBase2 = 0.0;
            // Written as a sum with zero, which is the same as 0.1.
            chanceSlope2 = 0.1 + 0.0;
            activeEffect = effects[0];
            // The first bonus comes after 180 to 379 ticks. At 50 ms per frame that is about 9 to
            // 19 seconds.
            activeEffect.timer = 180 + (int) (Math.random() * 200);

            kind2 = 2;
            delayBase2 = 220;
            delayRange2 = 400;
            chanceBase3 = 0.0;
            chanceSlope3 = 0.4;
            chanceBase4 = 0.0;
            chanceSlope4 = 0.2;
            currentDrop = drops[0];
            // The first drop comes after 160 to 279 ticks.
            currentDrop.timer = 160 + (int) (Math.random() * 120);

            kind3 = 2;
            delayBase3 = 180;
            delayRange3 = 320;
            chanceBase5 = 0.1;
            chanceSlope5 = 0.5;
            chanceBase6 = 0.0;
            chanceSlope6 = 0.3;
            currentFlame = flames[0];
            // The first flame comes after 80 to 179 ticks.
            currentFlame.timer = 80 + (int) (Math.random() * 100);
            kind5 = 2;
            delayBase5 = 240;
            delayRange5 = 480;
            chanceBase9 = 0.1;
            chanceSlope9 = 0.2;
            chanceBase10 = 0.0;
            chanceSlope10 = 0.1;
            boardLayer = boardLayers[0];
            // The first actor comes after 140 to 539 ticks.
            boardLayer.timer = 140 + (int) (Math.random() * 400);

            kind6 = 2;
            delayBase6 = 160;
            delayRange6 = 400;
            chanceBase11 = 0.1;
            chanceSlope11 = 0.7;
            chanceBase12 = 0.05;
            chanceSlope12 = 0.35;
            counterLayer = counterLayers[0];
            // The first bouncer comes after 80 to 239 ticks.
            counterLayer.timer = 80 + (int) (Math.random() * 160);

            // This stage has no falling block.
            currentBlock = null;

        }

        @Override
        protected final Bitmap getImage() {
            return null;
        }
    }

    private final class WarningScene extends Wait {

        @Override
        protected final boolean canSpawn() {
            // This is the same check as QuestionScene.canSpawn, so changes should be kept in step
            // with it.
            int j = boardInfo.interval - layout.row;
            if (j > 15) {
                return true;
            }
            if (j <= 0) {
                return true;
            }
            if (board[layout.row][layout.column] == gapCell) {
                return true;
            }
            if (cells[j][layout.column - 1].isActive()) {
                return true;
            }
            if (activeEffect != null && activeEffect.hits()) {
                return true;
            }
            if (currentDrop != null && currentDrop.hits()) {
                return true;
            }
            if (currentFlame != null && currentFlame.hits()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean isFull() {
            return layout.row == 1;
        }

        @Override
        protected final void reset() {
            // In this stage spreadTop runs between spreadWall and spreadTriple. That differs from
            // QuestionScene, where spreadTriple comes before spreadWall.
            spreadStart();
            spreadLate();
            spreadMid();
            spreadWall();
            spreadTop();
            spreadTriple();
            spreadPit();
            spreadHover();
            spreadBlock();

            for (int x = 1; x < 14; x++) {
                if (board[18][x] instanceof GameView.ClickHit) {
                    board[18][x] = openCell;
                }
            }
            for (int y = 0; y < 18; y++) {
                for (int x = 1; x < 14; x++) {
                    board[y][x] = openCell;
                }
            }
        }

        @Override
        protected final void onStart() {

            recordScore(201);

            phase = 1;
            frameCount = 3;
            postInvalidate();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep((long) 1500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    soundPool.play(pauseSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                    phase = 3;
                    postInvalidate();
                    try {
                        Thread.sleep((long) 2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    phase = 2;
                }
            });
            t.start();
        }

        @Override
        protected final boolean isReady() {
            if (layout.row < 18) {
                startResetLoop();
                return true;
            }
            return false;
        }

        @Override
        protected final void draw(Canvas canvas) {
            drawGameScreen(canvas);
        }

        @Override
        protected final void drawOverlay(Canvas canvas) {
            drawGameScreen(canvas);

            canvas.drawBitmap(backdropBitmap, spawnColumns[1] + headerHeight, spawnRows[2] + headerHeight, null);
            outlinePaint.setColor(Color.WHITE);
            outlinePaint.setTextSize(tileSize * 2 / 3);
            if (bgmPrepared) {
                // Japanese lines start at spawnRows[4] and English lines one headerHeight lower, the
                // reverse of QuestionScene.
                drawTextCenterMiddle(canvas, "　敵の攻撃はどんどん強まってい", viewWidth / 2, spawnRows[4], outlinePaint);
                drawTextCenterMiddle(canvas, "る。　　　　　　　　　　　　　", viewWidth / 2, spawnRows[4] + tileSize, outlinePaint);
                drawTextCenterMiddle(canvas, "　お宝なのかなんなのか、この険", viewWidth / 2, spawnRows[4] + (tileSize * 2), outlinePaint);
                drawTextCenterMiddle(canvas, "しさはきっとなにかを隠している", viewWidth / 2, spawnRows[4] + (tileSize * 3), outlinePaint);
                drawTextCenterMiddle(canvas, "に違いない。　　　　　　　　　", viewWidth / 2, spawnRows[4] + (tileSize * 4), outlinePaint);
            } else {
                drawTextCenterMiddle(canvas, " The enemy's attacks are steadily ", viewWidth / 2, spawnRows[4] + headerHeight, outlinePaint);
                drawTextCenterMiddle(canvas, "increasing.                       ", viewWidth / 2, spawnRows[4] + headerHeight + tileSize, outlinePaint);
                drawTextCenterMiddle(canvas, " These severenesses must be surely", viewWidth / 2, spawnRows[4] + headerHeight + (tileSize * 2), outlinePaint);
                drawTextCenterMiddle(canvas, "hiding something treasure.        ", viewWidth / 2, spawnRows[4] + headerHeight + (tileSize * 3), outlinePaint);
            }

        }

        WarningScene() {
            // Index 2 selects this stage's colours in the shared static paints.
            BORDER_PAINT.setColor(STAGE_COLORS[2]);
            fillPaint.setColor(STAGE_SUB_COLORS[2]);

            // Difficulty parameters of this stage
            pending = 201;

            baseDepth = 1125;
            depthSlope = 775;

            startRow = 186;
            startBase = 0.02;
            startSlope = 0.0075;
            lateRow = 188;
            lateBase = 0.15;
            lateSlope = 0.2625;
            midRow = 188;
            midBase = 0.125;
            midSlope = 0.1625;
            topRow = 188;
            topBase = 0.1;
            topSlope = 0.175;
            spreadRow = 188;
            spreadBase1 = 0.05;
            spreadSlope1 = 0.1;
            spreadBase2 = 0.025;
            spreadSlope2 = 0.20;
            spreadBase3 = 0.00;
            spreadSlope3 = 0.075;
            columns = new int[] { 0, 1, 2, 4, 5 };
            wallRow = 189;
            wallBase = 0.5;
            // The heavy tile rate falls from 0.5 to 0.0 across the stage.
            wallSlope = 0.0;

            pitRow = 186;
            pitBase = 0.01;
            pitSlope = 0.015;
            hoverRow = 91;
            hoverBase = 0.0075;
            hoverSlope = 0.0075;
            blockRow = 171;
            blockBase = 0.0075;
            blockSlope = 0.0075;

            kind1 = 2;
            delayBase1 = 4200;
            // A max delay of 0 with a min delay of 4200 makes the delay fixed. The Math.random() *
            // 0.0 below always adds 0, so every timer is exactly 4200 ticks, about 210 seconds at
            // 50 ms per frame.
            delayRange1 = 0;
            activeEffect = effects[0];
            activeEffect.timer = 4200 + (int) (Math.random() * 0.0);

            kind2 = 2;
            delayBase2 = 4200;
            delayRange2 = 0;
            currentDrop = drops[0];
            currentDrop.timer = 4200 + (int) (Math.random() * 0.0);

            kind3 = 2;
            delayBase3 = 4200;
            delayRange3 = 0;
            currentFlame = flames[0];
            currentFlame.timer = 4200 + (int) (Math.random() * 0.0);

            kind5 = 2;
            delayBase5 = 4200;
            delayRange5 = 0;
            boardLayer = boardLayers[0];
            boardLayer.timer = 4200 + (int) (Math.random() * 0.0);

            kind6 = 2;
            delayBase6 = 4200;
            delayRange6 = 0;
            counterLayer = counterLayers[0];
            counterLayer.timer = 4200 + (int) (Math.random() * 0.0);

            currentBlock = null;

        }

        @Override
        protected final Bitmap getImage() {
            return null;
        }

    }
}
