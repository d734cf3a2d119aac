/*
 * Generates random values: getRandomKey builds a 16-character string from a 72-character alphabet
 * with SecureRandom, and getRandomNum uses a new java.util.Random.
 */
package com.ff.gamesdk.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil {
	public static final int RANDOM_SIZE = 16;
	public static final String RANDOM_RULES = "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm1234567890!@#$%^&*()";

	public static String getRandomKey() {
		StringBuffer sb = new StringBuffer();
		Random random = new SecureRandom();
		for (int i = 0; i < RANDOM_SIZE; ++i) {
			// n falls in 0..71, and substring(n, n + 1) picks exactly one character.
			int n = random.nextInt(RANDOM_RULES.length());
			sb.append(RANDOM_RULES.substring(n, n + 1));
		}
		return sb + "";
	}

	public static int getRandomNum(int size) {
		// Result is in [0, size); a size of zero or less throws IllegalArgumentException.
		return new Random().nextInt(size);
	}

}
