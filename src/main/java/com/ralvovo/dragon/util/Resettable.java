/*
 * Objects that ObjectPool clears with reset before handing them out again.
 */
package com.ralvovo.dragon.util;

public interface Resettable {
    void reset();
}
