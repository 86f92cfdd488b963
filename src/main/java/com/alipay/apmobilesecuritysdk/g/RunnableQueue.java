package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

public final class RunnableQueue {
    Thread worker = null;
    LinkedList<Runnable> queue;
    private static RunnableQueue INSTANCE;

    static {
        INSTANCE = new RunnableQueue();
    }

    public static RunnableQueue getInstance() {
        return INSTANCE;
    }

    public RunnableQueue() {
        super();
        this.queue = new LinkedList<Runnable>();
    }

    // Drops the reference to the worker thread so a new one is started on the next execute.
    static Thread clearWorker(RunnableQueue runnableQueue) {
        runnableQueue.worker = null;
        return null;
    }

    public synchronized void execute(Runnable command) {
        this.queue.add(command);
        if (this.worker == null) {
            // Only one worker runs at a time; commands queued while it runs wait for it rather
            // than starting another thread.
            this.worker = new Thread(new c(this));
            this.worker.start();
        }
    }
}
