/*
 * Stand-in for the payment SDK's worker of RunnableQueue (its obfuscated name "c"), which no
 * registry serves: it runs the queued commands one after another on its thread; once the queue is
 * empty it ends and lets the queue start a new worker for the next command.
 */
package com.alipay.apmobilesecuritysdk.g;

final class c implements Runnable {

	private final RunnableQueue runnableQueue;

	c(RunnableQueue runnableQueue) {
		this.runnableQueue = runnableQueue;
	}

	@Override
	public void run() {
		while (true) {
			Runnable command;
			synchronized (runnableQueue) {
				command = runnableQueue.queue.poll();
				if (command == null) {
					RunnableQueue.clearWorker(runnableQueue);
					return;
				}
			}
			command.run();
		}
	}
}
