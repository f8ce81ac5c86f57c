/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services
 * (play-services-gcm), which no public package registry serves. The app only names the type
 * (ActivityRegister's field _GCM) and calls none of its members; no push message ever arrives.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
