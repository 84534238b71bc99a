/*
 * Picks a set of remote-control code arrays for a player type and holds them in 24 fields, one per
 * button or function. Only the constructor sets the fields: it compares the given type against
 * fixed strings, ignoring case, and assigns arrays kept in RemoteHelper. Some types get no codes
 * and leave every field null, so callers must check a field before using it. Any type that matches
 * no known string gets the same arrays as the first branch.
 */
package com.pelmevan.digitalsongbook;

public class RemoteProfile {
        /**
         * b0 through b9 and the fields after them are set only in the constructor and stay null
         * for player types that have no codes.
         */
        int[] b0;
        int[] b1;
        int[] b2;
        int[] b3;
        int[] b4;
        int[] b5;
        int[] b6;
        int[] b7;
        int[] b8;
        int[] b9;
        int[] rsrv;
        int[] bgv;
        int[] keyUp;
        int[] keyDown;
        int[] pause;
        int[] stop;
        int[] tempoUp;
        int[] tempoDown;
        int[] rsrv1;
        int[] cancel;
        int[] melody;
        int[] volumeDown;
        int[] volumeUp;
        int[] singer;

        /**
         * playerType must not be null, since each check calls equalsIgnoreCase on it. Matching is
         * exact apart from case, so the trailing spaces in the literals are part of the match:
         * "HD-10" without its trailing space falls through to the default branch.
         */
        RemoteProfile(String playerType) {
            // The literal is one whole string, bars included, so it matches only that exact text
            // and not "Piano" or "Flute" alone; a lone "Piano" still gets these arrays through the
            // final else.
            if ( playerType.equalsIgnoreCase("T | X | Flute | Piano ") ) {
                // Each field holds a reference to the RemoteHelper array, not a copy, so every
                // profile of the same type points at the same arrays and a change to one element
                // is seen through all of them.
                b0 = RemoteHelper.bmb_b0;
                b1 = RemoteHelper.bmb_b1;
                b2 = RemoteHelper.bmb_b2;
                b3 = RemoteHelper.bmb_b3;
                b4 = RemoteHelper.bmb_b4;
                b5 = RemoteHelper.bmb_b5;
                b6 = RemoteHelper.bmb_b6;
                b7 = RemoteHelper.bmb_b7;
                b8 = RemoteHelper.bmb_b8;
                b9 = RemoteHelper.bmb_b9;
                rsrv = RemoteHelper.bmb_rsrv;
                bgv = RemoteHelper.bmb_bgv;
                keyUp = RemoteHelper.bmb_keyUp;
                keyDown = RemoteHelper.bmb_keyDown;
                pause = RemoteHelper.bmb_pause;
                stop = RemoteHelper.bmb_stop;
                tempoUp = RemoteHelper.bmb_tempoUp;
                tempoDown = RemoteHelper.bmb_tempoDown;
                // rsrv1 takes the array with the rsrv1st suffix in every branch that sets it.
                rsrv1 = RemoteHelper.bmb_rsrv1st;
                cancel = RemoteHelper.bmb_cancel;
                melody = RemoteHelper.bmb_melody;
                volumeDown = RemoteHelper.bmb_volumeDown;
                volumeUp = RemoteHelper.bmb_volumeUp;
                singer = RemoteHelper.bmb_singer;
            } else if ( playerType.equalsIgnoreCase("HD-10 ") ) {
                b0 = RemoteHelper.hd10_b0;
                b1 = RemoteHelper.hd10_b1;
                b2 = RemoteHelper.hd10_b2;
                b3 = RemoteHelper.hd10_b3;
                b4 = RemoteHelper.hd10_b4;
                b5 = RemoteHelper.hd10_b5;
                b6 = RemoteHelper.hd10_b6;
                b7 = RemoteHelper.hd10_b7;
                b8 = RemoteHelper.hd10_b8;
                b9 = RemoteHelper.hd10_b9;
                rsrv = RemoteHelper.hd10_rsrv;
                bgv = RemoteHelper.hd10_bgv;
                keyUp = RemoteHelper.hd10_keyUp;
                keyDown = RemoteHelper.hd10_keyDown;
                pause = RemoteHelper.hd10_pause;
                stop = RemoteHelper.hd10_stop;
                tempoUp = RemoteHelper.hd10_tempoUp;
                tempoDown = RemoteHelper.hd10_tempoDown;
                rsrv1 = RemoteHelper.hd10_rsrv1st;
                cancel = RemoteHelper.hd10_cancel;
                melody = RemoteHelper.hd10_melody;
                volumeDown = RemoteHelper.hd10_volumeDown;
                volumeUp = RemoteHelper.hd10_volumeUp;
                singer = RemoteHelper.hd10_singer;
            } else if ( playerType.equalsIgnoreCase("HOME 40 | NANO ") ) {
                // no remote codes are assigned for this player
            } else if ( playerType.equalsIgnoreCase("REYNA ") ) {
                // REYNA takes the bmb arrays for every field except bgv, pause, cancel and melody,
                // which come from the reyna arrays.
                b0 = RemoteHelper.bmb_b0;
                b1 = RemoteHelper.bmb_b1;
                b2 = RemoteHelper.bmb_b2;
                b3 = RemoteHelper.bmb_b3;
                b4 = RemoteHelper.bmb_b4;
                b5 = RemoteHelper.bmb_b5;
                b6= RemoteHelper.bmb_b6;
                b7 = RemoteHelper.bmb_b7;
                b8 = RemoteHelper.bmb_b8;
                b9 = RemoteHelper.bmb_b9;
                rsrv = RemoteHelper.bmb_rsrv;
                bgv = RemoteHelper.reyna_bgv;
                keyUp = RemoteHelper.bmb_keyUp;
                keyDown = RemoteHelper.bmb_keyDown;
                pause = RemoteHelper.reyna_pause;
                stop = RemoteHelper.bmb_stop;
                tempoUp = RemoteHelper.bmb_tempoUp;
                tempoDown = RemoteHelper.bmb_tempoDown;
                rsrv1 = RemoteHelper.bmb_rsrv1st;
                cancel = RemoteHelper.reyna_cancel;
                melody = RemoteHelper.reyna_melody;
                volumeDown = RemoteHelper.bmb_volumeDown;
                volumeUp = RemoteHelper.bmb_volumeUp;
                singer = RemoteHelper.bmb_singer;
            } else if ( playerType.equalsIgnoreCase("REYNA 3") ) {
                b0 = RemoteHelper.reyna3_b0;
                b1 = RemoteHelper.reyna3_b1;
                b2 = RemoteHelper.reyna3_b2;
                b3 = RemoteHelper.reyna3_b3;
                b4 = RemoteHelper.reyna3_b4;
                b5 = RemoteHelper.reyna3_b5;
                b6 = RemoteHelper.reyna3_b6;
                b7 = RemoteHelper.reyna3_b7;
                b8 = RemoteHelper.reyna3_b8;
                b9 = RemoteHelper.reyna3_b9;
                rsrv = RemoteHelper.reyna3_rsrv;
                bgv = RemoteHelper.reyna3_bgv;
                keyUp = RemoteHelper.reyna3_keyUp;
                keyDown = RemoteHelper.reyna3_keyDown;
                pause = RemoteHelper.reyna3_pause;
                stop = RemoteHelper.reyna3_stop;
                tempoUp = RemoteHelper.reyna3_tempoUp;
                tempoDown = RemoteHelper.reyna3_tempoDown;
                rsrv1 = RemoteHelper.reyna3_rsrv1st;
                cancel = RemoteHelper.reyna3_cancel;
                melody = RemoteHelper.reyna3_melody;
                volumeDown = RemoteHelper.reyna3_volumeDown;
                volumeUp = RemoteHelper.reyna3_volumeUp;
                singer = RemoteHelper.reyna3_singer;
            } else if ( playerType.equalsIgnoreCase("songlist_bravo") || playerType.equalsIgnoreCase("N20 NANO PLUS ")) {
                // no remote codes are assigned for these players
            } else {
                // default to T | X | Flute | Piano
                b0 = RemoteHelper.bmb_b0;
                // Reached for every type not matched above, such as "HD-10" without its trailing
                // space; it assigns the same arrays as the first branch, so the two blocks must be
                // kept in step when codes change.
                b1 = RemoteHelper.bmb_b1;
                b2 = RemoteHelper.bmb_b2;
                b3 = RemoteHelper.bmb_b3;
                b4 = RemoteHelper.bmb_b4;
                b5 = RemoteHelper.bmb_b5;
                b6 = RemoteHelper.bmb_b6;
                b7 = RemoteHelper.bmb_b7;
                b8 = RemoteHelper.bmb_b8;
                b9 = RemoteHelper.bmb_b9;
                rsrv = RemoteHelper.bmb_rsrv;
                bgv = RemoteHelper.bmb_bgv;
                keyUp = RemoteHelper.bmb_keyUp;
                keyDown = RemoteHelper.bmb_keyDown;
                pause = RemoteHelper.bmb_pause;
                stop = RemoteHelper.bmb_stop;
                tempoUp = RemoteHelper.bmb_tempoUp;
                tempoDown = RemoteHelper.bmb_tempoDown;
                rsrv1 = RemoteHelper.bmb_rsrv1st;
                cancel = RemoteHelper.bmb_cancel;
                melody = RemoteHelper.bmb_melody;
                volumeDown = RemoteHelper.bmb_volumeDown;
                volumeUp = RemoteHelper.bmb_volumeUp;
                singer = RemoteHelper.bmb_singer;
            }
        }
}
