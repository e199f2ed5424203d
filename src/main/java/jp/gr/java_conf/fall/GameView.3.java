package jp.gr.java_conf.fall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.view.WindowManager;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class GameView extends View {
    /**
     * One game frame is 50 ms, so 20 frames per second; timers counted in frames scale with this.
     */
    static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    /**
     * Fall speed per level, rising with level; FALL_SPEEDS_COUNT follows the length, so adding an
     * entry adds a level.
     */
    static final int[] LEVEL_SPEEDS = {10, 20, 35, 55, 75, 85, 100};
    static final int FALL_SPEEDS_COUNT = LEVEL_SPEEDS.length;
    /**
     * Depends on DEPTH_WEIGHTS being initialized before this line runs in static order, or the
     * length read fails.
     */
    static final int DEPTH_WEIGHTS_LENGTH = GameView.DEPTH_WEIGHTS.length;
    static final int DEPTH_WEIGHTS_LAST = DEPTH_WEIGHTS_LENGTH - 1;
    static final Paint BORDER_PAINT = new Paint();
    static final Paint fillPaint = new Paint();
    static final Paint dimPaint = new Paint();
    static final int[] valueTable;
    static final int[] indexTable;
    static final Paint highlightPaint;
    static final Paint cyanPaint;
    static final Paint whitePaint;
    static final float[] volumes;
    static final String[] LABELS_A;
    static final String[] TEXT_B;
    private static final Paint gridPaint;
    static final String[] failureQuotes;
    static final String[] HELP_TEXTS;
    static final String[] bossSeahorseLoreJa;
    static final String[] LEVEL_NAMES;
    static final String[] bestDepthLabels;
    int extraCount;
    int bounceRate;
    int boardLeft;
    int boardTop;
    protected int liftRate;
    boolean paused2;
    boolean finished3;
    protected boolean flagA = false;
    protected boolean flagB = false;
    protected boolean flagC = false;
    protected boolean finished = false;
    private final Paint bitmapPaint;
    private final Paint textPaint;
    private final Paint textPaint2;
    private final Bitmap[] campNameBitmaps;
    private final Bitmap[] numberBitmaps;
    private final Bitmap[] largeNumberBitmaps;
    private final Bitmap[] chestBitmaps;
    private final Bitmap[] cellBitmaps;
    private final Bitmap[] fishLazerBitmaps;
    private final Bitmap[] anglerBitmaps;
    private final Bitmap[] anglerExpBitmaps;
    private final Bitmap[] pieceBitmapsI;
    private final Bitmap[] blockBitmaps;
    private final Bitmap[] iconBitmaps;
    private final Bitmap[] lineBitmaps;
    private final Bitmap[] arcBitmaps;
    private final Bitmap[] bodyBitmaps;
    private final Bitmap[] cursorBitmaps;
    private final SoundPool soundPool;
    private final int digSoundId;
    private final int bombSoundId;
    private final int chainSound;
    private final int landSoundId;
    private final int soundClear;
    private final int soundIdFall;
    private final int soundFall;
    private final int soundPattern04;
    private final int soundBigshot4;
    private final int soundCancel5;
    private final int soundIdWarning;
    private final int soundCancel;
    private final int soundSe07;
    private final int soundBounce;
    private final int soundIdTick;
    private final int soundGet1;
    private final int dropSoundId;
    private final int soundCancel3;
    private final int soundPiko1;
    private final int endSoundId;
    private final int clearSoundId;
    private final int soundChessPiece1;
    private final int soundSelect;
    private final int soundAd;
    private final int soundCancel2;
    private final int gameOverSound;
    private final int clickSoundId;
    private final int confirmSoundId;
    private final int soundConfirm;
    private final Bitmap[] bigBitmapsA;
    private final Bitmap[] bigBitmapsB;
    private final Bitmap[] bigBitmapsC;
    private final Bitmap[] bigBitmapsD;
    private final Block cellEffect;
    private final FilledCellRenderer borderTile;
    private final EmptyCell emptyTile;
    private final ColorCellBase plainCell;
    private final BombSoundAction bombSoundAction;
    private final ArrowCell[] bombCells;
    private final BlockAction[] blockActions;
    private final ColorBlock[] colorBlocks;
    private final BonusCell bonusCell;
    private final Tile[] blocks;
    private final BossCell bossCell;
    private final BitmapCell blockTile;
    private final BoostTool boostTool;
    private final AltCell altCell;
    private final CellPlacer cellPlacer;
    private final ConfirmCell confirmCell;
    private final DropCell dropCell;
    private final DarkCell darkCell;
    private final PassCell emptyCell;
    private final FallCell fallCell;
    private final DarkTile solidCell;
    private final SmallBulletCell smallBulletCell;
    private final BulletCell bulletCell;
    private final StarCell starCell;
    private final BombBlock exitTile;
    private final int[] columnX;
    private final int[] rowY;
    private Bitmap[] coinBitmaps;
    private final Bitmap[] effectBitmaps;
    private final Bitmap[][] campIconBitmaps;
    private int[] buttonZeroTops;
    private int[] buttonZeroBottoms;
    private int[] comboDigits;
    private int[] bonusDigits;
    private final Bitmap[] extraIconBitmaps;
    private final Bitmap[] endButtonReturnBitmaps;
    private final Bitmap[] buttonBitmaps;
    private final Bitmap[] endButtonAdBitmaps;
    private final Tile[][] board;
    private final Cell[][] cells;
    private final BonusState[] effectPool;
    private final PanelState[] dropSprites;
    private final FlameSprite[] flameSprites;
    private final Dropper[] iconDrawers;
    private final AnimatedActor[] animatedActors;
    private final Bouncer[] bouncers;
    private MediaPlayer bgmPlayer;
    private boolean japanese;
    int volumeIndex;
    int bgmVolumeLevel;
    private final int[] bestScores;
    private int recordTotal;
    private int level;
    private int chainCount;
    boolean isDead;
    protected int phase;
    private int stateTimer;
    private final ArrayList<MediaPlayer> activeSePlayers;
    private final int viewWidth;
    private final int screenHeight;
    private final int cellSize2;
    private final int cellMargin;
    private final FieldScroller board2;
    private final Config cursor;
    private int scrollOffset;
    private final MainActivity activity;

    private abstract class Bouncer extends Sprite {
        private int moveX;
        private int moveY;
        private final int originX;
        private final int originY;

        /**
         * A cursor shown less than 350 ms ago is hidden before the state is forced to 4 with its
         * counter reset to 100.
         */
        private void updateConfig() {
            if (GameView.this.cursor.visible && GameView.this.clock.now - GameView.this.cursor.shownAt < 350) {
                GameView.this.cursor.visible = false;
            }
            GameView.this.cursor.state = 4;
            GameView.this.cursor.counter = 100;
        }

        // Draws the cursor moved from the origin away from the given cell, scaled by step / steps.
        private void drawStep(Canvas canvas, int column, int row, int step, int steps) {
            // The cursor moves from the origin away from the target cell, reaching the full
            // mirrored offset when step equals steps; steps must not be zero. Multiplying before
            // dividing keeps integer precision, e.g. offset 40, step 1, steps 4 gives 10.
            canvas.drawBitmap(GameView.this.cursorBitmaps[0], originX - (GameView.this.columnX[column + 1] - originX) * step / steps,
                    originY - (GameView.this.rowY[row] - originY) * step / steps, null);
        }

        Bouncer() {
            super();
            // Places the sprite so its right edge ends half a margin past column 2; bodyBitmaps
            // must be loaded before any Bouncer is built.
            x = GameView.this.columnX[2] + GameView.this.cellMargin / 2 - GameView.this.bodyBitmaps[0].getWidth();
            // Centres the body vertically within row 13; the shift by one halves the leftover
            // height.
            y = GameView.this.rowY[13] + (GameView.this.cellSize2 - GameView.this.bodyBitmaps[0].getHeight() >> 1);
            originX = GameView.this.columnX[2];
            originY = GameView.this.rowY[13];
        }
    }

    public GameView(Context context, MainActivity activity) {
        super(context);
        // These paints are static, so every construction sets them again; the values are the same
        // each time.
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(0xC0FFFF00);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cyanPaint.setAntiAlias(true);
        cyanPaint.setColor(0xC000FFFF);
        cyanPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(0xC0FFFFFF);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bitmapPaint= new Paint();
        textPaint= new Paint();
        textPaint2= new Paint();
        campNameBitmaps= new Bitmap[6];
        numberBitmaps= new Bitmap[10];
        largeNumberBitmaps= new Bitmap[10];
        chestBitmaps= new Bitmap[6];
        cellBitmaps= new Bitmap[3];
        fishLazerBitmaps= new Bitmap[6];
        anglerBitmaps= new Bitmap[3];
        anglerExpBitmaps= new Bitmap[6];
        pieceBitmapsI= new Bitmap[3];
        blockBitmaps= new Bitmap[6];
        iconBitmaps= new Bitmap[3];
        lineBitmaps= new Bitmap[3];
        arcBitmaps= new Bitmap[6];
        bodyBitmaps= new Bitmap[3];
        cursorBitmaps = new Bitmap[3];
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
        bombSoundId= soundPool.load(getContext(), R.raw.cursor3, 0);
        chainSound= soundPool.load(getContext(), R.raw.bigshot1, 0);
        landSoundId= soundPool.load(getContext(), R.raw.se01, 0);
        soundClear= soundPool.load(getContext(), R.raw.tama2, 0);
        soundIdFall= soundPool.load(getContext(), R.raw.monst01, 0);
        soundFall = soundPool.load(getContext(), R.raw.noise01, 0);
        soundPattern04= soundPool.load(getContext(), R.raw.pattern04, 0);
        soundBigshot4= soundPool.load(getContext(), R.raw.bigshot4, 0);
        soundCancel5= soundPool.load(getContext(), R.raw.cancel5, 0);
        soundIdWarning= soundPool.load(getContext(), R.raw.se02, 0);
        soundCancel= soundPool.load(getContext(), R.raw.icedown1, 0);
        soundSe07= soundPool.load(getContext(), R.raw.se07, 0);
        soundBounce= soundPool.load(getContext(), R.raw.tsuzumi, 0);
        soundIdTick= soundPool.load(getContext(), R.raw.waterdrop1, 0);
        soundGet1= soundPool.load(getContext(), R.raw.get1, 0);
        dropSoundId= soundPool.load(getContext(), R.raw.chiiin1_3, 0);
        soundCancel3= soundPool.load(getContext(), R.raw.cancel3, 0);
        soundPiko1= soundPool.load(getContext(), R.raw.piko1, 0);
        endSoundId= soundPool.load(getContext(), R.raw.kotsudumi1, 0);
        clearSoundId= soundPool.load(getContext(), R.raw.microwave_close1, 0);
        soundChessPiece1 = soundPool.load(getContext(), R.raw.japanese_chess_piece1, 0);
        soundSelect = soundPool.load(getContext(), R.raw.water_drop1_lab, 0);
        soundAd= soundPool.load(getContext(), R.raw.decide14, 0);
        soundCancel2= soundPool.load(getContext(), R.raw.cancel2, 0);
        gameOverSound= soundPool.load(getContext(), R.raw.people_people_performance_cheer2, 0);
        clickSoundId= soundPool.load(getContext(), R.raw.cursor8, 0);
        confirmSoundId= soundPool.load(getContext(), R.raw.cursor1, 0);
        soundConfirm= soundPool.load(getContext(), R.raw.cursor2, 0);
        bigBitmapsA= new Bitmap[22];
        bigBitmapsB= new Bitmap[22];
        bigBitmapsC= new Bitmap[20];
        bigBitmapsD= new Bitmap[16];
        cellEffect= new Block();
        borderTile= new FilledCellRenderer();
        emptyTile= new EmptyCell();
        plainCell= new ColorCellBase();
        bombSoundAction= new BombSoundAction();
        bombCells= new ArrowCell[20];
        // Twenty arrow cells, indexed by their own number 0 to 19.
        for (int i = 19; i >= 0; i--) bombCells[i] = new ArrowCell(i);
        blockActions= new BlockAction[25];
        colorBlocks= new ColorBlock[25];
        // Slots 0 to 19 of both arrays get item and arrow tiles; slots 20 to 24 are filled
        // separately below.
        for (int i = 0; i < 20; i++) {
            blockActions[i] = new BitmapItemTile(i);
            colorBlocks[i] = new ArrowTile(i);
        }
        blockActions[20]=new ChainCell(20);
        blockActions[21]=new RollerEndCell(21);
        blockActions[22]=new RollerEndCell(22);
        blockActions[23]=new RollerEndCell(23);
        // The last end cell takes -1 rather than 24, in both arrays.
        blockActions[24]=new RollerEndCell(-1);
        colorBlocks[20]=new ChainBlock(20);
        colorBlocks[21]=new ConveyorEndCell(21);
        colorBlocks[22]=new ConveyorEndCell(22);
        colorBlocks[23]=new ConveyorEndCell(23);
        colorBlocks[24]=new ConveyorEndCell(-1);
        bonusCell= new BonusCell();
        blocks= new Tile[16];
        // Fifteen colored renderers by index, with slot 15 reserved for the drop cell.
        for (int i = 14; i >= 0; i--) blocks[i] = new ColoredCellRenderer(i);
        blocks[15] = new DropCell2();
        bossCell= new BossCell();
        blockTile= new BitmapCell();
        boostTool= new BoostTool();
        altCell= new AltCell();
        cellPlacer= new CellPlacer();
        confirmCell= new ConfirmCell();
        dropCell= new DropCell();
        darkCell= new DarkCell();
        emptyCell= new PassCell();
        fallCell= new FallCell();
        solidCell= new DarkTile();
        smallBulletCell= new SmallBulletCell();
        bulletCell= new BulletCell();
        starCell= new StarCell();
        exitTile= new BombBlock();
        // Sixteen entries give the left edge of 15 columns plus the right edge of the last one, as
        // used by columnX[column + 1].
        columnX= new int[16];
        rowY= new int[16];
        coinBitmaps= new Bitmap[3];
        effectBitmaps= new Bitmap[5];
        campIconBitmaps = new Bitmap[5][2];
        buttonZeroTops = new int[5];
        buttonZeroBottoms = new int[5];
        comboDigits = new int[5];
        bonusDigits = new int[5];
        extraIconBitmaps= new Bitmap[2];
        endButtonReturnBitmaps= new Bitmap[2];
        buttonBitmaps= new Bitmap[3];
        endButtonAdBitmaps= new Bitmap[2];
        // A tall board of 5004 rows by 15 columns, matching the 15-column grid width.
        board= new Tile[5004][15];
        cells= new Cell[17][13];
        effectPool= new BonusState[3];
        dropSprites= new PanelState[3];
        flameSprites= new FlameSprite[3];
        iconDrawers= new Dropper[3];
        animatedActors= new AnimatedActor[3];
        bouncers= new Bouncer[3];
        bgmPlayer= new MediaPlayer();
        japanese= true;
        volumeIndex = 3;
        bgmVolumeLevel = 3;
        bestScores= new int[8];
        recordTotal = 0;

        level = 0;

        chainCount = 0;

        // Starts dead in phase -1 until initGame runs on the loader thread.
        isDead = true;
        phase = -1;
        stateTimer = 3;
        activeSePlayers = new ArrayList<>();
        Point size=new Point(0,0);
            WindowManager wm=(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            // Uses the real display size including system bars, so layout covers the full screen.
            wm.getDefaultDisplay().getRealSize( size);
        viewWidth=size.x;
        screenHeight=size.y;
        // The cell size fits 15 columns across and 22 rows down; e.g. 1080x1920 gives min(72, 87)
        // = 72.
        cellSize2= Math.min(viewWidth/15, screenHeight/22);

        // The margin is half a cell, e.g. 36 for a 72-pixel cell.
        cellMargin= cellSize2 >>1;

        // Bitmaps must load before the Bouncer, scroller and cursor objects that read their sizes.
        loadBitmaps();


        board2= new FieldScroller();
        cursor= new Config();
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setColor(0xD0FFBF40);
        // The grid stroke width is one eighth of a cell.
        gridPaint.setStrokeWidth(cellSize2/8f);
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
        columnX[0]=(viewWidth-cellSize2*15)/2;
        for(int i=1;i<16;i++){
            columnX[i]=columnX[0]+ cellSize2 *i;}
        // The grid starts two cells down, leaving room above it.
        rowY[0]= cellSize2 *2;
        for(int i=1;i<16;i++){
            rowY[i]=rowY[0]+ cellSize2 *i;}
    }

}
