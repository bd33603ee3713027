package com.ralnoro.framework.services.user;

import com.ralnoro.framework.commons.SASFrameworkException;
import com.ralnoro.framework.commons.util.LocaleUtil;
import com.ralnoro.framework.config.ConfigurationServiceInterface;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.Email;
import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.Login;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.Phone;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.DAVRepositoryInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * A class to define some metadata details for a user.
 */
@Deprecated
public class UserDetailsFactory {

	/**
	 * Foundation repo.
	 */
	public final static  String FOUNDATION_GROUP = "Foundation";

	/**
	 * Use the name attribute for display name.
	 */
	public final static  String USE_NAME_ATTRIBUTE = "Name";

	/**
	 * Use the description attribute for display name.
	 */
	public final static  String USE_DESC_ATTRIBUTE = "Desc";

	// private vars
	private UserContextInterface publishUser;
	/**
	 * All three collaborators must be set through the setters before any lookup, since every
	 * public lookup uses them without a null check.
	 */
	private InformationServiceInterface infoService;
	private ConfigurationServiceInterface config;

	/**
	 * Define the publishing user.
	 *
	 * @param u
	 *            user as UserContextInterface.
	 */
	public void setUser(final UserContextInterface u) {
		publishUser = u;
	}

	/**
	 * Set the information service.
	 *
	 * @param isi
	 *            - InformationServiceInterface.
	 */
	public void setInformationService(final InformationServiceInterface isi) {
		infoService = isi;
	}

	/**
	 * Set the configuration service.
	 *
	 * @param csi
	 *            - ConfigurationServiceInterface to use.
	 */
	public void setConfigurationService(final ConfigurationServiceInterface csi) {
		config = csi;
	}

