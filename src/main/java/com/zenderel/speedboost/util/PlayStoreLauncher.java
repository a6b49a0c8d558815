/*
 * Starts an ACTION_VIEW activity for the given URI string, which the app handling that scheme
 * opens.
 */
package com.zenderel.speedboost.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a store page.
 */
public class PlayStoreLauncher {
    public static void launch(Context context, String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
