/*
 * Declares no methods; ContactPagerAdapter only keeps the reference given to its constructor.
 */
package com.ralvovo.dragon.adapter;

public interface ContactPageListener {
}
