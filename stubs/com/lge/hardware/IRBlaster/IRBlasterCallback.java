/*
 * Stand-in for LG's IRBlaster SDK (a device library that no registry serves): the callback that
 * IRBlaster.getIRBlaster is handed.
 */
package com.lge.hardware.IRBlaster;

public interface IRBlasterCallback {

	void IRBlasterReady();

	void failure(int error);

	void learnIRCompleted(int status);

	void newDeviceId(int id);
}
