/*
 * Checks that the CSV extractor hands each record of a named table to the handler, that a second
 * load of the same table adds nothing, and that a table with no records adds nothing.
 */
package com.ralnoro.framework.services.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class AbstractCsvMetadataExtractorTest {
    static class RecordsExtractor extends AbstractCsvMetadataExtractor {
        /**
         * Gives the test a package-visible way to call update with a table name and a handler.
         */
        void load(final String tableName, final CsvExtractionHandler handler) {
            update(tableName, handler);
        }
    }

    @Test
    void handsEachRecordToHandlerAndDeletesIt() {
        try (GenericXmlApplicationContext context = MetadataJobs.start(name -> new Properties())) {
            // createBean builds and autowires the extractor from the context's beans, even though
            // it is not declared as one.
            final RecordsExtractor extractor = context.getAutowireCapableBeanFactory()
                    .createBean(RecordsExtractor.class);
            final List<String> records = new ArrayList<>();
            extractor.load("ORDERS", records::add);
            assertEquals(List.of("1,widget,3", "2,gadget,5"), records);
            // After the first load the ORDERS records are gone, so reloading ORDERS and loading
            // CUSTOMERS leave the list at two records.
            extractor.load("ORDERS", records::add);
            extractor.load("CUSTOMERS", records::add);
            assertEquals(2, records.size());
        }
    }
}
