/*
 * Checks the DAO that builds themes from metadata definitions together with the deployments
 * registered for them. The first test uses the context's own DAO bean. The second deletes the
 * Plain Themes software component through the information service, then builds a DAO by hand and
 * runs its init afterwards, so one registered theme has no component.
 */
package com.ralnoro.framework.services.themes.dao.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.framework.services.metadata.MetadataJobs;
import com.ralnoro.framework.services.themes.dao.registry.MetadataThemeRegistrationDAO;
import com.ralnoro.framework.themes.dao.builder.AbstractXmlThemeDAO.Theme;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class MetadataThemeDAOTest {
    private GenericXmlApplicationContext context;

    @BeforeEach
    void start() {
        context = MetadataJobs.start(name -> new Properties());
    }

    @AfterEach
    void stop() {
        context.close();
    }

    @Test
    void addsEachDefinitionOfRegisteredThemes() {
        final MetadataThemeDAO dao = context.getBean(MetadataThemeDAO.class);
        final Theme blue = dao.getTheme("Blue");
        // The definition is an XML document whose root element text is the theme's value.
        assertEquals("#00f", blue.definition().getDocumentElement().getTextContent());
        // url and externalUrl both come from the registered deployment of the theme.
        assertEquals("http://apps:8080/Themes", blue.url());
        assertEquals("https://www.example.com:443/Themes", blue.externalUrl());
        // BlueDark gets the same external URL as Blue, so several definitions can share one
        // registered deployment.
        assertEquals("https://www.example.com:443/Themes", dao.getTheme("BlueDark").externalUrl());
        assertEquals("http://plain:80/Plain", dao.getTheme("Plain").url());
    }

    @Test
    void skipsThemeNotFound() throws Exception {
        final InformationServiceInterface info = context.getBean("local", InformationServiceInterface.class);
        final UserContextInterface user = context.getBean("publishUser", UserContextInterface.class);
        // Finds software components named Plain Themes, searching as the publishing user.
        final Filter filter = new Filter("Name", 0, "Plain Themes");
        filter.setType("SoftwareComponent");
        for (MetadataInterface component : info.<MetadataInterface>search(user, filter)) {
            // Removing the component before init means the new DAO cannot find the Plain theme's
            // definition.
            component.delete();
        }
        final MetadataThemeDAO dao = new MetadataThemeDAO();
        dao.setUser(user);
        dao.setInformationService(info);
        dao.setThemeRegistrationDAO(context.getBean(MetadataThemeRegistrationDAO.class));
        // init runs after all three setters and after the deletion, so the lookups below reflect
        // both.
        dao.init();
        // The missing theme is skipped instead of failing init, and other themes still load.
        assertNull(dao.getTheme("Plain"));
        assertNotNull(dao.getTheme("Blue"));
    }
}
