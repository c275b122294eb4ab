package game.ui;

import app.agent.GameCanvas;
import app.battle.BattleService;
import app.game.Font;
import app.game.ScaledCanvas;
import app.game.SyncVector;
import app.widget.Actor;
import app.widget.Card;
import app.widget.Group;
import app.widget.Mob;
import app.widget.OptionGroup;
import app.widget.Options;
import app.widget.Projectile;
import app.widget.Strings;
import effects.SpriteManager;
import net.Packet;
import net.PacketSender;

public class Player extends SpriteManager {
	public static boolean enabled = true;
	
	public boolean isSwimming;

    public byte    direction;

    public OptionGroup animator;

	public static final int[][][] frameOffsets;

	public Mob equipment;

	public Actor activeMode;

    public Options behavior;

    public Group bagItems;
    public Projectile bankItems;

    public Player chasedUnit;

	public Overlay attackTarget;

    public String playerName;
    public boolean isNameHidden;
    public Card[] backpack;

    private int mapCountA;

    private int defenseBonus, magicBonus, luckBonus, critBonus, dodgeBonus,
            blockBonus, distanceY, expRate, goldRate, actionType;

	public Actor backupMode;
	public Overlay bodyRef;
	public short   bodyAnim;
    public boolean dead;
    public Card[]  boxItems;
    public byte    clickType;
    public short   clickId;
    public boolean airborne;
    public Card[]  bagItemsAlt;
    public byte    mode;
    public short    drawY;
    public boolean alive = true;
    public Card[]  slots = new Card[5];
    public int     animationFrame;
    public long eventTime;
    public short   eventId;
    public boolean isHostile;
    public boolean flying;
    public int     playerId;
    public short   attackRange2;
    public boolean hasShield = false;
    public int     index;
    private long lastMoveTime;

	public boolean hasMarker;
	public short headSlot;
    public boolean isHidden;
    public int     frameSubIndex;
    private long keyTime;
    public short   bodySlot;
    public int     baseLevel;

	public int hitboxHeight = 32;

	public short buffDurationB, buffDurationC;

	public int posX2 = 24;
	public int posY2 = 24;

	public int state2 = 5;

	public int facing = 1;

	public String overheadText = "";

	public boolean autoEnabled = false;

	private boolean firstLoad = true;

	/**
	 * -9999 means no side is set; canAttack and drawStatusIcons only act on values of zero or
	 * more.
	 */
	public int attackSideA = -9999;
	public int attackSideB = -9999;

	public int actionTimer = 0;
	public int actionState2 = -1;

	public final void selectTarget(int idx) {
		actionState2 = 0;

		bagItems = World.effects[idx];
	}

	public final void drawName(ScaledCanvas g) {
		if (!isOnScreen())
			return;
		// The chased unit's name is drawn 10 pixels above its hitbox, other units' names 5.
		if (Player.getInstance().chasedUnit != null
				&& Player.getInstance().chasedUnit.equals(this)) {
			if (Player.getInstance().chasedUnit != null
					&& Player.getInstance().chasedUnit.equals(this)) {
				Font.IconRenderer.drawString(g, playerName, posX2, posY2 - hitboxHeight
						- Font.TitleFont.getHeight() - 10, 2, Font.nameColor);
			}
		} else {
			Font.IconRenderer.drawString(g, playerName, posX2, (posY2 - hitboxHeight)
					- Font.TitleFont.getHeight() - 5, 2, Font.nameColor);
		}
	}

	public final void drawIcons(ScaledCanvas g, int shadowX, int shadowY) {
		int[] icons = spritesForState();
		if (icons != null) {
			// phase runs 0..12: 10-12 draws icon 0, 7-9 icon 1, 4-6 icon 2 and 0-3 icon 3, so the
			// array needs at least four entries.
			int phase = GameCanvas.frameCount % 13;
			if (phase > 9) {
				Sprites.drawSprite(g, icons[0], shadowX, shadowY, 0, 33);
			} else if (phase > 6) {
				Sprites.drawSprite(g, icons[1], shadowX, shadowY + 2, 0,
						33);
			} else if (phase > 3) {
				Sprites.drawSprite(g, icons[2], shadowX - 2, shadowY + 1, 0,
						33);
			} else {
				Sprites.drawSprite(g, icons[3], shadowX - 2, shadowY, 0, 33);
			}
		}
	}

