/*
 * Holds the game's settings, player name, unlock flags and a top-five score table per level,
 * persisted in the record opened as "ConfigStore" through ClipRegion. getInstance builds one
 * instance lazily; its constructor fills default scores and then loads, and a failed load resets
 * the defaults and saves them. Most values are static, so code reads and writes them directly.
 * save writes fields in exactly the order load reads them, so both must change together.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GameSettings implements ResourcePaths {

    // Singleton instance
    private static GameSettings instance = null;
    
    // Instance settings
    public boolean soundEnabled = false;
    public boolean soundOn = true;
    public int languageIndex = -1;
    public int volume = 3;
    /**
     * canResume is not written by save or read by load.
     */
    public boolean canResume = false;
    
    // String fields
    public static String playerName = "Player";
    public static String linkUrl0 = null;
    public static String linkUrl1 = null;
    
    // Score fields
    public static int bestScore = 0;
    
    // Unlock flags
    public static boolean[] unlocked = new boolean[5];
    
    // Game state fields
    public static int opponent = 0;
    public static int linkIndex = 0;
    public static int helpTopic = 0;
    
    // Preference fields
    public static boolean quickGame = false;
    public static boolean askForName = true;
    public static int currentLevel = 0;
    
    // High scores per level
    public static String[][] highScoreNames = new String[3][5];
    /**
     * Rows are levels indexed by currentLevel and columns are ranks, best first; addScore keeps
     * each row sorted from high to low.
     */
    public static int[][] highScores = new int[3][5];
    
    /**
     * Each level starts with the name "FDG" and scores 1000, 800, 600, 400, 200 from (5 - i) *
     * 200; load then overwrites them.
     */
    public GameSettings() {
        for (int level = 0; level < 3; level++) {
        	for (int i = 0; i < 5; i++) {
        		highScoreNames[level][i] = "FDG";
        		highScores[level][i] = (5 - i) * 200;
        	}
        }
        load();
    }
       
    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }
    
    // Add high score
    public static void addScore(int score) {
        // A score below the fifth entry is ignored; a score equal to it replaces it.
        if (score >= highScores[currentLevel][4]) {
            // pos walks up from the last rank while the score is higher. Example: row 1000, 800,
            // 600, 400, 200 and score 700 stop at pos 1; entries 1 to 3 move down one place, pos
            // becomes 2, giving 1000, 800, 700, 600, 400.
            int pos = 4;
            while (pos >= 0 && score > highScores[currentLevel][pos]) {
            	pos--;
            }
            if (pos != 4) {
            	for (int i = 4; i != pos; i--) {
            		// The i > 0 guard covers the case where the score beats every entry and pos
            		// ends at -1.
            		if (i > 0) {
            			highScoreNames[currentLevel][i] = highScoreNames[currentLevel][i - 1];
            			highScores[currentLevel][i] = highScores[currentLevel][i - 1];
            		}
            	}
            	pos++;
            }
            highScores[currentLevel][pos] = score;
            highScoreNames[currentLevel][pos] = playerName;
        }
    }
    
    private void load() {
        // Any exception while opening or reading goes to resetDefaults; fields already read keep
        // their values.
        try {
            DataInputStream in = ClipRegion.openInput("ConfigStore");
            
            soundOn = in.readBoolean();
            languageIndex = in.readInt();
            volume = in.readInt();
            Difficulty.setVolume(volume); 
            soundEnabled = in.readBoolean();
            bestScore = in.readInt();
            opponent = in.readInt();
            currentLevel = in.readInt();
            playerName = in.readUTF();
            for (int index = 0; index < unlocked.length; index++) {
            	unlocked[index] = in.readBoolean();
            }
            for (int l = 0; l < highScoreNames.length; l++) {
            	for (int s = 0; s < highScoreNames[l].length; s++) {
            		highScoreNames[l][s] = in.readUTF();
            		highScores[l][s] = in.readInt();
            	}
            }
            quickGame = in.readBoolean();
            askForName = in.readBoolean();
            // playerName is read a second time to match the second write in save.
            playerName = in.readUTF();
        } catch (Exception e) {
            resetDefaults();
        }
    }
    
    public final void save() {
        // Exceptions are swallowed, so a failed save is not reported.
        try {
            DataOutputStream out = ClipRegion.openOutput("ConfigStore");
            
            out.writeBoolean(soundOn);
            out.writeInt(languageIndex);
            out.writeInt(volume);
            out.writeBoolean(soundEnabled);
            out.writeInt(bestScore);
            out.writeInt(opponent);
            out.writeInt(currentLevel);
            out.writeUTF(playerName);
            for (int index = 0; index < unlocked.length; index++) {
            	out.writeBoolean(unlocked[index]);
            }
            for (int l = 0; l < highScoreNames.length; l++) {
            	for (int s = 0; s < highScoreNames[l].length; s++) {
            		out.writeUTF(highScoreNames[l][s]);
            		out.writeInt(highScores[l][s]);
            	}
            }
            out.writeBoolean(quickGame);
            out.writeBoolean(askForName);
            out.writeUTF(playerName);
            
            out.close();
        } catch (Exception e) { }
    }
    
    /**
     * Only volume, sound, unlock flags, quick game, name prompt and opponent are reset; scores,
     * level and player name keep their values, and the result is saved at once.
     */
    public final void resetDefaults() {
    	// The unlocked Set of Levels is managed in save, load and reset.
        volume = 3;
        Difficulty.setVolume(volume);
        
        soundEnabled = false;
        unlocked[0] = false;
        unlocked[1] = false;
        unlocked[2] = false;
        unlocked[3] = false;
        unlocked[4] = false;
        quickGame = false;
        askForName = true;
        opponent = 0;
        save();
    }
    
    /**
     * Keeps Difficulty's volume in step with the stored value.
     */
    public final void setVolume(int value) {
        this.volume = value;
        Difficulty.setVolume(value);
    }
}
