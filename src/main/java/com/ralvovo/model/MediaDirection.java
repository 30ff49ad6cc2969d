package com.ralvovo.model;

/**
 * Whether media is sent and received, received only, sent only, or neither.
 */
public enum MediaDirection {
    SENDRECV,
    RECVONLY,
    SENDONLY,
    INACTIVE
}
