/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.ralvovo.dragon.activation;

class ActivatorStub {
}
