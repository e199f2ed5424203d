package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.SoundPool;
import android.view.View;

public final class GameView extends View {
	/** レーザー発射前の予告表示に使う塗り */
	static final Paint borderPaint;
	/** 音量 */
	static final float[] volumes;
	static final String[] TITLE_LABELS;
	boolean paused;
	boolean gameOver;
	private Scene scene;
	boolean suspended;
	boolean cleared;
	protected boolean touching = false;
	protected boolean dragging = false;
	protected boolean released = false;
	protected boolean finished = false;
	long elapsedNanos = 0L;
	private final Bitmap[] playerFallBitmaps;
	private final Bitmap[] enemyBitmaps;
	private final Bitmap[] fishBitmaps;
	private final Bitmap[] skeletonBitmaps;
	private final Bitmap[] explosionBitmaps;
	private final Bitmap[] splashBitmaps;
	private final SoundPool soundPool;
	private final int bellSoundId;
	private final int iceSoundId;
	private final int springSoundId;
	private final int chestSoundId;
	private final int coinSoundId;
	private final int fallSoundId;
	private final int[] spawnColumns;
	private final int[] spawnRows;
	int volumeIndex;
	private final int tileSize;
	private final int headerHeight;
	private final BoardInfo boardInfo;
	private final Layout layout;

	/** 長く続く狙い撃ち攻撃 */
	private final class LongBouncer extends BlockPiece {
		private LongBouncer() {
			super();
		}

		@Override
		void draw(Canvas canvas) {
			// Marker shows until timer reaches -28, then the strike is drawn until endFrame at
			// -140.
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
			return -140;
		}
	}

	/** 取るとプレイヤーの状態が変わるアイテム */
	private final class LowerShaftCell extends ClickHit {
		private LowerShaftCell() {
			super();
		}

		@Override
		void onPress(int column, int row) {
			soundPool.play(cancelSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			// Power item sets player mode 2 for 80 updates, then removes itself from the board.
			layout.frame = 2;
			layout.frameTimer = 80;
			board[row][column] = openCell;
		}

		@Override
		void drawCell(Canvas canvas, int x, int y) {
			canvas.drawBitmap(blockShoesBitmap, x, y, null);
		}
	}

	/** 取るとストックが 2 増えるアイテム */
	private final class UpperShaftCell extends ClickHit {
		private UpperShaftCell() {
			super();
		}

