/*
 * Annotation for types that lists string values and is kept at runtime, so reflection can read it
 * while the app runs.
 */
package com.fennevio.lmsaappclient.messages;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageActionNames {
    public String[] value();
}
