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
//   private final int soundClear
//   private final int selectSoundId
//   private final int warningSoundId
//   private final Bitmap[] colorBlockBitmaps
//   private final Bitmap[] actionBlockBitmaps
//   private final StoneCell stoneCell
//   private final WallCell wallCell
//   private final int[] spawnRows
//   private final Blink[][] cells
//   private final Scene scene
//   private final Sequencer boardInfo
//   private final MainActivity activity
//   private int frameCount
//   private final int viewWidth
//   private final int screenHeight
//   private final int tileSize
//   private final int headerHeight
//   protected final void writeSaveData()
//   private void stopMusic()
//   private void showResult()
public final class GameView extends View {
    /**
     * 50 ms per frame, which is 50,000,000 ns.
     */
    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50L);
    static final Paint GRID_PAINT = new Paint();
    static final int[] STAGE_COLORS;
    static final Paint dimPaint;
    static final Paint highlightPaint;
    static final Paint borderPaint;
    static final float[] volumes;
    static final String[] TITLE_LABELS;
    static final String[] START_TEXTS;
    int dropTimer;
    int cellSize;
    boolean paused;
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
    long elapsedNanos = 0L;
    private final Block cellEffect;
    private final EmptyCell openCell;
    private final BlockAction[] actionBlocks;
    private final ColorBlock[] colorBlocks;
    private final CellPlacer cellPlacer;
    private final ConfirmCell confirmCell;
    private final TimedPlacer timedPlacer;
    private final Tile[][] board;
    protected int phase;

    private abstract class Sprite {
        protected int posX;
        protected int posY;
        protected int timer;

        abstract void draw(Canvas c);

        abstract void update();
    }

    private final class CrackedCell extends Tile {
        private CrackedCell() {
            super();
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.tileSize, y + GameView.this.tileSize, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.blockBellUltraBitmap, x, y, null);
        }
    }

    private final class StoneCell extends Tile {
        private StoneCell() {
            super();
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.tileSize, y + GameView.this.tileSize, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.blockBellBitmap, x, y, null);
        }
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int x, int y) {
            // Plays the sound, places stoneCell, then notifies the scene, so the scene sees the cell
            // already placed.
            GameView.this.soundPool.play(GameView.this.soundClear, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            GameView.this.board[y][x] = GameView.this.stoneCell;
            GameView.this.scene.onTouch();
        }
    }

    private final class WallCell extends Tile {
        private WallCell() {
            super();
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.tileSize, y + GameView.this.tileSize, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.blockPushBitmap, x, y, null);
        }
    }

    private final class SoftBlock extends Block {
        private SoftBlock() {
            super();
        }

        @Override
        public void onRelease(int x, int y) {
            GameView.this.soundPool.play(GameView.this.selectSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            BoardInfo sequencer = GameView.this.boardInfo;
            // Each release adds 10000 to the score before wallCell replaces the cell.
            sequencer.progress += 10000;
            GameView.this.board[y][x] = GameView.this.wallCell;
        }
    }

    private class ConveyorEndCell extends ColorBlock {
        ConveyorEndCell(int index) {
            super(index);
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.tileSize, y + GameView.this.tileSize, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.colorBlockBitmaps[21], x, y, null);
        }
    }

    private class ArrowTile extends ColorBlock {
        ArrowTile(int index) {
            super(index);
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + GameView.this.tileSize, y + GameView.this.tileSize, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.colorBlockBitmaps[column], x, y, null);
        }
    }

    private final class ChainCell extends RollerEndCell {
        ChainCell(int index) {
            super(index);
        }

        @Override
        void onPress(int x, int y) {
            // Replaces the pressed cell with the next entry of actionBlocks, so actionBlocks must have an
            // entry at index + 1.
            GameView.this.board[y][x] = GameView.this.actionBlocks[index + 1];
            GameView.this.soundPool.play(GameView.this.chainSound, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            int i = 1;

            // Every empty cell to the right continues the chain.
            while (GameView.this.board[y][x + i] instanceof EmptyCell) {
                GameView.this.cells[GameView.this.boardInfo.interval - y][x + i - 1].start2();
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
            c.drawRect(x, y, x + GameView.this.tileSize, y + GameView.this.tileSize, GameView.BORDER_PAINT);
            c.drawBitmap(GameView.this.actionBlockBitmaps[index], x, y, null);
        }
    }

    private abstract class Scene {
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
            return GameView.this.board[y][x] == GameView.this.cellEffect && GameView.this.board[y + 1][x] == GameView.this.openCell && Math.random() <= concentration;
        }

        final boolean chanceSpawnAlt(int x, int y, double concentration) {
            return GameView.this.board[y][x] == GameView.this.cellEffect && GameView.this.board[y + 1][x] == GameView.this.openCell && Math.random() <= concentration;
        }

        final boolean chanceOnCell(int x, int y, double concentration) {
            return GameView.this.board[y][x] == GameView.this.cellEffect && Math.random() <= concentration;
        }

        /**
         * Reads the row above, so y must be at least 1.
         */
        final boolean chanceEmptyAbove(int x, int y, double concentration) {
            return GameView.this.board[y][x] == GameView.this.openCell && !(GameView.this.board[y - 1][x] instanceof EmptyCell) && Math.random() <= concentration;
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
         * Fills a cellEffect cell only if a neighbour beside it is openCell, and reads x - 1 and
         * x + 1, so x cannot be on an edge. With both sides empty, actionBlocks and colorBlocks are
         * equally likely. With only the right side empty it is always actionBlocks, and with only the
         * left side empty it is always colorBlocks. Both arrays need at least 25 entries, since the
         * index runs from 0 to 24.
         */
        private void spawnRandomBlock(int x, int y, double concentration) {
            if (GameView.this.board[y][x] == GameView.this.cellEffect) {
                if (GameView.this.board[y][x + 1] == GameView.this.openCell) {
                    if (GameView.this.board[y][x - 1] == GameView.this.openCell) {
                        if (Math.random() < concentration) {
                            if (Math.random() < 0.5D) {
                                GameView.this.board[y][x] = GameView.this.actionBlocks[(int) (Math.random() * 25.0D)];
                            } else {
                                GameView.this.board[y][x] = GameView.this.colorBlocks[(int) (Math.random() * 25.0D)];
                            }
                        }
                    } else if (Math.random() < concentration) {
                        GameView.this.board[y][x] = GameView.this.actionBlocks[(int) (Math.random() * 25.0D)];
                    }
                } else if (GameView.this.board[y][x - 1] == GameView.this.openCell && Math.random() < concentration) {
                    GameView.this.board[y][x] = GameView.this.colorBlocks[(int) (Math.random() * 25.0D)];
                }
            }

        }

        /**
         * One draw decides whether to fill, and a second draw picks the kind. This assumes
         * cellType is no greater than density. Example: cellType 0.1 and density 0.3 give timedPlacer
         * 10%, confirmCell 20% and cellPlacer 70% of the fills.
         */
        private void spawnTyped(int x, int y, double concentration, double density, double cellType) {
            if (GameView.this.board[y][x] == GameView.this.cellEffect) {
                if (Math.random() < concentration) {
                    double val = Math.random();
                    GameView.this.board[y][x] = val < cellType ? GameView.this.timedPlacer : (val < density ? GameView.this.confirmCell : GameView.this.cellPlacer);
                }
            }

        }
    }

    private class DragPanel extends BackgroundLayer {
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
            this.linePaint.setStrokeWidth(GameView.this.headerHeight);
        }

        /**
         * Rebuilds the three fill paths from the apex (startX, startY) and the left guide end
         * (midX, midY). The right end is midX mirrored across the view width at the same height.
         * Each path is closed along the board line spawnRows[15], so the fills cover only the area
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
            this.pathLeft.moveTo(startX, GameView.this.spawnRows[15]);
            this.pathLeft.lineTo(startX, startY);
            this.pathLeft.lineTo(midX, midY);
            // The bottom corner is added only when the guide end is not already on that edge,
            // which keeps a repeated vertex out of the path.
            if (midX != 0.0F) {
                this.pathLeft.lineTo(0.0F, GameView.this.screenHeight);
            }

            this.pathLeft.lineTo(0.0F, GameView.this.spawnRows[15]);
            this.pathLeft.lineTo(startX, GameView.this.spawnRows[15]);
            this.pathRight.reset();
            this.pathRight.moveTo(startX, GameView.this.spawnRows[15]);
            this.pathRight.lineTo(startX, startY);
            this.pathRight.lineTo(this.endX, this.endY);
            if (this.endX != GameView.this.viewWidth) {
                this.pathRight.lineTo(GameView.this.viewWidth, GameView.this.screenHeight);
            }

            this.pathRight.lineTo(GameView.this.viewWidth, GameView.this.spawnRows[15]);
            this.pathRight.lineTo(startX, GameView.this.spawnRows[15]);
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
                    GameView.this.frameCount = 1;
                } else if (x >= this.startX) {
                    GameView.this.frameCount = 0;
                }
            } else if (this.startX * ratio2 >= ratio1 * x) {
                GameView.this.frameCount = 1;
            } else {
                // The right side test measures from the right edge but reuses startX as the run,
                // so it mirrors the left test about the view's center.
                float fromRight = GameView.this.viewWidth - x;
                if (ratio2 * this.startX >= ratio1 * fromRight) {
                    GameView.this.frameCount = 0;
                } else {
                    GameView.this.frameCount = 2;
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
                    GameView.this.frameCount = 3;
                    break;
                case 2:
                    this.updateRegion(event.getX(), event.getY());
                    break;
                case 3:
                    GameView.this.frameCount = 3;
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
            c.drawRect(0.0F, GameView.this.spawnRows[15], GameView.this.viewWidth, GameView.this.screenHeight, this.regionPaint);
            if (GameView.this.frameCount == 0) {
                this.fillRight(c);
            } else if (GameView.this.frameCount == 1) {
                this.fillLeft(c);
            } else if (GameView.this.frameCount == 2) {
                this.fillCenter(c);
            }

            c.drawLine(this.startX, GameView.this.spawnRows[15], this.startX, this.startY, this.linePaint);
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

    private abstract class BackgroundLayer {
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
         * NEED_CONNECTION sets cleared instead of gameOver, so it never reaches the liftRate
         * update below. Because gameOver is never cleared here, once it is set every later call
         * enters that block.
         */
        @Override
        public void a(VAMPError error, String msg) {
            if (error.equals(VAMPError.SERVER_ERROR)) {
                GameView.this.gameOver = true;
            } else if (error.equals(VAMPError.NO_ADNETWORK)) {
                GameView.this.gameOver = true;
            } else if (error.equals(VAMPError.NEED_CONNECTION)) {
                GameView.this.cleared = true;
            } else if (error.equals(VAMPError.MEDIATION_TIMEOUT)) {
                GameView.this.gameOver = true;
            } else if (error.equals(VAMPError.NO_ADSTOCK)) {
                GameView.this.gameOver = true;
            }

            if (error.equals(VAMPError.USER_CANCEL)) {
                GameView.this.paused = false;
            }

            if (error.equals(VAMPError.NOT_SUPPORTED_OS_VERSION)) {
                GameView.this.gameOver = true;
            }

            if (error.equals(VAMPError.SETTING_ERROR)) {
                GameView.this.gameOver = true;
            }

            // On the first such failure liftRate is raised to at least 3. Later failures within
            // 300000 ms, or five minutes, of the stored time only set suspended. After that,
            // liftRate rises by 1, capped at 65535, and the time is stored again.
            if (GameView.this.gameOver) {
                if (GameView.this.liftRate < 3) {
                    GameView.this.liftRate = 3;
                    GameView.this.writeSaveData();
                    GameView.this.elapsedNanos = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - GameView.this.elapsedNanos < 300000L) {
                    GameView.this.suspended = true;
                } else {
                    GameView.this.liftRate = Math.min(65535, GameView.this.liftRate + 1);
                    GameView.this.writeSaveData();
                    GameView.this.elapsedNanos = System.currentTimeMillis();
                    GameView.this.suspended = false;
                }
            }

            // The sound plays for every error, including ones that change no state.
            GameView.this.soundPool.play(GameView.this.warningSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
        }
    }
}
