package com.ralnoro.framework.services.metadata;

/**
 * Takes the CSV record values that AbstractCsvMetadataExtractor reads from metadata, one at a time.
 */
public interface CsvExtractionHandler {
    /**
     * @param value one property value, a CSV record
     */
    void handle(String value);
}
