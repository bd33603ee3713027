package com.ralnoro.framework.services.config.dao;

import com.ralnoro.framework.services.metadata.BaseAssociationFilter;
import com.ralnoro.framework.services.metadata.BrowseMetadataUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.util.Strings;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * {@link PropertySetInterface} for reading a property set stored in metadata.
 */
public class PropertySetMetadataDAO implements PropertySetAdminInterface {
	private static final Logger LOGGER = LogManager.getLogger(PropertySetMetadataDAO.class);

	/** Annotation for unchecked cast. */
	private static final String UNCHECKED = "unchecked";

	/**
	 * Every metadata search is limited to this protocol list.
	 */
	private static final List<String> PROTOCOLS = Arrays.asList("omi");

	/**
	 * setUser and setInformationService must both be called before any lookup or update.
	 */
	private UserContextInterface _user;

	private InformationServiceInterface _informationService;

	/**
	 * Construct a {@link PropertySetMetadataDAO}.
	 */
	public PropertySetMetadataDAO() {
	}

	public void setUser(final UserContextInterface aUser) {
		_user = aUser;
	}

	public void setInformationService(final InformationServiceInterface aInformationService) {
		_informationService = aInformationService;
	}

	@Override
	public Boolean getBooleanPropertyValue(final String aPropertySetName, final String aPropertyName) {
		final String value = getPropertyValue(aPropertySetName, aPropertyName);
		return null == value ? null : Boolean.valueOf(value);
	}

	@Override
	public String getPropertyValue(final String aPropertySetName, final String aPropertyName) {
		String value = null;
		Exception exception = null;
		// Only RemoteException and ServiceException are caught and logged. After either one the
		// result is null, the same as for a missing property; other exceptions propagate.
		try {
			final Filter filter = newSearchFilter(aPropertySetName, aPropertyName);

			final List<BrowseMetadataInterface> objects =
					_informationService.browseSearchProtocols(_user, PROTOCOLS, filter);

			// If several properties match, only the first is used.
			if(!objects.isEmpty()) {
				final BrowseMetadataInterface property = objects.get(0);
				value = BrowseMetadataUtil.getAttribute(property, "DefaultValue");
			}
		} catch(RemoteException e) {
			exception = e;
		} catch(ServiceException e) {
			exception = e;
		} finally {
			if(null != exception) {
				LOGGER.error(
						"Received exception when retrieving property value; propertySetName=" + aPropertySetName + ", "
								+ aPropertyName + '=' + aPropertyName,
						exception);
			}
		}
		return value;
	}

	@SuppressWarnings(UNCHECKED)
	@Override
	public boolean updateProperty(final AppProperty aProperty) {
		boolean wasUpdated = false;
		Exception exception = null;
		final String propertySetName = aProperty.getPropertySetName();
		final String propertyName = aProperty.getName();
		final String propertyValue = aProperty.getValue();
		// Returns true whenever the property is found, even when no write was needed. Returns
		// false when it is not found or the service call fails.
		try {
			final Filter filter = newSearchFilter(propertySetName, propertyName);

			final List<PropertyInterface> props = _informationService.searchProtocols(_user, PROTOCOLS, filter);
			if(props.isEmpty()) {
				LOGGER.info("Property '" + propertyName + "' was not found in property set '" + propertySetName);
			} else {
				final PropertyInterface prop = props.get(0);
				// does the property value need to be updated?
				if(!Strings.equal(propertyValue, prop.getAttribute("DefaultValue"), false, false)) {
					prop.setValue(propertyValue);
					prop.update();
				}
				wasUpdated = true;
			}
		} catch(RemoteException e) {
			exception = e;
		} catch(ServiceException e) {
			exception = e;
		} finally {
			if(null != exception) {
				LOGGER.error(
						"Unable to update property '" + propertyName + "' in property set '" + propertySetName + "'.",
						exception);
			}
		}
		return wasUpdated;
	}

	@Override
	public Map<String, String> getPropertyMap(final String aPropertySetName) {
		// With no application name or class ID, the search matches on the property set name alone.
		final String applicationName = null;
		final String applicationClassID = null;
		Map<String, String> propertyMap = null;
		Exception exception = null;
		try {
			final Filter filter = newPropertySetSearchFilter(aPropertySetName, applicationName, applicationClassID);

			final List<BrowseMetadataInterface> objects =
					_informationService.browseSearchProtocols(_user, PROTOCOLS, filter);

			// Only the first matching property set is read; the break ignores any later ones.
			for(final BrowseMetadataInterface set : objects) {
				// found the property set
				final List<BrowseMetadataInterface> properties =
						BrowseMetadataUtil.getAssociation(set, "SetProperties");
				propertyMap = new HashMap<String, String>(properties.size());
				for(final BrowseMetadataInterface property : properties) {
					// The PropertyName attribute is preferred; the object name is the fallback.
					String name = BrowseMetadataUtil.getAttribute(property, "PropertyName");
					if(null == name) {
						// use the user-defined name
						name = property.getName();
					}
					final String value = BrowseMetadataUtil.getAttribute(property, "DefaultValue");
					if((null != name) && (null != value)) {
						propertyMap.put(name, value);
					}
				}
				break;
			}
		} catch(ServiceException e) {
			exception = e;
		} catch(RemoteException e) {
			exception = e;
		} finally {
			if(null != exception) {
				LOGGER.error("Received exception when reading the property set '" + aPropertySetName + "'.", exception);
			}
		}
		// No match, or a caught service failure, yields an immutable empty map.
		if(null == propertyMap) {
			propertyMap = Collections.emptyMap();
		}
		return propertyMap;
	}

