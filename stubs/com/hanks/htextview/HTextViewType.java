// Stand-in for the HTextView library: animation types.
package com.hanks.htextview;

public enum HTextViewType {
    /**
     * Only RAINBOW here; the library's enum has more types, such as SCALE.
     */
    RAINBOW
}
