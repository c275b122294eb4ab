/*
 * Checks that BattleService runs a farmer's steps on a separate thread and halts them on stop. The
 * anonymous farmer records its thread and counts its steps.
 */
package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class BattleServiceTest {

    @Test
    public void runsTheFarmersStepsOnItsThreadUntilStopped() throws Exception {
        final CountDownLatch threeSteps = new CountDownLatch(3);
        final AtomicInteger steps = new AtomicInteger();
        final Thread[] stepThread = new Thread[1];
        AutoFarmer farmer = new AutoFarmer() {
            @Override
            protected void runStep() throws InterruptedException {
                stepThread[0] = Thread.currentThread();
                steps.incrementAndGet();
                threeSteps.countDown();
                // Spaces the steps so that three of them take some time and one may still be
                // running when stop is called.
                Thread.sleep(20L);
            }
        };
        BattleService.instance.start(farmer);
        assertSame(farmer, BattleService.current);
        // Waits at most five seconds for three steps, and fails if they do not come.
        assertTrue(threeSteps.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), stepThread[0]);

        BattleService.instance.stop();
        assertNull(BattleService.current);
        // Waits up to two seconds for the step thread to end.
        stepThread[0].join(2000L);
        int stopped = steps.get();
        Thread.sleep(300L);
        // If the count holds after 300 ms, no step ran after stop.
        assertEquals(stopped, steps.get());
    }
}
