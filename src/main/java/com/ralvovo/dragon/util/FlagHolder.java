/*
 * Holds one public mutable enabled flag that starts out true.
 */
package com.ralvovo.dragon.util;

class FlagHolder {
    public boolean enabled = true;
}
