package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's server (a game server is not rebuilt). A small TCP server on 127.0.0.1
 * that speaks the client's framing, answers the E5 key request and XORs both ways after it. It
 * keeps accounts and characters in memory, made from what clients send: log in (a new account is
 * made on first use, the guest's, "-1" or none, is kept per device id), character list, create,
 * select (enter world) and log out (the client closes the socket). The world the characters enter
 * is World, below.
 * Start: java stubs/server/GameServer.java [port]   (port 14444 by default)
 */
public final class GameServer implements Runnable {

	static final class Hero {
		String name;
		int gender, head, level = 1, id, exp;
	}

	static final class Account {
		String password;
		final List<Hero> heroes = new ArrayList<Hero>();
	}

	private final ServerSocket socket;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	/** Store purchases that logged-in clients forward (E2 C1), as "product token". */
	public final List<String> purchases = new ArrayList<String>();
	private final Random random = new Random();
	private int nextId = 1;
	private final World world = new World();

	public GameServer(final int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() throws IOException {
		world.stop();
		socket.close();
	}

	public void run() {
		try {
			while (true) {
				final Socket client = socket.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				}).start();
			}
		} catch (IOException ex) {
		}
	}

	public static void main(final String[] args) throws IOException {
		final GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 14444);
		System.out.println("game server on 127.0.0.1:" + server.getPort());
		server.run();
	}

	/** One connection: the plain E5 exchange, then XORed frames until the client goes. */
	private void serve(final Socket client) {
		Session s = null;
		try {
			s = new Session(client);
			if (s.in.readByte() != (byte) 0xE5) {
				return;
			}
			s.in.readFully(new byte[s.in.readUnsignedShort()]);
			final byte[] raw = new byte[8];
			random.nextBytes(raw);
			s.out.writeByte(0xE5);
			s.out.writeShort(raw.length + 1);
			s.out.writeByte(raw.length);
			s.out.write(raw);
			s.out.flush();
			s.key = raw.clone();
			for (int i = 0; i + 1 < s.key.length; i++) {
				s.key[i + 1] ^= s.key[i];
			}
			World.sendTemplates(s);
			while (true) {
				final int cmd = s.read() & 0xFF;
				final int len = (s.read() & 0xFF) << 8 | (s.read() & 0xFF);
				final byte[] body = new byte[len];
				for (int i = 0; i < len; i++) {
					body[i] = s.read();
				}
				final DataInputStream b = new DataInputStream(new ByteArrayInputStream(body));
				if (cmd == 0xE3 || cmd == 0xE4) {
					handle(s, cmd << 8 | b.readUnsignedByte(), b);
				} else if (cmd == 0x01) {
					world.move(s, b.readShort(), b.readShort());
				} else if (cmd == 0xF2) {
					world.pickUp(s, b.readShort());
				} else if (cmd == 0x0B) {
					world.use(s, b.readUnsignedByte());
				} else if (cmd == 0x24) {
					world.zones(s);
				} else if (cmd == 0x1C) {
					world.changeZone(s, b.readUnsignedByte(), b.readByte());
				} else if (cmd == 0x29) {
					world.select(s, b.readShort());
				} else if (cmd == 0x3C || cmd == 0x04 || cmd == 0x49) {
					world.attack(s, cmd == 0x3C ? len : b.readUnsignedByte(), b);
				} else if (cmd == 0xF7) {
					world.revive(s);
				} else if (cmd == 0xEC) {
					world.say(s, b.readUTF());
				} else if (cmd == 0x22) {
					world.talk(s, b.readShort());
				} else if (cmd == 0x10) {
					world.choose(s, b.readByte());
				} else if (cmd == 0x5C) {
					world.answer(s, b.readShort(), b.readUTF(), b.readByte());
				} else if (cmd == 0xE2 && b.readUnsignedByte() == 0xC1 && s.account != null) {
					final String purchase = b.readUTF() + " " + b.readUTF();
					purchases.add(purchase);
					System.out.println("purchase " + purchase);
				}
			}
		} catch (IOException ex) {
		} finally {
			world.leave(s);
			try {
				client.close();
			} catch (IOException ex) {
			}
		}
	}

	private void handle(final Session s, final int type, final DataInputStream b) throws IOException {
		synchronized (accounts) {
			if (type == 0xE381) {
				// account, password, version, "", "", device id, server layer
				String name = b.readUTF();
				String password = b.readUTF();
				b.readUTF();
				b.readUTF();
				b.readUTF();
				final String device = b.readUTF();
				// the guest logs in as "-1", and its relogin with no account kept (LoginScreen.isTempUser)
				if (name.equals("-1") || name.isEmpty()) {
					name = "tmpusr" + device;
					password = "";
				}
				Account account = accounts.get(name);
				if (account == null) {
					account = new Account();
					account.password = password;
					accounts.put(name, account);
				} else if (!account.password.equals(password)) {
					s.message("Wrong password");
					return;
				}
				s.account = account;
				s.sendList();
			} else if (type == 0xE383) {
				// the client's device details, sent before it logs in: nothing to answer
			} else if (s.account == null) {
				s.message("Log in first");
			} else if (type == 0xE47A) {
				world.effect(s, b.readByte(), b.readUnsignedByte());
			} else if (type == 0xE483) {
				final String name = b.readUTF().trim();
				final Hero hero = new Hero();
				hero.gender = b.readByte();
				hero.head = b.readByte();
				if (name.length() == 0 || find(name) != null) {
					s.message("Name not free: " + name);
				} else if (s.account.heroes.size() >= 3) {
					s.message("No free slot");
				} else {
					hero.name = name;
					hero.id = nextId++;
					s.account.heroes.add(hero);
					s.sendList();
				}
			} else if (type == 0xE482) {
				final String name = b.readUTF();
				Hero hero = null;
				for (Hero h : s.account.heroes) {
					if (h.name.equals(name)) {
						hero = h;
					}
				}
				if (hero == null) {
					s.message("No such character: " + name);
					return;
				}
				// enter world: id, name, gender, head, class, then walk speed (px a tick), max HP, max MP, HP,
				// the bag's and the box's sizes (both empty on entering)
				final Frame f = new Frame(0xE4, 0x82);
				f.data.writeInt(hero.id);
				f.data.writeUTF(hero.name);
				f.data.writeByte(hero.gender);
				f.data.writeShort(hero.head);
				f.data.writeByte(0);
				f.data.writeByte(4);
				f.data.writeInt(100 * hero.level);
				f.data.writeInt(0);
				f.data.writeInt(100 * hero.level);
				f.data.writeByte(World.BAG);
				f.data.writeByte(World.BOX);
				s.send(f);
				world.enter(s, hero);
			}
		}
	}

	private Hero find(final String name) {
		for (Account a : accounts.values()) {
			for (Hero h : a.heroes) {
				if (h.name.equalsIgnoreCase(name)) {
					return h;
				}
			}
		}
		return null;
	}

	static final class Frame {
		final int type;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream data = new DataOutputStream(bytes);

		Frame(final int type, final int sub) throws IOException {
			this.type = type;
			data.writeByte(sub);
		}

		/** A plain message, with no sub-type. */
		Frame(final int type) {
			this.type = type;
		}
	}

	static final class Session {
		final DataInputStream in;
		final DataOutputStream out;
		byte[] key;
		int readPos, writePos;
		Account account;

		Session(final Socket client) throws IOException {
			in = new DataInputStream(client.getInputStream());
			out = new DataOutputStream(client.getOutputStream());
		}

		byte read() throws IOException {
			final byte b = (byte) (in.readByte() ^ key[readPos]);
			readPos = (readPos + 1) % key.length;
			return b;
		}

		private void write(final int b) throws IOException {
			out.writeByte(b ^ key[writePos]);
			writePos = (writePos + 1) % key.length;
		}

		synchronized void send(final Frame f) throws IOException {
			final byte[] body = f.bytes.toByteArray();
			write(f.type);
			write(body.length >> 8);
			write(body.length);
			for (byte b : body) {
				write(b);
			}
			out.flush();
		}

		void message(final String text) throws IOException {
			final Frame f = new Frame(0xE3, 0x86);
			f.data.writeUTF(text);
			send(f);
		}

		/** count, then per character: name, gender, level, description, head, body, leg, back. */
		void sendList() throws IOException {
			final Frame f = new Frame(0xE3, 0x81);
			f.data.writeByte(account.heroes.size());
			for (Hero h : account.heroes) {
				f.data.writeUTF(h.name);
				f.data.writeByte(h.gender);
				f.data.writeInt(h.level);
				f.data.writeUTF("");
				f.data.writeShort(h.head);
				f.data.writeShort(h.gender == 0 ? 9 : 0);
				f.data.writeShort(h.gender == 0 ? 10 : 1);
				f.data.writeShort(15);
			}
			send(f);
		}
	}
}