	/**
	 * Construct an XMLSelect query for the specified property set.
	 * 
	 * @param aPropertySetName the name of the property set whose properties should be read
	 * @param anApplicationName the name of the application associated with the property set; may be null
	 * @param anApplicationClassID the class identifier of the OMI SoftwareComponent associated with the property set;
	 *        may be null
	 * @return the XMLSelect query
	 */
	private static String getXMLSelect(
			final String aPropertySetName,
			final String anApplicationName,
			final String anApplicationClassID) {
		// For set "Env" and no application filters, this builds <XMLSelect
		// search="PropertySet[@PropertySetName='Env']" />.
		final StringBuilder buffer = new StringBuilder(250);
		buffer.append("<XMLSelect search=\"")
				.append("PropertySet")
				.append("[@")
				.append("PropertySetName")
				.append("='")
				.append(aPropertySetName)
				.append("']");
		getXMLSelectOwningObject(buffer, anApplicationName, anApplicationClassID);
		buffer.append("\" />");
		return buffer.toString();
	}

	private static String getPropertyXMLSelect(final String aPropertySetName, final String aPropertyName) {
		final StringBuilder buffer = new StringBuilder(250);
		buffer.append("<XMLSelect search=\"")
				.append("Property")
				.append("[@")
				.append("PropertyName")
				.append("='")
				.append(aPropertyName)
				.append("'][")
				.append("AssociatedPropertySet")
				.append('/')
				.append("PropertySet")
				.append("[@")
				.append("PropertySetName")
				.append("='")
				.append(aPropertySetName)
				.append("']");
		// Both are always null here, so no owning-object predicate is ever appended to a property
		// search.
		final String applicationName = null;
		final String applicationClassID = null;
		getXMLSelectOwningObject(buffer, applicationName, applicationClassID);
		buffer.append("]\" />");
		return buffer.toString();
	}

	private static void getXMLSelectOwningObject(
			final StringBuilder aBuffer,
			final String anApplicationName,
			final String anApplicationClassID) {
		// Appends an owner predicate only when at least one value is given, and joins both with
		// AND. For example, name "App" with no class ID appends
		// [OwningObject/SoftwareComponent[@Name='App']].
		final boolean hasAppName = null != anApplicationName;
		final boolean hasAppClassID = null != anApplicationClassID;
		if(hasAppName || hasAppClassID) {
			aBuffer.append('[')
					.append("OwningObject")
					.append('/')
					.append("SoftwareComponent")
					.append('[');
			if(hasAppName) {
				aBuffer.append('@')
						.append("Name")
						.append("='")
						.append(anApplicationName)
						.append('\'');
			}
			if(hasAppClassID) {
				if(hasAppName) {
					aBuffer.append(" AND ");
				}
				aBuffer.append('@')
						.append("ClassIdentifier")
						.append("='")
						.append(anApplicationClassID)
						.append('\'');
			}
			aBuffer.append("]]");
		}
	}

	@Override
	public int[] addProperties(List<AppProperty> anAppProperties) {
		return new int[0];
	}

	@Override
	public void addProperty(AppProperty anAppProperty) {
	}

	@Override
	public int[] updateProperties(final List<AppProperty> anAppProperties) {
		// A null list is treated as empty. Each slot is 1 when that property was found and 0
		// otherwise, in the style of batch update counts. updateProperty catches its own service
		// failures, so one failed entry does not stop the rest.
		final int numItems = null == anAppProperties ? 0 : anAppProperties.size();
		final int[] rowUpdateCounts = new int[numItems];
		for(int i = 0; i < numItems; i++) {
			if(updateProperty(anAppProperties.get(i))) {
				rowUpdateCounts[i] = 1;
			}
		}
		return rowUpdateCounts;
	}

	/**
	 * Construct a {@link Filter} for searching for the specified property in the specified property set.
	 * 
	 * @param aPropertySetName the name of the property set containing the property
	 * @param aPropertyName the name of the property who should be searched
	 * @return the search filter
	 */
	private static Filter newSearchFilter(final String aPropertySetName, final String aPropertyName) {
		// The template limits the returned data to the attributes and association read by the
		// lookup methods.
		final BaseAssociationFilter filter = new BaseAssociationFilter();
		filter.setType("Property");
		filter.setXMLSelect(getPropertyXMLSelect(aPropertySetName, aPropertyName));
		filter.setOMRTemplate(OMR_TEMPLATE);
		return filter;
	}

	/**
	 * Construct a {@link Filter} for searching for the specified property set.
	 * 
	 * @param aPropertySetName the name of the property set whose properties should be read
	 * @param anApplicationName the name of the application associated with the property set; may be null
	 * @param anApplicationClassID the class identifier of the OMI SoftwareComponent associated with the property set;
	 *        may be null
	 * @return the search filter for finding a property set
	 */
	private static Filter newPropertySetSearchFilter(
			final String aPropertySetName,
			final String anApplicationName,
			final String anApplicationClassID) {
		final BaseAssociationFilter filter = new BaseAssociationFilter();
		filter.setType("PropertySet");
		filter.setXMLSelect(getXMLSelect(aPropertySetName, anApplicationName, anApplicationClassID));
		filter.setOMRTemplate(OMR_TEMPLATE);
		return filter;
	}

	/**
	 * Asks the service for the SetProperties association of a PropertySet and for the Name,
	 * PropertyName and DefaultValue attributes of each Property. These are the only values
	 * getPropertyMap and getPropertyValue read.
	 */
	private static final String OMR_TEMPLATE = "<Templates>" + //
			"<PropertySet>" + //
			"<SetProperties />" + //
			"</PropertySet>" + //
			"<Property Name=\"\" PropertyName=\"\" DefaultValue=\"\" />" + //
			"</Templates>";
}
