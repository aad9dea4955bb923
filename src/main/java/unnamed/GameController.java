/*
 * Keeps the device profile, menus and background music for the game. setDevice turns a device code
 * into screen size and key codes, copies the play keys into SceneRenderer's static fields and
 * loads the two menu fonts, so it has to run first; the drawing code then reads the static size,
 * fonts and text painter. showMenu and onMenuAction build menuItems, and the toggles flip
 * musicState between 1 (on) and 2 (off), relabel the sound entry and then either start the MIDI
 * player or stop and drop it. loadMusic reads the MIDI resource into memory and builds a looping
 * player from it; clearMusic and closePlayer release it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import game.GameScreen;
import game.TextPainter;

/**
 * Holds screen size, key codes, menus and music for the game. Its static fields are shared by
 * every class that draws.
 */
public final class GameController {
	/**
	 * The GameScreen that GameMIDlet shows; the music toggles reset its volume.
	 */
	public GameScreen screen;
	/**
	 * Each key pair holds a Canvas key constant in the Alt field and a device-specific code in the
	 * other; both stay 0 until setDevice matches a known code.
	 */
	public int fireKeyAlt;
	public int fireKey;
	public int upKeyAlt;
	public int upKey;
	public int downKeyAlt;
	public int downKey;
	public int starKeyAlt;
	public int starKey;
	public int poundKeyAlt;
	public int poundKey;
	public int menuX;
	public int menuY;
	public int softKeyOffset;
	public static int screenWidth;
	public static int screenHeight;
	public static String deviceName;
	public static String resourcePrefix;
	public static final Random random = new Random();
	public static int tickMillis = 20;
	public static TextPainter textPainter;
	public static Image highlightFont;
	public static Image normalFont;
	/**
	 * 1 means music on and 2 means off; the toggles, showMenu and updateSoundLabel act only on
	 * these two values, so any other value, such as the initial 0, leaves the player and labels
	 * untouched.
	 */
	public int musicState;
	public Player player;
	/**
	 * Whole MIDI file read by loadMusic; the player is built from this in-memory copy, and
	 * clearMusic drops it.
	 */
	private byte[] midiData;
	public int originX;
	public int originY;
	public String[] menuItems;
	public int unusedCounter;
	/**
	 * 11 by default, lowered to 6 by setDevice on the 128-pixel-wide screens.
	 */
	public int linesPerPage;
	/**
	 * Holds the result of the last successful loadImage call, which is also what a failed load
	 * returns.
	 */
	private static Image lastLoadedImage;

	/**
	 * Maps a device code to the screen size and key codes. Unknown codes leave the size at the
	 * previous values, or 0 if none were set. This must run before anything reads screenWidth or
	 * screenHeight, or uses the fonts it loads at the end.
	 */
	public final void setDevice(String device) {
		// Example: "S2" fails the first two tests and matches the third, giving 128 by 128 with 6
		// lines; "M320_240" falls through to the 320-by-240 branch.
		this.linesPerPage = 11;
		if (!device.equals("N60") && !device.equals("M2") && !device.equals("S4")) {
			if (!device.equals("N240_320") && !device.equals("M3") && !device.equals("S3")) {
				if (!device.equals("N40") && !device.equals("S1") && !device.equals("S2") && !device.equals("SE1")) {
					if (device.equals("N40_128_160")) {
	                    screenWidth = 128;
	                    screenHeight = 160;
	                    this.linesPerPage = 6;
					} else if (!device.equals("BB_320_240") && !device.equals("N320_240") && !device.equals("M320_240") && !device.equals("S320_240")) {
						if (device.equals("BB_240_260")) {
		                    screenWidth = 240;
                    		screenHeight = 260;
						}
					} else {
	                    screenWidth = 320;
	                    screenHeight = 240;
					}
				} else {
	                screenWidth = 128;
	                screenHeight = 128;
	                this.linesPerPage = 6;
				}
			} else {
				screenWidth = 240;
				screenHeight = 320;
			}
		} else {
			screenWidth = 176;
			screenHeight = 208;
		}
		deviceName = device;
		// This group of codes gets the first key codes, M2 and M3 get the second, and any other code
		// keeps its earlier key codes.
		if (!deviceName.equals("N60") && !deviceName.equals("N40") && !deviceName.equals("S1") && !deviceName.equals("S2") && !deviceName.equals("S3") && !deviceName.equals("S4") && !deviceName.equals("SE1") && !deviceName.equals("N240_320") && !deviceName.equals("N40_128_160") && !deviceName.equals("BB_320_240") && !deviceName.equals("BB_240_260")) {
			if (deviceName.equals("M2") || deviceName.equals("M3")) {
                this.fireKeyAlt = Canvas.KEY_NUM5;
                this.fireKey = -20;
                this.upKeyAlt = Canvas.KEY_NUM2;
                this.upKey = -1;
                this.downKeyAlt = Canvas.KEY_NUM8;
                this.downKey = -6;
                this.starKeyAlt = Canvas.KEY_STAR;
                this.starKey = -21;
                this.poundKeyAlt = Canvas.KEY_POUND;
                this.poundKey = -22;
			}
		} else {
            this.fireKeyAlt = Canvas.KEY_NUM5;
            this.fireKey = -5;
            this.upKeyAlt = Canvas.KEY_NUM2;
            this.upKey = -1;
            this.downKeyAlt = Canvas.KEY_NUM8;
            this.downKey = -2;
            this.starKeyAlt = Canvas.KEY_STAR;
            this.starKey = -6;
            this.poundKeyAlt = Canvas.KEY_POUND;
            this.poundKey = -7;
		}

		// The BB codes override part of the key codes chosen above, so this block has to run after
		// them.
		if (deviceName.equals("BB_320_240") || deviceName.equals("BB_240_260")) {
            this.starKeyAlt = Canvas.KEY_STAR;
            this.starKey = -21;
            this.poundKeyAlt = Canvas.KEY_POUND;
            this.poundKey = -22;
            this.upKey = 116;
            this.downKey = 118;
            this.upKeyAlt = Canvas.UP;
            this.downKeyAlt = Canvas.DOWN;
		}

		// The play keys: the in-game menu opens on the star keys, pause on the pound keys.
		SceneRenderer.fireKey = fireKey; SceneRenderer.fireKeyAlt = fireKeyAlt;
		SceneRenderer.menuKey = starKey; SceneRenderer.menuKeyAlt = starKeyAlt;
		SceneRenderer.pauseKey = poundKey; SceneRenderer.pauseKeyAlt = poundKeyAlt;
		SceneRenderer.upKey = upKey; SceneRenderer.upKeyAlt = upKeyAlt;
		SceneRenderer.downKey = downKey; SceneRenderer.downKeyAlt = downKeyAlt;
		// The menu is centred; the soft-key labels sit 11 pixels above the bottom edge.
		menuX = screenWidth / 2;
		menuY = screenHeight / 2;
		softKeyOffset = 11;
		// The text painter is built only after the size is known, so calling setDevice again
		// rebuilds it for the new size.
		textPainter = new TextPainter(screenWidth, screenHeight);
		highlightFont = loadImage("/t/bNT");
		normalFont = loadImage("/t/wNT");
	}

