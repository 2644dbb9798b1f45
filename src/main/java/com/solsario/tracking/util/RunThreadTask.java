/*
 * Base for pooled tasks: run names the current thread and calls _run, then counts down the shared
 * latch in finally, so a waiter on the latch is released even when _run throws. Subclasses read
 * optional key-value parameters added through chained addParam calls.
 */
package com.solsario.tracking.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public abstract class RunThreadTask implements Runnable {
    private final CountDownLatch cdl;
    public final String threadName;

    private Map<String, Object> paramMap;

    public RunThreadTask(CountDownLatch cdl, String threadName) {
        this.cdl = cdl;
        this.threadName = threadName;
    }


    @Override
    public void run() {
        try {
            Thread.currentThread().setName(threadName);
            _run();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cdl.countDown();
        }
    }

    protected abstract void _run() throws Exception;



    protected Object getParam(String key) {
        if (paramMap == null) {
            return null;
        }
        return paramMap.get(key);
    }

    public RunThreadTask addParam(String key, Object value) {
        // The map is created on first add, and ConcurrentHashMap rejects null keys and values.
        if (paramMap == null) {
            paramMap = new ConcurrentHashMap<>();
        }
        paramMap.put(key, value);
        return this;
    }
}
