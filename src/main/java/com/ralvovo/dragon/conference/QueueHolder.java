/*
 * Mutable holder that pairs an ArrayBlockingQueue with an integer count that starts at zero; both
 * are read and set only through its accessors.
 */
package com.ralvovo.dragon.conference;

import java.util.concurrent.ArrayBlockingQueue;

class QueueHolder {
	private ArrayBlockingQueue queue;
	private int count = 0;
	public int getCount() {
		return count;
	}
	public ArrayBlockingQueue getQueue() {
		return queue;
	}
	public void setQueue(ArrayBlockingQueue queue) {
		this.queue = queue;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
