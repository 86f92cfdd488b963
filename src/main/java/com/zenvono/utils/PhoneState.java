/*
 * Wraps the platform connectivity and telephony services fetched from a Context, to answer two
 * yes/no questions: is there an active network, and is the SIM card ready.
 */
package com.zenvono.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class PhoneState {
	private ConnectivityManager networkState;
    private Context context;
    private TelephonyManager simcardState;

    public PhoneState(Context context){
        networkState = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        simcardState = (TelephonyManager)context.getSystemService(
                    Context.TELEPHONY_SERVICE);
    }

    public boolean netWorkAvailable(){
        // True whenever the connectivity service reports an active network, with no check of
        // whether it is connected.
        return !(networkState.getActiveNetworkInfo() == null);
    }

    public boolean simCardAvailable(){
        // Any SIM state other than ready, such as absent or locked, gives false.
        return (simcardState.getSimState() == TelephonyManager.SIM_STATE_READY);

    }

}
