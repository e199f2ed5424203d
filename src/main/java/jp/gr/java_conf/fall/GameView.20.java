package jp.gr.java_conf.fall;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.view.View;

public final class GameView extends View {
    static final Paint GRID_PAINT = new Paint();

    static final String[] TITLE_LABELS;

    static final String[] RESULT_TEXTS;

    /**
     * Fall speed per level. dropCount is expected to index into this table.
     */
    static final int[] LEVEL_SPEEDS = {10, 20, 35, 55, 75, 85, 100};
    static final int FALL_SPEEDS_COUNT = LEVEL_SPEEDS.length;
    /**
     * Cumulative weights in ascending order, ending at 100.
     */
    static final int[] DEPTH_WEIGHTS = {15, 70, 100};
    static final float[] volumes;
    int dropCount;
    boolean paused;
    private BackgroundLayer backgroundLayer;
    boolean gameOver;
    private Scene scene;
    boolean suspended;
    boolean cleared;
    private final Bitmap[] playerJumpBitmaps;
    private final SoundPool soundPool;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    private final int[] spawnColumns;
    private final int[] spawnRows;
    private boolean bgmPrepared;
    private final int pushSoundId;
    private final int startSoundId;
    private final int pauseSoundId;
    /**
     * Index into volumes, used for both left and right channels in every play call.
     */
    int volumeIndex;
    private final int[] highScores;
    protected int phase;
    private int frameCount;
    private final int viewWidth;
    private final int screenHeight;
    private final int tileSize;
    private final Layout layout;

    private abstract class Sprite {
        protected int posX;
        protected int posY;
        protected int timer;

        abstract void draw(Canvas canvas);

