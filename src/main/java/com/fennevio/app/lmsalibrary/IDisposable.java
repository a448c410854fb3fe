/*
 * Contract for objects that let go of the resources they hold when dispose is called.
 */
package com.fennevio.app.lmsalibrary;

public interface IDisposable {
    void dispose();
}
