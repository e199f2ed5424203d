package jp.gr.java_conf.fall;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public final class GameView extends View {

    static final int DEPTH_WEIGHTS_LENGTH = GameView.DEPTH_WEIGHTS.length;
    static final float[] volumes;
    static final String[] TITLE_LABELS;
    static final String[] START_TEXTS;
    int dropCount;
    long lastFrameNanos;
    float touchX;
    float touchY;
    protected int liftRate;
    private int backgroundX;
    private int backgroundY;
    private int hitRight;
    private int hitBottom;
    // Touches at or below this y are ignored for scrolling
    private int scrollLimitY;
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
    private int leftButtonBottom;
    private int rightButtonLeft;
    private int rightButtonRight;
    private int rightButtonTop;
    private int rightButtonBottom;
    private int creditFontSize;
    private int producedByCenterX;
    private int producedByCenterY;
    private int studioCenterX;
    private int studioCenterY;
    private int creditLineHeight;
    private int directorTitleY;
    private int directorNameX;
    private int directorNameY;
    private int writerNameBottom;
    private int writerNameLeft;
    private int writerNameTop;
    private int drawModeId;
    private int buttonZeroLeft;
    private int buttonZeroRight;
    private int altButtonLeft;
    private int altButtonRight;
    private int altButtonTop;
    private int altButtonBottom;
    private int leftButtonLeft;
    private int leftButtonRight;
    private int leftButtonTop;
    private int logoRightY;
    private int siteBottom;
    private int musMusLeft;
    private int musMusY;
    private int musicMaterialLeft;
    private int musicMaterialY;
    private int tamLeft;
    private int tamNameY;
    private int effectLabLeft;
    private int effectLabY;
    private int azukiLeft;
    private int azukiY;
    private int mplusFontX;
    private int mplusFontY;
    private int comicFontX;
    private int comicFontY;
    private int logoLeftX;
    private int twitterRight;
    private int logoLeftY;
    private int twitterBottom;
    private int logoRightX;
    private int siteRight;
    boolean paused;
    boolean gameOver;
    private boolean pressingPlay;
    private boolean buttonPressedMid;
    private boolean pressingLeftButton;
    private boolean pressingRightButton;
    private boolean panelShown;
    private boolean menuShown;
    private boolean hintShown;
    private boolean bonusShown;
    private boolean showSeLogo;
    private boolean effectLabLinkSelected;
    private boolean azukiLinkSelected;
    private boolean effectShown;
    private boolean comicLinkSelected;
    // -1 when nothing is selected, 5 while the player panel is open
    private int stage;
    boolean cleared;
    protected boolean touching = false;
    protected boolean dragging = false;
    protected boolean released = false;
    protected boolean finished = false;
    private final Paint outlinePaint;
    private final SoundPool soundPool;
    private final int gameOverSoundId;
    private final int crackSoundId;
    private final int splashSoundId;
    private int[] buttonZeroTops;
    private int[] buttonZeroBottoms;
    int volumeIndex;
    private final int viewWidth;
    private int selectedIndex;
    private final MainActivity activity;

    private abstract class Sprite {
        protected int posX;
        protected int posY;
        protected int timer;

        abstract void draw(Canvas canvas);

        abstract void update();
    }

    private final class GapCell extends EmptyCell {
        private GapCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawBitmap(GameView.this.blockWarmingBitmap, x, y, null);
        }
    }

    private final class ConfirmCell extends CellPlacer {
        private ConfirmCell() {
            super();
        }

        @Override
        public void onRelease(int column, int row) {
            GameView.this.soundPool.play(GameView.this.soundClear, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            GameView.this.board[row][column] = GameView.this.emptyCell;
            GameView.this.scene.onPassPlaced();
        }
    }

    private class CellPlacer extends Block {
        private CellPlacer() {
            super();
        }

        @Override
        public void onRelease(int column, int row) {
            GameView.this.soundPool.play(GameView.this.soundClear, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            GameView.this.board[row][column] = GameView.this.stoneCell;
            GameView.this.scene.onDarkPlaced();
        }
    }

    private abstract class BlockAction extends BlockingCell {
        protected final int index;

        @Override
        void onPress(int column, int row) {
            GameView.this.board[row][column] = GameView.this.actionBlocks[index + 1];
        }

        BlockAction(int index) {
            super();
            this.index = index;
        }
    }

    private final class FloorCell extends Tile {
        private FloorCell() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x;
            float top = y;
            canvas.drawRect(left, top, x + GameView.this.tileSize, y + GameView.this.tileSize, GameView.fillPaint);
            canvas.drawBitmap(GameView.this.blockFrameBitmap, left, top, null);
        }
    }

    private final boolean onStageSelectTouch(MotionEvent event) {
        // Touches are ignored until the player sprite has returned to its starting draw position,
        // so input cannot interrupt that animation.
        if (drawModeId != getStageSelectPlayerDrawXInitialize()) {
            return false;
        }
        // Touch tolerance in pixels
        int touchMargin = viewWidth / 120;
        float x1 = event.getX();
        float y1 = event.getY();
        switch (event.getAction()) {
            case 0:
                // The action button is tested first and with exact bounds, without the margin, so
                // it wins over the overlapping targets in the list area.
                if (pressLeft <= x1 && x1 < pressRight && pressTop <= y1 && y1 < pressBottom) {
                    // With an item selected, the press only arms the button and the release
                    // confirms it. With nothing selected and liftRate 0, selection starts at once
                    // on the press.
                    if (stage != -1) {
                        pressingPlay = true;
                        postInvalidate();
                    } else if (liftRate == 0) {
                        resetScroll();
                    }
                } else if (y1 < scrollLimitY) {
                    touchX = x1;
                    touchY = y1;
                    lastFrameNanos = System.currentTimeMillis();
                    selectedIndex = 0;
                    float boxLeft = buttonZeroLeft;
                    float margin = touchMargin;
                    float reachX = x1 + margin;
                    // Only the first player row, buttonZeroTops[0] and buttonZeroBottoms[0], is
                    // hit-tested, so those arrays need at least one entry once this screen takes
                    // touches.
                    if (boxLeft <= reachX && x1 - margin < buttonZeroRight && buttonZeroTops[0] <= y1 + margin && y1 - margin < buttonZeroBottoms[0]) {
                        soundPool.play(gameOverSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                        stage = 5;
                        postInvalidate();
                    } else if (stage == 5 && leftButtonLeft <= reachX && x1 - margin < leftButtonRight && leftButtonTop <= y1 + margin && y1 - margin < leftButtonBottom) {
                        pressingLeftButton = true;
                        postInvalidate();
                    } else if (stage == 5 && rightButtonLeft <= reachX && x1 - margin < rightButtonRight && rightButtonTop <= y1 + margin && y1 - margin < rightButtonBottom) {
                        pressingRightButton = true;
                        postInvalidate();
                    } else if (backgroundX <= reachX && x1 - margin < hitRight && backgroundY < y1 + margin && y1 - margin <= hitBottom) {
                        openSettings();
                    } else if ((!(buttonZeroLeft <= x1) || !(x1 < buttonZeroRight) || !(buttonZeroTops[0] <= y1) || !(y1 < buttonZeroBottoms[0]))
                            && (stage != 5 || !(altButtonLeft <= x1) || !(x1 < altButtonRight) || !(altButtonTop <= y1) || !(y1 < altButtonBottom))
                            && (stage != 5 || !(leftButtonLeft <= x1) || !(x1 < leftButtonRight) || !(leftButtonTop <= y1) || !(y1 < leftButtonBottom))) {
                        stage = -1;
                        postInvalidate();
                    }
                }
                return true;
            case 1:
                release: {
                    // A selectedIndex of 0 means the finger never moved horizontally, so the
                    // release is handled as a tap on a button. Any other value is handled as a
                    // swipe.
                    if (selectedIndex == 0) {
                        if (pressingPlay && pressLeft <= x1 && x1 < pressRight && pressTop <= y1 && y1 < pressBottom) {
                            startStage();
                        } else {
                            if (pressingLeftButton) {
                                float popupLeft = leftButtonLeft;
                                float margin = touchMargin;
                                if (popupLeft <= x1 + margin && x1 - margin < leftButtonRight && leftButtonTop <= y1 + margin && y1 - margin < leftButtonBottom) {
                                    soundPool.play(splashSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                                    activity.onPlayerPopupPrimary();
                                    // Leaving the labelled block skips the arrow checks but still
                                    // runs the reset below, so each pressed flag is cleared on
                                    // every release.
                                    break release;
                                }
                            }
                            if (pressingRightButton) {
                                float popupLeft = rightButtonLeft;
                                float margin = touchMargin;
                                if (popupLeft <= x1 + margin && x1 - margin < rightButtonRight && rightButtonTop <= y1 + margin && y1 - margin < rightButtonBottom) {
                                    soundPool.play(splashSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                                    activity.onPlayerPopupSecondary();
                                    break release;
                                }
                            }
                            float arrowLeft = leftArrowLeft;
                            float margin = touchMargin;
                            float reachX = x1 + margin;
                            if (arrowLeft <= reachX && x1 - margin < leftArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                                // Half the view width to the right (for example +540 on a 1080 px
                                // view) acts as a request to page one way. The matching negative
                                // value is one pixel past minus half, so the two directions never
                                // meet at the same magnitude.
                                selectedIndex = viewWidth / 2;
                            } else if (rightArrowLeft <= reachX && x1 - margin < rightArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                                selectedIndex = -viewWidth / 2 - 1;
                            }
                        }
                    } else {
                        // swipeDirection returns 0 or 1 for the two page directions. Any other
                        // value keeps the dragged offset as it is.
                        int direction = swipeDirection(x1, y1);
                        if (direction == 0) {
                            selectedIndex = viewWidth / 2;
                        } else if (direction == 1) {
                            selectedIndex = -viewWidth / 2 - 1;
                        }
                    }
                }
                touchX = 0.0F;
                touchY = 0.0F;
                pressingPlay = false;
                pressingLeftButton = false;
                pressingRightButton = false;
                postInvalidate();
                return true;
            case 2:
                // A start point of exactly (0, 0) means no drag is in progress, either because
                // DOWN landed on a button or footer, or because a release, cancel or footer
                // crossing cleared it. A real touch at the very corner is treated the same way.
                if (touchX == 0.0F && touchY == 0.0F) {
                    return false;
                }
                // Dragging into the footer ends the drag but keeps the last selectedIndex, so the
                // release still reads it as a swipe.
                if (scrollLimitY <= y1) {
                    touchX = 0.0F;
                    touchY = 0.0F;
                } else {
                    // While the finger is still inside the player box or an open popup, the press
                    // stays a tap. selectedIndex is left at 0, so the release can still hit the
                    // popup or the action button.
                    if (selectedIndex == 0) {
                        float boxLeft = buttonZeroLeft;
                        float margin = touchMargin;
                        float reachX = x1 + margin;
                        if (boxLeft <= reachX && x1 - margin < buttonZeroRight && buttonZeroTops[0] <= y1 + margin && y1 - margin < buttonZeroBottoms[0]) {
                            return true;
                        }
                        if (stage == 5 && leftButtonLeft <= reachX && x1 - margin < leftButtonRight && leftButtonTop <= y1 + margin && y1 - margin < leftButtonBottom) {
                            return true;
                        }
                        if (stage == 5 && rightButtonLeft <= reachX && x1 - margin < rightButtonRight && rightButtonTop <= y1 + margin && y1 - margin < rightButtonBottom) {
                            return true;
                        }
                    }
                    // Drag offset is measured from the DOWN point, for example a start at x=300
                    // with the finger now at 180 gives selectedIndex -120. Any nonzero value turns
                    // the release into a swipe.
                    selectedIndex = (int) (x1 - touchX);
                }
                postInvalidate();
                return true;
            case 3:
                touchX = 0.0F;
                touchY = 0.0F;
                postInvalidate();
                return true;
            default:
                return true;
        }
    }

    private final boolean onMenuTouch(MotionEvent event) {
        // The first touch event after paused was set is swallowed whole and only dismisses
        // a visible notice or alert. The user then has to lift and press again to interact.
        if (paused) {
            if (gameOver || cleared) {
                gameOver = false;
                cleared = false;
            }
            paused = false;
            return true;
        }
        int touchMargin = viewWidth / 120;
        float x1 = event.getX();
        float y1 = event.getY();
        switch (event.getAction()) {
            case 0:
                // The start button uses the opposite edge rule from the release test below,
                // exclusive left and top, inclusive right and bottom. A press exactly on an edge
                // therefore arms the button, but the release cannot fire it.
                if (pressLeft < x1 && x1 <= pressRight && pressTop < y1 && y1 <= pressBottom) {
                    buttonPressedMid = true;
                    postInvalidate();
                } else if (y1 < scrollLimitY) {
                    touchX = x1;
                    touchY = y1;
                    lastFrameNanos = System.currentTimeMillis();
                    selectedIndex = 0;
                    float buttonLeft = backgroundX;
                    float margin = touchMargin;
                    if (buttonLeft <= x1 + margin && x1 - margin < hitRight && backgroundY < y1 + margin && y1 - margin <= hitBottom) {
                        openSettings();
                        return true;
                    }
                    postInvalidate();
                }
                return true;
            case 1:
                // showAd only runs when the same gesture both pressed and released on the start
                // button without dragging.
                if (selectedIndex == 0) {
                    touchX = 0.0F;
                    touchY = 0.0F;
                    if (buttonPressedMid && pressLeft <= x1 && x1 < pressRight && pressTop <= y1 && y1 < pressBottom) {
                        showAd();
                    } else {
                        float arrowLeft = leftArrowLeft;
                        float margin = touchMargin;
                        float reachX = x1 + margin;
                        if (arrowLeft <= reachX && x1 - margin < leftArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                            selectedIndex = viewWidth / 2;
                        } else if (rightArrowLeft <= reachX && x1 - margin < rightArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                            selectedIndex = -viewWidth / 2 - 1;
                        }
                    }
                } else {
                    int direction = swipeDirection(x1, y1);
                    if (direction == 0) {
                        selectedIndex = viewWidth / 2;
                    } else if (direction == 1) {
                        selectedIndex = -viewWidth / 2 - 1;
                    }
                    touchX = 0.0F;
                    touchY = 0.0F;
                }
                buttonPressedMid = false;
                postInvalidate();
                return true;
            case 2:
                if (touchX == 0.0F && touchY == 0.0F) {
                    return false;
                }
                if (scrollLimitY <= y1) {
                    touchX = 0.0F;
                    touchY = 0.0F;
                } else {
                    selectedIndex = (int) (x1 - touchX);
                }
                postInvalidate();
                return true;
            case 3:
                touchX = 0.0F;
                touchY = 0.0F;
                postInvalidate();
                return true;
            default:
                // Unlike the other screens, unknown actions return false here, so the view does
                // not claim them.
                return false;
        }
    }

    /**
     * Handles the credits screen. Tapping a title or name selects that entry, so only one of the
     * link flags is set at a time, and selectedIndex jumps to move the credit pages. A later tap on
     * the site area then opens the page of the selected entry.
     */
    private final boolean onCreditTouch(MotionEvent event) {
        int touchMargin = viewWidth / 120;
        float x1 = event.getX();
        float y1 = event.getY();
        switch (event.getAction()) {
            case 0:
                // Touches in the footer are refused outright, so no drag begins there.
                if (y1 >= scrollLimitY) {
                    return false;
                }
                touchX = x1;
                touchY = y1;
                lastFrameNanos = System.currentTimeMillis();
                selectedIndex = 0;
                // The stroke width is set before measuring. The hit boxes come from measured text
                // widths and are centred on the title positions, with half the text size above and
                // below.
                outlinePaint.setStrokeWidth(creditFontSize);
                if ((producedByCenterX - outlinePaint.measureText("Produced by") / 2.0F <= x1 && x1 < producedByCenterX + outlinePaint.measureText("Produced by") / 2.0F
                        && producedByCenterY - creditFontSize / 2 <= y1 && y1 < producedByCenterY + creditFontSize / 2 || studioCenterX - outlinePaint.measureText("Sample Works") / 2.0F <= x1
                        && x1 < studioCenterX + outlinePaint.measureText("Sample Works") / 2.0F && studioCenterY - creditFontSize / 2 <= y1 && y1 < studioCenterY + creditFontSize / 2)
                        && !panelShown) {
                    if (!hintShown && !bonusShown && !showSeLogo && !effectLabLinkSelected && !azukiLinkSelected && !effectShown && !comicLinkSelected) {
                        // Coming from nothing selected, the offset is pushed past three and a half
                        // view widths (for example -3781 on a 1080 px view). When another link was
                        // selected it moves two widths less, -1.5 widths.
                        selectedIndex = -viewWidth * 7 / 2 - 1;
                    } else {
                        selectedIndex = -viewWidth * 3 / 2;
                    }
                    // Selecting the studio clears every other selection flag, which keeps only one
                    // entry released.
                    panelShown = true;
                    menuShown = false;
                    hintShown = false;
                    bonusShown = false;
                    showSeLogo = false;
                    effectLabLinkSelected = false;
                    azukiLinkSelected = false;
                    effectShown = false;
                    comicLinkSelected = false;
                    soundPool.play(crackSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    postInvalidate();
                    return true;
                }
                outlinePaint.setStrokeWidth(creditLineHeight);
                if (directorNameX <= x1 && x1 < directorNameX + outlinePaint.measureText("Taro Example") && directorNameY - creditLineHeight / 2 <= y1 && y1 < directorTitleY + creditLineHeight / 2 || writerNameLeft
                        <= x1 && x1 < writerNameLeft + outlinePaint.measureText("Jiro Example") && writerNameTop - creditLineHeight / 2 <= y1 && y1 < writerNameBottom + creditLineHeight / 2) {
                    // Tapping an entry that is already selected does nothing: no sound and no
                    // change to the offset.
                    if (!menuShown) {
                        if (!panelShown && !hintShown && !bonusShown && !showSeLogo && !effectLabLinkSelected && !azukiLinkSelected && !effectShown && !comicLinkSelected) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                        } else {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                            panelShown = false;
                            hintShown = false;
                            bonusShown = false;
                            showSeLogo = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            effectShown = false;
                            comicLinkSelected = false;
                        }
                        menuShown = true;
                        soundPool.play(crackSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (musMusLeft <= x1 && x1 < musMusLeft + outlinePaint.measureText("MusMus") && musMusY - creditLineHeight / 2 <= y1 && y1 < musMusY + creditLineHeight / 2) {
                    if (!hintShown) {
                        if (!panelShown && !menuShown && !bonusShown && !showSeLogo && !effectLabLinkSelected && !azukiLinkSelected && !effectShown && !comicLinkSelected) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                        } else if (panelShown) {
                            // Going from the studio entry to a resource entry uses a two-width
                            // offset. Going from none or from staff uses the longer one. Going
                            // between resource entries leaves the offset unchanged.
                            selectedIndex = -viewWidth * 2;
                            panelShown = false;
                        } else if (menuShown) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                            menuShown = false;
                        } else {
                            bonusShown = false;
                            showSeLogo = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            effectShown = false;
                            comicLinkSelected = false;
                        }
                        hintShown = true;
                        soundPool.play(crackSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (musicMaterialLeft <= x1 && x1 < musicMaterialLeft + outlinePaint.measureText("MusicMaterial") && musicMaterialY - creditLineHeight / 2 <= y1
                        && y1 < musicMaterialY + creditLineHeight / 2) {
                    if (!bonusShown) {
                        if (!panelShown && !menuShown && !hintShown && !showSeLogo && !effectLabLinkSelected && !azukiLinkSelected && !effectShown && !comicLinkSelected) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                        } else if (panelShown) {
                            selectedIndex = -viewWidth * 2;
                            panelShown = false;
                        } else if (menuShown) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                            menuShown = false;
                        } else {
                            hintShown = false;
                            showSeLogo = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            effectShown = false;
                            comicLinkSelected = false;
                        }
                        bonusShown = true;
                        soundPool.play(crackSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (tamLeft <= x1 && x1 < tamLeft + outlinePaint.measureText("TAM Music Factory") && tamNameY - creditLineHeight / 2 <= y1
                        && y1 < tamNameY + creditLineHeight / 2) {
                    if (!showSeLogo) {
                        if (!panelShown && !menuShown && !hintShown && !bonusShown && !effectLabLinkSelected && !azukiLinkSelected && !effectShown && !comicLinkSelected) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                        } else if (panelShown) {
                            selectedIndex = -viewWidth * 2;
                            panelShown = false;
                        } else if (menuShown) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                            menuShown = false;
                        } else {
                            hintShown = false;
                            bonusShown = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            effectShown = false;
                            comicLinkSelected = false;
                        }
                        showSeLogo = true;
                        soundPool.play(crackSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (effectLabLeft <= x1 && x1 < effectLabLeft + outlinePaint.measureText("\u52b9\u679c\u97f3\u30e9\u30dc") && effectLabY - creditLineHeight / 2 <= y1
                        && y1 < effectLabY + creditLineHeight / 2) {
                    if (!effectLabLinkSelected) {
                        if (!panelShown && !menuShown && !hintShown && !bonusShown && !showSeLogo && !azukiLinkSelected && !effectShown && !comicLinkSelected) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                        } else if (panelShown) {
                            selectedIndex = -viewWidth * 2;
                            panelShown = false;
                        } else if (menuShown) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                            menuShown = false;
                        } else {
                            hintShown = false;
                            bonusShown = false;
                            showSeLogo = false;
                            azukiLinkSelected = false;
                            effectShown = false;
                            comicLinkSelected = false;
                        }
                        effectLabLinkSelected = true;
                        soundPool.play(crackSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (azukiLeft <= x1 && x1 < azukiLeft + outlinePaint.measureText("\u3046\u305a\u3089\u30d5\u30a9\u30f3\u30c8")
                        && azukiY - creditLineHeight / 2 <= y1 && y1 < azukiY + creditLineHeight / 2) {
                    if (!azukiLinkSelected) {
                        if (!panelShown && !menuShown && !hintShown && !bonusShown && !showSeLogo && !effectLabLinkSelected && !effectShown && !comicLinkSelected) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                        } else if (panelShown) {
                            selectedIndex = -viewWidth * 2;
                            panelShown = false;
                        } else if (menuShown) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                            menuShown = false;
                        } else {
                            hintShown = false;
                            bonusShown = false;
                            showSeLogo = false;
                            effectLabLinkSelected = false;
                            effectShown = false;
                            comicLinkSelected = false;
                        }
                        azukiLinkSelected = true;
                        soundPool.play(crackSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (mplusFontX <= x1 && x1 < mplusFontX + outlinePaint.measureText("\u3046\u305a\u3089\u30d5\u30a9\u30f3\u30c8")
                        && mplusFontY - creditLineHeight / 2 <= y1 && y1 < mplusFontY + creditLineHeight / 2) {
                    if (!effectShown) {
                        if (!panelShown && !menuShown && !hintShown && !bonusShown && !showSeLogo && !effectLabLinkSelected && !azukiLinkSelected && !comicLinkSelected) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                        } else if (panelShown) {
                            selectedIndex = -viewWidth * 2;
                            panelShown = false;
                        } else if (menuShown) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                            menuShown = false;
                        } else {
                            hintShown = false;
                            bonusShown = false;
                            showSeLogo = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        effectShown = true;
                        soundPool.play(crackSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (comicFontX <= x1 && x1 < comicFontX + outlinePaint.measureText("\u3046\u305a\u3089\u30d5\u30a9\u30f3\u30c8")
                        && comicFontY - creditLineHeight / 2 <= y1 && y1 < comicFontY + creditLineHeight / 2) {
                    if (!comicLinkSelected) {
                        if (!panelShown && !menuShown && !hintShown && !bonusShown && !showSeLogo && !effectLabLinkSelected && !azukiLinkSelected && !effectShown) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                        } else if (panelShown) {
                            selectedIndex = -viewWidth * 2;
                            panelShown = false;
                        } else if (menuShown) {
                            selectedIndex = -viewWidth * 7 / 2 - 1;
                            menuShown = false;
                        } else {
                            hintShown = false;
                            bonusShown = false;
                            showSeLogo = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            effectShown = false;
                        }
                        comicLinkSelected = true;
                        soundPool.play(crackSoundId, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else {
                    panelShown = false;
                    menuShown = false;
                    hintShown = false;
                    bonusShown = false;
                    showSeLogo = false;
                    effectLabLinkSelected = false;
                    azukiLinkSelected = false;
                    effectShown = false;
                    comicLinkSelected = false;
                }
                postInvalidate();
                return true;
            case 1:
                {
                    if (selectedIndex == 0) {
                        touchX = 0.0F;
                        touchY = 0.0F;
                        float arrowLeft = leftArrowLeft;
                        float margin = touchMargin;
                        float reachX = x1 + margin;
                        if (arrowLeft <= reachX && x1 - margin < leftArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                            selectedIndex = viewWidth / 2;
                        } else if (rightArrowLeft <= reachX && x1 - margin < rightArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                            selectedIndex = -viewWidth / 2 - 1;
                        } else if (panelShown && logoLeftX < x1 && x1 <= twitterRight && logoLeftY < y1 && y1 <= twitterBottom) {
                            Uri uri = Uri.parse("https://twitter.com/sample_dev_account");
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            // startActivity throws ActivityNotFoundException if no app can handle
                            // VIEW for the URI. Nothing here catches it.
                            getContext().startActivity(intent);
                        } else if (logoRightX < x1 && x1 <= siteRight && logoRightY < y1 && y1 <= siteBottom) {
                            if (panelShown) {
                                Uri uri = Uri.parse("https://maker.example/home");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (hintShown) {
                                Uri uri = Uri.parse("http://musmus.main.jp/");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (bonusShown) {
                                Uri uri = Uri.parse("http://musicmaterial.jpn.org/index.htm");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (showSeLogo) {
                                Uri uri = Uri.parse("https://www.tam-music.com/");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (effectLabLinkSelected) {
                                Uri uri = Uri.parse("https://soundeffect-lab.info/");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (azukiLinkSelected) {
                                Uri uri = Uri.parse("http://azukifont.com/index.html");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (effectShown) {
                                Uri uri = Uri.parse("http://mplus-fonts.osdn.jp/mplus-bitmap-fonts/");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (comicLinkSelected) {
                                Uri uri = Uri.parse("http://comicneue.com/");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            }
                        }
                        // A tap release returns without postInvalidate, so an arrow press on this
                        // screen repaints only when something else invalidates the view.
                        return true;
                    }
                    int direction = swipeDirection(x1, y1);
                    if (direction == 0) {
                        selectedIndex = viewWidth / 2;
                    } else if (direction == 1) {
                        selectedIndex = -viewWidth / 2 - 1;
                    }
                    touchX = 0.0F;
                    touchY = 0.0F;
                    postInvalidate();
                    return true;
                }
            case 2:
                if (touchX == 0.0F && touchY == 0.0F) {
                    return false;
                }
                if (scrollLimitY <= y1) {
                    touchX = 0.0F;
                    touchY = 0.0F;
                } else {
                    selectedIndex = (int) (x1 - touchX);
                }
                postInvalidate();
                return true;
            case 3:
                touchX = 0.0F;
                touchY = 0.0F;
                postInvalidate();
                // A cancel falls through to the common return true, just like any unknown action
                // on this screen.
                break;
            default:
                break;
        }
        return true;
    }
}
