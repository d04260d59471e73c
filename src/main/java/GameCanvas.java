/*
 * Runs a full-screen MIDP card game on one canvas: splash pages, a start-up loader, the menus
 * (screen 7) and a three-seat landlord match (screen 16), chosen by the screen and subScreen
 * numbers. Apart from leaving the paused display, the key callbacks only push codes into a 20-slot
 * queue. The run thread drains that queue into the single keyState value, advances the current
 * page's logic (for the match, a state machine on LandlordGame fields whose changes all pass
 * through state 6), then repaints and blocks in serviceRepaints before sleeping toward a 120 ms
 * pass. Pages change through changeScreen, which records the page it leaves, drops per-page images
 * and loads the next page's images; the loading page and the confirm pages branch on that recorded
 * page.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor stores itself in the static instance field, and run's match code changes stage
 * and menuIndex through instance rather than this, so the code expects a single canvas. The
 * constructor also starts the game thread on this Runnable.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static GameCanvas instance;
    /**
     * Current input, written only in run: 0 when idle, a positive flag while a key is held (4 for
     * '2' or UP, 8 for '8' or DOWN, 1 for '4' or LEFT, 2 for '6' or RIGHT, 16 for '5' or FIRE,
     * other bits for the remaining digits, '*' and '#'), the bitwise complement of that flag once
     * the same key is released, and 8192 or 4096 for the two soft keys. Most pages set it back to
     * 0 after acting on it.
     */
    private static int keyState;
    /**
     * Event type per queue slot: -1 free, 0 press, 1 release, 2 repeat, 3 soft-key press. A new
     * int array is all zeros, so no slot is free until run's first pass handles every slot as a
     * press with code 0 and marks it -1; queueKey finds no slot before that.
     */
    private static int[] keyEventTypes = new int[20];
    /**
     * Key code for each slot, paired by index with keyEventTypes; it holds the code after
     * toGameKey and normalizeKey have run.
     */
    private static int[] keyCodes = new int[20];
    /**
     * Top-level mode: 0–2 splash images, 4 the sound prompt, 6 the start-up loader, 7 the menu
     * pages, 16 the match. subScreen picks the page inside 7 or 16 and is -1 for the others set in
     * this file.
     */
    private int screen = -1;
    private int subScreen = -1;
    /**
     * The page that changeScreen replaced. Loading page 10 picks its work from previousSubScreen,
     * page 14 picks between quitting and restarting from it, and Back on 14 or 33 returns to it.
     */
    private int previousScreen = -1;
    private int previousSubScreen = -1;
    /**
     * Counts run passes on a loading page, 0 to 10. Every pass below 10 hands the count to the
     * load methods, each of which acts only on its own step numbers, so the loading page repaints
     * between slices; at 10 the page moves on and the count returns to 0.
     */
    private int loadingStep;
    /**
     * The match model. changeScreen writes game.humanSeat.backupSprite, so game has to exist
     * before the first changeScreen call in the constructor.
     */
    public LandlordGame game;
    /**
     * Number of opponents on the select page; assigned only in the constructor, to 6, matching the
     * six small NPC images and the six name frames.
     */
    private int npcCount;
    /**
     * Progress through the opponents: indices below stage are open and stage - 1 is the newest. It
     * starts at 1, rises in run's settlement after a finished match (capped at 6), and goes back
     * to 1 when a new game is confirmed from page 14.
     */
    public int stage;
    /**
     * True when the opponent shown on page 15 has an index below stage; it picks which
     * battleTaunts line the talk box shows and whether the next confirm starts the match.
     */
    private boolean opponentUnlocked;
    /**
     * Main-menu item 0–4; the left and right keys wrap it with (5 + n ± 1) % 5.
     */
    private int currentOption = 0;
    /**
     * Shared cursor: the row on the sound pages 11 and 23, and the opponent index on select page
     * 15. The loading page and loadProfileImages set it to stage - 1 before page 15 opens.
     */
    private int menuIndex = 0;
    /**
     * Row 0 or 1 on page 9; it also picks the GameData.saveMessages entry shown in that page's
     * ticker.
     */
    private int optionIndex = 0;
    /**
     * Row 0–3 on pause page 22, wrapping with (4 + n ± 1) % 4.
     */
    private int rowIndex = 0;
    /**
     * Handed to game.startMatch from page 15. Choosing row 0 on page 9 sets it true before the
     * confirm page, row 1 sets it false.
     */
    private boolean emptyData = true;
    /**
     * True while page 15's talk box is open; left and right then do nothing, and run skips the
     * ticker and bounce updates.
     */
    private boolean talkShown;
    private Image[] smallNpcImages;
    private AnimSprite npcSprite;
    private Image arrowImage;
    private int arrowWidth;
    private int arrowHeight;
    /**
     * Two label strips for the four stat rows on page 15. Each stored height is a quarter of the
     * image, because each strip holds four stacked rows.
     */
    private Image[] opponentMessageImages;
    private int[] opponentMessageWidths;
    private int[] opponentMessageHeights;
    private Image peopleNameImage;
    private int peopleNameWidth;
    /**
     * Height of one of the six stacked name frames in peopleName; page 15 shifts the image up by
     * menuIndex frames under a one-frame clip.
     */
    private int peopleNameFrameHeight;
    private Image numberFont;
    private Image interludeImage;
    private Image talkImage;
    private Image[] mainMenuImages;
    private int[] mainMenuWidths;
    private int[] mainMenuHeights;
    private Image[] selectBoxImages;
    private int[] selectBoxWidths;
    private int[] selectBoxHeights;
    private Image shadowImage;
    private Image pauseBgImage;
    private Image pauseFontImage;
    private Image[] effectImages;
    private Image[] introFrames;
    private Image introBackground;
    private Image introTitle;
    private Image introBorder;
    private int introX;
    private int introY;
    private boolean introMovingRight;
    private Image introOverlay;
    private Image introForeground;
    private int[] introPositions;
    private boolean introFlying;
    private boolean listAtEnd;
    private Image titleImage;
    private int titleWidth;
    /**
     * One of the four stacked frames in the title image: the help list shows frame 2, the sound
     * page frame 1 and the about page frame 3, by shifting the image up under a one-frame clip.
     */
    private int titleHeightQuarter;
    private Image[] scrollImages;
    private int[] scrollWidths;
    private int[] scrollHeights;
    private Image soundFontImage;
    private Image deleteDateImage;
    private Image splashImage;
    private AnimSprite coinSprite;
    private Image anyKeyImage;
    /**
     * Blink counter for the paused display. paint increments it, draws the any-key image while it
     * is 9 to 18, and resets it to -1 after 18, so the prompt shows for 10 paints and hides for 9.
     */
    private int countdown;
    private int blinkPhase;
    private int slowBlinkPhase;
    private int waveOffset;
    private boolean waveReturning;
    private int introTick;
    private int introStep;
    private int splashTimer;
    /**
     * Scroll offset passed to GameUtil.drawText for the talk box; each confirm given before the
     * text has ended adds 3.
     */
    private int talkScroll;
    /**
     * Result of the last drawText call for the talk box; run only acts on the second confirm once
     * this is true.
     */
    private boolean talkTextEnded;
    /**
     * x of the scrolling ticker text on pages 9 and 15. Resetting it to width + 10 starts the text
     * just past the right edge.
     */
    private int cursorX;
    /**
     * Top of the first story line on page 34; run lowers it by 1 pixel per pass so the text
     * climbs.
     */
    private int textY;
    /**
     * Shared counter. On pages 9 and 15 it counts ticker passes up to 101 and returns to -1; on
     * the list pages it counts passes with a scroll key held, and the offset moves on every 4th
     * (menu lists) or 7th (pause help) count.
     */
    private int tickCounter;
    private Image backgroundImage;
    /**
     * Story text wrapped to width - 26 for page 34.
     */
    private String[] lines;
    /**
     * The story clip spans from textAreaTop down for textAreaMaxHeight, leaving textAreaTop pixels
     * at the bottom too; for example, height 208 gives the band 60 to 148.
     */
    private int textAreaTop;
    private int textAreaMaxHeight;
    /**
     * First visible line on the help and about lists; run keeps it at 0 or more and raises it only
     * while listAtEnd is false.
     */
    private int scrollOffset;
    /**
     * Arrow wobble 0..5 pixels for the main menu and the select page; updateBounce moves it one
     * step per pass.
     */
    private int bounceOffset;
    private int bounceTimer;
    private boolean bounceDown;
    /**
     * Set when the device reports key -6 as the DOWN game action; normalizeKey then keeps -6
     * instead of turning it into soft-key code 100.
     */
    private boolean softKeyIsDown;
    /**
     * Loop flag for run; only cleared when quitting from page 14.
     */
    private boolean running;
    /**
     * Time stamps of consecutive passes in run; elapsedTime is their difference and sets the next
     * sleep.
     */
    private long lastTime;
    private long currentTime;
    private long elapsedTime;
    /**
     * Set by hideNotify. While true, paint shows the splash with a blinking prompt, run skips
     * input and logic but still repaints, and the next key press clears it without being queued.
     */
    public boolean paused;

    /**
     * Builds the canvas and starts its thread. GameUtil.height is read for textAreaMaxHeight
     * before GameUtil.init is called, so it is whatever value that field holds at this point. The
     * first page is splash 2, which leads to loader 6 after 71 paints.
     */
    public GameCanvas() {
        new Form("Canvas");
        this.introMovingRight = false;
        this.splashImage = null;
        this.countdown = -1;
        this.blinkPhase = 0;
        this.slowBlinkPhase = 0;
        this.waveOffset = 0;
        this.waveReturning = false;
        this.splashTimer = 0;
        this.talkTextEnded = false;
        // With textAreaTop 60, the story band is height - 120 pixels tall; height 208 gives 88.
        this.textAreaTop = 60;
        this.textAreaMaxHeight = GameUtil.height - (this.textAreaTop << 1);
        this.lastTime = 0L;
        this.currentTime = 0L;
        this.elapsedTime = 0L;
        this.paused = false;
        super.setFullScreenMode(true);
        // Entry 0 counts as paid from the start; page 15 only consults Records.paid for an
        // opponent other than index 0.
        Records.paid[0] = 1;
        instance = this;
        // Some devices report the left soft key -6 as the DOWN game action. In that case
        // normalizeKey keeps -6, and run's mapKeyCode turns it into '8' and flag 8, so the key
        // moves down instead of selecting. getGameAction may throw for a code the device does not
        // know; the flag then stays false.
        try {
            if (super.getGameAction(-6) == Canvas.DOWN) {
                this.softKeyIsDown = true;
            }
        } catch (Exception e) {
        }
        // Loaded once here and never dropped; drawTiledBackground tiles it and the match overlays
        // receive it for their backgrounds.
        if (this.shadowImage == null) {
            this.shadowImage = GameUtil.loadImage("/menu/shadow");
        }

        if (this.game == null) {
            this.game = new LandlordGame();
        }

        // npcCount 6 and stage 1 open only opponent 0, since opponentUnlocked needs menuIndex <
        // stage.
        GameUtil.init();
        this.npcCount = 6;
        this.stage = 1;
        GameUtil.loadData();
        this.loadingStep = 0;
        // Page 2 loads its splash image here; paint moves on from it after 71 paints. The thread
        // is started last, so run sees a fully set-up canvas.
        this.changeScreen(2, -1);
        new Thread(this).start();
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    // moves the scrolling ticker text to the left and wraps it around
    private void updateTicker(int mode, int lineCount, int textWidth) {
        // Called once per run pass. cursorX drops 3 pixels each time; when the text's right end
        // (cursorX + textWidth) passes x = 0 it restarts at width + 10. For example, textWidth 130
        // on a 176-pixel screen wraps once cursorX goes below -130, after about 105 passes.
        // tickCounter rises to 101 and returns to -1.
        this.tickCounter++;
        if (0 == 0) {
            this.cursorX -= 3;
            if (this.cursorX + textWidth < 0) {
                this.cursorX = GameUtil.width + 10;
            }

            if (this.tickCounter > 100) {
                this.tickCounter = -1;
            }
        }
    }

    /**
     * Drops the opponent-select images so a match can load its own resources; loadProfileImages
     * reloads each one because it tests for null. interludeImage and arrowImage stay. The width
     * and height arrays also stay, but are rebuilt together with their images.
     */
    private void freeProfileImages() {
        this.peopleNameImage = null;
        this.smallNpcImages = null;
        this.npcSprite = null;
        this.peopleNameImage = null;
        this.opponentMessageImages = null;
        this.numberFont = null;
        this.talkImage = null;
    }

    /**
     * Loads one slice of the select-page images per call. run passes loadingStep 0..9; only step 1
     * (background, six thumbnails, the current NPC sprite) and step 3 (labels, names, arrow,
     * digits, talk frame) do any work.
     */
    private void loadProfileImages(int step) {
        if (step != 0) {
            if (step == 1) {
                if (this.interludeImage == null) {
                    this.interludeImage = GameUtil.loadImage("/menu/InterludeBackground");
                }

                if (this.smallNpcImages == null) {
                    this.smallNpcImages = new Image[6];
                }

                for (int i = 0; i < this.smallNpcImages.length; ++i) {
                    if (this.smallNpcImages[i] == null) {
                        // Thumbnails come from /npc/small0 to /npc/small5, one per opponent index,
                        // drawn three at a time on page 15.
                        this.smallNpcImages[i] = GameUtil.loadImage(new StringBuffer().append("/npc/small").append(i).toString());
                    }
                }

                if (this.npcSprite == null) {
                    // menuIndex is set to the newest open opponent only when the sprite was
                    // dropped, so a page that still holds npcSprite keeps its cursor. Example:
                    // stage 3 loads /npc/npc2.sprite with /npc/npc2.png and points menuIndex at 2.
                    this.menuIndex = this.stage - 1;
                    this.npcSprite = new AnimSprite(
                            new StringBuffer().append("/npc/npc").append(this.menuIndex).append(".sprite").toString(),
                            new StringBuffer().append("/npc/npc").append(this.menuIndex).append(".png").toString());
                    this.npcSprite.setLoop(true);
                    return;
                }
            } else if (step == 3) {
                if (this.opponentMessageImages == null) {
                    this.opponentMessageImages = new Image[2];
                    this.opponentMessageWidths = new int[2];
                    this.opponentMessageHeights = new int[2];
                }

                for (int i = 0; i < this.opponentMessageImages.length; ++i) {
                    if (this.opponentMessageImages[i] == null) {
                        this.opponentMessageImages[i] = GameUtil.loadImage(new StringBuffer().append("/font/opponentMessage").append(i).toString());
                        this.opponentMessageWidths[i] = this.opponentMessageImages[i].getWidth();
                        // A quarter of the image height, because each label strip stacks four
                        // rows; page 15 draws row i by moving the image up i rows under a one-row
                        // clip.
                        this.opponentMessageHeights[i] = this.opponentMessageImages[i].getHeight() / 4;
                    }
                }

                if (this.peopleNameImage == null) {
                    this.peopleNameImage = GameUtil.loadImage("/menu/peopleName");
                    this.peopleNameWidth = this.peopleNameImage.getWidth();
                    // A sixth of the image height: six stacked name frames, one per opponent.
                    this.peopleNameFrameHeight = this.peopleNameImage.getHeight() / 6;
                }

                if (this.arrowImage == null) {
                    this.arrowImage = GameUtil.loadImage("/menu/arrow");
                    this.arrowWidth = this.arrowImage.getWidth();
                    this.arrowHeight = this.arrowImage.getHeight();
                }

                if (this.numberFont == null) {
                    this.numberFont = GameUtil.loadImage("/font/number");
                }

                if (this.talkImage == null) {
                    this.talkImage = GameUtil.loadImage("/menu/talk");
                }
            }
        }
    }

    /**
     * Drops the five main-menu images and the arrow. selectBoxImages and titleImage stay, because
     * every panel drawn by drawPanel reads selectBoxImages and game.loadResources receives that
     * array.
     */
    private void freeMainMenuImages() {
        this.mainMenuImages = null;
        this.arrowImage = null;
    }

    /**
     * Same stepping as loadProfileImages: step 1 loads the five /menu/mainmenu images and the
     * arrow, step 2 the three panel pieces and the title strip, any other step returns at once. An
     * exception is printed and ends the current step; the images already loaded in it are kept.
     */
    private void loadMainMenuImages(int step) {
        try {
            if (step == 0) {
                return;
            }
            if (step != 1) {
                if (step == 2) {
                    if (this.selectBoxImages == null) {
                        this.selectBoxImages = new Image[3];
                        this.selectBoxWidths = new int[this.selectBoxImages.length];
                        this.selectBoxHeights = new int[this.selectBoxImages.length];
                    }

                    for (int i = 0; i < this.selectBoxImages.length; ++i) {
                        if (this.selectBoxImages[i] == null) {
                            this.selectBoxImages[i] = GameUtil.loadImage(new StringBuffer().append("/menu/selectBox").append(i).toString());
                            this.selectBoxWidths[i] = this.selectBoxImages[i].getWidth();
                            this.selectBoxHeights[i] = this.selectBoxImages[i].getHeight();
                        }
                    }

                    if (this.titleImage == null) {
                        this.titleImage = GameUtil.loadImage("/menu/title");
                        this.titleWidth = this.titleImage.getWidth();
                        this.titleHeightQuarter = this.titleImage.getHeight() / 4;
                        return;
                    }
                }
                return;
            }

            if (this.mainMenuImages == null) {
                // Index 0 is the shared menu background, 3 the five-frame option strip and 4 the
                // main-menu backdrop; the other entries are loaded but not drawn by this class.
                this.mainMenuImages = new Image[5];
                this.mainMenuWidths = new int[this.mainMenuImages.length];
                this.mainMenuHeights = new int[this.mainMenuImages.length];
            }

            for (int i = 0; i < this.mainMenuImages.length; ++i) {
                if (this.mainMenuImages[i] == null) {
                    this.mainMenuImages[i] = GameUtil.loadImage(new StringBuffer().append("/menu/mainmenu").append(i).toString());
                    this.mainMenuWidths[i] = this.mainMenuImages[i].getWidth();
                    this.mainMenuHeights[i] = this.mainMenuImages[i].getHeight();
                }
            }

            if (this.arrowImage != null) {
                return;
            }
            this.arrowImage = GameUtil.loadImage("/menu/arrow");
            this.arrowWidth = this.arrowImage.getWidth();
            this.arrowHeight = this.arrowImage.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void freePauseImages() {
        this.pauseBgImage = null;
        this.pauseFontImage = null;
    }

    /**
     * Only step 1 does work. The pause background is the same file as the main-menu background,
     * loaded separately so it survives freeMainMenuImages during a match.
     */
    private void loadPauseImages(int step) {
        if (step != 0 && step == 1) {
            if (this.pauseBgImage == null) {
                this.pauseBgImage = GameUtil.loadImage("/menu/mainmenu0");
            }

            if (this.pauseFontImage == null) {
                this.pauseFontImage = GameUtil.loadImage("/font/pause");
            }
        }
    }

    /**
     * Zeroes the cursor the target page reads, and is called just before changeScreen: 8 →
     * currentOption, 9 → optionIndex, 10, 11 and 15 → menuIndex, 12 and 13 → scrollOffset, 22 →
     * rowIndex, 24 → scrollOffset. Moves that skip it keep the cursor; leaving the sound page back
     * to the main menu reopens the menu on the same item.
     */
    public final void resetSelection(int nextScreen, int nextSubScreen) {
        if (nextScreen == 7) {
            switch (nextSubScreen) {
                case 8:
                    this.currentOption = 0;
                    return;
                case 9:
                    this.optionIndex = 0;
                    return;
                case 10:
                case 15:
                    this.menuIndex = 0;
                    return;
                case 11:
                    this.menuIndex = 0;
                    return;
                case 12:
                case 13:
                    this.scrollOffset = 0;
                    break;
                default:
                    break;
            }
            return;
        }
        if (nextScreen == 16) {
            switch (nextSubScreen) {
                case 20:
                    return;
                case 22:
                    this.rowIndex = 0;
                    return;
                case 24:
                    this.scrollOffset = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the page being left, switches, then loads what the new page draws. The per-page
     * fields below are set to null first, so every test for null on them further down passes;
     * images loaded elsewhere (main menu, panels, title, select page, pause) carry across switches
     * until their own free methods drop them.
     */
    public final void changeScreen(int nextScreen, int nextSubScreen) {
        this.previousScreen = this.screen;
        this.previousSubScreen = this.subScreen;
        this.screen = nextScreen;
        this.subScreen = nextSubScreen;
        // backupSprite is cleared on every switch; only page 8 fills it again, below.
        this.game.humanSeat.backupSprite = null;
        this.soundFontImage = null;
        this.deleteDateImage = null;
        this.coinSprite = null;
        this.backgroundImage = null;
        this.scrollImages = null;
        this.splashImage = null;
        // Screens 0–2 only need their splash image, which drawSplash centres on white; screen 3
        // loads nothing.
        switch (this.screen) {
            case 0:
                this.splashImage = GameUtil.loadImage("/monternet");
                return;
            case 1:
                this.splashImage = GameUtil.loadImage("/sp");
                return;
            case 2:
                this.splashImage = GameUtil.loadImage("/splash");
                return;
            case 3:
                return;
            case 4:
                // soundFontImage was just set to null, so the sound-prompt label is always
                // reloaded here.
                if (this.soundFontImage == null) {
                    this.soundFontImage = GameUtil.loadImage("/font/sound");
                    return;
                }
                break;
            case 6:
                // drawLoading's panel reads selectBoxImages, so screen 6 loads the three panel
                // pieces now instead of waiting for loading step 2; the background and coin are
                // for the same page.
                if (this.coinSprite == null) {
                    this.coinSprite = new AnimSprite("/menu/coin.sprite", "/menu/coin.png");
                    this.coinSprite.setLoop(true);
                }

                if (this.backgroundImage == null) {
                    this.backgroundImage = GameUtil.loadImage("/menu/mainmenu0");
                }

                if (this.selectBoxImages == null) {
                    this.selectBoxImages = new Image[3];
                    this.selectBoxWidths = new int[this.selectBoxImages.length];
                    this.selectBoxHeights = new int[this.selectBoxImages.length];
                }

                for (int i = 0; i < this.selectBoxImages.length; ++i) {
                    if (this.selectBoxImages[i] == null) {
                        this.selectBoxImages[i] = GameUtil.loadImage(new StringBuffer().append("/menu/selectBox").append(i).toString());
                        this.selectBoxWidths[i] = this.selectBoxImages[i].getWidth();
                        this.selectBoxHeights[i] = this.selectBoxImages[i].getHeight();
                    }
                }
                return;
            case 7:
                switch (this.subScreen) {
                    case 8: {
                        // Back at the main menu the select-page and pause images are dropped; the
                        // menu images from the loader stay.
                        this.freeProfileImages();
                        this.freePauseImages();
                        SoundPlayer.play(0, true, "audio/midi", false);
                        // GameUtil.random(4) is used as an index into the four-entry list, so the
                        // backup figure is one of NPCs 0, 1, 2 or 5.
                        int[] npcChoices = {0, 1, 2, 5};
                        int choice = GameUtil.random(4);
                        this.bounceOffset = 0;
                        this.bounceTimer = 0;
                        this.bounceDown = false;
                        int npc = npcChoices[choice];
                        Npc person = this.game.humanSeat;
                        // backupSprite was nulled at the top of this method, so this branch always
                        // runs: the human seat's own sprite is reused when present, otherwise the
                        // chosen NPC's sprite is loaded.
                        if (person.backupSprite == null) {
                            if (person.sprite == null) {
                                person.backupSprite = new AnimSprite(
                                        new StringBuffer().append("/npc/npc").append(npc).append(".sprite").toString(),
                                        new StringBuffer().append("/npc/npc").append(npc).append(".png").toString());
                                person.backupSprite.setLoop(true);
                                return;
                            }
                            person.backupSprite = person.sprite;
                            person.backupSprite.setLoop(true);
                        }
                        return;
                    }
                    case 9:
                        // For page 9 soundFontImage holds the new-game/continue labels rather than
                        // the sound labels; the ticker starts just off the right edge.
                        SoundPlayer.play(0, true, "audio/midi", false);
                        this.tickCounter = -1;
                        this.cursorX = GameUtil.width + 10;
                        if (this.soundFontImage == null) {
                            this.soundFontImage = GameUtil.loadImage("/font/newGame");
                        }

                        if (this.coinSprite == null) {
                            this.coinSprite = new AnimSprite("/menu/coin.sprite", "/menu/coin.png");
                            this.coinSprite.setLoop(true);
                        }
                        return;
                    case 10:
                        // The loading page reuses whichever background is still in memory (the
                        // main-menu copy, then the pause copy) and only reads /menu/mainmenu0
                        // again when both have been dropped.
                        SoundPlayer.stop();
                        if (this.coinSprite == null) {
                            this.coinSprite = new AnimSprite("/menu/coin.sprite", "/menu/coin.png");
                            this.coinSprite.setLoop(true);
                        }

                        if (this.backgroundImage == null) {
                            if (this.mainMenuImages != null) {
                                if (this.mainMenuImages[0] != null) {
                                    this.backgroundImage = this.mainMenuImages[0];
                                    return;
                                }
                                if (this.pauseBgImage != null) {
                                    this.backgroundImage = this.pauseBgImage;
                                    return;
                                }
                                this.backgroundImage = GameUtil.loadImage("/menu/mainmenu0");
                                return;
                            }
                            if (this.pauseBgImage != null) {
                                this.backgroundImage = this.pauseBgImage;
                                return;
                            }
                            this.backgroundImage = GameUtil.loadImage("/menu/mainmenu0");
                        }
                        return;
                    case 11:
                        if (this.soundFontImage == null) {
                            this.soundFontImage = GameUtil.loadImage("/font/sound");
                        }

                        if (this.coinSprite == null) {
                            this.coinSprite = new AnimSprite("/menu/coin.sprite", "/menu/coin.png");
                            this.coinSprite.setLoop(true);
                        }
                        return;
                    case 12:
                    case 13:
                        // tickCounter restarts so the first held scroll key moves the list on its
                        // 4th pass; listAtEnd is cleared until drawTextList reports the end again.
                        this.tickCounter = -1;
                        this.listAtEnd = false;
                        if (this.scrollImages == null) {
                            this.scrollImages = new Image[3];
                            this.scrollWidths = new int[this.scrollImages.length];
                            this.scrollHeights = new int[this.scrollImages.length];
                        }

                        for (int i = 0; i < this.scrollImages.length; ++i) {
                            if (this.scrollImages[i] == null) {
                                this.scrollImages[i] = GameUtil.loadImage(new StringBuffer().append("/menu/scroll").append(i).toString());
                                this.scrollWidths[i] = this.scrollImages[i].getWidth();
                                this.scrollHeights[i] = this.scrollImages[i].getHeight();
                            }
                        }
                        return;
                    case 14:
                        // The confirm page always loads the "sure" label; the second label is
                        // loaded only when coming from page 9, the same test drawConfirmDialog
                        // uses to pick between them.
                        if (this.soundFontImage == null) {
                            this.soundFontImage = GameUtil.loadImage("/font/sure");
                        }

                        if (this.previousSubScreen == 9 && this.deleteDateImage == null) {
                            this.deleteDateImage = GameUtil.loadImage("/font/deleteDate");
                        }
                        return;
                    case 15:
                        // Opening the select page resets the bounce, closes the talk box, restarts
                        // the ticker and drops the story background, which only page 34 draws.
                        SoundPlayer.play(1, true, "audio/midi", false);
                        this.bounceOffset = 0;
                        this.bounceTimer = 0;
                        this.bounceDown = false;
                        this.talkShown = false;
                        this.opponentUnlocked = false;
                        this.tickCounter = -1;
                        this.cursorX = GameUtil.width + 10;
                        this.talkTextEnded = false;
                        this.interludeImage = null;
                        return;
                    case 34:
                        SoundPlayer.play(1, true, "audio/midi", false);
                        // textY starts at height - 34, which is 26 pixels below the bottom of the
                        // story band (height - 60), so the text begins hidden and climbs into
                        // view; with height 208 it starts at 174 against a band ending at 148.
                        this.textY = GameUtil.height - this.textAreaTop + 26;
                        this.lines = GameUtil.wrapText("\u5c0f\u6708\u6708\uff0c\u4e00\u4e2a\u4f20\u8bf4\u4e2d\u7684\u4f20\u8bf4\u3002\u867d\u7136\u8eab\u9ad8150\uff0c\u4f53\u91cd160\uff0c\u5374\u5f15\u65e0\u6570\u4eba\u7ade\u6298\u8170\u3002\u751a\u81f3\u6709\u6559\u5f92\u81ea\u53d1\u7684\u521b\u5efa\u4e86\u62dc\u6708\u795e\u6559\uff0c\u53d1\u626c\u58ee\u5927\u3002\u66fe\u7ecf\u6709\u65e0\u6570\u6559\u5f92\u8868\u793a\uff0c\u4ed6\u4eec\u8eb2\u8fc7\u4e86\u65e0\u6570\u5927\u98ce\u5927\u6d6a\uff0c\u5374\u627f\u53d7\u4e0d\u4e86\u6708\u795e\u6559\u4e3b\u7684\u6765\u52bf\u6c79\u6c79\uff0c\u548c\u6559\u4e3b\u6bd4\uff0c\u4e00\u5207\u90fd\u662f\u6d6e\u4e91\u3002\u4f46\u5374\u6ca1\u4eba\u80fd\u4eb2\u773c\u76ee\u7779\u4f20\u8bf4\u4e2d\u7684\u771f\u76f8\u2026\u2026\u5982\u4eca\uff0c\u5c06\u7531\u4f60\u6765\u6311\u6218\u5404\u65b9\u4eba\u58eb\uff0c\u6536\u96c6\u9f50\u4e8b\u4ef6\u7684\u788e\u7247\uff0c\u62fc\u51d1\u51fa\u4e00\u4e2a\u5b8c\u6574\u800c\u771f\u5b9e\u7684\u5185\u5e55\u2026\u2026\u771f\u76f8\uff0c\u53ea\u6709\u4e00\u4e2a\uff01",
                                GameUtil.width - 26);
                        return;
                    default:
                        return;
                }
            case 16:
                switch (this.subScreen) {
                    case 20:
                        // Entering or resuming the match stops the menu music, drops the title
                        // strip and lets the match state machine run again.
                        SoundPlayer.stop();
                        this.titleImage = null;
                        this.game.paused = false;
                        return;
                    case 22:
                        // The pause page plays the menu music and sets game.paused, which run's
                        // match branch checks before running any state; changeScreen(16, 20)
                        // clears it.
                        SoundPlayer.play(0, true, "audio/midi", false);
                        this.game.paused = true;
                        if (this.coinSprite == null) {
                            this.coinSprite = new AnimSprite("/menu/coin.sprite", "/menu/coin.png");
                            this.coinSprite.setLoop(true);
                        }

                        if (this.titleImage == null) {
                            this.titleImage = GameUtil.loadImage("/menu/title");
                            this.titleWidth = this.titleImage.getWidth();
                            this.titleHeightQuarter = this.titleImage.getHeight() / 4;
                        }
                        return;
                    case 23:
                        if (this.coinSprite == null) {
                            this.coinSprite = new AnimSprite("/menu/coin.sprite", "/menu/coin.png");
                            this.coinSprite.setLoop(true);
                        }

                        if (this.soundFontImage == null) {
                            this.soundFontImage = GameUtil.loadImage("/font/sound");
                        }
                        return;
                    case 24:
                        // The pause help list needs the same three scroll-bar pieces as menu pages
                        // 12 and 13.
                        if (this.scrollImages == null) {
                            this.scrollImages = new Image[3];
                            this.scrollWidths = new int[this.scrollImages.length];
                            this.scrollHeights = new int[this.scrollImages.length];
                        }

                        for (int i = 0; i < this.scrollImages.length; ++i) {
                            if (this.scrollImages[i] == null) {
                                this.scrollImages[i] = GameUtil.loadImage(new StringBuffer().append("/menu/scroll").append(i).toString());
                                this.scrollWidths[i] = this.scrollImages[i].getWidth();
                                this.scrollHeights[i] = this.scrollImages[i].getHeight();
                            }
                        }
                        return;
                    case 33:
                        if (this.soundFontImage == null) {
                            this.soundFontImage = GameUtil.loadImage("/font/sure");
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    private void drawSplash(Graphics graphics) {
        // White fill, then the splash centred with anchor 3 (horizontal and vertical centre).
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, GameUtil.width, GameUtil.height);
        graphics.drawImage(this.splashImage, GameUtil.width / 2, GameUtil.height / 2, 3);
    }

    /**
     * Tiles shadowImage across the band from y to y + height, clipped to that band, and restores
     * the caller's clip. Each loop runs one tile past the integer quotient so a partial tile still
     * covers the edge: a 176-pixel width with 16-pixel tiles draws 12 columns, 192 pixels.
     */
    private void drawTiledBackground(Graphics graphics, int x, int y, int width, int height) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        if (this.shadowImage != null) {
            graphics.setClip(0, y, width, height);
            for (int xOffset = 0; xOffset < width / this.shadowImage.getWidth() + 1; ++xOffset) {
                for (int yOffset = 0; yOffset < height / this.shadowImage.getHeight() + 1; ++yOffset) {
                    graphics.drawImage(this.shadowImage, xOffset * this.shadowImage.getWidth(),
                            y + yOffset * this.shadowImage.getHeight(), 20);
                }
            }
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // draws the image on the left half and its mirror on the right half
    private static void drawFullImage(Graphics graphics, Image image) {
        // The copy drawn at centerX uses transform 2, a mirror, so an image at least half as wide
        // as the screen covers it; with width 240 the mirrored half starts at x 120. The caller's
        // clip is saved and restored.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        graphics.drawImage(image, 0, 0, 20);
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2,
                GameUtil.centerX, 0, 20);
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws a vertical scroll bar: cap image 0 at the top, track image 1 tiled between the caps,
     * cap 0 rotated 180 degrees at the bottom, and thumb image 2 placed by step out of amount. The
     * caller's clip is restored at the end.
     */
    private void drawScrollBar(Graphics graphics, int x, int y, int height, int step, int amount) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        graphics.drawImage(this.scrollImages[0], x, y, 20);
        graphics.setClip(x, y + this.scrollHeights[0], this.scrollWidths[0],
                height - (this.scrollHeights[0] << 1));

        // The track is clipped to the space between the caps, so the extra tile from the + 1 is
        // cut off instead of covering the bottom cap.
        for (int i = 0; i < height / this.scrollHeights[1] + 1; ++i) {
            graphics.drawImage(this.scrollImages[1], x, y + this.scrollHeights[0] + i * this.scrollHeights[1], 20);
        }

        graphics.setClip(x, y, this.scrollWidths[0], height);
        // Precondition: amount is at least 1. Both callers pass list length minus visible rows and
        // only draw the bar when the list is longer than that. Example: height 100 with 8-pixel
        // caps and amount 4 gives stepHeight (100 - 16) / 4 = 21.
        int stepHeight = (height - (this.scrollHeights[0] << 1)) / amount;
        graphics.drawRegion(this.scrollImages[0], 0, 0, this.scrollWidths[0], this.scrollHeights[0], 3, x,
                y + height - this.scrollHeights[0], 20);
        // The thumb sits 3 pixels above its step slot. With the numbers above, step 2 puts it at y
        // + 47; at the last step, or whenever it would pass y + height - 16, it is pinned to y +
        // 82.
        int thumbY = y - 3 + this.scrollHeights[0] + step * stepHeight;
        if (thumbY > y + height - (this.scrollHeights[0] << 1)
                || step == amount) {
            thumbY = y + height - (this.scrollHeights[0] << 1) - 2;
        }

        graphics.setClip(x, thumbY, this.scrollWidths[2], this.scrollHeights[2]);
        graphics.drawImage(this.scrollImages[2], x, thumbY, 20);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * The loader page: mirrored background, the shadow tiled over the whole screen, a panel
     * holding a fixed caption, and a coin sprite on each side of it. The single sprite is
     * positioned and drawn twice, so nextFrame advances it two frames per paint.
     */
    private void drawLoading(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        drawFullImage(graphics, this.backgroundImage);
        // The panel is three font lines tall and starts one line plus 10 pixels above centre,
        // leaving 40-pixel margins at the sides.
        int panelY = GameUtil.centerY - GameUtil.font.getHeight() - 10;
        int panelWidth = GameUtil.width - 80;
        int panelHeight = GameUtil.font.getHeight() * 3;
        this.drawTiledBackground(graphics, 0, 0, GameUtil.width, GameUtil.height);
        this.drawPanel(graphics, 40, panelY, panelWidth, panelHeight);
        graphics.setColor(6634821);
        graphics.drawString("\u8bfb\u53d6\u4e2d..", GameUtil.centerX, panelY + 10, 17);

        int imgY = panelY + 25;
        if (this.coinSprite != null) {
            this.coinSprite.setPosition(65, imgY);
            this.coinSprite.setAction(0);
            this.coinSprite.nextFrame();
            this.coinSprite.paint(graphics);
            this.coinSprite.setPosition(GameUtil.width - 65, imgY);
            this.coinSprite.setAction(0);
            this.coinSprite.nextFrame();
            this.coinSprite.paint(graphics);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * The pause menu. It needs pauseBgImage and pauseFontImage from loadPauseImages and the coin
     * from changeScreen(16, 22). The panel is the pause label plus 20 pixels above and below,
     * centred near the screen middle.
     */
    private void drawPause(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        graphics.drawImage(this.pauseBgImage, 0, 0, 20);
        graphics.drawRegion(this.pauseBgImage, 0, 0, this.pauseBgImage.getWidth(), this.pauseBgImage.getHeight(), 2,
                GameUtil.centerX, 0, 20);
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        int panelY = GameUtil.centerY - this.pauseFontImage.getHeight() - 20;
        this.drawPanel(graphics, 40, panelY, GameUtil.width - 80, this.pauseFontImage.getHeight() + 40);
        graphics.drawImage(this.pauseFontImage, GameUtil.centerX, panelY + 20, 17);

        // The two coins flank the label 15 pixels outside it and mark the selected row; rows are a
        // quarter of the label's height apart. Example: an 80-pixel label puts rowIndex 2 forty
        // pixels below row 0.
        int imgX = GameUtil.centerX - (this.pauseFontImage.getWidth() >> 1) - 15;
        int imgY = panelY + 20 + 7;

        for (int i = 0; i < 2; ++i) {
            this.coinSprite.setPosition(imgX + i * (this.pauseFontImage.getWidth() + 30),
                    imgY + this.rowIndex * (this.pauseFontImage.getHeight() / 4));
            this.coinSprite.setAction(0);
            this.coinSprite.nextFrame();
            this.coinSprite.paint(graphics);
        }

        GameUtil.drawSoftKeys(graphics, 0, -1, 0);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Yes/no dialog over the given background. Its left edge is 50 pixels outside the label's
     * half-width from centre, and it is five label heights tall. With a 60-pixel label on a
     * 176-pixel screen, panelX is 8 and the panel is 160 wide. Coming from page 9 it shows the
     * delete-save label near the top; otherwise the "sure" label sits at the vertical middle.
     */
    private void drawConfirmDialog(Graphics graphics, Image background) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        int panelX = GameUtil.centerX - (this.soundFontImage.getWidth() >> 1) - 50;
        int panelY = GameUtil.centerY - (this.soundFontImage.getHeight() << 2);
        int panelWidth = GameUtil.width - (panelX << 1);
        int panelHeight = this.soundFontImage.getHeight() * 5;
        int halfHeight = panelHeight >> 1;
        drawFullImage(graphics, background);
        this.drawPanel(graphics, panelX, panelY, panelWidth, panelHeight);
        if (this.previousSubScreen == 9) {
            graphics.drawImage(this.deleteDateImage, GameUtil.centerX, panelY + 12 + 9, 17);
        } else {
            graphics.drawImage(this.soundFontImage, GameUtil.centerX, panelY + halfHeight, 3);
        }

        GameUtil.drawSoftKeys(graphics, 0, 2, 0);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Shared by page 12 and pause page 24: background, title frame 2, a panel showing seven rows
     * of GameData.storyLines from scrollOffset, and a scroll bar when there are more than seven
     * lines. drawTextList's result is kept in listAtEnd, which run checks before scrolling down.
     */
    private void drawHelpList(Graphics graphics, Image background) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // The panel holds seven rows of font height + 6, plus 5 pixels, and starts four rows above
        // centre, moved down 12.
        int panelY = GameUtil.centerY - (GameUtil.font.getHeight() + 6 << 2) + 12;
        int panelWidth = GameUtil.width - 80;
        int panelHeight = 7 * (GameUtil.font.getHeight() + 6) + 5;
        // contentX is the midpoint between the panel's inner left edge (40 + strip width) and the
        // scroll bar's x (panelWidth + 40 - 2 × strip width). With panelWidth 96 and an 8-pixel
        // strip that is 48 + (120 - 48) / 2 = 84, and anchor 17 centres each line there.
        int contentX = 40 + this.selectBoxWidths[2] + (panelWidth + 40 - (this.selectBoxWidths[2] << 1) - (40 + this.selectBoxWidths[2]) >> 1);
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        drawFullImage(graphics, background);
        graphics.setClip(10, 1, this.titleWidth, this.titleHeightQuarter);
        graphics.drawImage(this.titleImage, 10, 1 - (this.titleHeightQuarter << 1), 20);
        this.drawPanel(graphics, 40, panelY, panelWidth, panelHeight);
        this.listAtEnd = GameUtil.drawTextList(graphics, GameData.storyLines, contentX, panelY + 10, 17, 6634821, 12620075, 7,
                this.scrollOffset, true);
        // amount is storyLines.length - 7, so the furthest scroll shows the last seven lines and
        // the thumb reaches the bottom there.
        if (7 < GameData.storyLines.length) {
            this.drawScrollBar(graphics, panelWidth + 40 - (this.selectBoxWidths[2] << 1), panelY + 10, panelHeight - 20,
                    this.scrollOffset, GameData.storyLines.length - 7);
        }

        GameUtil.drawSoftKeys(graphics, -1, 2, 0);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Shared by sound pages 11 and 23. If centerX is half the width, panelX = centerX - 78 makes
     * the panel 156 pixels wide on any screen.
     */
    private void drawSoundOptions(Graphics graphics, Image background) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int panelX = GameUtil.centerX - 8 - 70;
        int panelY = GameUtil.centerY - 72;
        int panelWidth = GameUtil.width - (panelX << 1);
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        drawFullImage(graphics, background);
        graphics.setClip(10, 1, this.titleWidth, this.titleHeightQuarter);
        graphics.drawImage(this.titleImage, 10, 1 - this.titleHeightQuarter, 20);
        this.drawPanel(graphics, panelX, panelY, panelWidth, 108);
        // Pieces of the same label image are shown by moving the image under fixed clip windows: a
        // 96 × 18 window for the heading, then 16 × 18 windows showing the image's first 16
        // columns for the first row and its next 16 columns for the second row.
        graphics.setClip(GameUtil.centerX - 48, panelY + 15, 96, 18);
        graphics.drawImage(this.soundFontImage, GameUtil.centerX, panelY + 15, 17);
        graphics.setClip(GameUtil.centerX - 8, panelY + 15 + 18 + 10 + 5, 16, 18);
        graphics.drawImage(this.soundFontImage, GameUtil.centerX - 8, panelY + 15 + 18 + 10 + 5, 20);
        graphics.setClip(GameUtil.centerX - 8, panelY + 15 + 46 + 10, 16, 18);
        graphics.drawImage(this.soundFontImage, GameUtil.centerX - 8 - 16, panelY + 15 + 46 + 10, 20);
        int coinX = GameUtil.centerX - 32;
        int coinY = panelY + 15 + 28 + 12;
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);

        // Coins sit 64 pixels apart on the chosen row; the rows are 23 pixels apart, so menuIndex
        // 1 moves both coins down 23.
        for (int i = 0; i < 2; ++i) {
            this.coinSprite.setPosition(coinX + (i << 6), coinY + this.menuIndex * 23);
            this.coinSprite.setAction(0);
            this.coinSprite.nextFrame();
            this.coinSprite.paint(graphics);
        }

        GameUtil.drawSoftKeys(graphics, 0, 2, 0);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * bounceOffset runs as a triangle wave: up from 0 to 5, then down to 0, a full cycle every 10
     * passes (0,1,2,3,4,5,4,3,2,1,0…). The direction flips on the pass that finds the offset at an
     * end. bounceTimer only counts to 101 and wraps to 0.
     */
    private void updateBounce() {
        this.bounceTimer++;
        if (0 == 0) {
            if (this.bounceOffset == 5) {
                this.bounceDown = true;
            } else if (this.bounceOffset == 0) {
                this.bounceDown = false;
            }

            if (this.bounceDown) {
                this.bounceOffset--;
            } else {
                this.bounceOffset++;
            }

            if (this.bounceTimer > 100) {
                this.bounceTimer = 0;
            }
        }
    }

    /**
     * Draws a framed panel and restores the caller's clip. Precondition: selectBoxImages has been
     * allocated (changeScreen(6) or loadMainMenuImages step 2), and selectBoxHeights[0] is at
     * least 2 so that half is not 0 in the modulo and division below.
     */
    private void drawPanel(Graphics graphics, int x, int y, int width, int height) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        // A flat fill 3 pixels in from top and bottom, then 5-pixel bands along its top and bottom
        // edges, sit under the tiled pieces.
        graphics.setColor(16772558);
        graphics.fillRect(x, y + 3, width, height - 6);
        graphics.setColor(15515765);
        graphics.fillRect(x, y + 3, width, 5);
        graphics.fillRect(x, y + 3 + height - 6 - 5, width, 5);
        // Piece 1 is tiled over the body and piece 2 along the top and bottom strips, all clipped
        // to the body. Each loop runs one tile past the quotient to cover a partial tile.
        graphics.setClip(x, y + 3, width, height - 6);
        if (this.selectBoxImages[1] != null) {
            for (int i = 0; i < width / this.selectBoxWidths[1] + 1; ++i) {
                for (int j = 0; j < height / this.selectBoxHeights[1] + 1; ++j) {
                    graphics.drawImage(this.selectBoxImages[1], x + i * this.selectBoxWidths[1], y + j * this.selectBoxHeights[1], 20);
                }
            }
        }

        if (this.selectBoxImages[2] != null) {
            for (int i = 0; i < width / this.selectBoxWidths[2] + 1; ++i) {
                graphics.drawImage(this.selectBoxImages[2], x + i * this.selectBoxWidths[2], y + 3, 20);
                graphics.drawImage(this.selectBoxImages[2], x + i * this.selectBoxWidths[2],
                        y + 3 + (height - 6) - this.selectBoxHeights[2], 20);
            }
        }

        graphics.setClip(x, y, width, height);
        // The side borders use the lower half of piece 0 and the corners its upper half. Example:
        // a 16-pixel piece gives half 8; a 54-pixel panel then draws side slices at y + 8 to y +
        // 40 (j = 1 to 4), and because (54 - 8) % 8 is 6, it adds one more slice ending 8 pixels
        // above the bottom.
        if (this.selectBoxImages[0] != null) {
            int half = this.selectBoxHeights[0] >> 1;
            if ((height - half) % half != 0) {
                // The image is drawn half a piece above the clip window, so the window shows the
                // piece's rows half to 2·half, the lower half; the right side uses the mirrored
                // copy (transform 2).
                graphics.setClip(x, y + height - this.selectBoxHeights[0], this.selectBoxWidths[0], half);
                graphics.drawImage(this.selectBoxImages[0], x, y + height - this.selectBoxHeights[0] - half, 20);
                graphics.setClip(x + width - this.selectBoxWidths[0], y + height - this.selectBoxHeights[0],
                        this.selectBoxWidths[0], half);
                graphics.drawRegion(this.selectBoxImages[0], 0, 0, this.selectBoxWidths[0], this.selectBoxHeights[0], 2,
                        x + width - this.selectBoxWidths[0], y + height - this.selectBoxHeights[0] - half, 20);
            }

            for (int j = 1; j < (height - half) / half; ++j) {
                graphics.setClip(x, y + j * half, this.selectBoxWidths[0], half);
                graphics.drawImage(this.selectBoxImages[0], x, y + j * half - half, 20);
                graphics.setClip(x + width - this.selectBoxWidths[0], y + j * half, this.selectBoxWidths[0], half);
                graphics.drawRegion(this.selectBoxImages[0], 0, 0, this.selectBoxWidths[0], this.selectBoxHeights[0], 2,
                        x + width - this.selectBoxWidths[0], y + j * half - half, 20);
            }

            // Corners come from the top half of piece 0: drawn as is at top-left, flipped
            // vertically (transform 1) at bottom-left, mirrored (2) at top-right and rotated 180
            // degrees (3) at bottom-right.
            graphics.setClip(x, y, this.selectBoxWidths[0], half);
            graphics.drawImage(this.selectBoxImages[0], x, y, 20);
            graphics.setClip(x, y + height - half, this.selectBoxWidths[0], half);
            graphics.drawRegion(this.selectBoxImages[0], 0, 0, this.selectBoxWidths[0], half, 1,
                    x, y + height - half, 20);
            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
            graphics.setClip(x + width - this.selectBoxWidths[0], y, this.selectBoxWidths[0], half);
            graphics.drawRegion(this.selectBoxImages[0], 0, 0, this.selectBoxWidths[0], half, 2,
                    x + width - this.selectBoxWidths[0], y, 20);
            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
            graphics.setClip(x + width - this.selectBoxWidths[0], y + height - half, this.selectBoxWidths[0], half);
            graphics.drawRegion(this.selectBoxImages[0], 0, 0, this.selectBoxWidths[0], half, 3,
                    x + width - this.selectBoxWidths[0], y + height - half, 20);
            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // maps a key code to the matching number key code, 0 if none
    private int mapKeyCode(int keyCode) {
        // Digit codes 48–57, '*' (42) and '#' (35) pass straight through. Other codes go through
        // the device's game actions, using the MIDP values FIRE 8, UP 1, DOWN 6, LEFT 2, RIGHT 5,
        // which become '5', '2', '8', '4' and '6'. A code the device rejects with an exception, or
        // one without a game action, gives 0.
        if (keyCode >= 48 && keyCode <= 57 || keyCode == 42 || keyCode == 35) {
            return keyCode;
        }
        int gameAction = 0;
        try {
            gameAction = super.getGameAction(keyCode);
        } catch (Exception e) {
        }
        if (gameAction != 0) {
            int base;
            if (gameAction == 8) {
                base = 53;
            } else if (gameAction == 1) {
                base = 50;
            } else if (gameAction == 6) {
                base = 56;
            } else if (gameAction == 2) {
                base = 52;
            } else if (gameAction == 5) {
                base = 54;
            } else {
                base = 0;
            }
            return base;
        }
        return 0;
    }

    /**
     * Stores the event in the first free slot (type -1) and returns. If all twenty slots are in
     * use the event is not stored. Called from the key callbacks on the UI thread; run reads and
     * frees the slots.
     */
    private static void queueKey(int keyCode, int eventType) {
        for (int i = 0; i < 20; ++i) {
            if (keyEventTypes[i] == -1) {
                keyCodes[i] = keyCode;
                keyEventTypes[i] = eventType;
                return;
            }
        }
    }

    /**
     * Folds the device's soft-key codes into two values: -7, -22, 22 and 101 become 101, and -21,
     * 21 and 100 become 100. -8 and -11 become 102. -6 becomes 100 unless softKeyIsDown, in which
     * case it stays -6. Every other code, digits included, is returned unchanged.
     */
    private int normalizeKey(int code) {
        switch (code) {
            case -22:
            case -7:
            case 22:
            case 101:
                return 101;
            case -21:
            case 21:
            case 100:
                return 100;
            case -11:
            case -8:
                return 102;
            case -6:
                if (this.softKeyIsDown) {
                    return -6;
                }
                return 100;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 2048:
            case 16384:
                return code;
            default:
                return code;
        }
    }

    /**
     * Turns -1 to -5 into '2', '8', '4', '6' and '5', and a fixed set of codes in the 98–121 range
     * into digits, '*' and '#'; anything else passes through. For example, -1 becomes 50 and later
     * flag 4.
     */
    private static int toGameKey(int code) {
        int gameKey;
        switch (code) {
            case -5:
            case 103:
                gameKey = 53;
                break;
            case -4:
            case 104:
                gameKey = 54;
                break;
            case -3:
            case 102:
                gameKey = 52;
                break;
            case -2:
            case 98:
                gameKey = 56;
                break;
            case -1:
            case 116:
                gameKey = 50;
                break;
            case 106:
                gameKey = 35;
                break;
            case 109:
                gameKey = 48;
                break;
            case 110:
                gameKey = 57;
                break;
            case 114:
                gameKey = 49;
                break;
            case 117:
                gameKey = 42;
                break;
            case 118:
                gameKey = 55;
                break;
            case 121:
                gameKey = 51;
                break;
            default:
                gameKey = code;
                break;
        }
        return gameKey;
    }

    /**
     * While paused, any key only leaves the pause display and is not queued. Otherwise the two
     * soft keys (-6 and -7) skip toGameKey so normalizeKey can fold them; the results 100 and 101
     * are queued as type 3, which run turns directly into 8192 and 4096, and everything else is
     * queued as a press.
     */
    protected final void keyPressed(int keyCode) {
        if (this.paused) {
            this.paused = false;
            this.splashImage = null;
            this.anyKeyImage = null;
            return;
        }
        if (keyCode != -6 && keyCode != -7) {
            keyCode = toGameKey(keyCode);
        }

        int key;
        if ((key = this.normalizeKey(keyCode)) != 100 && key != 101) {
            queueKey(key, 0);
            return;
        }
        queueKey(key, 3);
    }

    /**
     * Releases are queued for every key. run only acts on one when keyState still holds the same
     * key's flag, so a release after a page has already reset keyState to 0 has no effect.
     */
    protected final void keyReleased(int keyCode) {
        if (keyCode != -6 && keyCode != -7) {
            keyCode = toGameKey(keyCode);
        }

        queueKey(this.normalizeKey(keyCode), 1);
    }

    /**
     * Repeats are queued as type 2, but run's drain only acts on types 0, 1 and 3, so a repeat
     * just occupies a slot until run frees it.
     */
    protected final void keyRepeated(int keyCode) {
        if (keyCode != -6 && keyCode != -7) {
            keyCode = toGameKey(keyCode);
        }

        queueKey(this.normalizeKey(keyCode), 2);
    }

    /**
     * Draws whatever the current page is. The splash pages also advance themselves here, because
     * their timers count paints rather than run passes.
     */
    protected final void paint(Graphics graphics) {
        graphics.setFont(GameUtil.font);
        if (this.paused) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // Images for the paused display are loaded on first use and dropped again by
            // keyPressed. countdown is reset only when the prompt image was reloaded, so each
            // pause starts the blink from -1.
            if (this.splashImage == null) {
                this.splashImage = GameUtil.loadImage("/splash");
            }

            if (this.anyKeyImage == null) {
                this.anyKeyImage = GameUtil.loadImage("/font/anyKey");
                this.countdown = -1;
            }

            graphics.drawImage(this.splashImage, GameUtil.centerX, GameUtil.centerY, 3);
            this.countdown++;
            if (this.countdown > 8) {
                graphics.drawImage(this.anyKeyImage, GameUtil.centerX, GameUtil.height - 25, 33);
            }

            if (this.countdown == 18) {
                this.countdown = -1;
            }

            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            return;
        }
        switch (this.screen) {
            case 0:
                // Each splash lasts 71 paints: the paint that takes splashTimer past 70 switches
                // the page (0 → 1 → 2 → 6) and draws nothing, and the next page starts from a
                // timer of 0.
                if (++this.splashTimer > 70) {
                    this.resetSelection(1, -1);
                    this.changeScreen(1, -1);
                    this.splashTimer = 0;
                    break;
                }
                this.drawSplash(graphics);
                return;
            case 1:
                if (++this.splashTimer > 70) {
                    this.resetSelection(2, -1);
                    this.changeScreen(2, -1);
                    this.splashTimer = 0;
                    break;
                }
                this.drawSplash(graphics);
                return;
            case 2:
                if (++this.splashTimer > 70) {
                    this.resetSelection(6, -1);
                    this.changeScreen(6, -1);
                    this.splashTimer = 0;
                    break;
                }
                this.drawSplash(graphics);
                return;
            case 3:
                return;
            // Sound prompt: menu background, a 54-pixel panel, and the 96 × 18 top strip of the
            // sound label; run's screen-4 branch turns select or Back into sound on or off.
            case 4: {
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                drawFullImage(graphics, this.mainMenuImages[0]);
                int panelX = GameUtil.centerX - 8 - 70;
                int panelY = GameUtil.centerY - 36;
                this.drawPanel(graphics, panelX, panelY, GameUtil.width - (panelX << 1), 54);
                graphics.setClip(GameUtil.centerX - 48, panelY + 18, 96, 18);
                graphics.drawImage(this.soundFontImage, GameUtil.centerX, panelY + 18, 17);
                GameUtil.drawSoftKeys(graphics, 1, 3, 0);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                return;
            }
            case 5: {
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                graphics.drawImage(null, 0, 0, 20);
                graphics.drawRegion(null, 0, 0, ((Image) null).getWidth(), ((Image) null).getHeight(), 2, GameUtil.centerX, 0,
                        20);
                graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                graphics.drawImage(null, ((int[]) null)[0], ((int[]) null)[0], 24);
                graphics.drawImage(null, GameUtil.centerX, GameUtil.centerY + 15, 33);
                graphics.drawImage(null, 150, 86, 3);
                graphics.drawRegion(null, 0, 0, ((Image) null).getWidth(), ((Image) null).getHeight(), 2,
                        ((int[]) null)[1], ((int[]) null)[1], 20);
                graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                graphics.drawImage(null, GameUtil.centerX, ((Image) null).getHeight(), 3);
                for (int row = 0; row < 4; row++) {
                    int offset;
                    if (row % 2 == 0) {
                        offset = this.waveOffset;
                    } else {
                        offset = -this.waveOffset;
                    }
                    for (int column = 0; column < GameUtil.width / ((Image) null).getWidth() << 1; column++) {
                        graphics.drawImage(null,
                                0 + column * ((((Image) null).getWidth() >> 1) + (((Image) null).getWidth() >> 2) + 5)
                                        + row % 2 * (((Image) null).getWidth() >> 1) + offset,
                                0 + row * (((Image) null).getHeight() >> 1), 36);
                    }
                    if (this.introMovingRight) {
                        if (row == 0) {
                            graphics.drawRegion(null, 0, 0, ((Image) null).getWidth(), ((Image) null).getHeight(),
                                    2, this.introX, this.introY, 20);
                            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        }
                    } else if (row == 2) {
                        graphics.drawImage(null, this.introX, this.introY, 20);
                    }
                }
                int lineY = GameUtil.height - 28;
                graphics.setColor(15831665);
                graphics.fillRect(0, lineY, GameUtil.width, 2);
                graphics.setColor(11353662);
                graphics.fillRect(0, lineY + 2, GameUtil.width, GameUtil.height - lineY + 2);
                GameUtil.drawSoftKeys(graphics, -1, 4, 0);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                return;
            }
            // Start-up loader, drawn while run feeds loadMainMenuImages one step per pass.
            case 6:
                this.drawLoading(graphics);
                return;
            case 7:
                switch (this.subScreen) {
                    // Main menu. mainMenuImages[3] stacks five option frames; the clip shows one
                    // frame (textHeight = image height / 5) and the image is moved up by
                    // currentOption frames, so option 2 puts its third frame in the window. The
                    // two arrows sit outside the strip and move apart as bounceOffset goes from 0
                    // to 5.
                    case 8: {
                        int clipX = graphics.getClipX();
                        int clipY = graphics.getClipY();
                        int clipWidth = graphics.getClipWidth();
                        int clipHeight = graphics.getClipHeight();
                        int option = this.currentOption;
                        int textHeight = this.mainMenuHeights[3] / 5;
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        graphics.drawImage(this.mainMenuImages[4], 0, 0, 0);
                        // The panel starts 45 pixels left of the option strip and is symmetric
                        // about centre; it is two option heights plus 9 tall and is anchored 50
                        // pixels plus one border piece above the bottom.
                        this.drawPanel(graphics, GameUtil.centerX - (this.mainMenuWidths[3] >> 1) - 45, GameUtil.height - 50 - this.selectBoxHeights[0],
                                GameUtil.width - (GameUtil.centerX - (this.mainMenuWidths[3] >> 1) - 45 << 1), (textHeight << 1) + 9);
                        graphics.setClip(GameUtil.centerX - (this.mainMenuWidths[3] >> 1), GameUtil.height - 50 - this.selectBoxHeights[0] + 15,
                                GameUtil.width - (GameUtil.centerX - (this.mainMenuWidths[3] >> 1) << 1), textHeight);
                        graphics.drawImage(this.mainMenuImages[3], GameUtil.centerX,
                                GameUtil.height - 50 - this.selectBoxHeights[0] + 15 - option * textHeight, 17);
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        graphics.drawImage(this.arrowImage, GameUtil.centerX - (this.mainMenuWidths[3] >> 1) - this.arrowWidth - 5 - this.bounceOffset,
                                GameUtil.height - 50 - this.selectBoxHeights[0] + 10, 20);
                        graphics.drawRegion(this.arrowImage, 0, 0, this.arrowWidth, this.arrowHeight, 2,
                                GameUtil.centerX + (this.mainMenuWidths[3] >> 1) + 5 + this.bounceOffset,
                                GameUtil.height - 50 - this.selectBoxHeights[0] + 10, 20);
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        GameUtil.drawSoftKeys(graphics, 0, -1, 0);
                        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        return;
                    }
                    // New game or continue. The top label comes from the image's first 48 columns.
                    // The second row joins columns 48–63 (shown at centerX - 24) with columns
                    // 16–47 (shown 16 pixels to the right).
                    case 9: {
                        int clipX = graphics.getClipX();
                        int clipY = graphics.getClipY();
                        int clipWidth = graphics.getClipWidth();
                        int clipHeight = graphics.getClipHeight();
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        int panelX = GameUtil.centerX - 8 - 70;
                        int panelY = GameUtil.centerY - 72;
                        int panelWidth = GameUtil.width - (panelX << 1);
                        drawFullImage(graphics, this.mainMenuImages[0]);
                        this.drawPanel(graphics, panelX, panelY, panelWidth, 108);
                        graphics.setClip(GameUtil.centerX - 24, panelY + 25, 48, 18);
                        graphics.drawImage(this.soundFontImage, GameUtil.centerX - 24, panelY + 25, 20);
                        graphics.setClip(GameUtil.centerX - 24, panelY + 25 + 36, 16, 18);
                        graphics.drawImage(this.soundFontImage, GameUtil.centerX - 24 - 48, panelY + 25 + 36, 20);
                        graphics.setClip(GameUtil.centerX - 24 + 16, panelY + 25 + 36, 32, 18);
                        graphics.drawImage(this.soundFontImage, GameUtil.centerX - 24, panelY + 25 + 36, 20);
                        // Coins 96 pixels apart mark the chosen row; rows are 36 pixels apart.
                        int coinX = GameUtil.centerX - 48;
                        int coinY = panelY + 25 + 18 - 10;
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        for (int i = 0; i < 2; i++) {
                            this.coinSprite.setPosition(coinX + i * 96, coinY + this.optionIndex * 36);
                            this.coinSprite.setAction(0);
                            this.coinSprite.nextFrame();
                            this.coinSprite.paint(graphics);
                        }
                        // The ticker band is tiled with the shadow image and shows
                        // saveMessages[optionIndex] starting at cursorX, which updateTicker slides
                        // left each pass.
                        int tickerY = GameUtil.height - 8 - (GameUtil.barHeight / 6 << 1);
                        this.drawTiledBackground(graphics, 0, tickerY, GameUtil.width, GameUtil.font.getHeight() + 6);
                        GameUtil.drawText(graphics, GameData.saveMessages[this.optionIndex], GameUtil.width, this.cursorX, tickerY + 2, 20, 13559039, 0, 1, 0, true);
                        GameUtil.drawSoftKeys(graphics, 0, 2, 0);
                        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        return;
                    }
                    case 10:
                        this.drawLoading(graphics);
                        return;
                    case 11:
                        this.drawSoundOptions(graphics, this.mainMenuImages[0]);
                        return;
                    case 12:
                        this.drawHelpList(graphics, this.mainMenuImages[0]);
                        return;
                    // About list: like drawHelpList but nine rows of GameData.aboutTexts, a panel
                    // nine rows tall, and title frame 3.
                    case 13: {
                        int clipX = graphics.getClipX();
                        int clipY = graphics.getClipY();
                        int clipWidth = graphics.getClipWidth();
                        int clipHeight = graphics.getClipHeight();
                        int panelY = GameUtil.centerY - (GameUtil.font.getHeight() + 6 << 2);
                        int panelWidth = GameUtil.width - 80;
                        int panelHeight = 9 * (GameUtil.font.getHeight() + 6);
                        int contentX = 40 + this.selectBoxWidths[2] + (panelWidth + 40 - (this.selectBoxWidths[2] << 1) - (40 + this.selectBoxWidths[2]) >> 1);
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        drawFullImage(graphics, this.mainMenuImages[0]);
                        graphics.setClip(10, 1, this.titleWidth, this.titleHeightQuarter);
                        graphics.drawImage(this.titleImage, 10, 1 - this.titleHeightQuarter * 3, 20);
                        this.drawPanel(graphics, 40, panelY, panelWidth, panelHeight);
                        this.listAtEnd = GameUtil.drawTextList(graphics, GameData.aboutTexts, contentX, panelY + 10, 17, 6634821, 12620075, 9, this.scrollOffset, true);
                        // A bar appears only when there are more than nine lines; amount = length
                        // - 9, so the furthest scroll shows the last nine.
                        if (9 < GameData.aboutTexts.length) {
                            this.drawScrollBar(graphics, panelWidth + 40 - (this.selectBoxWidths[2] << 1), panelY + 10, panelHeight - 20, this.scrollOffset,
                                    GameData.aboutTexts.length - 9);
                        }
                        GameUtil.drawSoftKeys(graphics, -1, 2, 0);
                        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        return;
                    }
                    case 14:
                        this.drawConfirmDialog(graphics, this.mainMenuImages[0]);
                        return;
                    // Opponent select: three thumbnails with the current one in the middle frame,
                    // a stats panel, the animated NPC, its name frame, bouncing arrows, a
                    // scrolling description and, when open, the talk box.
                    case 15: {
                        int clipX = graphics.getClipX();
                        int clipY = graphics.getClipY();
                        int clipWidth = graphics.getClipWidth();
                        int clipHeight = graphics.getClipHeight();
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        int frameX = GameUtil.centerX - 21 - 42 - 20;
                        int frameWidth = GameUtil.width - (frameX << 1);
                        int thumbX = GameUtil.centerX - 21 - 42 - 5;
                        drawFullImage(graphics, this.mainMenuImages[0]);
                        this.drawPanel(graphics, frameX, 2, frameWidth, 45);
                        GameUtil.drawFrame(graphics, GameUtil.centerX - 21 - 1, 13, 43, 22, 1);
                        for (int i = 0; i < 3; i++) {
                            // The thumbnails show menuIndex - 1, menuIndex and menuIndex + 1,
                            // wrapped over npcCount. With 6 opponents, menuIndex 0 shows 5, 0, 1
                            // and menuIndex 5 shows 4, 5, 0.
                            int npc = i + this.menuIndex - 1;
                            if (this.npcCount > 1) {
                                if (npc < 0) {
                                    npc = this.npcCount - 1;
                                } else if (npc > this.npcCount - 1) {
                                    npc -= this.npcCount;
                                }
                            } else if (npc < 0) {
                                npc = 5;
                            } else if (npc > this.npcCount - 1) {
                                npc = 1;
                            }
                            graphics.drawImage(this.smallNpcImages[npc], thumbX + i * 47, 14, 20);
                        }
                        int panelX = GameUtil.centerX - 20 - 12;
                        int panelY = 55 + this.peopleNameFrameHeight;
                        int panelWidth = GameUtil.width - panelX - 5;
                        // Four rows of label height + 5, plus 27; a 14-pixel row gives 76 + 27 =
                        // 103.
                        int panelHeight = (this.opponentMessageHeights[0] + 5 << 2) + 27;
                        int rowY = panelY + 15;
                        int labelX = panelX + 15;
                        // The numbers sit 8 pixels left of where the right-hand label strip
                        // starts, which is 1.5 strip widths plus 5 pixels in from the panel's
                        // right edge.
                        int numberX = panelX + panelWidth - this.opponentMessageWidths[1] - (this.opponentMessageWidths[1] >> 1) - 5 - 8;
                        int numberY = rowY;
                        this.drawPanel(graphics, panelX, panelY, panelWidth, panelHeight);
                        this.npcSprite.setPosition(60, 140);
                        this.npcSprite.setAction(0);
                        this.npcSprite.nextFrame();
                        this.npcSprite.paint(graphics);
                        graphics.setClip(GameUtil.centerX - (this.peopleNameWidth >> 1), 49, this.peopleNameWidth, this.peopleNameFrameHeight);
                        graphics.drawImage(this.peopleNameImage, GameUtil.centerX - (this.peopleNameWidth >> 1), 49 - this.menuIndex * this.peopleNameFrameHeight, 20);
                        if (this.npcCount > 1) {
                            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                            graphics.drawImage(this.arrowImage, GameUtil.centerX - (this.peopleNameWidth >> 1) - (this.arrowWidth << 1) - this.bounceOffset, 39, 20);
                            graphics.drawRegion(this.arrowImage, 0, 0, this.arrowWidth, this.arrowHeight, 2,
                                    GameUtil.centerX + (this.peopleNameWidth >> 1) + this.arrowWidth + this.bounceOffset, 39, 20);
                            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        }
                        // Row i moves the clip down i × (h + 5) and the image up i × h, so the
                        // window shows the label strip's own row i.
                        // GameData.characterStats[i][menuIndex] gives the number drawn on that
                        // row.
                        for (int i = 0; i < 4; i++) {
                            graphics.setClip(labelX, rowY + i * (this.opponentMessageHeights[0] + 5), this.opponentMessageWidths[0], this.opponentMessageHeights[0]);
                            graphics.drawImage(this.opponentMessageImages[0], labelX, rowY + i * (this.opponentMessageHeights[0] + 5) - i * this.opponentMessageHeights[0],
                                    20);
                            graphics.setClip(panelX + panelWidth - this.opponentMessageWidths[1] - (this.opponentMessageWidths[1] >> 1) - 5,
                                    rowY + i * (this.opponentMessageHeights[1] + 5), this.opponentMessageWidths[1], this.opponentMessageHeights[1]);
                            graphics.drawImage(this.opponentMessageImages[1], panelX + panelWidth - this.opponentMessageWidths[1] - (this.opponentMessageWidths[1] >> 1) - 5,
                                    rowY + i * (this.opponentMessageHeights[1] + 5) - i * this.opponentMessageHeights[1], 20);
                            GameUtil.drawNumber(graphics, this.numberFont, GameData.characterStats[i][this.menuIndex], numberX, numberY + i * (this.opponentMessageHeights[1] + 5), 8,
                                    14, 10);
                        }
                        int tickerY = GameUtil.height - 8 - (GameUtil.barHeight / 6 << 1);
                        this.drawTiledBackground(graphics, 0, tickerY, GameUtil.width, GameUtil.font.getHeight() + 6);
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        GameUtil.drawText(graphics, GameData.characterDescriptions[this.menuIndex], GameUtil.width * 5, this.cursorX, tickerY + 2, 20, 13559039, 0, 1, 0, true);
                        // Shows a fixed label followed by Records.points near the bottom left.
                        graphics.drawString(new StringBuffer().append("\u70b9\u5377:").append(Records.points).toString(),
                                40, GameUtil.height - 20, 0);
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        // The talk box sits 15 pixels inside the stats panel with a two-line
                        // border and the talk frame on top. talkIndex 0 (opponent open) shows
                        // battleTaunts[menuIndex][0] with the soft keys used for confirming; a
                        // locked opponent shows entry 1 with only a Back key.
                        if (this.talkShown) {
                            int boxX = panelX + 15;
                            int boxY = panelY + 25;
                            int boxWidth = panelWidth - 30;
                            int boxHeight = panelHeight - 30;
                            int innerBorderColor = 14151679;
                            int outerBorderColor = 3277828;
                            graphics.setColor(23523);
                            graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
                            graphics.setColor(innerBorderColor);
                            graphics.drawRect(boxX - 1, boxY - 1, boxWidth + 2, boxHeight + 2);
                            graphics.setColor(outerBorderColor);
                            graphics.drawRect(boxX - 2, boxY - 2, boxWidth + 4, boxHeight + 4);
                            graphics.drawImage(this.talkImage, boxX - 2, boxY - this.talkImage.getHeight(), 20);
                            int talkIndex = this.opponentUnlocked ? 0 : 1;
                            String talk = GameData.battleTaunts[this.menuIndex][talkIndex];
                            int talkClipX = graphics.getClipX();
                            int talkClipY = graphics.getClipY();
                            int talkClipWidth = graphics.getClipWidth();
                            int talkClipHeight = graphics.getClipHeight();
                            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                            // drawText reports whether the text has ended at the current
                            // talkScroll; run waits for true before acting on the second confirm.
                            this.talkTextEnded = GameUtil.drawText(graphics, talk, boxWidth - 10, boxX + 5, boxY + 10, 20, 13559039, 0, 3, this.talkScroll, true);
                            graphics.setClip(talkClipX, talkClipY, talkClipWidth, talkClipHeight);
                            if (talkIndex == 0) {
                                GameUtil.drawSoftKeys(graphics, 1, 3, 0);
                            } else {
                                GameUtil.drawSoftKeys(graphics, -1, 2, 0);
                            }
                        } else {
                            GameUtil.drawSoftKeys(graphics, 0, 2, 0);
                        }
                        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        return;
                    }
                    // Story page: the background, then each wrapped line drawn twice, once offset
                    // by one pixel in black as a shadow, then in the text colour. Lines are font
                    // height + 5 apart and are clipped to the story band.
                    case 34: {
                        int clipX = graphics.getClipX();
                        int clipY = graphics.getClipY();
                        int clipWidth = graphics.getClipWidth();
                        int clipHeight = graphics.getClipHeight();
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        graphics.drawImage(this.interludeImage, 0, 0, 20);
                        graphics.setClip(0, this.textAreaTop, GameUtil.width, this.textAreaMaxHeight);
                        graphics.setColor(0);
                        for (int i = 0; i < this.lines.length; i++) {
                            graphics.drawString(this.lines[i], GameUtil.centerX + 1, this.textY + i * (GameUtil.font.getHeight() + 5) + 1,
                                    17);
                        }
                        graphics.setColor(16767449);
                        for (int i = 0; i < this.lines.length; i++) {
                            graphics.drawString(this.lines[i], GameUtil.centerX, this.textY + i * (GameUtil.font.getHeight() + 5), 17);
                        }
                        GameUtil.drawSoftKeys(graphics, -1, 4, 0);
                        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        return;
                    }
                    default:
                        return;
                }
            case 16:
                switch (this.subScreen) {
                    case 20: {
                        // Draws the match from LandlordGame fields that run's state machine
                        // updates. Drawing order sets layering: background, seat sprites, turn
                        // highlight, score bar, landlord mark, table and bottom cards, hands and
                        // bid choices, pass sprite, error box, skill animation, taunt bubble, pass
                        // confirm, card-type effect, then the state overlay or the soft keys.
                        LandlordGame game = this.game;
                        Image shadow = this.shadowImage;
                        int clipX = graphics.getClipX();
                        int clipY = graphics.getClipY();
                        int clipWidth = graphics.getClipWidth();
                        int clipHeight = graphics.getClipHeight();
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        // The top half gets a flat colour, then the background and its mirror at
                        // centerX, as drawFullImage does but without its clip handling.
                        graphics.setColor(7304903);
                        graphics.fillRect(0, 0, GameUtil.width, GameUtil.centerY);
                        graphics.drawImage(game.backgroundImage, 0, 0, 20);
                        graphics.drawRegion(game.backgroundImage, 0, 0, game.backgroundImage.getWidth(), game.backgroundImage.getHeight(), 2,
                                GameUtil.centerX, 0, 20);
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        // rightSeat stands at one fifth of the width and leftSeat at width -
                        // width/5, both a third of the way down. Each paint advances their
                        // animation by one frame.
                        int seatX = GameUtil.width / 5;
                        int seatY = GameUtil.height / 3;
                        if (game.rightSeat.sprite != null) {
                            game.rightSeat.sprite.setPosition(seatX, seatY);
                            game.rightSeat.sprite.setAction(0);
                            game.rightSeat.sprite.nextFrame();
                            game.rightSeat.sprite.paint(graphics);
                        }
                        if (game.leftSeat.sprite != null) {
                            game.leftSeat.sprite.setPosition(GameUtil.width - seatX, seatY);
                            game.leftSeat.sprite.setAction(0);
                            game.leftSeat.sprite.nextFrame();
                            game.leftSeat.sprite.paint(graphics);
                        }
                        // The turn highlight blinks: it is drawn on even thinkBlink values while
                        // an AI seat is thinking, and not while a pass, effect or bid announcement
                        // is on screen. With centerX 120, bubbleX is 45: seat 1's mark goes at x
                        // 42 and seat 2's at width - 50.
                        if (game.thinking && !game.showingPass && !game.effectPlaying && !game.bidAnnouncing) {
                            int bubbleX = (GameUtil.centerX >> 1 >> 1) + 15;
                            if (game.thinkBlink % 2 == 0) {
                                if (game.currentTurn == 1) {
                                    game.drawHighlight(graphics, bubbleX - 3, 17, 0, 0);
                                } else if (game.currentTurn == 2) {
                                    game.drawHighlight(graphics, GameUtil.width - bubbleX - 5, 17, 0, 0);
                                }
                            }
                        }
                        // status bar with the three scores
                        int barClipX = graphics.getClipX();
                        int barClipY = graphics.getClipY();
                        int barClipWidth = graphics.getClipWidth();
                        int barClipHeight = graphics.getClipHeight();
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        // The bottom 32 pixels form the bar: tableImage is placed so its lowest 30
                        // pixels overlap the bar, then come a 2-pixel line and a fill to the
                        // bottom.
                        int barY = GameUtil.height - 32;
                        int barImageY = barY - game.tableImage.getHeight() + 30;
                        graphics.drawImage(game.tableImage, 0, barImageY, 20);
                        graphics.setColor(23523);
                        graphics.fillRect(0, barY, GameUtil.width, 2);
                        graphics.setColor(1322595);
                        graphics.fillRect(0, barY + 2, GameUtil.width, GameUtil.height - barY + 2);
                        // rightSeat's gold and score sit left of the top panel and leftSeat's
                        // right of it; the human's score is inside panelImages[1], centred at the
                        // bottom of the screen.
                        graphics.drawImage(game.goldImage, 15, game.panelImages[1].getHeight() >> 1, 3);
                        GameUtil.drawNumber(graphics, game.numberFont, game.rightSeat.score, GameUtil.centerX - (game.panelImages[0].getWidth() >> 1) - 10,
                                game.panelImages[1].getHeight() - 10 >> 1, 8, 10, 10);
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        graphics.drawImage(game.goldImage, GameUtil.centerX + (game.panelImages[0].getWidth() >> 1) + 15,
                                game.panelImages[1].getHeight() >> 1, 3);
                        GameUtil.drawNumber(graphics, game.numberFont, game.leftSeat.score, GameUtil.width - 15, game.panelImages[1].getHeight() - 10 >> 1, 8, 10, 10);
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        graphics.drawImage(game.panelImages[1], GameUtil.centerX, GameUtil.height, 33);
                        graphics.drawImage(game.goldImage, GameUtil.centerX - (game.panelImages[1].getWidth() >> 1) + 15,
                                GameUtil.height - game.panelImages[1].getHeight() + (game.panelImages[1].getHeight() >> 1), 3);
                        GameUtil.drawNumber(graphics, game.numberFont, game.humanSeat.score, GameUtil.centerX + (game.panelImages[1].getWidth() >> 1) - 15,
                                GameUtil.height - game.panelImages[1].getHeight() + (game.panelImages[1].getHeight() - 10 >> 1), 8, 10, 10);
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        graphics.drawImage(game.titleImage, GameUtil.centerX - (game.panelImages[0].getWidth() >> 1) + 5, 4, 20);
                        // bidValue 0–2 is drawn as 1–3, the same bidValue + 1 that settlement
                        // multiplies; it only appears after the landlord is chosen.
                        if (game.bidValue > -1 && game.bidValue < 3 && game.landlordChosen) {
                            GameUtil.drawNumber(graphics, game.numberFont, game.bidValue + 1, GameUtil.centerX + (game.panelImages[0].getWidth() >> 1) - 15, 8, 8, 10,
                                    10);
                        }
                        if (game.multiplier > 0) {
                            GameUtil.drawNumber(graphics, game.numberFont, game.multiplier, GameUtil.centerX + (game.panelImages[0].getWidth() >> 1) - 15, 28, 8, 10, 10);
                        }
                        graphics.setClip(barClipX, barClipY, barClipWidth, barClipHeight);
                        if (game.landlordChosen) {
                            // landlordMarkPositions holds one x,y pair per seat; landlord is 0–2
                            // whenever landlordChosen is true.
                            graphics.drawImage(game.landholderImage, game.landlordMarkPositions[game.landlord][0], game.landlordMarkPositions[game.landlord][1], 20);
                        }
                        game.drawPlayedCards(graphics);
                        game.drawBottomCards(graphics);
                        // Hands appear only after state 0's reset. The bid choices stay up until
                        // three bids are in and the last announcement has finished.
                        if (game.state > 0) {
                            int handY = GameUtil.height - 32 - 15;
                            game.drawHand(graphics, game.humanSeat, 40, handY, 12);
                            int rightX = GameUtil.centerX + 50;
                            game.drawOpponentCards(graphics, game.rightSeat, 30, 106, 4);
                            game.drawOpponentCards(graphics, game.leftSeat, rightX, 106, 4);
                            if (game.bidCount < 3 || game.bidAnnouncing) {
                                game.drawBidChoices(graphics);
                            }
                        }
                        if (game.showingPass) {
                            int passClipX = graphics.getClipX();
                            int passClipY = graphics.getClipY();
                            int passClipWidth = graphics.getClipWidth();
                            int passClipHeight = graphics.getClipHeight();
                            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                            // The pass sprite is placed by passPositions for the seat in
                            // currentTurn, the seat whose move has just been handled.
                            int passX = game.passPositions[game.currentTurn][0];
                            int passY = game.passPositions[game.currentTurn][1];
                            game.passSprite.setPosition(passX, passY);
                            game.passSprite.setAction(0);
                            game.passSprite.nextFrame();
                            game.passSprite.paint(graphics);
                            graphics.setClip(passClipX, passClipY, passClipWidth, passClipHeight);
                        }
                        // State 9 shows a fixed message in a framed box one text line tall,
                        // centred on screen; confirming in run returns to state 5.
                        if (game.state == 9) {
                            int errorClipX = graphics.getClipX();
                            int errorClipY = graphics.getClipY();
                            int errorClipWidth = graphics.getClipWidth();
                            int errorClipHeight = graphics.getClipHeight();
                            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                            int boxX = GameUtil.centerX - 60;
                            int boxY = GameUtil.centerY - 20;
                            int boxWidth = GameUtil.width - (boxX << 1);
                            int boxHeight = GameUtil.font.getHeight() + 6;
                            int innerBorderColor = 14151679;
                            int outerBorderColor = 3277828;
                            graphics.setColor(23523);
                            graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
                            graphics.setColor(innerBorderColor);
                            graphics.drawRect(boxX - 1, boxY - 1, boxWidth + 1, boxHeight + 1);
                            graphics.setColor(outerBorderColor);
                            graphics.drawRect(boxX - 2, boxY - 2, boxWidth + 3, boxHeight + 3);
                            GameUtil.drawText(graphics, "\u51fa\u724c\u6709\u8bef", boxWidth, GameUtil.centerX, boxY + 2, 17, 13559039, 0, 1, 0, true);
                            graphics.setClip(errorClipX, errorClipY, errorClipWidth, errorClipHeight);
                        }
                        // The skill animation uses the selected skill as its action. The paint
                        // that finds it finished clears skillAnimating, which lets state 5 accept
                        // keys again.
                        if (game.skillAnimating) {
                            if (!game.skillSprite.isFinished()) {
                                game.skillSprite.setPosition(GameUtil.centerX, GameUtil.centerY);
                                game.skillSprite.setAction(game.selectedSkill);
                                game.skillSprite.nextFrame();
                                game.skillSprite.paint(graphics);
                            } else {
                                game.skillAnimating = false;
                            }
                        }
                        int tauntClipX = graphics.getClipX();
                        int tauntClipY = graphics.getClipY();
                        int tauntClipWidth = graphics.getClipWidth();
                        int tauntClipHeight = graphics.getClipHeight();
                        graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                        // tauntSpeaker 1 puts the bubble a quarter of the way across and 2 three
                        // quarters across. bubbleScale s widens the box: x - 15s, y 140 - 15s,
                        // width 20 + 30s, height 46 + 12s, so s = 2 gives 80 × 70.
                        if (game.showTaunt) {
                            int bubbleX = GameUtil.centerX >> 1;
                            if (game.tauntSpeaker == 1) {
                                bubbleX = GameUtil.centerX >> 1;
                            } else if (game.tauntSpeaker == 2) {
                                bubbleX = GameUtil.centerX + bubbleX;
                            }
                            game.drawBubble(graphics, game.tauntText, bubbleX - game.bubbleScale * 15, 140 - game.bubbleScale * 15,
                                    20 + (game.bubbleScale * 15 << 1), 46 + (game.bubbleScale * 6 << 1), 3, game.bubbleScale);
                        }
                        graphics.setClip(tauntClipX, tauntClipY, tauntClipWidth, tauntClipHeight);
                        // The pass confirmation is a panel five pass-label heights tall from the
                        // screen centre down, with the confirm soft-key layout.
                        if (game.confirmingPass) {
                            int confirmClipX = graphics.getClipX();
                            int confirmClipY = graphics.getClipY();
                            int confirmClipWidth = graphics.getClipWidth();
                            int confirmClipHeight = graphics.getClipHeight();
                            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                            int panelY = GameUtil.centerY;
                            game.drawPanelBackground(graphics, 50, panelY, GameUtil.width - 100, game.passImage.getHeight() * 5);
                            graphics.drawImage(game.passImage, GameUtil.centerX, panelY + 15, 17);
                            GameUtil.drawSoftKeys(graphics, 1, 3, 1);
                            graphics.setClip(confirmClipX, confirmClipY, confirmClipWidth, confirmClipHeight);
                        }
                        // The card-type effects: type 3 plays effect sprite 2 at effectX,effectY;
                        // type 4 plays sprite 0 centred plus sprite 3 twice, with actions 4 and 5
                        // at opposite offsets; type 6 plays sprite 1. Other types draw nothing.
                        if (game.effectPlaying) {
                            int effect = game.playedType;
                            int effectClipX = graphics.getClipX();
                            int effectClipY = graphics.getClipY();
                            int effectClipWidth = graphics.getClipWidth();
                            int effectClipHeight = graphics.getClipHeight();
                            graphics.setClip(0, 0, GameUtil.width, GameUtil.height);
                            switch (effect) {
                                case 3:
                                    game.effectSprites[2].setPosition(game.effectX, game.effectY);
                                    game.effectSprites[2].setAction(0);
                                    game.effectSprites[2].nextFrame();
                                    game.effectSprites[2].paint(graphics);
                                    break;
                                case 4:
                                    game.effectSprites[0].setPosition(GameUtil.centerX, GameUtil.centerY);
                                    game.effectSprites[0].setAction(0);
                                    game.effectSprites[0].nextFrame();
                                    game.effectSprites[0].paint(graphics);
                                    game.effectSprites[3].setPosition(game.effectOffsetX, GameUtil.centerY - game.effectOffsetY);
                                    game.effectSprites[3].setAction(4);
                                    game.effectSprites[3].nextFrame();
                                    game.effectSprites[3].paint(graphics);
                                    game.effectSprites[3].setPosition(GameUtil.width - game.effectOffsetX, GameUtil.centerY + game.effectOffsetY);
                                    game.effectSprites[3].setAction(5);
                                    game.effectSprites[3].nextFrame();
                                    game.effectSprites[3].paint(graphics);
                                    break;
                                case 6:
                                    game.effectSprites[1].setPosition(game.effectX, game.effectY);
                                    game.effectSprites[1].setAction(0);
                                    game.effectSprites[1].nextFrame();
                                    game.effectSprites[1].paint(graphics);
                                    break;
                                default:
                                    break;
                            }
                            graphics.setClip(effectClipX, effectClipY, effectClipWidth, effectClipHeight);
                        }
                        // State 12, 10 and 13 each get a full overlay drawn on the shadow image
                        // and take over the soft keys; every other state shows the normal match
                        // soft keys.
                        if (game.state == 12) {
                            game.drawRoundResult(graphics, shadow);
                        } else if (game.state == 10) {
                            game.drawSkillMenu(graphics, shadow);
                        } else if (game.state == 13) {
                            game.drawGameOver(graphics, shadow);
                        } else {
                            GameUtil.drawSoftKeys(graphics, 0, 5, 0);
                        }
                        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        return;
                    }
                    case 22:
                        this.drawPause(graphics);
                        return;
                    case 23:
                        this.drawSoundOptions(graphics, this.pauseBgImage);
                        return;
                    case 24:
                        this.drawHelpList(graphics, this.pauseBgImage);
                        break;
                    case 33:
                        this.drawConfirmDialog(graphics, this.pauseBgImage);
                        return;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The game loop. Each pass drains the key queue into keyState, runs the input handler and then
     * the per-pass logic of the current page, repaints and waits for the paint, then sleeps. Any
     * exception escaping the loop ends the thread.
     */
    public final void run() {
        try {
            this.running = true;
            this.lastTime = System.currentTimeMillis();
            while (this.running) {
                // While paused, the queue and all logic are skipped, but repaint still runs so the
                // paused display keeps blinking.
                if (!this.paused) {
                    // turn the queued key events into the current key state
                    for (int i = 0; i < 20; i++) {
                        // Slots are handled in index order, so a press and its release stored in
                        // the same pass leave only the release value, and a page that only reacts
                        // to the press flag does not see that key.
                        if (keyEventTypes[i] != -1) {
                            int keyCode = keyCodes[i];
                            int eventType = keyEventTypes[i];
                            if (eventType == 0 || eventType == 1) {
                                int mapped = this.mapKeyCode(keyCode);
                                int flag = 0;
                                // Digit keys map to single bits: '4' 1, '6' 2, '2' 4, '8' 8, '5'
                                // 16, '0' 32, '1' 128, '3' 256, '7' 512, '9' 1024, '#' 2048, '*'
                                // 16384. Codes that map to none of these give 0.
                                switch (mapped) {
                                    case 35:
                                        flag = 2048;
                                        break;
                                    case 42:
                                        flag = 16384;
                                        break;
                                    case 48:
                                        flag = 32;
                                        break;
                                    case 49:
                                        flag = 128;
                                        break;
                                    case 50:
                                        flag = 4;
                                        break;
                                    case 51:
                                        flag = 256;
                                        break;
                                    case 52:
                                        flag = 1;
                                        break;
                                    case 53:
                                        flag = 16;
                                        break;
                                    case 54:
                                        flag = 2;
                                        break;
                                    case 55:
                                        flag = 512;
                                        break;
                                    case 56:
                                        flag = 8;
                                        break;
                                    case 57:
                                        flag = 1024;
                                        break;
                                    default:
                                        break;
                                }
                                // A press only takes effect when no key is recorded, so the first
                                // key held wins. A release sets the complement only when keyState
                                // still holds the same flag: releasing '5' turns 16 into ~16 =
                                // -17, which the match states read as fire.
                                if (eventType == 0) {
                                    if (keyState == 0) {
                                        keyState = flag;
                                    }
                                } else if (keyState == flag) {
                                    keyState = ~flag;
                                }
                            }
                            // Soft keys replace any held key: 101 becomes 4096, used as Back, and
                            // 100 becomes 8192, used as select.
                            if (eventType == 3) {
                                if (keyCode == 101) {
                                    keyState = 4096;
                                } else if (keyCode == 100) {
                                    keyState = 8192;
                                }
                            }
                            keyEventTypes[i] = -1;
                        }
                    }
                    // Menu input. Each page reads keyState once and most set it back to 0, so one
                    // press makes one move.
                    if (this.screen == 7) {
                        switch (this.subScreen) {
                            case 8:
                                switch (keyState) {
                                    case 1:
                                        // (5 + n - 1) % 5 wraps left from item 0 to item 4; the +
                                        // 5 keeps the value from going negative.
                                        this.currentOption = (5 + this.currentOption - 1) % 5;
                                        break;
                                    case 2:
                                        this.currentOption = (5 + this.currentOption + 1) % 5;
                                        break;
                                    case 16:
                                    case 8192:
                                        // Item 0 starts a game: at stage 1 there is nothing to
                                        // continue, so it goes straight to loading (previous page
                                        // 8 leads on to the story); otherwise it opens page 9.
                                        // Items 1–4 open sound, help, about and the exit confirm.
                                        switch (this.currentOption) {
                                            case 0:
                                                if (this.stage == 1) {
                                                    this.npcSprite = null;
                                                    this.resetSelection(7, 10);
                                                    this.changeScreen(7, 10);
                                                    break;
                                                }
                                                this.resetSelection(7, 9);
                                                this.changeScreen(7, 9);
                                                break;
                                            case 1:
                                                this.resetSelection(7, 11);
                                                this.changeScreen(7, 11);
                                                break;
                                            case 2:
                                                this.resetSelection(7, 12);
                                                this.changeScreen(7, 12);
                                                break;
                                            case 3:
                                                this.resetSelection(7, 13);
                                                this.changeScreen(7, 13);
                                                break;
                                            case 4:
                                                this.resetSelection(7, 14);
                                                this.changeScreen(7, 14);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                keyState = 0;
                                break;
                            case 9:
                                switch (keyState) {
                                    case 4:
                                        // Changing rows restarts the ticker off the right edge so
                                        // the new message scrolls in from the start.
                                        this.optionIndex = (2 + this.optionIndex - 1) % 2;
                                        this.cursorX = GameUtil.width + 10;
                                        break;
                                    case 8:
                                        this.optionIndex = (2 + this.optionIndex + 1) % 2;
                                        this.cursorX = GameUtil.width + 10;
                                        break;
                                    case 16:
                                    case 8192:
                                        // Row 0 asks for confirmation on page 14 and marks the
                                        // coming match as a fresh one; row 1 goes straight to
                                        // loading with emptyData false, which leads to page 15.
                                        if (this.optionIndex == 0) {
                                            this.resetSelection(7, 14);
                                            this.changeScreen(7, 14);
                                            this.emptyData = true;
                                            break;
                                        }
                                        this.resetSelection(7, 10);
                                        this.changeScreen(7, 10);
                                        this.emptyData = false;
                                        break;
                                    case 4096:
                                        this.resetSelection(7, 8);
                                        this.changeScreen(7, 8);
                                        break;
                                    default:
                                        break;
                                }
                                keyState = 0;
                                break;
                            case 11:
                                switch (keyState) {
                                    case 4:
                                        this.menuIndex = (2 + this.menuIndex - 1) % 2;
                                        break;
                                    case 8:
                                        this.menuIndex = (2 + this.menuIndex + 1) % 2;
                                        break;
                                    case 16:
                                    case 8192:
                                        // Row 0 turns sound on and starts the menu music, row 1
                                        // turns it off; either way the menu reopens on its
                                        // previous item.
                                        if (this.menuIndex == 0) {
                                            SoundPlayer.enabled = true;
                                            SoundPlayer.play(0, true, "audio/midi", false);
                                        } else {
                                            SoundPlayer.enabled = false;
                                            SoundPlayer.stop();
                                        }
                                        this.changeScreen(7, 8);
                                        break;
                                    case 4096:
                                        this.changeScreen(7, 8);
                                        break;
                                    default:
                                        break;
                                }
                                keyState = 0;
                                break;
                            case 12:
                            case 13:
                                // The list pages do not clear keyState after a scroll, so holding
                                // '2' or '8' keeps scrolling, one line every 4th pass. Releasing
                                // either key (complements -5 and -9) restarts the count and clears
                                // keyState.
                                switch (keyState) {
                                    case -9:
                                        this.tickCounter = -1;
                                        keyState = 0;
                                        break;
                                    case -5:
                                        this.tickCounter = -1;
                                        keyState = 0;
                                        break;
                                    case 4:
                                        if (++this.tickCounter % 4 == 0) {
                                            this.scrollOffset--;
                                            if (this.scrollOffset < 0) {
                                                this.scrollOffset = 0;
                                            }
                                        }
                                        break;
                                    case 8:
                                        // Scrolling down stops once drawTextList has reported the
                                        // end of the list in listAtEnd.
                                        if (++this.tickCounter % 4 == 0 && !this.listAtEnd) {
                                            this.scrollOffset++;
                                        }
                                        break;
                                    case 4096:
                                        this.tickCounter = -1;
                                        this.changeScreen(7, 8);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 14:
                                switch (keyState) {
                                    case 16:
                                    case 8192:
                                        // Confirm comes from either the main menu or page 9. From
                                        // the menu it stops the sound, ends the loop and quits the
                                        // MIDlet; from page 9 it resets progress to stage 1 and
                                        // drops npcSprite so the loader reloads it and points
                                        // menuIndex at 0.
                                        if (this.previousSubScreen == 8) {
                                            SoundPlayer.enabled = false;
                                            SoundPlayer.stop();
                                            this.running = false;
                                            GoldenLotusMidlet.instance.quit();
                                            break;
                                        }
                                        if (this.previousSubScreen == 9) {
                                            this.stage = 1;
                                            this.npcSprite = null;
                                            this.resetSelection(7, 10);
                                            this.changeScreen(7, 10);
                                        }
                                        break;
                                    case 4096:
                                        // Back returns to the page recorded when this one opened.
                                        this.changeScreen(this.previousScreen, this.previousSubScreen);
                                        break;
                                    default:
                                        break;
                                }
                                keyState = 0;
                                break;
                            case 15:
                                switch (keyState) {
                                    case 1:
                                        if (!this.talkShown) {
                                            // Left and right cycle through the npcCount opponents
                                            // with wrap-around and load the new NPC's sprite at
                                            // once. The ticker restarts for the new description.
                                            // Nothing changes while the talk box is open.
                                            this.menuIndex = (this.npcCount + this.menuIndex - 1) % this.npcCount;
                                            this.npcSprite = null;
                                            if (this.npcSprite == null) {
                                                this.npcSprite = new AnimSprite(
                                                        new StringBuffer().append("/npc/npc").append(this.menuIndex).append(".sprite").toString(),
                                                        new StringBuffer().append("/npc/npc").append(this.menuIndex).append(".png").toString());
                                                this.npcSprite.setLoop(true);
                                            }
                                            this.tickCounter = -1;
                                            this.cursorX = GameUtil.width + 10;
                                        }
                                        break;
                                    case 2:
                                        if (!this.talkShown) {
                                            this.menuIndex = (this.npcCount + this.menuIndex + 1) % this.npcCount;
                                            this.npcSprite = null;
                                            if (this.npcSprite == null) {
                                                this.npcSprite = new AnimSprite(
                                                        new StringBuffer().append("/npc/npc").append(this.menuIndex).append(".sprite").toString(),
                                                        new StringBuffer().append("/npc/npc").append(this.menuIndex).append(".png").toString());
                                                this.npcSprite.setLoop(true);
                                            }
                                            this.tickCounter = -1;
                                            this.cursorX = GameUtil.width + 10;
                                        }
                                        break;
                                    case 16:
                                    case 8192:
                                        // The first confirm opens the talk box and decides whether
                                        // the opponent is open (index < stage). For the newest
                                        // opponent other than 0 that has not been paid, it prints
                                        // two lines to the console, sets Records' current id and
                                        // starts LandlordGame.billing.
                                        if (!this.talkShown) {
                                            this.talkShown = true;
                                            if (this.menuIndex != 0 && this.menuIndex == this.stage - 1 && Records.paid[this.menuIndex] == 0) {
                                                System.out.println(new StringBuffer().append("m_SelectedOptionItem: ").append(this.menuIndex).toString());
                                                System.out.println(new StringBuffer().append("m_Stage").append(this.stage).toString());
                                                Records.setCurrentId(this.menuIndex);
                                                LandlordGame.billing.start();
                                            }
                                            this.opponentUnlocked = false;
                                            if (this.menuIndex < this.stage) {
                                                this.opponentUnlocked = true;
                                            }
                                            break;
                                        }
                                        // A second confirm does nothing to the match until the
                                        // talk text has ended; before that, each confirm scrolls
                                        // it by 3.
                                        if (this.talkTextEnded) {
                                            // An open opponent starts the match. For the newest
                                            // unpaid one, LandlordGame.billing is confirmed and
                                            // the paid mark is saved first; then startMatch runs
                                            // and the loader moves on to the match.
                                            if (this.opponentUnlocked) {
                                                if (this.menuIndex == this.stage - 1 && Records.paid[this.menuIndex] == 0) {
                                                    LandlordGame.billing.confirm(this.menuIndex);
                                                    Records.paid[this.menuIndex] = 1;
                                                    Records.save();
                                                }
                                                this.game.startMatch(this.menuIndex, this.emptyData);
                                                this.resetSelection(7, 10);
                                                this.changeScreen(7, 10);
                                            }
                                            break;
                                        }
                                        this.talkScroll += 3;
                                        break;
                                    case 4096:
                                        // Back first closes the talk box and only leaves the page
                                        // when it is already closed.
                                        if (this.talkShown) {
                                            this.talkShown = false;
                                            break;
                                        }
                                        this.changeScreen(7, 8);
                                        break;
                                    default:
                                        break;
                                }
                                keyState = 0;
                                break;
                            case 34:
                                switch (keyState) {
                                    case 4096:
                                        this.resetSelection(7, 15);
                                        this.changeScreen(7, 15);
                                        break;
                                    default:
                                        break;
                                }
                                keyState = 0;
                                break;
                            default:
                                break;
                        }
                    } else if (this.screen == 16) {
                        switch (this.subScreen) {
                            case 20:
                                // Back opens the pause page only in playing states: not in the
                                // skill menu (10), settlement (11), the round result (12), the
                                // game-over screen (13) or while a pass is waiting for
                                // confirmation.
                                switch (keyState) {
                                    case 4096:
                                        if (this.game.state != 10 && this.game.state != 11 && this.game.state != 12
                                                && this.game.state != 13 && !this.game.confirmingPass) {
                                            this.resetSelection(16, 22);
                                            this.changeScreen(16, 22);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 22:
                                switch (keyState) {
                                    case 4:
                                        this.rowIndex = (4 + this.rowIndex - 1) % 4;
                                        break;
                                    case 8:
                                        this.rowIndex = (4 + this.rowIndex + 1) % 4;
                                        break;
                                    case 16:
                                    case 8192:
                                        // Pause rows: 0 resumes, 1 sound, 2 help, 3 the quit
                                        // confirm.
                                        switch (this.rowIndex) {
                                            case 0:
                                                this.resetSelection(16, 20);
                                                this.changeScreen(16, 20);
                                                break;
                                            case 1:
                                                this.resetSelection(16, 23);
                                                this.changeScreen(16, 23);
                                                break;
                                            case 2:
                                                this.resetSelection(16, 24);
                                                this.changeScreen(16, 24);
                                                break;
                                            case 3:
                                                this.resetSelection(16, 33);
                                                this.changeScreen(16, 33);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                keyState = 0;
                                break;
                            case 23:
                                switch (keyState) {
                                    case 4:
                                        this.menuIndex = (2 + this.menuIndex - 1) % 2;
                                        break;
                                    case 8:
                                        this.menuIndex = (2 + this.menuIndex + 1) % 2;
                                        break;
                                    case 16:
                                    case 8192:
                                        // As on page 11, but both choices return to the pause
                                        // page.
                                        if (this.menuIndex == 0) {
                                            SoundPlayer.enabled = true;
                                            SoundPlayer.play(0, true, "audio/midi", false);
                                        } else {
                                            SoundPlayer.enabled = false;
                                            SoundPlayer.stop();
                                        }
                                        this.changeScreen(16, 22);
                                        break;
                                    case 4096:
                                        this.changeScreen(16, 22);
                                        break;
                                    default:
                                        break;
                                }
                                keyState = 0;
                                break;
                            case 24:
                                // Same hold-to-scroll handling as pages 12 and 13, but slower: one
                                // line every 7th pass.
                                switch (keyState) {
                                    case -9:
                                        this.tickCounter = -1;
                                        keyState = 0;
                                        break;
                                    case -5:
                                        this.tickCounter = -1;
                                        keyState = 0;
                                        break;
                                    case 4:
                                        if (++this.tickCounter % 7 == 0) {
                                            this.scrollOffset--;
                                            if (this.scrollOffset < 0) {
                                                this.scrollOffset = 0;
                                            }
                                        }
                                        break;
                                    case 8:
                                        if (++this.tickCounter % 7 == 0 && !this.listAtEnd) {
                                            this.scrollOffset++;
                                        }
                                        break;
                                    case 4096:
                                        this.tickCounter = -1;
                                        this.changeScreen(16, 22);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 33:
                                switch (keyState) {
                                    case 16:
                                    case 8192:
                                        // Confirming leaves the match through the loader, which
                                        // sees previous page 33, releases the game's resources and
                                        // reloads the menu images.
                                        this.resetSelection(7, 10);
                                        this.changeScreen(7, 10);
                                        break;
                                    case 4096:
                                        this.changeScreen(this.previousScreen, this.previousSubScreen);
                                        break;
                                    default:
                                        break;
                                }
                                keyState = 0;
                                break;
                            default:
                                break;
                        }
                    } else if (this.screen == 4) {
                        // Either answer leads to the main menu; select turns sound on and starts
                        // the music, Back turns it off.
                        switch (keyState) {
                            case 16:
                            case 8192:
                                SoundPlayer.enabled = true;
                                SoundPlayer.play(0, true, "audio/midi", false);
                                this.resetSelection(7, 8);
                                this.changeScreen(7, 8);
                                break;
                            case 4096:
                                SoundPlayer.enabled = false;
                                this.resetSelection(7, 8);
                                this.changeScreen(7, 8);
                                break;
                            default:
                                break;
                        }
                        keyState = 0;
                    } else if (this.screen == 5) {
                        switch (keyState) {
                            case 4096:
                                this.effectImages = null;
                                this.introBackground = null;
                                this.introForeground = null;
                                this.introTitle = null;
                                this.introPositions = null;
                                this.introOverlay = null;
                                this.introBorder = null;
                                this.blinkPhase = 0;
                                this.slowBlinkPhase = 0;
                                this.introTick = -1;
                                this.introStep = -1;
                                this.introFrames = null;
                                this.resetSelection(7, 8);
                                this.changeScreen(7, 8);
                                break;
                            default:
                                break;
                        }
                        keyState = 0;
                    }
                    // Start-up loading: ten passes call loadMainMenuImages with steps 0..9 (only 1
                    // and 2 load anything), then the sound prompt opens.
                    if (this.screen == 6) {
                        if (this.loadingStep < 10) {
                            this.loadMainMenuImages(this.loadingStep);
                            this.loadingStep++;
                        } else {
                            this.loadingStep = 0;
                            this.resetSelection(4, -1);
                            this.changeScreen(4, -1);
                        }
                    } else if (this.screen == 7) {
                        switch (this.subScreen) {
                            case 8:
                                this.updateBounce();
                                break;
                            case 9:
                                this.updateTicker(1, 3, GameData.saveMessages[this.optionIndex].length() * GameUtil.charWidth + 10);
                                break;
                            case 10:
                                // The loader's work depends on where it came from. From page 9, 14
                                // or 8 it loads the select-page images; from 33 it tears down the
                                // match and reloads the menu; from 20 (after a match) it either
                                // rebuilds the match or returns to the menus; from 15 it loads the
                                // match. From any other page it does nothing.
                                if (this.previousSubScreen != 9 && this.previousSubScreen != 14 && this.previousSubScreen != 8) {
                                    if (this.previousSubScreen == 33) {
                                        if (this.loadingStep < 10) {
                                            // Every pass releases the game's resources again; the
                                            // menu images load on steps 1 and 2.
                                            this.game.releaseResources();
                                            this.loadMainMenuImages(this.loadingStep);
                                            this.loadingStep++;
                                            break;
                                        }
                                        this.loadingStep = 0;
                                        this.resetSelection(7, 8);
                                        this.changeScreen(7, 8);
                                        break;
                                    }
                                    if (this.previousSubScreen == 20) {
                                        if (this.loadingStep < 10) {
                                            // A continued match frees all menu and select images
                                            // on step 1, then loads the pause images and the
                                            // game's resources step by step; otherwise the match
                                            // is torn down and the select and menu images are
                                            // reloaded.
                                            if (this.game.continuing) {
                                                if (this.loadingStep != 0 && this.loadingStep == 1) {
                                                    this.game.releaseResources();
                                                    this.freePauseImages();
                                                    this.freeProfileImages();
                                                    this.freeMainMenuImages();
                                                }
                                                this.loadPauseImages(this.loadingStep);
                                                this.game.loadResources(this.loadingStep, this.selectBoxImages);
                                            } else {
                                                this.game.releaseResources();
                                                this.freePauseImages();
                                                this.loadProfileImages(this.loadingStep);
                                                this.loadMainMenuImages(this.loadingStep);
                                            }
                                            this.loadingStep++;
                                            break;
                                        }
                                        this.loadingStep = 0;
                                        // A finished match returns to opponent select, a continued
                                        // one re-enters the match, and anything else goes to the
                                        // main menu.
                                        if (this.game.isFinished) {
                                            this.changeScreen(7, 15);
                                            break;
                                        }
                                        if (this.game.continuing) {
                                            this.resetSelection(16, 20);
                                            this.changeScreen(16, 20);
                                            break;
                                        }
                                        this.resetSelection(7, 8);
                                        this.changeScreen(7, 8);
                                        break;
                                    }
                                    if (this.previousSubScreen == 15) {
                                        if (this.loadingStep < 10) {
                                            // Menu and select images are dropped on step 1, before
                                            // the game loads its own pieces, which receive the
                                            // shared panel images.
                                            if (this.loadingStep != 0 && this.loadingStep == 1) {
                                                this.freeProfileImages();
                                                this.freeMainMenuImages();
                                            }
                                            this.loadPauseImages(this.loadingStep);
                                            this.game.loadResources(this.loadingStep, this.selectBoxImages);
                                            this.loadingStep++;
                                            break;
                                        }
                                        this.loadingStep = 0;
                                        this.game.paused = false;
                                        this.resetSelection(16, 20);
                                        this.changeScreen(16, 20);
                                    }
                                    break;
                                }
                                // From pages 9, 14 or 8 only the select-page images load.
                                if (this.loadingStep < 10) {
                                    this.loadProfileImages(this.loadingStep);
                                    this.loadingStep++;
                                    break;
                                }
                                this.loadingStep = 0;
                                // Continuing (from page 9) jumps to opponent select on the newest
                                // open opponent; a new game (from 14 or 8) plays the story first.
                                // Example: stage 3 opens page 15 on opponent 2.
                                if (this.previousSubScreen != 14 && this.previousSubScreen != 8) {
                                    this.menuIndex = this.stage - 1;
                                    this.changeScreen(7, 15);
                                    break;
                                }
                                this.resetSelection(7, 34);
                                this.changeScreen(7, 34);
                                break;
                            case 15:
                                if (!this.talkShown) {
                                    // The ticker width is description length × charWidth + 10; a
                                    // 30-character text with 12-pixel characters wraps after
                                    // cursorX passes -370.
                                    this.updateTicker(1, 3, GameData.characterDescriptions[this.menuIndex].length() * GameUtil.charWidth + 10);
                                    this.updateBounce();
                                }
                                break;
                            case 34:
                                this.textY--;
                                // The story ends on the first pass where the bottom of the last
                                // line has risen above the top of the band; Back on page 34 skips
                                // to the same page 15.
                                if (this.textY + this.lines.length * (GameUtil.font.getHeight() + 5) < this.textAreaTop) {
                                    this.resetSelection(7, 15);
                                    this.changeScreen(7, 15);
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (this.screen == 16) {
                        switch (this.subScreen) {
                            case 20: {
                                LandlordGame game = this.game;
                                // LandlordGame.key gets this pass's keyState; each state that
                                // handles a key clears LandlordGame.key, while keyState is handled
                                // after the state switch.
                                LandlordGame.key = keyState;
                                if (!game.paused) {
                                    stateSwitch:
                                    switch (game.state) {
                                        // State 0 resets every per-round field and sets the base
                                        // multiplier from the opponent, then asks state 6 to move
                                        // on to the deal (state 1).
                                        case 0: {
                                            // reset the round
                                            LandlordGame.currentBid = -1;
                                            game.playedType = -1;
                                            game.effectFrame = -1;
                                            game.effectTick = -1;
                                            game.minBid = 0;
                                            game.bidChoice = 0;
                                            game.bidCount = 0;
                                            game.roundScore = 0;
                                            game.selectedSkill = 0;
                                            game.bidValue = -1;
                                            game.cursor = 0;
                                            game.landlord = -1;
                                            game.moveState = -1;
                                            game.currentTurn = -1;
                                            game.skillTarget = 0;
                                            game.lastPlayer = -1;
                                            game.animTick = -1;
                                            game.animStep = -1;
                                            game.bubbleScale = -1;
                                            game.bidder = -1;
                                            game.maxBid = -1;
                                            game.markerCount = -1;
                                            game.nowSeconds = 0L;
                                            game.idleSince = 0L;
                                            game.tauntSpeaker = 2;
                                            game.winner = -1;
                                            game.scrollTextX = GameUtil.width;
                                            game.leadPlayer = -1;
                                            game.thinkTimer = -1;
                                            game.thinkBlink = -1;
                                            game.arrowBounce = 0;
                                            game.animFrame = -1;
                                            game.shopBounce = 0;
                                            game.shopTimer = 0;
                                            game.arrowBounceBack = false;
                                            game.showingPass = false;
                                            game.thinking = false;
                                            game.isFinished = false;
                                            game.effectPlaying = false;
                                            game.choosingTarget = false;
                                            game.freeLead = false;
                                            game.showNoMoney = false;
                                            game.doubleBought = false;
                                            game.cardGranted = false;
                                            game.shieldBought = false;
                                            game.skillAnimating = false;
                                            game.continuing = false;
                                            game.bidAnnouncing = false;
                                            game.landlordChosen = false;
                                            game.dealing = false;
                                            game.showTaunt = false;
                                            game.confirmingPass = false;
                                            game.shopBounceBack = false;
                                            game.effectOffsetX = -50;
                                            game.effectOffsetY = 50;
                                            game.humanDelta = 0;
                                            game.rightSeatDelta = 0;
                                            game.leftSeatDelta = 0;
                                            game.effectX = GameUtil.centerX;
                                            game.effectY = GameUtil.height;
                                            game.visibleIndices = new int[20];
                                            game.tableCards = new int[3][];
                                            // selectedCards uses -1 for an empty slot;
                                            // visibleIndices and tableCards are replaced with new
                                            // arrays.
                                            for (int i = 0; i < game.selectedCards.length; i++) {
                                                game.selectedCards[i] = -1;
                                            }
                                            // Base stake by opponent: 0 → 1, 1 → 2, 2 → 4, 3 → 6,
                                            // 4 → 8, 5 → 10. Settlement multiplies this by bid +
                                            // 1; a bomb-type effect (types 3 and 4) or the double
                                            // skill doubles it.
                                            switch (game.opponent) {
                                                case 0:
                                                    game.multiplier = 1;
                                                    break;
                                                case 1:
                                                    game.multiplier = 2;
                                                    break;
                                                case 2:
                                                    game.multiplier = 4;
                                                    break;
                                                case 3:
                                                    game.multiplier = 6;
                                                    break;
                                                case 4:
                                                    game.multiplier = 8;
                                                    break;
                                                case 5:
                                                    game.multiplier = 10;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // Bids 0–2 are real bids; 3 marks a seat that has not
                                            // bid or has passed, which the bidding comparisons
                                            // below rely on.
                                            game.humanSeat.bid = 3;
                                            game.rightSeat.bid = 3;
                                            game.leftSeat.bid = 3;
                                            // Every state change is written as nextState with
                                            // pendingState 6, so state 6 can hold the change until
                                            // animations finish.
                                            game.pendingState = 6;
                                            game.nextState = 1;
                                            break;
                                        }
                                        case 1: {
                                            // shuffle and deal
                                            game.firstBidder = GameUtil.random(3);
                                            // The three branches cover random results 0, 1 and 2.
                                            // During bidding, landlord holds the seat whose turn
                                            // it is to bid (0 human, 1 rightSeat, 2 leftSeat), and
                                            // an AI first bidder starts with its thinking pause.
                                            if (game.firstBidder == 0) {
                                                game.thinking = false;
                                                game.landlord = 0;
                                            } else if (game.firstBidder == 1) {
                                                game.thinking = true;
                                                game.landlord = 1;
                                            } else if (game.firstBidder == 2) {
                                                game.thinking = true;
                                                game.landlord = 2;
                                            }
                                            game.currentTurn = game.landlord;
                                            // Bottom slots hold 54, outside the card range 0–53,
                                            // until the deal copies the real cards in.
                                            for (int i = 0; i < LandlordGame.bottomCards.length; i++) {
                                                LandlordGame.bottomCards[i] = 54;
                                            }
                                            Npc human = game.humanSeat;
                                            human.kindTable = new int[15][2];
                                            human.cardFlags = new int[54];
                                            // cardFlags marks each card number 1 when the seat
                                            // holds it and -1 when it does not.
                                            for (int i = 0; i < human.cardFlags.length; i++) {
                                                human.cardFlags[i] = -1;
                                            }
                                            for (int i = 0; i < 54; i++) {
                                                game.humanSeat.cardFlags[i] = -1;
                                                game.rightSeat.cardFlags[i] = -1;
                                                game.leftSeat.cardFlags[i] = -1;
                                            }
                                            for (int i = 0; i < game.handCards.length; i++) {
                                                game.handCards[i] = -1;
                                            }
                                            for (int i = 0; i < game.lastPlayed.length; i++) {
                                                game.lastPlayed[i] = -1;
                                            }
                                            int card = 0;
                                            LandlordGame.deck = new int[54];
                                            // Card number i is placed at position order[i] of the
                                            // deck.
                                            int[] order = GameUtil.shuffle(LandlordGame.deck.length, LandlordGame.deck.length);
                                            for (int i = 0; i < LandlordGame.deck.length; i++) {
                                                LandlordGame.deck[order[i]] = card;
                                                card++;
                                            }
                                            // Positions 0–16 go to the human, 17–33 to rightSeat
                                            // and 34–50 to leftSeat; the rest, from 51 on, become
                                            // the bottom cards below.
                                            for (int i = 0; i < LandlordGame.deck.length; i++) {
                                                if (i < 17) {
                                                    game.humanSeat.cardFlags[LandlordGame.deck[i]] = 1;
                                                } else if (i >= 17 && i < 34) {
                                                    game.rightSeat.cardFlags[LandlordGame.deck[i]] = 1;
                                                } else if (i >= 34 && i < 51) {
                                                    game.leftSeat.cardFlags[LandlordGame.deck[i]] = 1;
                                                }
                                            }
                                            System.arraycopy(LandlordGame.deck, 51, LandlordGame.bottomCards, 0, LandlordGame.bottomCards.length);
                                            LandlordGame.deck = null;
                                            // Each seat's kindTable is rebuilt from its flags. The
                                            // two AI seats also get a strength score that their
                                            // bids compare with 3, 5 and 7.
                                            HandAnalyzer.buildKindTable(game.humanSeat.kindTable, game.humanSeat.cardFlags);
                                            HandAnalyzer.buildKindTable(game.rightSeat.kindTable, game.rightSeat.cardFlags);
                                            HandAnalyzer.buildKindTable(game.leftSeat.kindTable, game.leftSeat.cardFlags);
                                            game.bidCount = 0;
                                            game.rightSeat.strength = HandAnalyzer.countBonus(game.rightSeat.kindTable);
                                            game.leftSeat.strength = HandAnalyzer.countBonus(game.leftSeat.kindTable);
                                            // dealing holds state 6 until the deal animation below
                                            // runs out; then bidding (state 2) starts.
                                            game.dealing = true;
                                            game.nextState = 2;
                                            game.pendingState = 6;
                                            break;
                                        }
                                        case 2:
                                            // computer players bid
                                            try {
                                                // continue in a do/while jumps to the while test, so
                                                // done = 1 ends the loop. The break after an AI bid
                                                // leaves only the switch and falls to done = 0, so
                                                // the loop runs once more; that pass stops at once
                                                // because bidAnnouncing is now true.
                                                int done;
                                                do {
                                                    if (game.bidCount >= 3) {
                                                        break;
                                                    }
                                                    switch (game.landlord) {
                                                        case 0:
                                                            // On the human's turn, once no announcement or
                                                            // thinking pause is showing, control passes to state
                                                            // 3.
                                                            if (!game.bidAnnouncing && !game.thinking) {
                                                                game.bidder = 0;
                                                                game.nextState = 3;
                                                                game.pendingState = 6;
                                                                done = 1;
                                                                continue;
                                                            }
                                                            done = 1;
                                                            continue;
                                                        case 1:
                                                            if (!game.bidAnnouncing && !game.thinking) {
                                                                game.bidder = 1;
                                                                game.bidCount++;
                                                                // Strength 7 or more makes rightSeat bid the top
                                                                // value 2, take the landlord seat and close bidding
                                                                // by setting bidCount to 3.
                                                                if (game.rightSeat.strength >= 7) {
                                                                    LandlordGame.currentBid = 2;
                                                                    game.rightSeat.bid = LandlordGame.currentBid;
                                                                    game.landlord = 1;
                                                                    game.bidValue = game.rightSeat.bid;
                                                                    game.bidCount = 3;
                                                                    game.bidAnnouncing = true;
                                                                    game.thinking = true;
                                                                    done = 1;
                                                                    continue;
                                                                }
                                                                // Strength 5 or more bids 1 unless someone has
                                                                // already bid 1 or more; strength 3 or more bids 0
                                                                // unless someone has already bid. Each bid sets
                                                                // minBid one higher, so a later human bid must beat
                                                                // it. Otherwise the seat passes with 3.
                                                                if (game.rightSeat.strength >= 5 && (game.humanSeat.bid < 1
                                                                        || game.humanSeat.bid == 3 && game.leftSeat.bid < 1
                                                                        || game.humanSeat.bid == 3 && game.leftSeat.bid == 3)) {
                                                                    LandlordGame.currentBid = 1;
                                                                    game.rightSeat.bid = LandlordGame.currentBid;
                                                                    game.bidValue = LandlordGame.currentBid;
                                                                    game.minBid = 2;
                                                                    game.bidChoice = game.minBid;
                                                                } else if (game.rightSeat.strength >= 3 && (game.humanSeat.bid < 0
                                                                        || game.humanSeat.bid == 3 && game.leftSeat.bid < 0
                                                                        || game.humanSeat.bid == 3 && game.leftSeat.bid == 3)) {
                                                                    LandlordGame.currentBid = 0;
                                                                    game.rightSeat.bid = LandlordGame.currentBid;
                                                                    game.bidValue = LandlordGame.currentBid;
                                                                    game.minBid = 1;
                                                                    game.bidChoice = game.minBid;
                                                                } else {
                                                                    LandlordGame.currentBid = 3;
                                                                    game.rightSeat.bid = LandlordGame.currentBid;
                                                                }
                                                                game.bidAnnouncing = true;
                                                                // Before the third bid the turn goes to the human.
                                                                // The order is human → leftSeat → rightSeat → human,
                                                                // each seat pointing landlord at the next bidder.
                                                                if (game.bidCount < 3) {
                                                                    game.landlord = 0;
                                                                    game.bidValue = game.rightSeat.bid;
                                                                } else if (game.rightSeat.bid >= 0 && game.rightSeat.bid < 3) {
                                                                    game.landlord = 1;
                                                                    game.bidValue = game.rightSeat.bid;
                                                                } else if (game.humanSeat.bid >= 0 && game.humanSeat.bid < 3
                                                                        && game.leftSeat.bid >= 0 && game.leftSeat.bid < 3) {
                                                                    if (game.humanSeat.bid > game.leftSeat.bid) {
                                                                        game.landlord = 0;
                                                                        game.bidValue = game.humanSeat.bid;
                                                                    } else {
                                                                        game.landlord = 2;
                                                                        game.bidValue = game.leftSeat.bid;
                                                                    }
                                                                } else if (game.humanSeat.bid >= 0 && game.humanSeat.bid < 3
                                                                        && game.leftSeat.bid == 3) {
                                                                    game.landlord = 0;
                                                                    game.bidValue = game.humanSeat.bid;
                                                                } else if (game.leftSeat.bid >= 0 && game.leftSeat.bid < 3
                                                                        && game.humanSeat.bid == 3) {
                                                                    game.landlord = 2;
                                                                    game.bidValue = game.leftSeat.bid;
                                                                }
                                                                game.currentTurn = game.landlord;
                                                                break;
                                                            }
                                                            done = 1;
                                                            continue;
                                                        case 2:
                                                            if (!game.bidAnnouncing && !game.thinking) {
                                                                game.bidder = 2;
                                                                game.bidCount++;
                                                                // The same rules as rightSeat's, with the seats
                                                                // rotated: leftSeat bids after the human and hands
                                                                // the turn to rightSeat.
                                                                if (game.leftSeat.strength >= 7) {
                                                                    LandlordGame.currentBid = 2;
                                                                    game.leftSeat.bid = LandlordGame.currentBid;
                                                                    game.landlord = 2;
                                                                    game.bidValue = game.leftSeat.bid;
                                                                    game.bidCount = 3;
                                                                    game.bidAnnouncing = true;
                                                                    game.thinking = true;
                                                                    done = 1;
                                                                    continue;
                                                                }
                                                                if (game.leftSeat.strength >= 5 && (game.rightSeat.bid < 1
                                                                        || game.rightSeat.bid == 3 && game.humanSeat.bid < 1
                                                                        || game.rightSeat.bid == 3 && game.humanSeat.bid == 3)) {
                                                                    LandlordGame.currentBid = 1;
                                                                    game.leftSeat.bid = LandlordGame.currentBid;
                                                                    game.bidValue = LandlordGame.currentBid;
                                                                    game.minBid = 2;
                                                                    game.bidChoice = game.minBid;
                                                                } else if (game.leftSeat.strength >= 3 && (game.rightSeat.bid < 0
                                                                        || game.rightSeat.bid == 3 && game.humanSeat.bid < 0
                                                                        || game.rightSeat.bid == 3 && game.humanSeat.bid == 3)) {
                                                                    LandlordGame.currentBid = 0;
                                                                    game.leftSeat.bid = LandlordGame.currentBid;
                                                                    game.bidValue = LandlordGame.currentBid;
                                                                    game.minBid = 1;
                                                                    game.bidChoice = game.minBid;
                                                                } else {
                                                                    LandlordGame.currentBid = 3;
                                                                    game.leftSeat.bid = LandlordGame.currentBid;
                                                                }
                                                                game.bidAnnouncing = true;
                                                                if (game.bidCount < 3) {
                                                                    game.landlord = 1;
                                                                    game.bidValue = game.leftSeat.bid;
                                                                    game.thinking = true;
                                                                } else if (game.leftSeat.bid >= 0 && game.leftSeat.bid < 3) {
                                                                    game.landlord = 2;
                                                                    game.bidValue = game.leftSeat.bid;
                                                                } else if (game.humanSeat.bid >= 0 && game.humanSeat.bid < 3
                                                                        && game.rightSeat.bid >= 0 && game.rightSeat.bid < 3) {
                                                                    if (game.humanSeat.bid > game.rightSeat.bid) {
                                                                        game.landlord = 0;
                                                                        game.bidValue = game.humanSeat.bid;
                                                                    } else {
                                                                        game.landlord = 1;
                                                                        game.bidValue = game.rightSeat.bid;
                                                                    }
                                                                } else if (game.humanSeat.bid >= 0 && game.humanSeat.bid < 3
                                                                        && game.rightSeat.bid == 3) {
                                                                    game.landlord = 0;
                                                                    game.bidValue = game.humanSeat.bid;
                                                                } else if (game.rightSeat.bid >= 0 && game.rightSeat.bid < 3
                                                                        && game.humanSeat.bid == 3) {
                                                                    game.landlord = 1;
                                                                    game.bidValue = game.rightSeat.bid;
                                                                }
                                                                game.currentTurn = game.landlord;
                                                                break;
                                                            }
                                                            done = 1;
                                                            continue;
                                                        default:
                                                            break;
                                                    }
                                                    done = 0;
                                                } while (done == 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Once three bids are in, a bid of 0–2 gives the
                                            // bottom cards to the landlord and starts play with
                                            // the landlord leading; with no bid (bidValue still
                                            // -1, or 3) the cards are dealt again.
                                            if (game.bidCount == 3) {
                                                if (game.bidValue >= 0 && game.bidValue < 3) {
                                                    // the landlord takes the bottom cards
                                                    if (game.landlord == 1) {
                                                        for (int i = 0; i < LandlordGame.bottomCards.length; i++) {
                                                            game.rightSeat.cardFlags[LandlordGame.bottomCards[i]] = 1;
                                                        }
                                                        HandAnalyzer.buildKindTable(game.rightSeat.kindTable, game.rightSeat.cardFlags);
                                                        game.landlord = 1;
                                                        game.freeLead = false;
                                                        game.thinking = true;
                                                        game.nextState = 4;
                                                    } else if (game.landlord == 2) {
                                                        for (int i = 0; i < LandlordGame.bottomCards.length; i++) {
                                                            game.leftSeat.cardFlags[LandlordGame.bottomCards[i]] = 1;
                                                        }
                                                        HandAnalyzer.buildKindTable(game.leftSeat.kindTable, game.leftSeat.cardFlags);
                                                        game.landlord = 2;
                                                        game.freeLead = false;
                                                        game.thinking = true;
                                                        game.nextState = 4;
                                                    } else {
                                                        for (int i = 0; i < LandlordGame.bottomCards.length; i++) {
                                                            game.humanSeat.cardFlags[LandlordGame.bottomCards[i]] = 1;
                                                        }
                                                        HandAnalyzer.buildKindTable(game.humanSeat.kindTable, game.humanSeat.cardFlags);
                                                        // A human landlord plays freely first (freeLead) in
                                                        // state 5; an AI landlord starts play in state 4
                                                        // after its thinking pause.
                                                        game.freeLead = true;
                                                        game.thinking = false;
                                                        game.landlord = 0;
                                                        game.nextState = 5;
                                                    }
                                                    game.landlordChosen = true;
                                                    game.currentTurn = game.landlord;
                                                    game.leadPlayer = game.currentTurn;
                                                    // moveState 20 is the pass value, so play starts
                                                    // with nothing to beat.
                                                    game.moveState = 20;
                                                } else {
                                                    game.nextState = 1;
                                                }
                                                game.pendingState = 6;
                                            }
                                            break;
                                        case 3:
                                            // the human bids
                                            switch (LandlordGame.key) {
                                                // -17 is the release of '5' and 8192 the select soft
                                                // key; either confirms bidChoice.
                                                case -17:
                                                case 8192:
                                                    LandlordGame.currentBid = game.bidChoice;
                                                    game.humanSeat.bid = LandlordGame.currentBid;
                                                    game.bidCount++;
                                                    // Bidding 2 ends the bidding at once: the human
                                                    // takes the bottom cards and leads.
                                                    if (game.humanSeat.bid == 2) {
                                                        game.landlord = 0;
                                                        game.bidValue = game.humanSeat.bid;
                                                        game.currentTurn = 0;
                                                        game.freeLead = true;
                                                        for (int i = 0; i < LandlordGame.bottomCards.length; i++) {
                                                            game.humanSeat.cardFlags[LandlordGame.bottomCards[i]] = 1;
                                                        }
                                                        HandAnalyzer.buildKindTable(game.humanSeat.kindTable, game.humanSeat.cardFlags);
                                                        game.bidCount = 3;
                                                        game.landlordChosen = true;
                                                        game.nextState = 5;
                                                    } else {
                                                        // When the human was not the third bidder, the turn
                                                        // goes on to leftSeat.
                                                        if (game.bidCount < 3) {
                                                            game.thinking = true;
                                                            game.landlord = 2;
                                                            game.bidValue = game.humanSeat.bid;
                                                            game.nextState = 2;
                                                        } else {
                                                            // When the human bid last: minBid keeps a real bid
                                                            // above any earlier AI bid, so a human bid of 0–2
                                                            // wins; otherwise the higher or only AI bid wins.
                                                            if (game.humanSeat.bid >= 0 && game.humanSeat.bid < 3) {
                                                                game.landlord = 0;
                                                                game.bidValue = game.humanSeat.bid;
                                                                game.nextState = 5;
                                                            } else {
                                                                if (game.rightSeat.bid >= 0 && game.rightSeat.bid < 3
                                                                        && game.leftSeat.bid >= 0 && game.leftSeat.bid < 3) {
                                                                    if (game.rightSeat.bid > game.leftSeat.bid) {
                                                                        game.landlord = 1;
                                                                        game.bidValue = game.rightSeat.bid;
                                                                    } else {
                                                                        game.landlord = 2;
                                                                        game.bidValue = game.leftSeat.bid;
                                                                    }
                                                                    game.nextState = 4;
                                                                } else if (game.rightSeat.bid >= 0 && game.rightSeat.bid < 3
                                                                        && game.leftSeat.bid == 3) {
                                                                    game.landlord = 1;
                                                                    game.bidValue = game.rightSeat.bid;
                                                                    game.nextState = 4;
                                                                } else {
                                                                    // If neither AI seat bid either, the game returns to
                                                                    // state 2 without a landlord, where the closed
                                                                    // bidding falls through to the redeal check.
                                                                    if (game.leftSeat.bid < 0 || game.leftSeat.bid >= 3
                                                                            || game.rightSeat.bid != 3) {
                                                                        game.nextState = 2;
                                                                        game.pendingState = 6;
                                                                        break stateSwitch;
                                                                    }
                                                                    game.landlord = 2;
                                                                    game.bidValue = game.leftSeat.bid;
                                                                    game.nextState = 4;
                                                                }
                                                                game.thinking = true;
                                                            }
                                                            game.landlordChosen = true;
                                                        }
                                                        game.currentTurn = game.landlord;
                                                        game.leadPlayer = game.currentTurn;
                                                        game.moveState = 20;
                                                    }
                                                    game.pendingState = 6;
                                                    break;
                                                // -3 is the release of '6'. The choice rises to
                                                // bottomCards.length at most; with three bottom
                                                // cards that is 3, the no-bid value.
                                                case -3:
                                                    game.bidChoice++;
                                                    if (game.bidChoice > LandlordGame.bottomCards.length) {
                                                        game.bidChoice = LandlordGame.bottomCards.length;
                                                    }
                                                    break;
                                                // -2 is the release of '4'; the choice cannot drop
                                                // below minBid.
                                                case -2:
                                                    game.bidChoice--;
                                                    if (game.bidChoice < game.minBid) {
                                                        game.bidChoice = game.minBid;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            LandlordGame.key = 0;
                                            break;
                                        case 4:
                                            // computer players play
                                            if (game.currentTurn == 1) {
                                                // rightSeat plays. If it is not the lead, the cards
                                                // to beat are classified first; then aiPlay decides.
                                                // The turn passes to the human either way, unless
                                                // rightSeat has just emptied its hand and won.
                                                if (game.currentTurn != game.leadPlayer) {
                                                    game.moveState = HandAnalyzer.classifyHand(game.lastPlayed);
                                                }
                                                game.aiPlay(game.rightSeat);
                                                if (game.moveState == 20) {
                                                    game.currentTurn = 0;
                                                    game.nextState = 5;
                                                } else if (game.rightSeat.countFilled() == 0) {
                                                    game.winner = 1;
                                                    game.nextState = 11;
                                                } else {
                                                    game.currentTurn = 0;
                                                    game.nextState = 5;
                                                }
                                            } else if (game.currentTurn == 2) {
                                                // leftSeat plays next in the same way and hands the
                                                // turn to rightSeat, keeping state 4 with a thinking
                                                // pause.
                                                if (game.currentTurn != game.leadPlayer) {
                                                    game.moveState = HandAnalyzer.classifyHand(game.lastPlayed);
                                                }
                                                game.aiPlay(game.leftSeat);
                                                if (game.moveState != 20 && game.leftSeat.countFilled() == 0) {
                                                    game.winner = 2;
                                                    game.nextState = 11;
                                                } else {
                                                    game.thinking = true;
                                                    game.currentTurn = 1;
                                                    game.nextState = 4;
                                                }
                                            }
                                            // A pass (moveState 20) shows the pass sprite and
                                            // copies the table cards back into handCards. The
                                            // cards to beat stay the same.
                                            if (game.moveState == 20) {
                                                game.showingPass = true;
                                                for (int i = 0; i < game.handCards.length; i++) {
                                                    game.handCards[i] = -1;
                                                }
                                                System.arraycopy(game.lastPlayed, 0, game.handCards, 0, game.handCards.length);
                                            } else {
                                                // currentTurn has already moved on, so leadPlayer
                                                // becomes the seat that just played: turn 0 means
                                                // rightSeat (1) played, turn 1 means leftSeat (2).
                                                // lastPlayed then takes handCards.
                                                if (game.currentTurn == 0) {
                                                    game.leadPlayer = 1;
                                                } else {
                                                    game.leadPlayer = game.currentTurn + 1;
                                                }
                                                game.lastPlayer = game.currentTurn;
                                                SoundPlayer.play(3, false, "audio/x-wav", true);
                                                System.arraycopy(game.handCards, 0, game.lastPlayed, 0, game.lastPlayed.length);
                                            }
                                            // playedType drives the card-type effects; state 6
                                            // starts one for types 3, 4 and 6.
                                            game.playedType = game.moveState;
                                            game.pendingState = 6;
                                            break;
                                        case 5:
                                            // the human plays
                                            if (!game.skillAnimating) {
                                                // Keys are ignored while a skill animation plays;
                                                // paint clears that flag when the animation ends.
                                                switch (LandlordGame.key) {
                                                    // -33 is the release of '0': it clears the selection
                                                    // and opens the skill menu (state 10).
                                                    case -33:
                                                        for (int i = 0; i < game.selectedCards.length; i++) {
                                                            game.selectedCards[i] = -1;
                                                        }
                                                        game.cursor = 0;
                                                        game.selectedSkill = 0;
                                                        game.nextState = 10;
                                                        game.pendingState = 6;
                                                        LandlordGame.key = 0;
                                                        break;
                                                    // Confirming packs the selected cards into the front
                                                    // of handCards, clears the selection and counts
                                                    // them.
                                                    case -17:
                                                    case 8192: {
                                                        if (!game.confirmingPass) {
                                                            int playCount = 0;
                                                            for (int i = 0; i < game.handCards.length; i++) {
                                                                game.handCards[i] = -1;
                                                            }
                                                            for (int i = 0; i < game.selectedCards.length; i++) {
                                                                if (game.selectedCards[i] != -1) {
                                                                    game.handCards[playCount] = game.selectedCards[i];
                                                                    playCount++;
                                                                }
                                                                game.selectedCards[i] = -1;
                                                            }
                                                            int chosen = 0;
                                                            for (int i = 0; i < game.handCards.length; i++) {
                                                                if (game.handCards[i] != -1) {
                                                                    chosen++;
                                                                }
                                                            }
                                                            // Choosing nothing when not free to lead asks to
                                                            // confirm a pass, unless the human is the lead, who
                                                            // may not pass; that goes to error state 9.
                                                            if (chosen == 0 && !game.freeLead) {
                                                                if (game.currentTurn != game.leadPlayer) {
                                                                    game.confirmingPass = true;
                                                                    break;
                                                                }
                                                                game.cursor = 0;
                                                                game.nextState = 9;
                                                                game.pendingState = 6;
                                                            } else {
                                                                game.moveState = HandAnalyzer.classifyHand(game.handCards);
                                                            }
                                                            // Types -1 and 19 are rejected as invalid and go to
                                                            // error state 9.
                                                            if (game.moveState != -1 && game.moveState != 19) {
                                                                if (game.moveState == 20) {
                                                                    LandlordGame.key = 0;
                                                                    break;
                                                                }
                                                                // A free lead plays any valid combination: the cards
                                                                // leave the human's hand, the turn goes to leftSeat
                                                                // and the human becomes the seat to beat. An empty
                                                                // hand wins the round.
                                                                if (game.freeLead) {
                                                                    for (int i = 0; i < game.handCards.length; i++) {
                                                                        if (game.handCards[i] != -1) {
                                                                            game.humanSeat.cardFlags[game.handCards[i]] = -1;
                                                                        }
                                                                    }
                                                                    SoundPlayer.play(3, false, "audio/x-wav", true);
                                                                    System.arraycopy(game.handCards, 0, game.lastPlayed, 0,
                                                                            game.lastPlayed.length);
                                                                    game.playedType = game.moveState;
                                                                    game.cursor = 0;
                                                                    game.freeLead = false;
                                                                    game.currentTurn = 2;
                                                                    game.leadPlayer = 0;
                                                                    game.lastPlayer = game.currentTurn;
                                                                    if (game.humanSeat.countFilled() == 0) {
                                                                        game.winner = 0;
                                                                        game.nextState = 11;
                                                                    } else {
                                                                        game.thinking = true;
                                                                        game.nextState = 4;
                                                                    }
                                                                    game.pendingState = 6;
                                                                    LandlordGame.key = 0;
                                                                    break;
                                                                }
                                                                // check whether the selection beats the cards on the table
                                                                int[] table = game.lastPlayed;
                                                                int[] play = game.handCards;
                                                                int beats = 0;
                                                                // When the human leads the trick, any valid
                                                                // combination is accepted. Otherwise the play must
                                                                // match the table's type, or be type 3 or 4, and
                                                                // then beat it by the rules for that type.
                                                                if (game.leadPlayer != game.currentTurn) {
                                                                    int tableType = HandAnalyzer.classifyHand(table);
                                                                    if (tableType == game.moveState || game.moveState == 20
                                                                            || game.moveState == 4 || game.moveState == 3) {
                                                                        switch (game.moveState) {
                                                                            case 0:
                                                                            case 1:
                                                                            case 2:
                                                                            case 5:
                                                                            case 6:
                                                                            case 7:
                                                                                // and as many cards as the table (straights differ in length)
                                                                                if (HandAnalyzer.tileToKind(table[0]) < HandAnalyzer.tileToKind(play[0]) && table[chosen - 1] != -1 && table[chosen] == -1) {
                                                                                    beats = 1;
                                                                                }
                                                                                break;
                                                                            case 3:
                                                                                // Type 3 beats a type-3 table with a higher kind,
                                                                                // and any other table except type 4.
                                                                                if (tableType == 3 ? HandAnalyzer.tileToKind(table[0]) < HandAnalyzer.tileToKind(play[0]) : tableType != 4) {
                                                                                    beats = 1;
                                                                                }
                                                                                break;
                                                                            case 4:
                                                                                // Type 4 beats anything it is allowed against.
                                                                                beats = 1;
                                                                                break;
                                                                            case 8: {
                                                                                int mainCard;
                                                                                // For type 8 the compared card is the one in the
                                                                                // matching pair at the front: play[0] if the first
                                                                                // two cards are the same kind, otherwise play[1].
                                                                                if (HandAnalyzer.tileToKind(play[0]) == HandAnalyzer.tileToKind(play[1])) {
                                                                                    mainCard = play[0];
                                                                                } else {
                                                                                    mainCard = play[1];
                                                                                }
                                                                                if (HandAnalyzer.tileToKind(table[0]) < HandAnalyzer.tileToKind(mainCard)) {
                                                                                    beats = 1;
                                                                                }
                                                                                break;
                                                                            }
                                                                            case 13: {
                                                                                int mainCard = -1;
                                                                                // For type 13 the compared card is from the set of
                                                                                // three: the first three cards, or else cards 2–4.
                                                                                if (HandAnalyzer.tileToKind(play[0]) == HandAnalyzer.tileToKind(play[1])
                                                                                        && HandAnalyzer.tileToKind(play[1]) == HandAnalyzer.tileToKind(play[2])) {
                                                                                    mainCard = play[0];
                                                                                } else if (HandAnalyzer.tileToKind(play[4]) == HandAnalyzer.tileToKind(play[3])
                                                                                        && HandAnalyzer.tileToKind(play[3]) == HandAnalyzer.tileToKind(play[2])) {
                                                                                    mainCard = play[4];
                                                                                }
                                                                                if (HandAnalyzer.tileToKind(table[0]) < HandAnalyzer.tileToKind(mainCard)) {
                                                                                    beats = 1;
                                                                                }
                                                                                break;
                                                                            }
                                                                            case 17:
                                                                            case 18: {
                                                                                int mainCard = -1;
                                                                                // For types 17 and 18 the compared card is the first
                                                                                // of four cards of one kind. Example: kinds
                                                                                // 5,5,5,5,9,9 give play[0].
                                                                                for (int i = 0; i < play.length - 3; i++) {
                                                                                    if (HandAnalyzer.tileToKind(play[i]) == HandAnalyzer.tileToKind(play[i + 1])
                                                                                            && HandAnalyzer.tileToKind(play[i + 1]) == HandAnalyzer.tileToKind(play[i + 2])
                                                                                            && HandAnalyzer.tileToKind(play[i + 2]) == HandAnalyzer.tileToKind(play[i + 3])) {
                                                                                        mainCard = play[i];
                                                                                        break;
                                                                                    }
                                                                                }
                                                                                if (HandAnalyzer.tileToKind(table[0]) < HandAnalyzer.tileToKind(mainCard)) {
                                                                                    beats = 1;
                                                                                }
                                                                                break;
                                                                            }
                                                                            default:
                                                                                break;
                                                                        }
                                                                    }
                                                                } else {
                                                                    beats = 1;
                                                                }
                                                                // A play that does not beat the table goes to error
                                                                // state 9; a play that does leaves the hand exactly
                                                                // as a free lead does.
                                                                if (beats == 0) {
                                                                    game.nextState = 9;
                                                                } else {
                                                                    for (int i = 0; i < game.handCards.length; i++) {
                                                                        if (game.handCards[i] != -1) {
                                                                            game.humanSeat.cardFlags[game.handCards[i]] = -1;
                                                                        }
                                                                    }
                                                                    SoundPlayer.play(3, false, "audio/x-wav", true);
                                                                    System.arraycopy(game.handCards, 0, game.lastPlayed, 0,
                                                                            game.lastPlayed.length);
                                                                    game.playedType = game.moveState;
                                                                    game.cursor = 0;
                                                                    game.currentTurn = 2;
                                                                    game.leadPlayer = 0;
                                                                    game.lastPlayer = game.currentTurn;
                                                                    if (game.humanSeat.countFilled() == 0) {
                                                                        game.winner = 0;
                                                                        game.nextState = 11;
                                                                    } else {
                                                                        game.thinking = true;
                                                                        game.nextState = 4;
                                                                    }
                                                                }
                                                            } else {
                                                                game.cursor = 0;
                                                                game.nextState = 9;
                                                            }
                                                            game.pendingState = 6;
                                                            LandlordGame.key = 0;
                                                            break;
                                                        }
                                                        // confirmed passing
                                                        game.moveState = 20;
                                                        game.currentTurn = 2;
                                                        System.arraycopy(game.lastPlayed, 0, game.handCards, 0, game.handCards.length);
                                                        game.thinking = true;
                                                        game.confirmingPass = false;
                                                        game.nextState = 4;
                                                        game.pendingState = 6;
                                                        LandlordGame.key = 0;
                                                        break;
                                                    }
                                                    // -9 is the release of '8': it removes the card at
                                                    // the cursor from the selection. -5, the release of
                                                    // '2', adds visibleIndices[cursor] to it.
                                                    case -9:
                                                        if (!game.confirmingPass) {
                                                            game.selectedCards[game.cursor] = -1;
                                                        }
                                                        LandlordGame.key = 0;
                                                        break;
                                                    case -5:
                                                        if (!game.confirmingPass) {
                                                            game.selectedCards[game.cursor] = game.visibleIndices[game.cursor];
                                                        }
                                                        LandlordGame.key = 0;
                                                        break;
                                                    // -3 and -2 (releases of '6' and '4') move the
                                                    // cursor with wrap-around over visibleIndices; both
                                                    // are ignored while a pass waits for confirmation.
                                                    case -3:
                                                        if (!game.confirmingPass) {
                                                            game.cursor = (game.visibleIndices.length + game.cursor + 1) % game.visibleIndices.length;
                                                        }
                                                        LandlordGame.key = 0;
                                                        break;
                                                    case -2:
                                                        if (!game.confirmingPass) {
                                                            game.cursor = (game.visibleIndices.length + game.cursor - 1) % game.visibleIndices.length;
                                                        }
                                                        LandlordGame.key = 0;
                                                        break;
                                                    // Back only cancels a pass confirmation.
                                                    case 4096:
                                                        if (game.confirmingPass) {
                                                            game.confirmingPass = false;
                                                        }
                                                        LandlordGame.key = 0;
                                                        break;
                                                    default:
                                                        LandlordGame.key = 0;
                                                        break;
                                                }
                                                // an opponent taunts after eight idle seconds
                                                game.nowSeconds = System.currentTimeMillis() / 1000L;
                                                if (!game.showTaunt && game.nowSeconds - game.idleSince > 8L) {
                                                    game.showTaunt = true;
                                                    if (game.tauntSpeaker == 1) {
                                                        game.tauntSpeaker = 2;
                                                        game.tauntText = GameData.idleTaunts[game.leftSeat.id][GameUtil.random(2)];
                                                        break;
                                                    }
                                                    game.tauntSpeaker = 1;
                                                    game.tauntText = GameData.idleTaunts[game.rightSeat.id][GameUtil.random(2)];
                                                }
                                            }
                                            break;
                                        case 6:
                                            // waits for animations before entering the next state
                                            if (game.playedType == 6 || game.playedType == 3 || game.playedType == 4) {
                                                game.effectPlaying = true;
                                            }
                                            if (!game.effectPlaying) {
                                                game.effectOffsetX = -50;
                                                game.effectOffsetY = 50;
                                                game.effectX = GameUtil.centerX;
                                                game.effectY = GameUtil.height;
                                            }
                                            // The pending change waits until no pass, thinking
                                            // pause, effect, bid announcement or deal animation is
                                            // running. Entering the human's turn starts the idle
                                            // clock used for taunts.
                                            if (game.nextState != -1 && !game.showingPass && !game.thinking && !game.effectPlaying && !game.bidAnnouncing && !game.dealing) {
                                                if (game.nextState == 5 && !game.showTaunt) {
                                                    game.nowSeconds = System.currentTimeMillis() / 1000L;
                                                    game.idleSince = game.nowSeconds;
                                                }
                                                game.pendingState = game.nextState;
                                            }
                                            break;
                                        case 9:
                                            // Only a confirm leaves the error message, back to the
                                            // human's turn.
                                            switch (LandlordGame.key) {
                                                case -17:
                                                case 8192:
                                                    game.nextState = 5;
                                                    game.pendingState = 6;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            LandlordGame.key = 0;
                                            break;
                                        case 10:
                                            // skill menu
                                            switch (LandlordGame.key) {
                                                case -17:
                                                case 8192: {
                                                    // First confirm on a skill either starts choosing a
                                                    // target or buys it outright. Costs: 0 is 90 and 1
                                                    // is 100 (both need a target), 2 is 200 and doubles
                                                    // the multiplier once per round, 3 is 800 (needs a
                                                    // target), 4 is 300 once per round, 5 is 300 and
                                                    // adds a card.
                                                    if (!game.choosingTarget) {
                                                        switch (game.selectedSkill) {
                                                            case 0:
                                                                if (game.humanSeat.score >= 90) {
                                                                    game.choosingTarget = true;
                                                                    break;
                                                                }
                                                                // Not enough score, or a once-per-round skill
                                                                // already bought, toggles the message; while it
                                                                // shows, left and right cannot change skill.
                                                                game.showNoMoney = !game.showNoMoney;
                                                                break;
                                                            case 1:
                                                                if (game.humanSeat.score >= 100) {
                                                                    game.choosingTarget = true;
                                                                    break;
                                                                }
                                                                game.showNoMoney = !game.showNoMoney;
                                                                break;
                                                            case 2:
                                                                if (game.doubleBought) {
                                                                    game.showNoMoney = !game.showNoMoney;
                                                                    break;
                                                                }
                                                                if (game.humanSeat.score >= 200) {
                                                                    game.doubleBought = true;
                                                                    game.choosingTarget = false;
                                                                    game.showNoMoney = false;
                                                                    game.humanSeat.score -= 200;
                                                                    game.multiplier <<= 1;
                                                                    game.skillAnimating = true;
                                                                    game.nextState = 5;
                                                                    game.pendingState = 6;
                                                                    break;
                                                                }
                                                                game.showNoMoney = !game.showNoMoney;
                                                                break;
                                                            case 3:
                                                                if (game.humanSeat.score >= 800) {
                                                                    game.choosingTarget = true;
                                                                    break;
                                                                }
                                                                game.showNoMoney = !game.showNoMoney;
                                                                break;
                                                            case 4:
                                                                if (game.shieldBought) {
                                                                    game.showNoMoney = !game.showNoMoney;
                                                                    break;
                                                                }
                                                                if (game.humanSeat.score >= 300) {
                                                                    // shieldBought makes settlement skip the human's
                                                                    // losses this round.
                                                                    game.shieldBought = true;
                                                                    game.choosingTarget = false;
                                                                    game.showNoMoney = false;
                                                                    game.humanSeat.score -= 300;
                                                                    game.skillAnimating = true;
                                                                    game.nextState = 5;
                                                                    game.pendingState = 6;
                                                                    break;
                                                                }
                                                                game.showNoMoney = !game.showNoMoney;
                                                                break;
                                                            case 5:
                                                                if (game.humanSeat.score >= 300) {
                                                                    // gives the human a card that nobody holds
                                                                    int[] taken = new int[54];
                                                                    int[] humanCards = game.humanSeat.copyCards();
                                                                    for (int i = 0; i < taken.length; i++) {
                                                                        if (humanCards[i] == 1) {
                                                                            taken[i] = 1;
                                                                        }
                                                                    }
                                                                    int[] rightCards = game.rightSeat.copyCards();
                                                                    for (int i = 0; i < taken.length; i++) {
                                                                        if (rightCards[i] == 1) {
                                                                            taken[i] = 1;
                                                                        }
                                                                    }
                                                                    int[] leftCards = game.leftSeat.copyCards();
                                                                    for (int i = 0; i < taken.length; i++) {
                                                                        if (leftCards[i] == 1) {
                                                                            taken[i] = 1;
                                                                        }
                                                                    }
                                                                    int freeCard = -1;
                                                                    // The loop keeps the last match, so freeCard is the
                                                                    // highest card number that no hand holds, which may
                                                                    // be a card already played. If every card is held,
                                                                    // nothing is granted.
                                                                    for (int i = 0; i < taken.length; i++) {
                                                                        if (taken[i] == 0) {
                                                                            freeCard = i;
                                                                        }
                                                                    }
                                                                    if (freeCard != -1) {
                                                                        game.cardGranted = true;
                                                                        game.humanSeat.addCard(freeCard);
                                                                        game.choosingTarget = false;
                                                                        game.showNoMoney = false;
                                                                        game.humanSeat.score -= 300;
                                                                        game.skillAnimating = true;
                                                                        game.nextState = 5;
                                                                        game.pendingState = 6;
                                                                        break;
                                                                    }
                                                                    game.cardGranted = false;
                                                                    game.showNoMoney = !game.showNoMoney;
                                                                    break;
                                                                }
                                                                game.cardGranted = true;
                                                                game.showNoMoney = !game.showNoMoney;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    }
                                                    // Second confirm applies the targeted skill to
                                                    // skillTarget (0 rightSeat, 1 leftSeat). Skill 0
                                                    // swaps the human's pickWorstCard for the target's
                                                    // pickBestCard, skill 1 for its pickRandomCard. Each
                                                    // changed hand's kindTable is rebuilt.
                                                    switch (game.selectedSkill) {
                                                        case 0: {
                                                            int given = game.humanSeat.pickWorstCard();
                                                            int received = -1;
                                                            if (game.skillTarget == 0) {
                                                                received = game.rightSeat.pickBestCard();
                                                                game.rightSeat.addCard(given);
                                                                game.rightSeat.removeCard(received);
                                                                HandAnalyzer.buildKindTable(game.rightSeat.kindTable, game.rightSeat.cardFlags);
                                                            } else if (game.skillTarget == 1) {
                                                                received = game.leftSeat.pickBestCard();
                                                                game.leftSeat.addCard(given);
                                                                game.leftSeat.removeCard(received);
                                                                HandAnalyzer.buildKindTable(game.leftSeat.kindTable, game.leftSeat.cardFlags);
                                                            }
                                                            game.humanSeat.addCard(received);
                                                            game.humanSeat.removeCard(given);
                                                            HandAnalyzer.buildKindTable(game.humanSeat.kindTable, game.humanSeat.cardFlags);
                                                            game.humanSeat.score -= 90;
                                                            break;
                                                        }
                                                        case 1: {
                                                            int given = game.humanSeat.pickWorstCard();
                                                            int received = -1;
                                                            if (game.skillTarget == 0) {
                                                                received = game.rightSeat.pickRandomCard();
                                                                game.rightSeat.addCard(given);
                                                                game.rightSeat.removeCard(received);
                                                                HandAnalyzer.buildKindTable(game.rightSeat.kindTable, game.rightSeat.cardFlags);
                                                            } else if (game.skillTarget == 1) {
                                                                received = game.leftSeat.pickRandomCard();
                                                                game.leftSeat.addCard(given);
                                                                game.leftSeat.removeCard(received);
                                                                HandAnalyzer.buildKindTable(game.leftSeat.kindTable, game.leftSeat.cardFlags);
                                                            }
                                                            game.humanSeat.addCard(received);
                                                            game.humanSeat.removeCard(given);
                                                            HandAnalyzer.buildKindTable(game.humanSeat.kindTable, game.humanSeat.cardFlags);
                                                            game.humanSeat.score -= 100;
                                                            break;
                                                        }
                                                        case 3: {
                                                            // swaps the whole hand with the target
                                                            int[] mine = game.humanSeat.copyCards();
                                                            int[] theirs = new int[54];
                                                            if (game.skillTarget == 0) {
                                                                theirs = game.rightSeat.copyCards();
                                                                game.rightSeat.setCards(mine);
                                                                HandAnalyzer.buildKindTable(game.rightSeat.kindTable, game.rightSeat.cardFlags);
                                                            } else if (game.skillTarget == 1) {
                                                                theirs = game.leftSeat.copyCards();
                                                                game.leftSeat.setCards(mine);
                                                                HandAnalyzer.buildKindTable(game.leftSeat.kindTable, game.leftSeat.cardFlags);
                                                            }
                                                            game.humanSeat.setCards(theirs);
                                                            HandAnalyzer.buildKindTable(game.humanSeat.kindTable, game.humanSeat.cardFlags);
                                                            game.humanSeat.score -= 800;
                                                            break;
                                                        }
                                                        default:
                                                            break;
                                                    }
                                                    // Any applied skill plays its animation and returns
                                                    // to the human's turn through state 6.
                                                    game.choosingTarget = false;
                                                    game.showNoMoney = false;
                                                    game.skillAnimating = true;
                                                    game.nextState = 5;
                                                    game.pendingState = 6;
                                                    break;
                                                }
                                                case -3:
                                                    // While choosing a target, left and right toggle
                                                    // between the two opponents; otherwise they cycle
                                                    // the six skills, e.g. (6 + 0 - 1) % 6 = 5, and
                                                    // restart the description scroll.
                                                    if (game.choosingTarget) {
                                                        switch (game.selectedSkill) {
                                                            case 0:
                                                            case 1:
                                                            case 3:
                                                                if (game.skillTarget == 1) {
                                                                    game.skillTarget = 0;
                                                                    break;
                                                                }
                                                                game.skillTarget = 1;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    }
                                                    if (!game.showNoMoney) {
                                                        game.selectedSkill = (6 + game.selectedSkill + 1) % 6;
                                                        game.scrollTextX = GameUtil.width;
                                                    }
                                                    break;
                                                case -2:
                                                    if (game.choosingTarget) {
                                                        switch (game.selectedSkill) {
                                                            case 0:
                                                            case 1:
                                                            case 3:
                                                                if (game.skillTarget == 1) {
                                                                    game.skillTarget = 0;
                                                                    break;
                                                                }
                                                                game.skillTarget = 1;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    }
                                                    if (!game.showNoMoney) {
                                                        game.selectedSkill = (6 + game.selectedSkill - 1) % 6;
                                                        game.scrollTextX = GameUtil.width;
                                                    }
                                                    break;
                                                case 4096:
                                                    // Back steps out one level: from target choice, then
                                                    // from the message, then out of the menu to the
                                                    // human's turn.
                                                    if (game.choosingTarget) {
                                                        game.choosingTarget = false;
                                                        break;
                                                    }
                                                    if (game.showNoMoney) {
                                                        game.showNoMoney = false;
                                                        break;
                                                    }
                                                    game.nextState = 5;
                                                    game.pendingState = 6;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            LandlordGame.key = 0;
                                            break;
                                        case 11:
                                            // settles the round
                                            game.roundScore = (game.bidValue + 1) * game.multiplier;
                                            // When the landlord loses, winner and otherWinner name
                                            // the two other seats, which both gain.
                                            if (game.landlord == 0) {
                                                game.humanDelta = game.roundScore << 1;
                                                game.rightSeatDelta = game.roundScore;
                                                game.leftSeatDelta = game.roundScore;
                                                if (game.winner == 0) {
                                                    game.otherWinner = game.winner;
                                                    game.humanSeat.score += game.humanDelta;
                                                    game.rightSeat.score -= game.rightSeatDelta;
                                                    game.leftSeat.score -= game.leftSeatDelta;
                                                } else {
                                                    if (!game.shieldBought) {
                                                        game.humanSeat.score -= game.humanDelta;
                                                    }
                                                    game.winner = 2;
                                                    game.otherWinner = 1;
                                                    game.rightSeat.score += game.rightSeatDelta;
                                                    game.leftSeat.score += game.leftSeatDelta;
                                                }
                                            } else if (game.landlord == 1) {
                                                game.rightSeatDelta = game.roundScore << 1;
                                                game.humanDelta = game.roundScore;
                                                game.leftSeatDelta = game.roundScore;
                                                if (game.winner == 1) {
                                                    game.otherWinner = game.winner;
                                                    game.rightSeat.score += game.rightSeatDelta;
                                                    if (!game.shieldBought) {
                                                        game.humanSeat.score -= game.humanDelta;
                                                    }
                                                    game.leftSeat.score -= game.leftSeatDelta;
                                                } else {
                                                    game.rightSeat.score -= game.rightSeatDelta;
                                                    game.winner = 0;
                                                    game.otherWinner = 2;
                                                    game.humanSeat.score += game.humanDelta;
                                                    game.leftSeat.score += game.leftSeatDelta;
                                                }
                                            } else if (game.landlord == 2) {
                                                game.leftSeatDelta = game.roundScore << 1;
                                                game.humanDelta = game.roundScore;
                                                game.rightSeatDelta = game.roundScore;
                                                if (game.winner == 2) {
                                                    game.otherWinner = game.winner;
                                                    game.leftSeat.score += game.leftSeatDelta;
                                                    if (!game.shieldBought) {
                                                        game.humanSeat.score -= game.humanDelta;
                                                    }
                                                    game.rightSeat.score -= game.rightSeatDelta;
                                                } else {
                                                    game.leftSeat.score -= game.leftSeatDelta;
                                                    game.winner = 0;
                                                    game.otherWinner = 1;
                                                    game.humanSeat.score += game.humanDelta;
                                                    game.rightSeat.score += game.rightSeatDelta;
                                                }
                                            }
                                            // Scores are kept within 0–9999.
                                            if (game.humanSeat.score > 9999) {
                                                game.humanSeat.score = 9999;
                                            } else if (game.humanSeat.score < 0) {
                                                game.humanSeat.score = 0;
                                            }
                                            if (game.rightSeat.score > 9999) {
                                                game.rightSeat.score = 9999;
                                            } else if (game.rightSeat.score < 0) {
                                                game.rightSeat.score = 0;
                                            }
                                            if (game.leftSeat.score > 9999) {
                                                game.leftSeat.score = 9999;
                                            } else if (game.leftSeat.score < 0) {
                                                game.leftSeat.score = 0;
                                            }
                                            game.rightScore = game.rightSeat.score;
                                            game.leftScore = game.leftSeat.score;
                                            // The match is finished when either opponent's score
                                            // reaches 0. A human score of 0 alone leaves it
                                            // unfinished, which leads to the game-over page with
                                            // its continue choice.
                                            if (game.rightSeat.score != 0 && game.leftSeat.score != 0) {
                                                if (game.humanSeat.score == 0) {
                                                    game.isFinished = false;
                                                }
                                            } else {
                                                game.isFinished = true;
                                            }
                                            // When the match is finished and game.opponent equals
                                            // rightSeat's id, stage rises to opponent + 2 if that
                                            // is higher, opening the next opponent; e.g. beating
                                            // opponent 2 sets stage 4. stage is then capped at 6.
                                            if (game.isFinished) {
                                                if (game.opponent == game.rightSeat.id) {
                                                    int nextStage = game.opponent + 2;
                                                    if (nextStage > instance.stage) {
                                                        instance.stage = nextStage;
                                                    }
                                                    instance.menuIndex = instance.stage - 1;
                                                }
                                                if (instance.stage == 2) {
                                                    System.out.println("\u7b2c\u4e8c\u5173");
                                                }
                                                if (instance.stage > 6) {
                                                    instance.stage = 6;
                                                }
                                            }
                                            // A win plays music 4, any other outcome music 5.
                                            if (game.winner == 0) {
                                                SoundPlayer.play(4, false, "audio/midi", false);
                                            } else {
                                                SoundPlayer.play(5, false, "audio/midi", false);
                                            }
                                            game.nextState = 12;
                                            game.pendingState = 6;
                                            break;
                                        case 12:
                                            // Any key release (a negative key value) ends the
                                            // result page: another round while all three scores
                                            // are positive, otherwise the game-over page.
                                            if (LandlordGame.key < 0) {
                                                if (game.rightSeat.score > 0 && game.leftSeat.score > 0 && game.humanSeat.score > 0) {
                                                    game.pendingState = 6;
                                                    game.nextState = 0;
                                                } else {
                                                    game.pendingState = 6;
                                                    game.nextState = 13;
                                                }
                                                if (Records.billingPending) {
                                                    LandlordGame.billing.start();
                                                }
                                            }
                                            LandlordGame.key = 0;
                                            break;
                                        case 13:
                                            // On game over: a finished match returns to opponent
                                            // select. Otherwise the first confirm marks the match
                                            // as continuing and the second restarts it against the
                                            // same opponent with the human's score reset to 100.
                                            // Back, before continuing is chosen, returns to the
                                            // main menu through the loader.
                                            switch (LandlordGame.key) {
                                                case -17:
                                                case 8192:
                                                    if (game.isFinished) {
                                                        instance.changeScreen(7, 10);
                                                        break;
                                                    }
                                                    if (!game.continuing) {
                                                        game.continuing = true;
                                                        break;
                                                    }
                                                    game.paused = false;
                                                    game.startMatch(game.opponent, false);
                                                    game.humanSeat.score = 100;
                                                    instance.changeScreen(7, 10);
                                                    break;
                                                case 4096:
                                                    if (!game.isFinished && !game.continuing) {
                                                        instance.resetSelection(7, 10);
                                                        instance.changeScreen(7, 10);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            LandlordGame.key = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                    // Per-pass animation bookkeeping, run after the state switch.
                                    // It uses the state from before this pass's pending change.
                                    if (game.state > 0) {
                                        // The deal animation steps animStep from -1 until it
                                        // passes 6: eight passes, then state 6 lets bidding begin.
                                        if (game.dealing) {
                                            game.animTick++;
                                            if (0 == 0) {
                                                game.animStep++;
                                                if (game.animStep > 6) {
                                                    game.dealing = false;
                                                    game.animStep = -1;
                                                    game.animTick = -1;
                                                }
                                            }
                                        }
                                        // The bid bubble grows to scale 2 while animStep is at
                                        // most 9, shrinks to 0 after that, and disappears once
                                        // animStep passes 12, which frees state 6.
                                        if (game.bidAnnouncing && game.state > 1) {
                                            game.animTick++;
                                            if (0 == 0) {
                                                game.animStep++;
                                                if (game.animStep <= 9) {
                                                    game.bubbleScale++;
                                                    if (game.bubbleScale > 2) {
                                                        game.bubbleScale = 2;
                                                    }
                                                } else {
                                                    game.bubbleScale--;
                                                    if (game.bubbleScale < 0) {
                                                        game.bubbleScale = 0;
                                                    }
                                                }
                                            }
                                            if (game.animStep > 12) {
                                                game.bubbleScale = -1;
                                                game.animTick = -1;
                                                game.animStep = -1;
                                                game.bidAnnouncing = false;
                                            }
                                        }
                                        // The taunt bubble grows for 13 steps and shrinks
                                        // afterwards; it ends after animStep passes 15, restarting
                                        // the idle clock.
                                        if (game.showTaunt) {
                                            game.animTick++;
                                            if (0 == 0) {
                                                game.animStep++;
                                                if (game.animStep <= 12) {
                                                    game.bubbleScale++;
                                                    if (game.bubbleScale > 2) {
                                                        game.bubbleScale = 2;
                                                    }
                                                } else {
                                                    game.bubbleScale--;
                                                    if (game.bubbleScale < 0) {
                                                        game.bubbleScale = 0;
                                                    }
                                                }
                                            }
                                            if (game.animStep > 15) {
                                                game.bubbleScale = -1;
                                                game.animTick = -1;
                                                game.animStep = -1;
                                                game.nowSeconds = System.currentTimeMillis() / 1000L;
                                                game.idleSince = game.nowSeconds;
                                                game.showTaunt = false;
                                            }
                                        }
                                        if (game.passSprite != null && game.showingPass && game.passSprite.isFinished()) {
                                            game.showingPass = false;
                                        }
                                        // remembers the last cards each player put down
                                        if (game.lastPlayed != null && game.lastPlayed.length != 0) {
                                            int tableCount = 0;
                                            for (int i = 0; i < game.lastPlayed.length; i++) {
                                                if (game.lastPlayed[i] != -1) {
                                                    tableCount++;
                                                }
                                            }
                                            if (tableCount > 0) {
                                                if (game.currentTurn == game.leadPlayer) {
                                                    game.tableCards[0] = null;
                                                    game.tableCards[1] = null;
                                                    game.tableCards[2] = null;
                                                } else if (game.currentTurn == game.lastPlayer) {
                                                    if (game.currentTurn == 0) {
                                                        game.tableCards[1] = new int[tableCount];
                                                        System.arraycopy(game.lastPlayed, 0, game.tableCards[1], 0, tableCount);
                                                    } else if (game.currentTurn == 1) {
                                                        game.tableCards[2] = new int[tableCount];
                                                        System.arraycopy(game.lastPlayed, 0, game.tableCards[2], 0, tableCount);
                                                    } else if (game.currentTurn == 2) {
                                                        game.tableCards[0] = new int[tableCount];
                                                        System.arraycopy(game.lastPlayed, 0, game.tableCards[0], 0, tableCount);
                                                    }
                                                }
                                            }
                                        }
                                        // A thinking pause lasts until thinkTimer passes 10,
                                        // twelve passes from -1; thinkBlink rises on every third
                                        // count, which drives the highlight blink in paint.
                                        if (game.thinking && !game.showingPass && !game.bidAnnouncing) {
                                            if (++game.thinkTimer > 10 && !game.bidAnnouncing) {
                                                game.thinking = false;
                                                game.thinkTimer = -1;
                                            } else if (game.thinkTimer % 3 == 0) {
                                                game.thinkBlink++;
                                            }
                                        }
                                        // While the human bids or plays, arrowBounce swings 0..3
                                        // and back.
                                        if (game.state == 3 || game.state == 5) {
                                            game.animTick++;
                                            if (0 == 0) {
                                                if (game.arrowBounce == 3) {
                                                    game.arrowBounceBack = true;
                                                } else if (game.arrowBounce == 0) {
                                                    game.arrowBounceBack = false;
                                                }
                                                if (game.arrowBounceBack) {
                                                    game.arrowBounce--;
                                                } else {
                                                    game.arrowBounce++;
                                                }
                                                if (game.animTick > 100) {
                                                    game.animTick = -1;
                                                }
                                            }
                                        }
                                        // Type 3 advances a frame every third pass, type 4 every
                                        // third pass while moving its offsets by effectSteps, type
                                        // 6 every second pass. Types 3 and 4 end after frame 5 or
                                        // 19 (or when their sprite finishes) and double the
                                        // multiplier; type 6 does not change it.
                                        if (game.effectPlaying) {
                                            switch (game.playedType) {
                                                case 3:
                                                    if (++game.effectTick % 3 == 0) {
                                                        game.effectFrame++;
                                                        game.effectY = GameUtil.centerY;
                                                        if (game.effectSprites[2].isFinished() || game.effectFrame > 5) {
                                                            game.effectPlaying = false;
                                                            game.playedType = -1;
                                                            game.multiplier <<= 1;
                                                            game.effectTick = -1;
                                                            game.effectFrame = -1;
                                                        }
                                                        if (game.effectTick >= 5000) {
                                                            game.effectTick = -1;
                                                            game.effectFrame = -1;
                                                        }
                                                    }
                                                    break;
                                                case 4:
                                                    if (++game.effectTick % 3 == 0) {
                                                        game.effectFrame++;
                                                        if (game.effectFrame < game.effectSteps.length) {
                                                            game.effectOffsetX += game.effectSteps[game.effectFrame];
                                                        }
                                                        if (game.effectSprites[0].isFinished() || game.effectFrame > 19) {
                                                            game.effectPlaying = false;
                                                            game.playedType = -1;
                                                            game.multiplier <<= 1;
                                                            game.effectTick = -1;
                                                            game.effectFrame = -1;
                                                        }
                                                        if (game.effectTick >= 5000) {
                                                            game.effectTick = -1;
                                                            game.effectFrame = -1;
                                                        }
                                                    }
                                                    break;
                                                case 6:
                                                    if (++game.effectTick % 2 == 0) {
                                                        game.effectFrame++;
                                                        game.effectY = GameUtil.centerY;
                                                        if (game.effectSprites[1].isFinished() || game.effectFrame > 5) {
                                                            game.effectPlaying = false;
                                                            game.playedType = -1;
                                                            game.effectTick = -1;
                                                            game.effectFrame = -1;
                                                        }
                                                        if (game.effectTick >= 5000) {
                                                            game.effectTick = -1;
                                                            game.effectFrame = -1;
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        // The skill menu's marker swings 0..5 like the menu
                                        // arrows.
                                        if (game.state == 10) {
                                            game.shopTimer++;
                                            if (0 == 0) {
                                                if (game.shopBounce == 5) {
                                                    game.shopBounceBack = true;
                                                } else if (game.shopBounce == 0) {
                                                    game.shopBounceBack = false;
                                                }
                                                if (game.shopBounceBack) {
                                                    game.shopBounce--;
                                                } else {
                                                    game.shopBounce++;
                                                }
                                                if (game.shopTimer > 100) {
                                                    game.shopTimer = 0;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A paused game discards the key.
                                    LandlordGame.key = 0;
                                }
                                // The pending change is applied only now, so the animation code
                                // above always saw this pass's starting state.
                                if (this.game.pendingState != -1) {
                                    this.game.state = this.game.pendingState;
                                    this.game.pendingState = -1;
                                }
                                // Positive flags from a held key stay until release, so the next
                                // pass does not see a fresh press; release values (negative) and
                                // the two soft keys are used once and cleared here.
                                if (keyState >= 0 && keyState != 8192 && keyState != 4096) {
                                    break;
                                }
                                keyState = 0;
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (this.screen == 5 && ++this.introTick % 3 == 0) {
                        this.introStep++;
                        if (this.blinkPhase == 0) {
                            this.blinkPhase = 1;
                        } else {
                            this.blinkPhase = 0;
                        }
                        if (this.introStep % 2 == 0) {
                            if (this.slowBlinkPhase == 0) {
                                this.slowBlinkPhase = 1;
                            } else {
                                this.slowBlinkPhase = 0;
                            }
                        }
                        if (!this.waveReturning) {
                            this.waveOffset += 4;
                            if (this.waveOffset >= ((Image) null).getWidth() >> 1) {
                                this.waveReturning = true;
                            }
                        } else {
                            this.waveOffset -= 4;
                            if (this.waveOffset <= 0) {
                                this.waveReturning = false;
                            }
                        }
                        if ((this.introStep > 20 && this.introStep < 40 && ((int[]) null)[1] > GameUtil.centerX || this.introStep == 135) && !this.introFlying) {
                            this.introFlying = true;
                        }
                        if (this.introFlying) {
                            int step = 5 + this.introStep % 3;
                            ((int[]) null)[0] += step;
                            if (((int[]) null)[0] > GameUtil.width + ((Image) null).getWidth() + 5) {
                                ((int[]) null)[0] = 0;
                                this.introFlying = false;
                            }
                        }
                        ((int[]) null)[1] -= 3;
                        if (((int[]) null)[0] > GameUtil.centerX + 18 && ((int[]) null)[1] < 0 - ((Image) null).getWidth() - 5) {
                            ((int[]) null)[1] = GameUtil.width;
                        }
                        if (this.introMovingRight) {
                            this.introX += 7;
                            if (this.introX > GameUtil.width) {
                                this.introX = GameUtil.width;
                                this.introY = ((Image) null).getHeight();
                                this.introMovingRight = false;
                            }
                        } else {
                            this.introX -= 10;
                            if (this.introX < 0 - ((Image) null).getWidth()) {
                                this.introX = 0 - ((Image) null).getWidth();
                                this.introY = ((Image) null).getHeight() - ((Image) null).getHeight();
                                this.introMovingRight = true;
                            }
                        }
                        if (this.introStep >= 200) {
                            this.introStep = -1;
                        }
                    }
                }
                // serviceRepaints waits until the paint has run, so paint and the next logic pass
                // do not overlap.
                this.repaint();
                this.serviceRepaints();
                // elapsedTime covers everything since the previous stamp, including the previous
                // sleep. Below 120 ms the thread sleeps the rest of the 120 ms; otherwise it
                // sleeps 10 ms so the UI thread can still run.
                this.currentTime = System.currentTimeMillis();
                this.elapsedTime = this.currentTime - this.lastTime;
                try {
                    if (this.elapsedTime < 120L) {
                        Thread.sleep(120L - this.elapsedTime);
                    } else {
                        Thread.sleep(10L);
                    }
                } catch (Exception e) {
                }
                this.lastTime = this.currentTime;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Called when the canvas is hidden: it sets paused, so the next paint shows the any-key
     * display, and stops the music.
     */
    protected final void hideNotify() {
        this.paused = true;
        SoundPlayer.stop();
    }
}
