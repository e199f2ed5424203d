package jp.gr.java_conf.fall;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class FallView extends View {
    // Credit/record heading and record lines
    int letterSize;
    int headingCenterX;
    int headingCenterY;
    int headingFrameStroke;
    int headingFrameLeft;
    int headingFrameRight;
    int headingFrameTop;
    int headingFrameBottom;
    int recordTextSize;
    int recordLine1X;
    int recordLine1Y;
    int recordLine2X;
    int recordLine2Y;
    int recordLine3X;
    private Bitmap menuConfigBitmap;
    private Bitmap infoPickBitmap;
    private Bitmap infoDepth;
    private Bitmap infoX;
    private Bitmap realBitmap;
    int recordLine3Y;
    int recordLine4X;
    int recordLine4Y;

    // Blocks
    private Bitmap blockFrameBitmap;
    private Bitmap blockPushBitmap;
    private Bitmap blockBellBitmap;
    private Bitmap blockBellHighBitmap;
    private Bitmap blockBellUltraBitmap;
    private Bitmap blockIceBitmap;
    private Bitmap blockSprungBitmap;
    private Bitmap treasureBoxBitmap;
    private Bitmap treasureBoxOpenedBitmap;

    // Config button
    private int configButtonLeft;
    private int configButtonTop;
    private int configButtonRight;
    private int configButtonBottom;

    // Menu
    private int mainAreaHeight;
    private Bitmap menuLeftScrollBitmap;
    private Bitmap menuRightScrollBitmap;
    private int leftArrowLeft;
    private int leftArrowRight;
    private int rightArrowLeft;
    private int rightArrowRight;
    private int arrowTop;
    private int arrowBottom;
    private int menuButtonLeft;
    private int menuButtonTop;
    private int menuButtonRight;
    private int menuButtonBottom;
    private Bitmap menuBlockBitmap;
    private int playerDrawBaseY;
    private Bitmap blockPickBitmap;
    private Bitmap blockPickHighBitmap;
    private Bitmap blockShoesBitmap;
    private Bitmap blockWarmingBitmap;
    private Bitmap fireBitmap;
    private int upperButtonBottom;
    private int lowerButtonLeft;
    private int lowerButtonRight;
    private int lowerButtonTop;
    private int lowerButtonBottom;
    private Bitmap adWindowBitmap;
    private Bitmap creditCursorBitmap;
    private Bitmap creditTwitterBitmap;
    private Bitmap creditHomeBitmap;
    private Bitmap smallTwitterBitmap;
    private Bitmap smallHomeBitmap;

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
    private int writerTitleY;
    private int writerNameX;
    private int writerNameY;
    private int musicTitleX;

    // Stage select
    private Bitmap playerBitmap;
    private int stageSelectPlayerDrawX;
    private int stageSelectPlayerDrawY;
    private int campIconLeft;
    private int campIconRight;
    private int spacing;
    private int leftBoundary;
    private int rightBoundary;
    private int guideLeft;
    private int guideBaseY;
    private int guideCenterX;
    private int guideCenterY;
    private int extraIconLeft;
    private int extraIconRight;
    private int extraIconTop;
    private int extraIconBottom;
    private int upperButtonLeft;
    private int upperButtonRight;
    private int upperButtonTop;
    private int homeTop;
    private int homeBottom;
    private int thirdY;
    private int twoThirdY;
    private int creditMarginLarge;
    private int creditMarginSmall;

    // Setting
    private Bitmap configLeftBitmap;
    private Bitmap configRightBitmap;
    private Bitmap configLeftPBitmap;
    private Bitmap configRightPBitmap;
    private int gridUnit;
    private int configOffset;
    private int configBaseX;
    private int configScrollX;
    private int configStartX;
    private int configRowY;
    private int configCenterX;
    private int configRowCenterY;
    private int configOuterX;
    private int configInnerX;
    private int configTopY;
    private int configBottomY;
    private int configInnerRightX;
    private int configRightX;
    private int configTopEdgeY;
    private int configBottomEdgeY;
    private int musicTitleY;
    private int musicName1X;
    private int musicName1Y;
    private int musicName2X;
    private int musicName2Y;
    private int seTitleX;
    private int seTitleY;
    private int seName1X;
    private int seName1Y;
    private int seName2X;
    private int seName2Y;
    private int fontTitleX;
    private int fontTitleY;
    private int fontName1X;
    private int fontName1Y;
    private int fontName2X;
    private int fontName2Y;
    private int fontName3X;
    private int fontName3Y;
    private int iconGap;
    private int twitterLeft;
    private int twitterRight;
    private int twitterTop;
    private int twitterBottom;
    private int homeLeft;
    private int homeRight;

    // Stage Completed/Game Over
    private int clearCenterX;
    private int clearY;
    private int clearGap;
    private int failCenterX;
    private int clearBaseY;
    private Bitmap clearBitmap;
    private Bitmap failedBitmap;
    private Bitmap tbdBitmap;
    private Bitmap nbdBitmap;
    private int endLeftX;
    private int endTopY;
    private int endRightX;
    private int endBaseY;
    private int menuLeftX;
    private int menuTopY;
    private int menuRightX;
    private int menuBottomY;
    private int endAdTopY;
    private int endAdBottomY;
    private int endAdLeftX;
    private int endAdRightX;
    private int configLeftX;
    private int configRow2Y;
    private int configRow2CenterX;
    private int configRow2CenterY;
    private int configRow2OuterX;
    private int configRow2InnerX;
    private int configRow2TopY;
    private int configRow2BottomY;
    private int configRow2InnerRightX;
    private int configRow2RightX;
    private int configRow2TopEdgeY;
    private int configRow2BottomEdgeY;
    private int mapGap;
    private int mapLeftX;
    private int mapY;
    private int mapIcon1X;
    private int mapIcon1Y;
    private int mapIcon2X;
    private int mapIcon2Y;
    private int mapRightX;
    private int mapBaseY;
    private int mapIcon3X;
    private int mapIcon3Y;
    private int mapIcon4X;
    private int mapIcon4Y;
    private Bitmap backdropBitmap;
    protected boolean ready = false;
    private final Bitmap[] campNameBitmaps;
    private final Bitmap[] numberBitmaps;
    private final Bitmap[] largeNumberBitmaps;
    private final Bitmap[] playerStateBitmaps; // 0-4:player, 5:blind
    private final Bitmap[] fishBitmaps;
    private final Bitmap[] fishLazerBitmaps;
    private final Bitmap[] anglerBitmaps;
    private final Bitmap[] anglerExpBitmaps;
    private final Bitmap[] starfishBitmaps;
    private final Bitmap[] starfishLazerBitmaps;
    private final Bitmap[] seaUrchinBitmaps;
    private final Bitmap[] seahorseBitmaps;
    private final Bitmap[] seahorseLazerBitmaps;
    private final Bitmap[] octopusBitmaps;
    private final Bitmap[] octopusInkBitmaps;
    private final Bitmap[] fireLeftBitmaps;
    private final Bitmap[] fireRightBitmaps;
    private final Bitmap[] blockBreakBitmaps;
    private final Bitmap[] blockWarmingBitmaps;
    private Bitmap[] menuButtonBitmaps;
    private final Bitmap[] guideBitmaps;
    private final Bitmap[][] campIconBitmaps;
    private int[] campIconTops;
    private int[] campIconBottoms;
    private int[] selectFrameTops;
    private int[] selectFrameBottoms;
    private final Bitmap[] extraIconBitmaps;
    private final Bitmap[] endButtonReturnBitmaps;
    private final Bitmap[] buttonBitmaps;
    private final Bitmap[] endButtonAdBitmaps;
    private final int viewWidth;
    private final int screenHeight;
    private final int cellSize;

    void loadBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        Resources res = getResources();
        // Every decode passes inScaled = false, so the drawable is read at its stored pixel size
        // and only BitmapScaler sets the final size. Without this, the density scaling applied by
        // Android would be compounded with cellSize.
        campNameBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp1, options), cellSize);
        campNameBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp2, options), cellSize);
        // Camps 3 and 4 use names 177/144 of a cell tall. For example, cellSize 144 gives 177 px
        // while the others are 144.
        campNameBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp3, options), cellSize * 177 / 144);
        campNameBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp4, options), cellSize * 177 / 144);
        campNameBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_camp5, options), cellSize);
        campNameBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stage_name_ex, options), cellSize);

        numberBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n0, options), cellSize);
        numberBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n1, options), cellSize);
        numberBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n2, options), cellSize);
        numberBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n3, options), cellSize);
        numberBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n4, options), cellSize);
        numberBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n5, options), cellSize);
        numberBitmaps[6] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n6, options), cellSize);
        numberBitmaps[7] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n7, options), cellSize);
        numberBitmaps[8] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n8, options), cellSize);
        numberBitmaps[9] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n9, options), cellSize);

        // Large digits are 1.8 cells tall, in integer math. For example, 100 * 18 / 10 = 180.
        int numberSize = cellSize * 18 / 10;
        // The same digit drawables are decoded a second time, so the small and large sets are
        // separate bitmaps.
        largeNumberBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n0, options), numberSize);
        largeNumberBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n1, options), numberSize);
        largeNumberBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n2, options), numberSize);
        largeNumberBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n3, options), numberSize);
        largeNumberBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n4, options), numberSize);
        largeNumberBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n5, options), numberSize);
        largeNumberBitmaps[6] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n6, options), numberSize);
        largeNumberBitmaps[7] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n7, options), numberSize);
        largeNumberBitmaps[8] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n8, options), numberSize);
        largeNumberBitmaps[9] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.n9, options), numberSize);

        infoPickBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.info_pick_alpha, options), cellSize);
        infoX = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.info_x, options), cellSize);
        // 1.9 cells tall. For example, 100 * 19 / 10 = 190.
        infoDepth = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.info_depth, options), cellSize * 19 / 10);

        backdropBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.stageclear_blackboard, options), cellSize * 7);

        // Player states are 114/144 of a cell wide. Index 3 is slightly wider at 117/144, and
        // index 5 holds a blind overlay stretched to 15x15 cells.
        playerStateBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player, options), cellSize * 114 / 144);
        playerStateBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_slow, options), cellSize * 114 / 144);
        playerStateBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_quick, options), cellSize * 114 / 144);
        playerStateBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_stop, options), cellSize * 117 / 144);
        playerStateBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player_blind, options), cellSize * 114 / 144);
        // Not proportional: resize forces both sides to 15 cells whatever the source aspect.
        playerStateBitmaps[5] = BitmapScaler.resize(BitmapFactory.decodeResource(res, R.drawable.blind, options), cellSize * 15, cellSize * 15);

        blockFrameBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_frame, options), cellSize);

        blockSprungBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_sprung, options), cellSize);

        // The fire arrays take 22 frames each, block break takes 20 and warming takes 16. The
        // arrays must be sized for these indices.
        fireRightBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right0, options), cellSize);
        fireRightBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right1, options), cellSize);
        fireRightBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right2, options), cellSize);
        fireRightBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right3, options), cellSize);
        fireRightBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right4, options), cellSize);
        fireRightBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right5, options), cellSize);
        fireRightBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right6, options), cellSize);
        fireRightBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right7, options), cellSize);
        fireRightBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right8, options), cellSize);
        fireRightBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right9, options), cellSize);
        fireRightBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right10, options), cellSize);
        fireRightBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right11, options), cellSize);
        fireRightBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right12, options), cellSize);
        fireRightBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right13, options), cellSize);
        fireRightBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right14, options), cellSize);
        fireRightBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right15, options), cellSize);
        fireRightBitmaps[16] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right16, options), cellSize);
        fireRightBitmaps[17] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right17, options), cellSize);
        fireRightBitmaps[18] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right18, options), cellSize);
        fireRightBitmaps[19] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right19, options), cellSize);
        fireRightBitmaps[20] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right20, options), cellSize);
        fireRightBitmaps[21] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_right21, options), cellSize);
        fireLeftBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left0, options), cellSize);
        fireLeftBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left1, options), cellSize);
        fireLeftBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left2, options), cellSize);
        fireLeftBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left3, options), cellSize);
        fireLeftBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left4, options), cellSize);
        fireLeftBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left5, options), cellSize);
        fireLeftBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left6, options), cellSize);
        fireLeftBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left7, options), cellSize);
        fireLeftBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left8, options), cellSize);
        fireLeftBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left9, options), cellSize);
        fireLeftBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left10, options), cellSize);
        fireLeftBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left11, options), cellSize);
        fireLeftBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left12, options), cellSize);
        fireLeftBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left13, options), cellSize);
        fireLeftBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left14, options), cellSize);
        fireLeftBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left15, options), cellSize);
        fireLeftBitmaps[16] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left16, options), cellSize);
        fireLeftBitmaps[17] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left17, options), cellSize);
        fireLeftBitmaps[18] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left18, options), cellSize);
        fireLeftBitmaps[19] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left19, options), cellSize);
        fireLeftBitmaps[20] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left20, options), cellSize);
        fireLeftBitmaps[21] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_fire_left21, options), cellSize);
        blockBreakBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_0, options), cellSize);
        blockBreakBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_1, options), cellSize);
        blockBreakBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_2, options), cellSize);
        blockBreakBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_3, options), cellSize);
        blockBreakBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_4, options), cellSize);
        blockBreakBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_5, options), cellSize);
        blockBreakBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_6, options), cellSize);
        blockBreakBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_7, options), cellSize);
        blockBreakBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_8, options), cellSize);
        blockBreakBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_9, options), cellSize);
        blockBreakBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_10, options), cellSize);
        blockBreakBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_11, options), cellSize);
        blockBreakBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_12, options), cellSize);
        blockBreakBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_13, options), cellSize);
        blockBreakBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_14, options), cellSize);
        blockBreakBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_15, options), cellSize);
        blockBreakBitmaps[16] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_16, options), cellSize);
        blockBreakBitmaps[17] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_17, options), cellSize);
        blockBreakBitmaps[18] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_18, options), cellSize);
        blockBreakBitmaps[19] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_break_19, options), cellSize);
        blockWarmingBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming0, options), cellSize);
        blockWarmingBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming1, options), cellSize);
        blockWarmingBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming2, options), cellSize);
        blockWarmingBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming3, options), cellSize);
        blockWarmingBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming4, options), cellSize);
        blockWarmingBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming5, options), cellSize);
        blockWarmingBitmaps[6] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming6, options), cellSize);
        blockWarmingBitmaps[7] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming7, options), cellSize);
        blockWarmingBitmaps[8] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming8, options), cellSize);
        blockWarmingBitmaps[9] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming9, options), cellSize);
        blockWarmingBitmaps[10] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming10, options), cellSize);
        blockWarmingBitmaps[11] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming11, options), cellSize);
        blockWarmingBitmaps[12] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming12, options), cellSize);
        blockWarmingBitmaps[13] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming13, options), cellSize);
        blockWarmingBitmaps[14] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming14, options), cellSize);
        blockWarmingBitmaps[15] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming15, options), cellSize);

        blockBellBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_bell, options), cellSize);
        blockBellHighBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_bell_high, options), cellSize);
        blockBellUltraBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_bell_ultra, options), cellSize);
        blockIceBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_ice, options), cellSize);
        blockPushBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_push, options), cellSize);
        treasureBoxBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_treasurebox, options), cellSize);
        treasureBoxOpenedBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_treasurebox_opened, options), cellSize);

        blockPickBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_pick, options), cellSize);
        blockPickHighBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_pickhigh, options), cellSize);
        blockShoesBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_shoes, options), cellSize);
        blockWarmingBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.block_warming, options), cellSize);

        fireBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.fire, options), cellSize);
        // Forced to one full cell square, like the blind overlay, rather than keeping its aspect.
        realBitmap = BitmapScaler.resize(BitmapFactory.decodeResource(res, R.drawable.real, options), cellSize, cellSize);

        fishBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish, options), cellSize * 282 / 144);
        fishBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_high, options), cellSize * 282 / 144);
        fishBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_ultra, options), cellSize * 282 / 144);

        // The lazer height grows with the enemy's level: 1, 2 and 3 cells. Each level has a main
        // and a root image at even and odd indices.
        fishLazerBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_normal_main, options), cellSize * 1);
        fishLazerBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_normal_root, options), cellSize * 1);
        fishLazerBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_high_main, options), cellSize * 2);
        fishLazerBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_high_root, options), cellSize * 2);
        fishLazerBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_ultra_main, options), cellSize * 3);
        fishLazerBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish_lazer_ultra_root, options), cellSize * 3);

        anglerBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler, options), cellSize * 426 / 144);
        anglerBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_high, options), cellSize * 426 / 144);
        anglerBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_ultra, options), cellSize * 426 / 144);

        anglerExpBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_exp_throwing, options), cellSize);
        // Explosion and focus widths are 1, 3 and 5 cells. Index 0 is the thrown piece at one
        // cell.
        anglerExpBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_exp, options), cellSize * 3);
        anglerExpBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_exp_ultra, options), cellSize * 5);
        anglerExpBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_focus, options), cellSize * 3);
        anglerExpBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_focus_high, options), cellSize * 3);
        anglerExpBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.angler_focus_ultra, options), cellSize * 5);

        starfishBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish, options), cellSize * 288 / 144);
        starfishBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_high, options), cellSize * 288 / 144);
        starfishBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_ultra, options), cellSize * 288 / 144);

        starfishLazerBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_normal_main, options), cellSize * 1);
        starfishLazerBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_normal_root, options), cellSize * 1);
        starfishLazerBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_high_main, options), cellSize * 2);
        starfishLazerBitmaps[3] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_high_root, options), cellSize * 2);
        starfishLazerBitmaps[4] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_ultra_main, options), cellSize * 3);
        starfishLazerBitmaps[5] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.starfish_lazer_ultra_root, options), cellSize * 3);

        seaUrchinBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.seaurchin, options), cellSize * 180 / 144);
        seaUrchinBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.seaurchin_high, options), cellSize * 180 / 144);
        seaUrchinBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.seaurchin_ultra, options), cellSize * 180 / 144);

        seahorseBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse, options), cellSize * 468 / 144);
        seahorseBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_high, options), cellSize * 468 / 144);
        seahorseBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_ultra, options), cellSize * 468 / 144);

        seahorseLazerBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_normal_main, options), cellSize * 1);
        seahorseLazerBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_normal_root, options), cellSize * 1);
        seahorseLazerBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_high_main, options), cellSize * 2);
        seahorseLazerBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_high_root, options), cellSize * 2);
        // Unlike the fish and starfish, the seahorse ultra lazer stays 2 cells tall.
        seahorseLazerBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_ultra_main, options), cellSize * 2);
        seahorseLazerBitmaps[5] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_lazer_ultra_root, options), cellSize * 2);

        octopusBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus, options), cellSize * 438 / 144);
        octopusBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_high, options), cellSize * 438 / 144);
        octopusBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_ultra, options), cellSize * 438 / 144);

        octopusInkBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_ink_throwing, options), cellSize);
        octopusInkBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_ink, options), cellSize * 3);
        octopusInkBitmaps[2] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.octopus_focus, options), cellSize * 3);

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
        menuConfigBitmap = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_config, options), menuFitWidth, menuFitHeight);

        // The margin from the top is 36 design units, and the same margin is used from the right
        // edge.
        configButtonTop = BitmapScaler.divide(menuFitWidth * 36, menuFitHeight);
        configButtonBottom = configButtonTop + menuConfigBitmap.getHeight();
        configButtonRight = viewWidth - configButtonTop;
        configButtonLeft = configButtonRight - menuConfigBitmap.getWidth();

        int runtimeFitWidth, runtimeFitHeight;
        // Runtime layout uses the smaller of the two ratios, so the whole 2160x3840 design fits on
        // screen. For example, 1440x1920 gives 0.667 against 0.5, the else branch is taken, and
        // every design unit is multiplied by 1920/3840. The pair (runtimeFitWidth,
        // runtimeFitHeight) is always used as a ratio passed to BitmapScaler.divide or
        // scaleByRatio, never as a size.
        if (((double) viewWidth / 2160) < ((double) screenHeight / 3840)) {
            runtimeFitWidth = viewWidth;
            runtimeFitHeight = 2160;
        } else {
            runtimeFitWidth = screenHeight;
            runtimeFitHeight = 3840;
        }

        // In design units, 576 becomes 288 px on a 1920-high screen when the height branch
        // applies.
        configOffset = BitmapScaler.divide(runtimeFitWidth * 576, runtimeFitHeight);
        configBaseX = 0;
        // Starts a quarter of configOffset to the left. With configOffset 288 this is -72.
        configScrollX = -configOffset / 4;

        configLeftBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_left, options), BitmapScaler.divide(runtimeFitWidth * 360, runtimeFitHeight));
        configRightBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_right, options), BitmapScaler.divide(runtimeFitWidth * 360, runtimeFitHeight));
        configLeftPBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_left_p, options), BitmapScaler.divide(runtimeFitWidth * 360, runtimeFitHeight));
        configRightPBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.config_right_p, options), BitmapScaler.divide(runtimeFitWidth * 360, runtimeFitHeight));

        // One grid unit is 240 design units, for example 120 px at a factor of 0.5. The config row
        // is seven units wide and is centred on the view.
        gridUnit = BitmapScaler.divide(runtimeFitWidth * 240, runtimeFitHeight);
        // For example, viewWidth 1080 and gridUnit 120 give 540 - 420 = 120. configRightX mirrors
        // this at 960, so both edges stay symmetric about the centre.
        configStartX = (viewWidth / 2) - ((gridUnit * 7) / 2);
        configRowY = BitmapScaler.divide(runtimeFitWidth * 732, runtimeFitHeight);
        configRightX = (viewWidth / 2) + ((gridUnit * 7) / 2);
        // The right arrow is right-aligned to the seven-unit row. Every X value for the arrows in
        // this row is derived from configRightX, so configRightBitmap must already be scaled here.
        configInnerRightX = configRightX - configRightBitmap.getWidth();

        // Vertical bounds are centred on configRowY using the right arrow's height. The left arrow
        // is assumed to be the same height, because all four config bitmaps are scaled to the same
        // 360-unit height.
        configTopEdgeY = configRowY - (configRightBitmap.getHeight() / 2);
        configBottomEdgeY = configRowY + (configRightBitmap.getHeight() / 2);

        // Leaves a two-grid-unit gap between the left and right arrows, and the centre of that gap
        // is configCenterX.
        configInnerX = configInnerRightX - (gridUnit * 2);
        configOuterX = configInnerX - configLeftBitmap.getWidth();

        configTopY = configTopEdgeY;
        configBottomY = configBottomEdgeY;

        configCenterX = (configInnerX + configInnerRightX) / 2;
        configRowCenterY = configRowY;

        configLeftX = configStartX;

        // The second config row reuses every X bound of the first row and only moves the Y centre.
        // This means configLeftBitmap and configRightBitmap must be scaled before this block runs.
        configRow2Y = BitmapScaler.divide(runtimeFitWidth * 1620, runtimeFitHeight);
        configRow2InnerRightX = configInnerRightX;
        configRow2RightX = configRightX;
        configRow2TopEdgeY = configRow2Y - (configRightBitmap.getHeight() / 2);
        configRow2BottomEdgeY = configRow2Y + (configRightBitmap.getHeight() / 2);

        configRow2OuterX = configOuterX;
        configRow2InnerX = configInnerX;
        configRow2TopY = configRow2TopEdgeY;
        configRow2BottomY = configRow2BottomEdgeY;
        configRow2CenterX = configCenterX;
        configRow2CenterY = configRow2Y;

        mapGap = BitmapScaler.divide(runtimeFitWidth * 20, runtimeFitHeight);
        mapLeftX = configStartX;
        mapY = BitmapScaler.divide(runtimeFitWidth * 2508, runtimeFitHeight);

        // The four map icon anchors sit a quarter grid unit outside the row edges, pulled back in
        // by half of mapGap. For example, gridUnit 120 and mapGap 10 put mapIcon1X at mapLeftX -
        // 30 + 5.
        mapIcon1X = mapLeftX - gridUnit / 4 + mapGap / 2;
        mapIcon2X = mapLeftX + gridUnit * 3 + gridUnit / 4 - mapGap / 2;
        mapIcon1Y = mapY - gridUnit + mapGap / 2;
        mapIcon2Y = mapY + gridUnit - mapGap / 2;

        mapRightX = configRightX;
        mapBaseY = mapY;

        mapIcon4X = mapRightX + gridUnit / 4 - mapGap / 2;
        // Measured from the right edge, three and a half grid units in, then another quarter unit.
        // With gridUnit 120 this is mapRightX - 420 - 30 + mapGap / 2.
        mapIcon3X = mapRightX - gridUnit * 7 / 2 - gridUnit / 4 + mapGap / 2;
        mapIcon3Y = mapIcon1Y;
        mapIcon4Y = mapIcon2Y;

        clearGap = BitmapScaler.divide(runtimeFitWidth * 144, runtimeFitHeight);
        failCenterX = viewWidth / 2;
        // The negative design offset lifts the base 48 units above the screen centre.
        // BitmapScaler.divide receives a negative numerator here, and in several other places
        // below.
        clearBaseY = (screenHeight / 2) + BitmapScaler.divide(runtimeFitWidth * -48, runtimeFitHeight);

        // Width-fitted, so its height follows the source aspect.
        clearBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.stageclear_clear, options), BitmapScaler.divide(runtimeFitWidth * 1944, runtimeFitHeight));
        clearCenterX = viewWidth / 2;
        // The clear banner is centred between a point one and a half gaps above clearBaseY and a
        // point 1920 units above the screen centre. clearBaseY and clearGap must be computed
        // first.
        clearY = (clearBaseY - clearGap * 3 / 2 + screenHeight / 2 + BitmapScaler.divide(runtimeFitWidth * -1920, runtimeFitHeight)) / 2;

        failedBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.gameover_failed, options), BitmapScaler.divide(runtimeFitWidth * 1584, runtimeFitHeight));
        tbdBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.gameover_tbd, options), BitmapScaler.divide(runtimeFitWidth * 1620, runtimeFitHeight));
        nbdBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.gameover_nbd, options), BitmapScaler.divide(runtimeFitWidth * 1736, runtimeFitHeight));

        endButtonReturnBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_return, options), BitmapScaler.divide(runtimeFitWidth * 684, runtimeFitHeight));
        endButtonReturnBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_return_p, options), BitmapScaler.divide(runtimeFitWidth * 684, runtimeFitHeight));
        // The return and ad buttons share a bottom line 1740 design units below the centre. Their
        // top is taken from the return bitmap's height, so the ad bitmap is expected to be the
        // same height.
        endBaseY = (screenHeight / 2) + BitmapScaler.divide(runtimeFitWidth * 1740, runtimeFitHeight);
        endTopY = endBaseY - endButtonReturnBitmaps[0].getHeight();
        // The return button's left edge and the ad button's right edge sit 888 units either side
        // of the centre, so the pair is mirrored about viewWidth / 2.
        endLeftX = (viewWidth / 2) - BitmapScaler.divide(runtimeFitWidth * 888, runtimeFitHeight);
        endRightX = endLeftX + endButtonReturnBitmaps[0].getWidth();

        endButtonAdBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_ad, options), BitmapScaler.divide(runtimeFitWidth * 684, runtimeFitHeight));
        endButtonAdBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.end_button_ad_p, options), BitmapScaler.divide(runtimeFitWidth * 684, runtimeFitHeight));

        endAdTopY = endTopY;
        endAdBottomY = endBaseY;

        endAdRightX = (viewWidth / 2) + BitmapScaler.divide(runtimeFitWidth * 888, runtimeFitHeight);
        // This is right-aligned, so a wider ad bitmap grows to the left rather than past the
        // mirrored edge.
        endAdLeftX = endAdRightX - endButtonAdBitmaps[0].getWidth();

        buttonBitmaps[0] = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_button_main, options), runtimeFitWidth, runtimeFitHeight);
        buttonBitmaps[1] = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_p, options), runtimeFitWidth, runtimeFitHeight);
        buttonBitmaps[2] = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_i, options), runtimeFitWidth, runtimeFitHeight);

        // The menu button is centred vertically between the point three and a half gaps below
        // clearBaseY and the top of the end buttons. It needs endTopY, so it must stay after the
        // end-button block.
        menuTopY = ((clearBaseY + clearGap * 7 / 2) + endTopY) / 2 - buttonBitmaps[0].getHeight() / 2;
        menuBottomY = menuTopY + buttonBitmaps[0].getHeight();
        menuLeftX = (viewWidth - buttonBitmaps[0].getWidth()) / 2;
        menuRightX = menuLeftX + buttonBitmaps[0].getWidth();

        // Upper 81.25% of the screen; the rest holds the bottom bar
        mainAreaHeight = (screenHeight * 8125) / 10000;

        int menuButtonFitWidth;
        int menuButtonFitHeight;
        // The bottom bar is laid out against a 2160x720 design. Here the smaller ratio wins, so
        // the buttons fit both the width and the bar height. For example, 1080x1920 leaves a 360
        // px bar, which gives 1080/2160 = 0.5 against 360/720 = 0.5 and takes the else branch.
        if (((double) viewWidth / 2160) < (((double) screenHeight - mainAreaHeight) / 720)) {
            menuButtonFitWidth = viewWidth;
            menuButtonFitHeight = 2160;
        } else {
            menuButtonFitWidth = screenHeight - mainAreaHeight;
            menuButtonFitHeight = 720;
        }

        // The bottom-bar copies are separate from buttonBitmaps. These use the bar fit, and the
        // end-screen set uses the runtime fit.
        menuButtonBitmaps[0] = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_button_main, options), menuButtonFitWidth, menuButtonFitHeight);
        menuButtonBitmaps[1] = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_p, options), menuButtonFitWidth, menuButtonFitHeight);
        menuButtonBitmaps[2] = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_button_main_i, options), menuButtonFitWidth, menuButtonFitHeight);

        menuButtonLeft = (viewWidth - menuButtonBitmaps[0].getWidth()) / 2;
        menuButtonRight = menuButtonLeft + menuButtonBitmaps[0].getWidth();
        // Centred inside the bottom bar: the bar top, plus half the bar height, minus half the
        // button height.
        menuButtonTop = mainAreaHeight + ((screenHeight - mainAreaHeight) / 2) - (menuButtonBitmaps[0].getHeight() / 2);
        menuButtonBottom = menuButtonTop + menuButtonBitmaps[0].getHeight();

        menuLeftScrollBitmap = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_left_scroll, options), menuButtonFitWidth, menuButtonFitHeight);

        // The left arrow is centred in the free space left of the menu button, a quarter of the
        // way across the leftover width. For example, with viewWidth 1080 and a button 500 wide,
        // its centre is at 145.
        leftArrowLeft = (viewWidth - menuButtonBitmaps[0].getWidth()) / 4 - (menuLeftScrollBitmap.getWidth() / 2);
        leftArrowRight = leftArrowLeft + menuLeftScrollBitmap.getWidth();

        menuRightScrollBitmap = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_right_scroll, options), menuButtonFitWidth, menuButtonFitHeight);

        // Mirrors the left arrow: its left edge sits as far from the right side as leftArrowRight
        // sits from x = 0.
        rightArrowLeft = viewWidth - leftArrowRight;
        rightArrowRight = rightArrowLeft + menuRightScrollBitmap.getWidth();
        arrowTop = mainAreaHeight + (screenHeight - mainAreaHeight) / 2 - menuLeftScrollBitmap.getHeight() / 2;
        arrowBottom = arrowTop + menuLeftScrollBitmap.getHeight();

        creditTwitterBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_twitter, options), BitmapScaler.divide(menuButtonFitWidth * 560, menuButtonFitHeight));
        twitterRight = viewWidth / 2 - BitmapScaler.divide(menuButtonFitWidth * 52, menuButtonFitHeight);
        twitterLeft = twitterRight - creditTwitterBitmap.getWidth();
        // Centres the icon vertically in the bottom bar. The bottom is the screen bottom minus
        // half of the spare bar height.
        twitterBottom = screenHeight - ((screenHeight - mainAreaHeight) - creditTwitterBitmap.getHeight()) / 2;
        twitterTop = twitterBottom - creditTwitterBitmap.getHeight();

        // Scaled to the twitter icon's width, so both icons match even though they come from
        // different source images.
        creditHomeBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_home, options), creditTwitterBitmap.getWidth());
        // The two icons sit 52 bar-design units either side of the centre, so together they are
        // mirrored about viewWidth / 2.
        homeLeft = viewWidth / 2 + BitmapScaler.divide(menuButtonFitWidth * 52, menuButtonFitHeight);
        homeRight = homeLeft + creditHomeBitmap.getWidth();

        homeTop = twitterTop;
        homeBottom = twitterBottom;

        iconGap = BitmapScaler.divide(menuButtonFitWidth * 160, menuButtonFitHeight);
        thirdY = mainAreaHeight + ((screenHeight - mainAreaHeight) / 3);
        twoThirdY = mainAreaHeight + (((screenHeight - mainAreaHeight) * 2) / 3);

        int campIconFitWidth;
        int campIconFitHeight;
        // Stage select uses a 2160x3120 design over the main area only, excluding the bottom bar,
        // and the smaller ratio wins again. Example: 1080 wide with a 1560 main area gives 0.5
        // against 0.5.
        if (((double) viewWidth / 2160) < ((double) mainAreaHeight / 3120)) {
            campIconFitWidth = viewWidth;
            campIconFitHeight = 2160;
        } else {
            campIconFitWidth = mainAreaHeight;
            campIconFitHeight = 3120;
        }

        campIconBitmaps[0][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp1_jp, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        campIconBitmaps[0][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp1_en, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        campIconBitmaps[1][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp2_jp, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        campIconBitmaps[1][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp2_en, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        campIconBitmaps[2][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp3_jp, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        campIconBitmaps[2][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp3_en, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        campIconBitmaps[3][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp4_jp, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        campIconBitmaps[3][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp4_en, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        campIconBitmaps[4][0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp5_jp, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        campIconBitmaps[4][1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_camp5_en, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));

        // 1440 design units: the width reserved for the guide and the extra column.
        int campGap = BitmapScaler.divide(campIconFitWidth * 1440, campIconFitHeight);

        // Icon column, margin and the guide panel side by side
        int rowWidth = campIconBitmaps[0][0].getWidth() + BitmapScaler.divide(campIconFitWidth * 96, campIconFitHeight) + campGap;
        campIconLeft = (viewWidth - rowWidth) / 2;
        campIconRight = campIconLeft + campIconBitmaps[0][0].getWidth();

        // The five icons are centred on Y offsets that are 504 design units apart (-804, -300,
        // 204, 708, 1212), measured from the middle of the main area. Each icon is centred on its
        // own height.
        campIconTops[0] = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * -804, campIconFitHeight) - campIconBitmaps[0][0].getHeight() / 2;
        campIconBottoms[0] = campIconTops[0] + campIconBitmaps[0][0].getHeight();
        campIconTops[1] = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * -300, campIconFitHeight) - campIconBitmaps[1][0].getHeight() / 2;
        campIconBottoms[1] = campIconTops[1] + campIconBitmaps[1][0].getHeight();
        campIconTops[2] = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 204, campIconFitHeight) - campIconBitmaps[2][0].getHeight() / 2;
        campIconBottoms[2] = campIconTops[2] + campIconBitmaps[2][0].getHeight();
        campIconTops[3] = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 708, campIconFitHeight) - campIconBitmaps[3][0].getHeight() / 2;
        campIconBottoms[3] = campIconTops[3] + campIconBitmaps[3][0].getHeight();
        campIconTops[4] = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 1212, campIconFitHeight) - campIconBitmaps[4][0].getHeight() / 2;
        campIconBottoms[4] = campIconTops[4] + campIconBitmaps[4][0].getHeight();

        // The height the guide art may cover runs from the top of the first icon to four fifths of
        // a gap above the bottom of the last icon. Each guide image is then a fraction of this
        // height; fractions above 1 draw taller than the span.
        int campSpan = campIconBottoms[4] - campGap * 4 / 5 - campIconTops[0];
        guideBitmaps[0] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.fish, options), campSpan * 8 / 10);
        guideBitmaps[1] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.seahorse_guide, options), campSpan * 11 / 10);
        guideBitmaps[2] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.angler, options), campSpan * 19 / 20);
        guideBitmaps[3] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.octopus_guide, options), campSpan * 21 / 20);
        guideBitmaps[4] = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.starfish, options), campSpan * 8 / 10);

        // The guide column takes the last campGap of the row, so its left edge is the row's right
        // edge minus campGap. extraIconLeft below ends up at the same X.
        guideLeft = (viewWidth + rowWidth) / 2 - campGap;
        guideBaseY = campIconBottoms[4] - campGap * 2 / 5;
        guideCenterX = guideLeft + campGap / 2;
        guideCenterY = campIconTops[0] + campSpan / 2;
        // 8 design units. Half of it is taken back out of the frame offset.
        spacing = BitmapScaler.divide(campIconFitWidth * 8, campIconFitHeight);

        // The selection frame grows the icon bounds by 36 units minus half the spacing on every
        // side. The same offset is used for the X bounds and the Y bounds.
        int markerOffset = BitmapScaler.divide(campIconFitWidth * 36, campIconFitHeight) - spacing / 2;
        leftBoundary = campIconLeft - markerOffset;
        rightBoundary = campIconRight + markerOffset;

        selectFrameTops[0] = campIconTops[0] - markerOffset;
        selectFrameTops[1] = campIconTops[1] - markerOffset;
        selectFrameTops[2] = campIconTops[2] - markerOffset;
        selectFrameTops[3] = campIconTops[3] - markerOffset;
        selectFrameTops[4] = campIconTops[4] - markerOffset;

        selectFrameBottoms[0] = campIconBottoms[0] + markerOffset;
        selectFrameBottoms[1] = campIconBottoms[1] + markerOffset;
        selectFrameBottoms[2] = campIconBottoms[2] + markerOffset;
        selectFrameBottoms[3] = campIconBottoms[3] + markerOffset;
        selectFrameBottoms[4] = campIconBottoms[4] + markerOffset;

        menuBlockBitmap = BitmapScaler.scaleByRatio(BitmapFactory.decodeResource(res, R.drawable.menu_block, options), campIconFitWidth, campIconFitHeight);
        // Depends on menuBlockBitmap's height, so the block must be scaled before this line.
        playerDrawBaseY = BitmapScaler.divide(campIconFitWidth * 306, campIconFitHeight) - menuBlockBitmap.getHeight() / 2;
        // The player is 38/48 of the menu block's width. For example, a block 96 px wide gives a
        // player 76 px wide.
        playerBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.player, options), menuBlockBitmap.getWidth() * 38 / 48);
        // These initializers run after playerDrawBaseY, menuBlockBitmap and playerBitmap are set,
        // and may read them.
        stageSelectPlayerDrawX = getStageSelectPlayerDrawXInitialize();
        stageSelectPlayerDrawY = getStageSelectPlayerDrawYInitialize();

        extraIconBitmaps[0] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_extra_jp, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));
        extraIconBitmaps[1] = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.icon_extra_en, options), BitmapScaler.divide(campIconFitWidth * 360, campIconFitHeight));

        // The extra panel takes the same column as the guide: the right edge of the row minus
        // campGap.
        extraIconRight = (viewWidth + rowWidth) / 2;
        extraIconLeft = extraIconRight - campGap;

        extraIconTop = campIconTops[0];

        // 1008 units tall. The upper and lower buttons below follow, each 216 units tall,
        // separated by 96-unit margins.
        extraIconBottom = extraIconTop + BitmapScaler.divide(campIconFitWidth * 1008, campIconFitHeight);

        upperButtonLeft = extraIconLeft;
        upperButtonRight = extraIconRight;
        upperButtonTop = extraIconBottom + BitmapScaler.divide(campIconFitWidth * 96, campIconFitHeight);
        upperButtonBottom = upperButtonTop + BitmapScaler.divide(campIconFitWidth * 216, campIconFitHeight);

        lowerButtonLeft = extraIconLeft;
        lowerButtonRight = extraIconRight;
        lowerButtonTop = upperButtonBottom + BitmapScaler.divide(campIconFitWidth * 96, campIconFitHeight);
        lowerButtonBottom = lowerButtonTop + BitmapScaler.divide(campIconFitWidth * 216, campIconFitHeight);

        // 1968 design units wide.
        adWindowBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.advertising_window, options), BitmapScaler.divide(campIconFitWidth * 1968, campIconFitHeight));

        letterSize = BitmapScaler.divide(campIconFitWidth * 144, campIconFitHeight);
        headingCenterX = viewWidth / 2;
        headingCenterY = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * -588, campIconFitHeight);
        headingFrameStroke = BitmapScaler.divide(campIconFitWidth * 40, campIconFitHeight);
        // The heading frame is 13 letters wide, centred. It is inset by half the stroke on each
        // side so the stroke's outer edge lands on the 13-letter bound. For example, letterSize 72
        // and stroke 20 give a left edge of (1080 - 936 + 20) / 2 = 82.
        headingFrameLeft = (viewWidth - letterSize * 13 + headingFrameStroke) / 2;
        headingFrameRight = (viewWidth + letterSize * 13 - headingFrameStroke) / 2;

        // The frame is 432 units tall around headingCenterY, inset by half the stroke in the same
        // way as the X bounds.
        headingFrameTop = headingCenterY - BitmapScaler.divide(campIconFitWidth * 216, campIconFitHeight) + headingFrameStroke / 2;
        headingFrameBottom = headingCenterY + BitmapScaler.divide(campIconFitWidth * 216, campIconFitHeight) - headingFrameStroke / 2;
        recordTextSize = BitmapScaler.divide(campIconFitWidth * 144, campIconFitHeight);
        recordLine1X = viewWidth / 2;
        recordLine1Y = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 36, campIconFitHeight);
        recordLine2X = viewWidth / 2;
        recordLine2Y = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 324, campIconFitHeight);
        recordLine3X = viewWidth / 2;
        recordLine3Y = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 812, campIconFitHeight);
        recordLine4X = viewWidth / 2;
        recordLine4Y = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 1100, campIconFitHeight);

        creditCursorBitmap = BitmapScaler.scaleToHeight(BitmapFactory.decodeResource(res, R.drawable.credit_cursor, options), BitmapScaler.divide(campIconFitWidth * 92, campIconFitHeight));

        // The same drawables as the bottom-bar icons, decoded again at 80 units for inline credit
        // use.
        smallTwitterBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_twitter, options), BitmapScaler.divide(campIconFitWidth * 80, campIconFitHeight));
        smallHomeBitmap = BitmapScaler.scaleToWidth(BitmapFactory.decodeResource(res, R.drawable.credit_home, options), BitmapScaler.divide(campIconFitWidth * 80, campIconFitHeight));

        creditFontSize = BitmapScaler.divide(campIconFitWidth * 180, campIconFitHeight);
        producedByCenterX = viewWidth / 2;
        producedByCenterY = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * -1356, campIconFitHeight);
        studioCenterX = viewWidth / 2;
        studioCenterY = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * -1160, campIconFitHeight);
        creditLineHeight = BitmapScaler.divide(campIconFitWidth * 144, campIconFitHeight);

        // Credit lines start two line heights left of the centre. Titles and their first names
        // share a Y value and differ only by where they are drawn.
        int creditLeftX = viewWidth / 2 - creditLineHeight * 2;
        directorTitleX = creditLeftX;
        directorTitleY = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * -808, campIconFitHeight);
        directorNameX = directorTitleX;
        directorNameY = directorTitleY;
        writerTitleX = creditLeftX;

        writerTitleY = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * -616, campIconFitHeight);
        writerNameX = creditLeftX;
        writerNameY = writerTitleY;
        musicTitleX = creditLeftX;

        musicTitleY = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * -232, campIconFitHeight);
        musicName1X = creditLeftX;
        musicName1Y = musicTitleY;
        musicName2X = creditLeftX;

        musicName2Y = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * -40, campIconFitHeight);
        seTitleX = creditLeftX;
        seTitleY = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 344, campIconFitHeight);
        seName1X = creditLeftX;

        seName1Y = seTitleY;
        seName2X = creditLeftX;
        seName2Y = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 536, campIconFitHeight);
        fontTitleX = creditLeftX;

        fontTitleY = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 920, campIconFitHeight);
        fontName1X = creditLeftX;
        fontName1Y = fontTitleY;
        fontName2X = creditLeftX;

        fontName2Y = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 1112, campIconFitHeight);
        fontName3X = creditLeftX;
        fontName3Y = mainAreaHeight / 2 + BitmapScaler.divide(campIconFitWidth * 1304, campIconFitHeight);

        // The large and small credit margins are 216 and 144 design units.
        creditMarginLarge = BitmapScaler.divide(campIconFitWidth * 216, campIconFitHeight);
        creditMarginSmall = BitmapScaler.divide(campIconFitWidth * 144, campIconFitHeight);
    }
}
