/*
 * Resolves a string resource id to text through the given Context.
 */
package com.zenderel.speedboost.controller.view;

import android.content.Context;

public final class StringResolver {
    public static String loadString(Context context, int resId){
        return context.getString(resId);
    }
}
