/*
 * Supplies a Kotlin random source backed by ThreadLocalRandom.current(), so each calling thread
 * uses its own generator.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.AbstractPlatformRandom;

public final class RandomSource extends AbstractPlatformRandom {
	@Override
	public final Random getImpl() {
		var current = ThreadLocalRandom.current();
		// Kotlin's null check throws if the platform call ever returns null.
		Intrinsics.checkNotNullExpressionValue(current, "current()");
		return current;
	}
}
