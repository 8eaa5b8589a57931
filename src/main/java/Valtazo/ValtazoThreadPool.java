/*
 * A thread pool executor whose core threads are all started when it is constructed and whose
 * pending tasks wait in one fixed-capacity, fair, first-in-first-out queue.
 */
package Valtazo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ValtazoThreadPool extends ThreadPoolExecutor
{

    public ValtazoThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit)
    {
        // Because the queue is bounded at 500000 tasks, the executor only adds threads beyond
        // corePoolSize once the queue is full; past maximumPoolSize, the default policy rejects
        // new tasks.
        super(corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                new ArrayBlockingQueue<Runnable>(500000, true)
        );
        // Starts every core thread now rather than on the first submitted tasks.
        this.prestartAllCoreThreads();
    }
}
