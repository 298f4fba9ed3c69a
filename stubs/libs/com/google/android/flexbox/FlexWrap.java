// Stand-in for flexbox-layout's com.google.android.flexbox.FlexWrap.
package com.google.android.flexbox;

public @interface FlexWrap {
    /** All items on one line. */
    int NOWRAP = 0;
    /** Items that do not fit go on the next line. */
    int WRAP = 1;
}
