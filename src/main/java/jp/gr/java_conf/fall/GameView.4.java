package jp.gr.java_conf.fall;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public final class GameView extends View {
    static final int DEPTH_WEIGHTS_LENGTH = GameView.DEPTH_WEIGHTS.length;
    static final int DEPTH_WEIGHTS_LAST = GameView.DEPTH_WEIGHTS_LENGTH - 1;
    static final Paint BORDER_PAINT = new Paint();
    static final Paint dimPaint;
    static final float[] volumes;
    static final String[] creditLabels;
    static final String[] recordLabels;
    static final String[] scoreLabels;
    int boardTop;
    protected int liftRate;
    private Bitmap menuBlockBitmap;
    private int playerDrawBaseY;
    private Bitmap playerBitmap;
    boolean paused;
    private BackgroundLayer backgroundLayer;
    private int savedBonus;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    long elapsedNanos = 0L;
    private final Paint textPaint;
    private final Paint shadowPaint;
    private final Paint outlinePaint;
    private final Bitmap[] splashBitmaps;
    private final Bitmap[] bubbleBitmaps;
    private final Bitmap[] itemBitmaps;
    private final SoundPool soundPool;
    private final int dropSoundId;
    private final int bombSoundId;
    private final int chainSound;
    private final int breakSoundId;
    private final int pickSoundId;
    private final int bellSoundId;
    private final int coinSoundId;
    private final int jumpSoundId;
    private final int fallSoundId;
    private final int bossSoundId;
    private final int[] spawnRows;
    private final Blink[][] cells;
    private final Drop[] drops;
    private final Flame[] flames;
    private final BoardLayer[] boardLayers;
    private final BlockPiece[] blockPieces;
    private final CounterLayer[] counterLayers;
    private final Effect[] effects;
    private boolean bgmPrepared;
    int volumeIndex;
    int bgmVolumeLevel;
    private final int[] highScores;
    private int highestStageCleared;
    private int selectedStage;
    private int messageTimer;
    boolean soundLoaded;
    private final int viewWidth;
    private final int screenHeight;
    private final MainActivity activity;

    private final class LongBouncer extends BlockPiece {
        private LongBouncer() {
            super();
        }

        @Override
        void draw(Canvas canvas) {
            // Positive timer values mean the icon has not appeared yet. From 0 down to -27 the
            // snake moves forward, and after that it moves backward.
            if (timer <= 0) {
                if (timer > -28) {
                    super.drawTrailGrowing(canvas);
                } else {
                    super.drawTrail(canvas);
                }
                canvas.drawBitmap(bubbleBitmaps[2], posX + spawnColumns[super.column], posY + spawnRows[super.row], null);
            }
        }

        @Override
        protected final int endFrame() {
            // The three drawers end at -84, -112 and -140, which are 3, 4 and 5 steps of 28 ticks.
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
                canvas.drawBitmap(bubbleBitmaps[1], posX + spawnColumns[super.column], posY + spawnRows[super.row], null);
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
                canvas.drawBitmap(bubbleBitmaps[0], posX + spawnColumns[super.column], posY + spawnRows[super.row], null);
            }
        }

        @Override
        protected final int endFrame() {
            return -84;
        }
    }

    private final class Blink {
        private int blinkTicks;

        /**
         * isActive and isVisible test the same condition. deactivate uses -1, so countDown from
         * start takes four ticks before the cell ends.
         */
        public boolean isActive() {
            return this.blinkTicks > 0;
        }

        public boolean isVisible() {
            return this.blinkTicks > 0;
        }

        void countDown() {
            --this.blinkTicks;
        }

        void draw(Canvas canvas, int x, int y) {
            canvas.drawBitmap(cellBitmap, x, y, null);
        }

        void start2() {
            this.blinkTicks = 4;
        }

        void deactivate() {
            this.blinkTicks = -1;
        }
    }

    private final class GapCell extends EmptyCell {
        private GapCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawBitmap(blockWarmingBitmap, x, y, null);
        }
    }

    private final class ClearedCell extends Tile {
        private ClearedCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x;
            float top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellHighBitmap, left, top, null);
        }
    }

    private final class ConfirmCell extends CellPlacer {
        private ConfirmCell() {
            super();
        }

        @Override
        public void onRelease(int x, int y) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y][x] = emptyCell;
            scene.update();
        }
    }

    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        @Override
        void onPress(int x, int y) {
            // Replaces the cell with the next action in actionBlocks, so actionBlocks needs an
            // entry at index+1 for every index in use.
            board[y][x] = actionBlocks[BlockAction.this.index + 1];
        }

        BlockAction(int index) {
            super();
            this.index = index;
        }
    }

    private class Block extends Tile {
        private Block() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x;
            float top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockFrameBitmap, left, top, null);
        }
    }

    private int getStageSelectPlayerDrawXInitialize() {
        // Rounds to the nearest whole number of menu blocks in half the view width. The player
        // bitmap is then centred within the last of those blocks.
        int columns = (this.viewWidth + this.menuBlockBitmap.getWidth()) / 2 / this.menuBlockBitmap.getWidth();
        return this.menuBlockBitmap.getWidth() * (columns - 1) + (this.menuBlockBitmap.getWidth() - this.playerBitmap.getWidth()) / 2;
    }

    private int getStageSelectPlayerDrawYInitialize() {
        return this.playerDrawBaseY - this.playerBitmap.getHeight();
    }

    void loadFonts() {
        this.textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "PixelMplus10-Regular.ttf"));
        this.textPaint.setAntiAlias(true);
        this.shadowPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "PixelMplus12-Regular.ttf"));
        this.shadowPaint.setAntiAlias(true);
        this.outlinePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "uzura.ttf"));
        this.outlinePaint.setAntiAlias(true);
        this.loadSaveData();
    }

    void initGame() {
        this.backgroundLayer = new DragPanel();
        ((DragPanel) this.backgroundLayer).setPoints(this.viewWidth / 2, this.spawnRows[15] + (this.screenHeight - this.spawnRows[15]) / 3, 0.0F, this.screenHeight);
        int[] record = new int[22];
        this.loadRecord(record);

        for (int row = 16; row >= 0; --row) {
            for (int col = 0; col < 13; ++col) {
                this.cells[row][col] = new Blink();
            }
        }

        this.drops[0] = new NormalBomb();
        this.drops[1] = new QuickBomb();
        this.drops[2] = new LargeBomb();
        this.flames[0] = new SingleVerticalLaser();
        this.flames[1] = new DoubleVerticalLaser();
        this.flames[2] = new TripleVerticalLaser();
        this.boardLayers[0] = new MainWireRight();
        this.boardLayers[1] = new MainWireCenter();
        this.boardLayers[2] = new ManeAttackWire();
        this.blockPieces[0] = new ShortBouncer();
        this.blockPieces[1] = new MediumBouncer();
        this.blockPieces[2] = new LongBouncer();
        this.counterLayers[0] = new SingleBomber();
        this.counterLayers[1] = new DoubleBomber();
        this.counterLayers[2] = new SparkActor();
        this.effects[0] = new SingleHorizontalLaser();
        this.effects[1] = new DoubleHorizontalLaser();
        this.effects[2] = new TripleHorizontalLaser();
        // A record that failed to load or was never saved leaves 255 here, so only that case goes
        // to startNewGame.
        if (this.highScores[0] == 255) {
            this.startNewGame();
        } else {
            this.startCountdown();
        }

    }

    private void showAd() {
        paused = true;
        soundPool.play(bossSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
        // paused is set only when an ad is actually shown. If the ad is not ready, a load is
        // started and paused stays true.
        if (activity.rewardedAd.isReady()) {
            activity.rewardedAd.show();
            paused = false;
        } else {
            activity.rewardedAd.load();
        }
    }

    // The settings file is 32 bytes: bytes 0 and 31 are random keys that decide where each value sits in bytes 1..30.
    private void loadSaveData() {
        try {
            BufferedInputStream stream = new BufferedInputStream(getContext().openFileInput("hfd"), 32);
            byte[] buf = new byte[32];
            stream.read(buf);
            // Maps the two key bytes to a slot offset 0..29. Bytes are signed, so adding 128
            // brings each key into 0..255. Example: keys 0 and 1 give (128*129+3)%30 = 15.
            int seed = ((Integer.valueOf(buf[31]) + 128) * (Integer.valueOf(buf[0]) + 128) + 3) % 30;
            // Two bytes in high-low order. Example: stored -127 and 4 give (1*256)+132 = 388. The
            // sum is always between 0 and 65535, so the range check below never rejects.
            int score = (Integer.valueOf(buf[(seed + 11) % 30 + 1]) + 128) * 256 + Integer.valueOf(buf[(seed + 16) % 30 + 1]) + 128;

            if (score >= 0 && 65535 >= score) {
                // Four bytes, high to low. Since the top byte after +128 can reach 255, the
                // product can pass Integer.MAX_VALUE and wrap to a negative value. That is why
                // bonus < 0 is tested.
                int bonus = (Integer.valueOf(buf[(seed + 14) % 30 + 1]) + 128) * 256 * 256 * 256
                        + (Integer.valueOf(buf[(seed + 24) % 30 + 1]) + 128) * 256 * 256
                        + (Integer.valueOf(buf[(seed + 4) % 30 + 1]) + 128) * 256
                        + Integer.valueOf(buf[(seed + 6) % 30 + 1]) + 128;
                if (bonus < 0) {
                    this.resetSaveData();
                    stream.close();
                    return;
                }

                // Each volume is split across two bytes as (v+1)/2 and v/2, and their sum gives v
                // back. Example: 5 is stored as 3 and 2. Any sum outside 0..5 resets everything.
                int volumeSum1 = Integer.valueOf(buf[(seed + 25) % 30 + 1]) + Integer.valueOf(buf[(seed + 5) % 30 + 1]);
                if (volumeSum1 >= 0 && 6 > volumeSum1) {
                    int volumeSum2 = Integer.valueOf(buf[(seed + 9) % 30 + 1]) + Integer.valueOf(buf[(seed + 19) % 30 + 1]);
                    if (volumeSum2 >= 0 && 6 > volumeSum2) {
                        // Each flag is stored twice, once inverted; the pair must add up to 1.
                        int languageFlag = Integer.valueOf(buf[(seed + 23) % 30 + 1]);
                        if (Integer.valueOf(buf[(seed + 13) % 30 + 1]) + languageFlag != 1) {
                            this.resetSaveData();
                            stream.close();
                            return;
                        }

                        int deadFlag = Integer.valueOf(buf[(seed + 22) % 30 + 1]);
                        if (Integer.valueOf(buf[(seed + 12) % 30 + 1]) + deadFlag != 1) {
                            this.resetSaveData();
                            stream.close();
                            return;
                        }

                        this.liftRate = score;
                        this.savedBonus = bonus;
                        this.volumeIndex = volumeSum1;
                        bgmVolumeLevel = volumeSum2;
                        // A stored 0 means true for both flags. This matches writeSaveData, which
                        // writes 0 when japanese or soundLoaded is set.
                        this.bgmPrepared = languageFlag == 0;
                        this.soundLoaded = deadFlag == 0;
                        stream.close();
                        return;
                    }

                    this.resetSaveData();
                    stream.close();
                    return;
                }

                this.resetSaveData();
                stream.close();
                return;
            }

            // Every rejected check leads to resetSaveData, which sets liftRate to 0. A missing or
            // unreadable file instead goes to the catch below, which starts liftRate at 20.
            this.resetSaveData();
            stream.close();
        } catch (IOException e) {
            // A missing file takes this path, so a first launch gets liftRate 20 and bonus 0
            // instead of the reset values.
            this.liftRate = 20;
            this.savedBonus = 0;
            this.volumeIndex = 3;
            bgmVolumeLevel = 3;
            this.bgmPrepared = Locale.getDefault().equals(Locale.JAPAN);
            this.soundLoaded = true;
            e.printStackTrace();
        }

    }

    private void resetSaveData() {
        this.liftRate = 0;
        this.volumeIndex = 3;
        bgmVolumeLevel = 3;
        this.bgmPrepared = Locale.getDefault().equals(Locale.JAPAN);
        this.soundLoaded = true;
    }

    protected final void writeSaveData() {
        try {
            BufferedOutputStream stream = new BufferedOutputStream(getContext().openFileOutput("hfd", 0), 32);
            byte[] buf = new byte[32];
            int r1 = (int) (Math.random() * 256.0D);
            int r2 = (int) (Math.random() * 256.0D);
            buf[31] = (byte) (r1 - 128);
            buf[0] = (byte) (r2 - 128);
            // The offset here must equal the one loadSaveData computes. r1 and r2 are 0..255, and
            // the reader gets them back by adding 128 to the stored bytes.
            int seed = (r1 * r2 + 3) % 30;

            // Fill the payload with noise before the real values are placed.
            for (int i = 1; i <= 30; ++i) {
                double q = Math.random();
                if (q < 0.2) {
                    buf[i] = 1;
                } else if (q < 0.225) {
                    buf[i] = 5;
                } else if (q < 0.325) {
                    buf[i] = (byte) ((int) (q * 30.0));
                } else if (q < 0.45) {
                    buf[i] = (byte) (this.liftRate % 256 - 128);
                } else if (q < 0.5) {
                    buf[i] = (byte) ((int) (Math.random() * 256.0) - 128);
                }
            }

            // The 14 target slots (seed+k)%30+1 use distinct k values, so they never collide with
            // each other and all fall inside 1..30.
            buf[(seed + 11) % 30 + 1] = (byte) (this.liftRate / 256 - 128);
            buf[(seed + 16) % 30 + 1] = (byte) (this.liftRate % 256 - 128);
            // Each byte takes a quotient offset by -128 and then casts to byte, keeping only the
            // low 8 bits. The reader undoes this by adding 128 to each byte.
            buf[(seed + 14) % 30 + 1] = (byte) (this.savedBonus / 16777216 - 128);
            buf[(seed + 24) % 30 + 1] = (byte) (this.savedBonus / 65536 - 128);
            buf[(seed + 4) % 30 + 1] = (byte) (this.savedBonus / 256 - 128);
            buf[(seed + 6) % 30 + 1] = (byte) (this.savedBonus % 256 - 128);
            buf[(seed + 25) % 30 + 1] = (byte) ((this.volumeIndex + 1) / 2);
            buf[(seed + 5) % 30 + 1] = (byte) (this.volumeIndex / 2);
            buf[(seed + 9) % 30 + 1] = (byte) ((bgmVolumeLevel + 1) / 2);
            buf[(seed + 19) % 30 + 1] = (byte) (bgmVolumeLevel / 2);
            // Each flag is written next to its complement so the reader can check that the pair
            // sums to 1.
            buf[(seed + 23) % 30 + 1] = (byte) (this.bgmPrepared ? 0 : 1);
            buf[(seed + 13) % 30 + 1] = (byte) (this.bgmPrepared ? 1 : 0);
            buf[(seed + 22) % 30 + 1] = (byte) (this.soundLoaded ? 0 : 1);
            buf[(seed + 12) % 30 + 1] = (byte) (this.soundLoaded ? 1 : 0);
            stream.write(buf);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // The record file is 128 bytes: 124 payload bytes, a checksum in bytes 125 and 127, and keys in bytes 124 and 126.
    private void loadRecord(int[] rec) {
        try {
            BufferedInputStream in = new BufferedInputStream(getContext().openFileInput("lfd"), 128);
            byte[] data = new byte[128];
            in.read(data);

            // The checksum covers only bytes 0..123, added as signed values. The 768 start keeps
            // the sum positive: the lowest possible total is 768 - 124*128 = -15104, which is
            // still below zero, so % 65536 can still come out negative and fail the match.
            int sum = 768;
            for (int s = 0; s < 124; ++s) {
                sum += Integer.valueOf(data[s]);
            }

            // The stored checksum is two bytes, with byte 127 high and byte 125 low.
            if (sum % 65536 != (Integer.valueOf(data[124 + 3]) + 128) * 256 + (Integer.valueOf(data[124 + 1]) + 128)) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            // Same idea as the settings file, but with keys in bytes 124 and 126 and slots taken
            // mod 124.
            int offset = ((Integer.valueOf(data[124 + 2]) + 128) * (Integer.valueOf(data[124]) + 128) + 3) % 124;
            // Most fields are stored as 100*a + b with signed bytes a and b, so each field is
            // decoded and range-checked before it is used.
            rec[0] = 100 * Integer.valueOf(data[(offset + 1) % 124]);
            rec[0] += Integer.valueOf(data[(offset + 51) % 124]);
            // 255 is the marker resetRecord writes for "no record". Any other value above 151 is
            // rejected.
            if (rec[0] != 255 && rec[0] > 151) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[1] = 100 * Integer.valueOf(data[(offset + 27) % 124]);
            rec[1] += Integer.valueOf(data[(offset + 31) % 124]);
            if (rec[1] < 0 || 201 < rec[1]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[2] = 100 * Integer.valueOf(data[(offset + 80) % 124]);
            rec[2] += Integer.valueOf(data[(offset + 82) % 124]);
            if (rec[2] < 0 || 201 < rec[2]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[3] = 100 * Integer.valueOf(data[(offset + 100) % 124]);
            rec[3] += Integer.valueOf(data[(offset + 33) % 124]);
            if (rec[3] < 0 || 201 < rec[3]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[4] = 100 * Integer.valueOf(data[(offset + 89) % 124]);
            rec[4] += Integer.valueOf(data[(offset + 70) % 124]);
            if (rec[4] < 0 || 254 < rec[4]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[5] = 100 * Integer.valueOf(data[(offset + 3) % 124]);
            rec[5] += Integer.valueOf(data[(offset + 90) % 124]);
            if (rec[5] < 0 || 5004 < rec[5]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[6] = 100 * Integer.valueOf(data[(offset + 49) % 124]);
            rec[6] += Integer.valueOf(data[(offset + 71) % 124]);
            if (rec[6] < 0 || 5004 < rec[6]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[7] = 100 * Integer.valueOf(data[(offset + 99) % 124]);
            rec[7] += Integer.valueOf(data[(offset + 9) % 124]);
            if (rec[7] < 0 || 5004 < rec[7]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[8] = 100 * Integer.valueOf(data[(offset + 55) % 124]);
            rec[8] += Integer.valueOf(data[(offset + 103) % 124]);
            if (rec[8] < 0 || 5004 < rec[8]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[9] = 100 * Integer.valueOf(data[(offset + 107) % 124]);
            rec[9] += Integer.valueOf(data[(offset + 24) % 124]);
            if (rec[9] < 0 || 5004 < rec[9]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[10] = 100 * Integer.valueOf(data[(offset + 23) % 124]);
            rec[10] += Integer.valueOf(data[(offset + 109) % 124]);
            if (rec[10] < 0 || 5004 < rec[10]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[11] = 100 * Integer.valueOf(data[(offset + 74) % 124]);
            rec[11] += Integer.valueOf(data[(offset + 91) % 124]);
            if (rec[11] < 0 || 5004 < rec[11]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[12] = 100 * Integer.valueOf(data[(offset + 22) % 124]);
            rec[12] += Integer.valueOf(data[(offset + 56) % 124]);
            if (rec[12] < 0 || 5004 < rec[12]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[13] = 100 * Integer.valueOf(data[(offset + 120) % 124]);
            rec[13] += Integer.valueOf(data[(offset + 97) % 124]);
            if (rec[13] < 0 || 5004 < rec[13]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[14] = 100 * Integer.valueOf(data[(offset + 17) % 124]);
            rec[14] += Integer.valueOf(data[(offset + 76) % 124]);
            if (rec[14] < 0 || 5004 < rec[14]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[15] = 100 * Integer.valueOf(data[(offset + 66) % 124]);
            rec[15] += Integer.valueOf(data[(offset + 116) % 124]);
            if (rec[15] < 0 || 5004 < rec[15]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            rec[16] = 100 * Integer.valueOf(data[(offset + 61) % 124]);
            rec[16] += Integer.valueOf(data[(offset + 95) % 124]);
            if (rec[16] < 0 || 5004 < rec[16]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            // Fields 17 and 21 use unsigned high-low byte pairs, not the 100*a+b form. This gives
            // them a range of 0..65535 before the 50040 limit is applied.
            rec[17] = (Integer.valueOf(data[(offset + 37) % 124]) + 128) * 256;
            rec[17] += Integer.valueOf(data[(offset + 47) % 124]) + 128;
            if (rec[17] < 0 || 50040 < rec[17]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            int year = 100 * Integer.valueOf(data[(offset + 2) % 124]) + Integer.valueOf(data[(offset + 111) % 124]);
            // Year, month and day are checked before the date is compared. month uses
            // Calendar.MONTH numbering, which starts at 0.
            if (year < 2018 || 3000 < year) {
                this.resetRecord(rec);
                in.close();
                return;
            }
            rec[18] = year;

            int month = Integer.valueOf(data[(offset + 57) % 124]);
            if (month < 0 || 12 < month) {
                this.resetRecord(rec);
                in.close();
                return;
            }
            rec[19] = month;

            int day = Integer.valueOf(data[(offset + 45) % 124]);
            if (day < 0 || 33 < day) {
                this.resetRecord(rec);
                in.close();
                return;
            }
            rec[20] = day;

            // The daily record only counts for the day it was saved on.
            Calendar cal = Calendar.getInstance();
            // Field 6 is cleared and the stored date is moved to today, but field 21 is still
            // checked afterwards. A bad field 21 can therefore still reset the whole record.
            boolean todayMatches = year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) && day == cal.get(Calendar.DATE);
            if (!todayMatches) {
                rec[6] = 0;
                rec[18] = cal.get(Calendar.YEAR);
                rec[19] = cal.get(Calendar.MONTH);
                rec[20] = cal.get(Calendar.DATE);
            }

            rec[21] = (Integer.valueOf(data[(offset + 60) % 124]) + 128) * 256;
            rec[21] += Integer.valueOf(data[(offset + 94) % 124]) + 128;
            if (rec[21] < 0 || 50040 < rec[21]) {
                this.resetRecord(rec);
                in.close();
                return;
            }

            // The fields are only copied into view state after every check has passed. Any early
            // return leaves highScores as it was, apart from the 255 marker set in resetRecord.
            in.close();
            for (int i = 0; i < 6; ++i) {
                this.highScores[i] = rec[i];
            }

            this.highestStageCleared = rec[6];
            this.selectedStage = 0;
            for (int i = 7; i <= 15; ++i) {
                this.selectedStage += rec[i];
            }
            // Rounded-up average of fields 7..15. Example: a sum of 10 gives (10+8)/9 = 2.
            this.selectedStage = (this.selectedStage + 8) / 9;
            // Rounded up to tens. Example: 41 becomes 5.
            this.messageTimer = (rec[17] + 9) / 10;
        } catch (IOException e) {
            this.resetRecord(rec);
            e.printStackTrace();
        }

    }

    private void resetRecord(int[] rec) {
        // highScores[0] == 255 is what makes initGame call startNewGame instead of startCountdown.
        highScores[0] = 255;
        rec[0] = 255;

        // Clears fields 1..17. Field 0 keeps its 255 marker.
        for (int i = 17; i > 0; --i) {
            rec[i] = 0;
        }

        Calendar cal = Calendar.getInstance();
        rec[18] = cal.get(Calendar.YEAR);
        rec[19] = cal.get(Calendar.MONTH);
        rec[20] = cal.get(Calendar.DATE);
        rec[21] = 0;
    }

    protected final void submitRecord() {
        int[] rec = new int[22];
        // Reads the record from disk again instead of using the cached fields, so the file must
        // already hold the latest values when this is called. If the file fails its checks, zeros
        // are submitted.
        loadRecord(rec);
        activity.submitScore(rec[16], (rec[21] + 9) / 10);
    }
}
