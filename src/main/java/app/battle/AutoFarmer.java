/*
 * Automates combat for the local player. Subclasses implement runStep, and runCombatStep is the
 * shared step that picks a monster, dodges threats, can revive a party member, chooses a skill and
 * sends the attack packets. Static vectors shared by every instance hold tracked elite or friendly
 * monsters, hostile players and the current selection; addMonsterTarget and updateEnemyPlayer feed
 * the first two from outside. Badge masks from buildBadgeMask say which monster badges are prey,
 * while isEnemyNear and isEnemyPlayerNear veto targets, waypoints and loot near threats.
 * initSession must run before stepping so that zone, waypoint and skill state start fresh.
 */
package app.battle;

import app.game.SyncVector;
import app.widget.Actor;
import app.widget.Mob;
import app.widget.Options;
import app.widget.Projectile;
import app.widget.Skill;
import app.widget.Slot2;
import app.widget.Spawn;
import effects.LightningBolt;
import effects.PathNode;
import game.ui.GameConfig;
import game.ui.GameScreen;
import game.ui.MathUtil;
import game.ui.Monster;
import game.ui.Player;
import net.PacketSender;

public abstract class AutoFarmer {
    /**
     * Holds friendly monsters and monsters whose badge addMonsterTarget accepted. isEnemyNear
     * scans it for threats, and the autoWield branch of runCombatStep takes badge 1 or 2 targets
     * from it.
     */
    public static SyncVector monsterTargets = new SyncVector();
    /**
     * Holds other players that have clickType 3 or attack the local player, kept current by
     * updateEnemyPlayer and read by isEnemyPlayerNear.
     */
    public static SyncVector enemyPlayers = new SyncVector();
    /**
     * Together with respawnTime, makes resetCombat hold off for 2 seconds after it sees a living
     * party member in animator state 6.
     */
    private static boolean respawnWait = false;
    private static long respawnTime = -1L;
    /**
     * Filled by runCombatStep just before sendSelectionChange. sendSkillAttack turns its entries,
     * then those of selectedPlayers, into attachment slots.
     */
    public static SyncVector selectedMonsters = new SyncVector();
    public static SyncVector selectedPlayers = new SyncVector();
    /**
     * Scratch list for collectLoot, emptied at the start of every call.
     */
    protected static SyncVector lootCandidates = new SyncVector();
    /**
     * pickTarget sets this to the zone slot of the current map when a stuck farmer finds nothing
     * to attack. initSession sets it to -1.
     */
    public int retryZone;
    public long savedTimer;
    public AutoFarmer followBot;
    public boolean inParty;
    public int currentZone;
    public long startTime;
    /**
     * When true, buildBadgeMask returns -1 so every badge matches, and findBestMonster ranks by
     * badge and position instead of distance.
     */
    public boolean stuck;
    /**
     * lastX and lastY hold the player position taken just before moving to a target. pickTarget
     * sets both to -1 while stuck.
     */
    public int lastX;
    public int lastY;
    public int startLevel;
    /**
     * Set after every attack in runCombatStep. pickTarget only switches zone after 1 second
     * without an attack, and runCombatStep forces a fresh target after 5 seconds.
     */
    protected long lastActionTime = 0L;
    /**
     * Default skill, copied from the player's activeMode in initSession. Its baseWidth below 50
     * makes findBestMonster demand that GameConfig.findTile accept the monster's home position.
     */
    public static Actor activeSkill;
    /**
     * busy and the two pending flags are cleared by clearFlags and resetCombat. runCombatStep
     * dodges when pendingBit2 or pendingBit4 is set while the badge mask lacks bit 2 or bit 4.
     */
    public static boolean busy;
    public static boolean pendingBit2;
    public static boolean pendingBit4;

    public static void clearMonsterTargets() {
        monsterTargets.removeAllElements();
    }

    /**
     * Makes one Slot2 per selected monster, then one per selected player, all with the effect
     * group at GameScreen.effects[options.count - 1], so count must be at least 1. With two or
     * more slots, a lightning chain runs from the first slot's position to later slots. The loop
     * breaks once i passes 5, so indexes 1 to 6 join: 10 slots give 6 chain nodes. Empty
     * selections leave attachments untouched.
     */
    public static void sendSkillAttack(Options options) {
        if (selectedMonsters.size() > 0 || selectedPlayers.size() > 0) {
            Slot2[] slots = new Slot2[selectedMonsters.size() + selectedPlayers.size()];

            for (int i = 0; i < selectedMonsters.size(); ++i) {
                slots[i] = new Slot2();
                slots[i].group = GameScreen.effects[options.count - 1];
                slots[i].monster = (Monster) selectedMonsters.elementAt(i);
            }

            for (int i = 0; i < selectedPlayers.size(); ++i) {
                slots[selectedMonsters.size() + i] = new Slot2();
                slots[selectedMonsters.size() + i].group = GameScreen.effects[options.count - 1];
                slots[selectedMonsters.size() + i].player = (Player) selectedPlayers.elementAt(i);
            }

            if (slots.length > 1) {
                // Stays a default PathNode when the first slot has neither a monster nor a player.
                PathNode origin = new PathNode();
                if (slots[0].monster != null) {
                    origin = new PathNode(slots[0].monster.posX, slots[0].monster.posY);
                } else if (slots[0].player != null) {
                    origin = new PathNode(slots[0].player.posX2, slots[0].player.posY2);
                }

                SyncVector chain = new SyncVector();

                for (int i = 1; i < slots.length; ++i) {
                    if (slots[i].monster != null) {
                        chain.addElement(new PathNode(slots[i].monster.posX, slots[i].monster.posY));
                    } else if (slots[i].player != null) {
                        chain.addElement(new PathNode(slots[i].player.posX2, slots[i].player.posY2));
                    }

                    if (i > 5)
                        break;
                }

                LightningBolt.spawn(chain, origin, true,
                        Player.getInstance().getNameColor());
            }

            Player.getInstance().attachments = slots;
        }
    }

