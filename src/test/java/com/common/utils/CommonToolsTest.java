/*
 * Plain JVM unit tests for CommonTools date parsing, reading date parts and the whole-number
 * check.
 */
package com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class CommonToolsTest {

	/**
	 * This parses the text with ObjectToDate, then reads one field named by a format pattern such
	 * as yyyy, MM or HH.
	 */
	private static int part(String date, String ref) {
		return CommonTools.getDateYMDHMS(CommonTools.ObjectToDate(date), ref);
	}

	@Test
	public void datesThePickersRelyOnParseToTheirParts() {
		// Unpadded picker text, the stand-in's dates and today's yyyy/MM/dd give the same day;
		// the month comes counted from 1, as "MM" reads.
		for (String date : new String[]{"2026-3-5", "2026-03-05", "2026/03/05"}) {
			assertEquals(2026, part(date, "yyyy"));
			assertEquals(3, part(date, "MM"));
			assertEquals(5, part(date, "dd"));
		}
		assertEquals(14, part("2026-03-05 14:30:09", "HH"));
		assertEquals(30, part("2026-03-05 14:30:09", "mm"));
		// A null date yields 0 rather than an exception.
		assertEquals(0, CommonTools.getDateYMDHMS(null, "yyyy"));
		// The round trip checks that today's string parses back to a date with the same day of
		// month as the system date.
		Date today = CommonTools.ObjectToDate(CommonTools.getSystemDateToString());
		assertEquals(CommonTools.getDateYMDHMS(CommonTools.getSystemDate(), "dd"), CommonTools.getDateYMDHMS(today, "dd"));
	}

	@Test
	public void countsMustBeWholeNumbers() {
		assertTrue(CommonTools.checkNumber("12"));
		assertFalse(CommonTools.checkNumber("1a"));
		// A minus sign and the empty string are both refused, so only plain digits pass.
		assertFalse(CommonTools.checkNumber("-1"));
		assertFalse(CommonTools.checkNumber(""));
	}
}
