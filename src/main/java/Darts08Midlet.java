import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Handles every menu, list and window event through WidgetListener. Window and item IDs are plain
 * numbers matched below.
 */
public class Darts08Midlet extends MIDlet implements WidgetListener, ResourcePaths {

    public static Darts08Midlet instance = null;

    private GameView gameView;

    public Darts08Midlet() {
        GuiFactory.getFont(1);
        instance = this;
        GuiFactory.init();
        GameForm.setMidlet(this);

        if (gameView == null) {
            gameView = new GameView();

            gameView.loadLanguage();

            GameSettings cfg = GameSettings.getInstance();

            // getAppProperty returns null when the descriptor does not define the property.
            GameSettings.linkUrl0 = getAppProperty("L0");
            GameSettings.linkUrl1 = getAppProperty("L1");

            // Auto-detect single language: if exactly 1 language enabled
            if (cfg.languageIndex < 0 && GameView.langLabels.length == 1) {
                cfg.languageIndex = 0;
                GuiFactory.languageStrings = gameView.readText(0);
            }

            if (cfg.languageIndex < 0) {
                // Index 0 is set as the default entry while window 0 lets the user pick a
                // language.
                cfg.languageIndex = 0;
                GameForm.showForm(0, 0);
            } else {
                GuiFactory.languageStrings = gameView.readText(cfg.languageIndex);
                GameForm.showForm(1, 0);
            }
        }
    }

    public void startApp() throws MIDletStateChangeException {
        if (gameView == null) {
            new Darts08Midlet();
        }

        gameView.start(this);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Settings are saved before the game loop flag is cleared.
        GameSettings.getInstance().save();

        GameView.running = false;
    }

    /**
     * Menu Navigation Handler.
     * 
     * Processes items from the menus and navigates to the proper screen.
     * 
     * @param selectedItem Selected menu item.
     */
    public final void onItemSelected(final Widget selectedItem) {
        // Branch order decides precedence. A value of 19 or 20 always opens a canvas, whatever the
        // item's id.
        if(selectedItem.getValue() == 19 || selectedItem.getValue() == 20) {
            GameForm.showCanvas(selectedItem.getValue(), 6);
        }else if ((selectedItem.getValue() == 110) && (selectedItem instanceof CommandEvent)) {
            
            // In this branch the item's id is the opponent and its value is the window to open.
            GameSettings.opponent = selectedItem.getId();
            GameForm.showForm(110, 3);
            
        } else if ((selectedItem.getId() == 13) && (selectedItem instanceof CommandEvent)) {
            
            // Items of list 13 carry the help topic in their value. Window 14 reads
            // GameSettings.helpTopic.
            GameSettings.helpTopic = selectedItem.getValue();
            GameForm.showForm(14, 3);
            
        } else if (selectedItem.getId() == 112) {
            
            // Nothing to do for this window.
        } else if (selectedItem.getId() == 5) {
            
            GameForm.showForm(selectedItem.getValue(), 1);
            
        } else if (selectedItem.getId() == 32) {
            
            GameSettings.linkIndex = selectedItem.getValue();
            GameForm.showForm(33, 3);
            
        } else if (selectedItem.getId() == 33) {
            
            if (selectedItem.getValue() == 34) {
                
                openLink(GameSettings.linkUrl0);
                
            } else if (selectedItem.getValue() == 35) {
                openLink(GameSettings.linkUrl1);
            }
            
        } else {
            // By default the item's value is the ID of the window to open.
            GameForm.showForm(selectedItem.getValue(), 3);
        }
    }

    /**
     * Launches the Web-Browser to open the passed URL.
     * 
     * @param url URL to open.
     */
    private void openLink(final String url) {
        // When openUrl returns true, window 16 is built only for its side effects: it saves
        // settings and clears GameView.running. The returned form is discarded.
        if (UrlOpener.openUrl(url, this)) {
            createForm(16, 0, 0);
        }
    }

