package com.elnolin.embed.constants;

/**
 * 云端主机的设置. A fixed outside host named in the code is looked up here on each use: the system
 * property "host.&lt;name&gt;", else "cloud.host" (one address for all of them), else the name
 * itself. A value may carry a port, e.g. -Dcloud.host=127.0.0.1:8080.
 */
public class Hosts {

    public static String get(String name) {
        return System.getProperty("host." + name, System.getProperty("cloud.host", name));
    }
}
