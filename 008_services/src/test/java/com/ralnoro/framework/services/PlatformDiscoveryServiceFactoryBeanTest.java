/*
 * Checks the factory bean that starts platform services from property sets and publishes a
 * discovery service over them. Each test first destroys every service CorePlatformServices still
 * holds, because that state is static and shared. The first test builds the bean from a Spring
 * file while capturing its INFO log, checks that passwords are masked, then closes the context and
 * checks that local services and the users made through them are gone. The second drives the bean
 * by hand to show that remote properties alone start no local services, and that non-isolated
 * local services join the shared platform.
 */
package com.ralnoro.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;

import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class PlatformDiscoveryServiceFactoryBeanTest {

    @BeforeEach
    void stopPlatform() throws Exception {
        // Without this, services left over from another test would appear in repositories().
        for (RemoteServiceInterface service : CorePlatformServices.getServices()) {
            service.destroy();
        }
    }

    private static List<String> repositories() throws Exception {
        // Names of the repositories the shared information service knows, in the order it returns
        // them.
        return CorePlatformServices.getInformationService().getReposDefs().stream().map(RepositoryDef::getName).toList();
    }

    private static Properties source(final String name) {
        Properties properties = new Properties();
        properties.setProperty("metadata.file", "platform/metadata.xml");
        properties.setProperty("repository.name", name);
        properties.setProperty("repository.host", "omr1");
        properties.setProperty("repository.port", "8561");
        return properties;
    }

    @Test
    void startsIsolatedLocalServicesTracksTheirUsersAndDestroysBoth() throws Exception {
        // The logger is named after the bean's class so only its messages are captured.
        String name = PlatformDiscoveryServiceFactoryBean.class.getName();
        LoggerContext logging = (LoggerContext) LogManager.getContext(false);
        StringWriter log = new StringWriter();
        // %m%n writes just the message and a line separator for each event, so the checks below
        // can match whole lines.
        WriterAppender appender = WriterAppender.newBuilder().setName("capture").setTarget(log)
                .setLayout(PatternLayout.newBuilder().withPattern("%m%n").build()).build();
        appender.start();
        // Additivity false keeps these messages out of other appenders while capture is on.
        LoggerConfig config = new LoggerConfig(name, Level.INFO, false);
        config.addAppender(appender, null, null);
        // The logger is added before the context is built and removed right after, so only startup
        // messages are captured.
        logging.getConfiguration().addLogger(name, config);
        logging.updateLoggers();
        GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath:platform/platform.xml");
        logging.getConfiguration().removeLogger(name);
        logging.updateLoggers();
        // Line separators are normalized to \n so the checks hold on any platform.
        String lines = log.toString().replace(System.lineSeparator(), "\n");
        // Properties are logged one per tab-indented line, with the password shown as six
        // asterisks between its neighbours.
        assertTrue(lines.contains("\trepository.password=******\n\trepository.port=8561\n"
                + "\tsoftware_component=Platform Local Services\n"), lines);
        assertTrue(lines.contains("\tRepository.Password=******\n"), lines);
        // The repository name is logged with deeper indentation, and the password text never
        // appears anywhere in the log.
        assertTrue(lines.contains("\t  name=Local\n") && !lines.contains("secret"), lines);

        DiscoveryServiceInterface discovery = context.getBean(DiscoveryServiceInterface.class);
        UserServiceInterface users = discovery.findService(UserServiceInterface.class);
        // The user service names the software component it was started for.
        assertEquals("UserService[Platform Local Services]", users.toString());
        assertEquals(List.of("Local"), repositories());
        // A user made now must be destroyed together with the services when the context closes.
        UserContextInterface user = users.newUser("admin", "secret", "DefaultAuth");
        context.close();
        // After close, the discovery service lists no local services and the user's remote calls
        // fail.
        assertFalse(discovery.getLocalServices().hasNext());
        assertThrows(RemoteException.class, user::getRepositories);
    }

    @Test
    void isolatesOnlyLocalServicesAndOnlyWhenAsked() throws Exception {
        PlatformDiscoveryServiceFactoryBean bean = new PlatformDiscoveryServiceFactoryBean();
        bean.setRemoteServiceProperties(source("Remote"));
        // With only remote properties, afterPropertiesSet starts the Remote repository and no
        // local services.
        bean.afterPropertiesSet();
        assertEquals(List.of("Remote"), repositories());
        assertFalse(bean.getObject().getLocalServices().hasNext());
        // The same bean is reused after destroy and keeps its remote properties.
        bean.destroy();

        bean.setLocalServiceProperties(source("Local"));
        // With isolation off, the local services join the shared platform, so both repositories
        // are listed.
        bean.setIsolated(false);
        bean.afterPropertiesSet();
        assertEquals(List.of("Local", "Remote"), repositories());
        // the metadata sources are destroyed once the services are started
        assertThrows(ServiceException.class, CorePlatformServices::startServices);
        bean.destroy();
    }
}
