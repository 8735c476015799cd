import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * This class provides screen content creation methods, along with a set of
 * graphics references and screen style definitions. These methods also help
 * connect the components used for each screen.
 */
public final class GuiFactory implements ResourcePaths {

	/** Handles loaded on first use; -1 until loaded. */
	public static int[] soundHandles = { -1, -1, -1, -1 };

	/** Caches the language strings. */
	public static String[] languageStrings;

	/** Shared background for screens. */
	public static DelegatingRenderer sharedBackground = null;

	/** Padding derived from the shared background image. */
	private static Padding defaultPadding = new Padding(0, 0, 0, 0);

	/** An empty Padding object used in some GUI elements. */
	private static Padding emptyPadding = new Padding(0, 0, 0, 0);

	/** Used to enter the player name. */
	public static CharInputField nameField;

	/** Used by the gallery. */
	public static ImageWidget galleryPicture = null;

	/** Used by the opponent and quick game screens. */
	public static OptionSelector opponentSelector = null;

	/** Used by the opponent, quick game and gallery screens. */
	public static ScrollContainer listContainer = null;

	/** Current message box. */
	public static MessageBox currentScreen = null;

	/**
	 * Initialize some static widget style values.
	 */
	public static void init() {
		SymbolItem.setTheme(0, 0xffffff, 0x999999, Graphics.LEFT);

		WidgetStyles.setSprite(getSuperSprite(0));
		MessageBox.setStyle(GuiFactory.getFont(1),
				getDefaultPadding());
	}

	/**
	 * Returns the handle for the given index, loading it on first use.
	 */
	public static int getSoundHandle(int index) {
		// Only indices 0 to 3 are loaded. A handle is cached once it is non-negative, so a
		// negative result from load is retried on the next call.
		if (index >= 0 && index < 4 && soundHandles[index] < 0) {
			soundHandles[index] = Difficulty.load(soundPaths[index], (byte) 4);
		}

		return soundHandles[index];
	}

	/**
	 * Returns the image for the given resource id. Ids of 100 and above are
	 * taken from the image path table; locked icons are shown greyed out or
	 * blank. Type 1 shows locked icons of the first group in colour.
	 */
	public static Image getIcon(int resource, int type) {
		// Ids from 100 map to imagePaths[id - 100]. Lower ids load "/<id>.png", so 7 loads
		// "/7.png".
		if (resource >= 100) {
			int index = resource - 100;

			// Ids 104 to 108 follow unlocked[0..4], so 106 checks unlocked[2]. Locked ones load as
			// type 2 (grey) unless type is 1.
			if (resource >= 104
					&& resource <= 108) {
				if (GameSettings.unlocked[resource - 104]
						|| type == 1) {
					return createImage(imagePaths[index], 0, null,
							null);
				} else {
					return createImage(imagePaths[index],
							2, null, null);
				}

			} else if (resource >= 109
					&& resource <= 113) {

				// Ids 109 to 113 check the same unlocked[0..4] but ignore type. Locked ones load
				// as type 3, a blank image.
				if (GameSettings.unlocked[resource
						- 109]) {
					return createImage(imagePaths[index], 0, null,
							null);
				} else {
					return createImage(imagePaths[index],
							3, null, null);
				}

			} else if (index >= 0 && index < 121) {
				return createImage(imagePaths[index], 0, null, null);
			}

			// Ids of 221 and above end here and yield null.
			return null;
		} else {
			return createImage("/" + resource + ".png", 0, null,
					null);
		}
	}

