package jp.gr.java_conf.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class FallView extends View {
	private Bitmap backdropBitmap;
	protected boolean touching = false;
	protected boolean dragging = false;
	protected boolean released = false;
	protected boolean finished = false;
	long elapsedNanos = 0L;
	private final Paint textPaint;
	private final Paint shadowPaint;
	private final Paint outlinePaint;
	private final int[] spawnColumns;
	private final int[] spawnRows;
	private boolean bgmPrepared;
	private final int viewWidth;
	private final int screenHeight;
	private final int tileSize;
	private final int headerHeight;

	// 内部クラス：エンディング２
	protected final class EndingScene2 extends Scene
	{
		Bitmap background;
		private boolean busy = false;
		/**
		 * nextState and count start at fixed values. count alone selects which stage drawOverlay
		 * renders.
		 */
		int nextState = 5;
		int count  = 0;
		@Override
		protected final void drawOverlay(Canvas canvas)
		{
			// When not busy, only the static monologue page over the scene is drawn, and the
			// method returns before any count-based stage.
			if( !busy )
			{
				drawGameScreen(canvas);
				// The backdrop is offset by headerHeight from the grid cell at column 1, row 2. The
				// same offset is used again in the count stage, so both pages line up.
				canvas.drawBitmap( backdropBitmap, spawnColumns[1] + headerHeight, spawnRows[2] + headerHeight, null);
				
				outlinePaint.setColor(0xffffffff);
				// x holds the vertical centre and y the horizontal centre. They are passed to
				// drawTextCenterMiddle as horizontal position y, then vertical position x.
				int x = spawnRows[6];
				int y = viewWidth / 2;
				outlinePaint.setTextSize( tileSize * 13 / 20  );
				
				if(bgmPrepared)
				{
					// The lines are placed at odd half-pitch offsets (±1/2, ±3/2, ±5/2) so the
					// block is centred on x. The English list uses ±7/2 as well, for its eight
					// lines.
					int fsized4 = tileSize * 19 / 20;
					drawTextCenterMiddle( canvas, "　いつも最後は失敗だ。　　　　　", y, x - fsized4 * 5/2, outlinePaint );
					drawTextCenterMiddle( canvas, "　ああ、報われない報われない。　", y, x - fsized4 * 3/2, outlinePaint );
					drawTextCenterMiddle( canvas, "　とは言えこの先にゴールがないと", y, x - fsized4 /2, outlinePaint );
					drawTextCenterMiddle( canvas, "も言い切れない。　　　　　　　　", y, x + fsized4 /2, outlinePaint );
					drawTextCenterMiddle( canvas, "　･･･やれやれ。　　　　　　　　 ", y, x + fsized4 * 3/2, outlinePaint );
					drawTextCenterMiddle( canvas, "　底はまだまだ深そうだ。　　　　", y, x + fsized4 * 5/2, outlinePaint );
				}
				else
				{
					outlinePaint.setTextSize( tileSize * 13 / 20  );
					int fsized4 = tileSize * 3 / 4;
					drawTextCenterMiddle( canvas, " The last is always a failure.", y, x - fsized4 * 7/2, outlinePaint );
					drawTextCenterMiddle( canvas, " Oh god, your hard work does  ", y, x - fsized4 * 5/2, outlinePaint );
					drawTextCenterMiddle( canvas, "not pay off.                  ", y, x - fsized4 * 3/2, outlinePaint );
					drawTextCenterMiddle( canvas, " However, nobody can say that ", y, x - fsized4 /2, outlinePaint );
					drawTextCenterMiddle( canvas, "there is no goal in ahead.    ", y, x + fsized4 /2, outlinePaint );
					drawTextCenterMiddle( canvas, " Well, well...                ", y, x + fsized4 * 3/2, outlinePaint );
					drawTextCenterMiddle( canvas, " It seems that the bottom is  ", y, x + fsized4 * 5/2, outlinePaint );
					drawTextCenterMiddle( canvas, "still deep.                   ", y, x + fsized4 * 7/2, outlinePaint );
				}
				return;
			}
			// For counts 0 to 48 a single short line is shown over the scene and backdrop. English
			// needs two lines, so it starts half a row higher, at spawnRows[5] + headerHeight.
			if(count <= 48)
			{
				drawGameScreen(canvas);
				canvas.drawBitmap( backdropBitmap, spawnColumns[1] + headerHeight, spawnRows[2] + headerHeight, null);
				textPaint.setColor(0xffffffff);
				textPaint.setTextSize(tileSize * 2 / 3);
				
				if(bgmPrepared)
				{
					int x = spawnRows[6];
					drawTextCenterMiddle( canvas, "　夢はいつか醒めるもの。　　　", viewWidth/2, x, textPaint );
				}
				else
				{
					int x = spawnRows[5] + headerHeight;
					drawTextCenterMiddle( canvas, " There is not a dream that is ", viewWidth/2, x, textPaint );
					drawTextCenterMiddle( canvas, "not awaken up.                 ", viewWidth/2, x + tileSize, textPaint );
				}
			}
			else if( count < 164 - 76 )
			{
				canvas.drawColor( 0xff000000 );
			}
			else
			{
				canvas.drawColor( 0xff000000 );
				// Font size is 144 scaled by whichever screen ratio is smaller (width/2160 or
				// height/3840), so the text fits both ways. On a 1080x1920 view both ratios are
				// 0.5, the test is false, and the height branch is used.
				int fsize = viewWidth/(double)(2160)
						< screenHeight/(double)(3840)
						? BitmapScaler.roundDivide( viewWidth * 144, 2160 )
								: BitmapScaler.roundDivide( screenHeight * 144, 3840 );
				shadowPaint.setTextSize( fsize );
				shadowPaint.setColor(0xffffffff);
				
				if(bgmPrepared)
				{
					// The Japanese block starts at 888/1920 of the screen height. It is raised by
					// 3/4 of the font size plus four line pitches of 1.5 font sizes each, so the
					// ten lines sit around that point.
					int x = screenHeight * 888/1920;
					x -= fsize * 3 / 4;
					x -= fsize * 4 * 3 / 2;
					// The left margin is seven font sizes left of centre. Lines that begin a
					// sentence are indented by one more font size.
					int x2 = viewWidth/2 - fsize * 7;
					// The Japanese branch uses a chain of count ranges (88, 164, 214, 285, 357).
					// Each later range must redraw every finished paragraph itself. The 164, 214,
					// 285 and 357 bounds must match the jcount offsets inside each range.
					if( count < 164)
					{
						// Text is typed one character per tick from count 88. With jcount 5 the
						// first line shows five characters. Each partial line returns at once, so
						// later lines appear only after the earlier ones are complete.
						int jcount = count - 88;
						if( jcount <  "けど白状すると、これ以上の".length() )
						{
							drawTextLeft( canvas, "けど白状すると、これ以上の", jcount, x2 + fsize, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), x2 + fsize, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						// The thresholds add up the lengths of the earlier lines, so the next line
						// starts typing on the tick after the previous one ends. Changing any
						// string moves the timing of every line after it.
						if( jcount <  "けど白状すると、これ以上の".length()
								+ "深度を用意することが技術的に".length() )
						{
							drawTextLeft( canvas, "深度を用意することが技術的に", jcount - "けど白状すると、これ以上の".length(), x2, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), x2, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount <  "けど白状すると、これ以上の".length()
								+ "深度を用意することが技術的に".length()
								+ "難しかったのです。".length() )
						{
							drawTextLeft( canvas, "難しかったのです。", jcount - "けど白状すると、これ以上の".length() - "深度を用意することが技術的に".length(), x2, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), x2, x, shadowPaint );
						}
					}
					else if( count < 214 )
					{
						drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						int jcount = count - 164;
						if( jcount <  "本当にごめんなさい。".length() )
						{
							drawTextLeft( canvas, "本当にごめんなさい。", jcount, x2 + fsize, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "本当にごめんなさい。", "本当にごめんなさい。".length(), x2 + fsize, x, shadowPaint );
						}
					}
					else if( count < 285 )
					{
						drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "本当にごめんなさい。", "本当にごめんなさい。".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						int jcount = count - 214;
						if( jcount <  "そしてこんなに深くまでこの".length() )
						{
							drawTextLeft( canvas, "そしてこんなに深くまでこの", jcount, x2 + fsize, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "そしてこんなに深くまでこの", "そしてこんなに深くまでこの".length(), x2 + fsize, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount <  "そしてこんなに深くまでこの".length()
								+ "ゲームをプレイしてくれてあり".length() )
						{
							drawTextLeft( canvas, "ゲームをプレイしてくれてあり", jcount - "そしてこんなに深くまでこの".length(), x2, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "ゲームをプレイしてくれてあり", "ゲームをプレイしてくれてあり".length(), x2, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount <  "そしてこんなに深くまでこの".length()
								+ "ゲームをプレイしてくれてあり".length()
								+ "がとう。".length() )
						{
							drawTextLeft( canvas, "がとう。", jcount - "そしてこんなに深くまでこの".length() - "ゲームをプレイしてくれてあり".length(), x2, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "がとう。", "がとう。".length(), x2, x, shadowPaint );
						}
					}
					else if( count < 357 )
					{
						drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "本当にごめんなさい。", "本当にごめんなさい。".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "そしてこんなに深くまでこの", "そしてこんなに深くまでこの".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "ゲームをプレイしてくれてあり", "ゲームをプレイしてくれてあり".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "がとう。", "がとう。".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						int jcount = count - 285;
						if( jcount <  "すべての失敗があなたにとっ".length() )
						{
							drawTextLeft( canvas, "すべての失敗があなたにとっ", jcount, x2 + fsize, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "すべての失敗があなたにとっ", "すべての失敗があなたにとっ".length(), x2 + fsize, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount <  "すべての失敗があなたにとっ".length()
								+ "て良い思い出となることを願っ".length() )
						{
							drawTextLeft( canvas, "て良い思い出となることを願っ", jcount - "すべての失敗があなたにとっ".length(), x2, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "て良い思い出となることを願っ", "て良い思い出となることを願っ".length(), x2, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount <  "すべての失敗があなたにとっ".length()
								+ "て良い思い出となることを願っ".length()
								+ "ています。".length() )
						{
							drawTextLeft( canvas, "ています。", jcount - "すべての失敗があなたにとっ".length() - "て良い思い出となることを願っ".length(), x2, x, shadowPaint );
							return;
						}
						else
						{
							drawTextLeft( canvas, "ています。", "ています。".length(), x2, x, shadowPaint );
						}
					}
					else
					{
						drawTextLeft( canvas, "けど白状すると、これ以上の", "けど白状すると、これ以上の".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "深度を用意することが技術的に", "深度を用意することが技術的に".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "難しかったのです。", "難しかったのです。".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "本当にごめんなさい。", "本当にごめんなさい。".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "そしてこんなに深くまでこの", "そしてこんなに深くまでこの".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "ゲームをプレイしてくれてあり", "ゲームをプレイしてくれてあり".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "がとう。", "がとう。".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "すべての失敗があなたにとっ", "すべての失敗があなたにとっ".length(), x2 + fsize, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "て良い思い出となることを願っ", "て良い思い出となることを願っ".length(), x2, x, shadowPaint );
						x += fsize * 3 / 2;
						drawTextLeft( canvas, "ています。", "ています。".length(), x2, x, shadowPaint );
						
						Paint pa = new Paint();
						// Fades the picture in over 80 ticks after count 357. At count 397 alpha
						// is 40*255/80 = 127, and Math.min holds it at 255 from count 437 on.
						pa.setAlpha( Math.min(255,(count-357) * 255 / 80) );
						// Places the picture at the bottom-right corner, inset from both edges by
						// a quarter of its own height.
						canvas.drawBitmap( background,
								viewWidth - background.getWidth() - background.getHeight()/4,
								screenHeight - background.getHeight() - background.getHeight()/4
								, pa);
					}
				}
				else
				{
					// The English block is raised by four line pitches only, without the extra 3/4
					// font size used for Japanese.
					int x = screenHeight * 888/1920;
					x -= fsize * 4 * 3 / 2;
					int y = viewWidth/2;
					// The English branch uses separate cumulative checks with the same start ticks
					// as the Japanese branch. Each block draws its finished text and falls through
					// to the next, so earlier paragraphs stay on screen without being repeated.
					if( count >= 88)
					{
						int jcount = count - 88;
						if( jcount <  "But in fact, it was".length() )
						{
							drawTextCentered( canvas, "But in fact, it was", jcount, y, x, shadowPaint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "But in fact, it was", "But in fact, it was".length(), y, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount <  "But in fact, it was".length()
								+ "technically difficult making".length() )
						{
							drawTextCentered( canvas, "technically difficult making", jcount - "But in fact, it was".length(), y, x, shadowPaint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "technically difficult making", "technically difficult making".length(), y, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount <  "But in fact, it was".length()
								+ "technically difficult making".length()
								+ "the bottom deeper.".length() )
						{
							drawTextCentered( canvas, "the bottom deeper.", jcount - "But in fact, it was".length() - "technically difficult making".length(), y, x, shadowPaint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "the bottom deeper.", "the bottom deeper.".length(), y, x, shadowPaint );
							x += fsize * 3 / 2;
						}
					}
					if( count >= 164)
					{
						int jcount = count - 164;
						if( jcount <  "I'm very sorry.".length() )
						{
							drawTextCentered( canvas, "I'm very sorry.", jcount, y, x, shadowPaint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "I'm very sorry.", "I'm very sorry.".length(), y, x, shadowPaint );
							x += fsize * 3 / 2;
						}
					}
					if( count >= 214)
					{
						int jcount = count - 214;
						if( jcount <  "And thank you for deeply".length() )
						{
							drawTextCentered( canvas, "And thank you for deeply", jcount, y, x, shadowPaint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "And thank you for deeply", "And thank you for deeply".length(), y, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount <  "And thank you for deeply".length()
								+ "playing this game.".length() )
						{
							drawTextCentered( canvas, "playing this game.", jcount - "And thank you for deeply".length(), y, x, shadowPaint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "playing this game.", "playing this game.".length(), y, x, shadowPaint );
							x += fsize * 3 / 2;
						}
					}
					if( count >= 285)
					{
						int jcount = count - 285;
						if( jcount <  "I hope that your all".length() )
						{
							drawTextCentered( canvas, "I hope that your all", jcount, y, x, shadowPaint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "I hope that your all", "I hope that your all".length(), y, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount < "I hope that your all".length()
								+ "failures will be good memory".length() )
						{
							drawTextCentered( canvas, "failures will be good memory", jcount - "I hope that your all".length(), y, x, shadowPaint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "failures will be good memory", "failures will be good memory".length(), y, x, shadowPaint );
							x += fsize * 3 / 2;
						}
						if( jcount < "I hope that your all".length()
								+ "failures will be good memory".length()
								+ "for you.".length() )
						{
							drawTextCentered( canvas, "for you.", jcount - "I hope that your all".length() - "failures will be good memory".length(), y, x, shadowPaint );
							return;
						}
						else
						{
							drawTextCentered( canvas, "for you.", "for you.".length(), y, x, shadowPaint );
						}
					}
					if( count >= 357)
					{
						Paint pa = new Paint();
						pa.setAlpha( Math.min(255,(count-357) * 255 / 80) );
						canvas.drawBitmap( background,
								viewWidth - background.getWidth() - background.getHeight()/4,
								screenHeight - background.getHeight() - background.getHeight()/4
								, pa);
					}
				}
			}
		}
		
	}
    


}
