/* Stand-in for the outside class RepositoryDef: the definition of a repository of the information service. */
package com.ralnoro.services.information;

public class RepositoryDef {
    private final String name;
    private final String base;
    private final String host;
    private final int port;
    private final String protocol;
    private final boolean auto;

    public RepositoryDef(final String name, final String base, final String host, final int port,
            final String protocol, final boolean auto) {
        this.name = name;
        this.base = base;
        this.host = host;
        this.port = port;
        this.protocol = protocol;
        this.auto = auto;
    }

    public String getName() {
        return name;
    }

    public String getBase() {
        return base;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean getAuto() {
        return auto;
    }
}
