package net;

import app.agent.GameCanvas;
import app.agent.MainAgent;
import app.game.GameView;
import app.game.Prefs;
import app.game.ScaledCanvas;
import app.game.ServerConnection;
import app.game.SyncVector;
import app.game.Actor;
import app.widget.Card;
import app.widget.Strings;
import game.ui.GameScreen;
import game.ui.Monster;
import game.ui.Player;
import game.ui.Banner;

import java.io.IOException;

/**
 * Builds and sends outgoing packets to the server. Each method writes its
 * payload into a {@link Packet} of the matching type and hands it to the
 * shared {@link PacketWriter}.
 */
public final class PacketSender {

   /** Lazily created shared instance. */
   private static PacketSender instance;

   /** Last position sent by {@link #sendMoveDelta(int, int)}. */
   private int posX;
   /**
    * Paired with posX. Both start at 0, so a first move to (0, 0) is treated as unchanged and is
    * not sent.
    */
   private int posY;

   /**
    * Taken from ServerConnection when this object is constructed. Every send in this class goes
    * through this one writer.
    */
   private PacketWriter connection = ServerConnection.getInstance();

   /**
    * The instance is created on the first call and reused after that. Its connection is read only
    * once, when that instance is built.
    */
   public static PacketSender getInstance() {
      if (instance == null) instance = new PacketSender();
      return instance;
   }

   /**
    * Writes header 0xE3, then the sub-type byte. A sub-type only has a meaning together with its
    * header, so 0x83 here and 0x83 after 0xE4 are different commands.
    */
   private static Packet openPacketA(final byte packetType) throws IOException {
      // The cast is needed because 0xE3 does not fit a signed byte; as a byte it is -29.
      final Packet packet = new Packet((byte) 0xE3);
      packet.getOutStream().writeByte(packetType);
      return packet;
   }

   /**
    * Writes header 0xE4, then the sub-type byte. Most of the grouped commands below use this
    * header.
    */
   private static Packet openPacketB(final byte packetType) throws IOException {
      final Packet packet = new Packet((byte) 0xE4);
      packet.getOutStream().writeByte(packetType);
      return packet;
   }

   /**
    * Writes header 0xE2, then the sub-type byte. Sub-types such as 0x94, 0x97, 0x98 and 0x99
    * appear under both 0xE2 and 0xE4 with different bodies, so the helper must be chosen together
    * with the sub-type.
    */
   private static Packet openPacketC(final byte packetType) throws IOException {
      final Packet packet = new Packet((byte) 0xE2);
      packet.getOutStream().writeByte(packetType);
      return packet;
   }

   // ====================================================================
   // Sending methods
   // ====================================================================

   // ------------------------------------------------------------------
   // No-arg and byte param
   // ------------------------------------------------------------------

