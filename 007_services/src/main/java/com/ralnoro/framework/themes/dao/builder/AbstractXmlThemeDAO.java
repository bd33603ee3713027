package com.ralnoro.framework.themes.dao.builder;

import com.ralnoro.framework.config.ApplicationRegistration;
import com.ralnoro.framework.themes.dao.registry.ThemeRegistrationDAOInterface;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Keeps the themes parsed from XML theme definitions, e.g. &lt;Theme name="Blue"&gt;...&lt;/Theme&gt;,
 * by the name their root element gives, with the URLs they are served from.
 */
public abstract class AbstractXmlThemeDAO {
	/** A theme's parsed definition and its external and internal URLs. */
	public record Theme(String name, Document definition, String externalUrl, String url) {
	}

	private ThemeRegistrationDAOInterface themeRegistrationDAO;
	private final Map<String, Theme> themes = new ConcurrentHashMap<String, Theme>();

	public void setThemeRegistrationDAO(final ThemeRegistrationDAOInterface themeRegistrationDAO) {
		this.themeRegistrationDAO = themeRegistrationDAO;
	}

	/**
	 * @return the registrations of the themes to build, from the registration DAO given
	 */
	protected List<ApplicationRegistration> getThemeRegistrations() {
		return themeRegistrationDAO.getAllThemes();
	}

	/**
	 * Parses a theme definition and keeps it by its name, replacing one of the same name.
	 */
	protected void addTheme(final InputSource in, final String externalUrl, final String url)
			throws ParserConfigurationException, SAXException, IOException {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		final Document definition = factory.newDocumentBuilder().parse(in);
		final String name = definition.getDocumentElement().getAttribute("name");
		themes.put(name, new Theme(name, definition, externalUrl, url));
	}

	/**
	 * @return the theme of that name, or null when none was added
	 */
	public Theme getTheme(final String name) {
		return themes.get(name);
	}
}