    /**
     * Handler for lists/slider.
     * 
     * Processes lists and slid selection and navigates. This is used for menu items which get processed differently, i.e. options that are
     * selected using a slider or contained in a list.
     * 
     * @param selectedItem
     *        Item that was selected.
     * @param widget
     *        Slider or MenuList.
     */
    public final void onItemChanged(final Widget selectedItem, final Widget widget) {
        // Lists 0 and 21 are the language lists built in createForm. The item id is the language
        // index.
        if ((widget.getId() == 0) 
                || (widget.getId() == 21)) {
            
            // Only the index and title change here. The strings are loaded when window 22, 23 or
            // 24 is created.
            GameSettings.getInstance().languageIndex = selectedItem.getId();

            ((MessageBox) GameForm.getCurrentForm()).setText(GameView.langTitles[selectedItem.getId()], null);
            
        } else if ((widget.getId() == 109)
                || (widget.getId() == 7)
                || (widget.getId() == 8)) {
            
            // The shared selector widgets may be null, since createForm and clearForms reset them.
            if (GuiFactory.galleryPicture != null) {
                GuiFactory.galleryPicture.setFrameIndex(selectedItem.getId());
                GuiFactory.currentScreen.setState(3);
                System.gc();                
            }
            
            if (GuiFactory.opponentSelector != null) {
                int level = 0;

                if (widget.getId() == 7) {
                    // List 7 maps the item to a level through opponentLevels. Lists 8 and 109 use
                    // the item id as the level.
                    level = GameCanvas2.opponentLevels[selectedItem.getId()];
                } else {
                    level = selectedItem.getId();
                }

                GuiFactory.opponentSelector.level = level;

                GuiFactory.opponentSelector.setFrameIndex(selectedItem.getId());
                GuiFactory.currentScreen.setState(3);
                System.gc();                
            }
            if ((widget.getId() == 7)
                    || (widget.getId() == 109)) {
                GameSettings.opponent = selectedItem.getId();
                GameSettings.quickGame = false;
                
            } else if (widget.getId() == 8) {
                GameSettings.quickGame = true;
                GameSettings.currentLevel = selectedItem.getId();
            }
        }
    }

    /**
     * Window change handler.
     * 
     * Switches to the given window, choosing the transition state from the new and the old window.
     * 
     * @param newWindowID
     *        ID of the new window.
     * @param currentWindowID
     *        ID of the window that is left.
     */
    public final void onWindowChange(final int newWindowID, final int currentWindowID) {
        int state = 3;

        // Entering window 5 takes precedence over leaving it, so a change from 5 to 5 uses state
        // 2.
        if (newWindowID == 5) {
            
            state = 2;
            
        } else if (currentWindowID == 5) {
            
            state = 1;
            
        }

        // Persist settings when leaving these windows
        if ((currentWindowID == 12) 
                || (currentWindowID == 1)) {
            
            // Leaving window 12 or 1 saves settings, so changes persist without an explicit save
            // item.
            GameSettings.getInstance().save();
        }

        if ((newWindowID == 19) 
                || (newWindowID == 20)) {
            
            GameForm.showCanvas(newWindowID, state);
            
        } else {
            
            GameForm.showForm(newWindowID, state);
        }
    }

    /**
     * onValueChanged() -  Menu Event Handler.
     * When an item is focused, then specific actions can be performed here.
     * 
     * @param widget Menu item that got the focus.
     */
    public final void onValueChanged(final Widget widget) {
        switch (widget.getId()) {
            case 1000:
                // Value 1 means sound on. Any other value turns it off.
                GameSettings.getInstance().soundOn = widget.getValue() == 1;
                if (GameSettings.getInstance().soundOn) {
                    TimerManager.start(GuiFactory.getSoundHandle(0), 1);
                } else {
                    TimerManager.stop();
                }
                break;
                
            case 1001:
                GameSettings.getInstance().setVolume(widget.getValue());

                if (GameSettings.getInstance().soundOn) {
                    // Sound 0 is restarted so that the new volume takes effect.
                    TimerManager.stop();
                    TimerManager.start(GuiFactory.getSoundHandle(0), 1);
                }
                break;
        }
    }

    /**
     * getCanvas()
     * Returns a new canvas for the game screen.
     * 
     * @param newCanvasID Either 19 or 20 (20 creates the quick game canvas).
     *          
     * @return New Canvas, or null for an invalid ID.
     */
    public final Renderable createCanvas(final int newCanvasID) {
        if ((newCanvasID == 19) 
                || (newCanvasID == 20)) {
            
            // Only ID 20 creates the quick-game variant.
            GameCanvas2 gc = new GameCanvas2(newCanvasID == 20);

            if (GameSettings.getInstance().soundOn) {
                TimerManager.stop();
                TimerManager.start(GuiFactory.getSoundHandle(3), -1);
            }
            return gc;
        }

        return null;
    }