	/**
	 * Clears every bonus and the cached layer groups so nothing from the previous state carries
	 * over.
	 */
	public void resetState(Options behavior, int actionType) {
		this.behavior = behavior;
		this.actionType = actionType;

		mapCountA = 0;

		goldRate = 0;
		expRate = 0;

		distanceY = 0;

		blockBonus = 0;
		dodgeBonus = 0;
		critBonus = 0;
		luckBonus = 0;
		magicBonus = 0;
		defenseBonus = 0;

		weaponLayer = null;
		helmLayer = null;
		nodeCache = null;
	}

	private Group weaponLayer = null;
	private Group helmLayer = null;
	private Group nodeCache = null;

	public final void readEquipUpdate(Packet msg) {
		try {
			readParams(msg);

			// Reads must stay in packet order: params, health regen, mana regen, source slot, then
			// destination bag slot. If a read or index fails, the error is printed and changes
			// already made stay.
			getInstance().healthRegen = msg.getInStream().readShort();
			getInstance().manaRegen = msg.getInStream().readShort();

			int pos = msg.getInStream().readUnsignedByte();
			Card item = slots[pos];
			// Type 3 marks an item as held in the backpack; readBoxToBag sets the same value and
			// readBagToBox uses 4 for the box.
			item.type = 3;

			slots[pos] = null;
			item.level = msg.getInStream().readUnsignedByte();
			backpack[item.level] = item;

			// Removing the item in slot 4 also clears the marker, auto and shield flags, which in
			// turn drops the +2 from getBaseLevel and the 15 pixel lift in drawStatusIcons.
			if (pos == 4) {
				hasMarker = false;
				autoEnabled = false;
				hasShield = false;
			}

			World.dialogOpen2 = false;
			World.getInstance().updateButtons();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final boolean hasBow() {
		// Null-safe: true only when slot 4 holds a definition with id 443 or 523.
		if (slots != null && slots[4] != null && slots[4].definition != null
				&& (slots[4].definition.id == 443 || slots[4].definition.id == 523)) {
			return true;
		}
		return false;
	}

    public final boolean canAttack(Player unit) {
        // Requires a non-null, living unit whose state2 is neither 14 nor 5, and a local active
        // mode whose rank is not 2 or 3. After that, one pairing rule must hold: opposite click
        // types 4 and 5, either side at type 3, both at type 1, or a matching attack-side id. The
        // attackSideA match is the only rule that skips isSpecialState.
        if ((unit == null || !unit.dead) && unit != null
                && Player.getInstance().activeMode != null
                && Player.getInstance().activeMode.type.rank != 2
                && Player.getInstance().activeMode.type.rank != 3
                && (Player.getInstance().activeMode.type.rank != 4 ||
                unit.state2 == 14 || unit.state2 == 5)
                && (((Player.getInstance().clickType == 4
                && unit.clickType == 5)
                || (Player.getInstance().clickType == 5
                && unit.clickType == 4))
                && !isListed(unit) && !isSpecialState()
                || (unit.clickType == 3 && !isListed(unit)
                && !isSpecialState())
                || (Player.getInstance().clickType == 3 && !isListed(unit)
                && !isSpecialState())
                || (Player.getInstance().clickType == 1 && unit.clickType == 1
                && !isListed(unit) && !isSpecialState())
                || (Player.getInstance().attackSideA >= 0
                && Player.getInstance().attackSideA == unit.playerId)
                || (Player.getInstance().attackSideB >= 0
                && Player.getInstance().attackSideB == unit.playerId && !isSpecialState())
                || (unit.attackSideB >= 0
                && unit.attackSideB == Player.getInstance().playerId && !isSpecialState()))
                && (unit.state2 != 14 && unit.state2 != 5))
            return true;
        return false;
    }

    public final int getHandType() {
		int handType = 0;
		// animator ids pair up: 1-2 give 1, 3-4 give 2, 5-6 give 3, and any other id gives 0.
		if (animator.id == 1 || animator.id == 2)
			handType = 1;
		else if (animator.id == 3 || animator.id == 4)
			handType = 2;
		else if (animator.id == 5 || animator.id == 6)
			handType = 3;
		return handType;
	}

	public final void drawStatusIcons(ScaledCanvas g) {
		// offY grows upward from the unit's feet, and each element adds its own height before
		// drawing, so lines stack above one another. Example: hitboxHeight 32 starts at 37, or 52
		// with shield or auto.
		int offY = hitboxHeight + 5;
		boolean isSpecial = hasShield || autoEnabled;
		int offSet = 0 + (isSpecial ? 15 : 0);
		offY += offSet;
		
		if (isHidden && !isHostile) {
			return;
		}
		
		boolean flag = false;
		if (isHostile) {
			World.getInstance();
			if (World.hoverIndex2 != 1) {
				if (equipment == null && chasedUnit == null
						&& attackTarget == null && bankItems == null) {
					flag = true;
					offY += Font.RegularFont.getHeight();
					if (!isNameHidden) {
						Font.LargeIconRenderer.drawString(g, 
								playerName, posX2,
								(posY2 - offY), 2, Font.nameColor);
					} else {
						Font.SmallFont
								.drawString(g, 
										playerName, posX2,
										(posY2 - offY), 2,
										Font.nameColor);
					}
					offY++;
				}
			} else {
				if (!World.getInstance().confirmed2) {
					flag = false;
					offY += Font.RegularFont.getHeight();
					Font.IconRenderer.drawString(g, Strings.waitingText, posX2, posY2 - offY, 2, Font.nameColor);
				} else {
					flag = false;
					offY += Font.RegularFont.getHeight();
					Font.IconRenderer.drawString(g, Strings.confirmedText, posX2, posY2 - offY, 2, Font.nameColor);
				}	

				offY++;
			}
		} else if (Player.getInstance().chasedUnit != null
				&& Player.getInstance().chasedUnit.equals(this)) {
			flag = true;
			
			offY += 5;
			drawTargetMarker(g, posX2 - 13, posY2 - offY);
			offY += Font.RegularFont.getHeight();

			if (!isNameHidden) {
				Font.LargeIconRenderer.drawString(g, 
						playerName, posX2, posY2 - offY, 2, Font.nameColor);
			} else {
				Font.SmallFont.drawString(g, 
						playerName, posX2, posY2 - offY, 2, Font.nameColor);
			}
			offY++;
		} else {
			if (firstLoad) {
				offY += Font.RegularFont.getHeight();

				if (!isNameHidden) {
					Font.LargeIconRenderer.drawString(g, 
							playerName, posX2, posY2 - offY, 2, Font.nameColor);
					flag = true;
				} else {
					Font.SmallFont.drawString(g, 
							playerName, posX2, posY2 - offY, 2, Font.nameColor);
					flag = true;
				}
				offY++;
			}
			
		}

        // True only for a unit whose id is the negation of the local player's id.
        if (playerId == -getInstance().playerId) {
            offY += Font.RegularFont.getHeight();
            Font.IconRenderer.drawString(g, (new StringBuilder())
				.append(Strings.titlePrefix).append(" ")
                    .append(Player.getInstance().playerName)
				.append(" ").append(Strings.titleSuffix).toString(),
                    posX2, posY2 - offY, 2, Font.nameColor);
            offY++;
		}

		// Overhead text appears only when it is non-empty and a name line was drawn on this pass.
		if (!(overheadText.equals("") || !flag)) {
            offY += (Font.RegularFont.getHeight() - 1);
            int rectOffsetY = 0;
            if (direction > 0) {
                rectOffsetY = 5;
            } else {
                rectOffsetY = 0;
            }
            Font.SmallFont.drawString(g, overheadText, posX2 + rectOffsetY, posY2 - offY, 2, Font.textColor);
            if (direction == 3) {
                // The tail sprite sits left of the centred text. Example: width 40 and direction 3
                // gives posX2 - (7 - 5 + 20) = posX2 - 22.
                Sprites.drawSprite(g, 1215, posX2 - (7 - rectOffsetY + Font.SmallFont.getWidth(overheadText) / 2), posY2 - offY + 1, 0, 17);
            } else if (direction == 4) {
                Sprites.drawSprite(g, 1216, posX2 - (7 - rectOffsetY + Font.SmallFont.getWidth(overheadText) / 2), posY2 - offY + 1, 0, 17);
            } else if (direction == 2) {
                Sprites.drawSprite(g, 1217, posX2 - (7 - rectOffsetY + Font.SmallFont.getWidth(overheadText) / 2), posY2 - offY + 1, 0, 17);
            }
            offY++;
		}

        // The ranges are exclusive, so mode 30 or 60 falls through to the playerId branch. Every
        // mode branch advances by sprite 1117's height whatever sprite it draws.
        if (mode > 0 && mode < 30) {
				offY += Sprites.spriteInfo[1117][4];
				Sprites.drawSprite(g, 1117, posX2, posY2 - offY, 0, 17);
        } else if (mode > 30 && mode < 60) {
				offY += Sprites.spriteInfo[1117][4];
				Sprites.drawSprite(g, 1126, posX2, posY2 - offY, 0, 17);
        } else if (mode > 60 && mode < 90) {
				offY += Sprites.spriteInfo[1117][4];
				Sprites.drawSprite(g, 1118, posX2, posY2 - offY, 0, 17);
        } else if (playerId >= 0) {
            if (attackSideB >= 0) {
				offY += Sprites.spriteInfo[1122][4];
				Sprites.drawSprite(g, 1122, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 3) {
				offY += Sprites.spriteInfo[1121][4];
				Sprites.drawSprite(g, 1121, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 2) {
				offY += Sprites.spriteInfo[1124][4];
				Sprites.drawSprite(g, 1124, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 1) {
				offY += Sprites.spriteInfo[1123][4];
				Sprites.drawSprite(g, 1123, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 4) {
				offY += Sprites.spriteInfo[1240][4];
				Sprites.drawSprite(g, 1240, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 5) {
				offY += Sprites.spriteInfo[1241][4];
				Sprites.drawSprite(g, 1241, posX2, posY2 - offY, 0, 17);
            } else if (attackSideA > 0) {
				offY += Sprites.spriteInfo[1116][4];
				Sprites.drawSprite(g, 1116, posX2, posY2 - offY, 0, 17);
			}
		}

	}

	public final void drawBadgeIcon(ScaledCanvas g, int x, int y) {
		int[] badgeIds = spritesForState();
		if (badgeIds != null) {
			// Uses the fifth entry, so the array from spritesForState needs at least five entries
			// here.
			Sprites.drawSprite(g, badgeIds[4], x - 2, y, 0, 33);
		}
	}

	public final void readItemToBag(Packet msg) {
		try {
			readParams(msg);

			getInstance().healthRegen = msg.getInStream().readShort();
			getInstance().manaRegen = msg.getInStream().readShort();

			int pos = msg.getInStream().readUnsignedByte();
			Card item = bagItemsAlt[pos];
			item.type = 3;
			// The item's previous slot picks which timer to reset: slot 1 resets the weapon timer,
			// 2 resets buffDurationB, 6 resets bodySlot.
			if (item.level == 1)
				setWeaponTimer();
			else if (item.level == 2)
				setResetAnimA();
			else if (item.level == 6)
				setResetAnimB();

			// The old slot is cleared using the level from before the packet's new level is read;
			// reading the new level first would clear the wrong slot.
			bagItemsAlt[item.level] = null;
			item.level = msg.getInStream().readUnsignedByte();
			getInstance().headSlot = msg.getInStream().readShort();
			backpack[item.level] = item;

			World.getInstance().activePopup = (World.getInstance().activeMenu = null);

			World.getInstance().updateButtons();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.itemBodyToBag()");
		}
	}

	public final boolean hasCrossbow() {
		// Null-safe: true only when slot 4 holds a definition with id 485 or 524.
		if (slots != null && slots[4] != null && slots[4].definition != null
				&& (slots[4].definition.id == 485 || slots[4].definition.id == 524)) {
			return true;
		}
		return false;
	}

	public final int getBaseLevel() {
		// Shield or auto adds 2 to the reported level.
		return ((hasShield || autoEnabled) ? (baseLevel + 2) : (baseLevel));
	}

    public final void readBagToBox(Packet msg) {
        try {
            int bagSlot = msg.getInStream().readUnsignedByte();
            int boxSlot = msg.getInStream().readUnsignedByte();

            Card item = backpack[bagSlot];
            if (item != null) {
                // Definition types 16 and 17 are tracked in the global coin and gem totals, so
                // moving one out of the bag subtracts its count.
                if (item.definition.type == 16) {
                    World.coins -= item.count;
                }
                if (item.definition.type == 17) {
                    World.gems -= item.count;
                }
                backpack[bagSlot] = null;
                if (boxItems[boxSlot] == null) {
                    item.level = boxSlot;
                    item.type = 4;
                    boxItems[boxSlot] = item;
                } else {
                    // When the box slot is already occupied, the count is added to the existing
                    // item and the moved Card is no longer referenced anywhere.
                    boxItems[boxSlot].count += item.count;
                }
            }

            World.getInstance().activePopup = (World.getInstance().activeMenu = null);

            World.getInstance().refreshStorage();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.itemBagToBox()");
		}
	}

	public final boolean isOnScreen() {
		// The bottom edge gets an extra 30 pixels of margin; the other edges have none.
		return posX2 >= World.cameraX
				&& posX2 <= World.cameraX + (World.viewWidth)
				&& posY2 >= World.cameraY
				&& posY2 <= World.cameraY + (World.viewHeight)
						+ 30;
	}

	public final int getDisplayLevel() {
		// While a battle is active, the battle level replaces this unit's own level.
		if (BattleService.inBattle) {
			return BattleService.battleLevel;
		} else {
			return getBaseLevel();
		}
	}

    public final void readBoxToBag(Packet msg) {
        try {
            int boxSlot = msg.getInStream().readUnsignedByte();
            int bagSlot = msg.getInStream().readUnsignedByte();

            Card item = boxItems[boxSlot];
            if (item != null) {
                if (item.definition.type == 16) {
                    World.coins += item.count;
                }
                if (item.definition.type == 17)
                    World.gems += item.count;
                boxItems[boxSlot] = null;
                if (backpack[bagSlot] == null) {
                    item.level = bagSlot;
                    item.type = 3;
                    backpack[bagSlot] = item;
                } else {
                    // An occupied bag slot absorbs the count; the box Card is dropped rather than
                    // stored.
                    backpack[bagSlot].count += item.count;
                }
            }

            World.getInstance().activePopup = (World.getInstance().activeMenu = null);

            World.getInstance().refreshStorage();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.itemBoxToBag()");
		}
	}

	public final boolean isNameShown() {
		return isNameHidden;
	}

	public final int getNameColor() {
		int color = 0x8b8b8b;
		// Uses the same id pairs as getHandType; any other id keeps the grey default.
		if (animator.id == 1 || animator.id == 2)
			color = 0xff0000;
		else if (animator.id == 3 || animator.id == 4)
			color = 0x0080ff;
		else if (animator.id == 5 || animator.id == 6)
			color = 0x719563;
        return color;
	}

	public final void sortBag() {
		try {
			SyncVector itemsList = new SyncVector();
            for (int i = 0; i < backpack.length; i++) {
				Card item = backpack[i];
				if (item == null) {
					continue;
				}
				// Only stackable, unexpired items are candidates for merging; two items merge only
				// when both definition and quality are equal.
				if (!item.definition.stackable || item.expired) {
					continue;
				}
                itemsList.addElement(item);
            }
            for (int i = 0; i < itemsList.size(); i++) {
				Card itemOuter = (Card) itemsList.elementAt(i);
				if (itemOuter == null) {
					continue;
				}
                for (int j = i + 1; j < itemsList.size(); j++) {
					Card itemInner = (Card) itemsList.elementAt(j);
					if (itemInner == null) {
						continue;
					}
                    if (itemOuter.definition.equals(itemInner.definition) &&
                        itemOuter.quality == itemInner.quality) {
                        itemOuter.count += itemInner.count;
                        // Uses the merged item's level as its backpack index, so this relies on
                        // each Card's level matching the slot it sits in. The later item in bag
                        // order is folded into the earlier one.
                        backpack[itemInner.level] = null;
                        itemsList.setElementAt(null, j);
                    }
                }
            }
            // Compaction moves each item to the first empty slot at or before it and rewrites its
            // level, keeping relative order. Example: [A, null, B] becomes [A, B, null].
            for (int i = 0; i < backpack.length; i++) {
				if (backpack[i] == null) {
					continue;
				}
				for (int j = 0; j <= i; j++) {
					if (backpack[j] != null) {
						continue;
					}
					backpack[j] = backpack[i];
					backpack[j].level = j;
					backpack[i] = null;
					break;
				}
            }
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.bagSort()");
		}
	}

	public final boolean isDead() {
		return dead;
	}

	public final void sortBox() {
		try {
			SyncVector list = new SyncVector();
            for (int i = 0; i < boxItems.length; i++) {
				Card item = boxItems[i];
				if (item == null) {
					continue;
				}
				if (!item.definition.stackable || item.expired) {
					continue;
				}
                list.addElement(item);
            }
            for (int i = 0; i < list.size(); i++) {
				Card itemInner = (Card) list.elementAt(i);
				if (itemInner == null) {
					continue;
				}
                for (int j = i + 1; j < list.size(); j++) {
					Card outerItem2 = (Card) list.elementAt(j);
					if (outerItem2 == null) {
						continue;
					}
                    if (itemInner.definition.equals(outerItem2.definition) &&
                        itemInner.quality == outerItem2.quality) {
                        itemInner.count += outerItem2.count;
                        // Same rule as sortBag: the box index comes from the merged item's level,
                        // so level must match its box slot.
                        boxItems[outerItem2.level] = null;
                        list.setElementAt(null, j);
                    }
                }
            }
            // Compacts the box toward index 0, keeping order and rewriting each moved item's
            // level.
            for (int i = 0; i < boxItems.length; i++) {
				if (boxItems[i] == null) {
					continue;
				}
				for (int j = 0; j <= i; j++) {
					if (boxItems[j] != null) {
						continue;
					}
					boxItems[j] = boxItems[i];
					boxItems[j].level = j;
					boxItems[i] = null;
					break;
				}
            }
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.boxSort()");
		}
	}

	public final void updateMode() {
		// Runs at most once per 500 ms; keyTime is only updated when the body runs.
		if (System.currentTimeMillis() - keyTime > 500L) {
			// Restores the saved mode and sends its flags when the active rank is not 1 or while
			// swimming. activeMode must be non-null whenever backupMode is set.
			if (backupMode != null
					&& activeMode.type.rank != 1) {
				if (backupMode != null) {
					activeMode = backupMode;
					PacketSender.getInstance().sendShortG(
                            activeMode.type.flags);
				}
			}
			if (isSwimming) {
				if (backupMode != null) {
					activeMode = backupMode;
					PacketSender.getInstance().sendShortG(
                            activeMode.type.flags);
				}
			} else {
				// Outside swimming, the current mode is snapshotted as the fallback unless
				// hoverIndex2 is 1.
				if (World.hoverIndex2 != 1) {
					backupMode = activeMode;
				}
			}
			keyTime = System.currentTimeMillis();
		}
	}

	public final void resetAnimations() {
		setWeaponTimer();
		setResetAnimA();
		setResetAnimB();
	}

	public final void setWeaponTimer() {
		buffDurationC = 15;
	}

	public final void setResetAnimA() {
		// Index 0 gets the longer duration of 10; every other index gets 1.
		if (index == 0)
			buffDurationB = 10;
		else
			buffDurationB = 1;
	}

	public final void setResetAnimB() {
		if (index == 0)
			bodySlot = 9;
		else
            bodySlot = 0;
	}

}
