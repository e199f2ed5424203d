package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.SoundPool;
import android.view.View;

public final class GameView extends View {
	/** レーザー発射前の予告表示に使う塗り */
	static final Paint warningPaint;
	/** 音量 */
	static final float[] volumes;
	static final String[] captions;
	boolean active;
	boolean visible;
	private State state;
	boolean finished;
	boolean waiting;
	protected boolean pressedLeft = false;
	protected boolean pressedRight = false;
	protected boolean pressedUp = false;
	protected boolean pressedDown = false;
	long elapsedTime = 0L;
	private final Bitmap[] horizontalCannonBitmaps;
	private final Bitmap[] horizontalBeamBitmaps;
	private final Bitmap[] throwerBitmaps;
	private final Bitmap[] bombBitmaps;
	private final Bitmap[] verticalCannonBitmaps;
	private final Bitmap[] verticalBeamBitmaps;
	private final SoundPool soundPool;
	private final int soundBeam;
	private final int soundThrow;
	private final int soundExplosion;
	private final int soundMove;
	private final int soundDrop;
	private final int soundWarnVertical;
	private final int[] columnX;
	private final int[] rowY;
	int volumeIndex;
	private final int cellSize;
	private final int halfCellSize;
	private final Scroller scroller;
	private final Player player;

	/** 長く続く狙い撃ち攻撃 */
	private final class LongTargetedAttack extends TargetedAttack {
		private LongTargetedAttack() {
			super();
		}

		@Override
		void draw(Canvas canvas) {
			// Marker shows until timer reaches -28, then the strike is drawn until endTime at
			// -140.
			if (timer <= 0) {
				if (timer > -28) {
					super.drawMarker(canvas);
				} else {
					super.drawStrike(canvas);
				}
				canvas.drawBitmap(targetBitmaps[2], x + columnX[super.column], y + rowY[super.row], null);
			}
		}

		@Override
		protected final int endTime() {
			return -140;
		}
	}

	/** 取るとプレイヤーの状態が変わるアイテム */
	private final class PowerItemCell extends ItemCell {
		private PowerItemCell() {
			super();
		}

		@Override
		void onContact(int column, int row) {
			soundPool.play(soundPickup, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			// Power item sets player mode 2 for 80 updates, then removes itself from the board.
			player.mode = 2;
			player.modeTimer = 80;
			cells[row][column] = emptyCell;
		}

		@Override
		void draw(Canvas canvas, int x, int y) {
			canvas.drawBitmap(powerItemBitmap, x, y, null);
		}
	}

	/** 取るとストックが 2 増えるアイテム */
	private final class BonusItemCell extends ItemCell {
		private BonusItemCell() {
			super();
		}

		@Override
		void onContact(int column, int row) {
			soundPool.play(soundPickup, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			// Bonus item adds two to the stock and is replaced by an empty cell so it can be
			// picked up only once.
			player.stock += 2;
			cells[row][column] = emptyCell;
		}

		@Override
		void draw(Canvas canvas, int x, int y) {
			canvas.drawBitmap(bonusItemBitmap, x, y, null);
		}
	}

	private final class PatternedCell extends EmptyCell {
		private PatternedCell() {
			super();
		}

		@Override
		void draw(Canvas canvas, int x, int y) {
			canvas.drawBitmap(patternBitmap, x, y, null);
		}
	}

	/** 叩くと開く箱 */
	private class ItemBoxCell extends BoxCell {
		private ItemBoxCell() {
			super();
		}

		@Override
		public void onStrike(int column, int row) {
			soundPool.play(soundBoxOpen, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			// Box is swapped for the opened cell before state is told, so a second strike does not
			// open it again.
			cells[row][column] = openedBoxCell;
			state.onBoxOpened();
		}
	}

	/** 触れるたびに次の段階のセルへ置き換わるブロック */
	private abstract class StagedCell extends BlockCell {
		protected final int stage;

		@Override
		void onContact(int column, int row) {
			// Each contact advances to the next stage; the last stage must override this or
			// stagedCells[stage + 1] goes out of range.
			cells[row][column] = stagedCells[stage + 1];
		}

		StagedCell(int stage) {
			super();
			this.stage = stage;
		}
	}

	private class BoxCell extends Cell {
		private BoxCell() {
			super();
		}

