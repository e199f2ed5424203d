package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {
	private final class ConfirmCell extends CellPlacer {
		private ConfirmCell() {
			super();
		}

		@Override
		public final void onRelease(final int x, final int y) {
			// Left and right channels share the same level from the selected volume entry, with
			// priority 0, no loop and normal rate 1.
			soundPool.play(soundClear, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			// The sound is played before the cell is cleared, and the scene is told about the
			// change only after the board holds the cleared cell, so its view of the board is
			// current.
			board[y][x] = emptyCell;

			scene.update();

		}

	}

	private final class BossCell extends Tile {
		private BossCell() {
			super();
		}

		@Override
		final void drawCell(final Canvas canvas, final int left, final int top) {
			// The border rectangle is filled first, then the bitmap is drawn over the same
			// tileSize square.
			canvas.drawRect(left, top, left + tileSize, top + tileSize,
					BORDER_PAINT);
			canvas.drawBitmap(tileBitmaps[15], left, top, null);

		}

	}

	private final class ColoredCellRenderer extends Tile {
		private final int tileIndex;

		@Override
		final void drawCell(final Canvas canvas, final int left, final int top) {

			// The shared effect is drawn first so the tile bitmap lands on top of it.
			cellEffect.drawCell(canvas, left, top);
			canvas.drawBitmap(tileBitmaps[tileIndex], left, top, null);

		}

		ColoredCellRenderer(final int tileIndex) {
			this.tileIndex = tileIndex;
		}

		@Override
		public final boolean blocksAt(final int gridX, final int gridY) {
			// Colored cells block at every grid position, whatever the coordinates.
			return true;

		}

		@Override
		final void onPress(final int x, final int y) {

			// Pressing turns the tile into the next entry of blocks, one past its own tile index;
			// tileIndex + 1 must stay within blocks.
			board[y][x] = blocks[tileIndex + 1];

		}
	}

	private final class BonusCell extends Block {
		private BonusCell() {
			super();
		}

		@Override
		public final void onRelease(final int x, final int y) {

			soundPool.play(landSoundId, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			// Releasing swaps this cell for the first entry of blocks, so it acts only once.
			board[y][x] = blocks[0];

		}

	}

	private final class ChainBlock extends ConveyorEndCell {
		@Override
		final void onPress(final int x, final int y) {

			// The cell is replaced before the chain starts, so the pressed cell itself is never
			// blinked; only cells strictly to its left are.
			board[y][x] = colorBlocks[column + 1];

			soundPool.play(chainSound, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			int counter = 1;

			// start the blink on every empty cell lying to the left
			while (board[y][x - counter] instanceof EmptyCell) {
				// Each empty cell at column x - counter is mapped into the blink grid, whose rows
				// run bottom-up (boardInfo.interval - y) and whose columns sit one lower than
				// board columns, hence the extra -1.
				cells[boardInfo.interval - y][x - counter - 1].start2();

				counter++;

			}
		}

		ChainBlock(final int a) {
			super(a);

		}
	}

	private class ConveyorEndCell extends ColorBlock {

		@Override
		void drawCell(final Canvas canvas, final int left, final int top) {
			canvas.drawRect(left, top, left + tileSize, top + tileSize,
					BORDER_PAINT);
			canvas.drawBitmap(colorBlockBitmaps[21], left, top, null);

		}

		ConveyorEndCell(final int a) {
			super(a);

		}

	}

	private final class ChainCell extends RollerEndCell {

		@Override
		final void onPress(final int x, final int y) {

			// Pressing advances this cell to the next entry of actionBlocks, so index + 1 must
			// stay within that array.
			board[y][x] = actionBlocks[index + 1];

			soundPool.play(chainSound, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			int counter = 1;

			// start the blink on every empty cell lying to the right
			while (board[y][x + counter] instanceof EmptyCell) {
				// Same mapping as the leftward chain: blink rows are flipped against board rows
				// and blink columns are shifted one below board columns, so x + counter becomes x
				// + counter - 1.
				cells[boardInfo.interval - y][x + counter - 1].start2();

				counter++;

			}
		}

		ChainCell(final int a) {
			super(a);

		}
	}

	private class BitmapItemTile extends BlockAction {

		@Override
		void drawCell(final Canvas canvas, final int left, final int top) {
			canvas.drawRect(left, top, left + tileSize, top + tileSize,
					BORDER_PAINT);
			canvas.drawBitmap(actionBlockBitmaps[index], left, top, null);

		}

		BitmapItemTile(final int a) {
			super(a);

		}

	}

	private abstract class BlockAction extends BlockingCell {

		protected final int index;

		@Override
		void onPress(final int x, final int y) {

			// Every action block advances to its successor when pressed; subclasses that override
			// this must keep the same index + 1 step or the sequence breaks.
			board[y][x] = actionBlocks[index + 1];

		}

		BlockAction(final int a) {
			super();
			index = a;
		}

	}

	private abstract class BlockingCell extends Tile {
		private BlockingCell() {
			super();
		}

		@Override
		public boolean blocksAt(final int gridX, final int gridY) {
			// Blocking cells block at every grid position; subclasses that need partial blocking
			// must override this.
			return true;

		}

	}

	private final class BombSoundAction extends Block {
		private BombSoundAction() {
			super();
		}

		@Override
		public final void onRelease(final int x, final int y) {
			soundPool.play(bombSoundId, volumes[volumeIndex],
					volumes[volumeIndex], 0, 0, 1);

			// Releasing replaces the cell with the first bomb cell after the sound starts.
			board[y][x] = bombCells[0];
		}

	}

	/**
	 * One frame lasts 50 ms, i.e. 50,000,000 ns, about 20 frames per second.
	 */
	final static long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
	/**
	 * Speeds per level in ascending order; the count of levels is taken from this array so adding
	 * an entry adds a level.
	 */
	final static int[] LEVEL_SPEEDS = { 10, 20, 35, 55, 75, 85, 100 };
	final static int FALL_SPEEDS_COUNT = GameView.LEVEL_SPEEDS.length;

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

	final static Paint BORDER_PAINT = new Paint();
	static final Paint fillPaint = new Paint();
	final static Paint GRID_PAINT = new Paint();
	final static int[] STAGE_COLORS;
	final static int[] STAGE_SUB_COLORS;
	final static Paint dimPaint;
	final static Paint highlightPaint;
	final static Paint borderPaint;

	final static float[] volumes;

	static final String[] TITLE_LABELS;

	static final String[] START_TEXTS;
	final static String[] hints;
	final static String[] hintDetails;
	final static String[] buttonLabels;
	final static String[] achievementLabels;
	final static String[] optionLabels;
	final static String[] settingLabels;

	final static String[] soundLabels;
	final static String[] volumeLabels;
	final static String[] languageLabels;

	private final static Paint gridPaint;
	final static String[] failureQuotes;
	final static String[] HELP_TEXTS;
	final static String[] bossSeahorseLoreJa;
	final static String[] LEVEL_NAMES;

	final static String[] stageLabels;

	final static String[] clearLabels;

	final static String[] retryLabels;
	final static String[] titleReturnLabels;
	final static String[] confirmLabels;
	final static String[] bossOctoLore;
	final static String[] bossLabels;

	final static String[] depthLabels;

	final static String[] menuLabels;
	final static String[] creditLabels;

	final static String[] recordLabels;
	final static String[] scoreLabels;
	final static String[] rankLabels;

	final static String[] bestDepthLabels;
	final static String[] currentAverageLabels;

	final static String[] bestAverageLabels;
	final static String[] RESULT_TEXTS;

	int dropCount;
	int dropTimer;
	int cellSize;
	int maxSteps;
	int frameLeft;
	int fastRate;

	int frameTop;

	int frameBottom;
	int frameRight;
	int baseTime;

	int fallRate;
	int friction;
	int gravity;
	int maxSpeed;

	long lastFrameNanos;
	float touchX;
	float touchY;

	private Bitmap backgroundBitmap;

	private Bitmap headerBitmap;

	private Bitmap infoDepth;
	private Bitmap infoX;

	private Bitmap realBitmap;

	int bounceRate;
	int boardLeft;
	int boardTop;

	protected int liftRate;

	private Bitmap blockFrameBitmap;
	private Bitmap blockPushBitmap;
	private Bitmap blockBellBitmap;
	private Bitmap blockBellHighBitmap;
	private Bitmap blockBellUltraBitmap;
	private Bitmap blockIceBitmap;
	private Bitmap blockSprungBitmap;

	private Bitmap openChestBitmap;
	private Bitmap background;

	private int backgroundX;
	private int backgroundY;

	private int hitRight;

	private int hitBottom;
	private int scrollLimitY;
	private Bitmap leftEdgeBitmap;
	private Bitmap menuRightScrollBitmap;

	private int leftArrowLeft;
	private int leftArrowRight;

	private int rightArrowLeft;
	private int rightArrowRight;

	private int arrowTop;
	private int arrowBottom;

	private int pressLeft;
	private int pressTop;

	private int pressRight;
	private int pressBottom;

	private Bitmap menuBlockBitmap;

	private int playerDrawBaseY;

	private Bitmap blockPickBitmap;
	private Bitmap blockPickHighBitmap;
	private Bitmap blockShoesBitmap;
	private Bitmap blockWarmingBitmap;
	private Bitmap cellBitmap;

	private int leftButtonBottom;
	private int rightButtonLeft;
	private int rightButtonRight;
	private int rightButtonTop;
	private int rightButtonBottom;

	private Bitmap adBackground;

	private Bitmap bulletBitmap;
	private Bitmap creditTwitterBitmap;
	private Bitmap creditHomeBitmap;
	private Bitmap copyrightBitmap;
	private Bitmap creditHomeSmallBitmap;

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

	private int writerNameBottom;
	private int writerNameLeft;
	private int writerNameTop;
	private int musicTitleX;

	private Bitmap playerBitmap;

	private int drawModeId;
	private int playerDrawY;

	private int buttonZeroLeft;
	private int buttonZeroRight;

	private int playerFrame;
	private int playerOffsetX;

	private int playerOffsetY;

	private int menuLeft;
	private int menuTop;
	private int menuRight;
	private int menuBottom;
	private int altButtonLeft;
	private int altButtonRight;
	private int altButtonTop;

	private int altButtonBottom;
	private int leftButtonLeft;
	private int leftButtonRight;
	private int leftButtonTop;

	private int logoRightY;
	private int siteBottom;

	private int siteLeft;
	private int siteTop;
	private int counterTextSize;
	private int hintTextSize;
	private Bitmap creditMusicBitmap;
	private Bitmap creditSoundBitmap;
	private Bitmap creditFontBitmap;
	private Bitmap creditLogoBitmap;
	private int creditMusicLeft;
	private int creditMusicTop;
	private int creditSoundLeft;
	private int creditSoundTop;
	private int creditFontLeft;
	private int creditFontTop;
	private int creditLogoLeft;
	private int creditLogoTop;
	private int creditMusicRight;
	private int creditMusicBottom;
	private int creditSoundRight;
	private int creditSoundBottom;
	private int creditFontRight;
	private int creditFontBottom;
	private int creditLogoRight;
	private int creditLogoBottom;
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
	private int fontNoteY;
	private int logoLeftX;
	private int twitterRight;
	private int logoLeftY;
	private int twitterBottom;
	private int logoRightX;
	private int siteRight;
	boolean paused;
	private int resultLeft;
	private int resultTop;
	private int resultRight;
	private int resultBottom;
	private int resultTextSize;
	private Bitmap clearBitmap;
	private Bitmap failedBitmap;
	private Bitmap tbdBitmap;
	private Bitmap nbdBitmap;
	private int clearLeft;
	private int clearTop;
	private int failedLeft;
	private int failedTop;
	private int tbdLeft;
	private int tbdTop;
	private int nbdLeft;
	private int nbdTop;
	private int retryLeft;
	private int retryTop;
	private int retryRight;
	private int retryBottom;
	private BackgroundLayer backgroundLayer;
	private int scoreX;
	private int scoreY;
	private int depthX;
	private int depthY;
	private int averageX;

	private int averageY;
	private int bestX;
	private int bestY;
	private int rankX;
	private int rankY;
	private int timeX;
	private int timeY;
	private int comboX;
	private int comboY;
	private int bonusX;

	private int bonusY;
	private int messageX;
	private int messageY;
	private int titleX;
	private int titleY;
	private int menuButtonLeft;
	private int menuButtonTop;
	private int menuButtonRight;
	private int menuButtonBottom;
	private int menuButtonTextSize;
	private Bitmap backdropBitmap;
	boolean gameOver;
	private boolean soundPending;
	private boolean pressingMenu;
	private boolean pressingRetry;
	private boolean pressingTitle;
	private boolean pressingShare;
	private boolean pressingPlay;
	private boolean buttonPressedMid;
	private boolean buttonPressedLeft;
	private boolean buttonPressedRight;

	private boolean pressingLeftButton;
	private boolean pressingRightButton;
	private boolean panelShown;
	private boolean menuShown;
	private boolean hintShown;
	private boolean bonusShown;
	private boolean showSeLogo;
	private boolean effectLabLinkSelected;
	private boolean azukiLinkSelected;
	private boolean effectShown;
	private boolean comicLinkSelected;
	private Scene scene;
	private Effect activeEffect;
	private Drop currentDrop;
	private Flame currentFlame;
	private BlockPiece currentBlock;
	private BoardLayer boardLayer;
	private CounterLayer counterLayer;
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
	private final Paint shadowPaint;
	private final Paint outlinePaint;

	private final Bitmap[] digitBitmaps;
	private final Bitmap[] smallDigitBitmaps;
	private final Bitmap[] playerBitmaps;
	private final Bitmap[] playerJumpBitmaps;
	private final Bitmap[] playerFallBitmaps;
	private final Bitmap[] enemyBitmaps;
	private final Bitmap[] fishBitmaps;
	private final Bitmap[] skeletonBitmaps;
	private final Bitmap[] explosionBitmaps;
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
	private final int bellSoundId;
	private final int iceSoundId;
	private final int springSoundId;
	private final int chestSoundId;
	private final int coinSoundId;
	private final int jumpSoundId;
	private final int fallSoundId;
	private final int damageSoundId;
	private final int missSoundId;
	private final int cursorSoundId;
	private final int soundClear;
	private final int selectSoundId;
	private final int cancelSoundId;
	private final int pauseSoundId;
	private final int startSoundId;
	private final int stageClearSoundId;
	private final int gameOverSoundId;
	private final int bossSoundId;
	private final int warningSoundId;
	private final int pushSoundId;
	private final int crackSoundId;
	private final int bubbleSoundId;
	private final int splashSoundId;

	private final Bitmap[] colorBlockBitmaps;
	private final Bitmap[] actionBlockBitmaps;
	private final Bitmap[] blockOverlayBitmaps;
	private final Bitmap[] tileBitmaps;

	private final Block cellEffect;
	private final FloorCell floorCell;
	private final EmptyCell openCell;
	private final HardCell hardCell;
	private final BombSoundAction bombSoundCell;
	private final BombCell[] bombCells;
	private final BlockAction[] actionBlocks;
	private final ColorBlock[] colorBlocks;
	private final BonusCell bonusCell;
	private final Tile[] blocks;
	private final BossCell bossCell;
	private final GapCell gapCell;
	private final SoftBlock softBlock;
	private final WallCell wallCell;
	private final CellPlacer cellPlacer;
	private final ConfirmCell confirmCell;
	private final TimedPlacer timedPlacer;
	private final StoneCell stoneCell;
	private final ClearedCell emptyCell;
	private final CrackedCell crackedCell;
	private final MetalCell metalCell;
	private final UpperShaftCell upperShaftCell;
	private final MiddleShaftCell middleShaftCell;
	private final LowerShaftCell lowerShaftCell;
	private final PitCell pitCell;

	private final int[] spawnColumns;
	private final int[] spawnRows;

	private Bitmap[] numberBitmaps;

	private final Bitmap[] titleBitmaps;
	private final Bitmap[][] animationFrames;

	private int[] buttonZeroTops;

	private int[] buttonZeroBottoms;

	private int[] comboDigits;
	private int[] bonusDigits;

	private final Bitmap[] effectBitmaps;
	private final Bitmap[] resultBitmaps;
	private final Bitmap[] rankBitmaps;
	private final Bitmap[] menuBitmaps;

	/**
	 * Indexed board[y][x], row first; blink cells use a flipped row and a column shifted by one
	 * relative to this grid.
	 */
	private final Tile[][] board;
	private final Blink[][] cells;
	private final Effect[] effects;
	private final Drop[] drops;
	private final Flame[] flames;
	private final BlockPiece[] blockPieces;
	private final BoardLayer[] boardLayers;
	private final CounterLayer[] counterLayers;

	private MediaPlayer bgmPlayer;
	private boolean bgmPrepared;
	int volumeIndex;
	int bgmVolumeLevel;
	private final int[] highScores;
	private int highestStageCleared;
	private int selectedStage;
	private int messageTimer;
	boolean soundLoaded;
	protected int phase;
	private int frameCount;
	private final ArrayList<MediaPlayer> mediaPlayers;

	private final int viewWidth;
	private final int screenHeight;
	private final int tileSize;
	private final int headerHeight;

	private final BoardInfo boardInfo;
	private final Layout layout;
	private int selectedIndex;
	private final MainActivity activity;

}
