package jp.gr.java_conf.fall;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.View;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {

    // 0.05 * 1000000000
    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50L);

    /**
     * Cumulative weights used by randomRunLength. Each prefix ends at the total for a shorter
     * maximum run.
     */
    static final int[] LEVEL_SPEEDS = new int[]{10, 20, 35, 55, 75, 85, 100};
    static final int FALL_SPEEDS_COUNT = LEVEL_SPEEDS.length;
    /**
     * Cumulative weights out of 100 for randomDepth.
     */
    static final int[] DEPTH_WEIGHTS = new int[]{15, 70, 100};
    static final int DEPTH_WEIGHTS_LENGTH = DEPTH_WEIGHTS.length;
    static final int DEPTH_WEIGHTS_LAST = DEPTH_WEIGHTS_LENGTH - 1;

    static final Paint fillPaint = new Paint();
    static final Paint GRID_PAINT = new Paint();

    static final int[] STAGE_COLORS;

    static final int[] STAGE_SUB_COLORS;

    static final Paint dimPaint;

    static final Paint borderPaint;

    static final float[] volumes;

    static final String[] TITLE_LABELS;

    static final String[] clearLabels;

    static final String[] retryLabels;

    static final String[] titleReturnLabels;

    static final String[] confirmLabels;

    static final String[] RESULT_TEXTS;

    int dropCount;
    int boardLeft;

    private final Block cellEffect;
    private final FloorCell floorCell;
    private final EmptyCell openCell;
    private final Tile[][] board;
    private Scene scene;
    private MediaPlayer bgmPlayer;
    private boolean bgmPrepared;
    private int stage;
    int bgmVolumeLevel;

    private final int[] highScores;

    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    boolean suspended;
    boolean cleared;

    private abstract class BlockAction extends BlockingCell {

        protected final int index;

        BlockAction(int i) {
            super();
            index = i;
        }

        @Override
        void onPress(int column, int i) {
            board[i][column] = actionBlocks[index + 1];
        }
    }

    private abstract class ColorBlock extends BlockingCell {

        protected final int column;

        ColorBlock(int i) {
            super();
            column = i;
        }

        @Override
        void onPress(int col, int row) {
            board[row][col] = colorBlocks[column + 1];
        }
    }

    private class CellPlacer extends Block {

        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int targetColumn, int targetRow) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            board[targetRow][targetColumn] = stoneCell;
            scene.onTouch();
        }
    }

    private final class BombSoundAction extends Block {

        private BombSoundAction() {
            super();
        }

        @Override
        public void onRelease(int targetColumn, int targetRow) {
            soundPool.play(bombSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            board[targetRow][targetColumn] = bombCells[0];
        }
    }

    private final class ChainBlock extends ConveyorEndCell {

        @Override
        void onPress(int col, int row) {
            board[row][col] = colorBlocks[column + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            // for every empty tile directly to the left, activates the cell next to it
            for(int j = 1; board[row][col - j] instanceof EmptyCell; j++) {
                cells[boardInfo.interval - row][col - j - 1].start2();
            }
        }

        ChainBlock(int i) {
            super(i);
        }
    }

    private final class PitCell extends EmptyCell {

        private PitCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int _left, int _rightTop) {
            if(scene.getImage() != null) {
                canvas.drawBitmap(scene.getImage(),
                        headerHeight + _left - scene.getImage().getWidth() / 2,
                        tileSize + _rightTop - scene.getImage().getHeight(),
                        null);
            }
        }
    }

    private final class StoneCell extends Tile {

        private StoneCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int _left, int _rightTop) {
            float left = _left, top = _rightTop, right = _left + tileSize,
                    row2 = _rightTop + tileSize;
            canvas.drawRect(left, top, right, row2, BORDER_PAINT);
            canvas.drawBitmap(blockBellBitmap, left, top, null);
        }
    }

    private class ConveyorEndCell extends ColorBlock {

        @Override
        void drawCell(Canvas canvas, int _left, int _rightTop) {
            float left = _left, top = _rightTop, right = _left + tileSize,
                    row2 = _rightTop + tileSize;
            canvas.drawRect(left, top, right, row2, BORDER_PAINT);
            canvas.drawBitmap(colorBlockBitmaps[21], left, top, null);
        }

        ConveyorEndCell(int i) {
            super(i);
        }
    }

    private class ArrowTile extends ColorBlock {

        @Override
        void drawCell(Canvas canvas, int _left, int _rightTop) {
            float left = _left, top = _rightTop, right = _left + tileSize,
                    row2 = _rightTop + tileSize;
            canvas.drawRect(left, top, right, row2, BORDER_PAINT);
            canvas.drawBitmap(colorBlockBitmaps[column], left, top, null);
        }

        ArrowTile(int i) {
            super(i);
        }
    }

    private abstract class Tile {

        abstract void drawCell(Canvas canvas, int _left, int _rightTop);

        public boolean blocksAt(int targetColumn, int targetRow) {
            return false;
        }

        void onPress(int column2, int i) {
        }

        void onRelease(int targetColumn, int targetRow) {
        }
    }

    /**
     * The ending scene picks one of five tracks, each with a 20% chance. Other scenes map to a
     * fixed track. A scene with no track returns before any playback settings are applied.
     */
    private void startMusic() {
        if(scene instanceof EndingScene2) {
            double random = Math.random();
            if(random < 0.2D) {
                bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.lightness);
            } else if(random < 0.4D) {
                bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.tw087);
            } else if(random < 0.6D) {
                bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.samba_latin_da);
            } else if(random < 0.8D) {
                bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.tw066);
            } else {
                bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.tw014);
            }
        } else if(this.scene instanceof BadEndingScene) {
            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.lightness);
        } else if(this.scene instanceof GoodEndingScene) {
            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.tw087);
        } else if(this.scene instanceof WarningScene) {
            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.samba_latin_da);
        } else if(this.scene instanceof QuestionScene) {
            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.tw066);
        } else {
            if(!(this.scene instanceof TreasureScene)) {
                return;
            }

            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.tw014);
        }

        bgmPlayer.setVolume(volumes[bgmVolumeLevel], volumes[bgmVolumeLevel]);
        // Usage 1 is USAGE_MEDIA and content type 2 is CONTENT_TYPE_MUSIC.
        bgmPlayer.setAudioAttributes((new AudioAttributes.Builder())
                .setUsage(1)
                .setContentType(2)
                .build());
        bgmPlayer.setLooping(true);
        bgmPlayer.start();
    }

    private void stopMusic() {
        bgmPlayer.stop();
        bgmPlayer.release();
    }

    // Fills the board with walls and carves the corridors of a new stage.
    final void buildStage() {
        Tile[][] board = this.board;
        int groundRow = scene.pending - 10 - 1;
        for(int i = groundRow + 1; i < scene.pending; i++) {
            int col = 0;
            while(col < 15) {
                board[i][col++] = floorCell;
            }
            board[i][7] = openCell;
        }

        for(int i = groundRow; i >= 1; i--) {
            board[i][0] = floorCell;
            for(int col = 1; col < 14;)
                board[i][col++] = cellEffect;
            board[i][14] = floorCell;
        }
        board[groundRow][7] = openCell;

        int distanceFromStart
                = Math.max(scene.pending - 99, 8);

        // The side that is carved first gets the free cells, so the order is randomised to keep
        // either side from always being favoured.
        if(Math.random() < 0.5d) {
            spreadRight(7, groundRow, distanceFromStart);
            spreadLeft(7, groundRow, distanceFromStart);
        } else {
            spreadLeft(7, groundRow, distanceFromStart);
            spreadRight(7, groundRow, distanceFromStart);
        }

        // Each further section starts 100 rows higher, at 400, 300, 200 and 100 for pending 500,
        // with limit i - 99. Sections are only made while i > 9. fillRow(i + 1) links the new
        // section to the one below it.
        for(int i = scene.pending - 100; i > 9; i -= 100) {
            board[i][7] = openCell;
            distanceFromStart
                    = Math.max(i - 99, 8);

            if(Math.random() < 0.5d) {
                spreadRight(7, i, distanceFromStart);
                spreadLeft(7, i, distanceFromStart);
            } else {
                spreadLeft(7, i, distanceFromStart);
                spreadRight(7, i, distanceFromStart);
            }
            fillRow(i + 1);
        }
        // These passes must run in this order: fillGaps adds passages, and trimBoard then tidies
        // the shapes they leave. fillHoles runs only after scene.reset().
        fillGaps();
        trimBoard();
        scene.reset();
        fillHoles();
    }

    /**
     * Branches sideways from the top of a shaft. At column 1 it can only go right, and at column
     * 13 only left. Elsewhere it tries both sides 90% of the time, and otherwise picks one of the
     * sides that is not already open. It never spreads into a neighbour that is already open.
     */
    void spreadFrom(int i, int startRow, int limit) {
        if(i == 1) {
            if(board[startRow][i + 1] != openCell) {
                spreadRight(i, startRow, limit);
            }
        } else if(i == 13) {
            if(board[startRow][i - 1] != openCell) {
                spreadLeft(i, startRow, limit);
            }
        } else if(Math.random() < 0.9d) {
            if(board[startRow][i + 1] != openCell) {
                spreadRight(i, startRow, limit);
            }
            if(board[startRow][i - 1] != openCell) {
                spreadLeft(i, startRow, limit);
            }
        } else if(board[startRow][i + 1] != openCell) {
            if(board[startRow][i - 1] != openCell) {
                if(Math.random() < 0.5d) {
                    spreadRight(i, startRow, limit);
                } else {
                    spreadLeft(i, startRow, limit);
                }
            } else {
                spreadRight(i, startRow, limit);
            }
        } else if(board[startRow][i - 1] != openCell) {
            spreadLeft(i, startRow, limit);
        }
    }

    /**
     * Opens cells to the right of startCol while each one sits on solid ground. It stops at a cell
     * that is already open. It also stops where the cell below is open, so it never carves over a
     * gap, and then drops a shaft from the last cell it carved.
     */
    void spreadRight(int startCol, int row, int limit) {
        // The run length is capped both by the cells left before the right wall at column 14 and
        // by the size of LEVEL_SPEEDS. At startCol 13 the cap is 0, and randomRunLength cannot
        // take 0.
        int maxSpreadByDifficulty = randomRunLength(Math.min(13 - startCol, FALL_SPEEDS_COUNT));

        for(int i = 1; i <= maxSpreadByDifficulty; i++) {
            if(board[row][startCol + i] != openCell) {
                if(board[row + 1][startCol + i] != openCell) {
                    board[row][startCol + i] = openCell;
                    // Each carved cell has a 7.5% chance of starting an extra shaft, which gives
                    // the corridor side branches.
                    if(Math.random() < 0.075d) {
                        dropColumn(startCol + i, row, limit);
                    }
                } else {
                    if(i > 1) {
                        dropColumn(startCol + i - 1, row, limit);
                    }
                    return;
                }
            } else {
                return;
            }
        }
        // A run that reaches its full length always ends in an upward shaft from its far end.
        dropColumn(startCol + maxSpreadByDifficulty, row, limit);
    }

    /**
     * Mirror of spreadRight toward the left wall at column 0. At startCol 1 the cap is 0, which
     * randomRunLength cannot take.
     */
    void spreadLeft(int startCol, int row, int limit) {
        int maxSpreadByDifficulty = randomRunLength(Math.min(startCol - 1, FALL_SPEEDS_COUNT));

        for(int i = 1; i <= maxSpreadByDifficulty; i++) {
            if(board[row][startCol - i] != openCell) {
                if(board[row + 1][startCol - i] != openCell) {
                    board[row][startCol - i] = openCell;
                    if(Math.random() < 0.075d) {
                        dropColumn(startCol - i, row, limit);
                    }
                } else {
                    if(i > 1) {
                        dropColumn(startCol - i + 1, row, limit);
                    }
                    return;
                }
            } else {
                return;
            }
        }
        dropColumn(startCol - maxSpreadByDifficulty, row, limit);
    }

    // Picks a length from 1 to maxRun using LEVEL_SPEEDS as cumulative weights.
    int randomRunLength(int maxRun) {
        int i = maxRun - 1;
        int totalSpeed = LEVEL_SPEEDS[i];
        int p1 = (int) (Math.random() * totalSpeed);

        // Only the first maxRun - 1 thresholds are tested. Anything past them falls through to
        // maxRun.
        for(int k = 0; k < i; k++) {
            if(p1 < LEVEL_SPEEDS[k]) {
                return Math.min(k + 1, maxRun);
            }
        }

        return maxRun;
    }

    /**
     * Carves a shaft upward from row in the given column, up to randomDepth() cells, then branches
     * sideways from its top. Nothing is dug if the cell below is already open.
     */
    void dropColumn(int column, int row, int limit) {
        if(board[row + 1][column] == openCell) {
            return;
        }
        int depth = randomDepth();

        for(int step = 1; step <= depth; step++) {
            // limit is the upper bound of the current section. The shaft never opens rows at or
            // above it, so sections stay separate apart from the column-7 links.
            if(row - step <= limit) {
                return;
            }
            if(board[row - step][column] == openCell) {
                return;
            }
            // Stops before the shaft would join an open space above it, unless isSupported allows
            // the combined opening. A shaft of at least two cells still branches from its last
            // carved row.
            if(board[row - step - 1][column] == openCell
                    && !isSupported(column, row - step - 1, step)) {
                if(step > 1) {
                    spreadFrom(column, row - step + 1, limit);
                }
                return;
            }
            board[row - step][column] = openCell;
        }
        spreadFrom(column, row - depth, limit);
    }

    /**
     * Counts the run of open cells going up from row. It allows the join only if that run, the
     * carved distance and one more cell add up to at most 6. For distance 2 with 3 open cells
     * above, 2 + 1 + 3 = 6 is allowed. The loop relies on a non-empty cell somewhere above row to
     * end.
     */
    boolean isSupported(int column, int row, int distance) {
        int depth = 0;
        while(board[row - depth][column] == openCell) {
            depth++;
        }
        return distance + 1 + depth <= 6;
    }

    /**
     * p1 is 0 to 99. Below 15 returns 2, below 70 returns 3, and otherwise DEPTH_WEIGHTS_LENGTH +
     * 2, which is 5. The odds are 15%, 55% and 30%, and a depth of 4 is never produced.
     */
    int randomDepth() {
        int p1 = (int) (Math.random() * DEPTH_WEIGHTS[DEPTH_WEIGHTS_LAST]);

        for(int i = 0; i < DEPTH_WEIGHTS_LAST; i++) {
            if(p1 < DEPTH_WEIGHTS[i]) {
                return i + 2;
            }
        }

        return DEPTH_WEIGHTS_LENGTH + 2;
    }

    /**
     * Opens row outward from column 7 in both directions. Each side stops at the first column that
     * is open both above and below, or at the walls.
     */
    void fillRow(int row) {
        int col;
        Tile[][] caveMap;
        caveMap = this.board;
        caveMap[row][7] = openCell;

        for(col = 8; col < 14; col++) {
            caveMap[row][col] = openCell;
            if(caveMap[row - 1][col] == openCell && caveMap[row + 1][col] == openCell) {
                break;
            }
        }

        for(col = 6; col > 0; col--) {
            caveMap[row][col] = openCell;
            if(caveMap[row - 1][col] == openCell && caveMap[row + 1][col] == openCell) {
                break;
            }
        }
    }

    // Rows with a single opening get a second passage dropped from another column.
    private void fillGaps() {
        int spaceCount;
        Tile[][] caveMap;
        caveMap = this.board;

        // Only rows down to 9 are checked. A row whose sole opening is at lastEmptyPos gets a
        // shaft from a different random column between 1 and 13.
        for(int depth = scene.pending - 10 - 1; depth >= 9; depth--) {
            spaceCount = 0;
            int lastEmptyPos = -1;

            int fillCol;
            for(fillCol = 1; fillCol < 14; fillCol++) {
                if(caveMap[depth][fillCol] == openCell) {
                    spaceCount++;
                    // The scan stops at the second opening, so lastEmptyPos is meaningful only
                    // when spaceCount is 1.
                    if(spaceCount >= 2) {
                        break;
                    }

                    lastEmptyPos = fillCol;
                }
            }

            if(spaceCount == 1) {
                // Redraws until the column differs from the existing opening.
                for(fillCol = (int) (Math.random() * 13) + 1; fillCol == lastEmptyPos; fillCol = (int) (
                        Math.random() * 13) + 1) {
                }
                dropColumn(fillCol, depth, 9);
            }
        }
    }

    /**
     * Three passes over the interior columns 1 to 13. The first opens solid cells that form a
     * diagonal step between open cells. The second closes open cells walled on the left, right and
     * above. The third closes open cells with no solid neighbour.
     */
    private void trimBoard() {
        Tile[][] caveMap;
        caveMap = this.board;
        int snapRow = scene.pending - 10 - 1 - 3;
        int snapMinus = snapRow + 1;

        int snapPlus;
        // snapMinus and snapPlus are the rows one and two below snapRow, and all three move up
        // together until snapRow reaches 11.
        for(snapPlus = snapRow + 2; snapRow >= 11; snapPlus--) {
            for(int snapCol = 1; snapCol < 14; snapCol++) {
                if(caveMap[snapRow][snapCol] != openCell
                        && caveMap[snapMinus][snapCol] == openCell
                        && caveMap[snapPlus][snapCol] != openCell
                        && caveMap[snapRow - 1][snapCol] == openCell
                        && caveMap[snapRow - 2][snapCol] != openCell) {
                    if((caveMap[snapMinus][snapCol + 1] != openCell && caveMap[snapRow][snapCol - 1] != openCell)
                            || (caveMap[snapMinus][snapCol - 1] != openCell && caveMap[snapRow][snapCol + 1] != openCell)) {
                        caveMap[snapRow][snapCol] = openCell;
                    }
                }
            }

            snapRow--;
            snapMinus--;
        }

        for(snapRow = scene.pending - 10 - 1; snapRow >= 10; snapRow--) {
            for(int snapCol = 1; snapCol < 14; snapCol++) {
                if(caveMap[snapRow][snapCol] == openCell && caveMap[snapRow][snapCol + 1] != openCell
                        && caveMap[snapRow][snapCol - 1] != openCell && caveMap[snapRow - 1][snapCol] != openCell) {
                    caveMap[snapRow][snapCol] = cellEffect;
                    // Skips the next column, so that column is not judged against the cell just
                    // closed.
                    snapCol++;
                }
            }
        }

        // closes cells that are open on all sides
        for(snapRow = scene.pending - 10 - 2; snapRow >= 9; snapRow--) {
            for(int snapCol = 1; snapCol < 14; snapCol++) {
                if(caveMap[snapRow][snapCol] == openCell) {
                    boolean surrounded = true;

                    for(int dr = -1; dr <= 1; dr++) {
                        for(int dc = -1; dc <= 1; dc++) {
                            if(caveMap[snapRow + dr][snapCol + dc] != openCell) {
                                surrounded = false;
                                break;
                            }
                        }

                        if(!surrounded) {
                            break;
                        }
                    }

                    if(surrounded) {
                        caveMap[snapRow][snapCol] = cellEffect;
                        snapCol++;
                    }
                }
            }
        }
    }

    // Opens cells that are walled in on all sides.
    void fillHoles() {
        Tile[][] caveMap;
        caveMap = this.board;

        for(int row = scene.pending - 10 - 1; row >= 9; row--) {
            if(Math.random() < 0.5d) {
                for(int col = 1; col < 14; col++) {
                    if(!(caveMap[row][col] instanceof EmptyCell)) {
                        boolean enclosed = true;

                        for(int dr = -1; dr <= 1; dr++) {
                            for(int dc = -1; dc <= 1; dc++) {
                                if(caveMap[row + dr][col + dc] instanceof EmptyCell) {
                                    enclosed = false;
                                    break;
                                }
                            }

                            if(!enclosed) {
                                break;
                            }
                        }

                        if(enclosed) {
                            caveMap[row][col] = openCell;
                            col++;
                        }
                    }
                }
            } else {
                for(int col = 13; col >= 1; col--) {
                    if(!(caveMap[row][col] instanceof EmptyCell)) {
                        boolean enclosed = true;

                        for(int dr = -1; dr <= 1; dr++) {
                            for(int dc = -1; dc <= 1; dc++) {
                                if(caveMap[row + dr][col + dc] instanceof EmptyCell) {
                                    enclosed = false;
                                    break;
                                }
                            }

                            if(!enclosed) {
                                break;
                            }
                        }

                        if(enclosed) {
                            caveMap[row][col] = openCell;
                            col--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Index 1 needs a best score of 151 in slot 0, and indices 2 to 4 need 201 in slots 1 to 3.
     * Any other index is always unlocked.
     */
    protected final boolean isUnlocked(int index) {
        return index == 1 ? highScores[0] == 151
                : index == 2 ? highScores[1] == 201
                        : index == 3 ? highScores[2] == 201
                                : index == 4 ? highScores[3] == 201
                                        : true;
    }

    protected final boolean isAllUnlocked() {
        return highScores[4] == 254;
    }

    /**
     * Runs on its own thread, stepping selectedIndex from 0 to 80 every 25 ms, which takes about 2
     * seconds. It then hands off either to the menu animation or to animateScrollUp.
     */
    private void startCountdown() {
        phase = 12;
        stage = -1;
        new Thread(new Runnable() {
            @Override
            public void run() {

                while(GameView.this.selectedIndex < 80) {
                    GameView.this.postInvalidate();

                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    GameView.this.selectedIndex += 1;
                }

                GameView.this.selectedIndex = 0;
                if(!GameView.this.isAllUnlocked()) {
                    GameView.this.startAnimation();
                    // The start dialog is shown only once per pending restart, and not while one
                    // is already open.
                    if(GameView.this.soundLoaded
                            && !(GameView.this.activity.startDialog != null)) {
                        GameView.this.soundLoaded = false;
                        GameView.this.activity.showStartDialog();
                    }
                } else {
                    GameView.this.animateScrollUp();
                }
            }
        }).start();
    }

    /**
     * selectedIndex drives the fade. Below 40 the intro fades in with alpha 255 * offset / 40. From
     * 40 to 59 only the tiled background shows. From 60 the menu fades in with alpha 255 * (offset
     * - 60) / 20, for example 127 at 70.
     */
    private void drawFrame(Canvas canvas) {
        // Opaque black, 0xFF000000.
        canvas.drawColor(-16777216);
        if(selectedIndex >= 40) {
            if(selectedIndex < 60) {
                drawTiles(canvas);
            } else {
                drawTiles(canvas);
                drawHeader(canvas);
                canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
                drawStatus(canvas);
                Paint fadePaint = new Paint();
                fadePaint.setAlpha(255 * (selectedIndex - 60) / 20);
                canvas.drawBitmap(backgroundBitmap, backgroundX, backgroundY, fadePaint);
                if(!isAllUnlocked()) {
                    canvas.drawBitmap(animationFrames[0][!bgmPrepared ? 1 : 0], buttonZeroLeft,
                            buttonZeroTops[0], fadePaint);
                    // Each button is drawn only if the one before it is unlocked, so the first
                    // locked button ends the chain.
                    if(!this.isUnlocked(1)) {
                        return;
                    }

                    canvas.drawBitmap(animationFrames[1][!bgmPrepared ? 1 : 0], buttonZeroLeft,
                            buttonZeroTops[1], fadePaint);
                    if(!this.isUnlocked(2)) {
                        return;
                    }

                    canvas.drawBitmap(animationFrames[2][!bgmPrepared ? 1 : 0], buttonZeroLeft,
                            buttonZeroTops[2], fadePaint);
                    if(!this.isUnlocked(3)) {
                        return;
                    }

                    canvas.drawBitmap(animationFrames[3][!bgmPrepared ? 1 : 0], buttonZeroLeft,
                            buttonZeroTops[3], fadePaint);
                    if(!isUnlocked(4)) {
                        return;
                    }

                    canvas.drawBitmap(animationFrames[4][!bgmPrepared ? 1 : 0], buttonZeroLeft,
                            buttonZeroTops[4], fadePaint);
                } else {
                    canvas.drawBitmap(leftEdgeBitmap, leftArrowLeft, arrowTop, null);
                    canvas.drawBitmap(effectBitmaps[!bgmPrepared ? 1 : 0], buttonZeroLeft,
                            buttonZeroTops[0], fadePaint);
                }
            }
        } else {
            Paint fadePaint = new Paint();
            fadePaint.setAlpha(255 * selectedIndex / 40);

            for(int i = (viewWidth + menuBlockBitmap.getWidth()) / 2 / menuBlockBitmap.getWidth();
                    i > 0;
                    i--) {
                canvas.drawBitmap(menuBlockBitmap, (menuBlockBitmap.getWidth() * (i - 1)),
                        playerDrawBaseY, fadePaint);
            }

            canvas.drawBitmap(playerBitmap, drawModeId, playerDrawY, fadePaint);
        }
    }

    private void restartAnimation() {
        startAnimation();
    }

    /**
     * Eases selectedIndex back toward 0, each 25 ms tick moving it by a quarter of the distance and
     * at least 2. At -100 the step is 25, giving -75. It only moves while no drag is pending.
     */
    private void startAnimation() {
        phase = 13;
        stage = -1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int width = GameView.this.viewWidth;
                int halfWidth = width / 2;

                while(GameView.this.phase == 13) {
                    // Once the view has scrolled more than half a width to the left, it wraps by
                    // one width and moves on to the next screen.
                    if(GameView.this.selectedIndex >= -halfWidth) {
                        if(GameView.this.stage == 5 && GameView.this.selectedIndex == 0) {
                            GameView.this.stage = -1;
                        }

                        boolean moved = false;
                        if(GameView.this.touchX == 0.0F && GameView.this.touchY == 0.0F
                                && GameView.this.selectedIndex < 0) {
                            moved = true;
                            float step = Math.max(2.0F, -GameView.this.selectedIndex / 4);
                            GameView.this.selectedIndex = (int) ((float) GameView.this.selectedIndex + step);
                            if(GameView.this.selectedIndex > 0) {
                                GameView.this.selectedIndex = 0;
                            }
                        }

                        if(moved) {
                            GameView.this.postInvalidate();
                        }

                        try {
                            Thread.sleep(25L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        GameView.this.selectedIndex += width;
                        if(GameView.this.touchX != 0.0F) {
                            GameView.this.touchX -= (float) width;
                        }

                        if(GameView.this.isAllUnlocked()) {
                            GameView.this.finishStage();
                        } else {
                            GameView.this.beginScrollDown();
                        }

                        GameView.this.postInvalidate();
                        break;
                    }
                }

            }
        }).start();
    }

    private void finishStage() {
        animateScrollUp();
    }
}
