/*
 * Receives call broadcasts and records in static fields whether the call is outgoing and which
 * number was dialled. Every broadcast also registers a new CallStateListener for call-state
 * changes.
 */
package com.misavio.callrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallBroadcastReceiver extends BroadcastReceiver {

    static String phoneNumber;
    static Boolean outgoingCall = false;
    String timestamp;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset first so that a broadcast of any other action never keeps the previous outgoing
        // flag. phoneNumber is not reset, so it keeps the last outgoing number.
        outgoingCall = false;
        // Checking whether this is an outgoing call
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            outgoingCall = true;

            // Getting the outgoing phone number
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
        timestamp = String.valueOf(System.currentTimeMillis());

        CallStateListener callStateListener = new CallStateListener(context);
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

    }
}