	/**
	 * Get the user details
	 *
	 * @param userid
	 *            to get the details for
	 *
	 * @return UserDetails representing this user
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	public UserDetails getDetails(final String userid)
			throws SASFrameworkException {
		UserDetails thisUser = new UserDetails(userid);

		Person person = findPerson(userid);

		thisUser.setName(getDisplayNameForPerson(person));
		try {
			thisUser.setTitle(person.getTitle());
		} catch (final RemoteException re) {
			throw new SASFrameworkException(re);
		}

		// The display name is passed only for the error message; a missing DAV repository makes
		// the whole call fail rather than leaving the domain empty.
		String domain = getDAVDomain(thisUser.getName());
		thisUser.setDavDomain(domain);
		// This may be null when the person has no login in the DAV domain.
		thisUser.setDavUserid(getDAVLoginID(person, domain));

		thisUser.setEmailAddresses(getEmailAddressesForPerson(person));

		thisUser.setPhoneNumbers(getPhoneNumbersForPerson(person));

		HashMap preferences = getPreferencesForPerson(person);
		Properties settings = config
				.getSettings("SAS Application Infrastructure");
		// Configuration defaults fill only keys the person has not set, so a person's own
		// notification setting always wins over the application setting.
		if (!preferences
				.containsKey("Notifications.EmailType")
				&& null != settings
						.getProperty("Notifications.EmailType"))
			preferences.put("Notifications.EmailType",
					settings
							.getProperty("Notifications.EmailType"));
		if (!preferences
				.containsKey("Notifications.AlertsType")
				&& null != settings
						.getProperty("Notifications.AlertsType"))
			preferences.put("Notifications.AlertsType",
					settings
							.getProperty("Notifications.AlertsType"));

		// The locale is read from the merged map, but the two defaults added above never touch the
		// locale keys, so only person properties decide it.
		thisUser.setLocale(getPreferredLocaleForPreferences(preferences));
		thisUser.setPreferences(preferences);

		return thisUser;
	}

	/**
	 * Get the user's display name and email
	 *
	 * @param userid
	 *            to get the display name for
	 *
	 * @return UserDetails containing the display name and email
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	public UserDetails getDisplayNameAndEmail(final String userid)
			throws SASFrameworkException {
		UserDetails thisUser = new UserDetails(userid);
		Person person = findPerson(userid);
		thisUser.setName(getDisplayNameForPerson(person));
		thisUser.setEmailAddresses(getEmailAddressesForPerson(person));
		return thisUser;
	}

	/**
	 * Get the user's display name
	 *
	 * @param userid
	 *            to get the display name for
	 *
	 * @return String containing the display name
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	public String getDisplayName(final String userid)
			throws SASFrameworkException {
		return getDisplayNameForPerson(findPerson(userid));
	}

	/**
	 * Get the user's email addresses
	 *
	 * @param userid
	 *            to get the email addresses for
	 *
	 * @return List containing the email addresses
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	public List getEmailAddresses(final String userid)
			throws SASFrameworkException {
		return getEmailAddressesForPerson(findPerson(userid));
	}

	/**
	 * Find the person with the given userid
	 *
	 * @param userid
	 *            to get the person for
	 *
	 * @return user as Person
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	private Person findPerson(final String userid) throws SASFrameworkException {
		Person person = null;
		try {

			Filter filter = new Filter("Name",
					0, userid);
			filter.setType("Person");
			List list = infoService.search(publishUser, filter);
			if (null == list || list.isEmpty()) {
				throw new SASFrameworkException("Cannot find user with id '"
						+ userid + "'.");
			}
			// Only the first search result is used; the loop returns or throws on its first pass.
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				PersonInterface mi = (PersonInterface) iter.next();
				person = (Person) mi.getRepositoryEntity();
				// A match without a repository entity counts as not found rather than being
				// skipped in favour of a later result.
				if (null == person) {
					throw new SASFrameworkException("The userid '" + userid
							+ "' is not found in the metadata.");
				}
				return person;
			}
		} catch (RemoteException re) {
			throw new SASFrameworkException(re); // can't get to metadata
		} catch (ServiceException se) {
			throw new SASFrameworkException(se); // can't search
		}
		return person;
	}

	/**
	 * Get preferences for the given person
	 *
	 * @param person
	 *            to get properties for
	 *
	 * @return HashMap containing SAS preferences
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	private HashMap getPreferencesForPerson(final Person person)
			throws SASFrameworkException {
		HashMap preferences = new HashMap();

		try {

			boolean childPropertySets = true;

			List propertySets = person.getPropertySets(childPropertySets);

			preferences = findPreferences(propertySets, preferences);
		} catch (MdException mde) {
			throw new SASFrameworkException(mde);
		} catch (RemoteException re) {
			throw new SASFrameworkException(re);
		}

		return preferences;
	}

	/**
	 * Collect the properties of the given property sets, and recursively of
	 * their child property sets, into the preferences. Names already present
	 * are kept.
	 *
	 * @param propertySets
	 * @param preferences
	 *
	 * @return HashMap containing SAS preferences
	 *
	 * @exception RemoteException
	 *                if the metadata cannot be reached
	 * @exception MdException
	 *                if there is a metadata problem
	 */
	private HashMap findPreferences(final List propertySets,
			final HashMap preferences) throws RemoteException, MdException {
		Iterator iter = propertySets.iterator();
		PropertySet propset = null;

		while (iter.hasNext()) {

			propset = (PropertySet) iter.next();

			boolean childPropertySets = true;
			List properties = propset.getSetProperties(childPropertySets);
			Iterator propertyIter = properties.iterator();
			while (propertyIter.hasNext()) {
				Property property = (Property) propertyIter.next();

				String name = property.getName();
				String value = property.getDefaultValue();
				// The first value seen for a name is kept. Sets are walked depth first, and a
				// set's own properties are read before its children, so a parent beats its child
				// and an earlier set beats a later one.
				if (!preferences.containsKey(name)) {
					preferences.put(name, value);
				}
			}

			List nextPropertySets = propset.getPropertySets(childPropertySets);
			if (null != nextPropertySets) {
				// The recursion fills the same map instance, so its return value is not needed
				// here.
				findPreferences(nextPropertySets, preferences);
			}
		}

		return preferences;
	}

