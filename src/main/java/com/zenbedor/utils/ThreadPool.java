/*
 * Runs submitted Runnables on one shared fixed-size pool that is created when the class loads.
 */
package com.zenbedor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final int KEEP_ALIVE = 10;
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 10;
    private static final String TAG = "ThreadPool";

    /** 任务对象线程池 */
    private static final ExecutorService mExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime()
            .availableProcessors() * CORE_POOL_SIZE);

    /**
     * Tasks run on a fixed pool of five threads per available processor, so 4 cores give 20
     * threads. Further tasks wait in the pool's queue until a thread is free.
     */
    public static void executeRunnable(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
