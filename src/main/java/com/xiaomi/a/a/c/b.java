/*
 * Default sink, writing every message at verbose level under tag "xiaomi".
 */
package com.xiaomi.a.a.c;

import android.util.Log;

public class b implements a_2 {
	private String a = "xiaomi";

	public void a(String content, Throwable t) {
		Log.v(this.a, content, t);
	}

	public void log(String content) {
		Log.v(this.a, content);
	}
}
