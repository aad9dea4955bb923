/*
 * Runs a full-screen MIDP Canvas as a state machine keyed on the int field state: paint and
 * keyPressed both switch on it, and most key handlers move the game on by assigning it, through a
 * loading bar (-1), an intro image (0), the menus (1), a running stage (3), a wait screen (12), an
 * overlay (-4) and a result screen (11). The constructor wires a GameScene to its SceneRenderer
 * and to this screen, then schedules a GameView on a java.util.Timer. Menu paths read back into
 * this object through menu2.screen. The fields counter and levelIndex are shared by several
 * states: counter is a per-paint tick, and levelIndex is a page number, a two-way choice or a copy
 * of the scene score, depending on the state.
 */
package game;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

import unnamed.GameController;
import unnamed.GameScene;
import unnamed.SceneRenderer;

public final class GameScreen extends Canvas
{    
    /**
     * Selects the branch taken in paint and keyPressed; -1 at construction, so the first paints
     * draw the loading bar.
     */
    public int           state;
    public GameController resources;
    public GameMIDlet              midlet;
    /**
     * Ranges 0..5. It is scaled by 20 for VolumeControl.setLevel (5 gives 100) and by 5 for the
     * width in pixels of the clipped volume bar.
     */
    public int volumeLevel = 5;
    public  Image             selectImage;
    Image                 background;
    public Image              volumeOnImage;
    public Image              volumeOffImage;
    Menu                  menu;
    /**
     * Tick count reused by several states: the loading-bar position in state -1, the dot animation
     * in the wait screen, and a counter held at 20 in state -3; startLevel and several transitions
     * reset it to 0.
     */
    int counter;
    private Stage                 stage;
    /**
     * Scene whose score drives the result screen, the level-screen setup and restartLevel; its
     * phase decides whether paint advances it.
     */
    GameScene             levelState;
    SceneRenderer                panel;
    /**
     * Set once the Starter thread has been launched for the current wait screen; cleared on
     * leaving the overlay so the next wait screen can start another.
     */
    private boolean               waitStarted;
    private GameView         timerTask;
    /**
     * Polled by drawWaitMessage for finished, painted in state -4 and given the keys there; set to
     * null once FIRE leaves that state.
     */
    GameMain                 overlay;
    boolean               paused;
    /**
     * Meaning depends on state and menu: the 1-based page in text menus 5, 10 and 21; the help
     * page 0 or 1 in menus 1 and 2; a 1-or-2 choice in menu 30; or the scene score copied before
     * LevelScreen.setup.
     */
    int levelIndex;
    LevelScreen levelScreen;
    public VolumeControl volumeControl;
    
    /**
     * Order matters: the scene is given its renderer and controller before the timer starts, so
     * the first tick finds the objects fully linked. The timer runs GameView after 1 ms and then
     * at a fixed delay of 60 ms. The "/loading" image placed in panel.goImage is the one state -1
     * draws centred.
     */
    public GameScreen (GameMIDlet g, GameController c)
    {                
        midlet = g;
        resources = c;
        selectImage = GameController.loadImage("/select");
        volumeOnImage = GameController.loadImage("/vol0");
        volumeOffImage = GameController.loadImage("/vol1");        
        levelState = new GameScene();
        levelState.host = c;
        panel = new SceneRenderer (levelState);
        levelState.setView (panel);
        levelState.setController (this);
        state = -1;
        panel.goImage = GameController.loadImage ("/loading");
        timerTask = new GameView(this, this);
        new Timer().schedule (timerTask, 1L, 60L);
    }
    
