/*
 * Server kinds; the order must match RelengConfig.serverPrefixes, which is indexed by ordinal.
 */
package com.ralvovo.util;

enum ServerType {
  CONTROL, SLAVE, WEB, WEBSTORE, API, DEVICE
}
