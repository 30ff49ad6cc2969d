/*
 * Loads build metadata and server lists from the classpath resource releng.properties into a
 * lazily created singleton. Construction loads everything and then calls release, which empties
 * most server maps and the properties. Each server-map getter reloads everything when its own map
 * is empty, so lists are rebuilt on demand. For each server type, entries come from numbered keys
 * under that type's prefix, and the entry at index 0 sets the type's primary address.
 */
package com.ralvovo.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class RelengConfig {
  private static RelengConfig instance;

  private Properties properties;

  /**
   * Insertion order follows the key index; entries are keyed by server name, so a duplicate name
   * replaces the earlier entry but keeps its first position.
   */
  private Map controlServers = new LinkedHashMap();
  private Map slaveServers = new LinkedHashMap();
  private Map webServers = new LinkedHashMap();
  private Map webstoreServers = new LinkedHashMap();
  private Map apiServers = new LinkedHashMap();
  private Map deviceServers = new LinkedHashMap();

  private String version;
  private String fixpack;
  private String buildType;
  private String revision;
  private String buildId;

  //server address
  private String controlServerAddress;
  private String slaveServerAddress;
  private String webServerAddress;
  private String webstoreServerAddress;
  private String apiServerAddress;
  private String deviceServerAddress;

  /**
   * Indexed by ServerType.ordinal(), so this order must match the enum's order.
   */
  private final String[] serverPrefixes =
      new String[] {
          "control.server.",
          "control.slave.server.",
          "web.server.",
          "webstore.server.",
          "api.server.",
          "device.server."
      };

  public static RelengConfig getInstance() {
    if (instance == null) instance = new RelengConfig();
    return instance;
  }

  private RelengConfig() {
    version = "";
    fixpack = "";
    revision = "";
    buildType = "";
    buildId = "";

    loadProperties();
    // After this, the control, web, webstore and api maps and the properties are empty, while the
    // slave and device maps keep their entries.
    release();
  }

  private void loadProperties() {
    properties = new Properties();

    controlServers.clear();
    webServers.clear();
    webstoreServers.clear();
    apiServers.clear();
    deviceServers.clear();

    try {
      InputStream stream = getClass().getResourceAsStream("/releng.properties");
      // If loading fails, the properties stay empty and the version fields below become empty
      // strings.
      properties.load(stream);

      //read server info.
      loadServers(ServerType.CONTROL);
      loadServers(ServerType.SLAVE);
      loadServers(ServerType.WEB);
      loadServers(ServerType.WEBSTORE);
      loadServers(ServerType.API);
      loadServers(ServerType.DEVICE);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    //parse version
    version = getProperty("version");
    fixpack = getProperty("fixpack");
    buildType = getProperty("buildType");
    revision = getProperty("revision");
    buildId = getProperty("buildId");
  }

  private String getProperty(String key) {
    // Missing keys become "" rather than null.
    return properties.containsKey(key) ? properties.getProperty(key) : "";
  }

  private void loadServers(ServerType type) {
    // For example, ServerType.WEB has ordinal 2 and so gets "web.server.".
    String prefix = serverPrefixes[type.ordinal()];

    boolean hasPort;

    // Only control and slave entries carry a port in their address; the other types keep the bare
    // location.
    if (type == ServerType.CONTROL || type == ServerType.SLAVE) {
      hasPort = true;
    } else {
      hasPort = false;
    }

    int i = 0;
    // Keys are read as prefix0, prefix1, and so on, and the loop stops at the first missing index;
    // properties.size() only caps the number of rounds. For example, web.server.0 and web.server.1
    // present with web.server.2 absent gives two entries.
    for (int count = 0; count < properties.size(); count++) {
      String name = prefix + String.valueOf(i);
      String keyLocation = name + ".location";
      String keyPort = name + ".port";
      if (!properties.containsKey(name)) {
        break;
      } else {
        // i moves on before the entry is processed, so the current index is i - 1 below.
        i++;
      }

      String entryName = properties.getProperty(name);
      // The default for control and slave entries without a .port key, e.g. location "host" gives
      // "host:443".
      String entryPort = "443";
      String entryLocation = "";

      // An entry without a .location key is skipped but still uses up its index, so if index 0 has
      // no location, no entry of that type becomes primary.
      if (properties.containsKey(keyLocation)) {
        entryLocation = properties.getProperty(keyLocation);

        // For device entries the location is replaced by the DeviceServer text, e.g. location h,
        // tcpport 1, udpport 2 gives "h,TCP=1,UDP=2"; missing ports become empty strings.
        if (type == ServerType.DEVICE) {
          String tcpPort = getPropertyOrEmpty(properties, name + ".tcpport");
          String udpPort = getPropertyOrEmpty(properties, name + ".udpport");

          DeviceServer deviceServer = new DeviceServer(entryLocation, tcpPort, udpPort);
          entryLocation = deviceServer.toString();
        }

        if (hasPort && properties.containsKey(keyPort)) {
          entryPort = properties.getProperty(keyPort);
        }

        ServerEntry server = new ServerEntry(this);
        server.name = entryName;

        if (hasPort) {
          server.address = entryLocation + ":" + entryPort;
        } else {
          server.address = entryLocation;
        }

        int cindex = i - 1;

        // the first entry of each type is the primary server
        server.primary = cindex == 0;

        if (server.primary) {
          // Only index 0 reaches this, so later entries never override the primary address.
          setServerAddress(type, server.address);
        }

        putServer(type, server);
      }
    }
  }

  private String getPropertyOrEmpty(Properties properties, String name) {
    return properties.containsKey(name) ? properties.getProperty(name) : "";
  }

  private void setServerAddress(ServerType type, String address) {
    switch (type) {
      case CONTROL:
        controlServerAddress = address;
        break;
      case SLAVE:
        slaveServerAddress = address;
        break;
      case WEB:
        webServerAddress = address;
        break;
      case WEBSTORE:
        webstoreServerAddress = address;
        break;
      case API:
        apiServerAddress = address;
        break;
      case DEVICE:
        deviceServerAddress = address;
        break;
    }
  }

  private void putServer(ServerType type, ServerEntry server) {
    switch (type) {
      case CONTROL:
        controlServers.put(server.name, server);
        break;
      case SLAVE:
        slaveServers.put(server.name, server);
        break;
      case WEB:
        webServers.put(server.name, server);
        break;
      case WEBSTORE:
        webstoreServers.put(server.name, server);
        break;
      case API:
        apiServers.put(server.name, server);
        break;
      case DEVICE:
        deviceServers.put(server.name, server);
        break;
    }
  }

  public Map getControlServers() {
    // The returned map is the live internal one. An empty map triggers a reload of every type and
    // of the version fields; if the resource has no servers of this type, every call reloads again
    // and still returns an empty map.
    if (controlServers.size() == 0) {
      loadProperties();
    }
    return controlServers;
  }

  public Map getSlaveServers() {
    if (slaveServers.size() == 0) {
      loadProperties();
    }
    return slaveServers;
  }

  public Map getWebServers() {
    if (webServers.size() == 0) {
      loadProperties();
    }
    return webServers;
  }

  public Map getWebstoreServers() {
    if (webstoreServers.size() == 0) {
      loadProperties();
    }
    return webstoreServers;
  }

  public Map getApiServers() {
    if (apiServers.size() == 0) {
      loadProperties();
    }
    return apiServers;
  }

  public Map getDeviceServers() {
    if (deviceServers.size() == 0) {
      loadProperties();
    }
    return deviceServers;
  }

  public String getVersion() {
    return version;
  }

  public String getFullVersion() {
    // With both keys missing, this gives ".".
    return version + "." + fixpack;
  }

  public boolean isReleaseBuild() {
    // Any build type other than "dev", ignoring case, counts as a release build, including an
    // empty one.
    return !buildType.equalsIgnoreCase("dev");
  }

  public String getRevision() {
    return revision;
  }

  public String getBuildId() {
    return buildId;
  }

  public String getControlServerAddress() {
    return controlServerAddress;
  }

  public String getSlaveServerAddress() {
    return slaveServerAddress;
  }

  public String getWebServerAddress() {
    return webServerAddress;
  }

  public String getWebstoreServerAddress() {
    return webstoreServerAddress;
  }

  public String getApiServerAddress() {
    return apiServerAddress;
  }

  public String getDeviceServerAddress() {
    return deviceServerAddress;
  }

  public boolean isPlaceholderRevision() {
    String revision = getRevision();
    if (org.apache.commons.lang.StringUtils.isNotBlank(revision)) {
      revision = revision.trim();
      // True for a value wrapped in percent signs after trimming, such as " %REV% "; a lone "%"
      // also matches, and blank values never do.
      if (revision.startsWith("%") && revision.endsWith("%")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Also public, so outside callers can drop these maps; the next matching getter reloads them.
   * The version fields and primary addresses keep their values.
   */
  public void release() {
    controlServers.clear();
    webServers.clear();
    webstoreServers.clear();
    apiServers.clear();
    properties.clear();
  }
}
