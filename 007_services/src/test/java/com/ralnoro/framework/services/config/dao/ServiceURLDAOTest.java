/*
 * Exercises the service URL and service alias DAO against an H2 database built from the services
 * schema, with a batch size of 2 so that three-item batch calls exceed a single batch. Helpers
 * turn space-separated keys into ServiceURL and ServiceAlias objects and turn results back into
 * keys, so each assertion compares readable strings. Results are sorted by ID before they are
 * indexed or compared, so positions follow ID order. Add, find, update and delete are each checked
 * in single and batch form, including which fields an update writes and what not-found cases
 * return.
 */
package com.ralnoro.framework.services.config.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabase;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

class ServiceURLDAOTest {
	/**
	 * This is a field initializer, and JUnit's default per-method instance gives each test its own
	 * uniquely named database, which shutdown drops afterwards.
	 */
	private final EmbeddedDatabase db =
			new EmbeddedDatabaseBuilder().generateUniqueName(true).setType(EmbeddedDatabaseType.H2).addScript("services-schema.sql").build();
	private final ServiceURLDAO dao = new ServiceURLDAO();

	@BeforeEach
	void wire() {
		dao.setDataSource(db);
		// With a batch size of 2, the three-element batches below exceed one batch, yet the
		// results still carry one entry per input.
		dao.setBatchSize(2);
	}

	@AfterEach
	void shutdown() {
		db.shutdown();
	}

	private static ServiceURL url(final String key) {
		// Four padding dashes guarantee indexes 0 to 4 exist, and every dash becomes null. For
		// example, "svcA" splits to svcA,-,-,-,- and yields a service of svcA with everything else
		// null, while "svcA - - ctx1" sets only service and context.
		final String[] f = (key + " - - - -").split(" ");
		for(int i = 0; i < f.length; i++) {
			f[i] = "-".equals(f[i]) ? null : f[i];
		}
		// Fields go in as service, servlet context, servlet, the current time, context and object
		// type, the same order keys() writes them back out.
		return new ServiceURL(0, f[0], f[1], f[2], new Date(), f[3], f[4]);
	}

	private static ServiceAlias alias(final String key) {
		// Unlike url, a dash stays a literal value rather than becoming null, and a key with fewer
		// than four fields throws ArrayIndexOutOfBoundsException.
		final String[] f = key.split(" ");
		final ServiceAlias alias = new ServiceAlias();
		alias.setServiceInterface(f[0]);
		alias.setAliasType(f[1]);
		alias.setObjectType(f[2]);
		alias.setContext(f[3]);
		alias.setUpdatedDTTM(new Date());
		return alias;
	}

	private static List<String> keys(final List<ServiceURL> urls) {
		// String.valueOf turns a null context or object type into the text null, which produces
		// keys such as "svcA /app s2 ctx1 null".
		return urls.stream().map(u -> String.join(" ", u.getService(), u.getServletContext(), u.getServlet(),
				String.valueOf(u.getContext()), String.valueOf(u.getObjectType()))).toList();
	}

	private static List<String> aliasKeys(final List<ServiceAlias> aliases) {
		// Sorting by ID first makes the key list independent of the order the DAO returns aliases
		// in.
		return aliases.stream().sorted(Comparator.comparing(ServiceAlias::getID)).map(a -> String.join(" ",
				a.getServiceInterface(), a.getAliasType(), a.getObjectType(), a.getContext())).toList();
	}

	private List<ServiceURL> all() {
		// The result is copied into an ArrayList so the sort does not depend on the DAO's list
		// being mutable.
		final List<ServiceURL> urls = new ArrayList<>(dao.getAllServiceURLs());
		urls.sort(Comparator.comparingLong(ServiceURL::getID));
		return urls;
	}

	private void add(final String... keys) {
		dao.addServiceURLs(Arrays.stream(keys).map(ServiceURLDAOTest::url).toList());
	}

