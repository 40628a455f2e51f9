/*
 * Stand-in for IronSource's integration check (see IronSource): it only writes the call to the log.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "validateIntegration " + activity.getPackageName());
    }
}
