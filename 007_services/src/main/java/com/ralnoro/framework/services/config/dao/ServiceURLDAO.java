package com.ralnoro.framework.services.config.dao;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;
import com.ralnoro.svcs.data.vendor.DatabaseVendorUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Data access for the SAS_SERVICE_URL and SAS_SERVICE_ALIAS tables through one JdbcTemplate.
 * Single lookups return null and list lookups an empty list when nothing matches. Batch methods
 * split their input into slices whose size depends on whether the database vendor supports bulk
 * insert.
 */
public class ServiceURLDAO
{
	/** Prepared Statement for creating a new alias. */
	private static final String PREPAREDSTATEMENT_ADD_ALIAS = "insert into SAS_SERVICE_ALIAS (SERVICE_TXT, ALIAS_TYPE_TXT, OBJECT_TYPE_TXT, UPDATED_DTTM, CONTEXT_TXT) values (?, ?, ?, ?, ?)";
	
	/** Prepared Statement for deleting an alias. */
	private static final String PREPAREDSTATEMENT_DELETE_ALIAS = "delete from SAS_SERVICE_ALIAS where SERVICE_TXT = ? and ALIAS_TYPE_TXT = ? and OBJECT_TYPE_TXT = ? and CONTEXT_TXT = ?";
	
	/** Prepared Statement for deleting a an alias given a particular ID. */
	private static final String PREPAREDSTATEMENT_DELETE_ALIAS_BY_ID = "delete from SAS_SERVICE_ALIAS where ALIAS_ID = ?";
	
	/** Prepared statement for deleting all aliases in a context. */
	private static final String PREPAREDSTATEMENT_DELETE_ALIASES_BY_CONTEXT = "delete from SAS_SERVICE_ALIAS where CONTEXT_TXT = ?";
	
	/** Prepared Statement for retrieving service aliases. */
	private static final String PREPAREDSTATEMENT_GET_ALIAS = "select * from SAS_SERVICE_ALIAS where SERVICE_TXT= ? and OBJECT_TYPE_TXT = ? and CONTEXT_TXT = ?";
	
	/** Prepared statement for retrieving all the aliases for a particular service in a given context. */
	private static final String PREPAREDSTATEMENT_GET_ALIASES_BY_SERVICE_CONTEXT = "select * from SAS_SERVICE_ALIAS where SERVICE_TXT= ? and CONTEXT_TXT = ?";
	
	/** Prepared statement for retrieving all the aliases for a particular alias ID. */
	private static final String PREPAREDSTATEMENT_GET_ALIAS_BY_ID = "select * from SAS_SERVICE_ALIAS where ALIAS_ID = ?";
	
	/** Prepared Statement for updating an alias. */
	private static final String PREPAREDSTATEMENT_UPDATE_ALIAS = "update SAS_SERVICE_ALIAS set SERVICE_TXT = ?, ALIAS_TYPE_TXT = ?, OBJECT_TYPE_TXT = ?, UPDATED_DTTM = ?, CONTEXT_TXT = ? where ALIAS_ID = ?";
	
	/** Internal statement used to delete all the aliases in the system. */
	private static final String STATEMENT_DELETE_ALL_ALIASES = "delete from SAS_SERVICE_ALIAS";

	/** Internal statement used to retrieve a statement for all aliases. */
	private static final String STATEMENT_GET_ALIASES = "select * from SAS_SERVICE_ALIAS";

    /** Prepared Statement for retrieving service URLs. */
    private static final String PREPAREDSTATEMENT_GET_URL = "select * from SAS_SERVICE_URL where SERVICE_TXT= ? and SERVLETCONTEXT_TXT=? and SERVLET_TXT = ?";
	
    /** Internal statement for retrieving a service URL for an object type. */
    private static final String PREPAREDSTATEMENT_GET_URL_FOR_OBJECT_TYPE = "select * from SAS_SERVICE_URL where SERVLETCONTEXT_TXT= ? and SERVLET_TXT = ? and SERVICE_TXT = ? and CONTEXT_TXT = ? and OBJECT_TYPE_TXT = ?";
    
    /** Internal statement for retrieving a service URLs for a service in any context. */
    private static final String PREPAREDSTATEMENT_GET_URLS_FOR_SERVICE = "select * from SAS_SERVICE_URL where SERVICE_TXT= ? order by SERVICE_TXT, SERVLETCONTEXT_TXT, SERVLET_TXT";

    /** Internal statement for retrieving a service URLs for a service and servlet context. */
    private static final String PREPAREDSTATEMENT_GET_URLS_FOR_CONTEXT = "select * from SAS_SERVICE_URL where SERVICE_TXT= ? and SERVLETCONTEXT_TXT=? order by SERVICE_TXT, SERVLETCONTEXT_TXT, SERVLET_TXT";
	
    /** Internal statement for retrieving a service URLs for a context and service. */
    private static final String PREPAREDSTATEMENT_GET_URLS_FOR_CONTEXT_SERVICE = "select * from SAS_SERVICE_URL where CONTEXT_TXT= ? and SERVICE_TXT= ? order by SERVICE_TXT, SERVLETCONTEXT_TXT, SERVLET_TXT";
	
	/** Internal statement for retrieving a service URLs for a context and object type. */
    private static final String PREPAREDSTATEMENT_GET_URLS_FOR_CONTEXT_OBJECTTYPE = "select * from SAS_SERVICE_URL where CONTEXT_TXT= ? and OBJECT_TYPE_TXT = ? order by SERVLETCONTEXT_TXT, SERVLET_TXT";
	
