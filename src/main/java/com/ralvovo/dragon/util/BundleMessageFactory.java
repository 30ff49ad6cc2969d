/*
 * Gives ObjectPool a new, empty BundleMessage whenever its stack is empty.
 */
package com.ralvovo.dragon.util;

public class BundleMessageFactory implements ObjectFactory {
    @Override
    public Resettable create() {
        return new BundleMessage();
    }
}
