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
	static final int[] VOLUME_PERCENTS = {10, 20, 35, 55, 75, 85, 100};
	static final int VOLUME_LEVELS = VOLUME_PERCENTS.length;
	static final int[] RATE_PERCENTS = {15, 70, 100};
	static final int RATE_LEVELS = RATE_PERCENTS.length;
	static final int MAX_RATE_LEVEL = RATE_LEVELS - 1;
	static final Paint BORDER_PAINT = new Paint();
	static final Paint FILL_PAINT = new Paint();
	static final Paint BACK_PAINT = new Paint();
	static final int[] STAGE_COLORS_A;
	static final int[] STAGE_COLORS_B;
	static final Paint LINE_PAINT;
	static final Paint MARK_PAINT;
	static final Paint SHADE_PAINT;
	static final float[] VOLUMES;
	static final String[] FIRST_TEXTS;
	static final String[] SECOND_TEXTS;
	static final String[] THIRD_TEXTS;
	static final String[] FOURTH_TEXTS;
	static final String[] FIFTH_TEXTS;
	static final String[] SIXTH_TEXTS;
	static final String[] SEVENTH_TEXTS;
	static final String[] EIGHTH_TEXTS;
	static final String[] NINTH_TEXTS;
	static final String[] TENTH_TEXTS;
	static final String[] ELEVENTH_TEXTS;
	static final String[] TWELFTH_TEXTS;
	static final String[] THIRTEENTH_TEXTS;
	static final String[] FOURTEENTH_TEXTS;
	static final String[] FIFTEENTH_TEXTS;
	static final String[] SIXTEENTH_TEXTS;
	static final String[] SEVENTEENTH_TEXTS;
	static final String[] EIGHTEENTH_TEXTS;
	static final String[] NINETEENTH_TEXTS;
	static final String[] TWENTIETH_TEXTS;
	static final String[] TWENTY_FIRST_TEXTS;
	static final String[] TWENTY_SECOND_TEXTS;
	static final String[] TWENTY_THIRD_TEXTS;
	static final String[] TWENTY_FOURTH_TEXTS;
	static final String[] TWENTY_FIFTH_TEXTS;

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
	int jumpHeight;
	int dropRate;
	int bounceRate;
	int boardLeft;
	int boardTop;
	protected int liftRate;
	private Bitmap openChestBitmap;
	private Bitmap background;
	boolean flagC;

	private Background background2;
	private Bitmap backdropBitmap;
	boolean finished2;
	private GameState scene;
	private BonusState activeEffect;
	private PanelState currentDrop;
	private FlameSprite currentFlame;
	private FallingObject currentBlock;
	private AnimatedActor eventsE;
	private Bouncer bouncers;
	boolean finished3;
	boolean paused2;
	protected boolean flagA = false;
	protected boolean flagB = false;
	protected boolean flagC2 = false;
	protected boolean finished = false;
	long elapsedNanos = 0L;

	private final Paint textPaint2;

	private final Bitmap chestBitmaps[];

	private final SoundPool soundPool;
	private final int endSoundId;
	private final int clearSoundId;
	private final Block cellEffect;
	private final FilledCellRenderer borderTile;
	private final EmptyCell emptyTile;
	private final BitmapCell blockTile;
	private final BombBlock exitTile;
	private final int[] columnX;
	private final int[] rowY;

	private final Tile[][] board;

	private final Blink[][] cells;
	private final BonusState effectPool[];

	private final PanelState[] dropSprites;
	private final FlameSprite[] eventsC;
	private final AnimatedActor eventsEArr[];
	private final Bouncer bouncerArr[];
	private boolean japanese;

	int volumeIndex;
	int bgmVolumeLevel;
	boolean isDead;
	protected int phase;
	private int stateTimer;
	private final int viewWidth;
	private final int cellSize2;
	private final int cellMargin;
	private final Sequencer board2;
	private final Timer2 cursor;


	private abstract class BonusState extends Sprite {
		private int delay;

		/**
		 * Returns a value from 1 to 13 inclusive.
		 */
		private final int randomDelay() {
			return (int) (Math.random() * 13) + 1;
		}

		@Override
		protected final void update() {
			// timer reaching 1 starts the fall sound and picks a new delay of 1 to 13; from there
			// timer goes negative, a second sound plays at -30 and the scene is told the effect
			// ended at -40.
			if (timer == 1) {
				delay = randomDelay();
				timer--;
				soundPool.play(soundIdFall, VOLUMES[volumeIndex], VOLUMES[volumeIndex], 0, 0, 1);
			} else {
				timer--;
				if (timer == -30) {
					soundPool.play(soundFall, VOLUMES[volumeIndex], VOLUMES[volumeIndex], 0, 0, 1);
				} else if (timer == -40) {
					scene.notifyEffectEnd();
				}
			}
		}

		protected abstract boolean canFire();

		BonusState() {
			super();
			posX = columnX[14] - (cellSize2 >> 1);
			posY = (cellSize2 - cellBitmaps[0].getHeight()) >> 1;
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


	private final class BombBlock extends EmptyCell {
		@Override
		void drawCell(Canvas canvas, int i, int j) {
			if (scene.currentBitmap() != null) {
				canvas.drawBitmap(scene.currentBitmap(), i + cellMargin - scene.currentBitmap().getWidth() / 2,
						j + cellSize2 - scene.currentBitmap().getHeight(), null);
			}
		}

		private BombBlock() {
			super();
		}
	}

	private abstract class ClickHit extends EmptyCell {
		@Override
		public boolean blocksAt(int x, int y) {
			// Only the cell under the cursor blocks; an active cursor is deactivated once it is
			// within 350 rows of goalDepth.
			if (cursor.column == x && cursor.row == y) {
				if (cursor.active) {
					if (scene.goalDepth - cursor.row < 350)
						cursor.active = false;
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

	private  final class TreasureScene extends StageScene {
		int animFrame = 0;

		@Override
		protected boolean canEnter() {
			// Row 4 anywhere, or row 5 at column 7 only, counts as reaching the stage; any other
			// position returns false without marking.
			if (cursor.row == 4 || (cursor.row == 5 && cursor.column == 7))
				markStageReached();
			else
				return false;
			return true;
		}

		@Override
		protected final boolean canLeave() {
			// i1 counts rows from the cursor down to bottomRow and doubles as the row index into
			// cells; more than 15 or at most 0 means the cursor is outside the seventeen tracked
			// rows.
			int i1 = board2.bottomRow - cursor.row;

			// the player has left the visible rows
			if (i1 > 15) {
				return true;
			}
			if (i1 <= 0)
				return true;
			if (board[cursor.row][cursor.column] == blockTile)
				return true;
			// cells is indexed by column - 1 because the board's playable columns start at 1 while
			// cells rows hold 13 entries starting at 0.
			if (cells[i1][cursor.column - 1].isActive())
				return true;
			if (activeEffect != null && activeEffect.canFire())
				return true;
			if (currentDrop != null && currentDrop.isVisible())
				return true;
			if (currentFlame != null && currentFlame.canFire())
				return true;
			if (currentBlock != null && currentBlock.isReady())
				return true;

			return false;
		}

		@Override
		protected final boolean checkExit() {
			// Reaching the exit tile at row 4, column 7 moves the cursor one column aside in its
			// facing direction, so it is no longer on the exit tile.
			if (cursor.row == 4 && cursor.column == 7) {

				if (cursor.direction == 0) {
					cursor.column = 6;
				} else {
					cursor.column = 8;
				}
				return true;
			}
			return false;
		}

		@Override
		protected final Bitmap currentBitmap() {
			if (animFrame < 12)
				return openChestBitmap;
			else
				return background;
		}

		@Override
		protected final void startOpening() {
			phase = 1;
			stateTimer = 3;
			// The opening animation runs on its own thread and writes animFrame, phase and board
			// while the view thread reads them in drawFrame; there is no locking between them.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Twelve frames at 25 ms, about 300 ms, show the closed chest; the clear sound
					// plays once animFrame reaches 12 and currentBitmap switches to background.
					while (animFrame < 12) {
						postInvalidate();
						try {
							Thread.sleep(25);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						animFrame++;
					}
					soundPool.play(clearSoundId, VOLUMES[volumeIndex],
							VOLUMES[volumeIndex], 0, 0, 1);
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
					soundPool.play(endSoundId, VOLUMES[volumeIndex],
							VOLUMES[volumeIndex], 0, 0, 1);
					// Clearing board[3][13] happens before phase becomes 3, so the redraw posted
					// for phase 3 already sees the empty tile.
					board[3][13] = emptyTile;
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
							if (scene.checkExit()) {
								scene.startOpening();
								return;
							}
							board2.advance();
							for (int i = 0; i < 17; i++) {
								for (int j = 0; j < 13; j++) {
									if (arr[i][j].isActive())
										arr[i][j].countDown();
								}
							}
							// Only the seventeen rows from bottomRow - 16 up to bottomRow are
							// scanned, matching the seventeen rows of cells counted down above;
							// bottomRow must be at least 16 or the index goes negative.
							for (int k = -16 + board2.bottomRow; k <= board2.bottomRow; k++) {
								// Columns 1 to 13 are scanned; columns 0 and 14 are not visited
								// here.
								for (int i1 = 1; i1 < 14; i1++) {
									if (tiles[k][i1].blocksAt(i1, k)) {
										tiles[k][i1].onPress(i1, k);
									}
								}
							}
							cursor.update();
							// canLeave is tested after the cursor moves, so a death or event
							// caused by this frame's movement ends the loop before the frame is
							// drawn.
							if (scene.canLeave()) {
								scene.startEnding();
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
		protected final void drawFrame(Canvas canvas) {
			background2.draw(canvas);
			drawScene2(canvas);
			drawPanel(canvas);
			drawHeader(canvas);
			if (animFrame < 12) {
				int i1 = columnX[7] - chestBitmaps[0].getWidth() / 2;
				// The closed chest is drawn one cell to the right unless the cursor stands in
				// column 6, so it never overlaps the cursor's column.
				int j1 = cursor.column != 6 ? i1 + cellSize2 : i1;
				canvas.drawBitmap(chestBitmaps[0], j1, rowY[14] - chestBitmaps[0].getHeight(), null);
			} else if (animFrame < 48) {
				drawTiledBackground(canvas);
			}
		}

		/**
		 * Each pool's first sprite is chosen with a random starting timer; for example the effect
		 * timer falls in 100 to 299 frames and the drop timer in 60 to 239.
		 */
		TreasureScene() {
			super();
			BORDER_PAINT.setColor(STAGE_COLORS_A[4]);
			FILL_PAINT.setColor(STAGE_COLORS_B[4]);
			goalDepth = 254;
			upperLimit = 1150;
			lowerLimit = 875;
			firstTileDepth = 234;
			firstTileStartRate = 0.025D;
			firstTileEndRate = 0.015D;
			secondTileDepth = 234;
			secondTileStartRate = 0.15D;
			secondTileEndRate = 0.1D;
			thirdTileDepth = 239;
			thirdTileStartRate = 0.05D;
			thirdTileEndRate = 0.025D;
			fourthTileDepth = 239;
			fourthTileStartRate = 0.03D;
			fourthTileEndRate = 0.005D;
			fifthTileDepth = 144;
			fifthTileStartRate = 0.035D;
			fifthTileEndRate = 0.025D;
			fifthTileSecondStartRate = 0.1D;
			fifthTileSecondEndRate = 0.15D;
			fifthTileThirdStartRate = 0.025D;
			fifthTileThirdEndRate = 0.075D;
			fifthTileKinds = new int[] { 0, 1, 2, 4, 5 };
			sixthTileDepth = 242;
			sixthTileStartRate = 0.3D;
			sixthTileEndRate = 0.15D;
			seventhTileDepth = 241;
			seventhTileStartRate = 0.0125D;
			seventhTileEndRate = 0.0125D;
			eighthTileDepth = 94;
			eighthTileStartRate = 0.0025D;
			eighthTileEndRate = 0.0025D;
			ninthTileDepth = 241;
			ninthTileStartRate = 0.0075D;
			ninthTileEndRate = 0.0075D;
			effectCount = 2;
			effectMinDelay = 180;
			effectMaxDelay = 360;
			effectStartMin = 0.15D;
			effectStartMax = 0.45D;
			effectEndMin = 0.0D;
			effectEndMax = 0.3D;
			activeEffect = effectPool[0];
			activeEffect.timer = (int) ((Math.random()) * 200D) + 100;
			panelCount = 2;
			panelMinDelay = 200;
			panelMaxDelay = 400;
			panelStartMin = 0.15D;
			panelStartMax = 0.45D;
			panelEndMin = 0.0D;
			panelEndMax = 1.35D;
			currentDrop = dropSprites[0];
			currentDrop.timer = (int) ((Math.random()) * 180D) + 60;
			flameCount = 2;
			flameMinDelay = 160;
			flameMaxDelay = 360;
			flameStartMin = 0.1D;
			flameStartMax = 0.6D;
			flameEndMin = 0.05D;
			flameEndMax = 1.35D;
			currentFlame = eventsC[0];
			currentFlame.timer = (int) ((Math.random()) * 200D) + 80;
			actorCount = 2;
			actorMinDelay = 200;
			actorMaxDelay = 360;
			actorStartMin = 0.1D;
			actorStartMax = 0.6D;
			actorEndMin = 0.05D;
			actorEndMax = 0.35D;
			eventsE = eventsEArr[0];
			eventsE.timer = (int) ((Math.random()) * 260D) + 100;
			bouncerCount = 2;
			bouncerMinDelay = 200;
			bouncerMaxDelay = 360;
			bouncerStartMin = 0.1D;
			bouncerStartMax = 0.6D;
			bouncerEndMin = 0.05D;
			bouncerEndMax = 0.35D;
			bouncers = bouncerArr[0];
			bouncers.timer = (int) ((Math.random()) * 200D) + 80;
			currentBlock = null;
		}

		@Override
		protected final void drawMessage(Canvas canvas) {
			drawBackground(canvas);
			canvas.drawBitmap(backdropBitmap, columnX[1] + cellMargin, rowY[2] + cellMargin, null);
			textPaint2.setColor(Color.WHITE);
			int centerY = rowY[6];
			int centerX = viewWidth / 2;
			if (japanese) {
				textPaint2.setTextSize(cellSize2 * 12 / 20);
				int j = cellSize2 * 19 / 20;
				drawTextCenterBottom(canvas, "\u3000宝箱は空っぽだった。\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY - j * 5 / 2, textPaint2);
				drawTextCenterBottom(canvas, "\u3000どういうことだろう？\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY - j * 3 / 2, textPaint2);
				drawTextCenterBottom(canvas, "\u3000辺りには、より深層へと続く真っ暗", centerX, centerY - j / 2, textPaint2);
				drawTextCenterBottom(canvas, "な穴がある。\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY + j / 2, textPaint2);
				drawTextCenterBottom(canvas, "\u3000どうやら底はまだまだ深いらしい。", centerX, centerY + j * 3 / 2, textPaint2);
				drawTextCenterBottom(canvas, "\u3000さて・・・。\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000", centerX, centerY + j * 5 / 2, textPaint2);
			} else { // English
				textPaint2.setTextSize(cellSize2 * 13 / 20);
				int j = cellSize2 * 3 / 4;
				drawTextCenterBottom(canvas, " The treasure chest was empty.", centerX, centerY - j * 7 / 2, textPaint2);
				drawTextCenterBottom(canvas, " What does this mean?         ", centerX, centerY - j * 5 / 2, textPaint2);
				drawTextCenterBottom(canvas, " There is a dark hole that is ", centerX, centerY - j * 3 / 2, textPaint2);
				drawTextCenterBottom(canvas, "leading to the deeper around  ", centerX, centerY - j * 1 / 2, textPaint2);
				drawTextCenterBottom(canvas, "here.                         ", centerX, centerY + j * 1 / 2, textPaint2);
				drawTextCenterBottom(canvas, " It seems that the bottom is  ", centerX, centerY + j * 3 / 2, textPaint2);
				drawTextCenterBottom(canvas, "still deep.                   ", centerX, centerY + j * 5 / 2, textPaint2);
				drawTextCenterBottom(canvas, " Now...                       ", centerX, centerY + j * 7 / 2, textPaint2);
			}
		}

		@Override
		protected final void setupTiles() {
			buildFirstPart();
			buildSecondPart();
			buildThirdPart();
			buildFourthPart();
			buildFifthPart();
			buildSixthPart();
			buildSeventhPart();
			buildEighthPart();

			for (int i1 = 1; i1 < 14; i1++)
				if (board[9][i1] instanceof ClickHit)
					board[9][i1] = emptyTile;
			
			// Rows 4 to 8 are cleared after the parts are built, so those parts may write there
			// freely; the ledges below are then rebuilt from what row 9 holds.
			for (int i2 = 4; i2 < 9; i2++) {
				for (int j2 = 1; j2 < 14; j2++) {
					board[i2][j2] = emptyTile;
				}
			}
			// Each side ledge in row 8 grows to cover the run of filled cells in row 9 beside the
			// wall, up to three cells: for example, a gap at board[9][3] gives ledges at columns 1
			// and 2.
			if (board[9][1] != emptyTile) {
				if (board[9][2] == emptyTile) {
					board[8][1] = cellEffect;
				} else if (board[9][3] == emptyTile) {
					board[8][1] = cellEffect;
					board[8][2] = cellEffect;
				} else {
					board[8][1] = cellEffect;
					board[8][2] = cellEffect;
					board[8][3] = cellEffect;
				}
			}
			if (board[9][13] != emptyTile) {
				if (board[9][12] == emptyTile) {
					board[8][13] = cellEffect;
				} else if (board[9][11] == emptyTile) {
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
					board[i3][k3] = borderTile;
				}
			}
			// The exit tile is placed last so that no earlier fill in row 4 overwrites it.
			board[4][7] = exitTile;
		}
	}
}