	/** Internal statement for retrieving a service URLs for a context, object type and service. */
    private static final String PREPAREDSTATEMENT_GET_URLS_FOR_CONTEXT_OBJECTTYPE_SERVICE = "select * from SAS_SERVICE_URL where CONTEXT_TXT= ? and OBJECT_TYPE_TXT = ? and SERVICE_TXT = ? order by SERVLETCONTEXT_TXT, SERVLET_TXT";
	
    /** Internal statement for adding a service URL. */
    private static final String PREPAREDSTATEMENT_ADD = "insert into SAS_SERVICE_URL (SERVICE_TXT, SERVLETCONTEXT_TXT, SERVLET_TXT, UPDATED_DTTM, CONTEXT_TXT, OBJECT_TYPE_TXT) values (?, ?, ?, ?, ?, ?)";
    
    /** Internal statement for deleting service URLs for a context. */
    private static final String PREPAREDSTATEMENT_DELETE_CONTEXT_SERVICES = "delete from SAS_SERVICE_URL where CONTEXT_TXT = ?";

    /** Internal statement for deleting an object type URL in the order: context, objectType. */
    private static final String PREPAREDSTATEMENT_DELETE_CONTEXT_OBJECTTYPE = "delete from SAS_SERVICE_URL where CONTEXT_TXT = ? and OBJECT_TYPE_TXT = ?";

    /** Internal statement for deleting all URLs associated with a service. */
    private static final String PREPAREDSTATEMENT_DELETE_SERVICE = "delete from SAS_SERVICE_URL where SERVICE_TXT = ?";

    /** Prepared Statement for deleting service URL. */
    private static final String PREPAREDSTATEMENT_DELETE_SERVICE_URL = "delete from SAS_SERVICE_URL where SERVICE_TXT = ? and SERVLETCONTEXT_TXT = ? and SERVLET_TXT = ?";
	
	/** Internal statement for deleting a service URL by id. */
	private static final String PREPAREDSTATEMENT_DELETE_SERVICE_URL_BY_ID = "delete from SAS_SERVICE_URL where SERVICEURL_ID = ?";
	
    /** Prepared Statement for deleting the ServiceURLs for a servlet context. */
    private static final String PREPAREDSTATEMENT_DELETE_SERVICE_SERVLETCONTEXT = "delete from SAS_SERVICE_URL where SERVLETCONTEXT_TXT like ?";

    /** Prepared statement for deleting an object type URL in the order: objectype, servletcontext, servlet. */
    private static final String PREPAREDSTATEMENT_DELETE_OBJECT_TYPE_URL = "delete from SAS_SERVICE_URL where OBJECT_TYPE_TXT = ? and SERVLETCONTEXT_TXT = ? and SERVLET_TXT = ?";

    /** Prepared statement for deleting an object type URL by ID. */
    private static final String PREPAREDSTATEMENT_DELETE_OBJECT_TYPE_URL_BY_ID = "delete from SAS_SERVICE_URL where SERVICEURL_ID = ?";

	/** Prepared Statement for modifying service URLs. */
	private static final String PREPAREDSTATEMENT_UPDATE = "update SAS_SERVICE_URL set OBJECT_TYPE_TXT = ?, SERVICE_TXT = ?, SERVLETCONTEXT_TXT = ?, SERVLET_TXT = ?, UPDATED_DTTM = ? where SERVICEURL_ID = ?";

	/** Internal statement used to retrieve a full list of service URLs. */
	private static final String STATEMENT_GET_ALL = "select * from SAS_SERVICE_URL";
	
	/** Internal statement used to delete all the service URLs in the system. */
	private static final String STATEMENT_DELETE_ALL = "delete from SAS_SERVICE_URL";
	
	/** The default batch size for processing results. */
	private static final int DEFAULT_BATCH_SIZE = 100;
	
	/**
	 * Shared fragments for debug messages: ATTRIBUTE_SERVICE opens the bracketed list,
	 * ATTRIBUTE_SERVICE_CONTINUED continues it after another attribute.
	 */
	private static final String ATTRIBUTE_SERVICE = "[service=";
	private static final String ATTRIBUTE_SERVICE_CONTINUED = "][service=";
	
	/** Instance variable used to control the bulk process size in the system. */
	private int _batchSize;
	
	/** The JdbcTemplate instance. */
	private final JdbcTemplate _jdbcTemplate;
	
	/** The Database Vendor. */
	private DatabaseVendor _dbVendor;
	
	/**
	 * The template is built with no DataSource; one must be given through setDataSource before any
	 * query runs.
	 */
	public ServiceURLDAO()
	{
		this(new JdbcTemplate());
	}
	
	public ServiceURLDAO(JdbcTemplate jdbcTemplate)
	{
		super();
		_batchSize = DEFAULT_BATCH_SIZE;
		// Rejecting null keeps _jdbcTemplate non-null for the life of the object.
		if (null == jdbcTemplate)
		{
			throw new IllegalArgumentException("A JdbcTemplate must be specified.");
		}
		
		_jdbcTemplate = jdbcTemplate;
	}
	
	/**
	 * Chains to the no-argument constructor, so the template exists before the DataSource is set
	 * on it.
	 */
	public ServiceURLDAO(final DataSource dataSource)
	{
		this();
		setDataSource(dataSource);
	}
	
