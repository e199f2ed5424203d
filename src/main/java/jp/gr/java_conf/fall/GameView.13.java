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
    static final Paint gridPaint;
    static final Paint strongGridPaint;
    static final float[] volumes;
    private static final Paint beamPaint;
    static final String[] RESULTS;
    boolean selected;
    boolean active;
    private GameState scene;
    boolean ready;
    boolean locked;
    protected boolean initWalter = false;
    protected boolean mianYar = false;
    protected boolean tyukan = false;
    protected boolean finished1 = false;
    long lastUpdate = 0L;
    private final Bitmap[] itemBitmaps;
    private final Bitmap[] bouncerBitmaps;
    private final Bitmap[] launcherBitmaps;
    private final Bitmap[] beamBitmaps;
    private final Bitmap[] bomberBitmaps;
    private final Bitmap[] bombBitmaps;
    private final SoundPool soundPool;
    private final int soundLand;
    private final int soundCrack;
    private final int soundMove;
    private final int soundPause;
    private final int soundFire;
    private final int soundFirePause;
    private final int soundLaunch;
    private final int soundWire;
    private final int soundHit;
    private final int soundBombDrop;
    private final int soundExplosion;
    private final int soundBounce;
    private final int[] colX;
    private final int[] rowY;
    int volumeIndex;
    private final int cellSize;
    private final int cellMargin;
    private final Board board;
    private final Cursor cursor;

    private abstract class Sprite {
        protected int x;
        protected int y;
        protected int frame;

        abstract void draw(Canvas canvas);

        abstract void update();
    }

    private final class RockTile extends BasicTile {
        private RockTile() {
            super();
        }

        @Override
        void draw(Canvas canvas, int left, int top) {
            canvas.drawBitmap(GameView.this.rockBitmap, left, top, null);
        }
    }

    private final class BlockTile extends Tile {
        private BlockTile() {
            super();
        }

        @Override
        void draw(Canvas canvas, int left, int top) {
            float fLeft = left;
            float fTop = top;
            canvas.drawRect(fLeft, fTop, left + GameView.this.cellSize, top + GameView.this.cellSize, GameView.tilePaint);
            canvas.drawBitmap(GameView.this.blockBitmap, fLeft, fTop, null);
        }
    }

    private class PlacingTile extends TouchTile {
        private PlacingTile() {
            super();
        }

        @Override
        public void onActivate(int column, int row) {
            // The cell is replaced before the scene is told, so onTilePlaced sees the placed cell.
            GameView.this.soundPool.play(GameView.this.soundPlace, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            GameView.this.cells[row][column] = GameView.this.placedCell;
            GameView.this.scene.onTilePlaced();
        }
    }

    private final class HardBlockTile extends Tile {
        private HardBlockTile() {
            super();
        }

        @Override
        void draw(Canvas canvas, int left, int top) {
            float fLeft = left;
            float fTop = top;
            canvas.drawRect(fLeft, fTop, left + GameView.this.cellSize, top + GameView.this.cellSize, GameView.tilePaint);
            canvas.drawBitmap(GameView.this.hardBlockBitmap, fLeft, fTop, null);
        }
    }

    private abstract class LayeredTile extends SolidTile {
        protected final int layer;

        // A broken layer turns into the next layer's cell.
        @Override
        void onBreak(int column, int row) {
            GameView.this.cells[row][column] = GameView.this.layerCells[layer + 1];
        }

        LayeredTile(int layer) {
            super();
            this.layer = layer;
        }
    }

    private abstract class SolidTile extends Tile {
        private SolidTile() {
            super();
        }

        @Override
        public boolean isSolid(int column, int row) {
            return true;
        }
    }

    private final class CrackingTile extends TouchTile {
        private CrackingTile() {
            super();
        }

        @Override
        public void onActivate(int column, int row) {
            GameView.this.soundPool.play(GameView.this.soundCrack, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            // A touched cracking tile always becomes the first cracked stage.
            GameView.this.cells[row][column] = GameView.this.crackedCells[0];
        }
    }

    private abstract class Tile {
        abstract void draw(Canvas canvas, int left, int top);

        public boolean isSolid(int column, int row) {
            return false;
        }

        void onBreak(int column, int row) {}

        void onActivate(int column, int row) {}
    }

    private abstract class Background {
        protected abstract void draw(Canvas canvas);

        protected abstract void onTouch(MotionEvent motionEvent);
    }

    private final class DoubleBomber extends Bomber {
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
            if (frame == 1) {
                super.targetColumn = GameView.this.cursor.column - 1;
                // The row is capped at 13 because drawing reads rowY at this row.
                super.targetRow = Math.min(13, GameView.this.board.baseRow - GameView.this.cursor.depth);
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
                frame--;
                GameView.this.soundPool.play(GameView.this.soundBombDrop, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                frame--;
                if (-65 < frame && frame <= -30) {
                    if (frame == -30) {
                        GameView.this.soundPool.play(GameView.this.soundExplosion, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    int cursorRow = GameView.this.board.baseRow - GameView.this.cursor.depth;
                    int cursorColumn = GameView.this.cursor.column;
                    // A hit needs the target within one row of the cursor row and in the three
                    // columns ending at the cursor column. The target column is cursor.column - 1
                    // at aim time, so a cursor that has not moved is always inside this window.
                    if (cursorRow - 1 <= super.targetRow && super.targetRow <= cursorRow + 1 && cursorColumn - 2 <= super.targetColumn && super.targetColumn <= cursorColumn) {
                        super.hitCursor();
                    }
                }
                if (-69 < frame && frame <= -34) {
                    if (frame == -34) {
                        GameView.this.soundPool.play(GameView.this.soundExplosion, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    int cursorRow = GameView.this.board.baseRow - GameView.this.cursor.depth;
                    int cursorColumn = GameView.this.cursor.column;
                    if (cursorRow - 1 <= secondRow && secondRow <= cursorRow + 1 && cursorColumn - 2 <= secondColumn && secondColumn <= cursorColumn) {
                        super.hitCursor();
                    }
                } else if (frame == -69) {
                    GameView.this.scene.onBomberEnd();
                }
            }
        }

        @Override
        final void draw(Canvas canvas) {
            if (frame <= 0) {
                canvas.drawBitmap(GameView.this.bomberBitmaps[1], x, y, null);
                // Until frame -30 the target marker shows, and from -20 the bomb falls toward it
                // over 10 steps.
                if (-30 < frame) {
                    canvas.drawBitmap(GameView.this.bombBitmaps[2], GameView.this.colX[super.targetColumn], GameView.this.rowY[super.targetRow] - GameView.this.cellSize, null);
                    if (frame <= -20) {
                        super.drawFallingBomb(canvas, super.targetColumn, super.targetRow, frame + 20, 10);
                    }
                } else if (-65 < frame && frame <= -30) {
                    canvas.drawBitmap(GameView.this.bombBitmaps[1], GameView.this.colX[super.targetColumn], GameView.this.rowY[super.targetRow] - GameView.this.cellSize, null);
                }
                // The second bomb runs four frames behind the first: its fall starts at -24 and it
                // explodes at -34.
                if (-34 < frame) {
                    canvas.drawBitmap(GameView.this.bombBitmaps[2], GameView.this.colX[secondColumn], GameView.this.rowY[secondRow] - GameView.this.cellSize, null);
                    if (frame <= -24) {
                        super.drawFallingBomb(canvas, secondColumn, secondRow, frame + 24, 10);
                    }
                } else if (frame <= -34) {
                    canvas.drawBitmap(GameView.this.bombBitmaps[1], GameView.this.colX[secondColumn], GameView.this.rowY[secondRow] - GameView.this.cellSize, null);
                }
            }
        }
    }

    private final class SingleBomber extends Bomber {
        private SingleBomber() {
            super();
        }

        @Override
        final void update() {
            // This uses the same aiming and timing as DoubleBomber, but with one bomb. It ends at
            // frame -65.
            if (frame == 1) {
                super.targetColumn = GameView.this.cursor.column - 1;
                super.targetRow = Math.min(13, GameView.this.board.baseRow - GameView.this.cursor.depth);
                frame--;
                GameView.this.soundPool.play(GameView.this.soundBombDrop, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                frame--;
                if (-65 < frame && frame <= -30) {
                    if (frame == -30) {
                        GameView.this.soundPool.play(GameView.this.soundExplosion, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    int cursorRow = GameView.this.board.baseRow - GameView.this.cursor.depth;
                    int cursorColumn = GameView.this.cursor.column;
                    if (cursorRow - 1 <= super.targetRow && super.targetRow <= cursorRow + 1 && cursorColumn - 2 <= super.targetColumn && super.targetColumn <= cursorColumn) {
                        super.hitCursor();
                    }
                } else if (frame == -65) {
                    GameView.this.scene.onBomberEnd();
                }
            }
        }

        @Override
        final void draw(Canvas canvas) {
            if (frame <= 0) {
                canvas.drawBitmap(GameView.this.bomberBitmaps[0], x, y, null);
                if (-30 < frame) {
                    canvas.drawBitmap(GameView.this.bombBitmaps[2], GameView.this.colX[super.targetColumn], GameView.this.rowY[super.targetRow] - GameView.this.cellSize, null);
                    if (frame <= -20) {
                        super.drawFallingBomb(canvas, super.targetColumn, super.targetRow, frame + 20, 10);
                    }
                } else if (frame <= -30) {
                    canvas.drawBitmap(GameView.this.bombBitmaps[1], GameView.this.colX[super.targetColumn], GameView.this.rowY[super.targetRow] - GameView.this.cellSize, null);
                }
            }
        }
    }

    private abstract class Bomber extends Sprite {
        private int targetColumn;
        private int targetRow;
        private final int originX;
        private final int originY;

        /**
         * Any hit sets cursor state 4 for 100 frames. The unharmed flag is cleared only when the
         * cursor is closer than 350 to the scene goal.
         */
        private void hitCursor() {
            if (GameView.this.cursor.unharmed && GameView.this.scene.goal - GameView.this.cursor.depth < 350) {
                GameView.this.cursor.unharmed = false;
            }
            GameView.this.cursor.state = 4;
            GameView.this.cursor.stateTimer = 100;
        }

        // Draws the bomb on its way from the bomber to the target cell.
        private void drawFallingBomb(Canvas canvas, int column, int row, int step, int steps) {
            canvas.drawBitmap(GameView.this.bombBitmaps[0], originX - (GameView.this.colX[column + 1] - originX) * step / steps,
                    originY - (GameView.this.rowY[row] - originY) * step / steps, null);
        }

        /**
         * The bomber sits left of column 2 on row 13, and falling bombs start from that same
         * corner (origin).
         */
        Bomber() {
            super();
            x = GameView.this.colX[2] + GameView.this.cellMargin / 2 - GameView.this.bomberBitmaps[0].getWidth();
            y = GameView.this.rowY[13] + (GameView.this.cellSize - GameView.this.bomberBitmaps[0].getHeight() >> 1);
            // originX and originY are the point drawFallingBomb interpolates from.
            originX = GameView.this.colX[2];
            originY = GameView.this.rowY[13];
        }
    }

    private final class ManeAttackWire extends AirActivityThird {
        @Override
        protected final boolean isInRange() {
            int cursorRow = GameView.this.board.baseRow - GameView.this.cursor.depth;
            return targetColumn == cursorRow || cursorRow == targetColumn + 1;
        }

        @Override
        protected void tryHit() {
            if (isInRange()) {
                if (GameView.this.cursor.unharmed && GameView.this.scene.goal - GameView.this.cursor.depth < 350) {
                    GameView.this.cursor.unharmed = false;
                }
                GameView.this.soundPool.play(GameView.this.soundHit, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                GameView.this.cursor.progress = 0;
                GameView.this.cursor.state = 3;
                GameView.this.cursor.stateTimer = 20;
            }
        }

        @Override
        void draw(Canvas canvas) {
            if (frame <= 0) {
                canvas.drawBitmap(GameView.this.launcherBitmaps[2], x, y + GameView.this.rowY[targetColumn], null);
                int currentFrame = frame;
                int column = 3;
                if (-20 < currentFrame) {
                    // The warning band shrinks as frame falls. At frame 0 the half-height is
                    // cellSize / 2, at -10 it is cellSize / 4, and at -19 it is cellSize / 40.
                    float halfHeight = GameView.this.cellSize * (-20 - frame) / -20.0F / 2.0F;
                    // The band is centred on the line between the two covered rows.
                    float centerY = GameView.this.rowY[targetColumn + 1];
                    RectF rect = new RectF(GameView.this.colX[2] + GameView.this.cellSize * 3 / 10, centerY - halfHeight, GameView.this.colX[15], centerY + halfHeight);
                    canvas.drawRect(rect, GameView.strongGridPaint);
                    rect.left = GameView.this.colX[1] + GameView.this.cellSize * 3 / 10;
                    rect.right = GameView.this.colX[3] + GameView.this.cellSize * 3 / 10;
                    canvas.drawArc(rect, 90.0F, 180.0F, true, GameView.strongGridPaint);
                } else {
                    canvas.drawBitmap(GameView.this.beamBitmaps[5], GameView.this.colX[1] + GameView.this.cellSize * 3 / 10, GameView.this.rowY[targetColumn], null);
                    canvas.drawBitmap(GameView.this.beamBitmaps[4], GameView.this.colX[2] + GameView.this.cellSize * 3 / 10, GameView.this.rowY[targetColumn], null);
                    // Column 3 onward gets plain beam tiles up to column 14. Columns 1 and 2 are
                    // drawn above with the offset end pieces.
                    for (; column < 15; column++) {
                        canvas.drawBitmap(GameView.this.beamBitmaps[4], GameView.this.colX[column], GameView.this.rowY[targetColumn], null);
                    }
                }
            }
        }

        ManeAttackWire() {
            super(GameView.this.cellMargin);
        }
    }

    private class MainWireCenter extends AirActivityThird {
        @Override
        protected final boolean isInRange() {
            int cursorRow = GameView.this.board.baseRow - GameView.this.cursor.depth;
            return targetColumn == cursorRow || cursorRow == targetColumn + 1;
        }

        @Override
        void draw(Canvas canvas) {
            if (frame <= 0) {
                canvas.drawBitmap(GameView.this.launcherBitmaps[1], x, y + GameView.this.rowY[targetColumn], null);
                int currentFrame = frame;
                int column = 3;
                if (-20 < currentFrame) {
                    float halfHeight = GameView.this.cellSize * (-20 - frame) / -20.0F / 2.0F;
                    float centerY = GameView.this.rowY[targetColumn + 1];
                    RectF rect = new RectF(GameView.this.colX[2] + GameView.this.cellSize * 3 / 10, centerY - halfHeight, GameView.this.colX[15], centerY + halfHeight);
                    canvas.drawRect(rect, GameView.gridPaint);
                    rect.left = GameView.this.colX[1] + GameView.this.cellSize * 3 / 10;
                    rect.right = GameView.this.colX[3] + GameView.this.cellSize * 3 / 10;
                    canvas.drawArc(rect, 90.0F, 180.0F, true, GameView.gridPaint);
                } else {
                    canvas.drawBitmap(GameView.this.beamBitmaps[3], GameView.this.colX[1] + GameView.this.cellSize * 3 / 10, GameView.this.rowY[targetColumn], null);
                    canvas.drawBitmap(GameView.this.beamBitmaps[2], GameView.this.colX[2] + GameView.this.cellSize * 3 / 10, GameView.this.rowY[targetColumn], null);
                    for (; column < 15; column++) {
                        canvas.drawBitmap(GameView.this.beamBitmaps[2], GameView.this.colX[column], GameView.this.rowY[targetColumn], null);
                    }
                }
            }
        }

        MainWireCenter() {
            super(GameView.this.cellMargin);
        }
    }

    private final class MainWireRight extends AirActivityThird {
        private MainWireRight() {
            super();
        }

        @Override
        protected final boolean isInRange() {
            return targetColumn == GameView.this.board.baseRow - GameView.this.cursor.depth;
        }

        @Override
        void draw(Canvas canvas) {
            if (frame <= 0) {
                canvas.drawBitmap(GameView.this.launcherBitmaps[0], x, y + GameView.this.rowY[targetColumn], null);
                int currentFrame = frame;
                int column = 3;
                if (-20 < currentFrame) {
                    float halfHeight = GameView.this.cellSize * (-20 - frame) / -20.0F / 4.0F;
                    float centerY = GameView.this.rowY[targetColumn] + GameView.this.cellMargin;
                    RectF rect = new RectF(GameView.this.colX[2] + GameView.this.cellSize * 3 / 10, centerY - halfHeight, GameView.this.colX[15], centerY + halfHeight);
                    canvas.drawRect(rect, GameView.gridPaint);
                    rect.left = GameView.this.colX[1] + GameView.this.cellSize * 3 / 10;
                    rect.right = GameView.this.colX[3] + GameView.this.cellSize * 3 / 10;
                    canvas.drawArc(rect, 90.0F, 180.0F, true, GameView.gridPaint);
                } else {
                    canvas.drawBitmap(GameView.this.beamBitmaps[1], GameView.this.colX[1] + GameView.this.cellSize * 3 / 10, GameView.this.rowY[targetColumn], null);
                    canvas.drawBitmap(GameView.this.beamBitmaps[0], GameView.this.colX[2] + GameView.this.cellSize * 3 / 10, GameView.this.rowY[targetColumn], null);
                    for (; column < 15; column++) {
                        canvas.drawBitmap(GameView.this.beamBitmaps[0], GameView.this.colX[column], GameView.this.rowY[targetColumn], null);
                    }
                }
            }
        }
    }

    /**
     * targetColumn holds a row index here: nextRow returns a row, and the drawing code uses it
     * with rowY.
     */
    private abstract class AirActivityThird extends Sprite {
        protected int targetColumn;

        /**
         * The cap of 13 keeps rowY[targetColumn + 1] inside the array for the two-row wires.
         */
        private final int nextRow() {
            return Math.min(GameView.this.board.baseRow - GameView.this.cursor.depth, 13);
        }

        /**
         * A hit sets cursor state 1 for 120 frames. The unharmed flag is cleared only near the
         * goal, as in Bomber.hitCursor.
         */
        protected void tryHit() {
            if (isInRange()) {
                if (GameView.this.cursor.unharmed && GameView.this.scene.goal - GameView.this.cursor.depth < 350) {
                    GameView.this.cursor.unharmed = false;
                }
                GameView.this.soundPool.play(GameView.this.soundHit, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                GameView.this.cursor.state = 1;
                GameView.this.cursor.stateTimer = 120;
            }
        }

        /**
         * The wire launches at frame 1 and shows a warning from frame 0 to -19. It hits on every
         * frame from -20 to -39, so tryHit may run up to 20 times, and it ends at -40.
         */
        @Override
        protected void update() {
            if (frame == 1) {
                targetColumn = nextRow();
                frame--;
                GameView.this.soundPool.play(GameView.this.soundLaunch, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                frame--;
                if (-40 < frame && frame <= -20) {
                    if (frame == -20) {
                        GameView.this.soundPool.play(GameView.this.soundWire, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    tryHit();
                } else if (frame == -40) {
                    GameView.this.scene.onWireEnd();
                }
            }
        }

        AirActivityThird() {
            super();
            // The launcher is placed left of column 2 and vertically centred in the second cell
            // band. Subclasses that pass an offset shift it down by that amount.
            x = GameView.this.colX[2] - GameView.this.launcherBitmaps[0].getWidth() - GameView.this.cellSize / 10;
            y = (GameView.this.cellSize - GameView.this.launcherBitmaps[0].getHeight()) / 2 + GameView.this.cellSize + GameView.this.cellSize / 10;
        }

        AirActivityThird(int offset) {
            this();
            y += offset;
        }

        protected abstract boolean isInRange();
    }

    private final class LongBouncer extends Bouncer {
        private LongBouncer() {
            super();
        }

        @Override
        void draw(Canvas canvas) {
            if (frame <= 0) {
                if (frame > -28) {
                    super.drawTrailGrowing(canvas);
                } else {
                    super.drawTrail(canvas);
                }
                canvas.drawBitmap(GameView.this.bouncerBitmaps[2], x + GameView.this.colX[super.column], y + GameView.this.rowY[super.row], null);
            }
        }

        @Override
        protected final int endFrame() {
            return -140;
        }
    }

    private final class MediumBouncer extends Bouncer {
        private MediumBouncer() {
            super();
        }

        @Override
        void draw(Canvas canvas) {
            if (frame <= 0) {
                if (frame > -28) {
                    super.drawTrailGrowing(canvas);
                } else {
                    super.drawTrail(canvas);
                }
                canvas.drawBitmap(GameView.this.bouncerBitmaps[1], x + GameView.this.colX[super.column], y + GameView.this.rowY[super.row], null);
            }
        }

        @Override
        protected final int endFrame() {
            return -112;
        }
    }

    private final class ShortBouncer extends Bouncer {
        private ShortBouncer() {
            super();
        }

        @Override
        void draw(Canvas canvas) {
            if (frame <= 0) {
                if (frame > -28) {
                    super.drawTrailGrowing(canvas);
                } else {
                    super.drawTrail(canvas);
                }
                canvas.drawBitmap(GameView.this.bouncerBitmaps[0], x + GameView.this.colX[super.column], y + GameView.this.rowY[super.row], null);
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
    private abstract class Bouncer extends Sprite {
        private int column;
        private int row;
        private int dx;
        private int dy;

        /**
         * Contact counts only while moving, and only when the bouncer is on exactly the cursor's
         * cell.
         */
        private final boolean hitsCursor() {
            return endFrame() < frame && frame <= -28 && column == GameView.this.cursor.column && row == GameView.this.board.baseRow - GameView.this.cursor.depth;
        }

        /**
         * The range is 1 to 13, so a bouncer never starts on the top or bottom edge row.
         */
        final int randomRow() {
            return (int) (Math.random() * 13.0) + 1;
        }

        @Override
        protected final void update() {
            if (frame == 1) {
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
                frame--;
                GameView.this.soundPool.play(GameView.this.soundBounce, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                frame--;
                // The end check comes before movement, so the last move happens at endFrame + 1.
                if (frame == endFrame()) {
                    GameView.this.scene.onBouncerEnd();
                } else if (frame <= -28) {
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
                    if (frame % 2 == 0) {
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
            // example, frame -14 shows 28 cells.
            int length = frame * 56 / -28;
            // The trail starts offset by cellMargin so that it runs through the middle of the
            // cell.
            int startX = GameView.this.colX[column] + GameView.this.cellMargin;
            int startY = GameView.this.rowY[row] + GameView.this.cellMargin;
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
                    endX += GameView.this.cellSize * stepX;
                    endY += GameView.this.cellSize * stepY;
                    steps++;
                    // The inner loop breaks at an edge so that each drawn line stays straight.
                    if (trailColumn == 0 || trailColumn == 14 || trailRow == 0 || trailRow == 14) {
                        break;
                    }
                }
                float fEndY = endY;
                canvas.drawLine(startX, startY, endX, fEndY, GameView.beamPaint);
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
            int length = (frame - 1 - endFrame()) / 2;
            int startX = GameView.this.colX[column] + GameView.this.cellMargin;
            int startY = GameView.this.rowY[row] + GameView.this.cellMargin;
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
                    endX += GameView.this.cellSize * stepX;
                    endY += GameView.this.cellSize * stepY;
                    steps++;
                    if (trailColumn == 0 || trailColumn == 14 || trailRow == 0 || trailRow == 14) {
                        break;
                    }
                }
                float fEndY = endY;
                canvas.drawLine(startX, startY, endX, fEndY, GameView.beamPaint);
                startX = endX;
                startY = endY;
            }
        }

        Bouncer() {
            super();
            // These offsets centre the bouncer bitmap in its cell. The draw methods add the cell
            // origin.
            x = (GameView.this.cellSize - GameView.this.bouncerBitmaps[0].getWidth()) / 2;
            y = (GameView.this.cellSize - GameView.this.bouncerBitmaps[0].getHeight()) / 2;
        }

        abstract int endFrame();
    }
}
