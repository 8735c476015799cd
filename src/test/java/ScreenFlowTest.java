/*
 * Walks the main menu with key presses. Each entry must open its own window, the first play must
 * go through the name entry, and leaving the settings must save them.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenFlowTest {
    @BeforeClass
    public static void start() {
        Phone.toMainMenu();
    }

    /**
     * Entry n is reached with n RIGHT presses from the first entry.
     */
    private static void openFromMainMenu(int entry) {
        Phone.waitWindow(6);
        for (int i = 0; i < entry; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void eachMainMenuEntryOpensItsWindowAndTheFirstPlayAsksForTheName() {
        openFromMainMenu(0);
        Phone.waitWindow(30);
        // the "Delete" row is below the four rows of letters
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        // One FIRE on Delete for each letter empties the stored name.
        for (int i = 0; i < GameSettings.playerName.length(); i++) {
            Phone.press(Phone.FIRE);
        }
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        // up wraps round to "Delete", then the lower-case n to z
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitWindow(7);
        assertEquals("Bo", GameSettings.playerName);
        Phone.press(Phone.SOFT_RIGHT);
        // without a match to continue the menu starts at "play an opponent"
        int[] windows = {7, 8, 112, 33, 109, 12, 13, 15};
        for (int i = 0; i < windows.length; i++) {
            openFromMainMenu(i);
            Phone.waitWindow(windows[i]);
            // SOFT_RIGHT leaves each window and goes back to the menu.
            Phone.press(Phone.SOFT_RIGHT);
        }
        Phone.waitWindow(6);
    }

    @Test
    public void leavingSettingsSavesThemAndAnotherLanguageSwitchesTheTexts() {
        openFromMainMenu(5);
        Phone.waitWindow(12);
        MessageBox settings = (MessageBox) GameForm.currentForm;
        assertEquals("Select", settings.title);
        int volume = GameSettings.getInstance().volume;
        // Three DOWNs reach the volume and LEFT lowers it by one; two UPs then reach the language
        // item, which opens window 21.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitWindow(21);
        // Picks the second language, index 1; the settings title then shows in that language.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitWindow(12);
        assertEquals("W\u00e4hlen", ((MessageBox) GameForm.currentForm).title);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitWindow(6);
        // Read back from the store: leaving with SOFT_RIGHT saved both changes.
        GameSettings stored = new GameSettings();
        assertEquals(volume - 1, stored.volume);
        assertEquals(1, stored.languageIndex);
    }
}
