package com.ralvovo.dragon.adapter;

/**
 * Has no members; nothing shown uses it.
 */
class EmptyMarker {
}
