package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

	/** A full minute, hour or day is carried to the next unit. */
	@Test
	public void durationsCarryAtTheBoundary() {
		// Under an hour the form is mm:ss. From an hour on it is hours and minutes, and from a day
		// on it is days and hours.
		assertEquals("00:59", Util.formatDuration(59));
		assertEquals("01:00", Util.formatDuration(60));
		assertEquals("1h0'", Util.formatDuration(3600));
		assertEquals("1d0h", Util.formatDuration(86400));
	}
}