	/**
	 * Loads an image. Type 0 returns the original image, type 1 remaps gray
	 * pixels through the given bins and values, type 2 returns a grayscale
	 * image and type 3 a blank image. Any other type returns null.
	 */
	private static Image createImage(String image, int type, int[] bins,
			int[] values) {
		Image icon = null;

		// sanity checks
		if (image == null) {
			return null;
		}

		try {
			// Any unknown type returns null. So does type 1 with missing bins or values,
			// mismatched lengths or fewer than two entries, because icon stays null.
			if (type == 0) {
				// copies original image
				icon = Image.createImage(image);
			} else if ((type == 1 && values != null && bins != null
					&& values.length == bins.length & values.length >= 2)
					|| type == 2
					|| type == 3) {
				// pixel conversion
				Class c = Darts08Midlet.instance.getClass();

				// Loads an icon reference from the JAR
				InputStream jarStream = c.getResourceAsStream(image);
				byte[] iconBytes = StreamUtil.readAll(jarStream, 256);

				// Extracts pixels in RGB format from the icon
				int[] pixels = ColorUtil.readPalette(iconBytes);

				// Type 3 sets every entry read by readPalette to 0, including its top byte.
				if (type == 3) {
					for (int n = 0; n < pixels.length; ++n) {
						pixels[n] = 0x00000000;
					}
				} else if (type == 2) {
					// Type 2 replaces each entry with the channel average, so (30, 60, 90) becomes
					// 0x3c3c3c and the top byte ends up 0.
					for (int n = 0; n < pixels.length; ++n) {
						int rgb = pixels[n];
						int red = (rgb >> 16) & 0xff;
						int green = (rgb >> 8) & 0xff;
						int blue = (rgb) & 0xff;

						int intensity = (red + green + blue) / 3;

						intensity = intensity & 0xff;

						pixels[n] = ((intensity << 16) & 0xff0000)
								| ((intensity << 8) & 0x00ff00)
								| (intensity & 0x0000ff);
					}
				} else {
					// Creates map indexer
					int lastOffset = 0;
					// bins is rewritten in place, so the caller's array changes. Inner bins are
					// scaled by 255 / (last - first) without subtracting the first bin. For
					// example, {0, 64, 200} gives 64 * 255 / 200 = 81, then the ends become 0 and
					// 255. With more than two bins, first and last must differ or the division
					// throws ArithmeticException.
					int range = (bins[bins.length - 1] & 0xff)
							- (bins[0] & 0xff);

					for (int n = 1; n < (bins.length - 1); ++n) {
						bins[n] = (bins[n] & 0xff) * 255 / range;
					}

					bins[0] = 0x0;
					bins[bins.length - 1] = 0xff;

					// Grayscale mapping routine
					for (int n = 0; n < pixels.length; ++n) {
						int rgb = pixels[n];
						int red = (rgb >> 16) & 0xff;
						int green = (rgb >> 8) & 0xff;
						int blue = (rgb) & 0xff;

						// Only pure grey entries with equal channels are remapped; coloured ones
						// keep their value.
						if (red == blue && green == blue) {
							int intensity = blue & 0xff;
							int count = 0;
							int lowerIndex = 0;
							int upperIndex = bins.length - 1;

							// After the scan, lowerIndex is the last bin not above the intensity
							// and upperIndex the first bin above it. At 255 no bin is above, so
							// both stay at the last index.
							while (count < bins.length) {
								if (intensity >= bins[count]) {
									lowerIndex = count;
								}

								if (intensity < bins[count]) {
									upperIndex = count;
									break;
								}

								++count;
							}

							// 100 times the distance, divided by the bin width, gives a
							// percentage. With bins {0, 81, 255} and intensity 168, 8700 / 174 =
							// 50 is passed to blend.
							int lowerBound = 100 * (intensity - bins[lowerIndex]);

							// A zero distance (intensity exactly on a bin, including 255) takes
							// the else branch. This also avoids dividing by zero when both indices
							// are the last bin.
							if (lowerBound > 0) {
								pixels[n] = ColorUtil.blend(values[upperIndex],
										values[lowerIndex], lowerBound
												/ (bins[upperIndex] - bins[lowerIndex]));
							} else {
								pixels[n] = ColorUtil.blend(values[upperIndex],
										values[lowerIndex], 0);
							}
						}
					}
				}

				// The recoloured entries go back into the loaded bytes before decoding, so the
				// Image is built from the modified data.
				ColorUtil.writePalette(pixels, iconBytes);
				icon = Image
						.createImage(iconBytes, 0, iconBytes.length);
			}

			return icon;
		} catch (IOException ex) {
		}

		// Reached only after an IOException, which is swallowed.
		return null;
	}

