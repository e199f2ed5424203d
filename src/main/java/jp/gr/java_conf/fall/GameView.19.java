package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class GameView extends View {
	static final int FALL_SPEEDS_COUNT = GameView.LEVEL_SPEEDS.length;
	static final Paint BORDER_PAINT = new Paint();
	static final Paint fillPaint = new Paint();
	static final int[] STAGE_COLORS;
	static final int[] STAGE_SUB_COLORS;
	static final Paint dimPaint;
	static final Paint highlightPaint;
	static final Paint borderPaint;
	static final String[] stageLabels;
	static final String[] bossLabels;
	static final String[] RESULT_TEXTS;
	int dropCount = 0;
	private Bitmap openChestBitmap;
	private Bitmap background;
	boolean paused = false;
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
	long elapsedNanos = 0;
	private final Block cellEffect;
	private final BombSoundAction bombSoundCell;
	private final BonusCell bonusCell;
	private final GapCell gapCell;
	private final SoftBlock softBlock;
	private final MetalCell metalCell;
	private final UpperShaftCell upperShaftCell;
	private final MiddleShaftCell middleShaftCell;
	private final LowerShaftCell lowerShaftCell;
	private final Tile[][] board;
	private final Blink[][] cells;
	private final Effect[] effects;
	private final Drop[] drops;
	private final Flame[] flames;
	private final BlockPiece[] blockPieces;
	private final BoardLayer[] boardLayers;
	private final CounterLayer[] counterLayers;
	int bgmVolumeLevel = 0;
	private final int[] highScores;
	private int highestStageCleared;
	private int messageTimer;
	boolean soundLoaded = false;
	private final BoardInfo boardInfo;
	private final Layout layout;
	private final MainActivity activity;

	private final class PitCell extends EmptyCell {
		@Override
		void drawCell(Canvas canvas, int c, int r) {
			// The bitmap is centred horizontally on the cell and bottom-aligned to it; it is
			// fetched again for each use, so it must not change between the calls.
			if (scene.getImage() != null)
				canvas.drawBitmap(scene.getImage(), c + headerHeight - scene.getImage().getWidth() / 2, r + tileSize - scene.getImage().getHeight(), null);
		}
	}
	private class CellPlacer extends Block {
		@Override
		public void onRelease(int c, int r) {
			soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
			// Overwrites the tile in place before pulling one spawn forward, so the next draw
			// shows stoneCell.
			board[r][c] = stoneCell;
			scene.onTouch();
		}
	}
	private final class WallCell extends Tile {
		@Override
		void drawCell(Canvas canvas, int c, int r) {
			canvas.drawRect(c, r, c + tileSize, r + tileSize, BORDER_PAINT);
			canvas.drawBitmap(blockPushBitmap, c, r, null);
		}
	}
	private final class SoftBlock extends Block {
		@Override
		public void onRelease(int c, int r) {
			soundPool.play(selectSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1f);
			// Adds 10000 points and replaces the tile with the spent version, so each boost pays
			// only once.
			boardInfo.progress += 10000;
			board[r][c] = wallCell;
		}
	}
	private class ConveyorEndCell extends ColorBlock {
		@Override
		void drawCell(Canvas canvas, int c, int r) {
			canvas.drawRect(c, r, c + tileSize, r + tileSize, BORDER_PAINT);
			canvas.drawBitmap(colorBlockBitmaps[21], c, r, null);
		}
		ConveyorEndCell(int i) {
			super(i);
		}
	}
	private abstract class ColorBlock extends BlockingCell {
		protected final int column;
		@Override
		void onPress(int c, int r) {
			// Advances to the next entry of colorBlocks, offset by one from the column, so colorBlocks
			// must have at least column + 2 entries.
			board[r][c] = colorBlocks[column + 1];
		}
		ColorBlock(int i) {
			column = i;
		}
	}
	private final class BombCell extends HardCell {
		private final int cellIndex;
		@Override
		final void onPress(int c, int r) {
			// Index 19 is the last bombCells stage; past it the cell becomes empty instead of
			// indexing beyond the table.
			if (cellIndex != 19)
				board[r][c] = bombCells[cellIndex + 1];
			else
				board[r][c] = openCell;
		}
		@Override
		final void drawCell(Canvas canvas, int c, int r) {
			canvas.drawRect(c, r, c + tileSize, r + tileSize, BORDER_PAINT);
			canvas.drawBitmap(blockOverlayBitmaps[cellIndex], c, r, null);
		}
		BombCell(int i) {
			cellIndex = i;
		}
		@Override
		public final boolean blocksAt(int c, int r) {
			return true;
		}
	}
	private class Block extends Tile {
		@Override
		void drawCell(Canvas canvas, int c, int r) {
			canvas.drawRect(c, r, c + tileSize, r + tileSize, BORDER_PAINT);
			canvas.drawBitmap(blockFrameBitmap, c, r, null);
		}
	}
	private abstract class Tile {
		void onPress(int c, int r) {
		}
		void onRelease(int c, int r) {
		}
		abstract void drawCell(Canvas canvas, int c, int r);
		public boolean blocksAt(int c, int r) {
			return false;
		}
	}
	private abstract class Wait extends Scene {
		private Wait() {
		}
		@Override
		protected final int spawnCount() {
			// Integer arithmetic throughout: the interval falls linearly from baseDepth +
			// depthSlope at turn 0 to baseDepth at turn == pending. For example, base 40, slope
			// 60, pending 5004, turn 2502 gives 40 + 60*2502/5004 = 70. The trailing "* 1000 /
			// 1000" cancels out except for overflow when the product exceeds int range.
			return (baseDepth + depthSlope * (scene.pending - boardInfo.interval) / scene.pending) * 1000 / 1000;
		}
		@Override
		protected final void onEnter() {
			// Picks the pool entry for the first column: index 0 unless kind1 allows a higher
			// tier. With kind1 == 2 one random draw is tested against the tier-2 threshold first,
			// so tier 2 wins whenever both thresholds pass; its threshold should be the smaller
			// one for tier 1 to get any share.
			int index = 0;
			if (kind1 == 1) {
				// The chance shrinks from base + slope at turn 0 to base at turn == pending; the
				// division is in double because chanceSlope1 is a double.
				if (Math.random() < chanceBase1 + chanceSlope1 * (pending - boardInfo.interval) / pending)
					index = 1;
			} else if (kind1 == 2) {
				final double n = Math.random();
				if (n < chanceBase2 + chanceSlope2 * (pending - boardInfo.interval) / pending)
					index = 2;
				else if (n < chanceBase1 + chanceSlope1 * (pending - boardInfo.interval) / pending)
					index = 1;
			}
			activeEffect = effects[index];
			// Countdown lies in [delayBase1, delayBase1 + delayRange1); the cast truncates toward
			// zero.
			activeEffect.timer = delayBase1 + (int) (delayRange1 * Math.random());
		}
		@Override
		protected final void onExit() {
			int index = 0;
			if (kind2 == 1) {
				if (Math.random() < chanceBase3 + chanceSlope3 * (pending - boardInfo.interval) / pending)
					index = 1;
			} else if (kind2 == 2) {
				final double n = Math.random();
				if (n < chanceBase4 + chanceSlope4 * (pending - boardInfo.interval) / pending)
					index = 2;
				else if (n < chanceBase3 + chanceSlope3 * (pending - boardInfo.interval) / pending)
					index = 1;
			}
			currentDrop = drops[index];
			currentDrop.timer = delayBase2 + (int) (delayRange2 * Math.random());
		}
		@Override
		protected final void step() {
			int index = 0;
			if (kind3 == 1) {
				if (Math.random() < chanceBase5 + chanceSlope5 * (pending - boardInfo.interval) / pending)
					index = 1;
			} else if (kind3 == 2) {
				final double n = Math.random();
				if (n < chanceBase6 + chanceSlope6 * (pending - boardInfo.interval) / pending)
					index = 2;
				else if (n < chanceBase5 + chanceSlope5 * (pending - boardInfo.interval) / pending)
					index = 1;
			}
			currentFlame = flames[index];
			currentFlame.timer = delayBase3 + (int) (delayRange3 * Math.random());
		}
		@Override
		protected final void onStop() {
			int index = 0;
			if (kind4 == 1) {
				if (Math.random() < chanceBase7 + chanceSlope7 * (pending - boardInfo.interval) / pending)
					index = 1;
			} else if (kind4 == 2) {
				final double n = Math.random();
				if (n < chanceBase8 + chanceSlope8 * (pending - boardInfo.interval) / pending)
					index = 2;
				else if (n < chanceBase7 + chanceSlope7 * (pending - boardInfo.interval) / pending)
					index = 1;
			}
			currentBlock = blockPieces[index];
			currentBlock.timer = delayBase4 + (int) (delayRange4 * Math.random());
		}
		@Override
		protected final void onFinish() {
			int index = 0;
			if (kind5 == 1) {
				if (Math.random() < chanceBase9 + chanceSlope9 * (pending - boardInfo.interval) / pending)
					index = 1;
			} else if (kind5 == 2) {
				final double n = Math.random();
				if (n < chanceBase10 + chanceSlope10 * (pending - boardInfo.interval) / pending)
					index = 2;
				else if (n < chanceBase9 + chanceSlope9 * (pending - boardInfo.interval) / pending)
					index = 1;
			}
			boardLayer = boardLayers[index];
			boardLayer.timer = delayBase5 + (int) (delayRange5 * Math.random());
		}
		@Override
		protected final void onChange() {
			int index = 0;
			if (kind6 == 1) {
				if (Math.random() < chanceBase11 + chanceSlope11 * (pending - boardInfo.interval) / pending)
					index = 1;
			} else if (kind6 == 2) {
				final double n = Math.random();
				if (n < chanceBase12 + chanceSlope12 * (pending - boardInfo.interval) / pending)
					index = 2;
				else if (n < chanceBase11 + chanceSlope11 * (pending - boardInfo.interval) / pending)
					index = 1;
			}
			counterLayer = counterLayers[index];
			counterLayer.timer = delayBase6 + (int) (delayRange6 * Math.random());
		}
		// Scans the columns from a random start, in a random direction, until one spawn is pulled forward.
		@Override
		protected final void onTouch() {
			// The random start plus direction visits every column exactly once: either index down
			// to 0 then wrapping from the end, or index up to the end then wrapping from 0. An
			// empty columns array does nothing.
			int index = (int) (Math.random() * columns.length);
			if (Math.random() < 0.5) {
				for (int i = index; i >= 0; i--)
					if (super.clampCounter(columns[i]))
						return;
				for (int i = columns.length - 1; i > index; i--)
					if (super.clampCounter(columns[i]))
						return;
			} else {
				for (int i = index; i < columns.length; i++)
					if (super.clampCounter(columns[i]))
						return;
				for (int i = 0; i < index; i++)
					if (super.clampCounter(columns[i]))
						return;
			}
		}
		@Override
		protected final void update() {
			int index = (int) (Math.random() * columns.length);
			if (Math.random() < 0.5) {
				for (int i = index; i >= 0; i--)
					if (upgradeToMid(columns[i]))
						return;
				for (int i = columns.length - 1; i > index; i--)
					if (upgradeToMid(columns[i]))
						return;
			} else {
				for (int i = index; i < columns.length; i++)
					if (upgradeToMid(columns[i]))
						return;
				for (int i = 0; i < index; i++)
					if (upgradeToMid(columns[i]))
						return;
			}
		}
		@Override
		protected final void onTick() {
			int index = (int) (Math.random() * columns.length);
			if (Math.random() < 0.5) {
				for (int i = index; i >= 0; i--)
					if (upgradeToHigh(columns[i]))
						return;
				for (int i = columns.length - 1; i > index; i--)
					if (upgradeToHigh(columns[i]))
						return;
			} else {
				for (int i = index; i < columns.length; i++)
					if (upgradeToHigh(columns[i]))
						return;
				for (int i = 0; i < index; i++)
					if (upgradeToHigh(columns[i]))
						return;
			}
		}
		/**
		 * Only pulls a spawn forward when its countdown is above 20; one already at or below 20 is
		 * left alone and the scan moves on. A tier-0 entry is lifted to tier 1 only when that
		 * column allows tiers (kindN > 0).
		 */
		protected final boolean upgradeToMid(int column) {
			switch (column) {
			case 0:
				if (activeEffect.timer > 20) {
					if (activeEffect == effects[0] && kind1 > 0)
						activeEffect = effects[1];
					activeEffect.timer = 20;
					return true;
				}
				break;
			case 1:
				if (currentDrop.timer > 20) {
					if (currentDrop == drops[0] && kind2 > 0)
						currentDrop = drops[1];
					currentDrop.timer = 20;
					return true;
				}
				break;
			case 2:
				if (currentFlame.timer > 20) {
					if (currentFlame == flames[0] && kind3 > 0)
						currentFlame = flames[1];
					currentFlame.timer = 20;
					return true;
				}
				break;
			case 3:
				if (currentBlock.timer > 20) {
					if (currentBlock == blockPieces[0] && kind4 > 0)
						currentBlock = blockPieces[1];
					currentBlock.timer = 20;
					return true;
				}
				break;
			case 4:
				if (boardLayer.timer > 20) {
					if (boardLayer == boardLayers[0] && kind5 > 0)
						boardLayer = boardLayers[1];
					boardLayer.timer = 20;
					return true;
				}
				break;
			// Any column value other than 0 to 4 falls through to the sixth slot.
			default:
				if (counterLayer.timer > 20) {
					if (counterLayer == counterLayers[0] && kind6 > 0)
						counterLayer = counterLayers[1];
					counterLayer.timer = 20;
					return true;
				}
				break;
			}
			return false;
		}
		/**
		 * Unlike upgradeToMid this jumps straight to the column's highest tier, indexed by kindN,
		 * so each pool must hold at least kindN + 1 entries.
		 */
		protected final boolean upgradeToHigh(int column) {
			switch (column) {
			case 0:
				if (activeEffect.timer > 20) {
					activeEffect = effects[kind1];
					activeEffect.timer = 20;
					return true;
				}
				break;
			case 1:
				if (currentDrop.timer > 20) {
					currentDrop = drops[kind2];
					currentDrop.timer = 20;
					return true;
				}
				break;
			case 2:
				if (currentFlame.timer > 20) {
					currentFlame = flames[kind3];
					currentFlame.timer = 20;
					return true;
				}
				break;
			case 3:
				if (currentBlock.timer > 20) {
					currentBlock = blockPieces[kind4];
					currentBlock.timer = 20;
					return true;
				}
				break;
			case 4:
				if (boardLayer.timer > 20) {
					boardLayer = boardLayers[kind5];
					boardLayer.timer = 20;
					return true;
				}
				break;
			default:
				if (counterLayer.timer > 20) {
					counterLayer = counterLayers[kind6];
					counterLayer.timer = 20;
					return true;
				}
				break;
			}
			return false;
		}
		// Equals a at kind == maxKind and grows linearly by b towards kind == 0.
		@Override
		protected final double chanceFor(int maxKind, int kind, double a, double b) {
			// maxKind must be nonzero or the double division yields infinity or NaN. For example,
			// maxKind 14, kind 10, a 0.1, b 0.4 gives 0.1 + 0.4*4/14 ≈ 0.214.
			return a + b * (maxKind - kind) / maxKind;
		}
		void spreadStart() {
			// Walks rows upward from startRow to row 9 inclusive, over columns 1 to 13; columns 0
			// and 14 are never touched, so the board must be at least 15 wide.
			for (int kind = startRow; kind >= 9; kind--) {
				double chanceFor = chanceFor(startRow, kind, startBase, startSlope);
				for (int kind2 = 1; kind2 < 14; kind2++)
					super.spawnRandomBlock(kind2, kind, chanceFor);
			}
		}
		void spreadLate() {
			for (int kind = lateRow; kind >= 9; kind--) {
				double chanceFor = chanceFor(lateRow, kind, lateBase, lateSlope);
				for (int kind2 = 1; kind2 < 14; kind2++) {
					// Only replaces cells still holding the shared cellEffect instance, so cells
					// already converted by an earlier pass are kept.
					if (board[kind][kind2] == cellEffect && Math.random() < chanceFor)
						board[kind][kind2] = bombSoundCell;
				}
			}
		}
		void spreadMid() {
			for (int kind = midRow; kind >= 9; kind--) {
				double chanceFor = chanceFor(midRow, kind, midBase, midSlope);
				for (int kind2 = 1; kind2 < 14; kind2++) {
					if (chanceSpawn(kind2, kind, chanceFor))
						board[kind][kind2] = bonusCell;
				}
			}
		}
		void spreadTop() {
			for (int kind = topRow; kind >= 9; kind--) {
				double chanceFor = chanceFor(topRow, kind, topBase, topSlope);
				for (int kind2 = 1; kind2 < 14; kind2++) {
					if (chanceSpawnAlt(kind2, kind, chanceFor))
						board[kind][kind2] = softBlock;
				}
			}
		}
		void spreadTriple() {
			for (int kind = spreadRow; kind >= 9; kind--) {
				double chanceFor = chanceFor(spreadRow, kind, spreadBase1, spreadSlope1);
				double weight2 = chanceFor(spreadRow, kind, spreadBase2, spreadSlope2);
				double weight3 = chanceFor(spreadRow, kind, spreadBase3, spreadSlope3);
				for (int kind2 = 1; kind2 < 14; kind2++)
					super.spawnTyped(kind2, kind, chanceFor, weight2, weight3);
			}
		}
		void spreadWall() {
			Tile[][] boardInfo = board;
			for (int kind = wallRow; kind >= 9; kind--) {
				double chanceFor = chanceFor(wallRow, kind, wallBase, wallSlope);
				for (int kind2 = 1; kind2 < 14; kind2++) {
					if (chanceOnCell(kind2, kind, chanceFor))
						boardInfo[kind][kind2] = metalCell;
				}
			}
		}
		void spreadPit() {
			Tile[][] boardInfo = board;
			// Stops above row 9, unlike the earlier passes, so row 9 never receives these cells.
			for (int kind = pitRow; kind > 9; kind--) {
				double chanceFor = chanceFor(pitRow, kind, pitBase, pitSlope);
				for (int kind2 = 1; kind2 < 14; kind2++) {
					if (chanceEmptyAbove(kind2, kind, chanceFor))
						boardInfo[kind][kind2] = upperShaftCell;
				}
			}
		}
		void spreadHover() {
			Tile[][] boardInfo = board;
			for (int kind = hoverRow; kind > 9; kind--) {
				double chanceFor = chanceFor(hoverRow, kind, hoverBase, hoverSlope);
				for (int kind2 = 1; kind2 < 14; kind2++) {
					if (chanceEmptyAbove(kind2, kind, chanceFor))
						boardInfo[kind][kind2] = middleShaftCell;
				}
			}
		}
		void spreadBlock() {
			Tile[][] boardInfo = board;
			for (int kind = blockRow; kind > 9; kind--) {
				double chanceFor = chanceFor(blockRow, kind, blockBase, blockSlope);
				for (int kind2 = 1; kind2 < 14; kind2++) {
					if (chanceEmptyAbove(kind2, kind, chanceFor))
						boardInfo[kind][kind2] = lowerShaftCell;
				}
			}
		}
		protected int baseDepth;
		protected int depthSlope;
		protected int kind1;
		protected int delayBase1;
		protected int delayRange1;
		protected double chanceBase1;
		protected double chanceSlope1;
		protected double chanceBase2;
		protected double chanceSlope2;
		protected int kind2;
		protected int delayBase2;
		protected int delayRange2;
		protected double chanceBase3;
		protected double chanceSlope3;
		protected double chanceBase4;
		protected double chanceSlope4;
		protected int kind3;
		protected int delayBase3;
		protected int delayRange3;
		protected double chanceBase5;
		protected double chanceSlope5;
		protected double chanceBase6;
		protected double chanceSlope6;
		protected int kind4;
		protected int delayBase4;
		protected int delayRange4;
		protected double chanceBase7;
		protected double chanceSlope7;
		protected double chanceBase8;
		protected double chanceSlope8;
		protected int kind5;
		protected int delayBase5;
		protected int delayRange5;
		protected double chanceBase9;
		protected double chanceSlope9;
		protected double chanceBase10;
		protected double chanceSlope10;
		protected int kind6;
		protected int delayBase6;
		protected int delayRange6;
		protected double chanceBase11;
		protected double chanceSlope11;
		protected double chanceBase12;
		protected double chanceSlope12;
		protected int startRow;
		protected double startBase;
		protected double startSlope;
		protected int lateRow;
		protected double lateBase;
		protected double lateSlope;
		protected int midRow;
		protected double midBase;
		protected double midSlope;
		protected int topRow;
		protected double topBase;
		protected double topSlope;
		protected int[] columns;
		protected int spreadRow;
		protected double spreadBase1;
		protected double spreadSlope1;
		protected double spreadBase2;
		protected double spreadSlope2;
		protected double spreadBase3;
		protected double spreadSlope3;
		protected int wallRow;
		protected double wallBase;
		protected double wallSlope;
		protected int pitRow;
		protected double pitBase;
		protected double pitSlope;
		protected int hoverRow;
		protected double hoverBase;
		protected double hoverSlope;
		protected int blockRow;
		protected double blockBase;
		protected double blockSlope;
	}
	protected final class EndingScene2 extends Scene {
		Bitmap background;
		private boolean busy = false;
		int nextState = 5;
		int count = 0;
		@Override
		protected boolean isReady() {
			// && binds tighter than ||, so any column on row 4 matches, but on row 5 only column 7
			// does.
			if (layout.row == 4 || layout.row == 5 && layout.column == 7) {
				startResetLoop();
				return true;
			}
			return false;
		}
		@Override
		protected final boolean canSpawn() {
			// The distance between the turn and the cursor row indexes cells, so it must stay
			// within 1 to 15; the range checks above the lookup keep it in bounds.
			final int colIndex = boardInfo.interval - layout.row;
			if (colIndex > 15)
				return true;
			if(colIndex <= 0)
				return true;
			if (board[layout.row][layout.column] == gapCell)
				return true;
			// column - 1 assumes the cursor column is at least 1.
			if (cells[colIndex][layout.column - 1].isActive())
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
			if (layout.row == 4 && layout.column == 7) {
				// Steps the cursor off column 7 to the side matching its movement direction.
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
			// Shows openChestBitmap for the first 12 counts, then the view's background, not this
			// scene's own background field.
			return count < 12 ? openChestBitmap : GameView.this.background;
		}
		private final int computeResult() {
			// Snapshots are taken before saveScore, which may update highScores, highestStageCleared and
			// messageTimer; the result compares against the values from before this run.
			final int i = highScores[5], j = highestStageCleared, k = messageTimer;
			final int earned = scene.pending - layout.row;
			saveScore(earned);
			soundLoaded = false;
			writeSaveData();
			submitRecord();
			if (earned >= 500)
				activity.unlockAchievement(5);
			if (layout.gemCount >= 12)
				activity.unlockAchievement(6);
			if (layout.canFall && earned >= 350)
				activity.unlockAchievement(7);
			if (layout.canSwap && earned >= 350)
				activity.unlockAchievement(8);
			if (layout.alive && earned >= 350)
				activity.unlockAchievement(9);
			if (earned >= 1000)
				activity.unlockAchievement(10);
			// Result codes: 7 for beating highScores[5], 8 when not above the record but the chain
			// improved, 5 when not above the record otherwise, and 6 when above highestStageCleared or no
			// record exists yet.
			if (earned > i)
				return 7;
			if (earned <= j && highestStageCleared != 0) {
				if (messageTimer > k)
					return 8;
				return 5;
			}
			return 6;
		}
		EndingScene2() {
			// One random index picks matching entries from both color tables, so STAGE_COLORS
			// and STAGE_SUB_COLORS need at least 8 entries each. These paints are static and shared,
			// so this changes them for every view.
			int n = (int) (Math.random() * 8);
			BORDER_PAINT.setColor(GameView.STAGE_COLORS[n]);
			fillPaint.setColor(GameView.STAGE_SUB_COLORS[n]);
			pending = 5004;
			// Each column starts on its tier-0 entry with its own first countdown, for example 100
			// to 299 here, so none of the six spawns fires on the opening ticks.
			activeEffect = effects[0];
			activeEffect.timer = (int) (Math.random() * 200) + 100;
			currentDrop = drops[0];
			currentDrop.timer = (int) (Math.random() * 180) + 60;
			currentFlame = flames[0];
			currentFlame.timer = (int) (Math.random() * 200) + 80;
			currentBlock = blockPieces[0];
			currentBlock.timer = (int) (Math.random() * 300) + 60;
			boardLayer = boardLayers[0];
			boardLayer.timer = (int) (Math.random() * 260) + 100;
			counterLayer = counterLayers[0];
			counterLayer.timer = (int) (Math.random() * 200) + 80;
		}
	}
}
