/*
 * Tags a cache write so putAndNotify can choose the listener callback.
 */
package com.ralvovo.dragon.cache;

enum SnapshotType {
    OPU,
    EVENT,
    IPCAME
}
