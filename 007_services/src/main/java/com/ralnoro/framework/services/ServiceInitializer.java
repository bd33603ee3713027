package com.ralnoro.framework.services;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.MetadataSourceFactory;
import com.ralnoro.services.deployment.MetadataSourceInterface;
import com.ralnoro.services.deployment.PlatformServices;
import com.ralnoro.services.deployment.PlatformServicesConfiguration;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This utility class is used to deploy SAS services based on a metadata properties file.
 *
 * @deprecated
 */
@Deprecated
public class ServiceInitializer {
    /**
     * Off unless the second command-line argument equals "-verbose" ignoring case; controls extra
     * error detail and the logging check.
     */
    private boolean verbose = false;
    private Properties properties;
    /**
     * Captured when the instance is constructed; getStartTime formats this, not the current time.
     */
    private final Date startTime = new Date();

    /**
     * Obtained at construction; it is only printed, and only in verbose mode.
     */
    @SuppressWarnings("deprecation")
    private final DiscoveryServiceInterface discoveryService = DiscoveryService.defaultInstance();

    /**
     * Creates a new service initializer.
     */
    protected ServiceInitializer() {
    }

    /**
     * Sets the verbose mode of the service initializer.
     *
     * @param flag the verbose mode
     */
    protected void setVerbose(final boolean flag) {
        verbose = flag;
    }

    /**
     * Turns on the verbose mode if the value is "-verbose", and off otherwise.
     *
     * @param verb the verbose mode value
     */
    protected void setVerbose(final String verb) {
        // Any other value, including null, turns verbose off; e.g. "-VERBOSE" enables, "-v"
        // disables.
        if ("-verbose".equalsIgnoreCase(verb)) {
            setVerbose(true);
        } else {
            setVerbose(false);
        }
    }

    /**
     * Returns the verbose mode.
     *
     * @return true if the verbose mode is on, false otherwise.
     */
    protected boolean isVerbose() {
        return verbose;
    }

    /**
     * Loads the metadata properties file.
     *
     * @param filename the name of the metadata properties file
     * @return true if the metadata properties file was loaded successfully, false otherwise.
     */
    protected boolean loadMetadataProperties(final String filename) {
        FileInputStream fileStream = null;

        try {
            // A missing file returns false before properties is touched.
            fileStream = new FileInputStream(filename);
        } catch (FileNotFoundException fnfe) {
            System.err.println("Error: Cannot find the metadata properties file \"" + filename + "\".");

            if (isVerbose()) {
                System.err.println(fnfe.getMessage());
            }

            return false;
        }

        try {
            // properties is replaced before loading, so after a failed load it holds whatever was
            // read before the error.
            properties = new Properties();
            properties.load(fileStream);
        } catch (IOException ioe) {
            System.err.println("Error: Cannot load the metadata properties file \"" + filename + "\".");

            if (isVerbose()) {
                System.err.println(ioe.getMessage());
            }

            return false;
        } finally {
            try {
                // fileStream is non-null here, since the open above succeeded or the method
                // already returned.
                fileStream.close();
            } catch (IOException ie) {
                // ignored
            }
        }

        return true;
    }

    /**
     * Sets the metadata properties.
     *
     * @param props the metadata properties
     */
    protected void setMetadataProperties(final Properties props) {
        // props becomes the defaults of a new Properties: getProperty falls back to it and later
        // changes to props show through, but keys(), entrySet() and size() of the result do not
        // list its entries.
        properties = new Properties(props);
    }

    /**
     * Returns the metadata properties.
     *
     * @return the metadata properties
     */
    protected Properties getMetadataProperties() {
        return properties;
    }

    /**
     * Returns the metadata property associated to a key.
     *
     * @param key the property key
     * @return the property associated to the key
     */
    protected String getMetadataProperty(final String key) {
        // Throws NullPointerException if no properties were loaded or set.
        return properties.getProperty(key);
    }

    /**
     * Returns a formatted start time for the application.
     *
     * @return a formatted start time for the application
     */
    protected String getStartTime() {
        // Uses FULL date and time styles in the default locale.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.getDefault());

        return df.format(startTime);
    }

