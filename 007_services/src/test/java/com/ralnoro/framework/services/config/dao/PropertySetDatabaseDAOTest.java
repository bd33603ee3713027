/*
 * Checks PropertySetDatabaseAdminDAO against an H2 database built from services-schema.sql. The
 * first test walks the whole life of a property set: adding rows one at a time or many, reading
 * them as a map, a value, a Boolean or an AppProperty, updating them, and deleting rows and whole
 * sets, with per-row counts returned for batches. The second test counts how the DAO splits its
 * batches.
 */
package com.ralnoro.framework.services.config.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabase;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

class PropertySetDatabaseDAOTest {
	private static final String SET = "App.Properties";
	/**
	 * The field initializer runs for each test instance, and JUnit makes one instance per test
	 * method by default, so each test gets its own uniquely named database.
	 */
	private final EmbeddedDatabase db =
			new EmbeddedDatabaseBuilder().generateUniqueName(true).setType(EmbeddedDatabaseType.H2).addScript("services-schema.sql").build();

	@AfterEach
	void shutdown() {
		db.shutdown();
	}

	private static AppProperty property(final String name, final String value) {
		return new AppProperty(SET, name, value);
	}

	@Test
	void readsAddsUpdatesAndDeletesProperties() {
		final PropertySetDatabaseAdminDAO dao = new PropertySetDatabaseAdminDAO();
		dao.setDataSource(db);
		dao.addProperty(property("a", "1"));
		// A null value is still stored as a row, and a row of another set, Other, goes into the
		// same batch; each entry reports one row.
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, dao.addProperties(List.of(property("b", "TRUE"),
				property("c", "yes"), property("n", null), new AppProperty("Other", "a", "9"))));

		// rows without a value are left out of the map
		assertEquals(Map.of("a", "1", "b", "TRUE", "c", "yes"), dao.getPropertyMap(SET));
		assertEquals("1", dao.getPropertyValue(SET, "a"));
		assertNull(dao.getPropertyValue(SET, "x"));
		// TRUE reads as true, yes reads as false, and a missing name gives null rather than false.
		assertEquals(Boolean.TRUE, dao.getBooleanPropertyValue(SET, "b"));
		assertEquals(Boolean.FALSE, dao.getBooleanPropertyValue(SET, "c"));
		assertNull(dao.getBooleanPropertyValue(SET, "x"));
		final AppProperty a = dao.getProperty(SET, "a");
		assertEquals(List.of(SET, "a", "1"), List.of(a.getPropertySetName(), a.getName(), a.getValue()));
		assertNull(dao.getProperty(SET, "x"));

		assertTrue(dao.updateProperty(property("a", "2")));
		// Updating a name that has no row returns false and inserts nothing.
		assertFalse(dao.updateProperty(property("x", "2")));
		assertArrayEquals(new int[] { 1, 1 }, dao.updateProperties(List.of(property("b", "false"), property("c", "3"))));
		assertEquals(Map.of("a", "2", "b", "false", "c", "3"), dao.getPropertyMap(SET));

		assertEquals(1, dao.deleteProperty(property("a", null)));
		// Deletes report 1 for the null-valued row n, which exists though the map hides it, and 0
		// for the absent x.
		assertArrayEquals(new int[] { 1, 1, 0 },
				dao.deleteProperties(List.of(property("b", null), property("n", null), property("x", null))));
		assertEquals(List.of(Map.of("PROPERTYSET_NM", SET, "PROPERTY_NM", "c", "PROPERTY_VALUE_TXT", "3")),
				dao.selectProperties(SET));
		// deletePropertySet removes the one remaining row, c, and returns 1, while the row of the
		// Other set stays.
		assertEquals(1, dao.deletePropertySet(SET));
		assertEquals(Map.of(), dao.getPropertyMap(SET));
		assertEquals("9", dao.getPropertyValue("Other", "a"));
	}

	@Test
	void batchesByTheVendorFoundOrSet() {
		final List<Integer> batches = new ArrayList<>();
		// The subclassed JdbcTemplate records each batch size the DAO asks for, then runs the
		// batch as usual.
		final PropertySetDatabaseAdminDAO dao = new PropertySetDatabaseAdminDAO(new JdbcTemplate(db) {
			@Override
			public int[] batchUpdate(final String sql, final BatchPreparedStatementSetter pss) {
				batches.add(pss.getBatchSize());
				return super.batchUpdate(sql, pss);
			}
		});
		dao.setBatchSize(2);
		// no vendor set: the first query finds it from the DataSource (H2 runs batches)
		assertEquals(Map.of(), dao.getPropertyMap(SET));
		assertTrue(dao.getDatabaseVendor().hasBulkInsert());
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1 }, dao.addProperties(List.of(property("a", "1"),
				property("b", "2"), property("c", "3"), property("d", "4"), property("e", "5"))));
		// Five rows with a batch size of 2 run as batches of 2, 2 and 1.
		assertEquals(List.of(2, 2, 1), batches);

		batches.clear();
		// With the vendor set to new DatabaseVendor(false), the three updates run as three batches
		// of one, although the batch size is still 2.
		dao.setDatabaseVendor(new DatabaseVendor(false));
		assertArrayEquals(new int[] { 1, 1, 1 },
				dao.updateProperties(List.of(property("a", "x"), property("b", "y"), property("c", "z"))));
		assertEquals(List.of(1, 1, 1), batches);
		// The update touched only a, b and c; d and e keep the values from the batched insert.
		assertEquals(Map.of("a", "x", "b", "y", "c", "z", "d", "4", "e", "5"), dao.getPropertyMap(SET));
	}
}