	/**
	 * Being final, this cannot be overridden, which matters because a constructor calls it.
	 */
	public final void setDataSource(final DataSource dataSource)
	{
		_jdbcTemplate.setDataSource(dataSource);
	}
	
	public void setDatabaseVendor(final DatabaseVendor dbVendor)
	{
		_dbVendor = dbVendor;
	}
	
	public DatabaseVendor getDatabaseVendor()
	{
		return _dbVendor;
	}
	
	public final JdbcTemplate getJdbcTemplate()
	{
		// The vendor is resolved lazily on first access once a DataSource is set, and a value
		// given through setDatabaseVendor is never overwritten. If the lookup fails, _dbVendor
		// stays null, the lookup runs again on the next call, and batch operations use one-item
		// batches meanwhile.
		if ( (null == _dbVendor) && (null != _jdbcTemplate) )
		{   
			DataSource dataSource = _jdbcTemplate.getDataSource();
			if (null != dataSource)
			{
				try
				{
					_dbVendor = DatabaseVendorUtils.getVendor(dataSource);
				}
				catch (SQLException sqle)
				{
					// We'll log this but we can continue.
					final Logger logger = LogManager.getLogger(ServiceURLDAO.class);
					// The SQLException is not rethrown; the caller still gets the template.
					logger.error("Unable to determine the database vendor.");
				}
			}
		}

		return _jdbcTemplate;
	}

	public ServiceURL getServiceURLForObjectType(final ServiceURL request)
	{
		ServiceURL serviceURL = null;
		
		if (null != request)
		{
			try
			{
				// queryForObject expects exactly one row. No match is caught below and gives null,
				// but several matches propagate as IncorrectResultSizeDataAccessException.
				// Parameter order follows the WHERE clause: servlet context, servlet, service,
				// context, object type.
				serviceURL = this.getJdbcTemplate().queryForObject(
					PREPAREDSTATEMENT_GET_URL_FOR_OBJECT_TYPE,
					new Object[] {request.getServletContext(), request.getServlet(), request.getService(), 
						request.getContext(), request.getObjectType() }, 
					new ServiceURLRowMapper());
			}
			catch (EmptyResultDataAccessException erdae)
			{
				// Service URL's may not exist in the system so log this result.
				final Logger logger = LogManager.getLogger(ServiceURLDAO.class);
				// The message is built only when debug logging is on, so a miss costs no string
				// building otherwise.
				if (logger.isDebugEnabled())
				{
					final int sbLen = 256;
					StringBuilder sb = new StringBuilder(sbLen).append("A service URL is not available for ");
					sb.append(ATTRIBUTE_SERVICE).append(request.getService());
					sb.append("][servletContext=").append(request.getServletContext());
					sb.append("][servlet=").append(request.getServlet());
					sb.append("][context=").append(request.getContext());
					sb.append("][objectType=").append(request.getObjectType()).append(']');
					logger.debug(sb.toString());
				}
			}
		}
	
		return serviceURL;
	}

	public ServiceURL getServiceURL(final ServiceURL request)
	{
		ServiceURL serviceURL = null;
		
		if (null != request)
		{
			try
			{
			// Only service, servlet context and servlet are matched; the request's context is not
			// part of the query. More than one match propagates as an exception.
			serviceURL  = this.getJdbcTemplate().queryForObject(
				PREPAREDSTATEMENT_GET_URL, 
					new Object[] {request.getService(), request.getServletContext(), request.getServlet() }, 
					new ServiceURLRowMapper());
			}
			catch (EmptyResultDataAccessException erdae)
			{
				// Service URL's may not exist in the system so log this result.
				final Logger logger = LogManager.getLogger(ServiceURLDAO.class);
				if (logger.isDebugEnabled())
				{
					final int sbLen = 256;
					StringBuilder sb = new StringBuilder(sbLen).append("A service URL is not available for ");
					sb.append("[context=").append(request.getContext());
					sb.append("][service=").append(request.getService());
					sb.append("][servlet=").append(request.getServlet()).append(']');
					logger.debug(sb.toString());
				}
			}
		}
	
		return serviceURL;
	}
	
	public List<ServiceURL> getServiceURLsForContextService(final ServiceURL request)
	{
		List<ServiceURL> serviceURLs = null;
		if (null != request)
		{
			// A non-null object type narrows the search to that object type as well; only a null
			// object type queries by context and service alone.
			if (null != request.getObjectType())
			{
				serviceURLs = this.getServiceURLsForContextServiceObjectType(request);
			}	
			else
			{
				try
				{
					serviceURLs = this.getJdbcTemplate().query(
						PREPAREDSTATEMENT_GET_URLS_FOR_CONTEXT_SERVICE, 
						new Object[] {request.getContext(), request.getService() }, 
						new ServiceURLRowMapper());
				}
				catch (EmptyResultDataAccessException erdae)
				{
					// Service URL's may not exist in the system so log this result.
					final Logger logger = LogManager.getLogger(ServiceURLDAO.class);
					if (logger.isDebugEnabled())
					{
						final int sbLen = 256;
						StringBuilder sb = new StringBuilder(sbLen).append("No service URLs are available for ");
						sb.append("[context=").append(request.getContext());
						sb.append(ATTRIBUTE_SERVICE_CONTINUED).append(request.getService()).append(']');
						logger.debug(sb.toString());
					}
				}
			}
		}

		// Callers always get a list, empty rather than null, including when request is null.
		if (null == serviceURLs)
		{
			// Always return a valid List.
			serviceURLs = new ArrayList<ServiceURL>(0);
		}
		
		return serviceURLs;
	}
	
