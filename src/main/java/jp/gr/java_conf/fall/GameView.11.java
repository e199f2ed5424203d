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
    static final String[] MESSAGES;
    static final String[] SUB_MESSAGES;
    int mode;
    long touchDownTime;
    float touchStartX;
    float touchStartY;
    protected int busyState;
    private int menuButtonLeft;
    private int menuButtonTop;
    private int menuButtonRight;
    private int menuButtonBottom;
    // Touches at or below this y are ignored for scrolling
    private int footerTop;
    private int leftArrowLeft;
    private int leftArrowRight;
    private int rightArrowLeft;
    private int rightArrowRight;
    private int arrowTop;
    private int arrowBottom;
    private int actionButtonLeft;
    private int actionButtonTop;
    private int actionButtonRight;
    private int actionButtonBottom;
    private int firstPopupBottom;
    private int secondPopupLeft;
    private int secondPopupRight;
    private int secondPopupTop;
    private int secondPopupBottom;
    private int creditTitleSize;
    private int producedByCenterX;
    private int producedByCenterY;
    private int studioCenterX;
    private int studioCenterY;
    private int creditNameSize;
    private int firstStaffBottomY;
    private int firstStaffLeft;
    private int firstStaffTopY;
    private int secondStaffBottomY;
    private int secondStaffLeft;
    private int secondStaffTopY;
    private int stageSelectPlayerDrawX;
    private int playerLeft;
    private int playerRight;
    private int infoBoxLeft;
    private int infoBoxRight;
    private int infoBoxTop;
    private int infoBoxBottom;
    private int firstPopupLeft;
    private int firstPopupRight;
    private int firstPopupTop;
    private int siteTop;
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
    private int twitterLeft;
    private int twitterRight;
    private int twitterTop;
    private int twitterBottom;
    private int siteLeft;
    private int siteRight;
    boolean touchConsumed;
    boolean noticeShown;
    private boolean stageButtonPressed;
    private boolean startButtonPressed;
    private boolean firstPopupPressed;
    private boolean secondPopupPressed;
    private boolean studioLinkSelected;
    private boolean staffSelected;
    private boolean musMusLinkSelected;
    private boolean musicMaterialLinkSelected;
    private boolean tamLinkSelected;
    private boolean effectLabLinkSelected;
    private boolean azukiLinkSelected;
    private boolean mplusLinkSelected;
    private boolean comicLinkSelected;
    // -1 when nothing is selected, 5 while the player panel is open
    private int selectedItem;
    boolean alertShown;
    protected boolean loaded = false;
    protected boolean ready = false;
    protected boolean active = false;
    protected boolean finished = false;
    private final Paint creditPaint;
    private final SoundPool soundPool;
    private final int soundSelect;
    private final int soundCredit;
    private final int soundConfirm;
    private int[] playerTops;
    private int[] playerBottoms;
    int volumeIndex;
    private final int viewWidth;
    private int scrollOffset;
    private final MainActivity activity;

    private abstract class Sprite {
        protected int x;
        protected int y;
        protected int frame;

        abstract void draw(Canvas canvas);

        abstract void update();
    }

    private final class FilledBlockTile extends ImageTile {
        private FilledBlockTile() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            canvas.drawBitmap(GameView.this.blockBitmap, x, y, null);
        }
    }

    private final class PlacePassTile extends PlaceDarkTile {
        private PlacePassTile() {
            super();
        }

        @Override
        public void onTap(int column, int row) {
            GameView.this.soundPool.play(GameView.this.soundPlace, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            GameView.this.board[row][column] = GameView.this.emptyCell;
            GameView.this.placementListener.onPassPlaced();
        }
    }

    private class PlaceDarkTile extends TappableTile {
        private PlaceDarkTile() {
            super();
        }

        @Override
        public void onTap(int column, int row) {
            GameView.this.soundPool.play(GameView.this.soundPlace, GameView.volumes[GameView.this.volumeIndex], GameView.volumes[GameView.this.volumeIndex], 0, 0, 1.0F);
            GameView.this.board[row][column] = GameView.this.darkCell;
            GameView.this.placementListener.onDarkPlaced();
        }
    }

    private abstract class BlockAction extends ChangingTile {
        protected final int level;

        @Override
        void promote(int column, int row) {
            GameView.this.board[row][column] = GameView.this.blockActions[level + 1];
        }

        BlockAction(int level) {
            super();
            this.level = level;
        }
    }

    private final class WallTile extends Tile {
        private WallTile() {
            super();
        }

        @Override
        void drawCell(Canvas canvas, int x, int y) {
            float left = x;
            float top = y;
            canvas.drawRect(left, top, x + GameView.this.cellSize, y + GameView.this.cellSize, GameView.fillPaint);
            canvas.drawBitmap(GameView.this.wallBitmap, left, top, null);
        }
    }

    private final boolean onStageSelectTouch(MotionEvent event) {
        // Touches are ignored until the player sprite has returned to its starting draw position,
        // so input cannot interrupt that animation.
        if (stageSelectPlayerDrawX != getStageSelectPlayerDrawXInitialize()) {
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
                if (actionButtonLeft <= x1 && x1 < actionButtonRight && actionButtonTop <= y1 && y1 < actionButtonBottom) {
                    // With an item selected, the press only arms the button and the release
                    // confirms it. With nothing selected and busyState 0, selection starts at once
                    // on the press.
                    if (selectedItem != -1) {
                        stageButtonPressed = true;
                        postInvalidate();
                    } else if (busyState == 0) {
                        startSelection();
                    }
                } else if (y1 < footerTop) {
                    touchStartX = x1;
                    touchStartY = y1;
                    touchDownTime = System.currentTimeMillis();
                    scrollOffset = 0;
                    float boxLeft = playerLeft;
                    float margin = touchMargin;
                    float reachX = x1 + margin;
                    // Only the first player row, playerTops[0] and playerBottoms[0], is
                    // hit-tested, so those arrays need at least one entry once this screen takes
                    // touches.
                    if (boxLeft <= reachX && x1 - margin < playerRight && playerTops[0] <= y1 + margin && y1 - margin < playerBottoms[0]) {
                        soundPool.play(soundSelect, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                        selectedItem = 5;
                        postInvalidate();
                    } else if (selectedItem == 5 && firstPopupLeft <= reachX && x1 - margin < firstPopupRight && firstPopupTop <= y1 + margin && y1 - margin < firstPopupBottom) {
                        firstPopupPressed = true;
                        postInvalidate();
                    } else if (selectedItem == 5 && secondPopupLeft <= reachX && x1 - margin < secondPopupRight && secondPopupTop <= y1 + margin && y1 - margin < secondPopupBottom) {
                        secondPopupPressed = true;
                        postInvalidate();
                    } else if (menuButtonLeft <= reachX && x1 - margin < menuButtonRight && menuButtonTop < y1 + margin && y1 - margin <= menuButtonBottom) {
                        openMenu();
                    } else if ((!(playerLeft <= x1) || !(x1 < playerRight) || !(playerTops[0] <= y1) || !(y1 < playerBottoms[0]))
                            && (selectedItem != 5 || !(infoBoxLeft <= x1) || !(x1 < infoBoxRight) || !(infoBoxTop <= y1) || !(y1 < infoBoxBottom))
                            && (selectedItem != 5 || !(firstPopupLeft <= x1) || !(x1 < firstPopupRight) || !(firstPopupTop <= y1) || !(y1 < firstPopupBottom))) {
                        selectedItem = -1;
                        postInvalidate();
                    }
                }
                return true;
            case 1:
                release: {
                    // A scrollOffset of 0 means the finger never moved horizontally, so the
                    // release is handled as a tap on a button. Any other value is handled as a
                    // swipe.
                    if (scrollOffset == 0) {
                        if (stageButtonPressed && actionButtonLeft <= x1 && x1 < actionButtonRight && actionButtonTop <= y1 && y1 < actionButtonBottom) {
                            confirmSelection();
                        } else {
                            if (firstPopupPressed) {
                                float popupLeft = firstPopupLeft;
                                float margin = touchMargin;
                                if (popupLeft <= x1 + margin && x1 - margin < firstPopupRight && firstPopupTop <= y1 + margin && y1 - margin < firstPopupBottom) {
                                    soundPool.play(soundConfirm, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                                    activity.onPlayerPopupPrimary();
                                    // Leaving the labelled block skips the arrow checks but still
                                    // runs the reset below, so each pressed flag is cleared on
                                    // every release.
                                    break release;
                                }
                            }
                            if (secondPopupPressed) {
                                float popupLeft = secondPopupLeft;
                                float margin = touchMargin;
                                if (popupLeft <= x1 + margin && x1 - margin < secondPopupRight && secondPopupTop <= y1 + margin && y1 - margin < secondPopupBottom) {
                                    soundPool.play(soundConfirm, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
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
                                scrollOffset = viewWidth / 2;
                            } else if (rightArrowLeft <= reachX && x1 - margin < rightArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                                scrollOffset = -viewWidth / 2 - 1;
                            }
                        }
                    } else {
                        // swipeDirection returns 0 or 1 for the two page directions. Any other
                        // value keeps the dragged offset as it is.
                        int direction = swipeDirection(x1, y1);
                        if (direction == 0) {
                            scrollOffset = viewWidth / 2;
                        } else if (direction == 1) {
                            scrollOffset = -viewWidth / 2 - 1;
                        }
                    }
                }
                touchStartX = 0.0F;
                touchStartY = 0.0F;
                stageButtonPressed = false;
                firstPopupPressed = false;
                secondPopupPressed = false;
                postInvalidate();
                return true;
            case 2:
                // A start point of exactly (0, 0) means no drag is in progress, either because
                // DOWN landed on a button or footer, or because a release, cancel or footer
                // crossing cleared it. A real touch at the very corner is treated the same way.
                if (touchStartX == 0.0F && touchStartY == 0.0F) {
                    return false;
                }
                // Dragging into the footer ends the drag but keeps the last scrollOffset, so the
                // release still reads it as a swipe.
                if (footerTop <= y1) {
                    touchStartX = 0.0F;
                    touchStartY = 0.0F;
                } else {
                    // While the finger is still inside the player box or an open popup, the press
                    // stays a tap. scrollOffset is left at 0, so the release can still hit the
                    // popup or the action button.
                    if (scrollOffset == 0) {
                        float boxLeft = playerLeft;
                        float margin = touchMargin;
                        float reachX = x1 + margin;
                        if (boxLeft <= reachX && x1 - margin < playerRight && playerTops[0] <= y1 + margin && y1 - margin < playerBottoms[0]) {
                            return true;
                        }
                        if (selectedItem == 5 && firstPopupLeft <= reachX && x1 - margin < firstPopupRight && firstPopupTop <= y1 + margin && y1 - margin < firstPopupBottom) {
                            return true;
                        }
                        if (selectedItem == 5 && secondPopupLeft <= reachX && x1 - margin < secondPopupRight && secondPopupTop <= y1 + margin && y1 - margin < secondPopupBottom) {
                            return true;
                        }
                    }
                    // Drag offset is measured from the DOWN point, for example a start at x=300
                    // with the finger now at 180 gives scrollOffset -120. Any nonzero value turns
                    // the release into a swipe.
                    scrollOffset = (int) (x1 - touchStartX);
                }
                postInvalidate();
                return true;
            case 3:
                touchStartX = 0.0F;
                touchStartY = 0.0F;
                postInvalidate();
                return true;
            default:
                return true;
        }
    }

    private final boolean onMenuTouch(MotionEvent event) {
        // The first touch event after touchConsumed was set is swallowed whole and only dismisses
        // a visible notice or alert. The user then has to lift and press again to interact.
        if (touchConsumed) {
            if (noticeShown || alertShown) {
                noticeShown = false;
                alertShown = false;
            }
            touchConsumed = false;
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
                if (actionButtonLeft < x1 && x1 <= actionButtonRight && actionButtonTop < y1 && y1 <= actionButtonBottom) {
                    startButtonPressed = true;
                    postInvalidate();
                } else if (y1 < footerTop) {
                    touchStartX = x1;
                    touchStartY = y1;
                    touchDownTime = System.currentTimeMillis();
                    scrollOffset = 0;
                    float buttonLeft = menuButtonLeft;
                    float margin = touchMargin;
                    if (buttonLeft <= x1 + margin && x1 - margin < menuButtonRight && menuButtonTop < y1 + margin && y1 - margin <= menuButtonBottom) {
                        openMenu();
                        return true;
                    }
                    postInvalidate();
                }
                return true;
            case 1:
                // startGame only runs when the same gesture both pressed and released on the start
                // button without dragging.
                if (scrollOffset == 0) {
                    touchStartX = 0.0F;
                    touchStartY = 0.0F;
                    if (startButtonPressed && actionButtonLeft <= x1 && x1 < actionButtonRight && actionButtonTop <= y1 && y1 < actionButtonBottom) {
                        startGame();
                    } else {
                        float arrowLeft = leftArrowLeft;
                        float margin = touchMargin;
                        float reachX = x1 + margin;
                        if (arrowLeft <= reachX && x1 - margin < leftArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                            scrollOffset = viewWidth / 2;
                        } else if (rightArrowLeft <= reachX && x1 - margin < rightArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                            scrollOffset = -viewWidth / 2 - 1;
                        }
                    }
                } else {
                    int direction = swipeDirection(x1, y1);
                    if (direction == 0) {
                        scrollOffset = viewWidth / 2;
                    } else if (direction == 1) {
                        scrollOffset = -viewWidth / 2 - 1;
                    }
                    touchStartX = 0.0F;
                    touchStartY = 0.0F;
                }
                startButtonPressed = false;
                postInvalidate();
                return true;
            case 2:
                if (touchStartX == 0.0F && touchStartY == 0.0F) {
                    return false;
                }
                if (footerTop <= y1) {
                    touchStartX = 0.0F;
                    touchStartY = 0.0F;
                } else {
                    scrollOffset = (int) (x1 - touchStartX);
                }
                postInvalidate();
                return true;
            case 3:
                touchStartX = 0.0F;
                touchStartY = 0.0F;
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
     * link flags is set at a time, and scrollOffset jumps to move the credit pages. A later tap on
     * the site area then opens the page of the selected entry.
     */
    private final boolean onCreditTouch(MotionEvent event) {
        int touchMargin = viewWidth / 120;
        float x1 = event.getX();
        float y1 = event.getY();
        switch (event.getAction()) {
            case 0:
                // Touches in the footer are refused outright, so no drag begins there.
                if (y1 >= footerTop) {
                    return false;
                }
                touchStartX = x1;
                touchStartY = y1;
                touchDownTime = System.currentTimeMillis();
                scrollOffset = 0;
                // The stroke width is set before measuring. The hit boxes come from measured text
                // widths and are centred on the title positions, with half the text size above and
                // below.
                creditPaint.setStrokeWidth(creditTitleSize);
                if ((producedByCenterX - creditPaint.measureText("Produced by") / 2.0F <= x1 && x1 < producedByCenterX + creditPaint.measureText("Produced by") / 2.0F
                        && producedByCenterY - creditTitleSize / 2 <= y1 && y1 < producedByCenterY + creditTitleSize / 2 || studioCenterX - creditPaint.measureText("Sample Works") / 2.0F <= x1
                        && x1 < studioCenterX + creditPaint.measureText("Sample Works") / 2.0F && studioCenterY - creditTitleSize / 2 <= y1 && y1 < studioCenterY + creditTitleSize / 2)
                        && !studioLinkSelected) {
                    if (!musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                        // Coming from nothing selected, the offset is pushed past three and a half
                        // view widths (for example -3781 on a 1080 px view). When another link was
                        // selected it moves two widths less, -1.5 widths.
                        scrollOffset = -viewWidth * 7 / 2 - 1;
                    } else {
                        scrollOffset = -viewWidth * 3 / 2;
                    }
                    // Selecting the studio clears every other selection flag, which keeps only one
                    // entry active.
                    studioLinkSelected = true;
                    staffSelected = false;
                    musMusLinkSelected = false;
                    musicMaterialLinkSelected = false;
                    tamLinkSelected = false;
                    effectLabLinkSelected = false;
                    azukiLinkSelected = false;
                    mplusLinkSelected = false;
                    comicLinkSelected = false;
                    soundPool.play(soundCredit, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    postInvalidate();
                    return true;
                }
                creditPaint.setStrokeWidth(creditNameSize);
                if (firstStaffLeft <= x1 && x1 < firstStaffLeft + creditPaint.measureText("Taro Example") && firstStaffTopY - creditNameSize / 2 <= y1 && y1 < firstStaffBottomY + creditNameSize / 2 || secondStaffLeft
                        <= x1 && x1 < secondStaffLeft + creditPaint.measureText("Jiro Example") && secondStaffTopY - creditNameSize / 2 <= y1 && y1 < secondStaffBottomY + creditNameSize / 2) {
                    // Tapping an entry that is already selected does nothing: no sound and no
                    // change to the offset.
                    if (!staffSelected) {
                        if (!studioLinkSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            studioLinkSelected = false;
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        staffSelected = true;
                        soundPool.play(soundCredit, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (musMusLeft <= x1 && x1 < musMusLeft + creditPaint.measureText("MusMus") && musMusY - creditNameSize / 2 <= y1 && y1 < musMusY + creditNameSize / 2) {
                    if (!musMusLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            // Going from the studio entry to a resource entry uses a two-width
                            // offset. Going from none or from staff uses the longer one. Going
                            // between resource entries leaves the offset unchanged.
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        musMusLinkSelected = true;
                        soundPool.play(soundCredit, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (musicMaterialLeft <= x1 && x1 < musicMaterialLeft + creditPaint.measureText("MusicMaterial") && musicMaterialY - creditNameSize / 2 <= y1
                        && y1 < musicMaterialY + creditNameSize / 2) {
                    if (!musicMaterialLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        musicMaterialLinkSelected = true;
                        soundPool.play(soundCredit, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (tamLeft <= x1 && x1 < tamLeft + creditPaint.measureText("TAM Music Factory") && tamNameY - creditNameSize / 2 <= y1
                        && y1 < tamNameY + creditNameSize / 2) {
                    if (!tamLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        tamLinkSelected = true;
                        soundPool.play(soundCredit, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (effectLabLeft <= x1 && x1 < effectLabLeft + creditPaint.measureText("\u52b9\u679c\u97f3\u30e9\u30dc") && effectLabY - creditNameSize / 2 <= y1
                        && y1 < effectLabY + creditNameSize / 2) {
                    if (!effectLabLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !azukiLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        effectLabLinkSelected = true;
                        soundPool.play(soundCredit, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (azukiLeft <= x1 && x1 < azukiLeft + creditPaint.measureText("\u3046\u305a\u3089\u30d5\u30a9\u30f3\u30c8")
                        && azukiY - creditNameSize / 2 <= y1 && y1 < azukiY + creditNameSize / 2) {
                    if (!azukiLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !mplusLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            mplusLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        azukiLinkSelected = true;
                        soundPool.play(soundCredit, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (mplusFontX <= x1 && x1 < mplusFontX + creditPaint.measureText("\u3046\u305a\u3089\u30d5\u30a9\u30f3\u30c8")
                        && mplusFontY - creditNameSize / 2 <= y1 && y1 < mplusFontY + creditNameSize / 2) {
                    if (!mplusLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !comicLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            comicLinkSelected = false;
                        }
                        mplusLinkSelected = true;
                        soundPool.play(soundCredit, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else if (comicFontX <= x1 && x1 < comicFontX + creditPaint.measureText("\u3046\u305a\u3089\u30d5\u30a9\u30f3\u30c8")
                        && comicFontY - creditNameSize / 2 <= y1 && y1 < comicFontY + creditNameSize / 2) {
                    if (!comicLinkSelected) {
                        if (!studioLinkSelected && !staffSelected && !musMusLinkSelected && !musicMaterialLinkSelected && !tamLinkSelected && !effectLabLinkSelected && !azukiLinkSelected && !mplusLinkSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                        } else if (studioLinkSelected) {
                            scrollOffset = -viewWidth * 2;
                            studioLinkSelected = false;
                        } else if (staffSelected) {
                            scrollOffset = -viewWidth * 7 / 2 - 1;
                            staffSelected = false;
                        } else {
                            musMusLinkSelected = false;
                            musicMaterialLinkSelected = false;
                            tamLinkSelected = false;
                            effectLabLinkSelected = false;
                            azukiLinkSelected = false;
                            mplusLinkSelected = false;
                        }
                        comicLinkSelected = true;
                        soundPool.play(soundCredit, volumes[volumeIndex], volumes[volumeIndex], 0, 0, 1.0F);
                    }
                } else {
                    studioLinkSelected = false;
                    staffSelected = false;
                    musMusLinkSelected = false;
                    musicMaterialLinkSelected = false;
                    tamLinkSelected = false;
                    effectLabLinkSelected = false;
                    azukiLinkSelected = false;
                    mplusLinkSelected = false;
                    comicLinkSelected = false;
                }
                postInvalidate();
                return true;
            case 1:
                {
                    if (scrollOffset == 0) {
                        touchStartX = 0.0F;
                        touchStartY = 0.0F;
                        float arrowLeft = leftArrowLeft;
                        float margin = touchMargin;
                        float reachX = x1 + margin;
                        if (arrowLeft <= reachX && x1 - margin < leftArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                            scrollOffset = viewWidth / 2;
                        } else if (rightArrowLeft <= reachX && x1 - margin < rightArrowRight && arrowTop < y1 + margin && y1 - margin <= arrowBottom) {
                            scrollOffset = -viewWidth / 2 - 1;
                        } else if (studioLinkSelected && twitterLeft < x1 && x1 <= twitterRight && twitterTop < y1 && y1 <= twitterBottom) {
                            Uri uri = Uri.parse("https://twitter.com/sample_dev_account");
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            // startActivity throws ActivityNotFoundException if no app can handle
                            // VIEW for the URI. Nothing here catches it.
                            getContext().startActivity(intent);
                        } else if (siteLeft < x1 && x1 <= siteRight && siteTop < y1 && y1 <= siteBottom) {
                            if (studioLinkSelected) {
                                Uri uri = Uri.parse("https://maker.example/home");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (musMusLinkSelected) {
                                Uri uri = Uri.parse("http://musmus.main.jp/");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (musicMaterialLinkSelected) {
                                Uri uri = Uri.parse("http://musicmaterial.jpn.org/index.htm");
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                getContext().startActivity(intent);
                            } else if (tamLinkSelected) {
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
                            } else if (mplusLinkSelected) {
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
                        scrollOffset = viewWidth / 2;
                    } else if (direction == 1) {
                        scrollOffset = -viewWidth / 2 - 1;
                    }
                    touchStartX = 0.0F;
                    touchStartY = 0.0F;
                    postInvalidate();
                    return true;
                }
            case 2:
                if (touchStartX == 0.0F && touchStartY == 0.0F) {
                    return false;
                }
                if (footerTop <= y1) {
                    touchStartX = 0.0F;
                    touchStartY = 0.0F;
                } else {
                    scrollOffset = (int) (x1 - touchStartX);
                }
                postInvalidate();
                return true;
            case 3:
                touchStartX = 0.0F;
                touchStartY = 0.0F;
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