    /**
     * Toggles membership. A listed player stays only while it has clickType 3 or attacks the local
     * player. A newly added one within 300 on both axes releases a pending PhaseSignal half-second
     * wait, so the wait can end early. The local player is never listed.
     */
    public static void updateEnemyPlayer(Player player) {
        if (player != Player.getInstance()) {
            if (enemyPlayers.contains(player)) {
                if (player.clickType != 3
                        && player.attackSideB != Player.getInstance().playerId)
                    enemyPlayers.removeElement(player);
            } else if (player.clickType == 3
                    || player.attackSideB == Player.getInstance().playerId) {
                enemyPlayers.addElement(player);
                if (PhaseSignal.halfSecondWait
                        && MathUtil.abs(Player.getInstance().posX2 - player.posX2) <= 300
                        && MathUtil.abs(Player.getInstance().posY2 - player.posY2) <= 300)
                    PhaseSignal.releaseHalfSecond();
            }
        }
    }

    /**
     * Friendly monsters are always accepted. Others need state not 0, badge not 3 and maxHealth
     * not equal to the mob type's multiplier. A badge 0 monster is then graded by health: with
     * multiplier 50, maxHealth 500 gives badge 1, 5000 gives badge 2, and anything else is
     * dropped. Duplicates are not added twice.
     */
    public static void addMonsterTarget(Monster monster) {
        if (monster.friendly || (monster.state != 0 && monster.badge != 3
                && monster.maxHealth != monster.getMobType().multiplier)) {
            if (!monster.friendly && monster.badge == 0)
                if (monster.maxHealth == monster.getMobType().multiplier * 10)
                    monster.badge = 1;
                else if (monster.maxHealth == monster.getMobType().multiplier * 100)
                    monster.badge = 2;
                else
                    return;

            if (!monsterTargets.contains(monster))
                monsterTargets.addElement(monster);
        }
    }

    public static void clearEnemyPlayers() {
        enemyPlayers.removeAllElements();
    }

    public static void removeMonsterTarget(Monster monster) {
        monsterTargets.removeElement(monster);
    }

    /**
     * Bits map badges 0..3 to 1, 2, 4, 8; for example (true, false, true, false) gives 5. A stuck
     * farmer gets -1, which matchesBadgeMask treats as every badge. With no flag set the mask
     * falls back to 1, badge 0 only.
     */
    public int buildBadgeMask(boolean includeBadge0, boolean includeBadge1, boolean includeBadge2,
                              boolean includeBadge3) {
        int mask = 1;
        int bits;
        // A stuck farmer ignores all four flags.
        if (this.stuck) {
            mask = -1;
        } else {
            bits = 0;
            if (includeBadge0) {
                bits |= 1;
            }

            if (includeBadge1) {
                bits |= 2;
            }

            if (includeBadge2) {
                bits |= 4;
            }

            if (includeBadge3) {
                bits |= 8;
            }

            if (bits != 0) {
                mask = bits;
            }
        }

        return mask;
    }

    /**
     * Searches a box around (x, y) whose half-width is effectValue + 10. For example, x=100 with
     * effect 40 gives 50 to 150. Distance is the larger of the x and y gaps. Monsters in state 0
     * or 1 are skipped, and ties keep the earliest in GameScreen.monsters because the comparison
     * is strict. Returns null when nothing fits.
     */
    protected Monster findNearestMonster(int x, int y) {
        Monster nearest = null;
        Player me = Player.getInstance();
        int minX = x - me.getEffectValue() - 10;
        int maxX = x + me.getEffectValue() + 10;
        // The box reaches 40 further up when animator.id is 0, 1, 3 or 5. Downward reach is
        // capped at 30; for example y=200 with regen 50 gives maxY 230.
        int minY = y
                - me.getRegenValue()
                - (me.animator.id != 0 && me.animator.id != 1
                && me.animator.id != 3
                && me.animator.id != 5 ? 0 : 40);
        int maxY = y + me.getRegenValue();
        if (maxY > y + 30)
            maxY = y + 30;

        int bestDistance = -1;

        for (int i = 0; i < GameScreen.monsters.size(); ++i) {
            Monster monster = (Monster) GameScreen.monsters.elementAt(i);
            int distance = Math.abs(x - monster.posX);
            int dy = Math.abs(y - monster.posY);
            distance = distance > dy ? distance : dy;
            if (minX <= monster.posX && monster.posX <= maxX && minY <= monster.posY
                    && monster.posY <= maxY && monster.state != 0
                    && monster.state != 1
                    && (bestDistance == -1 || distance < bestDistance)) {
                nearest = monster;
                bestDistance = distance;
            }
        }

        return nearest;
    }

