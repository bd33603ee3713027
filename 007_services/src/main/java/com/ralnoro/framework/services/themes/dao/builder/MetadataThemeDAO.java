package com.ralnoro.framework.services.themes.dao.builder;

import com.ralnoro.framework.annotation.WriteOperation;
import com.ralnoro.framework.config.ApplicationRegistration;
import com.ralnoro.framework.themes.dao.builder.AbstractXmlThemeDAO;
import com.ralnoro.framework.themes.dao.builder.ThemeDAOInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * This class extends AbstractXmlThemeDAO and reads the theme definitions stored in the notes
 * of theme software components.
 */
public class MetadataThemeDAO extends AbstractXmlThemeDAO implements ThemeDAOInterface {
	private static final Logger LOGGER = LogManager.getLogger(MetadataThemeDAO.class);

	private InformationServiceInterface info;
	private UserContextInterface user;
	/**
	 * Starts with "omi" from the constructor. setProtocols only appends, so "omi" always stays in
	 * the list and no protocol appears twice.
	 */
	private final List protocols = new ArrayList();

	private static final String TEMPLATE = "<Templates>" + 
		"<SoftwareComponent Name=\"\">" + 
		"<Notes/>" + 
		"</SoftwareComponent>" + 
		"<TextStore StoredText=\"\"/>" + 
		"</Templates>";

	/**
	 * MetadataThemeDAO constructor comment. This constructor adds the omi protocol to the list 
	 * of supported protocol objects.
	 */
	public MetadataThemeDAO() {
		super();
		protocols.add("omi");
	}

	/**
	 * Add the given protocol objects to the list of supported protocol objects.
	 *
	 * @param list java.util.List
	 */
	public void setProtocols(final List list) {
		// Adds only protocols not already present and keeps the order they first appear in. A null
		// list throws here.
		for (Object object : list) {
			if (!protocols.contains(object)) {
				protocols.add(object);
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

	@WriteOperation
	public void reload() {
		// Nothing is cleared before init runs again, so every stored theme is passed to addTheme a
		// second time.
		init();
	}

	/**
	 * This method takes the theme registrations, finds each of the software components
	 * on the server and adds the themes stored in their notes.
	 */
	@WriteOperation
	public void init() {
		Iterator<ApplicationRegistration> it = getThemeRegistrations().iterator();
		while (it.hasNext()) {
			ApplicationRegistration reg = it.next();
			String name = reg.getName();
			// Looks up the software component whose Name matches the registration name.
			Filter filter = new Filter("Name", 0, name);
			// The template requests only the component Name and its Notes' StoredText, which are
			// the values read below.
			filter.setOMRTemplate(TEMPLATE);
			// The bit is ORed into the current flags so flags already set on the filter are kept.
			filter.setOMRFlags(0x200 | filter.getOMRFlags());
			filter.setType("SoftwareComponent");

			try {
				List list = info.browseSearchProtocols(user, protocols, filter);

				// A missing component is logged and skipped rather than failing, and the next
				// registration is still processed.
				if (list.isEmpty()) {
					LOGGER.warn("Unable to find theme, " + name 
						+ ". Processing for it is being skipped.");
				} else {
					if (list.size() > 1) {
						LOGGER.warn("Found more than one definition for theme, " + name 
							+ ". Only the first is being processed.");
					}
					// When duplicates exist, only the first result is used, so which definition
					// wins follows the search result order.
					BrowseMetadataInterface bmi = (BrowseMetadataInterface) list.get(0);
					List notes = (List) bmi.get("Notes");
					Iterator itr = notes.iterator();
					while (itr.hasNext()) {
						BrowseMetadataInterface note = (BrowseMetadataInterface) itr.next();
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Processing definition, " + note.getName()
								+ ", for theme, " + name + ".");
						}
						// A note with no StoredText throws below, and the catch turns that into a
						// failure of the whole init.
						String text = (String) note.get("StoredText");
						ByteArrayInputStream bais = null;
						try {
							bais = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
							InputSource in = new InputSource(bais);
							in.setEncoding("UTF-8");
							addTheme(in, reg.getExternalUrl(), reg.getUrl());
						} finally {
							if (null != bais) {
								bais.close();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure stops the loop, so later registrations are not processed. The cause
				// is kept.
				throw new RuntimeException("Unable to initialize theme: " + name + ".", e);
			}
		}
	}
}
