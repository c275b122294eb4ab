/*
 * Declares the open, send, flush and close operations of a packet transport.
 */
package net;

public interface Connection {

	public void open();

	public void send(Packet packet);

	public void flush();

	public void close();

}