	public List<ServiceURL> getServiceURLsForContextServiceObjectType(final ServiceURL request)
	{
		List<ServiceURL> serviceURLs = null;
		if (null != request)
		{
			try
			{
				serviceURLs = this.getJdbcTemplate().query(
					PREPAREDSTATEMENT_GET_URLS_FOR_CONTEXT_OBJECTTYPE_SERVICE, 
					new Object[] {request.getContext(), request.getObjectType(), request.getService() }, 
					new ServiceURLRowMapper());
			}
			catch (EmptyResultDataAccessException erdae)
			{
				// Service URL's may not exist in the system so log this result.
				final Logger logger = LogManager.getLogger(ServiceURLDAO.class);
				if (logger.isDebugEnabled())
				{
					final int sbLen = 256;
					StringBuilder sb = new StringBuilder(sbLen).append("No service URLs are available for ");
					sb.append("[context=").append(request.getContext());
					sb.append("][objecttype=").append(request.getObjectType());
					sb.append("][service=").append(request.getService()).append(']');
					logger.debug(sb.toString());
				}
			}
		}

		if (null == serviceURLs)
		{
			// Always return a valid List.
			serviceURLs = new ArrayList<ServiceURL>(0);
		}
		
		return serviceURLs;
	}

	public List<ServiceURL> getServiceURLsForContextObjectType(final ServiceURL request)
	{
		List<ServiceURL> serviceURLs = null;
		if (null != request)
		{
			try
			{
				serviceURLs = this.getJdbcTemplate().query(
					PREPAREDSTATEMENT_GET_URLS_FOR_CONTEXT_OBJECTTYPE,
					new Object[] {request.getContext(), request.getObjectType() }, 
					new ServiceURLRowMapper());
			}
			catch (EmptyResultDataAccessException erdae)
			{
				// Service URL's may not exist in the system so log this result.
				final Logger logger = LogManager.getLogger(ServiceURLDAO.class);
				if (logger.isDebugEnabled())
				{
					final int sbLen = 256;
					StringBuilder sb = new StringBuilder(sbLen).append("No service URLs are available for ");
					sb.append("[context=").append(request.getContext());
					sb.append("][objecttype=").append(request.getObjectType()).append(']');
					logger.debug(sb.toString());
				}
			}
		}

		if (null == serviceURLs)
		{
			// Always return a valid List.
			serviceURLs = new ArrayList<ServiceURL>(0);
		}
		
		return serviceURLs;
	}
	
	public List<ServiceURL> getAllServiceURLs()
	{
		List<ServiceURL> serviceURLs = null;
		try
		{
			serviceURLs = this.getJdbcTemplate().query(
					STATEMENT_GET_ALL, 
					new ServiceURLRowMapper());
		}
		catch (EmptyResultDataAccessException erdae)
		{
			// Service URL's may not exist in the system so log this result.
			final Logger logger = LogManager.getLogger(ServiceURLDAO.class);
			if (logger.isDebugEnabled())
			{
				logger.debug("No service URLs are available.");
			}
		}

		if (null == serviceURLs)
		{
			// Always return a valid List.
			serviceURLs = new ArrayList<ServiceURL>(0);
		}
		
		return serviceURLs;
	}
	
	public List<ServiceURL> getServiceURLsForService(final ServiceURL request)
	{
		List<ServiceURL> serviceURLs = null;
		if (null != request)
		{
			try
			{
				serviceURLs = this.getJdbcTemplate().query(
						PREPAREDSTATEMENT_GET_URLS_FOR_SERVICE, 
						new Object[] {request.getService() }, 
						new ServiceURLRowMapper());
			}
			catch (EmptyResultDataAccessException erdae)
			{
				// Service URL's may not exist in the system so log this result.
				final Logger logger = LogManager.getLogger(ServiceURLDAO.class);
				if (logger.isDebugEnabled())
				{
					final int sbLen = 256;
					StringBuilder sb = new StringBuilder(sbLen).append("No service URLs are available for ");
					sb.append(ATTRIBUTE_SERVICE).append(request.getService()).append(']');
					logger.debug(sb.toString());
				}
			}
		}

		if (null == serviceURLs)
		{
			// Always return a valid List.
			serviceURLs = new ArrayList<ServiceURL>(0);
		}
		
		return serviceURLs;
	}

	public List<ServiceURL> getServiceURLsForServletContext(final ServiceURL request)
	{
		List<ServiceURL> serviceURLs = null;
		if (null != request)
		{
			try
			{
				serviceURLs = this.getJdbcTemplate().query(
					PREPAREDSTATEMENT_GET_URLS_FOR_CONTEXT, 
					new Object[] {request.getService(), request.getServletContext() }, 
					new ServiceURLRowMapper());
			}
			catch (EmptyResultDataAccessException erdae)
			{
				// Service URL's may not exist in the system so log this result.
				final Logger logger = LogManager.getLogger(ServiceURLDAO.class);
				if (logger.isDebugEnabled())
				{
					final int sbLen = 256;
					StringBuilder sb = new StringBuilder(sbLen).append("No service URLs are available for ");
					sb.append("[servletcontext=").append(request.getServletContext());
					sb.append(ATTRIBUTE_SERVICE_CONTINUED).append(request.getService()).append(']');
					logger.debug(sb.toString());
				}
			}
		}

		if (null == serviceURLs)
		{
			// Always return a valid List.
			serviceURLs = new ArrayList<ServiceURL>(0);
		}
		
		return serviceURLs;
	}

