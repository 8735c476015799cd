import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The darts match (canvases 19 and 20): 301 against an opponent, or a quick game of ten turns.
 * Board points are in mm from the centre, x to the right and y down; the board's radius is RADIUS.
 */
public final class GameCanvas2 implements Renderable {
    /**
     * Indexed by opponent, in step with opponentLevels and GameSettings.unlocked.
     */
    public static String[] names = {"Jenny", "Sandy", "Mandy", "Cindy", "Lucy"};
    // each opponent's level 0-2: her hearts, how well she aims and how much your aim sways
    public static int[] opponentLevels = {0, 0, 1, 1, 2};

    /**
     * Equals the outer edge of the double ring, RINGS[5] / 100.
     */
    static final int RADIUS = 170;
    // the numbers clockwise from the top
    static final int[] SEGMENTS = {20, 1, 18, 4, 13, 6, 10, 15, 2, 17, 3, 19, 7, 16, 8, 11, 14, 9, 12, 5};
    // outer edges in 1/100 mm: bull, outer bull, single, treble, single, double
    static final int[] RINGS = {635, 1590, 9900, 10700, 16200, 17000};
    // mm per level: your sway, her scatter
    static final int[] SWAY = {8, 16, 26};
    static final int[] SCATTER = {40, 28, 18};
    static final int TURNS = 10;
    // mm an arrow moves your aim
    static final int STEP = 5;
    // ms: her aiming, the darts shown after a turn, the result shown after the match
    static final int AIM_TIME = 700;
    static final int TURN_TIME = 1200;
    static final int END_TIME = 2500;

    // unit vectors (16.16) to the middle of each segment
    static final long[] DIR_X = new long[20];
    static final long[] DIR_Y = new long[20];

    static {
        for (int k = 0; k < 20; k++) {
            long angle = 411784L * k / 20;
            DIR_X[k] = FixedMath.sin(angle);
            // Screen y grows downward, hence the minus. Index k matches SEGMENTS[k].
            DIR_Y[k] = -FixedMath.sin(angle + 102946);
        }
    }

    static Random random = new Random();

    // the match; static so that "continue" (canvas 20) carries it on in a new canvas
    static boolean quick;
    static int opponent;
    static int level;
    static int[] scores = null;     // points left: you, her
    static int player;              // whose turn: 0 you, 1 her
    static int darts;               // darts thrown this turn
    static int turnPoints;          // points of this turn, given back on a bust
    static int round;               // quick game: turn 1-10
    static int total;               // quick game: points so far
    static int[] dartX = new int[3];
    static int[] dartY = new int[3];
    static int aimX;
    static int aimY;
    static int herX;
    static int herY;
    static int wait;                // ms until the match goes on by itself
    static boolean turnOver;
    static boolean over;
    static String message = "";

    private Font font;
    private AnimatedSprite hand;
    private int width;
    private int height;
    private int cx;
    private int cy;
    private int r;
    private long time = 0;
    private boolean paused = false;
    private int keys = 0;

    public GameCanvas2(boolean resume) {
        font = GuiFactory.getFont(1);
        hand = GuiFactory.getSuperSprite(4);
        // A match is carried on only if one was started before.
        if (!resume || scores == null) {
            newMatch();
        }
    }

    // a match of the mode chosen before (window 7 or 8)
    private static void newMatch() {
        quick = GameSettings.quickGame;
        opponent = GameSettings.opponent;
        // A quick game uses the level chosen in the settings, a match the opponent's level.
        level = quick ? GameSettings.currentLevel : opponentLevels[opponent];
        scores = new int[] {301, 301};
        player = 0;
        darts = 0;
        turnPoints = 0;
        round = 1;
        total = 0;
        aimX = 0;
        aimY = 0;
        wait = 0;
        turnOver = false;
        over = false;
        message = "";
    }

