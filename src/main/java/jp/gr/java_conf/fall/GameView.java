package jp.gr.java_conf.fall;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import jp.obnotia.vamp.VAMPError;

public final class GameView extends View {
	private final class BellHighBlock extends BellBlock {
		private BellHighBlock() {
			super();
		}

		@Override
		public final void onSteppedOn(final int x, final int y) {
			// Left and right channels share the same level from the selected volume entry, with
			// priority 0, no loop and normal rate 1.
			soundPool.play(bellSoundId, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			// The sound is played before the cell is replaced, and the scene is told about the
			// change only after the board holds the rung cell, so its view of the board is
			// current.
			board[y][x] = rungBellHighCell;

			scene.hurryRaisedAttack();

		}

	}

	private final class WarmedCell extends Tile {
		private WarmedCell() {
			super();
		}

		@Override
		final void drawCell(final Canvas canvas, final int left, final int top) {
			// The border rectangle is filled first, then the bitmap is drawn over the same
			// tileSize square.
			canvas.drawRect(left, top, left + tileSize, top + tileSize,
					BORDER_PAINT);
			canvas.drawBitmap(warmingBitmaps[15], left, top, null);

		}

	}

	private final class WarmingCell extends Tile {
		private final int tileIndex;

		@Override
		final void drawCell(final Canvas canvas, final int left, final int top) {

			// The plain block is drawn first so the tile bitmap lands on top of it.
			plainBlock.drawCell(canvas, left, top);
			canvas.drawBitmap(warmingBitmaps[tileIndex], left, top, null);

		}

		WarmingCell(final int tileIndex) {
			this.tileIndex = tileIndex;
		}

		@Override
		public final boolean isTriggered(final int gridX, final int gridY) {
			// Warming cells are triggered at every grid position, whatever the coordinates.
			return true;

		}

		@Override
		final void onTrigger(final int x, final int y) {

			// Triggering turns the tile into the next entry of warmingCells, one past its own tile index;
			// tileIndex + 1 must stay within warmingCells.
			board[y][x] = warmingCells[tileIndex + 1];

		}
	}

	private final class WarmingTriggerBlock extends Block {
		private WarmingTriggerBlock() {
			super();
		}

		@Override
		public final void onSteppedOn(final int x, final int y) {

			soundPool.play(warmingSoundId, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			// Stepping on it swaps this cell for the first entry of warmingCells, so it acts only once.
			board[y][x] = warmingCells[0];

		}

	}

	private final class LeftFireBurstCell extends LeftFireSpentCell {
		@Override
		final void onTrigger(final int x, final int y) {

			// The cell is replaced before the chain starts, so the triggered cell itself is never
			// blinked; only cells strictly to its left are.
			board[y][x] = leftFireCells[index + 1];

			soundPool.play(fireBurstSoundId, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			int counter = 1;

			// start the blink on every empty cell lying to the left
			while (board[y][x - counter] instanceof EmptyCell) {
				// Each empty cell at column x - counter is mapped into the blink grid, whose rows
				// run bottom-up (boardInfo.screenTopRow - y) and whose columns sit one lower than
				// board columns, hence the extra -1.
				blinks[boardInfo.screenTopRow - y][x - counter - 1].start();

				counter++;

			}
		}

		LeftFireBurstCell(final int index) {
			super(index);

		}
	}

	private class LeftFireSpentCell extends LeftFireCell {

		@Override
		void drawCell(final Canvas canvas, final int left, final int top) {
			canvas.drawRect(left, top, left + tileSize, top + tileSize,
					BORDER_PAINT);
			canvas.drawBitmap(fireLeftBitmaps[21], left, top, null);

		}

		LeftFireSpentCell(final int index) {
			super(index);

		}

	}

	private final class RightFireBurstCell extends RightFireSpentCell {

		@Override
		final void onTrigger(final int x, final int y) {

			// Triggering advances this cell to the next entry of rightFireCells, so index + 1 must
			// stay within that array.
			board[y][x] = rightFireCells[index + 1];

			soundPool.play(fireBurstSoundId, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			int counter = 1;

			// start the blink on every empty cell lying to the right
			while (board[y][x + counter] instanceof EmptyCell) {
				// Same mapping as the leftward chain: blink rows are flipped against board rows
				// and blink columns are shifted one below board columns, so x + counter becomes x
				// + counter - 1.
				blinks[boardInfo.screenTopRow - y][x + counter - 1].start();

				counter++;

			}
		}

		RightFireBurstCell(final int index) {
			super(index);

		}
	}

	private class RightFireStageCell extends RightFireCell {

		@Override
		void drawCell(final Canvas canvas, final int left, final int top) {
			canvas.drawRect(left, top, left + tileSize, top + tileSize,
					BORDER_PAINT);
			canvas.drawBitmap(fireRightBitmaps[index], left, top, null);

		}

		RightFireStageCell(final int index) {
			super(index);

		}

	}

	private abstract class RightFireCell extends FireCell {

		protected final int index;

		@Override
		void onTrigger(final int x, final int y) {

			// Every right fire cell advances to its successor when triggered; subclasses that override
			// this must keep the same index + 1 step or the sequence breaks.
			board[y][x] = rightFireCells[index + 1];

		}

		RightFireCell(final int index) {
			super();
			this.index = index;
		}

	}

	private abstract class FireCell extends Tile {
		private FireCell() {
			super();
		}

		@Override
		public boolean isTriggered(final int gridX, final int gridY) {
			// Fire cells are triggered at every grid position; subclasses that need partial triggering
			// must override this.
			return true;

		}

	}

	private final class BreakTriggerBlock extends Block {
		private BreakTriggerBlock() {
			super();
		}

		@Override
		public final void onSteppedOn(final int x, final int y) {
			soundPool.play(breakTriggerSoundId, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			// Stepping on it replaces the cell with the first breaking cell after the sound starts.
			board[y][x] = breakingCells[0];
		}

	}

	/**
	 * One frame lasts 50 ms, i.e. 50,000,000 ns, about 20 frames per second.
	 */
	final static long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
	/**
	 * Ascending cumulative thresholds out of 100 for the length of a carved corridor run: a value
	 * below 10 gives 1 cell, below 20 gives 2, up to 100 gives 7; the count of thresholds is the
	 * longest run.
	 */
	final static int[] RUN_LENGTH_WEIGHTS = { 10, 20, 35, 55, 75, 85, 100 };
	final static int RUN_LENGTH_WEIGHTS_LENGTH = GameView.RUN_LENGTH_WEIGHTS.length;

	/**
	 * Ascending cumulative thresholds out of 100: a value below 15 picks the first depth, below 70
	 * the second, up to 100 the last, giving shares of 15, 55 and 30.
	 */
	final static int[] DEPTH_WEIGHTS = { 15, 70, 100 };
	final static int DEPTH_WEIGHTS_LENGTH = GameView.DEPTH_WEIGHTS.length;
	/**
	 * Index of the last threshold, 2 for the three weights above.
	 */
	final static int DEPTH_WEIGHTS_LAST = GameView.DEPTH_WEIGHTS_LENGTH - 1;
	// Row where the generated field switches from depth-scaled to constant probabilities.
	private static final int ADVENTURE_MID_ROW = 3804;

	final static Paint BORDER_PAINT = new Paint();
	static final Paint fillPaint = new Paint();
	final static Paint GRID_PAINT = new Paint();
	/**
	 * The two palettes are used in pairs by index, so both must keep the same length of eight.
	 */
	final static int[] STAGE_COLORS = new int[8];
	final static int[] STAGE_SUB_COLORS = new int[8];
	final static Paint dimPaint = new Paint();
	final static Paint highlightPaint = new Paint();
	final static Paint borderPaint = new Paint();

	/**
	 * Volume steps from silence to full; volumeIndex must stay between 0 and 5 or the play calls
	 * throw.
	 */
	final static float[] volumes = {0.00f,0.20f,0.40f,0.60f,0.80f,1.00f};

	/**
	 * Full-width digits, indexed by their value from 0 to 9.
	 */
	static final String[] FULL_WIDTH_DIGITS = new String[10];

	/**
	 * Each two-element string array holds index 0 in Japanese and index 1 in English, so the
	 * language index picks the text.
	 */
	static final String[] START_TEXTS = new String[2];
	final static String[] watchAdLabels = new String[2];
	final static String[] signInLabels = new String[2];
	final static String[] leaderboardLabels = new String[2];
	final static String[] achievementLabels = new String[2];
	final static String[] playsRemainingLabels = new String[2];
	final static String[] supportLine1Labels = new String[2];

	final static String[] supportLine2Labels = new String[2];
	final static String[] supportLine3Labels = new String[2];
	final static String[] supportLine4Labels = new String[2];

	private final static Paint trailPaint = new Paint();
	final static String[] failureQuotes = new String[2];
	/**
	 * Japanese lore lines; the first line is the title and each following line is wrapped to a
	 * fixed width. The English versions follow in bossFishLoreEn onward.
	 */
	final static String[] bossFishLoreJa = {
		"・ボスサカナ",
		"　なんでも一口で食べる。",
		"　稀に飲み込んだ獲物を吐き出し",
		"て、ビームで焼いてから食べなお",
		"すことがある。",
		"　どんな料理にしても美味しい。"};
	final static String[] bossSeahorseLoreJa = {
		"・ボスタツ",
		"　大昔、ボスタツによって海一面",
		"が凍ったという痕跡がある。",
		"　害魚ではあるが、絶滅危惧種で",
		"もある。",
		"　食べるのは禁止されている。"};
	final static String[] bossAnglerLoreJa = {
		"・ボスアンコウ",
		"　深海に生息しているが、夜にな",
		"ると海面に光が漏れ出す。",
		"　光に小魚が集まり、漁師はボス",
		"アンコウを海の底の灯台と呼んで",
		"いる。",
		"　鍋にすると美味しい。"};

	final static String[] bossOctoLoreJa = {
		"・ボスタコ",
		"　ボスタコが吐く墨は一部の地域",
		"でインクとして使われる。",
		"　粘性がなく、迷いのない字が書",
		"けると言われている。",
		"　食べると美味しいが「イカのほ",
		"うが好き」とよく他生物と比べら",
		"れる。"};

	final static String[] bossStarLoreJa = {
		"・ボスヒトデ",
		"　ビームの反発を使って海の上を",
		"滑るように移動する。",
		"　昔の船乗りは、ボスヒトデが跳",
		"ねているのを見ると願掛けをする",
		"習慣があった。",
		"　一部の地域で食され、美味しい",
		"と評判。"};

	final static String[] bossFishLoreEn = {
		" Bossfish",
		" Bossfish eats everything in",
		"just one bite.",
		" It rarely spits the swallowed",
		"prey, broils with beam and",
		"eats again.",
		" It is delicious no matter",
		"how you cook it."};
	final static String[] bossSeahorseLoreEn = {
		" Bossseahorse",
		" There is a trace that all of",
		"oceans were frozen by them a",
		"long time ago.",
		" Although it is a harmful",
		"fish, it is also an endangered",
		"species.",
		" Eating it is prohibited."};
	final static String[] bossAnglerLoreEn = {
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
	final static String[] bossOctoLoreEn = {
		" Bossocto",
		" Bossocto's ink is used as",
		"india ink at some areas.",
		" The ink is no viscosity and",
		"said it is possible to write",
		"characters without hesitation.",
		" Bossocto is delicious but it",
		"is compared with a other",
		"living thing that is squid."};
	final static String[] bossStarLoreEn = {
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

	final static String[] depthLabels = new String[2];

	final static String[] menuLabels = new String[2];
	final static String[] adLabels = new String[2];

	final static String[] refallLabels = new String[2];
	final static String[] scoreLabels = new String[2];
	final static String[] todayBestDepthLabels = new String[2];

	final static String[] bestDepthLabels = new String[2];
	final static String[] currentAverageLabels = new String[2];

	final static String[] bestAverageLabels = new String[2];
	final static String[] seLabels = new String[2];

	// Watch-ad page: the plays-remaining line in its frame, then the four lines asking for support
	int playsTextSize;
	int playsTextX;
	int playsTextY;
	int playsFrameStroke;
	int playsFrameLeft;
	int playsFrameRight;

	int playsFrameTop;

	int playsFrameBottom;
	int supportTextSize;
	int supportLine1X;

	int supportLine1Y;
	int supportLine2X;
	int supportLine2Y;
	int supportLine3X;

	long touchDownTime;
	float touchX;
	float touchY;

	private Bitmap menuConfigBitmap;

	private Bitmap infoPickBitmap;

	private Bitmap infoDepth;
	private Bitmap infoX;

	private Bitmap realBitmap;

	int supportLine3Y;
	int supportLine4X;
	int supportLine4Y;

	protected int liftRate;

	// Blocks
	private Bitmap blockFrameBitmap;
	private Bitmap blockPushBitmap;
	private Bitmap blockBellBitmap;
	private Bitmap blockBellHighBitmap;
	private Bitmap blockBellUltraBitmap;
	private Bitmap blockIceBitmap;
	private Bitmap blockSprungBitmap;

	private Bitmap treasureBoxBitmap;
	private Bitmap treasureBoxOpenedBitmap;

	// Config button
	private int settingsIconLeft;
	private int settingsIconTop;

	private int settingsIconRight;

	private int settingsIconBottom;
	// Menu
	private int scrollLimitY;
	private Bitmap menuLeftScrollBitmap;
	private Bitmap menuRightScrollBitmap;

	private int leftArrowLeft;
	private int leftArrowRight;

	private int rightArrowLeft;
	private int rightArrowRight;

	private int arrowTop;
	private int arrowBottom;

	private int barButtonLeft;
	private int barButtonTop;

	private int barButtonRight;
	private int barButtonBottom;

	private Bitmap menuBlockBitmap;

	private int playerDrawBaseY;

	private Bitmap blockPickBitmap;
	private Bitmap blockPickHighBitmap;
	private Bitmap blockShoesBitmap;
	private Bitmap blockWarmingBitmap;
	private Bitmap fireBitmap;

	private int leaderboardButtonBottom;
	private int achievementsButtonLeft;
	private int achievementsButtonRight;
	private int achievementsButtonTop;
	private int achievementsButtonBottom;

	private Bitmap adBackground;

	private Bitmap creditCursorBitmap;
	private Bitmap creditTwitterBitmap;
	private Bitmap creditHomeBitmap;
	private Bitmap creditTwitterSmallBitmap;
	private Bitmap creditHomeSmallBitmap;

	// Credit
	private int creditFontSize;

	private int producedByCenterX;
	private int producedByCenterY;

	private int studioCenterX;
	private int studioCenterY;

	private int creditLineHeight;

	private int directorTitleX;

	private int directorTitleY;

	private int directorNameX;
	private int directorNameY;
	private int writerTitleX;

	private int writerTitleY;
	private int writerNameX;
	private int writerNameY;
	private int musicTitleX;

	// Stage select
	private Bitmap playerBitmap;

	private int playerDrawX;
	private int playerDrawY;

	private int campIconLeft;
	private int campIconRight;

	private int selectionStrokeWidth;
	private int selectionLeft;

	private int selectionRight;

	private int loreLeft;
	private int loreCenterY;
	private int guideCenterX;
	private int guideCenterY;
	private int statsLeft;
	private int statsRight;
	private int statsTop;

	private int statsBottom;
	private int leaderboardButtonLeft;
	private int leaderboardButtonRight;
	private int leaderboardButtonTop;

	private int homeIconTop;
	private int homeIconBottom;

	private int thanksLine1Y;
	private int thanksLine2Y;
	private int counterTextSize;
	private int quoteTextSize;
	// Setting
	private Bitmap configLeftBitmap;
	private Bitmap configRightBitmap;
	private Bitmap configLeftPressedBitmap;
	private Bitmap configRightPressedBitmap;
	private int settingsTextSize;
	private int backArrowSize;
	private int backArrowX;
	private int backArrowY;
	private int bgmLabelX;
	private int bgmLabelY;
	private int bgmValueX;
	private int bgmValueY;
	private int bgmDownLeft;
	private int bgmDownRight;
	private int bgmDownTop;
	private int bgmDownBottom;
	private int bgmUpLeft;
	private int bgmUpRight;
	private int bgmUpTop;
	private int bgmUpBottom;
	private int musicTitleY;

	private int musMusLeft;
	private int musMusY;

	private int musicMaterialLeft;
	private int musicMaterialY;
	private int seTitleX;
	private int seTitleY;
	private int tamLeft;

	private int tamNameY;
	private int effectLabLeft;

	private int effectLabY;
	private int fontTitleX;
	private int fontTitleY;
	private int azukiLeft;
	private int azukiY;
	private int mplusFontX;
	private int mplusFontY;
	private int comicFontX;
	private int comicFontY;
	private int thanksTextSize;
	private int twitterIconLeft;
	private int twitterIconRight;
	private int twitterIconTop;
	private int twitterIconBottom;
	private int homeIconLeft;
	private int homeIconRight;
	boolean paused;
	// Stage Completed/Game Over
	private int bannerCenterX;
	private int bannerCenterY;
	private int resultLineHeight;
	private int resultTextX;
	private int resultTextY;
	private Bitmap clearBitmap;
	private Bitmap failedBitmap;
	private Bitmap tbdBitmap;
	private Bitmap nbdBitmap;
	private int returnButtonLeft;
	private int returnButtonTop;
	private int returnButtonRight;
	private int returnButtonBottom;
	private int mainButtonLeft;
	private int mainButtonTop;
	private int mainButtonRight;
	private int mainButtonBottom;
	private int adButtonTop;
	private int adButtonBottom;
	private int adButtonLeft;
	private int adButtonRight;
	private ControlPanel controlPanel;
	private int seLabelX;
	private int seLabelY;
	private int seValueX;
	private int seValueY;
	private int seDownLeft;

	private int seDownRight;
	private int seDownTop;
	private int seDownBottom;
	private int seUpLeft;
	private int seUpRight;
	private int seUpTop;
	private int seUpBottom;
	private int languageFrameStrokeWidth;
	private int japaneseLabelX;
	private int japaneseLabelY;

	private int japaneseFrameLeft;
	private int japaneseFrameTop;
	private int japaneseFrameRight;
	private int japaneseFrameBottom;
	private int englishLabelX;
	private int englishLabelY;
	private int englishFrameLeft;
	private int englishFrameTop;
	private int englishFrameRight;
	private int englishFrameBottom;
	private Bitmap backdropBitmap;
	boolean gameOver;
	private boolean bgmPreviewPlaying;
	private boolean bgmDownPressed;
	private boolean bgmUpPressed;
	private boolean seDownPressed;
	private boolean seUpPressed;
	private boolean pressingPlay;
	private boolean adButtonPressed;
	private boolean returnButtonPressed;
	private boolean mainButtonPressed;

	private boolean pressingLeaderboardButton;
	private boolean pressingAchievementsButton;
	private boolean studioLinkSelected;
	private boolean staffSelected;
	private boolean musMusLinkSelected;
	private boolean musicMaterialLinkSelected;
	private boolean tamLinkSelected;
	private boolean effectLabLinkSelected;
	private boolean azukiLinkSelected;
	private boolean mplusLinkSelected;
	private boolean comicLinkSelected;
	private Scene scene;
	private HorizontalLaser currentHorizontalLaser;
	private Bomb currentBomb;
	private VerticalLaser currentVerticalLaser;
	private Bouncer currentBouncer;
	private Wire currentWire;
	private Bomber currentBomber;
	private int stage;
	private int savedBonus;
	boolean suspended;
	boolean cleared;

	/**
	 * True until the first frame runs, so one-time setup can key off it.
	 */
	private boolean firstFrame = true;
	protected boolean touching = false;
	protected boolean dragging = false;

	protected boolean released = false;
	protected boolean finished = false;

	long elapsedNanos = 0;

	private final Paint textPaint;
	private final Paint pixelMplus12Paint;
	private final Paint uzuraPaint;

	private final Bitmap[] stageNameBitmaps;
	private final Bitmap[] smallDigitBitmaps;
	private final Bitmap[] largeDigitBitmaps;
	private final Bitmap[] playerStateBitmaps; // 0-4:player, 5:blind
	private final Bitmap[] fishBitmaps;
	private final Bitmap[] fishLaserBitmaps;
	private final Bitmap[] anglerBitmaps;
	private final Bitmap[] anglerBombBitmaps;
	private final Bitmap[] starfishBitmaps;
	private final Bitmap[] starfishLaserBitmaps;
	private final Bitmap[] seaUrchinBitmaps;
	private final Bitmap[] seahorseBitmaps;
	private final Bitmap[] seahorseLaserBitmaps;
	private final Bitmap[] octopusBitmaps;
	private final Bitmap[] octopusInkBitmaps;

	private final SoundPool soundPool;
	private final int digSoundId;
	private final int breakTriggerSoundId;
	private final int fireBurstSoundId;
	private final int warmingSoundId;
	private final int warmedSoundId;
	private final int horizontalLaserSoundId;
	private final int laserFireSoundId;
	private final int bombThrowSoundId;
	private final int bombBlastSoundId;
	private final int wireSoundId;
	private final int wireFireSoundId;
	private final int wireHitSoundId;
	private final int verticalLaserSoundId;
	private final int bomberThrowSoundId;
	private final int bomberStrikeSoundId;
	private final int bouncerSoundId;
	private final int bellSoundId;
	private final int boostSoundId;
	private final int itemSoundId;
	private final int clearSoundId;
	private final int startSoundId;
	private final int campSelectSoundId;
	private final int extraSelectSoundId;
	private final int adStartSoundId;
	private final int warningSoundId;
	private final int cheerSoundId;
	private final int creditSelectSoundId;
	private final int settingsSoundId;
	private final int extraButtonSoundId;

	private final Bitmap[] fireLeftBitmaps;
	private final Bitmap[] fireRightBitmaps;
	private final Bitmap[] blockBreakBitmaps;
	private final Bitmap[] warmingBitmaps;

	private final Block plainBlock;
	private final BorderCell borderCell;
	private final EmptyCell emptyCell;
	private final DugCell dugCell;
	private final BreakTriggerBlock breakTriggerBlock;
	private final BreakingCell[] breakingCells;
	private final RightFireCell[] rightFireCells;
	private final LeftFireCell[] leftFireCells;
	private final WarmingTriggerBlock warmingTriggerBlock;
	private final Tile[] warmingCells;
	private final WarmedCell warmedCell;
	private final WarmedTopCell warmedTopCell;
	private final BoostBlock boostBlock;
	private final BoostedCell boostedCell;
	private final BellBlock bellBlock;
	private final BellHighBlock bellHighBlock;
	private final BellUltraBlock bellUltraBlock;
	private final RungBellCell rungBellCell;
	private final RungBellHighCell rungBellHighCell;
	private final RungBellUltraCell rungBellUltraCell;
	private final IceCell iceCell;
	private final PickItemCell pickItemCell;
	private final PickHighItemCell pickHighItemCell;
	private final ShoesItemCell shoesItemCell;
	private final ExitCell exitCell;

	private final int[] columnX;
	private final int[] rowY;

	private Bitmap[] barButtonBitmaps;

	private final Bitmap[] bossGuideBitmaps;
	private final Bitmap[][] campIcons;

	private int[] campIconTops;

	private int[] campIconBottoms;

	private int[] selectionTops;
	private int[] selectionBottoms;

	private final Bitmap[] extraIcons;
	private final Bitmap[] returnButtonBitmaps;
	private final Bitmap[] mainButtonBitmaps;
	private final Bitmap[] adButtonBitmaps;

	/**
	 * Indexed board[y][x], row first; blink cells use a flipped row and a column shifted by one
	 * relative to this grid.
	 */
	private final Tile[][] board;
	private final Blink[][] blinks;
	private final HorizontalLaser[] horizontalLasers;
	private final Bomb[] bombs;
	private final VerticalLaser[] verticalLasers;
	private final Bouncer[] bouncers;
	private final Wire[] wires;
	private final Bomber[] bombers;

	private MediaPlayer bgmPlayer;
	private boolean japanese;
	int volumeIndex;
	int bgmVolumeLevel;
	private final int[] highScores;
	private int todayBestDepth;
	private int currentAverage;
	private int bestAverage;
	boolean startDialogPending;
	protected int phase;
	private int inputDirection;
	private final ArrayList<MediaPlayer> mediaPlayers;

	private final int viewWidth;
	private final int screenHeight;
	private final int tileSize;
	private final int halfTileSize;

	private final BoardInfo boardInfo;
	private final Player player;
	private int scrollOffset;
	// The menu page (13, 14 or 15) the settings were opened from, so closing returns there.
	private int settingsPage;
	private final MainActivity activity;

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

 

    static {
        // FILL is set explicitly so the cell backgrounds are drawn as solid rectangles instead of
        // outlines.
        BORDER_PAINT.setStyle(Paint.Style.FILL); 
        fillPaint.setStyle(Paint.Style.FILL);
        GRID_PAINT.setStyle(Paint.Style.FILL);

    }


    private final class BoostedCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x, top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockPushBitmap, left, top, null);
        }
    }


    private final class IceCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x, top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockIceBitmap, left, top, null);
        }
    }


    private final class WarmingLastCell extends Tile {
        @Override
        void onTrigger(final int x, final int y) {
            soundPool.play(warmedSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // y + 1 is the row above, which this two-row cell also fills.
            board[y + 1][x] = warmedTopCell;
            board[y][x] = warmedCell;
        }

        @Override
        public boolean isTriggered(int x, int y) {
            return true;
        }

        @Override
        void drawCell(final Canvas canvas, final int x, final int y) {
            float left = x, top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(warmingBitmaps[15], left, top, null);
        }
    }


    private final class BoostBlock extends Block {
        @Override
        public void onSteppedOn(final int x, final int y) {
            soundPool.play(boostSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // A boost adds exactly one row of progress, so the next advance scrolls one row.
            boardInfo.progress += 10000;
            board[y][x] = boostedCell;
        }
    }


    private final class PickHighItemCell extends ItemCell {
        @Override
        void onTrigger(final int x, final int y) {
            soundPool.play(itemSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            player.picks += 4;
            board[y][x] = emptyCell;
        }
        @Override
        void drawCell(final Canvas canvas, final int x, final int y) {
            canvas.drawBitmap(blockPickHighBitmap, x, y, null);
        }
    }


    /**
     * isTriggered reports a hit only on the player's own cell; like dig, it clears noItemTaken
     * once within the first 350 rows.
     */
    private abstract class ItemCell extends EmptyCell {
        @Override
        public boolean isTriggered(int x, int y) {
            if (player.column == x && player.row == y) {
                if (player.noItemTaken) {
                    if ((scene.goalDepth - player.row) < 350) {
                        player.noItemTaken = false;
                    }
                }
                return true;
            }
            return false;
        }
    }


    static {        
        FULL_WIDTH_DIGITS[0] = "０";
        FULL_WIDTH_DIGITS[1] = "１";
        FULL_WIDTH_DIGITS[2] = "２";
        FULL_WIDTH_DIGITS[3] = "３";
        FULL_WIDTH_DIGITS[4] = "４";
        FULL_WIDTH_DIGITS[5] = "５";
        FULL_WIDTH_DIGITS[6] = "６";
        FULL_WIDTH_DIGITS[7] = "７";
        FULL_WIDTH_DIGITS[8] = "８";
        FULL_WIDTH_DIGITS[9] = "９";
    }


    static {
        START_TEXTS[0] = "落ちる";
        START_TEXTS[1] = "Fall";
        watchAdLabels[0] = "広告を見る";
        watchAdLabels[1] = "Watch Ad";
    }


    static {
        signInLabels[0] = "ログイン";
        signInLabels[1] = "Sign In";
        leaderboardLabels[0] = "リーダーボード";
        leaderboardLabels[1] = "Leaderboard";
        achievementLabels[0] = "実績";
        achievementLabels[1] = "Achievements";
    }


    static {
        playsRemainingLabels[0] = "残りプレイ回数：";
        playsRemainingLabels[1] = "Plays Remaining : ";
    }


    static {
        // This text continues in supportLine2Labels; the two arrays form one sentence shown on two
        // lines, and the full-width spaces pad the Japanese line.
        supportLine1Labels[0] = "　広告を見ると残りプレイ回";
        supportLine1Labels[1] = "Plays remaining can be";
    }


    static {
        supportLine2Labels[0] = "数が増えます。　　　　　　";
        supportLine2Labels[1] = "increased by watching an Ad.";
    }


    static {
        // This text continues in supportLine4Labels as the second line of the same sentence.
        supportLine3Labels[0] = "　あなたのサポートが、この";
        supportLine3Labels[1] = "Your support will make this";
    }


    static {
        supportLine4Labels[0] = "ゲームをより良くします。　";
        supportLine4Labels[1] = "game better.";
    }


    static {
        failureQuotes[0] = "失敗が君を強くする。";
        failureQuotes[1] = "Failures make you strong.";
    }


        static {
                depthLabels[0] = "到達深度：";
                depthLabels[1] = "Depth : ";
                menuLabels[0] = "戻る";
                menuLabels[1] = "Menu";
                adLabels[0] = "広告";
                adLabels[1] = "Ad";
                refallLabels[0] = "もう一度";
                refallLabels[1] = "Refall";
                scoreLabels[0] = "到達深度　　　　：";
                scoreLabels[1] = "Depth              : ";
                todayBestDepthLabels[0] = "本日最大深度　　：";
                todayBestDepthLabels[1] = "Today's Best Depth : ";
                bestDepthLabels[0] = "最大深度　　　　：";
                bestDepthLabels[1] = "Best Depth         : ";
                // The current average covers nine runs while the best average covers ten.
                currentAverageLabels[0] = "現九回平均深度　：";
                currentAverageLabels[1] = "Current Average 9x : ";
                bestAverageLabels[0] = "十回平均最大深度：";
                bestAverageLabels[1] = "Best Average 10x   : ";

                // Index 1 uses full-width letters to match the width of the Japanese text.
                seLabels[0] = "効果音";
                seLabels[1] = "ＳＥ";
            

    }



    private abstract class Bomber extends Sprite {
        int targetColumn;
        int targetRow;
        private final int originX;
        private final int originY;

        /**
         * A hit above depth 350 clears the unharmed flag; the player is then blinded (state 4) for
         * 100 frames.
         */
        void hitPlayer() {
            if (GameView.this.player.unharmed && GameView.this.scene.goalDepth - GameView.this.player.row < 350) {
                GameView.this.player.unharmed = false;
            }
            GameView.this.player.state = 4;
            GameView.this.player.stateTimer = 100;
        }

        // Draws the thrown ink moved from the origin away from the given cell, scaled by step / steps.
        void drawThrownInk(Canvas canvas, int column, int row, int step, int steps) {
            // The ink moves from the origin away from the target cell, reaching the full
            // mirrored offset when step equals steps; steps must not be zero. Multiplying before
            // dividing keeps integer precision, e.g. offset 40, step 1, steps 4 gives 10.
            canvas.drawBitmap(GameView.this.octopusInkBitmaps[0], originX - (GameView.this.columnX[column + 1] - originX) * step / steps,
                    originY - (GameView.this.rowY[row] - originY) * step / steps, null);
        }

        Bomber() {
            super();
            // Places the sprite so its right edge ends half a margin past column 2; octopusBitmaps
            // must be loaded before any Bomber is built.
            posX = GameView.this.columnX[2] + GameView.this.halfTileSize / 2 - GameView.this.octopusBitmaps[0].getWidth();
            // Centres the body vertically within row 13; the shift by one halves the leftover
            // height.
            posY = GameView.this.rowY[13] + (GameView.this.tileSize - GameView.this.octopusBitmaps[0].getHeight() >> 1);
            originX = GameView.this.columnX[2];
            originY = GameView.this.rowY[13];
        }
    }



    public GameView(Context context, MainActivity activity) {
        super(context);
        // These paints are static, so every construction sets them again; the values are the same
        // each time.
        dimPaint.setAntiAlias(true);
        dimPaint.setColor(0xC0FFFF00);
        dimPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(0xC000FFFF);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xC0FFFFFF);
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint= new Paint();
        pixelMplus12Paint= new Paint();
        uzuraPaint= new Paint();
        stageNameBitmaps= new Bitmap[6];
        smallDigitBitmaps= new Bitmap[10];
        largeDigitBitmaps= new Bitmap[10];
        playerStateBitmaps= new Bitmap[6];
        fishBitmaps= new Bitmap[3];
        fishLaserBitmaps= new Bitmap[6];
        anglerBitmaps= new Bitmap[3];
        anglerBombBitmaps= new Bitmap[6];
        starfishBitmaps= new Bitmap[3];
        starfishLaserBitmaps= new Bitmap[6];
        seaUrchinBitmaps= new Bitmap[3];
        seahorseBitmaps= new Bitmap[3];
        seahorseLaserBitmaps= new Bitmap[6];
        octopusBitmaps= new Bitmap[3];
        octopusInkBitmaps = new Bitmap[3];
        // One pool holds all effects; at most 30 streams play at once, and further plays beyond
        // that limit are dropped or replace older streams.
        soundPool= new SoundPool.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .setMaxStreams(30)
                .build();
        // Loads run asynchronously; an ID is returned at once, but playing it before loading
        // finishes gives no sound.
        digSoundId= soundPool.load(getContext(), R.raw.reflect, 0);
        breakTriggerSoundId= soundPool.load(getContext(), R.raw.cursor3, 0);
        fireBurstSoundId= soundPool.load(getContext(), R.raw.bigshot1, 0);
        warmingSoundId= soundPool.load(getContext(), R.raw.se01, 0);
        warmedSoundId= soundPool.load(getContext(), R.raw.tama2, 0);
        horizontalLaserSoundId= soundPool.load(getContext(), R.raw.monst01, 0);
        laserFireSoundId = soundPool.load(getContext(), R.raw.noise01, 0);
        bombThrowSoundId= soundPool.load(getContext(), R.raw.pattern04, 0);
        bombBlastSoundId= soundPool.load(getContext(), R.raw.bigshot4, 0);
        wireSoundId= soundPool.load(getContext(), R.raw.cancel5, 0);
        wireFireSoundId= soundPool.load(getContext(), R.raw.se02, 0);
        wireHitSoundId= soundPool.load(getContext(), R.raw.icedown1, 0);
        verticalLaserSoundId= soundPool.load(getContext(), R.raw.se07, 0);
        bomberThrowSoundId= soundPool.load(getContext(), R.raw.tsuzumi, 0);
        bomberStrikeSoundId= soundPool.load(getContext(), R.raw.waterdrop1, 0);
        bouncerSoundId= soundPool.load(getContext(), R.raw.get1, 0);
        bellSoundId= soundPool.load(getContext(), R.raw.chiiin1_3, 0);
        boostSoundId= soundPool.load(getContext(), R.raw.cancel3, 0);
        itemSoundId= soundPool.load(getContext(), R.raw.piko1, 0);
        clearSoundId= soundPool.load(getContext(), R.raw.kotsudumi1, 0);
        startSoundId= soundPool.load(getContext(), R.raw.microwave_close1, 0);
        campSelectSoundId = soundPool.load(getContext(), R.raw.japanese_chess_piece1, 0);
        extraSelectSoundId = soundPool.load(getContext(), R.raw.water_drop1_lab, 0);
        adStartSoundId= soundPool.load(getContext(), R.raw.decide14, 0);
        warningSoundId= soundPool.load(getContext(), R.raw.cancel2, 0);
        cheerSoundId= soundPool.load(getContext(), R.raw.people_people_performance_cheer2, 0);
        creditSelectSoundId= soundPool.load(getContext(), R.raw.cursor8, 0);
        settingsSoundId= soundPool.load(getContext(), R.raw.cursor1, 0);
        extraButtonSoundId= soundPool.load(getContext(), R.raw.cursor2, 0);
        fireLeftBitmaps= new Bitmap[22];
        fireRightBitmaps= new Bitmap[22];
        blockBreakBitmaps= new Bitmap[20];
        warmingBitmaps= new Bitmap[16];
        plainBlock= new Block();
        borderCell= new BorderCell();
        emptyCell= new EmptyCell();
        dugCell= new DugCell();
        breakTriggerBlock= new BreakTriggerBlock();
        breakingCells= new BreakingCell[20];
        // Twenty breaking cells, indexed by their own number 0 to 19.
        for (int i = 19; i >= 0; i--) breakingCells[i] = new BreakingCell(i);
        rightFireCells= new RightFireCell[25];
        leftFireCells= new LeftFireCell[25];
        // Slots 0 to 19 of both arrays get the fire stage cells; slots 20 to 24 are filled
        // separately below.
        for (int i = 0; i < 20; i++) {
            rightFireCells[i] = new RightFireStageCell(i);
            leftFireCells[i] = new LeftFireStageCell(i);
        }
        rightFireCells[20]=new RightFireBurstCell(20);
        rightFireCells[21]=new RightFireSpentCell(21);
        rightFireCells[22]=new RightFireSpentCell(22);
        rightFireCells[23]=new RightFireSpentCell(23);
        // The last end cell takes -1 rather than 24, in both arrays.
        rightFireCells[24]=new RightFireSpentCell(-1);
        leftFireCells[20]=new LeftFireBurstCell(20);
        leftFireCells[21]=new LeftFireSpentCell(21);
        leftFireCells[22]=new LeftFireSpentCell(22);
        leftFireCells[23]=new LeftFireSpentCell(23);
        leftFireCells[24]=new LeftFireSpentCell(-1);
        warmingTriggerBlock= new WarmingTriggerBlock();
        warmingCells= new Tile[16];
        // Fifteen warming cells by index, with slot 15 reserved for the last warming stage.
        for (int i = 14; i >= 0; i--) warmingCells[i] = new WarmingCell(i);
        warmingCells[15] = new WarmingLastCell();
        warmedCell= new WarmedCell();
        warmedTopCell= new WarmedTopCell();
        boostBlock= new BoostBlock();
        boostedCell= new BoostedCell();
        bellBlock= new BellBlock();
        bellHighBlock= new BellHighBlock();
        bellUltraBlock= new BellUltraBlock();
        rungBellCell= new RungBellCell();
        rungBellHighCell= new RungBellHighCell();
        rungBellUltraCell= new RungBellUltraCell();
        iceCell= new IceCell();
        pickItemCell= new PickItemCell();
        pickHighItemCell= new PickHighItemCell();
        shoesItemCell= new ShoesItemCell();
        exitCell= new ExitCell();
        // Sixteen entries give the left edge of 15 columns plus the right edge of the last one, as
        // used by columnX[column + 1].
        columnX= new int[16];
        rowY= new int[16];
        barButtonBitmaps= new Bitmap[3];
        bossGuideBitmaps= new Bitmap[5];
        campIcons = new Bitmap[5][2];
        campIconTops = new int[5];
        campIconBottoms = new int[5];
        selectionTops = new int[5];
        selectionBottoms = new int[5];
        extraIcons= new Bitmap[2];
        returnButtonBitmaps= new Bitmap[2];
        mainButtonBitmaps= new Bitmap[3];
        adButtonBitmaps= new Bitmap[2];
        // A tall board of 5004 rows by 15 columns, matching the 15-column grid width.
        board= new Tile[5004][15];
        blinks= new Blink[17][13];
        horizontalLasers= new HorizontalLaser[3];
        bombs= new Bomb[3];
        verticalLasers= new VerticalLaser[3];
        bouncers= new Bouncer[3];
        wires= new Wire[3];
        bombers= new Bomber[3];
        bgmPlayer= new MediaPlayer();
        japanese= true;
        volumeIndex = 3;
        bgmVolumeLevel = 3;
        highScores= new int[8];
        todayBestDepth = 0;

        currentAverage = 0;

        bestAverage = 0;

        // Starts in phase -1 until initGame runs on the loader thread.
        startDialogPending = true;
        phase = -1;
        inputDirection = 3;
        mediaPlayers = new ArrayList<>();
        Point size=new Point(0,0);
            WindowManager wm=(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            // Uses the real display size including system bars, so layout covers the full screen.
            wm.getDefaultDisplay().getRealSize( size);
        viewWidth=size.x;
        screenHeight=size.y;
        // The cell size fits 15 columns across and 22 rows down; e.g. 1080x1920 gives min(72, 87)
        // = 72.
        tileSize= Math.min(viewWidth/15, screenHeight/22);

        // The margin is half a cell, e.g. 36 for a 72-pixel cell.
        halfTileSize= tileSize >>1;

        // Bitmaps must load before the Bouncer, BoardInfo and Player objects that read their sizes.
        loadBitmaps();


        boardInfo= new BoardInfo();
        player= new Player();
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        trailPaint.setColor(0xD0FFBF40);
        // The trail stroke width is one eighth of a cell.
        trailPaint.setStrokeWidth(tileSize/8f);
        scrollOffset = 0;
        this.activity = activity;
        // Fonts, layout and game setup run off the UI thread, so columnX and rowY stay zero until
        // layoutGrid has run, and drawing before then uses unset positions.
        new Thread(new Runnable(){
            @Override
            public void run(){
                loadFonts();
                layoutGrid();
                initGame();
            }
        }).start();
    }



    void layoutGrid() {
        // Centres the 15-column grid horizontally; e.g. width 1080 with 72-pixel cells gives (1080
        // - 1080) / 2 = 0.
        columnX[0]=(viewWidth-tileSize*15)/2;
        for(int i=1;i<16;i++){
            columnX[i]=columnX[0]+ tileSize *i;}
        // The grid starts two cells down, leaving room above it.
        rowY[0]= tileSize *2;
        for(int i=1;i<16;i++){
            rowY[i]=rowY[0]+ tileSize *i;}
    }



    private final class LongBouncer extends Bouncer {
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
                canvas.drawBitmap(seaUrchinBitmaps[2], posX + columnX[super.column], posY + rowY[super.row], null);
            }
        }

        @Override
        protected final int endFrame() {
            // The three drawers end at -84, -112 and -140, which are 3, 4 and 5 steps of 28 ticks.
            return -140;
        }
    }



    private final class MediumBouncer extends Bouncer {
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
                canvas.drawBitmap(seaUrchinBitmaps[1], posX + columnX[super.column], posY + rowY[super.row], null);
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
            if (timer <= 0) {
                if (timer > -28) {
                    super.drawTrailGrowing(canvas);
                } else {
                    super.drawTrail(canvas);
                }
                canvas.drawBitmap(seaUrchinBitmaps[0], posX + columnX[super.column], posY + rowY[super.row], null);
            }
        }

        @Override
        protected final int endFrame() {
            return -84;
        }
    }



    private final class Blink {
        private int blinkTicks;

        public boolean isActive() {
            return blinkTicks > 0;
        }

        public boolean isVisible() {
            return blinkTicks > 0;
        }

        void countDown() {
            --blinkTicks;
        }

        void draw(final Canvas canvas, final int cellX, final int cellY) {
            canvas.drawBitmap(fireBitmap, cellX, cellY, null);
        }

        /**
         * start gives a cell 4 ticks of blinking; deactivate sets -1, so it reads inactive the
         * same as a count that ran down to 0.
         */
        void start() {
            blinkTicks = 4;
        }

        void deactivate() {
            blinkTicks = -1;
        }
    }


    private final class WarmedTopCell extends EmptyCell {
        @Override
        void drawCell(final Canvas canvas, final int x, final int y) {
            canvas.drawBitmap(blockWarmingBitmap, x, y, null);
        }
    }


    private final class RungBellHighCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x, top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellHighBitmap, left, top, null);
        }
    }


    private class Block extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x, top = y;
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
        this.pixelMplus12Paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "PixelMplus12-Regular.ttf"));
        this.pixelMplus12Paint.setAntiAlias(true);
        this.uzuraPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "uzura.ttf"));
        this.uzuraPaint.setAntiAlias(true);
        this.loadSaveData();
    }



    void initGame() {
        this.controlPanel = new DirectionPanel();
        ((DirectionPanel) this.controlPanel).setPoints(this.viewWidth / 2, this.rowY[15] + (this.screenHeight - this.rowY[15]) / 3, 0.0F, this.screenHeight);
        int[] record = new int[22];
        this.loadRecord(record);

        for (int row = 16; row >= 0; --row) {
            for (int col = 0; col < 13; ++col) {
                this.blinks[row][col] = new Blink();
            }
        }

        this.bombs[0] = new NormalBomb();
        this.bombs[1] = new QuickBomb();
        this.bombs[2] = new LargeBomb();
        this.verticalLasers[0] = new SingleVerticalLaser();
        this.verticalLasers[1] = new DoubleVerticalLaser();
        this.verticalLasers[2] = new TripleVerticalLaser();
        this.wires[0] = new SingleWire();
        this.wires[1] = new DoubleWire();
        this.wires[2] = new StoppingWire();
        this.bouncers[0] = new ShortBouncer();
        this.bouncers[1] = new MediumBouncer();
        this.bouncers[2] = new LongBouncer();
        this.bombers[0] = new SingleBomber();
        this.bombers[1] = new DoubleBomber();
        this.bombers[2] = new TripleBomber();
        this.horizontalLasers[0] = new SingleHorizontalLaser();
        this.horizontalLasers[1] = new DoubleHorizontalLaser();
        this.horizontalLasers[2] = new TripleHorizontalLaser();
        // A record that failed to load or was never saved leaves 255 here, so only that case goes
        // to startNewGame.
        if (this.highScores[0] == 255) {
            this.startNewGame();
        } else {
            this.startIntro();
        }

    }



    private void showAd() {
        paused = true;
        soundPool.play(adStartSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
        // paused is cleared only when an ad is actually shown. If the ad is not ready, a load is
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

                        int startDialogFlag = Integer.valueOf(buf[(seed + 22) % 30 + 1]);
                        if (Integer.valueOf(buf[(seed + 12) % 30 + 1]) + startDialogFlag != 1) {
                            this.resetSaveData();
                            stream.close();
                            return;
                        }

                        this.liftRate = score;
                        this.savedBonus = bonus;
                        this.volumeIndex = volumeSum1;
                        bgmVolumeLevel = volumeSum2;
                        // A stored 0 means true for both flags. This matches writeSaveData, which
                        // writes 0 when japanese or startDialogPending is set.
                        this.japanese = languageFlag == 0;
                        this.startDialogPending = startDialogFlag == 0;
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
            this.japanese = Locale.getDefault().equals(Locale.JAPAN);
            this.startDialogPending = true;
            e.printStackTrace();
        }

    }



    private void resetSaveData() {
        this.liftRate = 0;
        this.volumeIndex = 3;
        bgmVolumeLevel = 3;
        this.japanese = Locale.getDefault().equals(Locale.JAPAN);
        this.startDialogPending = true;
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
            buf[(seed + 23) % 30 + 1] = (byte) (this.japanese ? 0 : 1);
            buf[(seed + 13) % 30 + 1] = (byte) (this.japanese ? 1 : 0);
            buf[(seed + 22) % 30 + 1] = (byte) (this.startDialogPending ? 0 : 1);
            buf[(seed + 12) % 30 + 1] = (byte) (this.startDialogPending ? 1 : 0);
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

            this.todayBestDepth = rec[6];
            this.currentAverage = 0;
            for (int i = 7; i <= 15; ++i) {
                this.currentAverage += rec[i];
            }
            // Rounded-up average of fields 7..15. Example: a sum of 10 gives (10+8)/9 = 2.
            this.currentAverage = (this.currentAverage + 8) / 9;
            // Rounded up to tens. Example: 41 becomes 5.
            this.bestAverage = (rec[17] + 9) / 10;
        } catch (IOException e) {
            this.resetRecord(rec);
            e.printStackTrace();
        }

    }



    private void resetRecord(int[] rec) {
        // highScores[0] == 255 is what makes initGame call startNewGame instead of startIntro.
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


    private final class RungBellUltraCell extends Tile {
        @Override
        void drawCell(final Canvas canvas, final int x, final int y) {
            float left = x, top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellUltraBitmap, left, top, null);
        }
    }


    private final class RungBellCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x, top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBellBitmap, left, top, null);
        }
    }


    private class BellBlock extends Block {
        @Override
        public void onSteppedOn(final int x, final int y) {
            soundPool.play(bellSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y][x] = rungBellCell;
            scene.hurryAttack();
        }
    }


    private abstract class LeftFireCell extends FireCell {
        protected final int index;

        @Override
        void onTrigger(int x, int y) {
            board[y][x] = leftFireCells[index + 1];
        }

        LeftFireCell(int i) {
            index = i;
        }
    }


    private abstract class Tile {
        abstract void drawCell(final Canvas canvas, final int x, final int y);
        public boolean isTriggered(int x, int y) {
            return false;
        }
        void onTrigger(int x, int y) {}
        void onSteppedOn(int x, int y) {}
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
            // The checksum starts from 768, as loadRecord checks it.
            int check = 768;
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
                // Entry 6 keeps the highest stage 5 score, and todayBestDepth is raised along with
                // it.
                if (score > scores[6]) {
                    buf[(pos + 49) % 124] = (byte) (score / 100);
                    buf[(pos + 71) % 124] = (byte) (score % 100);
                    todayBestDepth = score;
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
                int nineRunTotal = score;
                for (int n2 = 8; n2 <= 15; n2++) {
                    nineRunTotal += scores[n2];
                }
                // Adding 8 before dividing by 9 rounds the average up, so totals of 1 to 9 give
                // level 1.
                currentAverage = (nineRunTotal + 8) / 9;
                if (score > scores[16]) {
                    buf[(61 + pos) % 124] = (byte) (score / 100);
                    buf[(pos + 95) % 124] = (byte) (score % 100);
                } else {
                    buf[(61 + pos) % 124] = (byte) (scores[16] / 100);
                    buf[(pos + 95) % 124] = (byte) (scores[16] % 100);
                }
                // Adding entry 7 back makes this the sum of all ten recent entries before the
                // shift, including the one dropped from the file.
                int tenRunTotal = nineRunTotal + scores[7];
                // The ten-entry average is rounded up the same way; 91 to 100 gives 10.
                int newAverage = (tenRunTotal + 9) / 10;
                // The best average is raised only when the new average beats it, and the stored
                // total follows only then.
                if (newAverage > this.bestAverage) {
                    buf[(37 + pos) % 124] = (byte) (tenRunTotal / 256 - 128);
                    buf[(pos + 47) % 124] = (byte) (tenRunTotal % 256 - 128);
                    this.bestAverage = newAverage;
                } else {
                    buf[(37 + pos) % 124] = (byte) (scores[17] / 256 - 128);
                    buf[(pos + 47) % 124] = (byte) (scores[17] % 256 - 128);
                }
                // Entry 21 holds the best ten-entry total ever stored.
                if (tenRunTotal > scores[21]) {
                    buf[(60 + pos) % 124] = (byte) (tenRunTotal / 256 - 128);
                    buf[(pos + 94) % 124] = (byte) (tenRunTotal % 256 - 128);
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
            drawStageClearScreen(canvas);
        } else if (phase == 1) {
            scene.draw(canvas);
        } else if (phase == 2 || phase == 3) {
            scene.drawOverlay(canvas);
        } else if (phase == 18) {
            drawSettingsScreen(canvas);
        } else if (phase == 16) {
            drawCreditsPage(canvas);
        } else if (phase == 17) {
            drawFailPage(canvas);
        } else if (phase == -1) {
            canvas.drawColor(Color.BLACK);
        } else if (phase == 5 || phase == 8) {
            drawResultScreen(canvas);
        } else if (phase == 7) {
            drawNewBestDepthScreen(canvas);
        } else if (phase == 6) {
            drawNewTodayBestScreen(canvas);
        } else if (phase == 9) {
            drawGameScreen(canvas);
        } else if (phase == 12) {
            drawIntro(canvas);
        }
    }



    /**
     * Any stage not listed, including 4, gets the last scene.
     */
    void prepareStage() {
        if (stage == 5) {
            scene = new ExScene();
        } else if (stage == 0) {
            scene = new Camp1Scene();
        } else if (stage == 1) {
            scene = new Camp2Scene();
        } else if (stage == 2) {
            scene = new Camp3Scene();
        } else if (stage == 3) {
            scene = new Camp4Scene();
        } else {
            scene = new Camp5Scene();
        }
        // The stage is built before the blinks are cleared so the reset covers the new layout.
        buildStage();
        // The blink grid is taken as 15 by 13 here; a different array size would overrun or leave
        // blinks active.
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 13; j++) {
                blinks[i][j].deactivate();
            }
        }
        boardInfo.reset();
        player.reset();
        startMusic();
    }



    private final class ExitCell extends EmptyCell {
        @Override
        void drawCell(final Canvas canvas, final int cellX, final int cellY) {
            if (scene.getGoalImage() != null) {
                canvas.drawBitmap(scene.getGoalImage(), cellX + halfTileSize - scene.getGoalImage().getWidth() / 2,
                        cellY + tileSize - scene.getGoalImage().getHeight(), null);
            }
        }
    }


    private class LeftFireStageCell extends LeftFireCell {
        @Override
        void drawCell(final Canvas canvas, final int x, final int y) {
            float left = x, top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(fireLeftBitmaps[index], left, top, null);
        }

        LeftFireStageCell(int i) {
            super(i);
        }
    }



    /**
     * The EX scene picks one of five tracks, each with a 20% chance. Other scenes map to a
     * fixed track. A scene with no track returns before any playback settings are applied.
     */
    private void startMusic() {
        if(scene instanceof ExScene) {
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
        } else if(this.scene instanceof Camp1Scene) {
            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.lightness);
        } else if(this.scene instanceof Camp2Scene) {
            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.tw087);
        } else if(this.scene instanceof Camp3Scene) {
            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.samba_latin_da);
        } else if(this.scene instanceof Camp4Scene) {
            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.tw066);
        } else {
            if(!(this.scene instanceof Camp5Scene)) {
                return;
            }

            bgmPlayer = MediaPlayer.create(this.getContext(), R.raw.tw014);
        }

        bgmPlayer.setVolume(volumes[bgmVolumeLevel], volumes[bgmVolumeLevel]);
        bgmPlayer.setAudioAttributes((new AudioAttributes.Builder())
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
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
        int groundRow = scene.goalDepth - 10 - 1;
        for(int i = groundRow + 1; i < scene.goalDepth; i++) {
            int col = 0;
            while(col < 15) {
                board[i][col++] = borderCell;
            }
            board[i][7] = emptyCell;
        }

        for(int i = groundRow; i >= 1; i--) {
            board[i][0] = borderCell;
            for(int col = 1; col < 14;)
                board[i][col++] = plainBlock;
            board[i][14] = borderCell;
        }
        board[groundRow][7] = emptyCell;

        int limit
                = Math.max(scene.goalDepth - 99, 8);

        // The side that is carved first gets the free cells, so the order is randomised to keep
        // either side from always being favoured.
        if(Math.random() < 0.5d) {
            spreadRight(7, groundRow, limit);
            spreadLeft(7, groundRow, limit);
        } else {
            spreadLeft(7, groundRow, limit);
            spreadRight(7, groundRow, limit);
        }

        // Each further section starts 100 rows deeper, at 400, 300, 200 and 100 for goalDepth 500,
        // with limit i - 99. Sections are only made while i > 9. fillRow(i + 1) links the new
        // section to the one above it.
        for(int i = scene.goalDepth - 100; i > 9; i -= 100) {
            board[i][7] = emptyCell;
            limit
                    = Math.max(i - 99, 8);

            if(Math.random() < 0.5d) {
                spreadRight(7, i, limit);
                spreadLeft(7, i, limit);
            } else {
                spreadLeft(7, i, limit);
                spreadRight(7, i, limit);
            }
            fillRow(i + 1);
        }
        // These passes must run in this order: fillGaps adds passages, and trimBoard then tidies
        // the shapes they leave. openEnclosedCells runs only after scene.reset().
        fillGaps();
        trimBoard();
        scene.reset();
        openEnclosedCells();
    }



    /**
     * Branches sideways from the bottom of a shaft. At column 1 it can only go right, and at column
     * 13 only left. Elsewhere it tries both sides 90% of the time, and otherwise picks one of the
     * sides that is not already open. It never spreads into a neighbour that is already open.
     */
    void spreadFrom(int column, int startRow, int limit) {
        if(column == 1) {
            if(board[startRow][column + 1] != emptyCell) {
                spreadRight(column, startRow, limit);
            }
        } else if(column == 13) {
            if(board[startRow][column - 1] != emptyCell) {
                spreadLeft(column, startRow, limit);
            }
        } else if(Math.random() < 0.9d) {
            if(board[startRow][column + 1] != emptyCell) {
                spreadRight(column, startRow, limit);
            }
            if(board[startRow][column - 1] != emptyCell) {
                spreadLeft(column, startRow, limit);
            }
        } else if(board[startRow][column + 1] != emptyCell) {
            if(board[startRow][column - 1] != emptyCell) {
                if(Math.random() < 0.5d) {
                    spreadRight(column, startRow, limit);
                } else {
                    spreadLeft(column, startRow, limit);
                }
            } else {
                spreadRight(column, startRow, limit);
            }
        } else if(board[startRow][column - 1] != emptyCell) {
            spreadLeft(column, startRow, limit);
        }
    }



    /**
     * Opens cells to the right of startCol while each one has a solid cell above. It stops at a cell
     * that is already open. It also stops where the cell above is open, so it never carves under a
     * gap, and then drops a shaft from the last cell it carved.
     */
    void spreadRight(int startCol, int row, int limit) {
        // The run length is capped both by the cells left before the right wall at column 14 and
        // by the size of RUN_LENGTH_WEIGHTS. At startCol 13 the cap is 0, and randomRunLength
        // cannot take 0.
        int runLength = randomRunLength(Math.min(13 - startCol, RUN_LENGTH_WEIGHTS_LENGTH));

        for(int i = 1; i <= runLength; i++) {
            if(board[row][startCol + i] != emptyCell) {
                if(board[row + 1][startCol + i] != emptyCell) {
                    board[row][startCol + i] = emptyCell;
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
        // A run that reaches its full length always ends in a downward shaft from its far end.
        dropColumn(startCol + runLength, row, limit);
    }



    /**
     * Mirror of spreadRight toward the left wall at column 0. At startCol 1 the cap is 0, which
     * randomRunLength cannot take.
     */
    void spreadLeft(int startCol, int row, int limit) {
        int runLength = randomRunLength(Math.min(startCol - 1, RUN_LENGTH_WEIGHTS_LENGTH));

        for(int i = 1; i <= runLength; i++) {
            if(board[row][startCol - i] != emptyCell) {
                if(board[row + 1][startCol - i] != emptyCell) {
                    board[row][startCol - i] = emptyCell;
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
        dropColumn(startCol - runLength, row, limit);
    }



    // Picks a length from 1 to maxRun using RUN_LENGTH_WEIGHTS as cumulative weights.
    int randomRunLength(int maxRun) {
        int i = maxRun - 1;
        int total = RUN_LENGTH_WEIGHTS[i];
        int roll = (int) (Math.random() * total);

        // Only the first maxRun - 1 thresholds are tested. Anything past them falls through to
        // maxRun.
        for(int k = 0; k < i; k++) {
            if(roll < RUN_LENGTH_WEIGHTS[k]) {
                return Math.min(k + 1, maxRun);
            }
        }

        return maxRun;
    }



    /**
     * Carves a shaft downward from row in the given column, up to randomDepth() cells, then branches
     * sideways from its bottom. Nothing is dug if the cell above is already open.
     */
    void dropColumn(int column, int row, int limit) {
        if(board[row + 1][column] == emptyCell) {
            return;
        }
        int depth = randomDepth();

        for(int step = 1; step <= depth; step++) {
            // limit is the lower bound of the current section. The shaft never opens rows at or
            // below it, so sections stay separate apart from the column-7 links.
            if(row - step <= limit) {
                return;
            }
            if(board[row - step][column] == emptyCell) {
                return;
            }
            // Stops before the shaft would join an open space below it, unless canJoinOpening allows
            // the combined opening. A shaft of at least two cells still branches from its last
            // carved row.
            if(board[row - step - 1][column] == emptyCell
                    && !canJoinOpening(column, row - step - 1, step)) {
                if(step > 1) {
                    spreadFrom(column, row - step + 1, limit);
                }
                return;
            }
            board[row - step][column] = emptyCell;
        }
        spreadFrom(column, row - depth, limit);
    }



    /**
     * Counts the run of open cells going down from row. It allows the join only if that run, the
     * carved distance and one more cell add up to at most 6. For distance 2 with 3 open cells
     * below, 2 + 1 + 3 = 6 is allowed. The loop relies on a non-empty cell somewhere below row to
     * end.
     */
    boolean canJoinOpening(int column, int row, int distance) {
        int depth = 0;
        while(board[row - depth][column] == emptyCell) {
            depth++;
        }
        return distance + 1 + depth <= 6;
    }



    /**
     * roll is 0 to 99. Below 15 returns 2, below 70 returns 3, and otherwise DEPTH_WEIGHTS_LENGTH +
     * 2, which is 5. The odds are 15%, 55% and 30%, and a depth of 4 is never produced.
     */
    int randomDepth() {
        int roll = (int) (Math.random() * DEPTH_WEIGHTS[DEPTH_WEIGHTS_LAST]);

        for(int i = 0; i < DEPTH_WEIGHTS_LAST; i++) {
            if(roll < DEPTH_WEIGHTS[i]) {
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
        board[row][7] = emptyCell;

        for(col = 8; col < 14; col++) {
            board[row][col] = emptyCell;
            if(board[row - 1][col] == emptyCell && board[row + 1][col] == emptyCell) {
                break;
            }
        }

        for(col = 6; col > 0; col--) {
            board[row][col] = emptyCell;
            if(board[row - 1][col] == emptyCell && board[row + 1][col] == emptyCell) {
                break;
            }
        }
    }



    // Rows with a single opening get a second passage dropped from another column.
    private void fillGaps() {
        int spaceCount;

        // Only rows down to 9 are checked. A row whose sole opening is at lastEmptyPos gets a
        // shaft from a different random column between 1 and 13.
        for(int row = scene.goalDepth - 10 - 1; row >= 9; row--) {
            spaceCount = 0;
            int lastEmptyPos = -1;

            int fillCol;
            for(fillCol = 1; fillCol < 14; fillCol++) {
                if(board[row][fillCol] == emptyCell) {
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
                dropColumn(fillCol, row, 9);
            }
        }
    }



    /**
     * Three passes over the interior columns 1 to 13. The first opens solid cells that form a
     * diagonal step between open cells. The second closes open cells walled on the left, right and
     * below. The third closes open cells with no solid neighbour.
     */
    private void trimBoard() {
        int row = scene.goalDepth - 10 - 1 - 3;
        int rowAbove = row + 1;

        int rowTwoAbove;
        // rowAbove and rowTwoAbove are the rows one and two above row, and all three move down
        // together until row reaches 11.
        for(rowTwoAbove = row + 2; row >= 11; rowTwoAbove--) {
            for(int col = 1; col < 14; col++) {
                if(board[row][col] != emptyCell
                        && board[rowAbove][col] == emptyCell
                        && board[rowTwoAbove][col] != emptyCell
                        && board[row - 1][col] == emptyCell
                        && board[row - 2][col] != emptyCell) {
                    if((board[rowAbove][col + 1] != emptyCell && board[row][col - 1] != emptyCell)
                            || (board[rowAbove][col - 1] != emptyCell && board[row][col + 1] != emptyCell)) {
                        board[row][col] = emptyCell;
                    }
                }
            }

            row--;
            rowAbove--;
        }

        for(row = scene.goalDepth - 10 - 1; row >= 10; row--) {
            for(int col = 1; col < 14; col++) {
                if(board[row][col] == emptyCell && board[row][col + 1] != emptyCell
                        && board[row][col - 1] != emptyCell && board[row - 1][col] != emptyCell) {
                    board[row][col] = plainBlock;
                    // Skips the next column, so that column is not judged against the cell just
                    // closed.
                    col++;
                }
            }
        }

        // closes cells that are open on all sides
        for(row = scene.goalDepth - 10 - 2; row >= 9; row--) {
            for(int col = 1; col < 14; col++) {
                if(board[row][col] == emptyCell) {
                    boolean surrounded = true;

                    for(int dr = -1; dr <= 1; dr++) {
                        for(int dc = -1; dc <= 1; dc++) {
                            if(board[row + dr][col + dc] != emptyCell) {
                                surrounded = false;
                                break;
                            }
                        }

                        if(!surrounded) {
                            break;
                        }
                    }

                    if(surrounded) {
                        board[row][col] = plainBlock;
                        col++;
                    }
                }
            }
        }
    }



    // Opens cells that are walled in on all sides.
    void openEnclosedCells() {
        for(int row = scene.goalDepth - 10 - 1; row >= 9; row--) {
            if(Math.random() < 0.5d) {
                for(int col = 1; col < 14; col++) {
                    if(!(board[row][col] instanceof EmptyCell)) {
                        boolean enclosed = true;

                        for(int dr = -1; dr <= 1; dr++) {
                            for(int dc = -1; dc <= 1; dc++) {
                                if(board[row + dr][col + dc] instanceof EmptyCell) {
                                    enclosed = false;
                                    break;
                                }
                            }

                            if(!enclosed) {
                                break;
                            }
                        }

                        if(enclosed) {
                            board[row][col] = emptyCell;
                            col++;
                        }
                    }
                }
            } else {
                for(int col = 13; col >= 1; col--) {
                    if(!(board[row][col] instanceof EmptyCell)) {
                        boolean enclosed = true;

                        for(int dr = -1; dr <= 1; dr++) {
                            for(int dc = -1; dc <= 1; dc++) {
                                if(board[row + dr][col + dc] instanceof EmptyCell) {
                                    enclosed = false;
                                    break;
                                }
                            }

                            if(!enclosed) {
                                break;
                            }
                        }

                        if(enclosed) {
                            board[row][col] = emptyCell;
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
     * Runs on its own thread, stepping scrollOffset from 0 to 80 every 25 ms, which takes about 2
     * seconds. It then hands off either to the menu animation or to animateExtraPage.
     */
    private void startIntro() {
        phase = 12;
        stage = -1;
        new Thread(new Runnable() {
            @Override
            public void run() {

                while(GameView.this.scrollOffset < 80) {
                    GameView.this.postInvalidate();

                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    GameView.this.scrollOffset += 1;
                }

                GameView.this.scrollOffset = 0;
                if(!GameView.this.isAllUnlocked()) {
                    GameView.this.animateStageSelectPage();
                    // The start dialog is shown only once per pending restart, and not while one
                    // is already open.
                    if(GameView.this.startDialogPending
                            && !(GameView.this.activity.startDialog != null)) {
                        GameView.this.startDialogPending = false;
                        GameView.this.activity.showStartDialog();
                    }
                } else {
                    GameView.this.animateExtraPage();
                }
            }
        }).start();
    }



    /**
     * scrollOffset drives the fade. Below 40 the intro fades in with alpha 255 * offset / 40. From
     * 40 to 59 only the tiled background shows. From 60 the menu fades in with alpha 255 * (offset
     * - 60) / 20, for example 127 at 70.
     */
    private void drawIntro(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if(scrollOffset >= 40) {
            if(scrollOffset < 60) {
                drawTiles(canvas);
            } else {
                drawTiles(canvas);
                drawFooter(canvas);
                canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
                drawPlayButton(canvas);
                Paint fadePaint = new Paint();
                fadePaint.setAlpha(255 * (scrollOffset - 60) / 20);
                canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, fadePaint);
                if(!isAllUnlocked()) {
                    canvas.drawBitmap(campIcons[0][!japanese ? 1 : 0], campIconLeft,
                            campIconTops[0], fadePaint);
                    // Each button is drawn only if the one before it is unlocked, so the first
                    // locked button ends the chain.
                    if(!this.isUnlocked(1)) {
                        return;
                    }

                    canvas.drawBitmap(campIcons[1][!japanese ? 1 : 0], campIconLeft,
                            campIconTops[1], fadePaint);
                    if(!this.isUnlocked(2)) {
                        return;
                    }

                    canvas.drawBitmap(campIcons[2][!japanese ? 1 : 0], campIconLeft,
                            campIconTops[2], fadePaint);
                    if(!this.isUnlocked(3)) {
                        return;
                    }

                    canvas.drawBitmap(campIcons[3][!japanese ? 1 : 0], campIconLeft,
                            campIconTops[3], fadePaint);
                    if(!isUnlocked(4)) {
                        return;
                    }

                    canvas.drawBitmap(campIcons[4][!japanese ? 1 : 0], campIconLeft,
                            campIconTops[4], fadePaint);
                } else {
                    canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
                    canvas.drawBitmap(extraIcons[!japanese ? 1 : 0], campIconLeft,
                            campIconTops[0], fadePaint);
                }
            }
        } else {
            Paint fadePaint = new Paint();
            fadePaint.setAlpha(255 * scrollOffset / 40);

            for(int i = (viewWidth + menuBlockBitmap.getWidth()) / 2 / menuBlockBitmap.getWidth();
                    i > 0;
                    i--) {
                canvas.drawBitmap(menuBlockBitmap, (menuBlockBitmap.getWidth() * (i - 1)),
                        playerDrawBaseY, fadePaint);
            }

            canvas.drawBitmap(playerBitmap, playerDrawX, playerDrawY, fadePaint);
        }
    }



    private void showStageSelectPage() {
        animateStageSelectPage();
    }



    /**
     * Eases scrollOffset back toward 0, each 25 ms tick moving it by a quarter of the distance and
     * at least 2. At -100 the step is 25, giving -75. It only moves while no drag is pending.
     */
    private void animateStageSelectPage() {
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
                    if(GameView.this.scrollOffset >= -halfWidth) {
                        if(GameView.this.stage == 5 && GameView.this.scrollOffset == 0) {
                            GameView.this.stage = -1;
                        }

                        boolean moved = false;
                        if(GameView.this.touchX == 0.0F && GameView.this.touchY == 0.0F
                                && GameView.this.scrollOffset < 0) {
                            moved = true;
                            float step = Math.max(2.0F, -GameView.this.scrollOffset / 4);
                            GameView.this.scrollOffset = (int) (GameView.this.scrollOffset + step);
                            if(GameView.this.scrollOffset > 0) {
                                GameView.this.scrollOffset = 0;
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
                        GameView.this.scrollOffset += width;
                        if(GameView.this.touchX != 0.0F) {
                            GameView.this.touchX -= width;
                        }

                        if(GameView.this.isAllUnlocked()) {
                            GameView.this.showExtraPage();
                        } else {
                            GameView.this.showWatchAdPage();
                        }

                        GameView.this.postInvalidate();
                        break;
                    }
                }

            }
        }).start();
    }



    private void showExtraPage() {
        animateExtraPage();
    }


    private final class BreakingCell extends DugCell {
        private final int cellIndex;
        @Override
        final void onTrigger(int x, int y) {
            // Index 19 is the last stage in breakingCells; triggering it once more clears the cell.
            if (cellIndex != 19) {
                board[y][x] = breakingCells[cellIndex + 1];
            } else {
                board[y][x] = emptyCell;
            }
        }

        @Override
        final void drawCell(Canvas canvas, int x, int y) {
            float left = x, top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockBreakBitmaps[cellIndex], left, top, null);
        }

        BreakingCell(int i) {
            cellIndex = i;
        }

        @Override
        public final boolean isTriggered(int x, int y) {
            return true;
        }
    }


    private final class BorderCell extends Tile {

        @Override
        void drawCell(final Canvas canvas, final int x, final int y) {
            float left = x, top = y;
            canvas.drawRect(left, top, x + tileSize, y + tileSize, fillPaint);
            canvas.drawBitmap(blockFrameBitmap, left, top, null);
        }

    }



    /**
     * Eases scrollOffset back to 0 on a worker thread, stepping every 25 ms while phase stays 14.
     * If the offset passes half a view width in either direction, it wraps by one full width and
     * hands over to the next animation. Each animation sets its own phase value, so starting
     * another one ends this loop at its next check.
     */
    private void animateExtraPage() {
        phase = 14;
        new Thread(new Runnable() {

            @Override
            public void run() {
                final int half = viewWidth >> 1;
                while (phase == 14) {
                    int step;
                    boolean redraw;

                    // Past half a width to the right: shift left by one width and move
                    // touchX by the same amount, so the two stay in step. touchX is
                    // moved only when it is nonzero, so a zero value stays zero.
                    if (scrollOffset >= half) {
                        scrollOffset -= viewWidth;
                        if (touchX != 0) {
                            touchX += viewWidth;
                        }
                        showStageSelectPage();
                        GameView.this.postInvalidate();
                        break;
                    } else {
                        if (scrollOffset < -half) {
                            scrollOffset += viewWidth;
                            if (touchX != 0) {
                                touchX -= viewWidth;
                            }
                            showWatchAdPage();
                            GameView.this.postInvalidate();
                            break;
                        }
                        redraw = false;
                        // Once the offset settles at 0, every stage except 5 is reset to -1.
                        if (stage != 5 && scrollOffset == 0) {
                            stage = -1;
                        }
                        // Easing runs only while no pending offset or delta is being applied.
                        if (touchX == 0 && touchY == 0) {
                            if (scrollOffset < 0) {
                                // Each step closes a quarter of the remaining distance, but always
                                // at least 2 px. Example: -40 moves by 10 to -30, while -6 moves
                                // by 2 to -4. The clamp after the step stops it from overshooting
                                // 0.
                                step = -scrollOffset / 4;

                                if (step < 2) {
                                    step = 2;
                                }
                                scrollOffset += step;
                                if (scrollOffset > 0) {
                                    scrollOffset = 0;
                                }
                                redraw = true;
                            } else if (scrollOffset >= 0) {
                                step = scrollOffset / 4;

                                if (step < 2) {
                                    step = 2;
                                }
                                scrollOffset -= step;
                                if (scrollOffset < 0) {
                                    scrollOffset = 0;
                                }
                                redraw = true;
                            }
                        }
                    }
                    if (redraw) {
                        GameView.this.postInvalidate();
                    }
                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }



    private void showWatchAdPage() {
        animateWatchAdPage();
    }



    /**
     * Same easing as the extra page's, with phase 15. Wrapping right shows the extra page
     * when everything is unlocked and otherwise the stage select. Wrapping left shows the
     * credits.
     */
    private void animateWatchAdPage() {
        phase = 15;
        new Thread(new Runnable() {

            @Override
            public void run() {
                int step;
                boolean redraw;
                final int half = viewWidth >> 1;
                while (phase == 15) {

                    if (scrollOffset >= half) {
                        scrollOffset -= viewWidth;
                        if (touchX != 0) {
                            touchX += viewWidth;
                        }
                        if (isAllUnlocked()) {
                            showExtraPage();
                        } else {
                            showStageSelectPage();
                        }
                        GameView.this.postInvalidate();

                        break;
                    } else {
                        if (scrollOffset < -half) {
                            scrollOffset += viewWidth;
                            if (touchX != 0) {
                                touchX -= viewWidth;
                            }
                            showCreditsPage();
                            GameView.this.postInvalidate();
                            break;
                        }
                        redraw = false;
                        // At rest, the first pass sets stage to -1. Later passes, with stage
                        // already -1, clear all the credits page's selection flags.
                        if (scrollOffset == 0) {
                            if (stage != -1) {
                                stage = -1;
                            } else {
                                studioLinkSelected = false;
                                staffSelected = false;
                                musMusLinkSelected = false;
                                musicMaterialLinkSelected = false;
                                tamLinkSelected = false;
                                effectLabLinkSelected = false;
                                azukiLinkSelected = false;
                                mplusLinkSelected = false;
                                comicLinkSelected = false;
                            }
                        }
                        if (touchX == 0 && touchY == 0) {
                            if (scrollOffset < 0) {
                                step = -scrollOffset / 4;

                                if (step < 2) {
                                    step = 2;
                                }
                                scrollOffset += step;
                                if (scrollOffset > 0) {
                                    scrollOffset = 0;
                                }
                                redraw = true;
                            } else if (scrollOffset >= 0) {
                                step = scrollOffset / 4;

                                if (step < 2) {
                                    step = 2;
                                }
                                scrollOffset -= step;
                                if (scrollOffset < 0) {
                                    scrollOffset = 0;
                                }
                                redraw = true;
                            }
                        }
                    }
                    if (redraw) {
                        GameView.this.postInvalidate();
                    }
                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }



    private void showCreditsPage() {
        animateCreditsPage();
    }



    /**
     * Runs while phase is 16 and handles offsets beyond one, two or three view widths to the left.
     * Inside half a width it wraps to the fail-count or watch-ad page instead. The shared
     * quarter-step easing at the bottom of the loop runs only within half a width, not on those.
     */
    private void animateCreditsPage() {
        phase = 16;
        new Thread(new Runnable() {

            @Override
            public void run() {
                int step;
                boolean redraw;
                final int half = viewWidth >> 1;
                while (phase == 16) {
                    // Pull the offset back from beyond one, two or three widths.
                    if (scrollOffset < -(viewWidth * 3)) {
                        // Beyond three widths: step back toward -3w by a quarter of the overrun,
                        // at least 2 px, and jump to 0 once -3w is reached.
                        step = -(scrollOffset + viewWidth * 3) / 4;
                        if (step < 2) {
                            step = 2;
                        }
                        scrollOffset += step;
                        if (scrollOffset >= -(viewWidth * 3)) {
                            scrollOffset = 0;
                        }
                        redraw = true;
                    } else if (scrollOffset <= -viewWidth * 2) {
                        // Between -3w and -2w: step further left by one 24th of the distance from
                        // -2.5w, at least 2 px, and jump to 0 once the offset passes -3w.
                        step = (scrollOffset + viewWidth * 5 / 2) / 24;
                        if (step < 2) {
                            step = 2;
                        }
                        scrollOffset -= step;
                        if (scrollOffset < -(viewWidth * 3)) {
                            scrollOffset = 0;
                        }
                        redraw = true;
                    } else if (scrollOffset < -viewWidth) {
                        step = -(scrollOffset + viewWidth) / 4;
                        if (step < 2) {
                            step = 2;
                        }
                        scrollOffset += step;
                        if (scrollOffset >= -viewWidth) {
                            scrollOffset = 0;
                        }
                        redraw = true;
                    } else if (scrollOffset < -half) {
                        scrollOffset += viewWidth;
                        if (touchX != 0) {
                            touchX -= viewWidth;
                        }
                        showFailCountPage();
                        GameView.this.postInvalidate();
                        break;
                    } else {
                        if (scrollOffset >= half) {
                            scrollOffset -= viewWidth;
                            if (touchX != 0) {
                                touchX += viewWidth;
                            }
                            showWatchAdPage();
                            GameView.this.postInvalidate();
                            break;
                        }
                        redraw = false;
                    }
                    // The easing back to 0 is for the page itself, not for the selection slides above.
                    if (!redraw && touchX == 0 && touchY == 0) {
                        if (scrollOffset < 0) {
                            step = -scrollOffset / 4;

                            if (step < 2) {
                                step = 2;
                            }
                            scrollOffset += step;
                            if (scrollOffset > 0) {
                                scrollOffset = 0;
                            }
                            redraw = true;
                        } else if (scrollOffset >= 0) {
                            step = scrollOffset / 4;

                            if (step < 2) {
                                step = 2;
                            }
                            scrollOffset -= step;
                            if (scrollOffset < 0) {
                                scrollOffset = 0;
                            }
                            redraw = true;
                        }
                    }
                    if (redraw) {
                        GameView.this.postInvalidate();
                    }
                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }



    private void showFailCountPage() {
        animateFailCountPage();
    }



    /**
     * Runs while phase is 17 and eases only non-negative offsets toward 0, sleeping 25 ms per
     * step. Reaching half a width wraps left and shows the credits. A negative offset, or a
     * pending offset or delta, leaves the loop idling.
     */
    private void animateFailCountPage() {
        phase = 17;
        new Thread(new Runnable() {

            @Override
            public void run() {
                int step;
                final int half = viewWidth >> 1;
                while (phase == 17) {
                    if (scrollOffset < half) {
                        if (touchX == 0 && touchY == 0 && scrollOffset >= 0) {
                            step = scrollOffset / 4;

                            if (step < 2) {
                                step = 2;
                            }
                            scrollOffset -= step;
                            if (scrollOffset < 0) {
                                scrollOffset = 0;
                            }
                            GameView.this.postInvalidate();
                        }
                        try {
                            Thread.sleep(25L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        scrollOffset -= viewWidth;
                        if (touchX != 0) {
                            touchX += viewWidth;
                        }
                        showCreditsPage();
                        GameView.this.postInvalidate();
                        break;
                    }
                }
            }
        }).start();
    }



    /**
     * Needs liftRate > 0. Plays the start sound, shifts the draw x by one menu-block width, then
     * moves playerDrawY down by three quarters of a cell every 50 ms until it reaches
     * scrollLimitY. After that it starts the game loop and restores the stage-select player
     * position. With no lift left, it scrolls to the watch-ad page instead.
     */
    private void startStage() {
        if (liftRate > 0) {
            soundPool.play(startSoundId, volumes[volumeIndex],
                    volumes[volumeIndex], 0, 0, 1.0F);
            playerDrawX += menuBlockBitmap.getWidth();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    postInvalidate();
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    while (playerDrawY < scrollLimitY) {
                        playerDrawY = playerDrawY + tileSize * 3 / 4;
                        postInvalidate();
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    startGameLoop();
                    playerDrawX = getStageSelectPlayerDrawXInitialize();
                    playerDrawY = getStageSelectPlayerDrawYInitialize();
                }
            }).start();
        } else {
            scrollToWatchAdPage();
        }
    }



    private void scrollToWatchAdPage() {
        if ((isAllUnlocked()) && (phase == 13)) {
            showExtraPage();
        }
        // One pixel past minus half a width, so the scroll animations see an offset beyond -half
        // and wrap.
        scrollOffset = -viewWidth / 2 - 1;
    }



    /**
     * Uses up one lift and counts a bonus, then saves before the loop starts. Each 50 ms frame
     * advances boardInfo, counts down the active blinks in 17 rows × 13 columns, and triggers every
     * triggered tile in the 17 board rows that end at boardInfo.screenTopRow (columns 1 to 13). It then
     * ticks the player and updates any animations that are present. The loop ends when the scene
     * is aborted or cleared.
     */
    private void startGameLoop() {
        liftRate--;
        savedBonus ++;
        writeSaveData();
        prepareStage();
        phase = 0;
        new Thread(new Runnable() {

            @Override
            public void run() {
                long elapsed;
                // Local copies of the grid references, so the loop reads each field only once.
                final Blink[][] blinkGrid = blinks;
                final Tile[][] tileGrid = board;
                elapsed = 0;
                while (true) {
                    long frameStart = System.nanoTime();
                    if (scene.checkGoalZone()) {
                        return;
                    }
                    boardInfo.advance();
                    for (int row = 0; row < 17; row++) {
                        for (int col = 0; col < 13; col++) {
                            if (blinkGrid[row][col].isActive()) {
                                blinkGrid[row][col].countDown();
                            }
                        }
                    }
                    // The tile rows are absolute, so boardInfo.screenTopRow must be at least 16 or the
                    // index falls below 0.
                    for (int row = boardInfo.screenTopRow - 16; row <= boardInfo.screenTopRow; row++) {
                        for (int col = 1; col < 14; col++) {
                            if (tileGrid[row][col].isTriggered(col, row)) {
                                tileGrid[row][col].onTrigger(col, row);
                            }
                        }
                    }
                    player.tick();

                    if (currentHorizontalLaser != null)
                        currentHorizontalLaser.update();
                    if (currentBomb != null)
                        currentBomb.update();
                    if (currentVerticalLaser != null)
                        currentVerticalLaser.update();
                    if (currentBouncer != null)
                        currentBouncer.update();
                    if (currentWire != null)
                        currentWire.update();
                    if (currentBomber != null)
                        currentBomber.update();

                    if (scene.isRunOver()) {
                        scene.startEndSequence();
                        return;
                    }
                    // A late frame carries its delay into the next one; sleeping resets it.
                    long frameDeadline = FRAME_NANOS + frameStart + elapsed;
                    elapsed = frameDeadline - System.nanoTime();
                    // A frame that is already late skips the redraw and the sleep. Its negative
                    // remainder is carried forward, so the loop works through the backlog without
                    // drawing.
                    if (elapsed >= 0) {
                        GameView.this.postInvalidate();
                        // The remainder is read again after posting the redraw, because posting
                        // takes time and the earlier reading would oversleep.
                        elapsed = frameDeadline - System.nanoTime();
                        if (elapsed > 0) {
                            try {
                                TimeUnit.NANOSECONDS.sleep(elapsed);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // After a full sleep the schedule is back on time, so nothing is
                            // carried into the next frame.
                            elapsed = 0;
                        }
                    }
                }
            }
        }).start();
    }



    private void restartStage() {
        if (liftRate > 0) {
            soundPool.play(startSoundId, volumes[volumeIndex],
                    volumes[volumeIndex], 0, 0, 1.0F);
            startGameLoop();
        }
    }



    /**
     * Clears every animation reference and the player state before the loop starts, so the run
     * to the goal draws none of the previous play. This loop runs the same board steps as the game loop
     * but has no abort check, and it ends only when the player is at the goal (isAtGoal).
     */
    private void startGoalRun() {
        stopMusic();
        currentHorizontalLaser = null;
        currentBomb = null;
        currentVerticalLaser = null;
        currentBouncer = null;
        currentWire = null;
        currentBomber = null;
        player.state = 0;
        new Thread(new Runnable() {

            @Override
            public void run() {
                final Blink[][] blinkGrid = blinks;
                final Tile[][] tileGrid = board;
                long elapsed = 0;
                while (true) {
                    long frameStart = System.nanoTime();
                    boardInfo.advance();
                    for (int row = 0; row < 17; row++) {
                        for (int col = 0; col < 13; col++) {
                            if (blinkGrid[row][col].isActive()) {
                                blinkGrid[row][col].countDown();
                            }
                        }
                    }
                    for (int row = boardInfo.screenTopRow - 16; row <= boardInfo.screenTopRow; row++) {
                        for (int col = 1; col < 14; col++) {
                            if (tileGrid[row][col].isTriggered(col, row)) {
                                tileGrid[row][col].onTrigger(col, row);
                            }
                        }
                    }
                    player.tick();
                    if (scene.isAtGoal()) {
                        scene.onGoal();
                        return;
                    }
                    long frameDeadline = FRAME_NANOS + frameStart + elapsed;
                    elapsed = frameDeadline - System.nanoTime();
                    if (elapsed >= 0) {
                        GameView.this.postInvalidate();
                        elapsed = frameDeadline - System.nanoTime();
                        if (elapsed > 0) {
                            try {
                                TimeUnit.NANOSECONDS.sleep(elapsed);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsed = 0;
                        }
                    }
                }
            }

        }).start();
    }



    private void showResult() {
        // The recorded score is goalDepth minus the player's row.
        recordScore(scene.goalDepth - player.row);
        phase = 5;
        inputDirection = 3;
        GameView.this.postInvalidate();
    }



    /**
     * Builds a fresh PrologueScene and stage, then deactivates blinks in rows 0 to 14 only, even
     * though the loop scans 17 rows. Once the run is over it sets phase 9, waits 4 s on a separate thread,
     * then shows the result with phase 5.
     */
    private void startNewGame() {
        scene = new PrologueScene();
        buildStage();
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 13; j++) {
                blinks[i][j].deactivate();
            }
        }
        boardInfo.reset();
        player.reset();


        phase = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ゲーム開始ループ
                int row, col;
                long elapsed = 0;
                while (true) {
                    long frameStart = System.nanoTime();
                    if (scene.checkGoalZone()) {
                        return;
                    }
                    boardInfo.advance();
                    for (row = 0; row < 17; row++) {
                        for (col = 0; col < 13; col++) {
                            if (blinks[row][col].isActive()) {
                                blinks[row][col].countDown();
                            }
                        }
                    }
                    for (row = boardInfo.screenTopRow - 16; row <= boardInfo.screenTopRow; row++) {
                        for (col = 1; col < 14; col++) {
                            if (board[row][col].isTriggered(col, row)) {
                                board[row][col].onTrigger(col, row);
                            }
                        }
                    }
                    player.tick();
                    if (scene.isRunOver()) {
                        GameView.this.postInvalidate();
                        phase = 9;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(4000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                phase = 5;
                                inputDirection = 3;
                                GameView.this.postInvalidate();
                            }
                        }).start();
                        return;
                    }
                    long frameDeadline = FRAME_NANOS + frameStart + elapsed;
                    elapsed = frameDeadline - System.nanoTime();
                    if (elapsed >= 0) {
                        GameView.this.postInvalidate();
                        elapsed = frameDeadline - System.nanoTime();
                        if (elapsed > 0) {
                            try {
                                TimeUnit.NANOSECONDS.sleep(elapsed);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsed = 0;
                        }
                    }
                }
            }
        }).start();
    }



    /**
     * Phases 0 and 9, and the frozen picture under the scene messages: the control panel, the
     * three board layers, the attacks in their six slots, then the player with his blind overlay
     * on top of everything on the board.
     */
    private void drawGameScreen(Canvas canvas) {
        controlPanel.draw(canvas);
        drawGrid(canvas);
        drawBlinks(canvas);
        drawInfoBar(canvas);
        if (currentHorizontalLaser != null)
            currentHorizontalLaser.draw(canvas);
        if (currentBomb != null)
            currentBomb.draw(canvas);
        if (currentVerticalLaser != null)
            currentVerticalLaser.draw(canvas);
        if (currentBouncer != null)
            currentBouncer.draw(canvas);
        if (currentWire != null)
            currentWire.draw(canvas);
        if (currentBomber != null)
            currentBomber.draw(canvas);
        player.drawPlayer(canvas);
    }

    /**
     * Layer 1: the 15 board rows above the control panel, screen row 0 holding board row
     * boardInfo.screenTopRow, then the deadly top row over them.
     */
    private void drawGrid(Canvas canvas) {
        for (int row = 0; row < 15; row++) {
            for (int col = 0; col < 15; col++) {
                board[boardInfo.screenTopRow - row][col].drawCell(canvas, columnX[col], rowY[row]);
            }
        }
        boardInfo.drawTopRow(canvas);
    }

    /**
     * Layer 2: the burning cells. Blink columns sit one below board columns, so blink column col
     * is drawn in board column col + 1.
     */
    private void drawBlinks(Canvas canvas) {
        for (int row = 0; row < 15; row++) {
            for (int col = 0; col < 13; col++) {
                if (blinks[row][col].isVisible()) {
                    blinks[row][col].draw(canvas, columnX[col + 1], rowY[row]);
                }
            }
        }
    }

    /**
     * Layer 3: the band above the board. The picks left (icon, x and the count in small
     * digits) on the left, the depth reached (label and large digits) right-aligned to the board.
     */
    private void drawInfoBar(Canvas canvas) {
        int centerY = rowY[0] / 2;
        int x = columnX[0];
        canvas.drawBitmap(infoPickBitmap, x, centerY - infoPickBitmap.getHeight() / 2, null);
        x += infoPickBitmap.getWidth();
        canvas.drawBitmap(infoX, x, centerY - infoX.getHeight() / 2, null);
        x += infoX.getWidth();
        String picks = String.valueOf(player.picks);
        for (int i = 0; i < picks.length(); i++) {
            Bitmap digit = smallDigitBitmaps[picks.charAt(i) - '0'];
            canvas.drawBitmap(digit, x, centerY - digit.getHeight() / 2, null);
            x += digit.getWidth();
        }
        // Digits are laid from the right edge leftward, so the label sits just left of the number.
        int depth = scene.goalDepth - player.row;
        x = columnX[15];
        do {
            Bitmap digit = largeDigitBitmaps[depth % 10];
            x -= digit.getWidth();
            canvas.drawBitmap(digit, x, centerY - digit.getHeight() / 2, null);
            depth /= 10;
        } while (depth > 0);
        canvas.drawBitmap(infoDepth, x - infoDepth.getWidth(), centerY - infoDepth.getHeight() / 2, null);
    }

    /**
     * Layer 4, drawn while the chest stands open: the player stays beside the chest where the
     * closed-chest frames drew him, half a cell toward it.
     */
    private void drawPlayerAtChest(Canvas canvas) {
        int x = columnX[7] - playerStateBitmaps[0].getWidth() / 2;
        if (player.column != 6) {
            x += tileSize;
        }
        canvas.drawBitmap(playerStateBitmaps[0], x, rowY[14] - playerStateBitmaps[0].getHeight(), null);
    }

    /**
     * Page 13, the camp select. It is the first page: only a negative offset slides it, against
     * the extra page when everything is unlocked and otherwise the watch-ad page.
     */
    private void drawStageSelectPage(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (scrollOffset >= 0) {
            drawTiles(canvas);
            canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
            drawCampButtons(canvas);
            drawFooter(canvas);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
            drawPlayButton(canvas);
        } else {
            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            drawTiles(canvas);
            canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
            drawCampButtons(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(viewWidth + scrollOffset, 0.0F);
            canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
            if (isAllUnlocked()) {
                drawTiles(canvas);
                drawExtraContent(canvas);
            } else {
                drawWatchAdContent(canvas);
            }
            canvas.restore();
            drawFooter(canvas);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
        }
    }

    /**
     * Page 14, the extra stage, between the camp select on the left and the watch-ad page on the
     * right.
     */
    private void drawExtraPage(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (scrollOffset == 0) {
            drawTiles(canvas);
            canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
            drawExtraContent(canvas);
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
            drawPlayButton(canvas);
        } else {
            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            drawTiles(canvas);
            canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
            drawExtraContent(canvas);
            canvas.restore();

            canvas.save();
            if (scrollOffset > 0) {
                canvas.translate(scrollOffset - viewWidth, 0.0F);
                drawTiles(canvas);
                canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
                drawCampButtons(canvas);
            } else {
                canvas.translate(viewWidth + scrollOffset, 0.0F);
                canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
                drawWatchAdContent(canvas);
            }
            canvas.restore();
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
        }
    }

    /**
     * Page 15, watch an ad for plays. Its left neighbour is the extra page when everything is
     * unlocked and otherwise the camp select; its right neighbour is the credits.
     */
    private void drawWatchAdPage(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (scrollOffset == 0) {
            canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
            drawWatchAdContent(canvas);
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
            drawWatchAdButton(canvas);
            // The ad dialog is drawn last so it covers the page.
            if (paused) {
                drawAdDialog(canvas);
            }
        } else {
            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
            drawWatchAdContent(canvas);
            canvas.restore();

            canvas.save();
            if (scrollOffset > 0) {
                canvas.translate(scrollOffset - viewWidth, 0.0F);
                drawTiles(canvas);
                canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
                if (isAllUnlocked()) {
                    drawExtraContent(canvas);
                } else {
                    drawCampButtons(canvas);
                }
            } else {
                canvas.translate(viewWidth + scrollOffset, 0.0F);
                drawCredits(canvas);
            }
            canvas.restore();
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
        }
    }

    /**
     * The watch-ad page body: the plays left in a frame, and under it the two two-line
     * sentences asking for support.
     */
    private void drawWatchAdContent(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(playsFrameStroke);
        paint.setColor(Color.WHITE);
        canvas.drawRect(playsFrameLeft, playsFrameTop, playsFrameRight, playsFrameBottom, paint);
        // Japanese text uses the 12-dot font with full-width digits, English the 10-dot font,
        // as on the result screens.
        Paint labelPaint = japanese ? pixelMplus12Paint : textPaint;
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(playsTextSize);
        drawTextCenterMiddle(canvas, japanese ? formatFullWidth(new StringBuilder(playsRemainingLabels[0]), liftRate)
                : formatPadded(new StringBuilder(playsRemainingLabels[1]), liftRate), playsTextX, playsTextY, labelPaint);
        labelPaint.setTextSize(supportTextSize);
        int language = japanese ? 0 : 1;
        drawTextCenterMiddle(canvas, supportLine1Labels[language], supportLine1X, supportLine1Y, labelPaint);
        drawTextCenterMiddle(canvas, supportLine2Labels[language], supportLine2X, supportLine2Y, labelPaint);
        drawTextCenterMiddle(canvas, supportLine3Labels[language], supportLine3X, supportLine3Y, labelPaint);
        drawTextCenterMiddle(canvas, supportLine4Labels[language], supportLine4X, supportLine4Y, labelPaint);
    }

    /**
     * The settings icon on pages 13 to 15. The page thread stops by itself once the phase is no
     * longer its own. The BGM test gets a player of its own, which closeSettings releases.
     */
    private void openSettings() {
        soundPool.play(settingsSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
        settingsPage = phase;
        // The press that opened the settings ends here, so no drag is left pending on the page.
        touchX = 0.0F;
        touchY = 0.0F;
        bgmPreviewPlaying = false;
        bgmPlayer = MediaPlayer.create(getContext(), R.raw.lightness);
        bgmPlayer.setVolume(volumes[bgmVolumeLevel], volumes[bgmVolumeLevel]);
        bgmPlayer.setLooping(true);
        phase = 18;
        postInvalidate();
    }

    /**
     * The back arrow in the settings: back to the page they were opened from, restarting its
     * loop. A BGM test still playing has been stopped by the caller; release is harmless twice.
     */
    private void closeSettings() {
        bgmPlayer.release();
        if (settingsPage == 14) {
            showExtraPage();
        } else if (settingsPage == 15) {
            showWatchAdPage();
        } else {
            showStageSelectPage();
        }
    }

    /**
     * The menu button after a stage clear or a result: the extra page after an extra run, the camp
     * select otherwise (which clears the stage selection).
     */
    private void returnToMenu() {
        if (stage == 5) {
            showExtraPage();
        } else {
            showStageSelectPage();
        }
    }

    // Text helpers: x is the left edge, centre or right edge as named; y is the top, vertical
    // centre or bottom. The centre follows the house rule baseline = y - ascent - size / 2.

    private void drawTextCenterMiddle(Canvas canvas, String text, int x, int y, Paint paint) {
        canvas.drawText(text, x - paint.measureText(text) / 2.0F,
                y - paint.getFontMetrics().ascent - paint.getTextSize() / 2.0F, paint);
    }

    private void drawTextCenterTop(Canvas canvas, String text, int x, int y, Paint paint) {
        canvas.drawText(text, x - paint.measureText(text) / 2.0F, y - paint.getFontMetrics().ascent, paint);
    }

    private void drawTextCenterBottom(Canvas canvas, String text, int x, int y, Paint paint) {
        canvas.drawText(text, x - paint.measureText(text) / 2.0F, y - paint.getFontMetrics().descent, paint);
    }

    private void drawTextLeftMiddle(Canvas canvas, String text, int x, int y, Paint paint) {
        canvas.drawText(text, x, y - paint.getFontMetrics().ascent - paint.getTextSize() / 2.0F, paint);
    }

    private void drawTextLeftTop(Canvas canvas, String text, int x, int y, Paint paint) {
        canvas.drawText(text, x, y - paint.getFontMetrics().ascent, paint);
    }

    private void drawTextRightMiddle(Canvas canvas, String text, int x, int y, Paint paint) {
        canvas.drawText(text, x - paint.measureText(text),
                y - paint.getFontMetrics().ascent - paint.getTextSize() / 2.0F, paint);
    }

    private void drawTextRightTop(Canvas canvas, String text, int x, int y, Paint paint) {
        canvas.drawText(text, x - paint.measureText(text), y - paint.getFontMetrics().ascent, paint);
    }

    private void drawTextRightBottom(Canvas canvas, String text, int x, int y, Paint paint) {
        canvas.drawText(text, x - paint.measureText(text), y - paint.getFontMetrics().descent, paint);
    }



    /**
     * Chooses the overlay message from gameOver, cleared, liftRate and suspended; with neither
     * flag set it shows the searching message.
     */
    private void drawAdDialog(Canvas canvas) {
        canvas.drawColor(0xaf000000);
        // Centers the ad background; integer halving can leave it one pixel left or up of true
        // center.
        int adX = (viewWidth - adBackground.getWidth()) / 2;
        int adY = (scrollLimitY - adBackground.getHeight()) / 2;
        canvas.drawBitmap(adBackground, adX, adY, null);
        uzuraPaint.setColor(Color.BLACK);
        int centerX = viewWidth / 2;
        int centerY = scrollLimitY / 2;
        if (gameOver) {
            // Below 3 the message offers the remaining count 3 - liftRate, so liftRate 1 shows 2;
            // from 3 upward the count is fixed at 1 or a retry message is shown instead.
            if (liftRate < 3) {
                if (japanese) {
                    // Text size is a percentage of the ad background height; Japanese strings use
                    // 25% and English ones 20% so the longer English lines fit.
                    uzuraPaint.setTextSize(adBackground.getHeight()*25/100);
                    drawTextCenterBottom(canvas, "スポンサーが見つかりません。", centerX, centerY, uzuraPaint);
                    drawTextCenterTop(canvas, "代わりに" + (3-liftRate) + "回プレゼント。", centerX, centerY, uzuraPaint);
                } else {
                    uzuraPaint.setTextSize(adBackground.getHeight()*20/100);
                    drawTextCenterBottom(canvas, "The sponsor is not visible.", centerX, centerY, uzuraPaint);
                    drawTextCenterTop(canvas, "Instead we present " + (3-liftRate) + " plays to you.", centerX, centerY, uzuraPaint);
                }
            } else if(!suspended) {
                if (japanese) {
                    uzuraPaint.setTextSize(adBackground.getHeight()*25/100);
                    drawTextCenterBottom(canvas, "スポンサーが見つかりません。", centerX, centerY, uzuraPaint);
                    drawTextCenterTop(canvas, "代わりに" + 1 + "回プレゼント。", centerX, centerY, uzuraPaint);
                } else {
                    uzuraPaint.setTextSize(adBackground.getHeight()*20/100);
                    drawTextCenterBottom(canvas, "The sponsor is not visible.", centerX, centerY, uzuraPaint);
                    drawTextCenterTop(canvas, "Instead we present " + 1 + " plays to you.", centerX, centerY, uzuraPaint);
                }
            } else {
                uzuraPaint.setTextSize(adBackground.getHeight()*20/100);
                if (japanese) {
                    drawTextCenterBottom(canvas, "スポンサーが見つかりません。", centerX, centerY, uzuraPaint);
                    drawTextCenterTop(canvas, "少し時間をおいてお試しください。", centerX, centerY, uzuraPaint);
                } else {
                    drawTextCenterBottom(canvas, "The sponsor is not visible.", centerX, centerY, uzuraPaint);
                    drawTextCenterTop(canvas, "Please try again after a while.", centerX, centerY, uzuraPaint);
                }
            }
        } else if (cleared) {
            if (japanese) {
                uzuraPaint.setTextSize(adBackground.getHeight()*22/100);
                drawTextCenterBottom(canvas, "ネットワーク接続が必要です。", centerX, centerY, uzuraPaint);
                drawTextCenterTop(canvas, "接続後もう一度お試しください。", centerX, centerY, uzuraPaint);
            } else {
                uzuraPaint.setTextSize(adBackground.getHeight()*20/100);
                drawTextCenterBottom(canvas, "The internet isn't connecting.", centerX, centerY, uzuraPaint);
                drawTextCenterTop(canvas, "Please try again after connecting.", centerX, centerY, uzuraPaint);
            }
        } else if ((!cleared) || (!gameOver)) {
            uzuraPaint.setTextSize(adBackground.getHeight()*25/100);
            if (japanese)
                drawTextCenterMiddle(canvas, "スポンサーを探しています。", centerX, centerY, uzuraPaint);
            else
                drawTextCenterMiddle(canvas, "Searching an Ad", centerX, centerY, uzuraPaint);
        }
    }



    // Credits page; a non-zero scrollOffset slides it against the neighbouring pages
    private void drawCreditsPage(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (scrollOffset == 0) {
            drawCredits(canvas);
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
            if (studioLinkSelected) {
                canvas.drawBitmap(creditTwitterBitmap, twitterIconLeft, twitterIconTop, null);
                canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
            } else {
                if (staffSelected) {
                    drawThanks(canvas);
                } else if (musMusLinkSelected || musicMaterialLinkSelected || tamLinkSelected || effectLabLinkSelected || azukiLinkSelected || mplusLinkSelected || comicLinkSelected) {
                    canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
                }
            }
        } else if (scrollOffset > 0) {

            // For a positive offset the previous page is shifted a full width to the left of the
            // credits, so the two pages meet at x = scrollOffset.
            canvas.save();
            canvas.translate(scrollOffset - viewWidth, 0.0F);
            canvas.drawBitmap(menuConfigBitmap, settingsIconLeft, settingsIconTop, null);
            drawWatchAdContent(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            drawCredits(canvas);
            canvas.restore();
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
            // The sliding strip drops by 5 cells for every eighth of the view width scrolled: with
            // viewWidth 800 and tileSize 40, an offset of 100 gives 5*40*100/100 = 200 pixels.
            // viewWidth must be at least 8, or the divisor is zero.
            int drop = 5 * tileSize * scrollOffset / (viewWidth / 8);
            // A negative drop ends the frame here, before the save below, so no unmatched save is
            // left on the canvas.
            if (drop < 0)
                return;
            canvas.save();
            canvas.translate(0.0F, drop);
            if (studioLinkSelected) {
                canvas.drawBitmap(creditTwitterBitmap, twitterIconLeft, twitterIconTop, null);
                canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
            } else {
                if (staffSelected) {
                    drawThanks(canvas);
                } else if (musMusLinkSelected || musicMaterialLinkSelected || tamLinkSelected || effectLabLinkSelected || azukiLinkSelected || mplusLinkSelected || comicLinkSelected) {
                    canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
                }
            }
            canvas.restore();
        } else if (scrollOffset < -viewWidth * 3) {

            drawCredits(canvas);
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);

            // At scrollOffset = -3*viewWidth - 100 the term -(scrollOffset + 3*viewWidth) is 100,
            // the same drop as the positive case at offset 100.
            int drop = 5 * tileSize * -(scrollOffset + viewWidth * 3) / (viewWidth / 8);
            if (drop < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, drop);

            if (studioLinkSelected) {
                canvas.drawBitmap(creditTwitterBitmap, twitterIconLeft, twitterIconTop, null);
                canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
            } else {
                if (staffSelected) {
                    drawThanks(canvas);
                } else if (musMusLinkSelected || musicMaterialLinkSelected || tamLinkSelected || effectLabLinkSelected || azukiLinkSelected || mplusLinkSelected || comicLinkSelected) {
                    canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
                }
            }
            canvas.restore();
        } else if (scrollOffset < -viewWidth * 2) {

            drawCredits(canvas);
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);

            int drop = 5 * tileSize * -(scrollOffset + viewWidth * 2) / (viewWidth / 8);
            if (drop < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, drop);
            // Only the left logo slides here; the right logo is drawn after restore, so it stays
            // fixed while the left one drops.
            canvas.drawBitmap(creditTwitterBitmap, twitterIconLeft, twitterIconTop, null);
            canvas.restore();
            canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
        } else if (scrollOffset < -viewWidth) {

            drawCredits(canvas);
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);

            int drop = 5 * tileSize * -(scrollOffset + viewWidth) / (viewWidth / 8);
            if (drop < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, drop);
            canvas.drawBitmap(creditTwitterBitmap, twitterIconLeft, twitterIconTop, null);
            canvas.restore();
            canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
        } else if (scrollOffset < 0) {
            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            drawCredits(canvas);
            canvas.restore();

            canvas.save();
            // The incoming page sits one full width to the right of the credits, so both stay side
            // by side as the offset changes.
            canvas.translate(viewWidth + scrollOffset, 0.0F);
            drawFailCount(canvas);
            canvas.restore();
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);

            int drop = 5 * tileSize * -scrollOffset / (viewWidth / 8);
            if (drop < 0)
                return;

            canvas.save();
            canvas.translate(0.0F, drop);
            if (studioLinkSelected) {
                canvas.drawBitmap(creditTwitterBitmap, twitterIconLeft, twitterIconTop, null);
                canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
            } else if (staffSelected) {
                drawThanks(canvas);
            } else if (musMusLinkSelected || musicMaterialLinkSelected || tamLinkSelected || effectLabLinkSelected || azukiLinkSelected || mplusLinkSelected || comicLinkSelected) {
                canvas.drawBitmap(creditHomeBitmap, homeIconLeft, homeIconTop, null);
            }
            // The right arrow is drawn inside the translated canvas, so in this band it drops
            // along with the bottom strip rather than staying at arrowTop.
            canvas.drawBitmap(menuRightScrollBitmap, rightArrowLeft, arrowTop, null);
            canvas.restore();
        }
    }



    /**
     * Draws the credits page; each boolean flag shows a bullet beside its credit line, marking
     * that entry as selected.
     */
    private void drawCredits(Canvas canvas) {
        uzuraPaint.setColor(Color.WHITE);
        uzuraPaint.setTextSize(creditFontSize);
        drawTextCenterMiddle(canvas, "Produced by", producedByCenterX, producedByCenterY, uzuraPaint);
        drawTextCenterMiddle(canvas, "Lumen Works", studioCenterX, studioCenterY, uzuraPaint);
        // The icons start at the right end of the centered text, half its measured width past
        // studioCenterX, and sit bottom-aligned to half the font size below the center line.
        canvas.drawBitmap(creditTwitterSmallBitmap, studioCenterX + uzuraPaint.measureText("Lumen Works") / 2.0F,
                studioCenterY + creditFontSize / 2 - creditTwitterSmallBitmap.getHeight(), null);
        canvas.drawBitmap(creditHomeSmallBitmap, studioCenterX + uzuraPaint.measureText("Lumen Works") / 2.0F + creditTwitterSmallBitmap.getWidth(),
                studioCenterY + creditFontSize / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (studioLinkSelected) {
            canvas.drawBitmap(creditCursorBitmap, studioCenterX - uzuraPaint.measureText("Lumen Works") / 2.0F - creditCursorBitmap.getWidth(),
                    studioCenterY - creditCursorBitmap.getHeight() / 2, null);
        }
        uzuraPaint.setTextSize(creditLineHeight);
        drawTextRightMiddle(canvas, "Director : ", directorTitleX, directorTitleY, uzuraPaint);
        drawTextLeftMiddle(canvas, "Haruki Tanabe", directorNameX, directorNameY, uzuraPaint);
        drawTextRightMiddle(canvas, "Writer : ", writerTitleX, writerTitleY, uzuraPaint);
        drawTextLeftMiddle(canvas, "Sora Ishida", writerNameX, writerNameY, uzuraPaint);
        if (staffSelected) {
            canvas.drawBitmap(creditCursorBitmap, directorNameX - creditCursorBitmap.getWidth(), directorTitleY - creditCursorBitmap.getHeight() / 2, null);
            canvas.drawBitmap(creditCursorBitmap, writerNameX - creditCursorBitmap.getWidth(), writerNameY - creditCursorBitmap.getHeight() / 2, null);
        }
        drawTextRightMiddle(canvas, "Music : ", musicTitleX, musicTitleY, uzuraPaint);
        drawTextLeftMiddle(canvas, "MusMus", musMusLeft, musMusY, uzuraPaint);
        // Link icons after the credit names are offset by one studio icon width past the text,
        // which leaves a gap the size of that icon.
        canvas.drawBitmap(creditHomeSmallBitmap, musMusLeft + uzuraPaint.measureText("MusMus") + creditTwitterSmallBitmap.getWidth(),
                musMusY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (musMusLinkSelected) {
            canvas.drawBitmap(creditCursorBitmap, musMusLeft - creditCursorBitmap.getWidth(), musMusY - creditCursorBitmap.getHeight() / 2, null);
        }
        drawTextLeftMiddle(canvas, "MusicMaterial", musicMaterialLeft, musicMaterialY, uzuraPaint);
        canvas.drawBitmap(creditHomeSmallBitmap, musicMaterialLeft + uzuraPaint.measureText("MusicMaterial") + creditTwitterSmallBitmap.getWidth(),
                musicMaterialY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (musicMaterialLinkSelected) {
            canvas.drawBitmap(creditCursorBitmap, musicMaterialLeft - creditCursorBitmap.getWidth(), musicMaterialY - creditCursorBitmap.getHeight() / 2, null);
        }
        drawTextRightMiddle(canvas, "SE : ", seTitleX, seTitleY, uzuraPaint);
        drawTextLeftMiddle(canvas, "TAM Music Factory", tamLeft, tamNameY, uzuraPaint);
        canvas.drawBitmap(creditHomeSmallBitmap, tamLeft + uzuraPaint.measureText("TAM Music Factory") + creditTwitterSmallBitmap.getWidth(),
                tamNameY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (tamLinkSelected) {
            canvas.drawBitmap(creditCursorBitmap, tamLeft - creditCursorBitmap.getWidth(), tamNameY - creditCursorBitmap.getHeight() / 2, null);
        }
        drawTextLeftMiddle(canvas, "効果音ラボ", effectLabLeft, effectLabY, uzuraPaint);
        canvas.drawBitmap(creditHomeSmallBitmap, effectLabLeft + uzuraPaint.measureText("効果音ラボ") + creditTwitterSmallBitmap.getWidth(),
                effectLabY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (effectLabLinkSelected) {
            canvas.drawBitmap(creditCursorBitmap, effectLabLeft - creditCursorBitmap.getWidth(), effectLabY - creditCursorBitmap.getHeight() / 2, null);
        }
        drawTextRightMiddle(canvas, "Font : ", fontTitleX, fontTitleY, uzuraPaint);
        drawTextLeftMiddle(canvas, "うずらフォント", azukiLeft, azukiY, uzuraPaint);
        canvas.drawBitmap(creditHomeSmallBitmap, azukiLeft + uzuraPaint.measureText("うずらフォント") + creditTwitterSmallBitmap.getWidth(),
                azukiY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (azukiLinkSelected) {
            canvas.drawBitmap(creditCursorBitmap, azukiLeft - creditCursorBitmap.getWidth(), azukiY - creditCursorBitmap.getHeight() / 2, null);
        }
        drawTextLeftMiddle(canvas, "M+ BITMAP FONTS", mplusFontX, mplusFontY, uzuraPaint);
        canvas.drawBitmap(creditHomeSmallBitmap, mplusFontX + uzuraPaint.measureText("M+ BITMAP FONTS") + creditTwitterSmallBitmap.getWidth(),
                mplusFontY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (mplusLinkSelected) {
            canvas.drawBitmap(creditCursorBitmap, mplusFontX - creditCursorBitmap.getWidth(), mplusFontY - creditCursorBitmap.getHeight() / 2, null);
        }
        drawTextLeftMiddle(canvas, "Comic Neue", comicFontX, comicFontY, uzuraPaint);
        canvas.drawBitmap(creditHomeSmallBitmap, comicFontX + uzuraPaint.measureText("Comic Neue") + creditTwitterSmallBitmap.getWidth(),
                comicFontY + creditLineHeight / 2 - creditHomeSmallBitmap.getHeight(), null);
        if (comicLinkSelected) {
            canvas.drawBitmap(creditCursorBitmap, comicFontX - creditCursorBitmap.getWidth(), comicFontY - creditCursorBitmap.getHeight() / 2, null);
        }
    }



    /**
     * The fail page has only a left neighbour, so only zero and positive offsets are drawn; a
     * negative offset leaves the screen black apart from nothing else.
     */
    private void drawFailPage(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (scrollOffset == 0) {
            drawFailCount(canvas);
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
        } else if (scrollOffset > 0) {
            canvas.save();
            // The credits page enters from the left, one width behind the fail-count page.
            canvas.translate(scrollOffset - viewWidth, 0.0F);
            drawCredits(canvas);
            canvas.restore();
            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            drawFailCount(canvas);
            canvas.restore();
            drawFooter(canvas);
            canvas.drawBitmap(menuLeftScrollBitmap, leftArrowLeft, arrowTop, null);
        }
    }



    /**
     * Reads the field once into a local so all padding checks and the appended number use the same
     * value.
     */
    private void drawFailCount(Canvas canvas) {
        pixelMplus12Paint.setColor(Color.WHITE);
        pixelMplus12Paint.setTextSize(counterTextSize);
        int savedBonus = this.savedBonus;
        StringBuilder builder = new StringBuilder("Failed : ");
        // Pad the count to four characters
        if (savedBonus < 1000) {
            builder.append(" ");
        }
        if (savedBonus < 100) {
            builder.append(" ");
        }
        if (savedBonus < 10) {
            builder.append(" ");
        }
        drawTextCenterMiddle(canvas, builder.append(savedBonus).toString(), viewWidth / 2, scrollLimitY / 2, pixelMplus12Paint);
        pixelMplus12Paint.setTextSize(quoteTextSize);
        // failureQuotes index 0 is used for Japanese and index 1 for any other language.
        drawTextRightBottom(canvas, failureQuotes[!japanese ? 1 : 0], viewWidth, scrollLimitY - quoteTextSize / 3, pixelMplus12Paint);
    }



    private void drawTiles(Canvas canvas) {
        // Counts tiles for half the view width, rounded up: with viewWidth 800 and tile width 64,
        // (800+64)/2/64 = 6 tiles covering 384 pixels.
        int tileCount = (viewWidth + menuBlockBitmap.getWidth()) / 2 / menuBlockBitmap.getWidth();
        for (int i = 0; i < tileCount; i++) {
            canvas.drawBitmap(menuBlockBitmap, menuBlockBitmap.getWidth() * i, playerDrawBaseY, null);
        }
        canvas.drawBitmap(playerBitmap, playerDrawX, playerDrawY, null);
    }



    /**
     * Draws every unlocked stage button, and for the selected stage also draws its frame, its
     * guide bitmap and its description lines.
     */
    private void drawCampButtons(Canvas canvas) {
        int i = 0;
        while (i < 5) {
            if (isUnlocked(i)) {
                // Column 0 of each icon pair is used when japanese is true and column 1 otherwise;
                // the same 0/1 language rule applies to every two-entry label array in this view.
                canvas.drawBitmap(campIcons[i][japanese ? 0 : 1], campIconLeft, campIconTops[i], null);
                if (i == stage) {
                    Paint paint = new Paint();
                    paint.setColor(STAGE_COLORS[i]);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(selectionStrokeWidth);
                    // The outline uses the per-stage colour and runs vertically from
                    // selectionTops[i] to selectionBottoms[i], so those two arrays need an entry for each
                    // stage index that can be selected.
                    canvas.drawRect(selectionLeft, selectionTops[i], selectionRight, selectionBottoms[i], paint);
                    // Text size is two fifteenths of the width between the text centre and the
                    // guide centre; for example, a gap of 150 pixels gives a size of 20.
                    int textSize = ((guideCenterX - loreLeft) * 2) / 15;
                    // Line pitch is one and a half times the text size; with a size of 20 it is 30
                    // pixels.
                    int h = 3 * textSize / 2;
                    // The stage's guide bitmap is centred on (guideCenterX, guideCenterY) by subtracting
                    // half its width and height.
                    canvas.drawBitmap(bossGuideBitmaps[i], guideCenterX - bossGuideBitmaps[i].getWidth() / 2, guideCenterY - bossGuideBitmaps[i].getHeight() / 2, null);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(textSize);
                    if (i == 0) {
                        if (japanese) {
                            // An even line count uses half-pitch offsets (such as -5h/2 through
                            // +5h/2) and an odd count uses whole-pitch offsets (such as -3h
                            // through +3h), so the block is always centred on loreCenterY. Adding
                            // or removing a line means changing every offset in that branch.
                            drawTextLeftMiddle(canvas, bossFishLoreJa[0], loreLeft, loreCenterY - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreJa[1], loreLeft, loreCenterY - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreJa[2], loreLeft, loreCenterY - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreJa[3], loreLeft, loreCenterY + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreJa[4], loreLeft, loreCenterY + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreJa[5], loreLeft, loreCenterY + 5 * h / 2, textPaint);
                        } else {
                            drawTextLeftMiddle(canvas, bossFishLoreEn[0], loreLeft, loreCenterY - 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreEn[1], loreLeft, loreCenterY - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreEn[2], loreLeft, loreCenterY - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreEn[3], loreLeft, loreCenterY - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreEn[4], loreLeft, loreCenterY + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreEn[5], loreLeft, loreCenterY + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreEn[6], loreLeft, loreCenterY + 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossFishLoreEn[7], loreLeft, loreCenterY + 7 * h / 2, textPaint);
                        }
                    } else if (i == 1) {
                        if (japanese) {
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[0], loreLeft, loreCenterY - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[1], loreLeft, loreCenterY - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[2], loreLeft, loreCenterY - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[3], loreLeft, loreCenterY + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[4], loreLeft, loreCenterY + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreJa[5], loreLeft, loreCenterY + 5 * h / 2, textPaint);
                        } else {
                            drawTextLeftMiddle(canvas, bossSeahorseLoreEn[0], loreLeft, loreCenterY - 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreEn[1], loreLeft, loreCenterY - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreEn[2], loreLeft, loreCenterY - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreEn[3], loreLeft, loreCenterY - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreEn[4], loreLeft, loreCenterY + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreEn[5], loreLeft, loreCenterY + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreEn[6], loreLeft, loreCenterY + 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossSeahorseLoreEn[7], loreLeft, loreCenterY + 7 * h / 2, textPaint);
                        }
                    } else if (i == 2) {
                        if (japanese) {
                            drawTextLeftMiddle(canvas, bossAnglerLoreJa[0], loreLeft, loreCenterY - 3 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreJa[1], loreLeft, loreCenterY - 2 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreJa[2], loreLeft, loreCenterY - h, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreJa[3], loreLeft, loreCenterY, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreJa[4], loreLeft, loreCenterY + h, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreJa[5], loreLeft, loreCenterY + 2 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreJa[6], loreLeft, loreCenterY + 3 * h, textPaint);
                        } else {
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[0], loreLeft, loreCenterY - 9 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[1], loreLeft, loreCenterY - 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[2], loreLeft, loreCenterY - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[3], loreLeft, loreCenterY - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[4], loreLeft, loreCenterY - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[5], loreLeft, loreCenterY + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[6], loreLeft, loreCenterY + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[7], loreLeft, loreCenterY + 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[8], loreLeft, loreCenterY + 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossAnglerLoreEn[9], loreLeft, loreCenterY + 9 * h / 2, textPaint);
                        }
                    } else if (i == 3) {
                        if (japanese) {
                            drawTextLeftMiddle(canvas, bossOctoLoreJa[0], loreLeft, loreCenterY - 7 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreJa[1], loreLeft, loreCenterY - 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreJa[2], loreLeft, loreCenterY - 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreJa[3], loreLeft, loreCenterY - h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreJa[4], loreLeft, loreCenterY + h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreJa[5], loreLeft, loreCenterY + 3 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreJa[6], loreLeft, loreCenterY + 5 * h / 2, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreJa[7], loreLeft, loreCenterY + 7 * h / 2, textPaint);
                        } else {
                            drawTextLeftMiddle(canvas, bossOctoLoreEn[0], loreLeft, loreCenterY - 4 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreEn[1], loreLeft, loreCenterY - 3 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreEn[2], loreLeft, loreCenterY - 2 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreEn[3], loreLeft, loreCenterY - h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreEn[4], loreLeft, loreCenterY, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreEn[5], loreLeft, loreCenterY + h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreEn[6], loreLeft, loreCenterY + 2 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreEn[7], loreLeft, loreCenterY + 3 * h, textPaint);
                            drawTextLeftMiddle(canvas, bossOctoLoreEn[8], loreLeft, loreCenterY + 4 * h, textPaint);
                        }
                    } else if (japanese) {
                        drawTextLeftMiddle(canvas, bossStarLoreJa[0], loreLeft, loreCenterY - 7 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreJa[1], loreLeft, loreCenterY - 5 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreJa[2], loreLeft, loreCenterY - 3 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreJa[3], loreLeft, loreCenterY - h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreJa[4], loreLeft, loreCenterY + h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreJa[5], loreLeft, loreCenterY + 3 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreJa[6], loreLeft, loreCenterY + 5 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreJa[7], loreLeft, loreCenterY + 7 * h / 2, textPaint);
                    } else {
                        drawTextLeftMiddle(canvas, bossStarLoreEn[0], loreLeft, loreCenterY - 9 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreEn[1], loreLeft, loreCenterY - 7 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreEn[2], loreLeft, loreCenterY - 5 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreEn[3], loreLeft, loreCenterY - 3 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreEn[4], loreLeft, loreCenterY - h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreEn[5], loreLeft, loreCenterY + h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreEn[6], loreLeft, loreCenterY + 3 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreEn[7], loreLeft, loreCenterY + 5 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreEn[8], loreLeft, loreCenterY + 7 * h / 2, textPaint);
                        drawTextLeftMiddle(canvas, bossStarLoreEn[9], loreLeft, loreCenterY + 9 * h / 2, textPaint);
                    }
                }
                i++;
            } else {
                // Stages unlock in order, so the first locked index ends the loop and no later
                // stage button is drawn, even if a later index would report unlocked.
                return;
            }
        }
    }



    /**
     * Draws the extra icon in the first camp icon's slot; the rest (its frame, the two buttons and
     * the records) is drawn only when stage 5 is selected.
     */
    private void drawExtraContent(Canvas canvas) {
        canvas.drawBitmap(extraIcons[japanese ? 0 : 1], this.campIconLeft, this.campIconTops[0], null);
        if (this.stage == 5) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.selectionStrokeWidth);
            paint.setColor(-32);
            canvas.drawRect(this.selectionLeft, this.selectionTops[0], this.selectionRight, this.selectionBottoms[0], paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.pressingLeaderboardButton ? -6250336 : -3092272);
            canvas.drawRect(this.leaderboardButtonLeft, this.leaderboardButtonTop, this.leaderboardButtonRight, this.leaderboardButtonBottom, paint);
            int buttonCenterX = (this.leaderboardButtonRight + this.leaderboardButtonLeft) / 2;
            int buttonCenterY = (this.leaderboardButtonBottom + this.leaderboardButtonTop) / 2;
            // The button label is three fifths of the button height; a 100-pixel-tall button gets
            // 60-pixel text.
            int textSize = 3 * (this.leaderboardButtonBottom - this.leaderboardButtonTop) / 5;
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.BLACK);
            // When accountClient is null the button shows the signInLabels text instead of the
            // leaderboardLabels text.
            drawTextCenterMiddle(canvas, activity.accountClient == null ? signInLabels[japanese ? 0 : 1] : leaderboardLabels[japanese ? 0 : 1], buttonCenterX, buttonCenterY, textPaint);
            // The second button is only drawn while an achievements client exists.
            if (activity.achievementsClient != null) {
                paint.setColor(this.pressingAchievementsButton ? -6250336 : -3092272);
                canvas.drawRect(this.achievementsButtonLeft, this.achievementsButtonTop, this.achievementsButtonRight, this.achievementsButtonBottom, paint);
                drawTextCenterMiddle(canvas, achievementLabels[japanese ? 0 : 1], (this.achievementsButtonRight + this.achievementsButtonLeft) / 2, (this.achievementsButtonBottom + this.achievementsButtonTop) / 2, textPaint);
            }
            int statsCenterX = (this.statsRight + this.statsLeft) / 2;
            int statsHeight = this.statsBottom - this.statsTop;
            textPaint.setColor(Color.WHITE);
            if (japanese) {
                // Japanese text is sized to three fortieths of the area width, and English text to
                // one thirteenth, presumably because the two scripts differ in width.
                textSize = ((this.statsRight - this.statsLeft) * 3) / 40;
                textPaint.setTextSize(textSize);
                // The four stat rows sit at 3/36, 13/36, 23/36 and 33/36 of the area height, ten
                // thirty-sixths apart; for a 360-pixel area that is 30, 130, 230 and 330 pixels
                // below the top.
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(todayBestDepthLabels[0]), todayBestDepth), statsCenterX, this.statsTop + ((statsHeight * 3) / 36), textPaint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), highScores[5]), statsCenterX, this.statsTop + ((13 * statsHeight) / 36), textPaint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(currentAverageLabels[0]), currentAverage), statsCenterX, this.statsTop + ((23 * statsHeight) / 36), textPaint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestAverageLabels[0]), bestAverage), statsCenterX, this.statsTop + ((statsHeight * 33) / 36), textPaint);
                // Returning here skips the English rows that follow.
                return;
            }
            textSize = (this.statsRight - this.statsLeft) / 13;
            textPaint.setTextSize(textSize);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(todayBestDepthLabels[1]), todayBestDepth), statsCenterX, this.statsTop + ((statsHeight * 3) / 36), textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), highScores[5]), statsCenterX, this.statsTop + ((13 * statsHeight) / 36), textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(currentAverageLabels[1]), currentAverage), statsCenterX, this.statsTop + ((23 * statsHeight) / 36), textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestAverageLabels[1]), bestAverage), statsCenterX, this.statsTop + ((statsHeight * 33) / 36), textPaint);
        }
    }



    /**
     * Fills the strip from scrollLimitY down to the bottom of the screen across the full width,
     * the same band in which the status text is centred.
     */
    private void drawFooter(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(-1645618);
        canvas.drawRect(0.0f, scrollLimitY, viewWidth, screenHeight, paint);
    }



    /**
     * The play button is drawn greyed out, with grey text, when no stage is selected (-1) or
     * liftRate is zero; otherwise it is drawn with its pressed or idle image.
     */
    private void drawPlayButton(Canvas canvas) {
        // The label is four fifths of the bar button's height; a 100-pixel button gives 80-pixel
        // text.
        float labelSize = 4 * barButtonBitmaps[0].getHeight() / 5;
        if (this.stage == -1 || liftRate == 0) {
            canvas.drawBitmap(this.barButtonBitmaps[2], this.barButtonLeft, this.barButtonTop, null);
            this.uzuraPaint.setColor(-4144960);
        } else {
            if (this.pressingPlay) {
                canvas.drawBitmap(this.barButtonBitmaps[1], this.barButtonLeft, this.barButtonTop, null);
            } else {
                canvas.drawBitmap(this.barButtonBitmaps[0], this.barButtonLeft, this.barButtonTop, null);
            }
            this.uzuraPaint.setColor(Color.BLACK);
        }
        this.uzuraPaint.setTextSize(labelSize);
        drawTextCenterMiddle(canvas, START_TEXTS[japanese ? 0 : 1], viewWidth / 2, scrollLimitY + ((screenHeight - scrollLimitY) / 2), this.uzuraPaint);
        this.uzuraPaint.setTextSize((barButtonBitmaps[0].getHeight() * 35) / 100);
        // The count is placed in the top-right corner, inset by 3/200 of the button width and 10/200
        // of its height.
        drawTextRightTop(canvas, String.valueOf(liftRate), (this.barButtonRight - ((this.barButtonBitmaps[0].getWidth() * 3) / 200)), (this.barButtonTop + ((this.barButtonBitmaps[0].getHeight() * 10) / 200)), this.uzuraPaint);
    }



    private void drawWatchAdButton(Canvas canvas) {
        if (adButtonPressed) {
            canvas.drawBitmap(this.barButtonBitmaps[1], this.barButtonLeft, this.barButtonTop, null);
        } else {
            canvas.drawBitmap(this.barButtonBitmaps[0], this.barButtonLeft, this.barButtonTop, null);
        }
        this.uzuraPaint.setColor(Color.BLACK);
        this.uzuraPaint.setTextSize((barButtonBitmaps[0].getHeight() * 30) / 100);
        // A fixed "+10" label is drawn in the button's top-right corner, using slightly smaller text
        // and insets than the count in drawPlayButton.
        drawTextRightTop(canvas, "+10", (this.barButtonRight - ((this.barButtonBitmaps[0].getWidth() * 4) / 200)), (this.barButtonTop + ((this.barButtonBitmaps[0].getHeight() * 8) / 200)), this.uzuraPaint);
        if (japanese) {
            // The hint text is 55% of the button height in Japanese and 65% in English.
            this.uzuraPaint.setTextSize((this.barButtonBitmaps[1].getHeight() * 55) / 100);
            drawTextCenterMiddle(canvas, watchAdLabels[0], this.viewWidth / 2, this.scrollLimitY + ((this.screenHeight - this.scrollLimitY) / 2), this.uzuraPaint);
            return;
        }
        this.uzuraPaint.setTextSize((this.barButtonBitmaps[1].getHeight() * 65) / 100);
        drawTextCenterMiddle(canvas, watchAdLabels[1], this.viewWidth / 2, this.scrollLimitY + ((this.screenHeight - this.scrollLimitY) / 2), this.uzuraPaint);
    }



    private void drawThanks(Canvas canvas) {
        this.pixelMplus12Paint.setTextSize(thanksTextSize);
        this.pixelMplus12Paint.setColor(Color.BLACK);
        drawTextCenterMiddle(canvas, "Thank you for", viewWidth / 2, thanksLine1Y, this.pixelMplus12Paint);
        drawTextCenterMiddle(canvas, "playing this game.", this.viewWidth / 2, this.thanksLine2Y, this.pixelMplus12Paint);
    }



    private void drawStageClearScreen(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(clearBitmap, bannerCenterX - clearBitmap.getWidth() / 2, bannerCenterY - clearBitmap.getHeight() / 2, null);
        if (japanese) {
            pixelMplus12Paint.setTextSize(resultLineHeight);
            pixelMplus12Paint.setColor(Color.WHITE);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(depthLabels[0]), scene.goalDepth - player.row), resultTextX, resultTextY, pixelMplus12Paint);
        } else {
            textPaint.setTextSize(resultLineHeight);
            textPaint.setColor(Color.WHITE);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(depthLabels[1]), scene.goalDepth - player.row), resultTextX, resultTextY, textPaint);
        }
        // The integer product is divided before the float conversion, so a 50 px button gives 35.
        float labelSize = mainButtonBitmaps[0].getHeight() * 7 / 10;
        canvas.drawBitmap(mainButtonBitmaps[returnButtonPressed ? 1 : 0], mainButtonLeft, mainButtonTop, null);
        uzuraPaint.setColor(Color.BLACK);
        uzuraPaint.setTextSize(labelSize);
        drawTextCenterMiddle(canvas, menuLabels[!japanese ? 1 : 0], (mainButtonLeft + mainButtonRight) / 2, (mainButtonTop + mainButtonBottom) / 2, uzuraPaint);
    }



    private void drawResultScreen(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        // Scored games show the full statistics, trial games only depth and a retry button, and
        // any other scene shows depth with the full button row.
        if (scene instanceof ExScene) {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(failedBitmap, bannerCenterX - failedBitmap.getWidth() / 2, bannerCenterY - failedBitmap.getHeight() / 2, null);
            if (japanese) {
                pixelMplus12Paint.setTextSize(resultLineHeight);
                pixelMplus12Paint.setColor(Color.WHITE);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(scoreLabels[0]), scene.goalDepth - player.row), resultTextX, resultTextY + resultLineHeight * -1, pixelMplus12Paint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(todayBestDepthLabels[0]), todayBestDepth), resultTextX, resultTextY + resultLineHeight * 0, pixelMplus12Paint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), highScores[5]), resultTextX, resultTextY + resultLineHeight * 1, pixelMplus12Paint);
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(currentAverageLabels[0]), currentAverage), resultTextX, resultTextY + resultLineHeight * 2, pixelMplus12Paint);
                // In phase 8 the average line is drawn in yellow; it is the last line, so the
                // colour change does not affect the others.
                if (phase == 8) {
                    pixelMplus12Paint.setColor(Color.YELLOW);
                }
                drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestAverageLabels[0]), bestAverage), resultTextX, resultTextY + resultLineHeight * 3, pixelMplus12Paint);
            } else {
                textPaint.setTextSize(resultLineHeight);
                textPaint.setColor(Color.WHITE);
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(scoreLabels[1]), scene.goalDepth - player.row), resultTextX, resultTextY + resultLineHeight * -1, textPaint);
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(todayBestDepthLabels[1]), todayBestDepth), resultTextX, resultTextY + resultLineHeight * 0, textPaint);
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), highScores[5]), resultTextX, resultTextY + resultLineHeight * 1, textPaint);
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(currentAverageLabels[1]), currentAverage), resultTextX, resultTextY + resultLineHeight * 2, textPaint);
                if (phase == 8) {
                    textPaint.setColor(Color.YELLOW);
                }
                drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestAverageLabels[1]), bestAverage), resultTextX, resultTextY + resultLineHeight * 3, textPaint);
            }
            drawResultButtons(canvas);
        } else if (scene instanceof PrologueScene) {
            drawDepthHeader(canvas);
            canvas.drawBitmap(mainButtonBitmaps[mainButtonPressed ? 1 : 0], mainButtonLeft, mainButtonTop, null);
            uzuraPaint.setColor(Color.BLACK);
            float labelSize = returnButtonBitmaps[0].getHeight() * 7 / 10;
            uzuraPaint.setTextSize(labelSize);
            drawTextCenterMiddle(canvas, refallLabels[!japanese ? 1 : 0], (mainButtonLeft + mainButtonRight) / 2, (mainButtonTop + mainButtonBottom) / 2, uzuraPaint);
        } else {
            drawDepthHeader(canvas);
            drawResultButtons(canvas);
        }
    }



    private void drawDepthHeader(Canvas canvas) {
        canvas.drawBitmap(failedBitmap, bannerCenterX - failedBitmap.getWidth() / 2, bannerCenterY - failedBitmap.getHeight() / 2, null);
        if (japanese) {
            pixelMplus12Paint.setTextSize(resultLineHeight);
            pixelMplus12Paint.setColor(Color.WHITE);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(depthLabels[0]), scene.goalDepth - player.row), resultTextX, resultTextY, pixelMplus12Paint);
        } else {
            textPaint.setTextSize(resultLineHeight);
            textPaint.setColor(Color.WHITE);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(depthLabels[1]), scene.goalDepth - player.row), resultTextX, resultTextY, textPaint);
        }
    }



    private void drawNewTodayBestScreen(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(tbdBitmap, bannerCenterX - tbdBitmap.getWidth() / 2, bannerCenterY - tbdBitmap.getHeight() / 2, null);
        if (japanese) {
            pixelMplus12Paint.setTextSize(resultLineHeight);
            pixelMplus12Paint.setColor(Color.WHITE);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(scoreLabels[0]), scene.goalDepth - player.row), resultTextX, resultTextY + resultLineHeight * -1, pixelMplus12Paint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), highScores[5]), resultTextX, resultTextY + resultLineHeight * 1, pixelMplus12Paint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(currentAverageLabels[0]), currentAverage), resultTextX, resultTextY + resultLineHeight * 2, pixelMplus12Paint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestAverageLabels[0]), bestAverage), resultTextX, resultTextY + resultLineHeight * 3, pixelMplus12Paint);
            // The today's best line is drawn last so the yellow highlight does not carry over to the
            // other lines.
            pixelMplus12Paint.setColor(Color.YELLOW);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(todayBestDepthLabels[0]), todayBestDepth), resultTextX, resultTextY + resultLineHeight * 0, pixelMplus12Paint);
        } else {
            textPaint.setTextSize(resultLineHeight);
            textPaint.setColor(Color.WHITE);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(scoreLabels[1]), scene.goalDepth - player.row), resultTextX, resultTextY + resultLineHeight * -1, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), highScores[5]), resultTextX, resultTextY + resultLineHeight * 1, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(currentAverageLabels[1]), currentAverage), resultTextX, resultTextY + resultLineHeight * 2, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestAverageLabels[1]), bestAverage), resultTextX, resultTextY + resultLineHeight * 3, textPaint);
            textPaint.setColor(Color.YELLOW);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(todayBestDepthLabels[1]), todayBestDepth), resultTextX, resultTextY + resultLineHeight * 0, textPaint);
        }
        drawResultButtons(canvas);
    }



    private void drawNewBestDepthScreen(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(nbdBitmap, bannerCenterX - nbdBitmap.getWidth() / 2, bannerCenterY - nbdBitmap.getHeight() / 2, null);
        if (japanese) {
            pixelMplus12Paint.setTextSize(resultLineHeight);
            pixelMplus12Paint.setColor(Color.WHITE);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(scoreLabels[0]), scene.goalDepth - player.row), resultTextX, resultTextY + resultLineHeight * -1, pixelMplus12Paint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(todayBestDepthLabels[0]), todayBestDepth), resultTextX, resultTextY + resultLineHeight * 0, pixelMplus12Paint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(currentAverageLabels[0]), currentAverage), resultTextX, resultTextY + resultLineHeight * 2, pixelMplus12Paint);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestAverageLabels[0]), bestAverage), resultTextX, resultTextY + resultLineHeight * 3, pixelMplus12Paint);
            // The best depth is drawn last so only it gets the yellow highlight.
            pixelMplus12Paint.setColor(Color.YELLOW);
            drawTextCenterMiddle(canvas, formatFullWidth(new StringBuilder(bestDepthLabels[0]), highScores[5]), resultTextX, resultTextY + resultLineHeight * 1, pixelMplus12Paint);
        } else {
            textPaint.setTextSize(resultLineHeight);
            textPaint.setColor(Color.WHITE);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(scoreLabels[1]), scene.goalDepth - player.row), resultTextX, resultTextY + resultLineHeight * -1, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(todayBestDepthLabels[1]), todayBestDepth), resultTextX, resultTextY + resultLineHeight * 0, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(currentAverageLabels[1]), currentAverage), resultTextX, resultTextY + resultLineHeight * 2, textPaint);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestAverageLabels[1]), bestAverage), resultTextX, resultTextY + resultLineHeight * 3, textPaint);
            textPaint.setColor(Color.YELLOW);
            drawTextCenterMiddle(canvas, formatPadded(new StringBuilder(bestDepthLabels[1]), highScores[5]), resultTextX, resultTextY + resultLineHeight * 1, textPaint);
        }
        drawResultButtons(canvas);
    }



    /** Appends the number right-aligned to four characters, padded with spaces. */
    private final String formatPadded(StringBuilder builder, int value) {
        if (value < 10) {
            builder.append(" ");
        }
        if (value < 100) {
            builder.append(" ");
        }
        if (value < 1000) {
            builder.append(" ");
        }
        builder.append(value);
        return builder.toString();
    }



    /** Appends the number as four full-width digits, padded with ideographic spaces. */
    private final String formatFullWidth(StringBuilder builder, int value) {
        // Expects 0 to 9999: five digits index digits out of range, and a negative value does too.
        // Example: 42 gives two ideographic spaces, then FULL_WIDTH_DIGITS[4] and FULL_WIDTH_DIGITS[2].
        if (value >= 1000) {
            int thousands = value / 1000;
            builder.append(FULL_WIDTH_DIGITS[thousands]);
            int rest = value - thousands * 1000;
            builder.append(FULL_WIDTH_DIGITS[rest / 100]);
            builder.append(FULL_WIDTH_DIGITS[rest / 10 % 10]);
            builder.append(FULL_WIDTH_DIGITS[rest % 10]);
        } else {
            builder.append("\u3000");
            if (value >= 100) {
                int hundreds = value / 100;
                builder.append(FULL_WIDTH_DIGITS[hundreds]);
                int rest = value - hundreds * 100;
                builder.append(FULL_WIDTH_DIGITS[rest / 10]);
                builder.append(FULL_WIDTH_DIGITS[rest % 10]);
            } else {
                builder.append("\u3000");
                if (value >= 10) {
                    builder.append(FULL_WIDTH_DIGITS[value / 10]);
                    builder.append(FULL_WIDTH_DIGITS[value % 10]);
                } else {
                    builder.append("\u3000");
                    builder.append(FULL_WIDTH_DIGITS[value]);
                }
            }
        }
        return builder.toString();
    }



    private void drawResultButtons(Canvas canvas) {
        // With no lifts left, retry shows the third bitmap with a light-grey label.
        if (liftRate <= 0) {
            canvas.drawBitmap(mainButtonBitmaps[2], mainButtonLeft, mainButtonTop, null);
            uzuraPaint.setColor(-4144960);
        } else {
            canvas.drawBitmap(mainButtonBitmaps[mainButtonPressed ? 1 : 0], mainButtonLeft, mainButtonTop, null);
            uzuraPaint.setColor(Color.BLACK);
        }
        uzuraPaint.setTextSize(returnButtonBitmaps[0].getHeight() * 7 / 10);
        drawTextCenterMiddle(canvas, refallLabels[!japanese ? 1 : 0], (mainButtonLeft + mainButtonRight) / 2, (mainButtonTop + mainButtonBottom) / 2, uzuraPaint);
        // Black again for every label drawn after retry, whichever branch ran above.
        uzuraPaint.setColor(Color.BLACK);
        uzuraPaint.setTextSize(mainButtonBitmaps[0].getHeight() * 35 / 100);
        // The lift count sits at the retry button's top-right; on a 200x200 bitmap it is inset 3
        // px from the right and 10 px from the top.
        drawTextRightTop(canvas, String.valueOf(liftRate), mainButtonRight - mainButtonBitmaps[0].getWidth() * 3 / 200, mainButtonTop + mainButtonBitmaps[0].getHeight() * 10 / 200, uzuraPaint);
        uzuraPaint.setTextSize(returnButtonBitmaps[0].getHeight() * 70 / 100);
        canvas.drawBitmap(returnButtonBitmaps[returnButtonPressed ? 1 : 0], returnButtonLeft, returnButtonTop, null);
        drawTextCenterMiddle(canvas, menuLabels[!japanese ? 1 : 0], (returnButtonLeft + returnButtonRight) / 2, (returnButtonTop + returnButtonBottom) / 2, uzuraPaint);
        canvas.drawBitmap(adButtonBitmaps[adButtonPressed ? 1 : 0], adButtonLeft, adButtonTop, null);
        drawTextCenterMiddle(canvas, adLabels[!japanese ? 1 : 0], (adButtonLeft + adButtonRight) / 2, (adButtonTop + adButtonBottom) / 2, uzuraPaint);
        uzuraPaint.setTextSize(returnButtonBitmaps[0].getHeight() * 28 / 100);
        // The bonus badge is inset 8/200 of the bitmap width and 1/20 of its height.
        drawTextRightTop(canvas, "+10", adButtonRight - adButtonBitmaps[0].getWidth() * 8 / 200, adButtonTop + adButtonBitmaps[0].getHeight() / 20, uzuraPaint);
        // The dialog is drawn last so it covers the buttons.
        if (paused) {
            drawAdDialog(canvas);
        }
    }



    private void drawSettingsScreen(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        uzuraPaint.setColor(Color.WHITE);
        uzuraPaint.setTextSize(backArrowSize);
        drawTextLeftTop(canvas, "\u2190", backArrowX, backArrowY, uzuraPaint);
        uzuraPaint.setTextSize(settingsTextSize);
        drawTextLeftMiddle(canvas, "\uff22\uff27\uff2d", bgmLabelX, bgmLabelY, uzuraPaint);
        // Volume indexes run 0 to 5; each arrow is hidden at its end of the range.
        if (bgmVolumeLevel > 0) {
            canvas.drawBitmap(bgmDownPressed ? configLeftPressedBitmap : configLeftBitmap, bgmDownLeft, bgmDownTop, null);
        }
        if (bgmVolumeLevel < 5) {
            canvas.drawBitmap(bgmUpPressed ? configRightPressedBitmap : configRightBitmap, bgmUpLeft, bgmUpTop, null);
        }
        drawTextCenterMiddle(canvas, FULL_WIDTH_DIGITS[bgmVolumeLevel], bgmValueX, bgmValueY, uzuraPaint);
        drawTextLeftMiddle(canvas, seLabels[!japanese ? 1 : 0], seLabelX, seLabelY, uzuraPaint);
        if (volumeIndex > 0) {
            canvas.drawBitmap(seDownPressed ? configLeftPressedBitmap : configLeftBitmap, seDownLeft, seDownTop, null);
        }
        if (volumeIndex < 5) {
            canvas.drawBitmap(seUpPressed ? configRightPressedBitmap : configRightBitmap, seUpLeft, seUpTop, null);
        }
        drawTextCenterMiddle(canvas, FULL_WIDTH_DIGITS[volumeIndex], seValueX, seValueY, uzuraPaint);
        drawTextLeftMiddle(canvas, "\u65e5\u672c\u8a9e", japaneseLabelX, japaneseLabelY, uzuraPaint);
        drawTextRightMiddle(canvas, "English", englishLabelX, englishLabelY, uzuraPaint);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(languageFrameStrokeWidth);
        // Frame around the active language.
        if (japanese) {
            canvas.drawRect(japaneseFrameLeft, japaneseFrameTop, japaneseFrameRight, japaneseFrameBottom, paint);
        } else {
            canvas.drawRect(englishFrameLeft, englishFrameTop, englishFrameRight, englishFrameBottom, paint);
        }
        // The note colour shows whether background music or any sound-effect player is active.
        if (bgmPreviewPlaying) {
            uzuraPaint.setColor(-16700417);
        } else {
            uzuraPaint.setColor(-8218625);
        }
        drawTextLeftMiddle(canvas, "\u266a", bgmLabelX + settingsTextSize * 5 / 2, bgmLabelY - settingsTextSize * 4 / 5, uzuraPaint);
        if (mediaPlayers.size() != 0) {
            uzuraPaint.setColor(-16700417);
        } else {
            uzuraPaint.setColor(-8218625);
        }
        drawTextLeftMiddle(canvas, "\u266a", bgmLabelX + settingsTextSize * 5 / 2, seLabelY - settingsTextSize * 4 / 5, uzuraPaint);
    }



    /** Returns 0 for a swipe to the right, 1 for a swipe to the left, -1 otherwise. */
    private int swipeDirection(float x, float y) {
        float deltaX = x - touchX;
        // A zero elapsed time makes this float division give an infinity (or NaN when deltaX is
        // also 0), so the speed test then rests on the sign of deltaX alone.
        float speed = deltaX / (System.currentTimeMillis() - touchDownTime);
        float minDistance = viewWidth / 30;
        float longDistance = viewWidth * 3 / 10;
        // Right swipe is either fast or long; speed is in pixels per millisecond from the
        // touch-down x in touchX. With viewWidth 1080, minDistance is 36 and longDistance
        // is 324, so 40 px in 50 ms (0.8) counts, and so does any drag over 324 px that started
        // right of x 0.
        if (speed > 0.5F && deltaX > minDistance || deltaX > longDistance && touchX > 0.0F) {
            return 0;
        }
        // Mirror of the right-swipe rule; the long form only counts when the drag started left of
        // the right edge.
        if (speed < -0.5F && deltaX < -minDistance || deltaX < -longDistance && touchX < viewWidth) {
            return 1;
        }
        return -1;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Phase 0 hands every event to the control panel and skips the phase dispatch.
        if (phase == 0) {
            controlPanel.onTouch(event);
            return true;
        }
        if (phase == 13) {
            onStageSelectTouch(event);
        } else if (phase == 14) {
            onExtraPageTouch(event);
        } else if (phase == 15) {
            onWatchAdPageTouch(event);
        } else if (phase == 16) {
            onCreditTouch(event);
        } else if (phase == 17) {
            onFailPageTouch(event);
        } else if (phase == 2) {
            handleReleaseTouch(event);
        } else if (phase == 10) {
            onStageClearTouch(event);
        } else if (phase != 5 && phase != 6 && phase != 7 && phase != 8) {
            if (phase == 18) {
                onSettingsTouch(event);
            }
        } else {
            onResultTouch(event);
        }
        return true;
    }



    private final boolean onStageSelectTouch(MotionEvent event) {
        // Ignore touches unless the player is at its initial stage-select position.
        if (playerDrawX != getStageSelectPlayerDrawXInitialize()) {
            return false;
        }
        // Hit tolerance around buttons; with viewWidth 1080 it is 9 px on each side.
        int margin = viewWidth / 120;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The play area starts the stage only when a stage is selected; with none selected
                // it scrolls to the watch-ad page, and only when liftRate is exactly 0.
                if (barButtonLeft <= x && x < barButtonRight && barButtonTop <= y && y < barButtonBottom) {
                    if (stage != -1) {
                        pressingPlay = true;
                        postInvalidate();
                    } else if (liftRate == 0) {
                        scrollToWatchAdPage();
                    }
                } else if (y < scrollLimitY) {
                    touchX = x;
                    touchY = y;
                    touchDownTime = System.currentTimeMillis();
                    scrollOffset = 0;
                    if (settingsIconLeft <= x + margin && x - margin < settingsIconRight
                            && settingsIconTop < y + margin && y - margin <= settingsIconBottom) {
                        openSettings();
                    } else {
                        // Scanning stops at the first locked stage, so no stage after it can be
                        // picked even if it is unlocked.
                        for (int stageIndex = 0; stageIndex < 5 && isUnlocked(stageIndex); stageIndex++) {
                            if (campIconLeft <= x + margin && x - margin < campIconRight && campIconTops[stageIndex] <= y + margin && y - margin < campIconBottoms[stageIndex]) {
                                soundPool.play(campSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                                stage = stageIndex;
                                postInvalidate();
                                return true;
                            }
                        }
                        // A press on no stage button clears the selection.
                        stage = -1;
                        postInvalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A zero offset means the finger never dragged, so the up event is handled as a
                // tap.
                if (scrollOffset == 0) {
                    if (pressingPlay && barButtonLeft <= x && x < barButtonRight && barButtonTop <= y && y < barButtonBottom) {
                        startStage();
                    } else if (rightArrowLeft <= x + margin && x - margin < rightArrowRight && arrowTop < y + margin && y - margin <= arrowBottom) {
                        // Pushes the scroll one pixel past half the width, e.g. 1080 gives -541,
                        // so the offset is never 0 and the next up event is not read as a tap.
                        scrollOffset = (-viewWidth) / 2;
                        scrollOffset--;
                    }
                } else if (swipeDirection(x, y) == 1) {
                    scrollOffset = (-viewWidth) / 2;
                    scrollOffset--;
                }
                touchX = 0.0f;
                touchY = 0.0f;
                pressingPlay = false;
                postInvalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Both at zero mean no drag is being tracked: the up and cancel cases clear them,
                // and a press outside the scroll area never sets them.
                if (touchX == 0.0f && touchY == 0.0f) {
                    return false;
                }
                // Moving below scrollLimitY drops the drag for the rest of the gesture.
                if (scrollLimitY <= y) {
                    touchX = 0.0f;
                    touchY = 0.0f;
                } else {
                    // While nothing has scrolled and the finger is still over an unlocked stage
                    // button, movement is ignored so a slightly shaky tap keeps its selection.
                    if (scrollOffset == 0) {
                        int stageIndex = 0;
                        while (true) {
                            if (stageIndex >= 5) {
                                break;
                            } else if (!isUnlocked(stageIndex)) {
                                break;
                            } else if (campIconLeft <= x + margin && x - margin < campIconRight && campIconTops[stageIndex] <= y + margin && y - margin < campIconBottoms[stageIndex]) {
                                return true;
                            } else {
                                stageIndex++;
                            }
                        }
                    }
                    // The scroll follows the finger's horizontal distance from touch-down.
                    scrollOffset = (int) (x - touchX);
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchX = 0.0f;
                touchY = 0.0f;
                postInvalidate();
                return true;
            default:
                return true;
        }
    }



    private final boolean onExtraPageTouch(MotionEvent event) {
        // Touches are ignored until the player sprite has returned to its starting draw position,
        // so input cannot interrupt that animation.
        if (playerDrawX != getStageSelectPlayerDrawXInitialize()) {
            return false;
        }
        // Touch tolerance in pixels
        int margin = viewWidth / 120;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The action button is tested first and with exact bounds, without the margin, so
                // it wins over the overlapping targets in the list area.
                if (barButtonLeft <= x && x < barButtonRight && barButtonTop <= y && y < barButtonBottom) {
                    // With an item selected, the press only arms the button and the release
                    // confirms it. With nothing selected and liftRate 0, selection starts at once
                    // on the press.
                    if (stage != -1) {
                        pressingPlay = true;
                        postInvalidate();
                    } else if (liftRate == 0) {
                        scrollToWatchAdPage();
                    }
                } else if (y < scrollLimitY) {
                    touchX = x;
                    touchY = y;
                    touchDownTime = System.currentTimeMillis();
                    scrollOffset = 0;
                    // Only the first icon row, campIconTops[0] and campIconBottoms[0], is
                    // hit-tested, so those arrays need at least one entry once this screen takes
                    // touches.
                    if (campIconLeft <= x + margin && x - margin < campIconRight && campIconTops[0] <= y + margin && y - margin < campIconBottoms[0]) {
                        soundPool.play(extraSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                        stage = 5;
                        postInvalidate();
                    } else if (stage == 5 && leaderboardButtonLeft <= x + margin && x - margin < leaderboardButtonRight && leaderboardButtonTop <= y + margin && y - margin < leaderboardButtonBottom) {
                        pressingLeaderboardButton = true;
                        postInvalidate();
                    } else if (stage == 5 && achievementsButtonLeft <= x + margin && x - margin < achievementsButtonRight && achievementsButtonTop <= y + margin && y - margin < achievementsButtonBottom) {
                        pressingAchievementsButton = true;
                        postInvalidate();
                    } else if (settingsIconLeft <= x + margin && x - margin < settingsIconRight && settingsIconTop < y + margin && y - margin <= settingsIconBottom) {
                        openSettings();
                    } else if ((!(campIconLeft <= x) || !(x < campIconRight) || !(campIconTops[0] <= y) || !(y < campIconBottoms[0]))
                            && (stage != 5 || !(statsLeft <= x) || !(x < statsRight) || !(statsTop <= y) || !(y < statsBottom))
                            && (stage != 5 || !(leaderboardButtonLeft <= x) || !(x < leaderboardButtonRight) || !(leaderboardButtonTop <= y) || !(y < leaderboardButtonBottom))) {
                        stage = -1;
                        postInvalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                release: {
                    // A scrollOffset of 0 means the finger never moved horizontally, so the
                    // release is handled as a tap on a button. Any other value is handled as a
                    // swipe.
                    if (scrollOffset == 0) {
                        if (pressingPlay && barButtonLeft <= x && x < barButtonRight && barButtonTop <= y && y < barButtonBottom) {
                            startStage();
                        } else {
                            if (pressingLeaderboardButton) {
                                if (leaderboardButtonLeft <= x + margin && x - margin < leaderboardButtonRight && leaderboardButtonTop <= y + margin && y - margin < leaderboardButtonBottom) {
                                    soundPool.play(extraButtonSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                                    activity.onPlayerPopupPrimary();
                                    // Leaving the labelled block skips the arrow checks but still
                                    // runs the reset below, so each pressed flag is cleared on
                                    // every release.
                                    break release;
                                }
                            }
                            if (pressingAchievementsButton) {
                                if (achievementsButtonLeft <= x + margin && x - margin < achievementsButtonRight && achievementsButtonTop <= y + margin && y - margin < achievementsButtonBottom) {
                                    soundPool.play(extraButtonSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                                    activity.onPlayerPopupSecondary();
                                    break release;
                                }
                            }
                            if (leftArrowLeft <= x + margin && x - margin < leftArrowRight && arrowTop < y + margin && y - margin <= arrowBottom) {
                                // Half the view width to the right (for example +540 on a 1080 px
                                // view) acts as a request to page one way. The matching negative
                                // value is one pixel past minus half, so the two directions never
                                // meet at the same magnitude.
                                scrollOffset = viewWidth / 2;
                            } else if (rightArrowLeft <= x + margin && x - margin < rightArrowRight && arrowTop < y + margin && y - margin <= arrowBottom) {
                                scrollOffset = -viewWidth / 2 - 1;
                            }
                        }
                    } else {
                        // swipeDirection returns 0 or 1 for the two page directions. Any other
                        // value keeps the dragged offset as it is.
                        int direction = swipeDirection(x, y);
                        if (direction == 0) {
                            scrollOffset = viewWidth / 2;
                        } else if (direction == 1) {
                            scrollOffset = -viewWidth / 2 - 1;
                        }
                    }
                }
                touchX = 0.0F;
                touchY = 0.0F;
                pressingPlay = false;
                pressingLeaderboardButton = false;
                pressingAchievementsButton = false;
                postInvalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A start point of exactly (0, 0) means no drag is in progress, either because
                // DOWN landed on a button or footer, or because a release, cancel or footer
                // crossing cleared it. A real touch at the very corner is treated the same way.
                if (touchX == 0.0F && touchY == 0.0F) {
                    return false;
                }
                // Dragging into the footer ends the drag but keeps the last scrollOffset, so the
                // release still reads it as a swipe.
                if (scrollLimitY <= y) {
                    touchX = 0.0F;
                    touchY = 0.0F;
                } else {
                    // While the finger is still inside the extra icon or one of its two buttons, the press
                    // stays a tap. scrollOffset is left at 0, so the release can still hit the
                    // popup or the action button.
                    if (scrollOffset == 0) {
                        if (campIconLeft <= x + margin && x - margin < campIconRight && campIconTops[0] <= y + margin && y - margin < campIconBottoms[0]) {
                            return true;
                        }
                        if (stage == 5 && leaderboardButtonLeft <= x + margin && x - margin < leaderboardButtonRight && leaderboardButtonTop <= y + margin && y - margin < leaderboardButtonBottom) {
                            return true;
                        }
                        if (stage == 5 && achievementsButtonLeft <= x + margin && x - margin < achievementsButtonRight && achievementsButtonTop <= y + margin && y - margin < achievementsButtonBottom) {
                            return true;
                        }
                    }
                    // Drag offset is measured from the DOWN point, for example a start at x=300
                    // with the finger now at 180 gives scrollOffset -120. Any nonzero value turns
                    // the release into a swipe.
                    scrollOffset = (int) (x - touchX);
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchX = 0.0F;
                touchY = 0.0F;
                postInvalidate();
                return true;
            default:
                return true;
        }
    }



    private final boolean onWatchAdPageTouch(MotionEvent event) {
        // The first touch event after paused was set is swallowed whole and only dismisses
        // a visible notice or alert. The user then has to lift and press again to interact.
        if (paused) {
            if (gameOver || cleared) {
                gameOver = false;
                cleared = false;
            }
            paused = false;
            return true;
        }
        int margin = viewWidth / 120;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start button uses the opposite edge rule from the release test below,
                // exclusive left and top, inclusive right and bottom. A press exactly on an edge
                // therefore arms the button, but the release cannot fire it.
                if (barButtonLeft < x && x <= barButtonRight && barButtonTop < y && y <= barButtonBottom) {
                    adButtonPressed = true;
                    postInvalidate();
                } else if (y < scrollLimitY) {
                    touchX = x;
                    touchY = y;
                    touchDownTime = System.currentTimeMillis();
                    scrollOffset = 0;
                    if (settingsIconLeft <= x + margin && x - margin < settingsIconRight && settingsIconTop < y + margin && y - margin <= settingsIconBottom) {
                        openSettings();
                        return true;
                    }
                    postInvalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // showAd only runs when the same gesture both pressed and released on the start
                // button without dragging.
                if (scrollOffset == 0) {
                    touchX = 0.0F;
                    touchY = 0.0F;
                    if (adButtonPressed && barButtonLeft <= x && x < barButtonRight && barButtonTop <= y && y < barButtonBottom) {
                        showAd();
                    } else {
                        if (leftArrowLeft <= x + margin && x - margin < leftArrowRight && arrowTop < y + margin && y - margin <= arrowBottom) {
                            scrollOffset = viewWidth / 2;
                        } else if (rightArrowLeft <= x + margin && x - margin < rightArrowRight && arrowTop < y + margin && y - margin <= arrowBottom) {
                            scrollOffset = -viewWidth / 2 - 1;
                        }
                    }
                } else {
                    int direction = swipeDirection(x, y);
                    if (direction == 0) {
                        scrollOffset = viewWidth / 2;
                    } else if (direction == 1) {
                        scrollOffset = -viewWidth / 2 - 1;
                    }
                    touchX = 0.0F;
                    touchY = 0.0F;
                }
                adButtonPressed = false;
                postInvalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchX == 0.0F && touchY == 0.0F) {
                    return false;
                }
                if (scrollLimitY <= y) {
                    touchX = 0.0F;
                    touchY = 0.0F;
                } else {
                    scrollOffset = (int) (x - touchX);
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchX = 0.0F;
                touchY = 0.0F;
                postInvalidate();
                return true;
            default:
                // Unlike the other screens, unknown actions return false here, so the view does
                // not claim them.
                return false;
        }
    }



    /**
     * Handles the credits screen. Tapping a title or name selects that entry, so only one of the
     * link flags is set at a time, and scrollOffset jumps to move the credit pages. A later tap on
     * the site area then opens the page of the selected entry.
     */
    private final boolean onCreditTouch(MotionEvent event) {
        int margin = viewWidth / 120;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches in the footer are refused outright, so no drag begins there.
                if (y >= scrollLimitY) {
                    return false;
                }
                touchX = x;
                touchY = y;
                touchDownTime = System.currentTimeMillis();
                scrollOffset = 0;
                // The stroke width is set before measuring. The hit boxes come from measured text
                // widths and are centred on the title positions, with half the text size above and
                // below.
                uzuraPaint.setStrokeWidth(creditFontSize);
                if ((producedByCenterX - uzuraPaint.measureText("Produced by") / 2.0F <= x && x < producedByCenterX + uzuraPaint.measureText("Produced by") / 2.0F
                        && producedByCenterY - creditFontSize / 2 <= y && y < producedByCenterY + creditFontSize / 2 || studioCenterX - uzuraPaint.measureText("Sample Works") / 2.0F <= x
                        && x < studioCenterX + uzuraPaint.measureText("Sample Works") / 2.0F && studioCenterY - creditFontSize / 2 <= y && y < studioCenterY + creditFontSize / 2)
                        && !studioLinkSelected) {
                    if (!musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                        // Coming from nothing selected, the offset is pushed past three and a half
                        // view widths (for example -3781 on a 1080 px view). When another link was
                        // selected it moves two widths less, -1.5 widths.
                        scrollOffset = -viewWidth * 7 / 2 - 1;
                    } else {
                        scrollOffset = -viewWidth * 3 / 2;
                    }
                    // Selecting the studio clears every other selection flag, which keeps only one
                    // entry selected.
                    studioLinkSelected = true;
                    staffSelected = false;
                    musMusLinkSelected = false;
                    musicMaterialLinkSelected = false;
                    tamLinkSelected = false;
                    effectLabLinkSelected = false;
                    azukiLinkSelected = false;
                    mplusLinkSelected = false;
                    comicLinkSelected = false;
                    soundPool.play(creditSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    postInvalidate();
                    return true;
                }
                uzuraPaint.setStrokeWidth(creditLineHeight);
                if (directorNameX <= x && x < directorNameX + uzuraPaint.measureText("Taro Example") && directorNameY - creditLineHeight / 2 <= y && y < directorTitleY + creditLineHeight / 2 || writerNameX
                        <= x && x < writerNameX + uzuraPaint.measureText("Jiro Example") && writerNameY - creditLineHeight / 2 <= y && y < writerTitleY + creditLineHeight / 2) {
                    // Tapping an entry that is already selected does nothing: no sound and no
                    // change to the offset.
                    if (!staffSelected) {
                        if (!studioLinkSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            studioLinkSelected = false;
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        staffSelected = true;
                        soundPool.play(creditSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (musMusLeft <= x && x < musMusLeft + uzuraPaint.measureText("MusMus") && musMusY - creditLineHeight / 2 <= y && y < musMusY + creditLineHeight / 2) {
                    if (!musMusLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            // Going from the studio entry to a resource entry uses a two-width
                            // offset. Going from none or from staff uses the longer one. Going
                            // between resource entries leaves the offset unchanged.
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        musMusLinkSelected = true;
                        soundPool.play(creditSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (musicMaterialLeft <= x && x < musicMaterialLeft + uzuraPaint.measureText("MusicMaterial") && musicMaterialY - creditLineHeight / 2 <= y
                        && y < musicMaterialY + creditLineHeight / 2) {
                    if (!musicMaterialLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        musicMaterialLinkSelected = true;
                        soundPool.play(creditSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (tamLeft <= x && x < tamLeft + uzuraPaint.measureText("TAM Music Factory") && tamNameY - creditLineHeight / 2 <= y
                        && y < tamNameY + creditLineHeight / 2) {
                    if (!tamLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        tamLinkSelected = true;
                        soundPool.play(creditSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (effectLabLeft <= x && x < effectLabLeft + uzuraPaint.measureText("\u52b9\u679c\u97f3\u30e9\u30dc") && effectLabY - creditLineHeight / 2 <= y
                        && y < effectLabY + creditLineHeight / 2) {
                    if (!effectLabLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        effectLabLinkSelected = true;
                        soundPool.play(creditSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (azukiLeft <= x && x < azukiLeft + uzuraPaint.measureText("\u3046\u305a\u3089\u30d5\u30a9\u30f3\u30c8")
                        && azukiY - creditLineHeight / 2 <= y && y < azukiY + creditLineHeight / 2) {
                    if (!azukiLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        azukiLinkSelected = true;
                        soundPool.play(creditSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (mplusFontX <= x && x < mplusFontX + uzuraPaint.measureText("\u3046\u305a\u3089\u30d5\u30a9\u30f3\u30c8")
                        && mplusFontY - creditLineHeight / 2 <= y && y < mplusFontY + creditLineHeight / 2) {
                    if (!mplusLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        mplusLinkSelected = true;
                        soundPool.play(creditSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (comicFontX <= x && x < comicFontX + uzuraPaint.measureText("\u3046\u305a\u3089\u30d5\u30a9\u30f3\u30c8")
                        && comicFontY - creditLineHeight / 2 <= y && y < comicFontY + creditLineHeight / 2) {
                    if (!comicLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                        }
                        comicLinkSelected = true;
                        soundPool.play(creditSelectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else {
                    studioLinkSelected = false;
                    staffSelected = false;
                    musMusLinkSelected = false;
                    musicMaterialLinkSelected = false;
                    tamLinkSelected = false;
                    effectLabLinkSelected = false;
                    azukiLinkSelected = false;
                    mplusLinkSelected = false;
                    comicLinkSelected = false;
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
                {
                    if (scrollOffset == 0) {
                        touchX = 0.0F;
                        touchY = 0.0F;
                        if (leftArrowLeft <= x + margin && x - margin < leftArrowRight && arrowTop < y + margin && y - margin <= arrowBottom) {
                            scrollOffset = viewWidth / 2;
                        } else if (rightArrowLeft <= x + margin && x - margin < rightArrowRight && arrowTop < y + margin && y - margin <= arrowBottom) {
                            scrollOffset = -viewWidth / 2 - 1;
                        } else if (studioLinkSelected && twitterIconLeft < x && x <= twitterIconRight && twitterIconTop < y && y <= twitterIconBottom) {
                            Uri uri = Uri.parse("https://twitter.com/sample_dev_account");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // startActivity throws ActivityNotFoundException if no app can handle
                            // VIEW for the URI. Nothing here catches it.
                            getContext().startActivity(intent);
                        } else if (homeIconLeft < x && x <= homeIconRight && homeIconTop < y && y <= homeIconBottom) {
                            if (studioLinkSelected) {
                                Uri uri = Uri.parse("https://maker.example/home");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(intent);
                            } else if (musMusLinkSelected) {
                                Uri uri = Uri.parse("http://musmus.main.jp/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(intent);
                            } else if (musicMaterialLinkSelected) {
                                Uri uri = Uri.parse("http://musicmaterial.jpn.org/index.htm");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(intent);
                            } else if (tamLinkSelected) {
                                Uri uri = Uri.parse("https://www.tam-music.com/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(intent);
                            } else if (effectLabLinkSelected) {
                                Uri uri = Uri.parse("https://soundeffect-lab.info/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(intent);
                            } else if (azukiLinkSelected) {
                                Uri uri = Uri.parse("http://azukifont.com/index.html");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(intent);
                            } else if (mplusLinkSelected) {
                                Uri uri = Uri.parse("http://mplus-fonts.osdn.jp/mplus-bitmap-fonts/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(intent);
                            } else if (comicLinkSelected) {
                                Uri uri = Uri.parse("http://comicneue.com/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(intent);
                            }
                        }
                        // A tap release returns without postInvalidate, so an arrow press on this
                        // screen repaints only when something else invalidates the view.
                        return true;
                    }
                    int direction = swipeDirection(x, y);
                    if (direction == 0) {
                        scrollOffset = viewWidth / 2;
                    } else if (direction == 1) {
                        scrollOffset = -viewWidth / 2 - 1;
                    }
                    touchX = 0.0F;
                    touchY = 0.0F;
                    postInvalidate();
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                if (touchX == 0.0F && touchY == 0.0F) {
                    return false;
                }
                if (scrollLimitY <= y) {
                    touchX = 0.0F;
                    touchY = 0.0F;
                } else {
                    scrollOffset = (int) (x - touchX);
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchX = 0.0F;
                touchY = 0.0F;
                postInvalidate();
                // A cancel falls through to the common return true, just like any unknown action
                // on this screen.
                break;
            default:
                break;
        }
        return true;
    }



    private final boolean onFailPageTouch(MotionEvent event) {
        // The touch slop is 1/120 of the view width, widening each hit box on all sides so taps
        // just outside an edge still count.
        int threshold = viewWidth / 120;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // An offset of 0 means no drag moved right: only a tap on the left arrow starts
                // the slide, which is set to half the view width.
                if (scrollOffset == 0) {
                    touchX = 0.0f;
                    touchY = 0.0f;
                    if (leftArrowLeft <= x + threshold && x - threshold < leftArrowRight
                            && arrowTop < y + threshold && y - threshold <= arrowBottom) {
                        scrollOffset = viewWidth / 2;
                    }
                    return true;
                } else if (swipeDirection(x, y) == 0) {
                    scrollOffset = viewWidth / 2;
                }
                touchX = 0.0f;
                touchY = 0.0f;
                postInvalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                // Touches at or below scrollLimitY are not taken, so views under that line get
                // them.
                if (y >= scrollLimitY) {
                    return false;
                }
                touchX = x;
                touchY = y;
                touchDownTime = System.currentTimeMillis();
                scrollOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The pending start point doubles as the "drag active" flag: (0, 0) means no drag,
                // so a touch that started exactly at the top-left corner is ignored as a drag.
                if (touchX == 0.0f && touchY == 0.0f) {
                    return false;
                } else if (scrollLimitY <= y) {
                    touchX = 0.0f;
                    touchY = 0.0f;
                    postInvalidate();
                } else {
                    int delta = (int) (x - touchX);
                    // Only rightward drags move the content; a leftward one leaves the last
                    // positive offset.
                    if (delta > 0) {
                        scrollOffset = delta;
                        postInvalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchX = 0.0f;
                touchY = 0.0f;
                postInvalidate();
                return true;
            default:
                return true;
        }
    }



    private final boolean onStageClearTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mainButtonLeft < x && x <= mainButtonRight
                        && mainButtonTop < y && y <= mainButtonBottom) {
                    returnButtonPressed = true;
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The action runs only if the press began inside the same button, so sliding a
                // finger onto the button and lifting does not trigger it.
                if (returnButtonPressed
                        && mainButtonLeft < x && x <= mainButtonRight
                        && mainButtonTop < y && y <= mainButtonBottom) {
                    returnToMenu();
                }
                returnButtonPressed = false;
                postInvalidate();
                return true;
            default:
                return false;
        }
    }



    private final boolean onResultTouch(MotionEvent event) {
        // While paused, any touch event only clears the finished flags and unpauses; the touch
        // itself is not used as a button press.
        if (paused) {
            if (gameOver || cleared) {
                gameOver = false;
                cleared = false;
            }
            paused = false;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scene instanceof PrologueScene) {
                    if (mainButtonLeft < x && x <= mainButtonRight
                            && mainButtonTop < y && y <= mainButtonBottom) {
                        mainButtonPressed = true;
                        postInvalidate();
                    }
                } else if (mainButtonLeft < x && x <= mainButtonRight
                        && mainButtonTop < y && y <= mainButtonBottom) {
                    mainButtonPressed = true;
                    postInvalidate();
                } else if (returnButtonLeft < x && x <= returnButtonRight
                        && returnButtonTop < y && y <= returnButtonBottom) {
                    returnButtonPressed = true;
                    postInvalidate();
                } else if (adButtonLeft <= x && x < adButtonRight
                        && adButtonTop <= y && y < adButtonBottom) {
                    adButtonPressed = true;
                    postInvalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (scene instanceof PrologueScene) {
                    mainButtonPressed = false;
                    if (mainButtonLeft < x && x <= mainButtonRight
                            && mainButtonTop < y && y <= mainButtonBottom) {
                        soundPool.play(startSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                        startNewGame();
                    }
                    postInvalidate();
                } else {
                    if (mainButtonPressed
                            && mainButtonLeft < x && x <= mainButtonRight
                            && mainButtonTop < y && y <= mainButtonBottom) {
                        restartStage();
                    } else if (returnButtonPressed
                            && returnButtonLeft < x && x <= returnButtonRight
                            && returnButtonTop < y && y <= returnButtonBottom) {
                        returnToMenu();
                    } else if (adButtonLeft <= x && x < adButtonRight
                            && adButtonTop <= y && y < adButtonBottom) {
                        showAd();
                    }
                    mainButtonPressed = false;
                    returnButtonPressed = false;
                    adButtonPressed = false;
                    postInvalidate();
                }
                break;
            default:
                return true;
        }
        return true;
    }



    private final boolean handleReleaseTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (scene instanceof PrologueScene) {
                startIntro();
            } else if (scene instanceof Camp5Scene) {
                ((Camp5Scene) scene).startEnding();
            } else if (scene instanceof EndingScene) {
                ((EndingScene) scene).restartGame();
            } else if (scene instanceof ExScene) {
                ((ExScene) scene).startAnimation();
            } else {
                // Any other scene moves to phase 10 on release and plays the cheer sound.
                phase = 10;
                soundPool.play(cheerSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                postInvalidate();
            }
            return true;
        }
        return false;
    }



    private final boolean onSettingsTouch(MotionEvent event) {
        // Control buttons use a larger slop, 1/100 of the view width.
        int threshold = viewWidth / 100;
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Pressed highlights are cleared on every release, whether or not the release hits a
            // button.
            bgmDownPressed = false;
            bgmUpPressed = false;
            seDownPressed = false;
            seUpPressed = false;
            if (backArrowX <= x + threshold
                    && x - threshold < backArrowX + backArrowSize
                    && backArrowY <= y + threshold
                    && y - threshold < backArrowY + backArrowSize) {
                // Music that is playing is stopped before the menu opens.
                if (bgmPreviewPlaying) {
                    bgmPreviewPlaying = false;
                    stopMusic();
                }
                closeSettings();
            } else if (bgmLabelX <= x + threshold
                    && x - threshold < bgmLabelX + settingsTextSize * 3
                    && bgmLabelY - settingsTextSize / 2 <= y + threshold
                    && y - threshold < bgmLabelY + settingsTextSize / 2) {
                if (!bgmPreviewPlaying) {
                    bgmPlayer.start();
                    bgmPreviewPlaying = true;
                    postInvalidate();
                } else {
                    bgmPlayer.pause();
                    // Pausing and rewinding to 0 makes the next tap restart the track from the
                    // start instead of resuming.
                    bgmPlayer.seekTo(0);
                    bgmPreviewPlaying = false;
                    postInvalidate();
                }
                return true;
            } else if (seLabelX <= x + threshold
                    && x - threshold < seLabelX + settingsTextSize * 3
                    && seLabelY - settingsTextSize / 2 <= y + threshold
                    && y - threshold < seLabelY + settingsTextSize / 2) {
                final MediaPlayer sePlayer = getSampleSE();
                // Each sample player releases itself and leaves the active list when done, so
                // several samples can overlap without leaking players.
                sePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        sePlayer.release();
                        mediaPlayers.remove(sePlayer);
                        postInvalidate();
                    }
                });
                sePlayer.setVolume(volumes[volumeIndex], volumes[volumeIndex]);
                mediaPlayers.add(sePlayer);
                sePlayer.start();
                postInvalidate();
            } else {
                if (bgmDownLeft <= x + threshold
                        && x - threshold < bgmDownRight
                        && bgmDownTop <= y + threshold
                        && y - threshold < bgmDownBottom) {
                    // Volume levels run from 0 to 5 as indexes into volumes; the bounds checks
                    // keep taps at either end from stepping out of the array, and each change is
                    // saved at once.
                    if (bgmVolumeLevel > 0) {
                        --bgmVolumeLevel;
                        writeSaveData();
                        bgmPlayer.setVolume(volumes[bgmVolumeLevel], volumes[bgmVolumeLevel]);
                    }
                } else if (bgmUpLeft <= x + threshold
                        && x - threshold < bgmUpRight
                        && bgmUpTop <= y + threshold
                        && y - threshold < bgmUpBottom) {
                    if (bgmVolumeLevel < 5) {
                        ++bgmVolumeLevel;
                        writeSaveData();
                        bgmPlayer.setVolume(volumes[bgmVolumeLevel], volumes[bgmVolumeLevel]);
                    }
                } else if (seDownLeft <= x + threshold
                        && x - threshold < seDownRight
                        && seDownTop <= y + threshold
                        && y - threshold < seDownBottom) {
                    // The effect volume index is only stored; SoundPool calls read it when they
                    // play.
                    if (volumeIndex > 0) {
                        --volumeIndex;
                        writeSaveData();
                    }
                } else if (seUpLeft <= x + threshold
                        && x - threshold < seUpRight
                        && seUpTop <= y + threshold
                        && y - threshold < seUpBottom) {
                    if (volumeIndex < 5) {
                        ++volumeIndex;
                        writeSaveData();
                    }
                } else if (japaneseFrameLeft <= x && x < japaneseFrameRight
                        && japaneseFrameTop <= y && y < japaneseFrameBottom) {
                    selectJapanese();
                } else if (englishFrameLeft <= x && x < englishFrameRight
                        && englishFrameTop <= y && y < englishFrameBottom) {
                    selectEnglish();
                }
            }
            postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bgmDownLeft <= x + threshold
                    && x - threshold < bgmDownRight
                    && bgmDownTop <= y + threshold
                    && y - threshold < bgmDownBottom) {
                bgmDownPressed = true;
                postInvalidate();
            } else if (bgmUpLeft <= x + threshold
                    && x - threshold < bgmUpRight
                    && bgmUpTop <= y + threshold
                    && y - threshold < bgmUpBottom) {
                bgmUpPressed = true;
                postInvalidate();
            } else if (seDownLeft <= x + threshold
                    && x - threshold < seDownRight
                    && seDownTop <= y + threshold
                    && y - threshold < seDownBottom) {
                seDownPressed = true;
                postInvalidate();
            } else if (seUpLeft <= x + threshold
                    && x - threshold < seUpRight
                    && seUpTop <= y + threshold
                    && y - threshold < seUpBottom) {
                seUpPressed = true;
                postInvalidate();
            }
        }
        return true;
    }



    private void selectJapanese() {
        japanese = true;
        writeSaveData();
    }



    private void selectEnglish() {
        japanese = false;
        writeSaveData();
    }



    // Picks a sample sound effect based on the current time
    private final MediaPlayer getSampleSE() {
        // The cast to int happens before the modulo, so a negative int from truncating the
        // millisecond clock gives a remainder from -9 to 0; the default case catches the negative
        // ones and plays the first sample.
        switch ((int) System.currentTimeMillis() % 10) {
            case 0:
                return MediaPlayer.create(getContext(), R.raw.monst01);
            case 1:
                return MediaPlayer.create(getContext(), R.raw.noise01);
            case 2:
                return MediaPlayer.create(getContext(), R.raw.pattern04);
            case 3:
                return MediaPlayer.create(getContext(), R.raw.bigshot4);
            case 4:
                return MediaPlayer.create(getContext(), R.raw.se07);
            case 5:
                return MediaPlayer.create(getContext(), R.raw.tsuzumi);
            case 6:
                return MediaPlayer.create(getContext(), R.raw.waterdrop1);
            case 7:
                return MediaPlayer.create(getContext(), R.raw.get1);
            case 8:
                return MediaPlayer.create(getContext(), R.raw.cancel5);
            case 9:
                return MediaPlayer.create(getContext(), R.raw.se02);
            default:
                return MediaPlayer.create(getContext(), R.raw.monst01);
        }
    }



    public static final class BitmapScaler {
        // Integer division rounded to the nearest value
        public static final int roundDivide(int dividend, int divisor) {
            // Adds half the divisor before dividing so the result rounds to nearest, e.g.
            // roundDivide(7, 2) is (7 + 1) / 2 = 4 and roundDivide(5, 3) is (5 + 1) / 3 = 2; with
            // negative inputs it does not round to nearest.
            return (dividend + (divisor >> 1)) / divisor;
        }

        public static final Bitmap scaleTo(Bitmap bmp, int width, int height) {
            if (bmp.getWidth() == width && bmp.getHeight() == height) {
                return bmp;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
            // The source bitmap is recycled once the scaled copy exists, so a caller must not
            // touch the passed bitmap after a resize; when no resize is needed the same object
            // comes back unrecycled.
            bmp.recycle();
            return scaled;
        }

        public static final Bitmap scaleToWidth(Bitmap bmp, int width) {
            if (bmp.getWidth() != width) {
                // Keeps the aspect ratio: a 300x200 bitmap scaled to width 150 gets height
                // roundDivide(200 * 150, 300) = 100. The product can overflow int for very large
                // bitmaps.
                int newHeight = roundDivide(bmp.getHeight() * width, bmp.getWidth());
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, newHeight, true);
                bmp.recycle();
                return scaled;
            }
            return bmp;
        }

        public static final Bitmap scaleToHeight(Bitmap bmp, int height) {
            if (bmp.getHeight() != height) {
                // Mirrors scaleToWidth: a 300x200 bitmap scaled to height 100 gets width
                // roundDivide(300 * 100, 200) = 150.
                int newWidth = roundDivide(bmp.getWidth() * height, bmp.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, newWidth, height, true);
                bmp.recycle();
                return scaled;
            }
            return bmp;
        }

        public static final Bitmap scaleBy(Bitmap bmp, int numerator, int denominator) {
            // Scales both sides by numerator/denominator, e.g. 3/4 turns 100x60 into 75x45; it
            // inherits the recycle rule of scaleTo.
            return scaleTo(bmp, roundDivide(bmp.getWidth() * numerator, denominator),
                    roundDivide(bmp.getHeight() * numerator, denominator));
        }
    }



    private final class TripleBomber extends Bomber {
        private int secondColumn;
        private int secondRow;
        private int thirdColumn;
        private int thirdRow;

        private TripleBomber() {
        }

        @Override
        final void update() {
            // Timer value 1 is the arming tick: it picks the target cell from the player and two
            // follow-up cells, then drops to 0 so this branch runs only once.
            if (timer == 1) {
                targetColumn = player.column - 1;
                // The row is counted from the bottom and capped at 13; rows below 7 spread the
                // follow-up cells upward (2 - offset) and higher rows downward (-2 + offset).
                targetRow = Math.min(13, boardInfo.screenTopRow - player.row);
                if (targetRow < 7) {
                    // offset is 0, 1 or 2, so each follow-up cell is shifted by up to 2 columns and
                    // 2 rows from the previous one, moving right when the column is under 7 and
                    // left otherwise.
                    int offset = (int) (Math.random() * 3);
                    if (targetColumn < 7) {
                        secondColumn = offset + targetColumn;
                        secondRow = 2 - offset + targetRow;
                        offset = (int) (Math.random() * 3);
                        thirdColumn = secondColumn + offset;
                        thirdRow = 2 - offset + secondRow;
                    } else {
                        secondColumn = targetColumn - offset;
                        secondRow = 2 - offset + targetRow;
                        offset = (int) (Math.random() * 3);
                        thirdColumn = secondColumn - offset;
                        thirdRow = 2 - offset + secondRow;
                    }
                } else {
                    int offset = (int) (Math.random() * 3);
                    if (targetColumn < 7) {
                        secondColumn = offset + targetColumn;
                        secondRow = -2 + offset + targetRow;
                        offset = (int) (Math.random() * 3);
                        thirdColumn = offset + secondColumn;
                        thirdRow = -2 + offset + secondRow;
                    } else {
                        secondColumn = targetColumn - offset;
                        secondRow = -2 + offset + targetRow;
                        offset = (int) (Math.random() * 3);
                        thirdColumn = secondColumn - offset;
                        thirdRow = -2 + offset + secondRow;
                    }
                }
                timer--;
                soundPool.play(bomberThrowSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
            } else {
                timer--;
                int playerRow;
                int playerColumn;
                // The three strikes are staggered by 4 ticks: the first is live for timer -30 to
                // -64, the second -34 to -68, the third -38 to -72, and each plays its tick sound
                // on its first live value.
                if (-65 < timer && timer <= -30) {
                    if (timer == -30) {
                        soundPool.play(bomberStrikeSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                    }
                    playerRow = boardInfo.screenTopRow - player.row;
                    playerColumn = player.column;
                    // A hit counts when the struck cell lies within one row of the player row and
                    // up to two columns left of the player column.
                    if (playerRow - 1 <= targetRow && targetRow <= playerRow + 1
                            && playerColumn - 2 <= targetColumn && targetColumn <= playerColumn) {
                        hitPlayer();
                    }
                }
                if (-69 < timer && timer <= -34) {
                    if (timer == -34) {
                        soundPool.play(bomberStrikeSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                    }
                    playerRow = boardInfo.screenTopRow - player.row;
                    playerColumn = player.column;
                    if (playerRow - 1 <= secondRow && secondRow <= playerRow + 1
                            && playerColumn - 2 <= secondColumn && secondColumn <= playerColumn) {
                        hitPlayer();
                    }
                }
                if (-73 < timer && timer <= -38) {
                    if (timer == -38) {
                        soundPool.play(bomberStrikeSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0f);
                    }
                    playerRow = boardInfo.screenTopRow - player.row;
                    playerColumn = player.column;
                    if (playerRow - 1 <= thirdRow && thirdRow <= playerRow + 1
                            && playerColumn - 2 <= thirdColumn && thirdColumn <= playerColumn) {
                        hitPlayer();
                    }
                } else if (timer == -73) {
                    scene.nextBomber();
                }
            }
        }

        @Override
        final void draw(Canvas canvas) {
            // Positive timer values draw nothing; the warning marker shows until a strike goes
            // live, then the live marker is shown for the length of its window.
            if (timer <= 0) {
                canvas.drawBitmap(octopusBitmaps[2], posX, posY, null);
                if (-30 < timer) {
                    canvas.drawBitmap(octopusInkBitmaps[2], columnX[targetColumn], rowY[targetRow] - tileSize, null);
                    if (timer <= -20) {
                        // The scale argument runs from 0 at timer -20 to 9 at timer -29, growing
                        // the marker over the 10 ticks before the strike goes live.
                        drawThrownInk(canvas, targetColumn, targetRow, 20 + timer, 10);
                    }
                } else if (-65 < timer && timer <= -30) {
                    canvas.drawBitmap(octopusInkBitmaps[1], columnX[targetColumn], rowY[targetRow] - tileSize, null);
                }
                if (-34 < timer) {
                    canvas.drawBitmap(octopusInkBitmaps[2], columnX[secondColumn], rowY[secondRow] - tileSize, null);
                    if (timer <= -24) {
                        drawThrownInk(canvas, secondColumn, secondRow, 24 + timer, 10);
                    }
                } else if (-69 < timer && timer <= -34) {
                    canvas.drawBitmap(octopusInkBitmaps[1], columnX[secondColumn], rowY[secondRow] - tileSize, null);
                }
                if (-38 < timer) {
                    canvas.drawBitmap(octopusInkBitmaps[2], columnX[thirdColumn], rowY[thirdRow] - tileSize, null);
                    if (timer <= -28) {
                        drawThrownInk(canvas, thirdColumn, thirdRow, timer + 28, 10);
                    }
                } else if (timer <= -38) {
                    canvas.drawBitmap(octopusInkBitmaps[1], columnX[thirdColumn], rowY[thirdRow] - tileSize, null);
                }
            }
        }
    }



    private abstract class ControlPanel {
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
            if (timer == 1) {
                super.targetColumn = GameView.this.player.column - 1;
                // The row is capped at 13 because drawing reads rowY at this row.
                super.targetRow = Math.min(13, GameView.this.boardInfo.screenTopRow - GameView.this.player.row);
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
                GameView.this.soundPool.play(GameView.this.bomberThrowSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                timer--;
                if (-65 < timer && timer <= -30) {
                    if (timer == -30) {
                        GameView.this.soundPool.play(GameView.this.bomberStrikeSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    int playerRow = GameView.this.boardInfo.screenTopRow - GameView.this.player.row;
                    int playerColumn = GameView.this.player.column;
                    // A hit needs the target within one row of the player row and in the three
                    // columns ending at the player column. The target column is player.column - 1
                    // at aim time, so a player that has not moved is always inside this window.
                    if (playerRow - 1 <= super.targetRow && super.targetRow <= playerRow + 1 && playerColumn - 2 <= super.targetColumn && super.targetColumn <= playerColumn) {
                        super.hitPlayer();
                    }
                }
                if (-69 < timer && timer <= -34) {
                    if (timer == -34) {
                        GameView.this.soundPool.play(GameView.this.bomberStrikeSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    int playerRow = GameView.this.boardInfo.screenTopRow - GameView.this.player.row;
                    int playerColumn = GameView.this.player.column;
                    if (playerRow - 1 <= secondRow && secondRow <= playerRow + 1 && playerColumn - 2 <= secondColumn && secondColumn <= playerColumn) {
                        super.hitPlayer();
                    }
                } else if (timer == -69) {
                    GameView.this.scene.nextBomber();
                }
            }
        }

        @Override
        final void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.octopusBitmaps[1], posX, posY, null);
                // Until frame -30 the target marker shows, and from -20 the bomb falls toward it
                // over 10 steps.
                if (-30 < timer) {
                    canvas.drawBitmap(GameView.this.octopusInkBitmaps[2], GameView.this.columnX[super.targetColumn], GameView.this.rowY[super.targetRow] - GameView.this.tileSize, null);
                    if (timer <= -20) {
                        super.drawThrownInk(canvas, super.targetColumn, super.targetRow, timer + 20, 10);
                    }
                } else if (-65 < timer && timer <= -30) {
                    canvas.drawBitmap(GameView.this.octopusInkBitmaps[1], GameView.this.columnX[super.targetColumn], GameView.this.rowY[super.targetRow] - GameView.this.tileSize, null);
                }
                // The second bomb runs four frames behind the first: its fall starts at -24 and it
                // explodes at -34.
                if (-34 < timer) {
                    canvas.drawBitmap(GameView.this.octopusInkBitmaps[2], GameView.this.columnX[secondColumn], GameView.this.rowY[secondRow] - GameView.this.tileSize, null);
                    if (timer <= -24) {
                        super.drawThrownInk(canvas, secondColumn, secondRow, timer + 24, 10);
                    }
                } else if (timer <= -34) {
                    canvas.drawBitmap(GameView.this.octopusInkBitmaps[1], GameView.this.columnX[secondColumn], GameView.this.rowY[secondRow] - GameView.this.tileSize, null);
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
            if (timer == 1) {
                super.targetColumn = GameView.this.player.column - 1;
                super.targetRow = Math.min(13, GameView.this.boardInfo.screenTopRow - GameView.this.player.row);
                timer--;
                GameView.this.soundPool.play(GameView.this.bomberThrowSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                timer--;
                if (-65 < timer && timer <= -30) {
                    if (timer == -30) {
                        GameView.this.soundPool.play(GameView.this.bomberStrikeSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    int playerRow = GameView.this.boardInfo.screenTopRow - GameView.this.player.row;
                    int playerColumn = GameView.this.player.column;
                    if (playerRow - 1 <= super.targetRow && super.targetRow <= playerRow + 1 && playerColumn - 2 <= super.targetColumn && super.targetColumn <= playerColumn) {
                        super.hitPlayer();
                    }
                } else if (timer == -65) {
                    GameView.this.scene.nextBomber();
                }
            }
        }

        @Override
        final void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.octopusBitmaps[0], posX, posY, null);
                if (-30 < timer) {
                    canvas.drawBitmap(GameView.this.octopusInkBitmaps[2], GameView.this.columnX[super.targetColumn], GameView.this.rowY[super.targetRow] - GameView.this.tileSize, null);
                    if (timer <= -20) {
                        super.drawThrownInk(canvas, super.targetColumn, super.targetRow, timer + 20, 10);
                    }
                } else if (timer <= -30) {
                    canvas.drawBitmap(GameView.this.octopusInkBitmaps[1], GameView.this.columnX[super.targetColumn], GameView.this.rowY[super.targetRow] - GameView.this.tileSize, null);
                }
            }
        }
    }



    private final class StoppingWire extends Wire {
        @Override
        protected final boolean isInRange() {
            int playerRow = GameView.this.boardInfo.screenTopRow - GameView.this.player.row;
            return targetRow == playerRow || playerRow == targetRow + 1;
        }

        @Override
        protected void tryHit() {
            if (isInRange()) {
                if (GameView.this.player.unharmed && GameView.this.scene.goalDepth - GameView.this.player.row < 350) {
                    GameView.this.player.unharmed = false;
                }
                GameView.this.soundPool.play(GameView.this.wireHitSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                GameView.this.player.stepCounter = 0;
                GameView.this.player.state = 3;
                GameView.this.player.stateTimer = 20;
            }
        }

        @Override
        void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.seahorseBitmaps[2], posX, posY + GameView.this.rowY[targetRow], null);
                if (-20 < timer) {
                    // The warning band shrinks as frame falls. At frame 0 the half-height is
                    // tileSize / 2, at -10 it is tileSize / 4, and at -19 it is tileSize / 40.
                    float halfHeight = GameView.this.tileSize * (-20 - timer) / -20.0F / 2.0F;
                    // The band is centred on the line between the two covered rows.
                    float centerY = GameView.this.rowY[targetRow + 1];
                    RectF rect = new RectF(GameView.this.columnX[2] + GameView.this.tileSize * 3 / 10, centerY - halfHeight, GameView.this.columnX[15], centerY + halfHeight);
                    canvas.drawRect(rect, GameView.borderPaint);
                    rect.left = GameView.this.columnX[1] + GameView.this.tileSize * 3 / 10;
                    rect.right = GameView.this.columnX[3] + GameView.this.tileSize * 3 / 10;
                    canvas.drawArc(rect, 90.0F, 180.0F, true, GameView.borderPaint);
                } else {
                    canvas.drawBitmap(GameView.this.seahorseLaserBitmaps[5], GameView.this.columnX[1] + GameView.this.tileSize * 3 / 10, GameView.this.rowY[targetRow], null);
                    canvas.drawBitmap(GameView.this.seahorseLaserBitmaps[4], GameView.this.columnX[2] + GameView.this.tileSize * 3 / 10, GameView.this.rowY[targetRow], null);
                    // Column 3 onward gets plain beam tiles up to column 14. Columns 1 and 2 are
                    // drawn above with the offset end pieces.
                    for (int column = 3; column < 15; column++) {
                        canvas.drawBitmap(GameView.this.seahorseLaserBitmaps[4], GameView.this.columnX[column], GameView.this.rowY[targetRow], null);
                    }
                }
            }
        }

        StoppingWire() {
            super(GameView.this.halfTileSize);
        }
    }



    private class DoubleWire extends Wire {
        @Override
        protected final boolean isInRange() {
            int playerRow = GameView.this.boardInfo.screenTopRow - GameView.this.player.row;
            return targetRow == playerRow || playerRow == targetRow + 1;
        }

        @Override
        void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.seahorseBitmaps[1], posX, posY + GameView.this.rowY[targetRow], null);
                if (-20 < timer) {
                    float halfHeight = GameView.this.tileSize * (-20 - timer) / -20.0F / 2.0F;
                    float centerY = GameView.this.rowY[targetRow + 1];
                    RectF rect = new RectF(GameView.this.columnX[2] + GameView.this.tileSize * 3 / 10, centerY - halfHeight, GameView.this.columnX[15], centerY + halfHeight);
                    canvas.drawRect(rect, GameView.highlightPaint);
                    rect.left = GameView.this.columnX[1] + GameView.this.tileSize * 3 / 10;
                    rect.right = GameView.this.columnX[3] + GameView.this.tileSize * 3 / 10;
                    canvas.drawArc(rect, 90.0F, 180.0F, true, GameView.highlightPaint);
                } else {
                    canvas.drawBitmap(GameView.this.seahorseLaserBitmaps[3], GameView.this.columnX[1] + GameView.this.tileSize * 3 / 10, GameView.this.rowY[targetRow], null);
                    canvas.drawBitmap(GameView.this.seahorseLaserBitmaps[2], GameView.this.columnX[2] + GameView.this.tileSize * 3 / 10, GameView.this.rowY[targetRow], null);
                    for (int column = 3; column < 15; column++) {
                        canvas.drawBitmap(GameView.this.seahorseLaserBitmaps[2], GameView.this.columnX[column], GameView.this.rowY[targetRow], null);
                    }
                }
            }
        }

        DoubleWire() {
            super(GameView.this.halfTileSize);
        }
    }



    private final class SingleWire extends Wire {
        private SingleWire() {
            super();
        }

        @Override
        protected final boolean isInRange() {
            return targetRow == GameView.this.boardInfo.screenTopRow - GameView.this.player.row;
        }

        @Override
        void draw(Canvas canvas) {
            if (timer <= 0) {
                canvas.drawBitmap(GameView.this.seahorseBitmaps[0], posX, posY + GameView.this.rowY[targetRow], null);
                if (-20 < timer) {
                    float halfHeight = GameView.this.tileSize * (-20 - timer) / -20.0F / 4.0F;
                    float centerY = GameView.this.rowY[targetRow] + GameView.this.halfTileSize;
                    RectF rect = new RectF(GameView.this.columnX[2] + GameView.this.tileSize * 3 / 10, centerY - halfHeight, GameView.this.columnX[15], centerY + halfHeight);
                    canvas.drawRect(rect, GameView.highlightPaint);
                    rect.left = GameView.this.columnX[1] + GameView.this.tileSize * 3 / 10;
                    rect.right = GameView.this.columnX[3] + GameView.this.tileSize * 3 / 10;
                    canvas.drawArc(rect, 90.0F, 180.0F, true, GameView.highlightPaint);
                } else {
                    canvas.drawBitmap(GameView.this.seahorseLaserBitmaps[1], GameView.this.columnX[1] + GameView.this.tileSize * 3 / 10, GameView.this.rowY[targetRow], null);
                    canvas.drawBitmap(GameView.this.seahorseLaserBitmaps[0], GameView.this.columnX[2] + GameView.this.tileSize * 3 / 10, GameView.this.rowY[targetRow], null);
                    for (int column = 3; column < 15; column++) {
                        canvas.drawBitmap(GameView.this.seahorseLaserBitmaps[0], GameView.this.columnX[column], GameView.this.rowY[targetRow], null);
                    }
                }
            }
        }
    }



    private abstract class Wire extends Sprite {
        protected int targetRow;

        /**
         * The cap of 13 keeps rowY[targetRow + 1] inside the array for the two-row wires.
         */
        private final int nextRow() {
            return Math.min(GameView.this.boardInfo.screenTopRow - GameView.this.player.row, 13);
        }

        /**
         * A hit sets player state 1 for 120 frames. The unharmed flag is cleared only above
         * depth 350, as in Bomber.hitPlayer.
         */
        protected void tryHit() {
            if (isInRange()) {
                if (GameView.this.player.unharmed && GameView.this.scene.goalDepth - GameView.this.player.row < 350) {
                    GameView.this.player.unharmed = false;
                }
                GameView.this.soundPool.play(GameView.this.wireHitSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                GameView.this.player.state = 1;
                GameView.this.player.stateTimer = 120;
            }
        }

        /**
         * The wire launches at frame 1 and shows a warning from frame 0 to -19. It hits on every
         * frame from -20 to -39, so tryHit may run up to 20 times, and it ends at -40.
         */
        @Override
        protected void update() {
            if (timer == 1) {
                targetRow = nextRow();
                timer--;
                GameView.this.soundPool.play(GameView.this.wireSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                timer--;
                if (-40 < timer && timer <= -20) {
                    if (timer == -20) {
                        GameView.this.soundPool.play(GameView.this.wireFireSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
                    }
                    tryHit();
                } else if (timer == -40) {
                    GameView.this.scene.nextWire();
                }
            }
        }

        Wire() {
            super();
            // The launcher is placed left of column 2 and vertically centred in the second cell
            // band. Subclasses that pass an offset shift it down by that amount.
            posX = GameView.this.columnX[2] - GameView.this.seahorseBitmaps[0].getWidth() - GameView.this.tileSize / 10;
            posY = (GameView.this.tileSize - GameView.this.seahorseBitmaps[0].getHeight()) / 2 + GameView.this.tileSize + GameView.this.tileSize / 10;
        }

        Wire(int offset) {
            this();
            posY += offset;
        }

        protected abstract boolean isInRange();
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
         * Contact counts only while moving, and only when the bouncer is on exactly the player's
         * cell.
         */
        private final boolean hitsPlayer() {
            return endFrame() < timer && timer <= -28 && column == GameView.this.player.column && row == GameView.this.boardInfo.screenTopRow - GameView.this.player.row;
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
                GameView.this.soundPool.play(GameView.this.bouncerSoundId, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            } else {
                timer--;
                // The end check comes before movement, so the last move happens at endFrame + 1.
                if (timer == endFrame()) {
                    GameView.this.scene.nextBouncer();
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
            // example, frame -14 shows 28 cells.
            int length = timer * 56 / -28;
            // The trail starts offset by halfTileSize so that it runs through the middle of the
            // cell.
            int startX = GameView.this.columnX[column] + GameView.this.halfTileSize;
            int startY = GameView.this.rowY[row] + GameView.this.halfTileSize;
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
                canvas.drawLine(startX, startY, endX, endY, GameView.trailPaint);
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
            int startX = GameView.this.columnX[column] + GameView.this.halfTileSize;
            int startY = GameView.this.rowY[row] + GameView.this.halfTileSize;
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
                canvas.drawLine(startX, startY, endX, endY, GameView.trailPaint);
                startX = endX;
                startY = endY;
            }
        }

        Bouncer() {
            super();
            // These offsets centre the bouncer bitmap in its cell. The draw methods add the cell
            // origin.
            posX = (GameView.this.tileSize - GameView.this.seaUrchinBitmaps[0].getWidth()) / 2;
            posY = (GameView.this.tileSize - GameView.this.seaUrchinBitmaps[0].getHeight()) / 2;
        }

        abstract int endFrame();
    }


    private final class ShoesItemCell extends ItemCell {
        @Override
        void onTrigger(final int x, final int y) {
            soundPool.play(itemSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            player.state = 2;
            player.stateTimer = 80;
            board[y][x] = emptyCell;
        }

        @Override
        void drawCell(final Canvas canvas, final int left, final int top) {
            canvas.drawBitmap(blockShoesBitmap, left, top, null);
        }
    }


    private final class PickItemCell extends ItemCell {
        @Override
        void onTrigger(final int x, final int y) {
            soundPool.play(itemSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            player.picks += 2;
            board[y][x] = emptyCell;
        }
        @Override
        void drawCell(final Canvas canvas, final int left, final int top) {
            canvas.drawBitmap(blockPickBitmap, left, top, null);
        }
    }



	/** 3 列幅の縦レーザー */
	private final class TripleVerticalLaser extends VerticalLaser {
		private TripleVerticalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			// Hit window is -40 < timer <= -30, the ten updates after the beam sound at -30; the
			// beam covers the target column and one column on each side.
			return -40 < timer && timer <= -30 && player.column - 1 <= super.column && super.column <= player.column + 1;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(starfishBitmaps[2], posX + columnX[super.column], posY, null);
				if (-30 < timer) {
					// Warning band grows from zero to three-quarters of the beam width as timer
					// goes 0 to -30; with tileSize 40 and timer -15, halfWidth is 40*3*15/30/4 =
					// 15.
					float halfWidth = tileSize * 3 * (-30 - timer) / -30.0F / 4.0F;
					float centerX = columnX[super.column] + halfTileSize;
					RectF rect = new RectF(centerX - halfWidth, rowY[1], centerX + halfWidth, rowY[15]);
					canvas.drawRect(rect, borderPaint);
					rect.top = rowY[0];
					rect.bottom = rowY[2];
					canvas.drawArc(rect, 180.0F, 180.0F, true, borderPaint);
				} else {
					// Beam bitmaps start one column left of the target so the three-column image
					// centres on it.
					canvas.drawBitmap(starfishLaserBitmaps[5], columnX[super.column - 1], rowY[0], null);
					for (int row = 1; row < 15; row++) {
						canvas.drawBitmap(starfishLaserBitmaps[4], columnX[super.column - 1], rowY[row], null);
					}
				}
			}
		}
	}



	/** 2 列幅の縦レーザー */
	private final class DoubleVerticalLaser extends VerticalLaser {
		private DoubleVerticalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			// Hits when the player's column is the laser's column or the one to its right,
			// matching the two columns drawn.
			return -40 < timer && timer <= -30 && player.column - 1 <= super.column && super.column <= player.column;
		}

		/**
		 * Keeps the two-column beam inside the board: left of column 7 the beam starts at the
		 * player, right of it the beam ends at the player, and at 7 either is chosen at random.
		 */
		@Override
		protected final int targetColumn() {
			if (player.column < 7) {
				return player.column;
			}
			if (player.column > 7) {
				return player.column - 1;
			}
			return Math.random() < 0.5 ? player.column : player.column - 1;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(starfishBitmaps[1], posX + columnX[super.column] + halfTileSize, posY, null);
				if (-30 < timer) {
					float halfWidth = tileSize * 2 * (-30 - timer) / -30.0F / 4.0F;
					// Two-column beam is centred on the boundary between its two columns, so the
					// centre is one full cell from the left edge.
					float centerX = columnX[super.column] + tileSize;
					RectF rect = new RectF(centerX - halfWidth, rowY[1], centerX + halfWidth, rowY[15]);
					canvas.drawRect(rect, borderPaint);
					rect.top = rowY[0];
					rect.bottom = rowY[2];
					canvas.drawArc(rect, 180.0F, 180.0F, true, borderPaint);
				} else {
					canvas.drawBitmap(starfishLaserBitmaps[3], columnX[super.column], rowY[0], null);
					for (int row = 1; row < 15; row++) {
						canvas.drawBitmap(starfishLaserBitmaps[2], columnX[super.column], rowY[row], null);
					}
				}
			}
		}
	}



	/** 1 列幅の縦レーザー */
	private final class SingleVerticalLaser extends VerticalLaser {
		private SingleVerticalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			return -40 < timer && timer <= -30 && super.column == player.column;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(starfishBitmaps[0], posX + columnX[super.column], posY, null);
				if (-30 < timer) {
					float halfWidth = tileSize * (-30 - timer) / -30.0F / 4.0F;
					float centerX = columnX[super.column] + halfTileSize;
					RectF rect = new RectF(centerX - halfWidth, rowY[1], centerX + halfWidth, rowY[15]);
					canvas.drawRect(rect, borderPaint);
					rect.top = rowY[0];
					rect.bottom = rowY[2];
					canvas.drawArc(rect, 180.0F, 180.0F, true, borderPaint);
				} else {
					canvas.drawBitmap(starfishLaserBitmaps[1], columnX[super.column], rowY[0], null);
					for (int row = 1; row < 15; row++) {
						canvas.drawBitmap(starfishLaserBitmaps[0], columnX[super.column], rowY[row], null);
					}
				}
			}
		}
	}



    /**
     * タイマーが1になると効果音を鳴らし、-30で2つ目の効果音、
     * -40で次の個体を抽選させるスプライトの基底。
     */
    private abstract class VerticalLaser extends Sprite {
        private int column;

        /**
         * The column comes from the player, not a random draw as in HorizontalLaser.
         */
        protected int targetColumn() { return player.column; }

        /** 効果音 → 2つ目の効果音 → 次の個体の抽選 */
        @Override void update() {
             if (timer == 1) {
                column = targetColumn();
                timer--;
                soundPool.play(verticalLaserSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
             } else {
               timer--;
               if (timer == -30) {
                   soundPool.play(laserFireSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
               } else if (timer == -40) {
                    // At -40 the next candidate is drawn, replacing currentVerticalLaser and its
                    // timer.
                    scene.nextVerticalLaser();
               }
            }
        }

        protected abstract boolean hits();

        VerticalLaser() {
            super();
            // Same precedence as in HorizontalLaser: (tileSize - width) / 2 centres the bitmap
            // horizontally.
            posX = tileSize - starfishBitmaps[0].getWidth() >> 1;
            posY = rowY[0]+tileSize - starfishBitmaps[0].getHeight();
        }
    }



	/** 広い範囲で爆発する爆弾 */
	private final class LargeBomb extends Bomb {
		private LargeBomb() {
			super();
		}

		@Override
		protected final boolean hits() {
			if (-56 < timer && timer <= -40) {
				// Player row on the screen is the scroller's top row minus the player's board row,
				// counted down from it.
				int playerRow = boardInfo.screenTopRow - player.row;
				int playerColumn = player.column;
				int rowAbove = playerRow - 1;
				// The hit area is a 3x3 block with arms one step further out in each direction:
				// rows ±2 over the same three columns, and columns -3 or +1 over the middle three
				// rows.
				if (rowAbove <= super.row && super.row <= playerRow + 1 && playerColumn - 2 <= super.column
						&& super.column <= playerColumn) {
					return true;
				}
				if ((playerRow - 2 == super.row || playerRow + 2 == super.row) && playerColumn - 2 <= super.column
						&& super.column <= playerColumn) {
					return true;
				}
				if (rowAbove <= super.row && super.row <= playerRow + 1
						&& (playerColumn - 3 == super.column || playerColumn + 1 == super.column)) {
					return true;
				}
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(anglerBitmaps[2], posX, posY, null);
				if (-40 < timer) {
					canvas.drawBitmap(anglerBombBitmaps[5], columnX[super.column] - tileSize,
							rowY[super.row] - tileSize * 2, null);
					if (timer <= -20) {
						// During timer -20 to -40 the bomb travels from the thrower to the target
						// over 20 updates; at -30 it is halfway.
						canvas.drawBitmap(anglerBombBitmaps[0], posX - (columnX[super.column + 1] - posX) * (timer - -20) / 20,
								posY - (rowY[super.row] - posY) * (timer - -20) / 20, null);
					}
				} else {
					canvas.drawBitmap(anglerBombBitmaps[2], columnX[super.column] - tileSize,
							rowY[super.row] - tileSize * 2, null);
				}
			}
		}
	}



	/** 早く爆発する爆弾 */
	private final class QuickBomb extends Bomb {
		private QuickBomb() {
			super();
		}

		@Override
		protected final boolean hits() {
			// Quick bomb explodes at -30 and ends at -46, ten updates sooner than the others,
			// though its sound still plays at -40.
			if (-46 < timer && timer <= -30) {
				int playerRow = boardInfo.screenTopRow - player.row;
				return playerRow - 1 <= super.row && super.row <= playerRow + 1 && player.column - 2 <= super.column
						&& super.column <= player.column;
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(anglerBitmaps[1], posX, posY, null);
				if (-30 < timer) {
					canvas.drawBitmap(anglerBombBitmaps[4], columnX[super.column], rowY[super.row] - tileSize, null);
					if (timer <= -20) {
						// Flight lasts 10 updates here, from -20 to -30, to match the earlier
						// explosion.
						canvas.drawBitmap(anglerBombBitmaps[0], posX - (columnX[super.column + 1] - posX) * (timer - -20) / 10,
								posY - (rowY[super.row] - posY) * (timer - -20) / 10, null);
					}
				} else {
					canvas.drawBitmap(anglerBombBitmaps[1], columnX[super.column], rowY[super.row] - tileSize, null);
				}
			}
		}

		@Override
		protected int endTime() {
			return -46;
		}
	}



	/** 通常の爆弾 */
	private final class NormalBomb extends Bomb {
		private NormalBomb() {
			super();
		}

		@Override
		protected final boolean hits() {
			if (-56 < timer && timer <= -40) {
				int playerRow = boardInfo.screenTopRow - player.row;
				return playerRow - 1 <= super.row && super.row <= playerRow + 1 && player.column - 2 <= super.column
						&& super.column <= player.column;
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(anglerBitmaps[0], posX, posY, null);
				if (-40 < timer) {
					canvas.drawBitmap(anglerBombBitmaps[3], columnX[super.column], rowY[super.row] - tileSize, null);
					if (timer <= -20) {
						canvas.drawBitmap(anglerBombBitmaps[0], posX - (columnX[super.column + 1] - posX) * (timer - -20) / 20,
								posY - (rowY[super.row] - posY) * (timer - -20) / 20, null);
					}
				} else {
					canvas.drawBitmap(anglerBombBitmaps[1], columnX[super.column], rowY[super.row] - tileSize, null);
				}
			}
		}
	}



	/** プレイヤーの位置めがけて投げ込まれる爆弾 */
	private abstract class Bomb extends Sprite {
		private int column;
		private int row;

		@Override
		final void update() {
			if (timer == 1) {
				// Column is one left of the player and row is capped at 13, so column + 1 and row
				// stay valid as draw indexes and the 3x3 blast is centred on the player.
				column = player.column - 1;
				row = Math.min(13, boardInfo.screenTopRow - player.row);
				timer--;
				soundPool.play(bombThrowSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			} else {
				timer--;
				if (timer == -40) {
					soundPool.play(bombBlastSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
				} else if (timer == endTime()) {
					scene.nextBomb();
				}
			}
		}

		Bomb() {
			super();
			// Thrower and horizontal cannon sit half a cell left of column 14, at the right edge
			// of the board.
			posX = columnX[14] - (tileSize >> 1);
			posY = rowY[13] + (tileSize - anglerBitmaps[0].getHeight() >> 1);
		}

		/** 攻撃が終わるカウント */
		protected int endTime() {
			return -56;
		}

		/** プレイヤーに当たっているか判定します。 */
		protected abstract boolean hits();
	}



	/** 3 行幅の横レーザー */
	private final class TripleHorizontalLaser extends HorizontalLaser {
		private TripleHorizontalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			if (-40 < timer && timer <= -30) {
				int playerRow = boardInfo.screenTopRow - player.row;
				// Three-row laser hits the chosen row and one row above and below.
				if (super.row - 1 <= playerRow && playerRow <= super.row + 1) {
					return true;
				}
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(fishBitmaps[2], posX, posY + rowY[super.row], null);
				if (-30 < timer) {
					float halfHeight = tileSize * 3 * (-30 - timer) / -30.0F / 4.0F;
					float centerY = rowY[super.row] + halfTileSize;
					RectF rect = new RectF(columnX[0], centerY - halfHeight, columnX[13], centerY + halfHeight);
					canvas.drawRect(rect, borderPaint);
					rect.left = columnX[12];
					rect.right = columnX[14];
					canvas.drawArc(rect, 270.0F, 180.0F, true, borderPaint);
				} else {
					// The three-row beam image starts one row above the chosen row so it is
					// centred on it.
					int beamRow = super.row - 1;
					for (int column = 0; column < 13; column++) {
						canvas.drawBitmap(fishLaserBitmaps[4], columnX[column], rowY[beamRow], null);
					}
					canvas.drawBitmap(fishLaserBitmaps[5], columnX[13], rowY[beamRow], null);
				}
			}
		}
	}



	/** 2 行幅の横レーザー */
	private final class DoubleHorizontalLaser extends HorizontalLaser {
		private DoubleHorizontalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			if (-40 < timer && timer <= -30) {
				int playerRow = boardInfo.screenTopRow - player.row;
				// Two-row laser covers the chosen row and the row below, which is why its warning
				// is centred on rowY[row + 1].
				if (super.row == playerRow || playerRow == super.row + 1) {
					return true;
				}
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(fishBitmaps[1], posX, posY + rowY[super.row] + halfTileSize, null);
				if (-30 < timer) {
					// Dividing by 2 rather than 4 grows the two-row warning to a full cell of
					// half-height, half of the beam's two rows.
					float halfHeight = tileSize * (-30 - timer) / -30.0F / 2.0F;
					float centerY = rowY[super.row + 1];
					RectF rect = new RectF(columnX[0], centerY - halfHeight, columnX[13], centerY + halfHeight);
					canvas.drawRect(rect, borderPaint);
					rect.left = columnX[12];
					rect.right = columnX[14];
					canvas.drawArc(rect, 270.0F, 180.0F, true, borderPaint);
				} else {
					for (int column = 0; column < 13; column++) {
						canvas.drawBitmap(fishLaserBitmaps[2], columnX[column], rowY[super.row], null);
					}
					canvas.drawBitmap(fishLaserBitmaps[3], columnX[13], rowY[super.row], null);
				}
			}
		}
	}



	/** 1 行幅の横レーザー */
	private final class SingleHorizontalLaser extends HorizontalLaser {
		private SingleHorizontalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			return -40 < timer && timer <= -30 && super.row == boardInfo.screenTopRow - player.row;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(fishBitmaps[0], posX, posY + rowY[super.row], null);
				if (-30 < timer) {
					float halfHeight = tileSize * (-30 - timer) / -30.0F / 4.0F;
					float centerY = rowY[super.row] + halfTileSize;
					RectF rect = new RectF(columnX[0], centerY - halfHeight, columnX[13], centerY + halfHeight);
					canvas.drawRect(rect, borderPaint);
					rect.left = columnX[12];
					rect.right = columnX[14];
					canvas.drawArc(rect, 270.0F, 180.0F, true, borderPaint);
				} else {
					for (int column = 0; column < 13; column++) {
						canvas.drawBitmap(fishLaserBitmaps[0], columnX[column], rowY[super.row], null);
					}
					canvas.drawBitmap(fishLaserBitmaps[1], columnX[13], rowY[super.row], null);
				}
			}
		}
	}



    /**
     * タイマーが1になると効果音を鳴らし、-30で2つ目の効果音、
     * -40で次の個体を抽選させるスプライトの基底。
     */
    private abstract class HorizontalLaser extends Sprite {
        private int row;

        /** 1..13の乱数 */
        private final int randomRow() {
            // Math.random() is below 1, so the product is 0..12 and the result is 1..13.
            return (int)(Math.random() * 13) + 1;
        }

        @Override protected final void update() {
            // At timer 1 the row is drawn and the first sound plays; the timer then keeps going
            // negative so the later steps fire at -30 and -40.
            if (timer == 1) {
                row = randomRow();
                timer--;
                soundPool.play(horizontalLaserSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
            } else {
                timer--;
                if (timer == -30) {
                    soundPool.play(laserFireSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                } else if (timer == -40) {
                    // At -40 the next candidate is drawn, which resets currentHorizontalLaser and its timer,
                    // so this sprite stops counting.
                    scene.nextHorizontalLaser();
                }
            }
        }

        protected abstract boolean hits();

        HorizontalLaser() {
            // The sprite is centred on column 14; the right shift halves the cell size.
            posX = columnX[14] - (tileSize >> 1);
            // Subtraction binds tighter than >>, so this is (tileSize - bitmap height) / 2,
            // centring the bitmap vertically in a cell.
            posY = tileSize - fishBitmaps[0].getHeight() >> 1;
        }
    }



    private final class Player {
        /** 操作者 x座標、 y座標 */
        private int column;
        private int row;
        private int state;
        private int stateTimer;
        private int moveDir;
        private int stepCounter;
        /** 掘ることが可能なブロック個数 */
        private int picks;
        private final int originX = (tileSize - playerStateBitmaps[0].getWidth()) >> 1;
        private final int originY = tileSize - playerStateBitmaps[0].getHeight();

        int fireCellsDug;
        boolean noItemTaken;
        boolean unharmed;
        boolean noDigging;

        private final boolean isReady() {
            // State 1 doubles the wait before a step, from 6 to 12 counter units.
            if (state == 1) {
                return stepCounter >= 12;
            }
            return stepCounter >= 6;
        }

        private final boolean hasWaited() {
            return stepCounter >= 6;
        }

        private void tick() {
            // State 3 freezes the step counter, so no move or dig ever becomes ready while it
            // lasts.
            if (state != 3) {
                stepCounter += 2;
            }
            // State 2 adds another 2 per tick, 4 in all, so the player acts twice as often: a wait
            // of 6 takes 2 ticks instead of 3. ShoesItemCell sets this state for 80 ticks.
            if (state == 2) {
                stepCounter += 2;
                --stateTimer;
                if (stateTimer == 0) {
                    state = 0;
                }
            } else if (state != 0) {
                --stateTimer;
                if (stateTimer == 0) {
                    state = 0;
                }
            }
            // The board row index falls as the view moves down: row - 1 is the cell directly
            // beneath the player, and rows above the player have higher indices.
            if (board[row - 1][column] instanceof EmptyCell) {
                // ExitCell is an EmptyCell subclass that acts as a platform, so only a plain
                // empty cell below makes the player fall; on a platform the player can still walk.
                if (!(board[row - 1][column] instanceof ExitCell)) { // 下に何もない
                    fall();
                } else if (inputDirection == 0) { // 右へ移動
                    if (isReady()) {
                        moveTo(column + 1);
                    }
                } else if (inputDirection == 1) { // 左へ移動
                    if (isReady()) {
                        moveTo(column - 1);
                    }
                }
            } else if (board[row - 1][column] == iceCell && (moveDir == 0 || moveDir == 1)) {
                slide();
            } else if (inputDirection == 0) { // 右へ移動
                if (isReady()) {
                    if (board[row][column + 1] instanceof EmptyCell) { // 右へ移動するとき
                        moveDir = 0;
                        moveTo(column + 1);
                    } else if (picks > 0 && column != 13) { // 右を掘る
                        dig(column + 1, row);
                    }
                } else if (hasWaited() && !(board[row][column + 1] instanceof EmptyCell)) { // ブロックタイル
                    if (picks > 0 && column != 13) { // 右を掘る
                        dig(column + 1, row);
                    }
                }
            } else if (inputDirection == 1) { // 左へ
                if (isReady()) {
                    if (board[row][column - 1] instanceof EmptyCell) { // 左へ移動するとき
                        moveDir = 1;
                        moveTo(column - 1);
                    } else if (picks > 0 && column != 1) { // 左を掘る
                        dig(column - 1, row);
                    }
                } else if (hasWaited() && !(board[row][column - 1] instanceof EmptyCell)) { // ブロックタイル
                    if (picks > 0 && column != 1) { // 左を掘る
                        dig(column - 1, row);
                    }
                }
            } else if (inputDirection == 2) {
                // Digging down is refused when a BorderCell cell lies below, which means
                // that kind of cell can never be dug.
                if (hasWaited() && picks > 0 && !(board[row - 1][column] instanceof BorderCell)) { // 下を掘る
                    dig(column, row - 1);
                }
            }
        }

        /**
         * The row is lowered before onSteppedOn, so it fires on the new cell beneath, which
         * can turn landing on an item into picking it up.
         */
        private void fall() {
            --row;
            board[row - 1][column].onSteppedOn(column, row - 1);
            moveDir = 2;
            stepCounter = 0;
        }

        /**
         * If the side cell is blocked, moveDir becomes 2 so that the next tick stops sliding
         * instead of pushing against the wall again.
         */
        private void slide() {
            int x = moveDir == 0 ? column + 1 : column - 1;
            if (board[row][x] instanceof EmptyCell) {
                column = x;
                board[row - 1][x].onSteppedOn(x, row - 1);
            } else {
                moveDir = 2;
            }
            stepCounter = 0;
        }

        private void moveTo(int x) {
            column = x;
            board[row - 1][x].onSteppedOn(x, row - 1);
            stepCounter = 0;
        }

        /**
         * The first argument is the column and the second is the row; board is indexed
         * [row][column].
         */
        private void dig(int x, int y) {
            // 掘る
            if (player.noDigging) {
                // noDigging is cleared only in the first 350 rows below the starting top (goalDepth),
                // and only once.
                if (scene.goalDepth - player.row < 350) {
                    noDigging = false;
                }
            }
            soundPool.play(digSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            // A DugCell cell is dug out to fully empty. Every other cell leaves dugCell,
            // which is itself a DugCell, so the same spot has to be dug a second time.
            if (board[y][x] instanceof DugCell) {
                board[y][x] = emptyCell;
            } else {
                if (board[y][x] instanceof FireCell) {
                    ++fireCellsDug;
                } else if (board[y][x] instanceof WarmingLastCell) {
                    // These cells take up two rows, so the half above is cleared along with them.
                    board[y + 1][x] = emptyCell;
                } else if (board[y][x] instanceof WarmedCell) {
                    board[y + 1][x] = emptyCell;
                }
                board[y][x] = dugCell;
            }
            stepCounter = 0;
            // picks is checked to be positive by every caller in tick, so it never goes below zero
            // here.
            --picks;
        }

        private void reset() {
            column = 7;
            // The player starts two rows below the board top, halfway across at column 7.
            row = scene.goalDepth - 2;
            state = 0;
            picks = 10;
            fireCellsDug = 0;
            noItemTaken = true;
            unharmed = true;
            noDigging = true;
        }

        private void drawPlayer(Canvas canvas) {
            if (state == 4) {
                canvas.drawBitmap(playerStateBitmaps[5], columnX[0], rowY[0], null);
            }
            // The scroller's screenTopRow is the board row shown at the top of the screen, so screen
            // rows count down from it. Only rows 0..15 can be drawn.
            int screenRow = boardInfo.screenTopRow - row;
            if (screenRow >= 0 && screenRow < 15) {
                canvas.drawBitmap(playerStateBitmaps[state], originX + columnX[column], originY + rowY[screenRow], null);
            } else if (screenRow == 15) { // 下端では上の部分だけ描く
                int topHeight = playerStateBitmaps[state].getHeight() - tileSize;
                Rect source = new Rect(0, 0, tileSize, topHeight);
                Rect target = new Rect(originX + columnX[column], rowY[15] - topHeight,
                                   originX + columnX[column] + playerStateBitmaps[state].getWidth(), rowY[15]);
                canvas.drawBitmap(playerStateBitmaps[state], source, target, null);
            }
        }

        Player() {}
    }



    private final class BoardInfo {
        private int screenTopRow;
        private int progress;

        /**
         * progress builds up in units of 10000 per row; for example, a scrollSpeed of 2500 moves
         * one row every 4 ticks. BoostBlock adds a whole row at once.
         */
        final void advance() {
            progress += scene.scrollSpeed();
            // At most one row goes by per call even if progress has built up to more than 10000;
            // the rest is carried over. Scrolling stops once screenTopRow reaches 17.
            if (progress >= 10000 && screenTopRow > 17) { // 1行降りる
                --screenTopRow;
                progress -= 10000;
                // Blink timers move up one screen row along with the board, which needs blinks to
                // have at least 17 rows. The new bottom row is turned off with -1.
                for (int row = 0, nextRow = 1; row < 16; ++row, ++nextRow) {
                    for (int col = 0; col < 13; ++col) {
                        blinks[row][col].blinkTicks = blinks[nextRow][col].blinkTicks;
                    }
                }
                for (int col = 0; col < 13; ++col) {
                    blinks[16][col].deactivate();
                }
            }
        }

        final void reset() {
            screenTopRow = scene.goalDepth - 1;
            progress = 0;
        }

        final void drawTopRow(final Canvas canvas) {
            for (int i = 0; i < 15; ++i) {
                canvas.drawBitmap(realBitmap, columnX[i], rowY[0], null);
            }
        }
    }


    private final class BellUltraBlock extends BellBlock {
        @Override
        public void onSteppedOn(final int x, final int y) {
            soundPool.play(bellSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            board[y][x] = rungBellUltraCell;
            scene.hurryTopTierAttack();
        }
    }


    private class RightFireSpentCell extends RightFireCell {

        @Override
        void drawCell(final Canvas canvas, final int left, final int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(fireRightBitmaps[21], left, top, null);
        }

        RightFireSpentCell(int index) {
            super(index);
        }

    }


    private class DugCell extends Tile {
        @Override
        void drawCell(final Canvas canvas, final int left, final int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, BORDER_PAINT);
            canvas.drawBitmap(blockSprungBitmap, left, top, null);
        }
    }


    private class EmptyCell extends Tile {
        @Override
        void drawCell(Canvas canvas, int left, int top) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, GRID_PAINT);
        }
    }



    /**
     * This is the ending scene. One background thread drives the timeline in elapsedMs
     * (milliseconds), and draw reads that value to decide what to draw. The field is written
     * on one thread and read on another without synchronization, so a frame may show a value
     * slightly behind.
     */
    private final class EndingScene extends CampScene {

        Bitmap fallmanBitmap;

        // 演出開始からの経過時間（ミリ秒）
        int elapsedMs = 0;

        @Override
        protected final boolean isRunOver() {
            // The scene is finished once the scroller's screenTopRow has come down to the player row or
            // below it.
            return boardInfo.screenTopRow <= player.row;
        }

        @Override
        protected final boolean isAtGoal() {
            return player.row == 1;
        }

        @Override
        protected final Bitmap getGoalImage() {
            return treasureBoxOpenedBitmap;
        }

        // エンディング演出を開始し、経過時間を進めながら再描画する
        @Override
        protected final void onGoal() {
            // The score is recorded before the phase changes so the value 254 is stored as the
            // scene begins.
            recordScore(254);
            phase = 1;
            inputDirection = 3;
            int fitSide;
            int designSide;
            // The smaller of the two ratios against a 2160x3840 reference screen sets the scale,
            // so the sprite fits both axes. For example, on 1080x2400 the ratios are 0.5 and
            // 0.625, so the width rules and the size is 1080*288/2160.
            if (((double) viewWidth / 2160) < ((double) (screenHeight) / 3840)) {
                fitSide = viewWidth;
                designSide = 2160;
            } else {
                fitSide = screenHeight;
                designSide = 3840;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled is turned off so the decoded bitmap keeps its pixel size and the scaling
            // above is applied only once.
            options.inScaled = false;
            fallmanBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(getResources(), R.drawable.fallman, options),
                    BitmapScaler.roundDivide(fitSide * 288, designSide));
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
                    if (japanese) {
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
                    inputDirection = 3;
                    postInvalidate();
                }
            }).start();

        }

        private void restartGame() {
            startIntro();
        }

        @Override
        protected final void draw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            // drawTypedText subtracts the text width from viewWidth, which puts each line flush
            // against the right edge.
            pixelMplus12Paint.setColor(Color.WHITE);
            if (japanese) {
                if (elapsedMs < 20500) {
                    if (elapsedMs >= 4000) {
                        // From 4000 ms on, the sprite is held at the center of the screen.
                        canvas.drawBitmap(fallmanBitmap, (viewWidth - fallmanBitmap.getWidth()) / 2, (screenHeight - fallmanBitmap.getHeight()) / 2, null);
                    } else {
                        // The sprite slides from just above the top edge to the center over 3000
                        // ms. At elapsed 1000 it is at -height, and at 4000 it is at
                        // (screenHeight-height)/2. Before 1000 the offset is negative, which keeps
                        // the sprite fully above the screen.
                        canvas.drawBitmap(fallmanBitmap, (viewWidth - fallmanBitmap.getWidth()) / 2, (-fallmanBitmap.getHeight() + ((screenHeight + fallmanBitmap.getHeight()) / 2 * (elapsedMs - 1000)) / 3000), null);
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
                pixelMplus12Paint.setTextSize(size);
                // Each line moves down 1.5 times the text size. The first line starts at a quarter
                // of the size.
                int y = size / 4;
                String text = "僕たちは落ちていく";
                // Each line comes into view only after the one before it starts. The text variable
                // carries the next line forward, so these blocks must stay in this order.
                if (elapsedMs >= 5200) {
                    int typedLength = text.length();
                    if (elapsedMs < 6100) {
                        // For example, at 5700 ms (5700-5200)/100 gives 5 characters drawn.
                        typedLength = (elapsedMs - 5200) / 100;
                    }
                    drawTypedText(canvas, text, typedLength, viewWidth, y, pixelMplus12Paint);
                    y += size * 3 / 2;
                    text = "行き着く先など知りもせず";
                }
                if (elapsedMs >= 7100) {
                    int typedLength = text.length();
                    if (elapsedMs < 8300) {
                        typedLength = (elapsedMs - 7100) / 100;
                    }
                    drawTypedText(canvas, text, typedLength, viewWidth, y, pixelMplus12Paint);
                    y += size * 3 / 2;
                    text = "気づくとゴールを目指して落ちている";
                }
                if (elapsedMs >= 9300) {
                    int typedLength = text.length();
                    if (elapsedMs < 11000) {
                        typedLength = (elapsedMs - 9300) / 100;
                    }
                    drawTypedText(canvas, text, typedLength, viewWidth, y, pixelMplus12Paint);
                    y += size * 3 / 2;
                    text = "失敗したってなんのその";
                }
                if (elapsedMs >= 12000) {
                    int typedLength = text.length();
                    if (elapsedMs < 13100) {
                        typedLength = (elapsedMs - 12000) / 100;
                    }
                    drawTypedText(canvas, text, typedLength, viewWidth, y, pixelMplus12Paint);
                    y += size * 3 / 2;
                    text = "「次こそきっと大丈夫」そう呟いて";
                }
                if (elapsedMs >= 14100) {
                    int typedLength = text.length();
                    if (elapsedMs < 15700) {
                        typedLength = (elapsedMs - 14100) / 100;
                    }
                    drawTypedText(canvas, text, typedLength, viewWidth, y, pixelMplus12Paint);
                    y += size * 3 / 2;
                    text = "みんな必死に落ちていく";
                }
                if (elapsedMs >= 16700) {
                    int typedLength = text.length();
                    if (elapsedMs < 17800) {
                        typedLength = (elapsedMs - 16700) / 100;
                    }
                    drawTypedText(canvas, text, typedLength, viewWidth, y, pixelMplus12Paint);
                    y += size * 3 / 2;
                    text = "どこまでも";
                }
                if (elapsedMs >= 18800) {
                    int typedLength = text.length();
                    if (elapsedMs < 19300) {
                        typedLength = (elapsedMs - 18800) / 100;
                    }
                    drawTypedText(canvas, text, typedLength, viewWidth, y, pixelMplus12Paint);
                }

                if (elapsedMs >= 20500) {
                    // After 20500 ms the sprite moves from the center down by
                    // (screenHeight+height)/2 over 3000 ms, which takes it below the bottom edge.
                    canvas.drawBitmap(fallmanBitmap, (viewWidth - fallmanBitmap.getWidth()) / 2, (screenHeight - fallmanBitmap.getHeight()) / 2 + ((screenHeight + fallmanBitmap.getHeight()) / 2 * (elapsedMs - 20500)) / 3000, null);
                }
            } else {
                if (elapsedMs < 18000) {
                    if (elapsedMs >= 4000) {
                        canvas.drawBitmap(fallmanBitmap, (viewWidth - fallmanBitmap.getWidth()) / 2, (screenHeight - fallmanBitmap.getHeight()) / 2, null);
                    } else {
                        canvas.drawBitmap(fallmanBitmap, (viewWidth - fallmanBitmap.getWidth()) / 2, (-fallmanBitmap.getHeight() + ((screenHeight + fallmanBitmap.getHeight()) / 2 * (elapsedMs - 1000)) / 3000), null);
                    }
                }
                int size;
                if (((double) viewWidth / 2160) < ((double) (screenHeight) / 3840)) {
                    size = (BitmapScaler.roundDivide(viewWidth * 108, 2160));
                } else {
                    size = (BitmapScaler.roundDivide(screenHeight * 108, 3840));
                }
                pixelMplus12Paint.setTextSize(size);
                String[] text = new String[]{"We are falling.", "Although nobody knows the ending,", "everyone is falling toward the goal.", "Failures are forgotten.", "We talk oneself \"Next time for sure!\"", "and everyone falls desperately again.", "Wherever."};
                // Only some of these entries are used as line starts: indices 0, 1, 2, 4, 6, 7 and
                // 9. The end points are written as literals below and must match the worker
                // thread's loops.
                final int timings[] = new int[]{5200, 6800, 8120, 9560, 10560, 11480, 12480, 13960, 15440, 16440};
                final int charMillis = 40;
                int y = size / 4;
                // The blocks are nested, so a later line is never drawn before an earlier one has
                // started.
                if (elapsedMs >= timings[0]) {
                    int typedLength = text[0].length();
                    if (elapsedMs < 5800) {
                        // For example, at 5400 ms (5400-5200)/40 gives 5 characters drawn.
                        typedLength = (elapsedMs - timings[0]) / charMillis;
                    }
                    drawTypedText(canvas, text[0], typedLength, viewWidth, y, pixelMplus12Paint);
                    y += size * 3 / 2;
                    if (elapsedMs >= timings[1]) {
                        typedLength = text[1].length();
                        if (elapsedMs < 8120) {
                            typedLength = (elapsedMs - timings[1]) / charMillis;
                        }
                        drawTypedText(canvas, text[1], typedLength, viewWidth, y, pixelMplus12Paint);
                        y += size * 3 / 2;
                        if (elapsedMs >= timings[2]) {
                            typedLength = text[2].length();
                            if (elapsedMs < 9560) {
                                typedLength = (elapsedMs - timings[2]) / charMillis;
                            }
                            drawTypedText(canvas, text[2], typedLength, viewWidth, y, pixelMplus12Paint);
                            y += size * 3 / 2;
                            if (elapsedMs >= timings[4]) {
                                typedLength = text[3].length();
                                if (elapsedMs < 11480) {
                                    typedLength = (elapsedMs - timings[4]) / charMillis;
                                }
                                drawTypedText(canvas, text[3], typedLength, viewWidth, y, pixelMplus12Paint);
                                y += size * 3 / 2;
                                if (elapsedMs >= timings[6]) {
                                    typedLength = text[4].length();
                                    if (elapsedMs < 13960) {
                                        typedLength = (elapsedMs - timings[6]) / charMillis;
                                    }
                                    drawTypedText(canvas, text[4], typedLength, viewWidth, y, pixelMplus12Paint);
                                    y += size * 3 / 2;
                                    if (elapsedMs >= timings[7]) {
                                        typedLength = text[5].length();
                                        if (elapsedMs < 15440) {
                                            typedLength = (elapsedMs - timings[7]) / charMillis;
                                        }
                                        drawTypedText(canvas, text[5], typedLength, viewWidth, y, pixelMplus12Paint);
                                        y += size * 3 / 2;
                                        if (elapsedMs >= timings[9]) {
                                            typedLength = text[6].length();
                                            if (elapsedMs < 16800) {
                                                typedLength = (elapsedMs - timings[9]) / charMillis;
                                            }
                                            drawTypedText(canvas, text[6], typedLength, viewWidth, y, pixelMplus12Paint);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (elapsedMs >= 18000) {
                    canvas.drawBitmap(fallmanBitmap, (viewWidth - fallmanBitmap.getWidth()) / 2, (screenHeight - fallmanBitmap.getHeight()) / 2 + ((screenHeight + fallmanBitmap.getHeight()) / 2 * (elapsedMs - 18000)) / 3000, null);
                }
            }
        }

        EndingScene() {
            super();
            // Stage color set 4 is used for the ending's border and fill paints.
            BORDER_PAINT.setColor(STAGE_COLORS[4]);
            fillPaint.setColor(STAGE_SUB_COLORS[4]);
            // A goalDepth of 269 makes reset() start the scroller's screenTopRow at 268.
            goalDepth = 269;
            // 既存の盤面を15行下へずらす
            for (int y = 17, shiftedY = y + 15; y >= 3; y--, shiftedY--)
                for (int x = 1; x < 14; x++)
                    board[shiftedY][x] = board[y][x];
            // Rows 0 to 17 are then filled with border tiles, and column 13 in each of those rows
            // is set to the empty tile.
            for (int y = 17; y >= 0; y--) {
                for (int x = 1; x < 14; x++)
                    board[y][x] = borderCell;
                board[y][13] = emptyCell;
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
            pixelMplus12Paint.setColor(Color.WHITE);
            if (japanese) {
                int size;
                if (((double) viewWidth / 2160) < ((double) (screenHeight) / 3840)) {
                    size = (BitmapScaler.roundDivide(viewWidth * 120, 2160));
                } else {
                    size = (BitmapScaler.roundDivide(screenHeight * 120, 3840));
                }
                pixelMplus12Paint.setTextSize(size);
                int y = size / 4;
                String text = "僕たちは落ちていく";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "行き着く先など知りもせず";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "気づくとゴールを目指して落ちている";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "失敗したってなんのその";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "「次こそきっと大丈夫」そう呟いて";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "みんな必死に落ちていく";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "どこまでも";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
            } else {
                int size;
                if (((double) viewWidth / 2160) < ((double) (screenHeight) / 3840)) {
                    size = (BitmapScaler.roundDivide(viewWidth * 108, 2160));
                } else {
                    size = (BitmapScaler.roundDivide(screenHeight * 108, 3840));
                }
                pixelMplus12Paint.setTextSize(size);
                int y = size / 4;
                String text = "We are falling.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "Although nobody knows the ending,";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "everyone is falling toward the goal.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "Failures are forgotten.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "We talk oneself \"Next time for sure!\"";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "and everyone falls desperately again.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
                y += size * 3 / 2;
                text = "Wherever.";
                drawTypedText(canvas, text, text.length(), viewWidth, y, pixelMplus12Paint);
            }
        }

        private void resetState() {
            // Progress is set to 10000 so the next advance() call scrolls one row at once.
            boardInfo.progress = 10000;
            // screenTopRow and the player row both move up by 15, matching the 15-row shift made
            // in the constructor.
            boardInfo.screenTopRow = (boardInfo.screenTopRow + 15);
            player.row = (player.row + 15);
            baseSpeed = 1000;
            speedSlope = 0;
        }


        @Override
        protected final void reset() {
        }

        @Override
        protected boolean checkGoalZone() {
            return false;
        }

    }



	private  final class Camp5Scene extends CampScene {
		int animFrame = 0;

		@Override
		protected boolean checkGoalZone() {
			// Row 4 anywhere, or row 5 at column 7 only, counts as reaching the stage; any other
			// position returns false without marking.
			if (player.row == 4 || (player.row == 5 && player.column == 7))
				startGoalRun();
			else
				return false;
			return true;
		}

		@Override
		protected final boolean isRunOver() {
			// screenRow counts rows from the player down to screenTopRow and doubles as the row index
			// into blinks; more than 15 or at most 0 means the player is outside the seventeen
			// tracked rows.
			int screenRow = boardInfo.screenTopRow - player.row;

			// the player has left the visible rows
			if (screenRow > 15) {
				return true;
			}
			if (screenRow <= 0)
				return true;
			if (board[player.row][player.column] == warmedTopCell)
				return true;
			// blinks is indexed by column - 1 because the board's playable columns start at 1 while
			// blinks rows hold 13 entries starting at 0.
			if (blinks[screenRow][player.column - 1].isActive())
				return true;
			if (currentHorizontalLaser != null && currentHorizontalLaser.hits())
				return true;
			if (currentBomb != null && currentBomb.hits())
				return true;
			if (currentVerticalLaser != null && currentVerticalLaser.hits())
				return true;
			if (currentBouncer != null && currentBouncer.hitsPlayer())
				return true;

			return false;
		}

		@Override
		protected final boolean isAtGoal() {
			// Reaching the exit tile at row 4, column 7 moves the player one column aside in its
			// facing direction, so it is no longer on the exit tile.
			if (player.row == 4 && player.column == 7) {

				if (player.moveDir == 0) {
					player.column = 6;
				} else {
					player.column = 8;
				}
				return true;
			}
			return false;
		}

		@Override
		protected final Bitmap getGoalImage() {
			if (animFrame < 12)
				return treasureBoxBitmap;
			else
				return treasureBoxOpenedBitmap;
		}

		@Override
		protected final void onGoal() {
			phase = 1;
			inputDirection = 3;
			// The opening animation runs on its own thread and writes animFrame, phase and board
			// while the view thread reads them in draw; there is no locking between them.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Twelve frames at 25 ms, about 300 ms, show the closed chest; startSoundId
					// plays once animFrame reaches 12 and getGoalImage switches to treasureBoxOpenedBitmap.
					while (animFrame < 12) {
						postInvalidate();
						try {
							Thread.sleep(25);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						animFrame++;
					}
					soundPool.play(startSoundId, volumes[volumeIndex],
							volumes[volumeIndex], 0, 0, 1);
					// Frames 12 to 47, another 36 frames or about 900 ms, draw the tiled
					// background before the 2 second pause.
					while (animFrame < 48) {
						postInvalidate();
						try {
							Thread.sleep(25);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						animFrame++;
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					soundPool.play(clearSoundId, volumes[volumeIndex],
							volumes[volumeIndex], 0, 0, 1);
					// Clearing board[3][13] happens before phase becomes 3, so the redraw posted
					// for phase 3 already sees the empty tile.
					board[3][13] = emptyCell;
					phase = 3;
					postInvalidate();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// After a further 2 seconds phase moves to 2; the thread then ends without
					// touching the board again.
					phase = 2;
					postInvalidate();
				}
			}).start();
		}

		private void startEnding() {
			EndingScene endingScene = new EndingScene();
			scene = endingScene;

			phase = 0;

			endingScene.resetState();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Blink[][] blinkGrid = blinks;
					Tile[][] tileGrid = board;
					do {
						long elapsed = 0L;
						do {
							long frameStart = System.nanoTime();
							// The exit check runs before the board advances, so the opening
							// sequence starts on the frame the player reaches the exit and no
							// further update happens on this thread.
							if (scene.isAtGoal()) {
								scene.onGoal();
								return;
							}
							boardInfo.advance();
							for (int i = 0; i < 17; i++) {
								for (int j = 0; j < 13; j++) {
									if (blinkGrid[i][j].isActive())
										blinkGrid[i][j].countDown();
								}
							}
							// Only the seventeen rows from screenTopRow - 16 up to screenTopRow are
							// scanned, matching the seventeen rows of blinks counted down above;
							// screenTopRow must be at least 16 or the index goes negative.
							for (int row = -16 + boardInfo.screenTopRow; row <= boardInfo.screenTopRow; row++) {
								// Columns 1 to 13 are scanned; columns 0 and 14 are not visited
								// here.
								for (int col = 1; col < 14; col++) {
									if (tileGrid[row][col].isTriggered(col, row)) {
										tileGrid[row][col].onTrigger(col, row);
									}
								}
							}
							player.tick();
							// isRunOver is tested after the player moves, so a death or event
							// caused by this frame's movement ends the loop before the frame is
							// drawn.
							if (scene.isRunOver()) {
								scene.startEndSequence();
								return;
							}
							// a late frame carries its delay over into the next frame's target
							long frameDeadline = FRAME_NANOS + frameStart + elapsed;
							elapsed = frameDeadline - System.nanoTime();
							// When already past the deadline the frame is not drawn and the inner
							// loop runs the next update at once, so logic keeps pace while redraws
							// are dropped.
							if (elapsed < 0L) {
								continue;
							}
							postInvalidate();
							elapsed = frameDeadline - System.nanoTime();
							if (elapsed > 0L) {
								try {
									TimeUnit.NANOSECONDS.sleep(elapsed);
									// Both a full sleep and an interrupted one leave the inner
									// loop, which resets elapsed to zero; only a skipped frame carries
									// its delay forward.
									break;
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
						} while (true);
					} while (true);
				}
			}).start();
		}

		@Override
		protected final void draw(Canvas canvas) {
			controlPanel.draw(canvas);
			drawGrid(canvas);
			drawBlinks(canvas);
			drawInfoBar(canvas);
			if (animFrame < 12) {
				int x = columnX[7] - playerStateBitmaps[0].getWidth() / 2;
				// The player is drawn one cell further right unless it stands in column 6, as in
				// drawPlayerAtChest.
				int playerX = player.column != 6 ? x + tileSize : x;
				canvas.drawBitmap(playerStateBitmaps[0], playerX, rowY[14] - playerStateBitmaps[0].getHeight(), null);
			} else if (animFrame < 48) {
				drawPlayerAtChest(canvas);
			}
		}

		/**
		 * Each pool's first sprite is chosen with a random starting timer; for example the horizontal laser's
		 * timer falls in 100 to 299 frames and the bomb's timer in 60 to 239.
		 */
		Camp5Scene() {
			super();
			BORDER_PAINT.setColor(STAGE_COLORS[4]);
			fillPaint.setColor(STAGE_SUB_COLORS[4]);
			goalDepth = 254;
			baseSpeed = 1150;
			speedSlope = 875;
			fireRow = 234;
			fireBase = 0.025D;
			fireSlope = 0.015D;
			breakTriggerRow = 234;
			breakTriggerBase = 0.15D;
			breakTriggerSlope = 0.1D;
			warmingTriggerRow = 239;
			warmingTriggerBase = 0.05D;
			warmingTriggerSlope = 0.025D;
			boostRow = 239;
			boostBase = 0.03D;
			boostSlope = 0.005D;
			bellRow = 144;
			bellBase = 0.035D;
			bellSlope = 0.025D;
			bellHighBase = 0.1D;
			bellHighSlope = 0.15D;
			bellUltraBase = 0.025D;
			bellUltraSlope = 0.075D;
			attackSlots = new int[] { 0, 1, 2, 4, 5 };
			iceRow = 242;
			iceBase = 0.3D;
			iceSlope = 0.15D;
			pickRow = 241;
			pickBase = 0.0125D;
			pickSlope = 0.0125D;
			pickHighRow = 94;
			pickHighBase = 0.0025D;
			pickHighSlope = 0.0025D;
			shoesRow = 241;
			shoesBase = 0.0075D;
			shoesSlope = 0.0075D;
			topTier1 = 2;
			delayBase1 = 180;
			delayRange1 = 360;
			chanceBase1 = 0.15D;
			chanceSlope1 = 0.45D;
			chanceBase2 = 0.0D;
			chanceSlope2 = 0.3D;
			currentHorizontalLaser = horizontalLasers[0];
			currentHorizontalLaser.timer = (int) ((Math.random()) * 200D) + 100;
			topTier2 = 2;
			delayBase2 = 200;
			delayRange2 = 400;
			chanceBase3 = 0.15D;
			chanceSlope3 = 0.45D;
			chanceBase4 = 0.0D;
			chanceSlope4 = 1.35D;
			currentBomb = bombs[0];
			currentBomb.timer = (int) ((Math.random()) * 180D) + 60;
			topTier3 = 2;
			delayBase3 = 160;
			delayRange3 = 360;
			chanceBase5 = 0.1D;
			chanceSlope5 = 0.6D;
			chanceBase6 = 0.05D;
			chanceSlope6 = 1.35D;
			currentVerticalLaser = verticalLasers[0];
			currentVerticalLaser.timer = (int) ((Math.random()) * 200D) + 80;
			topTier5 = 2;
			delayBase5 = 200;
			delayRange5 = 360;
			chanceBase9 = 0.1D;
			chanceSlope9 = 0.6D;
			chanceBase10 = 0.05D;
			chanceSlope10 = 0.35D;
			currentWire = wires[0];
			currentWire.timer = (int) ((Math.random()) * 260D) + 100;
			topTier6 = 2;
			delayBase6 = 200;
			delayRange6 = 360;
			chanceBase11 = 0.1D;
			chanceSlope11 = 0.6D;
			chanceBase12 = 0.05D;
			chanceSlope12 = 0.35D;
			currentBomber = bombers[0];
			currentBomber.timer = (int) ((Math.random()) * 200D) + 80;
			currentBouncer = null;
		}

		@Override
		protected final void drawOverlay(Canvas canvas) {
			drawGameScreen(canvas);
			canvas.drawBitmap(backdropBitmap, columnX[1] + halfTileSize, rowY[2] + halfTileSize, null);
			uzuraPaint.setColor(Color.WHITE);
			int centerY = rowY[6];
			int centerX = viewWidth / 2;
			if (japanese) {
				uzuraPaint.setTextSize(tileSize * 12 / 20);
				int lineHeight = tileSize * 19 / 20;
				drawTextCenterMiddle(canvas, "\u3000宝箱は空っぽだった。\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY - lineHeight * 5 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, "\u3000どういうことだろう？\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY - lineHeight * 3 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, "\u3000辺りには、より深層へと続く真っ暗", centerX, centerY - lineHeight / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, "な穴がある。\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY + lineHeight / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, "\u3000どうやら底はまだまだ深いらしい。", centerX, centerY + lineHeight * 3 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, "\u3000さて・・・。\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY + lineHeight * 5 / 2, uzuraPaint);
			} else { // English
				uzuraPaint.setTextSize(tileSize * 13 / 20);
				int lineHeight = tileSize * 3 / 4;
				drawTextCenterMiddle(canvas, " The treasure chest was empty.", centerX, centerY - lineHeight * 7 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, " What does this mean?         ", centerX, centerY - lineHeight * 5 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, " There is a dark hole that is ", centerX, centerY - lineHeight * 3 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, "leading to the deeper around  ", centerX, centerY - lineHeight * 1 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, "here.                         ", centerX, centerY + lineHeight * 1 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, " It seems that the bottom is  ", centerX, centerY + lineHeight * 3 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, "still deep.                   ", centerX, centerY + lineHeight * 5 / 2, uzuraPaint);
				drawTextCenterMiddle(canvas, " Now...                       ", centerX, centerY + lineHeight * 7 / 2, uzuraPaint);
			}
		}

		@Override
		protected final void reset() {
			spreadFireCells();
			spreadBreakTriggers();
			spreadWarmingTriggers();
			spreadBoostBlocks();
			spreadBellBlocks();
			spreadIceCells();
			spreadPickItems();
			spreadPickHighItems();

			for (int col = 1; col < 14; col++)
				if (board[9][col] instanceof ItemCell)
					board[9][col] = emptyCell;
			
			// Rows 4 to 8 are cleared after the parts are built, so those parts may write there
			// freely; the ledges below are then rebuilt from what row 9 holds.
			for (int row = 4; row < 9; row++) {
				for (int col = 1; col < 14; col++) {
					board[row][col] = emptyCell;
				}
			}
			// Each side ledge in row 8 grows to cover the run of filled cells in row 9 beside the
			// wall, up to three cells: for example, a gap at board[9][3] gives ledges at columns 1
			// and 2.
			if (board[9][1] != emptyCell) {
				if (board[9][2] == emptyCell) {
					board[8][1] = plainBlock;
				} else if (board[9][3] == emptyCell) {
					board[8][1] = plainBlock;
					board[8][2] = plainBlock;
				} else {
					board[8][1] = plainBlock;
					board[8][2] = plainBlock;
					board[8][3] = plainBlock;
				}
			}
			if (board[9][13] != emptyCell) {
				if (board[9][12] == emptyCell) {
					board[8][13] = plainBlock;
				} else if (board[9][11] == emptyCell) {
					board[8][13] = plainBlock;
					board[8][12] = plainBlock;
				} else {
					board[8][13] = plainBlock;
					board[8][12] = plainBlock;
					board[8][11] = plainBlock;
				}
			}

			board[7][1] = plainBlock;
			board[7][2] = plainBlock;
			board[7][13] = plainBlock;
			board[7][12] = plainBlock;

			board[6][1] = plainBlock;
			board[6][13] = plainBlock;

			// Rows 0 to 3 become border across all 15 columns, including the outer columns 0 and
			// 14 that the play scan never visits.
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 15; col++) {
					board[row][col] = borderCell;
				}
			}
			// The exit tile is placed last so that no earlier fill in row 4 overwrites it.
			board[4][7] = exitCell;
		}
	}



    private final class Camp4Scene extends CampScene {

        @Override
        protected final boolean isRunOver() {
            // screenRow is the distance from the player row to boardInfo.screenTopRow. It indexes blinks, so 1..15 is
            // the only range that reaches the cell lookup. Anything outside that range returns
            // true earlier.
            final int screenRow = boardInfo.screenTopRow - player.row;
            if (screenRow > 15) {
                return true;
            }
            if (screenRow <= 0) {
                return true;
            }
            if (board[player.row][player.column] == warmedTopCell) {
                return true;
            }
            // Uses player.column - 1, so blinks is indexed one column left of board. The player
            // column must be at least 1.
            if (blinks[screenRow][player.column - 1].isActive()) {
                return true;
            }
            // Each optional event only counts when it is set. A null event never blocks movement.
            if (currentHorizontalLaser != null && currentHorizontalLaser.hits()) {
                return true;
            }
            if (currentBomb != null && currentBomb.hits()) {
                return true;
            }
            if (currentVerticalLaser != null && currentVerticalLaser.hits()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean isAtGoal() {
            return player.row == 1;
        }

        @Override
        protected final void reset() {
            // These steps run in this fixed order, and the stage is rebuilt after they finish.
            spreadFireCells();
            spreadBreakTriggers();
            spreadWarmingTriggers();
            spreadBellBlocks();
            spreadIceCells();
            spreadPickItems();
            spreadPickHighItems();
            spreadShoesItems();

            // Columns 1 to 13 are the playfield. Columns 0 and 14 are left untouched as walls.
            // This loop clears only ItemCell cells from row 18.
            for (int x = 1; x < 14; x++) {
                if (board[18][x] instanceof GameView.ItemCell) {
                    board[18][x] = emptyCell;
                }
            }
            // Rows 0 to 17 are cleared completely, so only row 18 keeps its non-ItemCell tiles.
            for (int y = 0; y < 18; y++) {
                for (int x = 1; x < 14; x++) {
                    board[y][x] = emptyCell;
                }
            }
        }

        @Override
        protected final void onGoal() {

            // 201 matches goalDepth for this stage.
            recordScore(201);

            // phase goes 1, then 3 after 1.5 s, then 2 after another 2 s. The changes are written
            // from a background thread with no synchronisation.
            phase = 1;
            inputDirection = 3;
            postInvalidate();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, the stack trace is printed and the sequence
                        // goes on, so the sound and phase changes still happen, only earlier.
                        Thread.sleep(1500);
                    } catch (final InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    soundPool.play(clearSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                    phase = 3;
                    // postInvalidate is used because this runs off the UI thread. No redraw is
                    // requested after phase becomes 2.
                    postInvalidate();
                    try {
                        Thread.sleep(2000);
                    } catch (final InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    phase = 2;
                }
            }).start();
        }

        @Override
        protected final boolean checkGoalZone() {
            // Rows below 18 start the reset loop and report that the level advanced. Row 18 and
            // beyond report false.
            if (player.row < 18) {
                startGoalRun();
                return true;
            }
            return false;
        }

        @Override
        protected final void draw(Canvas canvas) {
            drawGameScreen(canvas);
        }

        @Override
        protected final void drawOverlay(Canvas canvas) {
            // drawGameScreen is also called from draw, so the scene is painted twice when
            // both are used.
            drawGameScreen(canvas);

            canvas.drawBitmap(backdropBitmap, columnX[1] + halfTileSize, rowY[2] + halfTileSize, null);
            uzuraPaint.setColor(Color.WHITE);
            // With a cell size of 48, the text is 32 px, two thirds of a cell.
            uzuraPaint.setTextSize(tileSize * 2 / 3);
            // The Japanese lines start one halfTileSize lower than the English ones, and the two
            // lists differ in line count.
            if (japanese) {
                drawTextCenterMiddle(canvas, "　お宝とはなんだろう？　　　　", viewWidth / 2, rowY[4] + halfTileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, "　宝石の山？美味しい食事？美し", viewWidth / 2, rowY[4] + halfTileSize + tileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, "い歌に壮大な景色？　　　　　　", viewWidth / 2, rowY[4] + halfTileSize + (tileSize * 2), uzuraPaint);

                drawTextCenterMiddle(canvas, "　あるいは、もっとすごいもの？", viewWidth / 2, rowY[4] + halfTileSize + (tileSize * 3), uzuraPaint);
            } else {
                // Trailing spaces pad each line to about the same width, so that centring lines
                // them up on the left.
                drawTextCenterMiddle(canvas, " What is the treasure?          ", viewWidth / 2, rowY[4], uzuraPaint);
                drawTextCenterMiddle(canvas, "A mountain of jewels?           ", viewWidth / 2, rowY[4] + tileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, "Delicious meals? Beautiful songs", viewWidth / 2, rowY[4] + tileSize * 2, uzuraPaint);
                drawTextCenterMiddle(canvas, "and magnificent scenery?        ", viewWidth / 2, rowY[4] + tileSize * 3, uzuraPaint);
                drawTextCenterMiddle(canvas, " Or more awesome things?        ", viewWidth / 2, rowY[4] + tileSize * 4, uzuraPaint);
            }

        }

        Camp4Scene() {
            // Index 3 selects this stage's border and fill colours. The paints are static, so this
            // affects every GameView.
            BORDER_PAINT.setColor(STAGE_COLORS[3]);
            fillPaint.setColor(STAGE_SUB_COLORS[3]);

            // Difficulty parameters of this stage
            goalDepth = 201;

            baseSpeed = 2000;
            speedSlope = 500;

            fireRow = 186;
            // Each tile has a start rate and an end rate. These are presumably interpolated over
            // goalDepth, but only the pairs are shown here.
            fireBase = 0.015;
            fireSlope = 0.015;
            breakTriggerRow = 188;
            breakTriggerBase = 0.25;
            breakTriggerSlope = 0.05;
            warmingTriggerRow = 188;
            warmingTriggerBase = 0.05;
            warmingTriggerSlope = 0.05;
            iceRow = 189;
            iceBase = 0.30;
            iceSlope = 0.15;
            bellRow = 91;
            bellBase = 0.05;
            bellSlope = 0.05;
            bellHighBase = 0.00;
            bellHighSlope = 0.00;
            bellUltraBase = 0.00;
            bellUltraSlope = 0.00;
            // The attack slots a broken placer may bring forward.
            attackSlots = new int[] { 0, 1, 2, 4, 5 };

            pickRow = 181;
            pickBase = 0.01;
            pickSlope = 0.015;
            pickHighRow = 91;
            pickHighBase = 0.01;
            pickHighSlope = 0.015;
            shoesRow = 171;
            shoesBase = 0.00875;
            shoesSlope = 0.00875;

            topTier1 = 2;
            delayBase1 = 240;
            delayRange1 = 480;
            chanceBase1 = 0.1;
            chanceSlope1 = 0.2;
            chanceBase2 = 0.0;
            // Written as a sum with zero, which is the same as 0.1.
            chanceSlope2 = 0.1 + 0.0;
            currentHorizontalLaser = horizontalLasers[0];
            // The first horizontal laser comes after 180 to 379 ticks. At 50 ms per frame that is about 9 to
            // 19 seconds.
            currentHorizontalLaser.timer = 180 + (int) (Math.random() * 200);

            topTier2 = 2;
            delayBase2 = 220;
            delayRange2 = 400;
            chanceBase3 = 0.0;
            chanceSlope3 = 0.4;
            chanceBase4 = 0.0;
            chanceSlope4 = 0.2;
            currentBomb = bombs[0];
            // The first bomb comes after 160 to 279 ticks.
            currentBomb.timer = 160 + (int) (Math.random() * 120);

            topTier3 = 2;
            delayBase3 = 180;
            delayRange3 = 320;
            chanceBase5 = 0.1;
            chanceSlope5 = 0.5;
            chanceBase6 = 0.0;
            chanceSlope6 = 0.3;
            currentVerticalLaser = verticalLasers[0];
            // The first vertical laser comes after 80 to 179 ticks.
            currentVerticalLaser.timer = 80 + (int) (Math.random() * 100);
            topTier5 = 2;
            delayBase5 = 240;
            delayRange5 = 480;
            chanceBase9 = 0.1;
            chanceSlope9 = 0.2;
            chanceBase10 = 0.0;
            chanceSlope10 = 0.1;
            currentWire = wires[0];
            // The first wire comes after 140 to 539 ticks.
            currentWire.timer = 140 + (int) (Math.random() * 400);

            topTier6 = 2;
            delayBase6 = 160;
            delayRange6 = 400;
            chanceBase11 = 0.1;
            chanceSlope11 = 0.7;
            chanceBase12 = 0.05;
            chanceSlope12 = 0.35;
            currentBomber = bombers[0];
            // The first bomber comes after 80 to 239 ticks.
            currentBomber.timer = 80 + (int) (Math.random() * 160);

            // This stage has no bouncer.
            currentBouncer = null;

        }

        @Override
        protected final Bitmap getGoalImage() {
            return null;
        }
    }



    private final class Camp3Scene extends CampScene {

        @Override
        protected final boolean isRunOver() {
            // This is the same check as Camp4Scene.isRunOver, so changes should be kept in step
            // with it.
            int screenRow = boardInfo.screenTopRow - player.row;
            if (screenRow > 15) {
                return true;
            }
            if (screenRow <= 0) {
                return true;
            }
            if (board[player.row][player.column] == warmedTopCell) {
                return true;
            }
            if (blinks[screenRow][player.column - 1].isActive()) {
                return true;
            }
            if (currentHorizontalLaser != null && currentHorizontalLaser.hits()) {
                return true;
            }
            if (currentBomb != null && currentBomb.hits()) {
                return true;
            }
            if (currentVerticalLaser != null && currentVerticalLaser.hits()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean isAtGoal() {
            return player.row == 1;
        }

        @Override
        protected final void reset() {
            // In this stage spreadBoostBlocks runs between spreadIceCells and spreadBellBlocks. That differs from
            // Camp4Scene, where spreadBellBlocks comes before spreadIceCells.
            spreadFireCells();
            spreadBreakTriggers();
            spreadWarmingTriggers();
            spreadIceCells();
            spreadBoostBlocks();
            spreadBellBlocks();
            spreadPickItems();
            spreadPickHighItems();
            spreadShoesItems();

            for (int x = 1; x < 14; x++) {
                if (board[18][x] instanceof GameView.ItemCell) {
                    board[18][x] = emptyCell;
                }
            }
            for (int y = 0; y < 18; y++) {
                for (int x = 1; x < 14; x++) {
                    board[y][x] = emptyCell;
                }
            }
        }

        @Override
        protected final void onGoal() {

            recordScore(201);

            phase = 1;
            inputDirection = 3;
            postInvalidate();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    soundPool.play(clearSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                    phase = 3;
                    postInvalidate();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    phase = 2;
                }
            }).start();
        }

        @Override
        protected final boolean checkGoalZone() {
            if (player.row < 18) {
                startGoalRun();
                return true;
            }
            return false;
        }

        @Override
        protected final void draw(Canvas canvas) {
            drawGameScreen(canvas);
        }

        @Override
        protected final void drawOverlay(Canvas canvas) {
            drawGameScreen(canvas);

            canvas.drawBitmap(backdropBitmap, columnX[1] + halfTileSize, rowY[2] + halfTileSize, null);
            uzuraPaint.setColor(Color.WHITE);
            uzuraPaint.setTextSize(tileSize * 2 / 3);
            if (japanese) {
                // Japanese lines start at rowY[4] and English lines one halfTileSize lower, the
                // reverse of Camp4Scene.
                drawTextCenterMiddle(canvas, "　敵の攻撃はどんどん強まってい", viewWidth / 2, rowY[4], uzuraPaint);
                drawTextCenterMiddle(canvas, "る。　　　　　　　　　　　　　", viewWidth / 2, rowY[4] + tileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, "　お宝なのかなんなのか、この険", viewWidth / 2, rowY[4] + (tileSize * 2), uzuraPaint);
                drawTextCenterMiddle(canvas, "しさはきっとなにかを隠している", viewWidth / 2, rowY[4] + (tileSize * 3), uzuraPaint);
                drawTextCenterMiddle(canvas, "に違いない。　　　　　　　　　", viewWidth / 2, rowY[4] + (tileSize * 4), uzuraPaint);
            } else {
                drawTextCenterMiddle(canvas, " The enemy's attacks are steadily ", viewWidth / 2, rowY[4] + halfTileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, "increasing.                       ", viewWidth / 2, rowY[4] + halfTileSize + tileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, " These severenesses must be surely", viewWidth / 2, rowY[4] + halfTileSize + (tileSize * 2), uzuraPaint);
                drawTextCenterMiddle(canvas, "hiding something treasure.        ", viewWidth / 2, rowY[4] + halfTileSize + (tileSize * 3), uzuraPaint);
            }

        }

        Camp3Scene() {
            // Index 2 selects this stage's colours in the shared static paints.
            BORDER_PAINT.setColor(STAGE_COLORS[2]);
            fillPaint.setColor(STAGE_SUB_COLORS[2]);

            // Difficulty parameters of this stage
            goalDepth = 201;

            baseSpeed = 1125;
            speedSlope = 775;

            fireRow = 186;
            fireBase = 0.02;
            fireSlope = 0.0075;
            breakTriggerRow = 188;
            breakTriggerBase = 0.15;
            breakTriggerSlope = 0.2625;
            warmingTriggerRow = 188;
            warmingTriggerBase = 0.125;
            warmingTriggerSlope = 0.1625;
            boostRow = 188;
            boostBase = 0.1;
            boostSlope = 0.175;
            bellRow = 188;
            bellBase = 0.05;
            bellSlope = 0.1;
            bellHighBase = 0.025;
            bellHighSlope = 0.20;
            bellUltraBase = 0.00;
            bellUltraSlope = 0.075;
            attackSlots = new int[] { 0, 1, 2, 4, 5 };
            iceRow = 189;
            iceBase = 0.5;
            // The heavy tile rate falls from 0.5 to 0.0 across the stage.
            iceSlope = 0.0;

            pickRow = 186;
            pickBase = 0.01;
            pickSlope = 0.015;
            pickHighRow = 91;
            pickHighBase = 0.0075;
            pickHighSlope = 0.0075;
            shoesRow = 171;
            shoesBase = 0.0075;
            shoesSlope = 0.0075;

            topTier1 = 2;
            delayBase1 = 4200;
            // A max delay of 0 with a min delay of 4200 makes the delay fixed. The Math.random() *
            // 0.0 below always adds 0, so every timer is exactly 4200 ticks, about 210 seconds at
            // 50 ms per frame.
            delayRange1 = 0;
            currentHorizontalLaser = horizontalLasers[0];
            currentHorizontalLaser.timer = 4200 + (int) (Math.random() * 0.0);

            topTier2 = 2;
            delayBase2 = 4200;
            delayRange2 = 0;
            currentBomb = bombs[0];
            currentBomb.timer = 4200 + (int) (Math.random() * 0.0);

            topTier3 = 2;
            delayBase3 = 4200;
            delayRange3 = 0;
            currentVerticalLaser = verticalLasers[0];
            currentVerticalLaser.timer = 4200 + (int) (Math.random() * 0.0);

            topTier5 = 2;
            delayBase5 = 4200;
            delayRange5 = 0;
            currentWire = wires[0];
            currentWire.timer = 4200 + (int) (Math.random() * 0.0);

            topTier6 = 2;
            delayBase6 = 4200;
            delayRange6 = 0;
            currentBomber = bombers[0];
            currentBomber.timer = 4200 + (int) (Math.random() * 0.0);

            currentBouncer = null;

        }

        @Override
        protected final Bitmap getGoalImage() {
            return null;
        }

    }

    /** Camp 1: the goal lies 151 rows down and the boss is Bossfish (horizontal lasers). */
    private final class Camp1Scene extends CampScene {

        @Override
        protected final boolean isRunOver() {
            int screenRow = boardInfo.screenTopRow - player.row;
            if (screenRow > 15) {
                return true;
            }
            if (screenRow <= 0) {
                return true;
            }
            if (board[player.row][player.column] == warmedTopCell) {
                return true;
            }
            if (blinks[screenRow][player.column - 1].isActive()) {
                return true;
            }
            if (currentHorizontalLaser != null && currentHorizontalLaser.hits()) {
                return true;
            }
            if (currentBomb != null && currentBomb.hits()) {
                return true;
            }
            if (currentVerticalLaser != null && currentVerticalLaser.hits()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean isAtGoal() {
            return player.row == 1;
        }

        @Override
        protected final void reset() {
            spreadFireCells();
            spreadBreakTriggers();
            spreadWarmingTriggers();
            spreadBellBlocks();
            spreadIceCells();
            spreadPickItems();
            spreadPickHighItems();
            spreadShoesItems();

            for (int x = 1; x < 14; x++) {
                if (board[18][x] instanceof GameView.ItemCell) {
                    board[18][x] = emptyCell;
                }
            }
            for (int y = 0; y < 18; y++) {
                for (int x = 1; x < 14; x++) {
                    board[y][x] = emptyCell;
                }
            }
        }

        @Override
        protected final void onGoal() {

            // 151 is this camp's goal; camp 2 unlocks on exactly this record.
            recordScore(151);

            phase = 1;
            inputDirection = 3;
            postInvalidate();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    soundPool.play(clearSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                    phase = 3;
                    postInvalidate();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    phase = 2;
                }
            }).start();
        }

        @Override
        protected final boolean checkGoalZone() {
            if (player.row < 18) {
                startGoalRun();
                return true;
            }
            return false;
        }

        @Override
        protected final void draw(Canvas canvas) {
            drawGameScreen(canvas);
        }

        @Override
        protected final void drawOverlay(Canvas canvas) {
            drawGameScreen(canvas);

            canvas.drawBitmap(backdropBitmap, columnX[1] + halfTileSize, rowY[2] + halfTileSize, null);
            uzuraPaint.setColor(Color.WHITE);
            uzuraPaint.setTextSize(tileSize * 2 / 3);
            if (japanese) {
                drawTextCenterMiddle(canvas, "　ボスサカナを振り切った。　　", viewWidth / 2, rowY[4], uzuraPaint);
                drawTextCenterMiddle(canvas, "　この穴の底にはお宝が眠ってい", viewWidth / 2, rowY[4] + tileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, "るという。　　　　　　　　　　", viewWidth / 2, rowY[4] + (tileSize * 2), uzuraPaint);
            } else {
                drawTextCenterMiddle(canvas, " You got away from Bossfish.  ", viewWidth / 2, rowY[4] + halfTileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, " They say a treasure sleeps at", viewWidth / 2, rowY[4] + halfTileSize + tileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, "the bottom of this hole.      ", viewWidth / 2, rowY[4] + halfTileSize + (tileSize * 2), uzuraPaint);
            }

        }

        Camp1Scene() {
            // Index 0 selects this stage's colours in the shared static paints.
            BORDER_PAINT.setColor(STAGE_COLORS[0]);
            fillPaint.setColor(STAGE_SUB_COLORS[0]);

            // Difficulty parameters of this stage
            goalDepth = 151;

            baseSpeed = 1000;
            speedSlope = 500;

            fireRow = 136;
            fireBase = 0.015;
            fireSlope = 0.015;
            breakTriggerRow = 138;
            breakTriggerBase = 0.15;
            breakTriggerSlope = 0.1;
            warmingTriggerRow = 138;
            warmingTriggerBase = 0.05;
            warmingTriggerSlope = 0.05;
            iceRow = 139;
            iceBase = 0.2;
            iceSlope = 0.1;
            bellRow = 138;
            bellBase = 0.03;
            bellSlope = 0.03;
            bellHighBase = 0.00;
            bellHighSlope = 0.00;
            bellUltraBase = 0.00;
            bellUltraSlope = 0.00;
            // Only Bossfish attacks here, so the placers can only pull its laser forward.
            attackSlots = new int[] { 0 };

            pickRow = 136;
            pickBase = 0.01;
            pickSlope = 0.015;
            pickHighRow = 91;
            pickHighBase = 0.01;
            pickHighSlope = 0.015;
            shoesRow = 121;
            shoesBase = 0.0075;
            shoesSlope = 0.0075;

            topTier1 = 2;
            delayBase1 = 200;
            delayRange1 = 400;
            chanceBase1 = 0.0;
            chanceSlope1 = 0.4;
            chanceBase2 = 0.0;
            chanceSlope2 = 0.2;
            currentHorizontalLaser = horizontalLasers[0];
            currentHorizontalLaser.timer = 100 + (int) (Math.random() * 200);

            // The other bosses do not appear in this camp; a sprite left from an earlier play
            // would otherwise go on attacking and refilling its slot.
            currentBomb = null;
            currentVerticalLaser = null;
            currentBouncer = null;
            currentWire = null;
            currentBomber = null;

        }

        @Override
        protected final Bitmap getGoalImage() {
            return null;
        }
    }

    /** Camp 2: the goal lies 201 rows down and the boss is Bossseahorse (wires from the left). */
    private final class Camp2Scene extends CampScene {

        @Override
        protected final boolean isRunOver() {
            int screenRow = boardInfo.screenTopRow - player.row;
            if (screenRow > 15) {
                return true;
            }
            if (screenRow <= 0) {
                return true;
            }
            if (board[player.row][player.column] == warmedTopCell) {
                return true;
            }
            if (blinks[screenRow][player.column - 1].isActive()) {
                return true;
            }
            if (currentHorizontalLaser != null && currentHorizontalLaser.hits()) {
                return true;
            }
            if (currentBomb != null && currentBomb.hits()) {
                return true;
            }
            if (currentVerticalLaser != null && currentVerticalLaser.hits()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean isAtGoal() {
            return player.row == 1;
        }

        @Override
        protected final void reset() {
            spreadFireCells();
            spreadBreakTriggers();
            spreadWarmingTriggers();
            spreadBellBlocks();
            spreadIceCells();
            spreadPickItems();
            spreadPickHighItems();
            spreadShoesItems();

            for (int x = 1; x < 14; x++) {
                if (board[18][x] instanceof GameView.ItemCell) {
                    board[18][x] = emptyCell;
                }
            }
            for (int y = 0; y < 18; y++) {
                for (int x = 1; x < 14; x++) {
                    board[y][x] = emptyCell;
                }
            }
        }

        @Override
        protected final void onGoal() {

            recordScore(201);

            phase = 1;
            inputDirection = 3;
            postInvalidate();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    soundPool.play(clearSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
                    phase = 3;
                    postInvalidate();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    phase = 2;
                }
            }).start();
        }

        @Override
        protected final boolean checkGoalZone() {
            if (player.row < 18) {
                startGoalRun();
                return true;
            }
            return false;
        }

        @Override
        protected final void draw(Canvas canvas) {
            drawGameScreen(canvas);
        }

        @Override
        protected final void drawOverlay(Canvas canvas) {
            drawGameScreen(canvas);

            canvas.drawBitmap(backdropBitmap, columnX[1] + halfTileSize, rowY[2] + halfTileSize, null);
            uzuraPaint.setColor(Color.WHITE);
            uzuraPaint.setTextSize(tileSize * 2 / 3);
            if (japanese) {
                drawTextCenterMiddle(canvas, "　ボスタツを振り切った。　　　", viewWidth / 2, rowY[4], uzuraPaint);
                drawTextCenterMiddle(canvas, "　穴はどこまでも続いている。　", viewWidth / 2, rowY[4] + tileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, "　底はまだまだ遠いようだ。　　", viewWidth / 2, rowY[4] + (tileSize * 2), uzuraPaint);
            } else {
                drawTextCenterMiddle(canvas, " You got away from Bossseahorse. ", viewWidth / 2, rowY[4] + halfTileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, " The hole goes on and on.        ", viewWidth / 2, rowY[4] + halfTileSize + tileSize, uzuraPaint);
                drawTextCenterMiddle(canvas, " The bottom still seems far away.", viewWidth / 2, rowY[4] + halfTileSize + (tileSize * 2), uzuraPaint);
            }

        }

        Camp2Scene() {
            // Index 1 selects this stage's colours in the shared static paints.
            BORDER_PAINT.setColor(STAGE_COLORS[1]);
            fillPaint.setColor(STAGE_SUB_COLORS[1]);

            // Difficulty parameters of this stage
            goalDepth = 201;

            baseSpeed = 1000;
            speedSlope = 750;

            fireRow = 186;
            fireBase = 0.015;
            fireSlope = 0.015;
            breakTriggerRow = 188;
            breakTriggerBase = 0.15;
            breakTriggerSlope = 0.1;
            warmingTriggerRow = 188;
            warmingTriggerBase = 0.05;
            warmingTriggerSlope = 0.05;
            iceRow = 189;
            iceBase = 0.25;
            iceSlope = 0.15;
            bellRow = 188;
            bellBase = 0.03;
            bellSlope = 0.05;
            bellHighBase = 0.00;
            bellHighSlope = 0.05;
            bellUltraBase = 0.00;
            bellUltraSlope = 0.00;
            // Only Bossseahorse attacks here, so the placers can only pull its wire forward.
            attackSlots = new int[] { 4 };

            pickRow = 186;
            pickBase = 0.01;
            pickSlope = 0.015;
            pickHighRow = 91;
            pickHighBase = 0.01;
            pickHighSlope = 0.015;
            shoesRow = 171;
            shoesBase = 0.0075;
            shoesSlope = 0.0075;

            topTier5 = 2;
            delayBase5 = 160;
            delayRange5 = 320;
            chanceBase9 = 0.0;
            chanceSlope9 = 0.4;
            chanceBase10 = 0.0;
            chanceSlope10 = 0.2;
            currentWire = wires[0];
            currentWire.timer = 100 + (int) (Math.random() * 200);

            // The other bosses do not appear in this camp.
            currentHorizontalLaser = null;
            currentBomb = null;
            currentVerticalLaser = null;
            currentBouncer = null;
            currentBomber = null;

        }

        @Override
        protected final Bitmap getGoalImage() {
            return null;
        }
    }


	private abstract class CampScene extends Scene {
		private CampScene() {
		}
		@Override
		protected final int scrollSpeed() {
			// Integer arithmetic throughout: the speed falls linearly from baseSpeed +
			// speedSlope at screenTopRow 0 to baseSpeed at screenTopRow == goalDepth. For example, base 40, slope
			// 60, goalDepth 5004, screenTopRow 2502 gives 40 + 60*2502/5004 = 70. The trailing "* 1000 /
			// 1000" cancels out except for overflow when the product exceeds int range.
			return (baseSpeed + speedSlope * (scene.goalDepth - boardInfo.screenTopRow) / scene.goalDepth) * 1000 / 1000;
		}
		@Override
		protected final void nextHorizontalLaser() {
			// Picks the pool entry for the first slot: index 0 unless topTier1 allows a higher
			// tier. With topTier1 == 2 one random draw is tested against the tier-2 threshold first,
			// so tier 2 wins whenever both thresholds pass; its threshold should be the smaller
			// one for tier 1 to get any share.
			int index = 0;
			if (topTier1 == 1) {
				// The chance shrinks from base + slope at screenTopRow 0 to base at screenTopRow == goalDepth; the
				// division is in double because chanceSlope1 is a double.
				if (Math.random() < chanceBase1 + chanceSlope1 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			} else if (topTier1 == 2) {
				final double n = Math.random();
				if (n < chanceBase2 + chanceSlope2 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 2;
				else if (n < chanceBase1 + chanceSlope1 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			}
			currentHorizontalLaser = horizontalLasers[index];
			// Countdown lies in [delayBase1, delayBase1 + delayRange1); the cast truncates toward
			// zero.
			currentHorizontalLaser.timer = delayBase1 + (int) (delayRange1 * Math.random());
		}
		@Override
		protected final void nextBomb() {
			int index = 0;
			if (topTier2 == 1) {
				if (Math.random() < chanceBase3 + chanceSlope3 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			} else if (topTier2 == 2) {
				final double n = Math.random();
				if (n < chanceBase4 + chanceSlope4 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 2;
				else if (n < chanceBase3 + chanceSlope3 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			}
			currentBomb = bombs[index];
			currentBomb.timer = delayBase2 + (int) (delayRange2 * Math.random());
		}
		@Override
		protected final void nextVerticalLaser() {
			int index = 0;
			if (topTier3 == 1) {
				if (Math.random() < chanceBase5 + chanceSlope5 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			} else if (topTier3 == 2) {
				final double n = Math.random();
				if (n < chanceBase6 + chanceSlope6 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 2;
				else if (n < chanceBase5 + chanceSlope5 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			}
			currentVerticalLaser = verticalLasers[index];
			currentVerticalLaser.timer = delayBase3 + (int) (delayRange3 * Math.random());
		}
		@Override
		protected final void nextBouncer() {
			int index = 0;
			if (topTier4 == 1) {
				if (Math.random() < chanceBase7 + chanceSlope7 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			} else if (topTier4 == 2) {
				final double n = Math.random();
				if (n < chanceBase8 + chanceSlope8 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 2;
				else if (n < chanceBase7 + chanceSlope7 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			}
			currentBouncer = bouncers[index];
			currentBouncer.timer = delayBase4 + (int) (delayRange4 * Math.random());
		}
		@Override
		protected final void nextWire() {
			int index = 0;
			if (topTier5 == 1) {
				if (Math.random() < chanceBase9 + chanceSlope9 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			} else if (topTier5 == 2) {
				final double n = Math.random();
				if (n < chanceBase10 + chanceSlope10 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 2;
				else if (n < chanceBase9 + chanceSlope9 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			}
			currentWire = wires[index];
			currentWire.timer = delayBase5 + (int) (delayRange5 * Math.random());
		}
		@Override
		protected final void nextBomber() {
			int index = 0;
			if (topTier6 == 1) {
				if (Math.random() < chanceBase11 + chanceSlope11 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			} else if (topTier6 == 2) {
				final double n = Math.random();
				if (n < chanceBase12 + chanceSlope12 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 2;
				else if (n < chanceBase11 + chanceSlope11 * (goalDepth - boardInfo.screenTopRow) / goalDepth)
					index = 1;
			}
			currentBomber = bombers[index];
			currentBomber.timer = delayBase6 + (int) (delayRange6 * Math.random());
		}
		// Scans the attack slots from a random start, in a random direction, until one spawn is pulled forward.
		@Override
		protected final void hurryAttack() {
			// The random start plus direction visits every slot exactly once: either index down
			// to 0 then wrapping from the end, or index up to the end then wrapping from 0. An
			// empty attackSlots array does nothing.
			int index = (int) (Math.random() * attackSlots.length);
			if (Math.random() < 0.5) {
				for (int i = index; i >= 0; i--)
					if (super.clampCounter(attackSlots[i]))
						return;
				for (int i = attackSlots.length - 1; i > index; i--)
					if (super.clampCounter(attackSlots[i]))
						return;
			} else {
				for (int i = index; i < attackSlots.length; i++)
					if (super.clampCounter(attackSlots[i]))
						return;
				for (int i = 0; i < index; i++)
					if (super.clampCounter(attackSlots[i]))
						return;
			}
		}
		@Override
		protected final void hurryRaisedAttack() {
			int index = (int) (Math.random() * attackSlots.length);
			if (Math.random() < 0.5) {
				for (int i = index; i >= 0; i--)
					if (upgradeToMid(attackSlots[i]))
						return;
				for (int i = attackSlots.length - 1; i > index; i--)
					if (upgradeToMid(attackSlots[i]))
						return;
			} else {
				for (int i = index; i < attackSlots.length; i++)
					if (upgradeToMid(attackSlots[i]))
						return;
				for (int i = 0; i < index; i++)
					if (upgradeToMid(attackSlots[i]))
						return;
			}
		}
		@Override
		protected final void hurryTopTierAttack() {
			int index = (int) (Math.random() * attackSlots.length);
			if (Math.random() < 0.5) {
				for (int i = index; i >= 0; i--)
					if (upgradeToHigh(attackSlots[i]))
						return;
				for (int i = attackSlots.length - 1; i > index; i--)
					if (upgradeToHigh(attackSlots[i]))
						return;
			} else {
				for (int i = index; i < attackSlots.length; i++)
					if (upgradeToHigh(attackSlots[i]))
						return;
				for (int i = 0; i < index; i++)
					if (upgradeToHigh(attackSlots[i]))
						return;
			}
		}
		/**
		 * Only pulls a spawn forward when its countdown is above 20; one already at or below 20 is
		 * left alone and the scan moves on. A tier-0 entry is lifted to tier 1 only when that
		 * slot allows tiers (topTierN > 0).
		 */
		protected final boolean upgradeToMid(int slot) {
			switch (slot) {
			case 0:
				if (currentHorizontalLaser.timer > 20) {
					if (currentHorizontalLaser == horizontalLasers[0] && topTier1 > 0)
						currentHorizontalLaser = horizontalLasers[1];
					currentHorizontalLaser.timer = 20;
					return true;
				}
				break;
			case 1:
				if (currentBomb.timer > 20) {
					if (currentBomb == bombs[0] && topTier2 > 0)
						currentBomb = bombs[1];
					currentBomb.timer = 20;
					return true;
				}
				break;
			case 2:
				if (currentVerticalLaser.timer > 20) {
					if (currentVerticalLaser == verticalLasers[0] && topTier3 > 0)
						currentVerticalLaser = verticalLasers[1];
					currentVerticalLaser.timer = 20;
					return true;
				}
				break;
			case 3:
				if (currentBouncer.timer > 20) {
					if (currentBouncer == bouncers[0] && topTier4 > 0)
						currentBouncer = bouncers[1];
					currentBouncer.timer = 20;
					return true;
				}
				break;
			case 4:
				if (currentWire.timer > 20) {
					if (currentWire == wires[0] && topTier5 > 0)
						currentWire = wires[1];
					currentWire.timer = 20;
					return true;
				}
				break;
			// Any slot other than 0 to 4 falls through to the sixth slot.
			default:
				if (currentBomber.timer > 20) {
					if (currentBomber == bombers[0] && topTier6 > 0)
						currentBomber = bombers[1];
					currentBomber.timer = 20;
					return true;
				}
				break;
			}
			return false;
		}
		/**
		 * Unlike upgradeToMid this jumps straight to the slot's highest tier, indexed by topTierN,
		 * so each pool must hold at least topTierN + 1 entries.
		 */
		protected final boolean upgradeToHigh(int slot) {
			switch (slot) {
			case 0:
				if (currentHorizontalLaser.timer > 20) {
					currentHorizontalLaser = horizontalLasers[topTier1];
					currentHorizontalLaser.timer = 20;
					return true;
				}
				break;
			case 1:
				if (currentBomb.timer > 20) {
					currentBomb = bombs[topTier2];
					currentBomb.timer = 20;
					return true;
				}
				break;
			case 2:
				if (currentVerticalLaser.timer > 20) {
					currentVerticalLaser = verticalLasers[topTier3];
					currentVerticalLaser.timer = 20;
					return true;
				}
				break;
			case 3:
				if (currentBouncer.timer > 20) {
					currentBouncer = bouncers[topTier4];
					currentBouncer.timer = 20;
					return true;
				}
				break;
			case 4:
				if (currentWire.timer > 20) {
					currentWire = wires[topTier5];
					currentWire.timer = 20;
					return true;
				}
				break;
			default:
				if (currentBomber.timer > 20) {
					currentBomber = bombers[topTier6];
					currentBomber.timer = 20;
					return true;
				}
				break;
			}
			return false;
		}
		// Equals base at row == start and grows linearly by slope towards row == 0.
		@Override
		protected final double chanceFor(int start, int row, double base, double slope) {
			// start must be nonzero or the double division yields infinity or NaN. For example,
			// start 14, row 10, base 0.1, slope 0.4 gives 0.1 + 0.4*4/14 ≈ 0.214.
			return base + slope * (start - row) / start;
		}
		void spreadFireCells() {
			// Walks rows upward from fireRow to row 9 inclusive, over columns 1 to 13; columns 0
			// and 14 are never touched, so the board must be at least 15 wide.
			for (int row = fireRow; row >= 9; row--) {
				double chance = chanceFor(fireRow, row, fireBase, fireSlope);
				for (int column = 1; column < 14; column++)
					super.spawnFireCell(column, row, chance);
			}
		}
		void spreadBreakTriggers() {
			for (int row = breakTriggerRow; row >= 9; row--) {
				double chance = chanceFor(breakTriggerRow, row, breakTriggerBase, breakTriggerSlope);
				for (int column = 1; column < 14; column++) {
					// Only replaces cells still holding the shared plainBlock instance, so cells
					// already converted by an earlier pass are kept.
					if (board[row][column] == plainBlock && Math.random() < chance)
						board[row][column] = breakTriggerBlock;
				}
			}
		}
		void spreadWarmingTriggers() {
			for (int row = warmingTriggerRow; row >= 9; row--) {
				double chance = chanceFor(warmingTriggerRow, row, warmingTriggerBase, warmingTriggerSlope);
				for (int column = 1; column < 14; column++) {
					if (chanceWarmingTrigger(column, row, chance))
						board[row][column] = warmingTriggerBlock;
				}
			}
		}
		void spreadBoostBlocks() {
			for (int row = boostRow; row >= 9; row--) {
				double chance = chanceFor(boostRow, row, boostBase, boostSlope);
				for (int column = 1; column < 14; column++) {
					if (chanceBoostBlock(column, row, chance))
						board[row][column] = boostBlock;
				}
			}
		}
		void spreadBellBlocks() {
			for (int row = bellRow; row >= 9; row--) {
				double chance = chanceFor(bellRow, row, bellBase, bellSlope);
				double bellHighBelow = chanceFor(bellRow, row, bellHighBase, bellHighSlope);
				double bellUltraBelow = chanceFor(bellRow, row, bellUltraBase, bellUltraSlope);
				for (int column = 1; column < 14; column++)
					super.spawnBellBlock(column, row, chance, bellHighBelow, bellUltraBelow);
			}
		}
		void spreadIceCells() {
			for (int row = iceRow; row >= 9; row--) {
				double chance = chanceFor(iceRow, row, iceBase, iceSlope);
				for (int column = 1; column < 14; column++) {
					if (chanceIceCell(column, row, chance))
						board[row][column] = iceCell;
				}
			}
		}
		void spreadPickItems() {
			// Stops above row 9, unlike the earlier passes, so row 9 never receives these cells.
			for (int row = pickRow; row > 9; row--) {
				double chance = chanceFor(pickRow, row, pickBase, pickSlope);
				for (int column = 1; column < 14; column++) {
					if (chanceItemCell(column, row, chance))
						board[row][column] = pickItemCell;
				}
			}
		}
		void spreadPickHighItems() {
			for (int row = pickHighRow; row > 9; row--) {
				double chance = chanceFor(pickHighRow, row, pickHighBase, pickHighSlope);
				for (int column = 1; column < 14; column++) {
					if (chanceItemCell(column, row, chance))
						board[row][column] = pickHighItemCell;
				}
			}
		}
		void spreadShoesItems() {
			for (int row = shoesRow; row > 9; row--) {
				double chance = chanceFor(shoesRow, row, shoesBase, shoesSlope);
				for (int column = 1; column < 14; column++) {
					if (chanceItemCell(column, row, chance))
						board[row][column] = shoesItemCell;
				}
			}
		}
		protected int baseSpeed;
		protected int speedSlope;
		protected int topTier1;
		protected int delayBase1;
		protected int delayRange1;
		protected double chanceBase1;
		protected double chanceSlope1;
		protected double chanceBase2;
		protected double chanceSlope2;
		protected int topTier2;
		protected int delayBase2;
		protected int delayRange2;
		protected double chanceBase3;
		protected double chanceSlope3;
		protected double chanceBase4;
		protected double chanceSlope4;
		protected int topTier3;
		protected int delayBase3;
		protected int delayRange3;
		protected double chanceBase5;
		protected double chanceSlope5;
		protected double chanceBase6;
		protected double chanceSlope6;
		protected int topTier4;
		protected int delayBase4;
		protected int delayRange4;
		protected double chanceBase7;
		protected double chanceSlope7;
		protected double chanceBase8;
		protected double chanceSlope8;
		protected int topTier5;
		protected int delayBase5;
		protected int delayRange5;
		protected double chanceBase9;
		protected double chanceSlope9;
		protected double chanceBase10;
		protected double chanceSlope10;
		protected int topTier6;
		protected int delayBase6;
		protected int delayRange6;
		protected double chanceBase11;
		protected double chanceSlope11;
		protected double chanceBase12;
		protected double chanceSlope12;
		protected int fireRow;
		protected double fireBase;
		protected double fireSlope;
		protected int breakTriggerRow;
		protected double breakTriggerBase;
		protected double breakTriggerSlope;
		protected int warmingTriggerRow;
		protected double warmingTriggerBase;
		protected double warmingTriggerSlope;
		protected int boostRow;
		protected double boostBase;
		protected double boostSlope;
		protected int[] attackSlots;
		protected int bellRow;
		protected double bellBase;
		protected double bellSlope;
		protected double bellHighBase;
		protected double bellHighSlope;
		protected double bellUltraBase;
		protected double bellUltraSlope;
		protected int iceRow;
		protected double iceBase;
		protected double iceSlope;
		protected int pickRow;
		protected double pickBase;
		protected double pickSlope;
		protected int pickHighRow;
		protected double pickHighBase;
		protected double pickHighSlope;
		protected int shoesRow;
		protected double shoesBase;
		protected double shoesSlope;
	}



	// 内部クラス：EXステージ
	protected final class ExScene extends Scene
	{
		Bitmap studioBitmap;
		private boolean goalReached = false;
		/**
		 * resultPhase and count start at fixed values. count alone selects which stage drawOverlay
		 * renders.
		 */
		int resultPhase = 5;
		int count  = 0;
		@Override
		protected final void drawOverlay(Canvas canvas)
		{
			// Unless the goal was reached, only the static monologue page over the scene is drawn,
			// and the method returns before any count-based stage.
			if( !goalReached )
			{
				drawGameScreen(canvas);
				// The backdrop is offset by halfTileSize from the grid cell at column 1, row 2. The
				// same offset is used again in the count stage, so both pages line up.
				canvas.drawBitmap( backdropBitmap, columnX[1] + halfTileSize, rowY[2] + halfTileSize, null);
				
				uzuraPaint.setColor(Color.WHITE);
				int centerY = rowY[6];
				int centerX = viewWidth / 2;
				uzuraPaint.setTextSize( tileSize * 13 / 20  );
				
				if(japanese)
				{
					// The lines are placed at odd half-pitch offsets (±1/2, ±3/2, ±5/2) so the
					// block is centred on centerY. The English list uses ±7/2 as well, for its eight
					// lines.
					int lineHeight = tileSize * 19 / 20;
					drawTextCenterMiddle( canvas, "　いつも最後は失敗だ。　　　　　", centerX, centerY - lineHeight * 5/2, uzuraPaint );
					drawTextCenterMiddle( canvas, "　ああ、報われない報われない。　", centerX, centerY - lineHeight * 3/2, uzuraPaint );
					drawTextCenterMiddle( canvas, "　とは言えこの先にゴールがないと", centerX, centerY - lineHeight /2, uzuraPaint );
					drawTextCenterMiddle( canvas, "も言い切れない。　　　　　　　　", centerX, centerY + lineHeight /2, uzuraPaint );
					drawTextCenterMiddle( canvas, "　･･･やれやれ。　　　　　　　　 ", centerX, centerY + lineHeight * 3/2, uzuraPaint );
					drawTextCenterMiddle( canvas, "　底はまだまだ深そうだ。　　　　", centerX, centerY + lineHeight * 5/2, uzuraPaint );
				}
				else
				{
					uzuraPaint.setTextSize( tileSize * 13 / 20  );
					int lineHeight = tileSize * 3 / 4;
					drawTextCenterMiddle( canvas, " The last is always a failure.", centerX, centerY - lineHeight * 7/2, uzuraPaint );
					drawTextCenterMiddle( canvas, " Oh god, your hard work does  ", centerX, centerY - lineHeight * 5/2, uzuraPaint );
					drawTextCenterMiddle( canvas, "not pay off.                  ", centerX, centerY - lineHeight * 3/2, uzuraPaint );
					drawTextCenterMiddle( canvas, " However, nobody can say that ", centerX, centerY - lineHeight /2, uzuraPaint );
					drawTextCenterMiddle( canvas, "there is no goal in ahead.    ", centerX, centerY + lineHeight /2, uzuraPaint );
					drawTextCenterMiddle( canvas, " Well, well...                ", centerX, centerY + lineHeight * 3/2, uzuraPaint );
					drawTextCenterMiddle( canvas, " It seems that the bottom is  ", centerX, centerY + lineHeight * 5/2, uzuraPaint );
					drawTextCenterMiddle( canvas, "still deep.                   ", centerX, centerY + lineHeight * 7/2, uzuraPaint );
				}
				return;
			}
			// For counts 0 to 48 a single short line is shown over the scene and backdrop. English
			// needs two lines, so it starts half a row higher, at rowY[5] + halfTileSize.
			if(count <= 48)
			{
				drawGameScreen(canvas);
				canvas.drawBitmap( backdropBitmap, columnX[1] + halfTileSize, rowY[2] + halfTileSize, null);
				textPaint.setColor(Color.WHITE);
				textPaint.setTextSize(tileSize * 2 / 3);
				
				if(japanese)
				{
					int lineY = rowY[6];
					drawTextCenterMiddle( canvas, "　夢はいつか醒めるもの。　　　", viewWidth/2, lineY, textPaint );
				}
				else
				{
					int lineY = rowY[5] + halfTileSize;
					drawTextCenterMiddle( canvas, " There is not a dream that is ", viewWidth/2, lineY, textPaint );
					drawTextCenterMiddle( canvas, "not awaken up.                 ", viewWidth/2, lineY + tileSize, textPaint );
				}
			}
			else if( count < 164 - 76 )
			{
				canvas.drawColor( Color.BLACK );
			}
			else
			{
				canvas.drawColor( Color.BLACK );
				// Font size is 144 scaled by whichever screen ratio is smaller (width/2160 or
				// height/3840), so the text fits both ways. On a 1080x1920 view both ratios are
				// 0.5, the test is false, and the height branch is used.
				int fsize = viewWidth/(double)(2160)
						< screenHeight/(double)(3840)
						? BitmapScaler.roundDivide( viewWidth * 144, 2160 )
								: BitmapScaler.roundDivide( screenHeight * 144, 3840 );
				pixelMplus12Paint.setTextSize( fsize );
				pixelMplus12Paint.setColor(Color.WHITE);
				
				if(japanese)
				{
					// The Japanese block starts at 888/1920 of the screen height. It is raised by
					// 3/4 of the font size plus four line pitches of 1.5 font sizes each, so the
					// ten lines sit around that point.
					int lineY = screenHeight * 888/1920;
					lineY -= fsize * 3 / 4;
					lineY -= fsize * 4 * 3 / 2;
					// The left margin is seven font sizes left of centre. Lines that begin a
					// sentence are indented by one more font size.
					int left = viewWidth/2 - fsize * 7;
					// The Japanese branch uses a chain of count ranges (88, 164, 214, 285, 357).
					// Each later range must redraw every finished paragraph itself. The 164, 214,
					// 285 and 357 bounds must match the typedLength offsets inside each range.
					if( count < 164)
					{
						// Text is typed one character per tick from count 88. With typedLength 5 the
						// first line shows five characters. Each partial line returns at once, so
						// later lines appear only after the earlier ones are complete.
						int typedLength = count - 88;
						if( typedLength <  "けど白状すると、これ以上の".length() )
						{
							drawTextLeft( canvas, "けど白状すると、これ以上の", typedLength, left + fsize, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), left + fsize, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						// The thresholds add up the lengths of the earlier lines, so the next line
						// starts typing on the tick after the previous one ends. Changing any
						// string moves the timing of every line after it.
						if( typedLength <  "けど白状すると、これ以上の".length()
								+ "深度を用意することが技術的に".length() )
						{
							drawTextLeft( canvas, "深度を用意することが技術的に", typedLength - "けど白状すると、これ以上の".length(), left, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), left, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength <  "けど白状すると、これ以上の".length()
								+ "深度を用意することが技術的に".length()
								+ "難しかったのです。".length() )
						{
							drawTextLeft( canvas, "難しかったのです。", typedLength - "けど白状すると、これ以上の".length() - "深度を用意することが技術的に".length(), left, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), left, lineY, pixelMplus12Paint );
						}
					}
					else if( count < 214 )
					{
						drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						int typedLength = count - 164;
						if( typedLength <  "本当にごめんなさい。".length() )
						{
							drawTextLeft( canvas, "本当にごめんなさい。", typedLength, left + fsize, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "本当にごめんなさい。", "本当にごめんなさい。".length(), left + fsize, lineY, pixelMplus12Paint );
						}
					}
					else if( count < 285 )
					{
						drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "本当にごめんなさい。", "本当にごめんなさい。".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						int typedLength = count - 214;
						if( typedLength <  "そしてこんなに深くまでこの".length() )
						{
							drawTextLeft( canvas, "そしてこんなに深くまでこの", typedLength, left + fsize, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "そしてこんなに深くまでこの", "そしてこんなに深くまでこの".length(), left + fsize, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength <  "そしてこんなに深くまでこの".length()
								+ "ゲームをプレイしてくれてあり".length() )
						{
							drawTextLeft( canvas, "ゲームをプレイしてくれてあり", typedLength - "そしてこんなに深くまでこの".length(), left, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "ゲームをプレイしてくれてあり", "ゲームをプレイしてくれてあり".length(), left, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength <  "そしてこんなに深くまでこの".length()
								+ "ゲームをプレイしてくれてあり".length()
								+ "がとう。".length() )
						{
							drawTextLeft( canvas, "がとう。", typedLength - "そしてこんなに深くまでこの".length() - "ゲームをプレイしてくれてあり".length(), left, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "がとう。", "がとう。".length(), left, lineY, pixelMplus12Paint );
						}
					}
					else if( count < 357 )
					{
						drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "本当にごめんなさい。", "本当にごめんなさい。".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "そしてこんなに深くまでこの", "そしてこんなに深くまでこの".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "ゲームをプレイしてくれてあり", "ゲームをプレイしてくれてあり".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "がとう。", "がとう。".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						int typedLength = count - 285;
						if( typedLength <  "すべての失敗があなたにとっ".length() )
						{
							drawTextLeft( canvas, "すべての失敗があなたにとっ", typedLength, left + fsize, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "すべての失敗があなたにとっ", "すべての失敗があなたにとっ".length(), left + fsize, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength <  "すべての失敗があなたにとっ".length()
								+ "て良い思い出となることを願っ".length() )
						{
							drawTextLeft( canvas, "て良い思い出となることを願っ", typedLength - "すべての失敗があなたにとっ".length(), left, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "て良い思い出となることを願っ", "て良い思い出となることを願っ".length(), left, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength <  "すべての失敗があなたにとっ".length()
								+ "て良い思い出となることを願っ".length()
								+ "ています。".length() )
						{
							drawTextLeft( canvas, "ています。", typedLength - "すべての失敗があなたにとっ".length() - "て良い思い出となることを願っ".length(), left, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "ています。", "ています。".length(), left, lineY, pixelMplus12Paint );
						}
					}
					else
					{
						drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "本当にごめんなさい。", "本当にごめんなさい。".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "そしてこんなに深くまでこの", "そしてこんなに深くまでこの".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "ゲームをプレイしてくれてあり", "ゲームをプレイしてくれてあり".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "がとう。", "がとう。".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "すべての失敗があなたにとっ", "すべての失敗があなたにとっ".length(), left + fsize, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "て良い思い出となることを願っ", "て良い思い出となることを願っ".length(), left, lineY, pixelMplus12Paint );
						lineY += fsize * 3 / 2;
						drawTextLeft( canvas, "ています。", "ています。".length(), left, lineY, pixelMplus12Paint );
						
						Paint pa = new Paint();
						// Fades the picture in over 80 ticks after count 357. At count 397 alpha
						// is 40*255/80 = 127, and Math.min holds it at 255 from count 437 on.
						pa.setAlpha( Math.min(255,(count-357) * 255 / 80) );
						// Places the picture at the bottom-right corner, inset from both edges by
						// a quarter of its own height.
						canvas.drawBitmap( studioBitmap,
								viewWidth - studioBitmap.getWidth() - studioBitmap.getHeight()/4,
								screenHeight - studioBitmap.getHeight() - studioBitmap.getHeight()/4
								, pa);
					}
				}
				else
				{
					// The English block is raised by four line pitches only, without the extra 3/4
					// font size used for Japanese.
					int lineY = screenHeight * 888/1920;
					lineY -= fsize * 4 * 3 / 2;
					int centerX = viewWidth/2;
					// The English branch uses separate cumulative checks with the same start ticks
					// as the Japanese branch. Each block draws its finished text and falls through
					// to the next, so earlier paragraphs stay on screen without being repeated.
					if( count >= 88)
					{
						int typedLength = count - 88;
						if( typedLength <  "But in fact, it was".length() )
						{
							drawTextCentered( canvas, "But in fact, it was", typedLength, centerX, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "But in fact, it was", "But in fact, it was".length(), centerX, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength <  "But in fact, it was".length()
								+ "technically difficult making".length() )
						{
							drawTextCentered( canvas, "technically difficult making", typedLength - "But in fact, it was".length(), centerX, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "technically difficult making", "technically difficult making".length(), centerX, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength <  "But in fact, it was".length()
								+ "technically difficult making".length()
								+ "the bottom deeper.".length() )
						{
							drawTextCentered( canvas, "the bottom deeper.", typedLength - "But in fact, it was".length() - "technically difficult making".length(), centerX, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "the bottom deeper.", "the bottom deeper.".length(), centerX, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
					}
					if( count >= 164)
					{
						int typedLength = count - 164;
						if( typedLength <  "I'm very sorry.".length() )
						{
							drawTextCentered( canvas, "I'm very sorry.", typedLength, centerX, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "I'm very sorry.", "I'm very sorry.".length(), centerX, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
					}
					if( count >= 214)
					{
						int typedLength = count - 214;
						if( typedLength <  "And thank you for deeply".length() )
						{
							drawTextCentered( canvas, "And thank you for deeply", typedLength, centerX, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "And thank you for deeply", "And thank you for deeply".length(), centerX, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength <  "And thank you for deeply".length()
								+ "playing this game.".length() )
						{
							drawTextCentered( canvas, "playing this game.", typedLength - "And thank you for deeply".length(), centerX, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "playing this game.", "playing this game.".length(), centerX, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
					}
					if( count >= 285)
					{
						int typedLength = count - 285;
						if( typedLength <  "I hope that your all".length() )
						{
							drawTextCentered( canvas, "I hope that your all", typedLength, centerX, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "I hope that your all", "I hope that your all".length(), centerX, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength < "I hope that your all".length()
								+ "failures will be good memory".length() )
						{
							drawTextCentered( canvas, "failures will be good memory", typedLength - "I hope that your all".length(), centerX, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "failures will be good memory", "failures will be good memory".length(), centerX, lineY, pixelMplus12Paint );
							lineY += fsize * 3 / 2;
						}
						if( typedLength < "I hope that your all".length()
								+ "failures will be good memory".length()
								+ "for you.".length() )
						{
							drawTextCentered( canvas, "for you.", typedLength - "I hope that your all".length() - "failures will be good memory".length(), centerX, lineY, pixelMplus12Paint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "for you.", "for you.".length(), centerX, lineY, pixelMplus12Paint );
						}
					}
					if( count >= 357)
					{
						Paint pa = new Paint();
						pa.setAlpha( Math.min(255,(count-357) * 255 / 80) );
						canvas.drawBitmap( studioBitmap,
								viewWidth - studioBitmap.getWidth() - studioBitmap.getHeight()/4,
								screenHeight - studioBitmap.getHeight() - studioBitmap.getHeight()/4
								, pa);
					}
				}
			}
		}
		
	

		@Override
		protected boolean checkGoalZone() {
			// && binds tighter than ||, so any column on row 4 matches, but on row 5 only column 7
			// does.
			if (player.row == 4 || player.row == 5 && player.column == 7) {
				startGoalRun();
				return true;
			}
			return false;
		}

		@Override
		protected final boolean isRunOver() {
			// The distance between screenTopRow and the player row indexes blinks, so it must stay
			// within 1 to 15; the range checks above the lookup keep it in bounds.
			final int screenRow = boardInfo.screenTopRow - player.row;
			if (screenRow > 15)
				return true;
			if(screenRow <= 0)
				return true;
			if (board[player.row][player.column] == warmedTopCell)
				return true;
			// column - 1 assumes the player column is at least 1.
			if (blinks[screenRow][player.column - 1].isActive())
				return true;
			if (currentHorizontalLaser != null && currentHorizontalLaser.hits())
				return true;
			if (currentBomb != null && currentBomb.hits())
				return true;
			if (currentVerticalLaser != null && currentVerticalLaser.hits())
				return true;
			if (currentBouncer != null && currentBouncer.hitsPlayer())
				return true;
			return false;
		}

		@Override
		protected final boolean isAtGoal() {
			if (player.row == 4 && player.column == 7) {
				// Steps the player off column 7 to the side matching its movement direction.
				if (player.moveDir == 0) {
					player.column = 6;
				} else {
					player.column = 8;
				}
				return true;
			}
			return false;
		}

		@Override
		protected final Bitmap getGoalImage() {
			// Shows treasureBoxBitmap for the first 12 counts, then the view's treasureBoxOpenedBitmap, not this
			// scene's studioBitmap.
			return count < 12 ? treasureBoxBitmap : GameView.this.treasureBoxOpenedBitmap;
		}

		private final int computeResult() {
			// Snapshots are taken before saveScore, which may update highScores, todayBestDepth and
			// bestAverage; the result compares against the values from before this run.
			final int oldBest = highScores[5], oldTodayBest = todayBestDepth, oldBestAverage = bestAverage;
			final int earned = scene.goalDepth - player.row;
			saveScore(earned);
			startDialogPending = false;
			writeSaveData();
			submitRecord();
			if (earned >= 500)
				activity.unlockAchievement(5);
			if (player.fireCellsDug >= 12)
				activity.unlockAchievement(6);
			if (player.noItemTaken && earned >= 350)
				activity.unlockAchievement(7);
			if (player.unharmed && earned >= 350)
				activity.unlockAchievement(8);
			if (player.noDigging && earned >= 350)
				activity.unlockAchievement(9);
			if (earned >= 1000)
				activity.unlockAchievement(10);
			// Result codes: 7 for beating highScores[5], 8 when not above today's best
			// (todayBestDepth) but the best average improved, 5 when not above it otherwise,
			// and 6 when above it or no record exists yet.
			if (earned > oldBest)
				return 7;
			if (earned <= oldTodayBest && todayBestDepth != 0) {
				if (bestAverage > oldBestAverage)
					return 8;
				return 5;
			}
			return 6;
		}

		ExScene() {
			// One random index picks matching entries from both color tables, so STAGE_COLORS
			// and STAGE_SUB_COLORS need at least 8 entries each. These paints are static and shared,
			// so this changes them for every view.
			int n = (int) (Math.random() * 8);
			BORDER_PAINT.setColor(GameView.STAGE_COLORS[n]);
			fillPaint.setColor(GameView.STAGE_SUB_COLORS[n]);
			goalDepth = 5004;
			// Each slot starts on its tier-0 entry with its own first countdown, for example 100
			// to 299 here, so none of the six spawns fires on the opening ticks.
			currentHorizontalLaser = horizontalLasers[0];
			currentHorizontalLaser.timer = (int) (Math.random() * 200) + 100;
			currentBomb = bombs[0];
			currentBomb.timer = (int) (Math.random() * 180) + 60;
			currentVerticalLaser = verticalLasers[0];
			currentVerticalLaser.timer = (int) (Math.random() * 200) + 80;
			currentBouncer = bouncers[0];
			currentBouncer.timer = (int) (Math.random() * 300) + 60;
			currentWire = wires[0];
			currentWire.timer = (int) (Math.random() * 260) + 100;
			currentBomber = bombers[0];
			currentBomber.timer = (int) (Math.random() * 200) + 80;
		}


        @Override
        protected final void startEndSequence() {
            // The old best is read before computeResult runs, so the 500 threshold is compared
            // against the value held on entry.
            int oldBest = highScores[5];
            resultPhase = computeResult();
            stopMusic();
            // The long branch runs only when the score gain is at least 500, resultPhase is 7 and
            // the old best was under 500. Every other case shows phase 9 for 4 s and then
            // finishes.
            if (scene.goalDepth - player.row >= 500 && resultPhase == 7 && oldBest < 500) {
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

                        soundPool.play(clearSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                        phase = 3;
                        postInvalidate();

                        try {
                            Thread.sleep(2000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        phase = 2;
                        inputDirection = 3;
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
            // cheer sound.
            phase = resultPhase;
            inputDirection = 3;
            postInvalidate();
            if (phase == 6 || phase == 7) {
                soundPool.play(cheerSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
            }

        }


        @Override
        protected final void onGoal() {
            resultPhase = computeResult();
            goalReached = true;
            phase = 1;
            inputDirection = 3;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Frames 0 to 11 at 25 ms (about 0.3 s) show the chest in draw. The start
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
                    soundPool.play(clearSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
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
            if (!goalReached) {
                finish();
            } else if ((!japanese || count < 437) && (japanese || count < 437)) {
                // The studio picture is decoded and the timeline thread started only once. Later
                // calls just redraw while count is still below 437.
                if (studioBitmap != null) {
                    postInvalidate();
                } else {
                    // Scale against a 2160x3840 reference screen, fitting the tighter dimension
                    int fitSide;
                    int designSide;
                    // The branch picks whichever side limits the fit against a 2160x3840
                    // reference. For a 1080x2400 view, 1080/2160 = 0.5 is below 2400/3840 = 0.625,
                    // so fitSide = 1080 and designSide = 2160, and the scale factor is taken from
                    // 1080 * 1332 over 2160.
                    if (viewWidth / 2160.0 < screenHeight / 3840.0) {
                        fitSide = viewWidth;
                        designSide = 2160;
                    } else {
                        fitSide = screenHeight;
                        designSide = 3840;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decode at the resource's own pixel size with no density scaling, so the
                    // reference-based scale factor applies to the raw bitmap.
                    options.inScaled = false;
                    Bitmap bitmap =
                            BitmapFactory.decodeResource(GameView.this.getResources(), R.drawable.extra_studiobubble, options);
                    studioBitmap = BitmapScaler.scaleToWidth(bitmap, BitmapScaler.roundDivide(fitSide * 1332, designSide));
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // count is the frame clock that drawing reads. It jumps across gaps
                            // (124 to 164, 174 to 214 and so on), so frames in those gaps are
                            // never shown. Each gap is covered by a one-second hold instead.
                            if (japanese) {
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
            controlPanel.draw(canvas);
            drawGrid(canvas);
            drawBlinks(canvas);
            drawInfoBar(canvas);
            if (count < 12) {
                // The player is centred on column 7. It shifts one cell right unless the player is
                // in column 6, and its bottom edge sits on row 14.
                int x = columnX[7] - playerStateBitmaps[0].getWidth() / 2;
                if (player.column != 6) {
                    x += tileSize;
                }

                canvas.drawBitmap(playerStateBitmaps[0], x, rowY[14] - playerStateBitmaps[0].getHeight(), null);
            } else if (count < 48) {
                drawPlayerAtChest(canvas);
            }

        }


        protected final void drawTextLeft(Canvas canvas, String text, int length, int x, int y, Paint paint) {
            // y is treated as the vertical centre of the text. The ascent is negative, so y -
            // ascent - size/2 puts the baseline below y by about half the glyph height.
            canvas.drawText(text, 0, length, x,
                    y - paint.getFontMetrics().ascent - paint.getTextSize() / 2.0F, paint);
        }


        protected final void drawTextCentered(Canvas canvas, String text, int length, int cx, int cy, Paint paint) {
            // The centring width is measured on the whole string, even when length draws only a
            // prefix.
            canvas.drawText(text, 0, length, cx - paint.measureText(text) / 2.0F,
                    cy - paint.getFontMetrics().ascent - paint.getTextSize() / 2.0F, paint);
        }


        @Override protected final int scrollSpeed() {
            // Below screenTopRow ADVENTURE_MID_ROW (3804) the wait is fixed at 2500; above it, it falls
            // linearly from 1750 toward 2500 as screenTopRow drops, e.g. screenTopRow 4404 gives
            // (600*750/1200)+1750 = 2125. The trailing *1000/1000 leaves the value unchanged.
            return boardInfo.screenTopRow > ADVENTURE_MID_ROW ? ((5004 - boardInfo.screenTopRow) * 750 / 1200 + 1750) * 1000 / 1000 : 2500;
        }


        @Override protected final void nextHorizontalLaser() {
            double r = Math.random();
            // Above screenTopRow 3804 the odds of candidate 2 and 1 grow as screenTopRow falls; at 4404,
            // candidate 2 needs r < 0.05+0.25*600/1200 = 0.175. At or below 3804 the odds are
            // fixed at 30% for 2 and 25% for 1.
            int tier = boardInfo.screenTopRow > ADVENTURE_MID_ROW
                  ? ( r < 0.05+0.25*(5004-boardInfo.screenTopRow)/(5004-(ADVENTURE_MID_ROW)) ?  2 : r < (0.1+0.45*(5004-boardInfo.screenTopRow)/5004) ? 1 : 0 )
                  : ( r < 0.3 ? 2 : r < 0.55 ? 1 : 0 );
            currentHorizontalLaser = horizontalLasers[tier];
            // The timer counts down once per frame, so 180..379 frames at 20 frames per second is
            // about 9 to 19 seconds before the sound fires at 1.
            currentHorizontalLaser.timer = (int) (Math.random() * 200) + 180;
        }


        @Override protected final void nextBomb() {
            double r = Math.random();
            // Same shape as nextHorizontalLaser with wider bands; at or below 3804 candidate 1
            // takes r in 0.35..0.8, so 45%.
            int tier = boardInfo.screenTopRow > ADVENTURE_MID_ROW
                  ? ( r < 0.05+0.3*(5004-boardInfo.screenTopRow)/(5004-(ADVENTURE_MID_ROW)) ?  2 : r < (0.15+0.65*(5004-boardInfo.screenTopRow)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.8 ? 1 : 0 );
            currentBomb = bombs[tier];
            currentBomb.timer = (int) (Math.random() * 220) + 200;
        }


        @Override protected final void nextVerticalLaser() {
            double r = Math.random();
            int tier = boardInfo.screenTopRow > ADVENTURE_MID_ROW
                  ? ( r < 0.05+0.3*(5004-boardInfo.screenTopRow)/(5004-(ADVENTURE_MID_ROW)) ?  2 : r < (0.1+0.6*(5004-boardInfo.screenTopRow)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.7 ? 1 : 0 );
            currentVerticalLaser = verticalLasers[tier];
            currentVerticalLaser.timer = (int) (Math.random() * 160) + 160;
        }


        @Override protected final void nextBouncer() {
            double r = Math.random();
            int tier = boardInfo.screenTopRow > ADVENTURE_MID_ROW
                  ? ( r < 0.05+0.3*(5004-boardInfo.screenTopRow)/(5004-(ADVENTURE_MID_ROW)) ?  2 : r < (0.1+0.5*(5004-boardInfo.screenTopRow)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.6 ? 1 : 0 );
            currentBouncer = bouncers[tier];
            currentBouncer.timer = (int) (Math.random() * 180) + 200;
        }


        @Override protected final void nextWire() {
            double r = Math.random();
            int tier = boardInfo.screenTopRow > ADVENTURE_MID_ROW
                  ? ( r < 0.05+0.3*(5004-boardInfo.screenTopRow)/(5004-(ADVENTURE_MID_ROW)) ?  2 : r < (0.1+0.6*(5004-boardInfo.screenTopRow)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.7 ? 1 : 0 );
            currentWire = wires[tier];
            currentWire.timer = (int) (Math.random() * 180) + 200;
        }


        @Override protected final void nextBomber() {
            double r = Math.random();
            int tier = boardInfo.screenTopRow > ADVENTURE_MID_ROW
                  ? ( r < 0.05+0.3*(5004-boardInfo.screenTopRow)/(5004-(ADVENTURE_MID_ROW)) ?  2 : r < (0.1+0.6*(5004-boardInfo.screenTopRow)/5004) ? 1 : 0 )
                  : ( r < 0.35 ? 2 : r < 0.7 ? 1 : 0 );
            currentBomber = bombers[tier];
            currentBomber.timer = (int) (Math.random() * 140) + 200;
        }


        // ランダムな位置から6スロットを巡回し、最初に成功した1つだけ処理する
        @Override protected final void hurryAttack() {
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


        @Override protected final void hurryRaisedAttack() {
            int i = (int)(Math.random() * 6);
            if (Math.random() < 0.5) {
                for (int j=i; j >= 0; j--) if (upgradeToMid(j)) return;
                for (int j=5; j > i; j--) if (upgradeToMid(j)) return;
            } else {
                for (int j=i; j < 6; j++) if (upgradeToMid(j)) return;
                for (int j=0; j < i; j++) if (upgradeToMid(j)) return;
            }
        }


        @Override protected final void hurryTopTierAttack() {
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
                    if (currentHorizontalLaser.timer > 20) {
                        // Only candidate 0 is replaced; a slot already on candidate 1 or 2 keeps
                        // its candidate and only has its timer cut.
                        if (currentHorizontalLaser == horizontalLasers[0]) currentHorizontalLaser = horizontalLasers[1];
                        // Setting the timer after the swap matters, since the swap changes which
                        // object the timer belongs to.
                        currentHorizontalLaser.timer = 20;
                        return true;
                    }
                    return false;
                case 1:
                    if (currentBomb.timer > 20) {
                        if (currentBomb == bombs[0]) currentBomb = bombs[1];
                        currentBomb.timer = 20;
                        return true;
                    }
                    return false;
                case 2:
                    if (currentVerticalLaser.timer > 20) {
                        if (currentVerticalLaser == verticalLasers[0]) currentVerticalLaser = verticalLasers[1];
                        currentVerticalLaser.timer = 20;
                        return true;
                    }
                    return false;
                case 3:
                    if (currentBouncer.timer > 20) {
                        if (currentBouncer == bouncers[0]) currentBouncer = bouncers[1];
                        currentBouncer.timer = 20;
                        return true;
                    }
                    return false;
                case 4:
                    if (currentWire.timer > 20) {
                        if (currentWire == wires[0]) currentWire = wires[1];
                        currentWire.timer = 20;
                        return true;
                    }
                    return false;
                default:
                    if (currentBomber.timer > 20) {
                        if (currentBomber == bombers[0]) currentBomber = bombers[1];
                        currentBomber.timer = 20;
                        return true;
                    }
                    return false;
            }
        }


        // 残りタイマーが20を超えていれば候補2に差し替えて20に縮める
        protected final boolean upgradeToHigh(int slot) {
            switch (slot) {
                case 0:
                    if (currentHorizontalLaser.timer > 20) {
                        // Unlike upgradeToMid, the slot always becomes candidate 2 whatever it
                        // held, and the new candidate's own timer is overwritten with 20.
                        currentHorizontalLaser = horizontalLasers[2];
                        currentHorizontalLaser.timer = 20;
                        return true;
                    }
                    return false;
                case 1:
                    if (currentBomb.timer > 20) {
                        currentBomb = bombs[2];
                        currentBomb.timer = 20;
                        return true;
                    }
                    return false;
                case 2:
                    if (currentVerticalLaser.timer > 20) {
                        currentVerticalLaser = verticalLasers[2];
                        currentVerticalLaser.timer = 20;
                        return true;
                    }
                    return false;
                case 3:
                    if (currentBouncer.timer > 20) {
                        currentBouncer = bouncers[2];
                        currentBouncer.timer = 20;
                        return true;
                    }
                    return false;
                case 4:
                    if (currentWire.timer > 20) {
                        currentWire = wires[2];
                        currentWire.timer = 20;
                        return true;
                    }
                    return false;
                default:
                    if (currentBomber.timer > 20) {
                        currentBomber = bombers[2];
                        currentBomber.timer = 20;
                        return true;
                    }
                    return false;
            }
        }


        @Override
        protected final void reset() {
            // Rows from 4984 down to the row after ADVENTURE_MID_ROW use a probability that grows
            // with depth through chanceFor(); rows ADVENTURE_MID_ROW down to 9 use a constant, so each
            // feature below comes as a pair of loops with the same boundary.
            for (int row = 4984; row > ADVENTURE_MID_ROW; row--) {
                double chance = chanceFor(4984, row, 0.0375d, 0.0075d);
                for (int column = 1; column < 14; column++) {
                    super.spawnFireCell(column, row, chance);
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    super.spawnFireCell(column, row, 0.045d);
                }
            }
            // This pass only converts cells that spawnFireCell left as plainBlock, so it must run after
            // both fill loops; moving it earlier would leave nothing to convert.
            for (int row = 4984; row > ADVENTURE_MID_ROW; row--) {
                double chance = chanceFor(4984, row, 0.15d, 0.1d);
                for (int column = 1; column < 14; column++) {
                    // At row 4984 the chance is 0.15, and at the row just below ADVENTURE_MID_ROW
                    // it is close to 0.25, matching the constant 0.25 used above the boundary.
                    if (board[row][column] == plainBlock && Math.random() < chance) {
                        board[row][column] = breakTriggerBlock;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (board[row][column] == plainBlock && Math.random() < 0.25d) {
                        board[row][column] = breakTriggerBlock;
                    }
                }
            }
            // The warming trigger, boost, bell, ice and item passes start at different rows (4989,
            // 4992, 4991), so the deepest few rows get only some features. Each start row is also
            // the start passed to chanceFor(), so every ramp begins at its base value.
            for (int row = 4989; row > ADVENTURE_MID_ROW; row--) {
                double chance = chanceFor(4989, row, 0.05d, 0.025d);
                for (int column = 1; column < 14; column++) {
                    if (chanceWarmingTrigger(column, row, chance)) {
                        board[row][column] = warmingTriggerBlock;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    // This equals the ramp's upper end, 0.05 + 0.025, written out in floating point,
                    // so the chance is continuous across the boundary.
                    if (chanceWarmingTrigger(column, row, 0.07500000000000001d)) {
                        board[row][column] = warmingTriggerBlock;
                    }
                }
            }
            for (int row = 4989; row > ADVENTURE_MID_ROW; row--) {
                double chance = chanceFor(4989, row, 0.03d, 0.005d);
                for (int column = 1; column < 14; column++) {
                    if (chanceBoostBlock(column, row, chance)) {
                        board[row][column] = boostBlock;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceBoostBlock(column, row, 0.034999999999999996d)) {
                        board[row][column] = boostBlock;
                    }
                }
            }
            for (int row = 4989; row > ADVENTURE_MID_ROW; row--) {
                double chance = chanceFor(4989, row, 0.0375d, 0.025d);
                double bellHighBelow = chanceFor(4989, row, 0.15d, 0.1d);
                double bellUltraBelow = chanceFor(4989, row, 0.05d, 0.05d);
                for (int column = 1; column < 14; column++) {
                    super.spawnBellBlock(column, row, chance, bellHighBelow, bellUltraBelow);
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    super.spawnBellBlock(column, row, 0.0625d, 0.25d, 0.1d);
                }
            }
            // Ice cells are placed after warming trigger, boost and bell and can overwrite whatever
            // chanceIceCell accepts; the later item passes can overwrite them in turn. Reordering
            // these passes changes the final mix.
            for (int row = 4992; row > ADVENTURE_MID_ROW; row--) {
                double chance = chanceFor(4992, row, 0.3d, 0.15d);
                for (int column = 1; column < 14; column++) {
                    if (chanceIceCell(column, row, chance)) {
                        board[row][column] = iceCell;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row >= 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceIceCell(column, row, 0.44999999999999996d)) {
                        board[row][column] = iceCell;
                    }
                }
            }
            for (int row = 4991; row > ADVENTURE_MID_ROW; row--) {
                double chance = chanceFor(4991, row, 0.0125d, 0.0125d);
                for (int column = 1; column < 14; column++) {
                    if (chanceItemCell(column, row, chance)) {
                        board[row][column] = pickItemCell;
                    }
                }
            }
            // Item passes stop at row 10, not 9, so row 9 never gets a fresh pick, high pick or shoes
            // from these loops.
            for (int row = ADVENTURE_MID_ROW; row > 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceItemCell(column, row, 0.025d)) {
                        board[row][column] = pickItemCell;
                    }
                }
            }
            for (int row = 4991; row > ADVENTURE_MID_ROW; row--) {
                double chance = chanceFor(4991, row, 0.0025d, 0.0025d);
                for (int column = 1; column < 14; column++) {
                    if (chanceItemCell(column, row, chance)) {
                        board[row][column] = pickHighItemCell;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row > 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceItemCell(column, row, 0.005d)) {
                        board[row][column] = pickHighItemCell;
                    }
                }
            }
            for (int row = 4991; row > ADVENTURE_MID_ROW; row--) {
                double chance = chanceFor(4991, row, 0.0075d, 0.005d);
                for (int column = 1; column < 14; column++) {
                    if (chanceItemCell(column, row, chance)) {
                        board[row][column] = shoesItemCell;
                    }
                }
            }
            for (int row = ADVENTURE_MID_ROW; row > 9; row--) {
                for (int column = 1; column < 14; column++) {
                    if (chanceItemCell(column, row, 0.0125d)) {
                        board[row][column] = shoesItemCell;
                    }
                }
            }
            // Any ItemCell left on row 9 is cleared, so the first row below the empty band never
            // holds an item cell.
            for (int column = 1; column < 14; column++) {
                if (board[9][column] instanceof ItemCell) {
                    board[9][column] = emptyCell;
                }
            }
            // Rows 4 to 8 are emptied before the edge ledges are placed; the ledge writes below
            // depend on this running first.
            for (int row = 4; row < 9; row++) {
                for (int column = 1; column < 14; column++) {
                    board[row][column] = emptyCell;
                }
            }
            // If row 9 is not empty at column 1, up to three plainBlock cells are placed on row 8,
            // stopping before the first empty column found in row 9 (checking columns 2 and 3).
            // Columns 11 to 13 mirror this on the right edge.
            if (board[9][1] != emptyCell) {
                if (board[9][2] == emptyCell) {
                    board[8][1] = plainBlock;
                } else if (board[9][3] == emptyCell) {
                    board[8][1] = plainBlock;
                    board[8][2] = plainBlock;
                } else {
                    board[8][1] = plainBlock;
                    board[8][2] = plainBlock;
                    board[8][3] = plainBlock;
                }
            }
            if (board[9][13] != emptyCell) {
                if (board[9][12] == emptyCell) {
                    board[8][13] = plainBlock;
                } else if (board[9][11] == emptyCell) {
                    board[8][13] = plainBlock;
                    board[8][12] = plainBlock;
                } else {
                    board[8][13] = plainBlock;
                    board[8][12] = plainBlock;
                    board[8][11] = plainBlock;
                }
            }
            // These cells form fixed two-wide and one-wide steps on both walls in rows 6 and 7,
            // whatever the random fill produced.
            board[7][1] = plainBlock;
            board[7][2] = plainBlock;
            board[7][13] = plainBlock;
            board[7][12] = plainBlock;
            board[6][1] = plainBlock;
            board[6][13] = plainBlock;
            // The top four rows, across all 15 columns including the walls, become border. This
            // runs after every random pass, so nothing generated survives there.
            for (int row = 0; row < 4; row++) {
                for (int column = 0; column < 15; column++) {
                    board[row][column] = borderCell;
                }
            }
            // The exit is written last, so the border loop cannot overwrite it. Column 7 is the
            // middle of columns 1 to 13.
            board[4][7] = exitCell;
        }


        @Override
        protected final double chanceFor(int start, int row, double base, double slope) {
            return base + (slope * (start - row) / (start - ADVENTURE_MID_ROW));
        }
}



    private final class PrologueScene extends Scene {
        int animTime;
        private Bitmap fallmanBitmap;

        /**
         * Constructing this scene resets the palette to index 5, sets depth to 51, and drops every
         * current attack held by the view.
         */
        PrologueScene() {
            this.animTime = 0;
            BORDER_PAINT.setColor(STAGE_COLORS[5]);
            fillPaint.setColor(STAGE_SUB_COLORS[5]);
            goalDepth = 51;
            GameView.this.currentHorizontalLaser = null;
            GameView.this.currentBomb = null;
            GameView.this.currentVerticalLaser = null;
            GameView.this.currentBouncer = null;
            GameView.this.currentWire = null;
            GameView.this.currentBomber = null;
        }

        @Override
        protected final void draw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            // animTime below 300 draws only black. From 300 to 6300 the image slides from fully
            // above the screen (y = -height) to fully below it (y = screenHeight) over 6000 units.
            // From 6300 on, the caption is typed out.
            if (300 <= this.animTime && this.animTime < 6300) {
                canvas.drawBitmap(this.fallmanBitmap, (viewWidth - this.fallmanBitmap.getWidth()) / 2,
                        (-this.fallmanBitmap.getHeight()) + (((screenHeight + this.fallmanBitmap.getHeight())
                                * (this.animTime - 300)) / 6000),
                        null);
            } else if (6300 <= this.animTime) {
                int textSize;
                // The text is sized from whichever axis is relatively smaller against a 2160x3840
                // reference, so it fits both width and height. Example: a 1080x1920 view gives
                // 1080*120/2160 = 60 at the reference scale.
                if (viewWidth / 2160.0d < screenHeight / 3840.0d) {
                    textSize = BitmapScaler.roundDivide(viewWidth * 120, 2160);
                } else {
                    textSize = BitmapScaler.roundDivide(screenHeight * 120, 3840);
                }
                pixelMplus12Paint.setTextSize(textSize);
                pixelMplus12Paint.setColor(Color.WHITE);
                if (GameView.this.japanese) {
                    // One Japanese character appears every 100 units of animTime, and the English
                    // caption advances one character every 40 units. These rates match the sleep
                    // steps in onGoal. The end index must not exceed the string length: 11
                    // characters * 100 = 1100 (6300 to 7400), and 35 * 40 = 1400 (6300 to 7700).
                    canvas.drawText("気づくと君は落ちていた", 0, (this.animTime - 6300) / 100,
                            (viewWidth - pixelMplus12Paint.measureText("気づくと君は落ちていた")) / 2.0f,
                            ((screenHeight - textSize) / 2) - pixelMplus12Paint.getFontMetrics().ascent, pixelMplus12Paint);
                } else {
                    canvas.drawText("When you noticed, you were falling.", 0, (this.animTime - 6300) / 40,
                            (viewWidth - pixelMplus12Paint.measureText("When you noticed, you were falling.")) / 2.0f,
                            ((screenHeight - textSize) / 2) - pixelMplus12Paint.getFontMetrics().ascent, pixelMplus12Paint);
                }
            }
        }

        @Override
        protected final void drawOverlay(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            int textSize;
            if (viewWidth / 2160.0d < screenHeight / 3840.0d) {
                textSize = BitmapScaler.roundDivide(viewWidth * 120, 2160);
            } else {
                textSize = BitmapScaler.roundDivide(screenHeight * 120, 3840);
            }
            pixelMplus12Paint.setTextSize(textSize);
            pixelMplus12Paint.setColor(Color.WHITE);
            if (GameView.this.japanese) {
                canvas.drawText("気づくと君は落ちていた",
                        (viewWidth - pixelMplus12Paint.measureText("気づくと君は落ちていた")) / 2.0f,
                        ((screenHeight - textSize) / 2) - pixelMplus12Paint.getFontMetrics().ascent, pixelMplus12Paint);
            } else {
                canvas.drawText("When you noticed, you were falling.",
                        (viewWidth - pixelMplus12Paint.measureText("When you noticed, you were falling.")) / 2.0f,
                        ((screenHeight - textSize) / 2) - pixelMplus12Paint.getFontMetrics().ascent, pixelMplus12Paint);
            }
        }

        @Override
        protected final void nextBomb() {
        }

        @Override
        protected final void nextVerticalLaser() {
        }

        @Override
        protected final void nextHorizontalLaser() {
        }

        @Override
        protected final void nextBouncer() {
        }

        @Override
        protected final void nextWire() {
        }

        @Override
        protected final void nextBomber() {
        }

        @Override
        protected final int scrollSpeed() {
            return 1000;
        }

        @Override
        protected final boolean isRunOver() {
            // The result is the distance between boardInfo.screenTopRow and the player row. It fails
            // when this is more than 15 or not positive, which also keeps screenRow a valid row index
            // for blinks below.
            int screenRow = boardInfo.screenTopRow - player.row;
            if (screenRow > 15) {
                return true;
            }
            if (screenRow <= 0) {
                return true;
            }
            if (blinks[screenRow][player.column - 1].isActive()) {
                return true;
            }
            return false;
        }

        @Override
        protected final boolean checkGoalZone() {
            // Once the player moves above row 18, the reset loop starts; the rows below 18 are the
            // ones reset() keeps empty.
            if (player.row < 18) {
                GameView.this.startGoalRun();
                return true;
            }
            return false;
        }

        @Override
        protected final void reset() {
            int fireCellCount;
            // The field is regenerated until rows 9 to 31 hold at least 3 RightFireCell or
            // LeftFireCell cells. Because this is unbounded, an unlucky fill simply repeats the
            // pass.
            do {
                for (int row = 31; row >= 9; row--) {
                    double chance = chanceFor(31, row, 0.02d, 0.015d);
                    for (int column = 1; column < 14; column++) {
                        super.spawnFireCell(column, row, chance);
                    }
                }
                fireCellCount = 0;
                for (int row = 31; row >= 9; row--) {
                    for (int column = 1; column < 14; column++) {
                        if ((board[row][column] instanceof RightFireCell)
                                || (board[row][column] instanceof LeftFireCell)) {
                            fireCellCount++;
                        }
                    }
                }
            } while (fireCellCount < 3);
            for (int row = 31; row >= 9; row--) {
                // A slope of 0 makes this a flat 0.1 chance on every row.
                double chance = chanceFor(31, row, 0.1d, 0.0d);
                for (int column = 1; column < 14; column++) {
                    if (board[row][column] == plainBlock && Math.random() < chance) {
                        board[row][column] = breakTriggerBlock;
                    }
                }
            }
            // Clearing rows 0 to 17 after generation overwrites rows 9 to 17 of the random fill,
            // so only rows 18 to 31 keep generated content.
            for (int row = 0; row < 18; row++) {
                for (int column = 1; column < 14; column++) {
                    board[row][column] = emptyCell;
                }
            }
        }

        @Override
        protected final Bitmap getGoalImage() {
            return null;
        }

        @Override
        protected final void hurryAttack() {
        }

        @Override
        protected final void hurryRaisedAttack() {
        }

        @Override
        protected final void hurryTopTierAttack() {
        }

        @Override
        protected final boolean isAtGoal() {
            return player.row == 1;
        }

        @Override
        protected final void onGoal() {
            int designSide;
            int fitSide;
            // The width is scaled by 288/2160, or the height by 288/3840, matching the axis choice
            // used for text size.
            if (viewWidth / 2160.0d < screenHeight / 3840.0d) {
                fitSide = viewWidth;
                designSide = 2160;
            } else {
                fitSide = screenHeight;
                designSide = 3840;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            fallmanBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(getResources(),
                    R.drawable.fallman, options), BitmapScaler.roundDivide(fitSide * 288, designSide));
            // Stage 0's best score is zeroed and saved before stage is set to -1. The save call
            // relies on stage being 0 at that point.
            phase = 1;
            GameView.this.stage = 0;
            GameView.this.highScores[0] = 0;
            GameView.this.saveScore(0);
            GameView.this.stage = -1;
            inputDirection = 3;
            // The intro runs on its own thread and touches the UI only through postInvalidate.
            // animTime is written here and read by draw on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GameView.this.postInvalidate();
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    // The first 300 ms is a black pause, then the image slides in 25 ms steps
                    // until animTime reaches 6300.
                    animTime = 300;
                    while (animTime < 6300) {
                        GameView.this.postInvalidate();
                        try {
                            Thread.sleep(25L);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        animTime += 25;
                    }
                    GameView.this.postInvalidate();
                    // The screen holds for 2 s before the caption starts typing.
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    if (GameView.this.japanese) {
                        while (animTime < 7400) {
                            GameView.this.postInvalidate();
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            animTime += 100;
                        }
                    } else {
                        while (animTime < 7700) {
                            GameView.this.postInvalidate();
                            try {
                                Thread.sleep(40L);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            animTime += 40;
                        }
                    }
                    // phase 2 is set only after the whole intro finishes. An interrupted sleep is
                    // printed and the sequence still continues.
                    phase = 2;
                    GameView.this.postInvalidate();
                }
            }).start();
        }

        @Override
        protected final double chanceFor(int start, int row, double base, double slope) {
            return base + (slope * (start - row) / (start - ADVENTURE_MID_ROW));
        }
    }



    private abstract class Scene {
        protected int goalDepth;

        protected abstract void nextHorizontalLaser();

        protected abstract void nextBomb();

        protected abstract void nextVerticalLaser();

        protected abstract boolean checkGoalZone();

        protected abstract double chanceFor(int start, int row, double base, double slope);

        protected abstract boolean isRunOver();

        protected abstract boolean isAtGoal();

        protected abstract int scrollSpeed();

        protected abstract void hurryAttack();

        protected abstract void hurryRaisedAttack();

        protected abstract void hurryTopTierAttack();

        protected abstract void draw(Canvas c);

        protected abstract Bitmap getGoalImage();

        protected abstract void onGoal();

        protected abstract void nextBouncer();

        protected abstract void nextWire();

        protected abstract void drawOverlay(Canvas c);

        protected abstract void nextBomber();

        protected abstract void reset();

        /**
         * The random draw comes last, so it is used only when the cell conditions hold. The cell
         * below is read, so y + 1 must be inside the board.
         */
        final boolean chanceWarmingTrigger(int x, int y, double chance) {
            return GameView.this.board[y][x] == GameView.this.plainBlock && GameView.this.board[y + 1][x] == GameView.this.emptyCell && Math.random() <= chance;
        }

        final boolean chanceBoostBlock(int x, int y, double chance) {
            return GameView.this.board[y][x] == GameView.this.plainBlock && GameView.this.board[y + 1][x] == GameView.this.emptyCell && Math.random() <= chance;
        }

        final boolean chanceIceCell(int x, int y, double chance) {
            return GameView.this.board[y][x] == GameView.this.plainBlock && Math.random() <= chance;
        }

        /**
         * Reads the row above, so y must be at least 1.
         */
        final boolean chanceItemCell(int x, int y, double chance) {
            return GameView.this.board[y][x] == GameView.this.emptyCell && !(GameView.this.board[y - 1][x] instanceof EmptyCell) && Math.random() <= chance;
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
         * other than 0 to 4 selects currentBomber.
         */
        private boolean clampCounter(int index) {
            switch (index) {
                case 0:
                    if (GameView.this.currentHorizontalLaser.timer > 20) {
                        GameView.this.currentHorizontalLaser.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                case 1:
                    if (GameView.this.currentBomb.timer > 20) {
                        GameView.this.currentBomb.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                case 2:
                    if (GameView.this.currentVerticalLaser.timer > 20) {
                        GameView.this.currentVerticalLaser.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                case 3:
                    if (GameView.this.currentBouncer.timer > 20) {
                        GameView.this.currentBouncer.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                case 4:
                    if (GameView.this.currentWire.timer > 20) {
                        GameView.this.currentWire.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
                default:
                    if (GameView.this.currentBomber.timer > 20) {
                        GameView.this.currentBomber.timer = 20;
                        return true;
                    } else {
                        return false;
                    }
            }
        }

        /**
         * Fills a plainBlock cell only if a neighbour beside it is emptyCell, and reads x - 1 and
         * x + 1, so x cannot be on an edge. With both sides empty, rightFireCells and leftFireCells are
         * equally likely. With only the right side empty it is always rightFireCells, and with only the
         * left side empty it is always leftFireCells. Both arrays need at least 25 entries, since the
         * index runs from 0 to 24.
         */
        private void spawnFireCell(int x, int y, double chance) {
            if (GameView.this.board[y][x] == GameView.this.plainBlock) {
                if (GameView.this.board[y][x + 1] == GameView.this.emptyCell) {
                    if (GameView.this.board[y][x - 1] == GameView.this.emptyCell) {
                        if (Math.random() < chance) {
                            if (Math.random() < 0.5D) {
                                GameView.this.board[y][x] = GameView.this.rightFireCells[(int) (Math.random() * 25.0D)];
                            } else {
                                GameView.this.board[y][x] = GameView.this.leftFireCells[(int) (Math.random() * 25.0D)];
                            }
                        }
                    } else if (Math.random() < chance) {
                        GameView.this.board[y][x] = GameView.this.rightFireCells[(int) (Math.random() * 25.0D)];
                    }
                } else if (GameView.this.board[y][x - 1] == GameView.this.emptyCell && Math.random() < chance) {
                    GameView.this.board[y][x] = GameView.this.leftFireCells[(int) (Math.random() * 25.0D)];
                }
            }

        }

        /**
         * One draw decides whether to fill, and a second draw picks the kind. This assumes
         * bellUltraBelow is no greater than bellHighBelow. Example: bellUltraBelow 0.1 and bellHighBelow 0.3
         * give bellUltraBlock 10%, bellHighBlock 20% and bellBlock 70% of the fills.
         */
        private void spawnBellBlock(int x, int y, double chance, double bellHighBelow, double bellUltraBelow) {
            if (GameView.this.board[y][x] == GameView.this.plainBlock) {
                if (Math.random() < chance) {
                    double val = Math.random();
                    GameView.this.board[y][x] = val < bellUltraBelow ? GameView.this.bellUltraBlock : (val < bellHighBelow ? GameView.this.bellHighBlock : GameView.this.bellBlock);
                }
            }

        }
    }



    private class DirectionPanel extends ControlPanel {
        protected float apexX;
        protected float apexY;
        protected float leftX;
        protected float leftY;
        protected float rightX;
        protected float rightY;
        private final Path pathLeft = new Path();
        private final Path pathRight = new Path();
        private final Path pathCenter = new Path();
        private final Paint regionPaint = new Paint();
        private final Paint linePaint;

        DirectionPanel() {
            super();
            this.regionPaint.setColor(-1842227);
            this.regionPaint.setStyle(Paint.Style.FILL);
            this.linePaint = new Paint();
            this.linePaint.setColor(Color.BLACK);
            this.linePaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setStrokeWidth(GameView.this.halfTileSize);
        }

        /**
         * Rebuilds the three fill paths from the apex (apexX, apexY) and the left guide end
         * (leftX, leftY). The right end is leftX mirrored across the view width at the same height.
         * Each path is closed along the board line rowY[15], so the fills cover only the area
         * below the board.
         */
        private void setPoints(float apexX, float apexY, float leftX, float leftY) {
            this.apexX = apexX;
            this.apexY = apexY;
            this.leftX = leftX;
            this.leftY = leftY;
            this.rightX = GameView.this.viewWidth - leftX;
            this.rightY = leftY;
            this.pathLeft.reset();
            this.pathLeft.moveTo(apexX, GameView.this.rowY[15]);
            this.pathLeft.lineTo(apexX, apexY);
            this.pathLeft.lineTo(leftX, leftY);
            // The bottom corner is added only when the guide end is not already on that edge,
            // which keeps a repeated vertex out of the path.
            if (leftX != 0.0F) {
                this.pathLeft.lineTo(0.0F, GameView.this.screenHeight);
            }

            this.pathLeft.lineTo(0.0F, GameView.this.rowY[15]);
            this.pathLeft.lineTo(apexX, GameView.this.rowY[15]);
            this.pathRight.reset();
            this.pathRight.moveTo(apexX, GameView.this.rowY[15]);
            this.pathRight.lineTo(apexX, apexY);
            this.pathRight.lineTo(this.rightX, this.rightY);
            if (this.rightX != GameView.this.viewWidth) {
                this.pathRight.lineTo(GameView.this.viewWidth, GameView.this.screenHeight);
            }

            this.pathRight.lineTo(GameView.this.viewWidth, GameView.this.rowY[15]);
            this.pathRight.lineTo(apexX, GameView.this.rowY[15]);
            this.pathCenter.reset();
            this.pathCenter.moveTo(apexX, apexY);
            // When the right end lies on the right edge, the path goes down that edge to the
            // bottom corner. The separate endpoint is skipped if it already is the corner.
            if (this.rightX == GameView.this.viewWidth) {
                if (this.rightY != GameView.this.screenHeight) {
                    this.pathCenter.lineTo(this.rightX, this.rightY);
                }

                this.pathCenter.lineTo(GameView.this.viewWidth, GameView.this.screenHeight);
            } else {
                this.pathCenter.lineTo(this.rightX, this.rightY);
            }

            // The left half does the same on the left edge, so the center region stays a closed
            // polygon under both guide lines.
            if (leftX == 0.0F) {
                this.pathCenter.lineTo(0.0F, GameView.this.screenHeight);
                if (leftY != GameView.this.screenHeight) {
                    this.pathCenter.lineTo(0.0F, leftY);
                }
            } else {
                this.pathCenter.lineTo(leftX, leftY);
            }

            this.pathCenter.lineTo(apexX, apexY);
        }

        // Picks the area around the guide lines (0 right, 1 left, 2 center) that the point falls in.
        private void updateRegion(float x, float y) {
            float apexHeight = GameView.this.screenHeight - this.apexY;
            float pointHeight = GameView.this.screenHeight - y;
            // When the point is at or above the apex height, only the vertical line at apexX
            // divides it into left or right.
            if (pointHeight >= apexHeight) {
                if (x < this.apexX) {
                    GameView.this.inputDirection = 1;
                } else if (x >= this.apexX) {
                    GameView.this.inputDirection = 0;
                }
            } else if (this.apexX * pointHeight >= apexHeight * x) {
                GameView.this.inputDirection = 1;
            } else {
                // The right side test measures from the right edge but reuses apexX as the run,
                // so it mirrors the left test about the view's center.
                float fromRight = GameView.this.viewWidth - x;
                if (pointHeight * this.apexX >= apexHeight * fromRight) {
                    GameView.this.inputDirection = 0;
                } else {
                    GameView.this.inputDirection = 2;
                }
            }

        }

        @Override
        protected final void onTouch(MotionEvent event) {
            int index;
            // Up and cancel set 3, which matches no fill in draw, so the highlight clears.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.updateRegion(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    GameView.this.inputDirection = 3;
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.updateRegion(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    GameView.this.inputDirection = 3;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    index = event.getActionIndex();
                    this.updateRegion(event.getX(index), event.getY(index));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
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
            c.drawRect(0.0F, GameView.this.rowY[15], GameView.this.viewWidth, GameView.this.screenHeight, this.regionPaint);
            if (GameView.this.inputDirection == 0) {
                this.fillRight(c);
            } else if (GameView.this.inputDirection == 1) {
                this.fillLeft(c);
            } else if (GameView.this.inputDirection == 2) {
                this.fillCenter(c);
            }

            c.drawLine(this.apexX, GameView.this.rowY[15], this.apexX, this.apexY, this.linePaint);
            c.drawLine(this.apexX, this.apexY, this.leftX, this.leftY, this.linePaint);
            c.drawLine(this.apexX, this.apexY, this.rightX, this.rightY, this.linePaint);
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



    protected final class AdListener implements jp.obnotia.vamp.AdLoadListener {
        @Override
        public void onLoadResult(String zone, boolean loaded, String network, String message) {
            if (loaded && GameView.this.paused) {
                GameView.this.activity.rewardedAd.show();
                GameView.this.paused = false;
            }

        }

        @Override
        public void onLoadStart(String zone, String network) {
        }
    }



    protected final class AdErrorListener implements jp.obnotia.vamp.AdShowListener {
        @Override
        public void onOpened(String zone, String network) {
        }

        @Override
        public void onNetworkLoadFailed(String zone, VAMPError error) {
        }

        @Override
        public void onExpired(String zone) {
        }

        @Override
        public void onClosed(String zone, String network) {
        }

        @Override
        public void onReservedError(VAMPError error, String msg) {
            GameView.this.paused = false;
        }

        @Override
        public void onCompleted(String zone, String network) {
            GameView.this.liftRate = Math.min(65535, GameView.this.liftRate + 10);
            GameView.this.writeSaveData();
        }

        /**
         * NEED_CONNECTION sets cleared instead of gameOver, so it never reaches the liftRate
         * update below. Because gameOver is never cleared here, once it is set every later call
         * enters that block.
         */
        @Override
        public void onFailed(VAMPError error, String msg) {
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



    void loadBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        Resources res = getResources();
        // Every decode passes inScaled = false, so the drawable is read at its stored pixel size
        // and only BitmapScaler sets the final size. Without this, the density scaling applied by
        // Android would be compounded with tileSize.
        stageNameBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp1, options), tileSize);
        stageNameBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp2, options), tileSize);
        // Camps 3 and 4 use names 177/144 of a cell tall. For example, tileSize 144 gives 177 px
        // while the others are 144.
        stageNameBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp3, options), tileSize * 177 / 144);
        stageNameBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp4, options), tileSize * 177 / 144);
        stageNameBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp5, options), tileSize);
        stageNameBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_ex, options), tileSize);

        smallDigitBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n0, options), tileSize);
        smallDigitBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n1, options), tileSize);
        smallDigitBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n2, options), tileSize);
        smallDigitBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n3, options), tileSize);
        smallDigitBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n4, options), tileSize);
        smallDigitBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n5, options), tileSize);
        smallDigitBitmaps[6] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n6, options), tileSize);
        smallDigitBitmaps[7] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n7, options), tileSize);
        smallDigitBitmaps[8] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n8, options), tileSize);
        smallDigitBitmaps[9] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n9, options), tileSize);

        // Large digits are 1.8 cells tall, in integer math. For example, 100 * 18 / 10 = 180.
        int numberSize = tileSize * 18 / 10;
        // The same digit drawables are decoded a second time, so the small and large sets are
        // separate bitmaps.
        largeDigitBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n0, options), numberSize);
        largeDigitBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n1, options), numberSize);
        largeDigitBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n2, options), numberSize);
        largeDigitBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n3, options), numberSize);
        largeDigitBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n4, options), numberSize);
        largeDigitBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n5, options), numberSize);
        largeDigitBitmaps[6] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n6, options), numberSize);
        largeDigitBitmaps[7] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n7, options), numberSize);
        largeDigitBitmaps[8] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n8, options), numberSize);
        largeDigitBitmaps[9] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n9, options), numberSize);

        infoPickBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.info_pick_alpha, options), tileSize);
        infoX = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.info_x, options), tileSize);
        // 1.9 cells tall. For example, 100 * 19 / 10 = 190.
        infoDepth = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.info_depth, options), tileSize * 19 / 10);

        backdropBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stageclear_blackboard, options), tileSize * 7);

        // Player states are 114/144 of a cell wide. Index 3 is slightly wider at 117/144, and
        // index 5 holds a blind overlay stretched to 15x15 cells.
        playerStateBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player, options), tileSize * 114 / 144);
        playerStateBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_slow, options), tileSize * 114 / 144);
        playerStateBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_quick, options), tileSize * 114 / 144);
        playerStateBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_stop, options), tileSize * 117 / 144);
        playerStateBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_blind, options), tileSize * 114 / 144);
        // Not proportional: resize forces both sides to 15 cells whatever the source aspect.
        playerStateBitmaps[5] = BitmapScaler.scaleTo(BitmapFactory.decodeResource(res, R.drawable.blind, options), tileSize * 15, tileSize * 15);

        blockFrameBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_frame, options), tileSize);

        blockSprungBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_sprung, options), tileSize);

        // The fire arrays take 22 frames each, block break takes 20 and warming takes 16. The
        // arrays must be sized for these indices.
        fireRightBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right0, options), tileSize);
        fireRightBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right1, options), tileSize);
        fireRightBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right2, options), tileSize);
        fireRightBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right3, options), tileSize);
        fireRightBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right4, options), tileSize);
        fireRightBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right5, options), tileSize);
        fireRightBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right6, options), tileSize);
        fireRightBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right7, options), tileSize);
        fireRightBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right8, options), tileSize);
        fireRightBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right9, options), tileSize);
        fireRightBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right10, options), tileSize);
        fireRightBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right11, options), tileSize);
        fireRightBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right12, options), tileSize);
        fireRightBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right13, options), tileSize);
        fireRightBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right14, options), tileSize);
        fireRightBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right15, options), tileSize);
        fireRightBitmaps[16] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right16, options), tileSize);
        fireRightBitmaps[17] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right17, options), tileSize);
        fireRightBitmaps[18] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right18, options), tileSize);
        fireRightBitmaps[19] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right19, options), tileSize);
        fireRightBitmaps[20] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right20, options), tileSize);
        fireRightBitmaps[21] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right21, options), tileSize);
        fireLeftBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left0, options), tileSize);
        fireLeftBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left1, options), tileSize);
        fireLeftBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left2, options), tileSize);
        fireLeftBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left3, options), tileSize);
        fireLeftBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left4, options), tileSize);
        fireLeftBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left5, options), tileSize);
        fireLeftBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left6, options), tileSize);
        fireLeftBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left7, options), tileSize);
        fireLeftBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left8, options), tileSize);
        fireLeftBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left9, options), tileSize);
        fireLeftBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left10, options), tileSize);
        fireLeftBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left11, options), tileSize);
        fireLeftBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left12, options), tileSize);
        fireLeftBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left13, options), tileSize);
        fireLeftBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left14, options), tileSize);
        fireLeftBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left15, options), tileSize);
        fireLeftBitmaps[16] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left16, options), tileSize);
        fireLeftBitmaps[17] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left17, options), tileSize);
        fireLeftBitmaps[18] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left18, options), tileSize);
        fireLeftBitmaps[19] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left19, options), tileSize);
        fireLeftBitmaps[20] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left20, options), tileSize);
        fireLeftBitmaps[21] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left21, options), tileSize);
        blockBreakBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_0, options), tileSize);
        blockBreakBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_1, options), tileSize);
        blockBreakBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_2, options), tileSize);
        blockBreakBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_3, options), tileSize);
        blockBreakBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_4, options), tileSize);
        blockBreakBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_5, options), tileSize);
        blockBreakBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_6, options), tileSize);
        blockBreakBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_7, options), tileSize);
        blockBreakBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_8, options), tileSize);
        blockBreakBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_9, options), tileSize);
        blockBreakBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_10, options), tileSize);
        blockBreakBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_11, options), tileSize);
        blockBreakBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_12, options), tileSize);
        blockBreakBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_13, options), tileSize);
        blockBreakBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_14, options), tileSize);
        blockBreakBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_15, options), tileSize);
        blockBreakBitmaps[16] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_16, options), tileSize);
        blockBreakBitmaps[17] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_17, options), tileSize);
        blockBreakBitmaps[18] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_18, options), tileSize);
        blockBreakBitmaps[19] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_19, options), tileSize);
        warmingBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming0, options), tileSize);
        warmingBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming1, options), tileSize);
        warmingBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming2, options), tileSize);
        warmingBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming3, options), tileSize);
        warmingBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming4, options), tileSize);
        warmingBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming5, options), tileSize);
        warmingBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming6, options), tileSize);
        warmingBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming7, options), tileSize);
        warmingBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming8, options), tileSize);
        warmingBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming9, options), tileSize);
        warmingBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming10, options), tileSize);
        warmingBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming11, options), tileSize);
        warmingBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming12, options), tileSize);
        warmingBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming13, options), tileSize);
        warmingBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming14, options), tileSize);
        warmingBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming15, options), tileSize);

        blockBellBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_bell, options), tileSize);
        blockBellHighBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_bell_high, options), tileSize);
        blockBellUltraBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_bell_ultra, options), tileSize);
        blockIceBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_ice, options), tileSize);
        blockPushBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_push, options), tileSize);
        treasureBoxBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_treasurebox, options), tileSize);
        treasureBoxOpenedBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_treasurebox_opened, options), tileSize);

        blockPickBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_pick, options), tileSize);
        blockPickHighBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_pickhigh, options), tileSize);
        blockShoesBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_shoes, options), tileSize);
        blockWarmingBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming, options), tileSize);

        fireBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.fire, options), tileSize);
        // Forced to one full cell square, like the blind overlay, rather than keeping its aspect.
        realBitmap = BitmapScaler.scaleTo(BitmapFactory.decodeResource(res, R.drawable.real, options), tileSize, tileSize);

        fishBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish, options), tileSize * 282 / 144);
        fishBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_high, options), tileSize * 282 / 144);
        fishBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_ultra, options), tileSize * 282 / 144);

        // The lazer height grows with the enemy's level: 1, 2 and 3 cells. Each level has a main
        // and a root image at even and odd indices.
        fishLaserBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_normal_main, options), tileSize * 1);
        fishLaserBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_normal_root, options), tileSize * 1);
        fishLaserBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_high_main, options), tileSize * 2);
        fishLaserBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_high_root, options), tileSize * 2);
        fishLaserBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_ultra_main, options), tileSize * 3);
        fishLaserBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_ultra_root, options), tileSize * 3);

        anglerBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler, options), tileSize * 426 / 144);
        anglerBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_high, options), tileSize * 426 / 144);
        anglerBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_ultra, options), tileSize * 426 / 144);

        anglerBombBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_exp_throwing, options), tileSize);
        // Explosion and focus widths are 1, 3 and 5 cells. Index 0 is the thrown piece at one
        // cell.
        anglerBombBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_exp, options), tileSize * 3);
        anglerBombBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_exp_ultra, options), tileSize * 5);
        anglerBombBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_focus, options), tileSize * 3);
        anglerBombBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_focus_high, options), tileSize * 3);
        anglerBombBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_focus_ultra, options), tileSize * 5);

        starfishBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish, options), tileSize * 288 / 144);
        starfishBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_high, options), tileSize * 288 / 144);
        starfishBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_ultra, options), tileSize * 288 / 144);

        starfishLaserBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_normal_main, options), tileSize * 1);
        starfishLaserBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_normal_root, options), tileSize * 1);
        starfishLaserBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_high_main, options), tileSize * 2);
        starfishLaserBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_high_root, options), tileSize * 2);
        starfishLaserBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_ultra_main, options), tileSize * 3);
        starfishLaserBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_ultra_root, options), tileSize * 3);

        seaUrchinBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.seaurchin, options), tileSize * 180 / 144);
        seaUrchinBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.seaurchin_high, options), tileSize * 180 / 144);
        seaUrchinBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.seaurchin_ultra, options), tileSize * 180 / 144);

        seahorseBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse, options), tileSize * 468 / 144);
        seahorseBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_high, options), tileSize * 468 / 144);
        seahorseBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_ultra, options), tileSize * 468 / 144);

        seahorseLaserBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_normal_main, options), tileSize * 1);
        seahorseLaserBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_normal_root, options), tileSize * 1);
        seahorseLaserBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_high_main, options), tileSize * 2);
        seahorseLaserBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_high_root, options), tileSize * 2);
        // Unlike the fish and starfish, the seahorse ultra lazer stays 2 cells tall.
        seahorseLaserBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_ultra_main, options), tileSize * 2);
        seahorseLaserBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_ultra_root, options), tileSize * 2);

        octopusBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus, options), tileSize * 438 / 144);
        octopusBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_high, options), tileSize * 438 / 144);
        octopusBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_ultra, options), tileSize * 438 / 144);

        octopusInkBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_ink_throwing, options), tileSize);
        octopusInkBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_ink, options), tileSize * 3);
        octopusInkBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_focus, options), tileSize * 3);

        // Fit to the side that limits a 2160x3840 design; here the larger ratio wins
        int menuFitSide;
        int menuDesignSide;
        // The menu config icon is scaled by the larger of the two axis ratios. For example,
        // 1080x1920 gives 1080/2160 = 0.5 and 1920/3840 = 0.5; on a tie the width branch wins and
        // the factor is 1080/2160. The later fits pick the opposite side, so this comparison and
        // the one below are not interchangeable.
        if (((double) viewWidth / 2160) >= ((double) screenHeight / 3840)) {
            menuFitSide = viewWidth;
            menuDesignSide = 2160;
        } else {
            menuFitSide = screenHeight;
            menuDesignSide = 3840;
        }

        // Needs menuFitSide and menuDesignSide as a ratio pair; the button bounds below come from
        // its scaled size.
        menuConfigBitmap = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_config, options), menuFitSide, menuDesignSide);

        // The margin from the top is 36 design units, and the same margin is used from the right
        // edge.
        settingsIconTop = BitmapScaler.roundDivide(menuFitSide * 36, menuDesignSide);
        settingsIconBottom = settingsIconTop + menuConfigBitmap.getHeight();
        settingsIconRight = viewWidth - settingsIconTop;
        settingsIconLeft = settingsIconRight - menuConfigBitmap.getWidth();

        int runtimeFitSide, runtimeDesignSide;
        // Runtime layout uses the smaller of the two ratios, so the whole 2160x3840 design fits on
        // screen. For example, 1440x1920 gives 0.667 against 0.5, the else branch is taken, and
        // every design unit is multiplied by 1920/3840. The pair (runtimeFitSide,
        // runtimeDesignSide) is always used as a ratio passed to BitmapScaler.roundDivide or
        // scaleBy, never as a size.
        if (((double) viewWidth / 2160) < ((double) screenHeight / 3840)) {
            runtimeFitSide = viewWidth;
            runtimeDesignSide = 2160;
        } else {
            runtimeFitSide = screenHeight;
            runtimeDesignSide = 3840;
        }

        // In design units, 576 becomes 288 px on a 1920-high screen when the height branch
        // applies.
        backArrowSize = BitmapScaler.roundDivide(runtimeFitSide * 576, runtimeDesignSide);
        backArrowX = 0;
        // Starts a quarter of backArrowSize to the left. With backArrowSize 288 this is -72.
        backArrowY = -backArrowSize / 4;

        configLeftBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_left, options), BitmapScaler.roundDivide(runtimeFitSide * 360, runtimeDesignSide));
        configRightBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_right, options), BitmapScaler.roundDivide(runtimeFitSide * 360, runtimeDesignSide));
        configLeftPressedBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_left_p, options), BitmapScaler.roundDivide(runtimeFitSide * 360, runtimeDesignSide));
        configRightPressedBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_right_p, options), BitmapScaler.roundDivide(runtimeFitSide * 360, runtimeDesignSide));

        // One grid unit is 240 design units, for example 120 px at a factor of 0.5. The config row
        // is seven units wide and is centred on the view.
        settingsTextSize = BitmapScaler.roundDivide(runtimeFitSide * 240, runtimeDesignSide);
        // For example, viewWidth 1080 and settingsTextSize 120 give 540 - 420 = 120. bgmUpRight mirrors
        // this at 960, so both edges stay symmetric about the centre.
        bgmLabelX = (viewWidth / 2) - ((settingsTextSize * 7) / 2);
        bgmLabelY = BitmapScaler.roundDivide(runtimeFitSide * 732, runtimeDesignSide);
        bgmUpRight = (viewWidth / 2) + ((settingsTextSize * 7) / 2);
        // The right arrow is right-aligned to the seven-unit row. Every X value for the arrows in
        // this row is derived from bgmUpRight, so configRightBitmap must already be scaled here.
        bgmUpLeft = bgmUpRight - configRightBitmap.getWidth();

        // Vertical bounds are centred on bgmLabelY using the right arrow's height. The left arrow
        // is assumed to be the same height, because all four config bitmaps are scaled to the same
        // 360-unit height.
        bgmUpTop = bgmLabelY - (configRightBitmap.getHeight() / 2);
        bgmUpBottom = bgmLabelY + (configRightBitmap.getHeight() / 2);

        // Leaves a two-grid-unit gap between the left and right arrows, and the centre of that gap
        // is bgmValueX.
        bgmDownRight = bgmUpLeft - (settingsTextSize * 2);
        bgmDownLeft = bgmDownRight - configLeftBitmap.getWidth();

        bgmDownTop = bgmUpTop;
        bgmDownBottom = bgmUpBottom;

        bgmValueX = (bgmDownRight + bgmUpLeft) / 2;
        bgmValueY = bgmLabelY;

        seLabelX = bgmLabelX;

        // The second config row reuses every X bound of the first row and only moves the Y centre.
        // This means configLeftBitmap and configRightBitmap must be scaled before this block runs.
        seLabelY = BitmapScaler.roundDivide(runtimeFitSide * 1620, runtimeDesignSide);
        seUpLeft = bgmUpLeft;
        seUpRight = bgmUpRight;
        seUpTop = seLabelY - (configRightBitmap.getHeight() / 2);
        seUpBottom = seLabelY + (configRightBitmap.getHeight() / 2);

        seDownLeft = bgmDownLeft;
        seDownRight = bgmDownRight;
        seDownTop = seUpTop;
        seDownBottom = seUpBottom;
        seValueX = bgmValueX;
        seValueY = seLabelY;

        languageFrameStrokeWidth = BitmapScaler.roundDivide(runtimeFitSide * 20, runtimeDesignSide);
        japaneseLabelX = bgmLabelX;
        japaneseLabelY = BitmapScaler.roundDivide(runtimeFitSide * 2508, runtimeDesignSide);

        // The frame round each language label sits a quarter grid unit outside the row edges, pulled back in
        // by half of languageFrameStrokeWidth. For example, settingsTextSize 120 and languageFrameStrokeWidth 10 put japaneseFrameLeft at japaneseLabelX -
        // 30 + 5.
        japaneseFrameLeft = japaneseLabelX - settingsTextSize / 4 + languageFrameStrokeWidth / 2;
        japaneseFrameRight = japaneseLabelX + settingsTextSize * 3 + settingsTextSize / 4 - languageFrameStrokeWidth / 2;
        japaneseFrameTop = japaneseLabelY - settingsTextSize + languageFrameStrokeWidth / 2;
        japaneseFrameBottom = japaneseLabelY + settingsTextSize - languageFrameStrokeWidth / 2;

        englishLabelX = bgmUpRight;
        englishLabelY = japaneseLabelY;

        englishFrameRight = englishLabelX + settingsTextSize / 4 - languageFrameStrokeWidth / 2;
        // Measured from the right edge, three and a half grid units in, then another quarter unit.
        // With settingsTextSize 120 this is englishLabelX - 420 - 30 + languageFrameStrokeWidth / 2.
        englishFrameLeft = englishLabelX - settingsTextSize * 7 / 2 - settingsTextSize / 4 + languageFrameStrokeWidth / 2;
        englishFrameTop = japaneseFrameTop;
        englishFrameBottom = japaneseFrameBottom;

        resultLineHeight = BitmapScaler.roundDivide(runtimeFitSide * 144, runtimeDesignSide);
        resultTextX = viewWidth / 2;
        // The negative design offset lifts the base 48 units above the screen centre.
        // BitmapScaler.roundDivide receives a negative numerator here, and in several other places
        // below.
        resultTextY = (screenHeight / 2) + BitmapScaler.roundDivide(runtimeFitSide * -48, runtimeDesignSide);

        // Width-fitted, so its height follows the source aspect.
        clearBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.stageclear_clear, options), BitmapScaler.roundDivide(runtimeFitSide * 1944, runtimeDesignSide));
        bannerCenterX = viewWidth / 2;
        // The clear banner is centred between a point one and a half gaps above resultTextY and a
        // point 1920 units above the screen centre. resultTextY and resultLineHeight must be computed
        // first.
        bannerCenterY = (resultTextY - resultLineHeight * 3 / 2 + screenHeight / 2 + BitmapScaler.roundDivide(runtimeFitSide * -1920, runtimeDesignSide)) / 2;

        failedBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.gameover_failed, options), BitmapScaler.roundDivide(runtimeFitSide * 1584, runtimeDesignSide));
        tbdBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.gameover_tbd, options), BitmapScaler.roundDivide(runtimeFitSide * 1620, runtimeDesignSide));
        nbdBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.gameover_nbd, options), BitmapScaler.roundDivide(runtimeFitSide * 1736, runtimeDesignSide));

        returnButtonBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_return, options), BitmapScaler.roundDivide(runtimeFitSide * 684, runtimeDesignSide));
        returnButtonBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_return_p, options), BitmapScaler.roundDivide(runtimeFitSide * 684, runtimeDesignSide));
        // The return and ad buttons share a bottom line 1740 design units below the centre. Their
        // top is taken from the return bitmap's height, so the ad bitmap is expected to be the
        // same height.
        returnButtonBottom = (screenHeight / 2) + BitmapScaler.roundDivide(runtimeFitSide * 1740, runtimeDesignSide);
        returnButtonTop = returnButtonBottom - returnButtonBitmaps[0].getHeight();
        // The return button's left edge and the ad button's right edge sit 888 units either side
        // of the centre, so the pair is mirrored about viewWidth / 2.
        returnButtonLeft = (viewWidth / 2) - BitmapScaler.roundDivide(runtimeFitSide * 888, runtimeDesignSide);
        returnButtonRight = returnButtonLeft + returnButtonBitmaps[0].getWidth();

        adButtonBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_ad, options), BitmapScaler.roundDivide(runtimeFitSide * 684, runtimeDesignSide));
        adButtonBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_ad_p, options), BitmapScaler.roundDivide(runtimeFitSide * 684, runtimeDesignSide));

        adButtonTop = returnButtonTop;
        adButtonBottom = returnButtonBottom;

        adButtonRight = (viewWidth / 2) + BitmapScaler.roundDivide(runtimeFitSide * 888, runtimeDesignSide);
        // This is right-aligned, so a wider ad bitmap grows to the left rather than past the
        // mirrored edge.
        adButtonLeft = adButtonRight - adButtonBitmaps[0].getWidth();

        mainButtonBitmaps[0] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main, options), runtimeFitSide, runtimeDesignSide);
        mainButtonBitmaps[1] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_p, options), runtimeFitSide, runtimeDesignSide);
        mainButtonBitmaps[2] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_i, options), runtimeFitSide, runtimeDesignSide);

        // The menu button is centred vertically between the point three and a half gaps below
        // resultTextY and the top of the end buttons. It needs returnButtonTop, so it must stay after the
        // end-button block.
        mainButtonTop = ((resultTextY + resultLineHeight * 7 / 2) + returnButtonTop) / 2 - mainButtonBitmaps[0].getHeight() / 2;
        mainButtonBottom = mainButtonTop + mainButtonBitmaps[0].getHeight();
        mainButtonLeft = (viewWidth - mainButtonBitmaps[0].getWidth()) / 2;
        mainButtonRight = mainButtonLeft + mainButtonBitmaps[0].getWidth();

        // Upper 81.25% of the screen; the rest holds the bottom bar
        scrollLimitY = (screenHeight * 8125) / 10000;

        int menuButtonFitSide;
        int menuButtonDesignSide;
        // The bottom bar is laid out against a 2160x720 design. Here the smaller ratio wins, so
        // the buttons fit both the width and the bar height. For example, 1080x1920 leaves a 360
        // px bar, which gives 1080/2160 = 0.5 against 360/720 = 0.5 and takes the else branch.
        if (((double) viewWidth / 2160) < (((double) screenHeight - scrollLimitY) / 720)) {
            menuButtonFitSide = viewWidth;
            menuButtonDesignSide = 2160;
        } else {
            menuButtonFitSide = screenHeight - scrollLimitY;
            menuButtonDesignSide = 720;
        }

        // The bottom-bar copies are separate from mainButtonBitmaps. These use the bar fit, and the
        // end-screen set uses the runtime fit.
        barButtonBitmaps[0] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main, options), menuButtonFitSide, menuButtonDesignSide);
        barButtonBitmaps[1] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_p, options), menuButtonFitSide, menuButtonDesignSide);
        barButtonBitmaps[2] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_i, options), menuButtonFitSide, menuButtonDesignSide);

        barButtonLeft = (viewWidth - barButtonBitmaps[0].getWidth()) / 2;
        barButtonRight = barButtonLeft + barButtonBitmaps[0].getWidth();
        // Centred inside the bottom bar: the bar top, plus half the bar height, minus half the
        // button height.
        barButtonTop = scrollLimitY + ((screenHeight - scrollLimitY) / 2) - (barButtonBitmaps[0].getHeight() / 2);
        barButtonBottom = barButtonTop + barButtonBitmaps[0].getHeight();

        menuLeftScrollBitmap = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_left_scroll, options), menuButtonFitSide, menuButtonDesignSide);

        // The left arrow is centred in the free space left of the menu button, a quarter of the
        // way across the leftover width. For example, with viewWidth 1080 and a button 500 wide,
        // its centre is at 145.
        leftArrowLeft = (viewWidth - barButtonBitmaps[0].getWidth()) / 4 - (menuLeftScrollBitmap.getWidth() / 2);
        leftArrowRight = leftArrowLeft + menuLeftScrollBitmap.getWidth();

        menuRightScrollBitmap = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_right_scroll, options), menuButtonFitSide, menuButtonDesignSide);

        // Mirrors the left arrow: its left edge sits as far from the right side as leftArrowRight
        // sits from x = 0.
        rightArrowLeft = viewWidth - leftArrowRight;
        rightArrowRight = rightArrowLeft + menuRightScrollBitmap.getWidth();
        arrowTop = scrollLimitY + (screenHeight - scrollLimitY) / 2 - menuLeftScrollBitmap.getHeight() / 2;
        arrowBottom = arrowTop + menuLeftScrollBitmap.getHeight();

        creditTwitterBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_twitter, options), BitmapScaler.roundDivide(menuButtonFitSide * 560, menuButtonDesignSide));
        twitterIconRight = viewWidth / 2 - BitmapScaler.roundDivide(menuButtonFitSide * 52, menuButtonDesignSide);
        twitterIconLeft = twitterIconRight - creditTwitterBitmap.getWidth();
        // Centres the icon vertically in the bottom bar. The bottom is the screen bottom minus
        // half of the spare bar height.
        twitterIconBottom = screenHeight - ((screenHeight - scrollLimitY) - creditTwitterBitmap.getHeight()) / 2;
        twitterIconTop = twitterIconBottom - creditTwitterBitmap.getHeight();

        // Scaled to the twitter icon's width, so both icons match even though they come from
        // different source images.
        creditHomeBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_home, options), creditTwitterBitmap.getWidth());
        // The two icons sit 52 bar-design units either side of the centre, so together they are
        // mirrored about viewWidth / 2.
        homeIconLeft = viewWidth / 2 + BitmapScaler.roundDivide(menuButtonFitSide * 52, menuButtonDesignSide);
        homeIconRight = homeIconLeft + creditHomeBitmap.getWidth();

        homeIconTop = twitterIconTop;
        homeIconBottom = twitterIconBottom;

        thanksTextSize = BitmapScaler.roundDivide(menuButtonFitSide * 160, menuButtonDesignSide);
        thanksLine1Y = scrollLimitY + ((screenHeight - scrollLimitY) / 3);
        thanksLine2Y = scrollLimitY + (((screenHeight - scrollLimitY) * 2) / 3);

        int campIconFitSide;
        int campIconDesignSide;
        // Stage select uses a 2160x3120 design over the main area only, excluding the bottom bar,
        // and the smaller ratio wins again. Example: 1080 wide with a 1560 main area gives 0.5
        // against 0.5.
        if (((double) viewWidth / 2160) < ((double) scrollLimitY / 3120)) {
            campIconFitSide = viewWidth;
            campIconDesignSide = 2160;
        } else {
            campIconFitSide = scrollLimitY;
            campIconDesignSide = 3120;
        }

        campIcons[0][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp1_jp, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        campIcons[0][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp1_en, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        campIcons[1][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp2_jp, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        campIcons[1][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp2_en, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        campIcons[2][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp3_jp, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        campIcons[2][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp3_en, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        campIcons[3][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp4_jp, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        campIcons[3][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp4_en, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        campIcons[4][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp5_jp, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        campIcons[4][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp5_en, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));

        // 1440 design units: the width reserved for the guide and the extra column.
        int campGap = BitmapScaler.roundDivide(campIconFitSide * 1440, campIconDesignSide);

        // Icon column, margin and the guide panel side by side
        int rowWidth = campIcons[0][0].getWidth() + BitmapScaler.roundDivide(campIconFitSide * 96, campIconDesignSide) + campGap;
        campIconLeft = (viewWidth - rowWidth) / 2;
        campIconRight = campIconLeft + campIcons[0][0].getWidth();

        // The five icons are centred on Y offsets that are 504 design units apart (-804, -300,
        // 204, 708, 1212), measured from the middle of the main area. Each icon is centred on its
        // own height.
        campIconTops[0] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * -804, campIconDesignSide) - campIcons[0][0].getHeight() / 2;
        campIconBottoms[0] = campIconTops[0] + campIcons[0][0].getHeight();
        campIconTops[1] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * -300, campIconDesignSide) - campIcons[1][0].getHeight() / 2;
        campIconBottoms[1] = campIconTops[1] + campIcons[1][0].getHeight();
        campIconTops[2] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 204, campIconDesignSide) - campIcons[2][0].getHeight() / 2;
        campIconBottoms[2] = campIconTops[2] + campIcons[2][0].getHeight();
        campIconTops[3] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 708, campIconDesignSide) - campIcons[3][0].getHeight() / 2;
        campIconBottoms[3] = campIconTops[3] + campIcons[3][0].getHeight();
        campIconTops[4] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 1212, campIconDesignSide) - campIcons[4][0].getHeight() / 2;
        campIconBottoms[4] = campIconTops[4] + campIcons[4][0].getHeight();

        // The height the guide art may cover runs from the top of the first icon to four fifths of
        // a gap above the bottom of the last icon. Each guide image is then a fraction of this
        // height; fractions above 1 draw taller than the span.
        int campSpan = campIconBottoms[4] - campGap * 4 / 5 - campIconTops[0];
        bossGuideBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish, options), campSpan * 8 / 10);
        bossGuideBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_guide, options), campSpan * 11 / 10);
        bossGuideBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.angler, options), campSpan * 19 / 20);
        bossGuideBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.octopus_guide, options), campSpan * 21 / 20);
        bossGuideBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.starfish, options), campSpan * 8 / 10);

        // The guide column takes the last campGap of the row, so its left edge is the row's right
        // edge minus campGap. statsLeft below ends up at the same X.
        loreLeft = (viewWidth + rowWidth) / 2 - campGap;
        loreCenterY = campIconBottoms[4] - campGap * 2 / 5;
        guideCenterX = loreLeft + campGap / 2;
        guideCenterY = campIconTops[0] + campSpan / 2;
        // 8 design units. Half of it is taken back out of the frame offset.
        selectionStrokeWidth = BitmapScaler.roundDivide(campIconFitSide * 8, campIconDesignSide);

        // The selection frame grows the icon bounds by 36 units minus half the spacing on every
        // side. The same offset is used for the X bounds and the Y bounds.
        int markerOffset = BitmapScaler.roundDivide(campIconFitSide * 36, campIconDesignSide) - selectionStrokeWidth / 2;
        selectionLeft = campIconLeft - markerOffset;
        selectionRight = campIconRight + markerOffset;

        selectionTops[0] = campIconTops[0] - markerOffset;
        selectionTops[1] = campIconTops[1] - markerOffset;
        selectionTops[2] = campIconTops[2] - markerOffset;
        selectionTops[3] = campIconTops[3] - markerOffset;
        selectionTops[4] = campIconTops[4] - markerOffset;

        selectionBottoms[0] = campIconBottoms[0] + markerOffset;
        selectionBottoms[1] = campIconBottoms[1] + markerOffset;
        selectionBottoms[2] = campIconBottoms[2] + markerOffset;
        selectionBottoms[3] = campIconBottoms[3] + markerOffset;
        selectionBottoms[4] = campIconBottoms[4] + markerOffset;

        menuBlockBitmap = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_block, options), campIconFitSide, campIconDesignSide);
        // Depends on menuBlockBitmap's height, so the block must be scaled before this line.
        playerDrawBaseY = BitmapScaler.roundDivide(campIconFitSide * 306, campIconDesignSide) - menuBlockBitmap.getHeight() / 2;
        // The player is 38/48 of the menu block's width. For example, a block 96 px wide gives a
        // player 76 px wide.
        playerBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player, options), menuBlockBitmap.getWidth() * 38 / 48);
        // These initializers run after playerDrawBaseY, menuBlockBitmap and playerBitmap are set,
        // and may read them.
        playerDrawX = getStageSelectPlayerDrawXInitialize();
        playerDrawY = getStageSelectPlayerDrawYInitialize();

        extraIcons[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_extra_jp, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));
        extraIcons[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_extra_en, options), BitmapScaler.roundDivide(campIconFitSide * 360, campIconDesignSide));

        // The extra panel takes the same column as the guide: the right edge of the row minus
        // campGap.
        statsRight = (viewWidth + rowWidth) / 2;
        statsLeft = statsRight - campGap;

        statsTop = campIconTops[0];

        // 1008 units tall. The upper and lower buttons below follow, each 216 units tall,
        // separated by 96-unit margins.
        statsBottom = statsTop + BitmapScaler.roundDivide(campIconFitSide * 1008, campIconDesignSide);

        leaderboardButtonLeft = statsLeft;
        leaderboardButtonRight = statsRight;
        leaderboardButtonTop = statsBottom + BitmapScaler.roundDivide(campIconFitSide * 96, campIconDesignSide);
        leaderboardButtonBottom = leaderboardButtonTop + BitmapScaler.roundDivide(campIconFitSide * 216, campIconDesignSide);

        achievementsButtonLeft = statsLeft;
        achievementsButtonRight = statsRight;
        achievementsButtonTop = leaderboardButtonBottom + BitmapScaler.roundDivide(campIconFitSide * 96, campIconDesignSide);
        achievementsButtonBottom = achievementsButtonTop + BitmapScaler.roundDivide(campIconFitSide * 216, campIconDesignSide);

        // 1968 design units wide.
        adBackground = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.advertising_window, options), BitmapScaler.roundDivide(campIconFitSide * 1968, campIconDesignSide));

        playsTextSize = BitmapScaler.roundDivide(campIconFitSide * 144, campIconDesignSide);
        playsTextX = viewWidth / 2;
        playsTextY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * -588, campIconDesignSide);
        playsFrameStroke = BitmapScaler.roundDivide(campIconFitSide * 40, campIconDesignSide);
        // The heading frame is 13 letters wide, centred. It is inset by half the stroke on each
        // side so the stroke's outer edge lands on the 13-letter bound. For example, text size 72
        // and stroke 20 give a left edge of (1080 - 936 + 20) / 2 = 82.
        playsFrameLeft = (viewWidth - playsTextSize * 13 + playsFrameStroke) / 2;
        playsFrameRight = (viewWidth + playsTextSize * 13 - playsFrameStroke) / 2;

        // The frame is 432 units tall around playsTextY, inset by half the stroke in the same
        // way as the X bounds.
        playsFrameTop = playsTextY - BitmapScaler.roundDivide(campIconFitSide * 216, campIconDesignSide) + playsFrameStroke / 2;
        playsFrameBottom = playsTextY + BitmapScaler.roundDivide(campIconFitSide * 216, campIconDesignSide) - playsFrameStroke / 2;
        supportTextSize = BitmapScaler.roundDivide(campIconFitSide * 144, campIconDesignSide);
        supportLine1X = viewWidth / 2;
        supportLine1Y = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 36, campIconDesignSide);
        supportLine2X = viewWidth / 2;
        supportLine2Y = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 324, campIconDesignSide);
        supportLine3X = viewWidth / 2;
        supportLine3Y = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 812, campIconDesignSide);
        supportLine4X = viewWidth / 2;
        supportLine4Y = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 1100, campIconDesignSide);

        creditCursorBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.credit_cursor, options), BitmapScaler.roundDivide(campIconFitSide * 92, campIconDesignSide));

        // The same drawables as the bottom-bar icons, decoded again at 80 units for inline credit
        // use.
        creditTwitterSmallBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_twitter, options), BitmapScaler.roundDivide(campIconFitSide * 80, campIconDesignSide));
        creditHomeSmallBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_home, options), BitmapScaler.roundDivide(campIconFitSide * 80, campIconDesignSide));

        creditFontSize = BitmapScaler.roundDivide(campIconFitSide * 180, campIconDesignSide);
        producedByCenterX = viewWidth / 2;
        producedByCenterY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * -1356, campIconDesignSide);
        studioCenterX = viewWidth / 2;
        studioCenterY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * -1160, campIconDesignSide);
        creditLineHeight = BitmapScaler.roundDivide(campIconFitSide * 144, campIconDesignSide);

        // Credit lines start two line heights left of the centre. Titles and their first names
        // share a Y value and differ only by where they are drawn.
        int creditLeftX = viewWidth / 2 - creditLineHeight * 2;
        directorTitleX = creditLeftX;
        directorTitleY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * -808, campIconDesignSide);
        directorNameX = directorTitleX;
        directorNameY = directorTitleY;
        writerTitleX = creditLeftX;

        writerTitleY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * -616, campIconDesignSide);
        writerNameX = creditLeftX;
        writerNameY = writerTitleY;
        musicTitleX = creditLeftX;

        musicTitleY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * -232, campIconDesignSide);
        musMusLeft = creditLeftX;
        musMusY = musicTitleY;
        musicMaterialLeft = creditLeftX;

        musicMaterialY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * -40, campIconDesignSide);
        seTitleX = creditLeftX;
        seTitleY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 344, campIconDesignSide);
        tamLeft = creditLeftX;

        tamNameY = seTitleY;
        effectLabLeft = creditLeftX;
        effectLabY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 536, campIconDesignSide);
        fontTitleX = creditLeftX;

        fontTitleY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 920, campIconDesignSide);
        azukiLeft = creditLeftX;
        azukiY = fontTitleY;
        mplusFontX = creditLeftX;

        mplusFontY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 1112, campIconDesignSide);
        comicFontX = creditLeftX;
        comicFontY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitSide * 1304, campIconDesignSide);

        // The large and small credit margins are 216 and 144 design units.
        counterTextSize = BitmapScaler.roundDivide(campIconFitSide * 216, campIconDesignSide);
        quoteTextSize = BitmapScaler.roundDivide(campIconFitSide * 144, campIconDesignSide);
    }
}
