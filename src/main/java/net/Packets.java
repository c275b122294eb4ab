package net;

import app.agent.GameCanvas;
import app.battle.AutoFarmer;
import app.battle.BattleService;
import app.battle.PhaseSignal;
import app.game.Font;
import app.game.ServerConnection;
import app.game.SyncVector;
import app.widget.Actor;
import app.widget.Card;
import app.widget.Cell;
import app.widget.ChatManager;
import app.widget.Definition;
import app.widget.Definition2;
import app.widget.DefinitionRegistry;
import app.widget.DialogEntry;
import app.widget.Group;
import app.widget.ItemTemplate;
import app.widget.Mob;
import app.widget.NpcType;
import app.widget.OptionGroup;
import app.widget.Options;
import app.widget.Projectile;
import app.widget.Slot;
import app.widget.SlotBank;
import app.widget.Strings;
import app.widget.Waypoint;
import app.widget.Widget;
import d.a.graphics.ImageBitmap;
import effects.AutoEffect;
import effects.ChatBubble;
import effects.Effect;
import effects.SkillEffect;
import effects.WeatherEffect;
import game.ui.ChatLog;
import game.ui.DialogScreen;
import game.ui.GameConfig;
import game.ui.GameScreen;
import game.ui.MainMenu;
import game.ui.MessageBanner;
import game.ui.Monster;
import game.ui.Player;

import java.io.DataInputStream;

/**
 * The client's handler of what the server sends: connect, lost connection and one dispatch on the
 * message type. Grouped messages (0xE3, 0xE4) carry their sub-type as the first body byte.
 */
public final class Packets implements Connection {

	public static Packets create() {
		return new Packets();
	}

	public void open() {
	}