    /**
     * Returns a new GameForm for the given window ID.
     * 
     * @param newWindowID
     *            ID of the new Window.
     * @param currentWindowID ID of the window that is left.
     * @param mode Passed on when redirecting to another window.
     * 
     * @return The newly generated GameForm, or null for an invalid ID.
     */
    public final GameForm createForm(final int newWindowID, final int currentWindowID, final int mode) {
        // The selector is reset for every new window. onItemChanged then sees it only if the new
        // screen sets it again.
        GuiFactory.opponentSelector = null;

        // The window being left is handled first, so a name typed on 27, 30 or 31 is stored before
        // window 7 or 8 is built.
        switch (currentWindowID) {
            case 6:
                if (GameSettings.askForName) {
                    // The default name is used while askForName is still set when leaving window
                    // 6.
                    GameSettings.playerName = GuiFactory.getString(95);
                }
                break;

            case 27:
            case 30:
            case 31:
                // Clearing the flag stops windows 7 and 8 from redirecting to the name screens
                // again.
                GameSettings.askForName = false;
                GameSettings.playerName = GuiFactory.nameField.input;
                GameSettings.getInstance().save();
                break;
        }

        switch (newWindowID) {
            case 0:
                return GuiFactory.createLanguageListScreen(0, 22);
            case 1:
                // Windows 1 and 22 break out of the switch to the sound question screen at the
                // end.
                break;
            case 23:
                GuiFactory.languageStrings = gameView.readText(GameSettings.getInstance().languageIndex);
                // falls through
            case 2:
                return GuiFactory.createLogoScreen();
            case 3:
                GameSettings.getInstance().soundOn = false;
                return GuiFactory.createLogoScreen();
            case 4:
                GameSettings.getInstance().soundOn = true;
                TimerManager.start(GuiFactory.getSoundHandle(0), 1);
                return GuiFactory.createLogoScreen();
            case 5:
                return GuiFactory.createTitleScreen();
            case 6:
                return GuiFactory.createMainMenuScreen();
            case 7:
                // Ask for the name first while this flag is set
                if (GameSettings.askForName) {
                    // This recursive call keeps currentWindowID, so the leaving-window switch runs
                    // once more for the redirect.
                    return createForm(30, currentWindowID, mode);
                }
                GameSettings.quickGame = false;
                return GuiFactory.createOpponentScreen();
            case 8:
                if (GameSettings.askForName) {
                    return createForm(31, currentWindowID, mode);
                }
                GameSettings.quickGame = true;
                return GuiFactory.createQuickGameScreen();
            case 24:
                GuiFactory.languageStrings = gameView.readText(GameSettings.getInstance().languageIndex);
                // falls through
            case 12:
                return GuiFactory.createSettingsScreen();
            case 13:
                return GuiFactory.createHelpTopicsScreen();
            case 14:
                return GuiFactory.createHelpPageScreen(GameSettings.helpTopic);
            case 15:
                return GuiFactory.createQuitQuestionScreen();
            case 16:
                // Building window 16 saves settings and ends the game loop.
                GameSettings.getInstance().save();
                GameView.running = false;
                return GuiFactory.createScreen(16, 16);
            case 17:
                return GuiFactory.createResetQuestionScreen();
            case 18:
                GameSettings.getInstance().resetDefaults();
                return GuiFactory.createSettingsScreen();
            case 21:
                return GuiFactory.createLanguageListScreen(21, 24);
            case 22:
                GuiFactory.languageStrings = gameView.readText(GameSettings.getInstance().languageIndex);
                break;
            case 26:
                return GuiFactory.createQuitScreen();
            case 27:
                return GuiFactory.createNameScreen(12, 27);
            case 30:
                return GuiFactory.createNameScreen(7, 30);
            case 31:
                return GuiFactory.createNameScreen(8, 31);
            case 32:
                return GuiFactory.createMoreGamesScreen();
            case 33:
                return GuiFactory.createLinkScreen(GameSettings.linkIndex);
            case 109:
                return GuiFactory.createSoundScreen();
            case 110:
                return GuiFactory.createPictureScreen(GameSettings.opponent, false);
            case 111:
                return GuiFactory.createPictureScreen(GameSettings.opponent, true);
            case 112:
                return GuiFactory.createHighscoreScreen();
            default:
                // Unknown IDs return null.
                return null;
        }

        return GuiFactory.createSoundQuestionScreen();
    }

    /**
     * clearForm() - Clears temporary variables when the given Form is left.
     * 
     * @param currentWindow ID of the window that is left.
     */
    public final void clearForms(final int currentWindow) {
        // These windows own the shared selector and list objects. Dropping the references lets
        // them be collected.
        if (currentWindow == 109
                || currentWindow == 7 
                || currentWindow == 8) {
            // Clear global temporary objects
            GuiFactory.opponentSelector = null;
            GuiFactory.currentScreen = null;
            GuiFactory.listContainer = null;
        }
    }
}
