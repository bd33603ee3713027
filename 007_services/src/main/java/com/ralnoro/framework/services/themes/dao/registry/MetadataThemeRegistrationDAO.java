package com.ralnoro.framework.services.themes.dao.registry;

import com.ralnoro.framework.services.metadata.BaseAssociationFilter;
import com.ralnoro.framework.themes.dao.registry.ThemeRegistrationDAOInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.framework.config.ApplicationRegistration;
import com.ralnoro.util.UsageVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MetadataThemeRegistrationDAO - Implementation of ThemeRegistrationDAOInterface that allows 
 * the SAS Metadata Server to act as the repository for the theme registration information.
 */
public class MetadataThemeRegistrationDAO implements ThemeRegistrationDAOInterface {
	private static final Logger	LOGGER = LogManager.getLogger(MetadataThemeRegistrationDAO.class);
	private static final String	TCPIP_INTERNAL = "Internal Subnet";
	private static final String	TCPIP_EXTERNAL = "External URI";
	private InformationServiceInterface info;
	private UserContextInterface user;
	private List<String> protocols;
	/**
	 * The map is static, so every instance shares it. Each init adds or overwrites entries by name
	 * and never removes any.
	 */
	private static Map<String,ApplicationRegistration> map;
	private static final UsageVersion VERSION = new UsageVersion(1, 0);

	static {
		map = Collections.synchronizedMap(new HashMap<String,ApplicationRegistration>());
	}
	/**
	 * Requests the connection names, protocol, host, port and service that init reads.
	 * SourceConnections is limited to the three connection names the loop checks.
	 */
	private static final String TEMPLATE = "<Templates>" + 
		"<DeployedComponent Name=\"\">" + 
		"<DescriptiveComponent/>" + 
		"<SourceConnections search=\"@Name='Connection URI' or @Name='External URI' or @Name='Internal Subnet'\"/>" + 
		"</DeployedComponent>" + 
		"<SoftwareComponent Name=\"\"/>" + 
		"<TCPIPConnection CommunicationProtocol=\"\" HostName=\"\" Port=\"\" Service=\"\" />" + 
		"</Templates>";
	/**
	 * Matches only theme deployed components whose software component has this class's usage
	 * version or 0.0. For version 1.0, that means "1.0" or "0.0", assuming encode() gives that
	 * form.
	 */
	private static final String XML_SELECT = "<XMLSelect search=\"DeployedComponent[@Name='"
		+ "SAS Presentation Theme']"
		+ "[DescriptiveComponent/SoftwareComponent[@UsageVersion='"
		+ VERSION.encode() + "' or @UsageVersion='0.0']]\"/>";

	/**
	 * MetadataThemeRegistrationDAO constructor comment. The constructor adds the "omi" 
	 * protocol object as a supported protocol object.
	 */
	public MetadataThemeRegistrationDAO() {
		super();
		// singletonList is immutable, which is why setProtocols copies it before adding.
		protocols = Collections.singletonList("omi");
	}

	/**
	 * Add the given protocol objects to the list of supported protocol objects.
	 *
	 * @param p java.util.List
	 */
	public void setProtocols(final List<String> p) {
		// Copies first so adding works on the immutable initial list. Each call keeps earlier
		// protocols and appends only new ones.
		protocols = new ArrayList<String>(protocols);
		for (String protocol : p) {
			if (!protocols.contains(protocol)) {
				protocols.add(protocol);
			}
		}
	}

	/**
	 * Set informationService
	 *
	 * @param newInformationService com.ralnoro.services.information.InformationServiceInterface
	 */
	public void setInformationService(final InformationServiceInterface newInformationService) 
	{
		info = newInformationService;
	}

	/**
	 * Set user.
	 *
	 * @param newUser com.ralnoro.services.user.UserContextInterface
	 */
	public void setUser(final UserContextInterface newUser) {
		user = newUser;
	}

	public void reload() {
		init();
	}

