package game.ui;

import app.widget.Card;
import effects.SpriteManager;

/**
 * Holds the equipment slots and head state that nextStep reads. The two craft fields are written
 * by nextStep as per-instance output.
 */
public class Player extends SpriteManager {
    /**
     * Static, so one value is shared by every Player; it starts false.
     */
    public static boolean autoEat;
    /**
     * Static and starting true; a write here changes the value seen by every Player.
     */
    public static boolean autoSteal = true;
    /**
     * Starts false and decides between the no-pet and pet tables in nextStep, but only when state2
     * is not 3.
     */
    private boolean hasPet;
    /**
     * Stored as a short. nextStep switches on it after widening to int, and values with no case
     * use that table's default.
     */
    public short headSlot;
    /**
     * Starts at 5. nextStep treats only the value 3 specially; every other value falls through to
     * the hasPet test.
     */
    public int state2 = 5;
    /**
     * Exactly five entries, all null until assigned. nextStep reads index 4, the last one, on
     * every path.
     */
    public Card[] slots = new Card[5];
    /**
     * craftTicks and craftCount start at 0 and hold the last pair computed by nextStep. Every case
     * assigns both before any adjustment.
     */
    private int craftTicks = 0;
    private int craftCount = 0;

    // Sets the draw offsets for the current head slot, adjusted by the item in slot 4, and returns the matching id.
    private int nextStep() {
        // Results leave in two ways: the returned id and the pair left in craftTicks and
        // craftCount. The pair ranges from -12 to 3 and -6 to -1 in the state 3 and pet tables,
        // and from -12 to 1 and -4 to 1 in the no-pet table.
        craftCount = 0;
        craftTicks = 0;
        // Only headSlot 113 leaves this value in place. Every other case, default included,
        // assigns its own id before its break.
        int recipe = 443;
        // state2 is tested before hasPet, so state 3 picks this table even when a pet is present.
        // state2 starts at 5, so a new Player reaches one of the other two tables.
        if (state2 == 3) {
            switch (this.headSlot) {
                // headSlot 2 and the default both return 33, but here headSlot 2 starts at 0, -3
                // while the default starts at 2, -5. An unknown headSlot is therefore drawn
                // differently from headSlot 2 in state 3.
                case 2:
                    craftTicks = 0;
                    craftCount = -3;
                    // slots[4] and its definition must be non-null before this method runs. slots
                    // starts as five null entries, so calling it earlier throws
                    // NullPointerException. Only ids 485 and 524 change the pair; 443, 523 and
                    // every other id leave the base pair as the case set it.
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        // Item 485 moves the pair by -2 and +1 in this table. For example,
                        // headSlot 2 goes from 0, -3 to -2, -2.
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            // Item 524 moves the pair by -7 and -1 in this table. For example,
                            // headSlot 2 goes from 0, -3 to -7, -4.
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
                case 11:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 147;
                    break;
                // headSlot 23 starts at 1, -4 and returns 427; headSlot 24 has the same pair but
                // returns 430. With 524 headSlot 23 becomes -6, -5.
                case 23:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 427;
                    break;
                case 24:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 430;
                    break;
                // headSlot 25 starts at 3, -4 and returns 433. With 485 it is 1, -3; with 524 it
                // is -4, -5.
                case 25:
                    craftTicks = 3;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 433;
                    break;
                case 26:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 436;
                    break;
                case 27:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 439;
                    break;
                case 28:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 442;
                    break;
                // headSlot 112 returns 148 while headSlot 11 returns 147, so ids cannot be derived
                // from headSlot order. Base pair 1, -4; with 485 it is -1, -3.
                case 112:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 148;
                    break;
                // headSlot 113 is the only case that assigns no id, so it returns the starting
                // value 443. The pair is -1, -3, becoming -3, -2 with item 485 or -8, -4 with item
                // 524.
                case 113:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    break;
                // headSlot 124 starts at 1, -4 and returns 1235. With item 524 that becomes -6,
                // -5.
                case 124:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1235;
                    break;
                // headSlot 125 starts at -1, -3 here. In the no-pet table it is -1, -2, one of the
                // cases that does not follow the usual shift between tables.
                case 125:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1237;
                    break;
                // headSlot 126 starts at -1, -4, the same pair as 127, but returns 1255 instead of
                // 1257. With 485 the pair is -3, -3.
                case 126:
                    craftTicks = -1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1255;
                    break;
                // headSlot 127 shares 126's pair here, but in the no-pet table the two differ: -3,
                // -2 against -1, -2.
                case 127:
                    craftTicks = -1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1257;
                    break;
                // headSlots 137 and 138 share the pair 0, -3 and return consecutive odd ids 1309
                // and 1311.
                case 137:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1309;
                    break;
                case 138:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1311;
                    break;
                // headSlot 139 returns 1315 while 140 returns 1313, so the id order runs opposite
                // to headSlot here. Base 2, -5; with 524 it is -5, -6, the lowest craftCount in
                // this table.
                case 139:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1315;
                    break;
                // headSlot 140 starts at 3, -4, the highest craftTicks in this table together with
                // 25, 161, 179 and 182. With 485 it is 1, -3.
                case 140:
                    craftTicks = 3;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1313;
                    break;
                case 146:
                    craftTicks = 1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1416;
                    break;
                // headSlot 147 starts at -2, -4 and returns 1418. With item 524 that is -9, -5.
                case 147:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1418;
                    break;
                case 148:
                    craftTicks = 0;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1422;
                    break;
                // headSlots 149, 150 and 151 return 1424, 1441 and 1439, so ids do not rise with
                // headSlot. 149 and 151 share the pair -2, -4.
                case 149:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1424;
                    break;
                // headSlot 150 starts at 0, -4 and returns 1441, above the 1439 returned by 151.
                case 150:
                    craftTicks = 0;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1441;
                    break;
                case 151:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1439;
                    break;
                case 152:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1447;
                    break;
                case 153:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1445;
                    break;
                case 158:
                    craftTicks = -2;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1585;
                    break;
                // headSlot 159 returns 1589 and 160 returns 1587, again opposite to headSlot
                // order. The pair is 0, -3; with 485 it is -2, -2.
                case 159:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1589;
                    break;
                // headSlot 160 starts at 2, -2. With 485 it is 0, -1, the highest craftCount this
                // table can reach, shared with 163 and 212.
                case 160:
                    craftTicks = 2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1587;
                    break;
                case 161:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1595;
                    break;
                // headSlot 162 has the lowest base craftTicks here, -5. With 524 it reaches -12,
                // -4, the minimum of this table; with 485 it is -7, -2.
                case 162:
                    craftTicks = -5;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1597;
                    break;
                // headSlot 163 starts at -3, -2 and returns 1604. With 485 it is -5, -1.
                case 163:
                    craftTicks = -3;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1604;
                    break;
                case 179:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1978;
                    break;
                // headSlots 179 and 182 share the pair 3, -3 but return 1978 and 2006.
                case 182:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2006;
                    break;
                // headSlot 185 starts at -4, -3 and returns 2129. With 524 it is -11, -4.
                case 185:
                    craftTicks = -4;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2129;
                    break;
                case 188:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2156;
                    break;
                case 205:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2451;
                    break;
                // headSlot 210 starts at 0, -5 and returns 2519. With 524 the count reaches -6,
                // the lowest this table allows.
                case 210:
                    craftTicks = 0;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2519;
                    break;
                case 211:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2521;
                    break;
                // headSlot 212 starts at -2, -2 and returns 2523. With 485 it is -4, -1.
                case 212:
                    craftTicks = -2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2523;
                    break;
                // headSlot 213 starts at 0, -3 here but 0, -1 in the no-pet table, another
                // exception to the usual shift.
                case 213:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2525;
                    break;
                // headSlot 214 starts at 1, -3 and returns 2526, the only id here that is not two
                // above its neighbour 2525.
                case 214:
                    craftTicks = 1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2526;
                    break;
                // Any headSlot not listed lands here, including negative values, since headSlot is
                // a short promoted to int by the switch. The base pair 2, -5 equals headSlot
                // 139's, but the id is 33 instead of 1315.
                default:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
            }
        } else if (!this.hasPet) {
            // Reached when state2 is not 3 and hasPet is false, which is the starting state of a
            // new Player. Most base pairs here are 2 lower in craftTicks and 2 higher in
            // craftCount than the state 3 table. headSlot 2, 125, 126, 213 and default do not
            // follow that shift.
            switch (this.headSlot) {
                // headSlot 2 starts at -1, -3 here, not the shifted -2, -1, and returns 33. With
                // 485 it is -1, -2.
                case 2:
                    craftTicks = -1;
                    craftCount = -3;
                    // In this table item 485 raises only craftCount by 1 and leaves craftTicks
                    // alone. Item 524 lowers craftTicks by 5 rather than 7. For example, headSlot
                    // 2 with 524 gives -1 - 5 = -6 and -3 - 1 = -4.
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        // 485 adds 1 to craftCount only. The three headSlots whose base count is 0
                        // (160, 163, 212) reach +1, the only positive craftCount this method
                        // produces.
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
                // headSlot 11 starts at -2, -1, two below and two above its state 3 pair 0, -3.
                // With 485 it is -2, 0.
                case 11:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 147;
                    break;
                case 23:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 427;
                    break;
                case 24:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 430;
                    break;
                // headSlot 25 starts at 1, -2, the highest base craftTicks in this table. With 524
                // it is -4, -3.
                case 25:
                    craftTicks = 1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 433;
                    break;
                case 26:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 436;
                    break;
                case 27:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 439;
                    break;
                case 28:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 442;
                    break;
                case 112:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 148;
                    break;
                // As in the other tables, headSlot 113 assigns no id and returns 443. Here the
                // pair is -3, -1, becoming -3, 0 with item 485 or -8, -2 with item 524.
                case 113:
                    craftTicks = -3;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    break;
                case 124:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1235;
                    break;
                // headSlots 124, 125 and 126 share the pair -1, -2 here, though in the state 3
                // table 125 and 126 differ from 124.
                case 125:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1237;
                    break;
                case 126:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1255;
                    break;
                // headSlot 127 starts at -3, -2, so it no longer shares a pair with 126 as it does
                // in the state 3 table.
                case 127:
                    craftTicks = -3;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1257;
                    break;
                case 137:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1309;
                    break;
                case 138:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1311;
                    break;
                // headSlot 139 starts at 0, -3 here, against 2, -5 in the state 3 table, and still
                // returns 1315.
                case 139:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1315;
                    break;
                case 140:
                    craftTicks = 1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1313;
                    break;
                case 146:
                    craftTicks = -1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1416;
                    break;
                // headSlot 147 starts at -4, -2 and returns 1418. With 524 it is -9, -3.
                case 147:
                    craftTicks = -4;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1418;
                    break;
                case 148:
                    craftTicks = -2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1422;
                    break;
                case 149:
                    craftTicks = -4;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1424;
                    break;
                case 150:
                    craftTicks = -2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1441;
                    break;
                case 151:
                    craftTicks = -4;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1439;
                    break;
                case 152:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1447;
                    break;
                case 153:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1445;
                    break;
                case 158:
                    craftTicks = -4;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1585;
                    break;
                case 159:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1589;
                    break;
                // headSlot 160 starts at 0, 0. With 485 it is 0, 1; with 524 it is -5, -1.
                case 160:
                    craftTicks = 0;
                    craftCount = 0;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1587;
                    break;
                case 161:
                    craftTicks = 1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1595;
                    break;
                // headSlot 162 has the lowest base craftTicks in this table, -7. With 524 it
                // reaches -12, -2, matching the minimum of the other two tables.
                case 162:
                    craftTicks = -7;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1597;
                    break;
                // headSlot 163 starts at -5, 0. With 485 the count rises to 1 while craftTicks
                // stays -5.
                case 163:
                    craftTicks = -5;
                    craftCount = 0;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1604;
                    break;
                case 179:
                    craftTicks = 1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1978;
                    break;
                case 182:
                    craftTicks = 1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2006;
                    break;
                // headSlot 185 starts at -6, -1 and returns 2129. With 524 it is -11, -2.
                case 185:
                    craftTicks = -6;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2129;
                    break;
                case 188:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2156;
                    break;
                case 205:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2451;
                    break;
                // headSlot 210 starts at -2, -3, the lowest base craftCount in this table together
                // with headSlot 2, 139 and the default.
                case 210:
                    craftTicks = -2;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2519;
                    break;
                case 211:
                    craftTicks = -3;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2521;
                    break;
                // headSlot 212 starts at -4, 0. With 485 it is -4, 1.
                case 212:
                    craftTicks = -4;
                    craftCount = 0;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2523;
                    break;
                // headSlot 213 starts at 0, -1, breaking the two-step shift from its state 3 pair
                // 0, -3.
                case 213:
                    craftTicks = 0;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2525;
                    break;
                // headSlot 214 starts at -1, -1 and returns 2526. With 524 it is -6, -2.
                case 214:
                    craftTicks = -1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2526;
                    break;
                // The default here matches headSlot 2 exactly: -1, -3 and id 33. With item 524
                // that becomes -6, -4.
                default:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
            }
        } else {
            // Reached when state2 is not 3 and hasPet is true. Every case here has the same base
            // pair, adjustments and id as the state 3 table except headSlot 2, and an edit to one
            // table does not carry to the other.
            switch (this.headSlot) {
                // headSlot 2 here starts at 2, -5, the same as this table's default. In the state
                // 3 table it starts at 0, -3, while both tables still return 33.
                case 2:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        // Adjustments here are the state 3 ones: -2, +1 for item 485 and -7, -1
                        // for item 524. For example, headSlot 2 with 524 gives 2 - 7 = -5 and -5 -
                        // 1 = -6.
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
                case 11:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 147;
                    break;
                case 23:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 427;
                    break;
                case 24:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 430;
                    break;
                case 25:
                    craftTicks = 3;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 433;
                    break;
                case 26:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 436;
                    break;
                case 27:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 439;
                    break;
                case 28:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 442;
                    break;
                case 112:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 148;
                    break;
                // headSlot 113 again falls through with no id and returns 443. The pair matches
                // the state 3 table: -1, -3, or -3, -2 with 485, or -8, -4 with 524.
                case 113:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    break;
                case 124:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1235;
                    break;
                case 125:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1237;
                    break;
                case 126:
                    craftTicks = -1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1255;
                    break;
                case 127:
                    craftTicks = -1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1257;
                    break;
                case 137:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1309;
                    break;
                case 138:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1311;
                    break;
                case 139:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1315;
                    break;
                case 140:
                    craftTicks = 3;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1313;
                    break;
                case 146:
                    craftTicks = 1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1416;
                    break;
                case 147:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1418;
                    break;
                case 148:
                    craftTicks = 0;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1422;
                    break;
                case 149:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1424;
                    break;
                case 150:
                    craftTicks = 0;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1441;
                    break;
                case 151:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1439;
                    break;
                case 152:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1447;
                    break;
                case 153:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1445;
                    break;
                case 158:
                    craftTicks = -2;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1585;
                    break;
                case 159:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1589;
                    break;
                case 160:
                    craftTicks = 2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1587;
                    break;
                case 161:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1595;
                    break;
                case 162:
                    craftTicks = -5;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1597;
                    break;
                case 163:
                    craftTicks = -3;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1604;
                    break;
                case 179:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1978;
                    break;
                case 182:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2006;
                    break;
                case 185:
                    craftTicks = -4;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2129;
                    break;
                case 188:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2156;
                    break;
                case 205:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2451;
                    break;
                case 210:
                    craftTicks = 0;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2519;
                    break;
                case 211:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2521;
                    break;
                case 212:
                    craftTicks = -2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2523;
                    break;
                case 213:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2525;
                    break;
                case 214:
                    craftTicks = 1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2526;
                    break;
                // As in the state 3 table, the default starts at 2, -5 and returns 33. In this
                // table that equals headSlot 2 as well.
                default:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
            }
        }
        // The id is always one of the literals above, never 0, and the smallest is 33. craftTicks
        // and craftCount are overwritten on every call, so a caller must read them before calling
        // this method again.
        return recipe;
    }
}