/**
 * The stand-in server's world: two small maps joined by a gate,
 * each with a few monsters, the zone gate NPC and an item on the ground, and the characters standing on
 * them. Connecting gets the templates, entering the map and all on it; the others on that map see
 * it come, move and go. Walking through the gate takes it to the other map. Chat lines go to
 * everyone on the map, an arrival is a notice to the others, and the elder answers a talk.
 * Fights: monsters keep HP, take the selected skill's damage, fall and come back; standing by a
 * character they strike it, and a fallen character gets up; kills give experience and levels.
 * Items: a kill drops a potion (a crab's a coat), picked-up items go to the character's bag, a potion
 * used heals, a coat used is worn, and the elder moves items between bag and box. Zones: a talk to
 * the zone gate (or a 24 request) gets each zone's count, and a zone change by the gate moves the
 * character into that zone.
 */
final class World {

	/**
	 * A map: ground along its four bottom rows, a block one tile high at wallCol, a platform (flag
	 * 2 only, passed from below) a little further, and the gate at exitX leading to map `to`,
	 * where one arrives at arriveX. Tile flags: 14 a solid block (ground top, walls both sides).
	 */
	static final class Area {
		final int id, cols, rows, exitX, exitY, to, arriveX;
		final int[] tiles;
		/** Items on the ground: id, definition, x, y. At first one of gold, whose id is the map's. */
		final List<int[]> items = new ArrayList<int[]>();
		/** Monsters: type, x, y. */
		final int[][] monsters;
		/** Each monster's HP, when it fell and when it last struck. */
		final int[] hp;
		final long[] fell, struck;

