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

    static final int[] STAGE_COLORS_A;
    static final int[] STAGE_COLORS_B;

    static final Paint dimPaint;
    static final Paint highlightPaint;
    static final Paint borderPaint;

    static final float[] volumes;

    static final String[] HELP_TEXTS;
    static final String[] RESULT_TEXTS;
    static final String[] TITLE_TEXTS;
    static final String[] MENU_TEXTS;
    static final String[] OPTION_TEXTS;
    static final String[] VOLUME_TEXTS;
    static final String[] MESSAGE_TEXTS;
    static final String[] CAPTION_TEXTS;
    static final String[] LABEL_TEXTS;
    static final String[] NOTICE_TEXTS;
    static final String[] HINT_TEXTS;
    static final String[] STORY_TEXTS;
    static final String[] ENDING_TEXTS;
    static final String[] RANK_TEXTS;
    static final String[] PROMPT_TEXTS;
    static final String[] BUTTON_TEXTS;
    static final String[] TUTORIAL_TEXTS;
    static final String[] WARNING_TEXTS;
    static final String[] SCORE_TEXTS;
    static final String[] LEVEL_TEXTS;
    static final String[] STATUS_TEXTS;

    int frameLeft;
    int cellSize;
    int maxSteps;
    int frameTop;
    int frameBottom;
    int fallRate;
    int fastRate;
    int baseTime;
    int fallRate2;
    int sideSpeed;
    int dropRate;
    int dropCount;
    int friction;
    int dropTimer;
    int jumpHeight;
    int bgmVolumeLevel;
    int liftLimit;
    protected int liftRate;
    boolean paused;
    private Bitmap backdropBitmap;
    boolean finished2;
    private BonusState activeEffect;
    private PanelState currentDrop;
    private FlameSprite currentFlame;
    private Dropper currentBlock;
    private AnimatedActor boardLayer;
    private Bouncer counterLayer;
    boolean paused2;
    boolean finished3;
    protected boolean flagA = false;
    protected boolean flagB = false;
    protected boolean flagC = false;
    protected boolean finished = false;
    long elapsedNanos = 0;
    private final Paint textPaint2;
    private final SoundPool soundPool;
    private final int endSoundId;
    private final EmptyCell emptyTile;
    private final BitmapCell blockTile;
    private final int[] columnX;
    private final int[] rowY;
    private final Tile[][] board;
    private final Blink[][] cells;
    private final BonusState[] effectPool;
    private final PanelState[] dropSprites;
    private final FlameSprite[] eventsC;
    private final AnimatedActor[] eventsE;
    private final Bouncer[] bouncers;
    private boolean japanese;
    int volumeIndex;
    int stateImage;
    boolean isDead;
    protected int phase;
    private int stateTimer;
    private final int viewWidth;
    private final int cellSize2;
    private final int cellMargin;
    private final Sequencer board2;
    private final Config cursor;

    private abstract class BonusState extends Sprite {

        private int delay;

        private final int randomDelay() {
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
                delay = randomDelay();
                --timer;
                soundPool.play(soundIdFall, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
            } else {
                --timer;
                if (timer == -30) {
                    soundPool.play(soundFall, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                } else if (timer == -40) {
                    scene.nextPhase();
                }
            }
        }

        BonusState() {
            // The shift right by one halves cellSize2, centring the sprite on the column 14 grid
            // line.
            posX = columnX[14] - (cellSize2 >> 1);
            // Centres the first cell bitmap vertically within one cell. A bitmap taller than
            // cellSize2 gives a negative posY.
            posY = (cellSize2 - cellBitmaps[0].getHeight()) >> 1;
        }

        protected abstract boolean canFire();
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

    private final class BombBlock extends EmptyCell {
        private BombBlock() {
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            // getOverlayBitmap is called three times here. Both stage scenes shown return null, so
            // this cell then draws nothing.
            if (scene.getOverlayBitmap() != null) {
                // Centres the overlay horizontally at x + cellMargin and puts its bottom edge on
                // the bottom of the cell.
                canvas.drawBitmap(scene.getOverlayBitmap(), x + cellMargin - scene.getOverlayBitmap().getWidth() / 2, y + cellSize2 - scene.getOverlayBitmap().getHeight(), null);
            }
        }
    }

    private abstract class ClickHit extends EmptyCell {
        private ClickHit() {
        }

        @Override
        public boolean blocksAt(int x, int y) {
            // Only the cursor's own cell blocks. As a side effect, canFall is cleared once fewer
            // than 350 rows remain before goalDepth.
            if (cursor.column == x && cursor.row == y) {
                if (cursor.canFall && (scene.goalDepth - cursor.row) < 350) {
                    cursor.canFall = false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    private final class BitmapCell extends EmptyCell {
        private BitmapCell() {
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
            // Replaces the pressed board cell with the entry at column + 1 of enemiesY. The index
            // is shifted by one from the stored column.
            board[y][x] = enemiesY[column + 1];
        }

        ColorBlock(int col) {
            column = col;
        }
    }

    private final class QuestionScene extends Wait {

        @Override
        protected final boolean canMove() {
            // j is the distance from the cursor row to board2.limit. It indexes cells, so 1..15 is
            // the only range that reaches the cell lookup. Anything outside that range returns
            // true earlier.
            final int j = board2.limit - cursor.row;
            if (j > 15) {
                return true;
            }
            if (j <= 0) {
                return true;
            }
            if (board[cursor.row][cursor.column] == blockTile) {
                return true;
            }
            // Uses cursor.column - 1, so cells is indexed one column left of board. The cursor
            // column must be at least 1.
            if (cells[j][cursor.column - 1].isActive()) {
                return true;
            }
            // Each optional event only counts when it is set. A null event never blocks movement.
            if (activeEffect != null && activeEffect.canFire()) {
                return true;
            }
            if (currentDrop != null && currentDrop.isBlocking()) {
                return true;
            }
            if (currentFlame != null && currentFlame.canFire()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean isAtStart() {
            return cursor.row == 1;
        }

        @Override
        protected final void buildScene() {
            // These steps run in this fixed order, and the stage is rebuilt after they finish.
            fillHoles();
            isAllUnlocked();
            resetBoard();
            resetSaveData();
            loadSaveData();
            startMusic();
            stopMusic();
            fillGaps();

            // Columns 1 to 13 are the playfield. Columns 0 and 14 are left untouched as walls.
            // This loop clears only ClickHit cells from row 18.
            for (int x = 1; x < 14; x++) {
                if (board[18][x] instanceof GameView.ClickHit) {
                    board[18][x] = emptyTile;
                }
            }
            // Rows 0 to 17 are cleared completely, so only row 18 keeps its non-ClickHit tiles.
            for (int y = 0; y < 18; y++) {
                for (int x = 1; x < 14; x++) {
                    board[y][x] = emptyTile;
                }
            }
        }

        @Override
        protected final void onEnter() {

            // 201 matches goalDepth for this stage.
            recordScore(201);

            // phase goes 1, then 3 after 1.5 s, then 2 after another 2 s. The changes are written
            // from a background thread with no synchronisation.
            phase = 1;
            stateTimer = 3;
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
                    soundPool.play(endSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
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
        protected final boolean advanceLevel() {
            // Rows below 18 start the reset loop and report that the level advanced. Row 18 and
            // beyond report false.
            if (cursor.row < 18) {
                startResetLoop();
                return true;
            }
            return false;
        }

        @Override
        protected final void drawBackground(Canvas canvas) {
            drawScene(canvas);
        }

        @Override
        protected final void drawText(Canvas canvas) {
            // drawScene is also called from drawBackground, so the scene is painted twice when
            // both are used.
            drawScene(canvas);

            canvas.drawBitmap(backdropBitmap, columnX[1] + cellMargin, rowY[2] + cellMargin, null);
            textPaint2.setColor(Color.WHITE);
            // With a cell size of 48, the text is 32 px, two thirds of a cell.
            textPaint2.setTextSize(cellSize2 * 2 / 3);
            // The Japanese lines start one cellMargin lower than the English ones, and the two
            // lists differ in line count.
            if (japanese) {
                drawTextCenterMiddle(canvas, "　お宝とはなんだろう？　　　　", viewWidth / 2, rowY[4] + cellMargin, textPaint2);
                drawTextCenterMiddle(canvas, "　宝石の山？美味しい食事？美し", viewWidth / 2, rowY[4] + cellMargin + cellSize2, textPaint2);
                drawTextCenterMiddle(canvas, "い歌に壮大な景色？　　　　　　", viewWidth / 2, rowY[4] + cellMargin + (cellSize2 * 2), textPaint2);

                drawTextCenterMiddle(canvas, "　あるいは、もっとすごいもの？", viewWidth / 2, rowY[4] + cellMargin + (cellSize2 * 3), textPaint2);
            } else {
                // Trailing spaces pad each line to about the same width, so that centring lines
                // them up on the left.
                drawTextCenterMiddle(canvas, " What is the treasure?          ", viewWidth / 2, rowY[4], textPaint2);
                drawTextCenterMiddle(canvas, "A mountain of jewels?           ", viewWidth / 2, rowY[4] + cellSize2, textPaint2);
                drawTextCenterMiddle(canvas, "Delicious meals? Beautiful songs", viewWidth / 2, rowY[4] + cellSize2 * 2, textPaint2);
                drawTextCenterMiddle(canvas, "and magnificent scenery?        ", viewWidth / 2, rowY[4] + cellSize2 * 3, textPaint2);
                drawTextCenterMiddle(canvas, " Or more awesome things?        ", viewWidth / 2, rowY[4] + cellSize2 * 4, textPaint2);
            }

        }

        QuestionScene() {
            // Index 3 selects this stage's border and fill colours. The paints are static, so this
            // affects every GameView.
            BORDER_PAINT.setColor(STAGE_COLORS_A[3]);
            fillPaint.setColor(STAGE_COLORS_B[3]);

            // Difficulty parameters of this stage
            goalDepth = 201;

            terrainBudget = 2000;
            terrainReserve = 500;

            baseTile = 186;
            // Each tile has a start rate and an end rate. These are presumably interpolated over
            // goalDepth, but only the pairs are shown here.
            baseTileStartRate = 0.015;
            baseTileEndRate = 0.015;
            altTile = 188;
            altTileStartRate = 0.25;
            altTileEndRate = 0.05;
            extraTile = 188;
            extraTileStartRate = 0.05;
            extraTileEndRate = 0.05;
            heavyTile = 189;
            heavyTileStartRate = 0.30;
            heavyTileEndRate = 0.15;
            patternTile = 91;
            patternTileStartRate = 0.05;
            patternTileEndRate = 0.05;
            patternStartSpread = 0.00;
            patternEndSpread = 0.00;
            patternStartShift = 0.00;
            patternEndShift = 0.00;
            // These offsets are used with patternTile.
            patternOffsets = new int[] { 0, 1, 2, 4, 5 };

            rareTile = 181;
            rareTileStartRate = 0.01;
            rareTileEndRate = 0.015;
            accentTile = 91;
            accentTileStartRate = 0.01;
            accentTileEndRate = 0.015;
            deepTile = 171;
            deepTileStartRate = 0.00875;
            deepTileEndRate = 0.00875;

            bonusMode = 2;
            bonusMinDelay = 240;
            bonusMaxDelay = 480;
            bonusStartChance = 0.1;
            bonusEndChance = 0.2;
            bonusStartBias = 0.0;
            // Written as a sum with zero, which is the same as 0.1.
            bonusEndBias = 0.1 + 0.0;
            activeEffect = effectPool[0];
            // The first bonus comes after 180 to 379 ticks. At 50 ms per frame that is about 9 to
            // 19 seconds.
            activeEffect.timer = 180 + (int) (Math.random() * 200);

            dropMode = 2;
            dropMinDelay = 220;
            dropMaxDelay = 400;
            dropStartChance = 0.0;
            dropEndChance = 0.4;
            dropStartBias = 0.0;
            dropEndBias = 0.2;
            currentDrop = dropSprites[0];
            // The first drop comes after 160 to 279 ticks.
            currentDrop.timer = 160 + (int) (Math.random() * 120);

            flameMode = 2;
            flameMinDelay = 180;
            flameMaxDelay = 320;
            flameStartChance = 0.1;
            flameEndChance = 0.5;
            flameStartBias = 0.0;
            flameEndBias = 0.3;
            currentFlame = eventsC[0];
            // The first flame comes after 80 to 179 ticks.
            currentFlame.timer = 80 + (int) (Math.random() * 100);
            actorMode = 2;
            actorMinDelay = 240;
            actorMaxDelay = 480;
            actorStartChance = 0.1;
            actorEndChance = 0.2;
            actorStartBias = 0.0;
            actorEndBias = 0.1;
            boardLayer = eventsE[0];
            // The first actor comes after 140 to 539 ticks.
            boardLayer.timer = 140 + (int) (Math.random() * 400);

            bouncerMode = 2;
            bouncerMinDelay = 160;
            bouncerMaxDelay = 400;
            bouncerStartChance = 0.1;
            bouncerEndChance = 0.7;
            bouncerStartBias = 0.05;
            bouncerEndBias = 0.35;
            counterLayer = bouncers[0];
            // The first bouncer comes after 80 to 239 ticks.
            counterLayer.timer = 80 + (int) (Math.random() * 160);

            // This stage has no falling block.
            currentBlock = null;

        }

        @Override
        protected final Bitmap getOverlayBitmap() {
            return null;
        }
    }

    private final class WarningScene extends Wait {

        @Override
        protected final boolean canMove() {
            // This is the same check as QuestionScene.canMove, so changes should be kept in step
            // with it.
            int j = board2.limit - cursor.row;
            if (j > 15) {
                return true;
            }
            if (j <= 0) {
                return true;
            }
            if (board[cursor.row][cursor.column] == blockTile) {
                return true;
            }
            if (cells[j][cursor.column - 1].isActive()) {
                return true;
            }
            if (activeEffect != null && activeEffect.canFire()) {
                return true;
            }
            if (currentDrop != null && currentDrop.isBlocking()) {
                return true;
            }
            if (currentFlame != null && currentFlame.canFire()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean isAtStart() {
            return cursor.row == 1;
        }

        @Override
        protected final void buildScene() {
            // In this stage showAd runs between loadSaveData and resetSaveData. That differs from
            // QuestionScene, where resetSaveData comes before loadSaveData.
            fillHoles();
            isAllUnlocked();
            resetBoard();
            loadSaveData();
            showAd();
            resetSaveData();
            startMusic();
            stopMusic();
            fillGaps();

            for (int x = 1; x < 14; x++) {
                if (board[18][x] instanceof GameView.ClickHit) {
                    board[18][x] = emptyTile;
                }
            }
            for (int y = 0; y < 18; y++) {
                for (int x = 1; x < 14; x++) {
                    board[y][x] = emptyTile;
                }
            }
        }

        @Override
        protected final void onEnter() {

            recordScore(201);

            phase = 1;
            stateTimer = 3;
            postInvalidate();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep((long) 1500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    soundPool.play(endSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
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
        protected final boolean advanceLevel() {
            if (cursor.row < 18) {
                startResetLoop();
                return true;
            }
            return false;
        }

        @Override
        protected final void drawBackground(Canvas canvas) {
            drawScene(canvas);
        }

        @Override
        protected final void drawText(Canvas canvas) {
            drawScene(canvas);

            canvas.drawBitmap(backdropBitmap, columnX[1] + cellMargin, rowY[2] + cellMargin, null);
            textPaint2.setColor(Color.WHITE);
            textPaint2.setTextSize(cellSize2 * 2 / 3);
            if (japanese) {
                // Japanese lines start at rowY[4] and English lines one cellMargin lower, the
                // reverse of QuestionScene.
                drawTextCenterMiddle(canvas, "　敵の攻撃はどんどん強まってい", viewWidth / 2, rowY[4], textPaint2);
                drawTextCenterMiddle(canvas, "る。　　　　　　　　　　　　　", viewWidth / 2, rowY[4] + cellSize2, textPaint2);
                drawTextCenterMiddle(canvas, "　お宝なのかなんなのか、この険", viewWidth / 2, rowY[4] + (cellSize2 * 2), textPaint2);
                drawTextCenterMiddle(canvas, "しさはきっとなにかを隠している", viewWidth / 2, rowY[4] + (cellSize2 * 3), textPaint2);
                drawTextCenterMiddle(canvas, "に違いない。　　　　　　　　　", viewWidth / 2, rowY[4] + (cellSize2 * 4), textPaint2);
            } else {
                drawTextCenterMiddle(canvas, " The enemy's attacks are steadily ", viewWidth / 2, rowY[4] + cellMargin, textPaint2);
                drawTextCenterMiddle(canvas, "increasing.                       ", viewWidth / 2, rowY[4] + cellMargin + cellSize2, textPaint2);
                drawTextCenterMiddle(canvas, " These severenesses must be surely", viewWidth / 2, rowY[4] + cellMargin + (cellSize2 * 2), textPaint2);
                drawTextCenterMiddle(canvas, "hiding something treasure.        ", viewWidth / 2, rowY[4] + cellMargin + (cellSize2 * 3), textPaint2);
            }

        }

        WarningScene() {
            // Index 2 selects this stage's colours in the shared static paints.
            BORDER_PAINT.setColor(STAGE_COLORS_A[2]);
            fillPaint.setColor(STAGE_COLORS_B[2]);

            // Difficulty parameters of this stage
            goalDepth = 201;

            terrainBudget = 1125;
            terrainReserve = 775;

            baseTile = 186;
            baseTileStartRate = 0.02;
            baseTileEndRate = 0.0075;
            altTile = 188;
            altTileStartRate = 0.15;
            altTileEndRate = 0.2625;
            extraTile = 188;
            extraTileStartRate = 0.125;
            extraTileEndRate = 0.1625;
            sideTile = 188;
            sideTileStartRate = 0.1;
            sideTileEndRate = 0.175;
            patternTile = 188;
            patternTileStartRate = 0.05;
            patternTileEndRate = 0.1;
            patternStartSpread = 0.025;
            patternEndSpread = 0.20;
            patternStartShift = 0.00;
            patternEndShift = 0.075;
            patternOffsets = new int[] { 0, 1, 2, 4, 5 };
            heavyTile = 189;
            heavyTileStartRate = 0.5;
            // The heavy tile rate falls from 0.5 to 0.0 across the stage.
            heavyTileEndRate = 0.0;

            rareTile = 186;
            rareTileStartRate = 0.01;
            rareTileEndRate = 0.015;
            accentTile = 91;
            accentTileStartRate = 0.0075;
            accentTileEndRate = 0.0075;
            deepTile = 171;
            deepTileStartRate = 0.0075;
            deepTileEndRate = 0.0075;

            bonusMode = 2;
            bonusMinDelay = 4200;
            // A max delay of 0 with a min delay of 4200 makes the delay fixed. The Math.random() *
            // 0.0 below always adds 0, so every timer is exactly 4200 ticks, about 210 seconds at
            // 50 ms per frame.
            bonusMaxDelay = 0;
            activeEffect = effectPool[0];
            activeEffect.timer = 4200 + (int) (Math.random() * 0.0);

            dropMode = 2;
            dropMinDelay = 4200;
            dropMaxDelay = 0;
            currentDrop = dropSprites[0];
            currentDrop.timer = 4200 + (int) (Math.random() * 0.0);

            flameMode = 2;
            flameMinDelay = 4200;
            flameMaxDelay = 0;
            currentFlame = eventsC[0];
            currentFlame.timer = 4200 + (int) (Math.random() * 0.0);

            actorMode = 2;
            actorMinDelay = 4200;
            actorMaxDelay = 0;
            boardLayer = eventsE[0];
            boardLayer.timer = 4200 + (int) (Math.random() * 0.0);

            bouncerMode = 2;
            bouncerMinDelay = 4200;
            bouncerMaxDelay = 0;
            counterLayer = bouncers[0];
            counterLayer.timer = 4200 + (int) (Math.random() * 0.0);

            currentBlock = null;

        }

        @Override
        protected final Bitmap getOverlayBitmap() {
            return null;
        }

    }
}
