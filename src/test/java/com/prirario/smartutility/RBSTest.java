/*
 * Checks that RBS rounds half up: 1.125 to two places gives 1.13 as text, and as a double under a
 * German default locale, which the finally block restores for later tests.
 */
package com.prirario.smartutility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RBSTest {

    @Test
    public void numbersRoundHalfUpWhateverTheDeviceLocale() {
        assertEquals("1.13", RBS.NumberTextFormat(1.125, 2));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.13, RBS.NumberFormat(1.125, 2), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
