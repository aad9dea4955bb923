/*
 * Draws the game for the current GameScene status and owns the images it draws with. paint picks a
 * screen from scene.status and reads the scene's player, vehicle, flags, score and frameCount
 * along with GameScene's static scroll, level and progress. It also advances its own animation
 * counters, and in status 2 the scene's frameCount, so each call is one frame. loadImages, which
 * loads only while the status is 1, has to run before the play screens are painted; loadOverlay
 * and clearOverlay swap the goImage overlay, and releaseImages drops the references. drawNumber
 * lays out a number from one image per digit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.TextPainter;

public final class SceneRenderer {
	/** Device key codes read by GameScene.handleKey; GameController.setDevice sets them. */
	public static int fireKey, fireKeyAlt, menuKey, menuKeyAlt, pauseKey, pauseKeyAlt, upKey, upKeyAlt, downKey, downKeyAlt;
	/**
	 * Frame index 0 to 2 for the flash images, picked again on each paintCar call.
	 */
	private int flagVariant;
	private GameScene scene;
	/**
	 * Step of the three-dot loading animation, 0 to 2.
	 */
	private int animFrame;
	public String[] texts;
	/**
	 * Counts paints for the smoke puffs, running 1 to 9 and then back to 0.
	 */
	private int smokeFrame;
	/**
	 * Overlay centred on the screen in some play states; loadOverlay picks the picture.
	 */
	public Image goImage;
	public Image backgroundImage;
	private Image jiaziImage;
	private Image[] motoImages;
	public Image bodyImage;
	public Image headImage;
	private Image[] dxImages;
	private Image[] flashRightImages;
	private Image[] flashLeftImages;
	private Image levelImage;
	private Image attemptImage;
	private Image[] numberImages;
	public Image[] panelImages;
	private Image bar0Image;
	public Image bar1Image;
	private Image levelPanelImage;
	private Image scorePanelImage;
	private Image powerPanelImage;
	public Image[] carImages;
	private Image[] blueFlagImages;
	private Image[] redFlagImages;
	private Image[] blastImages;
	private Image[] smokeImages;

	public SceneRenderer(GameScene scene) {
		this.scene = scene;
	}

	public final void paint(Graphics g) {
		switch (scene.status) {
			case -2: // 菜单
				// The menu starts 85 pixels above the bottom with 18-pixel rows, and
				// scene.frameCount marks the selected row. Each row's band is 100 pixels wide and
				// starts 4 pixels above its text, in two alternating grays. Example: at height
				// 208, y is 123, so row 2 has its text at 159 and its band from 155 to 173.
				int y = GameController.screenHeight - 5 - 80;

                for (int i = 0; i < scene.host.menuItems.length; i++)
                {
                    if(i % 2 ==0)
                    	g.setColor(62,62,62);// 灰
                    else
	                    g.setColor(42,42,42); //黑
                    	
                    g.fillRect(0,y + i * 18 - 4,100,18);
                    if (i == scene.frameCount) {
                    	 TextPainter.drawText(g,scene.host.menuItems[i],15,y + i * 18,GameController.highlightFont); //选中
                    } else {
                        TextPainter.drawText(g,scene.host.menuItems[i],15,y + i * 18,GameController.normalFont);
                    }
                }
				return;
			case -3: // 暂停
				g.setColor(0);
                // A black band 20 pixels high ends 2 pixels below the middle: at height 208 it
                // spans 86 to 106.
                g.fillRect(0,GameController.screenHeight / 2 - 20 + 2,GameController.screenWidth,20);
                TextPainter.drawText(g,"Pause",GameController.screenWidth / 2,GameController.screenHeight / 2 - 11,GameController.normalFont);
				return;
			case 11:
				return;
			case 1: // 加载中
                g.setColor(0);
                g.fillRect(0,0,GameController.screenWidth,GameController.screenHeight);
                g.setColor(0xFFFFFF);
                // The step advances before drawing, so a fresh renderer shows two dots first, then
                // three, then one, one step per paint.
                if(animFrame >= 2)
                	animFrame=0;
                else
                	animFrame++;
                switch(animFrame)
                {
	                case 0:
	                    // Anchor 36 is BOTTOM|LEFT, so the dots start 15 pixels left of the
	                    // bottom-right corner.
	                    g.drawString(".",GameController.screenWidth - 15,GameController.screenHeight,36);
	                    break;
	                case 1:
	                    g.drawString("..",GameController.screenWidth - 15,GameController.screenHeight,36);
	                    break;
	                case 2:
	                    g.drawString("...",GameController.screenWidth - 15,GameController.screenHeight,36);
	                    break;
                }

				TextPainter.drawText(g,"Loading",GameController.screenWidth - 38,GameController.screenHeight - 10,GameController.normalFont);
				return;
			case 3:
				paintBackground(g);
				g.drawImage(bar0Image,GameController.screenWidth - bar0Image.getWidth() - 5 + 3 + 1,1,20);//步长
                g.drawImage(powerPanelImage,GameController.screenWidth - bar0Image.getWidth() - 2,3,24);//血条背景
                // The clip is only GameScene.progress pixels wide, so only that much of the bar
                // image shows, and 0 hides it. The full-screen clip is restored before the sprites
                // are drawn.
                g.setClip(GameController.screenWidth - bar1Image.getWidth() - 5, 5, GameScene.progress, bar1Image.getHeight());
                g.drawImage(bar1Image,GameController.screenWidth - bar1Image.getWidth() - 5,5,20);//血条
                g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
				// The bike is drawn before the vehicle here, so the vehicle covers it where they
				// overlap.
				paintMotorbike(g);
				paintVehicle(g);
				paintHud(g);
				return;
			case -1:
			case 4:
			case 5:
			case 100:
				g.translate(GameScene.scrollX,GameScene.scrollY);
				paintBackground(g);
				// 平移后按屏幕坐标绘制
				int offsetX = -GameScene.scrollX;
				int offsetY = -GameScene.scrollY;
				
                g.drawImage(bar0Image,(GameController.screenWidth - bar0Image.getWidth() - 5) + 3 + offsetX + 1,2 + offsetY + 1 - 2,20);//步长
                g.drawImage(powerPanelImage,(GameController.screenWidth - bar0Image.getWidth() - 2)+ offsetX,2 + offsetY + 1,24);//血条背景
                g.setClip((GameController.screenWidth - bar1Image.getWidth() - 5)+ offsetX,5 + offsetY, GameScene.progress, bar1Image.getHeight());
                g.drawImage(bar1Image,(GameController.screenWidth - bar1Image.getWidth() - 5)+ offsetX,5 + offsetY,20);//血条
                // The clip is the whole screen again, given in translated coordinates.
                g.setClip(offsetX,offsetY,GameController.screenWidth,GameController.screenHeight);

				// Below levelLimit the car's head goes under the bike and its body over it. From
				// levelLimit on, the buses cover the bike while the bike is left of vehicle.posX,
				// and the bike covers them otherwise.
				if (GameScene.level < GameScene.levelLimit) {
					paintCar(g, 1);
					paintMotorbike(g);
					paintCar(g, 2);
				} else {
					if (scene.player.x < scene.vehicle.posX) {
						paintMotorbike(g);
						paintBuses(g);
					} else {
						paintBuses(g);
						paintMotorbike(g);
					}
				}

				paintHud(g);
				
                // Anchor 3 is HCENTER|VCENTER, and subtracting the scroll centres the overlay on
                // the screen. Statuses -1 and 100 always show it; status 5 shows it only from
                // frameCount 2 on while the player state is 10 or 100.
                if (scene.status == -1 || scene.status == 100)
                {
                    g.drawImage(goImage,GameController.screenWidth / 2 - GameScene.scrollX,GameController.screenHeight / 2 - GameScene.scrollY,3);
                    return;
                }
                if (scene.status == 5)
                {
                    if (scene.frameCount >= 2 && (scene.player.state == 10 || scene.player.state == 100))
                        g.drawImage(goImage,GameController.screenWidth / 2 - GameScene.scrollX,GameController.screenHeight / 2 - GameScene.scrollY,3);
				}
				return;
			case 33: // 再试一次
				paintBackground(g);
                // Anchor 33 is BOTTOM|HCENTER; the attempt count is centred on x with numRow 1 and
                // spacing 26.
                g.drawImage(attemptImage,GameController.screenWidth / 2,GameController.screenHeight / 2 + attemptImage.getHeight() / 2,33);
                drawNumber(g,numberImages,GameController.screenWidth / 2,GameController.screenHeight / 2 - numberImages[0].getHeight() / 2 + 20,GameScene.attempt,26,1);
				return;
			case 2:
				// paint drives this intro: each call raises scene.frameCount, so from 0 the level
				// picture shows for 16 paints, and after that only the background and vehicle are
				// drawn in world coordinates.
				if (scene.frameCount <= 15) {
					++scene.frameCount;
					paintBackground(g);
                    g.drawImage(levelImage,GameController.screenWidth / 2,GameController.screenHeight / 2 + levelImage.getHeight() / 2,33);
                    drawNumber(g,numberImages,GameController.screenWidth / 2,GameController.screenHeight / 2 - numberImages[0].getHeight() / 2 + 15,GameScene.level,26,1);
				} else {
					g.translate(GameScene.scrollX,GameScene.scrollY);
					paintBackground(g);
					paintVehicle(g);
				}
				return;
		}

	}

	/**
	 * Draws the vehicle only. Below levelLimit it draws as the two-part car, and from levelLimit
	 * on as the line of buses.
	 */
	private void paintVehicle(Graphics g) {
		if (GameScene.level < GameScene.levelLimit) {
			paintCar(g, 1);
			paintCar(g, 2);
		} else {
			paintBuses(g);
		}

	}

	// 画车尾
	private void paintBuses(Graphics g) {
		// Each body sits 20 pixels right of and 10 lower than the one before, and the head follows
		// one step past the last body. Example: count 3 puts bodies at posX+0, +20, +40 with
		// bottoms at posY+5, +15, +25 and the head at posX+60, posY+40; count 0 draws only the
		// head, at posX, posY+10.
		int i = 0;

		for (i = 0; i < scene.vehicle.count; ++i) {
			g.drawImage(bodyImage, scene.vehicle.posX + i * 20,
					scene.vehicle.posY + i * 10 + 5, 36);
		}

		g.drawImage(headImage, scene.vehicle.posX + (i + 1) * 20 - 20,
				scene.vehicle.posY + (i + 1) * 10, 36);
	}

	// 画车
	private void paintCar(Graphics g, int flag) {
		// Masking the sign bit keeps the random value non-negative, so the remainder is 0, 1 or 2
		// and the flash frame changes at random on every call.
		this.flagVariant = (GameController.random.nextInt() & 0x7FFFFFFF) % 3;
		// Flag 1 draws headImage and flag 2 bodyImage; vehicle states other than 1 and 2 draw
		// nothing, and state 2 adds a flash image.
		switch (flag) {
			case 1:
				switch (scene.vehicle.state) {
					case 1:
						g.drawImage(this.headImage, this.scene.vehicle.posX,
								this.scene.vehicle.posY, 36);
						break;
					case 2:
						g.drawImage(this.headImage, this.scene.vehicle.posX,
								this.scene.vehicle.posY, 36);
						// x adds the width of the left flash frame to the left flash's own start
						// of posX + bodyWidth/2 - 4, so the right flash sits just after it.
						g.drawImage(
								this.flashRightImages[this.flagVariant],
								this.scene.vehicle.posX
										+ this.bodyImage.getWidth()
										/ 2
										- 4
										+ this.flashLeftImages[this.flagVariant]
										.getWidth(),
								this.scene.vehicle.posY - 19, 36);
				}
				break;
			case 2:
				switch (this.scene.vehicle.state) {
					case 1:
						g.drawImage(this.bodyImage,
								this.scene.vehicle.posX + this.bodyImage.getWidth()
										/ 2 - 5, this.scene.vehicle.posY - 21, 36);
						break;
					case 2:
						g.drawImage(this.bodyImage,
								this.scene.vehicle.posX + this.bodyImage.getWidth()
										/ 2 - 5, this.scene.vehicle.posY - 21, 36);
						g.drawImage(this.flashLeftImages[this.flagVariant],
								this.scene.vehicle.posX
										+ this.bodyImage.getWidth() / 2 - 4,
								this.scene.vehicle.posY - 19, 36);
				}
		}

	}

	// 画人
	private void paintMotorbike(Graphics g) {
		// States 6, 7, 77, 777 and 10 take the else branch, which shows blastImages[walkFrame] in
		// place of the bike whenever walkFrame is not -1.
		if (((scene.player.state != 6) && (scene.player.state != 7))
				&& (((scene.player.state != 77) && (scene.player.state != 777)) && (scene.player.state != 10))) {
			if ((scene.player.state < 3) || (scene.player.state == 5)
					|| (scene.player.state == 101)) {
				// The smoke cycles over 9 paints: counts 1 and 2 draw the first puff set, 3 to 5
				// the second, 6 to 8 nothing, and at 9 the counter resets to 0 with nothing drawn.
				++this.smokeFrame;
				if (this.smokeFrame < 9) {
					if (this.smokeFrame < 3) {
						g.drawImage(this.smokeImages[0], this.scene.player.x - 5,
								this.scene.player.y - 10, 36);
						g.drawImage(this.smokeImages[1], this.scene.player.x,
								this.scene.player.y - 10, 36);
						g.drawImage(this.smokeImages[2], this.scene.player.x,
								this.scene.player.y - 15, 36);
						g.drawImage(this.smokeImages[3], this.scene.player.x + 8,
								this.scene.player.y + 2, 36);
						g.drawImage(this.smokeImages[4], this.scene.player.x + 8,
								this.scene.player.y + 2, 36);
					} else if (this.smokeFrame < 6) {
						g.drawImage(this.smokeImages[2], this.scene.player.x + 1,
								this.scene.player.y - 12, 36);
						g.drawImage(this.smokeImages[3], this.scene.player.x + 5,
								this.scene.player.y + 2, 36);
						g.drawImage(this.smokeImages[4], this.scene.player.x + 8,
								this.scene.player.y + 2, 36);
						g.drawImage(this.smokeImages[4], this.scene.player.x + 2,
								this.scene.player.y + 2, 36);
						g.drawImage(this.smokeImages[4],
								this.scene.player.x + 13, this.scene.player.y + 2, 36);
					}
				} else {
					this.smokeFrame = 0;
				}
			}

			// motoImages holds 17 frames, so pose must be 0 to 16.
			g.drawImage(this.motoImages[this.scene.player.pose],
					this.scene.player.x, this.scene.player.y, 36);
		} else {
			if (this.scene.player.walkFrame == -1) {
				g.drawImage(this.motoImages[this.scene.player.pose],
						this.scene.player.x, this.scene.player.y, 36);
			}

			if (this.scene.player.walkFrame != -1) {
				g.drawImage(this.blastImages[this.scene.player.walkFrame],
						this.scene.player.x, this.scene.player.y, 36);
			}
		}

	}

	// 画背景
	private void paintBackground(Graphics g) {
		// Anchor 20 is TOP|LEFT; the backdrop and the four car pictures sit at fixed pixel
		// positions.
		g.drawImage(backgroundImage, 0, 0, 20);
		g.drawImage(jiaziImage, 55, 73, 20);
		g.drawImage(carImages[0],155,68,20);
		g.drawImage(carImages[1],188,81,20);
		g.drawImage(carImages[2],223,94,20);
		g.drawImage(carImages[3],246,112,20);
        int flagIndex = 0;
        // upperFlags must have at least as many rows as lowerFlags. Column 2 of a lowerFlags row
        // picks the flag frame. Values 1 and 3 share frame 1, and any other value keeps the
        // previous row's frame.
        for (int i = 0; i < scene.lowerFlags.length; i++)
        {
            switch (scene.lowerFlags[i][2])
            {
                case 0:
                    flagIndex = 0;
                    break;
                case 1 :
                case 3 :
                    flagIndex = 1;
                    break;
                case 2:
                    flagIndex = 2;
                    break;
            }
           	// Even rows put the blue flag at the lower point and the red at the upper; odd rows
           	// swap them.
           	if(i % 2 == 0)
           	{
               	g.drawImage(blueFlagImages[flagIndex],scene.lowerFlags[i][0],scene.lowerFlags[i][1],20);
               	g.drawImage(redFlagImages[flagIndex],scene.upperFlags[i][0],scene.upperFlags[i][1],20);
            }
           	else
           	{
                g.drawImage(blueFlagImages[flagIndex],scene.upperFlags[i][0],scene.upperFlags[i][1],20);
                g.drawImage(redFlagImages[flagIndex],scene.lowerFlags[i][0],scene.lowerFlags[i][1],20);
    		}
       	}
	}

	// 画hud
	private void paintHud(Graphics g) {
		// The scroll is subtracted so the HUD stays fixed to the screen under the translated view.
		// Anchor 36 puts each panel's bottom-left corner at the given point.
		g.drawImage(levelPanelImage, 2 - GameScene.scrollX,
				GameController.screenHeight - 2 - GameScene.scrollY, 36);
		// With numRow 0 the level number starts right of x rather than being centred on it.
		drawNumber(g, panelImages, levelPanelImage.getWidth()
						- GameScene.scrollX, GameController.screenHeight - panelImages[0].getHeight() - 2
						- GameScene.scrollY, GameScene.level, 5, 0);
		// Example: at width 176 with a 40-pixel score panel and 7-pixel digits, the panel's left
		// edge is at 119 before scrolling and the score's x is 146.
		g.drawImage(scorePanelImage, GameController.screenWidth - 2
								- scorePanelImage.getWidth()
								- 5
								* panelImages[0].getWidth()
								- GameScene.scrollX + 20, GameController.screenHeight - 2
								- GameScene.scrollY, 36); // 分数框
		drawNumber(g, panelImages, GameController.screenWidth - 2
						- scorePanelImage.getWidth() - GameScene.scrollX - 8 + 20,
						GameController.screenHeight - panelImages[0].getHeight() - 2
								- GameScene.scrollY, scene.score, 5, 0);	//分数数字
		
		
	}

	// 画数字
	public static void drawNumber(Graphics g, Image[] img, int x, int y, int num,
			int numSpac, int numRow) {
		// Digits are drawn with anchor 17 (TOP|HCENTER), their centres 2*numSpac apart. numRow 1
		// centres the number on x; numRow 0 puts the first centre at x+numSpac, or at x+2*numSpac
		// for a single digit or 0. Example with numRow 1 and numSpac 26: 42 puts 4 at x-26 and 2
		// at x+26, and 7 or 0 lands on x.
		int numberLen = 0;// 位数
		
		int remaining = num;
		if (num != 0) {
			// Counts the digits; num must not be negative, because a value below 10 indexes img
			// directly.
			while (remaining > 0) {
				numberLen++;
				remaining /= 10;
			}

			remaining = num;
			if (num < 10) {
				x += numSpac;
				g.drawImage(img[num], x - ((numberLen * numRow << 1) * numSpac)
						+ numSpac, y, 17);
			} else {
				int divisor = 1;
				// startX is the centre of the last digit; earlier digits step 2*numSpac to the
				// left, since (digit - numberLen) << 1 stays negative until the last digit.
				int startX = x
						+ ((numberLen << 1) * numSpac - numSpac)
						- numberLen * numRow * numSpac;

				int digit = 1;
				while (digit <= numberLen) {
					// divisor becomes 10 to the power of the digits still to the right, so
					// remaining / divisor is the current digit. Example: 305 gives divisors 100,
					// 10 and 1 and digits 3, 0 and 5.
					divisor = 1;
					for (int k = 1; k < numberLen - (digit - 1); ++k) {
						divisor *= 10;
					}

					g.drawImage(img[remaining / divisor],
							startX + ((digit - numberLen << 1) * numSpac), y, 17);
					remaining %= divisor;
					digit++;
				}
			}
		} else {
			g.drawImage(img[0], x - ((numRow << 1) * numSpac) + numSpac * 2,y, 17);
		}
	}

	// 加载图片
	public final void loadImages() {
		System.out.println("Image init...");
		// The old set is released first, and only status 1 loads a new one, so in any other status
		// the released images stay null.
		this.releaseImages();
		switch (scene.status) {
			case 1:
				this.backgroundImage = GameController.loadImage("/bg");
				this.jiaziImage = GameController.loadImage("/jiazi1");

                // File names run 1 to 17 for the bike, 1 to 4 for cars, 1 to 3 for flags and 1 to
                // 7 for blasts, while the d, fl, fr, digit, panel and sm images start at 0.
                this.motoImages = new Image[17];
                for (int i = 0; i < this.motoImages.length; i++)
                {
                    this.motoImages[i] = GameController.loadImage("/moto/" + (i + 1));
                }
                this.dxImages = new Image[2];
                for (int i = 0; i < this.dxImages.length; i++)
                {
                    this.dxImages[i] = GameController.loadImage("/dx/d" + i);
                }

                this.flashLeftImages = new Image[3];
                for (int i = 0; i < this.flashLeftImages.length; i++)
                {
                    this.flashLeftImages[i] = GameController.loadImage("/ob/fl" + i);
                }

                this.flashRightImages = new Image[3];
                for (int i = 0; i < this.flashRightImages.length; i++)
                {
                    this.flashRightImages[i] = GameController.loadImage("/ob/fr" + i);
                }

                this.levelImage = GameController.loadImage("/level");
                this.attemptImage = GameController.loadImage("/attempt");
                this.numberImages = new Image[10];
                for (int i = 0; i < this.numberImages.length; i++)
                {
                    this.numberImages[i] = GameController.loadImage("/" + i);
                }
                this.panelImages = new Image[10];
                for (int i = 0; i < this.panelImages.length; i++)
                {
                    this.panelImages[i] = GameController.loadImage("/panel/" + i);
                }

                this.bar0Image = GameController.loadImage("/panel/bar0");
                this.bar1Image = GameController.loadImage("/panel/bar1");
                this.levelPanelImage = GameController.loadImage("/panel/tvt_level");
                this.scorePanelImage = GameController.loadImage("/panel/tvt_score");
                this.powerPanelImage = GameController.loadImage("/panel/tvt_power");

                this.carImages = new Image[4];
                for (int i = 0; i < this.carImages.length; i++)
                {
                    this.carImages[i] = GameController.loadImage("/car/c" + (i + 1));
                }
                this.blueFlagImages = new Image[3];
                for (int i = 0; i < this.blueFlagImages.length; i++)
                {
                    this.blueFlagImages[i] = GameController.loadImage("/flags/b" + (i + 1));
                }
                this.redFlagImages = new Image[3];
                for (int i = 0; i < this.redFlagImages.length; i++)
                {
                    this.redFlagImages[i] = GameController.loadImage("/flags/r" + (i + 1));
                }

                this.blastImages = new Image[7];
                for (int i = 0; i < this.blastImages.length; i++)
                {
                    this.blastImages[i] = GameController.loadImage("/blast/k-blast" + (i + 1));
                }
                this.smokeImages = new Image[5];
                for (int i = 0; i < this.smokeImages.length; i++)
                {
                    this.smokeImages[i] = GameController.loadImage("/smoke/sm" + i);
                }

				break;
        }
    }

	// 释放OBJ
	final void clearOverlay(int flag) {
		// Flag 0 drops the overlay and opens menu 3 on the host; flag 1 drops it and empties the
		// host's menu; any other flag only requests garbage collection.
		if (flag == 0) {
			this.goImage = null;
			this.scene.host.showMenu(3);
		} else if (flag == 1) {
			this.goImage = null;
			this.scene.host.menuItems = null;
		}

		System.gc();
	}

	// loading obj
	final void loadOverlay(int flag) {
		this.goImage = null;
		// Flags 0 to 4 pick the lose, win, try-again, bonus and level-up pictures; any other flag
		// leaves goImage null.
		if (flag == 0) {
			this.goImage = GameController.loadImage("/go_lose");
		} else if (flag == 1) {
			this.goImage = GameController.loadImage("/go_win");
		} else if (flag == 2) {
			this.goImage = GameController.loadImage("/tryagain");
		} else if (flag == 3) {
			this.goImage = GameController.loadImage("/bonus");
		} else if (flag == 4) {
			this.goImage = GameController.loadImage("/level-up");
		}

		System.gc();
	}

	// 释放图片
	public final void releaseImages() {
		// Afterwards the play and intro statuses of paint need loadImages again, because they draw
		// these images.
		this.backgroundImage = null;
		this.goImage = null;
		this.flashRightImages = null;
		this.flashLeftImages = null;
		this.motoImages = null;
		this.redFlagImages = null;
		this.blueFlagImages = null;
		this.carImages = null;
		this.panelImages = null;
		this.numberImages = null;
		this.scorePanelImage = null;
		this.levelPanelImage = null;
		this.bar1Image = null;
		this.bar0Image = null;
		this.powerPanelImage = null;
		this.attemptImage = null;
		this.levelImage = null;
		this.texts = null;
		System.gc();
		System.out.println("image realse...");
	}
}
