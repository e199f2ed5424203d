package jp.gr.java_conf.fall;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class FallView extends View {
    // Credit/record heading and record lines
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
    private Bitmap backgroundBitmap;
    private Bitmap headerBitmap;
    private Bitmap infoDepth;
    private Bitmap infoX;
    private Bitmap realBitmap;
    int bounceRate;
    int boardLeft;
    int boardTop;

    // Blocks
    private Bitmap blockFrameBitmap;
    private Bitmap blockPushBitmap;
    private Bitmap blockBellBitmap;
    private Bitmap blockBellHighBitmap;
    private Bitmap blockBellUltraBitmap;
    private Bitmap blockIceBitmap;
    private Bitmap blockSprungBitmap;
    private Bitmap openChestBitmap;
    private Bitmap background;

    // Config button
    private int backgroundX;
    private int backgroundY;
    private int hitRight;
    private int hitBottom;

    // Menu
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
    private int writerNameBottom;
    private int writerNameLeft;
    private int writerNameTop;
    private int musicTitleX;

    // Stage select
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

    // Setting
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

    // Stage Completed/Game Over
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
    protected boolean dragging = false;
    private final Bitmap[] digitBitmaps;
    private final Bitmap[] smallDigitBitmaps;
    private final Bitmap[] playerBitmaps;
    private final Bitmap[] playerJumpBitmaps; // 0-4:player, 5:blind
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
    private final Bitmap[] colorBlockBitmaps;
    private final Bitmap[] actionBlockBitmaps;
    private final Bitmap[] blockOverlayBitmaps;
    private final Bitmap[] tileBitmaps;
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
    private final int viewWidth;
    private final int screenHeight;
    private final int tileSize;

    void loadBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        Resources res = getResources();
        // Every decode passes inScaled = false, so the drawable is read at its stored pixel size
        // and only BitmapScaler sets the final size. Without this, the density scaling applied by
        // Android would be compounded with tileSize.
        digitBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp1, options), tileSize);
        digitBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp2, options), tileSize);
        // Camps 3 and 4 use names 177/144 of a cell tall. For example, tileSize 144 gives 177 px
        // while the others are 144.
        digitBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp3, options), tileSize * 177 / 144);
        digitBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp4, options), tileSize * 177 / 144);
        digitBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp5, options), tileSize);
        digitBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_ex, options), tileSize);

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
        playerBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n0, options), numberSize);
        playerBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n1, options), numberSize);
        playerBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n2, options), numberSize);
        playerBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n3, options), numberSize);
        playerBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n4, options), numberSize);
        playerBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n5, options), numberSize);
        playerBitmaps[6] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n6, options), numberSize);
        playerBitmaps[7] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n7, options), numberSize);
        playerBitmaps[8] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n8, options), numberSize);
        playerBitmaps[9] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n9, options), numberSize);

        headerBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.info_pick_alpha, options), tileSize);
        infoX = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.info_x, options), tileSize);
        // 1.9 cells tall. For example, 100 * 19 / 10 = 190.
        infoDepth = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.info_depth, options), tileSize * 19 / 10);

        backdropBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stageclear_blackboard, options), tileSize * 7);

        // Player states are 114/144 of a cell wide. Index 3 is slightly wider at 117/144, and
        // index 5 holds a blind overlay stretched to 15x15 cells.
        playerJumpBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player, options), tileSize * 114 / 144);
        playerJumpBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_slow, options), tileSize * 114 / 144);
        playerJumpBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_quick, options), tileSize * 114 / 144);
        playerJumpBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_stop, options), tileSize * 117 / 144);
        playerJumpBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_blind, options), tileSize * 114 / 144);
        // Not proportional: resize forces both sides to 15 cells whatever the source aspect.
        playerJumpBitmaps[5] = BitmapScaler.scaleTo(BitmapFactory.decodeResource(res, R.drawable.blind, options), tileSize * 15, tileSize * 15);

        blockFrameBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_frame, options), tileSize);

        blockSprungBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_sprung, options), tileSize);

        // The fire arrays take 22 frames each, block break takes 20 and warming takes 16. The
        // arrays must be sized for these indices.
        actionBlockBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right0, options), tileSize);
        actionBlockBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right1, options), tileSize);
        actionBlockBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right2, options), tileSize);
        actionBlockBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right3, options), tileSize);
        actionBlockBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right4, options), tileSize);
        actionBlockBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right5, options), tileSize);
        actionBlockBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right6, options), tileSize);
        actionBlockBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right7, options), tileSize);
        actionBlockBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right8, options), tileSize);
        actionBlockBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right9, options), tileSize);
        actionBlockBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right10, options), tileSize);
        actionBlockBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right11, options), tileSize);
        actionBlockBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right12, options), tileSize);
        actionBlockBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right13, options), tileSize);
        actionBlockBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right14, options), tileSize);
        actionBlockBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right15, options), tileSize);
        actionBlockBitmaps[16] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right16, options), tileSize);
        actionBlockBitmaps[17] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right17, options), tileSize);
        actionBlockBitmaps[18] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right18, options), tileSize);
        actionBlockBitmaps[19] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right19, options), tileSize);
        actionBlockBitmaps[20] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right20, options), tileSize);
        actionBlockBitmaps[21] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right21, options), tileSize);
        colorBlockBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left0, options), tileSize);
        colorBlockBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left1, options), tileSize);
        colorBlockBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left2, options), tileSize);
        colorBlockBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left3, options), tileSize);
        colorBlockBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left4, options), tileSize);
        colorBlockBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left5, options), tileSize);
        colorBlockBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left6, options), tileSize);
        colorBlockBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left7, options), tileSize);
        colorBlockBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left8, options), tileSize);
        colorBlockBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left9, options), tileSize);
        colorBlockBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left10, options), tileSize);
        colorBlockBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left11, options), tileSize);
        colorBlockBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left12, options), tileSize);
        colorBlockBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left13, options), tileSize);
        colorBlockBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left14, options), tileSize);
        colorBlockBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left15, options), tileSize);
        colorBlockBitmaps[16] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left16, options), tileSize);
        colorBlockBitmaps[17] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left17, options), tileSize);
        colorBlockBitmaps[18] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left18, options), tileSize);
        colorBlockBitmaps[19] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left19, options), tileSize);
        colorBlockBitmaps[20] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left20, options), tileSize);
        colorBlockBitmaps[21] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left21, options), tileSize);
        blockOverlayBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_0, options), tileSize);
        blockOverlayBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_1, options), tileSize);
        blockOverlayBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_2, options), tileSize);
        blockOverlayBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_3, options), tileSize);
        blockOverlayBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_4, options), tileSize);
        blockOverlayBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_5, options), tileSize);
        blockOverlayBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_6, options), tileSize);
        blockOverlayBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_7, options), tileSize);
        blockOverlayBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_8, options), tileSize);
        blockOverlayBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_9, options), tileSize);
        blockOverlayBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_10, options), tileSize);
        blockOverlayBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_11, options), tileSize);
        blockOverlayBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_12, options), tileSize);
        blockOverlayBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_13, options), tileSize);
        blockOverlayBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_14, options), tileSize);
        blockOverlayBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_15, options), tileSize);
        blockOverlayBitmaps[16] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_16, options), tileSize);
        blockOverlayBitmaps[17] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_17, options), tileSize);
        blockOverlayBitmaps[18] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_18, options), tileSize);
        blockOverlayBitmaps[19] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_19, options), tileSize);
        tileBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming0, options), tileSize);
        tileBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming1, options), tileSize);
        tileBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming2, options), tileSize);
        tileBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming3, options), tileSize);
        tileBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming4, options), tileSize);
        tileBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming5, options), tileSize);
        tileBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming6, options), tileSize);
        tileBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming7, options), tileSize);
        tileBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming8, options), tileSize);
        tileBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming9, options), tileSize);
        tileBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming10, options), tileSize);
        tileBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming11, options), tileSize);
        tileBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming12, options), tileSize);
        tileBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming13, options), tileSize);
        tileBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming14, options), tileSize);
        tileBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming15, options), tileSize);

        blockBellBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_bell, options), tileSize);
        blockBellHighBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_bell_high, options), tileSize);
        blockBellUltraBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_bell_ultra, options), tileSize);
        blockIceBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_ice, options), tileSize);
        blockPushBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_push, options), tileSize);
        openChestBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_treasurebox, options), tileSize);
        background = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_treasurebox_opened, options), tileSize);

        blockPickBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_pick, options), tileSize);
        blockPickHighBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_pickhigh, options), tileSize);
        blockShoesBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_shoes, options), tileSize);
        blockWarmingBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming, options), tileSize);

        cellBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.fire, options), tileSize);
        // Forced to one full cell square, like the blind overlay, rather than keeping its aspect.
        realBitmap = BitmapScaler.scaleTo(BitmapFactory.decodeResource(res, R.drawable.real, options), tileSize, tileSize);

        playerFallBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish, options), tileSize * 282 / 144);
        playerFallBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_high, options), tileSize * 282 / 144);
        playerFallBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_ultra, options), tileSize * 282 / 144);

        // The lazer height grows with the enemy's level: 1, 2 and 3 cells. Each level has a main
        // and a root image at even and odd indices.
        enemyBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_normal_main, options), tileSize * 1);
        enemyBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_normal_root, options), tileSize * 1);
        enemyBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_high_main, options), tileSize * 2);
        enemyBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_high_root, options), tileSize * 2);
        enemyBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_ultra_main, options), tileSize * 3);
        enemyBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_ultra_root, options), tileSize * 3);

        fishBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler, options), tileSize * 426 / 144);
        fishBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_high, options), tileSize * 426 / 144);
        fishBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_ultra, options), tileSize * 426 / 144);

        skeletonBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_exp_throwing, options), tileSize);
        // Explosion and focus widths are 1, 3 and 5 cells. Index 0 is the thrown piece at one
        // cell.
        skeletonBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_exp, options), tileSize * 3);
        skeletonBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_exp_ultra, options), tileSize * 5);
        skeletonBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_focus, options), tileSize * 3);
        skeletonBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_focus_high, options), tileSize * 3);
        skeletonBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_focus_ultra, options), tileSize * 5);

        explosionBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish, options), tileSize * 288 / 144);
        explosionBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_high, options), tileSize * 288 / 144);
        explosionBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_ultra, options), tileSize * 288 / 144);

        splashBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_normal_main, options), tileSize * 1);
        splashBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_normal_root, options), tileSize * 1);
        splashBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_high_main, options), tileSize * 2);
        splashBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_high_root, options), tileSize * 2);
        splashBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_ultra_main, options), tileSize * 3);
        splashBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_ultra_root, options), tileSize * 3);

        bubbleBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.seaurchin, options), tileSize * 180 / 144);
        bubbleBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.seaurchin_high, options), tileSize * 180 / 144);
        bubbleBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.seaurchin_ultra, options), tileSize * 180 / 144);

        itemBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse, options), tileSize * 468 / 144);
        itemBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_high, options), tileSize * 468 / 144);
        itemBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_ultra, options), tileSize * 468 / 144);

        iconBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_normal_main, options), tileSize * 1);
        iconBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_normal_root, options), tileSize * 1);
        iconBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_high_main, options), tileSize * 2);
        iconBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_high_root, options), tileSize * 2);
        // Unlike the fish and starfish, the seahorse ultra lazer stays 2 cells tall.
        iconBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_ultra_main, options), tileSize * 2);
        iconBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_ultra_root, options), tileSize * 2);

        flagBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus, options), tileSize * 438 / 144);
        flagBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_high, options), tileSize * 438 / 144);
        flagBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_ultra, options), tileSize * 438 / 144);

        panelBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_ink_throwing, options), tileSize);
        panelBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_ink, options), tileSize * 3);
        panelBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_focus, options), tileSize * 3);

        // Fit to the side that limits a 2160x3840 design; here the larger ratio wins
        int menuFitWidth;
        int menuFitHeight;
        // The menu config icon is scaled by the larger of the two axis ratios. For example,
        // 1080x1920 gives 1080/2160 = 0.5 and 1920/3840 = 0.5; on a tie the width branch wins and
        // the factor is 1080/2160. The later fits pick the opposite side, so this comparison and
        // the one below are not interchangeable.
        if (((double) viewWidth / 2160) >= ((double) screenHeight / 3840)) {
            menuFitWidth = viewWidth;
            menuFitHeight = 2160;
        } else {
            menuFitWidth = screenHeight;
            menuFitHeight = 3840;
        }

        // Needs menuFitWidth and menuFitHeight as a ratio pair; the button bounds below come from
        // its scaled size.
        backgroundBitmap = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_config, options), menuFitWidth, menuFitHeight);

        // The margin from the top is 36 design units, and the same margin is used from the right
        // edge.
        backgroundY = BitmapScaler.roundDivide(menuFitWidth * 36, menuFitHeight);
        hitBottom = backgroundY + backgroundBitmap.getHeight();
        hitRight = viewWidth - backgroundY;
        backgroundX = hitRight - backgroundBitmap.getWidth();

        int runtimeFitWidth, runtimeFitHeight;
        // Runtime layout uses the smaller of the two ratios, so the whole 2160x3840 design fits on
        // screen. For example, 1440x1920 gives 0.667 against 0.5, the else branch is taken, and
        // every design unit is multiplied by 1920/3840. The pair (runtimeFitWidth,
        // runtimeFitHeight) is always used as a ratio passed to BitmapScaler.roundDivide or
        // scaleBy, never as a size.
        if (((double) viewWidth / 2160) < ((double) screenHeight / 3840)) {
            runtimeFitWidth = viewWidth;
            runtimeFitHeight = 2160;
        } else {
            runtimeFitWidth = screenHeight;
            runtimeFitHeight = 3840;
        }

        // In design units, 576 becomes 288 px on a 1920-high screen when the height branch
        // applies.
        creditMusicTop = BitmapScaler.roundDivide(runtimeFitWidth * 576, runtimeFitHeight);
        creditSoundLeft = 0;
        // Starts a quarter of creditMusicTop to the left. With creditMusicTop 288 this is -72.
        creditSoundTop = -creditMusicTop / 4;

        creditMusicBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_left, options), BitmapScaler.roundDivide(runtimeFitWidth * 360, runtimeFitHeight));
        creditSoundBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_right, options), BitmapScaler.roundDivide(runtimeFitWidth * 360, runtimeFitHeight));
        creditFontBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_left_p, options), BitmapScaler.roundDivide(runtimeFitWidth * 360, runtimeFitHeight));
        creditLogoBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_right_p, options), BitmapScaler.roundDivide(runtimeFitWidth * 360, runtimeFitHeight));

        // One grid unit is 240 design units, for example 120 px at a factor of 0.5. The config row
        // is seven units wide and is centred on the view.
        creditMusicLeft = BitmapScaler.roundDivide(runtimeFitWidth * 240, runtimeFitHeight);
        // For example, viewWidth 1080 and creditMusicLeft 120 give 540 - 420 = 120. creditFontBottom mirrors
        // this at 960, so both edges stay symmetric about the centre.
        creditFontLeft = (viewWidth / 2) - ((creditMusicLeft * 7) / 2);
        creditFontTop = BitmapScaler.roundDivide(runtimeFitWidth * 732, runtimeFitHeight);
        creditFontBottom = (viewWidth / 2) + ((creditMusicLeft * 7) / 2);
        // The right arrow is right-aligned to the seven-unit row. Every X value for the arrows in
        // this row is derived from creditFontBottom, so creditSoundBitmap must already be scaled here.
        creditFontRight = creditFontBottom - creditSoundBitmap.getWidth();

        // Vertical bounds are centred on creditFontTop using the right arrow's height. The left arrow
        // is assumed to be the same height, because all four config bitmaps are scaled to the same
        // 360-unit height.
        creditLogoRight = creditFontTop - (creditSoundBitmap.getHeight() / 2);
        creditLogoBottom = creditFontTop + (creditSoundBitmap.getHeight() / 2);

        // Leaves a two-grid-unit gap between the left and right arrows, and the centre of that gap
        // is creditLogoLeft.
        creditMusicBottom = creditFontRight - (creditMusicLeft * 2);
        creditMusicRight = creditMusicBottom - creditMusicBitmap.getWidth();

        creditSoundRight = creditLogoRight;
        creditSoundBottom = creditLogoBottom;

        creditLogoLeft = (creditMusicBottom + creditFontRight) / 2;
        creditLogoTop = creditFontTop;

        scoreX = creditFontLeft;

        // The second config row reuses every X bound of the first row and only moves the Y centre.
        // This means creditMusicBitmap and creditSoundBitmap must be scaled before this block runs.
        scoreY = BitmapScaler.roundDivide(runtimeFitWidth * 1620, runtimeFitHeight);
        rankX = creditFontRight;
        rankY = creditFontBottom;
        timeX = scoreY - (creditSoundBitmap.getHeight() / 2);
        timeY = scoreY + (creditSoundBitmap.getHeight() / 2);

        averageX = creditMusicRight;
        averageY = creditMusicBottom;
        bestX = timeX;
        bestY = timeY;
        depthX = creditLogoLeft;
        depthY = scoreY;

        comboX = BitmapScaler.roundDivide(runtimeFitWidth * 20, runtimeFitHeight);
        comboY = creditFontLeft;
        bonusX = BitmapScaler.roundDivide(runtimeFitWidth * 2508, runtimeFitHeight);

        // The four map icon anchors sit a quarter grid unit outside the row edges, pulled back in
        // by half of comboX. For example, creditMusicLeft 120 and comboX 10 put bonusY at comboY -
        // 30 + 5.
        bonusY = comboY - creditMusicLeft / 4 + comboX / 2;
        messageY = comboY + creditMusicLeft * 3 + creditMusicLeft / 4 - comboX / 2;
        messageX = bonusX - creditMusicLeft + comboX / 2;
        titleX = bonusX + creditMusicLeft - comboX / 2;

        titleY = creditFontBottom;
        menuButtonLeft = bonusX;

        menuButtonBottom = titleY + creditMusicLeft / 4 - comboX / 2;
        // Measured from the right edge, three and a half grid units in, then another quarter unit.
        // With creditMusicLeft 120 this is titleY - 420 - 30 + comboX / 2.
        menuButtonTop = titleY - creditMusicLeft * 7 / 2 - creditMusicLeft / 4 + comboX / 2;
        menuButtonRight = messageX;
        menuButtonTextSize = titleX;

        resultRight = BitmapScaler.roundDivide(runtimeFitWidth * 144, runtimeFitHeight);
        resultBottom = viewWidth / 2;
        // The negative design offset lifts the base 48 units above the screen centre.
        // BitmapScaler.roundDivide receives a negative numerator here, and in several other places
        // below.
        resultTextSize = (screenHeight / 2) + BitmapScaler.roundDivide(runtimeFitWidth * -48, runtimeFitHeight);

        // Width-fitted, so its height follows the source aspect.
        clearBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.stageclear_clear, options), BitmapScaler.roundDivide(runtimeFitWidth * 1944, runtimeFitHeight));
        resultLeft = viewWidth / 2;
        // The clear banner is centred between a point one and a half gaps above resultTextSize and a
        // point 1920 units above the screen centre. resultTextSize and resultRight must be computed
        // first.
        resultTop = (resultTextSize - resultRight * 3 / 2 + screenHeight / 2 + BitmapScaler.roundDivide(runtimeFitWidth * -1920, runtimeFitHeight)) / 2;

        failedBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.gameover_failed, options), BitmapScaler.roundDivide(runtimeFitWidth * 1584, runtimeFitHeight));
        tbdBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.gameover_tbd, options), BitmapScaler.roundDivide(runtimeFitWidth * 1620, runtimeFitHeight));
        nbdBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.gameover_nbd, options), BitmapScaler.roundDivide(runtimeFitWidth * 1736, runtimeFitHeight));

        resultBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_return, options), BitmapScaler.roundDivide(runtimeFitWidth * 684, runtimeFitHeight));
        resultBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_return_p, options), BitmapScaler.roundDivide(runtimeFitWidth * 684, runtimeFitHeight));
        // The return and ad buttons share a bottom line 1740 design units below the centre. Their
        // top is taken from the return bitmap's height, so the ad bitmap is expected to be the
        // same height.
        failedTop = (screenHeight / 2) + BitmapScaler.roundDivide(runtimeFitWidth * 1740, runtimeFitHeight);
        clearTop = failedTop - resultBitmaps[0].getHeight();
        // The return button's left edge and the ad button's right edge sit 888 units either side
        // of the centre, so the pair is mirrored about viewWidth / 2.
        clearLeft = (viewWidth / 2) - BitmapScaler.roundDivide(runtimeFitWidth * 888, runtimeFitHeight);
        failedLeft = clearLeft + resultBitmaps[0].getWidth();

        menuBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_ad, options), BitmapScaler.roundDivide(runtimeFitWidth * 684, runtimeFitHeight));
        menuBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_ad_p, options), BitmapScaler.roundDivide(runtimeFitWidth * 684, runtimeFitHeight));

        retryLeft = clearTop;
        retryTop = failedTop;

        retryBottom = (viewWidth / 2) + BitmapScaler.roundDivide(runtimeFitWidth * 888, runtimeFitHeight);
        // This is right-aligned, so a wider ad bitmap grows to the left rather than past the
        // mirrored edge.
        retryRight = retryBottom - menuBitmaps[0].getWidth();

        rankBitmaps[0] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main, options), runtimeFitWidth, runtimeFitHeight);
        rankBitmaps[1] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_p, options), runtimeFitWidth, runtimeFitHeight);
        rankBitmaps[2] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_i, options), runtimeFitWidth, runtimeFitHeight);

        // The menu button is centred vertically between the point three and a half gaps below
        // resultTextSize and the top of the end buttons. It needs clearTop, so it must stay after the
        // end-button block.
        tbdTop = ((resultTextSize + resultRight * 7 / 2) + clearTop) / 2 - rankBitmaps[0].getHeight() / 2;
        nbdTop = tbdTop + rankBitmaps[0].getHeight();
        tbdLeft = (viewWidth - rankBitmaps[0].getWidth()) / 2;
        nbdLeft = tbdLeft + rankBitmaps[0].getWidth();

        // Upper 81.25% of the screen; the rest holds the bottom bar
        scrollLimitY = (screenHeight * 8125) / 10000;

        int menuButtonFitWidth;
        int menuButtonFitHeight;
        // The bottom bar is laid out against a 2160x720 design. Here the smaller ratio wins, so
        // the buttons fit both the width and the bar height. For example, 1080x1920 leaves a 360
        // px bar, which gives 1080/2160 = 0.5 against 360/720 = 0.5 and takes the else branch.
        if (((double) viewWidth / 2160) < (((double) screenHeight - scrollLimitY) / 720)) {
            menuButtonFitWidth = viewWidth;
            menuButtonFitHeight = 2160;
        } else {
            menuButtonFitWidth = screenHeight - scrollLimitY;
            menuButtonFitHeight = 720;
        }

        // The bottom-bar copies are separate from rankBitmaps. These use the bar fit, and the
        // end-screen set uses the runtime fit.
        numberBitmaps[0] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main, options), menuButtonFitWidth, menuButtonFitHeight);
        numberBitmaps[1] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_p, options), menuButtonFitWidth, menuButtonFitHeight);
        numberBitmaps[2] = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_i, options), menuButtonFitWidth, menuButtonFitHeight);

        pressLeft = (viewWidth - numberBitmaps[0].getWidth()) / 2;
        pressRight = pressLeft + numberBitmaps[0].getWidth();
        // Centred inside the bottom bar: the bar top, plus half the bar height, minus half the
        // button height.
        pressTop = scrollLimitY + ((screenHeight - scrollLimitY) / 2) - (numberBitmaps[0].getHeight() / 2);
        pressBottom = pressTop + numberBitmaps[0].getHeight();

        leftEdgeBitmap = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_left_scroll, options), menuButtonFitWidth, menuButtonFitHeight);

        // The left arrow is centred in the free space left of the menu button, a quarter of the
        // way across the leftover width. For example, with viewWidth 1080 and a button 500 wide,
        // its centre is at 145.
        leftArrowLeft = (viewWidth - numberBitmaps[0].getWidth()) / 4 - (leftEdgeBitmap.getWidth() / 2);
        leftArrowRight = leftArrowLeft + leftEdgeBitmap.getWidth();

        menuRightScrollBitmap = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_right_scroll, options), menuButtonFitWidth, menuButtonFitHeight);

        // Mirrors the left arrow: its left edge sits as far from the right side as leftArrowRight
        // sits from x = 0.
        rightArrowLeft = viewWidth - leftArrowRight;
        rightArrowRight = rightArrowLeft + menuRightScrollBitmap.getWidth();
        arrowTop = scrollLimitY + (screenHeight - scrollLimitY) / 2 - leftEdgeBitmap.getHeight() / 2;
        arrowBottom = arrowTop + leftEdgeBitmap.getHeight();

        creditTwitterBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_twitter, options), BitmapScaler.roundDivide(menuButtonFitWidth * 560, menuButtonFitHeight));
        twitterRight = viewWidth / 2 - BitmapScaler.roundDivide(menuButtonFitWidth * 52, menuButtonFitHeight);
        logoLeftX = twitterRight - creditTwitterBitmap.getWidth();
        // Centres the icon vertically in the bottom bar. The bottom is the screen bottom minus
        // half of the spare bar height.
        twitterBottom = screenHeight - ((screenHeight - scrollLimitY) - creditTwitterBitmap.getHeight()) / 2;
        logoLeftY = twitterBottom - creditTwitterBitmap.getHeight();

        // Scaled to the twitter icon's width, so both icons match even though they come from
        // different source images.
        creditHomeBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_home, options), creditTwitterBitmap.getWidth());
        // The two icons sit 52 bar-design units either side of the centre, so together they are
        // mirrored about viewWidth / 2.
        logoRightX = viewWidth / 2 + BitmapScaler.roundDivide(menuButtonFitWidth * 52, menuButtonFitHeight);
        siteRight = logoRightX + creditHomeBitmap.getWidth();

        logoRightY = logoLeftY;
        siteBottom = twitterBottom;

        fontNoteY = BitmapScaler.roundDivide(menuButtonFitWidth * 160, menuButtonFitHeight);
        siteLeft = scrollLimitY + ((screenHeight - scrollLimitY) / 3);
        siteTop = scrollLimitY + (((screenHeight - scrollLimitY) * 2) / 3);

        int campIconFitWidth;
        int campIconFitHeight;
        // Stage select uses a 2160x3120 design over the main area only, excluding the bottom bar,
        // and the smaller ratio wins again. Example: 1080 wide with a 1560 main area gives 0.5
        // against 0.5.
        if (((double) viewWidth / 2160) < ((double) scrollLimitY / 3120)) {
            campIconFitWidth = viewWidth;
            campIconFitHeight = 2160;
        } else {
            campIconFitWidth = scrollLimitY;
            campIconFitHeight = 3120;
        }

        animationFrames[0][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp1_jp, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        animationFrames[0][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp1_en, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        animationFrames[1][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp2_jp, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        animationFrames[1][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp2_en, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        animationFrames[2][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp3_jp, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        animationFrames[2][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp3_en, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        animationFrames[3][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp4_jp, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        animationFrames[3][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp4_en, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        animationFrames[4][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp5_jp, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        animationFrames[4][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp5_en, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));

        // 1440 design units: the width reserved for the guide and the extra column.
        int campGap = BitmapScaler.roundDivide(campIconFitWidth * 1440, campIconFitHeight);

        // Icon column, margin and the guide panel side by side
        int rowWidth = animationFrames[0][0].getWidth() + BitmapScaler.roundDivide(campIconFitWidth * 96, campIconFitHeight) + campGap;
        buttonZeroLeft = (viewWidth - rowWidth) / 2;
        buttonZeroRight = buttonZeroLeft + animationFrames[0][0].getWidth();

        // The five icons are centred on Y offsets that are 504 design units apart (-804, -300,
        // 204, 708, 1212), measured from the middle of the main area. Each icon is centred on its
        // own height.
        buttonZeroTops[0] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * -804, campIconFitHeight) - animationFrames[0][0].getHeight() / 2;
        buttonZeroBottoms[0] = buttonZeroTops[0] + animationFrames[0][0].getHeight();
        buttonZeroTops[1] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * -300, campIconFitHeight) - animationFrames[1][0].getHeight() / 2;
        buttonZeroBottoms[1] = buttonZeroTops[1] + animationFrames[1][0].getHeight();
        buttonZeroTops[2] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 204, campIconFitHeight) - animationFrames[2][0].getHeight() / 2;
        buttonZeroBottoms[2] = buttonZeroTops[2] + animationFrames[2][0].getHeight();
        buttonZeroTops[3] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 708, campIconFitHeight) - animationFrames[3][0].getHeight() / 2;
        buttonZeroBottoms[3] = buttonZeroTops[3] + animationFrames[3][0].getHeight();
        buttonZeroTops[4] = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 1212, campIconFitHeight) - animationFrames[4][0].getHeight() / 2;
        buttonZeroBottoms[4] = buttonZeroTops[4] + animationFrames[4][0].getHeight();

        // The height the guide art may cover runs from the top of the first icon to four fifths of
        // a gap above the bottom of the last icon. Each guide image is then a fraction of this
        // height; fractions above 1 draw taller than the span.
        int campSpan = buttonZeroBottoms[4] - campGap * 4 / 5 - buttonZeroTops[0];
        titleBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish, options), campSpan * 8 / 10);
        titleBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_guide, options), campSpan * 11 / 10);
        titleBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.angler, options), campSpan * 19 / 20);
        titleBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.octopus_guide, options), campSpan * 21 / 20);
        titleBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.starfish, options), campSpan * 8 / 10);

        // The guide column takes the last campGap of the row, so its left edge is the row's right
        // edge minus campGap. altButtonLeft below ends up at the same X.
        menuLeft = (viewWidth + rowWidth) / 2 - campGap;
        menuTop = buttonZeroBottoms[4] - campGap * 2 / 5;
        menuRight = menuLeft + campGap / 2;
        menuBottom = buttonZeroTops[0] + campSpan / 2;
        // 8 design units. Half of it is taken back out of the frame offset.
        playerFrame = BitmapScaler.roundDivide(campIconFitWidth * 8, campIconFitHeight);

        // The selection frame grows the icon bounds by 36 units minus half the spacing on every
        // side. The same offset is used for the X bounds and the Y bounds.
        int markerOffset = BitmapScaler.roundDivide(campIconFitWidth * 36, campIconFitHeight) - playerFrame / 2;
        playerOffsetX = buttonZeroLeft - markerOffset;
        playerOffsetY = buttonZeroRight + markerOffset;

        comboDigits[0] = buttonZeroTops[0] - markerOffset;
        comboDigits[1] = buttonZeroTops[1] - markerOffset;
        comboDigits[2] = buttonZeroTops[2] - markerOffset;
        comboDigits[3] = buttonZeroTops[3] - markerOffset;
        comboDigits[4] = buttonZeroTops[4] - markerOffset;

        bonusDigits[0] = buttonZeroBottoms[0] + markerOffset;
        bonusDigits[1] = buttonZeroBottoms[1] + markerOffset;
        bonusDigits[2] = buttonZeroBottoms[2] + markerOffset;
        bonusDigits[3] = buttonZeroBottoms[3] + markerOffset;
        bonusDigits[4] = buttonZeroBottoms[4] + markerOffset;

        menuBlockBitmap = BitmapScaler.scaleBy(BitmapFactory.decodeResource(res, R.drawable.menu_block, options), campIconFitWidth, campIconFitHeight);
        // Depends on menuBlockBitmap's height, so the block must be scaled before this line.
        playerDrawBaseY = BitmapScaler.roundDivide(campIconFitWidth * 306, campIconFitHeight) - menuBlockBitmap.getHeight() / 2;
        // The player is 38/48 of the menu block's width. For example, a block 96 px wide gives a
        // player 76 px wide.
        playerBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player, options), menuBlockBitmap.getWidth() * 38 / 48);
        // These initializers run after playerDrawBaseY, menuBlockBitmap and playerBitmap are set,
        // and may read them.
        drawModeId = getStageSelectPlayerDrawXInitialize();
        playerDrawY = getStageSelectPlayerDrawYInitialize();

        effectBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_extra_jp, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));
        effectBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_extra_en, options), BitmapScaler.roundDivide(campIconFitWidth * 360, campIconFitHeight));

        // The extra panel takes the same column as the guide: the right edge of the row minus
        // campGap.
        altButtonRight = (viewWidth + rowWidth) / 2;
        altButtonLeft = altButtonRight - campGap;

        altButtonTop = buttonZeroTops[0];

        // 1008 units tall. The upper and lower buttons below follow, each 216 units tall,
        // separated by 96-unit margins.
        altButtonBottom = altButtonTop + BitmapScaler.roundDivide(campIconFitWidth * 1008, campIconFitHeight);

        leftButtonLeft = altButtonLeft;
        leftButtonRight = altButtonRight;
        leftButtonTop = altButtonBottom + BitmapScaler.roundDivide(campIconFitWidth * 96, campIconFitHeight);
        leftButtonBottom = leftButtonTop + BitmapScaler.roundDivide(campIconFitWidth * 216, campIconFitHeight);

        rightButtonLeft = altButtonLeft;
        rightButtonRight = altButtonRight;
        rightButtonTop = leftButtonBottom + BitmapScaler.roundDivide(campIconFitWidth * 96, campIconFitHeight);
        rightButtonBottom = rightButtonTop + BitmapScaler.roundDivide(campIconFitWidth * 216, campIconFitHeight);

        // 1968 design units wide.
        adBackground = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.advertising_window, options), BitmapScaler.roundDivide(campIconFitWidth * 1968, campIconFitHeight));

        dropCount = BitmapScaler.roundDivide(campIconFitWidth * 144, campIconFitHeight);
        dropTimer = viewWidth / 2;
        cellSize = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * -588, campIconFitHeight);
        maxSteps = BitmapScaler.roundDivide(campIconFitWidth * 40, campIconFitHeight);
        // The heading frame is 13 letters wide, centred. It is inset by half the stroke on each
        // side so the stroke's outer edge lands on the 13-letter bound. For example, dropCount 72
        // and stroke 20 give a left edge of (1080 - 936 + 20) / 2 = 82.
        frameLeft = (viewWidth - dropCount * 13 + maxSteps) / 2;
        fastRate = (viewWidth + dropCount * 13 - maxSteps) / 2;

        // The frame is 432 units tall around cellSize, inset by half the stroke in the same
        // way as the X bounds.
        frameTop = cellSize - BitmapScaler.roundDivide(campIconFitWidth * 216, campIconFitHeight) + maxSteps / 2;
        frameBottom = cellSize + BitmapScaler.roundDivide(campIconFitWidth * 216, campIconFitHeight) - maxSteps / 2;
        frameRight = BitmapScaler.roundDivide(campIconFitWidth * 144, campIconFitHeight);
        baseTime = viewWidth / 2;
        fallRate = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 36, campIconFitHeight);
        friction = viewWidth / 2;
        gravity = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 324, campIconFitHeight);
        maxSpeed = viewWidth / 2;
        bounceRate = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 812, campIconFitHeight);
        boardLeft = viewWidth / 2;
        boardTop = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 1100, campIconFitHeight);

        bulletBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.credit_cursor, options), BitmapScaler.roundDivide(campIconFitWidth * 92, campIconFitHeight));

        // The same drawables as the bottom-bar icons, decoded again at 80 units for inline credit
        // use.
        copyrightBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_twitter, options), BitmapScaler.roundDivide(campIconFitWidth * 80, campIconFitHeight));
        creditHomeSmallBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_home, options), BitmapScaler.roundDivide(campIconFitWidth * 80, campIconFitHeight));

        creditFontSize = BitmapScaler.roundDivide(campIconFitWidth * 180, campIconFitHeight);
        producedByCenterX = viewWidth / 2;
        producedByCenterY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * -1356, campIconFitHeight);
        studioCenterX = viewWidth / 2;
        studioCenterY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * -1160, campIconFitHeight);
        creditLineHeight = BitmapScaler.roundDivide(campIconFitWidth * 144, campIconFitHeight);

        // Credit lines start two line heights left of the centre. Titles and their first names
        // share a Y value and differ only by where they are drawn.
        int creditLeftX = viewWidth / 2 - creditLineHeight * 2;
        directorTitleX = creditLeftX;
        directorTitleY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * -808, campIconFitHeight);
        directorNameX = directorTitleX;
        directorNameY = directorTitleY;
        writerTitleX = creditLeftX;

        writerNameBottom = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * -616, campIconFitHeight);
        writerNameLeft = creditLeftX;
        writerNameTop = writerNameBottom;
        musicTitleX = creditLeftX;

        musicTitleY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * -232, campIconFitHeight);
        musMusLeft = creditLeftX;
        musMusY = musicTitleY;
        musicMaterialLeft = creditLeftX;

        musicMaterialY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * -40, campIconFitHeight);
        seTitleX = creditLeftX;
        seTitleY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 344, campIconFitHeight);
        tamLeft = creditLeftX;

        tamNameY = seTitleY;
        effectLabLeft = creditLeftX;
        effectLabY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 536, campIconFitHeight);
        fontTitleX = creditLeftX;

        fontTitleY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 920, campIconFitHeight);
        azukiLeft = creditLeftX;
        azukiY = fontTitleY;
        mplusFontX = creditLeftX;

        mplusFontY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 1112, campIconFitHeight);
        comicFontX = creditLeftX;
        comicFontY = scrollLimitY / 2 + BitmapScaler.roundDivide(campIconFitWidth * 1304, campIconFitHeight);

        // The large and small credit margins are 216 and 144 design units.
        counterTextSize = BitmapScaler.roundDivide(campIconFitWidth * 216, campIconFitHeight);
        hintTextSize = BitmapScaler.roundDivide(campIconFitWidth * 144, campIconFitHeight);
    }
}
