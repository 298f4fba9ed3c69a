// Stand-in for flexbox-layout's com.google.android.flexbox.FlexDirection (only the row direction is laid out here).
package com.google.android.flexbox;

public @interface FlexDirection {
    int ROW = 0;
}
