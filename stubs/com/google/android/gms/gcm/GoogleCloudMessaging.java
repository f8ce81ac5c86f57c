/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services
 * (play-services-gcm), which no public package registry serves. It holds only the members
 * named here: getInstance(Context) and register(String...). register returns a registration
 * id made from the app's package name and the sender ids; no push message ever arrives.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        // Built locally here. GCM's register blocks on a server request.
        StringBuilder registrationId = new StringBuilder("reg-").append(mContext.getPackageName());
        for (String senderId : senderIds) {
            registrationId.append('-').append(senderId);
        }
        return registrationId.toString();
    }
}
