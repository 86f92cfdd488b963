/*
 * Checks that getSpliteStationsIdWithStartAndEnd cuts a comma-separated route at a transfer id
 * into first-and-last id pairs.
 */
package com.zenvono.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

/** Splitting a route's station ids at its transfers into first-and-last pairs. */
public class SpliteStationsIdTest {

	@Test
	public void aRouteWithoutAMatchingTransferGivesItsOneSegmentOnce() {
		// With no transfer id given, the whole route is one pair of its first and last ids.
		ArrayList<String[]> none = SpliteStationsId.getSpliteStationsIdWithStartAndEnd("1,2,3,4,5", "", "1");
		assertEquals(1, none.size());
		assertArrayEquals(new String[] { "1", "5" }, none.get(0));
		// At transfer "3" the first pair ends on 3 and the next begins at 4.
		ArrayList<String[]> atThree = SpliteStationsId.getSpliteStationsIdWithStartAndEnd("1,2,3,4,5", "3", "1,2");
		assertEquals(2, atThree.size());
		assertArrayEquals(new String[] { "1", "3" }, atThree.get(0));
		assertArrayEquals(new String[] { "4", "5" }, atThree.get(1));
	}
}
