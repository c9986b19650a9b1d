// Stand-in for the maker's ads library: does nothing.
package com.dallavan.core;

public class CoreManager {

    public static void notifyItemOpened() {
    }
}
