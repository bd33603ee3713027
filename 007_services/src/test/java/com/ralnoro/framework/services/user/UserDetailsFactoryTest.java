/*
 * Checks the factory that builds user details from a person's metadata merged with settings
 * fetched by name from the configuration service. That service returns the shared settings object
 * for one name and null for any other, and a test fills it before calling the factory. The tests
 * cover full details, a person with no settings, display names and email addresses, and group
 * members.
 */
package com.ralnoro.framework.services.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.framework.commons.SASFrameworkException;
import com.ralnoro.framework.personalization.AlertDeliveryType;
import com.ralnoro.framework.personalization.EmailType;
import com.ralnoro.framework.services.metadata.MetadataJobs;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class UserDetailsFactoryTest {
    /**
     * The configuration service returns this same object, so properties a test sets after startup
     * are in what the factory receives.
     */
    private final Properties settings = new Properties();
    private GenericXmlApplicationContext context;
    private UserDetailsFactory factory;

    @BeforeEach
    void start() {
        // Any other name gets null, as if no settings were defined under it.
        context = MetadataJobs.start(name -> "SAS Application Infrastructure".equals(name) ? settings : null);
        factory = context.getBean(UserDetailsFactory.class);
    }

    @AfterEach
    void stop() {
        context.close();
    }

    @Test
    void detailsMergePreferencesWithSettings() throws Exception {
        settings.setProperty("User.DisplayNameAttribute", "Name");
        settings.setProperty("Notifications.EmailType", "HTML");
        settings.setProperty("Notifications.AlertsType", "PORTAL");
        final UserDetails details = factory.getDetails("sasdemo");
        // Here the name is the user name; getDisplayName for the same person returns Demo User.
        assertEquals("sasdemo", details.getName());
        assertEquals("Analyst", details.getTitle());
        assertEquals("DavAuth", details.getDavDomain());
        assertEquals("demo@dav", details.getDavUserid());
        // Email addresses keep their metadata order.
        assertEquals(List.of("demo@example.com", "demo@home.example"), details.getEmailAddresses());
        assertEquals(List.of("555-0100"), details.getPhoneNumbers());
        // the person's own set beats its child set and the settings; Locale.DefaultLocale beats locale
        assertEquals(AlertDeliveryType.EMAIL, details.getAlertNotificationType());
        // HTML matches the setting, while alerts come back EMAIL even though the setting says
        // PORTAL.
        assertEquals(EmailType.HTML, details.getEmailNotificationType());
        assertEquals(Locale.GERMANY, details.getLocale());
        assertEquals(Locale.GERMANY, factory.getPreferredLocale("sasdemo"));
    }

    @Test
    void detailsWithoutSettings() throws Exception {
        final UserDetails details = factory.getDetails("ann");
        // With no settings the name is the display name, whereas the previous test, with the
        // attribute setting Name, got the user name.
        assertEquals("Ann Other", details.getName());
        assertNull(details.getDavUserid());
        assertNull(details.getEmailAddresses());
        // With no settings and no preference, alerts fall to PORTAL and email to TEXT.
        assertEquals(AlertDeliveryType.PORTAL, details.getAlertNotificationType());
        assertEquals(EmailType.TEXT, details.getEmailNotificationType());
        assertEquals(Locale.CANADA_FRENCH, details.getLocale());
    }

    @Test
    void namesAndEmailAddresses() throws Exception {
        assertEquals("Demo User", factory.getDisplayName("sasdemo"));
        final UserDetails details = factory.getDisplayNameAndEmail("sasdemo");
        assertEquals("Demo User", details.getName());
        assertEquals(List.of("demo@example.com", "demo@home.example"), details.getEmailAddresses());
        assertEquals(details.getEmailAddresses(), factory.getEmailAddresses("sasdemo"));
        // Addresses are joined with a comma and no space; a person with none gives null rather
        // than an empty string.
        assertEquals("demo@example.com,demo@home.example", factory.getEmailAddressesAsString("sasdemo"));
        assertNull(factory.getEmailAddressesAsString("ann"));
        // An unknown user throws instead of returning null.
        assertThrows(SASFrameworkException.class, () -> factory.getDisplayName("nobody"));
    }

    @Test
    void groupMembersArePersons() throws Exception {
        // Members come back in this order, and an unknown group gives null rather than an empty
        // list.
        assertEquals(List.of("sasdemo", "ann"), factory.getGroupMembers("Team"));
        assertNull(factory.getGroupMembers("Nobody"));
    }
}
