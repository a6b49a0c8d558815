// Replacement for the typefacehelper library's TypefaceHelper (not served here): gives a TextView
// the collection's typeface for the style it already has.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceHelper {
    private static TypefaceCollection defaultCollection;

    public static void init(TypefaceCollection collection) {
        defaultCollection = collection;
    }

    public static void typeface(TextView view, TypefaceCollection collection) {
        Typeface current = view.getTypeface();
        view.setTypeface(collection.getTypeface(current == null ? Typeface.NORMAL : current.getStyle()));
    }
}
