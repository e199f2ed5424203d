package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.view.View;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {

    /**
     * Length of one game-loop frame: 50 ms, written in nanoseconds for comparison with
     * System.nanoTime().
     */
    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50L);
    static final Paint dimPaint;
    static final Paint highlightPaint;
    static final float[] volumes;
    /**
     * Depends on LEVEL_SPEEDS being initialized before this class's static fields.
     */
    static final int FALL_SPEEDS_COUNT = LEVEL_SPEEDS.length;
    static final int[] STAGE_SUB_COLORS;
    static final String[] TITLE_LABELS;
    static final String[] optionLabels;
    static final String[] settingLabels;
    static final String[] soundLabels;
    static final String[] volumeLabels;
    static final String[] hints;
    static final String[] hintDetails;
    static final String[] buttonLabels;
    static final String[] achievementLabels;
    static final String[] languageLabels;

    // Animation/timing fields
    float touchX;
    float touchY;

    // Size/dimension fields
    protected int liftRate;
    private final int tileSize;
    private int scrollLimitY;
    protected boolean touching = false, dragging = false, released = false;

    boolean paused;

    long elapsedNanos = 0;
    private Bitmap menuBlockBitmap;

    private final int viewWidth;
    // Game/stage state fields
    int volumeIndex;
    protected int phase;
    private int drawModeId;
    private int playerDrawY;
    private int stage;
    private int savedBonus;
    private int selectedIndex;
    private boolean panelShown;
    private boolean menuShown;
    private boolean hintShown;
    private boolean bonusShown;
    private boolean showSeLogo;
    private boolean effectLabLinkSelected;
    private boolean azukiLinkSelected;
    private boolean effectShown;
    private boolean comicLinkSelected;
    private Scene scene;
    private Effect activeEffect;
    private Drop currentDrop;
    private Flame currentFlame;
    private BlockPiece currentBlock;
    private BoardLayer boardLayer;
    private CounterLayer counterLayer;
    private final BoardInfo boardInfo;
    private final Blink[][] cells;
    private final Tile[][] board;

    private final class GapCell extends EmptyCell {
        private GapCell() {
        }

        @Override
        void drawCell(Canvas canvas, int x, final int y) {
            canvas.drawBitmap(blockWarmingBitmap, x, y, null);
        }
    }

    private final class CrackedCell extends Tile {
        private CrackedCell() {
        }

        @Override
        void drawCell(Canvas canvas, int x, final int y) {
            final float startX = x;
            final float startY = y;
            canvas.drawRect(startX, startY, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, startX, startY, null);
        }
    }

    private final class SoftBlock extends Block {
        private SoftBlock() {
        }

        @Override
        public void onRelease(int x, int y) {
            soundPool.play(selectSoundId, volumes[volumeIndex],
                    volumes[volumeIndex], 0, 0, 1.0F);
            // Releasing the boost adds 10000 to boardInfo.progress and then replaces the tile with
            // wallCell.
            boardInfo.progress += 10000;
            board[y][x] = wallCell;
        }
    }

    private final class ChainCell extends RollerEndCell {
        ChainCell(int index) {
            super(index);
        }

        @Override
        void onPress(int col, int row) {
            // Advances this roller to the next enemy stage. Each empty cell directly to its right
            // has its matching cell started; cell rows are counted from boardInfo.position, and the
            // cell column is one to the left of the board column. The scan stops at the first cell
            // that is not empty.
            board[row][col] = actionBlocks[index + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // Start every empty cell that follows to the right.
            for (int i = 1; board[row][(col + i)] instanceof EmptyCell; i++) {
                cells[boardInfo.interval - row][(col + i - 1)].start2();
            }
        }
    }

    private class BitmapItemTile extends BlockAction {
        BitmapItemTile(int index) {
            super(index);
        }

        @Override
        void drawCell(Canvas canvas, int x, final int y) {
            final float startX = (float) x;
            final float startY = (float) y;
            canvas.drawRect(startX, startY, (float) (x + tileSize),
                    (float) (y + tileSize), BORDER_PAINT);
            canvas.drawBitmap(actionBlockBitmaps[index], startX, startY, null);

        }
    }

    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        BlockAction(int index) {
            this.index = index;
        }

        @Override
        void onPress(int col, int row) {
            board[row][col] = actionBlocks[index + 1];
        }
    }

    private final class BombCell extends HardCell {
        private final int cellIndex;

        BombCell(int cellIndex) {
            this.cellIndex = cellIndex;
        }

        @Override
        public final boolean blocksAt(int col, int row) {
            return true;
        }

        @Override
        final void onPress(int col, int row) {
            // Index 19 is the last step: the tile then becomes empty instead of taking the next
            // bomb cell.
            if (cellIndex != 19) {
                board[row][col] = bombCells[(cellIndex + 1)];
            } else {
                board[row][col] = openCell;
            }
        }

        @Override
        final void drawCell(Canvas canvas, int x, final int y) {
            final float startX = (float) x;
            final float startY = (float) y;
            canvas.drawRect(startX, startY, (float) (x + tileSize),
                    (float) (y + tileSize), BORDER_PAINT);
            canvas.drawBitmap(blockOverlayBitmaps[cellIndex], startX, startY, null);
        }
    }

    private final class FloorCell extends Tile {
        private FloorCell() {
        }

        @Override
        void drawCell(Canvas canvas, int x, final int y) {
            final float startX = (float) x;
            final float startY = (float) y;
            canvas.drawRect(startX, startY, (float) (x + tileSize),
                    (float) (y + tileSize), fillPaint);
            canvas.drawBitmap(blockFrameBitmap, startX, startY, null);

        }
    }
    private final SoundPool soundPool;
    private final int startSoundId;

    /**
     * Eases selectedIndex back to 0 on a worker thread, stepping every 25 ms while phase stays 14.
     * If the offset passes half a view width in either direction, it wraps by one full width and
     * hands over to the next animation. Each animation sets its own phase value, so starting
     * another one ends this loop at its next check.
     */
    private void animateScrollUp() {
        phase = 14;
        new Thread(new Runnable() {

            @Override
            public void run() {
                final int half = viewWidth >> 1;
                while (phase == 14) {
                    int decrementDelta;
                    boolean redraw;

                    // Past half a width to the right: shift left by one width and move
                    // touchX by the same amount, so the two stay in step. touchX is
                    // moved only when it is nonzero, so a zero value stays zero.
                    if (selectedIndex >= half) {
                        selectedIndex -= viewWidth;
                        if (touchX != 0) {
                            touchX += viewWidth;
                        }
                        restartAnimation();
                        GameView.this.postInvalidate();
                        break;
                    } else {
                        if (selectedIndex < -half) {
                            selectedIndex += viewWidth;
                            if (touchX != 0) {
                                touchX -= viewWidth;
                            }
                            beginScrollDown();
                            GameView.this.postInvalidate();
                            break;
                        }
                        redraw = false;
                        // Once the offset settles at 0, every stage except 5 is reset to -1.
                        if (stage != 5 && selectedIndex == 0) {
                            stage = -1;
                        }
                        // Easing runs only while no pending offset or delta is being applied.
                        if (touchX == 0 && touchY == 0) {
                            if (selectedIndex < 0) {
                                // Each step closes a quarter of the remaining distance, but always
                                // at least 2 px. Example: -40 moves by 10 to -30, while -6 moves
                                // by 2 to -4. The clamp after the step stops it from overshooting
                                // 0.
                                decrementDelta = (int) (-selectedIndex / 4);

                                if (decrementDelta < 2) {
                                    decrementDelta = 2;
                                }
                                selectedIndex += decrementDelta;
                                if (selectedIndex > 0) {
                                    selectedIndex = 0;
                                }
                                redraw = true;
                            } else if (selectedIndex >= 0) {
                                decrementDelta = (int) (selectedIndex / 4);

                                if (decrementDelta < 2) {
                                    decrementDelta = 2;
                                }
                                selectedIndex -= decrementDelta;
                                if (selectedIndex < 0) {
                                    selectedIndex = 0;
                                }
                                redraw = true;
                            }
                        }
                    }
                    if (redraw) {
                        GameView.this.postInvalidate();
                    }
                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void beginScrollDown() {
        animateScrollDown();
    }

    /**
     * Same easing as the scroll-up animation, with phase 15. Wrapping right finishes the stage
     * when everything is unlocked and otherwise restarts the animation. Wrapping left starts the
     * bounce.
     */
    private void animateScrollDown() {
        phase = 15;
        new Thread(new Runnable() {

            @Override
            public void run() {
                int decrementDelta;
                boolean redraw;
                final int half = viewWidth >> 1;
                while (phase == 15) {

                    if (selectedIndex >= half) {
                        selectedIndex -= viewWidth;
                        if (touchX != 0) {
                            touchX += viewWidth;
                        }
                        if (isAllUnlocked()) {
                            finishStage();
                        } else {
                            restartAnimation();
                        }
                        GameView.this.postInvalidate();

                        break;
                    } else {
                        if (selectedIndex < -half) {
                            selectedIndex += viewWidth;
                            if (touchX != 0) {
                                touchX -= viewWidth;
                            }
                            beginBounce();
                            GameView.this.postInvalidate();
                            break;
                        }
                        redraw = false;
                        // At rest, the first pass sets stage to -1. Later passes, with stage
                        // already -1, clear all the panel, menu and credit-link flags.
                        if (selectedIndex == 0) {
                            if (stage != -1) {
                                stage = -1;
                            } else {
                                panelShown = false;
                                menuShown = false;
                                hintShown = false;
                                bonusShown = false;
                                showSeLogo = false;
                                effectLabLinkSelected = false;
                                azukiLinkSelected = false;
                                effectShown = false;
                                comicLinkSelected = false;
                            }
                        }
                        if (touchX == 0 && touchY == 0) {
                            if (selectedIndex < 0) {
                                decrementDelta = (int) (-selectedIndex / 4);

                                if (decrementDelta < 2) {
                                    decrementDelta = 2;
                                }
                                selectedIndex += decrementDelta;
                                if (selectedIndex > 0) {
                                    selectedIndex = 0;
                                }
                                redraw = true;
                            } else if (selectedIndex >= 0) {
                                decrementDelta = (int) (selectedIndex / 4);

                                if (decrementDelta < 2) {
                                    decrementDelta = 2;
                                }
                                selectedIndex -= decrementDelta;
                                if (selectedIndex < 0) {
                                    selectedIndex = 0;
                                }
                                redraw = true;
                            }
                        }
                    }
                    if (redraw) {
                        GameView.this.postInvalidate();
                    }
                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void beginBounce() {
        animateBounce();
    }

    /**
     * Runs while phase is 16 and handles offsets beyond one, two or three view widths to the left.
     * Inside half a width it wraps to the rise or scroll-down animation instead. The shared
     * quarter-step easing at the bottom of the loop then also runs on the same pass.
     */
    private void animateBounce() {
        phase = 16;
        new Thread(new Runnable() {

            @Override
            public void run() {
                int decrementDelta;
                boolean redraw;
                final int half = viewWidth >> 1;
                while (phase == 16) {
                    // Pull the offset back from beyond one, two or three widths.
                    if (selectedIndex < -(viewWidth * 3)) {
                        // Beyond three widths: step back toward -3w by a quarter of the overrun,
                        // at least 2 px, and jump to 0 once -3w is reached.
                        decrementDelta = (int) (-(selectedIndex + viewWidth * 3) / 4);
                        if (decrementDelta < 2) {
                            decrementDelta = 2;
                        }
                        selectedIndex += decrementDelta;
                        if (selectedIndex >= -(viewWidth * 3)) {
                            selectedIndex = 0;
                        }
                        redraw = true;
                    } else if (selectedIndex <= -viewWidth * 2) {
                        // Between -3w and -2w: step further left by one 24th of the distance from
                        // -2.5w, at least 2 px, and jump to 0 once the offset passes -3w.
                        decrementDelta = (int) ((selectedIndex + viewWidth * 5 / 2) / 24);
                        if (decrementDelta < 2) {
                            decrementDelta = 2;
                        }
                        selectedIndex -= decrementDelta;
                        if (selectedIndex < -(viewWidth * 3)) {
                            selectedIndex = 0;
                        }
                        redraw = true;
                    } else if (selectedIndex < -viewWidth) {
                        decrementDelta = (int) (-(selectedIndex + viewWidth) / 4);
                        if (decrementDelta < 2) {
                            decrementDelta = 2;
                        }
                        selectedIndex += decrementDelta;
                        if (selectedIndex >= -viewWidth) {
                            selectedIndex = 0;
                        }
                        redraw = true;
                    } else if (selectedIndex < -half) {
                        selectedIndex += viewWidth;
                        if (touchX != 0) {
                            touchX -= viewWidth;
                        }
                        beginRise();
                        GameView.this.postInvalidate();
                        break;
                    } else {
                        if (selectedIndex >= half) {
                            selectedIndex -= viewWidth;
                            if (touchX != 0) {
                                touchX += viewWidth;
                            }
                            beginScrollDown();
                            GameView.this.postInvalidate();
                            break;
                        }
                        redraw = false;
                    }
                    if (touchX == 0 && touchY == 0) {
                        if (selectedIndex < 0) {
                            decrementDelta = (int) (-selectedIndex / 4);

                            if (decrementDelta < 2) {
                                decrementDelta = 2;
                            }
                            selectedIndex += decrementDelta;
                            if (selectedIndex > 0) {
                                selectedIndex = 0;
                            }
                            redraw = true;
                        } else if (selectedIndex >= 0) {
                            decrementDelta = (int) (selectedIndex / 4);

                            if (decrementDelta < 2) {
                                decrementDelta = 2;
                            }
                            selectedIndex -= decrementDelta;
                            if (selectedIndex < 0) {
                                selectedIndex = 0;
                            }
                            redraw = true;
                        }
                    }
                    if (redraw) {
                        GameView.this.postInvalidate();
                    }
                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void beginRise() {
        animateRise();
    }

    /**
     * Runs while phase is 17 and eases only non-negative offsets toward 0, sleeping 25 ms per
     * step. Reaching half a width wraps left and starts the bounce. A negative offset, or a
     * pending offset or delta, leaves the loop idling.
     */
    private void animateRise() {
        phase = 17;
        new Thread(new Runnable() {

            @Override
            public void run() {
                int decrementDelta;
                final int half = viewWidth >> 1;
                while (phase == 17) {
                    if (selectedIndex < half) {
                        if (touchX == 0 && touchY == 0 && selectedIndex >= 0) {
                            decrementDelta = (int) (selectedIndex / 4);

                            if (decrementDelta < 2) {
                                decrementDelta = 2;
                            }
                            selectedIndex -= decrementDelta;
                            if (selectedIndex < 0) {
                                selectedIndex = 0;
                            }
                            GameView.this.postInvalidate();
                        }
                        try {
                            Thread.sleep(25L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        selectedIndex -= viewWidth;
                        if (touchX != 0) {
                            touchX += viewWidth;
                        }
                        beginBounce();
                        GameView.this.postInvalidate();
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Needs liftRate > 0. Plays the clear sound, shifts the draw x by one menu-block width, then
     * moves playerDrawY down by three quarters of a cell every 50 ms until it reaches
     * scrollLimitY. After that it starts the game loop and restores the stage-select draw
     * interval. With no lift left, only the scroll is reset.
     */
    private void startStage() {
        if (liftRate > 0) {
            soundPool.play(startSoundId, volumes[volumeIndex],
                    volumes[volumeIndex], 0, 0, 1.0F);
            drawModeId += menuBlockBitmap.getWidth();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    postInvalidate();
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    while (playerDrawY < scrollLimitY) {
                        playerDrawY = playerDrawY + tileSize * 3 / 4;
                        postInvalidate();
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    startGameLoop();
                    drawModeId = getStageSelectPlayerDrawXInitialize();
                    playerDrawY = getStageSelectPlayerDrawYInitialize();
                }
            }).start();
        } else {
            resetScroll();
        }
    }

    private void resetScroll() {
        if ((isAllUnlocked()) && (phase == 13)) {
            finishStage();
        }
        // One pixel past minus half a width, so the scroll animations see an offset beyond -half
        // and wrap.
        selectedIndex = -viewWidth / 2 - 1;
    }

    /**
     * Uses up one lift and counts a bonus, then saves before the loop starts. Each 50 ms frame
     * advances boardInfo, counts down the active cells in 17 rows × 13 columns, and presses every
     * blocking tile in the 17 board rows that end at boardInfo.position (columns 1 to 13). It then
     * ticks the cursor and updates any animations that are present. The loop ends when the scene
     * is aborted or cleared.
     */
    private void startGameLoop() {
        liftRate--;
        savedBonus ++;
        writeSaveData();
        startStage2();
        phase = 0;
        new Thread(new Runnable() {

            @Override
            public void run() {
                long elapsed;
                // Local copies of the grid references, so the loop reads each field only once.
                final Blink[][] cellGrid = cells;
                final Tile[][] tileGrid = board;
                elapsed = 0;
                while (true) {
                    long frameStart = System.nanoTime();
                    if (scene.isReady()) {
                        return;
                    }
                    boardInfo.advance();
                    for (int row = 0; row < 17; row++) {
                        for (int col = 0; col < 13; col++) {
                            if (cellGrid[row][col].isActive()) {
                                cellGrid[row][col].countDown();
                            }
                        }
                    }
                    // The tile rows are absolute, so boardInfo.position must be at least 16 or the
                    // index falls below 0.
                    for (int row = boardInfo.interval - 16; row <= boardInfo.interval; row++) {
                        for (int col = 1; col < 14; col++) {
                            if (tileGrid[row][col].blocksAt(col, row)) {
                                tileGrid[row][col].onPress(col, row);
                            }
                        }
                    }
                    layout.tick();

                    if (activeEffect != null)
                        activeEffect.update();
                    if (currentDrop != null)
                        currentDrop.update();
                    if (currentFlame != null)
                        currentFlame.update();
                    if (currentBlock != null)
                        currentBlock.update();
                    if (boardLayer != null)
                        boardLayer.update();
                    if (counterLayer != null)
                        counterLayer.update();

                    if (scene.canSpawn()) {
                        scene.startEndSequence();
                        return;
                    }
                    // A late frame carries its delay into the next one; sleeping resets it.
                    long frameDeadline = FRAME_NANOS + frameStart + elapsed;
                    elapsed = frameDeadline - System.nanoTime();
                    // A frame that is already late skips the redraw and the sleep. Its negative
                    // remainder is carried forward, so the loop works through the backlog without
                    // drawing.
                    if (elapsed >= 0) {
                        GameView.this.postInvalidate();
                        // The remainder is read again after posting the redraw, because posting
                        // takes time and the earlier reading would oversleep.
                        elapsed = frameDeadline - System.nanoTime();
                        if (elapsed > 0) {
                            try {
                                TimeUnit.NANOSECONDS.sleep(elapsed);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // After a full sleep the schedule is back on time, so nothing is
                            // carried into the next frame.
                            elapsed = 0;
                        }
                    }
                }
            }
        }).start();
    }

    private void restartStage() {
        if (liftRate > 0) {
            soundPool.play(startSoundId, volumes[volumeIndex],
                    volumes[volumeIndex], 0, 0, 1.0F);
            startGameLoop();
        }
    }

    /**
     * Clears every animation reference and the cursor frame before the loop starts, so the reset
     * frames draw none of the previous play. This loop runs the same board steps as the game loop
     * but has no abort check, and it ends only when the scene reports that the reset has finished.
     */
    private void startResetLoop() {
        stopMusic();
        activeEffect = null;
        currentDrop = null;
        currentFlame = null;
        currentBlock = null;
        boardLayer = null;
        counterLayer = null;
        layout.frame = 0;
        new Thread(new Runnable() {

            @Override
            public void run() {
                final Blink[][] cellGrid = cells;
                final Tile[][] tileGrid = board;
                long elapsed = 0;
                while (true) {
                    long frameStart = System.nanoTime();
                    boardInfo.advance();
                    for (int row = 0; row < 17; row++) {
                        for (int col = 0; col < 13; col++) {
                            if (cellGrid[row][col].isActive()) {
                                cellGrid[row][col].countDown();
                            }
                        }
                    }
                    for (int row = boardInfo.interval - 16; row <= boardInfo.interval; row++) {
                        for (int col = 1; col < 14; col++) {
                            if (tileGrid[row][col].blocksAt(col, row)) {
                                tileGrid[row][col].onPress(col, row);
                            }
                        }
                    }
                    layout.tick();
                    if (scene.isFull()) {
                        scene.onStart();
                        return;
                    }
                    long frameDeadline = FRAME_NANOS + frameStart + elapsed;
                    elapsed = frameDeadline - System.nanoTime();
                    if (elapsed >= 0) {
                        GameView.this.postInvalidate();
                        elapsed = frameDeadline - System.nanoTime();
                        if (elapsed > 0) {
                            try {
                                TimeUnit.NANOSECONDS.sleep(elapsed);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsed = 0;
                        }
                    }
                }
            }

        }).start();
    }

    private void showResult() {
        // The recorded score is pending minus the cursor row.
        recordScore(scene.pending - layout.row);
        phase = 5;
        frameCount = 3;
        GameView.this.postInvalidate();
    }

    /**
     * Builds a fresh BoardScene and stage, then deactivates cells in rows 0 to 14 only, even
     * though the loop scans 17 rows. On clear it sets phase 9, waits 4 s on a separate thread,
     * then shows the result with phase 5.
     */
    private void startNewGame() {
        scene = new BoardScene();
        buildStage();
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 13; j++) {
                cells[i][j].deactivate();
            }
        }
        boardInfo.reset();
        layout.reset();


        phase = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ゲーム開始ループ
                int row, col;
                long elapsed = 0;
                Blink[][] tempcells;
                Tile[][] tempboard;
                while (true) {
                    long frameStart = System.nanoTime();
                    if (scene.isReady()) {
                        return;
                    }
                    boardInfo.advance();
                    tempcells = cells;
                    for (row = 0; row < 17; row++) {
                        for (col = 0; col < 13; col++) {
                            if (tempcells[row][col].isActive()) {
                                tempcells[row][col].countDown();
                            }
                        }
                    }
                    tempboard = board;
                    for (row = boardInfo.interval - 16; row <= boardInfo.interval; row++) {
                        for (col = 1; col < 14; col++) {
                            if (tempboard[row][col].blocksAt(col, row)) {
                                tempboard[row][col].onPress(col, row);
                            }
                        }
                    }
                    layout.tick();
                    if (scene.canSpawn()) {
                        GameView.this.postInvalidate();
                        phase = 9;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(4000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                phase = 5;
                                frameCount = 3;
                                GameView.this.postInvalidate();
                            }
                        }).start();
                        return;
                    }
                    long frameDeadline = FRAME_NANOS + frameStart + elapsed;
                    elapsed = frameDeadline - System.nanoTime();
                    if (elapsed >= 0) {
                        GameView.this.postInvalidate();
                        elapsed = frameDeadline - System.nanoTime();
                        if (elapsed > 0) {
                            try {
                                TimeUnit.NANOSECONDS.sleep(elapsed);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsed = 0;
                        }
                    }
                }
            }
        }).start();
    }

}
