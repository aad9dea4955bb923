/*
 * Runs one level-based scene as a state machine keyed on status. update() advances the current
 * state once per frame, handleKey() reacts to keys by state, and setupFire() moves from aiming to
 * play. Loading (status 1) rebuilds objects over several frames and calls setupLevel, and each
 * level then runs scroll (2), wait (33), aim (3), play (4) and result (5). finishAttempt then
 * starts the next level or retry, or ends in game over (-1) or win (100). setView and
 * setController must be called before update or handleKey, and the scroll and level fields are
 * static, so every instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import game.GameScreen;

public final class GameScene
{

	public GameController host;
	public int score;
	public int phase;
	public int phaseFlag;
	public int frameCount;


	/**
	 * Current state code; handleKey also uses -2 (menu), -3 (pause), -5, -15, 6 and 11 to 13,
	 * which update never enters.
	 */
	public int status;
	private int savedStatus;
	private int savedFrameCount;
	private Image savedOverlay;
	private byte fireFlag;


	public PlayerSprite player;
	public Vehicle vehicle;


	/**
	 * Each row holds x, y, an animation frame 0..3 and a tick counter; update allocates 6 rows of
	 * 4 in the loading state.
	 */
	public int[][] lowerFlags;
	public int[][] upperFlags;

	
	/**
	 * Twenty rows of x, y and an active flag, reused as a ring buffer.
	 */
	private int[][] particles;
	private int particleIndex;
	private int particleTimer;
	
	private SceneRenderer view;


	public static int scrollX;
	public static int scrollY;
	public static int viewWidth;
	public static int viewHeight;


	/**
	 * Fill of the aiming bar in pixels, capped at the bar image width.
	 */
	public static int progress;
	public static int progressWidth;

	public static int level;
	public static int levelLimit;
	public static int attempt;
	public int maxAttempts;
	public int unusedCounter;
	
	private GameScreen controller;

	/**
	 * Guard keeps a game-over or win state from being overwritten when finishAttempt has just
	 * entered it.
	 */
	private void setupLevel()
	{
		if (status == -1 || status == 100) {
			return;
		}

		player.frameInterval = 60;
		player.x = 2;
		player.y = 34;
		player.pose = 0;
		player.velocityX = 2;
		player.velocityY = 2;
		
		player.state = 1;
		player.stateTick = 0;
		player.cooldown = 1;


		resetScroll();


		lowerFlags[0][0] = 6; lowerFlags[0][1] = 45;
		lowerFlags[1][0] = 23; lowerFlags[1][1] = 68;
		lowerFlags[2][0] = 42; lowerFlags[2][1] = 90;
		lowerFlags[3][0] = 61; lowerFlags[3][1] = 110;
		lowerFlags[4][0] = 83; lowerFlags[4][1] = 131;
		lowerFlags[5][0] = 131; lowerFlags[5][1] = 211;


		upperFlags[0][0] = 50; upperFlags[0][1] = 11;
		upperFlags[1][0] = 73; upperFlags[1][1] = 30;
		upperFlags[2][0] = 94; upperFlags[2][1] = 54;
		upperFlags[3][0] = 115; upperFlags[3][1] = 69;
		upperFlags[4][0] = 138; upperFlags[4][1] = 79;
		upperFlags[5][0] = 2; upperFlags[5][1] = 1;
		
		particleIndex = 0;
		for (int i = 0; i < particles.length; i++) {
			// A value of -1 in slot 2 marks a particle as inactive. update() sets it to 1 for an
			// active one.
			particles[i][2] = -1;
		}
		
		// A retry arrives here in status 33, so only the player, flags and particles are reset and
		// the vehicle and images stay as they were.
		if (status == 33) {
			return;
		}


		enterState(2);


		vehicle.cooldown = 100;
		vehicle.frame = 0;
		vehicle.index = 0;
		// Levels up to 3 use kind 1 and levels 4 to 8 use kind 2, which moves via
		// vehicle.update(); higher levels below levelLimit keep the previous kind.
		if (level < levelLimit) {
			if (level <= 3)
				vehicle.kind = 1;
			else if (level <= 8)
				vehicle.kind = 2;


			// posX lands in 160..179; for posX 170, posY is screenHeight - 40 + 45, that is
			// screenHeight + 5.
			vehicle.posX = 160 + (GameController.random.nextInt() & 0x7FFFFFFF) % 20;
			vehicle.posY = GameController.screenHeight - 40 + (vehicle.posX - 80) / 2;
		} else {
			// Level 10 gives count 2, so posX is 110 plus (0..19) / 2, that is 110..119, since %
			// and / bind left to right.
			vehicle.count = level - 8;
			vehicle.posX = 110 + (GameController.random.nextInt() & 0x7FFFFFFF) % 20 / vehicle.count;
			vehicle.posY = GameController.screenHeight - 45 + (vehicle.posX - 80) / 2;
			vehicle.extra = 1;
		}

		view.bodyImage = null;
		view.headImage = null;

		if (level < levelLimit) {
			view.bodyImage = GameController.loadImage("/ob/h0");
			view.headImage = GameController.loadImage("/ob/h1");
		} else {
			view.bodyImage = GameController.loadImage("/ob/bus");
			view.headImage = GameController.loadImage("/ob/1");
		}

	}


	/**
	 * Reads the background size, so view.backgroundImage must already be loaded.
	 */
	private void resetScroll()
	{
		scrollX = 0;
		scrollY = 0;
		viewWidth = view.backgroundImage.getWidth();
		viewHeight = view.backgroundImage.getHeight();
	}

	/**
	 * Sets status first, then does the entry work for that state; unlisted codes only change
	 * status.
	 */
	private void enterState(int p_status)
	{
		status = p_status;
		switch (p_status) {
			case -1:
				frameCount = 0;
				resetScroll();
				this.view.loadOverlay(0);
				break;
			case 1:
				Runtime.getRuntime().gc();
				break;
			case 2:
				randomInt(20);

				break;
			case 33:
				this.fireFlag = 0;
				progress = 0;
				frameCount = 0;
				scrollX = 0;

				break;
			case 4:
				resetScroll();
				this.fireFlag = 0;
				frameCount = 0;
				break;
			case 100:
				frameCount = 0;
				resetScroll();
				this.view.loadOverlay(1);
				break;
			case 5:
				frameCount = 0;
				break;
			default:
				break;
		}

	}




	public final void update()
	{
		switch (status) {
			case 1:
				frameCount += 1;
				System.out.println("gameCount=" + frameCount);
		
				// resources are released, reallocated and loaded over successive frames
				switch (frameCount)
				{
				case 2: 
					player = null;
					vehicle = null;
					
					lowerFlags = null;
				
					upperFlags = null;
					particles = null;
					Runtime.getRuntime().gc();
					break;
				case 5:
				{
					player = new PlayerSprite();
					vehicle = new Vehicle();
					
					lowerFlags = new int[6][4];
					
					upperFlags = new int[6][4];
					particles = new int[20][3];
					break;
				}
				// Images load on frame 10, after frame 5 has allocated the objects; frame 25 then
				// runs setupLevel while status is still 1, so the guard passes and it enters state
				// 2.
				case 10:
					view.loadImages();
					
					break;
				case 25:
				{
					frameCount = 0;
					phaseFlag = 1;
					Runtime.getRuntime().gc();
					score = 0;
					setupLevel();
					Runtime.getRuntime().gc();
					break;
				}
				
				}
			
				break;
			case 2:
				animateSprites();
				// The background scrolls 2 pixels left and 1 up per frame until it reaches its
				// limit: a 400-wide image on a 240-wide screen stops at -115, after about 58
				// frames.
				if (scrollX > -(view.backgroundImage.getWidth() - GameController.screenWidth - 45)) {
					scrollX -= 2;
					scrollY -= 1;
				} else {
					enterState(33);
				}
				if ((level  < levelLimit) && (vehicle.kind == 2)) {
					vehicle.update();
				}
				break;
			case 33:
				// enterState(33) zeroed frameCount, so the wait lasts 22 frames before aiming
				// starts.
				if(frameCount<=20){
					frameCount++;
				}else{
					enterState(3);
				}
			break;
			case 3:
				animateSprites();
				if (fireFlag == 1) {
					// Progress can pass the width by up to 3 for one frame before it is clamped:
					// width 50, from 48 it reaches 52, then 50.
					if (progress < view.bar1Image.getWidth()) {
						progress += 4;
					} else {
						progress = view.bar1Image.getWidth();
					}
					progressWidth = progress;
				}
				break;
			case 4:
				animateSprites();

				player.update();
				if (vehicle.kind == 2) {
					vehicle.update();
				}
				// Player state 5 is tested against a fixed 30x30 box near the vehicle; a hit
				// switches the player to state 7.
				if (player.state == 5) {
					if (overlaps(player.x, player.y - 20, 31, 37, vehicle.posX - 9, vehicle.posY - 38, 30, 30)) {
						player.setState(7);
					}
				}
				else if (player.state == 4) {
					if (level < levelLimit) {
						// A hit on this upper box wins over the lower one, because the early
						// return skips that check.
						if (overlaps(player.x, player.y - 15, 15, 15, vehicle.posX + view.bodyImage.getWidth() / 2 + 10, vehicle.posY - 30 - view.bodyImage.getHeight() - 50, 30, 50)) {
							player.setState(77);
							return;
						}
						if (overlaps(player.x, player.y - 20, 15, 15, vehicle.posX + view.bodyImage.getWidth() / 2, vehicle.posY + 165, 10, 30)) {
							player.setState(7);
						}
					}
					else {
						// Two small boxes 15 apart in x and 19 apart in y lie past the last
						// vehicle; a hit sets state 55 and its pose and speed directly, without
						// setState.
						for (int i = 0; i < 2; i++) {
							System.out.println("moto.objx==" + player.x);
							System.out.println("moto.objy-25==" + (player.y - 25));
							System.out.println("banX==" + (vehicle.posX + 24 * (vehicle.count + vehicle.extra) + i * 15 - 60));
							System.out.println("banY==" + (10 + vehicle.posY + 12 * (vehicle.count + vehicle.extra) - view.carImages[3].getHeight() + i * 19 - 30));
							if (overlaps(player.x, player.y - 25, 5, 5, vehicle.posX + 24 * (vehicle.count + vehicle.extra), 10 + vehicle.posY + 12 * (vehicle.count + vehicle.extra) - view.carImages[3].getHeight() + i * 19 - 30, 15, 15)) {
								player.state = 55;
								player.stateTick = 0;
								player.pose = 3;
								player.velocityX = 3;
								player.velocityY = 3;
							}
						}
						// Vehicles sit 24 pixels apart in x and 12 in y; only the first box hit
						// sets state 777.
						for (int i = 0; i < vehicle.count; i++) {
							if (overlaps(player.x, player.y - 25, 5, 5, vehicle.posX + i * 24 - 15, vehicle.posY + i * 12 - 40, 20, 50)) {
								player.setState(777);
								break;
							}
						} if (player.x > vehicle.posX + 24 * (vehicle.count + vehicle.extra) + 30) {
							player.setState(7);
							return;
						}
					}
				} else {
					if (player.state == 10) {
						// frameCount is post-incremented, so status 5 starts after 8 frames in
						// state 10, set directly without enterState.
						if (frameCount++ > 6) {
							status=5;
							frameCount = 0;
						}
						return;
					}
					if (player.state == 100) {

						status = 5;
						frameCount = 0;
						return;

					} else if (player.state == 101) {

						// The post-increment makes a particle appear every third frame; from index
						// 0 the first one goes into slot 1, and the index wraps after slot 19.
						if (particleTimer++ >= 2) {
							if (particleIndex < particles.length - 1) {
								particleIndex += 1;
							} else {
								particleIndex = 0;
							}
							// addX is -1 or 1 and scales a 0..2 jitter on both axes.
							int addX = randomInt(10) % 2 == 1 ? -1 : 1;
							

							particles[particleIndex][0] = player.x + addX * randomInt(3);
							if (level < levelLimit) {							
								particles[particleIndex][1] = player.y + addX * randomInt(3);
							} else {
								particles[particleIndex][1] = (player.y - 8) + addX * randomInt(3);
							}
							
							particles[particleIndex][2] = 1;
							particleTimer = 0;
						}
					}
				}
				break;

			case 5:
				frameCount += 1;
				System.out.println("Level="+level);
				if (player.state == 100) {
					// On frame 1 a first-attempt clear scores 50 and a retry clear 10. Past level
					// 12 the jump to 81 makes the next frame satisfy the 80 test, so the scene
					// advances at once.
					if (frameCount == 1) {
						if (attempt == 1) {
							view.loadOverlay(3);
							score += 50;
						} else {
							if (level > 12) {

								frameCount = 81;
							} else {
								view.loadOverlay(4);
							}
							score+=10;
						}
					} else {

						// On frame 20 only a first attempt at level 12 or below shows overlay 4;
						// otherwise the count skips to 30.
						if (frameCount == 20) {
							if ((attempt == 1) && (level <= 12)) {
								view.loadOverlay(4);

							} else {
								frameCount = 30;
							}
						} else if (frameCount >= 50) {
							if (level <= 12) {
								finishAttempt(1);
								setupLevel();
								frameCount = 0;
							} else if (frameCount >= 80) {
								finishAttempt(1);
								setupLevel();
								frameCount = 0;
							}
						}
					}
				} else if (player.state == 10) {
					// With attempts used up, finishAttempt enters -1 and setupLevel returns at its
					// guard; frameCount 0 then fails both later tests in this frame.
					if (attempt >= maxAttempts) {
						finishAttempt(0);
						setupLevel();
						frameCount = 0;
					}
					if (frameCount != 1) {
						if (frameCount >= 30) {
							finishAttempt(0);
							setupLevel();
							frameCount = 0;
						}
					} else if (attempt >= maxAttempts) {
						finishAttempt(0);
						setupLevel();
						frameCount = 0;
					} else {
						view.loadOverlay(2);
					}
				}
				break;
				
			case -1:
			case 100:
				// Post-increment waits 36 frames before loading the total screen.
				if(frameCount++>=35){
					frameCount = 0;
					controller.loadTotalScreen();
				}
				System.out.println("gameCount" + "game over..."+frameCount);
				
				break;
				
			case -3:
				
				break;
		}

	}

	/**
	 * Advances both flag sets together. The tick test passes when the counter is 4, so each frame
	 * changes every 5 calls, cycling 0..3.
	 */
	private void animateSprites()
	{
		for (int i = 0; i < lowerFlags.length; i++) {
			int[] sprite = lowerFlags[i];
			if (sprite[3]++ > 3) {
				sprite[2] = ((sprite[2] + 1) % 4);
				sprite[3] = 0;
			}
			// This reads upperFlags with the lowerFlags index, so upperFlags must be at least as long
			// as lowerFlags.
			sprite = upperFlags[i];
			if (sprite[3]++ > 3) {
				sprite[2] = ((sprite[2] + 1) % 4);
				sprite[3] = 0;
			}
		}
	}


	/**
	 * Success climbs one level, up to 13, and resets attempt to 1; past 12 it enters the win
	 * state. Failure with maxAttempts 3 retries at attempts 1 and 2 and ends the game at 3.
	 */
	private void finishAttempt(int p_result)
	{
		if (p_result == 1) {
			if (level <= 12) {
				level += 1;
				attempt = 1;
				enterState(2);
			} else {

				System.out.println("game win...");
				enterState(100);
			}
		} else if (p_result == 0) {

			if (attempt <= maxAttempts - 1){
				attempt += 1;

				enterState(33);
			}
			else {

				System.out.println("game over...");
				enterState(-1);
			}
		}
			frameCount = 0;
			System.out.println("ATTEMPTTIME=" + attempt +",GAMESTAE= "+status );
		
	}


	/**
	 * Boxes are x, y, width, height with inclusive edges, so rectangles that only touch still
	 * count as overlapping.
	 */
	private static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		if ((y2 + h2 < y1) || (y2 > y1 + h1) || (x2 + w2 < x1) || (x2 > x1 + w1)) {
			return false;
		}
		return true;
	}


	/**
	 * Each key is tested against the Canvas code and both SceneRenderer codes, so any of the three
	 * triggers the same action.
	 */
	public final void handleKey(int p_key)
	{
		switch (status) {
		case 2:
		case 3:
		case 4:
		case 5:
			
			// Fire only arms the bar in aiming; in the other play states it is consumed without
			// effect.
			if ((p_key == Canvas.FIRE) || (p_key == SceneRenderer.fireKey) || (p_key == SceneRenderer.fireKeyAlt)) {
				if (status == 3) {
					fireFlag = 1;
				}
				
				return;
				
			}else if ((p_key == Canvas.KEY_STAR) || (p_key == SceneRenderer.menuKey) || (p_key == SceneRenderer.menuKeyAlt)) {
				// Status (and for the menu the frame count and overlay) is saved so the menu and
				// pause states can return to the play state they interrupted.
				savedStatus = status;
				status = -2;
				savedFrameCount = frameCount;
				savedOverlay = view.goImage;
				frameCount = 0;
				view.clearOverlay(0);
			}else if ((p_key == Canvas.KEY_POUND) || (p_key == SceneRenderer.pauseKey) || (p_key == SceneRenderer.pauseKeyAlt)) {
				savedStatus = status;
				status = -3;
				return;
			}
			
			
			break;
		case -5:
			if ((p_key == Canvas.KEY_STAR) || (p_key == SceneRenderer.menuKey) || (p_key == SceneRenderer.menuKeyAlt)) {
				controller.restartLevel();
				return;
			}
			if ((p_key == Canvas.KEY_POUND) || (p_key == SceneRenderer.pauseKey) || (p_key == SceneRenderer.pauseKeyAlt)) {
				controller.releaseResources();
				view.releaseImages();
				controller.showCursor();
			}
			break;
		case -15:
		{
			if((p_key == Canvas.FIRE) || (p_key == SceneRenderer.fireKey) || (p_key == SceneRenderer.fireKeyAlt)){
				status = -5;
				return;
			}
		}
			break;
		case -2:
			if ((p_key == Canvas.FIRE) || (p_key == SceneRenderer.fireKey) || (p_key == SceneRenderer.fireKeyAlt)) {
				// In the menu state frameCount holds the selected item, 0..4. Choosing item 3
				// toggles the option and keeps the cursor on it, item 0 gives back the interrupted
				// frame count and overlay, and every other choice puts the cursor back at 0.
				switch (frameCount) {
				
				case 0:
					
					status = savedStatus;
					view.clearOverlay(1);
					frameCount = savedFrameCount;
					view.goImage = savedOverlay;
					return;
				case 4:
				{
					controller.midlet.quit();
				}
					break;
				case 3:
					controller.resources.toggleMusicAndRefresh();
					
					break;
				case 2:
				    controller.releaseResources();
				    view.releaseImages();
				    controller.showCursor();
					break;
				case 1:
					controller.startLevel();
					break;
				}
				if (frameCount != 3) {
					frameCount = 0;
					return;
				}				
			}
			else if ((p_key == Canvas.DOWN) || (p_key == SceneRenderer.downKey) || (p_key == SceneRenderer.downKeyAlt)) {
				// Down wraps from 4 to 0 and up wraps from 0 to 4, keeping the cursor in 0..4.
				frameCount = ((frameCount + 1) % 5);
				return;
			} else if ((p_key == Canvas.UP) || (p_key == SceneRenderer.upKey) || (p_key == SceneRenderer.upKeyAlt)) {
				frameCount -= 1;
				if (frameCount < 0) {
					frameCount += 5;
				}
			}

			
			
			break;
		case -3:
			if ((p_key == Canvas.KEY_POUND) || (p_key == SceneRenderer.pauseKey) || (p_key == SceneRenderer.pauseKeyAlt)) {
				status = savedStatus;
				return;
			}
			break;
		case -1:
			
			return;
		case 6:
			if ((p_key == Canvas.FIRE) || (p_key == SceneRenderer.fireKey) || (p_key == SceneRenderer.fireKeyAlt)) {
				controller.restartLevel();
			}
			break;
		case 13:
			if ((p_key == Canvas.FIRE) || (p_key == SceneRenderer.fireKey) || (p_key == SceneRenderer.fireKeyAlt)) {
				status = 2;
				Runtime.getRuntime().gc();
				return;
			}
			break;
		case 12:
			if ((p_key == Canvas.FIRE) || (p_key == SceneRenderer.fireKey) || (p_key == SceneRenderer.fireKeyAlt)) {
				enterState(1);
			}
			break;
		case 11:
			if ((p_key == Canvas.FIRE) || (p_key == SceneRenderer.fireKey) || (p_key == SceneRenderer.fireKeyAlt)) {
				status = 1;
				score = 0;
			} else if (((p_key == Canvas.UP) || (p_key == SceneRenderer.upKey) || (p_key == SceneRenderer.upKeyAlt)) && 
					(level - 1 > 0)) {
				level -= 1;
			} else if (((p_key == Canvas.DOWN) || (p_key == SceneRenderer.downKey) || (p_key == SceneRenderer.downKeyAlt)) && 
					(level - 1 < 2)) {
				level += 1;
			}
			break;
		}
	}


	/**
	 * Acts only after fire has armed the bar in aiming; entering state 4 resets scroll, fireFlag
	 * and frameCount.
	 */
	public final void setupFire()
	{
		if (status == 3) {
			if (fireFlag == 1) {
				enterState(4);
			}
		}
	}
	
	/**
	 * Masking the sign bit keeps the result in 0..max-1; max must be positive.
	 */
	private static int randomInt(int max)
	{
		return (GameController.random.nextInt() & 0x7FFFFFFF) % max;
	}

	
	public final void setView(SceneRenderer view)
	{
		this.view = view;
	}

	
	public final void setController(GameScreen controller)
	{
		this.controller = controller;
	}
	
}