	/**
	 * Action 0 opens the main menu: the codes listed first close the player and reload the music
	 * before menu 1 is built, N40, S1 and SE1 open it without reloading, and any other code does
	 * nothing. Action 99 opens menu 3; any other action only clears the menu.
	 */
	public final void onMenuAction(int action) {
		if (this.menuItems != null) {
			this.menuItems = null;
		}

		switch(action) {
			case 0:
				if (!deviceName.equals("N60") && !deviceName.equals("M2") && !deviceName.equals("S4") && !deviceName.equals("N240_320") && !deviceName.equals("M3") && !deviceName.equals("S3") && !deviceName.equals("S2") && !deviceName.equals("N40_128_160") && !deviceName.equals("BB_320_240") && !deviceName.equals("BB_240_260") && !deviceName.equals("N320_240") && !deviceName.equals("M320_240") && !deviceName.equals("S320_240")) {
					if (deviceName.equals("N40") || deviceName.equals("S1") || deviceName.equals("SE1")) {
						this.showMenu(1);
					}
				} else {
					this.closePlayer();
					System.out.println("11111");
					this.loadMusic();
					this.showMenu(1);
				}
				break;
			case 99:
				this.showMenu(3);
		}

	}

	/**
	 * Flips music on or off and relabels index 2, the sound entry of menu 1, so menuItems must
	 * hold at least three entries. Turning music on reloads the MIDI first, because turning it off
	 * dropped both the data and the player.
	 */
	public final void toggleMusic()
    {
        switch (musicState)
        {
        case 1:
            musicState = 2;
            stopMusic();
            clearMusic();
            break;
        case 2:
        	loadMusic();
            musicState = 1;
            playMusic();
            break;
        }
        updateSoundLabel(2);
    }

	/**
	 * Same toggle for menu 3, whose sound entry is index 3; when music comes back on, a screen
	 * volume level of 0 is raised to 5 before playing.
	 */
	public final void toggleMusicAndRefresh()
    {
        switch (musicState)
        {
            case 1:
                musicState = 2;
                stopMusic();
                clearMusic();
                break;
            case 2:
                loadMusic();
                musicState = 1;
                if (screen.volumeLevel == 0)
                {
                    screen.volumeLevel = 5;
                }
                playMusic();
                break;
        }
		updateSoundLabel(3);
	}
	// 定原点
	public final void setOrigin(int x, int clip, int y) {
		this.originX = x;
		this.originY = y;
	}
	// 声音播放器 引擎 
	private static Player createMidiPlayer(byte[] data) {
		try {
			// Returns null on any failure instead of throwing, which lets preparePlayer end with a
			// null player.
			return Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
	}
	// 转声音流
	private byte[] readResource(String s)
    {
        byte[] bytes = null;
        try
        {
            // Reads one byte at a time until end of stream; any exception before the array is
            // built leaves the result null.
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(s));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int data;

            while ((data = dis.read()) != -1)
                bos.write(data);
        
            bytes = bos.toByteArray();

            dis.close();
            bos.close();
        }
        catch (Exception ex)
        {
        }
        return bytes;
   }

