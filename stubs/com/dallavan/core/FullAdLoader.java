// Stand-in for the maker's ads library: does nothing.
package com.dallavan.core;

import android.content.Context;

public class FullAdLoader {

    public static void load(Context context, String adUnitId) {
    }
}
