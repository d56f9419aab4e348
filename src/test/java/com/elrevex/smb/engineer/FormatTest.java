/*
 * Pins the output of DateUtils and DecimalUtils on fixed inputs. The date checks cover
 * reformatting with a given pattern, input that does not parse, and a round trip through
 * stringToDateDay and dateToString. Input that does not parse comes back unchanged from
 * formateStringH, formateStringYMDHm and formateDateToMin, as "" from formateStringToDay, and as
 * null from the parsers. Money always gets two decimals.
 */
package com.elrevex.smb.engineer;

import com.elrevex.smb.engineer.utils.DateUtils;
import com.elrevex.smb.engineer.utils.DecimalUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FormatTest extends AppTest {

    @Test
    public void datesAreFormattedAndUnparsableTextHandedBack() {
        assertTrue(DateUtils.currentTime().matches("\\d{4}-\\d{2}-\\d{2}"));
        // Parsing with the given pattern and printing to the minute drops the seconds, so 08:05:09
        // becomes 08:05.
        assertEquals("2026-12-17 08:05", DateUtils.formateStringH("2026/12/17 08:05:09", "yyyy/MM/dd HH:mm:ss"));
        // Input without seconds is printed with ":00" appended.
        assertEquals("2026-12-17 08:05:00", DateUtils.formateStringYMDHm("20261217 0805", "yyyyMMdd HHmm"));
        assertEquals("soon", DateUtils.formateStringH("soon", "yyyy/MM/dd HH:mm:ss"));
        assertEquals("soon", DateUtils.formateStringYMDHm("soon", "yyyyMMdd HHmm"));

        assertEquals("2026-12-17", DateUtils.formateStringToDay("2026-12-17 08:05:09"));
        // A date with no time part gives "" here rather than the date itself.
        assertEquals("", DateUtils.formateStringToDay("2026-12-17"));
        assertEquals("", DateUtils.formateStringToDay(null));

        assertEquals("2026-12-17 08:05", DateUtils.formateDateToMin("2026-12-17 08:05:09"));
        assertEquals("17.12.2026", DateUtils.formateDateToMin("17.12.2026"));
        assertEquals("", DateUtils.formateDateToMin(""));

        // stringToDate needs a time part, so a bare date gives null, while stringToDateDay accepts
        // it.
        assertNull(DateUtils.stringToDate("2026-12-17"));
        assertNull(DateUtils.stringToDateDay("yesterday"));
        assertEquals("2026-12-17", DateUtils.dateToString(DateUtils.stringToDateDay("2026-12-17"), DateUtils.Y_M_D));
    }

    @Test
    public void moneyHasTwoDecimals() {
        assertEquals("0.00", DecimalUtils.format2Decimal(0));
        assertEquals("1500.00", DecimalUtils.format2Decimal(1500));
        assertEquals("88.50", DecimalUtils.format2Decimal(88.5));
        // The third decimal is rounded away, and no grouping separators are added.
        assertEquals("1234567.89", DecimalUtils.format2Decimal(1234567.891));
    }
}
