package Bluepin.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, letting worker threads run, until the condition holds. */
public class HostWait
{
	public static void until(BooleanSupplier condition) throws InterruptedException
	{
		// At most 400 rounds of 50 ms looper time, about 20 s in all. The 10 ms sleep lets worker
		// threads move on.
		for(int i = 0; i < 400 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		// Checked once more, so the failure carries a message after the last round.
		assertTrue("condition not met in time", condition.getAsBoolean());
	}
}
