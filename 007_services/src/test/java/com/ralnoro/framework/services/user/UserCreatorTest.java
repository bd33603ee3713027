/*
 * Checks that UserCreator makes a user from its userid, password and domain, exposes that same
 * user as the user bean, and destroys it when the context closes. It also checks that each missing
 * value, and a refused login, throws a RuntimeException with its own message.
 */
package com.ralnoro.framework.services.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.framework.services.PlatformJobsSupport;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;

import java.rmi.RemoteException;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

@SuppressWarnings("deprecation")
class UserCreatorTest {

    @Test
    void createsTheUserOnceAndDestroysIt() throws Exception {
        UserContextInterface user;
        try (GenericXmlApplicationContext context = PlatformJobsSupport.context()) {
            user = context.getBean("user", UserContextInterface.class);
            // The user bean is the same object that getUser returns.
            assertSame(user, context.getBean(UserCreator.class).getUser());
            assertEquals("DefaultAuth", user.getAuthServer().getDomain());
        }
        // After close the user is destroyed, so a remote call on it throws RemoteException.
        assertThrows(RemoteException.class, user::getRepositories);
    }

    @Test
    void aMissingValueOrARefusedUserThrows() throws Exception {
        // Starts platform services for the given host and port and takes the user service from
        // them.
        UserServiceInterface service = PlatformJobsSupport.start("omr1", "8561", false)
                .findService(UserServiceInterface.class);
        // Each row is userid, password, domain and expected message; both null and an empty string
        // count as missing, and a wrong password gives the initialization message.
        String[][] cases = { { null, "secret", "DefaultAuth", "No userid specified." },
                { "admin", "", "DefaultAuth", "No password specified." },
                { "admin", "secret", null, "No domain specified." },
                { "admin", "wrong", "DefaultAuth", "Unable to initialize user." } };
        for (String[] values : cases) {
            // A fresh creator for each case, so no earlier case's values carry over.
            UserCreator creator = new UserCreator();
            creator.setUserService(service);
            creator.setUserid(values[0]);
            creator.setPassword(values[1]);
            creator.setDomain(values[2]);
            assertEquals(values[3], assertThrows(RuntimeException.class, creator::getUser).getMessage());
        }
    }
}
