package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.view.View;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {
	static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50L);
	static final int[] LEVEL_SPEEDS = {10, 20, 35, 55, 75, 85, 100};
	static final int FALL_SPEEDS_COUNT = LEVEL_SPEEDS.length;
	static final int[] DEPTH_WEIGHTS = {15, 70, 100};
	static final int DEPTH_WEIGHTS_LENGTH = DEPTH_WEIGHTS.length;
	static final int DEPTH_WEIGHTS_LAST = DEPTH_WEIGHTS_LENGTH - 1;
	static final Paint BORDER_PAINT = new Paint();
	static final Paint fillPaint = new Paint();
	static final Paint GRID_PAINT = new Paint();
	static final int[] STAGE_COLORS;
	static final int[] STAGE_SUB_COLORS;
	static final Paint dimPaint;
	static final Paint highlightPaint;
	static final Paint borderPaint;
	static final float[] volumes;
	static final String[] TITLE_LABELS;
	static final String[] START_TEXTS;
	static final String[] hints;
	static final String[] hintDetails;
	static final String[] failureQuotes;
	static final String[] HELP_TEXTS;
	static final String[] bossSeahorseLoreJa;
	static final String[] LEVEL_NAMES;
	static final String[] stageLabels;
	static final String[] clearLabels;
	static final String[] retryLabels;
	static final String[] titleReturnLabels;
	static final String[] confirmLabels;
	static final String[] bossOctoLore;
	static final String[] bossLabels;
	static final String[] depthLabels;
	static final String[] menuLabels;
	static final String[] creditLabels;
	static final String[] recordLabels;
	static final String[] scoreLabels;
	static final String[] rankLabels;
	static final String[] bestDepthLabels;
	static final String[] currentAverageLabels;
	static final String[] bestAverageLabels;
	static final String[] RESULT_TEXTS;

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
	int bounceRate;
	int boardLeft;
	int boardTop;
	protected int liftRate;
	private Bitmap openChestBitmap;
	private Bitmap background;
	boolean paused;

	private BackgroundLayer backgroundLayer;
	private Bitmap backdropBitmap;
	boolean gameOver;
	private Scene scene;
	private Effect activeEffect;
	private Drop currentDrop;
	private Flame currentFlame;
	private BlockPiece currentBlock;
	private BoardLayer boardLayer;
	private CounterLayer counterLayer;
	boolean suspended;
	boolean cleared;
	protected boolean touching = false;
	protected boolean dragging = false;
	protected boolean released = false;
	protected boolean finished = false;
	long elapsedNanos = 0L;

	private final Paint outlinePaint;

	private final Bitmap playerJumpBitmaps[];

	private final SoundPool soundPool;
	private final int pauseSoundId;
	private final int startSoundId;
	private final Block cellEffect;
	private final FloorCell floorCell;
	private final EmptyCell openCell;
	private final GapCell gapCell;
	private final PitCell pitCell;
	private final int[] spawnColumns;
	private final int[] spawnRows;

	private final Tile[][] board;

	private final Blink[][] cells;
	private final Effect effects[];

	private final Drop[] drops;
	private final Flame[] flames;
	private final BoardLayer boardLayers[];
	private final CounterLayer counterLayers[];
	private boolean bgmPrepared;

	int volumeIndex;
	int bgmVolumeLevel;
	boolean soundLoaded;
	protected int phase;
	private int frameCount;
	private final int viewWidth;
	private final int tileSize;
	private final int headerHeight;
	private final BoardInfo boardInfo;
	private final Layout layout;


	private abstract class Effect extends Sprite {
		private int row;

		/**
		 * Returns a value from 1 to 13 inclusive.
		 */
		private final int randomRow() {
			return (int) (Math.random() * 13) + 1;
		}

		@Override
		protected final void update() {
			// timer reaching 1 starts the fall sound and picks a new delay of 1 to 13; from there
			// timer goes negative, a second sound plays at -30 and the scene is told the effect
			// ended at -40.
			if (timer == 1) {
				row = randomRow();
				timer--;
				soundPool.play(pickSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1);
			} else {
				timer--;
				if (timer == -30) {
					soundPool.play(bellSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1);
				} else if (timer == -40) {
					scene.onEnter();
				}
			}
		}

		protected abstract boolean hits();

		Effect() {
			super();
			posX = spawnColumns[14] - (tileSize >> 1);
			posY = (tileSize - playerFallBitmaps[0].getHeight()) >> 1;
		}
	}

	private abstract class Sprite {
		protected int posX;
		protected int posY;
		protected int timer;

		abstract void draw(Canvas canvas);

		abstract void update();

	}

	private final class Blink {
		private int blinkTicks;
		/**
		 * A cell counts as active for the four countdown frames after start2; deactivate sets -1,
		 * so it stays inactive until start2 is called again.
		 */
		public boolean isActive() {
			return blinkTicks > 0;
		}

		public boolean isVisible() {
			return blinkTicks > 0;
		}

		void countDown() {
			--blinkTicks;
		}

		void draw(Canvas canvas, int i, int j) {
			canvas.drawBitmap(cellBitmap, i, j, null);
		}

		void start2() {
			blinkTicks = 4;
		}

		void deactivate() {
			blinkTicks = -1;
		}
	}


	private final class PitCell extends EmptyCell {
		@Override
		void drawCell(Canvas canvas, int i, int j) {
			if (scene.getImage() != null) {
				canvas.drawBitmap(scene.getImage(), i + headerHeight - scene.getImage().getWidth() / 2,
						j + tileSize - scene.getImage().getHeight(), null);
			}
		}

		private PitCell() {
			super();
		}
	}

	private abstract class ClickHit extends EmptyCell {
		@Override
		public boolean blocksAt(int x, int y) {
			// Only the cell under the cursor blocks; an active cursor is deactivated once it is
			// within 350 rows of pending.
			if (layout.column == x && layout.row == y) {
				if (layout.canFall) {
					if (scene.pending - layout.row < 350)
						layout.canFall = false;
				}
				return true;
			}
			return false;
		}

		private ClickHit() {
			super();
		}

	}

	private abstract class BlockingCell extends Tile {
		@Override
		public boolean blocksAt(int i, int j) {
			return true;
		}

		private BlockingCell()
		{
			super();
		}
	}

	private  final class TreasureScene extends Wait {
		int animFrame = 0;

		@Override
		protected boolean isReady() {
			// Row 4 anywhere, or row 5 at column 7 only, counts as reaching the stage; any other
			// position returns false without marking.
			if (layout.row == 4 || (layout.row == 5 && layout.column == 7))
				startResetLoop();
			else
				return false;
			return true;
		}

		@Override
		protected final boolean canSpawn() {
			// i1 counts rows from the cursor down to interval and doubles as the row index into
			// cells; more than 15 or at most 0 means the cursor is outside the seventeen tracked
			// rows.
			int i1 = boardInfo.interval - layout.row;

			// the player has left the visible rows
			if (i1 > 15) {
				return true;
			}
			if (i1 <= 0)
				return true;
			if (board[layout.row][layout.column] == gapCell)
				return true;
			// cells is indexed by column - 1 because the board's playable columns start at 1 while
			// cells rows hold 13 entries starting at 0.
			if (cells[i1][layout.column - 1].isActive())
				return true;
			if (activeEffect != null && activeEffect.hits())
				return true;
			if (currentDrop != null && currentDrop.hits())
				return true;
			if (currentFlame != null && currentFlame.hits())
				return true;
			if (currentBlock != null && currentBlock.hitsCursor())
				return true;

			return false;
		}

		@Override
		protected final boolean isFull() {
			// Reaching the exit tile at row 4, column 7 moves the cursor one column aside in its
			// facing direction, so it is no longer on the exit tile.
			if (layout.row == 4 && layout.column == 7) {

				if (layout.moveDir == 0) {
					layout.column = 6;
				} else {
					layout.column = 8;
				}
				return true;
			}
			return false;
		}

		@Override
		protected final Bitmap getImage() {
			if (animFrame < 12)
				return openChestBitmap;
			else
				return background;
		}

		@Override
		protected final void onStart() {
			phase = 1;
			frameCount = 3;
			// The opening animation runs on its own thread and writes animFrame, phase and board
			// while the view thread reads them in draw; there is no locking between them.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Twelve frames at 25 ms, about 300 ms, show the closed chest; the clear sound
					// plays once animFrame reaches 12 and getImage switches to background.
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
					soundPool.play(pauseSoundId, volumes[volumeIndex],
							volumes[volumeIndex], 0, 0, 1);
					// Clearing board[3][13] happens before phase becomes 3, so the redraw posted
					// for phase 3 already sees the empty tile.
					board[3][13] = openCell;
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

		private void startNextStage() {
			EndingScene scene1 = new EndingScene();
			scene = scene1;

			phase = 0;

			scene1.resetState();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Blink[][] arr = cells;
					Tile[][] tiles = board;
					do {
						long l = 0L;
						do {
							long l1 = System.nanoTime();
							// The exit check runs before the board advances, so the opening
							// sequence starts on the frame the cursor reaches the exit and no
							// further update happens on this thread.
							if (scene.isFull()) {
								scene.onStart();
								return;
							}
							boardInfo.advance();
							for (int i = 0; i < 17; i++) {
								for (int j = 0; j < 13; j++) {
									if (arr[i][j].isActive())
										arr[i][j].countDown();
								}
							}
							// Only the seventeen rows from interval - 16 up to interval are
							// scanned, matching the seventeen rows of cells counted down above;
							// interval must be at least 16 or the index goes negative.
							for (int k = -16 + boardInfo.interval; k <= boardInfo.interval; k++) {
								// Columns 1 to 13 are scanned; columns 0 and 14 are not visited
								// here.
								for (int i1 = 1; i1 < 14; i1++) {
									if (tiles[k][i1].blocksAt(i1, k)) {
										tiles[k][i1].onPress(i1, k);
									}
								}
							}
							layout.tick();
							// canSpawn is tested after the cursor moves, so a death or event
							// caused by this frame's movement ends the loop before the frame is
							// drawn.
							if (scene.canSpawn()) {
								scene.startEndSequence();
								return;
							}
							// a late frame carries its delay over into the next frame's target
							long target = FRAME_NANOS + l1 + l;
							l = target - System.nanoTime();
							// When already past the deadline the frame is not drawn and the inner
							// loop runs the next update at once, so logic keeps pace while redraws
							// are dropped.
							if (l < 0L) {
								continue;
							}
							postInvalidate();
							l = target - System.nanoTime();
							if (l > 0L) {
								try {
									TimeUnit.NANOSECONDS.sleep(l);
									// Both a full sleep and an interrupted one leave the inner
									// loop, which resets l to zero; only a skipped frame carries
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
			backgroundLayer.draw(canvas);
			drawGrid(canvas);
			drawScoreBoard(canvas);
			drawRowPanel(canvas);
			if (animFrame < 12) {
				int i1 = spawnColumns[7] - playerJumpBitmaps[0].getWidth() / 2;
				// The closed chest is drawn one cell to the right unless the cursor stands in
				// column 6, so it never overlaps the cursor's column.
				int j1 = layout.column != 6 ? i1 + tileSize : i1;
				canvas.drawBitmap(playerJumpBitmaps[0], j1, spawnRows[14] - playerJumpBitmaps[0].getHeight(), null);
			} else if (animFrame < 48) {
				drawScorePanel(canvas);
			}
		}

		/**
		 * Each pool's first sprite is chosen with a random starting timer; for example the effect
		 * timer falls in 100 to 299 frames and the drop timer in 60 to 239.
		 */
		TreasureScene() {
			super();
			BORDER_PAINT.setColor(STAGE_COLORS[4]);
			fillPaint.setColor(STAGE_SUB_COLORS[4]);
			pending = 254;
			baseDepth = 1150;
			depthSlope = 875;
			startRow = 234;
			startBase = 0.025D;
			startSlope = 0.015D;
			lateRow = 234;
			lateBase = 0.15D;
			lateSlope = 0.1D;
			midRow = 239;
			midBase = 0.05D;
			midSlope = 0.025D;
			topRow = 239;
			topBase = 0.03D;
			topSlope = 0.005D;
			spreadRow = 144;
			spreadBase1 = 0.035D;
			spreadSlope1 = 0.025D;
			spreadBase2 = 0.1D;
			spreadSlope2 = 0.15D;
			spreadBase3 = 0.025D;
			spreadSlope3 = 0.075D;
			columns = new int[] { 0, 1, 2, 4, 5 };
			wallRow = 242;
			wallBase = 0.3D;
			wallSlope = 0.15D;
			pitRow = 241;
			pitBase = 0.0125D;
			pitSlope = 0.0125D;
			hoverRow = 94;
			hoverBase = 0.0025D;
			hoverSlope = 0.0025D;
			blockRow = 241;
			blockBase = 0.0075D;
			blockSlope = 0.0075D;
			kind1 = 2;
			delayBase1 = 180;
			delayRange1 = 360;
			chanceBase1 = 0.15D;
			chanceSlope1 = 0.45D;
			chanceBase2 = 0.0D;
			chanceSlope2 = 0.3D;
			activeEffect = effects[0];
			activeEffect.timer = (int) ((Math.random()) * 200D) + 100;
			kind2 = 2;
			delayBase2 = 200;
			delayRange2 = 400;
			chanceBase3 = 0.15D;
			chanceSlope3 = 0.45D;
			chanceBase4 = 0.0D;
			chanceSlope4 = 1.35D;
			currentDrop = drops[0];
			currentDrop.timer = (int) ((Math.random()) * 180D) + 60;
			kind3 = 2;
			delayBase3 = 160;
			delayRange3 = 360;
			chanceBase5 = 0.1D;
			chanceSlope5 = 0.6D;
			chanceBase6 = 0.05D;
			chanceSlope6 = 1.35D;
			currentFlame = flames[0];
			currentFlame.timer = (int) ((Math.random()) * 200D) + 80;
			kind5 = 2;
			delayBase5 = 200;
			delayRange5 = 360;
			chanceBase9 = 0.1D;
			chanceSlope9 = 0.6D;
			chanceBase10 = 0.05D;
			chanceSlope10 = 0.35D;
			boardLayer = boardLayers[0];
			boardLayer.timer = (int) ((Math.random()) * 260D) + 100;
			kind6 = 2;
			delayBase6 = 200;
			delayRange6 = 360;
			chanceBase11 = 0.1D;
			chanceSlope11 = 0.6D;
			chanceBase12 = 0.05D;
			chanceSlope12 = 0.35D;
			counterLayer = counterLayers[0];
			counterLayer.timer = (int) ((Math.random()) * 200D) + 80;
			currentBlock = null;
		}

		@Override
		protected final void drawOverlay(Canvas canvas) {
			drawGameScreen(canvas);
			canvas.drawBitmap(backdropBitmap, spawnColumns[1] + headerHeight, spawnRows[2] + headerHeight, null);
			outlinePaint.setColor(Color.WHITE);
			int centerY = spawnRows[6];
			int centerX = viewWidth / 2;
			if (bgmPrepared) {
				outlinePaint.setTextSize(tileSize * 12 / 20);
				int j = tileSize * 19 / 20;
				drawTextCenterMiddle(canvas, "\u3000宝箱は空っぽだった。\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY - j * 5 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, "\u3000どういうことだろう？\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY - j * 3 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, "\u3000辺りには、より深層へと続く真っ暗", centerX, centerY - j / 2, outlinePaint);
				drawTextCenterMiddle(canvas, "な穴がある。\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY + j / 2, outlinePaint);
				drawTextCenterMiddle(canvas, "\u3000どうやら底はまだまだ深いらしい。", centerX, centerY + j * 3 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, "\u3000さて・・・。\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY + j * 5 / 2, outlinePaint);
			} else { // English
				outlinePaint.setTextSize(tileSize * 13 / 20);
				int j = tileSize * 3 / 4;
				drawTextCenterMiddle(canvas, " The treasure chest was empty.", centerX, centerY - j * 7 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, " What does this mean?         ", centerX, centerY - j * 5 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, " There is a dark hole that is ", centerX, centerY - j * 3 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, "leading to the deeper around  ", centerX, centerY - j * 1 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, "here.                         ", centerX, centerY + j * 1 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, " It seems that the bottom is  ", centerX, centerY + j * 3 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, "still deep.                   ", centerX, centerY + j * 5 / 2, outlinePaint);
				drawTextCenterMiddle(canvas, " Now...                       ", centerX, centerY + j * 7 / 2, outlinePaint);
			}
		}

		@Override
		protected final void reset() {
			spreadStart();
			spreadLate();
			spreadMid();
			spreadTop();
			spreadTriple();
			spreadWall();
			spreadPit();
			spreadHover();

			for (int i1 = 1; i1 < 14; i1++)
				if (board[9][i1] instanceof ClickHit)
					board[9][i1] = openCell;
			
			// Rows 4 to 8 are cleared after the parts are built, so those parts may write there
			// freely; the ledges below are then rebuilt from what row 9 holds.
			for (int i2 = 4; i2 < 9; i2++) {
				for (int j2 = 1; j2 < 14; j2++) {
					board[i2][j2] = openCell;
				}
			}
			// Each side ledge in row 8 grows to cover the run of filled cells in row 9 beside the
			// wall, up to three cells: for example, a gap at board[9][3] gives ledges at columns 1
			// and 2.
			if (board[9][1] != openCell) {
				if (board[9][2] == openCell) {
					board[8][1] = cellEffect;
				} else if (board[9][3] == openCell) {
					board[8][1] = cellEffect;
					board[8][2] = cellEffect;
				} else {
					board[8][1] = cellEffect;
					board[8][2] = cellEffect;
					board[8][3] = cellEffect;
				}
			}
			if (board[9][13] != openCell) {
				if (board[9][12] == openCell) {
					board[8][13] = cellEffect;
				} else if (board[9][11] == openCell) {
					board[8][13] = cellEffect;
					board[8][12] = cellEffect;
				} else {
					board[8][13] = cellEffect;
					board[8][12] = cellEffect;
					board[8][11] = cellEffect;
				}
			}

			board[7][1] = cellEffect;
			board[7][2] = cellEffect;
			board[7][13] = cellEffect;
			board[7][12] = cellEffect;

			board[6][1] = cellEffect;
			board[6][13] = cellEffect;

			// Rows 0 to 3 become border across all 15 columns, including the outer columns 0 and
			// 14 that the play scan never visits.
			for (int i3 = 0; i3 < 4; i3++) {
				for (int k3 = 0; k3 < 15; k3++) {
					board[i3][k3] = floorCell;
				}
			}
			// The exit tile is placed last so that no earlier fill in row 4 overwrites it.
			board[4][7] = pitCell;
		}
	}
}
