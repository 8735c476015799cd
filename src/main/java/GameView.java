/*
 * Runs the game as a full-screen canvas with one loop thread that drives whichever screen object
 * is current. Each pass of run() resizes the screen if needed, ticks it, asks for a repaint and
 * waits until paint() has drawn it, swaps in any screen queued by setScreen(), then sleeps out the
 * rest of the screen's frame interval, with pauses set by hideNotify() and cleared by
 * showNotify(). Key events become bits in the static keyStates mask, which getKeyStates() merges
 * with the hardware state, and are also passed to the current screen. Localized text comes from
 * /lang.dat: loadLanguage() must run before readText(), and setScreen() must run before start(),
 * which reads currentScreen.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameView extends GameCanvas implements Runnable {
    /**
     * Screen waiting to replace currentScreen; run() activates and installs it after the current
     * pass, and a second setScreen() call before then replaces it without activating it.
     */
    private Renderable nextScreen = null;
    public static Renderable currentScreen = null;
    public static GameView instance = null;
    public static Display display = null;
    public static Thread gameThread = null;
    /**
     * Loop condition for run(); once false the loop exits, clears the statics and destroys the
     * MIDlet.
     */
    public static boolean running = false;
    /**
     * Counts 500 ms sleeps while paused; past 600, about five minutes, the loop stops or the
     * MIDlet is destroyed, and both notify methods reset it to 0.
     */
    public static int pauseTicks = 0;
    public static boolean paused = false;
    public static String[] langCodes = null;
    public static String[] langNames = null;
    public static String[] langLabels = null;
    public static String[] langTitles = null;
    /**
     * count + 1 byte offsets, each measured from the start of /lang.dat, read by loadLanguage()
     * and used by readText() to seek a text block.
     */
    private static int[] textOffsets = null;
    /**
     * Soft key-state mask built by keyPressed() and keyReleased(): GameCanvas *_PRESSED bits for
     * directions, fire and GAME_A..GAME_C, bits 16..27 for specific number, star and pound keys,
     * and 0x2000, 0x4000 and 0x8000 for three negative key codes.
     */
    public static int keyStates = 0;
    // hides the hardware FIRE and GAME_A..GAME_D bits
    public static int keyMask = -7937;
    /**
     * Start of the current one-second window in which fps counts painted frames.
     */
    private static long fpsWindowStart = 0;
    /**
     * Time of the previous loop pass; starting at 0 makes the first delta huge, which run() caps.
     */
    public static long lastFrameTime = 0;
    private static int fps = 0;
    /**
     * Handshake between the loop thread and paint(): painting is true while a draw runs,
     * needsRedraw marks a repaint the loop asked for, and repaintPending stays true until paint()
     * has taken that request.
     */
    private boolean painting = false;
    private boolean firstFrame = true;
    private boolean needsRedraw = false;
    private boolean repaintPending = false;
    /**
     * Set by requestRepaint() or by a paint() the loop did not ask for, so the next pass draws
     * even a non-animated screen.
     */
    private boolean repaintRequested = false;
    private MIDlet midlet = null;
    /**
     * Largest size seen by getWidth() and getHeight(); only sizeChanged() and the clip check in
     * paint() can lower them.
     */
    public static int canvasWidth = 0;
    public static int canvasHeight = 0;
    /**
     * Tells run() to pass the current size to the screen before its next tick.
     */
    public static boolean sizeDirty = true;

    public GameView() {
        // false keeps key events flowing to keyPressed() and keyReleased() instead of suppressing
        // them.
        super(false);
        instance = this;
        setFullScreenMode(true);
        new Difficulty();
    }

    public final int getWidth() {
        // Grows canvasWidth only and flags sizeDirty on growth; e.g. with 176 stored and 240
        // reported the result is 240 and a resize, while a smaller report is ignored.
        int w = super.getWidth();
        if (w > canvasWidth) { sizeDirty = true; canvasWidth = w; }
        return canvasWidth;
    }

    public final int getHeight() {
        int h = super.getHeight();
        if (h > canvasHeight) { sizeDirty = true; canvasHeight = h; }
        return canvasHeight;
    }

    public final void setScreen(Renderable screen) {
        // The screen gets the size before it is activated or queued.
        screen.setSize(getWidth(), getHeight());
        // With no current screen yet, the first screen starts at once; later ones wait in
        // nextScreen until run() finishes its pass.
        if (currentScreen == null) {
            currentScreen = screen;
            currentScreen.activate();
            System.gc();
        } else {
            nextScreen = screen;
        }
    }

    public final void start(MIDlet m) {
        midlet = m;
        display = Display.getDisplay(m);
        display.setCurrent(this);
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
        // currentScreen must already be set; a non-animated screen gets one repaint here, since
        // the loop draws it only on request.
        if (!currentScreen.isAnimated()) repaint();
    }

    public final void loadLanguage() {
        InputStream in = getClass().getResourceAsStream("/lang.dat");
        try {
            DataInputStream dis = new DataInputStream(in);
            // A signed byte, so at most 127 languages; the header then holds count + 1 offsets.
            int count = dis.readByte();
            langCodes = new String[count];
            langNames = new String[count];
            langLabels = new String[count];
            langTitles = new String[count];
            textOffsets = new int[count + 1];
            for (int k = 0; k < textOffsets.length; k++) {
                textOffsets[k] = dis.readInt();
            }
            String text = dis.readUTF();
            int last = 0;
            int found = 0;
            Vector parts = new Vector();
            // Splits the UTF string on '}': "a}b}c}d" gives a, b, c and d, a trailing '}' adds no
            // empty part, but "}}" yields an empty one.
            while (found != -1) {
                found = text.indexOf('}', last);
                if (found >= 0) {
                    parts.addElement(text.substring(last, found));
                    last = found + 1;
                }
            }
            if (last != text.length()) {
                parts.addElement(text.substring(last, text.length()));
            }
            // Four fields per language in the order code, name, label, title; the part count must
            // be exactly four times count, or indexing throws outside the IOException handler.
            for (int k = 0; k < parts.size(); k += 4) {
                langCodes[k / 4] = (String)parts.elementAt(k);
                langNames[k / 4] = (String)parts.elementAt(k + 1);
                langLabels[k / 4] = (String)parts.elementAt(k + 2);
                langTitles[k / 4] = (String)parts.elementAt(k + 3);
            }
        } catch (IOException e) {
        } finally {
            try { in.close(); } catch (Exception e) {}
        }
        System.gc();
    }

    /**
     * Opens /lang.dat afresh, skips textOffsets[index] bytes and splits the UTF string found there
     * on '}'; e.g. "Yes}No" gives {"Yes", "No"}. Returns null on any failure, including a bad
     * index or loadLanguage() not having run.
     */
    public final String[] readText(int index) {
        String[] result = null;
        InputStream is = getClass().getResourceAsStream("/lang.dat");
        try {
            DataInputStream dis = new DataInputStream(is);
            StreamUtil.skip(dis, textOffsets[index]);
            String text = dis.readUTF();
            int last = 0;
            int found = 0;
            Vector parts = new Vector();
            while (found != -1) {
                found = text.indexOf('}', last);
                if (found >= 0) {
                    parts.addElement(text.substring(last, found));
                    last = found + 1;
                }
            }
            if (last != text.length()) {
                parts.addElement(text.substring(last, text.length()));
            }
            result = new String[parts.size()];
            parts.copyInto(result);
        } catch (Throwable e2) {
        } finally {
            try { is.close(); } catch (Exception e3) {}
        }
        System.gc();
        return result;
    }

    public final void run() {
        sizeDirty = true;
        running = true;
        while (running) {
            try {
                long currentTime = System.currentTimeMillis();
                // The +1 keeps the delta above zero when two passes share a millisecond; frameTime
                // is capped at the screen's maximum, also when the clock runs backwards, while
                // deltaTime goes to tick() uncapped. E.g. last 1000 and now 1040 give a delta of
                // 41 and a frameTime of 41 unless the cap is lower.
                long deltaTime = currentTime - lastFrameTime + 1L;
                long frameTime = deltaTime;
                if (deltaTime > currentScreen.getMaxFrameTime() || frameTime < 0) {
                    frameTime = currentScreen.getMaxFrameTime();
                }
                lastFrameTime = currentTime;
                // Starts a new fps window once more than a second has passed.
                if (currentTime - fpsWindowStart > 1000L) {
                    fps = 0;
                    fpsWindowStart = currentTime;
                }
                if (sizeDirty) {
                    currentScreen.setSize(getWidth(), getHeight());
                    sizeDirty = false;
                }
                currentScreen.tick(frameTime, deltaTime);
                // No draw when the screen is static and nothing asked for one, or when a switch is
                // queued; the thread then only waits out a pause, stopping the loop after 600
                // half-second sleeps.
                if (!currentScreen.isAnimated() && !repaintRequested || nextScreen != null) {
                    while (paused && running) {
                        try { Thread.sleep(500); } catch (Exception e2) {}
                        pauseTicks++;
                        if (pauseTicks > 600) running = false;
                    }
                } else {
                    // Clears the request and marks this repaint as loop-driven before repaint(),
                    // so paint() draws instead of treating it as a system repaint.
                    repaintRequested = false;
                    needsRedraw = true;
                    repaintPending = true;
                    repaint();
                    serviceRepaints();
                    // Waits until paint() has taken the request and finished drawing; a long pause
                    // here calls notifyDestroyed() directly instead of stopping the loop.
                    while ((repaintPending || painting) && running) {
                        Thread.yield();
                        while (paused && running) {
                            try { Thread.sleep(500); }
                            catch (Exception e2) {}
                            pauseTicks = pauseTicks + 1;
                            if (pauseTicks > 600) {
                                try { midlet.notifyDestroyed(); }
                                catch (Exception ignored) {}
                            }
                        }
                    }
                }
                if (nextScreen != null) {
                    // The new screen is activated before it becomes current, a non-animated one
                    // gets a first repaint, and continue skips the sleep so it ticks on the very
                    // next pass.
                    nextScreen.activate();
                    currentScreen = nextScreen;
                    nextScreen = null;
                    System.gc();
                    if (!currentScreen.isAnimated()) {
                        needsRedraw = true;
                        repaint();
                    }
                    Thread.yield();
                    continue;
                }
                // Sleeps only the rest of the frame interval: an interval of 50 with 12 ms of work
                // gives a 38 ms sleep, while work at or over the interval just yields.
                long elapsed = System.currentTimeMillis() - currentTime;
                if (elapsed >= currentScreen.getFrameInterval()) {
                    Thread.yield();
                    continue;
                }
                long sleepTime = currentScreen.getFrameInterval() - elapsed;
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e3) {}
            } catch (Throwable e4) {
                running = false;
            }
        }
        // Clears the shared statics, and if this canvas is not the current displayable, waits ten
        // seconds before destroying the MIDlet.
        nextScreen = null;
        currentScreen = null;
        instance = null;
        gameThread = null;
        System.gc();
        if (midlet != null) {
            if (this != Display.getDisplay(midlet).getCurrent()) {
                try { Thread.sleep(10000); }
                catch (InterruptedException e2) {}
            }
            midlet.notifyDestroyed();
            midlet = null;
        }
    }

    public final void paint(Graphics g) {
        // Loop-driven repaint: skipped while another draw runs or after shutdown, with the flags
        // cleared before drawing so run() can move on as soon as painting is false.
        if (needsRedraw) {
            if (painting || !running) { repaintPending = false; return; }
            painting = true;
            needsRedraw = false;
            repaintPending = false;
            g.setClip(0, 0, canvasWidth, canvasHeight);
            // Until a screen has drawn once, the size is refreshed first and a null currentScreen
            // is tolerated; firstFrame stays true until a draw happens.
            if (!firstFrame) {
                currentScreen.draw(g);
            } else {
                getWidth();
                getHeight();
                if (currentScreen != null) {
                    currentScreen.draw(g);
                    firstFrame = false;
                }
            }
            fps++;
            painting = false;
        } else {
            // Repaint the loop did not ask for: refresh the size, take a clip that differs from
            // the stored size as the new canvas size, and ask the loop to draw on its next pass.
            repaintPending = false;
            getWidth();
            getHeight();
            int clipH = g.getClipHeight();
            int clipW = g.getClipWidth();
            if (!(clipH == canvasHeight && clipW == canvasWidth)) {
                canvasHeight = clipH;
                canvasWidth = clipW;
                sizeDirty = true;
            }
            repaintRequested = true;
        }
    }

    /**
     * Lets a screen get one draw on the next loop pass even when it is not animated.
     */
    public final void requestRepaint() {
        repaintRequested = true;
    }

    public final int getKeyStates() {
        // Hardware bits outside keyMask are combined with the bits set by the key handlers, so
        // fire and GAME keys are reported only through keyStates.
        return super.getKeyStates() & keyMask | keyStates;
    }

    /**
     * Codes -6, -7, -5 and -8 skip getGameAction(); for other codes a direction or fire action
     * sets its *_PRESSED bit and reports that bit to the screen. Codes with no action, an invalid
     * code, or a GAME_A..GAME_D action fall through to the per-code switch.
     */
    public final void keyPressed(int keyCode) {
        boolean handled = false;
        if (keyCode != -6 && keyCode != -7 && keyCode != -5 && keyCode != -8) {
            int action = 0;
            try {
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {}
            if (action == 0 || action == GAME_A || action == GAME_B || action == GAME_C || action == GAME_D) {
                handled = false;
            } else {
                handled = true;
                switch (action) {
                    case UP:
                        // The matching number key also gets its own bit: NUM2 sets 1 << 17
                        // alongside UP_PRESSED.
                        if (keyCode == KEY_NUM2) {
                            keyStates = keyStates | 1 << 17 | UP_PRESSED;
                        } else {
                            keyStates = keyStates | UP_PRESSED;
                        }
                        currentScreen.keyPressed(UP_PRESSED, keyCode);
                        break;
                    case LEFT:
                        if (keyCode == KEY_NUM4) {
                            keyStates = keyStates | 1 << 19 | LEFT_PRESSED;
                        } else {
                            keyStates |= LEFT_PRESSED;
                        }
                        currentScreen.keyPressed(LEFT_PRESSED, keyCode);
                        break;
                    case RIGHT:
                        if (keyCode == KEY_NUM6) {
                            keyStates = keyStates | 1 << 21 | RIGHT_PRESSED;
                        } else {
                            keyStates = keyStates | RIGHT_PRESSED;
                        }
                        currentScreen.keyPressed(RIGHT_PRESSED, keyCode);
                        break;
                    case DOWN:
                        if (keyCode == KEY_NUM8) {
                            keyStates = keyStates | 1 << 23 | DOWN_PRESSED;
                        } else {
                            keyStates = keyStates | DOWN_PRESSED;
                        }
                        currentScreen.keyPressed(DOWN_PRESSED, keyCode);
                        break;
                    case FIRE:
                        if (keyCode == KEY_NUM5) {
                            keyStates = keyStates | 1 << 20 | FIRE_PRESSED;
                        } else {
                            keyStates = keyStates | FIRE_PRESSED;
                        }
                        currentScreen.keyPressed(FIRE_PRESSED, keyCode);
                        break;
                }
            }
        }
        if (!handled) {
            // Per-code mapping: digits 1..9 set bit 15 + digit, 0 sets bit 25, pound 26 and star
            // 27; corner digits map to two directions, e.g. NUM7 sets 1 << 22 with LEFT_PRESSED |
            // DOWN_PRESSED, and the screen receives the action bits without the digit bit. Unknown
            // codes reach the screen with 0 and change no bit.
            switch (keyCode) {
                case -8: {
                    keyStates |= 0x8000;
                    currentScreen.keyPressed(32768, keyCode);
                    break;
                }
                case -7: {
                    keyStates |= 0x4000;
                    currentScreen.keyPressed(16384, keyCode);
                    break;
                }
                case -6: {
                    keyStates |= 0x2000;
                    currentScreen.keyPressed(8192, keyCode);
                    break;
                }
                case -5: {
                    keyStates |= FIRE_PRESSED;
                    currentScreen.keyPressed(FIRE_PRESSED, keyCode);
                    break;
                }
                case KEY_STAR:
                case KEY_NUM0:
                case KEY_POUND: {
                    if (keyCode == KEY_STAR) {
                        keyStates = keyStates | 1 << 27 | GAME_A_PRESSED;
                        currentScreen.keyPressed(GAME_A_PRESSED, keyCode);
                    } else if (keyCode == KEY_NUM0) {
                        keyStates = keyStates | 1 << 25 | GAME_B_PRESSED;
                        currentScreen.keyPressed(GAME_B_PRESSED, keyCode);
                    } else if (keyCode == KEY_POUND) {
                        keyStates = keyStates | 1 << 26 | GAME_C_PRESSED;
                        currentScreen.keyPressed(GAME_C_PRESSED, keyCode);
                    }
                    break;
                }
                case KEY_NUM1: {
                    keyStates = keyStates | 1 << 16 | UP_PRESSED | LEFT_PRESSED;
                    currentScreen.keyPressed(UP_PRESSED | LEFT_PRESSED, keyCode);
                    break;
                }
                case KEY_NUM2: {
                    keyStates = keyStates | 1 << 17 | UP_PRESSED;
                    currentScreen.keyPressed(UP_PRESSED, keyCode);
                    break;
                }
                case KEY_NUM4: {
                    keyStates = keyStates | 1 << 19 | LEFT_PRESSED;
                    currentScreen.keyPressed(LEFT_PRESSED, keyCode);
                    break;
                }
                case KEY_NUM6: {
                    keyStates = keyStates | 1 << 21 | RIGHT_PRESSED;
                    currentScreen.keyPressed(RIGHT_PRESSED, keyCode);
                    break;
                }
                case KEY_NUM8: {
                    keyStates = keyStates | 1 << 23 | DOWN_PRESSED;
                    currentScreen.keyPressed(DOWN_PRESSED, keyCode);
                    break;
                }
                case KEY_NUM7: {
                    keyStates = keyStates | 1 << 22 | (LEFT_PRESSED | DOWN_PRESSED);
                    currentScreen.keyPressed(LEFT_PRESSED | DOWN_PRESSED, keyCode);
                    break;
                }
                case KEY_NUM9: {
                    keyStates = keyStates | 1 << 24 | (RIGHT_PRESSED | DOWN_PRESSED);
                    currentScreen.keyPressed(RIGHT_PRESSED | DOWN_PRESSED, keyCode);
                    break;
                }
                case KEY_NUM3: {
                    keyStates = keyStates | 1 << 18 | (RIGHT_PRESSED | UP_PRESSED);
                    currentScreen.keyPressed(RIGHT_PRESSED | UP_PRESSED, keyCode);
                    break;
                }
                case KEY_NUM5: {
                    keyStates = keyStates | 1 << 20 | FIRE_PRESSED;
                    currentScreen.keyPressed(FIRE_PRESSED, keyCode);
                    break;
                }
                default:
                    currentScreen.keyPressed(0, keyCode);
                    break;
            }
        }
    }

    /**
     * Mirrors keyPressed() by clearing the same bits, without telling the screen; codes -6, -7, -5
     * and -8 clear 0x2000, 0x4000, 0x100 and 0x8000.
     */
    public final void keyReleased(int keyCode) {
        boolean handled = false;
        if (keyCode != -6 && keyCode != -7 && keyCode != -5 && keyCode != -8) {
            int action = 0;
            try {
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {}
            if (action == 0 || action == GAME_A || action == GAME_B || action == GAME_C || action == GAME_D) {
                handled = false;
            } else {
                handled = true;
                switch (action) {
                    case UP:
                        if (keyCode == KEY_NUM2) {
                            keyStates = keyStates & 0xfffdffff & 0xfffffffd;
                        } else {
                            keyStates &= 0xfffffffd;
                        }
                        break;
                    case LEFT:
                        if (keyCode == KEY_NUM4) {
                            keyStates = keyStates & 0xfff7ffff & 0xfffffffb;
                        } else {
                            keyStates &= 0xfffffffb;
                        }
                        break;
                    case RIGHT:
                        if (keyCode == KEY_NUM6) {
                            keyStates = keyStates & 0xffdfffff & 0xffffffdf;
                        } else {
                            keyStates &= 0xffffffdf;
                        }
                        break;
                    case DOWN:
                        if (keyCode == KEY_NUM8) {
                            keyStates = keyStates & 0xff7fffff & 0xffffffbf;
                        } else {
                            keyStates &= 0xffffffbf;
                        }
                        break;
                    case FIRE:
                        if (keyCode == KEY_NUM5) {
                            keyStates = keyStates & 0xffefffff & 0xfffffeff;
                        } else {
                            keyStates &= 0xfffffeff;
                        }
                        break;
                }
            }
        }
        if (!handled) {
            switch (keyCode) {
                case -8: {
                    keyStates &= ~0x8000;
                    break;
                }
                case -7: {
                    keyStates &= ~0x4000;
                    break;
                }
                case -6: {
                    keyStates &= ~0x2000;
                    break;
                }
                case -5: {
                    keyStates &= ~0x100;
                    break;
                }
                case KEY_STAR:
                case KEY_NUM0:
                case KEY_POUND: {
                    if (keyCode == KEY_STAR) {
                        // 0xf7fffdff drops bit 27 and GAME_A_PRESSED (0x200).
                        keyStates = keyStates & 0xf7fffdff;
                    } else if (keyCode == KEY_NUM0) {
                        keyStates = keyStates & 0xfdfffbff;
                    } else if (keyCode == KEY_POUND) {
                        keyStates &= 0xfbfff7ff;
                    }
                    break;
                }
                case KEY_NUM1: {
                    // Each mask clears the key's own bit and its action bits: 0xfffefff9 drops bit
                    // 16, UP_PRESSED (2) and LEFT_PRESSED (4).
                    keyStates = keyStates & 0xfffefff9 & 0xfffffff9;
                    break;
                }
                case KEY_NUM2: {
                    keyStates = keyStates & 0xfffdffff & 0xfffffffd;
                    break;
                }
                case KEY_NUM4: {
                    keyStates = keyStates & 0xfff7ffff & 0xfffffffb;
                    break;
                }
                case KEY_NUM6: {
                    keyStates = keyStates & 0xffdfffff & 0xffffffdf;
                    break;
                }
                case KEY_NUM8: {
                    keyStates = keyStates & 0xff7fffff & 0xffffffbf;
                    break;
                }
                case KEY_NUM7: {
                    keyStates = keyStates & 0xffbffffb & 0xffffffbb;
                    break;
                }
                case KEY_NUM9: {
                    keyStates = keyStates & 0xfeffff9f & 0xffffff9f;
                    break;
                }
                case KEY_NUM3: {
                    keyStates = keyStates & 0xfffbfffd & 0xffffffdd;
                    break;
                }
                case KEY_NUM5: {
                    keyStates = keyStates & 0xffefffff & 0xfffffeff;
                    break;
                }
            }
        }
    }

    public final void addCommand(Command c) {
        if (c.getCommandType() == Command.OK) {
            c.getLabel();
        } else if (c.getCommandType() == Command.CANCEL) {
            c.getLabel();
        }
    }

    public final void removeCommand(Command c) {
        if (c.getCommandType() == Command.OK) {
            return;
        }
        c.getCommandType();
    }

    public final void showNotify() {
        // Clears every held-key bit on show, as hideNotify() does on hide; clearing paused lets
        // run() leave its wait loops, and requestRepaint() makes even a static screen redraw.
        keyStates = 0;
        if (currentScreen != null) {
            currentScreen.showNotify();
            requestRepaint();
        }
        pauseTicks = 0;
        paused = false;
    }

    public final void hideNotify() {
        keyStates = 0;
        if (currentScreen != null) {
            currentScreen.hideNotify();
        }
        pauseTicks = 0;
        // paused sends run() into 500 ms sleeps until showNotify() or the 600-tick limit.
        paused = true;
    }

    public final void sizeChanged(int w, int h) {
        // Unlike getWidth(), takes the new size even when it is smaller.
        canvasWidth = w;
        canvasHeight = h;
        sizeDirty = true;
    }
}