	@Test
	void addsAndFindsServiceURLs() {
		// A single add reports a boolean, while the batch form below returns one count per URL.
		assertTrue(dao.addServiceURL(url("svcA /app s1 ctx1 T1")));
		assertArrayEquals(new int[] { 1, 1, 1 }, dao.addServiceURLs(List.of(url("svcA /app s2 ctx1"),
				url("svcB /b s3 ctx2 T1"), url("svcB /app s4 ctx1 T1"))));

		// The three-argument ServiceURL carries only service, servlet context and servlet; with
		// those alone, s1 is found and s9 is not.
		final ServiceURL s1 = dao.getServiceURL(new ServiceURL("svcA", "/app", "s1"));
		assertEquals(List.of("svcA /app s1 ctx1 T1"), keys(List.of(s1)));
		assertNull(dao.getServiceURL(new ServiceURL("svcA", "/app", "s9")));
		// The object type lookup finds the same row as the key lookup, and a different object type
		// (T9) finds nothing.
		assertEquals(s1.getID(), dao.getServiceURLForObjectType(url("svcA /app s1 ctx1 T1")).getID());
		assertNull(dao.getServiceURLForObjectType(url("svcA /app s1 ctx1 T9")));
		// Matching on service alone returns both svcA rows, including the one with no object type.
		assertEquals(List.of("svcA /app s1 ctx1 T1", "svcA /app s2 ctx1 null"),
				keys(dao.getServiceURLsForService(url("svcA"))));
		// svcA also uses /app, yet only the svcB row comes back, so both service and servlet
		// context are matched.
		assertEquals(List.of("svcB /app s4 ctx1 T1"), keys(dao.getServiceURLsForServletContext(url("svcB /app"))));
		// without an object type by context and service, with one narrowed to it
		assertEquals(List.of("svcA /app s1 ctx1 T1", "svcA /app s2 ctx1 null"),
				keys(dao.getServiceURLsForContextService(url("svcA - - ctx1"))));
		assertEquals(List.of("svcA /app s1 ctx1 T1"), keys(dao.getServiceURLsForContextService(url("svcA - - ctx1 T1"))));
		// Context and object type are matched across services, so rows from both svcA and svcB
		// appear.
		assertEquals(List.of("svcA /app s1 ctx1 T1", "svcB /app s4 ctx1 T1"),
				keys(dao.getServiceURLsForContextObjectType(url("- - - ctx1 T1"))));
		assertEquals(4, dao.getAllServiceURLs().size());
		// An unknown service gives an empty list, not null.
		assertEquals(List.of(), dao.getServiceURLsForService(url("svcX")));
	}

	@Test
	void updatesServiceURLsOneAndBatched() {
		// The third URL has no object type; one is added later to show that the batch update
		// writes it.
		add("svcA /app s1 ctx1 T1", "svcA /app s2 ctx1 T2", "svcB /b s3 ctx2");
		final List<ServiceURL> urls = all();
		urls.get(0).setServlet("s1x");
		urls.get(0).setObjectType("T9");
		// The single update writes the changed servlet and object type of the first row.
		assertTrue(dao.updateServiceURL(urls.get(0)));
		// A URL that matches no row returns false.
		assertFalse(dao.updateServiceURL(url("svcX /x x")));

		// the update writes object type, service, servlet context and servlet; the context stays
		for(final ServiceURL u : urls) {
			u.setService(u.getService() + "2");
			u.setServletContext("/new");
			u.setContext("other");
		}
		// The third row gains T3 here, so the batch update is shown to write an object type where
		// none was stored.
		urls.get(2).setObjectType("T3");
		assertArrayEquals(new int[] { 1, 1, 1 }, dao.updateServiceURLs(urls));
		// Each service gained a 2 and each servlet context became /new, but every context kept its
		// stored value even though it was set to other.
		assertEquals(List.of("svcA2 /new s1x ctx1 T9", "svcA2 /new s2 ctx1 T2", "svcB2 /new s3 ctx2 T3"), keys(all()));
	}

	@Test
	void deletesServiceURLs() {
		// There are fourteen rows, s1 to s14, so each delete form below removes its own group and
		// exactly s7 and s13 survive.
		add("svcA /app s1", "svcA /app s2", "svcB /b s3", "svcB /b s4", "svcC /c s5 ctx3 T3", "svcC /c s6 ctx3 T3",
				"svcD /myapp2 s7", "svcE /e s8 ctx5", "svcE /e s9 ctx5", "svcF /f s10 ctx6 T7", "svcF /f s11 ctx6 T8",
				"svcG /g s12", "svcG /g s13", "svcD /myapp s14");
		final List<ServiceURL> urls = all();
		// This deletes by the stored row; the next line deletes s2 by service, servlet context and
		// servlet alone.
		assertTrue(dao.delete(urls.get(0)));
		assertTrue(dao.delete(new ServiceURL("svcA", "/app", "s2")));
		assertTrue(dao.deleteService("svcB"));
		assertFalse(dao.deleteService(null));
		// Only s14 is removed: s7's /myapp2 does not match /myapp, so the count is 1.
		assertEquals(1, dao.deleteServletContext("/myapp"));
		// In ID order, urls.get(4) is s5; the next line removes s6 through a freshly built URL
		// with the same fields.
		assertTrue(dao.deleteObjectTypeURL(urls.get(4)));
		assertTrue(dao.deleteObjectTypeURL(url("svcC /c s6 ctx3 T3")));
		// Removes s8 and s9, which both have context ctx5.
		assertTrue(dao.deleteContextServiceURLs("ctx5"));
		// Only s10 (T7) is removed, and s11 (T8) is left for the batch delete below.
		assertTrue(dao.deleteContextObjectTypeURLs("ctx6", "T7"));
		// urls.get(10) is s11 and still present, so the result is true; urls.get(0) is s1, already
		// deleted, so the result is false.
		assertArrayEquals(new boolean[] { true, false }, dao.deleteServiceURLs(List.of(urls.get(10), urls.get(0))));
		// urls.get(11) is s12, which leaves s7 and s13.
		assertArrayEquals(new boolean[] { true }, dao.deleteObjectTypeURLs(List.of(urls.get(11))));
		assertEquals(List.of("svcD /myapp2 s7 null null", "svcG /g s13 null null"), keys(all()));
		// Returns true while rows exist and false once the table is empty.
		assertTrue(dao.deleteAllServiceURLs());
		assertFalse(dao.deleteAllServiceURLs());
	}

