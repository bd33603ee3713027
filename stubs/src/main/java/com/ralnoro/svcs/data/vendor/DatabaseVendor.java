/* Stand-in for the outside class DatabaseVendor: a database product and whether its driver runs batched inserts. */
package com.ralnoro.svcs.data.vendor;

public final class DatabaseVendor {
    private final String name;
    private final boolean bulkInsert;

    public DatabaseVendor(final String name, final boolean bulkInsert) {
        this.name = name;
        this.bulkInsert = bulkInsert;
    }

    public boolean hasBulkInsert() {
        return bulkInsert;
    }

    @Override
    public String toString() {
        return name;
    }
}
