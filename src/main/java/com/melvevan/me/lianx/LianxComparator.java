/*
 * Orders cards by their sort-letter strings; "#" comes before "A" to "Z" in character order.
 */
package com.melvevan.me.lianx;

import java.util.Comparator;

public class LianxComparator implements Comparator<PersonCard> {
	@Override
	public int compare(PersonCard lhs, PersonCard rhs) {
		return lhs.getSortLetter().compareTo(rhs.getSortLetter());
	}

}