		Area(final int id, final int cols, final int rows, final int wallCol, final int exitX, final int to, final int arriveX,
				final int[][] monsters) {
			this.id = id;
			this.cols = cols;
			this.rows = rows;
			this.exitX = exitX;
			this.exitY = (rows - 4) * 24;
			this.to = to;
			this.arriveX = arriveX;
			this.monsters = monsters;
			items.add(new int[] { id, 0, exitX - 120, exitY });
			hp = new int[monsters.length];
			fell = new long[monsters.length];
			struck = new long[monsters.length];
			java.util.Arrays.fill(hp, MONSTER_HP);
			tiles = new int[cols * rows];
			for (int c = 0; c < cols; c++) {
				for (int r = rows - 4; r < rows; r++) {
					tiles[r * cols + c] = 14;
				}
				if (c >= wallCol + 4 && c < wallCol + 8) {
					tiles[(rows - 5) * cols + c] = 2;
				}
			}
			tiles[(rows - 5) * cols + wallCol] = 14;
		}
	}

	static final class Place {
		final GameServer.Hero hero;
		Area area;
		/** HP, the selected skill, when the last skill was used and when the character fell. */
		int hp, skill;
		long cast, fell;
		int x, y;
		/**
		 * The zone of the map it is in and the coat worn (-1 none); the bag and the box: each slot's
		 * item definition, -1 empty.
		 */
		int zone, worn = -1;
		final int[] bag = new int[BAG], box = new int[BOX];

		Place(final GameServer.Hero hero) {
			this.hero = hero;
			java.util.Arrays.fill(bag, -1);
			java.util.Arrays.fill(box, -1);
		}
	}

	private final Area[] areas = {
			new Area(0, 40, 20, 12, 37 * 24 + 12, 1, 4 * 24, new int[][] { { 0, 200, 384 }, { 1, 600, 384 }, { 0, 720, 384 } }),
			new Area(1, 30, 20, 18, 2 * 24 + 12, 0, 35 * 24, new int[][] { { 1, 200, 384 }, { 1, 500, 384 } }) };
	private final Map<GameServer.Session, Place> places = new LinkedHashMap<GameServer.Session, Place>();

	/**
	 * The elder, second on each map's NPC list, and its talk: what it says, its choices (name,
	 * description) and the question each choice asks (0 to be answered yes or no, 1 typed).
	 */
	private static final int ELDER_X = 160;
	private static final String ELDER_SAYS = "Welcome, traveller.";
	private static final String[][] ELDER_CHOICES = { { "Travel", "Go to the other map" }, { "Shout", "Tell everyone on this map" },
			{ "Store", "Put the first thing of the bag in the box" }, { "Take", "Take the first thing of the box" } };
	private static final String[] ELDER_ASKS = { "Travel to the other map?", "What shall I tell them?" };

	/** A chat line: everyone on the speaker's map, the speaker too, gets it with its id and name. */
	synchronized void say(final GameServer.Session s, final String text) throws IOException {
		final Place p = places.get(s);
		if (p == null) {
			return;
		}
		final GameServer.Frame f = new GameServer.Frame(0xEC);
		f.data.writeInt(p.hero.id);
		f.data.writeUTF(p.hero.name);
		f.data.writeUTF(text);
		toArea(p.area, f);
	}

	/** A talk to the NPC at that place of the map's list: the elder answers with its choices. */
	synchronized void talk(final GameServer.Session s, final int npc) throws IOException {
		if (npc == 0) {
			zones(s);
		}
		if (places.get(s) == null || npc != 1) {
			return;
		}
		final GameServer.Frame f = new GameServer.Frame(0x22);
		f.data.writeByte(npc);
		f.data.writeUTF(ELDER_SAYS);
		f.data.writeByte(ELDER_CHOICES.length);
		for (int i = 0; i < ELDER_CHOICES.length; i++) {
			f.data.writeShort(0);
			f.data.writeByte(i);
			f.data.writeUTF(ELDER_CHOICES[i][0]);
			f.data.writeUTF(ELDER_CHOICES[i][1]);
			f.data.writeShort(0);
		}
		s.send(f);
	}

