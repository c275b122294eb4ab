package game.ui;

import app.agent.GameCanvas;
import app.battle.AttackAction;
import app.battle.AutoFarmer;
import app.battle.BattleService;
import app.battle.BossFarmer;
import app.battle.DirectAttackAction;
import app.game.Font;
import app.game.ScaledCanvas;
import app.game.SyncVector;
import app.widget.Actor;
import app.widget.Callback;
import app.widget.Card;
import app.widget.DialogEntry;
import app.widget.ChatChannel;
import app.widget.ChatManager;
import app.widget.FloatingEffect;
import app.widget.Group;
import app.widget.Info;
import app.widget.Mob;
import app.widget.Options;
import app.widget.Projectile;
import app.widget.SlotBank;
import app.widget.Strings;
import app.widget.Vec3;
import app.widget.Widget;
import d.a.graphics.ImageBitmap;
import effects.AnimatedSprite;
import effects.Effect;
import net.PacketSender;

/**
 * The in-game screen, one instance at a time. Its static part is the world state that the menu
 * screens and the players read: the camera, the layout, what is on the map, the template tables
 * and the sheets.
 */
public class GameScreen extends SoftKeyPanel implements Callback, DialogListener {
    public static GameScreen instance;

    /** Camera: left and top of the view in world pixels, and the view size. */
    public static int cameraX, cameraY, viewWidth, viewHeight;
    /** Where the camera is heading: targetX = posX - halfViewWidth + lookAhead * facing. */
    public static int targetX, targetY, halfViewWidth, lookAhead, halfViewHeight;
    /** The menu panel of the create-character screen. */
    public static int panelX, panelY, panelWidth, panelHeight;
    /** Height taken off the bottom of the view by the HUD. */
    public static int hudHeight;
    /** Map bounds in 24-px tiles: bottom, left and right. */
    public static int mapBottom, mapLeft, mapRight;
    /** Screen shake after a boss hit, and its tick counter. */
    public static int screenShake, shakeTicks;
    public static int hoverIndex2;
    public static boolean slowMovement;
    public static boolean chatEnabled, channelManageMode, cancelOpen, repeating, dialogOpen, flagBusy;
    /** Line the chat view shows. */
    public static int selectedIndex;
    public static int selectedSlot, animFrame, effect, coins, gems;

    /** Monsters, other players, NPCs, items on the ground, party members, floating effects. */
    public static SyncVector monsters = new SyncVector();
    public static SyncVector players = new SyncVector();
    public static SyncVector npcs = new SyncVector();
    public static SyncVector groundItems = new SyncVector();
    public static SyncVector partyMembers = new SyncVector();
    public static SyncVector floatingEffects = new SyncVector();
    /** Damage texts: Object[] { text, int[] { x, y, dx, dy, style, age } }. */
    public static SyncVector texts = new SyncVector();
    /** Hit sparks (AnimatedSprite). */
    public static SyncVector sparks = new SyncVector();

    public static Group[] effects = new Group[256];
    public static Options[] abilityList = new Options[256];
    public static SlotBank[] itemSlots = new SlotBank[1024];
    public static Info[] sprites = new Info[256];
    public static Vec3[] arrowSprites = new Vec3[64];
    public static Card[] slots = new Card[1];
    public static int[] cursorColors = new int[54];

    // No art ships for these sheets: plain placeholders as large as the regions cut from them.
    public static ImageBitmap bannerSheet = ImageBitmap.placeholder(29, 162, 0x203050),
            softKeyPressedImage = ImageBitmap.placeholder(70, 21, 0x9a5a20), // soft key pressed
            softKeyImage = ImageBitmap.placeholder(70, 21, 0x4a2f1a), // soft key
            effectSheet = ImageBitmap.placeholder(31, 69, 0x80c0ff),
            sparkSheet = ImageBitmap.placeholder(3, 18, 0xffff80),
            dotEffectImage = ImageBitmap.placeholder(3, 12, 0xffffff),
            flashEffectImage = ImageBitmap.placeholder(20, 80, 0xffe080),
            statusIcon14x15Image = ImageBitmap.placeholder(14, 60, 0xff4040),
            statusIcon8Image = ImageBitmap.placeholder(8, 32, 0x40ff40),
            statusIcon8AltImage = ImageBitmap.placeholder(8, 32, 0x4040ff),
            statusIcon14Image = ImageBitmap.placeholder(14, 56, 0xff40ff);

