package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

// 実際のゲーム画面を表示するためのビュークラスです。
public final class GameView extends View {

    // 各種Paintオブジェクト（描画用ツール）
    static final Paint BORDER_PAINT = new Paint(), fillPaint = new Paint();
    static final int[] STAGE_COLORS;
    static final int[] STAGE_SUB_COLORS;
    static final Paint dimPaint;
    static final Paint highlightPaint;
    static final Paint borderPaint;
    // 音量の段階
    static final float[] volumes;
    static final String[] recordLabels;
    static final String[] scoreLabels;
    static final String[] rankLabels;
    static final String[] bestDepthLabels;
    static final String[] currentAverageLabels;
    static final String[] bestAverageLabels;
    static final String[] RESULT_TEXTS;

    int dropCount;
    private Bitmap background;
    boolean paused;

    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;

    long elapsedNanos = 0L;

    private final Paint shadowPaint;
    private final FloorCell floorCell;
    private final EmptyCell openCell;
    private final Tile[][] board;
    // 日本語表示か否か
    private boolean bgmPrepared;
    // ゲームの状態
    protected int phase;
    private int frameCount;
    private final Layout layout;
    private final BoardInfo boardInfo;
    // 描画の画面幅
    private final int viewWidth;

    private final class BoardInfo {
        private int interval, progress;

        // 進捗を加算し、一定量たまったらフィールドを1行スクロールする
        final void advance() {
            // Progress builds up over calls; each 10000 points shifts the field down one row. A
            // large spawnCount() value still shifts only one row per call and leaves the remainder
            // for later calls.
            this.progress = (this.progress + scene.spawnCount());
            if (this.progress >= 10000) {
                // Once interval is 17 or less, scrolling stops for good and progress keeps growing
                // above 10000 without being consumed.
                if (this.interval <= 17)
                    return;
                this.interval--;
                this.progress = (this.progress - 10000);
                // Rows 0 to 15 each take the state of the row below (row i gets row i+1), so the
                // cells array must have at least 17 rows and 13 columns.
                Blink[][] localCells = cells;
                for (int i = 0, t = i + 1; i < 16; i++, t++) {
                    for (int j = 0; j < 13; j++) {
                        localCells[i][j].blinkTicks = localCells[t][j].blinkTicks;
                    }
                }
                // Row 16 is the row that just moved up, so it is cleared to leave an empty bottom
                // row.
                for (int j = 0; j < 13; j++)
                    localCells[16][j].deactivate();
            }
        }

        // 初期状態に戻す
        final void reset() {
            // The interval starts one less than the scene's row count. For example, the ending
            // scene's pending of 269 gives 268.
            this.interval = (scene.pending - 1);
            this.progress = 0;
        }

        // 最上段にビットマップを並べて描画する
        final void drawRows(Canvas canvas) {
            // This always draws 15 copies of realBitmap across the top row, using spawnColumns[0..14]
            // with spawnRows[0], so spawnColumns needs at least 15 entries.
            for (int j = 0; j < 15; j++)
                canvas.drawBitmap(realBitmap, spawnColumns[j], spawnRows[0], null);
        }

    }

    // 画面縦幅
    private final int screenHeight;

    /**
     * This is the ending scene. One background thread drives the timeline in elapsedMs
     * (milliseconds), and draw reads that value to decide what to draw. The field is written
     * on one thread and read on another without synchronization, so a frame may show a value
     * slightly behind.
     */
    private final class EndingScene extends Wait {

        Bitmap sprite;

        // 演出開始からの経過時間（ミリ秒）
        int elapsedMs = 0;

        @Override
        protected final boolean canSpawn() {
            // The scene is finished once the scroll interval has come down to the cursor row or
            // below it.
            return boardInfo.interval <= layout.row;
        }

        @Override
        protected final boolean isFull() {
            return layout.row == 1;
        }

        @Override
        protected final Bitmap getImage() {
            return background;
        }

