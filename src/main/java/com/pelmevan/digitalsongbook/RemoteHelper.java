package com.pelmevan.digitalsongbook;

/**
 * The IR pattern of each remote key, for RemoteProfile: durations in microseconds, alternately on
 * and off, sent at the 38,400 Hz carrier. Every pattern is an NEC frame. The address of each set
 * and the command of each key are placeholders for the players' own codes, which are not in the
 * project; within a set each key has its own command.
 */
final class RemoteHelper {

	private static final int BMB = 0x01;
	private static final int HD10 = 0x02;
	private static final int REYNA = 0x03;
	private static final int REYNA3 = 0x04;

	static final int[] bmb_b0 = nec(BMB, 0);
	static final int[] bmb_b1 = nec(BMB, 1);
	static final int[] bmb_b2 = nec(BMB, 2);
	static final int[] bmb_b3 = nec(BMB, 3);
	static final int[] bmb_b4 = nec(BMB, 4);
	static final int[] bmb_b5 = nec(BMB, 5);
	static final int[] bmb_b6 = nec(BMB, 6);
	static final int[] bmb_b7 = nec(BMB, 7);
	static final int[] bmb_b8 = nec(BMB, 8);
	static final int[] bmb_b9 = nec(BMB, 9);
	static final int[] bmb_rsrv = nec(BMB, 10);
	static final int[] bmb_bgv = nec(BMB, 11);
	static final int[] bmb_keyUp = nec(BMB, 12);
	static final int[] bmb_keyDown = nec(BMB, 13);
	static final int[] bmb_pause = nec(BMB, 14);
	static final int[] bmb_stop = nec(BMB, 15);
	static final int[] bmb_tempoUp = nec(BMB, 16);
	static final int[] bmb_tempoDown = nec(BMB, 17);
	static final int[] bmb_rsrv1st = nec(BMB, 18);
	static final int[] bmb_cancel = nec(BMB, 19);
	static final int[] bmb_melody = nec(BMB, 20);
	static final int[] bmb_volumeDown = nec(BMB, 21);
	static final int[] bmb_volumeUp = nec(BMB, 22);
	static final int[] bmb_singer = nec(BMB, 23);

	static final int[] hd10_b0 = nec(HD10, 0);
	static final int[] hd10_b1 = nec(HD10, 1);
	static final int[] hd10_b2 = nec(HD10, 2);
	static final int[] hd10_b3 = nec(HD10, 3);
	static final int[] hd10_b4 = nec(HD10, 4);
	static final int[] hd10_b5 = nec(HD10, 5);
	static final int[] hd10_b6 = nec(HD10, 6);
	static final int[] hd10_b7 = nec(HD10, 7);
	static final int[] hd10_b8 = nec(HD10, 8);
	static final int[] hd10_b9 = nec(HD10, 9);
	static final int[] hd10_rsrv = nec(HD10, 10);
	static final int[] hd10_bgv = nec(HD10, 11);
	static final int[] hd10_keyUp = nec(HD10, 12);
	static final int[] hd10_keyDown = nec(HD10, 13);
	static final int[] hd10_pause = nec(HD10, 14);
	static final int[] hd10_stop = nec(HD10, 15);
	static final int[] hd10_tempoUp = nec(HD10, 16);
	static final int[] hd10_tempoDown = nec(HD10, 17);
	static final int[] hd10_rsrv1st = nec(HD10, 18);
	static final int[] hd10_cancel = nec(HD10, 19);
	static final int[] hd10_melody = nec(HD10, 20);
	static final int[] hd10_volumeDown = nec(HD10, 21);
	static final int[] hd10_volumeUp = nec(HD10, 22);
	static final int[] hd10_singer = nec(HD10, 23);

	static final int[] reyna3_b0 = nec(REYNA3, 0);
	static final int[] reyna3_b1 = nec(REYNA3, 1);
	static final int[] reyna3_b2 = nec(REYNA3, 2);
	static final int[] reyna3_b3 = nec(REYNA3, 3);
	static final int[] reyna3_b4 = nec(REYNA3, 4);
	static final int[] reyna3_b5 = nec(REYNA3, 5);
	static final int[] reyna3_b6 = nec(REYNA3, 6);
	static final int[] reyna3_b7 = nec(REYNA3, 7);
	static final int[] reyna3_b8 = nec(REYNA3, 8);
	static final int[] reyna3_b9 = nec(REYNA3, 9);
	static final int[] reyna3_rsrv = nec(REYNA3, 10);
	static final int[] reyna3_bgv = nec(REYNA3, 11);
	static final int[] reyna3_keyUp = nec(REYNA3, 12);
	static final int[] reyna3_keyDown = nec(REYNA3, 13);
	static final int[] reyna3_pause = nec(REYNA3, 14);
	static final int[] reyna3_stop = nec(REYNA3, 15);
	static final int[] reyna3_tempoUp = nec(REYNA3, 16);
	static final int[] reyna3_tempoDown = nec(REYNA3, 17);
	static final int[] reyna3_rsrv1st = nec(REYNA3, 18);
	static final int[] reyna3_cancel = nec(REYNA3, 19);
	static final int[] reyna3_melody = nec(REYNA3, 20);
	static final int[] reyna3_volumeDown = nec(REYNA3, 21);
	static final int[] reyna3_volumeUp = nec(REYNA3, 22);
	static final int[] reyna3_singer = nec(REYNA3, 23);

	static final int[] reyna_bgv = nec(REYNA, 11);
	static final int[] reyna_pause = nec(REYNA, 14);
	static final int[] reyna_cancel = nec(REYNA, 19);
	static final int[] reyna_melody = nec(REYNA, 20);

	private RemoteHelper() {
	}

	/**
	 * 9,000 on and 4,500 off; the address, its inverse, the command and its inverse, least
	 * significant bit first, each bit 560 on then 560 off for a 0 or 1,690 off for a 1; 560 on.
	 */
	private static int[] nec(int address, int command) {
		int[] bytes = { address, ~address, command, ~command };
		int[] pattern = new int[2 + bytes.length * 16 + 1];
		int i = 0;
		pattern[i++] = 9000;
		pattern[i++] = 4500;
		for (int b : bytes) {
			for (int bit = 0; bit < 8; bit++) {
				pattern[i++] = 560;
				pattern[i++] = ((b >> bit) & 1) == 1 ? 1690 : 560;
			}
		}
		pattern[i] = 560;
		return pattern;
	}
}