	@Test
	void addsFindsAndUpdatesAliases() {
		// Aliases follow the same pattern: a boolean for one alias, counts for several.
		assertTrue(dao.addAlias(alias("svcA x T1 ctx1")));
		assertArrayEquals(new int[] { 1, 1, 1 },
				dao.addAliases(List.of(alias("svcA y T2 ctx1"), alias("svcB x T1 ctx2"), alias("svcB z T3 ctx2"))));
		final List<ServiceAlias> aliases = dao.getAliases();
		aliases.sort(Comparator.comparing(ServiceAlias::getID));

		// by fields the alias type is not matched
		assertEquals(aliases.get(0).getID(), dao.getAlias(alias("svcA - T1 ctx1")).getID());
		// A different object type finds nothing, even though service and context match.
		assertNull(dao.getAlias(alias("svcA x T9 ctx1")));
		// An alias that carries only an ID is found by that ID, not by its null fields.
		final ServiceAlias byID = new ServiceAlias();
		byID.setID(aliases.get(1).getID());
		assertEquals(List.of("svcA y T2 ctx1"), aliasKeys(List.of(dao.getAlias(byID))));
		assertEquals(List.of("svcB x T1 ctx2"), aliasKeys(List.of(dao.getAliasByID(aliases.get(2).getID()))));
		// An unknown ID gives null.
		assertNull(dao.getAliasByID(999L));
		// Only service and context are matched, so aliases with different object types (T1, T3)
		// both return.
		assertEquals(List.of("svcB x T1 ctx2", "svcB z T3 ctx2"), aliasKeys(dao.getAliasesByServiceContext(alias("svcB - - ctx2"))));

		// Only the first alias's type changes; the final listing shows x became q.
		aliases.get(0).setAliasType("q");
		assertTrue(dao.updateAlias(aliases.get(0)));
		for(final ServiceAlias a : aliases.subList(1, 4)) {
			a.setServiceInterface(a.getServiceInterface() + "2");
			a.setObjectType(a.getObjectType() + "b");
			a.setContext("ctx9");
		}
		// The batch update writes service, object type and context for each of the three aliases.
		assertArrayEquals(new int[] { 1, 1, 1 }, dao.updateAliases(aliases.subList(1, 4)));
		assertEquals(List.of("svcA q T1 ctx1", "svcA2 y T2b ctx9", "svcB2 x T1b ctx9", "svcB2 z T3b ctx9"),
				aliasKeys(dao.getAliases()));
	}

	@Test
	void deletesAliases() {
		// There are six aliases, two per context, so each delete form below has its own target and
		// only svcC y survives.
		dao.addAliases(List.of(alias("svcA x T1 ctx1"), alias("svcA y T2 ctx1"), alias("svcB x T1 ctx2"),
				alias("svcB y T2 ctx2"), alias("svcC x T1 ctx3"), alias("svcC y T2 ctx3")));
		final List<ServiceAlias> aliases = dao.getAliases();
		aliases.sort(Comparator.comparing(ServiceAlias::getID));
		final ServiceAlias byID = new ServiceAlias();
		byID.setID(aliases.get(0).getID());
		// This deletes by ID alone; the next lines delete by fields, and repeating the same fields
		// returns false once the row is gone.
		assertTrue(dao.deleteAlias(byID));
		assertTrue(dao.deleteAlias(alias("svcA y T2 ctx1")));
		assertFalse(dao.deleteAlias(alias("svcA y T2 ctx1")));
		// aliases.get(2) is svcB x, and the ctx2 delete next removes svcB y.
		assertTrue(dao.deleteAliasByID(aliases.get(2).getID()));
		assertTrue(dao.deleteAliasByContext("ctx2"));
		// aliases.get(4) is svcC x and still present; aliases.get(0) is already deleted, so its
		// result is false.
		assertArrayEquals(new boolean[] { true, false }, dao.deleteAliases(List.of(aliases.get(4), aliases.get(0))));
		assertEquals(List.of("svcC y T2 ctx3"), aliasKeys(dao.getAliases()));
		assertTrue(dao.deleteAllAliases());
		assertFalse(dao.deleteAllAliases());
	}
}
