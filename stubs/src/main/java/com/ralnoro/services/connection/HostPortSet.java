/* Stand-in for the outside class HostPortSet: a set of host:port pairs, written as comma separated hosts and ports. */
package com.ralnoro.services.connection;

import java.util.LinkedHashSet;
import java.util.Set;

public final class HostPortSet {
    private final Set<String> pairs = new LinkedHashSet<>();
    private final String hosts;
    private final String ports;

    private HostPortSet(final String hosts, final String ports) {
        this.hosts = hosts;
        this.ports = ports;
    }

    /** E.g. ("h1,h2", "8561,8562"); hosts and ports of unequal count or a bad port throw IllegalArgumentException. */
    public static HostPortSet newInstance(final String hosts, final String ports) {
        if (null == hosts || null == ports) {
            throw new IllegalArgumentException("Hosts and ports are required.");
        }
        String[] h = hosts.split(",", -1);
        String[] p = ports.split(",", -1);
        if (h.length != p.length) {
            throw new IllegalArgumentException(h.length + " hosts but " + p.length + " ports.");
        }
        HostPortSet set = new HostPortSet(hosts, ports);
        for (int i = 0; i < h.length; i++) {
            int port;
            try {
                port = Integer.parseInt(p[i].trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad port: " + p[i], e);
            }
            if (h[i].isBlank() || port < 1 || port > 65535) {
                throw new IllegalArgumentException("Bad host or port: " + h[i] + ":" + p[i]);
            }
            set.pairs.add(h[i].trim() + ":" + port);
        }
        return set;
    }

    public String getHosts() {
        return hosts;
    }

    public String getPorts() {
        return ports;
    }

    public int size() {
        return pairs.size();
    }

    public boolean isEmpty() {
        return pairs.isEmpty();
    }

    /** Equal when holding the same host:port pairs, in any order. */
    @Override
    public boolean equals(final Object other) {
        return other instanceof HostPortSet && pairs.equals(((HostPortSet) other).pairs);
    }

    @Override
    public int hashCode() {
        return pairs.hashCode();
    }

    @Override
    public String toString() {
        return pairs.toString();
    }
}
