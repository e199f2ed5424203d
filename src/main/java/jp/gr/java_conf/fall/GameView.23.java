package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.TimeUnit;

import jp.obnotia.vamp.VAMPError;

// This file holds one part of the GameView class: its nested cell and sprite types,
// a touch-driven guide region, the ad callback listeners, and the abstract game state.
// Members used by this part and declared elsewhere in the class:
//   static final Paint BORDER_PAINT
//   protected int liftRate
//   int volumeIndex
//   private Bitmap blockPushBitmap
//   private Bitmap blockBellBitmap
//   private Bitmap blockBellUltraBitmap
//   private final SoundPool soundPool
//   private final int chainSound
//   private final int dropSoundId
//   private final int soundCancel3
//   private final int soundCancel2
//   private final Bitmap[] bigBitmapsA
//   private final Bitmap[] bigBitmapsB
//   private final DarkCell stateJ
//   private final AltCell stateW
//   private final int[] rowY
//   private final Cell[][] cells
//   private final GameState scene
//   private final Sequencer board2
//   private final MainActivity activity
//   private int stateTimer
//   private final int viewWidth
//   private final int screenHeight
//   private final int cellSize2
//   private final int cellMargin
//   protected final void writeSaveData()
//   private void stopMusic()
//   private void showResult()
public final class GameView extends View {
    /**
     * 50 ms per frame, which is 50,000,000 ns.
     */
    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50L);
    static final Paint GRID_PAINT = new Paint();
    static final int[] VALUE_TABLE;
    static final Paint dimPaint;
    static final Paint borderPaint;
    static final Paint highlightPaint;
    static final float[] volumes;
    static final String[] LABELS_A;
    static final String[] TEXT_B;
    int dropTimer;
    int tickCount;
    boolean paused;
    boolean finished2;
    private BonusState activeEffect;
    private DropEffect currentDrop;
    private FlameEffect currentFlame;
    private BlockEffect currentBlock;
    private BoardLayer boardLayer;
    private CounterLayer counterLayer;
    boolean paused2;
    boolean finished3;
    protected boolean firstFlag = false;
    protected boolean secondFlag = false;
    protected boolean thirdFlag = false;
    protected boolean fourthFlag = false;
    long elapsedNanos = 0L;
    private final Block cellEffect2;
    private final EmptyCell emptyTile;
    private final BlockAction[] enemiesX;
    private final ColorBlock[] enemiesY;
    private final CellPlacer stateI;
    private final ConfirmCell stateN;
    private final DropCell stateAf;
    private final Tile[][] board;
    protected int phase;

    private abstract class Sprite {
        protected int posX;
        protected int posY;
        protected int timer;

        abstract void draw(Canvas c);

        abstract void update();
    }

    private final class FallCell extends Tile {
        private FallCell() {
            super();
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.cellSize2, y + GameView.this.cellSize2, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.blockBellUltraBitmap, x, y, null);
        }
    }

    private final class DarkCell extends Tile {
        private DarkCell() {
            super();
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.cellSize2, y + GameView.this.cellSize2, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.blockBellBitmap, x, y, null);
        }
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int x, int y) {
            // Plays the sound, places stateJ, then notifies the scene, so the scene sees the cell
            // already placed.
            GameView.this.soundPool.play(GameView.this.dropSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            GameView.this.board[y][x] = GameView.this.stateJ;
            GameView.this.scene.onTouch();
        }
    }

    private final class AltCell extends Tile {
        private AltCell() {
            super();
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.cellSize2, y + GameView.this.cellSize2, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.blockPushBitmap, x, y, null);
        }
    }

    private final class BoostTool extends Block {
        private BoostTool() {
            super();
        }

        @Override
        public void onRelease(int x, int y) {
            GameView.this.soundPool.play(GameView.this.soundCancel3, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            Sequencer sequencer = GameView.this.board2;
            // Each release adds 10000 to the score before stateW replaces the cell.
            sequencer.score += 10000;
            GameView.this.board[y][x] = GameView.this.stateW;
        }
    }

    private class ConveyorEndCell extends ColorBlock {
        ConveyorEndCell(int index) {
            super(index);
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.cellSize2, y + GameView.this.cellSize2, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.bigBitmapsA[21], x, y, null);
        }
    }

    private class ArrowTile extends ColorBlock {
        ArrowTile(int index) {
            super(index);
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.cellSize2, y + GameView.this.cellSize2, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.bigBitmapsA[index], x, y, null);
        }
    }

    private final class ChainCell extends RollerEndCell {
        ChainCell(int index) {
            super(index);
        }

        @Override
        void onPress(int x, int y) {
            // Replaces the pressed cell with the next entry of enemiesX, so enemiesX must have an
            // entry at index + 1.
            GameView.this.board[y][x] = GameView.this.enemiesX[index + 1];
            GameView.this.soundPool.play(GameView.this.chainSound, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            int i = 1;

            // Every empty cell to the right continues the chain.
            while (GameView.this.board[y][x + i] instanceof EmptyCell) {
                GameView.this.cells[GameView.this.board2.baseRow - y][x + i - 1].activate();
                ++i;
            }

        }
    }

    private class BitmapItemTile extends BlockAction {
        BitmapItemTile(int index) {
            super(index);
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.cellSize2, y + GameView.this.cellSize2, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.bigBitmapsB[index], x, y, null);
        }
    }

    private abstract class GameState {
        protected int pending;

        protected abstract void onEnter();

        protected abstract void onExit();

        protected abstract void step();

        protected abstract boolean isReady();

        protected abstract double chanceFor(int col, int row, double density, double concentration);

        protected abstract boolean canSpawn();

        protected abstract boolean isFull();

        protected abstract int spawnCount();

        protected abstract void onTouch();

        protected abstract void update();

        protected abstract void onTick();

        protected abstract void draw(Canvas c);

        protected abstract Bitmap getImage();

        protected abstract void onStart();

        protected abstract void onStop();

        protected abstract void onFinish();

        protected abstract void drawOverlay(Canvas c);

        protected abstract void onChange();

        protected abstract void reset();

        /**
         * The random draw comes last, so it is used only when the cell conditions hold. The cell
         * below is read, so y + 1 must be inside the board.
         */
        final boolean chanceSpawn(int x, int y, double concentration) {
            return GameView.this.board[y][x] == GameView.this.cellEffect2 && GameView.this.board[y + 1][x] == GameView.this.emptyTile && Math.random() <= concentration;
        }

        final boolean chanceSpawnAlt(int x, int y, double concentration) {
            return GameView.this.board[y][x] == GameView.this.cellEffect2 && GameView.this.board[y + 1][x] == GameView.this.emptyTile && Math.random() <= concentration;
        }

        final boolean chanceOnCell(int x, int y, double concentration) {
            return GameView.this.board[y][x] == GameView.this.cellEffect2 && Math.random() <= concentration;
        }

        /**
         * Reads the row above, so y must be at least 1.
         */
        final boolean chanceEmptyAbove(int x, int y, double concentration) {
            return GameView.this.board[y][x] == GameView.this.emptyTile && !(GameView.this.board[y - 1][x] instanceof EmptyCell) && Math.random() <= concentration;
        }

        /**
         * phase is set to 9 before the thread starts. The four-second wait runs off the UI thread,
         * and the result is shown even if the sleep is interrupted.
         */
        protected void startEndSequence() {
            GameView.this.postInvalidate();
            GameView.this.phase = 9;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    GameView.this.stopMusic();

                    try {
                        Thread.sleep(4000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    GameView.this.showResult();
                }
            })).start();
        }

        /**
         * Caps the chosen sprite's timer at 20 and reports whether it had to be lowered. Any index
         * other than 0 to 4 selects counterLayer.
         */
        private boolean clampCounter(int index) {
            switch (index) {
                case 0:
                    if (GameView.this.activeEffect.timer > 20) {
                        GameView.this.activeEffect.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                case 1:
                    if (GameView.this.currentDrop.timer > 20) {
                        GameView.this.currentDrop.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                case 2:
                    if (GameView.this.currentFlame.timer > 20) {
                        GameView.this.currentFlame.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                case 3:
                    if (GameView.this.currentBlock.timer > 20) {
                        GameView.this.currentBlock.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                case 4:
                    if (GameView.this.boardLayer.timer > 20) {
                        GameView.this.boardLayer.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                default:
                    if (GameView.this.counterLayer.timer > 20) {
                        GameView.this.counterLayer.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
            }
        }

        /**
         * Fills a cellEffect2 cell only if a neighbour beside it is emptyTile, and reads x - 1 and
         * x + 1, so x cannot be on an edge. With both sides empty, enemiesX and enemiesY are
         * equally likely. With only the right side empty it is always enemiesX, and with only the
         * left side empty it is always enemiesY. Both arrays need at least 25 entries, since the
         * index runs from 0 to 24.
         */
        private void spawnRandomBlock(int x, int y, double concentration) {
            if (GameView.this.board[y][x] == GameView.this.cellEffect2) {
                if (GameView.this.board[y][x + 1] == GameView.this.emptyTile) {
                    if (GameView.this.board[y][x - 1] == GameView.this.emptyTile) {
                        if (Math.random() < concentration) {
                            if (Math.random() < 0.5D) {
                                GameView.this.board[y][x] = GameView.this.enemiesX[(int) (Math.random() * 25.0D)];
                            } else {
                                GameView.this.board[y][x] = GameView.this.enemiesY[(int) (Math.random() * 25.0D)];
                            }
                        }
                    } else if (Math.random() < concentration) {
                        GameView.this.board[y][x] = GameView.this.enemiesX[(int) (Math.random() * 25.0D)];
                    }
                } else if (GameView.this.board[y][x - 1] == GameView.this.emptyTile && Math.random() < concentration) {
                    GameView.this.board[y][x] = GameView.this.enemiesY[(int) (Math.random() * 25.0D)];
                }
            }

        }

        /**
         * One draw decides whether to fill, and a second draw picks the kind. This assumes
         * cellType is no greater than density. Example: cellType 0.1 and density 0.3 give stateAf
         * 10%, stateN 20% and stateI 70% of the fills.
         */
        private void spawnTyped(int x, int y, double concentration, double density, double cellType) {
            if (GameView.this.board[y][x] == GameView.this.cellEffect2) {
                if (Math.random() < concentration) {
                    double val = Math.random();
                    GameView.this.board[y][x] = val < cellType ? GameView.this.stateAf : (val < density ? GameView.this.stateN : GameView.this.stateI);
                }
            }

        }
    }

    private class DragPanel extends Background {
        protected float startX;
        protected float startY;
        protected float midX;
        protected float midY;
        protected float endX;
        protected float endY;
        private final Path pathLeft = new Path();
        private final Path pathRight = new Path();
        private final Path pathCenter = new Path();
        private final Paint regionPaint = new Paint();
        private final Paint linePaint;

        DragPanel() {
            super();
            this.regionPaint.setColor(-1842227);
            this.regionPaint.setStyle(Paint.Style.FILL);
            this.linePaint = new Paint();
            this.linePaint.setColor(-16777216);
            this.linePaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setStrokeWidth(GameView.this.cellMargin);
        }

        /**
         * Rebuilds the three fill paths from the apex (startX, startY) and the left guide end
         * (midX, midY). The right end is midX mirrored across the view width at the same height.
         * Each path is closed along the board line rowY[15], so the fills cover only the area
         * below the board.
         */
        private void setPoints(float startX, float startY, float midX, float midY) {
            this.startX = startX;
            this.startY = startY;
            this.midX = midX;
            this.midY = midY;
            this.endX = GameView.this.viewWidth - midX;
            this.endY = midY;
            this.pathLeft.reset();
            this.pathLeft.moveTo(startX, GameView.this.rowY[15]);
            this.pathLeft.lineTo(startX, startY);
            this.pathLeft.lineTo(midX, midY);
            // The bottom corner is added only when the guide end is not already on that edge,
            // which keeps a repeated vertex out of the path.
            if (midX != 0.0F) {
                this.pathLeft.lineTo(0.0F, GameView.this.screenHeight);
            }

            this.pathLeft.lineTo(0.0F, GameView.this.rowY[15]);
            this.pathLeft.lineTo(startX, GameView.this.rowY[15]);
            this.pathRight.reset();
            this.pathRight.moveTo(startX, GameView.this.rowY[15]);
            this.pathRight.lineTo(startX, startY);
            this.pathRight.lineTo(this.endX, this.endY);
            if (this.endX != GameView.this.viewWidth) {
                this.pathRight.lineTo(GameView.this.viewWidth, GameView.this.screenHeight);
            }

            this.pathRight.lineTo(GameView.this.viewWidth, GameView.this.rowY[15]);
            this.pathRight.lineTo(startX, GameView.this.rowY[15]);
            this.pathCenter.reset();
            this.pathCenter.moveTo(startX, startY);
            // When the right end lies on the right edge, the path goes down that edge to the
            // bottom corner. The separate endpoint is skipped if it already is the corner.
            if (this.endX == GameView.this.viewWidth) {
                if (this.endY != GameView.this.screenHeight) {
                    this.pathCenter.lineTo(this.endX, this.endY);
                }

                this.pathCenter.lineTo(GameView.this.viewWidth, GameView.this.screenHeight);
            } else {
                this.pathCenter.lineTo(this.endX, this.endY);
            }

            // The left half does the same on the left edge, so the center region stays a closed
            // polygon under both guide lines.
            if (midX == 0.0F) {
                this.pathCenter.lineTo(0.0F, GameView.this.screenHeight);
                if (midY != GameView.this.screenHeight) {
                    this.pathCenter.lineTo(0.0F, midY);
                }
            } else {
                this.pathCenter.lineTo(midX, midY);
            }

            this.pathCenter.lineTo(startX, startY);
        }

        // Picks the area around the guide lines (0 right, 1 left, 2 center) that the point falls in.
        private void updateRegion(float x, float y) {
            float ratio1 = GameView.this.screenHeight - this.startY;
            float ratio2 = GameView.this.screenHeight - y;
            // When the point is at or above the apex height, only the vertical line at startX
            // divides it into left or right.
            if (ratio2 >= ratio1) {
                if (x < this.startX) {
                    GameView.this.stateTimer = 1;
                } else if (x >= this.startX) {
                    GameView.this.stateTimer = 0;
                }
            } else if (this.startX * ratio2 >= ratio1 * x) {
                GameView.this.stateTimer = 1;
            } else {
                // The right side test measures from the right edge but reuses startX as the run,
                // so it mirrors the left test about the view's center.
                float fromRight = GameView.this.viewWidth - x;
                if (ratio2 * this.startX >= ratio1 * fromRight) {
                    GameView.this.stateTimer = 0;
                } else {
                    GameView.this.stateTimer = 2;
                }
            }

        }

        @Override
        protected final void onTouch(MotionEvent event) {
            int index;
            // The action codes are MotionEvent's down 0, up 1, move 2, cancel 3, pointer down 5
            // and pointer up 6. Up and cancel set 3, which matches no fill in draw, so the
            // highlight clears.
            switch (event.getActionMasked()) {
                case 0:
                    this.updateRegion(event.getX(), event.getY());
                    break;
                case 1:
                    GameView.this.stateTimer = 3;
                    break;
                case 2:
                    this.updateRegion(event.getX(), event.getY());
                    break;
                case 3:
                    GameView.this.stateTimer = 3;
                    break;
                case 5:
                    index = event.getActionIndex();
                    this.updateRegion(event.getX(index), event.getY(index));
                    break;
                case 6:
                    // When a pointer lifts, the region follows the pointer that stays down. The
                    // index is always 0 or 1, so only the first two pointers are considered.
                    index = event.getActionIndex() == 0 ? 1 : 0;
                    this.updateRegion(event.getX(index), event.getY(index));
                    break;
                default:
                    break;
            }

        }

        @Override
        protected final void draw(Canvas c) {
            // The base fill is drawn first. The chosen region is painted over it, and the guide
            // lines go on top.
            c.drawRect(0.0F, GameView.this.rowY[15], GameView.this.viewWidth, GameView.this.screenHeight, this.regionPaint);
            if (GameView.this.stateTimer == 0) {
                this.fillRight(c);
            } else if (GameView.this.stateTimer == 1) {
                this.fillLeft(c);
            } else if (GameView.this.stateTimer == 2) {
                this.fillCenter(c);
            }

            c.drawLine(this.startX, GameView.this.rowY[15], this.startX, this.startY, this.linePaint);
            c.drawLine(this.startX, this.startY, this.midX, this.midY, this.linePaint);
            c.drawLine(this.startX, this.startY, this.endX, this.endY, this.linePaint);
        }

        private void fillLeft(Canvas c) {
            // regionPaint is shared with the base fill, so each fill method restores the base
            // color after drawing.
            this.regionPaint.setColor(-131591);
            c.drawPath(this.pathLeft, this.regionPaint);
            this.regionPaint.setColor(-1842227);
        }

        private void fillRight(Canvas c) {
            this.regionPaint.setColor(-131591);
            c.drawPath(this.pathRight, this.regionPaint);
            this.regionPaint.setColor(-1842227);
        }

        private void fillCenter(Canvas c) {
            this.regionPaint.setColor(-131591);
            c.drawPath(this.pathCenter, this.regionPaint);
            this.regionPaint.setColor(-1842227);
        }
    }

    private abstract class Background {
        protected abstract void draw(Canvas c);

        protected abstract void onTouch(MotionEvent e);
    }

    protected final class AdListener implements jp.obnotia.vamp.e {
        @Override
        public void a(String zone, boolean resuming, String breakStart, String breakEnd) {
            if (resuming && GameView.this.paused) {
                GameView.this.activity.rewardedAd.show();
                GameView.this.paused = false;
            }

        }

        @Override
        public void a(String zone, String network) {
        }
    }

    protected final class AdErrorListener implements jp.obnotia.vamp.g {
        @Override
        public void a(String zone, String msg) {
        }

        @Override
        public void a(String zone, VAMPError error) {
        }

        @Override
        public void a(String zone) {
        }

        @Override
        public void c(String zone, String msg) {
        }

        @Override
        public void b(VAMPError error, String msg) {
            GameView.this.paused = false;
        }

        @Override
        public void b(String zone, String msg) {
            GameView.this.liftRate = Math.min(65535, GameView.this.liftRate + 10);
            GameView.this.writeSaveData();
        }

        /**
         * NEED_CONNECTION sets finished3 instead of finished2, so it never reaches the liftRate
         * update below. Because finished2 is never cleared here, once it is set every later call
         * enters that block.
         */
        @Override
        public void a(VAMPError error, String msg) {
            if (error.equals(VAMPError.SERVER_ERROR)) {
                GameView.this.finished2 = true;
            } else if (error.equals(VAMPError.NO_ADNETWORK)) {
                GameView.this.finished2 = true;
            } else if (error.equals(VAMPError.NEED_CONNECTION)) {
                GameView.this.finished3 = true;
            } else if (error.equals(VAMPError.MEDIATION_TIMEOUT)) {
                GameView.this.finished2 = true;
            } else if (error.equals(VAMPError.NO_ADSTOCK)) {
                GameView.this.finished2 = true;
            }

            if (error.equals(VAMPError.USER_CANCEL)) {
                GameView.this.paused = false;
            }

            if (error.equals(VAMPError.NOT_SUPPORTED_OS_VERSION)) {
                GameView.this.finished2 = true;
            }

            if (error.equals(VAMPError.SETTING_ERROR)) {
                GameView.this.finished2 = true;
            }

            // On the first such failure liftRate is raised to at least 3. Later failures within
            // 300000 ms, or five minutes, of the stored time only set paused2. After that,
            // liftRate rises by 1, capped at 65535, and the time is stored again.
            if (GameView.this.finished2) {
                if (GameView.this.liftRate < 3) {
                    GameView.this.liftRate = 3;
                    GameView.this.writeSaveData();
                    GameView.this.elapsedNanos = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - GameView.this.elapsedNanos < 300000L) {
                    GameView.this.paused2 = true;
                } else {
                    GameView.this.liftRate = Math.min(65535, GameView.this.liftRate + 1);
                    GameView.this.writeSaveData();
                    GameView.this.elapsedNanos = System.currentTimeMillis();
                    GameView.this.paused2 = false;
                }
            }

            // The sound plays for every error, including ones that change no state.
            GameView.this.soundPool.play(GameView.this.soundCancel2, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
        }
    }
}
