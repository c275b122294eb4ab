/*
 * Holds two sprite lists; the constructor replaces both initial vectors with the caller's.
 */
package effects;

import app.game.SyncVector;

public final class SpritePair {
	
	public SyncVector first = new SyncVector();
	public SyncVector second = new SyncVector();

	public SpritePair(SyncVector a, SyncVector b) {
		first = a; second = b;
	}
	
}
