/*
 * Robolectric tests of the helpers in Util: where a floating page is placed around a point, where
 * a page is flicked off the screen, sorting a map by value, and small string helpers. Each case
 * gives a 720 by 1280 screen and checks the point returned against fixed expected numbers.
 */
package com.jalvelor.myencryptor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvelor.myencryptor.bean.MyPointBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private static void assertPoint(int x, int y, MyPointBean point) {
		// Comparing one "x,y" string makes a failure show both coordinates at once.
		assertEquals(x + "," + y, point.getX() + "," + point.getY());
	}

	@Test
	public void suspendPagePointFollowsTheAreaWithRoom() {
		// A 200 by 200 page: from the point (500, 500) it is placed at (0, 0); from x 50 its x
		// becomes 60, and from y 100 its y becomes 110.
		assertPoint(0, 0, Util.calculateSuspendPagePoint(720, 1280, 500, 500, 200, 200));
		assertPoint(60, 0, Util.calculateSuspendPagePoint(720, 1280, 50, 500, 200, 200));
		assertPoint(0, 110, Util.calculateSuspendPagePoint(720, 1280, 500, 100, 200, 200));
		assertPoint(60, 110, Util.calculateSuspendPagePoint(720, 1280, 50, 100, 200, 200));

		ShadowLog.clear();
		Util.main(new String[0]);
		// main must log "B" under the tag "test"; the log is cleared first so only this entry is
		// read.
		assertEquals("B", ShadowLog.getLogsForTag("test").get(0).msg);
	}

	@Test
	public void flickOffPointLeavesByTheNearestSideWithRoom() {
		// Each of these four points lies near a different side, and each gets its own exit point.
		assertPoint(120, 100, Util.calculateFlickOffPoint(720, 1280, 110, 200, 200, 200, 100, 100));
		assertPoint(80, 100, Util.calculateFlickOffPoint(720, 1280, 290, 200, 200, 200, 100, 100));
		assertPoint(100, 115, Util.calculateFlickOffPoint(720, 1280, 200, 105, 200, 200, 100, 100));
		assertPoint(100, 85, Util.calculateFlickOffPoint(720, 1280, 200, 295, 200, 200, 100, 100));
		// The nearest side, left, has no room on the right of the point: the next nearest, top, is taken.
		assertPoint(500, 210, Util.calculateFlickOffPoint(720, 1280, 510, 200, 200, 200, 500, 100));
		// When no side qualifies, null is returned instead of a point.
		assertNull(Util.calculateFlickOffPoint(720, 1280, 50, 50, 200, 200, 100, 100));
	}

	@Test
	public void mapValueCompositorOrdersByValue() {
		// A LinkedHashMap keeps insertion order, so the key order after the call shows that the
		// map was sorted in place.
		Map<String, Integer> map = new LinkedHashMap<>();
		map.put("a", 3);
		map.put("b", 1);
		map.put("c", 2);
		Util.mapValueCompositor(map);
		// Values 3, 1 and 2 sort in ascending order to the keys b, c, a.
		assertEquals(Arrays.asList("b", "c", "a"), Arrays.asList(map.keySet().toArray()));
	}

	@Test
	public void stringHelpers() {
		// The list text is split on ", " inside the brackets.
		assertEquals(Arrays.asList("a", "b", "c"), Util.stringToList("[a, b, c]"));
		assertTrue(Util.isEmptyString(null));
		assertTrue(Util.isEmptyString(""));
		// A single space is not treated as empty; only null and "" are.
		assertFalse(Util.isEmptyString(" "));
	}
}
