/*
 * Wraps android.graphics.Point as an int pair with getters and with setters that return this, so
 * calls chain, as in new Limit(0, 10).setX(5).setY(20).
 */
package com.ralvovo.dragon.data;

import android.graphics.Point;

public class Limit extends Point {

    public Limit(int x, int y) {
        super(x, y);
    }

    public int getX() {
        return x;
    }

    public Limit setX(int x) {
        this.x = x;
        return this;
    }

    public int getY() {
        return y;
    }

    public Limit setY(int y) {
        this.y = y;
        return this;
    }

    @Override
    public void set(int x, int y) {
        super.set(x, y);
    }
}
