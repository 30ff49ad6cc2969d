/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralvovo.dragon.adapter;

class EmptyPlaceholder {}
