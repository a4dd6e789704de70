/*
 * Compares two shop distances so that sorting puts 120 m before 450 m.
 */
package com.elnefen.apps.shopit.maps;

import java.util.Comparator;

/**
 * Orders shops nearest first.
 */
public class DistanceComparator implements Comparator<DistanceBean> {

	@Override
	public int compare(DistanceBean lhs, DistanceBean rhs) {
		// Float.compare places NaN distances after every number.
		return Float.compare(lhs.getDistance(), rhs.getDistance());
	}

}