	public final void loadMusic() {
        // Only prepares the player; playMusic has to start it.
        midiData = readResource("/s/bg.mid");
        preparePlayer();
	}

	private void clearMusic() {
		this.midiData = null;
		this.closePlayer();
	}
// 加载声音
	public final void preparePlayer() {
		try {
			player = null;
            // A null player (music missing or unreadable) throws a NullPointerException below,
            // which this catch takes like a MediaException and leaves the player null. A loop
            // count of -1 makes the music loop with no end.
            player = createMidiPlayer(this.midiData);
            player.prefetch();
            player.realize();
            player.setLoopCount(-1);
		} catch (Exception ex) {
            return;
        }

	}
// 播放
	public final void playMusic() {
        try
        {
            if (player == null)
            {
                return;
            }
            // A null player and any start failure are ignored, so calling this while music is off
            // does nothing.
            player.start();
        }
        catch (Exception ex)
        {
        }
    }
	// 暂停
	private void stopMusic() {
		try
		{
			System.out.println("sound.....stop.................");
	        if (player == null)
	        {
	            return;
	        }
	
	        player.stop();
		}
		catch(Exception ex)
		{
			
		}
	}
	// 关闭
	public final void closePlayer() {
		try {
			// The player is set to null only after stop and close both succeed; otherwise the
			// trace is printed and the old reference kept.
			if (player == null) {
				return;
			}

			player.stop();
			player.close();
			player = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// 呼叫菜单
	public final void showMenu(int menuId) {
		// Menu 1 is the seven-entry main menu with its sound label at index 2, menu 2 a five-entry
		// menu without one, and menu 3 the in-game menu whose blank index 3 is filled by
		// updateSoundLabel. Building menu 1 also applies musicState: on raises a 0 volume to 5 and
		// plays, off stops and drops the music. Any other id leaves menuItems null.
		this.menuItems = null;
		switch(menuId) {
			case 1:
				this.menuItems = new String[]{"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Examplesoft", "Exit"};
		        switch(musicState)
		        {
			        case 1:
			            this.menuItems[2] = "Sound Off";
			            if (screen.volumeLevel == 0)
			            {
			                screen.volumeLevel = 5;
			            }
						this.playMusic();
						System.gc();
			            return;
			        case 2:
			            this.menuItems[2] = "Sound On";
			            this.stopMusic();
			            this.clearMusic();
						System.gc();
			            return;
			        default:
			        	System.gc();
			        	return;
		        }
			case 2:
				this.menuItems = new String[]{"Start Game", "Instructions", "Global Scorecard", "About Examplesoft", "Exit"};
				break;
			case 3:
				this.menuItems = new String[]{"Continue", "New Game", "Main Menu", "", "Exit"};
				this.updateSoundLabel(3);
				System.out.println("sub menu...");
		}

		System.gc();
	}

	/**
	 * Writes the label for the current state at the given index, then plays, or stops and drops,
	 * the music to match.
	 */
	private void updateSoundLabel(int index) {
		switch(this.musicState) {
			case 1:
				this.menuItems[index] = "Sound Off";
				this.playMusic();
				break;
			case 2:
				this.menuItems[index] = "Sound On";
				this.stopMusic();
				this.clearMusic();
		}

	}
	// 过滤key
    public static int filterKey(int mode, int key)
    {
        // Lower-case letter codes pass through first; otherwise a game action of UP, DOWN, LEFT,
        // RIGHT or FIRE replaces the key code. Example: mode Canvas.UP with key -1 returns
        // Canvas.UP, while mode 0 with key -5 returns -5.
        if ((key>='a') && (key<='z'))
        {
            return key;
        }
        if (mode == Canvas.UP || mode == Canvas.DOWN ||
            mode == Canvas.LEFT || mode == Canvas.RIGHT ||
			mode == Canvas.FIRE)
        {
            return mode;
        }
        else
        {
                return key;
        }
    }

	// 加载图片
    public static Image loadImage(String s)
    {
        try
        {
            // Appends .png to the path; if loading fails, the image already in lastLoadedImage is
            // returned, or null if no load has succeeded yet.
            lastLoadedImage = Image.createImage(s + ".png");
        }
        catch (Exception ex)
        {
            return lastLoadedImage;
        }
        return lastLoadedImage;
    }

    public static void setLastLabel(String s)
    {
        resourcePrefix = s;
    }


}
