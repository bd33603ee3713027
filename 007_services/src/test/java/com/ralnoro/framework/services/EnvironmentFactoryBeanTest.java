/*
 * Checks EnvironmentFactoryBean in two ways. Built from platform/services.xml, its Environment
 * must be the one CorePlatformServices hands out, with one optional login module whose options
 * come from the properties file. Built standalone, a module class set before afterPropertiesSet
 * becomes the login module name.
 */
package com.ralnoro.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.deployment.Environment;

import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class EnvironmentFactoryBeanTest {

    @Test
    void givesTheOptionalModuleWithTheFilesPropertiesToThePlatform() throws Exception {
        try (GenericXmlApplicationContext context = PlatformJobsSupport.context()) {
            Environment environment = context.getBean("environment", Environment.class);
            // assertSame rather than equals: the bean must have registered this very instance with
            // the platform.
            assertSame(environment, CorePlatformServices.getEnvironment());
            AppConfigurationEntry[] entries = environment.getAppConfigurationEntry("any");
            assertEquals(1, entries.length);
            assertEquals("com.ralnoro.services.security.login.OMILoginModule", entries[0].getLoginModuleName());
            assertEquals(LoginModuleControlFlag.OPTIONAL, entries[0].getControlFlag());
            // Map equality is exact, so the options may hold only host omr1 and port 8561 and no
            // other key.
            assertEquals(Map.of("host", "omr1", "port", "8561"), entries[0].getOptions());
        }
    }

    @Test
    void takesTheModuleClassAndRefusesAMissingFile() throws Exception {
        EnvironmentFactoryBean bean = new EnvironmentFactoryBean();
        bean.setLocation("platform/jaas.properties");
        bean.setModuleClass("com.example.LoginModule");
        bean.afterPropertiesSet();
        assertEquals("com.example.LoginModule", bean.getObject().getAppConfigurationEntry("any")[0].getLoginModuleName());
        // A missing file fails in setLocation itself, before any afterPropertiesSet, with a
        // RuntimeException or a subclass of it.
        assertThrows(RuntimeException.class, () -> bean.setLocation("platform/none.properties"));
    }
}
