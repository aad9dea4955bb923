/*
 * Steps a sprite through a numeric state machine on a timer. Each update() call runs one step once
 * frameInterval milliseconds have passed; the step follows the branch for the current state, moves
 * x and y by the velocities, advances stateTick, picks pose or walkFrame, and may switch state.
 * setState resets the counters and seeds velocities for states 77 and 777 before update() drives
 * them. The sprite reads and writes static fields of GameScene and GameController, so scrollX and
 * scrollY follow its motion. The main path runs 1, 2, 3, 4, 5, then 101 or 6, and ends in state 10
 * (drift only) or 100, which no branch handles.
 */
package unnamed;

public final class PlayerSprite {
    /**
     * Starts at 0, so the first update() call runs a step at once.
     */
    private long lastUpdateTime;

     /**
      * Minimum milliseconds between steps; until that much time passes, update() does nothing.
      */
     public int frameInterval;

    public int pose;

    public int cooldown;

    public int state;

    public int x,y;

    /**
     * Steps spent in the current state; setState and most transitions reset it to 0.
     */
    public int stateTick;

    public int velocityX,velocityY;

    /**
     * Feeds pose in states 6 and 7; setState, state 10 and state 4's slow branch put it back to
     * 11.
     */
    private int poseTick = 11;
    /**
     * -1 means not started; states 6, 7 and 77 advance it one per step, and the modulo 7 keeps it
     * within 0 to 6.
     */
    public int walkFrame = -1;



    /**
     * Moves only while 2*(viewHeight - y) >= viewWidth - 25 - x, a sloped edge: each pixel down
     * costs 2 on the left, each pixel right costs 1 on the right. With viewHeight 240, viewWidth
     * 320, x 200, y 150 it is 180 >= 95, so the sprite still moves.
     */
    private void drift() {
        System.out.println("==================drift===================");

        if(2 * (GameScene.viewHeight - y) >= GameScene.viewWidth - 25 - x){
            y += velocityY;
            x += velocityX;
        }

        if(cooldown !=-1){
            cooldown = -1;
        }
    }

    /**
     * Resetting stateTick and poseTick restarts the step timing of the new state; states other
     * than 7, 77 and 777 keep the current pose and velocities.
     */
    public final void setState(int newState) {
        stateTick = 0;

        poseTick = 11;

        state = newState;

        if(newState == 7) {
            pose = 5;
        }

        if(newState==77){
            velocityX = 4;
            velocityY = 2;
        }else if(newState == 777){
            velocityX = 2;
            velocityY = 1;
        }
    }

    /**
     * Callers pass 0 as the third argument; with y 190 and y0 10 the result is y 195.
     */
    private void move(int x0,int y0,int z0) {
        x += x0;
        // y is capped at 195
        if (y + y0 >= 195) {
            y = 195;
        } else {
            y += y0;
        }
    }

