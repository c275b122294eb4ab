package game.ui;

import app.widget.Card;
import effects.SpriteManager;

/**
 * Holds the per-client values that selectIndex reads: a mode number (state2), a pet flag, a short
 * duration code and five card slots. It also keeps the two offsets that selectIndex derives from
 * them.
 */
public class GameClient extends SpriteManager {
	/**
	 * Static, so one value is shared by every GameClient instead of being held per client.
	 */
	public static boolean globalFlag = false;

	/**
	 * Static like globalFlag, and it starts true, so every instance sees the same value.
	 */
	public static boolean globalEnabled = true;

	/**
	 * Chooses between the regular table and the with-pet table in selectIndex, but only when
	 * state2 is not 3. It starts false, so a new instance uses the regular table.
	 */
	private boolean hasPet;

	/**
	 * This is the key of every switch in selectIndex. Only the listed codes have their own entry.
	 * Any other value, including 0, 2 and negatives, falls to that table's default.
	 */
	public short buffDurationB;

	/**
	 * Starts at 5, so a new instance does not take the state-3 branch of selectIndex. Only the
	 * exact value 3 matters there; any other value leaves the choice to hasPet.
	 */
	public int state2 = 5;

	/**
	 * Created with length 5, and selectIndex reads index 4. The array must keep at least five
	 * entries, and slot 4 must hold a card with a definition whenever selectIndex runs. The field
	 * is public and can be replaced, so this length is not kept by the class itself.
	 */
	public Card[] slots = new Card[5];

	/**
	 * Written only by selectIndex, from the duration code and the card in slot 4. It stays 0 for
	 * any card id other than 443, 523 (0x20b), 485 and 524 (0x20c). Across all tables it ranges
	 * from -15 to 4.
	 */
	private int adjustHigh = 0;

	/**
	 * Set in the same steps as adjustHigh and reset with it. Across all tables it ranges from -7
	 * to 2, and most entries are zero or negative.
	 */
	private int adjustLow = 0;

	// Resets both offsets, sets them from the id in slot 4 and the current buffDurationB, and returns the matching index.
	private int selectIndex() {
		// Both offsets are reset first because the id checks below assign nothing for a card id
		// outside the four handled ones. Without the reset, such a card would keep the offsets
		// from the previous call instead of getting 0 and 0.
		adjustHigh = 0;
		adjustLow = 0;
		// Declared without a value. Every switch below ends in a default that assigns it, which is
		// what lets the final return compile. Removing a default would stop the method from
		// compiling.
		int nextIndex;
		// state2 == 3 is tested before hasPet, so in that state the pet flag is ignored. The
		// tables in this branch match the with-pet branch entry for entry, so state 3 yields what
		// a client with a pet would get. Editing only one of the two tables makes them differ.
		if (state2 == 3) {
			// Every case reads slots[4].definition.id, the default included, so each call
			// dereferences slot 4 and its definition. If either is null, a NullPointerException is
			// thrown after both offsets have already been reset to 0. Within each table the
			// returned index never decreases as the code rises. Here it runs from 0x0d (13) for
			// code 1 up to 0x99b (2459) for code 206.
			switch (buffDurationB) {
			case 1:
				// In every case of all three tables, ids 443 and 523 (0x20b) receive identical
				// offsets, while 485 and 524 (0x20c) each have their own. The chain compares one
				// id at a time, so at most one branch assigns the offsets.
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -6;
				}
				// Case 1 and the default both return 0x0d in this table but with different
				// offsets. For id 485, case 1 gives -1 and -4, while the default gives 0 and -4.
				nextIndex = 0x0d;
				break;

			case 3:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -6;
				}
				nextIndex = 0x2d;
				break;

			// Codes 5, 7, 10, 18, 20 and 22 share every offset here and differ only in the index
			// they return, so merging their cases would change the result. The same holds for 34
			// to 42 and for 157 to 183.
			case 5:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x49;
				break;

			case 7:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x65;
				break;

			case 10:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x89;
				break;

			case 18:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x16d;
				break;

			case 20:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x187;
				break;

			case 22:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x1a1;
				break;

			// Codes 29 and 32 give the same offsets and differ only in the returned index, 0x1d8
			// (472) versus 0x1fa (506).
			case 29:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -11;
					adjustLow = -6;
				}
				nextIndex = 0x1d8;
				break;

