/*
 * Kind of media channel an event came through; FilePlayManager pairs TYPE_SR with the relay path.
 */
package com.ralvovo.media;

public enum ConnectType
{
	TYPE_SR,
	TYPE_P2P,
	TYPE_STUN
}