    public final void update() {
        if (System.currentTimeMillis() - lastUpdateTime >= frameInterval){
            PlayerSprite self = this;
            switch (state){
                case 1:
                    self.walkFrame = -1;
                    // The post-increment tests the old value, so from tick 0 state 1 lasts 12
                    // steps: the 12th step sees 11 > 10 and switches.
                    if(self.stateTick++ > 10){
                        self.state = 2;
                        self.pose = 0;
                        self.stateTick = 0;
                    }
                    break;
                case 2:
                    // The camera scrolls back by velocityX only while the sprite is more than half
                    // a screen from scrollX.
                    if(Math.abs(self.x - GameScene.scrollX) > GameController.screenWidth /2){
                        GameScene.scrollX -= self.velocityX;
                    }

                    // Integer division makes the factor 1 for ticks 0 to 9, 2 for ticks 10 to 19,
                    // and so on, so the movement speeds up in stages.
                    int factor = self.stateTick++ / 10 + 1;
                    self.move(factor * self.velocityX,factor * self.velocityY,0);

                    // The factor is folded into velocityX, so a velocityX of 3 at factor 2 becomes
                    // 6 for state 3.
                    if(self.y >= 90){
                        self.state = 3;
                        self.pose = 1;
                        self.velocityY = 0;
                        self.stateTick = 0;
                        self.velocityX *= factor;
                    }

                    break;
                case 3:
                    self.move(self.velocityX,self.velocityY,0);

                    // Pose goes from 1 to 2 at once; pose 2 holds for nine steps (ticks 0 to 7
                    // counted, 8 switches); pose 3 then switches on its third step, with negative
                    // velocityY moving the sprite up.
                    switch (self.pose){
                        case 1:
                            if(self.stateTick < 2){
                                self.pose = 2;
                            }
                            self.pose = 2;
                            break;
                        case 2:
                            if(self.stateTick <= 7){
                                self.stateTick++;
                            }else {
                                self.pose = 3;
                                self.velocityY = -4;
                                self.stateTick = 0;
                            }
                            break;
                        case 3:
                            if(self.stateTick <= 1){
                                self.stateTick++;
                            }else {
                                self.pose = 4;
                                self.velocityY = -2;
                                self.stateTick = 0;
                                self.state = 4;
                                self.velocityX = 1;
                                // velocityX becomes progressWidth / 11 with integer division, so a
                                // progressWidth of 99 gives 9 and anything under 22 gives 0 or 1.
                                self.velocityX *= GameScene.progressWidth / 11;

                                //charge weak
                                if(self.velocityX < 2){

                                    self.velocityY = 25;
                                }
                                System.out.println("vx===" + self.velocityX);


                            }
                            break;
                    }

                    if(Math.abs(self.x - GameScene.scrollX) > GameController.screenWidth /2 - 40){
                        GameScene.scrollX -= self.velocityX;
                    }
                    break;
                case 4:
                    self.stateTick++;
                    // 加速度表达式
                    int vy = 2 + self.stateTick / 2;
                    self.velocityY += vy;
                    int amountY,amountX;
                    // The horizontal step is always 6 more than velocityX.
                    amountX = 6 + self.velocityX;
                    amountY = self.velocityY;

                    // The same sloped edge as drift(); once it is crossed, this step makes no move
                    // and the state becomes 5.
                    if(2 * (GameScene.viewHeight - self.y) >= GameScene.viewWidth - 25 - self.x){
                        self.y += amountY;
                        self.x += amountX;
                    }else {
                        self.state = 5;
                    }

                    // velocityX picks the pose set: 8 or more, 2 to 7, or below 2.
                    if(self.velocityX >= 8){
                        System.out.println("-----------------vx>=8-----------------");
                        switch (stateTick){
                            case 2:
                                self.pose = 5;
                                break;
                            case 3:
                                self.pose = 4;
                                break;
                        }
                        if(self.stateTick >= 4 && self.stateTick % 2 == 0){
                            // The mask clears the sign bit so the remainder is 0, 1 or 2; from
                            // tick 4 on, even ticks pick a random pose.
                            self.pose = (GameController.random.nextInt() & 0x7fffffff) % 3;
                        }

                    }
                    else if(self.velocityX >= 2){
                        switch (stateTick){
                            case 2:
                                self.pose = 2;
                                break;
                            case 3:
                                self.pose = 1;
                                break;
                        }
                        System.out.println("-----------------vx>=2-----------------");

                    }else {
                        // Below 2 the tick is held at 0 each step, and pose 12 with poseTick 11 is
                        // what state 6 later steps from.
                        self.stateTick = 0;

                        self.pose = 12;
                        self.poseTick = 11;
                    }
                    // On the step the edge is crossed, the sprite gets an extra push of velocityX
                    // + 4, and state 5 starts with velocities 2 and 2.
                    if(self.state == 5){

                        self.x += self.velocityX + 4;
                        self.stateTick = 0;
                        self.velocityX = 2;
                        self.velocityY = 2;
                    }
                    // Scrolls only while scrollX stays within viewWidth - 25 of screenWidth;
                    // scrollY also moves back by velocityX.
                    if(Math.abs(GameScene.scrollX - GameController.screenWidth) < GameScene.viewWidth - 25 ){
                        if(Math.abs(self.x - GameScene.scrollX) > GameController.screenWidth /2){
                            System.out.println("------------------viexw----------------");

                            GameScene.scrollX -= self.velocityX + 8;
                            GameScene.scrollY -= self.velocityX;
                        }
                    }

                    break;
                case 5:
                    System.out.println("currentPower==================================" + GameScene.progressWidth / 11);

                    // The tick advances before the tests, so the first step of state 5 sees tick
                    // 1.
                    self.stateTick++;
                    // progressWidth / 11 is tested again here, so state 5 follows the current
                    // value, not the one stored in velocityX.
                    if(GameScene.progressWidth / 11 >= 8){
                        System.out.println("\u8fc7\u5173\u556688888888888888888888888888888\u8fc7\u5173\u5566");

                        // For 8 or more: pose 0 at tick 1, 1 at ticks 2 to 3, 10 at ticks 4 to 5,
                        // and state 101 at tick 6.
                        if(self.stateTick <= 1){
                            self.pose = 0;
                        }else if(self.stateTick <= 3){
                            self.pose = 1;
                        }else if(self.stateTick <= 5){
                            self.pose = 10;
                        }else {
                            self.state = 101;
                        }
                    }else if(GameScene.progressWidth / 11 >= 2){
                        System.out.println("\u8fc7\u5173\u556622222222222222222222222222222222\u8fc7\u5173\u5566");

                        // For 2 to 7: pose 0 through tick 5, 11 at ticks 6 to 7, and state 101 at
                        // tick 8.
                        if(self.stateTick <= 5){
                            self.pose = 0;
                        }else if(self.stateTick <= 7){
                            self.pose = 11;
                        }else {
                            self.state = 101;
                        }
                    }else {
                        System.out.println("222222222222222222222222222222222222222222222");

                        self.state = 6;
                        self.stateTick = 0;
                    }

                    // The move happens on every step of state 5, including the one that switches
                    // state.
                    self.y += self.velocityY;
                    self.x += self.velocityX;

                    if(Math.abs(GameScene.scrollX - GameController.screenWidth) < GameScene.viewWidth - 15){
                        if(Math.abs(self.x - GameScene.scrollX) > GameController.screenWidth /2 - 10){
                            GameScene.scrollX -= self.velocityX;

                        }
                    }


                    break;
                case 6:
                    System.out.println("state6----currentFrame======" + self.pose);
                    // From state 4's slow branch (pose 12, poseTick 11), poses go 12, 13, 14, 15.
                    // Then pose 15 fails the range test and walkFrame counts 0, 1, 2, and the
                    // eighth step switches to state 10.
                    if(self.stateTick <=6){
                        self.stateTick++;
                        if(self.pose >= 12 && self.pose < 15){
                            self.pose = (self.poseTick + 1) % 17;
                            self.poseTick++;
                        }else if(self.walkFrame >= -1 && self.walkFrame < 6){
                            self.walkFrame += 1;
                            self.walkFrame %= 7;
                        }

                    }else {
                        self.state = 10;
                    }

                    // drift() runs on every step of this state, including the step that switches
                    // to state 10.
                    self.drift();


                    break;
                case 7:
                    if(self.stateTick <= 11){
                        System.out.println("state7--------currentFrame==========================" + self.pose);
                        self.stateTick++;
                        // After setState(7) (pose 5, poseTick 11), poses go 6, 7, 8, 9. Then
                        // walkFrame takes over, and the thirteenth step switches to state 10.
                        if(self.pose >= 5 && self.pose < 9){
                            self.poseTick++;
                            self.pose =  (self.poseTick - 6) % 12;
                        }else {
                            if(self.walkFrame >= -1 && self.walkFrame < 6){
                                self.walkFrame += 1;
                                self.walkFrame %= 7;
                            }
                            System.out.println("currentFrame1==============" + self.walkFrame);
                        }



                        // A wider edge (75 instead of 25), and the sprite moves left by velocityX
                        // + 5.
                        if(2 * (GameScene.viewHeight - self.y) >= GameScene.viewWidth - 75 - self.x){
                            self.x -= self.velocityX + 5;
                        }

                    }else {
                        self.state = 10;
                    }

                    self.drift();


                    break;
                case 10:
                    // Resets poseTick so a later state 6 or 7 steps its poses from the start
                    // again.
                    self.poseTick = 11;
                    self.drift();
                    break;

                case 55:
                    self.stateTick++;

                    // The tick is read after the increment: pose 0 at tick 1, 11 at ticks 2 to 3,
                    // 10 at ticks 4 to 9, unchanged at 10 to 12, state 101 at tick 13.
                    if(self.stateTick <2){
                        self.pose = 0;
                    }else if(self.stateTick < 4){
                        self.pose = 11;
                    }else if(self.stateTick < 10){
                        self.pose = 10;
                    }
                    if(self.stateTick>= 13){
                        self.state = 101;
                        System.out.println("level win...");
                    }
                    self.y += self.velocityY;
                    self.x += self.velocityX;
                    break;
                case 77:
                    if(self.stateTick <= 14){
                        self.stateTick++;
                        System.out.println("77------currentFrame====" + self.pose);
                        // Pose 0 through tick 3, then 12, 13, 14, 15 at ticks 4 to 7, then
                        // walkFrame advances until the sixteenth step switches to state 10.
                        if(self.stateTick <= 3){
                            self.pose = 0;
                        }else if(self.stateTick <= 4){
                            self.pose = 12;
                        } else if(self.stateTick <= 5){
                            self.pose = 13;
                        } else if(self.stateTick <= 6){
                            self.pose = 14;
                        }else if(self.stateTick<= 7){
                            self.pose = 15;
                        }else if(self.walkFrame >= -1 && self.walkFrame < 6){
                            self.walkFrame += 1;
                            self.walkFrame %= 7;
                        }

                        // Inside the edge (margin 65) the sprite drops 10 more than velocityY each
                        // step.
                        if(2 * (GameScene.viewHeight - self.y) >= GameScene.viewWidth - 65 - self.x){
                            self.y += self.velocityY + 10;
                            self.x += self.velocityX;
                        }
                    }else {
                        self.state = 10;
                    }
                    // This scroll has no distance test on the sprite, so it applies on every step
                    // while scrollX is within viewWidth of screenWidth.
                    if(Math.abs(GameScene.scrollX - GameController.screenWidth) < GameScene.viewWidth){
                            GameScene.scrollX -= self.velocityX + 4;
                    }
                    break;
                case 101:
                    self.y += self.velocityY;
                    self.x += self.velocityX;
                    // State 100 has no branch, so after this the step only prints the state and
                    // stamps the time.
                    if(self.x > GameScene.viewWidth){
                        self.state = 100;
                    }
                    break;
                case 777:
                if(self.stateTick <= 6){
                    self.stateTick++;
                    if(self.stateTick <= 3){
                        self.pose = 4;
                    }else if(self.stateTick <= 4){
                        self.pose = 3;
                    }else if(self.stateTick <= 5){
                        self.pose = 2;
                    }else if(self.stateTick <= 6){
                        self.pose = 0;
                    }

                    // The +1 shifts the poses above, giving 5 at ticks 1 to 3, 4 at tick 4, 3 at
                    // tick 5, and 0 at tick 6.
                    if(self.stateTick <= 5){
                        self.pose = (self.pose + 1) % 6;
                    }

                    if(2 * (GameScene.viewHeight - self.y) >= GameScene.viewWidth - 25 - self.x){
                        self.y += self.velocityY + 5;
                        self.x += self.velocityX;
                    }
                }else {
                    self.state = 10;
                }

                break;
            }

            System.out.println("state=" + state);
            // The time is taken after the step, so frameInterval counts from the end of the
            // previous step.
            lastUpdateTime = System.currentTimeMillis();
        }
    }
}
