import javax.microedition.media.Player;

/**
 * TimerManager - Plays one loaded sound at a time.
 */
public final class TimerManager {
    /** Handle of the sound playing, -1 for none. */
    public static int current = -1;

    /**
     * Plays a sound, 1 = once, -1 = for ever, stopping the one before.
     */
    public static void start(int handle, int loops) {
        // Stopping first means even an invalid handle ends the sound playing and leaves current at
        // -1.
        stop();
        if (handle < 0 || handle >= Difficulty.players.length) {
            return;
        }
        current = handle;
        Player p = Difficulty.players[handle];
        if (p != null) {
            try {
                p.setLoopCount(loops);
                p.start();
            } catch (Throwable e) { }
        }
    }

    public static void stop() {
        if (current >= 0 && Difficulty.players[current] != null) {
            try {
                Difficulty.players[current].stop();
                // Rewound so the next start plays from the beginning.
                Difficulty.players[current].setMediaTime(0);
            } catch (Throwable e) { }
        }
        current = -1;
    }
}
