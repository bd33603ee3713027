/* Stand-in for the outside class DatabaseVendor: whether a database's driver runs batched inserts. */
package com.ralnoro.svcs.data.vendor;

public final class DatabaseVendor {
    private final boolean bulkInsert;

    public DatabaseVendor(final boolean bulkInsert) {
        this.bulkInsert = bulkInsert;
    }

    public boolean hasBulkInsert() {
        return bulkInsert;
    }
}
