package app.base.common;

/**
 * Releases what an object holds; calling it again does nothing.
 */
public interface Disposable {
    void dispose();
}
