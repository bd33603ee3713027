package com.ralnoro.framework.services.config.dao;

import com.ralnoro.util.Strings;

import java.util.Date;

/**
 * The persistent state of a service alias.
 */
public class ServiceAlias {
	/**
	 * _id is a Long, so it stays null until it is assigned, usually from a database row.
	 */
	private Long _id;
	private Date _updatedDTTM;

	private String _serviceInterface;
	private String _objectType;
	private String _aliasType;
	private String _context;

	public ServiceAlias() {
		// no-op
	}

	public Long getID() {
		return _id;
	}

	public void setID(final Long anID) {
		_id = anID;
	}

	public String getContext() {
		return _context;
	}

	public void setContext(final String aContext) {
		_context = aContext;
	}

	public Date getUpdatedDTTM() {
		return _updatedDTTM;
	}

	public void setUpdatedDTTM(final Date anUpdatedDTTM) {
		_updatedDTTM = anUpdatedDTTM;
	}

	public String getServiceInterface() {
		return _serviceInterface;
	}

	public void setServiceInterface(final String anInterfaceName) {
		_serviceInterface = anInterfaceName;
	}

	public String getObjectType() {
		return _objectType;
	}

	public void setObjectType(final String anObjectType) {
		_objectType = anObjectType;
	}

	public String getAliasType() {
		return _aliasType;
	}

	public void setAliasType(final String anAliasType) {
		_aliasType = anAliasType;
	}

	/**
	 * Determine if this service alias is "equivalent" to the specified {@link ServiceAlias} when their updated and id
	 * attributes are ignored; should not compare references.
	 * <p>
	 * For two service aliases A and B; A.isEquivalent(B) and B.isEquivalent(A) should both be true
	 * </p>
	 * 
	 * @param other the service alias to compare
	 * @return true if the service alias is logically equivalent
	 */
	public boolean isEquivalent(final ServiceAlias other) {
		// Compares only alias type, context, object type and service interface; the ID and updated
		// timestamp are ignored. A null argument gives false. equals and hashCode are not
		// overridden, so collections still compare by identity.
		boolean isEqual = false;
		if(null != other) {
			isEqual =
					Strings.equal(this.getAliasType(), other.getAliasType(), false, false)
							&& Strings.equal(this.getContext(), other.getContext(), false, false)
							&& Strings.equal(this.getObjectType(), other.getObjectType(), false, false)
							&& Strings.equal(this.getServiceInterface(), other.getServiceInterface(), false, false);
		}
		return isEqual;
	}

	@Override
	public String toString() {
		// This is only an initial capacity; the builder grows as needed.
		final int stringLength = 256;
		final StringBuilder sb =
				new StringBuilder(stringLength)//
						.append(super.toString())//
						.append("[context=").append(_context)//
						.append("][service=").append(_serviceInterface)//
						.append("][objectType=").append(_objectType)//
						.append("][aliasType=").append(_aliasType)//
						.append("][updated=").append(_updatedDTTM) //
						.append("][ID=").append(_id).append(']');
		return sb.toString();
	}
}