	/**
	 * Get preferred locale for given user
	 *
	 * @param userid
	 *            to get the properties for
	 *
	 * @return Locale containing preferred SAS locale
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	public Locale getPreferredLocale(final String userid)
			throws SASFrameworkException {
		// This runs the full details lookup, so it also fails when no DAV domain or settings can
		// be found, not only when the locale is missing.
		UserDetails thisPerson = getDetails(userid);
		return thisPerson.getLocale();
	}

	/**
	 * Get display name for given user
	 *
	 * @param person
	 *            to get the display name for
	 *
	 * @return String containing display name (may be null)
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	private String getDisplayNameForPerson(final Person person)
			throws SASFrameworkException {
		String displayName = null;

		Properties settings = config
				.getSettings("SAS Application Infrastructure");
		String displayNameAttribute = settings
				.getProperty("User.DisplayNameAttribute");

		try {
			// Any value other than "Desc", including "Name", selects the name attribute. When the
			// setting is absent the description is used.
			if ((null != displayNameAttribute)
					&& !USE_DESC_ATTRIBUTE
							.equals(displayNameAttribute))
				displayName = person.getName();
			else
				displayName = person.getDesc();

		} catch (RemoteException re) {
			throw new SASFrameworkException(re);
		}

		return displayName;
	}

	/**
	 * Get email address(es) for the given user
	 *
	 * @param person
	 *            to get the email addresses for
	 *
	 * @return List of email addresses associated to the given user
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	private List getEmailAddressesForPerson(final Person person)
			throws SASFrameworkException {
		// This stays null, not an empty list, when the person has no email addresses; callers must
		// check for null.
		ArrayList addressList = null;
		try {
			boolean includeEmail = true;
			List emails = person.getEmailAddresses(includeEmail);
			if (null != emails && !emails.isEmpty()) {
				addressList = new ArrayList();
				Iterator iter = emails.iterator();
				while (iter.hasNext()) {
					Email email = (Email) iter.next();
					addressList.add(email.getAddress());
				}
			}
		} catch (MdException mde) {
			throw new SASFrameworkException(mde);
		} catch (RemoteException re) {
			throw new SASFrameworkException(re);
		}
		return addressList;
	}

	/**
	 * Get phone number(s) for the given user
	 *
	 * @param person
	 *            to get the phone numbers
	 *
	 * @return List of phone numbers associated to the given user
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	private List getPhoneNumbersForPerson(final Person person)
			throws SASFrameworkException {
		// As with email, this stays null when the person has no phone numbers.
		ArrayList phoneList = null;
		try {
			boolean includePhone = true;
			List phones = person.getPhoneNumbers(includePhone);
			if (null != phones && !phones.isEmpty()) {
				phoneList = new ArrayList();
				Iterator iter = phones.iterator();
				while (iter.hasNext()) {
					Phone phone = (Phone) iter.next();
					phoneList.add(phone.getNumber());
				}
			}
		} catch (MdException mde) {
			throw new SASFrameworkException(mde);
		} catch (RemoteException re) {
			throw new SASFrameworkException(re);
		}

		return phoneList;
	}

	/**
	 * Extract the preferred SAS locale for the given preferences.
	 *
	 * @param preferences
	 *            for the given user
	 *
	 * @return the Locale specified in the preferences
	 */
	private Locale getPreferredLocaleForPreferences(final HashMap preferences) {
		String localeStr = null;
		Locale locale = null;

		// "Locale.DefaultLocale" takes precedence over "locale". For example, with locale=fr and
		// Locale.DefaultLocale=de_DE the string "de_DE" is used; "locale" is read only when the
		// other key is absent.
		if (preferences.containsKey("locale")
				&& (!preferences.containsKey("Locale.DefaultLocale"))) {
			localeStr = (String) preferences.get("locale");
		} else {
			if (preferences.containsKey("Locale.DefaultLocale"))
				localeStr = (String) preferences
						.get("Locale.DefaultLocale");
		}
		if (null != localeStr)
			locale = LocaleUtil.getLocaleFromString(localeStr);

		// If neither key is present or the string cannot be turned into a locale, the JVM default
		// locale is returned, so the result is never null.
		if (null == locale) {
			locale = Locale.getDefault();
		}
		return locale;
	}

	/**
	 * Get DAV domain for the user.
	 *
	 * @param name
	 *            of the user to get the domain for
	 *
	 * @return String containing the user's DAV domain
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	private String getDAVDomain(final String name) throws SASFrameworkException {
		String domain = null;

		RepositoryInterface ri = null;

		try {
			List reposList = publishUser.getRepositories();
			Iterator iter = reposList.iterator();
			// The first DAV repository in the user's list supplies the domain; any others are
			// ignored.
			while (iter.hasNext()) {
				ri = (RepositoryInterface) iter.next();
				if (ri instanceof DAVRepositoryInterface) {
					domain = ri.getDomain();
					break;
				}
			}
		} catch (RemoteException re) {
			throw new SASFrameworkException(re);
		}

		if (null == domain)
			throw new SASFrameworkException(
					"Unable to find the correct DAV domain for user '" + name
							+ "'.");

		return domain;
	}

	/**
	 * Get the login id of this user for the DAV domain
	 *
	 * @param person
	 *            to get DAV id for
	 * @param domain
	 *            name for DAV
	 *
	 * @return String containing the user's login id in the DAV domain (may be
	 *         null)
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem
	 */
	private String getDAVLoginID(final Person person, final String domain)
			throws SASFrameworkException {
		if (null == person) {
			throw new SASFrameworkException(
					"Cannot locate DAV domain for null user.");
		}

		String davLogin = null;

		try {
			AssociationList logins = person.getLogins();
			for (Iterator iterator = logins.iterator(); iterator.hasNext();) {
				Login login = (Login) iterator.next();
				AuthenticationDomain userDomain = login.getDomain();
				// Logins without an authentication domain are skipped; the first login whose
				// domain name matches exactly supplies the id.
				if ((null != userDomain)
						&& (domain.equals(userDomain.getName()))) {
					davLogin = login.getUserID();
					break;
				}
			}
		} catch (MdException mde) {
			throw new SASFrameworkException(mde);
		} catch (RemoteException re) {
			throw new SASFrameworkException(re);
		}
		return davLogin;
	}

