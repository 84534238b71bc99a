/*
 * Stand-in for LG's IRBlaster SDK (a device library that no registry serves). There is no
 * emitter here: the blaster is always ready, and each pattern it is asked to send is logged with
 * android.util.Log under the tag IRBlaster, so that a run can see what was sent.
 */
package com.lge.hardware.IRBlaster;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class IRBlaster {

	public static final String TAG = "IRBlaster";

	public static IRBlaster getIRBlaster(Context context, IRBlasterCallback callback) {
		IRBlaster blaster = new IRBlaster();
		callback.IRBlasterReady();
		return blaster;
	}

	public void sendIRPattern(int frequency, int[] pattern) {
		Log.i(TAG, frequency + " Hz " + Arrays.toString(pattern));
	}
}
