/*
 * Checks start-up against a record store on disk. Each run is a child JVM with its own home
 * directory, so the store written by the first run is what the second run finds. A separate test
 * checks the entries of the language list.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

public class StartTest {
    /**
     * Starts the MIDlet in a JVM of its own with a record store on disk under home, prints the first
     * window it shows; on the language list chooses the first language and answers the sound question.
     */
    public static void main(String[] args) {
        // "--rms file" keeps the record store in files under user.home, which run points at a
        // temporary directory.
        Phone.start("--rms", "file");
        Phone.waitUntil("a window", new Phone.Check() { public boolean ok() { return Phone.window() >= 0; } });
        int first = Phone.window();
        System.out.println("window " + first);
        // Window 0 is the language list; choosing a language and answering the sound question
        // takes the run on to window 2.
        if (first == 0) {
            Phone.press(Phone.FIRE);
            Phone.waitWindow(1);
            Phone.press(Phone.SOFT_RIGHT);
            Phone.waitWindow(2);
        }
        System.exit(0);
    }

    private static String run(File home) throws Exception {
        Process p = new ProcessBuilder("java", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                "StartTest").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String shown = null;
        // Only the last "window" line counts; the rest of the child's output is read and dropped,
        // so the child cannot block on a full pipe.
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            if (line.startsWith("window ")) {
                shown = line;
            }
        }
        assertEquals(0, p.waitFor());
        return shown;
    }

    @Test
    public void firstRunChoosesTheLanguageLaterRunsAskForSound() throws Exception {
        File home = Files.createTempDirectory("darts08").toFile();
        assertEquals("window 0", run(home));
        // Same home: the first run's store makes the second run start at the sound question,
        // window 1.
        assertEquals("window 1", run(home));
    }

    @Test
    public void languageListHasBothLanguagesWithTheirFlags() {
        Phone.start();
        Phone.waitWindow(0);
        ScrollContainer list = (ScrollContainer) GameForm.currentForm.getItem(0);
        assertEquals(2, list.items.size());
        for (int i = 0; i < 2; i++) {
            CommandEvent entry = (CommandEvent) list.getItem(i);
            assertEquals(GameView.langNames[i], entry.text);
            assertEquals(GameView.langCodes[i], ResourcePaths.languageCodes[entry.iconIndex]);
        }
    }
}
