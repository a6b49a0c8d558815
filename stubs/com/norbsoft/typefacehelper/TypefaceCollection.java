// Replacement for the typefacehelper library's TypefaceCollection (not served here): typefaces
// keyed by Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC).
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.util.SparseArray;

public class TypefaceCollection {
    private final SparseArray<Typeface> typefaces = new SparseArray<>();

    public Typeface getTypeface(int style) {
        return typefaces.get(style);
    }

    public static class Builder {
        private final TypefaceCollection collection = new TypefaceCollection();

        public Builder set(int style, Typeface typeface) {
            collection.typefaces.put(style, typeface);
            return this;
        }

        public TypefaceCollection create() {
            return collection;
        }
    }
}
