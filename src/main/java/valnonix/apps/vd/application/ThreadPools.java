/*
 * Holds the app's shared executors as static fields built once at class load. The parallel
 * executor reuses AsyncTask's pool; the others are fixed-size ThreadPoolExecutors whose threads
 * exit after ten idle seconds. The single executor has an unbounded queue and aborts on rejection,
 * while the info-resolve and thumbnail pools have 32-slot queues and silently drop tasks once
 * full. Threads come from a factory that numbers them per pool and sets their priority relative to
 * normal.
 */
package valnonix.apps.vd.application;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools
{
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final BlockingQueue<Runnable> defaultQueue = new LinkedBlockingQueue<>();
    /**
     * With DiscardPolicy, a task arriving when all threads are busy and 32 tasks are waiting is
     * dropped without error.
     */
    private static final BlockingQueue<Runnable> infoResolveQueue = new LinkedBlockingQueue<>(32);
    private static final BlockingQueue<Runnable> thumbnailQueue = new LinkedBlockingQueue<>(32);

    private static final ThreadFactory newAppFactory = new NamedThreadFactory("newApp");
    private static final ThreadFactory infoResolveFactory = new NamedThreadFactory("infoResolve");
    // make thumbnail generation thread lower priority than other threads in app
    private static final ThreadFactory thumbnailFactory = new NamedThreadFactory("thumbnail", -1);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor parallelExecutor;

    /**
     * An {@link Executor} that can be used to execute tasks one at a time.
     */
    public static final Executor singleExecutor;

    /**
     * An {@link Executor} that can be used to perform info resolve.
     */
    public static final Executor infoResolveExecutor;


    /**
     * An {@link Executor} that can be used to generate thumbnails.
     */
    public static final Executor thumbnailExecutor;

    static
    {
        // Sizes follow the CPU count: 1 CPU gives 1 and 1, 2 or 3 CPUs give 2 and 1, 4 or more
        // give 2 and 2.
        int infoPoolSize = CPU_COUNT >= 2 ? 2 : 1;
        int thumbPoolSize = CPU_COUNT >= 4 ? 2 : 1;

        parallelExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

        // AbortPolicy throws RejectedExecutionException on rejection; with an unbounded queue that
        // happens only after shutdown.
        singleExecutor = createExecutor(1, defaultQueue, newAppFactory, new ThreadPoolExecutor.AbortPolicy());

        infoResolveExecutor = createExecutor(infoPoolSize, infoResolveQueue, infoResolveFactory, new ThreadPoolExecutor.DiscardPolicy());
        thumbnailExecutor = createExecutor(thumbPoolSize, thumbnailQueue, thumbnailFactory,  new ThreadPoolExecutor.DiscardPolicy());
    }

    private static Executor createExecutor(int threads, BlockingQueue<Runnable> queue, ThreadFactory threadFactory,  RejectedExecutionHandler handler)
    {
        // Core and maximum sizes are equal, so a pool never grows past its thread count;
        // allowCoreThreadTimeOut lets even core threads exit after 10 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 10, TimeUnit.SECONDS, queue, threadFactory, handler);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    final static class NamedThreadFactory implements ThreadFactory
    {
        private final ThreadGroup group;
        private final String namePrefix;
        private final AtomicInteger threadNumber;
        private final int priority;

        public NamedThreadFactory(String poolName) {
            this(poolName, 0);
        }

        public NamedThreadFactory(String poolName, int priority) {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the
            // creating thread's group.
            this.group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = poolName + "-pool-thread-";
            this.threadNumber = new AtomicInteger(1);
            this.priority = priority;
        }

        @Override
        public final Thread newThread(Runnable r)
        {
            // Names read like "thumbnail-pool-thread-1", counting from 1 per factory; a stack size
            // of 0 means the platform default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            t.setDaemon(false);
            // Priority is an offset from NORM_PRIORITY (5): the thumbnail factory's -1 gives 4,
            // and any result below MIN_PRIORITY is raised to 1.
            t.setPriority(Math.max(Thread.MIN_PRIORITY, priority + Thread.NORM_PRIORITY));
            return t;
        }
    }
}
