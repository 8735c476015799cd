/*
 * Checks that the settings survive a round trip through the record store, and that the sound and
 * volume items of the settings window drive TimerManager and Difficulty, in a match too.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveSoundTest {
    @BeforeClass
    public static void start() {
        Phone.toMainMenu();
    }

    @Test
    public void settingsGoToTheRecordStoreAndComeBack() {
        // the first run found no store: the language list came first
        GameSettings settings = GameSettings.getInstance();
        settings.setVolume(5);
        settings.soundOn = false;
        GameSettings.playerName = "Ann";
        GameSettings.unlocked[2] = true;
        GameSettings.currentLevel = 1;
        GameSettings.addScore(700);
        settings.save();
        // These values are changed after the save, so the checks below pass only if the new
        // GameSettings loads the saved ones from the store.
        GameSettings.playerName = "Bob";
        GameSettings.unlocked[2] = false;
        GameSettings.highScoreNames[1][2] = "FDG";
        GameSettings stored = new GameSettings();
        assertEquals(5, stored.volume);
        assertFalse(stored.soundOn);
        assertEquals(settings.languageIndex, stored.languageIndex);
        assertEquals("Ann", GameSettings.playerName);
        assertTrue(GameSettings.unlocked[2]);
        assertEquals("Ann", GameSettings.highScoreNames[1][2]);
        // The 700 is expected third in level 1's table.
        assertEquals(700, GameSettings.highScores[1][2]);
    }

    @Test
    public void theSoundAndVolumeItemsReachThePlayer() {
        GameSettings settings = GameSettings.getInstance();
        // The sixth main-menu entry opens the settings, window 12; two DOWNs then reach the sound
        // item.
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        Phone.waitWindow(12);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        boolean on = settings.soundOn;
        Phone.press(Phone.FIRE);
        // FIRE toggles the sound. If it was on, it is now off and nothing plays, and a second FIRE
        // turns it on again, so both paths end with sound on and sound 0 playing.
        if (on) {
            assertEquals(-1, TimerManager.current);
            Phone.press(Phone.FIRE);
        }
        assertTrue(settings.soundOn);
        assertEquals(GuiFactory.getSoundHandle(0), TimerManager.current);
        Phone.press(Phone.DOWN);
        // LEFT changes the volume item, and the new value must reach Difficulty.volume.
        Phone.press(Phone.LEFT);
        assertEquals(settings.volume, Difficulty.volume);
        // a match plays the in-game loop, hiding the MIDlet stops it
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitWindow(6);
        // Skips the name entry, so FIRE on the first entry goes straight to window 7.
        GameSettings.askForName = false;
        Phone.press(Phone.FIRE);
        Phone.waitWindow(7);
        Phone.press(Phone.FIRE);
        Phone.waitUntil("the match", new Phone.Check() {
            public boolean ok() { return GameView.currentScreen instanceof GameCanvas2; }
        });
        assertEquals(GuiFactory.getSoundHandle(3), TimerManager.current);
        GameView.instance.hideNotify();
        assertEquals(-1, TimerManager.current);
        GameView.instance.showNotify();
    }
}
