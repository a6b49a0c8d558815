package com.zenderel.speedboost.controller.view;

import android.content.Context;
import android.graphics.Typeface;

import com.zenderel.speedboost.R;

/**
 * Process-wide singleton. Typefaces are read from assets once, on first access.
 */
public class FontProvider {
    private static FontProvider instance;

    private com.b.a.a proximaFonts;
    private com.b.a.a robotoFonts;

    private FontProvider(Context context) {
        initFonts(context);
    }

    /**
     * The context only matters on the first call; later calls return the existing instance. Fonts
     * load through the application context, so no Activity is passed on.
     */
    public static FontProvider getInstance(Context context){
        if (instance==null) {
            instance = new FontProvider(context.getApplicationContext());
        }
        return instance;
    }

    private void initFonts(Context context) {
        // Keys 0 to 2 fill the same slots in both sets; the roboto set adds key 3.
        proximaFonts = new com.b.a.a.a_2()
                .a(0, loadTypeface(context, R.string.font_proximanova_regular))
                .a(1, loadTypeface(context, R.string.font_proximanova_semibold))
                .a(2, loadTypeface(context, R.string.font_proximanova_light))
                .a();

        robotoFonts = new com.b.a.a.a_2()
                .a(1, loadTypeface(context, R.string.font_roboto_bold))
                .a(0, loadTypeface(context, R.string.font_roboto_regular))
                .a(2, loadTypeface(context, R.string.font_roboto_light))
                .a(3, loadTypeface(context, R.string.font_roboto_thin))
                .a();

        // Runs after both sets are built, so robotoFonts is non-null here.
        com.b.a.b.a(robotoFonts);
    }

    public com.b.a.a  getRobotoFonts(){
        return robotoFonts;
    }

    /**
     * The string resource holds an asset path. createFromAsset throws if no such file exists.
     */
    private Typeface loadTypeface(Context context, int fontResId) {
        return (Typeface.createFromAsset(context.getAssets(), StringResolver.loadString(context, fontResId)));
    }
}
