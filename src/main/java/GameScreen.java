/*
 * Abstract full-screen canvas that runs the game's screens as a state machine keyed by the byte
 * state. A background thread repaints about every 100 ms. The paint methods for the logo, menu,
 * options, character select, transition, ranking and name entry each read the key bitmasks filled
 * by keyPressed/keyReleased and move on by calling setState. setState also loads or releases each
 * screen's images and stops the music on every state but 5. Static fields hold the play state
 * shared by all code: the player, fixed-size slot arrays for monsters, bullets and effects with
 * their counts, score, lives and timers, changed through the static helpers for spawning, damage,
 * drops and score. The high-score table lives in two parallel six-slot arrays that are persisted
 * under the record name "rank".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class GameScreen extends Canvas implements CommandListener, Runnable {

    /**
     * frameCounter is advanced once per loop iteration in run and wraps within 0..119; the screens
     * blink text by testing frameCounter % 2.
     */
    public static byte frameCounter = 0, respawnTimer, playerForm, shotLevel, fireInterval, fireCooldown;
    public static boolean transforming;
    /**
     * While freezeTimer is positive, damagePlayer ignores all damage.
     */
    public static byte stageIndex = 0, freezeTimer = 0;
    /**
     * Cleared by damagePlayer when the player's health reaches 0.
     */
    public static boolean playing = false;
    public static byte lives;
    public static byte[][][] waves;
    public static Unit player;
    /**
     * Fixed pool of 20 monster slots where null marks a free slot; addMonster fills the first free
     * one.
     */
    public static Unit[] monsters = new Unit[20];
    public static Missile[] bullets = new Missile[30];
    public static Missile[] enemyBullets = new Missile[40];
    /**
     * Ten effect slots filled by addEffect in the same first-free way as monsters.
     */
    public static BonusSprite[] effects = new BonusSprite[10];
    /**
     * monsterCount and effectCount are incremented by addMonster and addEffect only when a slot is
     * actually filled.
     */
    public static byte effectCount = 0, monsterCount = 0, enemyBulletCount = 0, bulletCount = 0;
    public static byte bombs = 3;
    public static int score = 0;
    public static byte trailWidth;
    /**
     * Toggled on the options screen with left and right; the constructor turns it on.
     */
    public static boolean soundEnabled = false;
    public byte screenTimer;
    public Image stageImage;
    /**
     * shakeFrames counts the transition down from 10; bit 0 of shakePattern draws vertical stripes
     * and bit 1 draws horizontal ones; pendingState is entered once shakeFrames reaches 0.
     */
    public byte shakeFrames = 0, shakePattern = 1, pendingState;
    public boolean readyToStart = false;
    public GameMIDlet midlet = null;
    public Font font;
    /**
     * Current screen state; setState attaches resource work to states 2, 4, 5, 12, 15, 16 and 19,
     * and startTransition uses 13.
     */
    public byte state = 0;
    public long frameTime;
    private volatile Thread gameThread;
    /**
     * Bitmask of keys currently down: bits 0-9 are the digits 0-9, bit 10 is left, 11 up, 12
     * right, 13 down, 14 fire, 15 '*', 16 '#', and bits 17, 18 and 19 are key codes -21, -22 and
     * -20.
     */
    public int keysHeld = 0;
    /**
     * Snapshot of keysHeld taken at the last press. Bits stay set after release until wasPressed,
     * consumeKey or clearKeys removes them, so a quick tap between two frames is still seen.
     */
    public int keysPressed = 0;
    private Image logoImage = null;
    private byte logoPhase = 0;
    public Image backImage = null, wordImage = null;
    private FrameSprite selectCursor = null;
    private Image rankImage = null;
    /**
     * Menu cursor that wraps over Utils.indexTable.length entries; activateMenuItem gives each
     * index its action, and the cursor is drawn at y = 40 + index * 21.
     */
    public byte menuIndex = 0;
    public Image coverImage = null;
    public byte loadStep = 0;
    /**
     * Three-character name being entered, with '_' used for an empty position.
     */
    public char[] nameChars;
    /**
     * nameCursor is the edited position (0..2). letterIndex picks a cell in a 7-column grid of 28:
     * 0-25 are 'A'-'Z', 26 is the blank '_' and 27 moves the cursor back.
     */
    public byte nameCursor, letterIndex;
    /**
     * Six slots; the first five are the shown and saved table, and the last slot receives a new
     * entry before sorting pushes the lowest score out.
     */
    public String[] rankNames = null;
    public int[] rankScores = null;
    public boolean loaded = false;
    private static Random random = new Random();
    public Form helpForm = null;
    public FrameSprite firstCharacter, secondCharacter, bombAnimation;
    /**
     * Counts the character-select launch animation down from 20; when it reaches 0 the screen
     * moves to state 2.
     */
    public int bombFrame;
    /**
     * firstSelected chooses between the two characters; bombing becomes true once the choice is
     * confirmed and the animation takes over.
     */
    public boolean firstSelected, bombing;
    public Player music = null;

    /**
     * The music is loaded first. State 3 has no case in setState, so that call only stops music
     * and clears keys. If no ranking record exists, a default table from 30000 down to 1000 is
     * used.
     */
    public GameScreen(GameMIDlet midlet) {
        loadMusic();
        this.midlet = midlet;
        backImage = GameScreen.loadImage("/back.png");
        setFullScreenMode(true);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        loaded = false;
        soundEnabled = true;
        setState((byte) 3);

        if (!loadRanking()) {
            rankNames = new String[]{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"};
            rankScores = new int[]{30000, 20000, 10000, 5000, 2000, 1000};
        }
    }

    public final void clearStageImage() {
        stageImage = null;
    }

    /**
     * Called when entering the menu (state 4) so that play graphics can be released while the menu
     * images are loaded.
     */
    public abstract void releaseSprites();

    /**
     * Called after the menu resumes play in state 5, to restore what releaseSprites dropped.
     */
    public abstract void reloadSprites();

    /**
     * Loads lazily from "/stage" + stageIndex + ".png", e.g. stageIndex 2 gives "/stage2.png";
     * once loaded it is kept until clearStageImage, so a new stage index takes effect only after a
     * clear.
     */
    public final void loadStageImage() {
        if (stageImage == null) {
            stageImage = GameScreen.loadImage(new StringBuffer("/stage").append(GameScreen.stageIndex).append(".png").toString());
        }
    }

    /**
     * The resource starts with a short length, then four bytes that are XORed with the bytes of
     * the key "mm29" and placed at offsets 18, 19, 22 and 23, then the image data, which is copied
     * in at offset 24. The buffer is 24 + len + 12 bytes, so len 1000 gives 1036. Any error prints
     * the path and returns null, and callers draw whatever comes back.
     */
    public static final Image loadImage(String image) {
        byte[] pwd = "mm29".getBytes();
        Image im = null;
        InputStream stream = null;
        try {
            stream = new Object().getClass().getResourceAsStream(image);
            DataInputStream dataStream = new DataInputStream(stream);
            int len;
            // Rebuilds the PNG signature, IHDR tag and IEND chunk around the stored image data
            byte[] dst = new byte[24 + (len = dataStream.readShort()) + 12];
            dst[18] = (byte) (dataStream.readByte() ^ pwd[0]);
            dst[19] = (byte) (dataStream.readByte() ^ pwd[1]);
            dst[22] = (byte) (dataStream.readByte() ^ pwd[2]);
            dst[23] = (byte) (dataStream.readByte() ^ pwd[3]);
            dst[0] = -119;
            dst[1] = 80;
            dst[2] = 78;
            dst[3] = 71;
            dst[11] = 13;
            dst[4] = 13;
            dst[7] = 10;
            dst[5] = 10;
            dst[6] = 26;
            dst[13] = 72;
            dst[15] = 82;
            dst[12] = 73;
            dst[dst.length - 8] = 73;
            dst[dst.length - 7] = 69;
            dst[dst.length - 6] = 78;
            dst[dst.length - 5] = 68;
            dst[14] = 68;
            dst[dst.length - 4] = -82;
            dst[dst.length - 3] = 66;
            dst[dst.length - 2] = 96;
            dst[dst.length - 1] = -126;
            dataStream.read(dst, 24, len);
            im = Image.createImage(dst, 0, dst.length);
        } catch (Exception e) {
            System.out.println(new StringBuffer("File :").append(image).append(" Password or Path is false.").toString());
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
        return im;
    }

    public static int nextRandom() {
        // Shifting left and then unsigned-right clears the sign bit, so the result is always in
        // 0..Integer.MAX_VALUE; for example -1 becomes 0x7FFFFFFF. Callers can therefore use %
        // without getting negative values.
        return random.nextInt() << 1 >>> 1;

    }

    /**
     * Inclusive on both ends, e.g. min 3 and max 5 give nextRandom() % 3 + 3, so 3, 4 or 5; max
     * must be at least min, since max = min - 1 divides by zero.
     */
    public static int randomRange(int min, int max) {
        return GameScreen.nextRandom() % (max - min + 1) + min;
    }

    /**
     * Integer square root rounded down, built one result bit at a time from 2^15 to 2^0. value
     * holds result squared, and temp is (result + 2^shift) squared expanded as value +
     * 2*result*2^shift + 2^(2*shift). Example for 10: bits 4 and above fail, 2 gives 4, and 1
     * gives 9 <= 10, so the result is 3.
     */
    public static int sqrt(int i) {
        int bit = 32768;
        int result = 0;
        int value = 0;
        for (int shift = 15; shift >= 0; shift--) {
            int temp;
            if ((temp = value + (result << shift + 1) + (bit << shift)) <= i) {
                result |= bit;
                value = temp;
            }
            bit >>= 1;
        }
        return result;
    }

    /**
     * Returns 20 for unit types -1 and -2 and 9 for every other type.
     */
    public static byte delayFor(int unitType) {
        byte delay = 9;
        switch (unitType) {
            case -1:
            case -2:
                delay = 20;
        }
        return delay;
    }

    /**
     * A negative unitType gets a random type of 0..8. When all 20 slots are taken, the monster is
     * dropped and monsterCount is unchanged.
     */
    public static void addMonster(int unitType, byte type) {
        if (unitType < 0) {
            type = (byte) (GameScreen.nextRandom() % 9);
        }
        for (int i = 0; i < monsters.length; i++) {
            if (monsters[i] == null) {
                monsters[i] = new Unit(unitType, type);
                monsterCount++;
                return;
            }
        }
    }

    /**
     * Damage is ignored while freezeTimer runs. The player's health is
     * clamped at 0 on death, which also ends play.
     */
    public static void damagePlayer(byte power) {
        if (freezeTimer > 0) {
            return;
        }
        player.health -= power;
        if (player.health > 0) {
            // A survived hit starts a 9-frame hurt timer; e.g. health 5 hit by 7 goes to -2, is
            // clamped to 0 and sets state 6 instead.
            player.hurtTimer = 9;
            return;
        }
        player.health = 0;
        player.state = 6;
        playing = false;
    }

    /**
     * A killing hit adds the actor's score, sets state 6 and rolls a drop. A non-fatal hit starts
     * a 4-frame hurt timer only when none is running, so rapid hits do not keep extending it.
     */
    public static void damageActor(Unit actor, byte power) {
        actor.health -= power;
        if (actor.health <= 0) {
            GameScreen.addScore(actor.score);
            actor.state = 6;
            GameScreen.spawnDrop(actor);
            return;
        }
        if (actor.hurtTimer == 0) {
            actor.hurtTimer = 4;
        }
    }

    /**
     * For actor types 0-6 a roll of 0..99 gives: 97-99 effect 0 with delay 10, 88-89 effect 1 with
     * delay 1, 77-79 effect 2 with delay 0, and below 30 effect 4 with delay 200 + type * 100
     * (type 3 gives 500); any other roll drops nothing. Type 7 drops effect 1 or 0 and type 8
     * drops effect 2 or 3, each half the time. All other types drop nothing.
     */
    public static void spawnDrop(Unit actor) {
        int x, y, type, delay;
        switch (actor.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                int roll;
                switch (roll = GameScreen.nextRandom() % 100) {
                    case 97:
                    case 98:
                    case 99:
                        x = actor.x;
                        y = actor.y;
                        type = 0;
                        delay = 10;
                        break;
                    case 88:
                    case 89:
                        x = actor.x;
                        y = actor.y;
                        type = 1;
                        delay = 1;
                        break;
                    case 77:
                    case 78:
                    case 79:
                        x = actor.x;
                        y = actor.y;
                        type = 2;
                        delay = 0;
                        break;
                    default:
                        if (roll < 30) {
                            x = actor.x;
                            y = actor.y;
                            type = 4;
                            delay = 200 + actor.type * 100;
                        } else {
                            return;
                        }
                        break;
                }
                break;
            case 7:
                if (GameScreen.nextRandom() % 2 == 0) {
                    x = actor.x;
                    y = actor.y;
                    type = 1;
                    delay = 1;
                } else {
                    x = actor.x;
                    y = actor.y;
                    type = 0;
                    delay = 10;
                }
                break;
            case 8:
                if (GameScreen.nextRandom() % 2 == 0) {
                    x = actor.x;
                    y = actor.y;
                    type = 2;
                    delay = 0;
                } else {
                    x = actor.x;
                    y = actor.y;
                    type = 3;
                    delay = 0;
                }
                break;
            default:
                return;
        }
        GameScreen.addEffect(x, y, type, delay);
    }

    /**
     * When all ten slots are taken, the effect is dropped and effectCount is unchanged.
     */
    public static void addEffect(int x, int y, int type, int delay) {
        for (int i = 0; i < effects.length; i++) {
            if (effects[i] == null) {
                effects[i] = new BonusSprite(x, y, type, delay);
                effectCount++;
                return;
            }
        }
    }

    public static void addScore(int score) {
        GameScreen.score += score;
    }


    /**
     * Every state except 5 stops the music. State 4 swaps stage and play graphics for menu images,
     * 5 frees menu images and loads the stage image, 19 resets character select, and 15 prepares
     * an empty name. Keys are cleared last so that the press which caused the change is not seen
     * again by the new screen.
     */
    public final void setState(byte state) {
        this.state = state;
        if (this.state != 5) {
            stopMusic();
        }
        switch (state) {
            case 4: {
                clearStageImage();
                releaseSprites();
                loadMenuImages();
                break;
            }
            case 5: {
                releaseImages();
                loadStageImage();
                break;
            }
            case 2: {
                releaseImages();
                break;
            }
            case 19: {
                releaseImages();
                loaded = false;
                readyToStart = false;
                firstCharacter = new FrameSprite("/player.png", 4, 13, 17);
                secondCharacter = new FrameSprite("/player2.png", 4, 21, 22);
                bombFrame = 20;
                firstSelected = true;
                bombing = false;
                break;
            }
            case 15: {
                clearStageImage();
                backImage = GameScreen.loadImage("/back.png");
                nameChars = new char[]{'_', '_', '_'};
                nameCursor = 0;
                letterIndex = 0;
                break;
            }
            case 12:
            case 16: {
                clearStageImage();
                readyToStart = false;
                break;
            }
        }
        clearKeys();
    }

    /**
     * Sets state directly rather than through setState, so the music and keys are only handled
     * when paintTransition later enters pendingState. shakePattern is 1, 2 or 3: vertical stripes,
     * horizontal stripes, or both.
     */
    public final void startTransition(byte nextState) {
        state = 13;
        pendingState = nextState;
        shakeFrames = 10;
        shakePattern = (byte) (GameScreen.nextRandom() % 3 + 1);
    }

    /**
     * run keeps looping while gameThread is the thread it runs on, so starting a new thread makes
     * any older loop exit at its next check.
     */
    public final synchronized void startLoop() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final synchronized void stopLoop() {
        // Nulling the field makes the running loop end after its current frame.
        gameThread = null;
    }

    public void run() {
        Thread tid = Thread.currentThread();
        while (tid == gameThread) {
            try {
                // Pre-increments and resets on reaching 120, so the counter stays in 0..119.
                frameCounter = ++frameCounter >= 120 ? (byte) 0 : frameCounter;
                frameTime = System.currentTimeMillis();
                if (this.isShown()) {
                    repaint();
                    serviceRepaints();
                }
                // Aims at one frame per 100 ms: a frame that took 30 ms waits 70 ms, and a frame
                // that took 100 ms or more only yields. Exceptions, including an interrupted wait,
                // are swallowed and the loop carries on.
                if ((frameTime = System.currentTimeMillis() - frameTime) < 100) {
                    synchronized (this) {
                        wait(100 - frameTime);
                    }
                } else {
                    Thread.yield();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The raw key code and the device's game action are checked separately, so one key can set two
     * bits when the device maps it to both. keysPressed takes a full copy of keysHeld, so keys
     * that are still held count as pressed again.
     */
    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case 48:
                keysHeld |= 1;
                break;
            case 49:
                keysHeld |= 2;
                break;
            case 50:
                keysHeld |= 4;
                break;
            case 51:
                keysHeld |= 8;
                break;
            case 52:
                keysHeld |= 16;
                break;
            case 53:
                keysHeld |= 32;
                break;
            case 54:
                keysHeld |= 64;
                break;
            case 55:
                keysHeld |= 128;
                break;
            case 56:
                keysHeld |= 256;
                break;
            case 57:
                keysHeld |= 512;
                break;
            case 35:
                keysHeld |= 65536;
                break;
            case 42:
                keysHeld |= 32768;
                break;
            case -22:
                keysHeld |= 262144;
                break;
            case -21:
                keysHeld |= 131072;
                break;
            case -20:
                keysHeld |= 524288;
                break;
        }
        switch (getGameAction(keyCode)) {
            case 1:
                keysHeld |= 2048;
                break;
            case 2:
                keysHeld |= 1024;
                break;
            case 5:
                keysHeld |= 4096;
                break;
            case 6:
                keysHeld |= 8192;
                break;
            case 8:
                keysHeld |= 16384;
                break;
        }
        keysPressed = keysHeld;
    }

    /**
     * Each mask is the complement of the bit set in keyPressed (-2 is ~1, -2049 is ~2048, and so
     * on); keysPressed is left alone, so a released tap can still be read once.
     */
    public void keyReleased(int keyCode) {
        switch (keyCode) {
            case 48:
                keysHeld &= -2;
                break;
            case 49:
                keysHeld &= -3;
                break;
            case 50:
                keysHeld &= -5;
                break;
            case 51:
                keysHeld &= -9;
                break;
            case 52:
                keysHeld &= -17;
                break;
            case 53:
                keysHeld &= -33;
                break;
            case 54:
                keysHeld &= -65;
                break;
            case 55:
                keysHeld &= -129;
                break;
            case 56:
                keysHeld &= -257;
                break;
            case 57:
                keysHeld &= -513;
                break;
            case 35:
                keysHeld &= -65537;
                break;
            case 42:
                keysHeld &= -32769;
                break;
            case -22:
                keysHeld &= -262145;
                break;
            case -21:
                keysHeld &= -131073;
                break;
            case -20:
                keysHeld &= -524289;
                break;
        }
        switch (getGameAction(keyCode)) {
            case 1:
                keysHeld &= -2049;
                break;
            case 2:
                keysHeld &= -1025;
                break;
            case 5:
                keysHeld &= -4097;
                break;
            case 6:
                keysHeld &= -8193;
                break;
            case 8:
                keysHeld &= -16385;
                break;
        }
    }

    /**
     * gameKey is a bit index into the masks above. A fresh press is consumed from keysPressed, but
     * a key still held keeps returning true every frame.
     */
    public final boolean wasPressed(byte gameKey) {
        if ((keysPressed >>> gameKey & 1) == 1) {
            keysPressed &= ~(1 << gameKey);
            return true;
        }
        if ((keysHeld >>> gameKey & 1) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Only a fresh press counts, and both masks lose the bit, so holding the key does not trigger
     * again until it is pressed anew.
     */
    public final boolean consumeKey(byte gameKey) {
        if ((keysPressed >>> gameKey & 1) == 1) {
            keysPressed &= ~(1 << gameKey);
            keysHeld &= ~(1 << gameKey);
            return true;
        }
        return false;
    }

    public final void clearKeys() {
        keysPressed = keysHeld = 0;
    }

    /**
     * The help form is built on first use from text ids 6 and 7 with a back command labelled by
     * text 16. State 4 is set so the menu images are ready when the form is dismissed.
     */
    public final void showHelp() {
        if (helpForm == null) {
            helpForm = new Form(Utils.getText(6));
            helpForm.append(Utils.getText(7));
            helpForm.addCommand(new Command(Utils.getText(16), Command.BACK, 0));
            helpForm.setCommandListener(this);
        }
        midlet.display.setCurrent(helpForm);
        setState((byte) 4);
    }

    /**
     * Back returns the display to this canvas and drops the form, so the next showHelp builds it
     * again.
     */
    public void commandAction(Command c, Displayable s) {
        if (s == helpForm && c.getCommandType() == Command.BACK) {
            midlet.display.setCurrent(this);
            helpForm = null;
        }
    }

    /**
     * Going out of view during play moves the menu cursor to item 1, the resume entry, and then
     * shows the menu, which also stops the music.
     */
    public void hideNotify() {
        if (state == 5) {
            menuIndex = 1;
        }
        setState((byte) 4);
    }

    /**
     * Phases 0-24 belong to the first logo and 25-49 to the second. Each image is loaded and drawn
     * only on the first frame of its phase and then dropped. A key press jumps from the first logo
     * to phase 25, or from the second to 50, and phase 50 ends in state 11.
     */
    public final void paintLogo(Graphics g) {
        if (keysPressed != 0 || keysHeld != 0) {
            logoPhase = (byte) (logoPhase < 25 ? 25 : 50);
            clearKeys();
        }
        if (logoPhase >= 50) {
            if (logoImage != null) {
                logoImage = null;
                System.gc();
            }
            logoPhase = 0;
            setState((byte) 11);
            return;
        }
        switch (logoPhase) {
            case 0: {
                logoImage = GameScreen.loadImage("/logo_0.png");
                break;
            }
            case 25: {
                logoImage = GameScreen.loadImage("/logo_1.png");
                break;
            }
        }
        if (logoImage != null) {
            g.setColor(0xFFFFFF);
            // Fills the full 176 by 205 screen and centres the logo at (88, 102).
            g.fillRect(0, 0, 176, 205);
            g.drawImage(logoImage, 88, 102, Graphics.VCENTER | Graphics.HCENTER);
            logoImage = null;
        }
        ++logoPhase;
    }

    /**
     * Input is handled before drawing; when activation changed the screen, the menu images may
     * already be released, so this frame is skipped.
     */
    public final void paintMenu(Graphics g) {
        if (handleMenuInput()) {
            return;
        }
        g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(wordImage, 88, 102, Graphics.VCENTER | Graphics.HCENTER);
        selectCursor.draw(g, 48, 40 + menuIndex * 21);
    }

    /**
     * Fire or key bit 18 activates the current item; up and down move the cursor with wraparound.
     * Keys are always cleared so a held direction moves the cursor only once per press.
     */
    private boolean handleMenuInput() {
        if (keysPressed == 0) {
            return false;
        }
        boolean changed = false;
        if (wasPressed((byte) 14) || wasPressed((byte) 18)) {
            activateMenuItem();
            // Item 1 counts as a change only when it resumes a run.
            changed = menuIndex != 1 || readyToStart;
        } else if (wasPressed((byte) 11)) {
            if (--menuIndex < 0) {
                menuIndex = (byte) (Utils.indexTable.length - 1);
            }
        } else if (wasPressed((byte) 13)) {
            if (++menuIndex == Utils.indexTable.length) {
                menuIndex = 0;
            }
        }
        clearKeys();
        return changed;
    }

    /**
     * 0 starts a new game at stage 0 through character select, 1 resumes play only when
     * readyToStart is set, 2, 3 and 4 switch to states 14, 9 and 8, and 5 stops the loop and quits
     * the MIDlet.
     */
    private void activateMenuItem() {
        switch (menuIndex) {
            case 1: {
                if (readyToStart) {
                    backImage = null;
                    setState((byte) 5);
                    reloadSprites();
                }
                break;
            }
            case 0: {
                stageIndex = 0;
                setState((byte) 19);
                break;
            }
            case 2: {
                setState((byte) 14);
                break;
            }
            case 3: {
                setState((byte) 9);
                break;
            }
            case 4: {
                setState((byte) 8);
                break;
            }
            case 5: {
                stopLoop();
                midlet.quit();
                break;
            }
        }
    }

    /**
     * backImage is kept, because the other screens draw it as their background.
     */
    private void releaseImages() {
        wordImage = null;
        selectCursor = null;
        rankImage = null;
    }

    /**
     * backImage is loaded only when missing, because several screens share it.
     */
    private void loadMenuImages() {
        if (backImage == null) {
            backImage = GameScreen.loadImage("/back.png");
        }
        wordImage = GameScreen.loadImage("/word.png");
        selectCursor = new FrameSprite("/select.png", 4, 0, 0);
        rankImage = GameScreen.loadImage("/rank.png");
    }

    /**
     * Left and right choose a character. The chosen one animates while the other stays on frame 0.
     * Confirm uses consumeKey, so only a fresh press of fire or key 18 starts the launch
     * animation.
     */
    public final void paintCharacterSelect(Graphics g) {
        g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        if (!bombing) {
            if (wasPressed((byte) 10)) {
                firstSelected = true;
            } else if (wasPressed((byte) 12)) {
                firstSelected = false;
            } else if (consumeKey((byte) 14) || consumeKey((byte) 18)) {
                firstCharacter = null;
                secondCharacter = null;
                bombing = true;
                bombAnimation = firstSelected ? new FrameSprite("/bomb2.png", 1, 303, 135)
                        : new FrameSprite("/bomb02.png", 1, 303, 135);
                // The characters are gone, so this frame shows only the background.
                return;
            }
            g.setColor(0xFFFFFF);
            g.drawString("选择一个角色", 88, 51, Graphics.TOP | Graphics.HCENTER);
            g.drawString("确认", 164, 197, Graphics.BOTTOM | Graphics.RIGHT);
            if (firstSelected) {
                firstCharacter.draw(g, 44, 102);
                secondCharacter.drawFrame(0, g, 132, 102);
            } else {
                firstCharacter.drawFrame(0, g, 44, 102);
                secondCharacter.draw(g, 132, 102);
            }
        } else {
            int x = 0;
            // bombFrame counts down from 20, and x moves from 40 at frame 20 to 280 at frame 11;
            // frames 10 to 1 stay at 280. The sprite is drawn at the bottom edge, y 205.
            switch (bombFrame) {
                case 11:
                    x = 280;
                    break;
                case 12:
                    x = 275;
                    break;
                case 13:
                    x = 270;
                    break;
                case 14:
                    x = 260;
                    break;
                case 15:
                    x = 250;
                    break;
                case 16:
                    x = 240;
                    break;
                case 17:
                    x = 190;
                    break;
                case 18:
                    x = 130;
                    break;
                case 19:
                    x = 80;
                    break;
                case 20:
                    x = 40;
                    break;
                default:
                    x = 280;
                    break;
            }
            bombAnimation.draw(g, x, 205);
            --bombFrame;
        }
        // Reached only in the animation branch, since only that branch decrements bombFrame; all
        // select images are dropped before moving to state 2.
        if (bombFrame == 0) {
            firstCharacter = null;
            secondCharacter = null;
            bombAnimation = null;
            backImage = null;
            setState((byte) 2);
        }
    }

    /**
     * Keys 17, 18 or fire return to the menu. The selected sound option is drawn white and the
     * other grey.
     */
    public final void paintOptions(Graphics g) {
        if (wasPressed((byte) 17) || wasPressed((byte) 18) || wasPressed((byte) 14)) {
            setState((byte) 4);
            return;
        }
        if (wasPressed((byte) 10)) {
            soundEnabled = true;
        } else if (wasPressed((byte) 12)) {
            soundEnabled = false;
        }
        clearKeys();
        g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(0xFFFF00);
        g.drawString(Utils.getText(17), 88, 72, Graphics.TOP | Graphics.HCENTER);
        g.setColor(soundEnabled ? 0xFFFFFF : 0x888888);
        g.drawString(Utils.getText(25), 68, 102, Graphics.TOP | Graphics.HCENTER);
        g.setColor(!soundEnabled ? 0xFFFFFF : 0x888888);
        g.drawString(Utils.getText(26), 108, 102, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xFFFFFF);
        g.drawString("确认", 164, 197, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Any fresh press returns to the menu and frees the cover. The image is loaded lazily, and the
     * prompt from text 11 blinks on even frames.
     */
    public final void paintCover(Graphics g) {
        if (keysPressed != 0) {
            setState((byte) 4);
            coverImage = null;
            return;
        }
        if (coverImage == null) {
            coverImage = GameScreen.loadImage("/cover.png");
        }
        if (coverImage != null) {
            g.drawImage(coverImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        if (frameCounter % 2 == 0) {
            g.setColor(0xFFFFFF);
            g.drawString(Utils.getText(11), 88, 180, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Draws black stripes for 10 frames over whatever the last frame left on screen, shifting 2 px
     * per frame: offset 0 when shakeFrames is 10, 18 when it is 1. There are 11 vertical stripes
     * 16 px apart across the 176 px width and 13 horizontal stripes across the 205 px height.
     */
    public final void paintTransition(Graphics g) {
        if (shakeFrames == 0) {
            setState(pendingState);
            return;
        }
        g.setClip(0, 0, 176, 205);
        g.setColor(0);
        if ((shakePattern & 1) == 1) {
            for (int i = 0; i < 11; ++i) {
                g.fillRect(16 * i + (10 - shakeFrames) * 2, 0, 2, 205);
            }
        }
        if ((shakePattern >> 1 & 1) == 1) {
            for (int i = 0; i < 13; ++i) {
                g.fillRect(0, 16 * i + (10 - shakeFrames) * 2, 176, 2);
            }
        }
        --shakeFrames;
    }

    /**
     * Shows only the first five entries, row i at y 65 + i * 22 (third place at 109); keys 18, 17
     * or fire return to the menu.
     */
    public final void paintRanking(Graphics g) {
        if (wasPressed((byte) 18) || wasPressed((byte) 17) || wasPressed((byte) 14)) {
            setState((byte) 4);
            return;
        }
        g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        if (rankImage == null) {
            rankImage = GameScreen.loadImage("/rank.png");
        }
        g.drawImage(rankImage, 20, 10, Graphics.LEFT | Graphics.TOP);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < 5; ++i) {
            g.drawString(String.valueOf(i + 1), 28, 65 + i * 22, Graphics.LEFT | Graphics.TOP);
            g.drawString(rankNames[i], 57, 65 + i * 22, Graphics.LEFT | Graphics.TOP);
            g.drawString(String.valueOf(rankScores[i]), 150, 65 + i * 22, Graphics.RIGHT | Graphics.TOP);
        }
        g.drawString("返回", 12, 197, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Quicksort over the inclusive range that orders scores from highest to lowest, swapping names
     * in step, with the first score of the range as pivot. For example, defaults ending 2000, 2500
     * become 2500, 2000, which leaves 2000 in the unsaved sixth slot.
     */
    public final void sortRanking(int low, int high) {
        int i = low;
        int j = high;
        int m = rankScores[i];
        while (i < j) {
            while (rankScores[i] > m) {
                ++i;
            }
            while (rankScores[j] < m) {
                --j;
            }
            if (i <= j) {
                int n = rankScores[i];
                rankScores[i] = rankScores[j];
                rankScores[j] = n;
                String name = rankNames[i];
                rankNames[i] = rankNames[j];
                rankNames[j] = name;
                ++i;
                --j;
            }
        }
        if (j > low) {
            sortRanking(low, j);
        }
        if (i < high) {
            sortRanking(i, high);
        }
    }

    /**
     * Utils.saveRecord with true reads the "rank" record or returns null. Five name/score pairs
     * are read in the same order saveRanking writes them, leaving the sixth slot as null and 0 for
     * a new entry. A read error is swallowed and true is still returned.
     */
    public final boolean loadRanking() {
        byte[] data;
        if ((data = Utils.saveRecord(true, null, "rank")) != null) {
            rankNames = new String[6];
            rankScores = new int[6];
            try {
                ByteArrayInputStream inStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(inStream);
                for (int i = 0; i < rankNames.length - 1; ++i) {
                    rankNames[i] = dataStream.readUTF();
                    rankScores[i] = dataStream.readInt();
                }
                inStream.close();
                dataStream.close();
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    /**
     * Sorting all six slots first means that writing only the top five drops the lowest score.
     */
    public final void saveRanking() {
        sortRanking(0, rankNames.length - 1);
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(outStream);
            for (int i = 0; i < rankNames.length - 1; ++i) {
                dataStream.writeUTF(rankNames[i]);
                dataStream.writeInt(rankScores[i]);
            }
            Utils.saveRecord(false, outStream.toByteArray(), "rank");
            dataStream.close();
            outStream.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Input is handled first, and a finished entry skips drawing. The name character under the
     * cursor blinks. The 28 grid cells sit at x 15 + col * 22 and y 50 + row * 30, so index 9
     * ('J') is at (59, 80). The two-character back label starts 6 px further left, and the
     * selected cell is drawn white before the colour returns to orange.
     */
    public final void paintNameEntry(Graphics g) {
        if (handleNameInput()) {
            return;
        }
        g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(0xFF,0x9D,0x11);

        g.drawString(Utils.getText(21), 15, 15, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < 3; ++i) {
            if (i != nameCursor || frameCounter % 2 == 0) {
                g.drawChar(nameChars[i], 100 + i * 15, 15, Graphics.LEFT | Graphics.TOP);
            }
        }
        for (int i = 0; i < 28; ++i) {
            if (i == letterIndex) {
                g.setColor(0xFFFFFF);
            }
            switch (i) {
                case 26: {
                    g.drawChar('_', 15 + i % 7 * 22, 50 + i / 7 * 30, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                case 27: {
                    g.drawString("后退", 9 + i % 7 * 22, 50 + i / 7 * 30, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                default: {
                    g.drawChar((char) (65 + i), 15 + i % 7 * 22, 50 + i / 7 * 30, Graphics.LEFT | Graphics.TOP);
                    break;
                }
            }
            if (i == letterIndex) {
                g.setColor(0xFF,0x9D,0x11);
            }
        }
        g.setColor(0xFFFF00);
        g.drawString("确定", 12, 197, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("选择", 164, 197, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Keys 18, 19 or digit 5 apply the selected cell. A letter or blank is written at the cursor,
     * and the cursor advances up to position 2. Cell 27 only moves the cursor back and does not
     * erase. Key 17 stores the name and current score in the last slot, saves and leaves for state
     * 14, returning true.
     */
    public final boolean handleNameInput() {
        if (keysPressed == 0) {
            return false;
        }
        boolean done = false;
        if (wasPressed((byte) 18) || wasPressed((byte) 19) || wasPressed((byte) 5)) {
            switch (letterIndex) {
                case 26: {
                    nameChars[nameCursor] = '_';
                    if (nameCursor < 2) {
                        ++nameCursor;
                        break;
                    }
                    break;
                }
                case 27: {
                    if (nameCursor > 0) {
                        --nameCursor;
                        break;
                    }
                    break;
                }
                default: {
                    nameChars[nameCursor] = (char) (65 + letterIndex);
                    if (nameCursor  < 2) {
                        ++nameCursor;
                        break;
                    }
                    break;
                }
            }
        } else if (wasPressed((byte) 17)) {
            setState((byte) 14);
            rankNames[rankNames.length - 1] = String.valueOf(nameChars);
            rankScores[rankScores.length - 1] = score;
            saveRanking();
            nameChars = null;
            done = true;
        } else if (wasPressed((byte) 10)) {
            // Left and right step by one and wrap within 0..27; up and down step a row of 7 and
            // wrap by 28, e.g. 3 up gives -4, then 24.
            if (--letterIndex < 0) {
                letterIndex = 27;
            }
        } else if (wasPressed((byte) 12)) {
            if (++letterIndex >= 28) {
                letterIndex = 0;
            }
        } else if (wasPressed((byte) 11)) {
            if ((letterIndex -= 7) < 0) {
                letterIndex = (byte) (letterIndex + 28);
            }
        } else if (wasPressed((byte) 13 )) {
            if ((letterIndex += 7) >= 28) {
                letterIndex = (byte) (letterIndex - 28);
            }
        }
        clearKeys();
        return done;
    }

    /**
     * The player is realized and prefetched so that a later start does not have to load the MIDI
     * data. Any failure leaves music null.
     */
    public final void loadMusic() {
        try {
            InputStream stream;
            music = Manager.createPlayer(
                    stream = getClass().getResourceAsStream("/sound.mid"),
                    "audio/midi");
            music.realize();
            music.prefetch();
            stream.close();
        } catch (Exception e) {
        }
    }

    public final void startMusic() {
        // An already playing track is not restarted.
        if (music.getState() != Player.STARTED) {
            try {
                music.start();
            } catch (MediaException e) {
            }
        }
    }

    public final void stopMusic() {
        if (music == null) {
            return;
        }
        // Stopping also rewinds to the start, so the next startMusic plays from the beginning; a
        // null player means loading failed.
        if (music.getState() == Player.STARTED) {
            try {
                this.music.stop();
                this.music.setMediaTime(0);
            } catch (MediaException e) {
            }
        }
    }
}
