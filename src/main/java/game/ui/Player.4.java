package game.ui;

import app.agent.GameCanvas;
import app.game.ScaledCanvas;
import app.widget.Card;
import app.widget.Rect;
import effects.SpriteManager;

public class Player extends SpriteManager {

    public static boolean hasPendingTarget;
    public static boolean ready;
    public static boolean autoSteal = true;
    public Card[] backpack;
    public static int lastIndex;
    private static Player instance;
    public Card[] boxItems;
    private int cursor;
    public byte mode;
    public int animationFrame;

    public boolean isHostile;

    public int index;
    public Card[] bagItemsAlt;
    public int posX2 = 24;
    public int posY2 = 24;
    public short fxLevel;
    public int state2 = 5;
    public int height;
    public int facing = 1;
    public boolean hasShield = false;
    public short bodySlot;
    public short attackRange2;
    public long dropTime;

    // Cycles through the first four sprite ids on a 13-frame period
    private void drawSprites(ScaledCanvas canvas, int x, int y) {
        int[] ids = spritesForState();
        if (ids != null) {
            int xOffset = (facing == 1) ? 6 : 5;
            int yOffset = (facing == -1) ? 40 : 36;

            int frame = GameCanvas.frameCounter % 13;

            if(frame > 9) {
                Sprites.draw(canvas, ids[0], x, y, xOffset, yOffset);
            } else if(frame > 6) {
                Sprites.draw(canvas, ids[1], x, y, xOffset, yOffset);
            } else if(frame > 3) {
                Sprites.draw(canvas, ids[2], x, y, xOffset, yOffset);
            } else {
                Sprites.draw(canvas, ids[3], x, y, xOffset, yOffset);
            }
        }
    }
    public short selectedItem = -1;

    /**
     * Returns null when there is no shield, so callers must handle that case.
     */
    private int[] hintSprites() {
        if(hasShield) {
            return new int[]{2085, 2086, 2087, 2088};
        }

        return null;
    }
    /**
     * Returns null outside states 1, 2, 6, 10 and 11, or when no id from 425 to 427 matches. A
     * hostile player reads the item in slot 13, so bagItemsAlt needs at least 14 entries.
     * Otherwise the player uses selectedItem, where -1 means nothing is chosen.
     */
    private int[] spritesForState() {
        int[] ids = null;

        if(state2 == 6 || state2 == 1 || state2 == 2 || state2 == 10 || state2 == 11) {
            if(isHostile) {
                if(bagItemsAlt[13] != null) {
                    if(bagItemsAlt[13].definition.id == 425) {
                        ids = new int[]{1687, 1688, 1689, 1690, 1691};
                    } else if(bagItemsAlt[13].definition.id == 426) {
                        ids = new int[]{1682, 1683, 1684, 1685, 1686};
                    } else if(bagItemsAlt[13].definition.id == 427) {
                        ids = new int[]{1677, 1678, 1679, 1680, 1681};
                    }
                }
            } else if(selectedItem != -1) {
                if(selectedItem == 425) {
                    ids = new int[]{1687, 1688, 1689, 1690, 1691};
                } else if(selectedItem == 426) {
                    ids = new int[]{1682, 1683, 1684, 1685, 1686};
                } else if(selectedItem == 427) {
                    ids = new int[]{1677, 1678, 1679, 1680, 1681};
                }
            }
        }
        return ids;
    }

    public static int progressLevel() {
        // Threshold chain: 0 (<200), 1 (≥200), 2 (≥600), 3 (≥1500), 4 (≥4000)
        return lastIndex >= 4000 ? 4 : lastIndex >= 1500 ? 3 : lastIndex >= 600 ? 2 : lastIndex >= 200 ? 1 : 0;
    }

    /**
     * autoSteal and lastIndex keep their values across a reset.
     */
    public static void reset() {
        instance = null;
        hasPendingTarget = false;
        ready = false;
    }

    /**
     * Both edges count as inside, and the first matching rect ends the scan. An empty list gives
     * false.
     */
    private boolean isInsideArea() {
        int size = GameState.rects.size();
        boolean inside = false;
        for (byte rectIndex = 0; rectIndex < size; rectIndex = (byte) (rectIndex + 1)) {
            Rect rect = (Rect) GameState.rects.elementAt(rectIndex);
            if (this.posX2 >= rect.x1 && this.posX2 <= rect.x2 && this.posY2 >= rect.y1 && this.posY2 <= rect.y2) {
                inside = true;
                break;
            }
        }
        return inside;
    }

    public static int countEmptyBackpack() {
        int count = 0;
        Card[] backpack = getInstance().backpack;
        for (int slot = 0; slot < backpack.length; slot++) {
            if (backpack[slot] == null) {
                count++;
            }
        }
        return count;
    }

    private static boolean isSpecialState() {
        return GameState.mapId == 1 || GameState.mapId == 27 || GameState.mapId == 72 || GameState.mapId == 10 || GameState.mapId == 17 || GameState.mapId == 22 || GameState.mapId == 32 || GameState.mapId == 38 || GameState.mapId == 43 || GameState.mapId == 48;
    }

    /**
     * A null boxItems reports zero free slots rather than failing.
     */
    public static int countEmptyEquipment() {
        Card[] items = getInstance().boxItems;
        if (items != null) {
            int count = 0;
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == null) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Any kind not listed keeps the default of 26. For example, a bodySlot of 4 gives 58.
     */
    private int getKindHeight() {
        short kind = this.bodySlot;
        int kindHeight = 26;
        if (kind == 4) {
            kindHeight = 58;
        } else if (kind == 6) {
            kindHeight = 86;
        } else if (kind == 8) {
            kindHeight = 114;
        } else if (kind == 9) {
            kindHeight = 123;
        } else if (kind == 17) {
            kindHeight = 353;
        } else if (kind == 19) {
            kindHeight = 379;
        } else if (kind == 21) {
            kindHeight = 405;
        } else if (kind == 30) {
            kindHeight = 484;
        } else if (kind == 33) {
            kindHeight = 518;
        } else if (kind == 35) {
            kindHeight = 544;
        } else if (kind == 37) {
            kindHeight = 571;
        } else if (kind == 39) {
            kindHeight = 810;
        } else if (kind == 43) {
            kindHeight = 982;
        } else if (kind == 95) {
            kindHeight = 1156;
        } else if (kind == 142) {
            kindHeight = 1360;
        } else if (kind == 155) {
            kindHeight = 1494;
        } else if (kind == 157) {
            kindHeight = 1519;
        }
        return kindHeight;
    }

}
