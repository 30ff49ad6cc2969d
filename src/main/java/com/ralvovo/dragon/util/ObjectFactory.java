/*
 * Creates a fresh Resettable when ObjectPool has none stored.
 */
package com.ralvovo.dragon.util;

public interface ObjectFactory {
    Resettable create();
}
