import org.microemu.app.Headless;

/**
 * Starts Darts08Midlet in MicroEmulator's windowless host, in this JVM, as the host does,
 * and presses its keys through GameView.
 */
final class Phone {
    /**
     * 50 to 56 are MIDP's number-key codes for 2, 4, 5, 6 and 8, used as arrows and fire.
     */
    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static void start(String... extra) {
        // The tests read the MIDlet's static fields, so it must load through the system class
        // loader.
        String[] args = {"--usesystemclassloader", "--propertiesjad", "Darts08.jad"};
        String[] all = new String[args.length + extra.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        // The MIDlet class comes after all options.
        all[all.length - 1] = "Darts08Midlet";
        Headless.main(all);
        waitUntil("the first screen", new Check() { public boolean ok() { return GameView.currentScreen != null; } });
    }

    /** The window shown and done with its transition, or -2 while a match or a transition is on. */
    static int window() {
        GameForm f = GameForm.currentForm;
        return f != null && GameView.currentScreen == f && f.transition == 0 ? f.id : -2;
    }

    static void waitWindow(final int id) {
        waitUntil("window " + id, new Check() { public boolean ok() { return window() == id; } });
    }

    /** From the first start: English, no sound, past the logo and the title to the main menu. */
    static void toMainMenu() {
        start();
        waitWindow(0);
        press(FIRE);
        waitWindow(1);
        press(SOFT_RIGHT);
        waitWindow(5);
        press(RIGHT);
        waitWindow(6);
    }

    static void press(int key) {
        GameView.instance.keyPressed(key);
        GameView.instance.keyReleased(key);
        // Gives the MIDlet time to act on the key.
        sleep(150);
    }

    interface Check { boolean ok(); }

    static void waitUntil(String what, Check c) {
        // At most 200 polls of 50 ms, about 10 s; the check after the loop decides.
        for (int i = 0; i < 200 && !c.ok(); i++) {
            sleep(50);
        }
        if (!c.ok()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }
}
