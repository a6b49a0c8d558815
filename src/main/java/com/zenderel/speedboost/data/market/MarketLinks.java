package com.zenderel.speedboost.data.market;

import android.content.Context;
import android.content.pm.PackageManager;

public class MarketLinks {
    /**
     * The store page of the installed package. Throws if the package manager does not know it.
     */
    public static String getStoreUri(Context context) throws PackageManager.NameNotFoundException {
        return "market://details?id="
                + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
    }
}
