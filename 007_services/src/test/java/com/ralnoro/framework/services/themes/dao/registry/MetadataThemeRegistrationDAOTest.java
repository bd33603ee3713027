/*
 * Checks the DAO that registers theme deployments found in metadata as ApplicationRegistration
 * entries looked up by name, and that host and port system properties override the addresses when
 * the registrations are reloaded. Each test starts its own context, so the override from one test
 * does not reach the other.
 */
package com.ralnoro.framework.services.themes.dao.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.framework.config.ApplicationRegistration;
import com.ralnoro.framework.services.metadata.MetadataJobs;

import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class MetadataThemeRegistrationDAOTest {
    private GenericXmlApplicationContext context;
    private MetadataThemeRegistrationDAO dao;

    @BeforeEach
    void start() {
        context = MetadataJobs.start(name -> new Properties());
        dao = context.getBean(MetadataThemeRegistrationDAO.class);
    }

    @AfterEach
    void stop() {
        context.close();
    }

    @Test
    void registersThemeDeployments() {
        // Each registration carries an internal URL, an external URL and a subnet.
        final ApplicationRegistration blue = dao.getTheme("Blue Themes");
        assertEquals("http://apps:8080/Themes", blue.getUrl());
        assertEquals("https://www.example.com:443/Themes", blue.getExternalUrl());
        assertEquals("10.1.0.0/16", blue.getSubnet());
        final ApplicationRegistration plain = dao.getTheme("Plain Themes");
        assertEquals("http://plain:80/Plain", plain.getUrl());
        // A deployment without an external address gives null rather than the internal URL.
        assertNull(plain.getExternalUrl());
        // usage version 2.0 is not registered
        assertNull(dao.getTheme("Future Themes"));
        // Listing all themes returns just the two registered names.
        assertEquals(Set.of("Blue Themes", "Plain Themes"),
                dao.getAllThemes().stream().map(ApplicationRegistration::getName).collect(Collectors.toSet()));
    }

    @Test
    void systemPropertiesOverrideHostAndPort() {
        // The properties are set only for the reload and cleared in finally, so later tests run
        // without them even if reload throws.
        System.setProperty("sas.theme.host", "proxy");
        System.setProperty("sas.theme.port", "9090");
        try {
            // The lookups below run after the properties are cleared and still see the overrides,
            // so they are applied when reload runs.
            dao.reload();
        } finally {
            System.clearProperty("sas.theme.host");
            System.clearProperty("sas.theme.port");
        }
        assertEquals("http://proxy:9090/Themes", dao.getTheme("Blue Themes").getUrl());
        // Both URLs take the overridden host and port, while the external URL keeps its https
        // scheme and its path.
        assertEquals("https://proxy:9090/Themes", dao.getTheme("Blue Themes").getExternalUrl());
    }
}
