/*
 * Checks the DAO that reads and updates named property sets in the metadata context that
 * MetadataJobs starts with an empty configuration service. Each test gets a fresh context from
 * start and closes it in stop, so updates made in one test never reach the other. Reads map each
 * property name to its default value, and updates report a count or a boolean for each property.
 */
package com.ralnoro.framework.services.config.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.framework.services.metadata.MetadataJobs;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class PropertySetMetadataDAOTest {
    /**
     * Name of the property set defined in the test metadata; other set names are used to reach the
     * not-found paths.
     */
    private static final String SET = "Environment.Properties";
    private GenericXmlApplicationContext context;
    private PropertySetMetadataDAO dao;

    @BeforeEach
    void start() {
        context = MetadataJobs.start(name -> new Properties());
        dao = context.getBean(PropertySetMetadataDAO.class);
    }

    @AfterEach
    void stop() {
        context.close();
    }

    @Test
    void readsPropertySet() {
        // app.debug has no PropertyName (its object name is used), app.unset no DefaultValue (skipped)
        assertEquals(Map.of("app.host", "apps.example.com", "app.debug", "true", "properties.change.flag", "true"),
                dao.getPropertyMap(SET));
        // An unknown set gives an empty map rather than null, while a single-value lookup in it
        // gives null.
        assertEquals(Map.of(), dao.getPropertyMap("No Such Set"));
        assertEquals("apps.example.com", dao.getPropertyValue(SET, "app.host"));
        assertNull(dao.getPropertyValue("No Such Set", "app.host"));
        assertEquals(Boolean.TRUE, dao.getBooleanPropertyValue(SET, "properties.change.flag"));
        // A property with no default value reads as null, not as false.
        assertNull(dao.getBooleanPropertyValue(SET, "app.unset"));
    }

    @Test
    void updatesProperties() {
        // Counts come back in input order: 1 each for the two properties the set holds, including
        // app.unset, which has no value yet, and 0 for a name the set lacks.
        assertArrayEquals(new int[] { 1, 1, 0 }, dao.updateProperties(List.of(
                new AppProperty(SET, "app.host", "db.example.com"), new AppProperty(SET, "app.unset", "set"),
                new AppProperty(SET, "app.missing", "x"))));
        assertEquals("db.example.com", dao.getPropertyValue(SET, "app.host"));
        assertEquals("set", dao.getPropertyValue(SET, "app.unset"));
        // An update in an unknown set returns false rather than throwing.
        assertFalse(dao.updateProperty(new AppProperty("No Such Set", "app.host", "x")));
    }
}
