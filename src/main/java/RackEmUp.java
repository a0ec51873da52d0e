/*
 * Runs a pool game's menus, saved challenge progress and game start-up from one MIDlet. startApp
 * calls initialize once; it builds the main menu, a two-stage splash chain and the 3×6 challenge
 * table from the record store. Menu screens are then created lazily by showScreen and discarded by
 * goBack, with a parent table deciding where Back leads. The inner MenuListener handles the
 * commands of the canvas, menus, alerts and name form, and routes menu picks through
 * onItemSelected to the challenge, arcade or multiplayer starters, which hand a scene to the
 * shared GameCanvas. saveRecords writes best scores back, one record per unlocked challenge, when
 * the app exits.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RackEmUp extends MIDlet
{
	/**
	 * Read from the application descriptor when the MIDlet is constructed; each is null if the
	 * property is absent, which the About text checks for the licensee.
	 */
	public String gameName = getAppProperty("MIDlet-Name");
	public String licenseeName = getAppProperty("Atatio-Licencee-Name");
	public String versionString = getAppProperty("MIDlet-Version");
	
	//=========================================================================
	// Record store names
	//=========================================================================
	
	public static final String RECORD_STORE_NAME = "records";
	/**
	 * Deleted together with the records store by deleteRecords, so a progress reset also clears
	 * it.
	 */
	static final String NAMES_STORE_NAME = "names";
	
	//=========================================================================
	// static colour/font definitions
	//=========================================================================

	static final String SELECT_LABEL = "Select";
	static final String BACK_LABEL = "Back";
	/**
	 * Colours are 0xRRGGBB values passed to the labels and panels below.
	 */
	static final int WHITE = 0xffffff;
	static final int BLACK = 0x0;
	static final Font boldFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	
	public Display display;
	public MenuListener listener;
	
	public GameCanvas canvas;
	public Command selectCommand = new Command(SELECT_LABEL,Command.OK,0);
	public Command backCommand = new Command(BACK_LABEL,Command.BACK,0);
	/**
	 * The soft-key captions are drawn at y 188 near the bottom of the 176×208 screen; Select is
	 * left-aligned at x 2.
	 */
	public Drawable selectSoftKey = new TextLabel(SELECT_LABEL,2,188,2,2,4,4,boldFont,WHITE,-1,-1);
	/**
	 * Right-aligned so its text ends at x 172, whatever width the bold font gives it.
	 */
	public Drawable backSoftKey = new TextLabel(BACK_LABEL,172-boldFont.stringWidth(BACK_LABEL),188,2,2,4,4,boldFont,WHITE,-1,-1);
	
	//=========================================================================
	// Venue selection graphics
	//=========================================================================
	
	public static final int MODE_COUNT = 3;
	/**
	 * Indexed by venue, in the same order as the first dimension of challenges.
	 */
	public String[] venueNames = {"Garage", "Dog and Duck", "Hotshots"};
	/**
	 * One small icon per venue, spaced 52 pixels apart; each is wrapped in its own array because
	 * PagedCanvas takes a Drawable array per selectable item.
	 */
	Drawable[][] venueIcons = {	{new TileLayer(1,9,21,69,30,30,1,1)},
								{new TileLayer(1,9,73,69,30,30,1,33)},
								{new TileLayer(1,9,125,69,30,30,1,65)}};
	/**
	 * Highlighted form of each venue: a slightly larger tile one pixel up and left of its icon,
	 * plus the venue name at y 128.
	 */
	Drawable[][] venueEntries = {	{new TileLayer(1,9,20,68,32,32,0,0),
										new TextLabel(venueNames[0],58,128,2,2,4,4,boldFont,WHITE,-1,-1)},
									{new TileLayer(1,9,72,68,32,32,0,32),
										new TextLabel(venueNames[1],38,128,2,2,4,4,boldFont,WHITE,-1,-1)},
									{new TileLayer(1,9,124,68,32,32,0,64),
										new TextLabel(venueNames[2],54,128,2,2,4,4,boldFont,WHITE,-1,-1)}};
	/**
	 * All three share one tile offset and sit at the three icon positions; the venue screen always
	 * draws them, whether or not a venue is listed.
	 */
	Drawable[] dimmedIcons = {	new TileLayer(1,9,21,69,30,30,1,97),
								new TileLayer(1,9,73,69,30,30,1,97),
								new TileLayer(1,9,125,69,30,30,1,97)};
	public TileLayer selector = new TileLayer(1,7,0,0,34,34,0,0,1);
	
	/**
	 * Indexed like screenTitles and menuItems; a null entry means the screen is not built yet or
	 * was dropped by goBack.
	 */
	public PagedCanvas[] screens;
	public int currentScreen = 0;
	/**
	 * Back target for each screen: main menu and mode screen go to the main menu, venue goes to
	 * mode, challenge list goes to venue, game list goes to mode, and player count goes to game
	 * list.
	 */
	public int[] parentScreen = {0,0,1,2,1,4};
	
	public String[] screenTitles = {"Main Menu", "Select Mode", "Select Venue", "Select Challenge", "Select Game", "Players"};
	/**
	 * Screens 2 and 3 have no fixed items because createScreen fills them from the venue and
	 * challenge data.
	 */
	public String[][] menuItems = {	{"Play", "Instructions", "About", "Quit"},
									{"Challenge", "Arcade", "Multiplayer", "Practice"},
									{},
									{},
									{"3-Ball","Killer"},
									{"2  Player","3  Player","4  Player"}};
	/**
	 * Extra drawables per screen; the main menu alone has no Back key, matching the Back command
	 * that createScreen leaves off screen 0.
	 */
	Drawable[][] screenSoftKeys = {	{selector,selectSoftKey},
									{selector,selectSoftKey,backSoftKey},
									{selector,selectSoftKey,backSoftKey,dimmedIcons[0],dimmedIcons[1],dimmedIcons[2]},
									{selector,selectSoftKey,backSoftKey},
									{selector,selectSoftKey,backSoftKey},
									{selector,selectSoftKey,backSoftKey}};
	
	public PlayerNamesForm dialog;
	public LayerCanvas[] alertScreens;
	/**
	 * -1 means a menu screen, not an alert, is showing; goBack uses it to choose what to discard.
	 */
	public int alertIndex = -1;
	public String[] helpMenuItems = {"Instructions", "About"};
	public Drawable[][] alertSoftKeys;
	Image backgroundImage;
	
	public LevelInfo[][] challenges;
	
	public static final int CHALLENGES_PER_VENUE = 6;
	public int activeChallenge;
	
	public ArcadeLevel arcadeGame;
	
	boolean recordsLoaded = false;
	/**
	 * Number of leading challenges unlocked even without a stored record; loadChallenge treats
	 * indices below it as playable.
	 */
	public int unlockedCount = 1;

	public RackEmUp()
	{
	}
	
	public void initialize()
	{
		// A descriptor value overrides the default unlock count. A non-numeric value falls back to
		// 1, and 0 wipes saved progress and then also unlocks just the first challenge.
		if (getAppProperty("Unlock-Challenge")!=null)
		{
			try {unlockedCount = Integer.parseInt(getAppProperty("Unlock-Challenge"));}
			catch (NumberFormatException ne) {unlockedCount = 1;}
			if (unlockedCount==0)
			{
				deleteRecords();
				unlockedCount = 1;
			}
		}
		
		display = Display.getDisplay(this);
		listener = new MenuListener();
		canvas = new GameCanvas(display);
		canvas.setCommandListener(listener);
		
		// initalize main menu screens
		screens = new PagedCanvas[menuItems.length];
		createScreen(0);
		currentScreen = 0;
		
		// show a splash screen and logo
		TimedCanvas first = new TimedCanvas(display,screens[currentScreen],3000,1,5,176,208,0);
		TimedCanvas second = new TimedCanvas(display,first,2000,1,0,96,55,WHITE);
		display.setCurrent(second);
		
		// attempt to load cached record data from persistent store
		activeChallenge = -1;
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME,true);
			challenges = new LevelInfo[3][CHALLENGES_PER_VENUE];
			// Loads all 18 challenges in ascending order, which loadChallenge relies on to link
			// each one to its predecessor.
			for (int i=0;i<challenges.length*CHALLENGES_PER_VENUE;i++)
			{
				loadChallenge(i,recordStore);
			}
			recordStore.closeRecordStore();
			// Set only when every challenge loaded; saveRecords does nothing otherwise, so a
			// failed load never overwrites stored scores.
			recordsLoaded = true;
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		
		// create alert screens
		alertSoftKeys = new Drawable[][] {	{canvas.wallBottom,canvas.wallTop,backSoftKey},
											{canvas.wallBottom,canvas.wallTop,backSoftKey}};
		// Alerts are built on demand by createAlert and dropped again by goBack.
		alertScreens = new LayerCanvas[2];
	}
	
	public void showAlert(int index)
	{
		// The alert is rebuilt on every showing and alertIndex is set so Back knows to discard it.
		createAlert(index);
		display.setCurrent(alertScreens[index]);
		alertIndex = index;
	}
	
	public void showScreen(int screenIndex,boolean disposeOldScreen)
	{
		// Screens discarded by goBack are rebuilt here, so the venue and challenge lists reflect
		// the current unlock state and venue choice.
		if (screens[screenIndex]==null)
		{
			createScreen(screenIndex);
		}
		display.setCurrent(screens[screenIndex]);
		currentScreen = screenIndex;
		// Any alert is now hidden, so Back acts on the menu screen again.
		alertIndex = -1;
	}
	
	/**
	 * Maps a flat challenge index to venue and slot, e.g. index 13 gives 13/6 = 2 and 13%6 = 1, so
	 * challenges[2][1].
	 */
	public LevelInfo getChallenge(int index)
	{
		return challenges[index/CHALLENGES_PER_VENUE][index%CHALLENGES_PER_VENUE];
	}
	
	public void goBack()
	{
		// From an alert, Back returns to the menu that opened it, which currentScreen still names.
		if (alertIndex!=-1)
		{
			alertScreens[alertIndex] = null;
			showScreen(currentScreen,true);
		}
		else
		{
			// The menu being left is discarded so it is rebuilt fresh if revisited; its parent is
			// shown, being recreated if it was dropped too.
			screens[currentScreen] = null;
			showScreen(parentScreen[currentScreen],true);
		}
		System.gc();
	}
	
	public void destroyApp(boolean forced)
	{
		exit();
	}
	
	public void startApp() throws MIDletStateChangeException
	{
		// initialize sets display, so a resume after pauseApp does not rebuild the game.
		if (display==null)
		{
			initialize();
		}
	}
	
	public void pauseApp()
	{
		if (canvas!=null)
		{
			canvas.setPaused(true);
		}
	}
	
	public void saveRecords()
	{
		if (recordsLoaded)
		{
			try
			{
				RecordStore recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME,true);
				// Record ids start at 1, so challenge levelId k lives in record k+1. Slots that
				// already exist are overwritten and later ones are appended. For example, with 3
				// records and challenges 0–4 unlocked, levels 0–2 update records 1–3 and levels 3
				// and 4 are added as records 4 and 5. This matches loadChallenge as long as the
				// store's ids run contiguously from 1.
				int n = recordStore.getNumRecords();
				for (int i=0;i<challenges.length*CHALLENGES_PER_VENUE;i++)
				{
					LevelInfo level = getChallenge(i);
					// Locked challenges are skipped, so the record count is how loadChallenge
					// later tells which challenges have been played.
					if (level.locked==false)
					{
						byte[] intBytes = TrigMath.intToBytes(level.best);
						if (level.levelId<n)
						{
							recordStore.setRecord(level.levelId+1,intBytes,0,intBytes.length);
						}
						else
						{
							recordStore.addRecord(intBytes,0,intBytes.length);
						}
					}
				}
				recordStore.closeRecordStore();
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
	}
	
	public void exit()
	{
		// Progress is written before the MIDlet reports itself destroyed; this path serves both
		// the Quit menu item and destroyApp.
		saveRecords();
		notifyDestroyed();
	}
	
	public void createAlert(int index)
	{
		TextPanel text = new TextPanel(null,41,6,128,10,5,2,5,6,smallFont,BLACK,WHITE,BLACK,
			new TileLayer(1,3,162,10,5,3,0,0),new TileLayer(1,3,162,147,5,3,0,3));
		// Alerts share the game canvas's wall graphics, the Back key and the ball sprite.
		alertScreens[index] = new LayerCanvas(alertSoftKeys[index],new Drawable[] {canvas.ballSprite}, text, 0x3113);
		if (index==1)
		{
			// Alert 1 is About: name and version, then a distribution line chosen by whether the
			// licensee property was present.
			alertScreens[index].showMessage(gameName+" ("+versionString+").\n"+
				"Copyright Cuebright Games Ltd. 2003. All rights reserved.\n"+
				(licenseeName==null? "For non-commercial use only.":
				("Distributed under license by "+licenseeName+"."))+
				"\nFor information contact info@cuebright.example."
				);
		}
		else if (index==0)
		{
			// Alert 0 is the Instructions text.
			alertScreens[index].showMessage("There are 4 play modes you can use to sharpen your skills. In challenge mode you can learn how to play a variety of shots and gain control over the cue ball as you progress from your garage to the local pool halls. Arcade mode allows you to play against the clock, as you need to clear more and more balls to reach the next level. There's also a multiplayer mode where you can play a mini version of standard UK 8-Ball or up to 4 players can play the popular knockout pool game 'Killer'. Have fun!");
		}
		alertScreens[index].setCommandListener(listener);
		alertScreens[index].addCommand(backCommand);
	}
	
	public void createScreen(int index)
	{
		// The venue screen always lists the first venue. Each later venue is added only once its
		// first challenge is unlocked, which requires challenges to be loaded.
		if (index==2)
		{
			screens[index] = new PagedCanvas(screenSoftKeys[index],new Drawable[][]{venueIcons[0]},new Drawable[][]{venueEntries[0]},0x5826);
			for (int i=1;i<3;i++)
			{
				if (challenges[i][0].locked==false)
				{
					screens[index].addSelectable(venueIcons[i],venueEntries[i]);
				}
			}
		}
		else
		{
			// The same captions are made twice, in a dim green and in white, as the normal and
			// highlighted forms of each item; rows start at y 32.
			screens[index] = new PagedCanvas(screenSoftKeys[index],TextLabel.createLabels(menuItems[index],8,32,2,2,4,4,boldFont,0x98BAA4,-1,-1,2),TextLabel.createLabels(menuItems[index],8,32,2,2,4,4,boldFont,WHITE,-1,-1,2),0x5826);
		}
		// The title's x is centred in a 155-pixel width using the title's small-font width.
		screens[index].addPage(new TextLabel(screenTitles[index],(155-smallFont.stringWidth(screenTitles[index]))/2,8,2,2,4,4,boldFont,WHITE,-1,-1));
		if (index==3)
		{
			// Lists the selected venue's challenges in order and stops at the first locked one, so
			// only a contiguous unlocked run appears. Row n goes at y 32+22n, e.g. the third at
			// 76. Screen 2 must exist because its selection picks the venue.
			for (int i=0;i<6;i++)
			{
				if (challenges[getSelection(2)][i].locked)
				{
					break;
				}
				screens[index].addSelectable(new TextLabel(challenges[getSelection(2)][i].name,8,32+22*screens[index].getSelectableCount(),2,2,4,4,boldFont,0x98BAA4,-1,-1),new TextLabel(challenges[getSelection(2)][i].name,8,32+22*screens[index].getSelectableCount(),2,2,4,4,boldFont,WHITE,-1,-1));
			}
		}
		screens[index].setCommandListener(listener);
		screens[index].addCommand(selectCommand);
		// The main menu has no parent, so it gets no Back command.
		if (index!=0)
		{
			screens[index].addCommand(backCommand);
		}
	}
	
	public void loadChallenge(int i,RecordStore recordStore) throws RecordStoreException
	{
		// Defaults that each case below overrides only where it differs; param is always 0.
		int venueId = 2;
		String name = "";
		boolean timed = true;
		int param = 0;
		
		// Each index 0–17 gets its own name; the venue of the entry is fixed by its position
		// (i/6), not by venueId.
		switch (i)
		{
			case 0:				
				name = "Straight Shot";
				timed = false;
				break;
			case 1:
				name = "Angle Shot";
				timed = false;
				break;
			case 2:
				name = "Cut Shot";
				timed = false;
				break;
			case 3:
				name = "Screw Back";
				timed = false;
				break;
			case 4:
				name = "Top and Side";
				timed = false;
				break;
			case 5:
				venueId = 1;
				name = "4 Ball Challenge";
				break;
			case 6:
				venueId = 1;
				name = "Easy";
				break;
			case 7:
				name = "Line Up";
				break;
			case 8:
				name = "Doubled";
				timed = false;
				break;
			case 9:
				venueId = 1;
				name = "Six";
				break;
			case 10:
				name = "Break Out";
				break;
			case 11:
				name = "Cannon it";
				timed = false;
				break;
			case 12:
				venueId = 1;
				name = "Minefield";
				break;
			case 13:
				name = "Squares";
				break;
			case 14:
				venueId = 1;
				name = "Triangles";
				break;
			case 15:
				venueId = 1;
				name = "Double Vision";
				break;
			case 16:
				name = "Clean Up";
				break;
			case 17:
				venueId = 1;
				name = "Eight Ball";
				break;
		}
		challenges[i/CHALLENGES_PER_VENUE][i%CHALLENGES_PER_VENUE] = new LevelInfo(i,param,venueId,name,timed);
		LevelInfo level = getChallenge(i);
		// A stored record for this index marks the challenge as played, so its stored time is
		// loaded. locked == false is what makes a challenge listed and playable in the menus.
		if (i<recordStore.getNumRecords())
		{
			level.best = level.readBestScore(recordStore);
			level.locked = false;
		}
		else if (i<unlockedCount)
		{
			level.locked = false;
		}
		// Chains the challenges in index order, so finishing the last one at a venue leads into
		// the first of the next venue.
		if (i>0)
		{
			getChallenge(i-1).setNext(getChallenge(i));
		}
	}
	
	public void resetChallenge(int n)
	{
		// Clears the challenge's set-up so its ball objects can be collected while another
		// challenge is active.
		getChallenge(n).setup(null,null,null,null,null,null,null,-1,-1,-1,-1);
		System.gc();
	}
	
	public void setupChallenge(int n)
	{
		// default settings
		int timeLimit = 1;
		int shotTarget = 1;
		int scoreTarget = 1;
		String success = "Well done! Are you ready for the next challenge?";
		String menu = null;
		String intro = "";
		GameObject[] objects = new GameObject[0];
		CueBall cueBall = new CueBall(8192,6144);
		
		switch (n)
		{
			// Untimed tutorials use small limits and targets. Timed ones use 25 ticks per second,
			// so 3000 is the two minutes the intros quote and 2250 is 90 seconds.
			case 0: // Straight Shot
			{
				menu = "First let's try a simple shot.";
				intro = "Use UP and DOWN to line up your shot then press FIRE to begin cueing. Press and hold FIRE to draw back the cue then release to shoot.";
				success = "That was easy.";
				objects = new GameObject[1];
				objects[0] = new TypedBody(14080,1792,2);
				cueBall = new CueBall(8192,5632);
				break;
			}
			case 1: // Angle Shot
			{
				menu = "Let's try another shot.";
				intro = "You can use LEFT and RIGHT to finely adjust the cue angle.";
				success = "You're a natural!";
				objects = new GameObject[1];
				objects[0] = new TypedBody(14080,2304,2);
				break;
			}
			case 2: // Cut Shot
			{
				menu = "This is a more difficult shot.";
				intro = "Aim to the right of the yellow ball to clip it into the pocket.";
				success = "That was a bit harder.";
				objects = new GameObject[1];
				objects[0] = new TypedBody(8192,1920,2);
				cueBall = new CueBall(2176,5376);
				break;
			}
			case 3: // Screw Back
			{
				menu = "Now lets try applying spin to the cue ball.";
				intro = "To apply back spin or screw, press DOWN twice just before you draw back the cue. Try to pot the yellow ball and screw back for the blue.";
				success = "See how you can use spin to gain a good position for your next shot.";
				objects = new GameObject[2];
				shotTarget = 2; timeLimit = 2; scoreTarget = 2;
				objects[0] = new RankedUnit(12416,2560,1);
				objects[1] = new RankedUnit(6912,9216,2);
				cueBall = new CueBall(7936,4736);
				break;
			}
			case 4: // Top and Side
			{
				menu = "Let's try another positional shot.";
				intro = "Press UP twice and LEFT once to apply top and left hand spin to the cue ball. " +
						"Again you must pot the yellow and then the blue. Tip: To go back and " +
						"adjust your aim after you've started cueing, press 0.";
				success = "You are getting quite good.";
				objects = new GameObject[2];
				shotTarget = 2; timeLimit = 2; scoreTarget = 2;
				objects[0] = new RankedUnit(11008,4096,1);
				objects[1] = new RankedUnit(15232,9216,2);
				break;
			}
			case 5: // 4 Ball Challenge
			{
				menu = "It's time for you to prove how much you've learnt.";
				intro = "Try and clear the table in under 2 minutes. Tip: Hold down LEFT or RIGHT to automatically rotate the cue.";
				success = "Well done! You're now ready to try out your new skills on some tough challenges.";
				shotTarget = 4; timeLimit = 3000; scoreTarget = 250;
				objects = new GameObject[4];
				objects[0] = new TypedBody(5120,3072,2);
				objects[1] = new TypedBody(5120,9216,1);
				objects[2] = new TypedBody(11264,3072,1);
				objects[3] = new TypedBody(11264,9216,2);
				break;
			}
			case 6: // Easy
			{
				intro = "Pot each ball in order, starting with the yellow. Tip: The next ball is indicated in the bottom corner.";
				shotTarget = 4; timeLimit = 3000; scoreTarget = 250;
				objects = new GameObject[4];
				objects[0] = new RankedUnit(5120,5888,1);
				objects[1] = new RankedUnit(8192,5888,2);
				objects[2] = new RankedUnit(11264,5888,3);
				objects[3] = new RankedUnit(13312,3072,4);
				cueBall = new CueBall(3072,9216);
				break;
			}
			case 7: // Line Up
			{
				intro = "You have eight shots to pot all four balls in any order. Tip: Press # to quit at anytime.";
				// Where the intro counts shots, timeLimit equals that count: 8 here, 10 for Break
				// Out, 9 for Squares and 7 for Clean Up.
				shotTarget = 4; timeLimit = 8; scoreTarget = 4;
				objects = new GameObject[4];
				objects[0] = new TypedBody(3072,6144,2);
				objects[1] = new TypedBody(6656,6144,1);
				objects[2] = new TypedBody(9728,6144,2);
				objects[3] = new TypedBody(12800,6144,1);
				cueBall = new CueBall(5120,3072);
				break;
			}
			case 8: // Doubled
			{
				menu = "This is a trick shot.";
				intro = "Try and pot both the yellow and the green, however you must double the green by " +
						"playing it off a cushion into a pocket.";
				shotTarget = 2; timeLimit = 2; scoreTarget = 1;
				objects = new GameObject[3];
				objects[0] = new DoubleBall(6016,6144);
				objects[1] = new RankedUnit(10240,6144,1);
				objects[2] = new RankedUnit(8192,7936,3);
				cueBall = new CueBall(8192,4096);
				break;
			}
			case 9: // Six
			{
				intro = "Pot all six balls in the correct order.";
				shotTarget = 6; timeLimit = 3500; scoreTarget = 250;
				objects = new GameObject[6];
				objects[0] = new RankedUnit(3072,3072,1);
				objects[1] = new RankedUnit(8192,3072,2);
				objects[2] = new RankedUnit(13312,3072,3);
				objects[3] = new RankedUnit(3072,9216,6);
				objects[4] = new RankedUnit(8192,9216,5);
				objects[5] = new RankedUnit(13312,9216,4);
				cueBall = new CueBall(5632,6144);
				break;
			}
			case 10: // Break Out
			{
				shotTarget = 6; intro = "You have ten shots to clear the table."; timeLimit = 10; scoreTarget = 1;
				objects = new GameObject[6];
				objects[0] = new TypedBody(6144,5120,2);
				objects[1] = new TypedBody(6144,7168,1);
				objects[2] = new TypedBody(8192,4096,1);
				objects[3] = new TypedBody(8192,8192,2);
				objects[4] = new TypedBody(10240,5120,2);
				objects[5] = new TypedBody(10240,7168,1);
				cueBall = new CueBall(8320,6144);
				break;
			}
			case 11: // Cannon it
			{
				intro = "You must play another ball into the purple to cannon it into the pocket. Try and pot both the yellow and purple in 2 shots.";
				shotTarget = 2; timeLimit = 2; scoreTarget = 1;
				objects = new GameObject[4];
				objects[0] = new CannonBall(2560,2944);
				objects[1] = new RankedUnit(2560,5888,3);
				objects[2] = new RankedUnit(5376,4224,3);
				objects[3] = new RankedUnit(7040,6784,1);
				cueBall = new CueBall(4096,8448);
				break;
			}
			case 12: // Minefield
			{
				intro = "Pot all of the red and yellow balls but you must avoid potting any of the black 'killer' balls.";
				shotTarget = 6; timeLimit = 3000; scoreTarget = 250;
				objects = new GameObject[12];
				objects[0] = new KillerBall(3072,3072);
				objects[1] = new KillerBall(3072,9216);
				objects[2] = new KillerBall(8192,2048);
				objects[3] = new KillerBall(8192,10240);
				objects[4] = new KillerBall(13312,3072);
				objects[5] = new KillerBall(13312,9216);
				objects[6] = new TypedBody(6144,5120,2);
				objects[7] = new TypedBody(6144,7168,1);
				objects[8] = new TypedBody(8192,4096,1);
				objects[9] = new TypedBody(8192,8192,2);
				objects[10] = new TypedBody(10240,5120,2);
				objects[11] = new TypedBody(10240,7168,1);
				break;
			}
			case 13: // Squares
			{
				intro = "Pot all eight balls in 9 shots.";
				shotTarget = 8; timeLimit = 9; scoreTarget = 1;
				objects = new GameObject[8];
				objects[0] = new TypedBody(5120,3072,2);
				objects[1] = new TypedBody(5120,6144,1);
				objects[2] = new TypedBody(5120,9216,2);
				objects[3] = new TypedBody(8192,3072,1);
				objects[4] = new TypedBody(8192,9216,1);
				objects[5] = new TypedBody(11264,3072,2);
				objects[6] = new TypedBody(11264,6144,1);
				objects[7] = new TypedBody(11264,9216,2);
				cueBall = new CueBall(8320,6144);
				break;
			}
			case 14: // Triangles
			{
				intro = "Pot the six coloured balls in the correct order in 90 seconds.";
				shotTarget = 6; timeLimit = 2250; scoreTarget = 250;
				objects = new GameObject[6];
				objects[0] = new RankedUnit(5120,9216,1);
				objects[1] = new RankedUnit(9984,6144,2);
				objects[2] = new RankedUnit(11264,9216,3);
				objects[3] = new RankedUnit(8192,9216,4);
				objects[4] = new RankedUnit(8192,3072,5);
				objects[5] = new RankedUnit(6400,6144,6);
				cueBall = new CueBall(8192,7168);
				break;
			}
			case 15: // Double Vision
			{
				intro = "You need to cannon the purple balls and double the green balls into the pockets whilst avoiding potting the black killer balls.";
				shotTarget = 4; timeLimit = 3000; scoreTarget = 250;
				objects = new GameObject[8];
				objects[0] = new KillerBall(4096,8192);
				objects[1] = new KillerBall(6144,10240);
				objects[2] = new KillerBall(10240,2048);
				objects[3] = new KillerBall(12288,4096);
				objects[4] = new DoubleBall(6144,4096);
				objects[5] = new DoubleBall(10240,8192);
				objects[6] = new CannonBall(6144,8192);
				objects[7] = new CannonBall(10240,4096);
				break;
			}
			case 16: // Clean Up
			{
				intro = "Break then clear the table without missing a single shot.";
				shotTarget = 6; timeLimit = 7; scoreTarget = 1;
				objects = new GameObject[6];
				objects[0] = new TypedBody(10496,6144,1);
				objects[1] = new TypedBody(11392,5632,1);
				objects[2] = new TypedBody(11392,6656,2);
				objects[3] = new TypedBody(12288,6144,1);
				objects[4] = new TypedBody(12288,7168,2);
				objects[5] = new TypedBody(12288,5120,2);
				cueBall = new CueBall(2560,5888);
				break;
			}
			case 17: // Eight Ball
			{
				intro = "You have 2 minutes to pot all eight balls in the correct order. Good luck!";
				shotTarget = 8; timeLimit = 3000; scoreTarget = 250;
				objects = new GameObject[8];
				objects[0] = new RankedUnit(5120,6144,1);
				objects[1] = new RankedUnit(4096,5120,2);
				objects[2] = new RankedUnit(4096,7168,3);
				objects[3] = new RankedUnit(3072,6144,4);
				objects[4] = new RankedUnit(11264,6144,5);
				objects[5] = new RankedUnit(12288,5120,6);
				objects[6] = new RankedUnit(12288,7168,7);
				objects[7] = new RankedUnit(13312,6144,8);
				break;
			}
		}
		
		// The pockets and walls come from the shared canvas, so every challenge plays on the same
		// table.
		getChallenge(n).setup(intro,menu,success,cueBall,objects,canvas.pockets,canvas.walls,timeLimit,shotTarget,scoreTarget,0);
	}
	
	public void startChallenge(int n)
	{
		// Only a different previously active challenge is cleared; replaying the same one just
		// rebuilds its set-up below.
		if (activeChallenge!=-1&&activeChallenge!=n)
		{
			resetChallenge(activeChallenge);
		}
		setupChallenge(n);
		LevelInfo level = getChallenge(n);
		ChallengeScene splashScreen = new ChallengeScene(canvas,level);
		// Practice reuses the challenge screens; it is told apart only by the mode selected on
		// screen 1 (item 3), so that screen must still exist.
		if (screens[1].getSelection()==3)
		{
			splashScreen.practice = true;
		}
		canvas.setScene(splashScreen);
		activeChallenge = n;
	}
	
	public void showArcade(int timeLeft,int points)
	{
		// The first entry creates a fresh arcade level. Later calls carry the remaining time and
		// points into the next frame, and leaving arcade through noCommand clears it.
		if (arcadeGame==null)
		{
			arcadeGame = new ArcadeLevel(canvas.pockets,canvas.walls);
		}
		else arcadeGame.setupFrame(timeLeft,points);
		ArcadeScene menu = new ArcadeScene(canvas,arcadeGame);
		canvas.setScene(menu);
	}

	public void startMultiplayer(int menuIndex)
	{
		Player[] players = {};
		final int x = 82, y = 48;
		// Six balls in a rack on the right of the table (the Clean Up layout), plus a type 4 ball
		// at pixel (104, 48).
		GameObject[] balls = new GameObject[7];
		balls[0] = new TypedBody(10496,6144,1);
		balls[1] = new TypedBody(11392,5632,1);
		balls[2] = new TypedBody(11392,6656,2);
		balls[3] = new TypedBody(12288,6144,1);
		balls[4] = new TypedBody(12288,7168,2);
		balls[5] = new TypedBody(12288,5120,2);
		balls[6] = new TypedBody((x+22)*128,y*128,4);
		int order = 0;
		
		switch (menuIndex)
		{
			// 3-ball mode
			case 0:
			{
				order = TurnGame.ORDER_REVERSE;
				players = new Player[2];
				// Both modes take player names from the name form, so dialog must still be set
				// when this runs; it is dropped right after.
				players[0] = new ThreeBallPlayer(dialog.names[0]);
				players[1] = new ThreeBallPlayer(dialog.names[1]);
				break;
			}
			// killer mode
			case 1:
			{
				order = TurnGame.ORDER_SHUFFLE;
				// Screen 5 items 0–2 give 2 to 4 killer players.
				int n = getSelection(5);
				Player[] menu = new Player[n+2];
				for (int i=0;i<menu.length;i++)
				{
					menu[i] = new KillerPlayer(dialog.names[i],5);
				}
				players = menu;
				break;
			}
		}
		dialog = null;
		canvas.setScene(new TurnGame(canvas,players,balls,canvas.pockets,canvas.walls,order,menuIndex));
	}
	
	public int getSelection(int screen)
	{
		return screens[screen].getSelection();
	}
	
	public static void deleteRecords()
	{
		try
		{
			// Deletes both stores; any failure is only printed.
			RecordStore.deleteRecordStore(RECORD_STORE_NAME);
			RecordStore.deleteRecordStore(NAMES_STORE_NAME);
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}
	
	public class MenuListener implements CommandListener
	{
		public void commandAction(Command comm,Displayable disp)
		{
			// The name form is matched by displayable, because its OK command belongs to the form
			// and not to this class.
			if (disp==dialog)
			{
				// Names are saved whether the player confirms or backs out.
				dialog.saveNames();
				if (comm==dialog.okCommand)
				{
					startMultiplayer(getSelection(4));
				}
				else
				{
					// Back from the name form returns to the screen that opened it: game list for
					// 3-Ball, player count for Killer.
					if (getSelection(4)==0)
					{
						showScreen(4,true);
					}
					else
					{
						showScreen(5,true);
					}
					dialog = null;
				}
			}
			else if (comm==canvas.startCommand)
			{
				canvas.startPlay();
				display.setCurrent(canvas);
			}
			else if (comm==canvas.yesCommand)
			{
				// Replaying arcade resets the score and sets the time to 60 seconds plus 10 per
				// ball at 25 ticks a second, e.g. 6 balls gives 1500+1500 = 3000.
				if (arcadeGame!=null)
				{
					arcadeGame.startPoints = 0;
					arcadeGame.timeLimit = 1500+arcadeGame.objects.length*10*25;
				}
				canvas.setScene(canvas.currentScene);
				display.setCurrent(canvas);
				// The canvas is repainted over its full 176×208 area after the scene state
				// changes.
				canvas.currentScene.setState(1);
				canvas.repaint(0,0,176,208);
				System.gc();
			}
			else if (comm==canvas.noCommand)
			{
				// Declining returns to the list that the current mode plays from: challenge list
				// for Challenge and Practice, game list for Multiplayer, and mode screen for
				// Arcade, whose level is dropped so the next entry starts fresh.
				int id = getSelection(1); 
				if (id==0 || id==3)
				{
					showScreen(3,true);
				}
				else if (id==2)
				{
					showScreen(4,true);
				}
				else
				{
					arcadeGame = null;
					showScreen(1,true);
				}
			}
			else if (comm==canvas.quitCommand)
			{
				canvas.currentScene.setState(2);
				canvas.repaint(0,0,176,208);
			}
			else if (comm==canvas.nextCommand)
			{
				// In challenge mode, Next extends the menus by one step and starts the last entry
				// of the challenge list.
				if (getSelection(1)==0)
				{
					int venue = getSelection(2);
					int count = screens[3].getSelectableCount();
					// Fewer than 6 listed means the venue has more challenges; the next one is
					// listed only if it is now unlocked.
					if (count<6)
					{
						if (challenges[venue][count].locked==false)
						{
							screens[3].addSelectable(new TextLabel(challenges[venue][count].name,8,32+22*count,2,2,4,4,boldFont,0x98BAA4,-1,-1),new TextLabel(challenges[venue][count].name,8,32+22*count,2,2,4,4,boldFont,WHITE,-1,-1));
						}
					}
					else if (venue+1<3)
					{
						screens[2].addSelectable(venueIcons[venue+1],venueEntries[venue+1]);
						screens[2].setSelection(venue+1);
						if (challenges[venue+1][0].locked==false)
						{
							createScreen(3);
						}
					}
					screens[3].setSelection(screens[3].getSelectableCount()-1);
					onItemSelected(3,screens[3].getSelectableCount()-1);
				}
				else if (getSelection(1)==1)
				{
					// Arcade continues with the time and points left in the finished scene.
					showArcade(canvas.currentScene.timeLeft,canvas.currentScene.points);
				}
			}
			else if (comm==selectCommand)
			{
				try
				{
					// An IOException here is only printed, so the selection still goes ahead.
					ImageTile.loadImage(1,6);
				}
				catch (IOException ne)
				{
					System.out.println(ne);
				}
				// The selection is read from whichever menu is current, and alerts are never
				// passed here because they carry only Back.
				onItemSelected(currentScreen,getSelection(currentScreen));
			}
			else if (comm==backCommand)
			{
				goBack();
			}
		}
		
		public void onItemSelected(int screen,int item)
		{
			switch (screen)
			{
				case 0:
				{
					switch (item)
					{
						case 0:
						{
							// Play, Instructions, About and Quit map to items 0–3; Quit saves
							// progress through exit.
							showScreen(1,false);
							break;
						}
						case 1:
						{
							showAlert(0);
							break;
						}
						case 2:
						{
							showAlert(1);
							break;
						}
						case 3:
						{
							exit();
							break;
						}
					}
					break;
				}
				case 1:
				{
					switch (item)
					{
						case 0:
						{
							// Challenge and Practice both open the venue screen; startChallenge
							// tells them apart later.
							showScreen(2,false);
							break;
						}
						case 1:
						{
							showArcade(0,0);
							break;
						}
						case 2:
						{
							showScreen(4,false);
							break;
						}
						case 3:
						{
							showScreen(2,false);
							break;
						}
					}
					break;
				}
				// select venue
				case 2:
				{
					showScreen(3,false);
					break;
				}
				// select challenge
				case 3:
				{
					// The item is the slot within the selected venue, and levelId is the flat 0–17
					// index that startChallenge expects.
					startChallenge(challenges[getSelection(2)][item].levelId);
					break;
				}
				// select game
				case 4:
				{
					switch (item)
					{
						// 2 player 3-ball
						case 0:
						{
							dialog = new PlayerNamesForm(2,listener);
							display.setCurrent(dialog);
							break;
						}
						// killer: choose the number of players
						case 1:
						{
							showScreen(5, false);
							break;
						}
					}
					break;
				}
				// select number of players in killer
				case 5:
				{
					// Player-count items 0–2 request 2 to 4 names.
					dialog = new PlayerNamesForm(item+2,listener);
					display.setCurrent(dialog);
					break;
				}
			}
		}
	}
}
