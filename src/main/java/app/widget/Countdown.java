/*
 * Holds a countdown's start and length; construction sets remaining to the full length and clears
 * done.
 */
package app.widget;

public final class Countdown
{
	public int length, start;
	public int remaining;
	public boolean done;
	public int retries = 3;

	public Countdown(final int start, final int length)
	{
		this.start = start;
		this.length = length;
		this.remaining = length;
		this.done = false;
	}
}
