/*
 * Removes from a target list every element that the given comparer pairs with some element of a
 * filter list.
 */
package com.fennevio.app.lmsalibrary.util;

import com.fennevio.app.lmsalibrary.ICompare;

import java.util.ArrayList;
import java.util.List;

/**
 * List工具类
 * */
public class ListUtil {

    /**
     * 移除多个元素的公式
     * */
    public static <T1, T2> void removeAll(List<T1> target, List<T2> filter, ICompare<T1, T2> compare){
        // Matches are collected first and removed afterwards, since removing inside the for-each
        // would throw ConcurrentModificationException. removeAll then drops every element equal to
        // a collected one. For example, target a,b,c with a filter matching b gives a,c.
        List<T1> temp = new ArrayList<>();
        for (T1 t1 : target) {
            for (T2 t2 : filter) {
                if (compare.compare(t1, t2)) {
                    temp.add(t1);
                    break;
                }
            }
        }

        target.removeAll(temp);
    }
}
