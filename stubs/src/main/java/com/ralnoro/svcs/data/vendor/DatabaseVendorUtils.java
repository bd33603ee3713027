/* Stand-in for the outside class DatabaseVendorUtils: tells the vendor of a DataSource from its database metadata. */
package com.ralnoro.svcs.data.vendor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

public final class DatabaseVendorUtils {
    private DatabaseVendorUtils() {
    }

    public static DatabaseVendor getVendor(final DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            return new DatabaseVendor(metaData.supportsBatchUpdates());
        }
    }
}
