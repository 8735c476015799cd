/*
 * Plays darts matches in the running MIDlet. newMatch walks from the main menu to a new match with
 * Phone key presses, and hold stops the game loop. The tests then throw with throwAt and move time
 * on with step and herTurn, and release lets the loop run again. Scores, player, darts and
 * turnOver are static state of GameCanvas2, and GameSettings is shared too, so every test must end
 * at the main menu, which backToMainMenu makes sure of.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The darts match as the MIDlet runs it. Each test starts and ends at the main menu; while a test
 * throws darts itself the game loop is held (hideNotify) and the test steps the match.
 */
public class MatchTest {
    // board points in mm from the centre, y down
    static final int[] BULL = {0, 0}, TREBLE_19 = {-32, 98}, DOUBLE_6 = {166, 0}, MISS = {0, -180};
    /**
     * From a 301 start a bull takes 50 and TREBLE_20 takes 60, so BULL, TREBLE_20 and MISS take
     * 110 a turn.
     */
    static final int[] TREBLE_20 = {0, -103}, SINGLE_1 = {10, -50};

    @BeforeClass
    public static void toMainMenu() {
        Phone.toMainMenu();
    }

    /** Back to the main menu unless the test went there, also after a failure. */
    @After
    public void backToMainMenu() {
        // The loop runs again first, and a match that is over is given time to leave the screen
        // before window 6, the main menu, is asked for.
        release();
        Phone.waitUntil("the match to end", new Phone.Check() { public boolean ok() {
            return !(GameView.currentScreen instanceof GameCanvas2 && GameCanvas2.over); } });
        if (GameForm.pendingFormId != 6) {
            GameForm.showForm(6, 0);
        }
        Phone.waitWindow(6);
    }

    /** Main menu -> "play an opponent" or "quick game" -> fire: the new match, held. */
    static GameCanvas2 newMatch(boolean quick) {
        // With a match to continue, one RIGHT passes the continue entry; quick game is one entry
        // further right.
        if (GameSettings.getInstance().canResume) {
            Phone.press(Phone.RIGHT);
        }
        if (quick) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        // the name is asked for the first time
        Phone.waitUntil("the mode", new Phone.Check() { public boolean ok() { return Phone.window() > 6; } });
        // Window 30 is the name entry of the first play; SOFT_RIGHT keeps the name as it stands.
        if (Phone.window() >= 30) {
            Phone.press(Phone.SOFT_RIGHT);
        }
        Phone.waitWindow(quick ? 8 : 7);
        Phone.press(Phone.FIRE);
        return hold();
    }

    static GameCanvas2 hold() {
        // hideNotify asks the loop to stop, and pauseTicks above 0 shows it is waiting, so no loop
        // tick races the test's own ticks; the canvas's own showNotify then runs with the view
        // still hidden.
        Phone.waitUntil("the match", new Phone.Check() { public boolean ok() { return GameView.currentScreen instanceof GameCanvas2; } });
        GameView.instance.hideNotify();
        Phone.waitUntil("the game loop to wait", new Phone.Check() { public boolean ok() { return GameView.pauseTicks > 0; } });
        GameCanvas2 c = (GameCanvas2) GameView.currentScreen;
        c.showNotify();
        return c;
    }

    static void release() {
        GameView.instance.showNotify();
    }

    /**
     * Whole 50 ms ticks: 100 gives two ticks, 1500 gives thirty.
     */
    static void step(GameCanvas2 c, int ms) {
        for (int t = 0; t < ms; t += 50) {
            c.tick(50, 50);
        }
    }

    static void turn(GameCanvas2 c, int[][] points) {
        for (int i = 0; i < points.length; i++) {
            c.throwAt(points[i][0], points[i][1]);
        }
    }

    /** Steps through the end of this turn and her turn. */
    static void herTurn(GameCanvas2 c) {
        step(c, 100);
        // At most ten seconds of match time, until her turn has ended and player 0 throws again.
        for (int i = 0; i < 100 && (GameCanvas2.player != 0 || GameCanvas2.turnOver); i++) {
            step(c, 100);
        }
    }

