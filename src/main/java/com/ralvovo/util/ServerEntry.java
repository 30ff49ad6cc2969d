package com.ralvovo.util;

/**
 * One configured server. Exactly one entry per type has primary set, the one at index 0.
 */
public class ServerEntry {
  public boolean primary;
  public String name;
  public String address; //host, or host:port for control servers
  final RelengConfig owner;

  public ServerEntry(RelengConfig owner) {
    this.owner = owner;
    primary = false;
  }
}
