/*
 * Checks NumberFormatUtil.formatInteger's Chinese numerals: a single 零 stands for skipped places
 * (105, 1005), trailing zeros are dropped (120000 gives 一十二万), and 一 is kept before 十.
 */
package com.calretor.garden.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberFormatUtilTest {

    @Test
    public void writesTagGroupNumbersInChineseWithOneZeroForAGap() {
        assertEquals("三", NumberFormatUtil.formatInteger(3));
        assertEquals("一百零五", NumberFormatUtil.formatInteger(105));
        assertEquals("一千零五", NumberFormatUtil.formatInteger(1005));
        assertEquals("一万二千三百四十五", NumberFormatUtil.formatInteger(12345));
        assertEquals("一十", NumberFormatUtil.formatInteger(10));
        assertEquals("一十二万", NumberFormatUtil.formatInteger(120000));
    }
}