   public final void sendCommandA() {
      Packet packet = null;
      try {
         // Header 0xE4 with sub-type 0xA5 and no body.
         packet = openPacketB((byte) 0xA5);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandAWithValue(final int value) {
      Packet packet = null;
      try {
         // Uses header 0xE2, not the 0xE4 used by sendCommandA. One byte of value follows the
         // sub-type.
         packet = openPacketC((byte) 0xA9);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandB() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xBC);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandBWithValue(final int value) {
      Packet packet = null;
      try {
         // Header 0xE2 with sub-type 0xAA and a one-byte body.
         packet = openPacketC((byte) 0xAA);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandC() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xBB);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandCWithValue(final int value) {
      Packet packet = null;
      try {
         // Plain opcode 0x64 with no header helper, so no sub-type byte comes before the value.
         packet = new Packet((byte) 0x64);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandD() {
      Packet packet = null;
      try {
         // 0xC2 under 0xE4 has no body; under 0xE2 the same sub-type carries an int.
         packet = openPacketB((byte) 0xC2);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandDWithInt(final int value) {
      Packet packet = null;
      try {
         // Header 0xE4; the value is sent as a full four-byte int.
         packet = openPacketB((byte) 0x8D);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandE() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xAE);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandEWithInt(final int value) {
      Packet packet = null;
      try {
         // Same header 0xE2 and sub-type 0xC1 as sendTwoStringsC, which sends two strings instead
         // of an int.
         packet = openPacketC((byte) 0xC1);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandF() {
      Packet packet = null;
      try {
         // 0xB1 under 0xE4 has no body. sendSkillOnPlayer uses 0xB1 under 0xE2 with an int.
         packet = openPacketB((byte) 0xB1);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandFWithInt(final int value) {
      Packet packet = null;
      try {
         // 0xC3 under 0xE2 carries an int. sendStringAndIconR uses 0xC3 under 0xE4 and sends the
         // slot plus a string.
         packet = openPacketC((byte) 0xC3);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandG() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xB8);
         // The slot is read from GameScreen at send time, not passed in by the caller.
         packet.getOutStream().writeByte(GameScreen.selectedSlot);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandGWithInt(final int value) {
      Packet packet = null;
      try {
         // 0xC2 under 0xE2 carries an int. sendCommandD uses 0xC2 under 0xE4 with no body.
         packet = openPacketC((byte) 0xC2);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandH() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xC4);
         // Sends the same selectedSlot byte as sendCommandG; only the sub-type differs.
         packet.getOutStream().writeByte(GameScreen.selectedSlot);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendCommandHWithInt(final int value) {
      Packet packet = null;
      try {
         // 0xC4 under 0xE2 carries an int. sendCommandH uses 0xC4 under 0xE4 and sends the
         // selected slot.
         packet = openPacketC((byte) 0xC4);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   // ------------------------------------------------------------------
   // Int param
   // ------------------------------------------------------------------

   public final void sendIntI(final int value) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xA6);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendIntJ(final int value) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xA7);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendIntK(final int value) {
      Packet packet = null;
      try {
         // Sub-type 0x97 under 0xE4. sendIntJValue sends the same sub-type under 0xE2.
         packet = openPacketB((byte) 0x97);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendIntL(final int value) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x9A);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendIntM(final int value) {
      Packet packet = null;
      try {
         // 0x99 under 0xE4 carries an int. sendByteI uses 0x99 under 0xE2 with a one-byte body.
         packet = openPacketB((byte) 0x99);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendIntN(final int value) {
      Packet packet = null;
      try {
         // Plain opcode 0x68 with no header helper, unlike the header-based int sends above.
         packet = new Packet((byte) 0x68);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendIntO(final int value) {
      Packet packet = null;
      try {
         // Plain opcode 0x69, next to sendIntN's 0x68; both carry one int.
         packet = new Packet((byte) 0x69);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   // ------------------------------------------------------------------
   // Short/String params
   // ------------------------------------------------------------------

   public final void sendShortP(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x71);
         // Only the low 16 bits of the value are sent, so 65537 arrives as 1.
         packet.getOutStream().writeShort(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   public final void sendShortQ(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x7D);
         // The 0x02 separates this from sendShortC, which writes 0x01 under the same opcode 0x7D.
         packet.getOutStream().writeByte(0x02);
         packet.getOutStream().writeShort(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the current client state to the remote. <p>
    * Binary layout: <br>
    * <pre>
    *    [B mode]
    *    [B scale]
    *    [bool soundOn]
    *    [I screenMode]
    *    [I zoom]
    *    [bool visible]
    *    [bool fullscreen]
    *    [UTF deviceTag]
    *    [B 0]
    *    [I 0]
    *    [B languageIndex]
    *    [I providerId]
    *    [UTF agentName]
    * </pre>
    */
   public final void sendViewUpdate() {
      // Only IOException is caught here; any unchecked exception reaches the caller.
      try {
         // Sub-type 0x83 under header 0xE3. sendCreateCharacter writes 0x83 after header 0xE4
         // instead, which is a different command.
         final Packet packet = openPacketA((byte) 0x83);
         // The field order must match the layout above exactly, because the receiver reads by
         // position, not by name.
         packet.getOutStream().writeByte(MainAgent.mode);
         packet.getOutStream().writeByte(ScaledCanvas.scale);
         packet.getOutStream().writeBoolean(GameCanvas.soundOn);
         packet.getOutStream().writeInt(GameCanvas.screenMode);
         packet.getOutStream().writeInt(GameCanvas.zoom);
         packet.getOutStream().writeBoolean(Actor.hasKeyboard);
         packet.getOutStream().writeBoolean(GameCanvas.fullscreen);
         packet.getOutStream().writeUTF(GameView.deviceTag);
         // The zero byte and zero int hold fixed positions between deviceTag and languageIndex.
         // Removing them shifts every later field.
         packet.getOutStream().writeByte(0);
         packet.getOutStream().writeInt(0);
         packet.getOutStream().writeByte(Strings.languageIndex);
         packet.getOutStream().writeInt(MainAgent.providerId);
         packet.getOutStream().writeUTF(MainAgent.agentName);
         connection.sendPacket(packet);
         packet.close();
      } catch (final IOException ex) {
         ex.printStackTrace();
      }
   }

   // ------------------------------------------------------------------
   // Byte and string commands
   // ------------------------------------------------------------------

   /**
    * Sends a byte command with the fixed leading byte 0x04. <p>
    * Wire layout:<br>
    * <pre>
    *    [B 0x04]
    *    [B value]
    * </pre>
    *
    * @param value byte written after the leading 0x04
    */
   public final void sendByteCommand(final byte value) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x7A);
         // Because the leading byte is fixed at 0x04, this produces the same bytes as
         // sendEffectDataRequest(0x04, value): both use header 0xE4 with sub-type 0x7A.
         packet.getOutStream().writeByte(0x04);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a unit order. <p>
    *
    * The orderType parameter selects the payload after the type byte:<br>
    * - 0x00 - base card level, target card level, then the level of every
    * non-null card. <br>
    * - 0x01 - target card level, then the level of every non-null card. <br>
    * - 0x02 or 0x03 - target card level only. <br>
    * Any other type sends the type byte alone.
    *
    * @param orderType  order variant selector
    * @param baseCard   the base card
    * @param targetCard the target card
    * @param cards      the supplementary card array
    */
   public final void sendUnitOrder(final byte orderType,
            final Card baseCard, 
                 final Card targetCard, final Card[] cards) {
      // The renderer is reset before anything is built, so the reset happens even when building or
      // sending fails.
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x7C);
         packet.getOutStream().writeByte(orderType);
         // Only types 0 to 3 add a body. For any other type, baseCard, targetCard and cards are
         // never read, so they may be null.
         if (orderType == 0x00) {
            // Type 0 is the only type that reads baseCard.
            packet.getOutStream().writeByte(baseCard.level);
            packet.getOutStream().writeByte(targetCard.level);
            // The levels follow without a count, so the list runs to the end of the body, and null
            // slots leave no gap. With cards {x, null, y}, type 0 sends 1 + 1 + 1 + 2 = 5 bytes.
            for (int i = 0; i < cards.length; i++) {
               if (cards[i] != null) {
                  packet.getOutStream().writeByte(cards[i].level);
               }
            }
         } else if (orderType == 0x01) {
            packet.getOutStream().writeByte(targetCard.level);
            for (int i = 0; i < cards.length; i++) {
               if (cards[i] != null) {
                  packet.getOutStream().writeByte(cards[i].level);
               }
            }

         } else if (orderType == 0x02 || orderType == 0x03) {
            packet.getOutStream().writeByte(targetCard.level);
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a string command with a flag byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B   bytePriority]
    *    [UTF strValue]
    * </pre>
    *
    * @param bytePriority flag byte written before the string
    * @param strValue the string payload
    */
   public final void sendStringCommand(final byte bytePriority,
                                         final String strValue) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x79);
         packet.getOutStream().writeByte(bytePriority);
         packet.getOutStream().writeUTF(strValue);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends two bytes. <p>
    * Wire layout:<br>
    * <pre>
    *    [B kind]
    *    [B slot]  (the short is written as a single byte)
    * </pre>
    *
    * @param kind leading command byte
    * @param slot second parameter, truncated to a byte
    */
   public final void sendEffectDataRequest(final byte kind,
                                            final short slot) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x7A);
         // kind takes the place that sendByteCommand fixes to 0x04.
         packet.getOutStream().writeByte(kind);
         // Only the low 8 bits of the short are kept, so 0x1234 goes out as 0x34.
         packet.getOutStream().writeByte(slot);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B typeId]
    * </pre>
    *
    * @param typeId the byte to send
    */
   public final void sendMonsterSpriteRequest(final int typeId) {
      Packet packet = null;
      try {
         // 0x94 under 0xE4 carries one byte. sendShortByteF uses 0x94 under 0xE2 with a short and
         // a byte.
         packet = openPacketB((byte) 0x94);
         packet.getOutStream().writeByte(typeId);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a two-byte payload. <p>
    *
    * Binary layout:<br>
    * <pre>
    *    [B zone]
    *    [B skillSlot]
    * </pre>
    * Errors are ignored.
    *
    * @param zone first byte
    * @param skillSlot second byte
    */
   public final void sendChangeZone(final int zone, final int skillSlot) {
      // The packet is built outside the try. The empty catch drops any failure during the writes
      // or the send without a trace.
      final Packet packet = new Packet((byte) 0x1C);
      try {
         packet.getOutStream().writeByte(zone);
         packet.getOutStream().writeByte(skillSlot);
         connection.sendPacket(packet);
         packet.close();
      } catch (final Exception ex) {
         
      }
   }

   /**
    * Sends two bytes and an optional short. <p>
    * Wire layout:<br>
    * <pre>
    *     [B a]
    *     [B b]
    *     [S textureId]  -- only if textureId > 1
    * </pre>
    *
    * @param a         first byte
    * @param b         second byte
    * @param textureId value appended as a short when greater than 1
    */
   public final void sendCommandWithShort(final int a,
                                             final int b, final int textureId) {
      // The renderer is reset before the packet is built, so the reset happens even if the send
      // fails.
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x0D);
         packet.getOutStream().writeByte(a);
         packet.getOutStream().writeByte(b);
         // The short is appended only for values above 1. So 0, 1 and negative values all give the
         // same 2-byte body, while 2 gives a 4-byte body; the receiver can tell the two cases only
         // by length.
         if (textureId > 1) packet.getOutStream().writeShort(textureId);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int followed by the levels of the non-null troops. <p>
    *
    * Binary layout:<br>
    * <pre>
    *    [I maxPacketSize]
    *    [B count of non-null troops]
    *    [B level] ... per non-null troop
    * </pre>
    *
    * @param maxPacketSize leading int value
    * @param troops card array
    */
   public final void sendUnitIdList(final int maxPacketSize,
                                           final Card[] troops) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x2D);
         packet.getOutStream().writeInt(maxPacketSize);
         int count = 0;
         // The non-null slots are counted in a separate pass because the count byte must come
         // before the levels. Both loops skip the same null slots, so the count always equals the
         // number of levels written.
         for (int i = 0; i < troops.length; i++) {
            if (troops[i] != null) count++;
         }
         packet.getOutStream().writeByte(count);
         for (int i = 0; i < troops.length; i++) {
            if (troops[i] != null) {
               packet.getOutStream().writeByte(troops[i].level);
            }
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a list of player ids to the remote. <p>
    *
    * Wire layout:<br>
    * <pre>
    *    [B  count]
    *    [I  playerId] ... per player
    * </pre>
    *
    * @param itemList ordered list of {@link Player} items
    */
   public final void sendItemIndexList(final SyncVector itemList) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x19);
         // The count is one byte and each id four, so 3 players give 1 + 12 = 13 bytes. Every
         // element must be a Player. Any other type fails the cast, the exception is printed, and
         // nothing is sent.
         packet.getOutStream().writeByte(itemList.size());
         for (int i = 0; i < itemList.size(); i++) {
            final Player p = (Player) itemList.elementAt(i);
            packet.getOutStream().writeInt(p.playerId);
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a selection change. <p>
    *
    * Nothing is sent when mode is 0. When both vectors are non-empty, mode 1
    * uses opcode 0x04 and mode 2 uses 0x49:<br>
    * <pre>
    *    [B    monsterCount]
    *    [B    netId]    ... per monster
    *    [I    playerId] ... per player, -1 for null entries
    * </pre>
    * With only monsters, opcode 0x3C carries one [B netId] per monster; with
    * only players, opcode 0x3D carries one [I playerId] per player.
    * Errors are ignored.
    *
    * @param monsters vector of {@link Monster} actors
    * @param players vector of {@link Player} entries
    * @param mode 0 = nothing, 1 or 2 selects the combined opcode
    */
   public final void sendSelectionChange(final SyncVector monsters,
                                            final SyncVector players, final int mode) {
      try {
         Packet packet = null;
         // Mode 0 skips everything, including the size checks, so monsters and players may be null in
         // that case.
         if (mode != 0x00) {
            if (monsters.size() > 0 && players.size() > 0) {
               if (mode == 0x01) packet = new Packet((byte) 0x04);
               else if (mode == 0x02) packet = new Packet((byte) 0x49);
               // Only the monster list carries a count. The player ids follow without one, so they
               // run to the end of the body. With 2 monsters and 3 players the body is 1 + 2 + 12
               // = 15 bytes.
               packet.getOutStream().writeByte(monsters.size());
               for (int i = 0; i < monsters.size(); i++) {
                  final Monster monster = (Monster) monsters.elementAt(i);
                  packet.getOutStream().writeByte(monster.netId);
               }
               for (int i = 0; i < players.size(); i++) {
                  final Player player = (Player) players.elementAt(i);
                  // A null player keeps its place as -1, so the ids stay in the players' order and the
                  // body length stays 4 bytes per entry.
                  if (player != null) packet.getOutStream().writeInt(player.playerId);
                  else packet.getOutStream().writeInt(-1);
               }
            } else if (monsters.size() > 0) {
               // Neither single-list form carries a count. Under 0x3C the receiver sees one byte
               // per monster; under 0x3D it sees four bytes per player.
               packet = new Packet((byte) 0x3C);
               for (int i = 0; i < monsters.size(); i++) {
                  final Monster monster = (Monster) monsters.elementAt(i);
                  packet.getOutStream().writeByte(monster.netId);
               }
            } else if (players.size() > 0) {
               packet = new Packet((byte) 0x3D);
               for (int i = 0; i < players.size(); i++) {
                  // Unlike the combined form, a null entry here is not replaced by -1. The
                  // exception ends the method in the empty catch before anything is sent.
                  final Player player = (Player) players.elementAt(i);
                  packet.getOutStream().writeInt(player.playerId);
               }
            }
            // packet is null at this point only when both vectors are empty, and then nothing is
            // sent.
            if (packet != null) connection.sendPacket(packet);
         }
      } catch (final Exception ex) {
         
      }
   }

   /**
    * Sends a card level. <p>
    *
    * Wire layout:<br>
    * <pre>
    *    [B level]
    * </pre>
    */
   public final void sendUnitId(final Card unit) {
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x16);
         packet.getOutStream().writeByte(unit.level);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a card level and an int. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  level]
    *    [I  timedoutMs]
    * </pre>
    */
   public final void sendUnitIdAndInt(final Card card, final int timedoutMs) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x66);
         packet.getOutStream().writeByte(card.level);
         packet.getOutStream().writeInt(timedoutMs);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the base card level followed by the levels of the cards whose
    * definition id is 455, 456 or 457. <p>
    *
    * @param base  the base reference card
    * @param cards the full card array
    */
   public final void sendUnitGroupOrder(final Card base, final Card[] cards) {
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x6F);
         packet.getOutStream().writeByte(base.level);
         for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
               // 0x01C7, 0x01C8 and 0x01C9 are ids 455, 456 and 457. Cards with other ids are left
               // out, and no count precedes the levels.
               if (cards[i].definition.id == 0x01C7
                           || cards[i].definition.id == 0x01C8
                           || cards[i].definition.id == 0x01C9) {
                  packet.getOutStream().writeByte(cards[i].level);
               }
            }
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a flag, the base card level and the levels of all non-null cards. <p>
    * Wire layout:<br>
    * <pre>
    *    [bool isDroneGroup]
    *    [B    base level]
    *    [B    level] ... per non-null card
    * </pre>
    */
   public final void sendUnitGroupFlagged(final Card base, final Card[] cards,
                                                          final boolean isDroneGroup) {
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x15);
         packet.getOutStream().writeBoolean(isDroneGroup);
         packet.getOutStream().writeByte(base.level);
         for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
               packet.getOutStream().writeByte(cards[i].level);
            }
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   // ------------------------------------------------------------------
   // String and miscellaneous sends
   // ------------------------------------------------------------------

   /**
    * Sends a single string. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF value]
    * </pre>
    */
   public final void sendStringMessage(final String value) {
      try {
         // 0x86 under 0xE3 carries a string; under 0xE4 the same sub-type has no body.
         final Packet packet = openPacketA((byte) 0x86);
         packet.getOutStream().writeUTF(value);
         connection.sendPacket(packet);
         packet.close();
      } catch (final IOException ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sends a string followed by a zero byte; the int argument is not sent. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF value]
    *    [B   0]
    * </pre>
    */
   public final void sendStringAndZero(final String value, final int value2) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x5D);
         packet.getOutStream().writeUTF(value);
         // The trailing zero byte is fixed; value2 plays no part in the bytes sent.
         packet.getOutStream().writeByte(0);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a string and two bytes. <p>
    * Wire layout:<br>
    * <pre>
    *    [B   0x83]
    *    [UTF name]
    *    [B   value1]
    *    [B   value2]
    * </pre>
    */
   public final void sendCreateCharacter(final String name,
                                             final int value1, final int value2) {
      final Packet packet = new Packet((byte) 0xE4);
      try {
         // Writes by hand the same two leading bytes that openPacketB((byte) 0x83) would write:
         // 0xE4, then 0x83.
         packet.getOutStream().writeByte(0x83);
         packet.getOutStream().writeUTF(name);
         packet.getOutStream().writeByte(value1);
         packet.getOutStream().writeByte(value2);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends two strings back to back. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF a]
    *    [UTF b]
    * </pre>
    */
   public final void sendTwoStrings(final String value1,
                                      final String value2) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0xEA);
         packet.getOutStream().writeUTF(value1);
         packet.getOutStream().writeUTF(value2);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends two strings joined by a space and a follow-up byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF name1 + " " + name2]
    *    [B   extra]
    * </pre>
    * Errors are ignored.
    */
   public final void sendStringPairWithByte(final String name1,
                                              final String name2, final byte extra) {
      Packet packet = null;

      // String.valueOf and StringBuilder.append both turn a null into "null", so combined is never
      // null. For example, "a" and "b" give "a b".
      final String combined = new StringBuilder(String.valueOf(name1))
            .append(" ").append(name2).toString();
      try {
         // Opcode 0xEB is shared with sendStringK, which sends the string alone, with no trailing
         // byte.
         packet = new Packet((byte) 0xEB);
         packet.getOutStream().writeUTF(combined);
         packet.getOutStream().writeByte(extra);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the client state and then the login request to the remote. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF  account]
    *    [UTF  password]
    *    [UTF  version]
    *    [UTF  ""]
    *    [UTF  ""]
    *    [UTF  stored "random" preference]
    *    [B    retryCount]
    * </pre>
    */
   public final void sendLoginRequest(final String account,
                                        final String password, final String version) {
      // The state goes out first as its own packet, so the receiver has it before the login
      // request. If that send fails, it is printed and the login is still sent.
      sendViewUpdate();
      try {
         final Packet packet = openPacketA((byte) 0x81);
         packet.getOutStream().writeUTF(account);
         packet.getOutStream().writeUTF(password);
         packet.getOutStream().writeUTF(version);
         // The two empty strings hold fixed positions. The stored preference and retryCount are
         // read by position after them, so removing either empty string shifts both fields.
         packet.getOutStream().writeUTF("");
         packet.getOutStream().writeUTF("");
         // The preference is read at each call, so the value stored at send time is the one that
         // goes out.
         packet.getOutStream().writeUTF(Prefs.getString("random"));
         // retryCount is written as a single byte.
         packet.getOutStream().writeByte(MainAgent.retryCount);
         connection.sendPacket(packet);
         packet.close();
      } catch (final IOException ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sends seven strings back to back. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF a]
    *    [UTF b]
    *    [UTF c]
    *    [UTF d]
    *    [UTF e]
    *    [UTF f]
    *    [UTF g]
    * </pre>
    */
   public final void sendSevenStrings(final String value1,
         final String value2, final String value3, final String value4,
         final String value5, final String value6, final String value7) {
      try {
         final Packet packet = new Packet((byte) 0x7B);
         packet.getOutStream().writeUTF(value1);
         packet.getOutStream().writeUTF(value2);
         packet.getOutStream().writeUTF(value3);
         packet.getOutStream().writeUTF(value4);
         packet.getOutStream().writeUTF(value5);
         packet.getOutStream().writeUTF(value6);
         packet.getOutStream().writeUTF(value7);
         connection.sendPacket(packet);
         packet.close();
      } catch (final Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sends a raw byte array payload. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF    target]
    *    [I      length]
    *    [BYTES  data]
    *    [B      marker]
    * </pre>
    *
    * @param target leading string
    * @param data the bytes to send, preceded by their length
    * @param marker trailing byte
    */
   public final void sendBytesPayload(final String target,
                                      final byte[] data, final byte marker) {
      Packet packet = null;
      try {
         // Header 0xE2 with sub-type 0xBD, followed by a length-prefixed body.
         packet = openPacketC((byte) 0xBD);
         packet.getOutStream().writeUTF(target);
         // The length comes first, so the receiver can find where the data ends and the marker
         // byte begins. With 3 data bytes the body is [UTF target][I 3][3 bytes][B marker]. A null
         // data array throws here after target is already written; the exception is printed and
         // nothing is sent.
         packet.getOutStream().writeInt(data.length);
         packet.getOutStream().write(data);
         packet.getOutStream().writeByte(marker);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single short value. <p>
    * Wire layout:<br>
    * <pre>
    *    [S  npcIndex]
    * </pre>
    */
   public final void sendTalkToNpc(final short npcIndex) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x22);
         packet.getOutStream().writeShort(npcIndex);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a short value followed by a string. <p>
    * Wire layout:<br>
    * <pre>
    *    [S  shortValue]
    *    [UTF strValue]
    * </pre>
    */
   public final void sendShortAndString(final short shortValue,
                                          final String strValue) {
      Packet packet = null;
      try {
         // Shares opcode 0x5C with sendAnswer. The two bodies differ only by that
         // method's trailing byte.
         packet = new Packet((byte) 0x5C);
         packet.getOutStream().writeShort(shortValue);
         packet.getOutStream().writeUTF(strValue);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a short value followed by a string and a trailing byte. <p>
    *
    * Binary layout:
    * <pre>
    *   [S questionId]
    *   [UTF text]
    *   [B byteValue]
    * </pre>
    *
    * @param questionId
    *           the leading short value
    * @param text
    *           the string value
    * @param byteValue
    *           the trailing byte value
    */
   public final void sendAnswer(final short questionId,
                                          final String text,
                                          final byte byteValue) {
      Packet packet = null;
      try {
         // Same opcode as sendShortAndString; this body adds one byte after the string.
         packet = new Packet((byte) 0x5C);
         packet.getOutStream().writeShort(questionId);
         packet.getOutStream().writeUTF(text);
         packet.getOutStream().writeByte(byteValue);

         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a boolean. <p>
    * Wire layout:<br>
    * <pre>
    *    [bool value]
    * </pre>
    */
   public final void sendBoolean(final boolean enabled) {
      Packet packet = null;
      try {
         packet = openPacketC((byte) 0xB4);
         packet.getOutStream().writeBoolean(enabled);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the level of each non-null card.
    */
   public final void sendUnitArray(final Card[] cards) {
      // The levels follow without a count, so the receiver takes every remaining body byte as one
      // level.
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x13);
         for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) packet.getOutStream().writeByte(cards[i].level);
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an empty packet of type 0xEF.
    */
   public final void sendFlush() {
      // No try is needed here. The Packet constructor, sendPacket and close throw no checked
      // exception; in this class only the writes to the out stream do.
      final Packet packet = new Packet((byte) 0xEF);
      connection.sendPacket(packet);
      packet.close();
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  value]
    * </pre>
    */
   public final void sendByteB(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x0F);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the position when it differs from the last sent one. <p>
    *
    * Wire layout:<br>
    * <pre>
    *    [S x]
    *    [S y]
    * </pre>
    * The last-sent values are updated before sending; nothing is sent
    * when the position is unchanged.
    *
    * @param x new X position
    * @param y new Y position
    */
   public final void sendMoveDelta(final int x, final int y) {
      try {
         // Subtraction gives zero exactly when the two values are equal, even when it overflows,
         // so this is the same test as x != posX || y != posY. posX and posY start at 0, so a
         // first call with (0, 0) sends nothing.
         if (x - posX != 0 || y - posY != 0) {
            final Packet packet = new Packet((byte) 1);
            // Each coordinate is written as a short, so only its low 16 bits go out. For example,
            // 70000 arrives as 4464 (70000 - 65536).
            packet.getOutStream().writeShort(x);
            packet.getOutStream().writeShort(y);
            // The last-sent position is recorded before sendPacket runs. If the send throws, the
            // position still counts as sent, and a later call with the same x and y sends nothing.
            posX = x;
            posY = y;
            connection.sendPacket(packet);
            packet.close();
         }
      } catch (final Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sends two bytes and an optional short. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  a]
    *    [B  b]
    *    [S  c] (only if c > 1)
    * </pre>
    */
   public final void sendCommandWithShortB(final int a, final int b, final int c) {
      Packet packet = null;
      try {
         // Same opcode 0x0D and the same layout as sendCommandWithShort, but without the renderer
         // reset first.
         packet = new Packet((byte) 0x0D);
         packet.getOutStream().writeByte(a);
         packet.getOutStream().writeByte(b);
         if (c > 1) packet.getOutStream().writeShort(c);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the base card level and the levels of the cards with definition
    * id 454, requiring at least 20 of them. <p>
    * Wire layout:<br>
    * <pre>
    *    [B base level]
    *    [B level] ... per matching card
    * </pre>
    * If fewer than 20 cards match, a localized warning is shown instead of sending.
    */
   public final void sendUnitOrderWithLimit(final Card base,
                                              final Card[] cards) {
      // The reset happens before the count check, so it also runs when too few cards match and
      // nothing is sent.
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x70);
         int count = 0;
         packet.getOutStream().writeByte(base.level);
         for (int i = 0; i < cards.length; i++) {
            // 0x01C6 is definition id 454. Null slots are skipped before the definition is read.
            if (cards[i] != null && cards[i].definition.id == 0x01C6) {
               packet.getOutStream().writeByte(cards[i].level);
               count++;
            }
         }
         // The whole packet is built before this check. With 19 matching cards the levels are
         // written and then dropped. Exactly 20 matches is enough to send.
         if (count < 20) {
            GameCanvas.showMessage(Strings.tooFewItemsMessage);
            // A return inside try still runs the finally block, so the built but unsent packet is
            // closed here as well.
            return;
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a string. <p>
    * Wire layout:<br>
    * <pre>
    *    [B 0x82]
    *    [UTF name]
    * </pre>
    */
   public final void sendSelectCharacter(final String name) {
      final Packet packet = new Packet((byte) 0xE4);
      try {
         // Writes by hand the same two leading bytes that openPacketB((byte) 0x82) would write.
         packet.getOutStream().writeByte(0x82);
         packet.getOutStream().writeUTF(name);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int parameter followed by a string. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  value2]
    *    [UTF value1]
    * </pre>
    */
   public final void sendStringAndIntB(final String value1,
                                         final int value2) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x9F);
         packet.getOutStream().writeInt(value2);
         packet.getOutStream().writeUTF(value1);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends two strings back to back. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF value1]
    *    [UTF value2]
    * </pre>
    */
   public final void sendTwoStringsB(final String value1,
                                        final String value2) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x9D);
         packet.getOutStream().writeUTF(value1);
         packet.getOutStream().writeUTF(value2);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends three strings back to back. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF value1]
    *    [UTF value2]
    *    [UTF value3]
    * </pre>
    */
   public final void sendThreeStrings(final String value1,
                                        final String value2, final String value3) {
      try {
         // Same opcode as sendShortAndStringB, which sends one string followed by a short.
         final Packet packet = new Packet((byte) 0x76);
         packet.getOutStream().writeUTF(value1);
         packet.getOutStream().writeUTF(value2);
         packet.getOutStream().writeUTF(value3);
         connection.sendPacket(packet);
         packet.close();
      } catch (final Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B b]
    * </pre>
    */
   public final void sendByteFromShort(final short shortValue) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x77);
         // Only the low 8 bits of the short are sent, so 0x0102 goes out as 0x02.
         packet.getOutStream().writeByte(shortValue);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a string and a short. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF strValue]
    *    [S  shortValue]
    * </pre>
    */
   public final void sendShortAndStringB(final short shortValue,
                                           final String strValue) {
      Packet packet = null;
      try {
         // Opcode 0x76 is also used by sendThreeStrings, which sends three strings and no short.
         packet = new Packet((byte) 0x76);
         // The string is written before the short, even though the short is the first parameter.
         packet.getOutStream().writeUTF(strValue);
         packet.getOutStream().writeShort(shortValue);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the level of each non-null card.
    */
   public final void sendUnitArrayB(final Card[] cards) {
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         // Shares opcode 0x14 and its layout with sendUnitArrayC, which does not reset the
         // renderer.
         packet = new Packet((byte) 0x14);
         for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) packet.getOutStream().writeByte(cards[i].level);
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a command without body. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xB3]
    * </pre>
    */
   public final void sendCommandCNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketC((byte) 0xB3);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  value]
    * </pre>
    */
   public final void sendByteC(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x6C);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends two bytes. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  a]
    *    [B  b]
    * </pre>
    */
   public final void sendTwoBytesC(final int a, final int b) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x2A);
         packet.getOutStream().writeByte(a);
         packet.getOutStream().writeByte(b);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends three bytes. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  a]
    *    [B  b]
    *    [B  c]
    * </pre>
    */
   public final void sendThreeBytes(final int a, final int b, final int c) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x1D);
         packet.getOutStream().writeByte(a);
         packet.getOutStream().writeByte(b);
         packet.getOutStream().writeByte(c);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string (instruction E9). <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF name]
    * </pre>
    */
   public final void sendStringC(final String name) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0xE9);
         packet.getOutStream().writeUTF(name);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a string with a trailing byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF name]
    *    [B  faction]
    * </pre>
    */
   public final void sendStringAndByteC(final String name, final int faction) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xA2);
         packet.getOutStream().writeUTF(name);
         packet.getOutStream().writeByte(faction);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends two strings. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF str1]
    *    [UTF str2]
    * </pre>
    */
   public final void sendTwoStringsC(final String str1,
                                        final String str2) {
      try {
         // Same header and sub-type as sendCommandEWithInt, which sends an int instead; only the
         // body tells them apart.
         final Packet packet = openPacketC((byte) 0xC1);
         packet.getOutStream().writeUTF(str1);
         packet.getOutStream().writeUTF(str2);
         connection.sendPacket(packet);
         packet.close();
      } catch (final IOException ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sends a short value after a fixed leading byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x01]
    *    [S  value]
    * </pre>
    */
   public final void sendShortC(final short value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x7D);
         // 0x01 here, while sendShortQ writes 0x02 under the same opcode.
         packet.getOutStream().writeByte(0x01);
         packet.getOutStream().writeShort(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the level of each non-null card.
    */
   public final void sendUnitArrayC(final Card[] cards) {
      Packet packet = null;
      try {
         // Same opcode and layout as sendUnitArrayB, but without the renderer reset.
         packet = new Packet((byte) 0x14);
         for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) packet.getOutStream().writeByte(cards[i].level);
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x24]
    * </pre>
    */
   public final void sendZoneListRequest() {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x24);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  value]
    * </pre>
    */
   public final void sendDialogChoice(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x10);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int and a byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  value1]
    *    [B  value2]
    * </pre>
    */
   public final void sendIntPairD(final int value1, final int value2) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x5E);
         packet.getOutStream().writeInt(value1);
         packet.getOutStream().writeByte(value2);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the first two of three bytes; the third argument is not sent. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  value1]
    *    [B  value2]
    * </pre>
    *
    * @param value1 first byte
    * @param value2 second byte
    * @param value3 not written
    */
   public final void sendThreeBytesD(final int value1,
                                           final int value2, final int value3) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x2F);
         packet.getOutStream().writeByte(value1);
         packet.getOutStream().writeByte(value2);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string. <p>
    *
    * @param name the string value
    */
   public final void sendStringD(final String name) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xB2);
         packet.getOutStream().writeUTF(name);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the level of the first card with definition id 10 or 11, then the
    * levels of all cards with definition id 455 or 456.
    *
    * @param cards card array
    */
   public final void sendUnitArrayD(final Card[] cards) {
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x6E);
         for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
               // 0x000A and 0x000B are definition ids 10 and 11.
               if (cards[i].definition.id == 0x000A
                        || cards[i].definition.id == 0x000B) {
                  packet.getOutStream().writeByte(cards[i].level);
                  // The loop stops at the first match, so at most one level comes from ids 10 and
                  // 11. If none is found, nothing is written here and the body starts directly
                  // with the 455/456 levels.
                  break;
               }
            }
         }
         // A second full pass ensures these levels always follow the leading one, whatever the
         // array order.
         for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
               // 0x01C7 and 0x01C8 are ids 455 and 456. Unlike sendUnitGroupOrder, id 457 is not
               // included here.
               if (cards[i].definition.id == 0x01C7
                        || cards[i].definition.id == 0x01C8) {
                  packet.getOutStream().writeByte(cards[i].level);
               }
            }
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a command with no additional data. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x95]
    * </pre>
    */
   public final void sendCommandENoArgs() {
      Packet packet = null;
      try {
         packet = openPacketC((byte) 0x95);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  value]
    * </pre>
    */
   public final void sendByteE(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x11);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a flag byte and a short. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  flag]
    *    [S  shortValue]
    * </pre>
    *
    * @param flag flag byte
    * @param shortValue short value
    */
   public final void sendShortE(final int flag, final int shortValue) {
      Packet packet = null;
      try {
         packet = openPacketC((byte) 0x93);
         packet.getOutStream().writeByte(flag);
         packet.getOutStream().writeShort(shortValue);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends three bytes. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  flag]
    *    [B  value1]
    *    [B  value2]
    * </pre>
    */
   public final void sendThreeBytesE(final int flag,
                                        final int value1, final int value2) {
      Packet packet = null;
      try {
         // 0xA8 under 0xE4 carries three bytes; under 0xE2 the same sub-type has no body.
         packet = openPacketB((byte) 0xA8);
         packet.getOutStream().writeByte(flag);
         packet.getOutStream().writeByte(value1);
         packet.getOutStream().writeByte(value2);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF name]
    * </pre>
    */
   public final void sendStringE(final String name) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x3B);
         packet.getOutStream().writeUTF(name);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the level of each non-null card. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  level] ... per non-null card
    * </pre>
    */
   public final void sendUnitArrayE(final Card[] cards) {
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         // No count precedes the levels; with {a, null, b} the body is exactly two bytes.
         packet = new Packet((byte) 0x7E);
         for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) packet.getOutStream().writeByte(cards[i].level);
         }
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a command without body. <p>
    * Wire layout:<br>
    * <pre>
    *    [B 0x96]
    * </pre>
    */
   public final void sendCommandFNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketC((byte) 0x96);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte; afterwards, if the backpack item at that slot is of
    * kind 24, clears the game screen state and shows an empty banner. <p>
    *
    * Wire layout:<br>
    * <pre>
    *    [B  slot]
    * </pre>
    *
    * @param slot backpack slot index
    */
   public final void sendUseItem(final int slot) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x0B);
         packet.getOutStream().writeByte(slot);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }

      // This check runs after the finally block and outside any try. It runs whether or not the
      // send succeeded. A slot outside the backpack array throws to the caller after the packet
      // has gone. 0x18 is kind 24.
      if (Player.getInstance().backpack[slot] != null
            && Player.getInstance().backpack[slot].definition.kind == 0x18) {
         GameScreen.getInstance().clearState();
         Banner.showMessage("");
      }
   }

   /**
    * Sends a short value followed by a byte value. <p>
    * Wire layout:<br>
    * <pre>
    *    [S  shortValue]
    *    [B  byteValue]
    * </pre>
    */
   public final void sendShortByteF(final int shortValue, final int byteValue) {
      Packet packet = null;
      try {
         // 0x94 under 0xE2 carries a short and a byte; under 0xE4 it carries a single byte.
         packet = openPacketC((byte) 0x94);
         packet.getOutStream().writeShort(shortValue);
         packet.getOutStream().writeByte(byteValue);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF strValue]
    * </pre>
    */
   public final void sendStringF(final String strValue) {
      Packet packet = null;
      try {
         // Opcode 0x4F with a single string and no header helper.
         packet = new Packet((byte) 0x4F);
         packet.getOutStream().writeUTF(strValue);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x38]
    * </pre>
    */
   public final void sendCommandGNoArgs() {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x38);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a short. <p>
    * Wire layout:<br>
    * <pre>
    *    [S  skillIndex]
    * </pre>
    */
   public final void sendSelectSkill(final int skillIndex) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x29);
         packet.getOutStream().writeShort(skillIndex);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a byte and an optional int. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  b]
    *    [I  i (only if i > 1)]
    * </pre>
    */
   public final void sendIntG(final int b, final int i) {
      GameCanvas.renderer.reset();
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x0E);
         packet.getOutStream().writeByte(b);
         // The int follows only for values above 1. i = 1 gives a 1-byte body; i = 5 gives a
         // 5-byte body.
         if (i > 1) packet.getOutStream().writeInt(i);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string (instruction AD). <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF str]
    * </pre>
    */
   public final void sendStringG(final String str) {
      Packet packet = null;
      try {
         packet = openPacketC((byte) 0xAD);
         packet.getOutStream().writeUTF(str);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments (instruction 0x39).
    */
   public final void sendCommandHNoArgs() {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x39);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a short value. <p>
    * Wire layout:<br>
    * <pre>
    *    [S s]
    * </pre>
    */
   public final void sendShortH(final int shortValue) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x28);
         packet.getOutStream().writeShort(shortValue);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a byte and an optional int. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  b]
    *    [I  i (only if i > 1)]
    * </pre>
    */
   public final void sendIntH(final int b, final int i) {
      Packet packet = null;
      try {
         // Same opcode 0x0E and layout as sendIntG, but without the renderer reset.
         packet = new Packet((byte) 0x0E);
         packet.getOutStream().writeByte(b);
         if (i > 1) packet.getOutStream().writeInt(i);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF str]
    * </pre>
    */
   public final void sendStringH(final String str) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x17);
         packet.getOutStream().writeUTF(str);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments (instruction 0x2E).
    */
   public final void sendCommandINoArgs() {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x2E);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  value]
    * </pre>
    */
   public final void sendByteI(final int value) {
      Packet packet = null;
      try {
         // 0x99 under 0xE2 carries one byte; under 0xE4 the same sub-type carries an int.
         packet = openPacketC((byte) 0x99);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends two bytes. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  value1]
    *    [B  value2]
    * </pre>
    *
    * @param value1 first byte
    * @param value2 second byte
    */
   public final void sendByteIntI(final int value1, final int value2) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x0C);
         packet.getOutStream().writeByte(value1);
         packet.getOutStream().writeByte(value2);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string (instruction 0x18). <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF str]
    * </pre>
    */
   public final void sendStringI(final String str) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x18);
         packet.getOutStream().writeUTF(str);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a packet without body. <p>
    * Wire layout:<br>
    * <pre>
    *    [B 0xF7]
    * </pre>
    */
   public final void sendCommandJNoArgs() {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0xF7);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single int. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x97 sub-type]
    *    [I  value]
    * </pre>
    */
   public final void sendIntJValue(final int value) {
      Packet packet = null;
      try {
         // 0x97 under 0xE2; sendIntK uses it under 0xE4 with the same int body.
         packet = openPacketC((byte) 0x97);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a byte and an int. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  a]
    *    [I  b]
    * </pre>
    */
   public final void sendByteIntJ(final int a, final int b) {
      Packet packet = null;
      try {
         // 0xAB under 0xE4 carries a byte and an int; under 0xE2 it has no body.
         packet = openPacketB((byte) 0xAB);
         packet.getOutStream().writeByte(a);
         packet.getOutStream().writeInt(b);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string (instruction EC). <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF str]
    * </pre>
    */
   public final void sendChatLine(final String str) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0xEC);
         packet.getOutStream().writeUTF(str);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a packet without body. <p>
    * Wire layout:<br>
    * <pre>
    *    [B 0xF6]
    * </pre>
    */
   public final void sendCommandKNoArgs() {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0xF6);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single int. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x98 sub-type]
    *    [I  value]
    * </pre>
    */
   public final void sendIntK2(final int value) {
      Packet packet = null;
      try {
         // 0x98 under 0xE2 carries one int. sendTwoIntsK uses 0x98 under 0xE4 and carries two.
         packet = openPacketC((byte) 0x98);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends two ints. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  a]
    *    [I  b]
    * </pre>
    */
   public final void sendTwoIntsK(final int a, final int b) {
      Packet packet = null;
      try {
         // 0x98 under 0xE4 carries two ints; under 0xE2 it carries one.
         packet = openPacketB((byte) 0x98);
         packet.getOutStream().writeInt(a);
         packet.getOutStream().writeInt(b);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string (instruction EB). <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF str]
    * </pre>
    */
   public final void sendStringK(final String str) {
      Packet packet = null;
      try {
         // Opcode 0xEB is also used by sendStringPairWithByte, which adds a byte after the string.
         packet = new Packet((byte) 0xEB);
         packet.getOutStream().writeUTF(str);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x86]
    * </pre>
    */
   public final void sendCommandLNoArgs() {
      Packet packet = null;
      try {
         // 0x86 under 0xE4 has no body. sendStringMessage uses 0x86 under 0xE3 with a string.
         packet = openPacketB((byte) 0x86);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int value. <p>
    * Body:<br>
    * <pre>
    *    [I value]
    * </pre>
    *
    * @param value int value
    */
   public final void sendIntL2(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x2C);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string (instruction ED). <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF str]
    * </pre>
    */
   public final void sendStringL(final String str) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0xED);
         packet.getOutStream().writeUTF(str);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a packet without body. <p>
    * Wire layout:<br>
    * <pre>
    *    [B 0x87]
    * </pre>
    */
   public final void sendCommandMNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x87);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int value. <p>
    * Body:<br>
    * <pre>
    *    [I int value]
    * </pre>
    *
    * @param value int value
    */
   public final void sendIntM2(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x63);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xBF (-65)]
    *    [UTF name]
    * </pre>
    */
   public final void sendStringM(final String name) {
      Packet packet = null;
      try {
         packet = openPacketC((byte) 0xBF);
         packet.getOutStream().writeUTF(name);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x88]
    * </pre>
    */
   public final void sendCommandNNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x88);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single int. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  value]
    * </pre>
    */
   public final void sendIntN2(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x6A);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xA1 (-95)]
    *    [UTF name]
    * </pre>
    */
   public final void sendStringN(final String name) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xA1);
         packet.getOutStream().writeUTF(name);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x89]
    * </pre>
    */
   public final void sendCommandONoArgs() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x89);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  value]
    * </pre>
    */
   public final void sendByteO(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x6B);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single string. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xA3]
    *    [UTF name]
    * </pre>
    */
   public final void sendStringO(final String name) {
      Packet packet = null;
      try {
         // 0xA3 under 0xE4 carries a string; under 0xE2 it carries one byte.
         packet = openPacketB((byte) 0xA3);
         packet.getOutStream().writeUTF(name);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x9B]
    * </pre>
    */
   public final void sendCommandPNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x9B);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  value]
    * </pre>
    */
   public final void sendIntP(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x42);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a string. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xA9]
    *    [UTF value]
    * </pre>
    */
   public final void sendStringP(final String value) {
      Packet packet = null;
      try {
         // Sub-type 0xA9 under 0xE4 carries a string here. Under 0xE2, sendCommandAWithValue uses
         // 0xA9 to carry one byte.
         packet = openPacketB((byte) 0xA9);
         packet.getOutStream().writeUTF(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the player's facing value as one byte (opcode 0x4A).
    */
   public final void sendBuffCast() {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x4A);
         // The byte sent is the player's facing value, read at call time.
         packet.getOutStream().writeByte(Player.getInstance().facing);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a short. <p>
    * Wire layout:<br>
    * <pre>
    *    [S  itemId]
    * </pre>
    */
   public final void sendPickUpItem(final int itemId) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0xF2);
         packet.getOutStream().writeShort(itemId);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a string. <p>
    * Wire layout:<br>
    * <pre>
    *    [UTF value]
    * </pre>
    */
   public final void sendStringQ(final String value) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xBA);
         packet.getOutStream().writeUTF(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xA8]
    * </pre>
    */
   public final void sendCommandRNoArgs() {
      Packet packet = null;
      try {
         // 0xA8 under 0xE2 has no body. sendThreeBytesE uses 0xA8 under 0xE4 with three bytes.
         packet = openPacketC((byte) 0xA8);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  value]
    * </pre>
    */
   public final void sendByteR(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0xF4);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends the selected slot and a string. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xC3 (-61)]
    *    [B  selectedSlot]
    *    [UTF value]
    * </pre>
    */
   public final void sendStringAndIconR(final String value) {
      Packet packet = null;
      try {
         // 0xC3 under 0xE4 here; sendCommandFWithInt uses the same sub-type under 0xE2.
         packet = openPacketB((byte) 0xC3);
         // The slot comes from the same GameScreen field as sendCommandG and sendCommandH, read at
         // send time.
         packet.getOutStream().writeByte(GameScreen.selectedSlot);
         packet.getOutStream().writeUTF(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x53]
    * </pre>
    */
   public final void sendCommandSNoArgs() {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x53);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  value]
    * </pre>
    */
   public final void sendIntS(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x2B);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xAB]
    * </pre>
    */
   public final void sendCommandTNoArgs() {
      Packet packet = null;
      try {
         // 0xAB under 0xE2 has no body. sendByteIntJ uses 0xAB under 0xE4 with a byte and an int.
         packet = openPacketC((byte) 0xAB);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single int. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  value]
    * </pre>
    */
   public final void sendIntT(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x50);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xAC]
    * </pre>
    */
   public final void sendCommandUNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketC((byte) 0xAC);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  levelId]
    * </pre>
    */
   public final void sendIntU(final int levelId) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x51);
         packet.getOutStream().writeInt(levelId);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x8F (-113)]
    * </pre>
    */
   public final void sendCommandVNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x8F);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  value]
    * </pre>
    */
   public final void sendIntV(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x41);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x90 (-112)]
    * </pre>
    */
   public final void sendCommandWNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x90);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int. <p>
    * Wire layout:<br>
    * <pre>
    *    [I  value]
    * </pre>
    */
   public final void sendIntW(final int value) {
      Packet packet = null;
      try {
         packet = new Packet((byte) 0x44);
         packet.getOutStream().writeInt(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x91 (-111)]
    * </pre>
    */
   public final void sendCommandXNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x91);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends an int. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xB1 (-79)]
    *    [I  playerId]
    * </pre>
    */
   public final void sendSkillOnPlayer(final int playerId) {
      Packet packet = null;
      try {
         // 0xB1 under 0xE2 carries an int; under 0xE4 the same sub-type has no body.
         packet = openPacketC((byte) 0xB1);
         packet.getOutStream().writeInt(playerId);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x8E (-114)]
    * </pre>
    */
   public final void sendCommandYNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x8E);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0x93 (-109)]
    *    [B  value]
    * </pre>
    */
   public final void sendByteY(final int value) {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0x93);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a query without arguments. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xA4 (-92)]
    * </pre>
    */
   public final void sendCommandZNoArgs() {
      Packet packet = null;
      try {
         packet = openPacketB((byte) 0xA4);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }

   /**
    * Sends a single byte. <p>
    * Wire layout:<br>
    * <pre>
    *    [B  0xA3 (-93)]
    *    [B  value]
    * </pre>
    */
   public final void sendByteZ(final int value) {
      Packet packet = null;
      try {
         // 0xA3 under 0xE2 carries one byte. sendStringO uses 0xA3 under 0xE4 with a string.
         packet = openPacketC((byte) 0xA3);
         packet.getOutStream().writeByte(value);
         connection.sendPacket(packet);
      } catch (final Exception ex) {
         ex.printStackTrace();
      } finally {
         packet.close();
      }
   }
}
