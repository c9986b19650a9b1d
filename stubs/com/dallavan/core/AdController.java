// Stand-in for the maker's ads library: does nothing.
package com.dallavan.core;

public class AdController {

    public static void show() {
    }
}