	/** A choice of the elder's: it asks its question, whose id is the choice; the last two move an item. */
	synchronized void choose(final GameServer.Session s, final int choice) throws IOException {
		final Place p = places.get(s);
		if (p != null && choice >= ELDER_ASKS.length && choice < ELDER_CHOICES.length) {
			transfer(s, choice == ELDER_ASKS.length ? p.bag : p.box, choice == ELDER_ASKS.length ? p.box : p.bag,
					choice == ELDER_ASKS.length ? 0x1A : 0x1B);
		}
		if (p == null || choice < 0 || choice >= ELDER_ASKS.length) {
			return;
		}
		final GameServer.Frame f = new GameServer.Frame(0x5C);
		f.data.writeShort(choice);
		f.data.writeByte(choice);
		f.data.writeUTF(ELDER_ASKS[choice]);
		s.send(f);
	}

	/** An answer: yes to travel takes the character to the other map; a shout is a notice to its map. */
	synchronized void answer(final GameServer.Session s, final int question, final String text, final int yes) throws IOException {
		final Place p = places.get(s);
		if (p == null || yes != 1) {
			return;
		}
		if (question == 0) {
			final Area a = p.area;
			leave(s);
			places.put(s, p);
			arrive(s, p, areas[a.to], a.arriveX);
		} else if (question == 1) {
			toArea(p.area, notice(p.hero.name + ": " + text));
		}
	}

	private void toArea(final Area a, final GameServer.Frame f) throws IOException {
		for (Map.Entry<GameServer.Session, Place> e : places.entrySet()) {
			if (e.getValue().area == a) {
				e.getKey().send(f);
			}
		}
	}

	/** A notice, which scrolls across the top of the client's screen. */
	private static GameServer.Frame notice(final String text) throws IOException {
		final GameServer.Frame f = new GameServer.Frame(0x0C);
		f.data.writeUTF(text);
		return f;
	}

	/** Every monster's HP at (re)spawn, the experience its kill gives, and how long it stays down (ms). */
	static final int MONSTER_HP = 50, RESPAWN = 5000;
	/**
	 * Slots of the bag and the box; zones of each map, changed at the zone gate (the map's first
	 * NPC) standing within GATE_REACH of it; how near an item must be to be picked up; item
	 * definitions (0 gold, 1 an HP potion, which a killed slime drops, 2 a coat of kind 2 showing body
	 * bank 1, which a killed crab drops) and what a potion heals.
	 */
	static final int BAG = 12, BOX = 12, ZONES = 3, GATE_X = 280, GATE_REACH = 60, PICK_REACH = 60, POTION = 1, COAT = 2, HEAL = 50;
	private int nextItem = 100;
	/** Skills: names, then per skill its cooldown (ms), reach across and up, targets and damage. */
	private static final String[] SKILL_NAMES = { "Slash", "Dart" };
	private static final int[][] SKILLS = { { 500, 50, 30, 1, 20 }, { 1000, 120, 40, 3, 12 } };
	/** Monsters strike a character within this many pixels, once every STRIKE ms. */
	private static final int STRIKE_REACH = 40, STRIKE = 2000;
	private final java.util.Timer clock = new java.util.Timer(true);

	World() {
		clock.schedule(new java.util.TimerTask() {
			public void run() {
				tick();
			}
		}, 500, 500);
	}

	void stop() {
		clock.cancel();
	}

	/**
	 * The effect animations (ids 0 to 254, each three frames of its own sprite rising), then the
	 * skills a character has: per skill its id, kind 1 (attack), name, cooldown, reach, targets,
	 * no mana cost, its hit animation's id + 1 and a six-frame cast script of poses 9 to 11.
	 */
	private static void sendSkills(final GameServer.Session s) throws IOException {
		final GameServer.Frame f = new GameServer.Frame(0x29);
		f.data.writeByte(255);
		for (int id = 0; id < 255; id++) {
			f.data.writeByte(id);
			f.data.writeByte(3);
			for (int i = 0; i < 3; i++) {
				f.data.writeShort(id);
				f.data.writeShort(0);
				f.data.writeShort(-10 - 8 * i);
			}
		}
		f.data.writeByte(SKILLS.length);
		for (int k = 0; k < SKILLS.length; k++) {
			f.data.writeByte(k);
			f.data.writeByte(1);
			f.data.writeUTF(SKILL_NAMES[k]);
			f.data.writeInt(SKILLS[k][0]);
			f.data.writeShort(SKILLS[k][1]);
			f.data.writeShort(SKILLS[k][2]);
			f.data.writeByte(SKILLS[k][3]);
			f.data.writeShort(0);
			f.data.writeByte(1);
			f.data.writeByte(6);
			for (int i = 0; i < 6; i++) {
				f.data.writeByte(9 + i / 2);
			}
		}
		s.send(f);
	}

