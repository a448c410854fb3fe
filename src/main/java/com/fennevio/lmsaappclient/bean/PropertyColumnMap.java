/*
 * Annotation kept at runtime that carries a property name and a column name, so running code can
 * read both values by reflection from whatever it annotates.
 */
package com.fennevio.lmsaappclient.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyColumnMap {
    String PropertyName();

    String ColumnName();
}
