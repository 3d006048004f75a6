/*
 * Contract for objects that upload their data, then bind it at numeric locations.
 */
package com.coloros.graphiceffects.contracts;

public interface Uploadable {
    boolean upload(int location);

    boolean bind(int location, int unit);
}
