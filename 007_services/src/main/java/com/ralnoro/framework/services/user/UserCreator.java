package com.ralnoro.framework.services.user;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UserCreator - Class to create a UserContext.
 */
@Deprecated
public class UserCreator {
	private static final Logger LOGGER = LogManager.getLogger(UserCreator.class);
	private UserServiceInterface userService;
	private String userid;
	private String password;
	private String domain;
	/**
	 * Created on the first getUser call and kept. Setter calls made afterwards do not change it.
	 */
	private UserContextInterface user;

	/**
	 * Constructor. Logs a warning that UserCreatorFactoryBean should be used instead.
	 */
	public UserCreator() {
		super();
		LOGGER.warn("### Use of UserCreator is deprecated. Please use UserCreatorFactoryBean "
			+ "instead. ###");
	}

	/**
	 * Set userService.
	 * @param u com.ralnoro.services.user.UserServiceInterface
	 */
	public void setUserService(final UserServiceInterface u) {
		userService = u;
	}

	/**
	 * Set domain.
	 * @param d java.lang.String
	 */
	public void setDomain(final String d) {
		domain = d;
	}

	/**
	 * Set userid.
	 * @param u java.lang.String
	 */
	public void setUserid(final String u) {
		userid = u;
	}

	/**
	 * Set password.
	 * @param p java.lang.String
	 */
	public void setPassword(final String p) {
		password = p;
	}

	/**
	 * Call destroy on the user context.
	 */
	public void destroy() {
		try {
			// Only a context that was created is destroyed, but the info message is logged either
			// way.
			if (null != user) {
				user.destroy();
			}
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("User " + userid + " destroyed.");
			}
		} catch (Exception e) {
			// The failure is logged and swallowed, so destroy never throws. The exception itself
			// is not logged.
			LOGGER.error("An error occurred destroying user, " + userid 
				+ ". The Platform Services VM should be restarted.");
		}
	}

	/**
	 * Get the generated UserContext, creating it on first use.
	 * @return com.ralnoro.services.user.UserContextInterface
	 */
	public UserContextInterface getUser() {
		// The context is created once. Later calls return the same one.
		if (null == user) {
			createUser();
		}
		return user;
	}

	/**
	 * Create the UserContext.
	 */
	private void createUser() {
		// All three values must be non-empty. They are checked in this order, so the message names
		// the first one missing.
		if (null == userid || 0 == userid.length()) {
			throw new RuntimeException("No userid specified.");
		} else if (null == password || 0 == password.length()) {
			throw new RuntimeException("No password specified.");
		} else if (null == domain || 0 == domain.length()) {
			throw new RuntimeException("No domain specified.");
		} else {
			try {
				if (LOGGER.isInfoEnabled()) {
					// The password is masked in the log.
					LOGGER.info("Creating user with id: " + userid + " password: ****** "
						+ "domain: " + domain);
				}
				user = userService.newUser(userid, password, domain);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				// The cause is logged above and not chained to this exception.
				throw new RuntimeException("Unable to initialize user.");
			}
		}
	}
}
