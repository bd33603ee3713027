/* Stand-in part (no outside counterpart): a metadata source made from properties.
     metadata.file          plain XML file of metadata objects (a file path, else a class path resource)
     repository.name        name of the metadata repository
     repository.host        host of the metadata server
     repository.port        port of the metadata server
     repository.domain      authentication domain of the metadata server (default DefaultAuth)
     cluster.hosts          comma separated hosts of the metadata cluster (default repository.host)
     cluster.ports          comma separated ports of the metadata cluster (default repository.port)
     dav.name               name of a WebDAV repository, when there is one; then dav.host and dav.port,
     dav.host, dav.port     and optionally dav.base (default /) and dav.domain (default repository.domain)
     software_component     name of the deployment (default repository.name)
   Other properties are ignored. */
package com.ralnoro.services.deployment;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.HostPortSet;
import com.ralnoro.services.information.RepositoryDef;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

final class MetadataSource implements MetadataSourceInterface {
    private final Properties properties = new Properties();
    private final Document document;
    private final String file;
    private boolean destroyed;

    MetadataSource(final Properties given) throws ServiceException {
        for (String key : given.stringPropertyNames()) {
            properties.setProperty(key, given.getProperty(key));
        }
        file = required("metadata.file");
        File path = new File(file);
        URL url = path.isFile() ? null : Thread.currentThread().getContextClassLoader().getResource(file);
        if (!path.isFile() && null == url) {
            throw new ServiceException("Cannot find the metadata file " + file + ".");
        }
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(null == url ? path.toURI().toString() : url.toString());
        } catch (Exception e) {
            throw new ServiceException("Cannot read the metadata file " + file + ".", e);
        }
        required("repository.name");
        port("repository.port");
        try {
            cluster();
        } catch (IllegalArgumentException e) {
            throw new ServiceException("Bad cluster.hosts or cluster.ports.", e);
        }
        if (null != properties.getProperty("dav.name")) {
            port("dav.port");
        }
    }

    @Override
    public synchronized void destroy() {
        destroyed = true;
    }

    String deployment() {
        return properties.getProperty("software_component", properties.getProperty("repository.name"));
    }

    /** The repositories this source names; remote ones are dropped by an isolated information service. */
    synchronized List<Repository> repositories(final boolean remote) throws ServiceException {
        if (destroyed) {
            throw new ServiceException("The metadata source is destroyed.");
        }
        List<Repository> repositories = new ArrayList<>();
        String domain = properties.getProperty("repository.domain", "DefaultAuth");
        repositories.add(new MetadataRepository(new RepositoryDef(required("repository.name"), file,
                required("repository.host"), port("repository.port"), "omi", !remote), domain, remote, document,
                cluster()));
        if (null != properties.getProperty("dav.name")) {
            repositories.add(new Repository.Dav(new RepositoryDef(properties.getProperty("dav.name"),
                    properties.getProperty("dav.base", "/"), required("dav.host"), port("dav.port"), "dav", !remote),
                    properties.getProperty("dav.domain", domain), remote));
        }
        return repositories;
    }

    private HostPortSet cluster() throws ServiceException {
        return HostPortSet.newInstance(properties.getProperty("cluster.hosts", required("repository.host")),
                properties.getProperty("cluster.ports", required("repository.port")));
    }

    private String required(final String key) throws ServiceException {
        String value = properties.getProperty(key);
        if (null == value || value.isBlank()) {
            throw new ServiceException("The metadata source property " + key + " is required.");
        }
        return value.trim();
    }

    private int port(final String key) throws ServiceException {
        try {
            return Integer.parseInt(required(key));
        } catch (NumberFormatException e) {
            throw new ServiceException("The metadata source property " + key + " is not a port number.", e);
        }
    }
}
