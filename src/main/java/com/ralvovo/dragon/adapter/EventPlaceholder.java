/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.ralvovo.dragon.adapter;

class EventPlaceholder {
}