	public void send(final Packet packet) {
		try {
			final DataInputStream in = packet.getInStream();
			// Example: type 0xE3 with first body byte 0x86 gives 0xE386. Other types stay
			// 0x00-0xFF, so the two ranges never meet. The sub-type byte is consumed here, so the
			// handlers start after it.
			final int type = packet.type == (byte) 0xE3 || packet.type == (byte) 0xE4
					? (packet.type & 0xFF) << 8 | in.readUnsignedByte() : packet.type & 0xFF;
			// A type with no case is ignored, and the packet is still closed below.
			switch (type) {
			case 0xE386:
				// a notice or a refusal, such as a wrong password
				GameCanvas.showMessage(in.readUTF());
				break;
			case 0xE381:
				readCharacters(in);
				break;
			case 0xE482:
				enterWorld(packet);
				break;
			case 0x0A:
				readTemplates(in);
				break;
			case 0x02:
				readMap(in);
				break;
			case 0x03:
				readPlayer(packet);
				break;
			case 0x01: {
				// another character moved: its id and where it is now
				final Player other = GameScreen.findOtherPlayer(in.readInt());
				if (other != null) {
					// For an unknown id the position stays unread; the rest of the body is dropped
					// with the packet.
					other.addMoveTarget(in.readShort(), in.readShort());
				}
				break;
			}
			case 0x04:
				// another character left the map
				GameScreen.players.removeElement(GameScreen.findOtherPlayer(in.readInt()));
				break;
			case 0x05:
				readMonster(in);
				break;
			case 0x06: {
				// a monster goes to another spot: its patrol centre moves there
				final Monster monster = Monster.findByNetId(in.readUnsignedByte());
				if (monster != null) {
					monster.homeX = in.readShort();
					monster.homeY = in.readShort();
				}
				break;
			}
			case 0x07: {
				// an NPC: its state, where it stands and its template
				final int state = in.readByte();
				final int x = in.readShort();
				final int y = in.readShort();
				// The template byte comes after x and y. Java evaluates arguments left to right,
				// so the reads follow the body's order.
				GameScreen.npcs.addElement(new Mob(0, state, x, y, in.readUnsignedByte()));
				break;
			}
			case 0x08: {
				// an item on the ground: its id, its definition and where it lies
				final short id = in.readShort();
				final short definition = in.readShort();
				// x is read before y because of the left-to-right argument order.
				GameScreen.groundItems.addElement(new Projectile(id, definition, in.readShort(), in.readShort()));
				break;
			}
			case 0x09:
				removeGroundItem(in.readShort());
				break;
			case 0xF2:
				// what the character picked up, now in its bag; a loot pass waiting on it goes on
				Player.readPlayerData(packet, true);
				PhaseSignal.releaseHalfSecond();
				break;
			case 0x0B:
				readItemUse(in);
				break;
			case 0x1A:
				Player.getInstance().readBagToBox(packet);
				break;
			case 0x1B:
				Player.getInstance().readBoxToBag(packet);
				break;
			case 0x17:
				Player.getInstance().readItemToBag(packet);
				break;
			case 0x18:
				Player.getInstance().readEquipUpdate(packet);
				break;
			case 0x24:
				readZones(in);
				break;
			case 0xEC:
				readChatLine(in);
				break;
			case 0x0C:
				// a notice: it scrolls along the top of the screen
				MessageBanner.show(in.readUTF(), 60, Font.SmallFont);
				break;
			case 0x22:
				readNpcDialog(in);
				break;
			case 0x5C:
				readQuestion(in);
				break;
			case 0x29:
				readSkills(in);
				break;
			case 0x3C:
				readMonsterHit(in);
				break;
			case 0x3D:
				readPlayerHit(in);
				break;
			case 0x3E:
				readExperience(packet);
				break;
			case 0xF7: {
				// a fallen character gets up: its id and HP
				final Player revived = findPlayer(in.readInt());
				if (revived != null) {
					revived.restore();
					revived.hp = in.readInt();
				}
				break;
			}
			case 0x1E: {
				// the map's weather, which replaces the last map's: type (0 clear, 1 leaves, 3 snow), flakes
				for (int i = Effect.activeEffects.size() - 1; i >= 0; i--) {
					if (Effect.activeEffects.elementAt(i) instanceof WeatherEffect) {
						Effect.activeEffects.removeElementAt(i);
					}
				}
				final byte weather = in.readByte();
				final int flakes = in.readUnsignedByte();
				// Weather 0 adds no effect, but its flake byte has still been read.
				if (weather != 0) {
					Effect.activeEffects.addElement(new WeatherEffect(weather, flakes));
				}
				break;
			}
			case 0xE47A: {
				// effect data asked with E4/7A: what (1 layout, 0 image), the id byte, the bytes
				final byte kind = in.readByte();
				final byte slot = in.readByte();
				// Any kind other than 1 is stored as an image.
				if (kind == 1) {
					AutoEffect.storeData(slot, readBytes(in));
				} else {
					AutoEffect.storeImage(slot, readBytes(in));
				}
				break;
			}
			}
		} catch (Exception ex) {
			// A short or malformed body ends only this message. The error is logged and the next
			// message is handled.
			ex.printStackTrace();
		} finally {
			// Runs on every path, including types with no case and read errors.
			packet.close();
		}
	}

	/** Fills the three slots of the character list; a null name marks an empty slot. */
	private static void readCharacters(final DataInputStream in) throws Exception {
		final MainMenu menu = MainMenu.getInstance();
		// Fresh arrays each time, so slots past the count stay null and nothing from an earlier
		// list remains.
		menu.itemNames = new String[3];
		menu.iconIds = new byte[3];
		menu.characterLevels = new int[3];
		menu.itemDescriptions = new String[3];
		menu.spriteIds = new int[3];
		menu.sprite2Ids = new int[3];
		menu.sprite3Ids = new int[3];
		menu.sprite4Ids = new int[3];
		// The count must be 0-3. A larger one throws out of range, and the menu is not shown.
		final int count = in.readByte();
		for (int i = 0; i < count; i++) {
			menu.itemNames[i] = in.readUTF();
			menu.iconIds[i] = in.readByte();
			menu.characterLevels[i] = in.readInt();
			menu.itemDescriptions[i] = in.readUTF();
			menu.spriteIds[i] = in.readShort();
			menu.sprite2Ids[i] = in.readShort();
			menu.sprite3Ids[i] = in.readShort();
			menu.sprite4Ids[i] = in.readShort();
		}
		// While the auto-relogin runs, it selects the character itself.
		if (!ServerConnection.reconnecting) {
			GameCanvas.dismissOverlay();
			menu.activate();
		}
		// Runs in both cases, so a relogin waiting on the list is woken.
		ServerConnection.notifyWaiters();
	}

