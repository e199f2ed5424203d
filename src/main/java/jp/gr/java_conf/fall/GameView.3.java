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
     * entry adds a selectedStage.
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
    static final Paint GRID_PAINT = new Paint();
    static final int[] STAGE_COLORS;
    static final int[] STAGE_SUB_COLORS;
    static final Paint dimPaint;
    static final Paint highlightPaint;
    static final Paint borderPaint;
    static final float[] volumes;
    static final String[] TITLE_LABELS;
    static final String[] START_TEXTS;
    private static final Paint gridPaint;
    static final String[] failureQuotes;
    static final String[] HELP_TEXTS;
    static final String[] bossSeahorseLoreJa;
    static final String[] LEVEL_NAMES;
    static final String[] bestDepthLabels;
    int dropCount;
    int bounceRate;
    int boardLeft;
    int boardTop;
    protected int liftRate;
    boolean suspended;
    boolean cleared;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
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

    private abstract class CounterLayer extends Sprite {
        private int targetColumn;
        private int targetRow;
        private final int originX;
        private final int originY;

        /**
         * A cursor shown less than 350 ms ago is hidden before the state is forced to 4 with its
         * counter reset to 100.
         */
        private void hitCursor() {
            if (GameView.this.layout.canSwap && GameView.this.scene.pending - GameView.this.layout.row < 350) {
                GameView.this.layout.canSwap = false;
            }
            GameView.this.layout.frame = 4;
            GameView.this.layout.frameTimer = 100;
        }

        // Draws the cursor moved from the origin away from the given cell, scaled by step / steps.
        private void drawFallingBomb(Canvas canvas, int column, int row, int step, int steps) {
            // The cursor moves from the origin away from the target cell, reaching the full
            // mirrored offset when step equals steps; steps must not be zero. Multiplying before
            // dividing keeps integer precision, e.g. offset 40, step 1, steps 4 gives 10.
            canvas.drawBitmap(GameView.this.panelBitmaps[0], originX - (GameView.this.spawnColumns[column + 1] - originX) * step / steps,
                    originY - (GameView.this.spawnRows[row] - originY) * step / steps, null);
        }

        CounterLayer() {
            super();
            // Places the sprite so its right edge ends half a margin past column 2; flagBitmaps
            // must be loaded before any Bouncer is built.
            posX = GameView.this.spawnColumns[2] + GameView.this.headerHeight / 2 - GameView.this.flagBitmaps[0].getWidth();
            // Centres the body vertically within row 13; the shift by one halves the leftover
            // height.
            posY = GameView.this.spawnRows[13] + (GameView.this.tileSize - GameView.this.flagBitmaps[0].getHeight() >> 1);
            originX = GameView.this.spawnColumns[2];
            originY = GameView.this.spawnRows[13];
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
        shadowPaint= new Paint();
        outlinePaint= new Paint();
        digitBitmaps= new Bitmap[6];
        smallDigitBitmaps= new Bitmap[10];
        playerBitmaps= new Bitmap[10];
        playerJumpBitmaps= new Bitmap[6];
        playerFallBitmaps= new Bitmap[3];
        enemyBitmaps= new Bitmap[6];
        fishBitmaps= new Bitmap[3];
        skeletonBitmaps= new Bitmap[6];
        explosionBitmaps= new Bitmap[3];
        splashBitmaps= new Bitmap[6];
        bubbleBitmaps= new Bitmap[3];
        itemBitmaps= new Bitmap[3];
        iconBitmaps= new Bitmap[6];
        flagBitmaps= new Bitmap[3];
        panelBitmaps = new Bitmap[3];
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
        dropSoundId= soundPool.load(getContext(), R.raw.reflect, 0);
        bombSoundId= soundPool.load(getContext(), R.raw.cursor3, 0);
        chainSound= soundPool.load(getContext(), R.raw.bigshot1, 0);
        landSoundId= soundPool.load(getContext(), R.raw.se01, 0);
        breakSoundId= soundPool.load(getContext(), R.raw.tama2, 0);
        pickSoundId= soundPool.load(getContext(), R.raw.monst01, 0);
        bellSoundId = soundPool.load(getContext(), R.raw.noise01, 0);
        iceSoundId= soundPool.load(getContext(), R.raw.pattern04, 0);
        springSoundId= soundPool.load(getContext(), R.raw.bigshot4, 0);
        chestSoundId= soundPool.load(getContext(), R.raw.cancel5, 0);
        coinSoundId= soundPool.load(getContext(), R.raw.se02, 0);
        jumpSoundId= soundPool.load(getContext(), R.raw.icedown1, 0);
        fallSoundId= soundPool.load(getContext(), R.raw.se07, 0);
        damageSoundId= soundPool.load(getContext(), R.raw.tsuzumi, 0);
        missSoundId= soundPool.load(getContext(), R.raw.waterdrop1, 0);
        cursorSoundId= soundPool.load(getContext(), R.raw.get1, 0);
        soundClear= soundPool.load(getContext(), R.raw.chiiin1_3, 0);
        selectSoundId= soundPool.load(getContext(), R.raw.cancel3, 0);
        cancelSoundId= soundPool.load(getContext(), R.raw.piko1, 0);
        pauseSoundId= soundPool.load(getContext(), R.raw.kotsudumi1, 0);
        startSoundId= soundPool.load(getContext(), R.raw.microwave_close1, 0);
        stageClearSoundId = soundPool.load(getContext(), R.raw.japanese_chess_piece1, 0);
        gameOverSoundId = soundPool.load(getContext(), R.raw.water_drop1_lab, 0);
        bossSoundId= soundPool.load(getContext(), R.raw.decide14, 0);
        warningSoundId= soundPool.load(getContext(), R.raw.cancel2, 0);
        pushSoundId= soundPool.load(getContext(), R.raw.people_people_performance_cheer2, 0);
        crackSoundId= soundPool.load(getContext(), R.raw.cursor8, 0);
        bubbleSoundId= soundPool.load(getContext(), R.raw.cursor1, 0);
        splashSoundId= soundPool.load(getContext(), R.raw.cursor2, 0);
        colorBlockBitmaps= new Bitmap[22];
        actionBlockBitmaps= new Bitmap[22];
        blockOverlayBitmaps= new Bitmap[20];
        tileBitmaps= new Bitmap[16];
        cellEffect= new Block();
        floorCell= new FloorCell();
        openCell= new EmptyCell();
        hardCell= new HardCell();
        bombSoundCell= new BombSoundAction();
        bombCells= new BombCell[20];
        // Twenty arrow cells, indexed by their own number 0 to 19.
        for (int i = 19; i >= 0; i--) bombCells[i] = new BombCell(i);
        actionBlocks= new BlockAction[25];
        colorBlocks= new ColorBlock[25];
        // Slots 0 to 19 of both arrays get item and arrow tiles; slots 20 to 24 are filled
        // separately below.
        for (int i = 0; i < 20; i++) {
            actionBlocks[i] = new BitmapItemTile(i);
            colorBlocks[i] = new ArrowTile(i);
        }
        actionBlocks[20]=new ChainCell(20);
        actionBlocks[21]=new RollerEndCell(21);
        actionBlocks[22]=new RollerEndCell(22);
        actionBlocks[23]=new RollerEndCell(23);
        // The last end cell takes -1 rather than 24, in both arrays.
        actionBlocks[24]=new RollerEndCell(-1);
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
        gapCell= new GapCell();
        softBlock= new SoftBlock();
        wallCell= new WallCell();
        cellPlacer= new CellPlacer();
        confirmCell= new ConfirmCell();
        timedPlacer= new TimedPlacer();
        stoneCell= new StoneCell();
        emptyCell= new ClearedCell();
        crackedCell= new CrackedCell();
        metalCell= new MetalCell();
        upperShaftCell= new UpperShaftCell();
        middleShaftCell= new MiddleShaftCell();
        lowerShaftCell= new LowerShaftCell();
        pitCell= new PitCell();
        // Sixteen entries give the left edge of 15 columns plus the right edge of the last one, as
        // used by spawnColumns[column + 1].
        spawnColumns= new int[16];
        spawnRows= new int[16];
        numberBitmaps= new Bitmap[3];
        titleBitmaps= new Bitmap[5];
        animationFrames = new Bitmap[5][2];
        buttonZeroTops = new int[5];
        buttonZeroBottoms = new int[5];
        comboDigits = new int[5];
        bonusDigits = new int[5];
        effectBitmaps= new Bitmap[2];
        resultBitmaps= new Bitmap[2];
        rankBitmaps= new Bitmap[3];
        menuBitmaps= new Bitmap[2];
        // A tall board of 5004 rows by 15 columns, matching the 15-column grid width.
        board= new Tile[5004][15];
        cells= new Blink[17][13];
        effects= new Effect[3];
        drops= new Drop[3];
        flames= new Flame[3];
        blockPieces= new BlockPiece[3];
        boardLayers= new BoardLayer[3];
        counterLayers= new CounterLayer[3];
        bgmPlayer= new MediaPlayer();
        bgmPrepared= true;
        volumeIndex = 3;
        bgmVolumeLevel = 3;
        highScores= new int[8];
        highestStageCleared = 0;

        selectedStage = 0;

        messageTimer = 0;

        // Starts dead in phase -1 until initGame runs on the loader thread.
        soundLoaded = true;
        phase = -1;
        frameCount = 3;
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
        headerHeight= tileSize >>1;

        // Bitmaps must load before the Bouncer, scroller and cursor objects that read their sizes.
        loadBitmaps();


        boardInfo= new BoardInfo();
        layout= new Layout();
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setColor(0xD0FFBF40);
        // The grid stroke width is one eighth of a cell.
        gridPaint.setStrokeWidth(tileSize/8f);
        selectedIndex = 0;
        this.activity = activity;
        // Fonts, layout and game setup run off the UI thread, so spawnColumns and spawnRows stay zero until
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
        spawnColumns[0]=(viewWidth-tileSize*15)/2;
        for(int i=1;i<16;i++){
            spawnColumns[i]=spawnColumns[0]+ tileSize *i;}
        // The grid starts two cells down, leaving room above it.
        spawnRows[0]= tileSize *2;
        for(int i=1;i<16;i++){
            spawnRows[i]=spawnRows[0]+ tileSize *i;}
    }

}
