/*
 * Logging sink contract: plain messages through log, throwables through a.
 */
package com.xiaomi.a.a.c;

abstract public interface a_2 {
	void log(String content);
	void a(String content, Throwable t);
}
