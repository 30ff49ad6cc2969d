/*
 * Keeps up to maxItems reusable objects on an array stack, where top is the newest index and -1
 * means empty. obtain pops one and resets it, or asks the factory for a new one when the stack is
 * empty. recycle pushes an item back and drops nulls and anything past capacity.
 */
package com.ralvovo.dragon.util;

public class ObjectPool {
    private ObjectFactory factory;
    private Resettable[] items;
    private int top;
    private BoxLogger logger;

    public ObjectPool(int maxItems, ObjectFactory factory) {
        this.factory = factory;
        items = new Resettable[maxItems];
        top = -1;
        logger = BoxLogger.getLogger("ObjectPool", 3);
    }

    public Resettable obtain() {
        Resettable item;
        if (top < 0) {
            item = factory.create();
        } else {
            item = items[top--];
            item.reset();
        }
        return item;
    }

    public void recycle(Resettable item) {
        if (item == null || top >= items.length - 1) return;
        items[++top] = item;
    }
}
