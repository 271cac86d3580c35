package de.garmedex;

// Runs every g.interval ticks and stores the ticks per second, measured in real time, in g.tps
public class TPSmeter implements Runnable {
	private long lastRun = 0;

	public void run() {
		long now = System.nanoTime();
		if (lastRun != 0) {
			g.tps = g.interval * 1000000000f / (now - lastRun);
		}
		lastRun = now;
	}
}