    /**
     * Enters play in state 3 with counter and levelIndex at 0 and no pause. The Stage is built on
     * the first call and reset on later calls, so restarting reuses it. background and panel.texts
     * are dropped because the stage does not draw them.
     */
    public final void startLevel()
    { 
        counter = 0;
        state = 3;
        paused = false;
        levelIndex = 0;
        if (stage == null)        
            stage = new Stage (this);
         else
            stage.reset();
        
        background = null;
        panel.texts = null;
    }
   
    
    /**
     * Drops the LevelScreen reference and asks for a collection; a later result screen or score
     * prompt builds a new one when it needs it.
     */
    public final void releaseResources()
    {   
        levelScreen =null;
        System.gc();
    }
        
    
    /**
     * Full-screen mode is set again on every paint. Some branches advance game state here, such as
     * the scene update in state 3 and counter in states -1, -3 and 12, so the paint rate also sets
     * the speed of those animations.
     */
    public final void paint (Graphics graphics)
    {      
        setFullScreenMode (true);
        switch (state)
        {
        case 0:
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image sits at the top-left corner.
            graphics.drawImage (panel.goImage, 0, 0, 20);
            break;

        case 8:
            drawBackground(graphics);
           break;

        case 3:
            stage.screen.panel.paint (graphics);
            // The scene is advanced only after it has been painted, and only while its phase is
            // positive.
            if(stage.screen.levelState.phase>0)
                stage.screen.levelState.update();
            break;

        case 1:
            {
                // Menu screen: it clears to black, draws the background and then draws the part
                // chosen by menuId. Menus 0 and 99 are lists of items; the others are messages,
                // tables or pages of text.
                Menu menu2 = menu;
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                menu2.screen.drawBackground(graphics);
                switch(menu2.menuId)
                {
                case 0:
                case 99:
                    {
                        String[] items = menu2.screen.resources.menuItems;
                        int top = menu2.screen.resources.menuY;
                        int left = menu2.screen.resources.menuX;
                        // Rows are 14 px apart from menuY - 64; for example, item 2 sits at menuY
                        // - 36. The selected row uses the highlight font one pixel further left,
                        // and the select image 12 px to the left of its text.
                        for(int i = 0; i < items.length; i++)
                        {
                            if(i == menu2.selected)
                            {
                                TextPainter.drawText(graphics, items[i], left - 45, top + i * 14 - 64, GameController.highlightFont);
                                graphics.drawImage(menu2.screen.selectImage, left - 57, top + i * 14 - 65, 20);
                            }
                            else
                                TextPainter.drawText(graphics, items[i], left - 44, top + i * 14 - 64, GameController.normalFont);
                        }
                        // volume bar beside the sound entry, clipped to the current level
                        if(menu2.screen.resources.menuItems[2] == "Sound Off")
                        {
                            // The full bar image is drawn first. The second image then shows only
                            // through a clip 5 * volumeLevel pixels wide, so level 3 reveals 15 px
                            // and level 0 reveals nothing.
                            graphics.drawImage(menu2.screen.volumeOnImage, 79, 65, 20);
                            graphics.setClip(88, 65, 5 * menu2.screen.volumeLevel, 20);
                            graphics.drawImage(menu2.screen.volumeOffImage, 88, 66, 20);
                        }
                    }
                    break;

                case 1:
                case 2:
                case 6:
                case 7:
                case 30:
                    switch(menu2.menuId)
                    {
                    case 1:
                    case 2:
                        GameController.textPainter.drawMessage(graphics, menu2.screen.resources.menuY, menu2.screen.resources.menuX, GameController.normalFont);
                        // levelIndex is the help page here (0 or 1), and it selects the arrow
                        // drawn under the message.
                        Menu.drawArrow(graphics, menu2.screen.levelIndex, GameController.screenWidth / 2, 190);
                        break;

                    case 5:
                        GameController.textPainter.drawMessage(graphics, 70, 12, GameController.normalFont);
                        break;

                    case 7:
                        GameController.textPainter.drawMessage(graphics, menu2.screen.resources.menuY, menu2.screen.resources.menuX, GameController.normalFont);
                        graphics.setColor(0);
                        graphics.fillRect(0, GameController.screenHeight - 15, GameController.screenWidth, 15);
                        // YES/NO soft keys for menu 7, which keyPressed maps to * (set up the
                        // level screen and go to state 10) and # (open it and go back to the main
                        // menu).
                        TextPainter.drawRight(graphics, "NO(#)", GameController.screenWidth - 2, GameController.screenHeight - menu2.screen.resources.softKeyOffset, GameController.normalFont);
                        TextPainter.drawText(graphics, "YES(*)", 2, GameController.screenHeight - menu2.screen.resources.softKeyOffset, GameController.normalFont);
                        break;

                    default:
                        if(menu2.menuId == 211)
                            TextPainter.drawCentered(graphics, "Time Mode", GameController.screenWidth / 2, menu2.screen.resources.menuY - 20, GameController.normalFont);
                        else if(menu2.menuId == 212)
                            TextPainter.drawCentered(graphics, "Build Mode", GameController.screenWidth / 2, menu2.screen.resources.menuY - 20, GameController.normalFont);
                        GameController.textPainter.drawMessage(graphics, menu2.screen.resources.menuY, menu2.screen.resources.menuX, GameController.normalFont);
                        break;
                    }
                    break;

                case 3:
                    {
                        // high score table
                        int column = (GameController.screenWidth - 40) / 3;
                        for(int row = 0; row <= 5; row++)
                        {
                            if(row == 0)
                                graphics.setColor(0);
                            else if(row % 2 == 1)
                                graphics.setColor(62, 62, 62);
                            else
                                graphics.setColor(42, 42, 42);
                            // The constant terms add up to 32, so row r is a 20 px bar at y 32 +
                            // 17r. Row 0 is the black header, and rows 1 to 5 alternate between
                            // grey 62 (odd) and grey 42 (even).
                            graphics.fillRect((GameController.screenWidth - column * 3) / 2,
                                    39 + row * 17 + 60 + 10 + 30 - 17 - 110 + 20, column * 3, 20);
                        }
                        graphics.setColor(0xffffff);
                        // One-pixel white divider at the end of the Rank column, running down
                        // through the score rows.
                        graphics.fillRect((GameController.screenWidth - column * 3) / 2 + column, 42, 1, 102);
                        TextPainter.drawCentered(graphics, "Rank", (GameController.screenWidth - column * 3) / 2 + column / 2, 37, GameController.normalFont);
                        TextPainter.drawCentered(graphics, "Score", (GameController.screenWidth - column * 3) / 2 + column * 2, 37, GameController.normalFont);
                        graphics.setColor(0xffffff);
                        for(int row = 0; row < 5; row++)
                        {
                            // The constants add up to 54, so score line r is drawn at y 54 + 17r,
                            // five pixels into bar r + 1. The header text at y 37 falls in the
                            // black row-0 bar.
                            TextPainter.drawCentered(graphics, String.valueOf(row + 1),
                                    (GameController.screenWidth - column * 3) / 2 + column / 2,
                                    39 + row * 17 + 60 + 10 + 30 + 5 - 110 + 20, GameController.normalFont);
                            // Reads highScores[0..4], so the MIDlet's table must hold at least
                            // five entries.
                            TextPainter.drawCentered(graphics, String.valueOf(menu2.screen.midlet.highScores[row]),
                                    (GameController.screenWidth - column * 3) / 2 + column * 2,
                                    39 + row * 17 + 60 + 10 + 30 + 5 - 110 + 20, GameController.normalFont);
                        }
                        drawSoftKeys("", "BACK(#)", graphics);
                    }
                    break;

                case 4:
                    GameController.textPainter.drawMessage(graphics, menu2.screen.resources.menuY, menu2.screen.resources.menuX, GameController.normalFont);
                    if(menu2.menuId == 4)
                    {
                        drawSoftKeys("", "BACK(#)", graphics);
                        TextPainter.drawText(graphics, "CONTINUE(*)", 2, GameController.screenHeight - menu2.screen.resources.softKeyOffset, GameController.normalFont);
                    }
                    break;

                case 5:
                case 10:
                case 21:
                    {
                        // one page of text lines, with arrows for the remaining pages
                        int offset = 0;
                        // levelIndex is the 1-based page number here; each page holds linesPerPage
                        // lines of panel.texts.
                        int textIndex = (menu2.screen.levelIndex - 1) * menu2.screen.resources.linesPerPage;
                        int line = 0;
                        for(; line < menu2.screen.resources.linesPerPage && textIndex < menu2.screen.panel.texts.length; textIndex++, line++)
                        {
                            if(line == 0)
                                offset = 0;
                            else
                                offset = 12;
                            TextPainter.drawCentered(graphics, menu2.screen.panel.texts[textIndex], GameController.screenWidth / 2,
                                    (line << 4) + menu2.screen.resources.menuY + offset - 70, GameController.normalFont);
                        }
                        // After the loop, line is the count drawn on this page. The first page
                        // gets arrow 0, the page whose index is texts.length / linesPerPage - 1
                        // gets arrow 1, and any other page gets both, with arrow 0 ten pixels
                        // lower. With 18 lines and 6 per page, page 1 shows arrow 0, page 3 shows
                        // arrow 1 and page 2 shows both.
                        if(menu2.screen.levelIndex - 1 == 0)
                            Menu.drawArrow(graphics, 0, GameController.screenWidth / 2, (line << 4) + menu2.screen.resources.menuY + offset - 70);
                        else if(menu2.screen.levelIndex - 1 == menu2.screen.panel.texts.length / menu2.screen.resources.linesPerPage - 1)
                            Menu.drawArrow(graphics, 1, GameController.screenWidth / 2, (line << 4) + menu2.screen.resources.menuY + offset - 70);
                        else
                        {
                            Menu.drawArrow(graphics, 1, GameController.screenWidth / 2, (line << 4) + menu2.screen.resources.menuY + offset - 70);
                            Menu.drawArrow(graphics, 0, GameController.screenWidth / 2, (line << 4) + menu2.screen.resources.menuY + offset + 10 - 70);
                        }
                        // Menu 10 is the pre-game page, so its keys read BACK(*) and START(#),
                        // matching keyPressed, where # starts the level and * returns to menu 0.
                        if(menu2.menuId != 10)
                            drawSoftKeys("", "BACK(#)", graphics);
                        else
                            drawSoftKeys("BACK(*)", "START(#)", graphics);
                    }
                    break;

                default:
                    break;
                }
            }
            break;
            
        case 12:
            drawBackground(graphics);
            drawWaitMessage(graphics);
            break;
            
            
        case -1:
            {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                // Anchor 3 is HCENTER | VCENTER, so the loading image is centred on the screen.
                graphics.drawImage(panel.goImage, GameController.screenWidth / 2, GameController.screenHeight / 2, 3);
                // counter rises every paint. After the first increment it is bumped once more
                // while in 11..90 and taken back once while in 16..60. The net step is +2 for
                // 11..15 and 61..90 and +1 elsewhere, so the bar speeds up, slows and speeds up
                // again. From 5 to 105 it fills counter - 5 pixels, 0 to 100, of a 100 px outline.
                if(++counter <= 105 && counter >= 5)
                {
                    if(counter > 10 && counter <= 90)
                        counter++;
                    if(counter > 15 && counter <= 60)
                        counter--;
                    graphics.setColor(0xff0000);
                    graphics.fillRect((GameController.screenWidth - 100) / 2, GameController.screenHeight - 15, counter - 5, 7);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRect((GameController.screenWidth - 100) / 2, GameController.screenHeight - 15, 100, 7);
                }
                // Past 90 the step is exactly +1, so counter is sure to land on 106. That paint
                // leaves the bar undrawn and switches to the intro image in state 0.
                switch(counter)
                {
                    default:
                        break;
                
                    case 106: 
                     state = 0;
                     counter = 0;
                     panel.goImage = null;
                     panel.goImage = GameController.loadImage("/intro");
                     break;   
                
                }
            }                              
            break;

        case -4:
            drawBackground(graphics);
            overlay.paint (graphics);
            break;
            
        case -3:
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);         
            counter++;
            // counter climbs to 20 and then stays there: each paint raises it to 21 and the case
            // puts it back.
            switch(counter)
            {
              default:
                  break;
                  
              case 21:
                 counter--;
                break;
            }
            break;
            
        case 11:
        {
           graphics.setColor(0);
           graphics.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);         
           // Anchor 33 is HCENTER | BOTTOM. The title image ends 40 px above the centre and the
           // score is drawn 20 px above it, using the digit images loaded by loadTotalScreen.
           graphics.drawImage(panel.goImage, GameController.screenWidth / 2, GameController.screenHeight / 2-20-20, 33);
           SceneRenderer.drawNumber(graphics, panel.panelImages, GameController.screenWidth / 2, GameController.screenHeight / 2-20, levelState.score, 27, 1);
            // A zero score offers PLAY AGAIN, which keyPressed maps to startLevel; a positive
            // score offers NEXT, which opens a new LevelScreen.
            if(levelState.score == 0)
               drawSoftKeys("PLAY AGAIN(*)","MENU(#)", graphics);
            else
               drawSoftKeys("NEXT(*)","MENU(#)", graphics);
        }
            break;

