package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import pa.c_2;
import qa.a_2;

/**
 * Supplies the calling thread's random generator, so there is no shared state between threads.
 */
public final class RandomSource extends a_2 {
	@Override
	public final Random b() {
		var current = ThreadLocalRandom.current();
		c_2.d(current, "current()");
		return current;
	}
}
