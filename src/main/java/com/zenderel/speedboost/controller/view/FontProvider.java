/*
 * Lazily creates one shared holder of typeface collections loaded from app assets, whose file
 * paths come from string resources through StringResolver. getInstance builds it once from the
 * application context, and initFonts loads both sets and then registers the roboto set with
 * TypefaceHelper.init. Screens pass getRobotoFonts to TypefaceHelper.typeface to style their text
 * views.
 */
package com.zenderel.speedboost.controller.view;

import android.content.Context;
import android.graphics.Typeface;

import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.zenderel.speedboost.R;

public class FontProvider {
    private static FontProvider instance;

    private TypefaceCollection proximaFonts;
    private TypefaceCollection robotoFonts;

    private FontProvider(Context context) {
        initFonts(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass. Keeping the application context stops the shared instance from holding an
     * activity.
     */
    public static FontProvider getInstance(Context context){
        if (instance==null) {
            instance = new FontProvider(context.getApplicationContext());
        }
        return instance;
    }

    private void initFonts(Context context) {
        // Keys are Typeface styles. NORMAL to ITALIC fill the same slots in both sets; the roboto
        // set adds BOLD_ITALIC.
        proximaFonts = new TypefaceCollection.Builder()
                .set(Typeface.NORMAL, loadTypeface(context, R.string.font_proximanova_regular))
                .set(Typeface.BOLD, loadTypeface(context, R.string.font_proximanova_semibold))
                .set(Typeface.ITALIC, loadTypeface(context, R.string.font_proximanova_light))
                .create();

        robotoFonts = new TypefaceCollection.Builder()
                .set(Typeface.BOLD, loadTypeface(context, R.string.font_roboto_bold))
                .set(Typeface.NORMAL, loadTypeface(context, R.string.font_roboto_regular))
                .set(Typeface.ITALIC, loadTypeface(context, R.string.font_roboto_light))
                .set(Typeface.BOLD_ITALIC, loadTypeface(context, R.string.font_roboto_thin))
                .create();

        TypefaceHelper.init(robotoFonts);
    }

    public TypefaceCollection  getRobotoFonts(){
        return robotoFonts;
    }

    private Typeface loadTypeface(Context context, int fontResId) {
        // The string resource holds the asset path, which is resolved first and then opened by
        // Typeface.createFromAsset.
        return Typeface.createFromAsset(context.getAssets(), StringResolver.loadString(context, fontResId));
    }
}
