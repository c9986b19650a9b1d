// Stand-in for the maker's ads library: does nothing.
package com.dallavan.core;

public class CoreHelper {

    public static void onUserAction() {
    }
}