		@Override
		void onPress(int column, int row) {
			soundPool.play(cancelSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			// Bonus item adds two to the stock and is replaced by an empty cell so it can be
			// picked up only once.
			layout.ammo += 2;
			board[row][column] = openCell;
		}

		@Override
		void drawCell(Canvas canvas, int x, int y) {
			canvas.drawBitmap(blockPickBitmap, x, y, null);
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

	/** 叩くと開く箱 */
	private class CellPlacer extends Block {
		private CellPlacer() {
			super();
		}

		@Override
		public void onRelease(int column, int row) {
			soundPool.play(soundClear, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			// Box is swapped for the opened cell before state is told, so a second strike does not
			// open it again.
			board[row][column] = stoneCell;
			scene.onTouch();
		}
	}

	/** 触れるたびに次の段階のセルへ置き換わるブロック */
	private abstract class BlockAction extends BlockingCell {
		protected final int index;

		@Override
		void onPress(int column, int row) {
			// Each contact advances to the next stage; the last stage must override this or
			// actionBlocks[stage + 1] goes out of range.
			board[row][column] = actionBlocks[index + 1];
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

	/** 盤面の 1 マス */
	private abstract class Tile {
		abstract void drawCell(Canvas canvas, int x, int y);

		public boolean blocksAt(int column, int row) {
			return false;
		}

		void onPress(int column, int row) {}

		void onRelease(int column, int row) {}
	}

	/** 3 列幅の縦レーザー */
	private final class TripleVerticalLaser extends Flame {
		private TripleVerticalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			// Hit window is -40 < timer <= -30, the ten updates after the beam sound at -30; the
			// beam covers the target column and one column on each side.
			return -40 < timer && timer <= -30 && layout.column - 1 <= super.column && super.column <= layout.column + 1;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(explosionBitmaps[2], posX + spawnColumns[super.column], posY, null);
				if (-30 < timer) {
					// Warning band grows from zero to three-quarters of the beam width as timer
					// goes 0 to -30; with tileSize 40 and timer -15, halfWidth is 40*3*15/30/4 =
					// 15.
					float halfWidth = tileSize * 3 * (-30 - timer) / -30.0F / 4.0F;
					float centerX = spawnColumns[super.column] + headerHeight;
					RectF rect = new RectF(centerX - halfWidth, spawnRows[1], centerX + halfWidth, spawnRows[15]);
					canvas.drawRect(rect, borderPaint);
					rect.top = spawnRows[0];
					rect.bottom = spawnRows[2];
					canvas.drawArc(rect, 180.0F, 180.0F, true, borderPaint);
				} else {
					// Beam bitmaps start one column left of the target so the three-column image
					// centres on it.
					canvas.drawBitmap(splashBitmaps[5], spawnColumns[super.column - 1], spawnRows[0], null);
					for (int row = 1; row < 15; row++) {
						canvas.drawBitmap(splashBitmaps[4], spawnColumns[super.column - 1], spawnRows[row], null);
					}
				}
			}
		}
	}

	/** 2 列幅の縦レーザー */
	private final class DoubleVerticalLaser extends Flame {
		private DoubleVerticalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			// Hits when the player's column is the laser's column or the one to its right,
			// matching the two columns drawn.
			return -40 < timer && timer <= -30 && layout.column - 1 <= super.column && super.column <= layout.column;
		}

		/**
		 * Keeps the two-column beam inside the board: left of column 7 the beam starts at the
		 * player, right of it the beam ends at the player, and at 7 either is chosen at random.
		 */
		@Override
		protected final int targetColumn() {
			if (layout.column < 7) {
				return layout.column;
			}
			if (layout.column > 7) {
				return layout.column - 1;
			}
			return Math.random() < 0.5 ? layout.column : layout.column - 1;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(explosionBitmaps[1], posX + spawnColumns[super.column] + headerHeight, posY, null);
				if (-30 < timer) {
					float halfWidth = tileSize * 2 * (-30 - timer) / -30.0F / 4.0F;
					// Two-column beam is centred on the boundary between its two columns, so the
					// centre is one full cell from the left edge.
					float centerX = spawnColumns[super.column] + tileSize;
					RectF rect = new RectF(centerX - halfWidth, spawnRows[1], centerX + halfWidth, spawnRows[15]);
					canvas.drawRect(rect, borderPaint);
					rect.top = spawnRows[0];
					rect.bottom = spawnRows[2];
					canvas.drawArc(rect, 180.0F, 180.0F, true, borderPaint);
				} else {
					canvas.drawBitmap(splashBitmaps[3], spawnColumns[super.column], spawnRows[0], null);
					for (int row = 1; row < 15; row++) {
						canvas.drawBitmap(splashBitmaps[2], spawnColumns[super.column], spawnRows[row], null);
					}
				}
			}
		}
	}

	/** 1 列幅の縦レーザー */
	private final class SingleVerticalLaser extends Flame {
		private SingleVerticalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			return -40 < timer && timer <= -30 && super.column == layout.column;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(explosionBitmaps[0], posX + spawnColumns[super.column], posY, null);
				if (-30 < timer) {
					float halfWidth = tileSize * (-30 - timer) / -30.0F / 4.0F;
					float centerX = spawnColumns[super.column] + headerHeight;
					RectF rect = new RectF(centerX - halfWidth, spawnRows[1], centerX + halfWidth, spawnRows[15]);
					canvas.drawRect(rect, borderPaint);
					rect.top = spawnRows[0];
					rect.bottom = spawnRows[2];
					canvas.drawArc(rect, 180.0F, 180.0F, true, borderPaint);
				} else {
					canvas.drawBitmap(splashBitmaps[1], spawnColumns[super.column], spawnRows[0], null);
					for (int row = 1; row < 15; row++) {
						canvas.drawBitmap(splashBitmaps[0], spawnColumns[super.column], spawnRows[row], null);
					}
				}
			}
		}
	}

