/*
 * Carries a one-byte type with either a growable output buffer, from the type-only constructor, or
 * a read stream over supplied bytes, from the type-and-data constructor. The no-argument
 * constructor sets neither, so both getters return null. getBytes needs the output form, since
 * baos is otherwise null.
 */
package net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {

	public byte type;
	private ByteArrayOutputStream baos = null;
	private DataOutputStream dos = null;
	private ByteArrayInputStream bais = null;
	private DataInputStream dis = null;

	public Packet() {}

	public Packet(final byte cmd) {
		type = cmd;
		baos = new ByteArrayOutputStream();
		dos = new DataOutputStream(baos);
	}

	public Packet(final byte cmd, final byte[] data) {
		type = cmd;
		bais = new ByteArrayInputStream(data);
		dis = new DataInputStream(bais);
	}

	public final DataInputStream getInStream() {
		return dis;
	}

	public final DataOutputStream getOutStream() {
		return dos;
	}

	public final void close() {
		try {
			if (dis != null) {
				dis.close();
			}
			if (dos != null) {
				dos.close();
			}
		} catch (IOException ex) {
		}
	}

	public final byte[] getBytes() {
		return baos.toByteArray();
	}

}