        // エンディング演出を開始し、経過時間を進めながら再描画する
        @Override
        protected final void onStart() {
            // The score is recorded before the phase changes so the value 254 is stored as the
            // scene begins.
            recordScore(254);
            phase = 1;
            frameCount = 3;
            int size;
            int base;
            // The smaller of the two ratios against a 2160x3840 reference screen sets the scale,
            // so the sprite fits both axes. For example, on 1080x2400 the ratios are 0.5 and
            // 0.625, so the width rules and the size is 1080*288/2160.
            if (((double) viewWidth / 2160) < ((double) (screenHeight) / 3840)) {
                size = viewWidth;
                base = 2160;
            } else {
                size = screenHeight;
                base = 3840;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled is turned off so the decoded bitmap keeps its pixel size and the scaling
            // above is applied only once.
            options.inScaled = false;
            sprite = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(getResources(), R.drawable.fallman, options),
                    BitmapScaler.roundDivide(size * 288, base));
            // The timeline runs on a worker thread so the UI thread never sleeps. It uses
            // postInvalidate, which can be called from outside the UI thread, rather than
            // invalidate.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postInvalidate();
                    try {
                        // For the first second elapsedMs stays at 0. From 1000 to 4000 ms
                        // draw slides the sprite down to the center.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Each pause is followed by setting elapsedMs to a fixed value, so the typing
                    // steps line up with the same constants draw checks, even if a sleep ran
                    // long.
                    elapsedMs = 1000;
                    while (elapsedMs < 4000) {
                        postInvalidate();
                        try {
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = (elapsedMs + 25);
                    }
                    postInvalidate();
                    try {
                        Thread.sleep(1200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    elapsedMs = 5200;
                    // The Japanese timeline types one character per 100 ms. Each line's start and
                    // end match the matching thresholds in draw, so a change to one number
                    // has to be made in both places.
                    if (bgmPrepared) {
                        // For example, 5200 to 6100 ms reveals (elapsed-5200)/100 characters,
                        // which is 0 to 8, and the full 9 characters appear once elapsed reaches
                        // 6100.
                        while (elapsedMs < 6100) {
                            postInvalidate();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 100);
                        }
                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 7100;
                        while (elapsedMs < 8300) {
                            postInvalidate();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 100);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 9300;
                        while (elapsedMs < 11000) {
                            postInvalidate();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 100);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 12000;
                        while (elapsedMs < 13100) {
                            postInvalidate();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 100);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 14100;
                        while (elapsedMs < 15700) {
                            postInvalidate();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 100);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 16700;
                        while (elapsedMs < 17800) {
                            postInvalidate();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 100);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 18800;
                        while (elapsedMs < 19300) {
                            postInvalidate();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 100);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // From 20500 to 23500 ms the sprite falls off the bottom of the screen in
                        // 25 ms steps.
                        elapsedMs = 20500;
                        while (elapsedMs < 23500) {
                            postInvalidate();
                            try {
                                Thread.sleep(25);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs += 25;
                        }
                    } else {
                        // The English timeline types one character per 40 ms. Its breakpoints
                        // match the timings array and the literal limits used in draw.
                        while (elapsedMs < 5800) {
                            postInvalidate();
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 40);
                        }
                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 6800;
                        // There is no pause between these two loops. The second line finishes at
                        // 8120 and the third line starts typing right away in the next loop.
                        while (elapsedMs < 8120) {
                            postInvalidate();
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 40);
                        }

                        while (elapsedMs < 9560) {
                            postInvalidate();
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 40);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 10560;
                        while (elapsedMs < 11480) {
                            postInvalidate();
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 40);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 12480;
                        while (elapsedMs < 15440) {
                            postInvalidate();
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 40);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedMs = 16440;
                        while (elapsedMs < 16800) {
                            postInvalidate();
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs = (elapsedMs + 40);
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(1200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // From 18000 to 21000 ms the sprite falls out of view. This matches the
                        // check at 18000 in draw.
                        elapsedMs = 18000;
                        while (elapsedMs < 21000) {
                            postInvalidate();
                            try {
                                Thread.sleep(25);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedMs += 25;
                        }
                    }
                    // Phase 2 is set only after the whole timeline has run, and a final redraw
                    // shows the new state.
                    phase = 2;
                    postInvalidate();
                }
            }).start();
        }

        @Override
        protected final void startEndSequence() {
            postInvalidate();
            // The phase is set after postInvalidate, so the frame drawn for this request may still
            // show the earlier phase.
            phase = 9;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After a 4 second wait, score 250 is recorded and the scene moves to
                        // phase 5 on this worker thread.
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    recordScore(250);
                    phase = 5;
                    frameCount = 3;
                    postInvalidate();
                }
            }).start();

        }

        private void restartGame() {
            startCountdown();
        }

