/**
 * Holds constant tables of resource paths, language codes and numeric lookup values that
 * implementing classes read directly. Being interface fields they are implicitly public, static
 * and final, but only the array references are final, so any class can still overwrite their
 * elements. menuStringIds and menuCommands both hold nine entries.
 */
public interface ResourcePaths {
    static final String[] languageCodes = {"de", "uk", "fr", "it", "es", "pg", "cz"};
    static final int[] helpPageCounts = {2, 1, 3, 10};
    static final int[] menuStringIds = {11, 9, 90, 134, 137, 6, 8, 22, 13};
    static final int[] menuCommands = {20, 7, 8, 112, 33, 109, 12, 13, 15};
    static final String[] imagePaths = {"/background.png", "/fdglogo.png", "/title.png", "/logo.png", "/girlhead0.png", "/girlhead1.png", "/girlhead2.png", "/girlhead3.png", "/girlhead4.png", "/girl0.png", "/girl1.png", "/girl2.png", "/girl3.png", "/girl4.png", "/10.png", "/14.png", "/15.png", "/nameheart.png", "/heart.png", "/getmore1.png", "/getmore2.png"};
    static final String[] spritePaths = {"/textfield", "/flags", "/fdglogo", "/tableborder", "/hand", "/elemente", "/symbols"};
    static final String[] soundPaths = {"/title.bfs", "/lose.bfs", "/win.bfs", "/ingame.bfs"};
    static final int[][] colorTable = new int[][]{{1069479, 7479}, {10832984, 5701915}, {15206682, 5767189}, {5879106, 2251776}, {10501811, 3932248}};
}
