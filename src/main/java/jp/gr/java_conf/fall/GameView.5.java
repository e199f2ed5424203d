package jp.gr.java_conf.fall;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {

    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    static final int[] DEPTH_WEIGHTS = new int[]{15, 70, 100};
    static final int DEPTH_WEIGHTS_LAST = DEPTH_WEIGHTS_LENGTH - 1;
    static final Paint fillPaint = new Paint();
    static final float[] volumes;
    static final String[] TITLE_LABELS;
    static final String[] START_TEXTS;
    static final String[] hints;
    static final String[] hintDetails;
    static final String[] buttonLabels;
    static final String[] achievementLabels;
    static final String[] optionLabels;
    static final String[] settingLabels;
    boolean paused;
    boolean gameOver;
    private Scene scene;
    private int stage;
    boolean suspended;
    boolean cleared;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean finished = false;
    long elapsedNanos = 0;
    private final Blink[][] cells;
    private final int[] highScores;
    private int highestStageCleared;
    private int selectedStage;
    private int messageTimer;
    protected int phase;
    private final BoardInfo boardInfo;
    private final Layout layout;
    private final MainActivity activity;

    private abstract class Sprite {

        protected int posX;
        protected int posY;
        protected int timer;

        abstract void update();

        abstract void draw(Canvas canvas);
    }

    private final class CrackedCell extends Tile {

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, left, top, null);
        }
    }

    private final class ClearedCell extends Tile {

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellHighBitmap, left, top, null);
        }
    }

    private final class StoneCell extends Tile {

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellBitmap, left, top, null);
        }
    }

    private class CellPlacer extends Block {

        @Override
        public void onRelease(int i, int j) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
            board[j][i] = stoneCell;
            scene.onTouch();
        }
    }

    private abstract class ColorBlock extends BlockingCell {

        protected final int column;

        @Override
        void onPress(int xIndex, int yIndex) {
            board[yIndex][xIndex] = colorBlocks[column + 1];
        }

        ColorBlock(int number) {
            column = number;
        }
    }

    private class BitmapItemTile extends BlockAction {

        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(actionBlockBitmaps[index], left, top, null);
        }

        BitmapItemTile(int i) {
            super(i);
        }
    }

    private abstract class BlockAction extends BlockingCell {

        protected final int index;

        @Override
        void onPress(int xIndex, int yIndex) {
            board[yIndex][xIndex] = actionBlocks[index + 1];
        }

        BlockAction(int cube) {
            index = cube;
        }
    }

    private abstract class BlockingCell extends Tile {

        @Override
        public boolean blocksAt(int i, int j) {
            return true;
        }
    }

    private abstract class Tile {

        public boolean blocksAt(int i, int j) {
            return false;
        }

        abstract void drawCell(Canvas canvas, int i, int j);

        void onRelease(int i, int j) {
        }

        void onPress(int i, int j) {
        }
    }

    // Rewrites the record file: bytes 124/126 hold the seeds, 125/127 the checksum,
    // values are scattered over the first 124 bytes among random filler.
    protected final void rewriteRecord() {
        try {
            final int[] scores = new int[22];
            loadRecord(scores);
            // The record is one fixed 128-byte block, so the write buffer and the stream buffer
            // are both sized to it and a single write fills the file.
            final BufferedOutputStream out = new BufferedOutputStream(getContext().openFileOutput("lfd", Context.MODE_PRIVATE), 128);
            final byte[] buf = new byte[128];
            // Both seeds are stored offset by 128 in bytes 126 and 124, so a reader recovers them
            // by adding 128 back and can rebuild the same slot offset.
            final int seed1 = (int) (Math.random() * 256);
            final int seed2 = (int) (Math.random() * 256);
            buf[126] = (byte) (seed1 - 128);
            buf[124] = (byte) (seed2 - 128);
            // The seed product picks the rotation for every slot below; for example, seeds 10 and
            // 20 give (200 + 3) % 124 = 79, so the first stage score's high byte lands at 80.
            int pos = (seed1 * seed2 + 3) % 124;
            // Filler is written before the score slots so the slots overwrite it; about 40 percent
            // of bytes stay zero, and the rest take small values, 127 or -128.
            for (int n = 0; n < 124; n++) {
                final double r = Math.random();
                if (r < 0.2d) {
                    buf[n] = 1;
                } else if (r < 0.25d) {
                    buf[n] = 2;
                } else if (r < 0.5d) {
                    buf[n] = (byte) (124 * r);
                } else if (r < 0.55d) {
                    buf[n] = 127;
                } else if (r < 0.6d) {
                    buf[n] = -128;
                }
            }
            // Each score of up to 12799 is split into hundreds and remainder so both halves fit in
            // a signed byte; 1234 is stored as 12 and 34.
            buf[(pos + 2) % 124] = (byte) (scores[18] / 100);
            buf[(pos + 111) % 124] = (byte) (scores[18] % 100);
            // These two entries are stored whole, so they keep their value only while it fits in a
            // signed byte.
            buf[(57 + pos) % 124] = (byte) (scores[19]);
            buf[(pos + 45) % 124] = (byte) (scores[20]);
            buf[(pos + 1) % 124] = (byte) (scores[0] / 100);
            buf[(pos + 51) % 124] = (byte) (scores[0] % 100);
            buf[(pos + 27) % 124] = (byte) (scores[1] / 100);
            buf[(pos + 31) % 124] = (byte) (scores[1] % 100);
            buf[(pos + 80) % 124] = (byte) (scores[2] / 100);
            buf[(pos + 82) % 124] = (byte) (scores[2] % 100);
            buf[(pos + 100) % 124] = (byte) (scores[3] / 100);
            buf[(pos + 33) % 124] = (byte) (scores[3] % 100);
            buf[(pos + 89) % 124] = (byte) (scores[4] / 100);
            buf[(pos + 70) % 124] = (byte) (scores[4] % 100);
            buf[(pos + 3) % 124] = (byte) (scores[5] / 100);
            buf[(pos + 90) % 124] = (byte) (scores[5] % 100);
            buf[(pos + 49) % 124] = (byte) (scores[6] / 100);
            buf[(pos + 71) % 124] = (byte) (scores[6] % 100);
            buf[(pos + 99) % 124] = (byte) (scores[7] / 100);
            buf[(9 + pos) % 124] = (byte) (scores[7] % 100);
            buf[(pos + 55) % 124] = (byte) (scores[8] / 100);
            buf[(pos + 103) % 124] = (byte) (scores[8] % 100);
            buf[(pos + 107) % 124] = (byte) (scores[9] / 100);
            buf[(24 + pos) % 124] = (byte) (scores[9] % 100);
            buf[(23 + pos) % 124] = (byte) (scores[10] / 100);
            buf[(pos + 109) % 124] = (byte) (scores[10] % 100);
            buf[(pos + 74) % 124] = (byte) (scores[11] / 100);
            buf[(pos + 91) % 124] = (byte) (scores[11] % 100);
            buf[(22 + pos) % 124] = (byte) (scores[12] / 100);
            buf[(pos + 56) % 124] = (byte) (scores[12] % 100);
            buf[(pos + 120) % 124] = (byte) (scores[13] / 100);
            buf[(pos + 97) % 124] = (byte) (scores[13] % 100);
            buf[(17 + pos) % 124] = (byte) (scores[14] / 100);
            buf[(pos + 76) % 124] = (byte) (scores[14] % 100);
            buf[(66 + pos) % 124] = (byte) (scores[15] / 100);
            buf[(pos + 116) % 124] = (byte) (scores[15] % 100);
            // This pair is written as zero here, while the score-saving path keeps the stored
            // value of entry 16 in the same two slots.
            buf[(61 + pos) % 124] = 0;
            buf[(pos + 95) % 124] = 0;
            // Entry 17 is split base 256 and shifted by 128 so each half spans the full signed
            // byte range; 1000 is stored as 3 - 128 = -125 and 232 - 128 = 104.
            buf[(37 + pos) % 124] = (byte) (scores[17] / 256 - 128);
            buf[(pos + 47) % 124] = (byte) (scores[17] % 256 - 128);
            // Entry 21 is written as -128 in both halves, which decodes as zero under the same
            // base-256 shift.
            buf[(60 + pos) % 124] = -128;
            buf[(pos + 94) % 124] = -128;
            // The checksum starts from 512 here but from 768 in the score-saving path, so the two
            // writers do not produce the same sum for the same payload.
            int check = 512;
            // Only the first 124 bytes are summed; the seed and checksum bytes at 124 to 127 stay
            // out of the sum.
            for (int n = 0; n < 124; n++) {
                check += buf[n];
            }
            // Signed bytes can pull the sum below zero, and Java's remainder keeps that sign, so a
            // negative total stays negative here.
            check %= 65536;
            // The checksum is split base 256 with a 128 shift, the high half at 127 and the low
            // half at 125, interleaved with the seed bytes.
            buf[127] = (byte) (check / 256 - 128);
            buf[125] = (byte) (check % 256 - 128);
            out.write(buf);
            out.flush();
            // The stream is closed only on the success path; an IOException is printed and the
            // record is left as far as it was written.
            out.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    // Writes the record file with the new score of the current stage merged in.
    private void saveScore(int score) {
        try {
            final int[] scores = new int[22];
            loadRecord(scores);
            final BufferedOutputStream out = new BufferedOutputStream(getContext().openFileOutput("lfd", Context.MODE_PRIVATE), 128);
            final byte[] buf = new byte[128];
            final int seed1 = (int) (Math.random() * 256);
            final int seed2 = (int) (Math.random() * 256);
            buf[126] = (byte) (seed1 - 128);
            buf[124] = (byte) (seed2 - 128);
            int pos = (seed1 * seed2 + 3) % 124;
            for (int n = 0; n < 124; n++) {
                final double r = Math.random();
                if (r < 0.2d) {
                    buf[n] = 1;
                } else if (r < 0.25d) {
                    buf[n] = 2;
                } else if (r < 0.5d) {
                    buf[n] = (byte) (124 * r);
                } else if (r < 0.55d) {
                    buf[n] = 127;
                } else if (r < 0.6d) {
                    // This branch writes 0 where the full rewrite writes -128, so the filler
                    // patterns differ between the two writers.
                    buf[n] = 0;
                }
            }
            buf[(pos + 2) % 124] = (byte) (scores[18] / 100);
            buf[(pos + 111) % 124] = (byte) (scores[18] % 100);
            buf[(57 + pos) % 124] = (byte) (scores[19]);
            buf[(pos + 45) % 124] = (byte) (scores[20]);
            final int stage0High = pos + 1;
            buf[stage0High % 124] = (byte) (scores[0] / 100);
            final int stage0Low = pos + 51;
            buf[stage0Low % 124] = (byte) (scores[0] % 100);
            final int stage1High = pos + 27;
            buf[stage1High % 124] = (byte) (scores[1] / 100);
            final int stage1Low = pos + 31;
            buf[stage1Low % 124] = (byte) (scores[1] % 100);
            final int stage2High = pos + 80;
            buf[stage2High % 124] = (byte) (scores[2] / 100);
            final int stage2Low = pos + 82;
            buf[stage2Low % 124] = (byte) (scores[2] % 100);
            final int stage3High = pos + 100;
            buf[stage3High % 124] = (byte) (scores[3] / 100);
            final int stage3Low = pos + 33;
            buf[stage3Low % 124] = (byte) (scores[3] % 100);
            final int stage4High = pos + 89;
            buf[stage4High % 124] = (byte) (scores[4] / 100);
            final int stage4Low = pos + 70;
            buf[stage4Low % 124] = (byte) (scores[4] % 100);
            // Stage 5 updates several aggregate entries together, while every other stage only
            // replaces its own pair of slots.
            if (stage == 5) {
                if (score > scores[5]) {
                    buf[(pos + 3) % 124] = (byte) (score / 100);
                    buf[(pos + 90) % 124] = (byte) (score % 100);
                    highScores[5] = score;
                } else {
                    buf[(pos + 3) % 124] = (byte) (scores[5] / 100);
                    buf[(pos + 90) % 124] = (byte) (scores[5] % 100);
                }
                // Entry 6 keeps the highest stage 5 score, and highestStageCleared is raised along with
                // it.
                if (score > scores[6]) {
                    buf[(pos + 49) % 124] = (byte) (score / 100);
                    buf[(pos + 71) % 124] = (byte) (score % 100);
                    highestStageCleared = score;
                } else {
                    buf[(pos + 49) % 124] = (byte) (scores[6] / 100);
                    buf[(pos + 71) % 124] = (byte) (scores[6] % 100);
                }

                // the recent scores move down one slot and the new one takes the last
                buf[(pos + 99) % 124] = (byte) (scores[8] / 100);
                buf[(9 + pos) % 124] = (byte) (scores[8] % 100);
                buf[(pos + 55) % 124] = (byte) (scores[9] / 100);
                buf[(pos + 103) % 124] = (byte) (scores[9] % 100);
                buf[(pos + 107) % 124] = (byte) (scores[10] / 100);
                buf[(24 + pos) % 124] = (byte) (scores[10] % 100);
                buf[(23 + pos) % 124] = (byte) (scores[11] / 100);
                buf[(pos + 109) % 124] = (byte) (scores[11] % 100);
                buf[(pos + 74) % 124] = (byte) (scores[12] / 100);
                buf[(pos + 91) % 124] = (byte) (scores[12] % 100);
                buf[(22 + pos) % 124] = (byte) (scores[13] / 100);
                buf[(pos + 56) % 124] = (byte) (scores[13] % 100);
                buf[(pos + 120) % 124] = (byte) (scores[14] / 100);
                buf[(pos + 97) % 124] = (byte) (scores[14] % 100);
                buf[(17 + pos) % 124] = (byte) (scores[15] / 100);
                buf[(pos + 76) % 124] = (byte) (scores[15] % 100);
                buf[(66 + pos) % 124] = (byte) (score / 100);
                buf[(pos + 116) % 124] = (byte) (score % 100);
                // This sum covers the eight entries from 8 to 15 before the shift plus the new
                // score, nine values in all.
                int val = score;
                for (int n2 = 8; n2 <= 15; n2++) {
                    val += scores[n2];
                }
                // Adding 8 before dividing by 9 rounds the average up, so totals of 1 to 9 give
                // level 1.
                selectedStage = (val + 8) / 9;
                if (score > scores[16]) {
                    buf[(61 + pos) % 124] = (byte) (score / 100);
                    buf[(pos + 95) % 124] = (byte) (score % 100);
                } else {
                    buf[(61 + pos) % 124] = (byte) (scores[16] / 100);
                    buf[(pos + 95) % 124] = (byte) (scores[16] % 100);
                }
                // Adding entry 7 back makes this the sum of all ten recent entries before the
                // shift, including the one dropped from the file.
                int newVal = val + scores[7];
                // The ten-entry average is rounded up the same way; 91 to 100 gives 10.
                int messageTimer = (newVal + 9) / 10;
                // The local messageTimer shadows the field, which is raised only when the new
                // average beats it, and the stored total follows only then.
                if (messageTimer > this.messageTimer) {
                    buf[(37 + pos) % 124] = (byte) (newVal / 256 - 128);
                    buf[(pos + 47) % 124] = (byte) (newVal % 256 - 128);
                    this.messageTimer = messageTimer;
                } else {
                    buf[(37 + pos) % 124] = (byte) (scores[17] / 256 - 128);
                    buf[(pos + 47) % 124] = (byte) (scores[17] % 256 - 128);
                }
                // Entry 21 holds the best ten-entry total ever stored.
                if (newVal > scores[21]) {
                    buf[(60 + pos) % 124] = (byte) (newVal / 256 - 128);
                    buf[(pos + 94) % 124] = (byte) (newVal % 256 - 128);
                } else {
                    buf[(60 + pos) % 124] = (byte) (scores[21] / 256 - 128);
                    buf[(pos + 94) % 124] = (byte) (scores[21] % 256 - 128);
                }
            } else {
                // A stage below 5 is assumed to have already beaten its best, since recordScore
                // calls this only then, so the new score is written without comparison.
                if (stage == 0) {
                    buf[stage0High % 124] = (byte) (score / 100);
                    buf[stage0Low % 124] = (byte) (score % 100);
                    highScores[0] = score;
                } else if (stage == 1) {
                    buf[stage1High % 124] = (byte) (score / 100);
                    buf[stage1Low % 124] = (byte) (score % 100);
                    highScores[1] = score;
                } else if (stage == 2) {
                    buf[stage2High % 124] = (byte) (score / 100);
                    buf[stage2Low % 124] = (byte) (score % 100);
                    highScores[2] = score;
                } else if (stage == 3) {
                    buf[stage3High % 124] = (byte) (score / 100);
                    buf[stage3Low % 124] = (byte) (score % 100);
                    highScores[3] = score;
                } else if (stage == 4) {
                    buf[stage4High % 124] = (byte) (score / 100);
                    buf[stage4Low % 124] = (byte) (score % 100);
                    highScores[4] = score;
                }
                buf[(pos + 3) % 124] = (byte) (scores[5] / 100);
                buf[(pos + 90) % 124] = (byte) (scores[5] % 100);
                buf[(pos + 49) % 124] = (byte) (scores[6] / 100);
                buf[(pos + 71) % 124] = (byte) (scores[6] % 100);
                buf[(pos + 99) % 124] = (byte) (scores[7] / 100);
                buf[(9 + pos) % 124] = (byte) (scores[7] % 100);
                buf[(pos + 55) % 124] = (byte) (scores[8] / 100);
                buf[(pos + 103) % 124] = (byte) (scores[8] % 100);
                buf[(pos + 107) % 124] = (byte) (scores[9] / 100);
                buf[(24 + pos) % 124] = (byte) (scores[9] % 100);
                buf[(23 + pos) % 124] = (byte) (scores[10] / 100);
                buf[(pos + 109) % 124] = (byte) (scores[10] % 100);
                buf[(pos + 74) % 124] = (byte) (scores[11] / 100);
                buf[(pos + 91) % 124] = (byte) (scores[11] % 100);
                buf[(22 + pos) % 124] = (byte) (scores[12] / 100);
                buf[(pos + 56) % 124] = (byte) (scores[12] % 100);
                buf[(pos + 120) % 124] = (byte) (scores[13] / 100);
                buf[(pos + 97) % 124] = (byte) (scores[13] % 100);
                buf[(17 + pos) % 124] = (byte) (scores[14] / 100);
                buf[(pos + 76) % 124] = (byte) (scores[14] % 100);
                buf[(66 + pos) % 124] = (byte) (scores[15] / 100);
                buf[(pos + 116) % 124] = (byte) (scores[15] % 100);
                buf[(61 + pos) % 124] = (byte) (scores[16] / 100);
                buf[(pos + 95) % 124] = (byte) (scores[16] % 100);
                buf[(37 + pos) % 124] = (byte) (scores[17] / 256 - 128);
                buf[(pos + 47) % 124] = (byte) (scores[17] % 256 - 128);
                buf[(60 + pos) % 124] = (byte) (scores[21] / 256 - 128);
                buf[(pos + 94) % 124] = (byte) (scores[21] % 256 - 128);
            }
            // The loop variable reuses pos because the slot offset is no longer needed once every
            // slot is filled.
            int check = 768;
            for (pos = 0; pos < 124; pos++) {
                check += buf[pos];
            }
            check %= 65536;
            buf[127] = (byte) (check / 256 - 128);
            buf[125] = (byte) (check % 256 - 128);
            out.write(buf);
            out.flush();
            out.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    private void recordScore(int score) {
        // Only a new best saves, so a tie or lower score writes nothing and triggers no
        // achievement.
        if (score > highScores[stage]) {
            saveScore(score);
            highScores[stage] = score;
            if (stage == 0) {
                // Achievements need an exact score, so a jump past the value does not unlock it.
                if (score == 151) {
                    activity.unlockAchievement(stage);
                }
            } else if (stage == 1) {
                if (score == 201) {
                    activity.unlockAchievement(stage);
                }
            } else if (stage == 2) {
                if (score == 201) {
                    activity.unlockAchievement(stage);
                }
            } else if (stage == 3) {
                if (score == 201) {
                    activity.unlockAchievement(stage);
                }
            } else if (stage == 4) {
                if (score == 254) {
                    activity.unlockAchievement(stage);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Phases 0 and 9 share the same drawing, as do 2 and 3, and 5 and 8; an unlisted phase
        // draws nothing.
        if (phase == 0) {
            drawGameScreen(canvas);
        } else if (phase == 13) {
            drawStageSelectPage(canvas);
        } else if (phase == 14) {
            drawExtraPage(canvas);
        } else if (phase == 15) {
            drawWatchAdPage(canvas);
        } else if (phase == 10) {
            drawGameOverScreen(canvas);
        } else if (phase == 1) {
            scene.draw(canvas);
        } else if (phase == 2 || phase == 3) {
            scene.drawOverlay(canvas);
        } else if (phase == 18) {
            drawSettingsScreen(canvas);
        } else if (phase == 16) {
            drawScene2(canvas);
        } else if (phase == 17) {
            drawFailScene(canvas);
        } else if (phase == -1) {
            canvas.drawColor(Color.BLACK);
        } else if (phase == 5 || phase == 8) {
            drawResultScreen(canvas);
        } else if (phase == 7) {
            drawNewTotalScreen(canvas);
        } else if (phase == 6) {
            drawNewScoreScreen(canvas);
        } else if (phase == 9) {
            drawGameScreen(canvas);
        } else if (phase == 12) {
            drawFrame(canvas);
        }
    }

    /**
     * Any stage not listed, including 4, gets the last scene.
     */
    void startStage2() {
        if (stage == 5) {
            scene = new EndingScene2();
        } else if (stage == 0) {
            scene = new BadEndingScene();
        } else if (stage == 1) {
            scene = new GoodEndingScene();
        } else if (stage == 2) {
            scene = new WarningScene();
        } else if (stage == 3) {
            scene = new QuestionScene();
        } else {
            scene = new TreasureScene();
        }
        // The stage is built before the cells are cleared so the reset covers the new layout.
        buildStage();
        // The cell grid is taken as 15 by 13 here; a different array size would overrun or leave
        // cells active.
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 13; j++) {
                cells[i][j].deactivate();
            }
        }
        boardInfo.reset();
        layout.reset();
        startMusic();
    }
}