	/**
	 * Get the list of email addresses for a user as a string.
	 *
	 * @param userid
	 *            to get the email addresses for
	 *
	 * @return a comma delimited String containing all the email addresses for a
	 *         person already looked up.
	 *
	 * @exception SASFrameworkException
	 *                if there is an exception
	 */
	public String getEmailAddressesAsString(final String userid)
			throws SASFrameworkException {
		UserDetails thisPerson = getDisplayNameAndEmail(userid);
		return getEmailAddressesAsString(thisPerson);
	}

	/**
	 * Get the list of email addresses for a user as a string.
	 *
	 * @param person
	 *            - a UserDetails object containing the list of email addresses.
	 *
	 * @return a comma delimited String containing all the email addresses for a
	 *         person already looked up.
	 */
	public String getEmailAddressesAsString(final UserDetails person) {
		if (null == person) {
			return null;
		}
		int count = 1;
		List emailAddresses = person.getEmailAddresses();

		// Null is returned when there are no addresses, because the details lookup leaves the list
		// null in that case.
		if (null == emailAddresses)
			return null;

		// This is only an initial capacity estimate. With three addresses the builder starts at 96
		// characters and grows if they are longer.
		int numCharsPerEmail = 32;
		int stringLength = numCharsPerEmail * emailAddresses.size();

		StringBuilder maillist = new StringBuilder(stringLength);
		Iterator iter = emailAddresses.iterator();
		String address = null;
		while (iter.hasNext()) {
			address = (String) iter.next();
			if (1 != count) {
				maillist.append(",");
			}
			maillist.append(address);
			count++;
		}
		return maillist.toString();
	}

	/**
	 * Get the list of members of an IdentityGroup. (Returns a list of name
	 * strings.)
	 *
	 * @param groupName
	 *            the name of the IdentityGroup.
	 *
	 * @return a List of all the members of the IdentityGroup.
	 *
	 * @exception SASFrameworkException
	 *                if there is a problem connecting the underlying service.
	 */
	public List getGroupMembers(final String groupName)
			throws SASFrameworkException {
		ArrayList members = null;
		try {
			// find the group by name
			Filter filter = new Filter("Name",
					0, groupName);
			filter.setType("IdentityGroup");
			ArrayList protocols = new ArrayList();
			// The group search is limited to this one protocol.
			protocols.add("omi");
			List list = infoService.searchProtocols(publishUser, protocols,
					filter);
			// Null, not an empty list, is returned when no group with that name is found.
			if (null == list || list.size() < 1)
				return members;

			for (Iterator iter = list.iterator(); iter.hasNext();) {
				MetadataInterface mi = (MetadataInterface) iter.next();
				// Only the first matching group is used.
				IdentityGroup group = (IdentityGroup) mi.getRepositoryEntity();
				List memberIdentities = group
						.getMemberIdentities(true);
				// Null is also returned when the group has no members.
				if (memberIdentities == null
						|| memberIdentities.size() < 1)
					return members;
				Object member = null;
				Person person = null;
				iter = memberIdentities.iterator();
				members = new ArrayList();
				while (iter.hasNext()) {
					member = iter.next();
					// Only direct Person members are listed by name. Other identity types among
					// the members are skipped.
					if (member instanceof Person) {
						person = (Person) member;
						members.add(person.getName());
					}
				}
				return members;
			}
		} catch (MdException mde) {
			throw new SASFrameworkException(mde);
		} catch (RemoteException re) {
			throw new SASFrameworkException(re);
		} catch (ServiceException se) {
			throw new SASFrameworkException(se);
		}
		return members;
	}

}
