/*
 * Lazily builds one process-wide scheduled executor with a single daemon thread, and offers
 * immediate, delayed and periodic submission on it. Because there is one thread, tasks run one at
 * a time: a slow task holds back every later task, delayed and periodic ones included.
 */
package com.getui.gs.ias.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One daemon thread for the tracker's short and delayed tasks. Delayed posts return a future so
 * callers can cancel them.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    /**
     * synchronized makes concurrent first calls share one instance instead of each building its
     * own executor.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    private final ScheduledExecutorService service;

    private TaskExecutor() {
        service = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "GS-IAS-task");
                // A daemon thread does not keep the JVM alive, so delayed tasks still pending when
                // the process ends never run.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public void post(Runnable r) {
        service.execute(r);
    }

    public ScheduledFuture postDelayed(Runnable r, long delayMillis) {
        // Cancelling the returned future before the delay ends stops the task from running.
        return service.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * If one run throws, later runs are suppressed. A run that outlasts the period makes the next
     * one start late rather than overlap.
     */
    public ScheduledFuture scheduleAtFixedRate(Runnable r, long initialDelayMillis, long periodMillis) {
        return service.scheduleAtFixedRate(r, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

}
