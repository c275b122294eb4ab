package game.ui;

import app.agent.GameCanvas;
import app.game.ScaledCanvas;
import app.widget.Card;
import app.widget.DialogEntry;
import app.widget.LineParser;
import app.widget.SlotBank;
import effects.SpriteManager;

/**
 * Per-player render state. paintEquipment builds the player from four item banks plus weapon, hand
 * and overlay sprites.
 */
public class Player extends SpriteManager {
   public static LineParser activeMenu;
   public static boolean autoHeal;
   public static boolean autoEat;
   public static boolean autoSteal=true;
   public static int defaultLevel=5;
   /**
    * Indexed as [actionState][layer][field]. Layer 0 reads the head bank, 1 the body bank, 2 the
    * front bank and 3 the back bank. Field 0 is the slot within that bank. Field 1 is an x offset,
    * added when facing is 1 and subtracted otherwise. Field 2 is a y offset subtracted from posY2.
    * Weapon placement always reads row 0, whatever the current actionState.
    */
   public static int[][][] blockTable;
   public boolean hasOverlay;
   public int actionState;
   private boolean hasPet;
   public DialogEntry bodyFrames;
   private int actionMode;
   private int actionIndex;
   public int chatLines;
   private int labelX;
   private int cursor;
   public long buffEndA;
   public boolean hasMarker;
   /**
    * Only entry 11 is read in paintEquipment, where it overrides the head bank.
    */
   public Card[] activeEffects;
   public byte mode;
   public long buffEndB;
   public boolean isHostile;
   public int index;
   public boolean airborne;
   public int variant;
   public short headSlot;
   public boolean isHidden;
   public short bodySlot;
   public short buffDurationB;
   public short buffDurationC;
   private int frameCounter=0;
   public int posX2=24;
   public int posY2=24;
   /**
    * The starting value 5 matches none of the state checks in paintEquipment. Until state2
    * changes, effect frames hold still and the plain path is drawn.
    */
   public int state2=5;
   /**
    * Compared against 1 to choose the unmirrored branch, and also multiplied into horizontal
    * offsets (shiftX, craftTicks, adjustHigh). A value other than 1 or -1 would scale or cancel
    * those offsets.
    */
   public int facing=1;
   public boolean autoEnabled=false;
   public boolean hasShield=false;
   /**
    * Entry 4 drives the weapon drawing. Its definition.id and atk are read in the state 14,
    * autoEnabled, hasShield and airborne paths.
    */
   public Card[] slots=new Card[5];
   private int craftTicks=0;
   private int craftCount=0;
   private int adjustHigh=0;
   private int adjustLow=0;
   private int attackFrame=0;
   /**
    * Body frames for the id 443 shield path when atk is below 3, indexed by attackFrame 0 to 3.
    */
   private int[] attackFrames={1715,1737,1714,1738};

