/*
 * Hands out one shared CallToUser, created lazily from the first caller's context, and opens the
 * waiting-call screen. The null check isn't synchronized, and contexts passed after the first are
 * ignored. The start intent has no NEW_TASK flag, so the context passed should be an Activity.
 */
package com.dortefen.peilian.model.creator;

import android.content.Context;
import android.content.Intent;

import com.dortefen.peilian.WaitingCallActivity;
import com.dortefen.peilian.model.CallToUser;
import com.dortefen.peilian.model.impl.CallToUserImpl;

public class CallToUserManager {

    private static final String TAG = "CallToUserManager";
    private static CallToUser sCallToUser;

    public static CallToUser getCallToUser(Context ctx){
        if(sCallToUser == null){
            sCallToUser = new CallToUserImpl(ctx);
        }
        return sCallToUser;
    }

    public static void startWaittingActivity(Context context){
        Intent inte = new Intent(context,WaitingCallActivity.class);
        context.startActivity(inte);
    }
}
