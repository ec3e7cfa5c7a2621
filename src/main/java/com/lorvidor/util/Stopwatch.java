package com.lorvidor.util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Measures elapsed time with System.nanoTime(). Starting a running watch or stopping a stopped
 * one does nothing. All methods are synchronized, so one watch may be shared between threads.
 */
public class Stopwatch {

	private boolean running;
	private long startNanos;
	private long elapsedNanos;

	public synchronized Stopwatch start() {
		if (!running) {
			running = true;
			startNanos = System.nanoTime();
		}
		return this;
	}

	public synchronized Stopwatch stop() {
		if (running) {
			elapsedNanos += System.nanoTime() - startNanos;
			running = false;
		}
		return this;
	}

	/** Sets the elapsed time to zero and stops the watch. */
	public synchronized Stopwatch reset() {
		elapsedNanos = 0;
		running = false;
		return this;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized long elapsed(TimeUnit unit) {
		return unit.convert(elapsedNanos(), TimeUnit.NANOSECONDS);
	}

	private long elapsedNanos() {
		return running ? elapsedNanos + (System.nanoTime() - startNanos) : elapsedNanos;
	}

	@Override
	public synchronized String toString() {
		long nanos = elapsedNanos();
		if (nanos >= TimeUnit.SECONDS.toNanos(1)) {
			return String.format(Locale.US, "%.3f s", nanos / 1e9);
		} else if (nanos >= TimeUnit.MILLISECONDS.toNanos(1)) {
			return String.format(Locale.US, "%.3f ms", nanos / 1e6);
		} else {
			return String.format(Locale.US, "%.3f us", nanos / 1e3);
		}
	}
}
