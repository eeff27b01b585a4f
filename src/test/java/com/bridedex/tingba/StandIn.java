package com.bridedex.tingba;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

/** The stand-in server for the tests, and a wait for the replies it sends to the main looper. */
public final class StandIn {

	/** The server, started once per JVM and reset to its seed data. */
	public static Backend server() {
		Backend backend = Backend.start();
		backend.reset();
		return backend;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}
}