	public int getBatchSize() 
	{
		return _batchSize;
	}

	public void setBatchSize(final int batchSize)
	{
		// Clamped to at least 1 so the division by the batch size in the batch methods never
		// divides by zero; 0 or a negative value becomes 1.
		_batchSize = Math.max(1, batchSize);
	}
	
	public boolean deleteAllServiceURLs()
	{
		int numRows = 0;
		try
		{
			// Any DataAccessException, including one for a missing table, is swallowed and
			// reported as false, the same as deleting from an empty table.
			numRows = this.getJdbcTemplate().update(STATEMENT_DELETE_ALL);
		}
		catch (DataAccessException dae)
		{
			// We're removing table contents which may or may not exist.
			numRows = 0;
		}
		
		return 0 < numRows;
	}
	
	public boolean deleteContextObjectTypeURLs(final String context, final String objectType)
	{
		int numRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_CONTEXT_OBJECTTYPE, new Object[] {context, objectType});
		return 0 < numRows;
	}
	
	public boolean deleteContextServiceURLs(final String context)
	{
		int numRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_CONTEXT_SERVICES, new Object[] {context});
		return 0 < numRows;
	}
	/**
	 * Method used to delete the service URLs for a given service.
	 * @param service A non-null String containing the unique service USID.
	 * @return True if service URLs were deleted.
	 */
	public boolean deleteService(final String service)
	{
		int numRows = 0;
		// A null service returns false without touching the database.
		if (null != service)
		{
			numRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_SERVICE, new Object[] {service});
		}
		
		return 0 < numRows;
	}
	
	public boolean delete(final ServiceURL serviceURL)
	{
		int numRows = 0;
		if (null != serviceURL)
		{
			long id = serviceURL.getID();
			// An ID of 0 is treated as not stored, so the row is matched on service, servlet
			// context and servlet instead. That match may remove more than one row.
			if (0 != id)
			{
				numRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_SERVICE_URL_BY_ID, new Object[] {id});
			}
			else
			{
				numRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_SERVICE_URL, new Object[] { serviceURL.getService(),
					serviceURL.getServletContext(), serviceURL.getServlet()});
			}
			
		}
		
		return 0 < numRows;
	}
	
	public boolean[] deleteServiceURLs(final List<ServiceURL> items)
	{
		// One flag per input item in input order, true when its row count is above 0; a null or
		// empty list yields an empty array.
		int[] rowCounts = batchUpdate(PREPAREDSTATEMENT_DELETE_SERVICE_URL_BY_ID, items, new ServiceURLBatchDeletePreparedStatementSetter());
		int numItems = rowCounts.length;
		boolean[] wasDeleted = new boolean[numItems];
		for (int i = 0; i < numItems; ++i)
		{
			wasDeleted[i] = 0 < rowCounts[i];
		}
		
		return wasDeleted;
	}
	
	/**
	 * Unlike the other delete methods this returns the row count rather than a boolean. A null
	 * servlet context deletes nothing and returns 0.
	 */
	public int deleteServletContext(final String servletContext)
	{
		if (null != servletContext)
		{
			// Only rows of that servlet context are deleted: "/app" leaves "/app2". Any % or _
			// inside servletContext acts as a LIKE wildcard.
			return this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_SERVICE_SERVLETCONTEXT, new Object[] {servletContext});
		}

		return 0;
	}
	
	public boolean deleteObjectTypeURL(final ServiceURL serviceURL)
	{
		int numRows = 0;
		if (null != serviceURL)
		{
			long id = serviceURL.getID();
			// An ID of 0 falls back to matching on object type, servlet context and servlet, which
			// may remove more than one row.
			if (0 != id)
			{
				numRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_OBJECT_TYPE_URL_BY_ID, new Object[] {id});
			}
			else
			{
				numRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_OBJECT_TYPE_URL,
					new Object[] { serviceURL.getObjectType(), serviceURL.getServletContext(), serviceURL.getServlet()});
			}
			
		}
		
		return 0 < numRows;
	}

	public boolean[] deleteObjectTypeURLs(final List<ServiceURL> items)
	{
		int[] rowCounts = batchUpdate(PREPAREDSTATEMENT_DELETE_OBJECT_TYPE_URL_BY_ID, items, new ServiceURLBatchDeletePreparedStatementSetter());
		int numItems = rowCounts.length;
		boolean[] wasDeleted = new boolean[numItems];
		for (int i = 0; i < numItems; ++i)
		{
			wasDeleted[i] = 0 < rowCounts[i];
		}
		
		return wasDeleted;
	}
	
	public boolean addServiceURL(final ServiceURL item)
	{
		int numUpdatedRows = 0;
		if (null != item)
		{
			// UPDATED_DTTM is stamped with the current time of the call, not taken from the item.
			numUpdatedRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_ADD, 
				new Object[] {item.getService(), item.getServletContext(), item.getServlet(), new Date(), item.getContext(), item.getObjectType()});
		}
		return 0 < numUpdatedRows;
	}
	
	public int[] addServiceURLs(final List<ServiceURL> items)
	{
		return batchUpdate(PREPAREDSTATEMENT_ADD, items, new ServiceURLBatchInsertPreparedStatementSetter());
	}
	
	public boolean updateServiceURL(final ServiceURL item)
	{
		int numRows = 0;
		if (null != item)
		{
			// Parameter order must match PREPAREDSTATEMENT_UPDATE: object type, service, servlet
			// context, servlet, timestamp, then the ID for the WHERE clause. The context column is
			// not changed.
			numRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_UPDATE,
				new Object[] { item.getObjectType(), item.getService(), item.getServletContext(), item.getServlet(), new Date(), item.getID()} );
		}
		return 0 < numRows;
	}
	
	public int[] updateServiceURLs(final List<ServiceURL> items)
	{
		return batchUpdate(PREPAREDSTATEMENT_UPDATE, items, new ServiceURLBatchUpdatePreparedStatementSetter());
	}
	
	/**
	 * Method used to add an alias.
	 * @param item The input ServiceAlias containing check for the process.
	 * @return True if one was added.
	 */
	public boolean addAlias(final ServiceAlias item)
	{
		int numUpdatedRows = 0;
		if (null != item)
		{
			numUpdatedRows = this.getJdbcTemplate().update(
				PREPAREDSTATEMENT_ADD_ALIAS, 
				new Object[]
				{
					item.getServiceInterface(), 
					item.getAliasType(), 
					item.getObjectType(), 
					new Date(),
					item.getContext()
				});
		}
		return 0 < numUpdatedRows;
	}

	/**
	 * Method used to add alias objects in batch.
	 * @param items A non-null List containing aliases to add.
	 * @return The updated row counts for the input items.
	 */
	public int[] addAliases(final List<ServiceAlias> items)
	{
		return batchUpdateServiceAlias(PREPAREDSTATEMENT_ADD_ALIAS, items, new ServiceAliasBatchInsertPreparedStatementSetter());
	}

	/**
	 * Method used to delete a service alias from the system.
	 * @param serviceAlias The input ServiceAlias class containing the service, alias type, object type and context fields
	 * @return True if an alias was deleted.
	 */
	public boolean deleteAlias(final ServiceAlias serviceAlias)
	{
		boolean wasDeleted = false;
		if (null != serviceAlias)
		{
			Long id = serviceAlias.getID();
			// A null ID selects the delete on service interface, alias type, object type and
			// context. A non-null ID deletes only by ALIAS_ID.
			if (null == id)
			{
				int numRows = this.getJdbcTemplate().update(
					PREPAREDSTATEMENT_DELETE_ALIAS, 
					new Object[]
					{
						serviceAlias.getServiceInterface(),
						serviceAlias.getAliasType(),
						serviceAlias.getObjectType(),
						serviceAlias.getContext()
					});
				
				wasDeleted = 0 < numRows;
			}
			else
			{
				wasDeleted = deleteAliasByID(id);
			}
		}
		
		return wasDeleted;
	}

	/**
	 * Method used to delete an alias with a given id.
	 * @param id The input Long ID value.
	 * @return True if an alias with a given id was deleted.
	 */
	public boolean deleteAliasByID(final Long id)
	{
		// A null ID returns false without a query.
		int numRows = (null == id) ? 0 : this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_ALIAS_BY_ID, new Object[] {id});
		return 0 < numRows;
	}
		
	/**
	 * Method used to delete all aliases in a given context.
	 * @param context The input context.
	 * @return True if aliases were deleted in a particular context.  False otherwise.
	 */
	public boolean deleteAliasByContext(final String context)
	{
		boolean wasDeleted = false;
		if (null != context)
		{
			int numRows = this.getJdbcTemplate().update(PREPAREDSTATEMENT_DELETE_ALIASES_BY_CONTEXT, new Object[] {context});
			wasDeleted = 0 < numRows;
		}
		
		return wasDeleted;
	}
	
	/**
	 * Method used to delete all service aliases from the system.
	 * @return True if aliases were deleted.
	 */
	public boolean deleteAllAliases()
	{
		int numRows = 0;
		try
		{
			// As with the URL table, any DataAccessException is swallowed and reported as false.
			numRows = this.getJdbcTemplate().update(STATEMENT_DELETE_ALL_ALIASES);
		}
		catch (DataAccessException dae)
		{
			// We're removing table contents which may or may not exist.
			numRows = 0;
		}
		
		return 0 < numRows;
	}

	/**
	 * Method used to delete the aliases in each item in the input List.
	 * @param items The input List of items to delete.
	 * @return An array of boolean values indicating which items were deleted.
	 */
	public boolean[] deleteAliases(final List<ServiceAlias> items)
	{
		int[] rowCounts = batchUpdateServiceAlias(PREPAREDSTATEMENT_DELETE_ALIAS_BY_ID, items, new ServiceAliasBatchDeletePreparedStatementSetter());
		int numItems = rowCounts.length;
		boolean[] wasDeleted = new boolean[numItems];
		for (int i = 0; i < numItems; ++i)
		{
			wasDeleted[i] = 0 < rowCounts[i];
		}
		
		return wasDeleted;
	}

	/**
	 * Method used to retrieve an alias given an id.
	 * @param id The input ID to retrieve and alias for.
	 * @return The ServiceAlias content or null if one was not found.
	 */
	public ServiceAlias getAliasByID(final Long id)
	{
		ServiceAlias alias = null;
		if (null != id)
		{
			try
			{
				alias = this.getJdbcTemplate().queryForObject(PREPAREDSTATEMENT_GET_ALIAS_BY_ID, new Object[] {id}, new ServiceAliasRowMapper());
			}
			catch (EmptyResultDataAccessException erdae)
			{
				alias = null;
			}
		}
		
		return alias;
	}
	
	/**
	 * Method used to retrieve an alias from the system given its id or a service USID, object type, and context.
	 * @param serviceAlias The input ServiceAlias containing values to validate.
	 * @return The service alias for the input parameter values or null if one does not exist.
	 */
	public ServiceAlias getAlias(final ServiceAlias serviceAlias)
	{
		ServiceAlias alias = null;
		if (null != serviceAlias)
		{
			try
			{
				Long id = serviceAlias.getID();
				// Without an ID the lookup matches service interface, object type and context, but
				// not alias type. queryForObject throws IncorrectResultSizeDataAccessException
				// when more than one row matches, and only the empty case is caught here.
				if (null == id)
				{
					alias = this.getJdbcTemplate().queryForObject(
						PREPAREDSTATEMENT_GET_ALIAS, 
							new Object[] 
							{
								serviceAlias.getServiceInterface(), 
								serviceAlias.getObjectType(), 
								serviceAlias.getContext()
							}, 
						new ServiceAliasRowMapper());				
				}
				else
				{
					// getAliasByID catches its own empty result, so the catch below only serves
					// the lookup without an ID.
					alias = getAliasByID(id);
				}
			}
			catch (EmptyResultDataAccessException erdae)
			{
				alias = null;
			}
		}
		
		return alias;
	}

	/**
	 * Method used to retrieve a full collection of service aliases.
	 * @return List<ServiceAlias> A non-null but possibly empty list containing service aliases from the system. 
	 */
	public List<ServiceAlias> getAliases()
	{
		List<ServiceAlias> list = null;
		try
		{
			list = this.getJdbcTemplate().query(STATEMENT_GET_ALIASES, new ServiceAliasRowMapper());
		}
		catch (EmptyResultDataAccessException erdae)
		{
			// Keeps the result non-null on the empty-result path.
			list = new ArrayList<ServiceAlias>(0);
		}
		
		return list;
	}

	/**
	 * Method used to get the aliases given the serviceUSID and the context.
	 * @param serviceAlias The input ServiceAlias class containing the service USID and context to validate.
	 * @return List<ServiceAlias> A List containing the aliases based on the input selection criteria.  
	 * @pre The fields ServicUSID and context in ServiceALias must be filled.
	 */
	public List<ServiceAlias> getAliasesByServiceContext(final ServiceAlias serviceAlias)
	{
		List<ServiceAlias> list = null;
		try
		{
			// serviceAlias is used without a null check, so a null argument throws
			// NullPointerException.
			list = this.getJdbcTemplate().query(
				PREPAREDSTATEMENT_GET_ALIASES_BY_SERVICE_CONTEXT, 
					new Object[] { serviceAlias.getServiceInterface(), serviceAlias.getContext() },
					new ServiceAliasRowMapper());
		}
		catch (EmptyResultDataAccessException erdae)
		{
			list = new ArrayList<ServiceAlias>(0);
		}
		
		return list;
	}

	/**
	 * Method used to update aliases in the system.
	 * @param item The input ServiceAlias content to update in the system.
	 * @return True if the alias was successfully saved to the system.
	 */
	public boolean updateAlias(final ServiceAlias item)
	{
		int numRows = 0;
		if (null != item)
		{
			// Parameter order follows PREPAREDSTATEMENT_UPDATE_ALIAS, with the ID last for the
			// WHERE clause; UPDATED_DTTM is reset to now.
			numRows = this.getJdbcTemplate().update(
				PREPAREDSTATEMENT_UPDATE_ALIAS, 
				new Object[] 
				{
					item.getServiceInterface(), 
					item.getAliasType(), 
					item.getObjectType(), 
					new Date(), 
					item.getContext(),
					item.getID()
				} );
		}
		
		return 0 < numRows;
	}

	/**
	 * Method used to update the aliases in List using batch mechanisms.
	 * @param items The input List aliases to update in the system.
	 * @return An array of updated row counts for the respective input List elements.
	 */
	public int[] updateAliases(final List<ServiceAlias> items)
	{
		return batchUpdateServiceAlias(PREPAREDSTATEMENT_UPDATE_ALIAS, items, new ServiceAliasBatchUpdatePreparedStatementSetter());
	}

	/**
	 * Method used to batch operations against the system.
	 * @param sql The SQL of the prepared statement.
	 * @param items An input List of items to batch against the system.
	 * @param batchPreparedStatementSetter The input BatchUpdatePreparedStatementSetter containing the instructions on how to process the input collection.
	 * @return An array of integers identifying the rows updated by the statement.
	 */
	private int[] batchUpdateServiceAlias(
		final String sql, 
		final List<ServiceAlias> items, 
		final BatchUpdatePreparedStatementSetter<ServiceAlias> batchPreparedStatementSetter)
	{
		// A null or empty list yields a zero-length array and no database call.
		int size = (null == items) ? 0 : items.size();
		int[] updatedRowCounts = new int[size];

		if (0 < size)
		{
			// Process the arrays using the batch size processing condition.
			int batchSize = this.getBatchSizeForRequest(size);
			int updateCounts[] = null;
			List<ServiceAlias> subList = null;
			int fullBatchesEnd = 0;
			int numCommands = 0;
			int idx = 0;
			// Same slicing as in batchUpdate: 250 aliases with a batch size of 100 give two full
			// batches, then a remainder of 50 starting at idx 200.
			int numRows = size / batchSize;
			int rowIndex = 0;
			// Execute the full batches.
			fullBatchesEnd = numRows * batchSize;
			for (idx = 0; idx < fullBatchesEnd; idx += batchSize)
			{
				subList = items.subList(idx, idx + batchSize);
				batchPreparedStatementSetter.set(subList);

				updateCounts = this.getJdbcTemplate().batchUpdate(sql, batchPreparedStatementSetter);
				
				// Copy the update counts of this batch.
				numCommands = updateCounts.length;
			
				for (int i = 0; i < numCommands; ++i)
				{
					updatedRowCounts[rowIndex++] = updateCounts[i];
				}
			}

			// Process the remainder of the List (if any) as a final batch.
			numRows = size - fullBatchesEnd;
			if (0 < numRows)
			{
				subList = items.subList(idx, idx + numRows);
				batchPreparedStatementSetter.set(subList);

				updateCounts = this.getJdbcTemplate().batchUpdate(sql, batchPreparedStatementSetter);
				
				// Copy the update counts of this batch.
				numCommands = updateCounts.length;
			
				for (int i = 0; i < numCommands; ++i)
				{
					updatedRowCounts[rowIndex++] = updateCounts[i];
				}
			}
		}

		return updatedRowCounts;
	}
	

	
	/**
	 * Method used to batch operations against the system.
	 * @param sql The SQL of the prepared statement.
	 * @param items An input List of items to batch against the system.
	 * @param batchPreparedStatementSetter The input BatchUpdatePreparedStatementSetter containing the instructions on how to process the input collection.
	 * @return An array of integers identifying the rows updated by the statement.
	 */
	private int[] batchUpdate(
		final String sql, 
		final List<ServiceURL> items, 
		final BatchUpdatePreparedStatementSetter<ServiceURL> batchPreparedStatementSetter)
	{
		int size = (null == items) ? 0 : items.size();
		// A null or empty list yields a zero-length array without touching the database.
		int[] updatedRowCounts = new int[size];

		if (0 < size)
		{
			// Process the arrays using the batch size processing condition.
			final int batchSize = getBatchSizeForRequest(size);
			int updateCounts[] = null;
			List<ServiceURL> subList = null;
			int fullBatchesEnd = 0;
			int numCommands = 0;
			int idx = 0;
			// Integer division counts the full batches. For 250 items and a batch size of 100,
			// numRows is 2 and fullBatchesEnd becomes 200, the end of the items covered by full
			// batches. The loop runs for idx 0 and 100, and the remaining 50 items are sent below.
			int numRows = size / batchSize;
			int rowIndex = 0;
			// Execute the full batches.
			fullBatchesEnd = numRows * batchSize;
			// idx lives outside the loop because its final value, the first item not yet sent, is
			// where the remainder batch starts.
			for (idx = 0; idx < fullBatchesEnd; idx += batchSize)
			{
				// subList is a view over items, so the caller's list must not be structurally
				// changed while this method runs.
				subList = items.subList(idx, idx + batchSize);
				// The setter holds only the current slice. set must be called before each
				// batchUpdate, and the same setter instance is reused for every slice.
				batchPreparedStatementSetter.set(subList);
			
				updateCounts = getJdbcTemplate().batchUpdate(sql, batchPreparedStatementSetter);
				
				// Copy the update counts of this batch.
				numCommands = updateCounts.length;
			
				for (int i = 0; i < numCommands; ++i)
				{
					// Counts are copied in input order, so updatedRowCounts[i] belongs to
					// items.get(i). This relies on each batch returning one count per item, since
					// the array was sized by the input list.
					updatedRowCounts[rowIndex++] = updateCounts[i];
				}
			}
			
			// Process the remainder of the List (if any) as a final batch.
			numRows = size - fullBatchesEnd;
			// numRows is 0 when the size is an exact multiple of the batch size, for example 200
			// items in batches of 100, and then no trailing batch is sent.
			if (0 < numRows)
			{
				subList = items.subList(idx, idx + numRows);
				batchPreparedStatementSetter.set(subList);

				updateCounts = this.getJdbcTemplate().batchUpdate(sql, batchPreparedStatementSetter);
				
				// Copy the update counts of this batch.
				numCommands = updateCounts.length;

				for (int i = 0; i < numCommands; ++i)
				{
					updatedRowCounts[rowIndex++] = updateCounts[i];
				}
			}
		}

		return updatedRowCounts;
	}

	/**
	 * Method used to retrieve the batch size setting in the system.
	 * @param size The input number of rows to process.
	 * @return int The batch size.
	 */
	private int getBatchSizeForRequest(final int size) 
	{
		// This reads the vendor as currently held and does not resolve it. The vendor is only
		// looked up inside getJdbcTemplate, so until setDatabaseVendor or an earlier
		// getJdbcTemplate call has filled it in, the result here is 1.
		final DatabaseVendor databaseVendor = this.getDatabaseVendor();
		// Returns 1 when no vendor is known or the vendor lacks bulk insert, so every item then
		// goes in its own one-statement batch. Otherwise the batch is capped by both the item
		// count and _batchSize. With 250 items and _batchSize 100 this gives 100; with 40 items it
		// gives 40.
		return (null == databaseVendor) ? 1 : 
			databaseVendor.hasBulkInsert() ? Math.min(size, _batchSize) : 1;
	}

}