   /**
    * Draws one frame of the player. Exactly one branch runs, tested in this order: state2 == 14,
    * isHidden, autoEnabled, hasShield, then facing. The counters chatLines, actionMode,
    * actionIndex and attackFrame advance inside this method, so painting the same player twice per
    * tick makes those animations run twice as fast.
    */
   private void paintEquipment(ScaledCanvas canvas)
   {
     // Any exception thrown while drawing ends this frame's painting silently. Layers already
     // drawn stay on the canvas, and everything after the throw is skipped, the overlay included.
     try {
        int spriteId;
        // headSlot, bodySlot, buffDurationB and buffDurationC are used directly as indices into
        // GameScreen.itemSlots and must be in range.
        SlotBank headBank = GameScreen.itemSlots[this.headSlot];
        SlotBank bodyBank = GameScreen.itemSlots[this.bodySlot];
        SlotBank frontBank = GameScreen.itemSlots[this.buffDurationB];
        SlotBank backBank = GameScreen.itemSlots[this.buffDurationC];
        // Effect slot 11 replaces the head bank and is also written back to headSlot, so that head
        // set stays in use after the effect entry is cleared. When activeEffects is non-null it
        // needs at least 12 entries.
        if(this.activeEffects != null && this.activeEffects[11] != null) {
           headBank = GameScreen.itemSlots[this.activeEffects[11].definition.slotIndex];
           this.headSlot = this.activeEffects[11].definition.slotIndex;
        }
        // fall back to the default set when a head sprite is missing
        if(headBank.slots != null && headBank.slots.length >= 8) {
           // One null or not-yet-loaded entry swaps the whole bank for the fallback, so head
           // pieces from two sets are never combined.
           for(int n = 0; n < headBank.slots.length; ++n) {
              if(headBank.slots[n] == null || !Draw.isLoaded(headBank.slots[n].spriteId)) {
                 headBank = getIcon(this.index);
                 break;
              }
           }
        } else {
           // A bank with no slot array, or with fewer than 8 entries, always uses the fallback.
           headBank = getIcon(this.index);
        }

        // effectIds stays null when the head sprite for the current action has id 4 or less. A
        // null list stops both the frame stepping below and the effect draw in the plain path.
        int[] effectIds;
        if(headBank.slots[blockTable[this.actionState][0][0]].spriteId <= 4) {
           effectIds = null;
        } else if(headBank.slots[blockTable[this.actionState][0][0]].spriteId <= 4) {
           effectIds = null;
        } else {
           effectIds = this.getEffectIds();
        }

        // advance the effect overlay frame at a rate depending on the state
        if(((this.state2 == 1 || this.state2 == 6) && GameCanvas.animTick % 10 == 0 || (this.state2 == 2 || this.state2 == 10) && GameCanvas.animTick % 2 == 0 || GameCanvas.animTick % 3 == 0 && (this.state2 == 4 || this.state2 == 3)) && effectIds != null) {
           // Ticks per step are 10 in states 1 and 6, 2 in states 2 and 10, and 3 in states 3 and
           // 4; any other state holds the current frame. With a three-entry list in state 2, the
           // index runs 0, 1, 2, 0 over six ticks.
           ++this.chatLines;
           if(this.chatLines >= effectIds.length) {
              this.chatLines = 0;
           }
        }

        // State 14 skips every bank layer. The only things drawn are an optional label at (labelX,
        // cursor) and sprite 1040 at the player position. Only ids 485 and 524 give a label, and
        // atk below 2 picks the first sprite of each pair.
        if(this.state2 == 14) {
           if(this.hasCrossbow()) {
              if(this.slots[4].definition.id == 485) {
                 if(this.slots[4].atk < 2) {
                    Draw.drawSprite(canvas, 1800, this.labelX, this.cursor, 2, 33);
                 } else {
                    Draw.drawSprite(canvas, 2063, this.labelX, this.cursor, 2, 33);
                 }
              } else if(this.slots[4].definition.id == 524) {
                 if(this.slots[4].atk < 2) {
                    Draw.drawSprite(canvas, 2064, this.labelX, this.cursor, 2, 33);
                 } else {
                    Draw.drawSprite(canvas, 2068, this.labelX, this.cursor, 2, 33);
                 }
              }
           }

           Draw.drawSprite(canvas, 1040, this.posX2, this.posY2, 0, 33);
        } else if(this.isHidden) {
           if(this.isHostile) {
              if(GameCanvas.animTick % 50 != 48 && GameCanvas.animTick % 50 != 90) {
                 Draw.drawSprite(canvas, 1195, this.posX2, this.posY2 - 18, 0, 3);
              } else {
                 Draw.drawSprite(canvas, 1196, this.posX2, this.posY2 - 18, 0, 3);
              }
           }
        } else {
           // actionMode steps once per paint call, with no tick gating. The menuIds branches below
           // step the same field again, so there it moves two places per paint and wraps against
           // whichever list is checked.
           int[] bonusIds = this.getBonusIds();
           if(bonusIds != null) {
              ++this.actionMode;
              if(this.actionMode >= bonusIds.length) {
                 this.actionMode = 0;
              }
           }

           // Only slot-4 ids 485 and 524 draw anything in this branch; with any other id, no body
           // is drawn this frame. Slot 4 must be non-null here, as it must be in the shield and
           // airborne paths.
           if(this.autoEnabled) {
              if(this.slots[4].definition.id == 485) {
                 if(this.slots[4].atk < 2) {
                    // bob is 1 for remainders 13–19 of animTick % 20 in states 1 and 6, which is 7
                    // ticks of every 20. In states 2 and 10 it is 1 for remainders 4–5 of % 6.
                    // Otherwise it is 0. Here bob is added to y, whereas the shield branch
                    // subtracts it.
                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.animTick % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.animTick % 20 > 12 ? 1 : 0;
                    }

                    // State 3 moves the weapon 5 px against the facing, so shiftX is -5 when
                    // facing is 1.
                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 1711, this.posX2, this.posY2 + 2, 0, 33);
                       } else {
                          Draw.drawSprite(canvas, bob == 0?1709:1710, this.posX2, this.posY2, 0, 33);
                       }

                       spriteId = this.nextStep();
                       // craftTicks is multiplied by facing so that this offset mirrors with the
                       // sprite.
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       // Example: posY2 24, blockTable[0][0][2] 10, head offsetY 2, bob 1 and
                       // craftCount 0 give 24 - 10 + 2 - 12 + 1 = 5.
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       // Drawn after the weapon so that the hand sprite covers it.
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 1711, this.posX2, this.posY2 + 2, 2, 33);
                       } else {
                          Draw.drawSprite(canvas, bob == 0?1709:1710, this.posX2, this.posY2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 } else {
                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.animTick % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.animTick % 20 > 12 ? 1 : 0;
                    }

                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2057, this.posX2, this.posY2 + 2, 0, 33);
                       } else if(!this.hasPet) {
                          Draw.drawSprite(canvas, bob == 0?2056:2055, this.posX2, this.posY2, 0, 33);
                       } else {
                          Draw.drawSprite(canvas, 2057, this.posX2, this.posY2, 0, 33);
                       }