    /**
     * Deploys the services found in the metadata properties.
     *
     * @return true if no error were found, false otherwise.
     */
    @SuppressWarnings("deprecation")
    protected boolean deployServices() {
        MetadataSourceInterface metadataSource = null;

        // Metadata Source creation
        try {
            // Any failure up to and including setServicesConfiguration destroys the source and
            // returns false before startup is attempted.
            metadataSource = MetadataSourceFactory.newMetadataSource(getMetadataProperties());

            // PlatformServicesConfiguration configuration
            PlatformServicesConfiguration config = new PlatformServicesConfiguration(
                    new MetadataSourceInterface[] { metadataSource }, null);

            // set the configuration
            PlatformServices.setServicesConfiguration(config);
        } catch (Exception e) {
            System.err.println("Error: Cannot create a new metadata source to initialize the service(s).");

            if (isVerbose()) {
                System.err.println(e.getMessage());
            }

            if (null != metadataSource) {
                metadataSource.destroy();
            }

            return false;
        }

        // services deployment
        try {
            PlatformServices.startServices();

            if (isVerbose()) {
                System.out.println("discoveryService: " + discoveryService);
            }
        } catch (ServiceException se) {
            System.err.println("Error: Cannot deploy the service(s).");

            if (isVerbose()) {
                System.err.println(se.getMessage());
            }

            return false;
        } finally {
            // The source is destroyed once startup returns, whether it succeeded or not.
            if (null != metadataSource) {
                metadataSource.destroy();
            }
        }

        return true;
    }

    /**
     * Tests the logging service.
     *
     * @return always true.
     */
    protected boolean testLoggingService() {
        Logger logger = LogManager.getLogger(getClass());
        logger.info("The logging service is deployed.");

        return true;
    }

    /**
     * The service initializer application.
     *
     * @param args command line arguments.
     */
    public static void main(final String[] args) {
        int maxNumArgs = 2;
        // Accepts exactly one or two arguments; anything else prints usage and returns normally.
        if (null != args && args.length > 0 && args.length <= maxNumArgs) {
            ServiceInitializer si = new ServiceInitializer();

            String filename = args[0];

            // Opening messages
            System.out.println();
            System.out.println("SAS Foundation Services - Remote Deployment");
            System.out.println("Initializing for SAS Svcs Services");
            System.out.println("Version " + ServiceInitializer.getVersion());
            System.out.println("Starting at " + si.getStartTime() + "...");
            System.out.println();

            // The banner is printed before verbose is set, so it never depends on it.
            if (2 == args.length) {
                si.setVerbose(args[1]);
            }

            boolean rc = si.loadMetadataProperties(filename);
            // Any failed step ends the process with a non-zero status and skips the later steps.
            if (!rc) {
                System.exit(-1);
            }

            rc = si.deployServices();
            if (!rc) {
                System.exit(-1);
            }

            // The logging check runs only in verbose mode and always returns true.
            if (si.isVerbose()) {
                rc = si.testLoggingService();
                if (!rc) {
                    System.exit(-1);
                }
            }
            // Closing messages
            System.out.println();
            System.out.println("Services are deployed and running. Press CTRL-C to stop.");
            System.out.println();
        } else {
            System.out.println();
            System.out.println("SAS Foundation Services - Remote Deployment");
            System.out.println("Version " + ServiceInitializer.getVersion());
            System.out.println();
            System.out.println("Usage: java ServiceInitializer <propertiesFile> [-verbose]");
            System.out.println();
            System.out.println("<propertiesFile>");
            System.out.println("   the metadata properties file");
            System.out.println("-verbose");
            System.out.println("   (optional) enables more descriptive messages");
            System.out.println();
            System.out.println("This application deploys the services defined in the <propertiesFile>.");
        }
    }

    private static String getVersion() {
        // Null when the package manifest has no Implementation-Version, which then prints as
        // "Version null".
        return ServiceInitializer.class.getPackage().getImplementationVersion();
    }
}
