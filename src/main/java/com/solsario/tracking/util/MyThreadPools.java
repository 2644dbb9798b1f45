/*
 * Enum singletons that each lazily create one executor on first execute: a single thread, a fixed
 * pool of eight, a cached pool or a scheduled pool of eight. Each created executor is also kept in
 * a static set shared by all constants.
 */
package com.solsario.tracking.util;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public enum MyThreadPools {

    Single {
        @Override
        protected ExecutorService init() {
            return Executors.newSingleThreadExecutor();
        }
    },
    Fixed {
        @Override
        protected ExecutorService init() {
            return Executors.newFixedThreadPool(8);
        }
    },
    Cached {
        @Override
        protected ExecutorService init() {
            return Executors.newCachedThreadPool();
        }
    },
    Scheduled {
        @Override
        protected ExecutorService init() {
            return Executors.newScheduledThreadPool(8);
        }
    };
    private static final Set<ExecutorService> pools = new ConcurrentSet<>();
    private volatile ExecutorService pool;

    protected abstract ExecutorService init();

    public void execute(Runnable runnable) {
        // Double-checked locking on the volatile field creates the pool only once, even when first
        // calls race.
        if (pool == null) {
            synchronized (this) {
                if (pool == null) {
                    pool = init();
                    pools.add(pool);
                }
            }
        }
        if (pool != null) {
            // On the scheduled pool the runnable must be a RunThreadTask. Its threadName picks a
            // repeat every 10 seconds after a 2-second start, at a fixed rate or with a fixed
            // delay. The task also runs once now through execute.
            if (pool instanceof ScheduledExecutorService) {
                String threadName = ((RunThreadTask) runnable).threadName;
                if (threadName.equals("scheduleAtFixedRate")) {
                    ((ScheduledExecutorService) pool).scheduleAtFixedRate(runnable, 2, 10, TimeUnit.SECONDS);
                }
                if (threadName.equals("scheduleWithFixedDelay")) {
                    ((ScheduledExecutorService) pool).scheduleWithFixedDelay(runnable, 2, 10, TimeUnit.SECONDS);
                }
            }
            pool.execute(runnable);
        }
    }
}
