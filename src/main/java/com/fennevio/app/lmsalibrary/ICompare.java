/*
 * Generic two-argument predicate that reports whether an item of one type matches an item of
 * another.
 */
package com.fennevio.app.lmsalibrary;

public interface ICompare<T1,T2> {
	boolean compare(T1 item1, T2 item2);
}