	private static void enterWorld(final Packet packet) throws Exception {
		final DataInputStream in = packet.getInStream();
		final Player player = Player.getInstance();
		player.playerId = in.readInt();
		player.playerName = in.readUTF();
		player.index = in.readByte();
		player.headSlot = in.readShort();
		player.animator = readClass(in);
		player.resetAnimations();
		// The params sit between the class and HP in the body, so this read keeps its place.
		player.readParams(packet);
		player.hp = in.readInt();
		// the bag and the box, empty: their sizes
		player.backpack = new Card[in.readUnsignedByte()];
		player.boxItems = new Card[in.readUnsignedByte()];
		GameCanvas.dismissOverlay();
		GameScreen.getInstance().activate();
		// Once the world is entered the relogin is over, and the character list and a failed
		// connect are handled normally again.
		ServerConnection.reconnecting = false;
		ServerConnection.notifyWaiters();
	}

	/**
	 * What the map's things are made of: monster types (name, how and how fast they move, patrol
	 * half-width, base HP, frame images), NPC templates, item definitions (id, kind, name, the body-part
	 * bank it shows when worn) and the characters' body-part banks (id, type, then per pose its sprite
	 * and offset).
	 */
	private static void readTemplates(final DataInputStream in) throws Exception {
		// Allocated once and kept across messages. 256 entries cover every unsigned-byte id, and a
		// repeated id replaces the earlier entry.
		if (Monster.mobTypes == null) {
			Monster.mobTypes = new Definition[256];
			Mob.templates = new ItemTemplate[256];
		}
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			final Definition type = new Definition();
			Monster.mobTypes[in.readUnsignedByte()] = type;
			type.name = in.readUTF();
			type.sizeY = in.readByte();
			type.sizeX = in.readByte();
			type.type = in.readByte();
			type.multiplier = in.readInt();
			type.sprites = new ImageBitmap[in.readUnsignedByte()];
			for (int i = 0; i < type.sprites.length; i++) {
				// A sprite that does not decode stays null in its place.
				type.sprites[i] = ImageDecoder.decode(readBytes(in));
			}
		}
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			final ItemTemplate template = new ItemTemplate();
			Mob.templates[in.readUnsignedByte()] = template;
			template.kind = in.readByte();
			template.title = in.readUTF();
			template.value = in.readShort();
			template.weight = in.readShort();
			template.cost = in.readShort();
		}
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			// Arguments are read left to right: id, kind, name, then the worn body-part bank's id.
			// The other fields are fixed.
			DefinitionRegistry.register(new Definition2(in.readShort(), in.readByte(), (byte) 0, in.readUTF(), "", (byte) 0,
					(short) 0, in.readShort(), false));
		}
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			// The bank id is an unsigned short, 0-65535.
			final SlotBank bank = GameScreen.itemSlots[in.readUnsignedShort()] = new SlotBank(in.readByte());
			for (int i = 0; i < bank.slots.length; i++) {
				bank.slots[i] = new Slot();
				bank.slots[i].spriteId = in.readShort();
				bank.slots[i].offsetX = in.readByte();
				bank.slots[i].offsetY = in.readByte();
			}
		}
	}

	private static byte[] readBytes(final DataInputStream in) throws Exception {
		// The length prefix caps a blob at 65535 bytes; 0 gives an empty array. A body shorter
		// than the prefix makes readFully throw.
		final byte[] data = new byte[in.readUnsignedShort()];
		in.readFully(data);
		return data;
	}

	/**
	 * The map, on entering and on each change of map: id, zone, size in tiles, each tile's flags,
	 * the exits (map id, x, y) and where the player now stands. What stood on the last map goes.
	 */
	private static void readMap(final DataInputStream in) throws Exception {
		// The reset comes first, so the exits added below start from an empty list.
		GameConfig.reset();
		GameConfig.currentMapId = in.readShort();
		// the zone, which the zone gate shows
		GameConfig.displayedCount = GameConfig.zoneNumber = in.readByte();
		final int cols = in.readUnsignedByte();
		// Columns times rows, e.g. 20 × 15 = 300 tiles. With 0 columns the divisions below throw,
		// and the map is not marked loaded.
		final int[] tiles = new int[cols * in.readUnsignedByte()];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = in.readShort();
		}
		GameConfig.mapWidth = cols * GameConfig.tileSize;
		// Rows come back as tiles / cols: 300 / 20 = 15 rows, times tileSize.
		GameConfig.worldHeight = tiles.length / cols * GameConfig.tileSize;
		GameConfig.tiles = tiles;
		// the map's bounds in tiles (bottom, left, right), which a knocked-out monster leaves by
		GameScreen.mapBottom = tiles.length / cols;
		GameScreen.mapLeft = 0;
		GameScreen.mapRight = cols;
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			// Each exit is {map id, x, y}, read in that order.
			GameConfig.levels.addElement(new int[] { in.readShort(), in.readShort(), in.readShort() });
		}
		GameScreen.players.removeAllElements();
		GameScreen.monsters.removeAllElements();
		GameScreen.npcs.removeAllElements();
		GameScreen.groundItems.removeAllElements();
		// the threats that auto-play kept an eye on were of the last map
		AutoFarmer.clearMonsterTargets();
		AutoFarmer.clearEnemyPlayers();
		final Player me = Player.getInstance();
		// A walk started on the last map does not carry over.
		me.moveTarget = null;
		// The drawn position and the reported one both start at the arrival point.
		me.posX2 = me.reportedX = in.readShort();
		me.posY2 = me.reportedY = in.readShort();
		GameCanvas.setView(me.posX2, me.posY2);
		// Set last, once every map field above is in place.
		GameConfig.loaded = true;
	}

	/** Another character on the map: id, name, gender, head, class, where it stands, its params and HP. */
	private static void readPlayer(final Packet packet) throws Exception {
		final DataInputStream in = packet.getInStream();
		final int id = in.readInt();
		final Player known = GameScreen.findOtherPlayer(id);
		// An id already known updates that character, so a repeated message adds no duplicate.
		final Player other = known != null ? known : new Player();
		other.playerId = id;
		other.playerName = in.readUTF();
		other.index = in.readByte();
		other.headSlot = in.readShort();
		other.animator = readClass(in);
		other.posX2 = in.readShort();
		other.posY2 = in.readShort();
		other.readParams(packet);
		other.hp = in.readInt();
		// The animations are reset only after the class has been read.
		other.resetAnimations();
		if (known == null) {
			GameScreen.players.addElement(other);
		}
		AutoFarmer.updateEnemyPlayer(other);
	}

	/** The character's class (0 none, 1-6 the classes in pairs), which its skills and reach go by. */
	private static OptionGroup readClass(final DataInputStream in) throws Exception {
		final OptionGroup group = new OptionGroup();
		group.id = in.readByte();
		return group;
	}

	/** A monster: net id, type, where it stands, HP and max HP. */
	private static void readMonster(final DataInputStream in) throws Exception {
		// A net id of 0-255 always fits the short.
		final short netId = (short) in.readUnsignedByte();
		final int type = in.readUnsignedByte();
		final short x = in.readShort();
		final short y = in.readShort();
		final int hp = in.readInt();
		// HP is read before max HP; the max HP read is the last argument, taken after the ones
		// before it.
		final Monster monster = new Monster(netId, false, false, false, false, false, type, 0, hp, netId, in.readInt(), x, y,
				(byte) 5, (byte) 0, false, false);
		// a monster that comes back (respawn) takes the place of its dead self
		GameScreen.monsters.removeElement(Monster.findByNetId(netId));
		GameScreen.monsters.addElement(monster);
		AutoFarmer.addMonsterTarget(monster);
	}

	/** A chat line on the map: the speaker's id and name, then the text. */
	private static void readChatLine(final DataInputStream in) throws Exception {
		final int id = in.readInt();
		final String name = in.readUTF();
		final String text = in.readUTF();
		// The filter goes by the speaker's name, not by id.
		if (ChatManager.getInstance().isIgnored(name)) {
			return;
		}
		ChatManager.getInstance().postMessage(Strings.publicChannel[0], name, text);
		ChatLog.addMessage(name + ": " + text);
		final Player speaker = findPlayer(id);
		if (speaker != null) {
			ChatBubble.showText(text, 0, speaker);
		}
	}

	/**
	 * An NPC's talk: its place on the map's NPC list and what it says, over it, then its entries
	 * (type, number, name, description, cost), whose names are the choices of the menu.
	 */
	private static void readNpcDialog(final DataInputStream in) throws Exception {
		// This is the NPC's position in the map's list. An index past its end throws, and the
		// whole dialog is dropped.
		final Mob npc = (Mob) GameScreen.npcs.elementAt(in.readUnsignedByte());
		ChatBubble.showText(in.readUTF(), 0, npc);
		final SyncVector items = new SyncVector();
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			final short type = in.readShort();
			final byte number = in.readByte();
			final String name = in.readUTF();
			items.addElement(new Widget(name, null, 12010, new DialogEntry(type, number, name, in.readUTF(), null, null, in.readShort())));
		}
		GameCanvas.serverList.setItems(items);
	}

	/** A question: its id, its kind (0 yes or no, 1 a typed answer) and its text. */
	private static void readQuestion(final DataInputStream in) throws Exception {
		// The id is boxed so that it can ride on the answer widgets.
		final Integer id = new Integer(in.readShort());
		final int kind = in.readByte();
		final String text = in.readUTF();
		if (kind == 0) {
			GameCanvas.showConfirm(text, new Widget(Strings.okLabel, null, 12012, id), new Widget(Strings.okText, null, 12013, id));
		} else {
			// Created on the first typed question and reused after that.
			if (GameScreen.inputDialog == null) {
				GameScreen.inputDialog = new DialogScreen();
			}
			GameScreen.inputDialog.showDialog(text, new Widget(Strings.okLabel, null, 12014, id), 0);
		}
	}

	private static Player findPlayer(final int id) {
		// The player's own id is checked first; other ids are looked up among the other
		// characters.
		return id == Player.getInstance().playerId ? Player.getInstance() : GameScreen.findOtherPlayer(id);
	}

	/**
	 * The character's skills. First the effect animations (id, then per frame its sprite and offset),
	 * then per skill: template id, kind (1 attack, 2 buff), name, cooldown ms, reach across and up,
	 * targets, mana cost, its hit animation's id + 1 and its cast script (a pose per frame). The
	 * first skill is the active one.
	 */
	private static void readSkills(final DataInputStream in) throws Exception {
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			final Group group = new Group();
			group.index = in.readUnsignedByte();
			// Effect ids are unsigned bytes, 0-255, and an id sent again replaces the earlier
			// entry.
			GameScreen.effects[group.index] = group;
			group.items = new Cell[in.readUnsignedByte()];
			for (int i = 0; i < group.items.length; i++) {
				group.items[i] = new Cell();
				group.items[i].frameId = in.readShort();
				group.items[i].offsetX = in.readShort();
				group.items[i].offsetY = in.readShort();
			}
		}
		final Player me = Player.getInstance();
		// Each message replaces the whole skill list.
		me.itemMap.removeAllElements();
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			final Actor skill = new Actor();
			skill.type = new NpcType();
			// The id is a signed byte; only 0-127 can index the ability list below.
			skill.typeId = skill.type.index = in.readByte();
			skill.type.kind = in.readByte();
			skill.type.name = in.readUTF();
			skill.duration = in.readInt();
			skill.baseWidth = in.readShort();
			skill.baseHeight = in.readShort();
			skill.baseDepth = in.readByte();
			skill.fixedY = in.readShort();
			final Options cast = new Options();
			cast.count = in.readUnsignedByte();
			cast.primary = new Waypoint[in.readUnsignedByte()];
			for (int i = 0; i < cast.primary.length; i++) {
				cast.primary[i] = new Waypoint();
				cast.primary[i].state = in.readByte();
			}
			GameScreen.abilityList[skill.type.index] = cast;
			me.itemMap.addElement(skill);
		}
		// With no skills there is no active one.
		me.activeMode = me.itemMap.size() > 0 ? (Actor) me.itemMap.elementAt(0) : null;
	}

	/** A monster hit: its net id, HP left, the damage and the skill, whose effect plays on it. At 0 HP it dies. */
	private static void readMonsterHit(final DataInputStream in) throws Exception {
		final Monster monster = Monster.findByNetId(in.readUnsignedByte());
		final int hp = in.readInt();
		final String damage = "-" + in.readInt();
		final short skill = in.readShort();
		if (monster != null) {
			monster.health = hp;
			// The damage text rises from 30 px above the monster.
			GameScreen.showText(damage, monster.posX, monster.posY - 30, 0, -2, 0);
			monster.sprites.addElement(new SkillEffect(skill, 0L, 0));
			if (hp <= 0) {
				monster.alert();
			}
		}
	}

	/**
	 * A monster's attack on a character: the monster, the character, its HP left and the damage,
	 * which lands when the monster's attack does. At 0 HP the character falls where it stands.
	 */
	private static void readPlayerHit(final DataInputStream in) throws Exception {
		final Monster monster = Monster.findByNetId(in.readUnsignedByte());
		final Player target = findPlayer(in.readInt());
		final int hp = in.readInt();
		final int damage = in.readInt();
		if (target == null) {
			return;
		}
		if (monster != null) {
			// a plain strike (no projectile effect) that takes HP only
			monster.setAttackInfo((short) -1, (byte) 0, (byte) 0);
			monster.tileX = damage;
			monster.tileY = 0;
			monster.engageEnemy(target);
		} else {
			// With no known attacker, the damage is applied at once.
			target.takeDamage(damage, 0, false, 0);
		}
		if (hp <= 0) {
			target.setGridPos((short) target.posX2, (short) target.posY2);
		}
	}

	/** Experience for a kill: the amount, the level, then the params; a new level, with more HP, fills HP and MP. */
	private static void readExperience(final Packet packet) throws Exception {
		final DataInputStream in = packet.getInStream();
		final Player me = Player.getInstance();
		GameScreen.showText("+" + in.readInt(), me.posX2, me.posY2 - me.hitboxHeight - 12, 0, -2, 0);
		me.maxRange = in.readUnsignedByte();
		// Example: a max HP of 100 that becomes 120 fills HP and MP. An unchanged max HP leaves
		// them as they are.
		final int maxHp = me.maxHp;
		me.readParams(packet);
		if (me.maxHp > maxHp) {
			me.restore();
		}
	}

	/**
	 * An item used from the bag: its slot, where a wearable one is worn, else one is used up, then the
	 * character's HP and MP.
	 */
	private static void readItemUse(final DataInputStream in) throws Exception {
		final Player me = Player.getInstance();
		final int slot = in.readUnsignedByte();
		// The slot must be within the bag, or the read throws and HP and MP keep their old values.
		if (me.backpack[slot] != null && (me.backpack[slot].isNormal() || me.backpack[slot].isDisabled())) {
			me.equipItem(slot);
		} else if (me.backpack[slot] != null && --me.backpack[slot].star <= 0) {
			me.backpack[slot] = null;
		}
		me.hp = in.readInt();
		me.mana = in.readInt();
	}

	/**
	 * The zone list: the number of zones, then how many characters are in each. The auto-play that
	 * asked for it goes on; else the list opens, and a choice goes to that zone.
	 */
	private static void readZones(final DataInputStream in) throws Exception {
		final int[] counts = new int[in.readUnsignedByte()];
		final SyncVector items = new SyncVector();
		for (int i = 0; i < counts.length; i++) {
			counts[i] = in.readUnsignedByte();
			// The label is the zone and its head count, e.g. "2: 14".
			items.addElement(new Widget(i + ": " + counts[i], null, 12023, new Integer(i)));
		}
		GameScreen.getInstance().zonePlayerCounts = counts;
		// The release always runs; the list opens only when no battle service is running.
		PhaseSignal.releaseAnimationA();
		if (BattleService.current == null) {
			GameCanvas.serverList.setItems(items);
		}
	}

	/** An item gone from the ground, picked up or not, is no longer the target. */
	private static void removeGroundItem(final short id) {
		if (Player.getInstance().lootTarget != null && Player.getInstance().lootTarget.id == id) {
			Player.getInstance().lootTarget = null;
		}
		// Walks backwards and removes every item with this id.
		for (int i = GameScreen.groundItems.size() - 1; i >= 0; i--) {
			if (((Projectile) GameScreen.groundItems.elementAt(i)).id == id) {
				GameScreen.groundItems.removeElementAt(i);
			}
		}
	}

	/** Connect failed: back to login, unless the auto-relogin tries again. */
	public void flush() {
		if (!ServerConnection.reconnecting) {
			GameCanvas.resetToLogin();
		}
	}

	/** Connection lost: in game the auto-relogin runs, elsewhere back to login. */
	public void close() {
		// Being on the game screen is what counts as in game here.
		if (GameCanvas.softKeys == GameScreen.instance) {
			ServerConnection.getInstance().reconnect();
		} else {
			GameCanvas.resetToLogin();
		}
	}

}
