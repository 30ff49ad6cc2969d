/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralvovo.command;

class MessageTypeSwitchHolder {
}
