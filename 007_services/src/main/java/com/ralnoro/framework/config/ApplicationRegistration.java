package com.ralnoro.framework.config;

/**
 * Where a registered application is deployed: its name, its internal subnet, and the protocol,
 * host, port and context of its URL and of its external URL.
 */
public class ApplicationRegistration {
    private String name;
    private String subnet;
    private String protocol;
    private String host;
    private int port;
    private String context;
    private String externalProtocol;
    private String externalHost;
    private int externalPort;
    private String externalContext;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getSubnet() {
        return subnet;
    }

    public void setSubnet(final String subnet) {
        this.subnet = subnet;
    }

    public void setProtocol(final String protocol) {
        this.protocol = protocol;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public void setContext(final String context) {
        this.context = context;
    }

    public void setExternalProtocol(final String externalProtocol) {
        this.externalProtocol = externalProtocol;
    }

    public void setExternalHost(final String externalHost) {
        this.externalHost = externalHost;
    }

    public void setExternalPort(final int externalPort) {
        this.externalPort = externalPort;
    }

    public void setExternalContext(final String externalContext) {
        this.externalContext = externalContext;
    }

    /**
     * E.g. "http://host:8080/Theme"; null when no host is set.
     */
    public String getUrl() {
        return toUrl(protocol, host, port, context);
    }

    /**
     * The URL built from the external protocol, host, port and context; null when no external
     * host is set.
     */
    public String getExternalUrl() {
        return toUrl(externalProtocol, externalHost, externalPort, externalContext);
    }

    private static String toUrl(final String protocol, final String host, final int port, final String context) {
        if (null == host) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        if (null != protocol) {
            sb.append(protocol).append("://");
        }
        sb.append(host);
        if (0 < port) {
            sb.append(':').append(port);
        }
        if (null != context) {
            sb.append(context.startsWith("/") ? "" : "/").append(context);
        }
        return sb.toString();
    }
}