        abstract void update();
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int x, int y) {
            // The drop sound plays first. The board is then updated before onTouch runs, so
            // the new stage sees the placed cell.
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y][x] = stoneCell;
            scene.onTouch();
        }
    }

    private final class GapCell extends EmptyCell {
        private GapCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            // No border is drawn here, unlike CrackedCell and BombCell.
            canvas.drawBitmap(blockWarmingBitmap, x, y, null);
        }
    }

    private final class ChainCell extends RollerEndCell {
        @Override
        void onPress(int x, int y) {
            // The chain advances to the next entry, so index + 1 must stay within actionBlocks.
            board[y][x] = actionBlocks[index + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            int r = 1;

            // Every empty cell to the right of the chain starts its animation
            while (board[y][x + r] instanceof EmptyCell) {
                // The animation grid uses the flipped row boardInfo.interval - y and a column offset
                // by one from the board.
                cells[boardInfo.interval - y][x + r - 1].start2();
                ++r;
            }
        }

        ChainCell(int index) {
            super(index);
        }
    }

    private final class CrackedCell extends Tile {
        private CrackedCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            // The border is drawn first so the bitmap is painted over it.
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, x, y, null);
        }
    }

    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        @Override
        void onPress(int x, int y) {
            // Pressing replaces this cell with the next chain entry, so index + 1 must stay within
            // actionBlocks.
            board[y][x] = actionBlocks[index + 1];
        }

        BlockAction(int index) {
            super();
            this.index = index;
        }
    }

    private final class BombCell extends HardCell {
        private final int cellIndex;

        @Override
        final void onPress(int x, int y) {
            // Index 19 is the last stage: it becomes an empty tile instead of advancing. bombCells
            // therefore needs entries up to 19.
            if (cellIndex != 19) {
                board[y][x] = bombCells[cellIndex + 1];
            } else {
                board[y][x] = openCell;
            }
        }

        BombCell(int cellIndex) {
            super();
            this.cellIndex = cellIndex;
        }

        @Override
        final public boolean blocksAt(int x, int y) {
            return true;
        }

        @Override
        final void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockOverlayBitmaps[cellIndex], x, y, null);
        }
    }

    private final class BombSoundAction extends Block {
        private BombSoundAction() {
            super();
        }

        @Override
        public void onRelease(int x, int y) {
            // Releasing starts the bomb chain at its first stage, which BombCell then advances on
            // each press.
            soundPool.play(bombSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y][x] = bombCells[0];
        }
    }

    private abstract class BlockingCell extends Tile {
        private BlockingCell() {
            super();
        }

        @Override
        public boolean blocksAt(int x, int y) {
            return true;
        }
    }

    private class ArrowTile extends ColorBlock {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(colorBlockBitmaps[column], x, y, null);
        }

        ArrowTile(int column) {
            super(column);
        }
    }

    protected final class EndingScene2 extends Scene {
        Bitmap background;
        private boolean busy = false;
        int nextState = 5;
        int count = 0;

        @Override
        protected final void startEndSequence() {
            // The old best is read before computeResult runs, so the 500 threshold is compared
            // against the value held on entry.
            int oldBest = highScores[5];
            nextState = computeResult();
            stopMusic();
            // The long branch runs only when the score gain is at least 500, nextState is 7 and
            // the old best was under 500. Every other case shows phase 9 for 4 s and then
            // finishes.
            if (scene.pending - layout.row >= 500 && nextState == 7 && oldBest < 500) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        postInvalidate();

                        try {
                            // An interrupted sleep is only printed. The sequence carries on, so an
                            // interrupt shortens a pause but never stops the timeline.
                            Thread.sleep(1500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        soundPool.play(pauseSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                        phase = 3;
                        postInvalidate();

                        try {
                            Thread.sleep(2000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        phase = 2;
                        frameCount = 3;
                    }
                }).start();
            } else {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        phase = 9;
                        postInvalidate();

                        try {
                            Thread.sleep(4000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        finish();
                    }
                })).start();
            }

        }

        protected final void finish() {
            // The phase becomes the state chosen by computeResult. Only states 6 and 7 play the
            // game-over sound.
            phase = nextState;
            frameCount = 3;
            postInvalidate();
            if (phase == 6 || phase == 7) {
                soundPool.play(pushSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            }

        }

        @Override
        protected final void onStart() {
            nextState = computeResult();
            busy = true;
            phase = 1;
            frameCount = 3;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Frames 0 to 11 at 25 ms (about 0.3 s) show the chest in draw. The clear
                    // sound then plays as the score panel appears.
                    while (count < 12) {
                        postInvalidate();

                        try {
                            Thread.sleep(25L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        ++count;
                    }

                    soundPool.play(startSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);

                    // Frames 12 to 47 draw the score panel. After that, count stays at 48 and
                    // draw draws neither the chest nor the panel.
                    while (count < 48) {
                        postInvalidate();

                        try {
                            Thread.sleep(25L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        ++count;
                    }

                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Phase 3 holds for 2 s after the end sound, then phase 2 takes over. The same
                    // sequence appears in startEndSequence's first branch.
                    soundPool.play(pauseSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    phase = 3;
                    postInvalidate();

                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    phase = 2;
                    postInvalidate();
                }
            })).start();
        }

        private void startAnimation() {
            if (!busy) {
                finish();
            } else if ((!bgmPrepared || count < 437) && (bgmPrepared || count < 437)) {
                // The background is decoded and the timeline thread started only once. Later calls
                // just redraw while count is still below 437.
                if (background != null) {
                    postInvalidate();
                } else {
                    // Scale against a 2160x3840 reference screen, fitting the tighter dimension
                    int width;
                    int height;
                    // The branch picks whichever side limits the fit against a 2160x3840
                    // reference. For a 1080x2400 view, 1080/2160 = 0.5 is below 2400/3840 = 0.625,
                    // so width = 1080 and height = 2160, and the scale factor is taken from 1080 *
                    // 1332 over 2160.
                    if (viewWidth / 2160.0 < screenHeight / 3840.0) {
                        width = viewWidth;
                        height = 2160;
                    } else {
                        width = screenHeight;
                        height = 3840;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decode at the resource's own pixel size with no density scaling, so the
                    // reference-based scale factor applies to the raw bitmap.
                    options.inScaled = false;
                    Bitmap bitmap =
                            BitmapFactory.decodeResource(GameView.this.getResources(), R.drawable.extra_studiobubble, options);
                    background = BitmapScaler.scaleToWidth(bitmap, BitmapScaler.roundDivide(width * 1332, height));
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // count is the frame clock that drawing reads. It jumps across gaps
                            // (124 to 164, 174 to 214 and so on), so frames in those gaps are
                            // never shown. Each gap is covered by a one-second hold instead.
                            if (bgmPrepared) {
                                // In Japanese, frames 0 to 123 take 100 ms each, about 12.4 s in
                                // all, plus an extra 0.5 s pause at frame 96.
                                while (count < 124) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if (count == 96) {
                                        try {
                                            Thread.sleep(500L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    ++count;
                                }

                                postInvalidate();

                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                for (count = 164; count < 174; ++count) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                postInvalidate();

                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                for (count = 214; count < 245; ++count) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                postInvalidate();

                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                for (count = 285; count < 317; ++count) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                postInvalidate();

                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                // Both languages end with the same fast run, 357 to 436 at 25 ms
                                // per frame (about 2 s).
                                for (count = 357; count < 437; ++count) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(25L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // In the other language, frames 0 to 152 take 40 ms each, about
                                // 6.1 s in all, plus an extra 0.5 s pause at frame 100. The later
                                // segments also run at 40 ms but end at different frames than the
                                // Japanese ones.
                                while (count < 153) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(40L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if (count == 100) {
                                        try {
                                            Thread.sleep(500L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    ++count;
                                }

                                postInvalidate();

                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                for (count = 164; count < 179; ++count) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(40L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                postInvalidate();

                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                for (count = 214; count < 256; ++count) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(40L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                postInvalidate();

                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                for (count = 285; count < 341; ++count) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(40L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                postInvalidate();

                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                for (count = 357; count < 437; ++count) {
                                    postInvalidate();

                                    try {
                                        Thread.sleep(25L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            postInvalidate();
                        }
                    })).start();
                }
            } else {
                finish();
            }

        }

        @Override
        protected final void draw(Canvas canvas) {
            backgroundLayer.draw(canvas);
            drawGrid(canvas);
            drawScoreBoard(canvas);
            drawRowPanel(canvas);
            if (count < 12) {
                // The chest is centred on column 7. It shifts one cell right unless the cursor is
                // in column 6, and its bottom edge sits on row 14.
                int x = spawnColumns[7] - playerJumpBitmaps[0].getWidth() / 2;
                if (layout.column != 6) {
                    x += tileSize;
                }

                canvas.drawBitmap(playerJumpBitmaps[0], x, spawnRows[14] - playerJumpBitmaps[0].getHeight(), null);
            } else if (count < 48) {
                drawScorePanel(canvas);
            }

        }

        protected final void drawTextLeft(Canvas canvas, String text, int length, int x, int y, Paint paint) {
            // y is treated as the vertical centre of the text. The ascent is negative, so y -
            // ascent - size/2 puts the baseline below y by about half the glyph height.
            canvas.drawText(text, 0, length, (float) x,
                    (float) y - paint.getFontMetrics().ascent - paint.getTextSize() / 2.0F, paint);
        }

        protected final void drawTextCentered(Canvas canvas, String text, int length, int cx, int cy, Paint paint) {
            // The centring width is measured on the whole string, even when length draws only a
            // prefix.
            canvas.drawText(text, 0, length, (float) cx - paint.measureText(text) / 2.0F,
                    (float) cy - paint.getFontMetrics().ascent - paint.getTextSize() / 2.0F, paint);
        }
    }

}