	/** The skill that the character's next attacks use. */
	synchronized void select(final GameServer.Session s, final int skill) {
		final Place p = places.get(s);
		if (p != null && skill >= 0 && skill < SKILLS.length) {
			p.skill = skill;
		}
	}

	/**
	 * An attack with the selected skill on monsters of the map, by net id: once its cooldown has
	 * passed, each one standing within its reach (and the monster's patrol) loses the skill's
	 * damage, 5 more a level. Everyone on the map sees the hit; a kill gives its killer experience.
	 */
	synchronized void attack(final GameServer.Session s, final int count, final DataInputStream b) throws IOException {
		final Place p = places.get(s);
		final long now = System.currentTimeMillis();
		if (p == null || p.hp <= 0 || now - p.cast < SKILLS[p.skill][0] - 100) {
			return;
		}
		p.cast = now;
		final int[] skill = SKILLS[p.skill];
		final Area a = p.area;
		for (int n = 0; n < Math.min(count, skill[3]); n++) {
			final int i = b.readUnsignedByte();
			if (i >= a.monsters.length || a.hp[i] <= 0 || Math.abs(a.monsters[i][1] - p.x) > skill[1] + 60
					|| Math.abs(a.monsters[i][2] - p.y) > skill[2] + 24) {
				continue;
			}
			final int damage = Math.min(a.hp[i], skill[4] + 5 * (p.hero.level - 1));
			a.hp[i] -= damage;
			final GameServer.Frame f = new GameServer.Frame(0x3C);
			f.data.writeByte(i);
			f.data.writeInt(a.hp[i]);
			f.data.writeInt(damage);
			f.data.writeShort(p.skill);
			toArea(a, f);
			if (a.hp[i] == 0) {
				a.fell[i] = now;
				final int[] drop = { nextItem++, a.monsters[i][0] == 1 ? COAT : POTION, a.monsters[i][1], a.monsters[i][2] };
				a.items.add(drop);
				toArea(a, item(drop));
				gain(s, p, MONSTER_HP);
			}
		}
	}

	/**
	 * Experience: each level takes 100 times the level; a new level raises max HP to 100 a level
	 * and fills it. The answer: the amount, the level, then walk speed, max HP and max MP.
	 */
	private static void gain(final GameServer.Session s, final Place p, final int exp) throws IOException {
		final GameServer.Hero h = p.hero;
		h.exp += exp;
		while (h.exp >= 100 * h.level) {
			h.exp -= 100 * h.level;
			h.level++;
			p.hp = 100 * h.level;
		}
		final GameServer.Frame f = new GameServer.Frame(0x3E);
		f.data.writeInt(exp);
		f.data.writeByte(h.level);
		f.data.writeByte(4);
		f.data.writeInt(100 * h.level);
		f.data.writeInt(0);
		s.send(f);
	}

	/** A fallen character asks to get up: full HP, seen by everyone on its map. */
	synchronized void revive(final GameServer.Session s) throws IOException {
		final Place p = places.get(s);
		if (p != null && p.hp <= 0) {
			p.hp = 100 * p.hero.level;
			final GameServer.Frame f = new GameServer.Frame(0xF7);
			f.data.writeInt(p.hero.id);
			f.data.writeInt(p.hp);
			toArea(p.area, f);
		}
	}

	/**
	 * Every half second: fallen monsters come back after RESPAWN ms; a standing monster strikes a
	 * character standing by it (5 damage, 5 more for the second type); a character fallen for
	 * RESPAWN ms gets up.
	 */
	synchronized void tick() {
		final long now = System.currentTimeMillis();
		try {
			for (Area a : areas) {
				for (int i = 0; i < a.monsters.length; i++) {
					if (a.hp[i] <= 0 && now - a.fell[i] >= RESPAWN) {
						a.hp[i] = MONSTER_HP;
						toArea(a, monster(a, i));
					}
				}
			}
			for (Map.Entry<GameServer.Session, Place> e : places.entrySet()) {
				final Place p = e.getValue();
				final Area a = p.area;
				if (p.hp <= 0) {
					if (now - p.fell >= RESPAWN) {
						revive(e.getKey());
					}
					continue;
				}
				for (int i = 0; i < a.monsters.length && p.hp > 0; i++) {
					if (a.hp[i] > 0 && now - a.struck[i] >= STRIKE && Math.abs(a.monsters[i][1] - p.x) <= STRIKE_REACH
							&& Math.abs(a.monsters[i][2] - p.y) <= STRIKE_REACH) {
						a.struck[i] = now;
						final int damage = Math.min(p.hp, 5 + 5 * a.monsters[i][0]);
						p.hp -= damage;
						if (p.hp == 0) {
							p.fell = now;
						}
						final GameServer.Frame f = new GameServer.Frame(0x3D);
						f.data.writeByte(i);
						f.data.writeInt(p.hero.id);
						f.data.writeInt(p.hp);
						f.data.writeInt(damage);
						toArea(a, f);
					}
				}
			}
		} catch (IOException ex) {
		}
	}

