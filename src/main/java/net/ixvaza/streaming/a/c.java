/*
 * The constructor sets up its parent with fixed values. The overridden d and e chain to the
 * parent's methods, and e runs d first only when the flag e is false.
 */
package net.ixvaza.streaming.a;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Streams AMR audio.
 */
public class c extends e {

	public c() {
		super();

		a = new net.ixvaza.streaming.f.c();
		
		d(5);
		try {
			// The RAW_AMR constant is read by reflection; if that lookup fails for any reason, 3
			// is passed instead.
			f(android.media.MediaRecorder.OutputFormat.class.getField("RAW_AMR").getInt(null));
		} catch (Exception e) {
			f(3);
		}
		
		e(1);
	}

	@Override
	public synchronized void e() throws IOException {
		if (!e) {
			d();
			super.e();
		}
	}

	@Override
	public synchronized void d() throws IOException {
		super.d();
		this.c_3 = 1;
		this.u = t.a();
	}
	
	@Override
	protected void h() throws IOException {
		super.g();
	}
	
}
