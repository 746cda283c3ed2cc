/*
 * Compares JSON objects by integer "level" so higher levels sort first; if either lacks a readable
 * level the pair counts as equal.
 */
package com.tendcloud.tenddata.events;

import java.util.Comparator;

import org.json.JSONObject;

final class LevelComparator implements Comparator {

	public int compareLevel(JSONObject ob1, JSONObject ob2) {
		int level1 = 0;
		int level2 = 0;
		try {
			level1 = ob2.getInt("level");
			level2 = ob1.getInt("level");
		} catch (Throwable e) {
			return 0;
		}
		// E.g. ob1 level 5, ob2 level 2 gives 2 - 5 = -3, so ob1 sorts first.
		return level1 - level2;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareLevel((JSONObject) o1, (JSONObject) o2);
	}
}
