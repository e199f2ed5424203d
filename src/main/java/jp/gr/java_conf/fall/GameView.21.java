package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.View;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {

    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50); // 50ms = 20フレーム/秒

    boolean paused;
    boolean gameOver;
    boolean suspended;
    boolean cleared;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;

    long elapsedNanos = 0;

    private final SoundPool soundPool;

    private final class StoneCell extends Tile {
        private StoneCell() {
            super();
        }

        @Override
        void drawCell(Canvas c, int x, int y) {
            c.drawRect(x, y, x + tileSize, y + tileSize, BORDER_PAINT);
            c.drawBitmap(blockBellBitmap, x, y, null);
        }
    }

    private Effect activeEffect;
    private final Effect[] effects;         // 3段階の候補（0, 1, 2）

    private Drop currentDrop;
    private Flame currentFlame;
    private BlockPiece currentBlock;
    private BoardLayer boardLayer;
    private CounterLayer counterLayer;

    // 各スロットの候補（0, 1, 2）。抽選で1つが選ばれる
    private final Drop[] drops;
    private final BlockPiece[] blockPieces;
    private final Flame[] flames;
    private final BoardLayer[] boardLayers;
    private final CounterLayer[] counterLayers;

    private final BoardInfo boardInfo;

    // ================================================================
    //  スプライト基底クラス
    // ================================================================
    private abstract class Sprite {
        protected int posX;       // 表示X座標（左上基準px）
        protected int posY;       // 表示Y座標（左上基準px）
        protected int timer;      // フレームごとに減るカウンタ

        /** フレーム更新 */
        abstract void update();
        /** 描画 */
        abstract void draw(Canvas canvas);
    }

    /**
     * タイマーが1になると効果音を鳴らし、-30で2つ目の効果音、
     * -40で次の個体を抽選させるスプライトの基底。
     */
    private abstract class Effect extends Sprite {
        private int row;

        /** 1..13の乱数 */
        private final int randomRow() {
            // Math.random() is below 1, so the product is 0..12 and the result is 1..13.
            return (int)(Math.random() * 13) + 1;
        }

        @Override protected final void update() {
            // At timer 1 the delay is drawn and the first sound plays; the timer then keeps going
            // negative so the later steps fire at -30 and -40.
            if (timer == 1) {
                row = randomRow();
                timer--;
                soundPool.play(pickSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
            } else {
                timer--;
                if (timer == -30) {
                    soundPool.play(bellSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                } else if (timer == -40) {
                    // At -40 the next candidate is drawn, which resets activeEffect and its timer,
                    // so this sprite stops counting.
                    scene.onEnter();
                }
            }
        }

        protected abstract boolean hits();

        Effect() {
            // The sprite is centred on column 14; the right shift halves the cell size.
            posX = spawnColumns[14] - (tileSize >> 1);
            // Subtraction binds tighter than >>, so this is (tileSize - bitmap height) / 2,
            // centring the bitmap vertically in a cell.
            posY = tileSize - playerFallBitmaps[0].getHeight() >> 1;
        }
    }

    /** 確定時に効果音を鳴らし、盤面のそのセルを暗色セルに置き換える */
    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override public void onRelease(int xA, int yA) {
            soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
            // The released cell is replaced in the board before the upgrade draw, so the new cell
            // is already in place when a slot is sped up.
            board[yA][xA] = stoneCell;
            scene.onTouch();
        }
    }

    /** 盤面の1セル */
    private abstract class Tile {
        abstract void drawCell(Canvas canvas, int x, int y);

        public boolean blocksAt(int x, int y) {
            return false;
        }

        void onPress(int x, int y) {}

        void onRelease(int x, int y) {}
    }

    protected final class EndingScene2 extends Scene {

        Bitmap background;
        private boolean busy = false;
        int nextState = 5;
        int count = 0;

        @Override protected final int spawnCount() {
            // Below interval 3804 (5004-1200) the wait is fixed at 2500; above it, it falls
            // linearly from 1750 toward 2500 as interval drops, e.g. interval 4404 gives
            // (600*750/1200)+1750 = 2125. The trailing *1000/1000 leaves the value unchanged.
            return boardInfo.interval > 5004-1200 ? ((5004 - boardInfo.interval) * 750 / 1200 + 1750) * 1000 / 1000 : 2500;
        }

        @Override protected final void onEnter() {
            double r = Math.random();
            // Above interval 3804 the odds of candidate 2 and 1 grow as interval falls; at 4404,
            // candidate 2 needs r < 0.05+0.25*600/1200 = 0.175. At or below 3804 the odds are
            // fixed at 30% for 2 and 25% for 1.
            int v = boardInfo.interval > 5004-1200
                  ? ( r < 0.05+0.25*(5004-boardInfo.interval)/(5004-(5004-1200)) ?  2 : r < (0.1+0.45*(5004-boardInfo.interval)/5004) ? 1 : 0 )
                  : ( r < 0.3 ? 2 : r < 0.55 ? 1 : 0 );
            activeEffect = effects[v];
            // The timer counts down once per frame, so 180..379 frames at 20 frames per second is
            // about 9 to 19 seconds before the sound fires at 1.
            activeEffect.timer = (int) (Math.random() * 200) + 180;
        }

        @Override protected final void onExit() {
            double r = Math.random();
            // Same shape as onEnter with wider bands; at or below 3804 candidate 1 takes r in
            // 0.35..0.8, so 45%.
            int v = boardInfo.interval > 5004-1200
                  ? ( r < 0.05+0.3*(5004-boardInfo.interval)/(5004-(5004-1200)) ?  2 : r < (0.15+0.65*(5004-boardInfo.interval)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.8 ? 1 : 0 );
            currentDrop = drops[v];
            currentDrop.timer = (int) (Math.random() * 220) + 200;
        }

        @Override protected final void step() {
            double r = Math.random();
            int v = boardInfo.interval > 5004-1200
                  ? ( r < 0.05+0.3*(5004-boardInfo.interval)/(5004-(5004-1200)) ?  2 : r < (0.1+0.6*(5004-boardInfo.interval)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.7 ? 1 : 0 );
            currentFlame = flames[v];
            currentFlame.timer = (int) (Math.random() * 160) + 160;
        }

        @Override protected final void onStop() {
            double r = Math.random();
            int v = boardInfo.interval > 5004-1200
                  ? ( r < 0.05+0.3*(5004-boardInfo.interval)/(5004-(5004-1200)) ?  2 : r < (0.1+0.5*(5004-boardInfo.interval)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.6 ? 1 : 0 );
            currentBlock = blockPieces[v];
            currentBlock.timer = (int) (Math.random() * 180) + 200;
        }

        @Override protected final void onFinish() {
            double r = Math.random();
            int v = boardInfo.interval > 5004-1200
                  ? ( r < 0.05+0.3*(5004-boardInfo.interval)/(5004-(5004-1200)) ?  2 : r < (0.1+0.6*(5004-boardInfo.interval)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.7 ? 1 : 0 );
            boardLayer = boardLayers[v];
            boardLayer.timer = (int) (Math.random() * 180) + 200;
        }

        @Override protected final void onChange() {
            double r = Math.random();
            int v = boardInfo.interval > 5004-1200
                  ? ( r < 0.05+0.3*(5004-boardInfo.interval)/(5004-(5004-1200)) ?  2 : r < (0.1+0.6*(5004-boardInfo.interval)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.7 ? 1 : 0 );
            counterLayer = counterLayers[v];
            counterLayer.timer = (int) (Math.random() * 140) + 200;
        }

        // ランダムな位置から6スロットを巡回し、最初に成功した1つだけ処理する
        @Override protected final void onTouch() {
            // The start slot and direction are both random so no slot is favoured; each loop pair
            // visits all six slots exactly once, wrapping around the start.
            int i = (int)(Math.random() * 6);
            if (Math.random() < 0.5) {
                // clampCounter is the superclass version, not the upgrade methods of this class, so the
                // result depends on Scene's rule.
                for (int j=i; j >= 0; j--) if (super.clampCounter(j)) return;
                for (int j=5; j > i; j--) if (super.clampCounter(j)) return;
            } else {
                for (int j=i; j < 6; j++) if (super.clampCounter(j)) return;
                for (int j=0; j < i; j++) if (super.clampCounter(j)) return;
            }
        }

        @Override protected final void update() {
            int i = (int)(Math.random() * 6);
            if (Math.random() < 0.5) {
                for (int j=i; j >= 0; j--) if (upgradeToMid(j)) return;
                for (int j=5; j > i; j--) if (upgradeToMid(j)) return;
            } else {
                for (int j=i; j < 6; j++) if (upgradeToMid(j)) return;
                for (int j=0; j < i; j++) if (upgradeToMid(j)) return;
            }
        }

        @Override protected final void onTick() {
            int i = (int)(Math.random() * 6);
            if (Math.random() < 0.5) {
                for (int j=i; j >= 0; j--) if (upgradeToHigh(j)) return;
                for (int j=5; j > i; j--) if (upgradeToHigh(j)) return;
            } else {
                for (int j=i; j < 6; j++) if (upgradeToHigh(j)) return;
                for (int j=0; j < i; j++) if (upgradeToHigh(j)) return;
            }
        }

        // 残りタイマーが20を超えていれば20に縮め、候補0なら候補1に差し替える
        protected final boolean upgradeToMid(int slot) {
            switch (slot) {
                case 0:
                    if (activeEffect.timer > 20) {
                        // Only candidate 0 is replaced; a slot already on candidate 1 or 2 keeps
                        // its candidate and only has its timer cut.
                        if (activeEffect == effects[0]) activeEffect = effects[1];
                        // Setting the timer after the swap matters, since the swap changes which
                        // object the timer belongs to.
                        activeEffect.timer = 20;
                        return true;
                    }
                    return false;
                case 1:
                    if (currentDrop.timer > 20) {
                        if (currentDrop == drops[0]) currentDrop = drops[1];
                        currentDrop.timer = 20;
                        return true;
                    }
                    return false;
                case 2:
                    if (currentFlame.timer > 20) {
                        if (currentFlame == flames[0]) currentFlame = flames[1];
                        currentFlame.timer = 20;
                        return true;
                    }
                    return false;
                case 3:
                    if (currentBlock.timer > 20) {
                        if (currentBlock == blockPieces[0]) currentBlock = blockPieces[1];
                        currentBlock.timer = 20;
                        return true;
                    }
                    return false;
                case 4:
                    if (boardLayer.timer > 20) {
                        if (boardLayer == boardLayers[0]) boardLayer = boardLayers[1];
                        boardLayer.timer = 20;
                        return true;
                    }
                    return false;
                default:
                    if (counterLayer.timer > 20) {
                        if (counterLayer == counterLayers[0]) counterLayer = counterLayers[1];
                        counterLayer.timer = 20;
                        return true;
                    }
                    return false;
            }
        }

        // 残りタイマーが20を超えていれば候補2に差し替えて20に縮める
        protected final boolean upgradeToHigh(int slot) {
            switch (slot) {
                case 0:
                    if (activeEffect.timer > 20) {
                        // Unlike upgradeToMid, the slot always becomes candidate 2 whatever it
                        // held, and the new candidate's own timer is overwritten with 20.
                        activeEffect = effects[2];
                        activeEffect.timer = 20;
                        return true;
                    }
                    return false;
                case 1:
                    if (currentDrop.timer > 20) {
                        currentDrop = drops[2];
                        currentDrop.timer = 20;
                        return true;
                    }
                    return false;
                case 2:
                    if (currentFlame.timer > 20) {
                        currentFlame = flames[2];
                        currentFlame.timer = 20;
                        return true;
                    }
                    return false;
                case 3:
                    if (currentBlock.timer > 20) {
                        currentBlock = blockPieces[2];
                        currentBlock.timer = 20;
                        return true;
                    }
                    return false;
                case 4:
                    if (boardLayer.timer > 20) {
                        boardLayer = boardLayers[2];
                        boardLayer.timer = 20;
                        return true;
                    }
                    return false;
                default:
                    if (counterLayer.timer > 20) {
                        counterLayer = counterLayers[2];
                        counterLayer.timer = 20;
                        return true;
                    }
                    return false;
            }
        }
    }

    /**
     * タイマーが1になると効果音を鳴らし、-30で2つ目の効果音、
     * -40で次の個体を抽選させるスプライトの基底。
     */
    private abstract class Flame extends Sprite {
        private int column;

        /**
         * The delay comes from the cursor column, not a random draw as in Effect.
         */
        protected int targetColumn() { return layout.column; }

        /** 効果音 → 2つ目の効果音 → 次の個体の抽選 */
        @Override void update() {
             if (timer == 1) {
                column = targetColumn();
                timer--;
                soundPool.play(fallSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
             } else {
               timer--;
               if (timer == -30) {
                   soundPool.play(bellSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
               } else if (timer == -40) {
                    // At -40 the next land candidate is drawn, replacing currentFlame and its
                    // timer.
                    scene.step();
               }
            }
        }

        protected abstract boolean hits();

        Flame() {
            super();
            // Same precedence as in Effect: (tileSize - width) / 2 centres the bitmap
            // horizontally.
            posX = tileSize - explosionBitmaps[0].getWidth() >> 1;
            posY = spawnRows[0]+tileSize - explosionBitmaps[0].getHeight();
        }
    }

    private abstract class CounterLayer extends Sprite {
        private final int originX;
        private final int originY;
        private int targetRow;
        private int targetColumn;

        private void hitCursor() {
            // canSwap is cleared only when fewer than 350 frames have passed since layout.row;
            // frame and frameTimer are reset either way.
            if (layout.canSwap && scene.pending-layout.row < 350) layout.canSwap = false;
            layout.frame = 4;
            layout.frameTimer = 100;
        }

        // 基準位置から指定セルの反対側へ、currentTime/totalTimeの割合だけずらして描く
        private void drawFallingBomb(Canvas canvas, int bX, int cY, int currentTime, int totalTime) {
            // At currentTime 0 the bitmap sits on the base point; at currentTime equal to
            // totalTime it is offset by the full distance to the cell, mirrored to the opposite
            // side. totalTime must not be zero.
            int px = originX - (spawnColumns[bX+1] - originX) * currentTime / totalTime;
            int py = originY - (spawnRows[cY] - originY) * currentTime / totalTime;
            canvas.drawBitmap(panelBitmaps[0], px, py, null);
        }

        CounterLayer() {
            super();
            posX = spawnColumns[2] + headerHeight/2 - flagBitmaps[0].getWidth();
            // The parentheses make the shift apply only to the gap, so the body is centred
            // vertically within row 13.
            posY = spawnRows[13] + (tileSize-flagBitmaps[0].getHeight()>>1);
            originX = spawnColumns[2];
            originY = spawnRows[13];
        }
    }

}