    /**
     * Candidates must be alive, not in state 0 or 1, of the wanted type and badge, and clear of
     * threats and hostile players. When a leader other than the local player is given, the
     * monster's home must also lie within 500 of that leader. bestScore holds the home Y while
     * stuck and the distance otherwise.
     */
    protected Monster findBestMonster(int x, int y, int typeId, int badgeMask,
                                      Player leader) {
        int bestScore = -1;
        int bestX = -1;
        short bestBadge = -1;
        Monster best = null;
        SyncVector monsters = GameScreen.monsters;
        // Output buffer handed to GameConfig.findTile; only the boolean result is used here.
        int[] reach = new int[2];

        for (int i = 0; i < monsters.size(); ++i) {
            Monster monster = (Monster) monsters.elementAt(i);
            if (monster != null && monster.health > 0 && monster.state != 0
                    && monster.state != 1 && this.isTargetValid(monster, typeId)
                    && this.matchesBadgeMask(monster.badge, badgeMask)
                    && (leader == null || leader.playerId == Player.getInstance().playerId || MathUtil
                    .distance(monster.homeX, monster.homeY, leader.posX2, leader.posY2) <= 500)
                    && !this.isEnemyNear(badgeMask, monster.posX, monster.posY)
                    && !this.isEnemyPlayerNear(monster.posX, monster.posY)) {
                if (this.stuck) {
                    // when stuck, prefer the lowest badge, then the top-most, left-most monster
                    if (bestScore == -1 || monster.badge < bestBadge || monster.badge == bestBadge
                            && (monster.homeY < bestScore
                            || monster.homeY == bestScore && monster.homeX < bestX)) {
                        bestBadge = monster.badge;
                        bestScore = monster.homeY;
                        bestX = monster.homeX;
                        best = monster;
                    }
                } else if (activeSkill != null && activeSkill.baseWidth < 50
                        && !GameConfig.findTile(monster.homeX, monster.homeY, reach)) {
                    continue;
                } else {
                    // Outside stuck mode, a higher badge wins before distance. A badge 1 monster
                    // 300 away beats a badge 0 monster 50 away. With BattleService.rangeLimit not
                    // -1, homes farther than that from the anchor point are skipped.
                    int distance = MathUtil.distance(x, y, monster.homeX,
                            monster.homeY);
                    if ((BattleService.rangeLimit == -1 || MathUtil.distance(
                            BattleService.anchorX, BattleService.anchorY,
                            monster.homeX, monster.homeY) <= BattleService.rangeLimit)
                            && (bestScore == -1 || monster.badge > bestBadge
                            || monster.badge == bestBadge && distance < bestScore)) {
                        bestBadge = monster.badge;
                        bestScore = distance;
                        best = monster;
                    }
                }
            }
        }

        return best;
    }

    /**
     * In waypoint mode the route step makes the attack, and the result is just the nearest monster
     * to the player. Otherwise the best monster is approached. When none exists, action waits
     * until a second has passed since the last attack and no loot remains in reach. A stuck farmer
     * then records the map's zone slot and pauses 500 ms, while others switch zone if autoCook and
     * canSwitch allow. That branch returns null.
     */
    protected Monster pickTarget(Player me, int typeId, int badgeMask,
                                 Player leader, boolean canSwitch) throws InterruptedException {
        Monster target;
        if (BattleService.waypointMode && BattleService.waypointXs.size() > 0) {
            this.attackFromRoute(badgeMask, canSwitch);
            target = this.findNearestMonster(me.posX2, me.posY2);
        } else {
            target = this.findBestMonster(me.posX2, me.posY2, typeId, badgeMask,
                    leader);
            if (target != null) {
                this.moveToTarget(target);
            } else {
                if (System.currentTimeMillis() - this.lastActionTime > 1000L
                        && !this.hasLootNearby())
                    if (this.stuck) {
                        int slot = GameConfig
                                .findZoneSlot(GameConfig.currentMapId);
                        if (slot >= 0)
                            this.retryZone = slot;

                        this.lastY = -1;
                        this.lastX = -1;
                        Thread.sleep(500L);
                    } else if (canSwitch && Player.autoCook)
                        this.nextZone();
                target = null;
            }
        }

        return target;
    }

    protected void handleZoneAction(int zoneId, int zoneSlot, int x, int y)
            throws InterruptedException {
        // Maps 139 to 148 form a group: the zone logic runs unless the player is on one of them
        // and zoneId lies outside it, in which case escapeFromPlayers runs instead.
        if (zoneId >= 139 && zoneId <= 148
                || GameConfig.currentMapId < 139 || GameConfig.currentMapId > 148) {
            if (GameConfig.currentMapId != zoneId) {
                // A failed map change ends the call, pausing 2 seconds first when GameConfig
                // reports the zone blocked.
                if (!GameConfig.tryChangeZone(zoneId)) {
                    if (GameConfig.isZoneBlocked(zoneId))
                        Thread.sleep(2000L);

                    return;
                }

                Thread.sleep(100L);
            }

            // A slot of -1 goes to the first route zone when a route is active, otherwise to the
            // least populated zone. Values below -1 skip the zone change entirely.
            if (zoneSlot == -1) {
                if (BattleService.routeActive) {
                    int[] route = BattleService.routeZones;
                    BattleService.routeIndex = 0;
                    this.currentZone = route[0];
                    this.changeZone(this.currentZone);
                } else
                    this.changeZoneNext(zoneSlot);
            } else if (zoneSlot >= 0)
                this.changeZone(zoneSlot);

            // Only positive coordinates move the view, and doing so drops the current attack
            // target.
            if (x > 0 && y > 0) {
                Player.moveView(x, y);
                Player.getInstance().attackTarget = null;
            }

        } else {
            this.escapeFromPlayers();
        }
    }