                       // Bonus frames appear only in state 2, at x - 25 when facing 1 and at x +
                       // 25 when mirrored.
                       if(this.state2 == 2 && bonusIds != null) {
                          Draw.drawSprite(canvas, bonusIds[this.actionMode], this.posX2 - 25, this.posY2 - 2, 0, 33);
                       }

                       // The pet offset (x - 3, y - 1) applies only on the facing-1 side. The
                       // mirrored side below places weapon and hand without it, though its body
                       // sprite still depends on hasPet.
                       if(!this.hasPet) {
                          spriteId = this.nextStep();
                          int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                          int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                          Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                          int handSprite = this.selectIndex();
                          int handX = this.posX2 + this.adjustHigh * this.facing;
                          int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                          Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                       } else {
                          spriteId = this.nextStep();
                          int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing - 3;
                          int weaponY = this.posY2 - 1 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                          Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                          int handSprite = this.selectIndex();
                          int handX = this.posX2 - 3 + this.adjustHigh * this.facing;
                          int handY = this.posY2 - 1 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                          Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                       }
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2057, this.posX2, this.posY2 + 2, 2, 33);
                       } else if(!this.hasPet) {
                          Draw.drawSprite(canvas, bob == 0?2056:2055, this.posX2, this.posY2, 2, 33);
                       } else {
                          Draw.drawSprite(canvas, 2057, this.posX2, this.posY2, 2, 33);
                       }

                       if(this.state2 == 2 && bonusIds != null) {
                          Draw.drawSprite(canvas, bonusIds[this.actionMode], this.posX2 + 25, this.posY2 - 2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 }
              } else if(this.slots[4].definition.id == 524) {
                 if(this.slots[4].atk < 2) {
                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.animTick % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.animTick % 20 > 12 ? 1 : 0;
                    }

                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2066, this.posX2, this.posY2 + 2, 0, 33);
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2064:2065, this.posX2, this.posY2, 0, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2066, this.posX2, this.posY2 + 2, 2, 33);
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2064:2065, this.posX2, this.posY2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 } else if(this.slots[4].atk >= 2 && this.slots[4].atk < 4) {
                    int[] menuIds = this.getMenuIds();
                    if(menuIds != null) {
                       ++this.actionMode;
                       if(this.actionMode >= menuIds.length) {
                          this.actionMode = 0;
                       }
                    }

                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.animTick % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.animTick % 20 > 12 ? 1 : 0;
                    }

                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2070, this.posX2, this.posY2 + 2, 0, 33);
                       } else if(this.state2 == 4) {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                       } else if(this.state2 != 2 && this.state2 != 10) {
                          // States other than 1, 2, 3, 4, 6 and 10 draw no body sprite here, only
                          // weapon and hand.
                          if(this.state2 == 1 || this.state2 == 6) {
                             Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                          }
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2070, this.posX2, this.posY2 + 2, 2, 33);
                       }

                       if(this.state2 == 4) {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                       } else if(this.state2 != 2 && this.state2 != 10) {
                          if(this.state2 == 1 || this.state2 == 6) {
                             Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                          }
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 } else {
                    // Reached for atk 4 and up. Two copies of the current menuIds frame flank the
                    // body: at x + 15 and x - 27 when facing 1, or at (x + 13, y - 17) and (x -
                    // 24, y + 2) in state 3. The mirrored side uses x - 15 and x + 27.
                    int[] menuIds = this.getMenuIds();
                    if(menuIds != null) {
                       ++this.actionMode;
                       if(this.actionMode >= menuIds.length) {
                          this.actionMode = 0;
                       }
                    }

                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.animTick % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.animTick % 20 > 12 ? 1 : 0;
                    }

                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2070, this.posX2, this.posY2 + 2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 13, this.posY2 - 17, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 24, this.posY2 + 2, 0, 33);
                       } else if(this.state2 == 4) {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 15, this.posY2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 27, this.posY2, 0, 33);
                       } else if(this.state2 != 2 && this.state2 != 10) {
                          if(this.state2 == 1 || this.state2 == 6) {
                             Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                             Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 15, this.posY2, 0, 33);
                             Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 27, this.posY2, 0, 33);
                          }
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 15, this.posY2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 27, this.posY2, 0, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2070, this.posX2, this.posY2 + 2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 12, this.posY2 - 17, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 25, this.posY2 + 3, 2, 33);
                       }

                       if(this.state2 == 4) {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 15, this.posY2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 27, this.posY2, 2, 33);
                       } else if(this.state2 != 2 && this.state2 != 10) {
                          if(this.state2 == 1 || this.state2 == 6) {
                             Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                             Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 15, this.posY2, 2, 33);
                             Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 27, this.posY2, 2, 33);
                          }
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 15, this.posY2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 27, this.posY2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 }
              }
           } else if(this.hasShield) {
              // actionIndex steps once per paint and wraps to 0 at the length of hintIds.
              int[] hintIds = this.hintSprites();
              if(hintIds != null) {
                 ++this.actionIndex;
                 if(this.actionIndex >= hintIds.length) {
                    this.actionIndex = 0;
                 }
              }

              // In states 2 and 10, animTick % 12 remainders 0–3, 4–6, 7–9 and 10–11 give
              // attackFrame 0, 1, 2, 3 with bob 0, 2, 4, 2. For example, at tick 8 the body is
              // drawn at posY2 - 4, because this branch subtracts bob. In states 1 and 6,
              // attackFrame is 1 for remainders 13–19 of 20 and bob becomes -1. Other states keep
              // the previous attackFrame and use bob 0.
              int bob;
              if(this.state2 != 1 && this.state2 != 6) {
                 if(this.state2 != 2 && this.state2 != 10) {
                    bob = 0;
                 } else if(GameCanvas.animTick % 12 <= 3) {
                    this.attackFrame = 0;
                    bob = 0;
                 } else if(GameCanvas.animTick % 12 <= 6) {
                    this.attackFrame = 1;
                    bob = 2;
                 } else if(GameCanvas.animTick % 12 <= 9) {
                    this.attackFrame = 2;
                    bob = 4;
                 } else {
                    this.attackFrame = 3;
                    bob = 2;
                 }
              } else {
                 this.attackFrame = GameCanvas.animTick % 20 > 12?1:0;
                 bob = -this.attackFrame;
              }

              // attackFrame indexes these tables and attackFrames. This method only assigns it 0
              // to 3, so each of them needs at least four entries.
              int[] rapierFrames = new int[]{2050, 2053, 2049, 2052};
              int[] clawFrames = new int[]{2075, 2078, 2074, 2079};
              int[] sparkYRight = new int[]{this.posY2 - 22, this.posY2 - 23, this.posY2 - 22, this.posY2 - 23};
              int[] sparkYLeft = new int[]{this.posY2 - 22, this.posY2 - 23, this.posY2 - 22, this.posY2 - 22};
              int lift;
              int shiftX;
              // State 3 shifts weapon and hand 5 px against the facing and applies lift = 5; other
              // states shift them 3 px. Unlike the autoEnabled branch, handX here also includes
              // shiftX.
              if(this.state2 == 3) {
                 shiftX = this.facing * -5;
                 lift = 5;
              } else {
                 shiftX = this.facing * -3;
                 lift = 0;
              }

              if(this.slots[4].definition.id == 523) {
                 if(this.facing == 1) {
                    spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
                    // The back layer is drawn first so the body sprite covers it. It sits 10 px
                    // above its position in the plain path.
                    Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][3][1] + backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 0, 0);
                    if(this.state2 == 3) {
                       Draw.drawSprite(canvas, 2051, this.posX2, this.posY2, 0, 33);
                    } else if(this.state2 == 4) {
                       Draw.drawSprite(canvas, 2052, this.posX2, this.posY2, 0, 33);
                    } else if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 == 2 || this.state2 == 10) {
                          Draw.drawSprite(canvas, rapierFrames[this.attackFrame], this.posX2, this.posY2 - bob, 0, 33);
                       }
                    } else {
                       Draw.drawSprite(canvas, this.attackFrame == 0?2047:2048, this.posX2, this.posY2, 0, 33);
                    }

                    spriteId = this.nextStep();
                    int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                    int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                    Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                    int handSprite = this.selectIndex();
                    int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                    int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                    Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                 } else {
                    Draw.drawSprite(canvas, backBank.slots[blockTable[this.actionState][3][0]].spriteId, this.posX2 - blockTable[this.actionState][3][1] - backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 2, 24);
                    if(this.state2 == 3) {
                       Draw.drawSprite(canvas, 2051, this.posX2, this.posY2, 2, 33);
                    } else if(this.state2 == 4) {
                       Draw.drawSprite(canvas, 2052, this.posX2, this.posY2, 2, 33);
                    } else if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 == 2 || this.state2 == 10) {
                          Draw.drawSprite(canvas, rapierFrames[this.attackFrame], this.posX2, this.posY2 - bob, 2, 33);
                       }
                    } else {
                       Draw.drawSprite(canvas, this.attackFrame == 0?2047:2048, this.posX2, this.posY2, 2, 33);
                    }

                    spriteId = this.nextStep();
                    int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                    int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                    Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                    int handSprite = this.selectIndex();
                    int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                    int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                    Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                 }
              } else if(this.slots[4].definition.id == 443) {
                 if(this.slots[4].atk >= 3) {
                    if(this.facing == 1) {
                       spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
                       Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][3][1] + backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 0, 0);
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2077, this.posX2, this.posY2, 0, 33);
                          // sparkSheet is read as 3×3 cells stacked vertically, and frameCounter
                          // picks the cell. For example, frame 2 reads source rows 6 to 8.
                          canvas.drawRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 + 21, this.posY2 - 30, 0);
                       } else if(this.state2 == 4) {
                          Draw.drawSprite(canvas, 2076, this.posX2, this.posY2, 0, 33);
                          canvas.drawRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 + 21, this.posY2 - 19, 0);
                       } else if(this.state2 != 1 && this.state2 != 6) {
                          if(this.state2 == 2 || this.state2 == 10) {
                             Draw.drawSprite(canvas, clawFrames[this.attackFrame], this.posX2, this.posY2 - bob, 0, 33);
                             canvas.drawRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 + 21, sparkYRight[this.attackFrame], 0);
                          }
                       } else {
                          Draw.drawSprite(canvas, this.attackFrame == 0?2073:2072, this.posX2, this.posY2, 0, 33);
                          canvas.drawRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 + 21, this.posY2 - 19, 0);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       Draw.drawSprite(canvas, backBank.slots[blockTable[this.actionState][3][0]].spriteId, this.posX2 - blockTable[this.actionState][3][1] - backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 2, 24);
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2077, this.posX2, this.posY2, 2, 33);
                          canvas.drawRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 - 23, this.posY2 - 30, 0);
                       } else if(this.state2 == 4) {
                          Draw.drawSprite(canvas, 2076, this.posX2, this.posY2, 2, 33);
                          canvas.drawRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 - 24, this.posY2 - 20, 0);
                       } else if(this.state2 != 1 && this.state2 != 6) {
                          if(this.state2 == 2 || this.state2 == 10) {
                             Draw.drawSprite(canvas, clawFrames[this.attackFrame], this.posX2, this.posY2 - bob, 2, 33);
                             canvas.drawRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 - 24, sparkYLeft[this.attackFrame], 0);
                          }
                       } else {
                          Draw.drawSprite(canvas, this.attackFrame == 0?2073:2072, this.posX2, this.posY2, 2, 33);
                          canvas.drawRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 - 24, this.posY2 - 20, 0);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 } else if(this.facing == 1) {
                    spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
                    Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][3][1] + backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 0, 0);
                    if(this.state2 == 3) {
                       Draw.drawSprite(canvas, 1716, this.posX2, this.posY2, 0, 33);
                    } else if(this.state2 == 4) {
                       Draw.drawSprite(canvas, 1717, this.posX2, this.posY2, 0, 33);
                    } else if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 == 2 || this.state2 == 10) {
                          Draw.drawSprite(canvas, this.attackFrames[this.attackFrame], this.posX2, this.posY2 - bob, 0, 33);
                       }
                    } else {
                       Draw.drawSprite(canvas, this.attackFrame == 0?1712:1713, this.posX2, this.posY2, 0, 33);
                    }

                    spriteId = this.nextStep();
                    int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                    int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                    Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                    int handSprite = this.selectIndex();
                    int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                    int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                    Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                 } else {
                    Draw.drawSprite(canvas, backBank.slots[blockTable[this.actionState][3][0]].spriteId, this.posX2 - blockTable[this.actionState][3][1] - backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 2, 24);
                    if(this.state2 == 3) {
                       Draw.drawSprite(canvas, 1716, this.posX2, this.posY2, 2, 33);
                    } else if(this.state2 == 4) {
                       Draw.drawSprite(canvas, 1717, this.posX2, this.posY2, 2, 33);
                    } else if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 == 2 || this.state2 == 10) {
                          Draw.drawSprite(canvas, this.attackFrames[this.attackFrame], this.posX2, this.posY2 - bob, 2, 33);
                       }
                    } else {
                       Draw.drawSprite(canvas, this.attackFrame == 0?1712:1713, this.posX2, this.posY2, 2, 33);
                    }

                    spriteId = this.nextStep();
                    int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                    int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                    Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                    int handSprite = this.selectIndex();
                    int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                    int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                    Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                 }
              }
           } else if(this.facing == 1) {
              // crossbow held while airborne
              if(this.airborne && !this.autoEnabled && !this.hasShield) {
                 if(this.slots[4].definition.id == 485) {
                    if(this.slots[4].atk <= 1) {
                       Draw.drawSprite(canvas, 1800, this.labelX, this.cursor, 2, 33);
                    } else {
                       Draw.drawSprite(canvas, 2063, this.labelX, this.cursor, 2, 33);
                    }
                 } else if(this.slots[4].definition.id == 524) {
                    if(this.slots[4].atk <= 1) {
                       Draw.drawSprite(canvas, 2067, this.labelX, this.cursor, 2, 33);
                    } else {
                       Draw.drawSprite(canvas, 2071, this.labelX, this.cursor, 2, 33);
                    }
                 }
              }

              // Frame 0 sits at x - 14, frame 2 at x - 25, and any other frame at x - 22. The
              // mirrored side uses x - 7 for every frame.
              if(effectIds != null) {
                 if(this.chatLines == 0) {
                    Draw.drawSprite(canvas, effectIds[this.chatLines], this.posX2 - 14, this.posY2 - 18, 0, 20);
                 } else if(this.chatLines != 1 && this.chatLines == 2) {
                    Draw.drawSprite(canvas, effectIds[this.chatLines], this.posX2 - 25, this.posY2 - 18, 0, 20);
                 } else {
                    Draw.drawSprite(canvas, effectIds[this.chatLines], this.posX2 - 22, this.posY2 - 18, 0, 20);
                 }
              }

              // Layer order is back, body, icons (outside state 2), head, front, then the
              // state-dependent icons and badge. Each later sprite covers the earlier ones, so
              // reordering changes what shows through.
              spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][3][1] + backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY, 0, 0);
              spriteId = bodyBank.slots[blockTable[this.actionState][1][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][1][1] + bodyBank.slots[blockTable[this.actionState][1][0]].offsetX, this.posY2 - blockTable[this.actionState][1][2] + bodyBank.slots[blockTable[this.actionState][1][0]].offsetY, 0, 0);
              // Outside state 2, drawIcons runs twice: here at x + 7 beneath the head, and again
              // below at x - 7 over the front layer.
              if(this.state2 != 2) {
                 this.drawIcons(canvas, this.posX2 + 7, this.posY2 - 2);
              }

              spriteId = headBank.slots[blockTable[this.actionState][0][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][0][1] + headBank.slots[blockTable[this.actionState][0][0]].offsetX, this.posY2 - blockTable[this.actionState][0][2] + headBank.slots[blockTable[this.actionState][0][0]].offsetY, 0, 0);
              spriteId = frontBank.slots[blockTable[this.actionState][2][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][2][1] + frontBank.slots[blockTable[this.actionState][2][0]].offsetX, this.posY2 - blockTable[this.actionState][2][2] + frontBank.slots[blockTable[this.actionState][2][0]].offsetY, 0, 0);
              if(this.state2 == 2) {
                 this.drawSprites(canvas, this.posX2 - 14, this.posY2 - 2);
                 this.drawBadgeIcon(canvas, this.posX2 + 7, this.posY2 - 1);
              } else {
                 this.drawIcons(canvas, this.posX2 - 7, this.posY2 - 2);
                 this.drawBadgeIcon(canvas, this.posX2 + 11, this.posY2 - 2);
              }
           } else {
              // crossbow held while airborne
              if(this.airborne && !this.autoEnabled && !this.hasShield) {
                 if(this.slots[4].definition.id == 485) {
                    if(this.slots[4].atk <= 0) {
                       Draw.drawSprite(canvas, 1800, this.labelX, this.cursor, 2, 33);
                    } else {
                       Draw.drawSprite(canvas, 2063, this.labelX, this.cursor, 2, 33);
                    }
                 } else if(this.slots[4].definition.id == 524) {
                    if(this.slots[4].atk <= 0) {
                       Draw.drawSprite(canvas, 2067, this.labelX, this.cursor, 2, 33);
                    } else {
                       Draw.drawSprite(canvas, 2071, this.labelX, this.cursor, 2, 33);
                    }
                 }
              }

              if(effectIds != null) {
                 if(this.chatLines != 0) {}
                 Draw.drawSprite(canvas, effectIds[this.chatLines], this.posX2 - 7, this.posY2 - 18, 2, 20);
              }

              spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
              // Mirrored layers subtract both the blockTable x offset and the slot offsetX. A
              // piece placed 4 px right of posX2 when facing 1 lands 4 px left of it here.
              Draw.drawSprite(canvas, spriteId, this.posX2 - blockTable[this.actionState][3][1] - backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY, 2, 24);
              spriteId = bodyBank.slots[blockTable[this.actionState][1][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 - blockTable[this.actionState][1][1] - bodyBank.slots[blockTable[this.actionState][1][0]].offsetX, this.posY2 - blockTable[this.actionState][1][2] + bodyBank.slots[blockTable[this.actionState][1][0]].offsetY, 2, 24);
              if(this.state2 != 2) {
                 this.drawIcons(canvas, this.posX2 - 7, this.posY2 - 2);
              }

              spriteId = headBank.slots[blockTable[this.actionState][0][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 - blockTable[this.actionState][0][1] - headBank.slots[blockTable[this.actionState][0][0]].offsetX, this.posY2 - blockTable[this.actionState][0][2] + headBank.slots[blockTable[this.actionState][0][0]].offsetY, 2, 24);
              spriteId = frontBank.slots[blockTable[this.actionState][2][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 - blockTable[this.actionState][2][1] - frontBank.slots[blockTable[this.actionState][2][0]].offsetX, this.posY2 - blockTable[this.actionState][2][2] + frontBank.slots[blockTable[this.actionState][2][0]].offsetY, 2, 24);
              if(this.state2 == 2) {
                 this.drawSprites(canvas, this.posX2 + 14, this.posY2 - 2);
                 this.drawBadgeIcon(canvas, this.posX2 - 3, this.posY2 - 2);
              } else {
                 this.drawIcons(canvas, this.posX2 + 5, this.posY2 - 2);
                 this.drawBadgeIcon(canvas, this.posX2 - 7, this.posY2 - 2);
              }
           }
        }

        // Drawn last, so it sits over the output of every branch, hidden and state 14 included, as
        // long as nothing above threw.
        if(this.hasOverlay) {
           Draw.drawSprite(canvas, 290, this.posX2, this.posY2, 0, 33);
        }
     } catch (Exception e) {
     }

   }
}
