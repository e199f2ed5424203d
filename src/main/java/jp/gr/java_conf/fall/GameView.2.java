package jp.gr.java_conf.fall;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class GameView extends View {

	/**
	 * The two palettes are used in pairs by index, so both must keep the same length of eight.
	 */
	static final int[] STAGE_COLORS = new int[8];
	static final int[] STAGE_SUB_COLORS = new int[8];
	static {
		// Two palettes of eight colours each
		STAGE_COLORS[0] = 0xFF80B0D0 ;
		STAGE_COLORS[1] = 0xFFE06060 ;
		STAGE_COLORS[2] = 0xFFB0B000 ;
		STAGE_COLORS[3] = 0xFF7CDC00 ;
		STAGE_COLORS[4] = 0xFFF8781E ;
		STAGE_COLORS[5] = 0xFFB2B2B2 ;
		STAGE_COLORS[6] = 0xFF8B5C29 ;
		STAGE_COLORS[7] = 0xFFFFFFE0 ;

		STAGE_SUB_COLORS[0] = 0xFF234E7E ;
		STAGE_SUB_COLORS[1] = 0xFFA02030 ;
		STAGE_SUB_COLORS[2] = 0xFF575800 ;
		STAGE_SUB_COLORS[3] = 0xFF20A000 ;
		STAGE_SUB_COLORS[4] = 0xFFC05020 ;
		STAGE_SUB_COLORS[5] = 0xFF6E6E6E ;
		STAGE_SUB_COLORS[6] = 0xFF5A3D1C ;
		STAGE_SUB_COLORS[7] = 0xFFE0C000 ;

	}

	
    static final Paint BORDER_PAINT = new Paint(); 
    static final Paint fillPaint = new Paint();
    static final Paint GRID_PAINT = new Paint();

    static final Paint dimPaint = new Paint(); 
    static final Paint highlightPaint = new Paint(); 
    static final Paint borderPaint = new Paint(); 

    static {
        // FILL is set explicitly so the cell backgrounds are drawn as solid rectangles instead of
        // outlines.
        BORDER_PAINT.setStyle(Paint.Style.FILL); 
        fillPaint.setStyle(Paint.Style.FILL);
        GRID_PAINT.setStyle(Paint.Style.FILL);

    }

    /**
     * Volume steps from silence to full; volumeIndex must stay between 0 and 5 or the play calls
     * throw.
     */
    static final float[] volumes = {0.00f,0.20f,0.40f,0.60f,0.80f,1.00f};

    private final class WallCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x;
            float top = y;
            // The rectangle is filled first so the cell area has a solid colour behind the bitmap;
            // it spans tileSize in each direction, so the bitmap should be that size to cover it.
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT); 
            canvas.drawBitmap(blockPushBitmap, left, top, null);
        }
    }

    private final class MetalCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x;
            float top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT); 
            canvas.drawBitmap(blockIceBitmap, left, top, null);
        }
    }

    private final class DropCell2 extends Tile {

        @Override
        public boolean blocksAt(int col, int row) {
            // Blocks at every position, unlike ClickHit, which blocks only where the cursor
            // stands.
            return true;
        }

        @Override
        void onPress(int x, int y) {
            // The same volume is passed for left and right, priority 0, no loop and normal rate
            // 1f; every play call in this class follows this pattern.
            soundPool.play(breakSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);

            // Writes the row below before replacing this cell, so this needs y + 1 to be a valid
            // row of board; on the last row this throws before the cell becomes bossCell.
            board[y + 1][x] = gapCell;
            
            // Swapping this cell for bossCell means the press runs only once, because the new cell
            // draws the same bitmap but has no onPress.
            board[y][x] = bossCell;
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x;
            float top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT); 
            // Uses the same bitmap as BossCell, so the cell looks the same before and after it is
            // pressed.
            canvas.drawBitmap(tileBitmaps[15], left, top, null);
        }
    }

    private final class BossCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x;
            float top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT); 
            canvas.drawBitmap(tileBitmaps[15], left, top, null);
        }
       
    }

    private final class SoftBlock extends Block {
    
        @Override
        public void onRelease(int x, int y) {
    
            soundPool.play(selectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
            // Together with the next line this raises progress by 10000, for example 5 becomes
            // 10005; being an int it can wrap to a negative number if this runs often enough near
            // the top of its range.
            ++boardInfo.progress;
            boardInfo.progress += 9999;
            // Replacing the cell with wallCell means this release effect happens at most once per
            // cell.
            board[y][x] = wallCell;
        }
    }

    private final class MiddleShaftCell extends ClickHit {

        @Override
        void onPress(int x, int y) {


            soundPool.play(cancelSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
            // Add ammo
            layout.ammo += 4;
            board[y][x] = openCell;
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            // Drawn with no background rectangle, unlike the other cells, so whatever is beneath
            // shows through the bitmap's transparent parts.
            canvas.drawBitmap(blockPickHighBitmap, x, y, null);
        }

    }

    private abstract class ClickHit extends EmptyCell {
    
        // Only the cursor's own cell blocks; close to the current row the fall flag is cleared
        @Override
        public boolean blocksAt(int col, int row) {
            // Only the cell holding the cursor reports as blocking; every other position of this
            // cell type lets movement through.
            if (layout.column == col && layout.row == row) {
                // While the cursor can fall, reaching this cell within 350 rows of the scene's
                // current row clears canFall, so the cursor stops falling here; farther away it
                // still blocks but keeps canFall set.
                if (layout.canFall && scene.pending - layout.row < 350) {
                    layout.canFall = false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Full-width digits, indexed by their value from 0 to 9.
     */
    static final String[] TITLE_LABELS = new String[10];
    static {        
        TITLE_LABELS[0] = "０";
        TITLE_LABELS[1] = "１";
        TITLE_LABELS[2] = "２";
        TITLE_LABELS[3] = "３";
        TITLE_LABELS[4] = "４";
        TITLE_LABELS[5] = "５";
        TITLE_LABELS[6] = "６";
        TITLE_LABELS[7] = "７";
        TITLE_LABELS[8] = "８";
        TITLE_LABELS[9] = "９";
    }

    /**
     * Each two-element string array holds index 0 in Japanese and index 1 in English, so the
     * language index picks the text.
     */
    static final String[] START_TEXTS = new String[2];
    static final String[] hints = new String[2];
    static {
        START_TEXTS[0] = "落ちる";
        START_TEXTS[1] = "Fall";
        hints[0] = "広告を見る";
        hints[1] = "Watch Ad";
    }


    static final String[] hintDetails = new String[2];
    static final String[] buttonLabels = new String[2];
    static final String[] achievementLabels = new String[2];
    static {
        hintDetails[0] = "ログイン";
        hintDetails[1] = "Sign In";
        buttonLabels[0] = "リーダーボード";
        buttonLabels[1] = "Leaderboard";
        achievementLabels[0] = "実績";
        achievementLabels[1] = "Achievements";
    }

    static final String[] optionLabels = new String[2];
    static {
        optionLabels[0] = "残りプレイ回数：";
        optionLabels[1] = "Plays Remaining : ";
    }

    static final String[] settingLabels = new String[2];
    static {
        // This text continues in soundLabels; the two arrays form one sentence shown on two lines,
        // and the full-width spaces pad the Japanese line.
        settingLabels[0] = "　広告を見ると残りプレイ回";
        settingLabels[1] = "Plays remaining can be";
    }

    static final String[] soundLabels = new String[2];
    static {
        soundLabels[0] = "数が増えます。　　　　　　";
        soundLabels[1] = "increased by watching an Ad.";
    }

    static final String[] volumeLabels = new String[2];
    static {
        // This text continues in languageLabels as the second line of the same sentence.
        volumeLabels[0] = "　あなたのサポートが、この";
        volumeLabels[1] = "Your support will make this";
    }

    static final String[] languageLabels = new String[2];
    static {
        languageLabels[0] = "ゲームをより良くします。　";
        languageLabels[1] = "game better.";
    }

    private static final Paint gridPaint = new Paint(); 

    static final String[] failureQuotes = new String[2];
    static {
        failureQuotes[0] = "失敗が君を強くする。";
        failureQuotes[1] = "Failures make you strong.";
    }

        /**
         * Japanese lore lines; the first line is the title and each following line is wrapped to a
         * fixed width. The English versions follow in retryLabels onward.
         */
        static final String[] HELP_TEXTS = {
            "・ボスサカナ",
            "　なんでも一口で食べる。",
            "　稀に飲み込んだ獲物を吐き出し",
            "て、ビームで焼いてから食べなお",
            "すことがある。",
            "　どんな料理にしても美味しい。"};

        static final String[] bossSeahorseLoreJa = {
                "・ボスタツ",
                "　大昔、ボスタツによって海一面",
                "が凍ったという痕跡がある。",
                "　害魚ではあるが、絶滅危惧種で",
                "もある。",
                "　食べるのは禁止されている。"};

            static final String[] LEVEL_NAMES = {
                "・ボスアンコウ",
                "　深海に生息しているが、夜にな",
                "ると海面に光が漏れ出す。",
                "　光に小魚が集まり、漁師はボス",
                "アンコウを海の底の灯台と呼んで",
                "いる。",
                "　鍋にすると美味しい。"};

            static final String[] stageLabels = {
                "・ボスタコ",
                "　ボスタコが吐く墨は一部の地域",
                "でインクとして使われる。",
                "　粘性がなく、迷いのない字が書",
                "けると言われている。",
                "　食べると美味しいが「イカのほ",
                "うが好き」とよく他生物と比べら",
                "れる。"};

            static final String[] clearLabels = {
                "・ボスヒトデ",
                "　ビームの反発を使って海の上を",
                "滑るように移動する。",
                "　昔の船乗りは、ボスヒトデが跳",
                "ねているのを見ると願掛けをする",
                "習慣があった。",
                "　一部の地域で食され、美味しい",
                "と評判。"};

            static final String[] retryLabels= {
                " Bossfish",
                " Bossfish eats everything in",
                "just one bite.",
                " It rarely spits the swallowed",
                "prey, broils with beam and",
                "eats again.",
                " It is delicious no matter",
                "how you cook it."};

            static final String[] titleReturnLabels= {
                " Bossseahorse",
                " There is a trace that all of",
                "oceans were frozen by them a",
                "long time ago.",
                " Although it is a harmful",
                "fish, it is also an endangered",
                "species.",
                " Eating it is prohibited."};

            static final String[] confirmLabels= {
                " Bossangler",
                " Bossangler lives inhabits the",
                "deep sea, but its light can be",
                "seen at the surface of the sea",
                "at night.",
                " Small fishes are drawn to the",
                "light, fishermen call it a",
                "lighthouse of the deep sea.",
                " It is delicious when it is",
                "cooked soup."};

            static final String[] bossOctoLore= {
                " Bossocto",
                " Bossocto's ink is used as",
                "india ink at some areas.",
                " The ink is no viscosity and",
                "said it is possible to write",
                "characters without hesitation.",
                " Bossocto is delicious but it",
                "is compared with a other",
                "living thing that is squid."};

            static final String[] bossLabels= {
                " Bossstar",
                " Bossstar moves to slide on",
                "the surface of the sea with",
                "beam repulsion.",
                " Sailors in the past had a",
                "habit that they make a wish",
                "when bossstar slides on the",
                "sea.",
                " It is eaten at some areas,",
                "and the reputation is good."};

        static final String[] depthLabels = new String[2];
        static final String[] menuLabels = new String[2];
        static final String[] creditLabels = new String[2];
        static final String[] recordLabels = new String[2];
        static final String[] scoreLabels = new String[2];
        static final String[] rankLabels = new String[2];
        static final String[] bestDepthLabels = new String[2];
        static final String[] currentAverageLabels = new String[2];
        static final String[] bestAverageLabels = new String[2];
        static final String[] RESULT_TEXTS = new String[2];
        static {
                depthLabels[0] = "到達深度：";
                depthLabels[1] = "Depth : ";
                menuLabels[0] = "戻る";
                menuLabels[1] = "Menu";
                creditLabels[0] = "広告";
                creditLabels[1] = "Ad";
                recordLabels[0] = "もう一度";
                recordLabels[1] = "Refall";
                scoreLabels[0] = "到達深度　　　　：";
                scoreLabels[1] = "Depth              : ";
                rankLabels[0] = "本日最大深度　　：";
                rankLabels[1] = "Today's Best Depth : ";
                bestDepthLabels[0] = "最大深度　　　　：";
                bestDepthLabels[1] = "Best Depth         : ";
                // The current average covers nine runs while the best average covers ten.
                currentAverageLabels[0] = "現九回平均深度　：";
                currentAverageLabels[1] = "Current Average 9x : ";
                bestAverageLabels[0] = "十回平均最大深度：";
                bestAverageLabels[1] = "Best Average 10x   : ";

                // Index 1 uses full-width letters to match the width of the Japanese text.
                RESULT_TEXTS[0] = "効果音";
                RESULT_TEXTS[1] = "ＳＥ";
            

    }

    private final class BonusCell extends Block {
        
        @Override
        public void onRelease(int x, int y) {
        
            soundPool.play(landSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
            // The bonus turns into blocks[0] once released, so the landing sound plays once for
            // each bonus cell.
            board[y][x] = blocks[0];
        }
    }
}
