/*
 * Serializable type with no fields or methods, for payloads that carry no data.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class EmptyPayload implements Serializable {
}
