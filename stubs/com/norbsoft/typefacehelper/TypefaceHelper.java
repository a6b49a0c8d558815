// Replacement for the typefacehelper library's TypefaceHelper (not served here): gives a TextView
// the collection's typeface for the style it already has.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceHelper {
    // The app only styles views through typeface(view, collection), which names its collection,
    // so no default collection is kept.
    public static void init(TypefaceCollection collection) {
    }

    public static void typeface(TextView view, TypefaceCollection collection) {
        Typeface current = view.getTypeface();
        view.setTypeface(collection.getTypeface(current == null ? Typeface.NORMAL : current.getStyle()));
    }
}
