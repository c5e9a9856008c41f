/*
 * Declares three callbacks: one returns a Vector for a key and Quad, and two return nothing.
 */
package unnamed;

import java.util.Vector;

public interface DataCallback {
    Vector fetch(Object key, Quad quad);

    void process(ResponseSet responses, Quad quad);

    void store(Object record);
}
