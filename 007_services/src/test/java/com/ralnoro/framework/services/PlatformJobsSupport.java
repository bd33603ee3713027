package com.ralnoro.framework.services;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.deployment.MetadataSourceFactory;
import com.ralnoro.services.deployment.MetadataSourceInterface;
import com.ralnoro.services.deployment.PlatformServicesConfiguration;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.springframework.context.support.GenericXmlApplicationContext;

/** Test support of the platform jobs: the stand-in platform, the context of platform/services.xml, output. */
public final class PlatformJobsSupport {
    public interface Work {
        void run() throws Exception;
    }

    private PlatformJobsSupport() {
    }

    /** Destroys the services an earlier test left, so that the next start is a start. */
    public static void stopPlatform() throws Exception {
        for (RemoteServiceInterface service : CorePlatformServices.getServices()) {
            service.destroy();
        }
    }

    /** The jobs wired as platform/services.xml says, on a stopped platform. */
    public static GenericXmlApplicationContext context() throws Exception {
        stopPlatform();
        return new GenericXmlApplicationContext("classpath:platform/services.xml");
    }

    /** A local metadata source on platform/metadata.xml whose metadata cluster has these hosts and ports. */
    public static Properties source(final String hosts, final String ports) {
        Properties properties = new Properties();
        properties.setProperty("metadata.file", "platform/metadata.xml");
        properties.setProperty("repository.name", "Local");
        properties.setProperty("repository.host", "omr1");
        properties.setProperty("repository.port", "8561");
        properties.setProperty("cluster.hosts", hosts);
        properties.setProperty("cluster.ports", ports);
        return properties;
    }

    /** Starts the platform on source(hosts, ports), remote or local. */
    public static DiscoveryServiceInterface start(final String hosts, final String ports, final boolean remote)
            throws Exception {
        MetadataSourceInterface[] sources = { MetadataSourceFactory.newMetadataSource(source(hosts, ports)) };
        CorePlatformServices.setServicesConfiguration(
                remote ? new PlatformServicesConfiguration(null, sources) : new PlatformServicesConfiguration(sources, null));
        CorePlatformServices.startServices();
        return CorePlatformServices.getDiscoveryService();
    }

    /** The admin of platform/metadata.xml, on a platform started on source(hosts, ports). */
    public static UserContextInterface user(final String hosts, final String ports) throws Exception {
        return start(hosts, ports, false).findService(UserServiceInterface.class).newUser("admin", "secret",
                "DefaultAuth");
    }

    /** What the work prints on System.out. */
    public static String out(final Work work) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            work.run();
        } finally {
            System.setOut(old);
        }
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    /** What the logger named after the type logs at INFO and above while the work runs, a message a line. */
    public static String log(final Class<?> type, final Work work) throws Exception {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        StringWriter log = new StringWriter();
        WriterAppender appender = WriterAppender.newBuilder().setName("capture").setTarget(log)
                .setLayout(PatternLayout.newBuilder().withPattern("%m%n").build()).build();
        appender.start();
        LoggerConfig config = new LoggerConfig(type.getName(), Level.INFO, false);
        config.addAppender(appender, null, null);
        context.getConfiguration().addLogger(type.getName(), config);
        context.updateLoggers();
        try {
            work.run();
        } finally {
            context.getConfiguration().removeLogger(type.getName());
            context.updateLoggers();
            appender.stop();
        }
        return log.toString().replace(System.lineSeparator(), "\n");
    }
}
