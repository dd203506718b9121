/*
 * Runs submitted Runnables on a thread pool while holding any beyond maxConcurrent in a FIFO list.
 * submit appends a task and calls drain, which hands tasks to the executor until the active count
 * reaches the limit. Each task is wrapped so that when it ends, even by throwing, onTaskFinished
 * lowers the count and drains again. clear drops only pending tasks; running ones still finish.
 */
package com.lanviza.util;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskQueue {
    private int maxConcurrent;
    private int activeCount;

    private Executor executor;
    private LinkedList pending = new LinkedList();

    public TaskQueue(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
        // A limit of 1 uses a single-thread executor, which runs tasks one at a time in submission
        // order. A limit of 0 or less makes newFixedThreadPool throw IllegalArgumentException.
        if (maxConcurrent == 1)
            this.executor = Executors.newSingleThreadExecutor();
        else
            this.executor = Executors.newFixedThreadPool(maxConcurrent);
    }

    private synchronized void onTaskFinished() {
        activeCount--;
        drain();
    }

    private synchronized void drain() {
        while (!pending.isEmpty() && activeCount < maxConcurrent) {
            Runnable task = (Runnable) pending.removeFirst();
            activeCount++;

            final Runnable finalTask = task;
            Runnable wrapper = new Runnable() {
                @Override
                public void run() {
                    try {
                        finalTask.run();
                    } finally {
                        // Running in finally keeps activeCount correct when a task throws;
                        // otherwise the slot would stay taken and pending tasks could stall.
                        onTaskFinished();
                    }
                }
            };

            this.executor.execute(wrapper);
        }
    }

    public synchronized void clear() {
        pending.clear();
    }

    public synchronized void submit(Runnable task) {
        pending.add(task);
        drain();
    }

}
