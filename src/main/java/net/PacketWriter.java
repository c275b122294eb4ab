/*
 * Declares one operation that takes a Packet to send.
 */
package net;

public interface PacketWriter {

	public void sendPacket(Packet packet);

}
