/*
 * Holds one service URL record: a service name, the servlet context and servlet that make up its
 * URL, an optional context and object type, an update time and a numeric ID. Each call to getURL
 * or getContextServiceObjectType builds its string anew from these fields. getURL joins servlet
 * context and servlet, and getContextServiceObjectType joins context, service and object type. No
 * setter checks its value.
 */
package com.ralnoro.framework.services.config.dao;

import java.util.Date;

/**
 * The persistent state of a service URL.
 */
public final class ServiceURL {

	private static final String URL_TOKEN = "/";

	/**
	 * Because this is a primitive long, a URL built without an ID reports 0, not null as
	 * ServiceAlias does.
	 */
	private long _id;
	private String _service;
	private String _servletContext;
	private String _servlet;
	private String _context;
	private String _objectType;
	private Date _updatedDTTM;

	public ServiceURL() {
		// no-op
	}

	public ServiceURL(final String aService, final String aServletContext, final String aServlet) {
		setService(aService);
		setServletContext(aServletContext);
		setServlet(aServlet);
	}

	public ServiceURL(final String aService, final String aServletContext, final String aServlet,
	        final Date anUpdatedDTTM, final String aContext) {
		setService(aService);
		setServletContext(aServletContext);
		setServlet(aServlet);
		setUpdatedDTTM(anUpdatedDTTM);
		setContext(aContext);
	}

	public ServiceURL(final long anID, final String aService, final String aServletContext, final String aServlet,
	        final Date anUpdatedDTTM, final String aContext) {
		setID(anID);
		setService(aService);
		setServletContext(aServletContext);
		setServlet(aServlet);
		setUpdatedDTTM(anUpdatedDTTM);
		setContext(aContext);
	}

	public ServiceURL(final long anID, final String aService, final String aServletContext, final String aServlet,
	        final Date anUpdatedDTTM, final String aContext, final String anObjectType) {
		setID(anID);
		setService(aService);
		setServletContext(aServletContext);
		setServlet(aServlet);
		setUpdatedDTTM(anUpdatedDTTM);
		setContext(aContext);
		setObjectType(anObjectType);
	}

	public long getID() {
		return _id;
	}

	public void setID(final long anID) {
		_id = anID;
	}

	public String getContext() {
		return _context;
	}

	public void setContext(final String aContext) {
		_context = aContext;
	}

	public String getObjectType() {
		return _objectType;
	}

	public void setObjectType(final String anObjectType) {
		_objectType = anObjectType;
	}

	public String getService() {
		return _service;
	}

	public void setService(final String aService) {
		_service = aService;
	}

	public String getServletContext() {
		return _servletContext;
	}

	public void setServletContext(final String aServletContext) {
		_servletContext = aServletContext;
	}

	public String getServlet() {
		return _servlet;
	}

	public void setServlet(final String aServlet) {
		_servlet = aServlet;
	}

	public Date getUpdatedDTTM() {
		return _updatedDTTM;
	}

	public void setUpdatedDTTM(final Date anUpdatedDTTM) {
		_updatedDTTM = anUpdatedDTTM;
	}

	/**
	 * Return the URL for this ServiceURL.
	 * 
	 * @return the url
	 */
	public String getURL() {
		// A null servlet context yields an empty string whatever the servlet holds. The capacity
		// counts only the servlet context, so the builder may grow.
		final int size = null == _servletContext ? 0 : _servletContext.length();
		final StringBuilder sb = new StringBuilder(size);
		if(null != _servletContext) {
			sb.append(_servletContext);
			// At most one slash is added and none is removed. "/app" with "svc" gives "/app/svc",
			// as do "/app/" with "svc" and "/app" with "/svc", but "/app/" with "/svc" gives
			// "/app//svc". When the context lacks a trailing slash, the servlet must be non-null
			// for startsWith.
			if(!(_servletContext.endsWith(URL_TOKEN) || _servlet.startsWith(URL_TOKEN))) {
				sb.append(URL_TOKEN);
			}
			sb.append(_servlet);
		}
		return sb.toString();
	}

	public String getContextServiceObjectType() {
		final int sizeContext = null == _context ? 0 : _context.length();
		final int sizeService = null == _service ? 0 : _service.length();
		// The extra one counts the hyphen placed before the object type.
		final int sizeObjectType = null == _objectType ? 0 : _objectType.length() + 1;
		final int stringLength = sizeContext + sizeService + sizeObjectType;
		// A null context becomes empty, and the service follows the context with no separator, so
		// context "ctx", service "svc" and object type "pdf" give "ctxsvc-pdf".
		final StringBuilder sb =
				new StringBuilder(stringLength)//
						.append(null == _context ? "" : _context)//
						.append(_service);
		// A service whose name starts with the streaming prefix never gets the object type suffix.
		// The service must be non-null here whenever an object type is set.
		if(null != _objectType && !_service.startsWith("com.ralnoro.svcs.content.streaming.spi.StreamSupportService-")) {
			sb.append('-').append(_objectType);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		final int stringLength = 256;
		final StringBuilder builder =
				new StringBuilder(stringLength)//
						.append(super.toString())//
						.append("[service=").append(_service)//
						.append("][servletContext=").append(_servletContext)//
						.append("][servlet=").append(_servlet)//
						.append("][updated=").append(_updatedDTTM)//
						.append("][context=").append(_context)//
						.append("][objectType=").append(_objectType)//
						.append("][ID=").append(_id).append(']');
		return builder.toString();
	}
}
