package com.sollario.manager.androidclient.utils;

import com.sollario.manager.androidclient.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the shared utils that jobs rest on and that no first-commit screen path reaches alone:
 * the live-room application's ID check, the trade calendar's month grid, and the blocking image
 * upload used by the profile and live-room screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest extends ServerTestBase {

    @Test
    public void identityNumberNeedsDateAndCheckDigit() {
        assertTrue(IdentityNumberUtil.isValidIdentityNumber("11010519491231002X"));
        assertTrue(IdentityNumberUtil.isValidIdentityNumber("11010519491231002x"));
        assertTrue(IdentityNumberUtil.isValidIdentityNumber("440304200002291236"));
        // wrong check digit, a 30 February, a leap day in a common year, a short number, letters
        assertFalse(IdentityNumberUtil.isValidIdentityNumber("110105194912310021"));
        assertFalse(IdentityNumberUtil.isValidIdentityNumber("440304200002301236"));
        assertFalse(IdentityNumberUtil.isValidIdentityNumber("440304200102291236"));
        assertFalse(IdentityNumberUtil.isValidIdentityNumber("11010519491231002"));
        assertFalse(IdentityNumberUtil.isValidIdentityNumber("1101051949123100AX"));
        assertFalse(IdentityNumberUtil.isValidIdentityNumber(null));
    }

    @Test
    public void calendarMonthLengthAndFirstWeekday() {
        assertEquals(29, CalendarUtil.getMonthDaysCount(2024, 2));
        assertEquals(28, CalendarUtil.getMonthDaysCount(2023, 2));
        assertEquals(28, CalendarUtil.getMonthDaysCount(1900, 2));
        assertEquals(29, CalendarUtil.getMonthDaysCount(2000, 2));
        assertEquals(30, CalendarUtil.getMonthDaysCount(2024, 11));
        assertEquals(31, CalendarUtil.getMonthDaysCount(2024, 12));
        // 0 = Sunday ... 6 = Saturday, month 1-based
        assertEquals(2, CalendarUtil.getWeekFormCalendar(day(2026, 12, 1)));
        assertEquals(0, CalendarUtil.getWeekFormCalendar(day(2024, 9, 1)));
        assertEquals(6, CalendarUtil.getWeekFormCalendar(day(2024, 11, 30)));
    }

    @Test
    public void uploadReturnsStoredPathOrEmpty() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), png);

        String path = ImageUploadUtil.uploadFile(file);

        assertTrue(path, path.startsWith("upload/") && path.endsWith(file.getName()));
        assertArrayEquals(png, server.uploads.get(path));

        // the server refuses an empty file (errcode 40000); a missing file is never sent
        File empty = File.createTempFile("empty", ".png");
        assertEquals("", ImageUploadUtil.uploadFile(empty));
        assertEquals("", ImageUploadUtil.uploadFile(new File(empty.getParent(), "missing.png")));
        assertEquals(1, server.uploads.size());
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(dayOfMonth);
        return calendar;
    }
}
