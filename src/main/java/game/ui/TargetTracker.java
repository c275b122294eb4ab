/*
 * Turns a touch in the lower-left screen area into a joystick: update measures the pointer's
 * offset from where the touch began, keeps a knob position (targetX/targetY) within size pixels of
 * that start, and presses one direction key in GameCanvas.keyPressed and keyStates by angle
 * sector. Fields persist across calls, linking successive updates of one touch; releasing the
 * pointer resets them and clears the keys.
 */
package game.ui;

import app.agent.GameCanvas;

public final class TargetTracker {

    /**
     * Knob travel radius in pixels; the allowed square around the start is 2*size wide.
     */
    private int size = 28;
    private int dx;
    private int dy;
    private int distSq;
    private int distance;
    private int angle;
    private int cursorX;
    private int cursorY;
    private boolean tracking = false;
    /**
     * Last projected knob position that passed the square check, reused when a projection fails or
     * distance is zero.
     */
    private int lastTargetX;
    private int lastTargetY;
    int targetX;
    int targetY;
    int startX;
    int startY;

    /**
     * Returns true at once when the player's state2 is 3; otherwise checks sample pairs 2-1 then
     * 1-0. An exception is printed and the value so far returned.
     */
    private static boolean isPathClear(int dir) {
    boolean result = true;
        if (Player.getInstance().state2 != 3) {
            int index = 2;

            while (index > 0) {
                try {
                    // blocked only when both coordinates moved more than 2 between samples
                    result = MathUtil.abs(GameCanvas.recentPointers[index]
                            .x - GameCanvas.recentPointers[index - 1].x) > 2
                            && MathUtil.abs(GameCanvas.recentPointers[index]
                                    .y - GameCanvas.recentPointers[index - 1].y) > 2 ? false : true;
                    if (!result)
                        return false;
                    else
                        index--;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return result;
                }
            }            
            return result;
        } else
            return result;
    }

   private static void clearMoves()
    {
        GameCanvas.keyPressed[1] = false;
        GameCanvas.keyPressed[2] = false;
        GameCanvas.keyPressed[3] = false;
        GameCanvas.keyPressed[4] = false;
        GameCanvas.keyPressed[6] = false;        
    }

    public final void update(){
        if (GameCanvas.pointerDown && !GameCanvas.paused) {
            cursorX = GameCanvas.pointerX;
            cursorY = GameCanvas.pointerY;
            // Touches right of half-width minus 100 or in the upper half are ignored, leaving keys
            // and tracking as they were.
            if (cursorX > (GameCanvas.screenWidth >> 1) - 100 || cursorY < GameCanvas.screenHeight >> 1)
                return;
            if (!tracking) {
                startY = targetY = cursorY;
                startX = targetX = cursorX;
            }
            tracking = true;
            dx = GameCanvas.pointerX - startX;
            dy = GameCanvas.pointerY - startY;
            distSq = dx * dx + dy * dy;
            distance = MathUtil.sqrt(distSq);
            // Within a 4-pixel dead zone nothing below runs, so keys pressed on an earlier update
            // stay pressed.
            if (Math.abs(dx) > 4 || Math.abs(dy) > 4) {
                angle = MathUtil.atan2(dx, dy);
                if (GameCanvas.inRegion(startX - size, startY - size, size << 1, size << 1)) {
                    targetY = GameCanvas.pointerY;
                    targetX = GameCanvas.pointerX;
                } else if (distance != 0) {
                    targetY = dy * size / distance;
                    targetX = dx * size / distance;
                    targetX += startX;
                    targetY += startY;
                    if (!MathUtil.inRect(targetX, targetY, startX - size, startY - size, size << 1, size << 1)) {
                        targetX = lastTargetX;
                        targetY = lastTargetY;
                    } else {
                        lastTargetX = targetX;
                        lastTargetY = targetY;
                    }
                } else {
                    targetX = lastTargetX;
                    targetY = lastTargetY;
                }
            // Clearing first means at most one direction is pressed per update.
            clearMoves();
            if (!isPathClear(2)){
                clearMoves();
                return;
            }
            // Screen y grows downward: dx=0, dy=-30 gives 270 and key 2; dx=30, dy=-30 gives about
            // 315 and key 3. An angle of exactly 0 matches no sector and leaves all keys cleared.
            if ((angle <= 360 && angle > 340) || (angle > 0 && angle <= 90)) {
                    GameScreen.hoverIndex2 = 0;
                    GameCanvas.keyPressed[6] = true;
                    GameCanvas.keyStates[6] = true;
                   
            } else if (angle > 290 && angle <= 340) {
                    GameScreen.hoverIndex2 = 0;
                    GameCanvas.keyPressed[3] = true;
                    GameCanvas.keyStates[3] = true;
            } else if (angle > 250 && angle <= 290) {
                    GameScreen.hoverIndex2 = 0;
                    GameCanvas.keyPressed[2] = true;
                    GameCanvas.keyStates[2] = true;
            } else if (angle > 200 && angle <= 250) {
                    GameScreen.hoverIndex2 = 0;
                    GameCanvas.keyPressed[1] = true;
                    GameCanvas.keyStates[1] = true;
            } else if (angle > 90 && angle <= 200) {                  
                    GameScreen.hoverIndex2 = 0;
                    GameCanvas.keyPressed[4] = true;
                    GameCanvas.keyStates[4] = true;
            } else {
                    return;
            }
            }
        } else {
            // Origin and knob return to a rest point 50 pixels from the left and bottom edges; the
            // next touch sets a new origin.
            targetX = 50;
            startX = 50;
            targetY = GameCanvas.screenHeight - 50;
            startY = GameCanvas.screenHeight - 50;
            tracking = false;
            clearMoves();
        }
    }
}