	/** 上から撃ち下ろす縦レーザー */
	private abstract class Flame extends Sprite {
		private int column;

		protected int targetColumn() {
			return layout.column;
		}

		@Override
		void update() {
			// Target column is fixed only at timer 1, so the player's position at that moment
			// decides where the warning and beam appear.
			if (timer == 1) {
				column = targetColumn();
				timer--;
				soundPool.play(fallSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			} else {
				timer--;
				// Beam sound at -30 marks the start of the hit window; state is told the laser is
				// over at -40, when the window closes.
				if (timer == -30) {
					soundPool.play(bellSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
				} else if (timer == -40) {
					scene.step();
				}
			}
		}

		Flame() {
			super();
			// The shift binds before the subtraction, so this centres the cannon within one cell:
			// (tileSize - width) / 2.
			x = tileSize - explosionBitmaps[0].getWidth() >> 1;
			posY = spawnRows[0] + tileSize - explosionBitmaps[0].getHeight();
		}

		/** プレイヤーに当たっているか判定します。 */
		protected abstract boolean hits();
	}

	/** 広い範囲で爆発する爆弾 */
	private final class LargeBomb extends Drop {
		private LargeBomb() {
			super();
		}

		@Override
		protected final boolean hits() {
			if (-56 < timer && timer <= -40) {
				// Player row on the board is the scroller's bottom row minus the player's offset
				// from it.
				int playerRow = boardInfo.interval - layout.row;
				int playerColumn = layout.column;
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
				canvas.drawBitmap(fishBitmaps[2], posX, posY, null);
				if (-40 < timer) {
					canvas.drawBitmap(skeletonBitmaps[5], spawnColumns[super.column] - tileSize,
							spawnRows[super.row] - tileSize * 2, null);
					if (timer <= -20) {
						// During timer -20 to -40 the bomb travels from the thrower to the target
						// over 20 updates; at -30 it is halfway.
						canvas.drawBitmap(skeletonBitmaps[0], posX - (spawnColumns[super.column + 1] - posX) * (timer - -20) / 20,
								posY - (spawnRows[super.row] - posY) * (timer - -20) / 20, null);
					}
				} else {
					canvas.drawBitmap(skeletonBitmaps[2], spawnColumns[super.column] - tileSize,
							spawnRows[super.row] - tileSize * 2, null);
				}
			}
		}
	}

	/** 早く爆発する爆弾 */
	private final class QuickBomb extends Drop {
		private QuickBomb() {
			super();
		}

		@Override
		protected final boolean hits() {
			// Quick bomb explodes at -30 and ends at -46, ten updates sooner than the others,
			// though its sound still plays at -40.
			if (-46 < timer && timer <= -30) {
				int playerRow = boardInfo.interval - layout.row;
				return playerRow - 1 <= super.row && super.row <= playerRow + 1 && layout.column - 2 <= super.column
						&& super.column <= layout.column;
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(fishBitmaps[1], posX, posY, null);
				if (-30 < timer) {
					canvas.drawBitmap(skeletonBitmaps[4], spawnColumns[super.column], spawnRows[super.row] - tileSize, null);
					if (timer <= -20) {
						// Flight lasts 10 updates here, from -20 to -30, to match the earlier
						// explosion.
						canvas.drawBitmap(skeletonBitmaps[0], posX - (spawnColumns[super.column + 1] - posX) * (timer - -20) / 10,
								posY - (spawnRows[super.row] - posY) * (timer - -20) / 10, null);
					}
				} else {
					canvas.drawBitmap(skeletonBitmaps[1], spawnColumns[super.column], spawnRows[super.row] - tileSize, null);
				}
			}
		}

		@Override
		protected int endTime() {
			return -46;
		}
	}

	/** 通常の爆弾 */
	private final class NormalBomb extends Drop {
		private NormalBomb() {
			super();
		}

		@Override
		protected final boolean hits() {
			if (-56 < timer && timer <= -40) {
				int playerRow = boardInfo.interval - layout.row;
				return playerRow - 1 <= super.row && super.row <= playerRow + 1 && layout.column - 2 <= super.column
						&& super.column <= layout.column;
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(fishBitmaps[0], posX, posY, null);
				if (-40 < timer) {
					canvas.drawBitmap(skeletonBitmaps[3], spawnColumns[super.column], spawnRows[super.row] - tileSize, null);
					if (timer <= -20) {
						canvas.drawBitmap(skeletonBitmaps[0], posX - (spawnColumns[super.column + 1] - posX) * (timer - -20) / 20,
								posY - (spawnRows[super.row] - posY) * (timer - -20) / 20, null);
					}
				} else {
					canvas.drawBitmap(skeletonBitmaps[1], spawnColumns[super.column], spawnRows[super.row] - tileSize, null);
				}
			}
		}
	}

	/** プレイヤーの位置めがけて投げ込まれる爆弾 */
	private abstract class Drop extends Sprite {
		private int column;
		private int row;

		@Override
		final void update() {
			if (timer == 1) {
				// Column is one left of the player and row is capped at 13, so column + 1 and row
				// stay valid as draw indexes and the 3x3 blast is centred on the layout.
				column = layout.column - 1;
				row = Math.min(13, boardInfo.interval - layout.row);
				timer--;
				soundPool.play(iceSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			} else {
				timer--;
				if (timer == -40) {
					soundPool.play(springSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
				} else if (timer == endTime()) {
					scene.onExit();
				}
			}
		}

		Drop() {
			super();
			// Thrower and horizontal cannon sit half a cell left of column 14, at the right edge
			// of the board.
			x = spawnColumns[14] - (tileSize >> 1);
			posY = spawnRows[13] + (tileSize - fishBitmaps[0].getHeight() >> 1);
		}

		/** 攻撃が終わるカウント */
		protected int endTime() {
			return -56;
		}

		/** プレイヤーに当たっているか判定します。 */
		protected abstract boolean hits();
	}

	/** 3 行幅の横レーザー */
	private final class TripleHorizontalLaser extends Effect {
		private TripleHorizontalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			if (-40 < timer && timer <= -30) {
				int playerRow = boardInfo.interval - layout.row;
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
				canvas.drawBitmap(playerFallBitmaps[2], posX, posY + spawnRows[super.row], null);
				if (-30 < timer) {
					float halfHeight = tileSize * 3 * (-30 - timer) / -30.0F / 4.0F;
					float centerY = spawnRows[super.row] + headerHeight;
					RectF rect = new RectF(spawnColumns[0], centerY - halfHeight, spawnColumns[13], centerY + halfHeight);
					canvas.drawRect(rect, borderPaint);
					rect.left = spawnColumns[12];
					rect.right = spawnColumns[14];
					canvas.drawArc(rect, 270.0F, 180.0F, true, borderPaint);
				} else {
					// The three-row beam image starts one row above the chosen row so it is
					// centred on it.
					int beamRow = super.row - 1;
					for (int column = 0; column < 13; column++) {
						canvas.drawBitmap(enemyBitmaps[4], spawnColumns[column], spawnRows[beamRow], null);
					}
					canvas.drawBitmap(enemyBitmaps[5], spawnColumns[13], spawnRows[beamRow], null);
				}
			}
		}
	}

	/** 2 行幅の横レーザー */
	private final class DoubleHorizontalLaser extends Effect {
		private DoubleHorizontalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			if (-40 < timer && timer <= -30) {
				int playerRow = boardInfo.interval - layout.row;
				// Two-row laser covers the chosen row and the row below, which is why its warning
				// is centred on spawnRows[row + 1].
				if (super.row == playerRow || playerRow == super.row + 1) {
					return true;
				}
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(playerFallBitmaps[1], posX, posY + spawnRows[super.row] + headerHeight, null);
				if (-30 < timer) {
					// Dividing by 2 rather than 4 grows the two-row warning to a full cell of
					// half-height, half of the beam's two rows.
					float halfHeight = tileSize * (-30 - timer) / -30.0F / 2.0F;
					float centerY = spawnRows[super.row + 1];
					RectF rect = new RectF(spawnColumns[0], centerY - halfHeight, spawnColumns[13], centerY + halfHeight);
					canvas.drawRect(rect, borderPaint);
					rect.left = spawnColumns[12];
					rect.right = spawnColumns[14];
					canvas.drawArc(rect, 270.0F, 180.0F, true, borderPaint);
				} else {
					for (int column = 0; column < 13; column++) {
						canvas.drawBitmap(enemyBitmaps[2], spawnColumns[column], spawnRows[super.row], null);
					}
					canvas.drawBitmap(enemyBitmaps[3], spawnColumns[13], spawnRows[super.row], null);
				}
			}
		}
	}

	/** 1 行幅の横レーザー */
	private final class SingleHorizontalLaser extends Effect {
		private SingleHorizontalLaser() {
			super();
		}

		@Override
		protected final boolean hits() {
			return -40 < timer && timer <= -30 && super.row == boardInfo.interval - layout.row;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(playerFallBitmaps[0], posX, posY + spawnRows[super.row], null);
				if (-30 < timer) {
					float halfHeight = tileSize * (-30 - timer) / -30.0F / 4.0F;
					float centerY = spawnRows[super.row] + headerHeight;
					RectF rect = new RectF(spawnColumns[0], centerY - halfHeight, spawnColumns[13], centerY + halfHeight);
					canvas.drawRect(rect, borderPaint);
					rect.left = spawnColumns[12];
					rect.right = spawnColumns[14];
					canvas.drawArc(rect, 270.0F, 180.0F, true, borderPaint);
				} else {
					for (int column = 0; column < 13; column++) {
						canvas.drawBitmap(enemyBitmaps[0], spawnColumns[column], spawnRows[super.row], null);
					}
					canvas.drawBitmap(enemyBitmaps[1], spawnColumns[13], spawnRows[super.row], null);
				}
			}
		}
	}

	/** 右端から撃つ横レーザー */
	private abstract class Effect extends Sprite {
		private int row;

		private final int randomRow() {
			// Row is between 1 and 13 inclusive, so row - 1 and row + 1 used by the wider lasers
			// stay on the board.
			return (int) (Math.random() * 13.0) + 1;
		}

		@Override
		protected final void update() {
			if (timer == 1) {
				row = randomRow();
				timer--;
				soundPool.play(pickSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			} else {
				timer--;
				if (timer == -30) {
					soundPool.play(bellSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
				} else if (timer == -40) {
					scene.onEnter();
				}
			}
		}

		Effect() {
			super();
			posX = spawnColumns[14] - (tileSize >> 1);
			// Centres the cannon vertically within one cell; the shift applies to the whole
			// difference.
			y = tileSize - playerFallBitmaps[0].getHeight() >> 1;
		}

		/** プレイヤーに当たっているか判定します。 */
		protected abstract boolean hits();
	}

	/** 敵の攻撃 */
	private abstract class Sprite {
		protected int posX;
		protected int posY;
		/** 1 で発動し、以後更新ごとに減っていくカウンタ */
		protected int timer;

		abstract void draw(Canvas canvas);

		abstract void update();
	}
}