    @Test
    public void dartsScoreWhereTheyLand() {
        GameCanvas2 c = newMatch(false);
        int[][] darts = {BULL, TREBLE_19, MISS, DOUBLE_6};
        // From 301: BULL leaves 251, TREBLE_19 (57) leaves 194 and MISS keeps 194; the fourth dart
        // comes after her turn, and DOUBLE_6 (12) leaves 182.
        int[] left = {251, 194, 194, 182};
        for (int i = 0; i < darts.length; i++) {
            if (i == 3) {
                herTurn(c);
            }
            c.throwAt(darts[i][0], darts[i][1]);
            assertEquals("dart " + i, left[i], GameCanvas2.scores[0]);
        }
    }

    @Test
    public void bustLeavesTheScoreOfTheTurnStart() {
        GameCanvas2 c = newMatch(false);
        turn(c, new int[][] {BULL, BULL, BULL});
        herTurn(c);
        // Three bulls left 151; two more leave 51, and TREBLE_20 would take that below nothing, so
        // the turn is bust and 151 stays.
        turn(c, new int[][] {BULL, BULL, TREBLE_20});
        assertEquals(151, GameCanvas2.scores[0]);
        step(c, 1500);
        assertEquals("her turn after the bust", 1, GameCanvas2.player);
    }

    @Test
    public void wonMatchUnlocksHer() {
        GameCanvas2 c = newMatch(false);
        int her = GameSettings.opponent;
        assertFalse(GameSettings.unlocked[her]);
        turn(c, new int[][] {BULL, BULL, BULL});
        herTurn(c);
        turn(c, new int[][] {BULL, BULL, BULL});
        herTurn(c);
        // Two turns of three bulls leave 1, and the single 1 finishes the match.
        c.throwAt(SINGLE_1[0], SINGLE_1[1]);
        step(c, 3000);
        release();
        // window 111 (her picture) is made with id -1
        Phone.waitUntil("window 111", new Phone.Check() { public boolean ok() { return GameForm.pendingFormId == 111 && Phone.window() == -1; } });
        // A won match leaves nothing to continue.
        assertFalse(GameSettings.getInstance().canResume);
        // saved: reading the store back keeps it
        GameSettings.unlocked[her] = false;
        new GameSettings();
        assertTrue(GameSettings.unlocked[her]);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitWindow(6);
    }

    @Test
    public void quickGameTotalReachesTheHighScores() {
        GameCanvas2 c = newMatch(true);
        int level = GameSettings.currentLevel;
        // Ten turns of 110 make 1100; the 1.5 s steps let each turn end before the next is thrown.
        for (int t = 0; t < 10; t++) {
            turn(c, new int[][] {BULL, TREBLE_20, MISS});
            step(c, 1500);
        }
        release();
        Phone.waitWindow(112);
        assertEquals(1100, GameSettings.highScores[level][0]);
        assertEquals(GameSettings.playerName, GameSettings.highScoreNames[level][0]);
        assertFalse(GameSettings.getInstance().canResume);
    }

    @Test
    public void theMatchCanGiveWayToTheMatchAgain() {
        final GameCanvas2 c = newMatch(false);
        release();
        // no window is current while the match is on
        GameForm.showCanvas(20, 0);
        Phone.waitUntil("the match again", new Phone.Check() { public boolean ok() {
            return GameView.currentScreen instanceof GameCanvas2 && GameView.currentScreen != c; } });
    }

    @Test
    public void continueCarriesOnTheMatchLeft() {
        GameCanvas2 c = newMatch(false);
        turn(c, new int[][] {TREBLE_20});
        release();
        Phone.press(Phone.FIRE);
        // The score is recorded with the loop running and darts at 2, the state the continued
        // match must bring back.
        Phone.waitUntil("the second dart", new Phone.Check() { public boolean ok() { return GameCanvas2.darts == 2; } });
        int left = GameCanvas2.scores[0];
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitWindow(6);
        assertTrue(GameSettings.getInstance().canResume);
        // The first menu entry continues the match: a new canvas, with the scores, player and
        // darts as they were left.
        Phone.press(Phone.FIRE);
        Phone.waitUntil("the match", new Phone.Check() { public boolean ok() { return GameView.currentScreen instanceof GameCanvas2; } });
        assertNotSame(c, GameView.currentScreen);
        assertEquals(left, GameCanvas2.scores[0]);
        assertEquals(301, GameCanvas2.scores[1]);
        assertEquals(0, GameCanvas2.player);
        assertEquals(2, GameCanvas2.darts);
    }
}