    // 50 bull, 25 outer bull, 1 single, 2 double, 3 treble, 0 off the board
    static int ring(int x, int y) {
        // The distance in 1/100 mm, to compare with RINGS. For example, (30, 40) is 50 mm, giving
        // 5000: a single.
        int d = (int) (FixedMath.sqrt(FixedMath.toFixed((long) x * x + (long) y * y)) * 100 >> 16);
        if (d < RINGS[0]) return 50;
        if (d < RINGS[1]) return 25;
        if (d < RINGS[2]) return 1;
        if (d < RINGS[3]) return 3;
        if (d < RINGS[4]) return 1;
        if (d < RINGS[5]) return 2;
        return 0;
    }

    // the number of the segment whose middle is nearest the point's angle
    static int segment(int x, int y) {
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int k = 0; k < 20; k++) {
            // All directions have the same length, so the largest dot product is the smallest
            // angle.
            long dot = x * DIR_X[k] + y * DIR_Y[k];
            if (dot > bestDot) {
                bestDot = dot;
                best = k;
            }
        }
        return SEGMENTS[best];
    }

    static int score(int x, int y) {
        int ring = ring(x, y);
        // Bulls score their own value; other rings multiply the number, so treble 20 scores 60.
        return ring > 3 ? ring : ring * segment(x, y);
    }

    // lands a dart at the point for the player whose turn it is
    void throwAt(int x, int y) {
        // Throws are ignored from the end of a turn until nextTurn, and after the match.
        if (over || turnOver) {
            return;
        }
        // darts is 0-2 here, since every turn ends on its third dart.
        dartX[darts] = x;
        dartY[darts] = y;
        darts++;
        int ring = ring(x, y);
        int points = score(x, y);
        if (ring == 50) {
            message = GuiFactory.getString(108);
        } else if (ring == 0) {
            message = GuiFactory.getString(109);
        } else if (ring == 2 || ring == 3) {
            message = GuiFactory.getString(ring == 2 ? 110 : 111) + segment(x, y);
        } else {
            message = String.valueOf(points);
        }
        if (quick) {
            total += points;
            if (darts == 3 && round == TURNS) {
                finish();
            } else if (darts == 3) {
                endTurn();
            }
            return;
        }
        scores[player] -= points;
        turnPoints += points;
        // Bust: the whole turn is given back and the turn ends. For example, with 40 left, 20 then
        // 25 reaches -5 and restores 40. Any dart reaching exactly 0 wins.
        if (scores[player] < 0) {
            scores[player] += turnPoints;
            message = GuiFactory.getString(103);
            endTurn();
        } else if (scores[player] == 0) {
            finish();
        } else if (darts == 3) {
            endTurn();
        } else if (player == 1) {
            // Her next dart is aimed at her new score.
            aimFor(scores[1]);
        }
    }

    private static void endTurn() {
        turnOver = true;
        // tick calls nextTurn once TURN_TIME has run out.
        wait = TURN_TIME;
    }

    private static void nextTurn() {
        darts = 0;
        turnPoints = 0;
        turnOver = false;
        message = "";
        if (quick) {
            round++;
        } else {
            // In a quick game player stays 0.
            player = 1 - player;
            if (player == 1) {
                aimFor(scores[1]);
            }
        }
    }

    // aims her next dart at the points left: treble 20 while far, else what finishes or leaves 20 / 40
    private static void aimFor(int left) {
        int number = 20;
        int ring = 3;
        // Examples: 57 aims treble 19, 41 aims single 1 to leave 40, and 23 aims single 3 to leave
        // 20. number is always 1-20, so the search below always ends.
        if (left == 50 || left == 25) {
            ring = left;
        } else if (left <= 20) {
            number = left;
            ring = 1;
        } else if (left <= 40 && left % 2 == 0) {
            number = left / 2;
            ring = 2;
        } else if (left <= 60 && left % 3 == 0) {
            number = left / 3;
        } else if (left <= 60) {
            number = left % 20;
            ring = 1;
        }
        // the middle of that ring in mm
        int dist = ring == 50 ? 0 : ring == 25 ? 11 : ring == 1 ? 134 : ring == 2 ? 166 : 103;
        int k = 0;
        while (SEGMENTS[k] != number) {
            k++;
        }
        herX = (int) (dist * DIR_X[k] >> 16);
        herY = (int) (dist * DIR_Y[k] >> 16);
        wait = AIM_TIME;
    }

    private static int scatter() {
        // Uniform in -SCATTER..+SCATTER mm on each axis, so -40..40 at level 0.
        return random.nextInt(2 * SCATTER[level] + 1) - SCATTER[level];
    }

    private static void finish() {
        GameSettings gs = GameSettings.getInstance();
        over = true;
        wait = END_TIME;
        // A finished match cannot be carried on.
        gs.canResume = false;
        if (quick) {
            message = GuiFactory.getString(112);
            // filed under the level played
            GameSettings.currentLevel = level;
            GameSettings.addScore(total);
            gs.save();
            TimerManager.stop();
        } else if (player == 0) {
            message = GuiFactory.getString(104);
            GameSettings.unlocked[opponent] = true;
            // window 111 shows her picture
            GameSettings.opponent = opponent;
            gs.save();
            if (gs.soundOn) {
                TimerManager.start(GuiFactory.getSoundHandle(2), 1);
            }
        } else {
            message = GuiFactory.getString(105);
            if (gs.soundOn) {
                TimerManager.start(GuiFactory.getSoundHandle(1), 1);
            }
        }
    }

    int swayX() {
        // x repeats every 1700 ms and y every 1100 ms, so the aim wanders on a path that seldom
        // repeats. Its reach is SWAY[level] mm.
        return (int) (SWAY[level] * FixedMath.sin(time % 1700 * 411784 / 1700) >> 16);
    }

    int swayY() {
        return (int) (SWAY[level] * FixedMath.sin(time % 1100 * 411784 / 1100) >> 16);
    }

    private void handleKeys(int k) {
        if (over) {
            return;
        }
        if ((k & (8192 | 16384)) != 0) {
            // leave for the main menu, the match is kept
            GameSettings.getInstance().canResume = true;
            TimerManager.stop();
            GameForm.showForm(6, 1);
            return;
        }
        if ((k & GameCanvas.LEFT_PRESSED) != 0) aimX -= STEP;
        if ((k & GameCanvas.RIGHT_PRESSED) != 0) aimX += STEP;
        if ((k & GameCanvas.UP_PRESSED) != 0) aimY -= STEP;
        if ((k & GameCanvas.DOWN_PRESSED) != 0) aimY += STEP;
        // The aim stays within the board's square. Sway is added after this, so a throw can still
        // land off the board.
        aimX = Math.max(-RADIUS, Math.min(RADIUS, aimX));
        aimY = Math.max(-RADIUS, Math.min(RADIUS, aimY));
        // Fires only when nothing is pending, and in a match only on your turn.
        if ((k & GameCanvas.FIRE_PRESSED) != 0 && wait == 0 && (quick || player == 0)) {
            throwAt(aimX + swayX(), aimY + swayY());
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        int lh = font.lineHeight;
        // one text line above the board, two below; the numbers around it
        int size = Math.min(width, height - 3 * lh) / 2;
        cx = width / 2;
        cy = lh + size;
        r = size - lh;
    }

    public void activate() {
        // painted every frame while it animates
    }

    public boolean isAnimated() {
        return !paused;
    }

    public int getFrameInterval() {
        return 40;
    }

    public int getMaxFrameTime() {
        return 125;
    }

    public void tick(long dt, long rawDt) {
        if (paused) {
            return;
        }
        time += dt;
        // The presses since the last step are taken and cleared together.
        int k = keys;
        keys = 0;
        if (k != 0) {
            handleKeys(k);
        }
        if (wait > 0) {
            wait -= dt;
            if (wait > 0) {
                return;
            }
            wait = 0;
            if (over) {
                // After the match: quick game to 112, a win to 111, a loss to 6.
                GameForm.showForm(quick ? 112 : scores[0] == 0 ? 111 : 6, 1);
            } else if (turnOver) {
                nextTurn();
            } else if (player == 1) {
                // Her dart lands at her aim point plus scatter on each axis.
                throwAt(herX + scatter(), herY + scatter());
            }
        }
    }

    private int toScreen(int c, int units) {
        // r pixels stand for RADIUS mm, so with r 100, 85 mm is 50 pixels.
        return c + units * r / RADIUS;
    }

    private void fillCircle(Graphics g, int radius) {
        g.fillArc(cx - radius, cy - radius, 2 * radius, 2 * radius, 0, 360);
    }

    public void draw(Graphics g) {
        int lh = font.lineHeight;
        g.setColor(0x103018);
        g.fillRect(0, 0, width, height);
        g.setColor(0x000000);
        fillCircle(g, r + lh);
        // rings from the outside in; segment 20 black with red rings, then cream with green
        for (int i = RINGS.length - 1; i >= 2; i--) {
            // From 1/100 mm to pixels: with r 100, RINGS[5] gives 100.
            int radius = r * RINGS[i] / (RADIUS * 100);
            for (int k = 0; k < 20; k++) {
                // Odd rings (treble, double) are red and green; the singles are black and cream.
                // Drawing outer disks first lets each smaller one cover the middle of the last.
                if (i % 2 == 1) {
                    g.setColor(k % 2 == 0 ? 0xd02020 : 0x109040);
                } else {
                    g.setColor(k % 2 == 0 ? 0x101010 : 0xf0e0b0);
                }
                // Arc angles run counter-clockwise from 3 o'clock. Segment 0 spans 81-99 degrees,
                // centred at the top, and each next one lies 18 degrees clockwise.
                g.fillArc(cx - radius, cy - radius, 2 * radius, 2 * radius, 81 - 18 * k, 18);
            }
        }
        g.setColor(0x109040);
        fillCircle(g, r * RINGS[1] / (RADIUS * 100));
        g.setColor(0xd02020);
        fillCircle(g, r * RINGS[0] / (RADIUS * 100));
        int nr = r + lh / 2;
        for (int k = 0; k < 20; k++) {
            // The numbers sit halfway into the black rim of width lh. Half the ascent is added
            // since y is the baseline.
            font.drawString(g, String.valueOf(SEGMENTS[k]), cx + (int) (nr * DIR_X[k] >> 16),
                    cy + (int) (nr * DIR_Y[k] >> 16) + font.ascent / 2, Graphics.TOP | Graphics.HCENTER, 0);
        }

        hand.setFrame(1);
        // This turn's darts stay shown until nextTurn sets darts back to 0.
        for (int i = 0; i < darts; i++) {
            hand.setPosition(toScreen(cx, dartX[i]), toScreen(cy, dartY[i]));
            hand.paint(g);
        }
        if (!over && !turnOver) {
            hand.setFrame(0);
            if (!quick && player == 1) {
                hand.setPosition(toScreen(cx, herX), toScreen(cy, herY));
            } else {
                hand.setPosition(toScreen(cx, aimX + swayX()), toScreen(cy, aimY + swayY()));
            }
            hand.paint(g);
        }

        String turn;
        if (quick) {
            turn = GuiFactory.getString(106) + round + "/" + TURNS;
        } else if (player == 0) {
            turn = GuiFactory.getString(100);
        } else {
            turn = names[opponent] + GuiFactory.getString(101);
        }
        font.drawString(g, turn, 2, font.ascent, Graphics.TOP | Graphics.LEFT, 0);
        font.drawString(g, GuiFactory.getString(102) + (3 - darts), width - 2, font.ascent, Graphics.TOP | Graphics.RIGHT, 0);
        font.drawString(g, message, cx, height - 2 * lh + font.ascent, Graphics.TOP | Graphics.HCENTER, 0);
        if (quick) {
            font.drawString(g, GuiFactory.getString(107) + total, cx, height - lh + font.ascent, Graphics.TOP | Graphics.HCENTER, 0);
        } else {
            font.drawString(g, GuiFactory.getString(99) + " " + scores[0], 2, height - lh + font.ascent, Graphics.TOP | Graphics.LEFT, 0);
            font.drawString(g, names[opponent] + " " + scores[1], width - 2, height - lh + font.ascent, Graphics.TOP | Graphics.RIGHT, 0);
        }
    }

    // a key press, handled on the next step
    public void keyPressed(int keyBits, int keyCode) {
        // Presses are OR'd, so several before one step all count.
        keys |= keyBits;
    }

    public void showNotify() {
        paused = false;
    }

    public void hideNotify() {
        paused = true;
        // Hiding pauses the match and stops the sound.
        Difficulty.stop();
    }
}