	/** A monster: net id, type, where it stands, HP and max HP. */
	private static GameServer.Frame monster(final Area a, final int i) throws IOException {
		final GameServer.Frame f = new GameServer.Frame(0x05);
		f.data.writeByte(i);
		f.data.writeByte(a.monsters[i][0]);
		f.data.writeShort(a.monsters[i][1]);
		f.data.writeShort(a.monsters[i][2]);
		f.data.writeInt(a.hp[i]);
		f.data.writeInt(MONSTER_HP);
		return f;
	}

	/**
	 * Effect data asked with E4/7A (what, id byte): 1 the layout that the client's skill effects
	 * read (one 16-px part, rising over four frames), 0 its image (a yellow disc).
	 */
	void effect(final GameServer.Session s, final int kind, final int id) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream d = new DataOutputStream(bytes);
		if (kind == 1) {
			d.write(new byte[] { 1, 0, 0, 0, 16, 16 });
			d.writeShort(4);
			for (int i = 0; i < 4; i++) {
				d.writeByte(1);
				d.writeShort(-8);
				d.writeShort(-24 - 4 * i);
				d.write(new byte[] { 0, 0, 0 });
			}
			d.write(new byte[8]);
		} else {
			d.write(shape(0xFFE040, 16));
		}
		final GameServer.Frame f = new GameServer.Frame(0xE4, 0x7A);
		f.data.writeByte(kind);
		f.data.writeByte(id);
		f.data.writeShort(bytes.size());
		f.data.write(bytes.toByteArray());
		s.send(f);
	}

	/** A character enters at the start of the first map. */
	synchronized void enter(final GameServer.Session s, final GameServer.Hero hero) throws IOException {
		final Place p = new Place(hero);
		p.hp = 100 * hero.level;
		places.put(s, p);
		sendSkills(s);
		arrive(s, p, areas[0], 72);
	}

	/** A move report: the others on the map see it; crossing the gate changes map. */
	synchronized void move(final GameServer.Session s, final int x, final int y) throws IOException {
		final Place p = places.get(s);
		if (p == null) {
			return;
		}
		final Area a = p.area;
		final boolean gate = Math.min(p.x, x) - 24 <= a.exitX && a.exitX <= Math.max(p.x, x) + 24 && Math.abs(y - a.exitY) < 30;
		p.x = x;
		p.y = y;
		if (gate) {
			leave(s);
			places.put(s, p);
			arrive(s, p, areas[a.to], a.arriveX);
			return;
		}
		for (Map.Entry<GameServer.Session, Place> e : places.entrySet()) {
			if (e.getValue().area == a && e.getKey() != s) {
				final GameServer.Frame f = new GameServer.Frame(0x01);
				f.data.writeInt(p.hero.id);
				f.data.writeShort(x);
				f.data.writeShort(y);
				e.getKey().send(f);
			}
		}
	}

	/**
	 * A pick-up request of an item lying by the character: it goes from the ground, for everyone on
	 * the map, into the first free slot of the bag. The picker gets: 1 (into the bag), the slot, the
	 * definition, not worn, not expired, and how many slots of its bag are taken.
	 */
	synchronized void pickUp(final GameServer.Session s, final int id) throws IOException {
		final Place p = places.get(s);
		int[] item = null;
		for (int i = 0; p != null && i < p.area.items.size(); i++) {
			if (p.area.items.get(i)[0] == id) {
				item = p.area.items.get(i);
			}
		}
		final int slot = p == null ? -1 : free(p.bag);
		if (item == null || slot < 0 || Math.abs(item[2] - p.x) > PICK_REACH || Math.abs(item[3] - p.y) > PICK_REACH) {
			return;
		}
		p.area.items.remove(item);
		p.bag[slot] = item[1];
		final GameServer.Frame gone = new GameServer.Frame(0x09);
		gone.data.writeShort(id);
		toArea(p.area, gone);
		final GameServer.Frame f = new GameServer.Frame(0xF2);
		f.data.writeByte(1);
		f.data.writeByte(slot);
		f.data.writeShort(item[1]);
		f.data.writeBoolean(false);
		f.data.writeBoolean(false);
		f.data.writeInt(BAG - count(p.bag, -1));
		s.send(f);
	}

	/**
	 * An item used from the bag: a potion heals its HP, and goes; a coat is worn, and the coat worn
	 * before comes back into that slot. The answer: the slot, then HP and MP.
	 */
	synchronized void use(final GameServer.Session s, final int slot) throws IOException {
		final Place p = places.get(s);
		if (p == null || slot >= BAG || p.bag[slot] != POTION && p.bag[slot] != COAT || p.hp <= 0) {
			return;
		}
		if (p.bag[slot] == COAT) {
			p.bag[slot] = p.worn;
			p.worn = COAT;
		} else {
			p.bag[slot] = -1;
			p.hp = Math.min(100 * p.hero.level, p.hp + HEAL);
		}
		final GameServer.Frame f = new GameServer.Frame(0x0B);
		f.data.writeByte(slot);
		f.data.writeInt(p.hp);
		f.data.writeInt(0);
		s.send(f);
	}

	/** The first item of one container goes to the first free slot of the other: the two slots. */
	private static void transfer(final GameServer.Session s, final int[] from, final int[] to, final int type) throws IOException {
		final int slot = free(to);
		for (int i = 0; i < from.length && slot >= 0; i++) {
			if (from[i] >= 0) {
				to[slot] = from[i];
				from[i] = -1;
				final GameServer.Frame f = new GameServer.Frame(type);
				f.data.writeByte(i);
				f.data.writeByte(slot);
				s.send(f);
				return;
			}
		}
	}

	private static int free(final int[] slots) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] < 0) {
				return i;
			}
		}
		return -1;
	}

	private static int count(final int[] slots, final int value) {
		int n = 0;
		for (int v : slots) {
			n += v == value ? 1 : 0;
		}
		return n;
	}

	/** The zone list: how many characters are in each zone of the asker's map. */
	synchronized void zones(final GameServer.Session s) throws IOException {
		final Place p = places.get(s);
		if (p == null) {
			return;
		}
		final GameServer.Frame f = new GameServer.Frame(0x24);
		f.data.writeByte(ZONES);
		for (int zone = 0; zone < ZONES; zone++) {
			int n = 0;
			for (Place o : places.values()) {
				n += o.area == p.area && o.zone == zone ? 1 : 0;
			}
			f.data.writeByte(n);
		}
		s.send(f);
	}

	/**
	 * A zone change at the gate (no item slot: -1): the character leaves and comes back into that
	 * zone of its map, by the gate.
	 */
	synchronized void changeZone(final GameServer.Session s, final int zone, final int slot) throws IOException {
		final Place p = places.get(s);
		if (p == null || zone >= ZONES || zone == p.zone || slot >= 0 || Math.abs(p.x - GATE_X) > GATE_REACH) {
			return;
		}
		leave(s);
		places.put(s, p);
		p.zone = zone;
		arrive(s, p, p.area, GATE_X);
	}

	/** An item on the ground: id, definition, where it lies. */
	private static GameServer.Frame item(final int[] item) throws IOException {
		final GameServer.Frame f = new GameServer.Frame(0x08);
		for (int v : item) {
			f.data.writeShort(v);
		}
		return f;
	}

	/** The character goes (log out, lost connection or gate): the others on its map see it go. */
	synchronized void leave(final GameServer.Session s) {
		final Place p = places.remove(s);
		if (p == null) {
			return;
		}
		for (Map.Entry<GameServer.Session, Place> e : places.entrySet()) {
			if (e.getValue().area == p.area) {
				try {
					final GameServer.Frame f = new GameServer.Frame(0x04);
					f.data.writeInt(p.hero.id);
					e.getKey().send(f);
				} catch (IOException ex) {
				}
			}
		}
	}

	private void arrive(final GameServer.Session s, final Place p, final Area a, final int x) throws IOException {
		p.area = a;
		p.x = x;
		p.y = a.exitY;
		final GameServer.Frame map = new GameServer.Frame(0x02);
		map.data.writeShort(a.id);
		map.data.writeByte(p.zone);
		map.data.writeByte(a.cols);
		map.data.writeByte(a.rows);
		for (int t : a.tiles) {
			map.data.writeShort(t);
		}
		map.data.writeByte(1);
		map.data.writeShort(a.to);
		map.data.writeShort(a.exitX);
		map.data.writeShort(a.exitY);
		map.data.writeShort(p.x);
		map.data.writeShort(p.y);
		s.send(map);
		// the map's weather: snow (type 3, 40 flakes) on the second map, clear on the first
		final GameServer.Frame weather = new GameServer.Frame(0x1E);
		weather.data.writeByte(a.id == 1 ? 3 : 0);
		weather.data.writeByte(a.id == 1 ? 40 : 0);
		s.send(weather);
		for (int i = 0; i < a.monsters.length; i++) {
			if (a.hp[i] > 0) {
				s.send(monster(a, i));
			}
		}
		final GameServer.Frame npc = new GameServer.Frame(0x07);
		npc.data.writeByte(1);
		npc.data.writeShort(GATE_X);
		npc.data.writeShort(a.exitY);
		npc.data.writeByte(1);
		s.send(npc);
		final GameServer.Frame elder = new GameServer.Frame(0x07);
		elder.data.writeByte(1);
		elder.data.writeShort(ELDER_X);
		elder.data.writeShort(a.exitY);
		elder.data.writeByte(2);
		s.send(elder);
		for (int[] item : a.items) {
			s.send(item(item));
		}
		for (Map.Entry<GameServer.Session, Place> e : places.entrySet()) {
			final Place o = e.getValue();
			if (o.area == a && o != p) {
				s.send(appear(o));
				e.getKey().send(appear(p));
				e.getKey().send(notice(p.hero.name + " has arrived"));
			}
		}
	}

	/** Id, name, gender, head, class, where it stands, then walk speed, max HP, max MP, and HP. */
	private static GameServer.Frame appear(final Place p) throws IOException {
		final GameServer.Frame f = new GameServer.Frame(0x03);
		f.data.writeInt(p.hero.id);
		f.data.writeUTF(p.hero.name);
		f.data.writeByte(p.hero.gender);
		f.data.writeShort(p.hero.head);
		f.data.writeByte(0);
		f.data.writeShort(p.x);
		f.data.writeShort(p.y);
		f.data.writeByte(4);
		f.data.writeInt(100 * p.hero.level);
		f.data.writeInt(0);
		f.data.writeInt(100 * p.hero.level);
		return f;
	}

	/**
	 * The characters' body-part banks: id and type (0 a head, 8 poses; 1 a body, 18; 2 legs, 10; 3 a
	 * back piece, 2). The heads are the creation screen's choices, a set for each gender.
	 */
	private static final int[][] PARTS = { { 11, 0 }, { 26, 0 }, { 27, 0 }, { 28, 0 }, { 2, 0 }, { 23, 0 }, { 24, 0 }, { 25, 0 },
			{ 9, 2 }, { 0, 2 }, { 10, 1 }, { 1, 1 }, { 15, 3 } };
	private static final int[] POSES = { 8, 18, 10, 2 };

	/**
	 * Monster types (name, move kind, speed, patrol half-width, HP, frames as PNG), the gate's NPC
	 * template (kind 13), the item definitions (id, kind, name, body-part bank when worn) and the
	 * body-part banks, each pose a sprite numbered from its bank's id, with no offset.
	 */
	static void sendTemplates(final GameServer.Session s) throws IOException {
		final GameServer.Frame f = new GameServer.Frame(0x0A);
		final String[] names = { "Slime", "Crab" };
		final int[] colours = { 0x40C040, 0xD04020 };
		f.data.writeByte(names.length);
		for (int t = 0; t < names.length; t++) {
			f.data.writeByte(t);
			f.data.writeUTF(names[t]);
			f.data.writeByte(1);
			f.data.writeByte(1 + t);
			f.data.writeByte(60);
			f.data.writeInt(50);
			f.data.writeByte(3);
			for (int frame = 0; frame < 3; frame++) {
				final byte[] png = shape(colours[t] + frame * 0x101010, 20 + frame * 2);
				f.data.writeShort(png.length);
				f.data.write(png);
			}
		}
		// NPC templates 1 and 2: id, kind, name, three unused shorts
		final String[] npcs = { "Gate", "Elder" };
		final int[] npcKinds = { 13, 31 };
		f.data.writeByte(npcs.length);
		for (int n = 0; n < npcs.length; n++) {
			f.data.writeByte(n + 1);
			f.data.writeByte(npcKinds[n]);
			f.data.writeUTF(npcs[n]);
			f.data.writeShort(0);
			f.data.writeShort(0);
			f.data.writeShort(0);
		}
		// item definitions, each id its place here (0 gold, POTION, COAT): id, kind, name, worn part bank
		final String[] items = { "Gold", "Potion", "Coat" };
		final int[][] itemKinds = { { 19, 0 }, { 16, 0 }, { 2, 1 } };
		f.data.writeByte(items.length);
		for (int i = 0; i < items.length; i++) {
			f.data.writeShort(i);
			f.data.writeByte(itemKinds[i][0]);
			f.data.writeUTF(items[i]);
			f.data.writeShort(itemKinds[i][1]);
		}
		f.data.writeByte(PARTS.length);
		for (int[] part : PARTS) {
			f.data.writeShort(part[0]);
			f.data.writeByte(part[1]);
			for (int pose = 0; pose < POSES[part[1]]; pose++) {
				f.data.writeShort(part[0] * 20 + pose);
				f.data.writeShort(0);
			}
		}
		s.send(f);
	}

	/** A solid round shape of that colour on a clear square: one monster frame. */
	private static byte[] shape(final int rgb, final int size) throws IOException {
		final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				final int dx = 2 * x + 1 - size, dy = 2 * y + 1 - size;
				if (dx * dx + dy * dy <= size * size) {
					image.setRGB(x, y, 0xFF000000 | rgb);
				}
			}
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
