// Stand-in for flexbox-layout's com.google.android.flexbox.AlignItems.
package com.google.android.flexbox;

public @interface AlignItems {
    /** Items keep their height, at the top of their line. */
    int FLEX_START = 0;
    /** Items are stretched to the height of their line. */
    int STRETCH = 4;
}