    protected void attackFromRoute(int badgeMask, boolean canSwitch)
            throws InterruptedException {
        // Returns after attacking a waypoint's monster, or at the route's end, which wraps to
        // index 0 and switches zone when autoCook and canSwitch allow.
        if (BattleService.waypointIndex < 0
                || BattleService.waypointIndex >= BattleService.waypointXs.size())
            BattleService.waypointIndex = 0;

        while (true) {
            int x = (Integer) BattleService.waypointXs
                    .elementAt(BattleService.waypointIndex);
            int y = (Integer) BattleService.waypointYs
                    .elementAt(BattleService.waypointIndex);
            Monster monster = this.findNearestMonster(x, y);
            // A waypoint qualifies when neither it nor its nearest monster sits near a threat, no
            // hostile player is near it, and a monster is found there. The player's position is
            // recorded before moving, and sendByteB carries the monster's netId.
            if (!this.isEnemyNear(badgeMask, x, y)
                    && !this.isEnemyPlayerNear(x, y) && monster != null
                    && !this.isEnemyNear(badgeMask, monster.posX, monster.posY)) {
                this.lastX = Player.getInstance().posX2;
                this.lastY = Player.getInstance().posY2;
                Player.moveView(x, y);
                Player.getInstance().attackTarget = monster;
                PacketSender.getInstance().sendByteB(monster.netId);
                Thread.sleep(100L);
                return;
            }

            ++BattleService.waypointIndex;
            if (BattleService.waypointIndex == BattleService.waypointXs.size()) {
                BattleService.waypointIndex = 0;
                if (Player.autoCook && canSwitch)
                    this.nextZone();
                return;
            }
        }
    }