    public boolean confirmed;
    public Object selectedItem, selectedTile, pendingTarget, activePopup, activeMenu;
    /** Players in each zone of the map, from the zone list reply. */
    public int[] zonePlayerCounts = new int[0];
    /** Kind of the gather under way, -1 for none. */
    public byte gatherKind = -1;
    public int[] minimapPixels;
    public int itemHeight;
    public String[] directionNames = { "trái", "phải", "lên" };
    /** The touch joystick in the lower left of the screen, and whether a touch is down. */
    public final TargetTracker joystick = new TargetTracker();
    private boolean touching;
    /** The server's questions that take a typed answer. */
    public static DialogScreen inputDialog;

    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /** The view is as wide as the canvas and viewHeight tall; the camera keeps the player centred. */
    public static void layoutPanels(boolean resetCamera) {
        // viewHeight is not set here. It must already hold the view height before its half is
        // taken.
        viewWidth = GameCanvas.screenWidth;
        halfViewWidth = viewWidth / 2;
        halfViewHeight = viewHeight / 2;
        if (resetCamera) {
            cameraX = 0;
            cameraY = 0;
        }
    }

    public static void setMenuSize(int width, int height) {
        panelWidth = width;
        panelHeight = height;
    }

    public static Player findOtherPlayer(int playerId) {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            if (player.playerId == playerId) {
                return player;
            }
        }
        return null;
    }

    /** The NPC of that kind nearest to the player, or null. */
    public static Mob findNearestNpc(int kind) {
        Mob best = null;
        int bestDistance = 0;
        for (int i = 0; i < npcs.size(); i++) {
            Mob mob = (Mob) npcs.elementAt(i);
            // Manhattan distance, |dx| + |dy|, to the player.
            int distance = MathUtil.abs(mob.posX2 - Player.getInstance().posX2) + MathUtil.abs(mob.posY2 - Player.getInstance().posY2);
            // Strict < keeps the earlier NPC on a tie.
            if (mob.template.kind == kind && (best == null || distance < bestDistance)) {
                best = mob;
                bestDistance = distance;
            }
        }
        return best;
    }

    public static boolean isInventoryFull() {
        return Player.countEmptyBackpack() == 0;
    }

    public static void logMessage(String text) {
        ChatLog.addMessage(text);
    }

    /** Makes the player's skill of that template the active one. */
    public static void selectAbility(int templateId) {
        SyncVector skills = Player.getInstance().itemMap;
        for (int i = 0; i < skills.size(); i++) {
            Actor skill = (Actor) skills.elementAt(i);
            // The first skill of that template wins. When none matches, nothing happens.
            if (skill.typeId == templateId) {
                getInstance().selectItem(skill, false);
                return;
            }
        }
    }

    /** Drops a chased player that has left the map. */
    public static void updateTargets() {
        Player me = Player.getInstance();
        if (me.chasedUnit != null && !players.contains(me.chasedUnit)) {
            me.chasedUnit = null;
        }
    }

    /** The hint's direction 0, 1 or 2 turns into a step of the player: left, right or up. */
    public static void applyHintDirection(GameScreen screen, byte direction) {
        Player me = Player.getInstance();
        // Any value other than 0 and 1 gives no sideways step. For example, direction 1 asks for
        // posX2 + 24 at the same y.
        int dx = direction == 0 ? -GameConfig.tileSize : direction == 1 ? GameConfig.tileSize : 0;
        Player.moveView(me.posX2 + dx, direction == 2 ? me.posY2 - GameConfig.tileSize : me.posY2);
    }

    public static void showText(String text, int x, int y, int dx, int dy, int style) {
        texts.addElement(new Object[] { text, new int[] { x, y, dx, dy, style, 0 } });
    }

    public static void addSpark(int x, int y, int facing) {
        sparks.addElement(new AnimatedSprite(x, y, 1));
    }

    /** Uses the first HP potion (kind 16) of the backpack that the player's level allows. */
    public static void useHpPotion() {
        usePotion(16);
    }

    /** Uses the first MP potion (kind 17) of the backpack that the player's level allows. */
    public static void useMpPotion() {
        usePotion(17);
    }

    private static void usePotion(int kind) {
        Card[] backpack = Player.getInstance().backpack;
        for (int i = 0; i < backpack.length; i++) {
            // The first slot in index order whose value does not exceed maxRange is used. When
            // none matches, nothing is sent.
            if (backpack[i] != null && backpack[i].definition.kind == kind && backpack[i].definition.value <= Player.getInstance().maxRange) {
                // The backpack slot index is sent, not an item id.
                PacketSender.getInstance().sendUseItem(i);
                return;
            }
        }
    }

    @Override
    public void activate() {
        // The camera stays where it was when the screen comes back.
        layoutPanels(false);
        // The soft keys are rebuilt on each activation: the left key opens chat (12009), the right
        // key opens the auto-play menu (12020).
        leftKey = new Widget(Strings.publicChannel[0], this, 12009, null);
        rightKey = new Widget(Strings.autoPlayLabel, this, 12020, null);
        super.activate();
    }

    @Override
    public void onTick() {
        tickWorld();
        // Walks backwards, so removing an entry does not skip the next one.
        for (int i = texts.size() - 1; i >= 0; i--) {
            int[] t = (int[]) ((Object[]) texts.elementAt(i))[1];
            t[0] += t[2];
            t[1] += t[3];
            // Pre-increment: a text moves for 20 ticks and is removed on the 21st.
            if (++t[5] > 20) {
                texts.removeElementAt(i);
            }
        }
        super.onTick();
    }

    /** One frame of the map: the player and everyone around it, the effects, then the camera. */
    private static void tickWorld() {
        // The own player ticks first, then the others, monsters, NPCs, effects, and last the
        // camera.
        Player.getInstance().tick();
        for (int i = players.size() - 1; i >= 0; i--) {
            // The size is checked again because a tick can shrink the list. Without the check,
            // elementAt could run past the end.
            if (i < players.size()) {
                ((Player) players.elementAt(i)).tick();
            }
        }
        for (int i = monsters.size() - 1; i >= 0; i--) {
            if (i < monsters.size()) {
                ((Monster) monsters.elementAt(i)).update();
            }
        }
        for (int i = npcs.size() - 1; i >= 0; i--) {
            ((Mob) npcs.elementAt(i)).tick();
        }
        // Effects and floating effects remove themselves when they end.
        for (int i = Effect.activeEffects.size() - 1; i >= 0; i--) {
            if (i < Effect.activeEffects.size()) {
                ((Effect) Effect.activeEffects.elementAt(i)).update();
            }
        }
        for (int i = floatingEffects.size() - 1; i >= 0; i--) {
            if (i < floatingEffects.size()) {
                ((FloatingEffect) floatingEffects.elementAt(i)).update();
            }
        }
        for (int i = sparks.size() - 1; i >= 0; i--) {
            AnimatedSprite spark = (AnimatedSprite) sparks.elementAt(i);
            spark.advance();
            // A spark lives for frames 0 to 5.
            if (spark.frame >= 6) {
                sparks.removeElementAt(i);
            }
        }
        // Only shake value 1 times out, once shakeTicks passes 10. paint also shakes only for 1.
        if (screenShake == 1 && ++shakeTicks > 10) {
            screenShake = 0;
        }
        // The camera closes a quarter of the gap to the player's target each tick, inside the map.
        cameraX += follow(Math.min(Math.max(targetX, 0), Math.max(0, GameConfig.mapWidth - viewWidth)) - cameraX);
        cameraY += follow(Math.min(Math.max(targetY, 0), Math.max(0, GameConfig.worldHeight - viewHeight)) - cameraY);
    }

    private static int follow(int gap) {
        // A gap under 4 px is closed in one step, so the camera lands exactly. A gap of 10 moves
        // 2, a gap of 3 moves 3, and a gap of -10 moves -2.
        return gap / 4 != 0 ? gap / 4 : gap;
    }

    /**
     * Held keys steer the player: left and right (keys 4 and 6, or 1 and 3) walk at its speed,
     * up (2, or 1 and 3 for a side jump) jumps. Player.tick then moves it by the tile flags and
     * reports the move.
     */
    private static void steer(boolean left, boolean right, boolean up) {
        Player me = Player.getInstance();
        // States 1, 2 and 6 count as standing. States 3 and 4 may still turn and move sideways,
        // but cannot jump.
        boolean standing = me.state2 == 1 || me.state2 == 2 || me.state2 == 6;
        // Holding both sides or neither gives no sideways input. velocityX is then left as it was.
        int dir = left == right ? 0 : right ? 1 : -1;
        if (dir != 0 && (standing || me.state2 == 3 || me.state2 == 4)) {
            me.facing = dir;
            me.velocityX = me.getDisplayLevel() * dir;
            if (standing) {
                // Walking from standing enters state 2 and stops vertical speed.
                me.state2 = 2;
                me.velocityY = 0;
            }
        }
        if (up && standing) {
            me.state2 = 3;
            // A jump enters state 3 with an upward speed of 10, restarts the animation, and spawns
            // a puff on each side.
            me.velocityY = -10;
            me.animationFrame = 0;
            GameCanvas.spawnFx(-1, me.posX2 + 8, me.posY2);
            GameCanvas.spawnFx(1, me.posX2 - 8, me.posY2);
        }
    }

    /**
     * The joystick turns a drag into held keys, and lets them go on the frame the touch ends (it
     * runs only then, so that keys held on a keypad stay held); the held keys steer; then the soft
     * keys.
     */
    @Override
    public void handleInput() {
        if (GameCanvas.pointerDown || touching) {
            joystick.update();
        }
        touching = GameCanvas.pointerDown;
        boolean[] held = GameCanvas.keyPressed;
        // Keys 1 and 3 each count as up plus a side, so they jump diagonally.
        steer(held[4] || held[1], held[6] || held[3], held[2] || held[1] || held[3]);
        // The fire key talks to the NPC the player stands by, picks up the targeted ground item,
        // else casts the active skill; a tap on an NPC talks to it. Key 0 steps to the next target
        // on screen.
        if (GameCanvas.keyStates[5] && Player.getInstance().mobTarget != null) {
            GameCanvas.keyStates[5] = false;
            talkTo(Player.getInstance().mobTarget);
        } else if (GameCanvas.keyStates[5] && Player.getInstance().lootTarget != null) {
            GameCanvas.keyStates[5] = false;
            PacketSender.getInstance().sendPickUpItem(Player.getInstance().lootTarget.id);
        } else if (GameCanvas.keyStates[5]) {
            GameCanvas.keyStates[5] = false;
            castSkill();
        }
        if (GameCanvas.keyStates[0]) {
            GameCanvas.keyStates[0] = false;
            Player.getInstance().selectAtCursor();
        }
        // pointerClicked is part of the loop test, so once resetTouch takes the tap, later NPCs
        // and tapTarget see none.
        for (int i = 0; i < npcs.size() && GameCanvas.pointerClicked; i++) {
            Mob npc = (Mob) npcs.elementAt(i);
            // The hit box is 40 x 44 in screen coordinates: 20 px either side of the NPC, 40 above
            // it, and 4 below.
            if (GameCanvas.inRegion(npc.posX2 - cameraX - 20, npc.posY2 - cameraY - 40, 40, 44)) {
                GameCanvas.resetTouch();
                talkTo(npc);
            }
        }
        if (GameCanvas.pointerClicked) {
            tapTarget();
        }
        super.handleInput();
        // The tap is used up in this frame, so a menu it opens doesn't take it as a tap outside.
        GameCanvas.resetTouch();
    }

    /**
     * A tap on a monster, another player or a ground item makes it the target, kept while it is on
     * screen; a tap on the target casts the active skill on it, or picks the item up.
     */
    private static void tapTarget() {
        Player me = Player.getInstance();
        Object tapped = null;
        // Items, monsters and players are tested in that order, and a later hit overwrites an
        // earlier one. Players therefore win over monsters, monsters over items, and within a list
        // the last one wins.
        for (int i = 0; i < groundItems.size(); i++) {
            Projectile item = (Projectile) groundItems.elementAt(i);
            if (GameCanvas.inRegion(item.originX - cameraX - 20, item.originY - cameraY - 24, 40, 40)) {
                tapped = item;
            }
        }
        for (int i = 0; i < monsters.size(); i++) {
            Monster m = (Monster) monsters.elementAt(i);
            // Monsters in state 0 or 1 cannot be tapped.
            if (m.state != 0 && m.state != 1 && GameCanvas.inRegion(m.posX - cameraX - 20, m.posY - cameraY - 30, 40, 40)) {
                tapped = m;
            }
        }
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (!p.dead && GameCanvas.inRegion(p.posX2 - cameraX - 20, p.posY2 - cameraY - 50, 40, 54)) {
                tapped = p;
            }
        }
        if (tapped == null) {
            return;
        }
        // The tap is used up only when something was hit.
        GameCanvas.pointerClicked = false;
        if (tapped == me.lootTarget) {
            PacketSender.getInstance().sendPickUpItem(me.lootTarget.id);
            return;
        }
        if (tapped == me.attackTarget || tapped == me.chasedUnit) {
            castSkill();
            return;
        }
        // A new target clears all three kinds of target, and only the tapped kind is set again.
        me.releaseHandle();
        me.attackTarget = tapped instanceof Monster ? (Monster) tapped : null;
        me.chasedUnit = tapped instanceof Player ? (Player) tapped : null;
        me.lootTarget = tapped instanceof Projectile ? (Projectile) tapped : null;
        Player.avoidingTarget = true;
    }

    /**
     * Casts the active skill: its cast script plays, and two thirds of the way in
     * Player.collectTargets sends the attack on the target, or a buff is sent (0x4A).
     */
    public static void castSkill() {
        Player me = Player.getInstance();
        // No cast without an active skill, while a behavior runs, or in states 14 and 5.
        if (me.activeMode != null && me.behavior == null && me.state2 != 14 && me.state2 != 5) {
            me.updateAnimation(abilityList[me.activeMode.type.index], 0);
        }
    }

    /** Asks the server to talk to that NPC, by its place on the map's NPC list. */
    private static void talkTo(Mob npc) {
        // An NPC not in the list sends -1.
        PacketSender.getInstance().sendTalkToNpc((short) npcs.indexOf(npc));
    }

    /** While chat is open keys type into it; otherwise a character key opens chat with it. */
    @Override
    public void onKey(int keyCode) {
        ChatPanel chat = ChatPanel.getInstance();
        if (chat.chatOpen) {
            chat.inputBox.onKey(keyCode);
        } else if (Character.isLetter((char) keyCode)) {
            chat.listener = this;
            chat.openWithText(String.valueOf((char) keyCode));
        }
    }

    /** The chat panel's send: the typed line goes to the server, which passes it to the map. */
    public void onAction(String label, String data) {
        PacketSender.getInstance().sendChatLine(label);
    }

    public void onDismiss() {
        ChatPanel.getInstance().chatOpen = false;
    }

    @Override
    public void paint(ScaledCanvas g) {
        // Undoes any translation left from earlier drawing, so the frame starts at the screen
        // origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.clipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + 1);
        g.setColor(0x6890C8);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The shake is horizontal only: 2 px one way or the other, by the parity of shakeTicks.
        int shake = screenShake == 1 ? (shakeTicks % 2 == 0 ? 2 : -2) : 0;
        int camX = cameraX - shake;
        int camY = cameraY;
        // From here on, drawing is in world coordinates.
        g.translate(-camX, -camY);
        // Drawn back to front: tiles, NPCs, ground items, monsters, other players, the own player,
        // then effects, sparks and texts on top.
        paintTiles(g);
        for (int i = 0; i < npcs.size(); i++) {
            ((Mob) npcs.elementAt(i)).paintChar(g);
        }
        // Items on the ground have no sprite of their own: a small yellow box where they lie.
        g.setColor(0xE8C020);
        for (int i = 0; i < groundItems.size(); i++) {
            Projectile item = (Projectile) groundItems.elementAt(i);
            g.fillRect(item.originX - 4, item.originY - 8, 8, 8);
        }
        for (int i = 0; i < monsters.size(); i++) {
            ((Monster) monsters.elementAt(i)).draw(g);
        }
        for (int i = 0; i < players.size(); i++) {
            ((Player) players.elementAt(i)).paintChar(g);
        }
        Player.getInstance().paintChar(g);
        for (int i = 0; i < Effect.activeEffects.size(); i++) {
            ((Effect) Effect.activeEffects.elementAt(i)).render(g);
        }
        for (int i = 0; i < floatingEffects.size(); i++) {
            ((FloatingEffect) floatingEffects.elementAt(i)).render(g);
        }
        for (int i = 0; i < sparks.size(); i++) {
            ((AnimatedSprite) sparks.elementAt(i)).draw(g);
        }
        for (int i = 0; i < texts.size(); i++) {
            Object[] text = (Object[]) texts.elementAt(i);
            int[] t = (int[]) text[1];
            Font.SmallFont.drawText(g, (String) text[0], t[0], t[1], 2);
        }
        // Back to screen coordinates, so the HUD, joystick, soft keys and chat neither scroll nor
        // shake.
        g.translate(camX, camY);
        // the player's own HP bar, top left
        Player.getInstance().paintHpBar(g, 4, 4);
        if (touching) {
            g.setColor(0xFFFFFF);
            // A ring of radius 28 at the touch start and a knob of radius 10 at the drag point.
            g.drawRoundRect(joystick.startX - 28, joystick.startY - 28, 56, 56, 56, 56);
            g.fillRoundRect(joystick.targetX - 10, joystick.targetY - 10, 20, 20, 20, 20);
        }
        super.paint(g);
        ChatPanel.getInstance().paint(g);
    }

    /** The visible tiles by their flags: ground brown, walls grey, other flags green. */
    private static void paintTiles(ScaledCanvas g) {
        int size = GameConfig.tileSize;
        // Draws only tiles on screen, plus one spare tile past each edge, clipped to the map.
        int right = Math.min(GameConfig.mapWidth, cameraX + GameCanvas.screenWidth + size);
        int bottom = Math.min(GameConfig.worldHeight, cameraY + GameCanvas.screenHeight + size);
        // Starts at the tile edge under the camera, so partly visible tiles are drawn whole.
        for (int y = Math.max(0, GameConfig.tileEdge(cameraY)); y < bottom; y += size) {
            for (int x = Math.max(0, GameConfig.tileEdge(cameraX)); x < right; x += size) {
                int flags = GameConfig.tileFlags(x, y);
                if (flags != 0) {
                    // Wall bits 4 and 8 win over ground bit 2 when a tile has both.
                    g.setColor((flags & 12) != 0 ? 0x707070 : (flags & 2) != 0 ? 0x8A5A2C : 0x4A7A40);
                    g.fillRect(x, y, size, size);
                }
            }
        }
    }

    @Override
    public void onEvent(int actionId, Object data) {
        handleCommand(actionId, data);
    }

    /**
     * Commands of the in-game widgets: 12001 show a chat channel, 12006 manage channels, 12008 hide
     * chat, 12009 open chat, 12010 an NPC dialog's choice, 12012-12014 answers to the server, 12023
     * a zone of the zone list.
     */
    public void handleCommand(int actionId, Object data) {
        switch (actionId) {
            case 12001:
                ChatManager.getInstance().setSelected(((Integer) data).intValue());
                chatEnabled = true;
                updateScrollbar();
                break;
            case 12006:
                // The list comes back in manage mode: ignored channels blink, friends can be removed.
                channelManageMode = true;
                GameCanvas.serverList.setItems(channelItems());
                break;
            case 12008:
                chatEnabled = false;
                break;
            case 12009:
                ChatPanel.getInstance().listener = this;
                ChatPanel.getInstance().openWithText("");
                break;
            case 12010:
                // the NPC dialog's choice
                PacketSender.getInstance().sendDialogChoice(((DialogEntry) data).level);
                break;
            case 12012:
            case 12013:
                // a yes or no to the server's question
                GameCanvas.dismissOverlay();
                // data holds the question id, narrowed to short. 12012 answers 1 and 12013 answers
                // 0, both with empty text.
                PacketSender.getInstance().sendAnswer(((Integer) data).shortValue(), "", (byte) (actionId == 12012 ? 1 : 0));
                break;
            case 12014:
                // the typed answer to the server's question
                GameCanvas.dismissOverlay();
                // inputDialog must be set before this command arrives.
                PacketSender.getInstance().sendAnswer(((Integer) data).shortValue(), inputDialog.inputField.getText(), (byte) 1);
                break;
            case 12020:
                // the right soft key: the auto-play menu
                GameCanvas.serverList.setItems(autoItems());
                break;
            case 12021:
                // the chosen auto-play mode runs in place of any running one, with the settings saved
                Player.saveSettings();
                BattleService.instance.start((AutoFarmer) data);
                break;
            case 12022:
                // its stop entry
                BattleService.instance.stop();
                break;
            case 12023:
                // a zone of the zone list: the character goes there by the gate
                new Thread(new AutoSkillTask(this, ((Integer) data).intValue())).start();
                break;
        }
    }

    /**
     * The auto-play modes by their names, each set up from where the player is now: fight here,
     * hunt one monster type of this map and zone, hunt bosses; then stop while one runs.
     */
    public static SyncVector autoItems() {
        SyncVector items = new SyncVector();
        // Each mode is set up when the menu is built, so it captures where the player is at that
        // moment.
        AutoFarmer here = new DirectAttackAction();
        here.initSession();
        items.addElement(new Widget(here.toString(), null, 12021, here));
        SyncVector types = new SyncVector();
        for (int i = 0; i < monsters.size(); i++) {
            Integer type = new Integer(((Monster) monsters.elementAt(i)).typeId);
            // One hunt entry per distinct monster type. Integer equality makes contains compare
            // values.
            if (!types.contains(type)) {
                types.addElement(type);
                AttackAction hunt = new AttackAction();
                hunt.configure(type.intValue(), GameConfig.currentMapId, GameConfig.zoneNumber);
                items.addElement(new Widget(hunt.toString(), null, 12021, hunt));
            }
        }
        AutoFarmer bosses = new BossFarmer();
        bosses.initSession();
        items.addElement(new Widget(bosses.toString(), null, 12021, bosses));
        // Stop is offered only while a mode is running.
        if (BattleService.current != null) {
            items.addElement(new Widget(Strings.stopLabel, null, 12022, null));
        }
        return items;
    }

    /** One entry per chat channel, then manage and hide, as ListMenu rebuilds it. */
    public static SyncVector channelItems() {
        SyncVector items = new SyncVector();
        for (int i = 0; i < ChatManager.getInstance().channels.size(); i++) {
            items.addElement(new Widget(((ChatChannel) ChatManager.getInstance().channels.elementAt(i)).name, null, 12001, new Integer(i)));
        }
        items.addElement(new Widget(Strings.manageChannelsLabel, null, 12006, null));
        items.addElement(new Widget(Strings.hideChatLabel, null, 12008, null));
        return items;
    }

    public void updateScrollbar() {
        ChatChannel channel = ChatManager.getInstance().getSelected();
        // Points at the last line. This is -1 for a channel with no lines and 0 when no channel is
        // selected.
        selectedIndex = channel == null ? 0 : channel.lines.size() - 1;
    }

    public byte getGatherKind() {
        return gatherKind;
    }

    /** Closes the open panel and drops its selection. */
    public void clearState() {
        selectedItem = null;
        selectedTile = null;
        pendingTarget = null;
        activePopup = null;
        activeMenu = null;
        GameCanvas.needsRedraw = true;
    }

    public void redraw() {
        GameCanvas.needsRedraw = true;
    }

    public void updateButtons() {
        GameCanvas.needsRedraw = true;
    }

    public void refreshStorage() {
        GameCanvas.needsRedraw = true;
    }

    public void selectItem(Actor skill, boolean fromAuto) {
        Player.getInstance().activeMode = skill;
        // The skill becomes active locally before the server is told, by its type index.
        PacketSender.getInstance().sendSelectSkill(skill.type.index);
    }

    /** Casts the active support skill on that player. */
    public void castSupport(int playerId) {
        PacketSender.getInstance().sendSkillOnPlayer(playerId);
    }
}
