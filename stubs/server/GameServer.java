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
 * made on first use, the guest account "-1" is kept per device id), character list, create,
 * select (enter world) and log out (the client closes the socket). The world the characters enter
 * is World, below.
 * Start: java stubs/server/GameServer.java [port]   (port 14444 by default)
 */
public final class GameServer implements Runnable {

	static final class Hero {
		String name;
		int gender, head, level = 1, id;
	}

	static final class Account {
		String password;
		final List<Hero> heroes = new ArrayList<Hero>();
	}

	private final ServerSocket socket;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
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
				if (name.equals("-1")) {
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
			} else if (s.account == null) {
				s.message("Log in first");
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
				// enter world: id, name, gender, head, class, then walk speed (px a tick), max HP, max MP, HP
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
 * each with a few monsters, the gate NPC and an item on the ground, and the characters standing on
 * them. A character entering gets the templates, the map and all on it; the others on that map see
 * it come, move and go. Walking through the gate takes it to the other map.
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
		/** The map's one ground item (its id is the map's), until someone picks it up. */
		boolean item = true;
		/** Monsters: type, x, y; the gate NPC stands on the exit. */
		final int[][] monsters;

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
		int x, y;

		Place(final GameServer.Hero hero) {
			this.hero = hero;
		}
	}

	private final Area[] areas = {
			new Area(0, 40, 20, 12, 37 * 24 + 12, 1, 4 * 24, new int[][] { { 0, 200, 384 }, { 1, 600, 384 }, { 0, 720, 384 } }),
			new Area(1, 30, 20, 18, 2 * 24 + 12, 0, 35 * 24, new int[][] { { 1, 200, 384 }, { 1, 500, 384 } }) };
	private final Map<GameServer.Session, Place> places = new LinkedHashMap<GameServer.Session, Place>();

	/** A character enters at the start of the first map. */
	synchronized void enter(final GameServer.Session s, final GameServer.Hero hero) throws IOException {
		final Place p = new Place(hero);
		places.put(s, p);
		sendTemplates(s);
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

	/** A pick-up request: the item goes from the ground, for everyone on the map. */
	synchronized void pickUp(final GameServer.Session s, final int id) throws IOException {
		final Place p = places.get(s);
		if (p == null || p.area.id != id || !p.area.item) {
			return;
		}
		p.area.item = false;
		for (Map.Entry<GameServer.Session, Place> e : places.entrySet()) {
			if (e.getValue().area == p.area) {
				final GameServer.Frame f = new GameServer.Frame(0x09);
				f.data.writeShort(id);
				e.getKey().send(f);
			}
		}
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
		map.data.writeByte(0);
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
		for (int i = 0; i < a.monsters.length; i++) {
			final GameServer.Frame f = new GameServer.Frame(0x05);
			f.data.writeByte(i);
			f.data.writeByte(a.monsters[i][0]);
			f.data.writeShort(a.monsters[i][1]);
			f.data.writeShort(a.monsters[i][2]);
			f.data.writeInt(50);
			f.data.writeInt(50);
			s.send(f);
		}
		final GameServer.Frame npc = new GameServer.Frame(0x07);
		npc.data.writeByte(1);
		npc.data.writeShort(a.exitX);
		npc.data.writeShort(a.exitY);
		npc.data.writeByte(1);
		s.send(npc);
		if (a.item) {
			final GameServer.Frame item = new GameServer.Frame(0x08);
			item.data.writeShort(a.id);
			item.data.writeShort(0);
			item.data.writeShort(a.exitX - 120);
			item.data.writeShort(a.exitY);
			s.send(item);
		}
		for (Map.Entry<GameServer.Session, Place> e : places.entrySet()) {
			final Place o = e.getValue();
			if (o.area == a && o != p) {
				s.send(appear(o));
				e.getKey().send(appear(p));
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
	 * Monster types (name, move kind, speed, patrol half-width, HP, frames as PNG), the gate's NPC
	 * template (kind 13) and the item definitions on the ground.
	 */
	private static void sendTemplates(final GameServer.Session s) throws IOException {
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
		f.data.writeByte(1);
		f.data.writeByte(1);
		f.data.writeByte(13);
		f.data.writeUTF("Gate");
		f.data.writeShort(0);
		f.data.writeShort(0);
		f.data.writeShort(0);
		f.data.writeByte(1);
		f.data.writeShort(0);
		f.data.writeByte(19);
		f.data.writeUTF("Gold");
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
