/*
 * Checks that a ValtazoThreadPool built with 2, 4 and a one-second keep-alive runs twenty
 * submitted tasks: each task counts a latch down, and the test waits up to ten seconds for it to
 * reach zero.
 */
package Valtazo;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

public class ValtazoThreadPoolTest
{
    @Test
    public void RunsTheTasksHandedToIt() throws Exception
    {
        ValtazoThreadPool Pool = new ValtazoThreadPool(2, 4, 1, TimeUnit.SECONDS);
        CountDownLatch Done = new CountDownLatch(20);
        for (int x = 0; x < 20; x++)
            Pool.execute(Done::countDown);
        assertTrue(Done.await(10, TimeUnit.SECONDS));
        Pool.shutdown();
    }
}
