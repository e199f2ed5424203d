package jp.gr.java_conf.fall;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {
    /**
     * This is one game frame of 50 ms. All frame counts in the sprites are in these units.
     */
    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50L);
    static final int[] LEVEL_SPEEDS = {10, 20, 35, 55, 75, 85, 100};
    static final int[] DEPTH_WEIGHTS = {15, 70, 100};
    static final Paint highlightPaint;
    static final Paint borderPaint;
    static final float[] volumes;
    private static final Paint gridPaint;
    static final String[] failureQuotes;
    boolean paused;
    boolean gameOver;
    private Scene scene;
    boolean suspended;
    boolean cleared;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    private final Bitmap[] splashBitmaps;
    private final Bitmap[] bubbleBitmaps;
    private final Bitmap[] itemBitmaps;
    private final Bitmap[] iconBitmaps;
    private final Bitmap[] flagBitmaps;
    private final Bitmap[] panelBitmaps;
    private final SoundPool soundPool;
    private final int dropSoundId;
    private final int bombSoundId;
    private final int chainSound;
    private final int landSoundId;
    private final int breakSoundId;
    private final int pickSoundId;
    private final int chestSoundId;
    private final int coinSoundId;
    private final int jumpSoundId;
    private final int damageSoundId;
    private final int missSoundId;
    private final int cursorSoundId;
    private final int[] spawnColumns;
    private final int[] spawnRows;
    int volumeIndex;
    private final int tileSize;
    private final int headerHeight;
    private final BoardInfo boardInfo;
    private final Layout layout;

    private abstract class Sprite {
        protected int posX;
        protected int posY;
        protected int timer;

        abstract void draw(Canvas canvas);

        abstract void update();
    }

    private final class GapCell extends EmptyCell {
        private GapCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawBitmap(GameView.this.blockWarmingBitmap, left, top, null);
        }
    }

    private final class MetalCell extends Tile {
        private MetalCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            float fLeft = left;
            float fTop = top;
            canvas.drawRect(fLeft, fTop, left + GameView.this.tileSize, top + GameView.this.tileSize, GameView.BORDER_PAINT);
            canvas.drawBitmap(GameView.this.blockIceBitmap, fLeft, fTop, null);
        }
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int column, int row) {
            // The cell is replaced before the scene is told, so onTouch sees the placed cell.
            GameView.this.soundPool.play(GameView.this.soundClear, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            GameView.this.board[row][column] = GameView.this.stoneCell;
            GameView.this.scene.onTouch();
        }
    }

    private final class WallCell extends Tile {
        private WallCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            float fLeft = left;
            float fTop = top;
            canvas.drawRect(fLeft, fTop, left + GameView.this.tileSize, top + GameView.this.tileSize, GameView.BORDER_PAINT);
            canvas.drawBitmap(GameView.this.blockPushBitmap, fLeft, fTop, null);
        }
    }

    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        // A broken layer turns into the next layer's cell.
        @Override
        void onPress(int column, int row) {
            GameView.this.board[row][column] = GameView.this.actionBlocks[index + 1];
        }

        BlockAction(int index) {
            super();
            this.index = index;
        }
    }

    private abstract class BlockingCell extends Tile {
        private BlockingCell() {
            super();
        }

        @Override
        public boolean blocksAt(int column, int row) {
            return true;
        }
    }

    private final class BombSoundAction extends Block {
        private BombSoundAction() {
            super();
        }

        @Override
        public void onRelease(int column, int row) {
            GameView.this.soundPool.play(GameView.this.bombSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            // A touched cracking tile always becomes the first cracked stage.
            GameView.this.board[row][column] = GameView.this.bombCells[0];
        }
    }

    private abstract class Tile {
        abstract void drawCell(Canvas canvas, int left, int top);

        public boolean blocksAt(int column, int row) {
            return false;
        }

        void onPress(int column, int row) {}

        void onRelease(int column, int row) {}
    }

    private abstract class BackgroundLayer {
        protected abstract void draw(Canvas canvas);

        protected abstract void onTouch(MotionEvent motionEvent);
    }

    private final class DoubleBomber extends CounterLayer {
        private int secondColumn;
        private int secondRow;

        private DoubleBomber() {
            super();
        }

        @Override
        final void update() {
            // The bomber aims once, at frame 1, then counts down. Explosion checks run from frame
            // -30 to -64 for the first bomb and from -34 to -68 for the second, and the bomber
            // ends at -69.
            if (timer == 1) {
                super.targetColumn = GameView.this.layout.column - 1;
                // The row is capped at 13 because drawing reads spawnRows at this row.
                super.targetRow = Math.min(13, GameView.this.boardInfo.interval - GameView.this.layout.row);
                // The second bomb goes 2 - offset rows below the target in the upper rows (below
                // 7) and above it otherwise, so it stays inside the field. For example, target row
                // 5 with offset 1 gives second row 6.
                if (super.targetRow < 7) {
                    int offset = (int) (Math.random() * 3.0);
                    // The column offset points toward the middle: right of the target when it is
                    // left of column 7, left otherwise.
                    secondColumn = super.targetColumn < 7 ? super.targetColumn + offset : super.targetColumn - offset;
                    secondRow = super.targetRow + (2 - Math.abs(offset));
                } else {
                    int offset = (int) (Math.random() * 3.0);
                    secondColumn = super.targetColumn < 7 ? super.targetColumn + offset : super.targetColumn - offset;
                    secondRow = super.targetRow - (2 - Math.abs(offset));
                }
                timer--;
                GameView.this.soundPool.play(GameView.this.damageSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                timer--;
                if (-65 < timer && timer <= -30) {
                    if (timer == -30) {
                        GameView.this.soundPool.play(GameView.this.missSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    int cursorRow = GameView.this.boardInfo.interval - GameView.this.layout.row;
                    int cursorColumn = GameView.this.layout.column;
                    // A hit needs the target within one row of the cursor row and in the three
                    // columns ending at the cursor column. The target column is layout.column - 1
                    // at aim time, so a cursor that has not moved is always inside this window.
                    if (cursorRow - 1 <= super.targetRow && super.targetRow <= cursorRow + 1 && cursorColumn - 2 <= super.targetColumn && super.targetColumn <= cursorColumn) {
                        super.hitCursor();
                    }
                }
                if (-69 < timer && timer <= -34) {
                    if (timer == -34) {
                        GameView.this.soundPool.play(GameView.this.missSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    int cursorRow = GameView.this.boardInfo.interval - GameView.this.layout.row;
                    int cursorColumn = GameView.this.layout.column;
                    if (cursorRow - 1 <= secondRow && secondRow <= cursorRow + 1 && cursorColumn - 2 <= secondColumn && secondColumn <= cursorColumn) {
                        super.hitCursor();
                    }
                } else if (timer == -69) {
                    GameView.this.scene.onChange();
                }
            }
        }

        @Override
        final void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.flagBitmaps[1], posX, posY, null);
                // Until frame -30 the target marker shows, and from -20 the bomb falls toward it
                // over 10 steps.
                if (-30 < timer) {
                    canvas.drawBitmap(GameView.this.panelBitmaps[2], GameView.this.spawnColumns[super.targetColumn], GameView.this.spawnRows[super.targetRow] - GameView.this.tileSize, null);
                    if (timer <= -20) {
                        super.drawFallingBomb(canvas, super.targetColumn, super.targetRow, timer + 20, 10);
                    }
                } else if (-65 < timer && timer <= -30) {
                    canvas.drawBitmap(GameView.this.panelBitmaps[1], GameView.this.spawnColumns[super.targetColumn], GameView.this.spawnRows[super.targetRow] - GameView.this.tileSize, null);
                }
                // The second bomb runs four frames behind the first: its fall starts at -24 and it
                // explodes at -34.
                if (-34 < timer) {
                    canvas.drawBitmap(GameView.this.panelBitmaps[2], GameView.this.spawnColumns[secondColumn], GameView.this.spawnRows[secondRow] - GameView.this.tileSize, null);
                    if (timer <= -24) {
                        super.drawFallingBomb(canvas, secondColumn, secondRow, timer + 24, 10);
                    }
                } else if (timer <= -34) {
                    canvas.drawBitmap(GameView.this.panelBitmaps[1], GameView.this.spawnColumns[secondColumn], GameView.this.spawnRows[secondRow] - GameView.this.tileSize, null);
                }
            }
        }
    }

    private final class SingleBomber extends CounterLayer {
        private SingleBomber() {
            super();
        }

        @Override
        final void update() {
            // This uses the same aiming and timing as DoubleBomber, but with one bomb. It ends at
            // frame -65.
            if (timer == 1) {
                super.targetColumn = GameView.this.layout.column - 1;
                super.targetRow = Math.min(13, GameView.this.boardInfo.interval - GameView.this.layout.row);
                timer--;
                GameView.this.soundPool.play(GameView.this.damageSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                timer--;
                if (-65 < timer && timer <= -30) {
                    if (timer == -30) {
                        GameView.this.soundPool.play(GameView.this.missSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    int cursorRow = GameView.this.boardInfo.interval - GameView.this.layout.row;
                    int cursorColumn = GameView.this.layout.column;
                    if (cursorRow - 1 <= super.targetRow && super.targetRow <= cursorRow + 1 && cursorColumn - 2 <= super.targetColumn && super.targetColumn <= cursorColumn) {
                        super.hitCursor();
                    }
                } else if (timer == -65) {
                    GameView.this.scene.onChange();
                }
            }
        }

        @Override
        final void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.flagBitmaps[0], posX, posY, null);
                if (-30 < timer) {
                    canvas.drawBitmap(GameView.this.panelBitmaps[2], GameView.this.spawnColumns[super.targetColumn], GameView.this.spawnRows[super.targetRow] - GameView.this.tileSize, null);
                    if (timer <= -20) {
                        super.drawFallingBomb(canvas, super.targetColumn, super.targetRow, timer + 20, 10);
                    }
                } else if (timer <= -30) {
                    canvas.drawBitmap(GameView.this.panelBitmaps[1], GameView.this.spawnColumns[super.targetColumn], GameView.this.spawnRows[super.targetRow] - GameView.this.tileSize, null);
                }
            }
        }
    }

    private abstract class CounterLayer extends Sprite {
        private int targetColumn;
        private int targetRow;
        private final int originX;
        private final int originY;

        /**
         * Any hit sets cursor state 4 for 100 frames. The unharmed flag is cleared only when the
         * cursor is closer than 350 to the scene pending.
         */
        private void hitCursor() {
            if (GameView.this.layout.canSwap && GameView.this.scene.pending - GameView.this.layout.row < 350) {
                GameView.this.layout.canSwap = false;
            }
            GameView.this.layout.frame = 4;
            GameView.this.layout.frameTimer = 100;
        }

        // Draws the bomb on its way from the bomber to the target cell.
        private void drawFallingBomb(Canvas canvas, int column, int row, int step, int steps) {
            canvas.drawBitmap(GameView.this.panelBitmaps[0], originX - (GameView.this.spawnColumns[column + 1] - originX) * step / steps,
                    originY - (GameView.this.spawnRows[row] - originY) * step / steps, null);
        }

        /**
         * The bomber sits left of column 2 on row 13, and falling bombs start from that same
         * corner (origin).
         */
        CounterLayer() {
            super();
            posX = GameView.this.spawnColumns[2] + GameView.this.headerHeight / 2 - GameView.this.flagBitmaps[0].getWidth();
            posY = GameView.this.spawnRows[13] + (GameView.this.tileSize - GameView.this.flagBitmaps[0].getHeight() >> 1);
            // originX and originY are the point drawFallingBomb interpolates from.
            originX = GameView.this.spawnColumns[2];
            originY = GameView.this.spawnRows[13];
        }
    }

    private final class ManeAttackWire extends BoardLayer {
        @Override
        protected final boolean isInRange() {
            int cursorRow = GameView.this.boardInfo.interval - GameView.this.layout.row;
            return targetColumn == cursorRow || cursorRow == targetColumn + 1;
        }

        @Override
        protected void tryHit() {
            if (isInRange()) {
                if (GameView.this.layout.canSwap && GameView.this.scene.pending - GameView.this.layout.row < 350) {
                    GameView.this.layout.canSwap = false;
                }
                GameView.this.soundPool.play(GameView.this.jumpSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                GameView.this.layout.stepCounter = 0;
                GameView.this.layout.frame = 3;
                GameView.this.layout.frameTimer = 20;
            }
        }

        @Override
        void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.itemBitmaps[2], posX, posY + GameView.this.spawnRows[targetColumn], null);
                int currentFrame = timer;
                int column = 3;
                if (-20 < currentFrame) {
                    // The warning band shrinks as frame falls. At frame 0 the half-height is
                    // tileSize / 2, at -10 it is tileSize / 4, and at -19 it is tileSize / 40.
                    float halfHeight = GameView.this.tileSize * (-20 - timer) / -20.0F / 2.0F;
                    // The band is centred on the line between the two covered rows.
                    float centerY = GameView.this.spawnRows[targetColumn + 1];
                    RectF rect = new RectF(GameView.this.spawnColumns[2] + GameView.this.tileSize * 3 / 10, centerY - halfHeight, GameView.this.spawnColumns[15], centerY + halfHeight);
                    canvas.drawRect(rect, GameView.borderPaint);
                    rect.left = GameView.this.spawnColumns[1] + GameView.this.tileSize * 3 / 10;
                    rect.right = GameView.this.spawnColumns[3] + GameView.this.tileSize * 3 / 10;
                    canvas.drawArc(rect, 90.0F, 180.0F, true, GameView.borderPaint);
                } else {
                    canvas.drawBitmap(GameView.this.iconBitmaps[5], GameView.this.spawnColumns[1] + GameView.this.tileSize * 3 / 10, GameView.this.spawnRows[targetColumn], null);
                    canvas.drawBitmap(GameView.this.iconBitmaps[4], GameView.this.spawnColumns[2] + GameView.this.tileSize * 3 / 10, GameView.this.spawnRows[targetColumn], null);
                    // Column 3 onward gets plain beam tiles up to column 14. Columns 1 and 2 are
                    // drawn above with the offset end pieces.
                    for (; column < 15; column++) {
                        canvas.drawBitmap(GameView.this.iconBitmaps[4], GameView.this.spawnColumns[column], GameView.this.spawnRows[targetColumn], null);
                    }
                }
            }
        }

        ManeAttackWire() {
            super(GameView.this.headerHeight);
        }
    }

    private class MainWireCenter extends BoardLayer {
        @Override
        protected final boolean isInRange() {
            int cursorRow = GameView.this.boardInfo.interval - GameView.this.layout.row;
            return targetColumn == cursorRow || cursorRow == targetColumn + 1;
        }

        @Override
        void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.itemBitmaps[1], posX, posY + GameView.this.spawnRows[targetColumn], null);
                int currentFrame = timer;
                int column = 3;
                if (-20 < currentFrame) {
                    float halfHeight = GameView.this.tileSize * (-20 - timer) / -20.0F / 2.0F;
                    float centerY = GameView.this.spawnRows[targetColumn + 1];
                    RectF rect = new RectF(GameView.this.spawnColumns[2] + GameView.this.tileSize * 3 / 10, centerY - halfHeight, GameView.this.spawnColumns[15], centerY + halfHeight);
                    canvas.drawRect(rect, GameView.highlightPaint);
                    rect.left = GameView.this.spawnColumns[1] + GameView.this.tileSize * 3 / 10;
                    rect.right = GameView.this.spawnColumns[3] + GameView.this.tileSize * 3 / 10;
                    canvas.drawArc(rect, 90.0F, 180.0F, true, GameView.highlightPaint);
                } else {
                    canvas.drawBitmap(GameView.this.iconBitmaps[3], GameView.this.spawnColumns[1] + GameView.this.tileSize * 3 / 10, GameView.this.spawnRows[targetColumn], null);
                    canvas.drawBitmap(GameView.this.iconBitmaps[2], GameView.this.spawnColumns[2] + GameView.this.tileSize * 3 / 10, GameView.this.spawnRows[targetColumn], null);
                    for (; column < 15; column++) {
                        canvas.drawBitmap(GameView.this.iconBitmaps[2], GameView.this.spawnColumns[column], GameView.this.spawnRows[targetColumn], null);
                    }
                }
            }
        }

        MainWireCenter() {
            super(GameView.this.headerHeight);
        }
    }

    private final class MainWireRight extends BoardLayer {
        private MainWireRight() {
            super();
        }

        @Override
        protected final boolean isInRange() {
            return targetColumn == GameView.this.boardInfo.interval - GameView.this.layout.row;
        }

        @Override
        void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.itemBitmaps[0], posX, posY + GameView.this.spawnRows[targetColumn], null);
                int currentFrame = timer;
                int column = 3;
                if (-20 < currentFrame) {
                    float halfHeight = GameView.this.tileSize * (-20 - timer) / -20.0F / 4.0F;
                    float centerY = GameView.this.spawnRows[targetColumn] + GameView.this.headerHeight;
                    RectF rect = new RectF(GameView.this.spawnColumns[2] + GameView.this.tileSize * 3 / 10, centerY - halfHeight, GameView.this.spawnColumns[15], centerY + halfHeight);
                    canvas.drawRect(rect, GameView.highlightPaint);
                    rect.left = GameView.this.spawnColumns[1] + GameView.this.tileSize * 3 / 10;
                    rect.right = GameView.this.spawnColumns[3] + GameView.this.tileSize * 3 / 10;
                    canvas.drawArc(rect, 90.0F, 180.0F, true, GameView.highlightPaint);
                } else {
                    canvas.drawBitmap(GameView.this.iconBitmaps[1], GameView.this.spawnColumns[1] + GameView.this.tileSize * 3 / 10, GameView.this.spawnRows[targetColumn], null);
                    canvas.drawBitmap(GameView.this.iconBitmaps[0], GameView.this.spawnColumns[2] + GameView.this.tileSize * 3 / 10, GameView.this.spawnRows[targetColumn], null);
                    for (; column < 15; column++) {
                        canvas.drawBitmap(GameView.this.iconBitmaps[0], GameView.this.spawnColumns[column], GameView.this.spawnRows[targetColumn], null);
                    }
                }
            }
        }
    }

    /**
     * targetColumn holds a row index here: nextRow returns a row, and the drawing code uses it
     * with spawnRows.
     */
    private abstract class BoardLayer extends Sprite {
        protected int targetColumn;

        /**
         * The cap of 13 keeps spawnRows[targetColumn + 1] inside the array for the two-row wires.
         */
        private final int nextRow() {
            return Math.min(GameView.this.boardInfo.interval - GameView.this.layout.row, 13);
        }

        /**
         * A hit sets cursor state 1 for 120 frames. The unharmed flag is cleared only near the
         * goal, as in CounterLayer.hitCursor.
         */
        protected void tryHit() {
            if (isInRange()) {
                if (GameView.this.layout.canSwap && GameView.this.scene.pending - GameView.this.layout.row < 350) {
                    GameView.this.layout.canSwap = false;
                }
                GameView.this.soundPool.play(GameView.this.jumpSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                GameView.this.layout.frame = 1;
                GameView.this.layout.frameTimer = 120;
            }
        }

        /**
         * The wire launches at frame 1 and shows a warning from frame 0 to -19. It hits on every
         * frame from -20 to -39, so tryHit may run up to 20 times, and it ends at -40.
         */
        @Override
        protected void update() {
            if (timer == 1) {
                targetColumn = nextRow();
                timer--;
                GameView.this.soundPool.play(GameView.this.chestSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                timer--;
                if (-40 < timer && timer <= -20) {
                    if (timer == -20) {
                        GameView.this.soundPool.play(GameView.this.coinSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    tryHit();
                } else if (timer == -40) {
                    GameView.this.scene.onFinish();
                }
            }
        }

        BoardLayer() {
            super();
            // The launcher is placed left of column 2 and vertically centred in the second cell
            // band. Subclasses that pass an offset shift it down by that amount.
            posX = GameView.this.spawnColumns[2] - GameView.this.itemBitmaps[0].getWidth() - GameView.this.tileSize / 10;
            posY = (GameView.this.tileSize - GameView.this.itemBitmaps[0].getHeight()) / 2 + GameView.this.tileSize + GameView.this.tileSize / 10;
        }

        BoardLayer(int offset) {
            this();
            posY += offset;
        }

        protected abstract boolean isInRange();
    }

    private final class LongBouncer extends BlockPiece {
        private LongBouncer() {
            super();
        }

        @Override
        void draw(Canvas canvas) {
            if (timer <= 0) {
                if (timer > -28) {
                    super.drawTrailGrowing(canvas);
                } else {
                    super.drawTrail(canvas);
                }
                canvas.drawBitmap(GameView.this.bubbleBitmaps[2], posX + GameView.this.spawnColumns[super.column], posY + GameView.this.spawnRows[super.row], null);
            }
        }

        @Override
        protected final int endFrame() {
            return -140;
        }
    }

    private final class MediumBouncer extends BlockPiece {
        private MediumBouncer() {
            super();
        }

        @Override
        void draw(Canvas canvas) {
            if (timer <= 0) {
                if (timer > -28) {
                    super.drawTrailGrowing(canvas);
                } else {
                    super.drawTrail(canvas);
                }
                canvas.drawBitmap(GameView.this.bubbleBitmaps[1], posX + GameView.this.spawnColumns[super.column], posY + GameView.this.spawnRows[super.row], null);
            }
        }

        @Override
        protected final int endFrame() {
            return -112;
        }
    }

    private final class ShortBouncer extends BlockPiece {
        private ShortBouncer() {
            super();
        }

        @Override
        void draw(Canvas canvas) {
            if (timer <= 0) {
                if (timer > -28) {
                    super.drawTrailGrowing(canvas);
                } else {
                    super.drawTrail(canvas);
                }
                canvas.drawBitmap(GameView.this.bubbleBitmaps[0], posX + GameView.this.spawnColumns[super.column], posY + GameView.this.spawnRows[super.row], null);
            }
        }

        @Override
        protected final int endFrame() {
            return -84;
        }
    }

    /**
     * Bouncers wait 28 frames (0 to -27) showing their path, then move one cell diagonally every
     * second frame until endFrame. The field edges are columns and rows 0 and 14.
     */
    private abstract class BlockPiece extends Sprite {
        private int column;
        private int row;
        private int dx;
        private int dy;

        /**
         * Contact counts only while moving, and only when the bouncer is on exactly the cursor's
         * cell.
         */
        private final boolean hitsCursor() {
            return endFrame() < timer && timer <= -28 && column == GameView.this.layout.column && row == GameView.this.boardInfo.interval - GameView.this.layout.row;
        }

        /**
         * The range is 1 to 13, so a bouncer never starts on the top or bottom edge row.
         */
        final int randomRow() {
            return (int) (Math.random() * 13.0) + 1;
        }

        @Override
        protected final void update() {
            if (timer == 1) {
                if (Math.random() < 0.5) {
                    // The bouncer starts on the left or right edge column and heads inward.
                    column = 14;
                    dx = -1;
                } else {
                    column = 0;
                    dx = 1;
                }
                if (Math.random() < 0.5) {
                    dy = -1;
                } else {
                    dy = 1;
                }
                row = randomRow();
                timer--;
                GameView.this.soundPool.play(GameView.this.cursorSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                timer--;
                // The end check comes before movement, so the last move happens at endFrame + 1.
                if (timer == endFrame()) {
                    GameView.this.scene.onStop();
                } else if (timer <= -28) {
                    // Reflect off the field's edges, moving every second frame.
                    if (column == 0) {
                        dx = 1;
                    } else if (column == 14) {
                        dx = -1;
                    }
                    if (row == 0) {
                        dy = 1;
                    } else if (row == 14) {
                        dy = -1;
                    }
                    if (timer % 2 == 0) {
                        column += dx;
                        row += dy;
                    }
                }
            }
        }

        // Draws the predicted path while it grows during the warm-up frames.
        private void drawTrailGrowing(Canvas canvas) {
            int trailColumn = column;
            int trailRow = row;
            int stepX = dx;
            int stepY = dy;
            // The visible length grows by two cells per frame, reaching 56 cells at frame -28. For
            // example, frame -14 shows 28 board.
            int length = timer * 56 / -28;
            // The trail starts offset by headerHeight so that it runs through the middle of the
            // cell.
            int startX = GameView.this.spawnColumns[column] + GameView.this.headerHeight;
            int startY = GameView.this.spawnRows[row] + GameView.this.headerHeight;
            int segment = 0;
            int steps = 0;
            // The trail is drawn as at most four straight segments. Each segment stops where the
            // path touches an edge and reflects. Once length is used up, later segments have zero
            // length.
            while (segment < 4) {
                int endX = startX;
                int endY = startY;
                while (steps < length) {
                    if (trailColumn == 0) {
                        stepX = 1;
                    } else if (trailColumn == 14) {
                        stepX = -1;
                    }
                    if (trailRow == 0) {
                        stepY = 1;
                    } else if (trailRow == 14) {
                        stepY = -1;
                    }
                    trailColumn += stepX;
                    trailRow += stepY;
                    endX += GameView.this.tileSize * stepX;
                    endY += GameView.this.tileSize * stepY;
                    steps++;
                    // The inner loop breaks at an edge so that each drawn line stays straight.
                    if (trailColumn == 0 || trailColumn == 14 || trailRow == 0 || trailRow == 14) {
                        break;
                    }
                }
                float fEndY = endY;
                canvas.drawLine(startX, startY, endX, fEndY, GameView.gridPaint);
                segment++;
                startX = endX;
                startY = endY;
            }
        }

        // Draws the remaining path until the bouncer leaves.
        private void drawTrail(Canvas canvas) {
            int trailColumn = column;
            int trailRow = row;
            int stepX = dx;
            int stepY = dy;
            // This is the number of moves still to come, at one move per two frames. For
            // ShortBouncer at frame -28 it is (-29 + 84) / 2 = 27.
            int length = (timer - 1 - endFrame()) / 2;
            int startX = GameView.this.spawnColumns[column] + GameView.this.headerHeight;
            int startY = GameView.this.spawnRows[row] + GameView.this.headerHeight;
            int steps = 0;
            // Segments are drawn until every remaining move is covered. When length is 0, nothing
            // is drawn.
            while (steps != length) {
                int endX = startX;
                int endY = startY;
                while (steps < length) {
                    if (trailColumn == 0) {
                        stepX = 1;
                    } else if (trailColumn == 14) {
                        stepX = -1;
                    }
                    if (trailRow == 0) {
                        stepY = 1;
                    } else if (trailRow == 14) {
                        stepY = -1;
                    }
                    trailColumn += stepX;
                    trailRow += stepY;
                    endX += GameView.this.tileSize * stepX;
                    endY += GameView.this.tileSize * stepY;
                    steps++;
                    if (trailColumn == 0 || trailColumn == 14 || trailRow == 0 || trailRow == 14) {
                        break;
                    }
                }
                float fEndY = endY;
                canvas.drawLine(startX, startY, endX, fEndY, GameView.gridPaint);
                startX = endX;
                startY = endY;
            }
        }

        BlockPiece() {
            super();
            // These offsets centre the bouncer bitmap in its cell. The draw methods add the cell
            // origin.
            posX = (GameView.this.tileSize - GameView.this.bubbleBitmaps[0].getWidth()) / 2;
            posY = (GameView.this.tileSize - GameView.this.bubbleBitmaps[0].getHeight()) / 2;
        }

        abstract int endFrame();
    }
}