        @Override
        protected final void draw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            // centerX holds the full view width. drawTypedText subtracts the text width from it,
            // which puts each line flush against the right edge.
            final int centerX = viewWidth;
            shadowPaint.setColor(Color.WHITE);
            if (bgmPrepared) {
                if (elapsedMs < 20500) {
                    if (elapsedMs >= 4000) {
                        // From 4000 ms on, the sprite is held at the center of the screen.
                        canvas.drawBitmap(sprite, (viewWidth - sprite.getWidth()) / 2, (screenHeight - sprite.getHeight()) / 2, null);
                    } else {
                        // The sprite slides from just above the top edge to the center over 3000
                        // ms. At elapsed 1000 it is at -height, and at 4000 it is at
                        // (screenHeight-height)/2. Before 1000 the offset is negative, which keeps
                        // the sprite fully above the screen.
                        canvas.drawBitmap(sprite, (viewWidth - sprite.getWidth()) / 2, (-sprite.getHeight() + ((screenHeight + sprite.getHeight()) / 2 * (elapsedMs - 1000)) / 3000), null);
                    }
                }
                int size;
                if (((double) viewWidth / 2160) < ((double) (screenHeight) / 3840)) {
                    // The text size is 120 on the reference screen, scaled by the same ratio rule
                    // as the sprite.
                    size = (BitmapScaler.roundDivide(viewWidth * 120, 2160));
                } else {
                    size = (BitmapScaler.roundDivide(screenHeight * 120, 3840));
                }
                shadowPaint.setTextSize(size);
                // Each line moves down 1.5 times the text size. The first line starts at a quarter
                // of the size.
                int y = size / 4;
                String text = "僕たちは落ちていく";
                // Each line comes into view only after the one before it starts. The text variable
                // carries the next line forward, so these blocks must stay in this order.
                if (elapsedMs >= 5200) {
                    int end_len = text.length();
                    if (elapsedMs < 6100) {
                        // For example, at 5700 ms (5700-5200)/100 gives 5 characters drawn.
                        end_len = (elapsedMs - 5200) / 100;
                    }
                    drawTypedText(canvas, text, end_len, centerX, y, shadowPaint);
                    y += size * 3 / 2;
                    text = "行き着く先など知りもせず";
                }
                if (elapsedMs >= 7100) {
                    int end_len = text.length();
                    if (elapsedMs < 8300) {
                        end_len = (elapsedMs - 7100) / 100;
                    }
                    drawTypedText(canvas, text, end_len, centerX, y, shadowPaint);
                    y += size * 3 / 2;
                    text = "気づくとゴールを目指して落ちている";
                }
                if (elapsedMs >= 9300) {
                    int end_len = text.length();
                    if (elapsedMs < 11000) {
                        end_len = (elapsedMs - 9300) / 100;
                    }
                    drawTypedText(canvas, text, end_len, centerX, y, shadowPaint);
                    y += size * 3 / 2;
                    text = "失敗したってなんのその";
                }
                if (elapsedMs >= 12000) {
                    int end_len = text.length();
                    if (elapsedMs < 13100) {
                        end_len = (elapsedMs - 12000) / 100;
                    }
                    drawTypedText(canvas, text, end_len, centerX, y, shadowPaint);
                    y += size * 3 / 2;
                    text = "「次こそきっと大丈夫」そう呟いて";
                }
                if (elapsedMs >= 14100) {
                    int end_len = text.length();
                    if (elapsedMs < 15700) {
                        end_len = (elapsedMs - 14100) / 100;
                    }
                    drawTypedText(canvas, text, end_len, centerX, y, shadowPaint);
                    y += size * 3 / 2;
                    text = "みんな必死に落ちていく";
                }
                if (elapsedMs >= 16700) {
                    int end_len = text.length();
                    if (elapsedMs < 17800) {
                        end_len = (elapsedMs - 16700) / 100;
                    }
                    drawTypedText(canvas, text, end_len, centerX, y, shadowPaint);
                    y += size * 3 / 2;
                    text = "どこまでも";
                }
                if (elapsedMs >= 18800) {
                    int end_len = text.length();
                    if (elapsedMs < 19300) {
                        end_len = (elapsedMs - 18800) / 100;
                    }
                    drawTypedText(canvas, text, end_len, centerX, y, shadowPaint);
                }

                if (elapsedMs >= 20500) {
                    // After 20500 ms the sprite moves from the center down by
                    // (screenHeight+height)/2 over 3000 ms, which takes it below the bottom edge.
                    canvas.drawBitmap(sprite, (viewWidth - sprite.getWidth()) / 2, (screenHeight - sprite.getHeight()) / 2 + ((screenHeight + sprite.getHeight()) / 2 * (elapsedMs - 20500)) / 3000, null);
                }
            } else {
                if (elapsedMs < 18000) {
                    if (elapsedMs >= 4000) {
                        canvas.drawBitmap(sprite, (viewWidth - sprite.getWidth()) / 2, (screenHeight - sprite.getHeight()) / 2, null);
                    } else {
                        canvas.drawBitmap(sprite, (viewWidth - sprite.getWidth()) / 2, (-sprite.getHeight() + ((screenHeight + sprite.getHeight()) / 2 * (elapsedMs - 1000)) / 3000), null);
                    }
                }
                int size;
                if (((double) viewWidth / 2160) < ((double) (screenHeight) / 3840)) {
                    size = (BitmapScaler.roundDivide(viewWidth * 108, 2160));
                } else {
                    size = (BitmapScaler.roundDivide(screenHeight * 108, 3840));
                }
                shadowPaint.setTextSize(size);
                String[] text = new String[]{"We are falling.", "Although nobody knows the ending,", "everyone is falling toward the goal.", "Failures are forgotten.", "We talk oneself \"Next time for sure!\"", "and everyone falls desperately again.", "Wherever."};
                // Only some of these entries are used as line starts: indices 0, 1, 2, 4, 6, 7 and
                // 9. The end points are written as literals below and must match the worker
                // thread's loops.
                final int timings[] = new int[]{5200, 6800, 8120, 9560, 10560, 11480, 12480, 13960, 15440, 16440};
                final int interval_time = 40;
                int y = size / 4;
                // The blocks are nested, so a later line is never drawn before an earlier one has
                // started.
                if (elapsedMs >= timings[0]) {
                    int end_len = text[0].length();
                    if (elapsedMs < 5800) {
                        // For example, at 5400 ms (5400-5200)/40 gives 5 characters drawn.
                        end_len = (elapsedMs - timings[0]) / interval_time;
                    }
                    drawTypedText(canvas, text[0], end_len, centerX, y, shadowPaint);
                    y += size * 3 / 2;
                    if (elapsedMs >= timings[1]) {
                        end_len = text[1].length();
                        if (elapsedMs < 8120) {
                            end_len = (elapsedMs - timings[1]) / interval_time;
                        }
                        drawTypedText(canvas, text[1], end_len, centerX, y, shadowPaint);
                        y += size * 3 / 2;
                        if (elapsedMs >= timings[2]) {
                            end_len = text[2].length();
                            if (elapsedMs < 9560) {
                                end_len = (elapsedMs - timings[2]) / interval_time;
                            }
                            drawTypedText(canvas, text[2], end_len, centerX, y, shadowPaint);
                            y += size * 3 / 2;
                            if (elapsedMs >= timings[4]) {
                                end_len = text[3].length();
                                if (elapsedMs < 11480) {
                                    end_len = (elapsedMs - timings[4]) / interval_time;
                                }
                                drawTypedText(canvas, text[3], end_len, centerX, y, shadowPaint);
                                y += size * 3 / 2;
                                if (elapsedMs >= timings[6]) {
                                    end_len = text[4].length();
                                    if (elapsedMs < 13960) {
                                        end_len = (elapsedMs - timings[6]) / interval_time;
                                    }
                                    drawTypedText(canvas, text[4], end_len, centerX, y, shadowPaint);
                                    y += size * 3 / 2;
                                    if (elapsedMs >= timings[7]) {
                                        end_len = text[5].length();
                                        if (elapsedMs < 15440) {
                                            end_len = (elapsedMs - timings[7]) / interval_time;
                                        }
                                        drawTypedText(canvas, text[5], end_len, centerX, y, shadowPaint);
                                        y += size * 3 / 2;
                                        if (elapsedMs >= timings[9]) {
                                            end_len = text[6].length();
                                            if (elapsedMs < 16800) {
                                                end_len = (elapsedMs - timings[9]) / interval_time;
                                            }
                                            drawTypedText(canvas, text[6], end_len, centerX, y, shadowPaint);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (elapsedMs >= 18000) {
                    canvas.drawBitmap(sprite, (viewWidth - sprite.getWidth()) / 2, (screenHeight - sprite.getHeight()) / 2 + ((screenHeight + sprite.getHeight()) / 2 * (elapsedMs - 18000)) / 3000, null);
                }
            }
        }

        EndingScene() {
            super();
            // Stage color set 4 is used for the ending's border and fill paints.
            BORDER_PAINT.setColor(STAGE_COLORS[4]);
            fillPaint.setColor(STAGE_SUB_COLORS[4]);
            // A pending of 269 makes reset() start the scroller interval at 268.
            pending = 269;
            // 既存の盤面を15行下へずらす
            for (int t = 17, s = t + 15; t >= 3; t--, s--)
                for (int x = 1; x < 14; x++)
                    board[s][x] = board[t][x];
            // Rows 0 to 17 are then filled with border tiles, and column 13 in each of those rows
            // is set to the empty tile.
            for (int y = 17; y >= 0; y--) {
                for (int x = 1; x < 14; x++)
                    board[y][x] = floorCell;
                board[y][13] = openCell;
            }
        }

        // 文字列全体の幅で右揃えにし、先頭から length 文字だけ描画する
        protected final void drawTypedText(Canvas canvas, String text, int length, int x, int y, Paint paint) {
            // The text is right-aligned on x using the width of the full string, so the typed part
            // stays put as characters are added. Subtracting ascent, which is negative, moves the
            // baseline down so y marks the top of the text. The length must be between 0 and
            // text.length().
            canvas.drawText(text, 0, length, x - paint.measureText(text), y - paint.getFontMetrics().ascent, paint);
        }

        @Override
        protected final void drawOverlay(Canvas canvas) {
            // This draws every line fully typed, using the same sizes and spacing as draw.
            canvas.drawColor(Color.BLACK);
            shadowPaint.setColor(Color.WHITE);
            if (bgmPrepared) {
                int size;
                if (((double) viewWidth / 2160) < ((double) (screenHeight) / 3840)) {
                    size = (BitmapScaler.roundDivide(viewWidth * 120, 2160));
                } else {
                    size = (BitmapScaler.roundDivide(screenHeight * 120, 3840));
                }
                shadowPaint.setTextSize(size);
                int y = size / 4;
                String text = "僕たちは落ちていく";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "行き着く先など知りもせず";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "気づくとゴールを目指して落ちている";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "失敗したってなんのその";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "「次こそきっと大丈夫」そう呟いて";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "みんな必死に落ちていく";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "どこまでも";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
            } else {
                int size;
                if (((double) viewWidth / 2160) < ((double) (screenHeight) / 3840)) {
                    size = (BitmapScaler.roundDivide(viewWidth * 108, 2160));
                } else {
                    size = (BitmapScaler.roundDivide(screenHeight * 108, 3840));
                }
                shadowPaint.setTextSize(size);
                int y = size / 4;
                String text = "We are falling.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "Although nobody knows the ending,";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "everyone is falling toward the goal.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "Failures are forgotten.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "We talk oneself \"Next time for sure!\"";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "and everyone falls desperately again.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
                y += size * 3 / 2;
                text = "Wherever.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, shadowPaint);
            }
        }

        private void resetState() {
            // Progress is set to 10000 so the next advance() call scrolls one row at once.
            boardInfo.progress = 10000;
            // The interval and the cursor row both move up by 15, matching the 15-row shift made
            // in the constructor.
            boardInfo.interval = (boardInfo.interval + 15);
            layout.row = (layout.row + 15);
            baseDepth = 1000;
            depthSlope = 0;
        }


        @Override
        protected final void reset() {
        }

        @Override
        protected boolean isReady() {
            return false;
        }

    }

    private final class MetalCell extends Tile {
        private MetalCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockIceBitmap, x, y, null);
        }

    }

    private final class CrackedCell extends Tile {
        private CrackedCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, x, y, null);
        }

    }

    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int x, int y) {
            int tY = y;
            int tX = x;

            // The left and right volumes both come from the current volume step.
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            // The tile is placed before onTouch is called, so the scene sees the board after the
            // change.
            board[tY][tX] = stoneCell;
            scene.onTouch();
        }

    }

    private final class WallCell extends Tile {
        private WallCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockPushBitmap, x, y, null);
        }

    }

    private final class SoftBlock extends Block {
        private SoftBlock() {
            super();
        }

        @Override
        public void onRelease(int x, int y) {
            final int tY = y;
            final int tX = x;

            soundPool.play(selectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            // This adds one full scroll unit, so the next advance() call scrolls one row.
            boardInfo.progress = (boardInfo.progress + 10000);
            board[tY][tX] = wallCell;
        }
    }

    private final class ChainBlock extends ConveyorEndCell {
        @Override
        void onPress(int x, int y) {
            int tY = y;
            int tX = x;
            // The pressed cell is swapped for the next entry in colorBlocks, which is column + 1.
            board[tY][tX] = colorBlocks[column + 1];
            soundPool.play(chainSound, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            int d = 1;
            // 左に続く空きマスをたどり、対応するセルを処理する
            while (board[tY][tX - d] instanceof EmptyCell) {
                cells[boardInfo.interval - tY][tX - d - 1].start2();
                d++;
            }
        }

        ChainBlock(int index) {
            super(index);
        }

    }

    private class ConveyorEndCell extends ColorBlock {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(colorBlockBitmaps[21], x, y, null);
        }

        ConveyorEndCell(int index) {
            super(index);
        }

    }
}
