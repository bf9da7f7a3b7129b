/*
 * Static logging front end that passes a message to the replaceable sink b only when its level is
 * at least the threshold a, which starts at 2. The one-argument helpers fix the level: b uses 0, c
 * 1, a(String) 2, and d 4, and c and a(String) prefix the thread id. Named timers from e live in
 * maps c and d and are closed by a(Integer), but only while the threshold is 1 or lower.
 */
package com.xiaomi.a.a.c;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class c {
	private static int a = 2;
	private static a_2 b = new b();
	private static final HashMap<Integer, Long> c = new HashMap<Integer, Long>();
	private static final HashMap<Integer, String> d = new HashMap<Integer, String>();
	private static final Integer e = Integer.valueOf(-1);
	private static AtomicInteger f = new AtomicInteger(1);

	public static void a(int level, String log) {
		if (level >= a) {
			b.log(log);
		}
	}

	public static void a(int level, String log, Throwable t) {
		if (level >= a) {
			b.a(log, t);
		}
	}

	public static void a(int level, Throwable t) {
		if (level >= a) {
			b.a("", t);
		}
	}

	public static void a(a_2 logger) {
		b = logger;
	}

	public static void a(Integer id) {
		if (a > 1)
			return;
		if (c.containsKey(id)) {
			long start = ((Long) c.remove(id)).longValue();
			String name = (String) d.remove(id);
			long now = System.currentTimeMillis();
			long time = now - start;
			b.log(name + " ends in " + time + " ms");
		}
	}

	public static void a(String log) {
		a(2, "[Thread:" + Thread.currentThread().getId() + "] " + log);
	}

	public static void a(String log, Throwable t) {
		a(4, log, t);
	}

	public static void a(Throwable t) {
		a(4, t);
	}

	public static void b(String log) {
		a(0, log);
	}

	public static void c(String log) {
		a(1, "[Thread:" + Thread.currentThread().getId() + "] " + log);
	}

	public static void d(String log) {
		a(4, log);
	}

	public static Integer e(String timerName) {
		if (a > 1) {
			return e;
		}

		// f starts at 1 and is incremented before use, so the first timer id is 2, never the -1
		// disabled marker.
		Integer id = Integer.valueOf(f.incrementAndGet());
		c.put(id, Long.valueOf(System.currentTimeMillis()));
		d.put(id, timerName);

		b.log(timerName + " starts");

		return id;
	}
}