		@Override
		void draw(Canvas canvas, int x, int y) {
			float left = x;
			float top = y;
			canvas.drawRect(left, top, x + cellSize, y + cellSize, boxPaint);
			canvas.drawBitmap(boxBitmap, left, top, null);
		}
	}

	/** 盤面の 1 マス */
	private abstract class Cell {
		abstract void draw(Canvas canvas, int x, int y);

		public boolean blocks(int column, int row) {
			return false;
		}

		void onContact(int column, int row) {}

		void onStrike(int column, int row) {}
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
				canvas.drawBitmap(verticalCannonBitmaps[2], x + columnX[super.column], y, null);
				if (-30 < timer) {
					// Warning band grows from zero to three-quarters of the beam width as timer
					// goes 0 to -30; with cellSize 40 and timer -15, halfWidth is 40*3*15/30/4 =
					// 15.
					float halfWidth = cellSize * 3 * (-30 - timer) / -30.0F / 4.0F;
					float centerX = columnX[super.column] + halfCellSize;
					RectF rect = new RectF(centerX - halfWidth, rowY[1], centerX + halfWidth, rowY[15]);
					canvas.drawRect(rect, warningPaint);
					rect.top = rowY[0];
					rect.bottom = rowY[2];
					canvas.drawArc(rect, 180.0F, 180.0F, true, warningPaint);
				} else {
					// Beam bitmaps start one column left of the target so the three-column image
					// centres on it.
					canvas.drawBitmap(verticalBeamBitmaps[5], columnX[super.column - 1], rowY[0], null);
					for (int row = 1; row < 15; row++) {
						canvas.drawBitmap(verticalBeamBitmaps[4], columnX[super.column - 1], rowY[row], null);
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
				canvas.drawBitmap(verticalCannonBitmaps[1], x + columnX[super.column] + halfCellSize, y, null);
				if (-30 < timer) {
					float halfWidth = cellSize * 2 * (-30 - timer) / -30.0F / 4.0F;
					// Two-column beam is centred on the boundary between its two columns, so the
					// centre is one full cell from the left edge.
					float centerX = columnX[super.column] + cellSize;
					RectF rect = new RectF(centerX - halfWidth, rowY[1], centerX + halfWidth, rowY[15]);
					canvas.drawRect(rect, warningPaint);
					rect.top = rowY[0];
					rect.bottom = rowY[2];
					canvas.drawArc(rect, 180.0F, 180.0F, true, warningPaint);
				} else {
					canvas.drawBitmap(verticalBeamBitmaps[3], columnX[super.column], rowY[0], null);
					for (int row = 1; row < 15; row++) {
						canvas.drawBitmap(verticalBeamBitmaps[2], columnX[super.column], rowY[row], null);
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
				canvas.drawBitmap(verticalCannonBitmaps[0], x + columnX[super.column], y, null);
				if (-30 < timer) {
					float halfWidth = cellSize * (-30 - timer) / -30.0F / 4.0F;
					float centerX = columnX[super.column] + halfCellSize;
					RectF rect = new RectF(centerX - halfWidth, rowY[1], centerX + halfWidth, rowY[15]);
					canvas.drawRect(rect, warningPaint);
					rect.top = rowY[0];
					rect.bottom = rowY[2];
					canvas.drawArc(rect, 180.0F, 180.0F, true, warningPaint);
				} else {
					canvas.drawBitmap(verticalBeamBitmaps[1], columnX[super.column], rowY[0], null);
					for (int row = 1; row < 15; row++) {
						canvas.drawBitmap(verticalBeamBitmaps[0], columnX[super.column], rowY[row], null);
					}
				}
			}
		}
	}

	/** 上から撃ち下ろす縦レーザー */
	private abstract class VerticalLaser extends Attack {
		private int column;

		protected int targetColumn() {
			return player.column;
		}

		@Override
		void update() {
			// Target column is fixed only at timer 1, so the player's position at that moment
			// decides where the warning and beam appear.
			if (timer == 1) {
				column = targetColumn();
				timer--;
				soundPool.play(soundWarnVertical, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			} else {
				timer--;
				// Beam sound at -30 marks the start of the hit window; state is told the laser is
				// over at -40, when the window closes.
				if (timer == -30) {
					soundPool.play(soundBeam, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
				} else if (timer == -40) {
					state.onVerticalLaserEnd();
				}
			}
		}

		VerticalLaser() {
			super();
			// The shift binds before the subtraction, so this centres the cannon within one cell:
			// (cellSize - width) / 2.
			x = cellSize - verticalCannonBitmaps[0].getWidth() >> 1;
			y = rowY[0] + cellSize - verticalCannonBitmaps[0].getHeight();
		}

		/** プレイヤーに当たっているか判定します。 */
		protected abstract boolean hits();
	}

	/** 広い範囲で爆発する爆弾 */
	private final class LargeBomb extends Bomb {
		private LargeBomb() {
			super();
		}

		@Override
		protected final boolean hits() {
			if (-56 < timer && timer <= -40) {
				// Player row on the board is the scroller's bottom row minus the player's offset
				// from it.
				int playerRow = scroller.bottomRow - player.rowOffset;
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
				canvas.drawBitmap(throwerBitmaps[2], x, y, null);
				if (-40 < timer) {
					canvas.drawBitmap(bombBitmaps[5], columnX[super.column] - cellSize,
							rowY[super.row] - cellSize * 2, null);
					if (timer <= -20) {
						// During timer -20 to -40 the bomb travels from the thrower to the target
						// over 20 updates; at -30 it is halfway.
						canvas.drawBitmap(bombBitmaps[0], x - (columnX[super.column + 1] - x) * (timer - -20) / 20,
								y - (rowY[super.row] - y) * (timer - -20) / 20, null);
					}
				} else {
					canvas.drawBitmap(bombBitmaps[2], columnX[super.column] - cellSize,
							rowY[super.row] - cellSize * 2, null);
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
				int playerRow = scroller.bottomRow - player.rowOffset;
				return playerRow - 1 <= super.row && super.row <= playerRow + 1 && player.column - 2 <= super.column
						&& super.column <= player.column;
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(throwerBitmaps[1], x, y, null);
				if (-30 < timer) {
					canvas.drawBitmap(bombBitmaps[4], columnX[super.column], rowY[super.row] - cellSize, null);
					if (timer <= -20) {
						// Flight lasts 10 updates here, from -20 to -30, to match the earlier
						// explosion.
						canvas.drawBitmap(bombBitmaps[0], x - (columnX[super.column + 1] - x) * (timer - -20) / 10,
								y - (rowY[super.row] - y) * (timer - -20) / 10, null);
					}
				} else {
					canvas.drawBitmap(bombBitmaps[1], columnX[super.column], rowY[super.row] - cellSize, null);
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
				int playerRow = scroller.bottomRow - player.rowOffset;
				return playerRow - 1 <= super.row && super.row <= playerRow + 1 && player.column - 2 <= super.column
						&& super.column <= player.column;
			}
			return false;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(throwerBitmaps[0], x, y, null);
				if (-40 < timer) {
					canvas.drawBitmap(bombBitmaps[3], columnX[super.column], rowY[super.row] - cellSize, null);
					if (timer <= -20) {
						canvas.drawBitmap(bombBitmaps[0], x - (columnX[super.column + 1] - x) * (timer - -20) / 20,
								y - (rowY[super.row] - y) * (timer - -20) / 20, null);
					}
				} else {
					canvas.drawBitmap(bombBitmaps[1], columnX[super.column], rowY[super.row] - cellSize, null);
				}
			}
		}
	}

	/** プレイヤーの位置めがけて投げ込まれる爆弾 */
	private abstract class Bomb extends Attack {
		private int column;
		private int row;

		@Override
		final void update() {
			if (timer == 1) {
				// Column is one left of the player and row is capped at 13, so column + 1 and row
				// stay valid as draw indexes and the 3x3 blast is centred on the player.
				column = player.column - 1;
				row = Math.min(13, scroller.bottomRow - player.rowOffset);
				timer--;
				soundPool.play(soundThrow, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			} else {
				timer--;
				if (timer == -40) {
					soundPool.play(soundExplosion, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
				} else if (timer == endTime()) {
					state.onBombEnd();
				}
			}
		}

		Bomb() {
			super();
			// Thrower and horizontal cannon sit half a cell left of column 14, at the right edge
			// of the board.
			x = columnX[14] - (cellSize >> 1);
			y = rowY[13] + (cellSize - throwerBitmaps[0].getHeight() >> 1);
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
				int playerRow = scroller.bottomRow - player.rowOffset;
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
				canvas.drawBitmap(horizontalCannonBitmaps[2], x, y + rowY[super.row], null);
				if (-30 < timer) {
					float halfHeight = cellSize * 3 * (-30 - timer) / -30.0F / 4.0F;
					float centerY = rowY[super.row] + halfCellSize;
					RectF rect = new RectF(columnX[0], centerY - halfHeight, columnX[13], centerY + halfHeight);
					canvas.drawRect(rect, warningPaint);
					rect.left = columnX[12];
					rect.right = columnX[14];
					canvas.drawArc(rect, 270.0F, 180.0F, true, warningPaint);
				} else {
					// The three-row beam image starts one row above the chosen row so it is
					// centred on it.
					int beamRow = super.row - 1;
					for (int column = 0; column < 13; column++) {
						canvas.drawBitmap(horizontalBeamBitmaps[4], columnX[column], rowY[beamRow], null);
					}
					canvas.drawBitmap(horizontalBeamBitmaps[5], columnX[13], rowY[beamRow], null);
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
				int playerRow = scroller.bottomRow - player.rowOffset;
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
				canvas.drawBitmap(horizontalCannonBitmaps[1], x, y + rowY[super.row] + halfCellSize, null);
				if (-30 < timer) {
					// Dividing by 2 rather than 4 grows the two-row warning to a full cell of
					// half-height, half of the beam's two rows.
					float halfHeight = cellSize * (-30 - timer) / -30.0F / 2.0F;
					float centerY = rowY[super.row + 1];
					RectF rect = new RectF(columnX[0], centerY - halfHeight, columnX[13], centerY + halfHeight);
					canvas.drawRect(rect, warningPaint);
					rect.left = columnX[12];
					rect.right = columnX[14];
					canvas.drawArc(rect, 270.0F, 180.0F, true, warningPaint);
				} else {
					for (int column = 0; column < 13; column++) {
						canvas.drawBitmap(horizontalBeamBitmaps[2], columnX[column], rowY[super.row], null);
					}
					canvas.drawBitmap(horizontalBeamBitmaps[3], columnX[13], rowY[super.row], null);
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
			return -40 < timer && timer <= -30 && super.row == scroller.bottomRow - player.rowOffset;
		}

		@Override
		void draw(Canvas canvas) {
			if (timer <= 0) {
				canvas.drawBitmap(horizontalCannonBitmaps[0], x, y + rowY[super.row], null);
				if (-30 < timer) {
					float halfHeight = cellSize * (-30 - timer) / -30.0F / 4.0F;
					float centerY = rowY[super.row] + halfCellSize;
					RectF rect = new RectF(columnX[0], centerY - halfHeight, columnX[13], centerY + halfHeight);
					canvas.drawRect(rect, warningPaint);
					rect.left = columnX[12];
					rect.right = columnX[14];
					canvas.drawArc(rect, 270.0F, 180.0F, true, warningPaint);
				} else {
					for (int column = 0; column < 13; column++) {
						canvas.drawBitmap(horizontalBeamBitmaps[0], columnX[column], rowY[super.row], null);
					}
					canvas.drawBitmap(horizontalBeamBitmaps[1], columnX[13], rowY[super.row], null);
				}
			}
		}
	}

	/** 右端から撃つ横レーザー */
	private abstract class HorizontalLaser extends Attack {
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
				soundPool.play(soundWarnHorizontal, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
			} else {
				timer--;
				if (timer == -30) {
					soundPool.play(soundBeam, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
				} else if (timer == -40) {
					state.onHorizontalLaserEnd();
				}
			}
		}

		HorizontalLaser() {
			super();
			x = columnX[14] - (cellSize >> 1);
			// Centres the cannon vertically within one cell; the shift applies to the whole
			// difference.
			y = cellSize - horizontalCannonBitmaps[0].getHeight() >> 1;
		}

		/** プレイヤーに当たっているか判定します。 */
		protected abstract boolean hits();
	}

	/** 敵の攻撃 */
	private abstract class Attack {
		protected int x;
		protected int y;
		/** 1 で発動し、以後更新ごとに減っていくカウンタ */
		protected int timer;

		abstract void draw(Canvas canvas);

		abstract void update();
	}
}
