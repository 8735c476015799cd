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
    private Renderable nextScreen = null;
    public static Renderable currentScreen = null;
    public static GameView instance = null;
    public static Display display = null;
    public static Thread gameThread = null;
    public static boolean running = false;
    public static int pauseTicks = 0;
    public static boolean paused = false;
    public static String[] langCodes = null;
    public static String[] langNames = null;
    public static String[] langLabels = null;
    public static String[] langTitles = null;
    private static int[] textOffsets = null;
    public static int keyStates = 0;
    // hides the hardware FIRE and GAME_A..GAME_D bits
    public static int keyMask = -7937;
    private static long fpsWindowStart = 0;
    public static long lastFrameTime = 0;
    private static int fps = 0;
    private boolean painting = false;
    private boolean firstFrame = true;
    private boolean needsRedraw = false;
    private boolean repaintPending = false;
    private boolean repaintRequested = false;
    private MIDlet midlet = null;
    public static int canvasWidth = 0;
    public static int canvasHeight = 0;
    public static boolean sizeDirty = true;

    public GameView() {
        super(false);
        instance = this;
        setFullScreenMode(true);
        new Difficulty();
    }

    public final int getWidth() {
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
        screen.setSize(getWidth(), getHeight());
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
        if (!currentScreen.isAnimated()) repaint();
    }

    public final void loadLanguage() {
        InputStream in = getClass().getResourceAsStream("/lang.dat");
        try {
            DataInputStream dis = new DataInputStream(in);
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
            while (found != -1) {
                found = text.indexOf(125, last);
                if (found >= 0) {
                    parts.addElement(text.substring(last, found));
                    last = found + 1;
                }
            }
            if (last != text.length()) {
                parts.addElement(text.substring(last, text.length()));
            }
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
                found = text.indexOf(125, last);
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
                long deltaTime = currentTime - lastFrameTime + 1L;
                long frameTime = deltaTime;
                if (deltaTime > currentScreen.getMaxFrameTime() || frameTime < 0) {
                    frameTime = currentScreen.getMaxFrameTime();
                }
                lastFrameTime = currentTime;
                if (currentTime - fpsWindowStart > 1000L) {
                    fps = 0;
                    fpsWindowStart = currentTime;
                }
                if (sizeDirty) {
                    currentScreen.setSize(getWidth(), getHeight());
                    sizeDirty = false;
                }
                currentScreen.tick(frameTime, deltaTime);
                if (!currentScreen.isAnimated() && !repaintRequested || nextScreen != null) {
                    while (paused && running) {
                        try { Thread.sleep(500); } catch (Exception e2) {}
                        pauseTicks++;
                        if (pauseTicks > 600) running = false;
                    }
                } else {
                    repaintRequested = false;
                    needsRedraw = true;
                    repaintPending = true;
                    repaint();
                    serviceRepaints();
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
        if (needsRedraw) {
            if (painting || !running) { repaintPending = false; return; }
            painting = true;
            needsRedraw = false;
            repaintPending = false;
            g.setClip(0, 0, canvasWidth, canvasHeight);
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

    public final void requestRepaint() {
        repaintRequested = true;
    }

    public final int getKeyStates() {
        return super.getKeyStates() & keyMask | keyStates;
    }

    public final void keyPressed(int keyCode) {
        boolean handled = false;
        if (keyCode != -6 && keyCode != -7 && keyCode != -5 && keyCode != -8) {
            int action = 0;
            try {
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {}
            if (action == 0 || action == 9 || action == 10 || action == 11 || action == 12) {
                handled = false;
            } else {
                handled = true;
                switch (action) {
                    case 1:
                        if (keyCode == 50) {
                            keyStates = keyStates | 1 << 17 | 2;
                        } else {
                            keyStates = keyStates | 2;
                        }
                        currentScreen.keyPressed(2, keyCode);
                        break;
                    case 2:
                        if (keyCode == 52) {
                            keyStates = keyStates | 1 << 19 | 4;
                        } else {
                            keyStates |= 4;
                        }
                        currentScreen.keyPressed(4, keyCode);
                        break;
                    case 5:
                        if (keyCode == 54) {
                            keyStates = keyStates | 1 << 21 | 1 << 5;
                        } else {
                            keyStates = keyStates | 32;
                        }
                        currentScreen.keyPressed(32, keyCode);
                        break;
                    case 6:
                        if (keyCode == 56) {
                            keyStates = keyStates | 1 << 23 | 1 << 6;
                        } else {
                            keyStates = keyStates | 64;
                        }
                        currentScreen.keyPressed(64, keyCode);
                        break;
                    case 8:
                        if (keyCode == 53) {
                            keyStates = keyStates | 1 << 20 | 1 << 8;
                        } else {
                            keyStates = keyStates | 256;
                        }
                        currentScreen.keyPressed(256, keyCode);
                        break;
                }
            }
        }
        if (!handled) {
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
                    keyStates |= 0x100;
                    currentScreen.keyPressed(256, keyCode);
                    break;
                }
                case 42:
                case 48:
                case 35: {
                    if (keyCode == 42) {
                        keyStates = keyStates | 1 << 27 | 1 << 9;
                        currentScreen.keyPressed(512, keyCode);
                    } else if (keyCode == 48) {
                        keyStates = keyStates | 1 << 25 | 1 << 10;
                        currentScreen.keyPressed(1024, keyCode);
                    } else if (keyCode == 35) {
                        keyStates = keyStates | 1 << 26 | 1 << 11;
                        currentScreen.keyPressed(2048, keyCode);
                    }
                    break;
                }
                case 49: {
                    keyStates = keyStates | 1 << 16 | 6;
                    currentScreen.keyPressed(6, keyCode);
                    break;
                }
                case 50: {
                    keyStates = keyStates | 1 << 17 | 2;
                    currentScreen.keyPressed(2, keyCode);
                    break;
                }
                case 52: {
                    keyStates = keyStates | 1 << 19 | 4;
                    currentScreen.keyPressed(4, keyCode);
                    break;
                }
                case 54: {
                    keyStates = keyStates | 1 << 21 | 1 << 5;
                    currentScreen.keyPressed(32, keyCode);
                    break;
                }
                case 56: {
                    keyStates = keyStates | 1 << 23 | 1 << 6;
                    currentScreen.keyPressed(64, keyCode);
                    break;
                }
                case 55: {
                    keyStates = keyStates | 1 << 22 | (1 << 2 | 1 << 6);
                    currentScreen.keyPressed(68, keyCode);
                    break;
                }
                case 57: {
                    keyStates = keyStates | 1 << 24 | (1 << 5 | 1 << 6);
                    currentScreen.keyPressed(96, keyCode);
                    break;
                }
                case 51: {
                    keyStates = keyStates | 1 << 18 | (1 << 5 | 1 << 1);
                    currentScreen.keyPressed(34, keyCode);
                    break;
                }
                case 53: {
                    keyStates = keyStates | 1 << 20 | 1 << 8;
                    currentScreen.keyPressed(256, keyCode);
                    break;
                }
                default:
                    currentScreen.keyPressed(0, keyCode);
                    break;
            }
        }
    }

    public final void keyReleased(int keyCode) {
        boolean handled = false;
        if (keyCode != -6 && keyCode != -7 && keyCode != -5 && keyCode != -8) {
            int action = 0;
            try {
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {}
            if (action == 0 || action == 9 || action == 10 || action == 11 || action == 12) {
                handled = false;
            } else {
                handled = true;
                switch (action) {
                    case 1:
                        if (keyCode == 50) {
                            keyStates = keyStates & 0xfffdffff & 0xfffffffd;
                        } else {
                            keyStates &= 0xfffffffd;
                        }
                        break;
                    case 2:
                        if (keyCode == 52) {
                            keyStates = keyStates & 0xfff7ffff & 0xfffffffb;
                        } else {
                            keyStates &= 0xfffffffb;
                        }
                        break;
                    case 5:
                        if (keyCode == 54) {
                            keyStates = keyStates & 0xffdfffff & 0xffffffdf;
                        } else {
                            keyStates &= 0xffffffdf;
                        }
                        break;
                    case 6:
                        if (keyCode == 56) {
                            keyStates = keyStates & 0xff7fffff & 0xffffffbf;
                        } else {
                            keyStates &= 0xffffffbf;
                        }
                        break;
                    case 8:
                        if (keyCode == 53) {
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
                case 42:
                case 48:
                case 35: {
                    if (keyCode == 42) {
                        keyStates = keyStates & 0xf7fffdff;
                    } else if (keyCode == 48) {
                        keyStates = keyStates & 0xfdfffbff;
                    } else if (keyCode == 35) {
                        keyStates &= 0xfbfff7ff;
                    }
                    break;
                }
                case 49: {
                    keyStates = keyStates & 0xfffefff9 & 0xfffffff9;
                    break;
                }
                case 50: {
                    keyStates = keyStates & 0xfffdffff & 0xfffffffd;
                    break;
                }
                case 52: {
                    keyStates = keyStates & 0xfff7ffff & 0xfffffffb;
                    break;
                }
                case 54: {
                    keyStates = keyStates & 0xffdfffff & 0xffffffdf;
                    break;
                }
                case 56: {
                    keyStates = keyStates & 0xff7fffff & 0xffffffbf;
                    break;
                }
                case 55: {
                    keyStates = keyStates & 0xffbffffb & 0xffffffbb;
                    break;
                }
                case 57: {
                    keyStates = keyStates & 0xfeffff9f & 0xffffff9f;
                    break;
                }
                case 51: {
                    keyStates = keyStates & 0xfffbfffd & 0xffffffdd;
                    break;
                }
                case 53: {
                    keyStates = keyStates & 0xffefffff & 0xfffffeff;
                    break;
                }
            }
        }
    }

    public final void addCommand(Command c) {
        if (c.getCommandType() == 4) {
            c.getLabel();
        } else if (c.getCommandType() == 3) {
            c.getLabel();
        }
    }

    public final void removeCommand(Command c) {
        if (c.getCommandType() == 4) {
            return;
        }
        c.getCommandType();
    }

    public final void showNotify() {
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
        paused = true;
    }

    public final void sizeChanged(int w, int h) {
        canvasWidth = w;
        canvasHeight = h;
        sizeDirty = true;
    }
}
