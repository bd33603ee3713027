/*
 * Checks QuiesceController on the context of platform/services.xml. Quiesce prints a confirmation
 * and makes new logins fail with ServiceException, and resume prints another and lets logins
 * succeed again. Once the user context bean is destroyed, both calls throw IllegalStateException
 * with their own messages.
 */
package com.ralnoro.framework.services.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.framework.services.PlatformJobsSupport;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class QuiesceControllerTest {

    @Test
    void quiescesAndResumesTheSessionService() throws Exception {
        try (GenericXmlApplicationContext context = PlatformJobsSupport.context()) {
            QuiesceController controller = context.getBean(QuiesceController.class);
            UserServiceInterface users = context.getBean("userService", UserServiceInterface.class);
            // PlatformJobsSupport.out captures System.out and turns line separators into newlines,
            // so the expected text ends in a single newline on any platform.
            assertEquals("The session service has been successfully quiesced.\n", PlatformJobsSupport.out(controller::quiesce));
            assertThrows(ServiceException.class, () -> users.newUser("admin", "secret", "DefaultAuth"));
            assertEquals("The session service has been successfully resumed and will allow logins again.\n",
                    PlatformJobsSupport.out(controller::resume));
            users.newUser("admin", "secret", "DefaultAuth");
            // Destroying this user context is what makes both controller calls below fail.
            context.getBean("user", UserContextInterface.class).destroy();
            assertEquals("Unable to quiesce session service.",
                    assertThrows(IllegalStateException.class, controller::quiesce).getMessage());
            assertEquals("Unable to resume session service.",
                    assertThrows(IllegalStateException.class, controller::resume).getMessage());
        }
    }
}
