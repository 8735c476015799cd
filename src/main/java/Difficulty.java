import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Difficulty - The sound player: loads the sounds as MMAPI Players and sets their volume.
 * Without a sound device a handle stays valid and plays nothing.
 */
public final class Difficulty {
    public static Player[] players = null;
    private static int count = 0;
    public static int volume = 3;

    public Difficulty() {
        // One slot per sound path. count restarts, so handles count from 0 in load order.
        players = new Player[ResourcePaths.soundPaths.length];
        count = 0;
    }

    /**
     * Loads a sound and returns its handle; type 4 is a WAV, the only kind the game loads.
     */
    public static int load(String path, byte type) {
        try {
            Player p = Manager.createPlayer(Difficulty.class.getResourceAsStream(path), "audio/x-wav");
            p.realize();
            p.prefetch();
            players[count] = p;
            setLevel(p);
        } catch (Throwable e) { }
        // The handle advances even when loading fails, so later handles still match their load
        // order. A failed slot stays null and setLevel skips it.
        return count++;
    }

    /**
     * Sets the volume 0-5 on all players.
     */
    public static void setVolume(int level) {
        volume = level;
        for (int i = 0; players != null && i < count; i++) {
            setLevel(players[i]);
        }
    }

    private static void setLevel(Player p) {
        if (p != null) {
            VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
            if (vc != null) {
                // Level 0-5 maps to 0-100; the default level 3 gives 60.
                vc.setLevel(volume * 20);
            }
        }
    }

    /**
     * Stops what is playing.
     */
    public static void stop() {
        TimerManager.stop();
    }
}