	/**
	 * Loads a super sprite image together with its ssd description from the
	 * jar file. Returns null for invalid ids or when loading fails.
	 */
	public static AnimatedSprite getSuperSprite(int index) {
		try {
			// Valid ids are 0 to 10. The .png and .ssd files share the base name from spritePaths,
			// and an IOException yields null.
			if (index >= 0 && index <= 10) {
				return new AnimatedSprite(createImage(spritePaths[index]
						+ ".png", 0, null, null), Darts08Midlet.instance.getClass()
						.getResourceAsStream(spritePaths[index] + ".ssd"));
			}
		} catch (IOException ex) {
		}

		return null;
	}

	/**
	 * Returns the language string with the given number, or a placeholder
	 * text if it is not defined.
	 */
	public static String getString(int string) {
		// languageStrings must be loaded before the first call. Only the upper bound is checked,
		// so callers must pass a non-negative number.
		if (string < languageStrings.length) {
			return languageStrings[string];
		} else {
			return ("String " + string + " not defined");
		}
	}

	/**
	 * Returns a bitmap font for the given style; style 2 is grey, all others
	 * are white.
	 */
	public static BitmapFont getFont(int style) {
		// Style 0 and any unknown style fall to the default, which matches style 1.
		switch (style) {
		case 1:
			// white font
			return BitmapFont.get("/font.bff", 0, 0xffffff);
		case 2:
			// grey font
			return BitmapFont.get("/font.bff", 0, 0x999999);
		default:
			// white font
			return BitmapFont.get("/font.bff", 0, 0xffffff);
		}
	}

	/**
	 * Returns the shared background, creating it on first use. The default
	 * padding is derived from the width of the background image.
	 */
	private static DelegatingRenderer getSharedBackground() {
		if (sharedBackground == null) {
			// Creates shared background bar
			Image barIcon = getIcon(100, 0);

			// The padding is set only while left is still zero or less. A 180 pixel wide bar gives
			// 10 on the left and top and 5 on the right and bottom. If the bar image fails to
			// load, the padding stays zero.
			if (defaultPadding.left <= 0 && barIcon != null) {
				int padding = barIcon.getWidth() / 18;
				defaultPadding.left = padding;
				defaultPadding.top = padding;
				defaultPadding.right = padding / 2;
				defaultPadding.bottom = padding / 2;
			}

			sharedBackground = new BackgroundLayer(barIcon);
		}

		return sharedBackground;
	}

	/**
	 * Sets the background and padding style of a widget.
	 * 
	 * @param widget
	 * @param frame
	 * @param style
	 * @param parentContainer
	 * @param isSelectable
	 */
	public static void applyStyle(Widget widget, int frame,
			int style, ScrollContainer parentContainer, boolean isSelectable) {
		if (widget != null) {
			WidgetStyles panel = new WidgetStyles(0, frame, style,
					parentContainer, isSelectable);
			widget.setBackground(panel);

			widget.setPadding(WidgetStyles.getStyle(style));
		}
	}

	private static void addSoftKeyBar(MessageBox screen) {
		if (screen != null) {
			screen.setBarBackground(new WidgetStyles(0, 0, 1, null, false));
		}
	}

	/**
	 * Returns the padding of style 1, enlarged by two on the left and top and
	 * by one on the bottom and right.
	 */
	private static Padding getDefaultPadding() {
		// A style 1 padding of 3 on every side becomes 5 on the left and top and 4 on the right
		// and bottom.
		Padding padding = WidgetStyles.getStyle(1);
		padding.left += 2;
		padding.top += 2;
		++padding.bottom;
		++padding.right;

		return padding;
	}

	/**
	 * Wrapper method for creating text items.
	 * 
	 * @param newCommand
	 * @param eventData
	 * @param text
	 * @param alignment
	 */
	private static CommandEvent createTextItem(int newCommand, int eventData,
			String text, int alignment) {
		CommandEvent item = createLabelItem(newCommand, eventData, text,
				alignment);
		item.setFont(getFont(2));

		// Adds listener
		item.listener = Darts08Midlet.instance;

		return item;
	}