	/**
	 * Initialize theme registration information by doing a search on the metadata server.
	 */
	public void init() {
		BaseAssociationFilter filter = new BaseAssociationFilter();
		filter.setXMLSelect(XML_SELECT);
		filter.setOMRTemplate(TEMPLATE);
		filter.setOMRFlags(0x200 | filter.getOMRFlags());
		filter.setType("DeployedComponent");

		try {
			List list = info.browseSearchProtocols(user, protocols, filter);

			Iterator it = list.iterator();
			while (it.hasNext()) {
				// One registration is made per deployed component. Fields no connection sets keep
				// their defaults.
				ApplicationRegistration r = new ApplicationRegistration();
				BrowseMetadataInterface dc = (BrowseMetadataInterface) it.next();
				// If no descriptive component comes back, sc is null and sc.getName() below
				// throws, failing init.
				BrowseMetadataInterface sc = getFirstElement(dc, "DescriptiveComponent");
				List connections = (List) dc.get("SourceConnections");
				Iterator itr = connections.iterator();
				while (itr.hasNext()) {
					BrowseMetadataInterface con = (BrowseMetadataInterface) itr.next();
					// The connection name decides which fields are set. Any connection other than
					// the internal and external ones is treated as the main connection. If two
					// connections fall in the same branch, the last one wins.
					if (TCPIP_INTERNAL.equals(con.getName())) {
						r.setSubnet(getAttribute(con, "HostName"));
					} else if (TCPIP_EXTERNAL.equals(con.getName())) {
						r.setExternalProtocol(getAttribute(con, "CommunicationProtocol"));
						// Host and port come from the same system properties for the external
						// connection as for the main one. When those properties are set, both end
						// up identical.
						r.setExternalHost(getHost(con));
						r.setExternalPort(getPort(con));
						r.setExternalContext(getAttribute(con, "Service"));
					} else {
						r.setProtocol(getAttribute(con, "CommunicationProtocol"));
						r.setHost(getHost(con));
						r.setPort(getPort(con));
						r.setContext(getAttribute(con, "Service"));
					}
				}
				String name = sc.getName();
				r.setName(name);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Processed theme registration for '" + name + "'.");
				}
				// Keyed by software component name, so a later component with the same name
				// replaces an earlier one.
				map.put(name, r);
			}
		} catch (Exception e) {
			// The whole init fails, but entries already put in the static map stay there.
			throw new RuntimeException("Unable to initialize themes.", e);
		}
	}

	/**
	 * This method gets the host name from a TCPIPConnection, unless there is a sas.theme.host
	 * property.  In the latter case, the object's host name is ignored and the property value 
	 * is used instead.
	 * 
	 * @return The host name of the TCPIPConnection object's host server
	 * @param con TCPIPConnection
	 */
	private String getHost(final BrowseMetadataInterface con) {
		// When sas.theme.host is set, it replaces the host of every connection.
		String host = System.getProperty("sas.theme.host");
		if (null == host) {
			host = getAttribute(con, "HostName");
		}
		return host;
	}

	/**
	 * This method gets the port from a TCPIPConnection, unless there is a sas.theme.port
	 * property.  In the latter case, the object's port is ignored and the property value is 
	 * used instead.
	 * 
	 * @return The port of the TCPIPConnection object
	 * @param con TCPIPConnection
	 */
	private int getPort(final BrowseMetadataInterface con) {
		String port = System.getProperty("sas.theme.port");
		if (null == port) {
			port = getAttribute(con, "Port");
		}
		// The port must be a decimal integer, for example "8080" gives 8080. A missing or
		// non-numeric value throws, and init reports that as a failure.
		return Integer.parseInt(port);
	}

	/**
	 * Get the attribute.
	 *
	 * @return java.lang.String
	 * @param bmi com.ralnoro.services.information.browse.BrowseMetadataInterface
	 * @param name java.lang.String
	 */
	private String getAttribute(final BrowseMetadataInterface bmi, final String name) {
		return (String) bmi.get(name);
	}

	/**
	 * Get the first element, or null if there is none.
	 *
	 * @return com.ralnoro.services.information.browse.BrowseMetadataInterface
	 * @param bmi com.ralnoro.services.information.browse.BrowseMetadataInterface
	 * @param name java.lang.String
	 */
	private BrowseMetadataInterface getFirstElement(
		final BrowseMetadataInterface bmi,
		final String name) {
		BrowseMetadataInterface o = null;
		List list = (List) bmi.get(name);
		// A null or empty list gives null.
		if (null != list && !list.isEmpty()) {
			o = (BrowseMetadataInterface) list.get(0);
		}
		return o;
	}

	/**
	 * Get theme by name.
	 *
	 * @return com.ralnoro.framework.config.ApplicationRegistration
	 * @param name java.lang.String
	 */
	public ApplicationRegistration getTheme(final String name) {
		return map.get(name);
	}

	/**
	 * Get all themes.
	 *
	 * @return java.util.List containing all of the theme registrations
	 */
	public List<ApplicationRegistration> getAllThemes() {
		// A new list is built on each call, in HashMap iteration order rather than load order.
		List<ApplicationRegistration> list = new ArrayList<ApplicationRegistration>();
		synchronized (map) {
			for (Map.Entry<String,ApplicationRegistration> entry : map.entrySet()) {
				list.add(entry.getValue());
			}
		}
		return list;
	}
}