			case 32:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -11;
					adjustLow = -6;
				}
				nextIndex = 0x1fa;
				break;

			case 34:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x213;
				break;

			case 36:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x22f;
				break;

			case 38:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x31e;
				break;

			case 42:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x3ca;
				break;

			case 94:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -12;
					adjustLow = -7;
				}
				nextIndex = 0x476;
				break;

			case 141:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x544;
				break;

			case 154:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -8;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -15;
					adjustLow = -3;
				}
				nextIndex = 0x5cf;
				break;

			case 156:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -7;
				}
				nextIndex = 0x5e3;
				break;

			case 157:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x714;
				break;

			case 173:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x72e;
				break;

			case 180:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x7a7;
				break;

			case 183:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x7c3;
				break;

			case 186:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -6;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -14;
					adjustLow = -5;
				}
				nextIndex = 0x845;
				break;

			case 189:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -6;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -14;
					adjustLow = -5;
				}
				nextIndex = 0x860;
				break;

			case 197:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x926;
				break;

			case 199:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x945;
				break;

			case 206:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x99b;
				break;

			// Any duration code not listed above lands here, such as 0, 2 or 100.
			default:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -7;
					adjustLow = -6;
				}
				nextIndex = 0x0d;
				break;

			}
		} else if (!hasPet) {
			// regular
			switch (buffDurationB) {
			// For id 485 this case gives 0 and 0, the same offsets an unhandled id gets from the
			// reset.
			case 1:
				if (slots[4].definition.id == 443) {
					adjustHigh = 2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x09;
				break;

			case 3:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -3;
				}
				nextIndex = 0x29;
				break;

			case 5:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				// Example: with state2 not 3, no pet, buffDurationB 5 and id 485 in slot 4, the
				// offsets become -1 and -1 and the result is 0x46 (70). The same input with a pet
				// gives -1 and -4 and returns 0x49 (73).
				nextIndex = 0x46;
				break;

			case 7:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x61;
				break;

			// Codes 5 through 22 in this table share every offset and differ only in the returned
			// index.
			case 10:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x85;
				break;

			case 18:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x171;
				break;

			case 20:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x18b;
				break;

			case 22:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x1a5;
				break;

			// Codes 29 and 32 differ from 5 to 22 only in id 485, which gets 0 instead of -1 for
			// adjustHigh.
			case 29:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x1d4;
				break;

			case 32:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x1f6;
				break;

			// Codes 34 to 94 share every offset and differ from 29 and 32 only in id 524, which
			// gets -5 instead of -6 for adjustHigh.
			case 34:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x21c;
				break;

			case 36:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x22b;
				break;

			case 38:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x31a;
				break;

			case 42:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x3c6;
				break;

			case 94:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x473;
				break;

			case 141:
				if (slots[4].definition.id == 443) {
					adjustHigh = -2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -7;
					adjustLow = -1;
				}
				nextIndex = 0x53f;
				break;

			// For ids 443 and 523 both offsets are 0 here, which matches what an unhandled id
			// gets. Id 485 gets a positive adjustLow of 1.
			case 154:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = 1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -3;
					adjustLow = -1;
				}
				nextIndex = 0x5c7;
				break;

			// This entry holds the largest adjustLow in any table, 2, for id 485.
			case 156:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = 2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -3;
					adjustLow = 0;
				}
				nextIndex = 0x5de;
				break;

			// Codes 157, 173, 180 and 183 share every offset here and differ only in the returned
			// index.
			case 157:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x710;
				break;

			case 173:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x72a;
				break;

			case 180:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x7a3;
				break;

			case 183:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x7bf;
				break;

			case 186:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -2;
				}
				nextIndex = 0x857;
				break;

			case 189:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -2;
				}
				nextIndex = 0x857;
				break;

			case 197:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -1;
				}
				nextIndex = 0x921;
				break;

			case 199:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -1;
				}
				nextIndex = 0x93b;
				break;

			// Same offsets as 197 and 199, except that id 524 gets -9 instead of -5 for
			// adjustHigh.
			case 206:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -1;
				}
				nextIndex = 0x998;
				break;

			// Unlike the other two tables, this default matches case 1 exactly in both offsets and
			// in the index 0x09. As a result, an unlisted code without a pet behaves like code 1.
			default:
				if (slots[4].definition.id == 443) {
					adjustHigh = 2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x09;
				break;

			}
		} else {
			// with pet
			switch (buffDurationB) {
			// This table matches the state-3 table, so any edit here must be repeated there to
			// keep state 3 and the pet case returning the same values.
			case 1:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -6;
				}
				nextIndex = 0x0d;
				break;

			case 3:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -6;
				}
				nextIndex = 0x2d;
				break;

			case 5:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x49;
				break;

			case 7:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x65;
				break;

			case 10:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x89;
				break;

			case 18:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x16d;
				break;

			case 20:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x187;
				break;

			case 22:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x1a1;
				break;

			case 29:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -11;
					adjustLow = -6;
				}
				nextIndex = 0x1d8;
				break;

			case 32:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -11;
					adjustLow = -6;
				}
				nextIndex = 0x1fa;
				break;

			case 34:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x213;
				break;

			case 36:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x22f;
				break;

			case 38:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x31e;
				break;

			case 42:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x3ca;
				break;

			case 94:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -12;
					adjustLow = -7;
				}
				nextIndex = 0x476;
				break;

			case 141:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x544;
				break;

			case 154:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -8;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -15;
					adjustLow = -3;
				}
				nextIndex = 0x5cf;
				break;

			case 156:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -7;
				}
				nextIndex = 0x5e3;
				break;

			case 157:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x714;
				break;

			case 173:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x72e;
				break;

			case 180:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x7a7;
				break;

			case 183:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x7c3;
				break;

			case 186:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -6;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -14;
					adjustLow = -5;
				}
				nextIndex = 0x845;
				break;

			case 189:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -6;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -14;
					adjustLow = -5;
				}
				nextIndex = 0x860;
				break;

			case 197:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x926;
				break;

			case 199:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x945;
				break;

			case 206:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x99b;
				break;

			// As in the state-3 table, this default shares the index 0x0d with case 1 but not its
			// offsets.
			default:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -7;
					adjustLow = -6;
				}
				nextIndex = 0x0d;
				break;

			}
		}
		// The result depends only on state2 == 3, hasPet and buffDurationB, never on the card id,
		// which affects only the two offsets. Callers that need the offsets must read them after
		// this call, since each call overwrites both.
		return nextIndex;
	}
}