	/**
	 * Creates an item with the white font and no listener.
	 */
	private static CommandEvent createLabelItem(int newCommand,
			int eventData, String text, int alignment) {
		CommandEvent item = new CommandEvent(newCommand, eventData, text,
				getFont(1), alignment);

		return item;
	}

	/**
	 * Wrapper method for setting message title.
	 */
	private static void setTitle(MessageBox screen, String title) {
		screen.setCommands(screen.id, screen.id, title, 2147483644, -1,
				-1, null, -1);
	}

	/**
	 * Wrapper method for setting message title and button.
	 */
	private static void setTitleAndButton(MessageBox screen, String title,
			String button, int value) {
		screen.setCommands(screen.id, screen.id, title, 2147483644,
				screen.id, value, button, 2147483646);
	}

	/**
	 * Wrapper method for setting message button.
	 */
	private static void setButton(MessageBox screen, String button, int value) {
		screen.setCommands(-1, -1, null, -1, screen.id, value, button,
				2147483646);
	}

	/**
	 * Creates a scroll container with a scroll bar and listener.
	 */
	private static ScrollContainer createContainer(int command,
			boolean circular) {
		ScrollContainer container = new ScrollContainer(command, -1, true,
				circular);
		ScrollBar scrollBar = new ScrollBar(container, getSuperSprite(0), 14,
				13, 12, 4, emptyPadding);

		// Adds listener
		container.listener = Darts08Midlet.instance;
		container.scrollBar = scrollBar;

		applyStyle(container, 2, 0, container, false);
		return container;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static MessageBox createScreen(int command, int value) {
		// getSharedBackground runs first so defaultPadding is filled in before it is handed to the
		// screen. Every screen built here shares that one Padding instance.
		MessageBox screen = new MessageBox(command, value, getSharedBackground());

		// Adds listener
		screen.listener = Darts08Midlet.instance;
		screen.setPadding(defaultPadding);

		addSoftKeyBar(screen);

		return screen;
	}

	/**
	 * Wrapper method for creating a screen with a text and a button.
	 */
	private static MessageBox createTitledScreen(int command, String title,
			String button, int value) {
		MessageBox screen = createScreen(command, -1);

		// Adds listener
		screen.listener = Darts08Midlet.instance;

		ScrollContainer container = createContainer(command, false);
		container.addItem(new WrappedText(-1, -1, title,
				getFont(0), Graphics.HCENTER),
				100);
		screen.addItem(container, 1);
		setButton(screen, button, value);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createLanguageListScreen(int command, int forward) {
		MessageBox screen = createScreen(command, command);
		ScrollContainer container = createContainer(command, true);

		// languageIndex is reset to 0 before the title lookup below, so this screen is always
		// titled with langTitles[0].
		GameSettings.getInstance().languageIndex = 0;
		AnimatedSprite flags = getSuperSprite(1);

		for (int n = 0; n < GameView.langNames.length; ++n) {
			// Each item's command is its language index n and its event data is forward.
			CommandEvent item = createTextItem(n, forward,
					GameView.langNames[n], Graphics.LEFT);
			applyStyle(item, 2, 2, container, true);

			// languageCodes must have at least langNames.length entries. Flag frame m is attached
			// when languageCodes[m] matches langCodes[n], ignoring case.
			for (int m = 0; m < GameView.langNames.length; ++m) {
				if (languageCodes[m].toLowerCase().equals(
						GameView.langCodes[n].toLowerCase())) {
					item.setSprite(flags, m, m, 3);
				}
			}

			container.addItem(item, 100);
		}

		screen.addItem(container, 1);
		setTitle(screen,
				GameView.langTitles[GameSettings.getInstance().languageIndex]);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createSoundQuestionScreen() {
		MessageBox screen = createTitledScreen(1,
				getString(15), "", 0);
		// This call comes after the setButton inside createTitledScreen, so its values are the
		// last applied.
		screen.setCommands(1, 4, getString(0),
				2147483646, 1, 3,
				getString(1), 2147483646);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createLogoScreen() {
		MessageBox screen = createScreen(2, 2);
		// Adds images
		screen.setCustomView(getSuperSprite(2), 5);
		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createTitleScreen() {
		MessageBox screen = createScreen(5,
				6);
		screen.setPadding(new Padding());

		// Adds image
		screen.addItem(new ImageWidget(-1, -1, getIcon(102,
				0)), 0);
		screen.setTitleCentered(getString(5), 6);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createHighscoreScreen() {
		MessageBox screen = createScreen(112,
				112);
		ScrollContainer container = createContainer(112,
				true);

		// Three levels of five entries each, headed by strings 92 to 94; the quick game screen
		// uses the same strings for its levels.
		for (int m = 0; m < 3; ++m) {
			CommandEvent item = createLabelItem(0, 0,
					getString(92 + m), Graphics.HCENTER);
			applyStyle(item, 1, 2, container,
					true);
			container.addItem(item, 100);

			for (int n = 0; n < 5; ++n) {
				String text = GameSettings.highScoreNames[m][n] + " - "
						+ GameSettings.highScores[m][n];
				item = createLabelItem(0, 0, text,
						Graphics.HCENTER);
				container.addItem(item, 100);

				// Level 0 never preselects a row because of the > 0 test. For a higher level, all
				// five of its rows go to selectItem in turn.
				if (GameSettings.currentLevel > 0
						&& m == GameSettings.currentLevel) {
					screen.selectItem(item);
				}
			}
		}
		screen.addItem(container, 1);
		setButton(screen, getString(3), 6);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createMoreGamesScreen() {
		MessageBox screen = createScreen(32, 32);
		ScrollContainer container = createContainer(112,
				true);

		// Both entries share command 32 and differ only in event data 0 and 1.
		CommandEvent item = createTextItem(32, 0,
				getString(139), Graphics.HCENTER);
		CommandEvent item1 = createTextItem(32, 1,
				getString(140), Graphics.HCENTER);

		applyStyle(item, 1, 2, container, true);
		applyStyle(item1, 1, 2, container, true);
		container.addItem(item, 100);
		container.addItem(item1, 100);

		screen.addItem(container, 1);
		screen.setCommands(32, 32,
				getString(2), 2147483644, 32,
				6, getString(3), 2147483646);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 * 
	 * @param link
	 */
	public static GameForm createLinkScreen(int link) {
		MessageBox screen = createScreen(33, 33);
		ScrollContainer container = createContainer(33, true);

		int imageId = 119;
		String url = GameSettings.linkUrl0;

		// Link 1 uses image 120 and linkUrl1, and every other value uses image 119 and linkUrl0.
		// The event data 34 + link and the text 135 + link still follow the argument, so link 1
		// gives 35 and string 136.
		if (link == 1) {
			imageId = 120;
			url = GameSettings.linkUrl1;
		}

		ImageWidget linkImage = new ImageWidget(33,
				34 + link, getIcon(imageId, 0));
		linkImage.makeFocusable();

		// Adds listener
		linkImage.listener = Darts08Midlet.instance;

		CommandEvent item = createLabelItem(0, 0,
				getString(138), Graphics.HCENTER);
		CommandEvent item1 = createLabelItem(0, 0,
				getString(135 + link), Graphics.HCENTER);

		applyStyle(item, 1, 2, container, true);
		applyStyle(item1, 1, 2, container, true);

		// The heading from string 138 is only added when a url is set.
		if (url != null) {
			container.addItem(item, 100);
		}
		container.addItem(linkImage, 100);
		container.addItem(item1, 100);

		screen.addItem(container, 1);

		if (url == null) {
			setButton(screen, getString(3), 6);
			setButton(screen, getString(3), 6);
		} else {
			screen.setCommands(33, 33, getString(
					2), 2147483644, 33, 6,
					getString(3), 2147483646);
		}

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating the main menu.
	 */
	public static GameForm createMainMenuScreen() {
		MessageBox screen = createScreen(6, 6);
		screen.setPadding(new Padding());

		Image logo = getIcon(103, 0);
		Widget logoWidget = new ImageWidget(-1, -1, logo);
		AnimatedSprite menuSprite = getSuperSprite(6);

		// Offsets the logo when logo and menu exceed the screen height
		if (logo.getHeight() + menuSprite.frameHeight > GameView.canvasHeight) {
			logoWidget.setPadding(new Padding(0, GameView.canvasHeight
					- (logo.getHeight() + menuSprite.frameHeight) / 2, 0, 0));
		}

		// The first entry is only shown when the game can be resumed
		int count = menuStringIds.length
				- (GameSettings.getInstance().canResume ? 0 : 1);
		String[] labels = new String[count];
		int[] commands = new int[count];
		int[] frames = new int[count];
		int pos = 0;

		// With five entries and canResume set, frames are {0 or 1, 0, 1, 2, 3}. Without it, the
		// first entry is dropped and frames are {0, 1, 2, 3}. Entry n of 1 and above therefore
		// always gets frame n - 1.
		for (int n = GameSettings.getInstance().canResume ? 0 : 1; n < menuStringIds.length; ++n) {
			labels[pos] = getString(menuStringIds[n]);
			commands[pos] = menuCommands[n];

			if (n == 0) {
				// The first entry uses frame 1 when quickGame is set, else frame 0.
				if (GameSettings.quickGame) {
					frames[pos] = 1;
				} else {
					frames[pos] = 0;
				}
			} else {
				frames[pos] = pos - (GameSettings.getInstance().canResume ? 1 : 0);
			}

			++pos;
		}

		OptionSelector2 menu = new OptionSelector2(7, 7, menuSprite, getFont(1), frames,
				commands, labels);

		// Adds listener
		menu.listener = Darts08Midlet.instance;

		// The logo widget is added only when logo and menu together are shorter than the canvas.
		if (logo.getHeight() + menuSprite.frameHeight < GameView.canvasHeight) {
			screen.addItem(logoWidget, 0);
		}
		screen.addItem(menu, 1);
		setTitle(screen, getString(2));

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static MessageBox createQuitScreen() {
		MessageBox screen = createTitledScreen(26,
				"TODO: display highscore or other stuff", getString(2), 6);
		screen.setCommands(6, 6, getString(2), 2147483646, -1, -1, null, -1);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createResetQuestionScreen() {
		MessageBox screen = createTitledScreen(
				17, getString(14), getString(3),
				17);
		// Event data is 18 for the first command and 12, the settings screen id, for the second.
		screen.setCommands(-1, 18, getString(0),
				2147483646, -1, 12, getString(1),
				2147483646);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static MessageBox createOpponentScreen() {
		// currentScreen and listContainer are replaced, so they refer to the last opponent, quick
		// game or sound screen built.
		currentScreen = createScreen(7, 7);
		listContainer = createContainer(7, true);
		Image tags[] = new Image[5];

		// Adds item
		for (int row = 0; row < 5; ++row) {
			// Type 1 shows locked opponent icons in colour. Rows use strings 84 to 88 and event
			// data 19.
			tags[row] = getIcon(104 + row, 1);
			CommandEvent item = createTextItem(row, 19,
					getString(84 + row), Graphics.HCENTER);
			applyStyle(item, 2, 2, listContainer,
					true);
			listContainer.addItem(item, 100);

			if (row == GameSettings.opponent) {
				currentScreen.selectItem(item);
			}
		}

		opponentSelector = new OptionSelector(7, 7, tags,
				getIcon(117, 0),
				getIcon(118, 0),
				getFont(1), getString(98));
		opponentSelector.setFrameIndex(GameSettings.opponent);
		// GameSettings.opponent must be a valid index into opponentLevels and within the five
		// tags.
		opponentSelector.level = GameCanvas2.opponentLevels[GameSettings.opponent];
		opponentSelector.setPadding(new Padding(0, 4, 0, 0));

		// Adds selector
		currentScreen.addItem(opponentSelector, 0);
		currentScreen.addItem(listContainer, 1);

		// Buttons
		currentScreen.setCommands(7, 19, getString(2),
				2147483646, 7, 6, getString(3),
				2147483646);

		return currentScreen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static MessageBox createQuickGameScreen() {
		currentScreen = createScreen(8, 8);
		listContainer = createContainer(8, true);

		// Adds item
		for (int row = 0; row < 3; ++row) {
			CommandEvent item = createTextItem(row, 19,
					getString(92 + row), Graphics.HCENTER);
			applyStyle(item, 2, 2, listContainer,
					true);
			listContainer.addItem(item, 100);

			// Rows 0 to 2 are matched against currentLevel and use the highscore level strings 92
			// to 94.
			if (row == GameSettings.currentLevel) {
				currentScreen.selectItem(item);
			}
		}

		opponentSelector = new OptionSelector(7, 7, null,
				getIcon(117, 0),
				getIcon(118, 0),
				getFont(1), getString(98));
		opponentSelector.setFrameIndex(GameSettings.opponent);
		opponentSelector.level = GameSettings.currentLevel;
		opponentSelector.setPadding(new Padding(0, 0, 0, 0));

		// Adds selector
		currentScreen.addItem(opponentSelector, 0);
		currentScreen.addItem(listContainer, 1);

		// Buttons
		currentScreen.setCommands(8, 19, getString(2),
				2147483646, 8, 6, getString(3),
				2147483646);

		return currentScreen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createSoundScreen() {
		currentScreen = createScreen(109, 109);
		listContainer = createContainer(109, true);
		Image tags[] = new Image[5];

		// Adds item
		for (int row = 0; row < 5; ++row) {
			// Type 0 is used here, so locked opponents appear grey, unlike on the opponent screen.
			// Rows carry event data 110.
			tags[row] = getIcon(104 + row, 0);
			CommandEvent item = createTextItem(row, 110,
					getString(84 + row), Graphics.HCENTER);
			applyStyle(item, 2, 2, listContainer,
					true);
			listContainer.addItem(item, 100);

			if (row == GameSettings.opponent) {
				currentScreen.selectItem(item);
			}
		}

		galleryPicture = new ImageWidget(7, 7, tags);
		galleryPicture.setFrameIndex(GameSettings.opponent);
		applyStyle(galleryPicture, 0, 0, null, false);

		// Adds image
		currentScreen.addItem(galleryPicture, 0);
		currentScreen.addItem(listContainer, 1);

		// Buttons
		setTitleAndButton(currentScreen, getString(2), getString(3),
				6);

		return currentScreen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createPictureScreen(int imageId, boolean isDialog) {
		// Creates screen
		MessageBox screen = createScreen(-1, -1);
		// imageId 0 to 4 selects icons 109 to 113, and locked ones come back blank. The button
		// value 109 matches the id of the sound screen.
		Image messageImage = getIcon(109 + imageId, 0);

		// Adds info image
		ImageWidget messageImg = new ImageWidget(-1, -1, messageImage);
		applyStyle(messageImg, 0, 0, null, false);

		screen.addItem(messageImg, 1);
		if (isDialog) {
			screen.setCommands(-1, 6, getString(2),
					2147483646, -1, -1, null, -1);
		} else {
			// Buttons
			setButton(screen, getString(3), 109);
		}

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createSettingsScreen() {
		MessageBox screen = createScreen(12, 12);
		ScrollContainer container = createContainer(12, true);
		GameSettings gs = GameSettings.getInstance();
		SymbolItem symbol = null;

		// Adds item
		symbol = new SymbolItem(27, 27, 0, getString(81),
				getFont(1), getFont(2));
		symbol.listener = Darts08Midlet.instance;
		applyStyle(symbol, 2, 2, container, true);
		container.addItem(symbol, 100);

		// Adds item
		symbol = new SymbolItem(12, 21, 2,
				GameView.langLabels[GameSettings.getInstance().languageIndex],
				getFont(1), getFont(2));
		symbol.listener = Darts08Midlet.instance;
		applyStyle(symbol, 2, 2, container, true);
		container.addItem(symbol, 100);

		// Adds item
		symbol = new SymbolItem(1000,
				(gs.soundOn ? 0x1 : 0x0), 3,
				getString(19), getFont(1),
				getFont(2));
		// The item above carries 1 when sound is on and 0 otherwise, under command 1000.
		symbol.listener = Darts08Midlet.instance;
		applyStyle(symbol, 2, 2, container, true);
		container.addItem(symbol, 100);

		// Adds item
		symbol = new SymbolItem(1001, gs.volume,
				4, getString(20),
				getFont(1), getFont(2));
		symbol.listener = Darts08Midlet.instance;
		applyStyle(symbol, 2, 2, container, true);
		container.addItem(symbol, 100);

		// Adds item
		symbol = new SymbolItem(12, 17, 5,
				getString(21), getFont(1),
				getFont(2));
		symbol.listener = Darts08Midlet.instance;
		applyStyle(symbol, 2, 2, container, true);
		container.addItem(symbol, 100);

		screen.addItem(container, 1);
		setTitleAndButton(screen, getString(2), getString(3),
				6);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createHelpTopicsScreen() {
		MessageBox screen = createScreen(13, 13);
		ScrollContainer container = createContainer(13, true);
		CommandEvent item = null;

		// Adds item
		for (int n = 0; n < helpPageCounts.length; ++n) {
			item = createTextItem(13, n, getString(23
					+ n), Graphics.HCENTER);
			applyStyle(item, 2, 2, container,
					true);
			container.addItem(item, 100);
		}

		screen.addItem(container, 1);
		setTitleAndButton(screen, getString(2), getString(3),
				6);

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms. Returns null for an invalid
	 * topic.
	 */
	public static GameForm createHelpPageScreen(int topic) {
		if (topic < 0 || topic >= helpPageCounts.length) {
			return null;
		}

		CommandEvent item = null;
		// After the topic titles, each topic holds count headings followed by count texts, so it
		// takes 2 * count strings. With counts {2, 3, 1, 2}, topic 1 starts at 27 + 4 = 31, with
		// headings 31 to 33 and texts 34 to 36.
		int startOffset = 23 + helpPageCounts.length;
		int count = helpPageCounts[topic];

		for (int n = 0; n < topic; ++n) {
			startOffset += helpPageCounts[n] * 2;
		}

		// Creates screen
		MessageBox screen = createScreen(14, -1);
		setButton(screen, getString(3), 13);

		ScrollContainer container = createContainer(14, false);
		String nextText = null;
		// One Padding built from the font ascent is shared by every text item.
		Padding textPadding = new Padding(0,
				getFont(0).ascent, 0, 0);

		for (int n = 0; n < count; ++n) {
			item = new CommandEvent(-1, -1, getString(startOffset + n),
					getFont(0), Graphics.HCENTER);
			applyStyle(item, 1, 2, container,
					true);
			container.addItem(item, 100);

			if (topic == 3 && n == 1) {
				MIDlet midlet = Darts08Midlet.instance;
				String version = midlet.getAppProperty("MIDlet-Version");
				nextText = "V" + version + '\u00ac' + "Build " + 6630;
			} else {
				nextText = getString(startOffset + (n + count));
			}

			// Adds info message
			WrappedText infoItem = new WrappedText(-1, -1, nextText,
					getFont(0), Graphics.HCENTER);
			infoItem.setPadding(textPadding);
			container.addItem(infoItem, 100);
		}

		screen.addItem(container, 1);
		screen.listener = Darts08Midlet.instance;

		return screen;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Wrapper method for creating game forms.
	 */
	public static GameForm createQuitQuestionScreen() {
		MessageBox screen = createTitledScreen(15,
				getString(16), getString(3),
				15);
		// Event data is 16 for the first command and 6, the main menu id, for the second.
		screen.setCommands(-1, 16, getString(0),
				2147483646, -1, 6, getString(1),
				2147483646);

		return screen;
	}

	// ---------------------------------------------------------------------------

	public static MessageBox createNameScreen(int command, int screenId) {
		MessageBox screen = createScreen(screenId, screenId);
		screen.setPadding(new Padding());

		nameField = new CharInputField(0, 0, getFont(1),
				getFont(2), true, getString(82),
				getString(83));
		// The field starts with the stored player name. command is used as both command and value
		// of the second slot.
		nameField.input = GameSettings.playerName;
		applyStyle(nameField, 2, 0, null, true);

		screen.addItem(nameField, 1);
		screen.setCommands(-1, -1, getString(96), 2147483644,
				command, command, getString(4), 2147483646);

		return screen;
	}
}
