package effects;

/**
 * The type of Player's spriteSheet field, which nothing reads or writes.
 */
public class SpriteSheet {
}