    /**
     * With waitForRevive, the first sighting of another living party member in animator state 6
     * logs a message and returns. Calls within the next 2000 ms also return. After that the flag
     * clears and the reset goes ahead without checking again. The reset empties tracked monsters,
     * clears flags and sends sendCommandJNoArgs and refreshZone with PhaseSignal.skipRequested set
     * around them.
     */
    protected void resetCombat(boolean waitForRevive) {
        Player me = Player.getInstance();
        if (waitForRevive) {
            if (respawnWait) {
                if (System.currentTimeMillis() - respawnTime < 2000L) {
                    return;
                }
                respawnWait = false;
            } else if (Player.autoSwitch && GameScreen.partyMembers.size() > 0) {
                for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
                    Skill s = (Skill) GameScreen.partyMembers.elementAt(i);
                    if (s.ownerId != me.playerId
                            && s.player != null
                            && s.player.hp > 0
                            && s.player.animator.id == 6) {
                        GameScreen.logMessage("Chờ hồi sinh!");
                        respawnTime = System.currentTimeMillis();
                        respawnWait = true;
                        return;
                    }
                }
            }
        }
        monsterTargets.removeAllElements();
        busy = false;
        pendingBit2 = false;
        pendingBit4 = false;
        PhaseSignal.skipRequested = true;
        PacketSender.getInstance().sendCommandJNoArgs();
        GameConfig.refreshZone();
        PhaseSignal.skipRequested = false;
    }

    /**
     * state2 values 14 and 5 count the same as zero hit points.
     */
    protected boolean isDeadOrIdle() {
        return Player.getInstance().hp <= 0
                || Player.getInstance().state2 == 14
                || Player.getInstance().state2 == 5;
    }

    /**
     * A negative mask matches every badge. Otherwise badge n needs bit 1 shifted by n, so badge 2
     * with mask 5 matches (5 & 4 = 4), and badges outside 0 to 3 never match.
     */
    protected boolean matchesBadgeMask(int badge, int badgeMask) {
        return badgeMask < 0 || badge == 0 && (badgeMask & 1) > 0
                || badge == 1 && (badgeMask & 2) > 0 || badge == 2 && (badgeMask & 4) > 0
                || badge == 3 && (badgeMask & 8) > 0;
    }

    public boolean isEnemyNear(int badgeMask, int x, int y) {
        boolean found = false;
        // Masks of 4 or more, meaning badge 2 or badge 3 is allowed, skip the check and report no
        // threat. Mask -1 still runs it.
        if (badgeMask < 4) {
            for (int i = 0; i < monsterTargets.size(); ++i) {
                Monster monster = (Monster) monsterTargets.elementAt(i);
                // The box around a tracked monster's home is 500 wide and 400 tall on each side.
                if (this.isThreatBadge(monster.badge, badgeMask)
                        && MathUtil.abs(x - monster.homeX) <= 500
                        && MathUtil.abs(y - monster.homeY) <= 400) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Logs a dodge message and reports true only when it switched zone, which needs both autoCook
     * and canSwitch. On false the caller drops its target and continues the step.
     */
    protected boolean dodgeAndWait(int badgeMask, boolean canSwitch) throws InterruptedException {
        GameScreen.logMessage("Né");
        boolean switched;
        if (Player.autoCook && canSwitch) {
            this.nextZone();
            switched = true;
        } else {
            switched = false;
        }

        return switched;
    }

    protected boolean isTargetValid(Monster monster, int typeId) {
        // Types 179, 175 and 202 are refused only while in state 8. A negative typeId accepts any
        // type.
        return (monster.typeId != 179 && monster.typeId != 175 && monster.typeId != 202 || monster.state != 8)
                && (typeId < 0 || monster.typeId == typeId);
    }

    protected void changeZoneNext(int zone) throws InterruptedException {
        // Runs only for a farmer outside a party, with no target name set, or whose own name
        // equals BattleService.targetName.
        if (!this.inParty || BattleService.targetName == null
                || Player.getInstance().playerName.equals(BattleService.targetName)) {
            GameScreen screen = GameScreen.getInstance();
            Mob gate = GameScreen.findNearestNpc(13);
            int skillSlot;
            // With no usable gate, only zones 99, 103 and 134 to 137 may change zone, by skill 37
            // or else 35. Elsewhere currentZone just records zoneNumber and nothing is sent.
            if (gate == null || gate.state2 == 15) {
                if (GameConfig.currentMapId != 99
                        && GameConfig.currentMapId != 103
                        && GameConfig.currentMapId != 134
                        && GameConfig.currentMapId != 135
                        && GameConfig.currentMapId != 136
                        && GameConfig.currentMapId != 137) {
                    this.currentZone = GameConfig.zoneNumber;
                    return;
                }

                skillSlot = Player.indexOfSkill(37);
                if (skillSlot < 0) {
                    skillSlot = Player.indexOfSkill(35);
                    if (skillSlot < 0) {
                        this.currentZone = GameConfig.zoneNumber;
                        return;
                    }
                }
            } else if (Math.abs(gate.posX2 - Player.getInstance().posX2) <= 22
                    && Math.abs(gate.posY2 - Player.getInstance().posY2) <= 22) {
                skillSlot = -1;
            } else {
                Player.moveView(gate.posX2, gate.posY2);
                skillSlot = -1;
            }

            PacketSender.getInstance().sendZoneListRequest();
            // The zone list request is answered before zonePlayerCounts is read, so the wait on
            // PhaseSignal must come between them.
            PhaseSignal.waitForAnimationA();
            // An out-of-range zone wraps. With -1 and five zones, zone becomes 4, so indexes 0 to
            // 3 are scanned and zone 4 is left out.
            if (zone < 0) {
                zone = screen.zonePlayerCounts.length - 1;
            } else if (zone >= screen.zonePlayerCounts.length) {
                zone = 0;
            }

            // pick the least populated zone other than the current one
            int index = (zone + 1) % screen.zonePlayerCounts.length;
            int lowest = -1;
            int best = -1;

            while (index != zone) {
                // Ties keep the first zone met in scan order. Counts [5,2,7,2] with zone 1 scan
                // indexes 2, 3 and 0, choosing 3.
                if (lowest == -1 || screen.zonePlayerCounts[index] < lowest) {
                    lowest = screen.zonePlayerCounts[index];
                    best = index;
                }

                ++index;
                index %= screen.zonePlayerCounts.length;
            }

            PacketSender.getInstance().sendChangeZone(best, skillSlot);
            this.currentZone = best;
            GameConfig.refreshZone();
            // A party leader announces the new zone in chat so other farmers can follow.
            if (this.isLeaderHere())
                PacketSender.getInstance().sendChatLine("khu " + best);

            Thread.sleep(100L);
        }
    }

    /**
     * True when the first party entry belongs to the local player. isLeaderAway is its complement
     * within a party.
     */
    protected boolean isLeaderHere() {
        return this.inParty
                && GameScreen.partyMembers.size() > 0
                && ((Skill) GameScreen.partyMembers.firstElement()).ownerId == Player
                .getInstance().playerId;
    }

    /**
     * Badge 3 counts as a threat to every farmer except BossFarmer. Badges 1 and 2 count only when
     * their bit is missing from the mask, so mask 1 treats both as threats.
     */
    protected boolean isThreatBadge(int badge, int badgeMask) {
        boolean threat = false;
        if (badge == 3) {
            if (!(this instanceof BossFarmer))
                threat = true;
        } else if (badge == 1 && (badgeMask & 2) == 0 || badge == 2
                && (badgeMask & 4) == 0)
            threat = true;

        return threat;
    }

    /**
     * waypointIndex -1 makes the next runCombatStep start on the waypoint route, and activeSkill
     * is refreshed from the player's current mode.
     */
    public void initSession() {
        this.retryZone = -1;
        this.currentZone = -1;
        this.stuck = false;
        this.followBot = null;
        this.startLevel = Player.getInstance().lastSeenTick;
        this.savedTimer = Player.getInstance().lastLoginTime;
        this.startTime = System.currentTimeMillis();
        this.inParty = false;
        BattleService.waypointIndex = -1;
        BattleService.routeIndex = 0;
        activeSkill = Player.getInstance().activeMode;
        this.clearFlags();
    }

    protected void collectLoot(int itemId) {
        if (!BattleService.lootOnly) {
            Player me = Player.getInstance();
            lootCandidates.removeAllElements();
            // Badge 0 is always prey, badge 1 only with autoWear, badge 2 only with autoShop, so
            // isEnemyNear below can veto items near other elites.
            int badgeMask = this.buildBadgeMask(true, Player.autoWear, Player.autoShop, false);
            /* lượm item */
            for (int i = 0; i < GameScreen.groundItems.size(); i++) {
                Projectile loot = (Projectile) GameScreen.groundItems.elementAt(i);
                // Frozen items were already tried by an earlier pass and are skipped.
                if (loot.frozen)
                    continue;
                boolean cookingReady = me.animator.id == 1 && loot.definition.id == 218;
                boolean canLoot = BattleService.allowsPickup(loot.definition) || loot.definition.id == itemId;
                if (!cookingReady && !canLoot)
                    continue;
                // With two or fewer free backpack slots, only tier-19 items and learnable ones
                // already known are taken. Ready cooking items (id 218 while the class id is 1)
                // bypass this and the allow list.
                if (!cookingReady
                        && Player.countEmptyBackpack() <= 2
                        && loot.definition.tier != 19
                        && !(loot.definition.stackable && Player.hasSkill(loot.definition.id)))
                    continue;
                if (this.isEnemyNear(badgeMask, loot.targetX, loot.targetY))
                    continue;
                if (this.isEnemyPlayerNear(loot.targetX, loot.targetY))
                    continue;
                // With maxRange 0 or more, items at or beyond that distance are skipped.
                if (BattleService.maxRange >= 0 && MathUtil.distance(me.posX2, me.posY2, loot.targetX, loot.targetY) >= BattleService.maxRange)
                    continue;
                lootCandidates.addElement(loot);
            }

            if (lootCandidates.size() > 0) {
                int oldX = me.posX2;
                int oldY = me.posY2;
                Monster oldTarget = me.attackTarget;
                loopItem:
                for (int i = 0; i < lootCandidates.size(); i++) {
                    Projectile loot = (Projectile) lootCandidates.elementAt(i);
                    int groundY = GameConfig.findGroundY(loot.targetX, loot.targetY);
                    Player.moveView(loot.targetX, groundY);
                    me.lootTarget = loot;
                    int attempts = 0;
                    while (attempts < 4) {
                        if (loot.phase == 2 || loot.frozen) {
                            break;
                        }
                        PacketSender.getInstance().sendPickUpItem(loot.id);
                        if (PhaseSignal.waitHalfSecond()) {
                            break;
                        }
                        if (!this.isEnemyPlayerNear(me.posX2, me.posY2) && me.hp > 0) {
                            attempts++;
                            continue;
                        }
                        // enemy close by or dead: stop looting
                        break loopItem;
                    }
                    loot.frozen = true;
                    loot.startTime = System.currentTimeMillis();
                }
                Player.moveView(oldX, oldY);
                me.attackTarget = oldTarget;
            }
        }
    }

    /**
     * One iteration of a concrete farmer's loop.
     */
    protected abstract void runStep() throws InterruptedException;

    /**
     * Approaches only when Player.isPathClear accepts the target's home position. It records the
     * old position, sets the attack target and pauses 200 ms. A blocked path clears the attack
     * target, and a null target changes nothing.
     */
    protected void moveToTarget(Monster target) throws InterruptedException {
        if (target != null) {
            Player me = Player.getInstance();
            if (Player.isPathClear(target.homeX, target.homeY)) {
                this.lastX = me.posX2;
                this.lastY = me.posY2;
                me.attackTarget = target;
                Thread.sleep(200L);
            } else {
                me.attackTarget = null;
            }

        }
    }

    protected boolean isLeaderAway() {
        return this.inParty
                && GameScreen.partyMembers.size() > 0
                && ((Skill) GameScreen.partyMembers
                .firstElement()).ownerId != Player
                .getInstance().playerId;
    }

    protected void clearFlags() {
        busy = false;
        pendingBit2 = false;
        pendingBit4 = false;
    }

    protected boolean hasLootNearby() {
        boolean found = false;
        if (!BattleService.lootOnly) {
            Player me = Player.getInstance();
            int range;
            if (BattleService.maxRange < 0) {
                range = -1;
            } else {
                range = BattleService.maxRange;
            }

            for (int i = 0; i < GameScreen.groundItems.size(); ++i) {
                Projectile loot = (Projectile) GameScreen.groundItems
                        .elementAt(i);
                // Counts tier 19 items without the allow list, ignores frozen flags and monster
                // threats, and checks hostile players at the item's origin. The range test is
                // strict, and collectLoot's own filters can still reject what this finds.
                if ((me.animator.id == 1 && loot.definition.id == 218
                        || loot.definition.tier == 19
                        || BattleService.allowsPickup(loot.definition)
                        && (Player.countEmptyBackpack() > 2 || loot.definition.stackable
                        && Player.hasSkill(loot.definition.id)))
                        && (range < 0 || MathUtil.distance(me.posX2,
                        me.posY2, loot.targetX,
                        loot.targetY) < range)
                        && !this.isEnemyPlayerNear(
                        loot.originX,
                        loot.originY)) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    protected void escapeFromPlayers() throws InterruptedException {
        Player me = Player.getInstance();
        // With skill 37 or 35 the player only moves to GameConfig.returnY on the same x.
        if (Player.hasSkill(37) || Player.hasSkill(35)) {
            Player.moveView(me.posX2, GameConfig.returnY);
        } else {
            Mob gate = GameScreen.findNearestNpc(13);
            // A gate within 400 is fled 400 sideways: gate x 300 leads to 700, and gate x 500
            // leads to 100.
            if (gate != null
                    && Math.abs(gate.posX2 - me.posX2) <= 400
                    && Math.abs(gate.posY2 - me.posY2) <= 400)
                Player.moveView(
                        gate.posX2 > 400 ? gate.posX2 - 400
                                : gate.posX2 + 400, gate.posY2);

            PacketSender.getInstance().sendZoneListRequest();
        }

        long start = System.currentTimeMillis();

        // Waits up to 5 seconds in 100 ms steps, returning early once hit points reach zero.
        while (me.hp > 0
                && System.currentTimeMillis() - start < 5000L)
            Thread.sleep(100L);

    }

    protected void nextZone() throws InterruptedException {
        // On a route the index wraps, so three zones at index 2 go to index 0. Without a route,
        // changeZoneNext starts from the current zone number and so never picks it.
        if (BattleService.routeActive) {
            BattleService.routeIndex = (BattleService.routeIndex + 1)
                    % BattleService.routeZones.length;
            this.currentZone = BattleService.routeZones[BattleService.routeIndex];
            this.changeZone(this.currentZone);
            if (this.isLeaderHere())
                PacketSender.getInstance().sendChatLine(
                        "khu " + this.currentZone);
        } else
            this.changeZoneNext(GameConfig.zoneNumber);

    }

    /**
     * Does nothing when already in the zone. It uses the same gate and skill rules as
     * changeZoneNext, but sends the requested zone directly without fetching counts and leaves
     * currentZone unchanged.
     */
    protected void changeZone(int zone) throws InterruptedException {
        if (GameConfig.zoneNumber != zone) {
            Mob gate = GameScreen.findNearestNpc(13);
            int skillSlot = -1;
            if (gate == null || gate.state2 == 15) {
                if (GameConfig.currentMapId != 99
                        && GameConfig.currentMapId != 103
                        && GameConfig.currentMapId != 134
                        && GameConfig.currentMapId != 135
                        && GameConfig.currentMapId != 136
                        && GameConfig.currentMapId != 137)
                    return;

                skillSlot = Player.indexOfSkill(37);
                if (skillSlot < 0
                        && (skillSlot = Player.indexOfSkill(35)) < 0)
                    return;
            } else if (Math.abs(gate.posX2
                    - Player.getInstance().posX2) > 22
                    || Math.abs(gate.posY2
                    - Player.getInstance().posY2) > 22)
                Player.moveView(gate.posX2, gate.posY2);

            PacketSender.getInstance().sendChangeZone(zone, skillSlot);
            GameConfig.refreshZone();
            Thread.sleep(100L);
        }

    }

    protected void runCombatStep(int typeId, int badgeMask) throws InterruptedException {
        Player me = Player.getInstance();
        Player leader;
        // The leader is the player of the first party entry, which can be null.
        if (this.inParty && GameScreen.partyMembers.size() > 0) {
            leader = ((Skill) GameScreen.partyMembers
                    .firstElement()).player;
        } else {
            leader = null;
        }

        boolean canSwitch;
        // Within a party that has a target name, only the named farmer may switch zone, and only
        // while PhaseSignal reports all players present.
        if (this.inParty && BattleService.targetName != null
                && (!me.playerName.equals(BattleService.targetName) || !PhaseSignal.allPlayersPresent()))
            canSwitch = false;
        else
            canSwitch = true;

        Monster target = me.attackTarget;
        // A waypointIndex below 0, as set by initSession, sends the first step along the waypoint
        // route.
        if (BattleService.waypointMode && BattleService.waypointXs.size() > 0 && BattleService.waypointIndex < 0) {
            this.attackFromRoute(badgeMask, canSwitch);
        } else {
            // A pending flag whose badge is not prey counts as a threat. Both flags clear, and the
            // step ends only if the dodge switched zone.
            if (pendingBit2 && (badgeMask & 2) == 0 || pendingBit4 && (badgeMask & 4) == 0) {
                pendingBit2 = false;
                pendingBit4 = false;
                if (this.dodgeAndWait(badgeMask, canSwitch)) {
                    return;
                }

                target = null;
            }

            if (this.isEnemyNear(badgeMask, me.posX2, me.posY2) || this.isEnemyPlayerNear(me.posX2, me.posY2)) {
                if (this.dodgeAndWait(badgeMask, canSwitch)) {
                    return;
                }

                target = null;
            }

            // A fresh target is also taken when 5 seconds have passed without an attack, even if
            // the old one still looks valid.
            if (target == null || target.state == 0 || !this.isTargetValid(target, typeId) || !this.matchesBadgeMask(target.badge, badgeMask) || System.currentTimeMillis() - this.lastActionTime > 5000L) {
                target = this.pickTarget(me, typeId, badgeMask, leader, canSwitch);
            }

            // revive a fallen party member with a kind-4 skill that is ready
            if (Player.autoSwitch && GameScreen.partyMembers.size() > 0 && me.animator.id == 6 && me.hp > 0) {
                for (int i = 0; i < me.itemMap.size(); ++i) {
                    Actor actor = (Actor) me.itemMap.elementAt(i);
                    // Only the first kind 4 actor in itemMap is considered: the break follows
                    // whether or not it was ready.
                    if (actor != null && actor.type.kind == 4) {
                        if (!actor.isActive()) {
                            for (int j = 0; j < GameScreen.partyMembers.size(); ++j) {
                                Skill member = (Skill) GameScreen.partyMembers.elementAt(j);
                                if (member.ownerId != me.playerId && member.player != null && member.player.hp <= 0) {
                                    Player ally = member.player;
                                    if (Math.abs(me.posX2 - ally.posX2) > 50 || Math.abs(me.posY2 - ally.posY2) > 50) {
                                        Player.moveView(ally.posX2, ally.posY2);
                                    }

                                    // The step ends after the revive, with a 500 ms pause before
                                    // the request and 1 s after.
                                    Thread.sleep(500L);
                                    PacketSender.getInstance().sendSkillOnPlayer(member.ownerId);
                                    actor.lastHitTime = System.currentTimeMillis();
                                    actor.flashing = true;
                                    me.resetState(GameScreen.abilityList[actor.type.index], 0);
                                    Thread.sleep(1000L);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // Applies when autoWield is on, the farmer is not stuck, and either no target exists
            // or the target is badge 0 while the mask allows badge 1 or 2. The first live tracked
            // elite of a wanted badge, clear of threats, replaces it.
            if (Player.autoWield && !this.stuck && (target == null || target.badge == 0 && (badgeMask & 6) != 0)) {
                boolean wantBadge1 = (badgeMask & 2) != 0;
                boolean wantBadge2 = (badgeMask & 4) != 0;

                for (int i = 0; i < monsterTargets.size(); ++i) {
                    Monster candidate = (Monster) monsterTargets.elementAt(i);
                    if (candidate.health > 0 && candidate.state != 0 && candidate.state != 1 && !this.isEnemyNear(badgeMask, candidate.posX, candidate.posY) && !this.isEnemyPlayerNear(candidate.posX, candidate.posY) && this.isTargetValid(candidate, typeId) && (wantBadge1 && candidate.badge == 1 || wantBadge2 && candidate.badge == 2)) {
                        this.moveToTarget(candidate);
                        target = candidate;
                        break;
                    }
                }
            }

            if (activeSkill != null && target != null && (typeId == -1 || target.typeId == typeId) && this.matchesBadgeMask(target.badge, badgeMask)) {
                Actor skill = activeSkill;
                // With autoAdvance, the first actor in itemMap whose cooldown (duration minus 300
                // ms) has passed may replace the default skill. Buffs (kind 2) skip indexes 67 to
                // 72, index 31 unless autoPray is on, and index 15 when hit points are at least
                // attackRange percent of the maximum.
                if (skill.isActive() && Player.autoAdvance) {
                    nextSkill:
                    for (int i = 0; i < me.itemMap.size(); ++i) {
                        Actor candidate = (Actor) me.itemMap.elementAt(i);
                        if (candidate != null) {
                            if (System.currentTimeMillis() - candidate.lastHitTime >= candidate.duration - 300L) {
                                if (candidate.type.kind == 2) {
                                    if (candidate.type.index >= 67 && candidate.type.index <= 72 || !Player.autoPray && candidate.type.index == 31 || candidate.type.index == 15 && me.hp >= me.maxHp * Player.attackRange / 100) {
                                        continue;
                                    }

                                    int nowSeconds = (int) (System.currentTimeMillis() / 1000L);

                                    // skip buffs whose effect is still running
                                    for (int j = 0; j < me.itemList.size(); ++j) {
                                        Spawn effect = (Spawn) me.itemList.elementAt(j);
                                        if (effect != null && (effect.rule.code == candidate.type.code || candidate.type.index == 58 && effect.rule.type == 7) && effect.delay - (nowSeconds - effect.startSeconds) >= 2) {
                                            continue nextSkill;
                                        }
                                    }
                                } else if (candidate.type.kind != 3 || target.badge != 0 || target.health <= target.maxHealth / 2 ? candidate.type.index != 7 && candidate.type.index != 16 && candidate.type.index != 25 && candidate.type.index != 34 && candidate.type.index != 43 || target.badge == 0 && target.health < target.maxHealth / 2 || (candidate.type.index == 7 || candidate.type.index == 16) && target.burning || (candidate.type.index == 25 || candidate.type.index == 34) && !target.frozen || candidate.type.index == 43 && !target.poisoned : candidate.type.index == 4 && (!Player.autoRest || me.hp >= me.maxHp * Player.attackRange / 100)) {
                                    continue;
                                }

                                Thread.sleep(500L);
                                skill = candidate;
                                break;
                            }
                        }
                    }
                }

                // Skill kinds 1 and 3 approach a target whose home lies outside the skill's
                // baseWidth by baseHeight box. A BossFarmer never approaches here.
                if (!(this instanceof BossFarmer) && (skill.type.kind == 1 || skill.type.kind == 3) && (MathUtil.abs(me.posX2 - target.homeX) > skill.baseWidth || MathUtil.abs(me.posY2 - target.homeY) > skill.baseHeight)) {
                    this.moveToTarget(target);
                }

                PacketSender.getInstance().sendSelectSkill(skill.type.index);
                if (skill.type.kind == 2) {
                    PacketSender.getInstance().sendBuffCast();
                } else {
                    // The selection is the target plus other monsters within 100 across and 50
                    // vertically of its home that pass the same state, badge and type filters. The
                    // total is capped by getScaledDepth, and no players are added here.
                    selectedMonsters.removeAllElements();
                    selectedPlayers.removeAllElements();
                    if (target != null) {
                        selectedMonsters.addElement(target);
                        int i = 0;

                        while (i < GameScreen.monsters.size() && selectedMonsters.size() + selectedPlayers.size() < skill.getScaledDepth()) {
                            Monster nearby = (Monster) GameScreen.monsters.elementAt(i);
                            if (nearby.state != 0 && nearby.state != 1 && !nearby.equals(target) && target.homeX - 100 <= nearby.homeX && nearby.homeX <= target.homeX + 100 && target.homeY - 50 <= nearby.homeY && nearby.homeY <= target.homeY + 50 && this.matchesBadgeMask(nearby.badge, badgeMask) && (typeId == -1 || nearby.typeId == typeId)) {
                                selectedMonsters.addElement(nearby);
                            }

                            ++i;
                        }
                    }

                    PacketSender.getInstance().sendSelectionChange(selectedMonsters, selectedPlayers, 1);
                }

                // The local cooldown stamp moves only once the full duration has passed, and
                // resetState is skipped while BattleService.forceMove is set.
                if (System.currentTimeMillis() - skill.lastHitTime >= skill.duration) {
                    skill.lastHitTime = System.currentTimeMillis();
                    skill.flashing = true;
                    if (!BattleService.forceMove) {
                        me.resetState(GameScreen.abilityList[skill.type.index], 0);
                    }
                }

                this.lastActionTime = System.currentTimeMillis();
                // Skill index 15 holds the step for an extra 2 seconds.
                if (skill.type.index == 15) {
                    Thread.sleep(2000L);
                }

            }
        }
    }

    public boolean isEnemyPlayerNear(int x, int y) {
        boolean found = false;
        // Off unless Player.avoidEnemyPlayers is set. The box around each hostile player is 600
        // wide and 400 tall on each side.
        if (Player.avoidEnemyPlayers) {
            for (int i = 0; i < enemyPlayers.size(); ++i) {
                Player enemy = (Player) enemyPlayers.elementAt(i);
                if (MathUtil.abs(x - enemy.posX2) <= 600 && MathUtil.abs(y - enemy.posY2) <= 400) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    @Override
    public String toString() {
        return "";
    }
}
