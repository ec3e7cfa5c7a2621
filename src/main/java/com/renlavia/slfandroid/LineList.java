/*
 * Ordered list of LyricLine backed by a raw Vector. Lines keep the order they were added in, and
 * get casts the element and throws on an out-of-range index.
 */
package com.renlavia.slfandroid;

import java.util.Vector;

public class LineList
{
	private Vector items = new Vector();

	public LineList() {
		// Nothing to do ..
	}

	public LyricLine get(int i) {
		return (LyricLine)items.elementAt(i);
	}

	public void clear() {
		if(items.size() > 0) {
			items.removeAllElements();
		}
	}

	public void add(LyricLine o) {
		items.addElement(o);
	}

	public int size() {
		return items.size();
	}
}