        case 10:
            drawBackground(graphics);
            break;
            

        default:
        	break;
        }
    }
    
    /**
     * counter runs 0..20 and wraps to 0 once it passes 20, so the row of dots grows from 0 to 5
     * (counter / 4) and restarts.
     */
    private void drawWaitMessage(Graphics g)
    {
        TextPainter.drawCentered(g, "Please wait", GameController.screenWidth / 2, GameController.screenHeight / 2, GameController.normalFont);
        counter++;
        if(counter > 20)
        {
           counter=0;
        }
        for(int i = 0; i < counter / 4; i++)
        {
            TextPainter.drawCentered(g, ".", GameController.screenWidth / 2 - 10 + i * 5, GameController.screenHeight / 2 + 10, GameController.normalFont);
        }
        // start loading only once per wait screen
        if(counter == 1 && !this.waitStarted)
        {
        	new Starter(this).start();
            this.waitStarted =true;
        }
        // The wait screen ends only when an overlay exists and reports finished, and it hands over
        // to state -4, where the overlay is painted.
        if(overlay != null && overlay.finished)
        {
            state = -4;
            counter = 0;
        }
    }
    
    public final void keyPressed (int keyCode)
    {         
         // The game action and the raw key code are combined by filterKey. Each check below also
         // accepts the controller's own key codes (fireKey, fireKeyAlt and so on), so both the
         // soft keys and the number keys reach the same branch.
         int action = GameController.filterKey (getGameAction (keyCode), keyCode);
         
         switch(state)
         {
            default:
            break;
         
            case 1:   
            {
                Menu menu2 = menu;
                switch(menu2.menuId)
                {
                // From -200, FIRE returns to menu -20, where the default branch reads the
                // selection. Choosing any item other than 0 there sets menuId back to -200
                // directly, without goTo.
                case -200:
                    if(action == FIRE || action == menu2.screen.resources.fireKey || action == menu2.screen.resources.fireKeyAlt)
                        menu2.goTo(-20);
                    break;

                case 1:
                    if(action == FIRE || action == menu2.screen.resources.fireKey || action == menu2.screen.resources.fireKeyAlt)
                        menu2.goTo(10);
                    else if(action == DOWN || action == menu2.screen.resources.downKey || action == menu2.screen.resources.downKeyAlt)
                    {
                        // Help page switching: DOWN on page 0 shows page 1 and UP on page 1 shows
                        // page 0. For menus 1 and 2, showHelp only stores the page index in
                        // levelIndex.
                        if(menu2.screen.levelIndex == 0)
                            menu2.screen.showHelp(menu2.menuId, 1, 26);
                    }
                    else if((action == UP || action == menu2.screen.resources.upKey || action == menu2.screen.resources.upKeyAlt) && menu2.screen.levelIndex == 1)
                        menu2.screen.showHelp(menu2.menuId, 0, 25);
                    break;

                case 2:
                    if(action == FIRE || action == menu2.screen.resources.fireKey || action == menu2.screen.resources.fireKeyAlt)
                        menu2.goTo(0);
                    else if(action == DOWN || action == menu2.screen.resources.downKey || action == menu2.screen.resources.downKeyAlt)
                    {
                        if(menu2.screen.levelIndex == 0)
                            menu2.screen.showHelp(menu2.menuId, 1, 25);
                    }
                    else if((action == UP || action == menu2.screen.resources.upKey || action == menu2.screen.resources.upKeyAlt) && menu2.screen.levelIndex == 1)
                        menu2.screen.showHelp(menu2.menuId, 0, 25);
                    break;

                case 3:
                    if(action == KEY_POUND || action == menu2.screen.resources.poundKey || action == menu2.screen.resources.poundKeyAlt)
                        menu2.goTo(0);
                    else if(action == FIRE || action == menu2.screen.resources.fireKey || action == menu2.screen.resources.fireKeyAlt)
                        menu2.goTo(0);
                    break;

                case 4:
                    if(action == KEY_POUND || action == menu2.screen.resources.poundKey || action == menu2.screen.resources.poundKeyAlt)
                        menu2.goTo(0);
                    else if(action == KEY_STAR || action == menu2.screen.resources.starKey || action == menu2.screen.resources.starKeyAlt)
                        menu2.screen.state = 12;
                    break;

                case 6:
                    // Any key at all in menu 6 moves on to menu 66 and state 6.
                    menu2.goTo(66);
                    menu2.screen.state = 6;
                    break;

                case 7:
                    if(action == KEY_STAR || action == menu2.screen.resources.starKey || action == menu2.screen.resources.starKeyAlt)
                    {
                        // Score prompt: * builds the LevelScreen if needed, seeds it with the
                        // scene score and enters state 10. # does the same setup with false, opens
                        // it and returns to the main menu.
                        if(menu2.screen.levelScreen == null)
                            menu2.screen.levelScreen = new LevelScreen(menu2.screen.midlet);
                        menu2.screen.levelIndex = menu2.screen.levelState.score;
                        menu2.screen.levelScreen.setup(true, menu2.screen.levelIndex);
                        menu2.screen.state = 10;
                    }
                    else if(action == KEY_POUND || action == menu2.screen.resources.poundKey || action == menu2.screen.resources.poundKeyAlt)
                    {
                        if(menu2.screen.levelScreen == null)
                            menu2.screen.levelScreen = new LevelScreen(menu2.screen.midlet);
                        menu2.screen.levelIndex = menu2.screen.levelState.score;
                        menu2.screen.levelScreen.setup(false, menu2.screen.levelIndex);
                        menu2.screen.levelScreen.open();
                        menu2.goTo(0);
                        menu2.screen.state = 1;
                    }
                    break;

                default:
                    // volume adjustment on the sound entry
                    if(action == LEFT && menu2.selected == 2 && menu2.screen.volumeLevel > 0)
                    {
                        menu2.screen.volumeLevel--;
                        // The VolumeControl is looked up again on every change, so it follows the
                        // current player; with the music off there is no player to set.
                        if(menu2.screen.resources.player != null)
                        {
                            menu2.screen.volumeControl  = (VolumeControl) menu2.screen.resources.player.getControl("VolumeControl");
                            menu2.screen.volumeControl.setLevel((menu2.screen.volumeLevel*20));                                
                        }
                        System.out.println("volsound=="+menu2.screen.volumeLevel);
                    }
                    if(action == RIGHT && menu2.selected == 2)
                    {
                        if(menu2.screen.volumeLevel<5)                                   
                            menu2.screen.volumeLevel++;                               
                        if(menu2.screen.resources.player != null)
                        {
                            menu2.screen.volumeControl  = (VolumeControl) menu2.screen.resources.player.getControl("VolumeControl");
                            menu2.screen.volumeControl.setLevel((menu2.screen.volumeLevel*20));                        
                        }
                        System.out.println("volsound11=="+menu2.screen.volumeLevel);
                    }
                    if(action == FIRE || action == menu2.screen.resources.fireKey || action == menu2.screen.resources.fireKeyAlt)
                    {
                        switch(menu2.menuId)
                        {
                            // In menu -20, item 0 goes back to the main menu; any other item
                            // resets counter, sets levelIndex to 1 and assigns menuId -200.
                            case  -20:   
                                switch(menu2.selected)
                                {
                                    case 0:
                                        menu2.goTo(0);
                                        break;

                                    default:
                                        menu2.screen.counter = 0;
                                        menu2.screen.levelIndex = 1;
                                        menu2.menuId =-200;
                                        break;
                                }
                                break; 

                            case  0:
                                // Main menu items by index: start page (10), instructions (21),
                                // music toggle, high scores (3), menu 4, text pages (5) and quit.
                                // Quit closes the player before asking the MIDlet to quit.
                                switch(menu2.selected)
                                {
                                    case  0:                                            
                                        menu2.goTo(10);
                                        break;          
                                    case  1:                                             
                                        menu2.goTo(21);
                                        break;
                                    case  2:
                                        menu2.screen.resources.toggleMusic();
                                        break;
                                    case  3:  
                                        menu2.goTo(3);
                                        break;
                                    case  4:   
                                        menu2.goTo(4);
                                        break;
                                    case  5:   
                                        menu2.goTo(5);
                                        break;
                                    case  6:
                                        menu2.screen.resources.closePlayer();
                                        menu2.screen.midlet.quit();                                              
                                        break;  
                                    default:
                                        break;
                                }
                                break;

                            case  5:
                            case  21:    
                                menu2.goTo(0);
                                break;

                            case  10:
                                // Starting play: the renderer's menu images are released before
                                // startLevel, and menuItems is cleared, so the main menu must set
                                // it again before it is drawn.
                                menu2.screen.levelIndex = 0;
                                menu2.screen.panel.releaseImages();
                                menu2.screen.startLevel();
                                menu2.screen.resources.menuItems = null;
                                System.out.println("game start...");
                                break;  

                            case  30:  
                                menu2.screen.state = 3;
                                menu2.screen.levelIndex = 0;
                                break;

                            case  99:
                                // Pause menu: 0 resumes the stage, 1 restarts it, 2 frees the
                                // level screen and images and returns to the main menu, and 3
                                // quits.
                                switch(menu2.selected)
                                {
                                    case  0:                              
                                        menu2.screen.state = 3;
                                        menu2.screen.paused = false;
                                        break;

                                    case  1:
                                        menu2.screen.startLevel();
                                        break;

                                    case  2:
                                        menu2.screen.releaseResources();
                                        menu2.screen.panel.releaseImages();
                                        menu2.screen.menu.goTo(0);
                                        menu2.screen.state = 1;
                                        break;

                                    case  3:
                                        menu2.screen.midlet.quit();
                                        break;

                                    default:
                                        break;
                                }
                                break;

                            case  211:
                            case  212:
                                menu2.goTo(21);
                                break;

                            default:
                                break;
                        }
                    }
                    else if(action == DOWN || action == menu2.screen.resources.downKey || action == menu2.screen.resources.downKeyAlt)
                    {
                        switch(menu2.menuId)
                        {
                            case  0:
                            case  99:
                                // Selection wraps both ways; for example, with 7 items, DOWN from
                                // 6 gives 0, and UP from 0 gives -1 + 7 = 6.
                                menu2.selected = (menu2.selected + 1) % menu2.screen.resources.menuItems.length;
                                break;

                            case  5:
                            case  10:
                            case  21:
                                // Paging down stops once levelIndex reaches texts.length /
                                // linesPerPage + 1.
                                if(menu2.screen.levelIndex <= ( menu2.screen.panel.texts.length / menu2.screen.resources.linesPerPage)-1)
                                    menu2.screen.levelIndex++;
                                System.out.println("55----55");
                                break;

                            case  30:
                                // Menu 30 holds a two-way choice in levelIndex, 1 for UP and 2 for
                                // DOWN; FIRE there resets it to 0 and enters play.
                                menu2.screen.levelIndex = 2;
                                break;

                            default:
                                break;
                        }
                    }
                    else if(action == UP || action == menu2.screen.resources.upKey || action == menu2.screen.resources.upKeyAlt)
                    {
                        switch(menu2.menuId)
                        {
                            case  0:
                            case  99:
                                if(--menu2.selected < 0)
                                    menu2.selected += menu2.screen.resources.menuItems.length;
                                break;

                            case  5:
                            case  10:
                            case  21:
                                if(menu2.screen.levelIndex > 1)
                                    menu2.screen.levelIndex--;
                                System.out.println("5555");
                                break;

                            case  30:
                                menu2.screen.levelIndex = 1;
                                break;

                            default:
                                break;
                        }
                    }
                    else if(action == KEY_POUND || action == menu2.screen.resources.poundKey || action == menu2.screen.resources.poundKeyAlt)
                    {
                        // # backs out of menus 5, 21 and 3, starts the level from menu 10 the same
                        // way FIRE does, and does nothing in the other menus.
                        if(menu2.menuId != 5 && menu2.menuId != 21 && menu2.menuId != 3)
                        {
                            if(menu2.menuId == 10)
                            {
                                menu2.screen.levelIndex= 0;
                                menu2.screen.panel.releaseImages();
                                menu2.screen.startLevel();
                                menu2.screen.resources.menuItems = null;
                                System.out.println("game start...");
                            }
                        }
                        else
                            menu2.goTo(0);
                    }
                    // Checked separately from the chain above, so * returns to menu 0 from any
                    // menu reaching this default branch.
                    if(action == KEY_STAR || action == menu2.screen.resources.starKey || action == menu2.screen.resources.starKeyAlt)
                        menu2.goTo(0);
                    break;
                }
            }
            return;       
         
         case  -10:          
             // Cursor screen set by showCursor: FIRE shows the main menu already prepared there
             // and drops the cursor image.
             if(action == FIRE || action == resources.fireKey || action == resources.fireKeyAlt)
             {
                 state=1;
                 panel.goImage =null;
             }
         return;
            
            
         case  -4: 
             if(action == FIRE || action == resources.fireKey || action == resources.fireKeyAlt)
             {
                 // Leaving the overlay resets waitStarted, so the next wait screen launches a new
                 // Starter thread; any other key is passed to the overlay.
                 state = 1;
                 menu.goTo(0);
                 overlay = null;
                 waitStarted = false;
             }
             else
                 overlay.keyPressed(action);
           return;
           
           case  0:
               if(action == FIRE || action == resources.fireKey || action == resources.fireKeyAlt)
               {
                    // Music start order: the file is loaded and musicState set, any old player is
                    // closed, then a new one is prepared and played. The main menu is built only
                    // after that, so the volume keys find the new player.
                    panel.goImage=null;
                    resources.loadMusic();
                    resources.musicState = 1;      
                    resources.closePlayer();
                    resources.preparePlayer(); 
                    resources.playMusic();            
                    background = null;
                    menu = new Menu(this, 0);
                    state = 1;
               }
           return;           
           
           case  -3:                
                if(action == FIRE || action == resources.fireKey || action == resources.fireKeyAlt)
                {
                    // A menu left at -99 returns to the main menu; otherwise FIRE restarts play.
                    if(menu.menuId==-99)
                        menu.goTo(0);
                    else    
                        startLevel();
                }
         return;

         case  3:
             // In play, presses go to the scene; keyReleased forwards the matching release.
             stage.screen.levelState.handleKey(action);
         return;
           
         case  11:                      
                if(action == KEY_STAR || action == resources.starKey || action == resources.starKeyAlt)
                {
                    // A zero or negative score replays the level. Otherwise a new LevelScreen is
                    // always made and put on the display, while the # path reuses an existing one.
                    if(levelState.score<=0)                   
                    {
                        startLevel();
                        return;
                    }    
                    levelScreen = new LevelScreen(midlet);
                    midlet.display.setCurrent(levelScreen);                           
                    levelIndex = levelState.score;
                    levelScreen.setup(true, levelIndex);
                    state = 10;
                    return;
                }
                if(action == KEY_POUND || action == resources.poundKey || action == resources.poundKeyAlt)
                {
                    if(levelScreen == null)
                        levelScreen = new LevelScreen(midlet);
                    levelIndex = levelState.score;
                    levelScreen.setup(false, levelIndex);
                    levelScreen.open();
                    menu.goTo(0);
                    state = 1;
                }
         break;
            
          case  8:
          case  10:              
                return;   
         }
    }
    
    /**
     * Only state 3 reacts, telling the scene the key was let go, so the scene sees each press in
     * keyPressed and each release here.
     */
    public final void keyReleased (int keyCode)
    {    
        switch(state)
        {
            default:
                break;
            
            case  3:
                stage.screen.levelState.setupFire();
                break;
        }
    }
    
    public final void drawBackground(Graphics g)
    {    
        // Needs background to be loaded, as loadTotalScreen does; startLevel and the intro branch
        // set it to null.
        g.drawImage(background, 0, 0, 20);
    }

    /**
     * Acts only in state 1. Menus 4 and 7 get a wrapped message (menu 7 at a fixed width of 20),
     * and menus 5, 10 and 21 get a fresh array of page lines in panel.texts for the paging code.
     * Whatever the state or menu, levelIndex is set to index at the end.
     */
    final void showHelp(int menuId, int index, int wrapWidth) {
        switch (state) {
        case 1:
            switch (menuId) {
            case 4:
              GameController.textPainter.showMessage("Retrieval of global scorecard depends on carring network and handset compatibility", wrapWidth);
              break;
            case 5:
              panel.texts = null;
              // Eighteen entries, so with six lines per page the paging shows three pages.
              panel.texts = (new String [] {
                  "", "Did you know that ", "ZENTARO is a fatal ", "delicacy? now ", "experience the ", "same heart pounding", "", "but yet deliciously", 
                  "perpared menu of ", "games", "@www.zentaro.example.", "what r u waiting", "", "about zentaro for?", "Get Hooked!", "", 
                  "", ""
              });
              break;
            case 7:
              GameController.textPainter.showMessage("Submit your score to compete with games all around the globe. (this feature will depend on carrier networks and handset compatibility)",20);
              break;
            case 10:
              panel.texts = null;
              panel.texts = (new String [] {
                  "", "Drive the aweinspiring,", "unstoppable Monster", "Stunt Truck and  ", "perform a series of  ", "stunts guaranteed to ", "", "give you an adrenaline ", "rush. Just like the real ", 
                  "thing, this bad baby  ", "can be driven over", "pretty much any kind ", "", "of terrain and can", " take a surprisingly", "large amount of abuse."
                  , "So get in the drivers", "seat and perform your", "", "own Monster Stunts....", "", "", "", ""
              });
              break;
            case 21:
              panel.texts = null;
              panel.texts = (new String [] {
                  "", "Keep 5 / Joystick ", "pressed to build  ", "up your power and ", "acceleration and", "release to make", "", "your jump.You need ", "to time yourself", 
                  "perfectly to", "complete the stunt.", "Get bonus points", "", "for completing the ", "stunt on the 1st", "attempt.", "", "", "", 
                  "", "", "", ""
              });
              System.out.println("instricoution...");
              break;
            default:
              break;
            }        
            break;

        default:
            break;
        }
        levelIndex = index;
    }

    /**
     * Prepares the score prompt: it frees renderer images, copies the scene score into levelIndex
     * and builds or moves the menu to 7. state is left unchanged, so the caller decides when the
     * menu becomes visible.
     */
    public final void restartLevel()
    {
         panel.goImage = null;
         panel.releaseImages();
         levelIndex = levelState.score;
        
        if(menu==null)
            menu=new Menu(this,7);
        else    
            menu.goTo(7);         
        
        System.out.println("GameCanvas levelScore = "+levelIndex);
    }
    
    /**
     * Enters state -10 with the main menu already prepared and "/cursor" in goImage; FIRE in
     * keyPressed then moves on to state 1.
     */
    public final void showCursor()
    {        
        state = -10;
        if(menu==null)
            menu=new Menu(this,0);
        else
            menu.goTo(0);
                   
        panel.goImage =null;
        panel.goImage = GameController.loadImage ("/cursor");
        System.gc(); 
    }
    
    /**
     * Sets up the result screen drawn in state 11: "/total" in goImage, ten images "/0" to "/9" in
     * panelImages for drawNumber, and "/mbg" as the background. Old renderer images are released
     * first, and the old background is dropped before its replacement loads.
     */
    public final void loadTotalScreen()
    { 
        panel.releaseImages();
        panel.goImage = GameController.loadImage ("/total");
        panel.panelImages = new Image[10];    		
        for(int z = 0; z < panel.panelImages.length; z++)            
            panel.panelImages[z] = GameController.loadImage("/" + z);
        background =null;        
        background = GameController.loadImage ("/mbg");
        state =11;
        System.gc();
    }
    
    /**
     * Draws a black 15 px strip across the bottom with the left label at x 2 and the right label
     * right-aligned 2 px from the edge; an empty string leaves that side blank.
     */
    static void drawSoftKeys (String leftKey, String rightKey, Graphics g)
    {
        g.setColor (0);
        g.fillRect (0, GameController.screenHeight - 15, GameController.screenWidth, 15);        
        TextPainter.drawText (g, leftKey,  2, GameController.screenHeight - 11, GameController.normalFont);
        
        TextPainter.drawRight (g, rightKey, GameController.screenWidth - 2 , GameController.screenHeight - 11, GameController.normalFont);
    }
 }
