/*
 * Checks how MetadataClusterConfigurationBean keeps the omr_cluster_hosts and omr_cluster_ports
 * rows of Environment.Properties in line with the cluster a user context reports. Each step edits
 * the table or the user context, calls refreshMetadataClusterProperties and compares the rows.
 * afterPropertiesSet must name the first missing collaborator.
 */
package com.ralnoro.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.framework.services.config.dao.AppProperty;
import com.ralnoro.framework.services.config.dao.PropertySetDatabaseAdminDAO;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class MetadataClusterConfigurationBeanTest {
    private static final String SET = "Environment.Properties";

    /**
     * Renders each row as name=value and sorts the results, so comparisons do not depend on the
     * order in which the DAO returns rows.
     */
    private static List<String> rows(final PropertySetDatabaseAdminDAO dao) {
        return dao.selectProperties(SET).stream().map((Map<String, Object> row) -> row.get("PROPERTY_NM") + "="
                + row.get("PROPERTY_VALUE_TXT")).sorted().toList();
    }

    @Test
    void keepsThePairAsTheLiveClusterSays() throws Exception {
        try (GenericXmlApplicationContext context = PlatformJobsSupport.context()) {
            MetadataClusterConfigurationBean bean = context.getBean(MetadataClusterConfigurationBean.class);
            PropertySetDatabaseAdminDAO dao = context.getBean(PropertySetDatabaseAdminDAO.class);
            List<String> pair = List.of("omr_cluster_hosts=omr1,omr2", "omr_cluster_ports=8561,8562");
            assertEquals(pair, rows(dao));

            // A port edited by hand is undone by the refresh, which rewrites the pair from the
            // cluster and not from the table.
            dao.updateProperty(new AppProperty(SET, "omr_cluster_ports", "8561,9999"));
            bean.refreshMetadataClusterProperties();
            assertEquals(pair, rows(dao));

            // With a user context on a single-host cluster, omr1 at 8561, the refresh removes both
            // rows instead of writing them.
            bean.setUserContext(PlatformJobsSupport.user("omr1", "8561"));
            bean.refreshMetadataClusterProperties();
            assertEquals(List.of(), rows(dao));

            // A lone hosts row is removed again while the cluster still has a single host.
            dao.addProperty(new AppProperty(SET, "omr_cluster_hosts", "omr1"));
            bean.refreshMetadataClusterProperties();
            assertEquals(List.of(), rows(dao));

            // With a three-host cluster both rows are written as comma-joined lists, and the stale
            // ports value 1 is replaced rather than kept beside the new one.
            dao.addProperty(new AppProperty(SET, "omr_cluster_ports", "1"));
            bean.setUserContext(PlatformJobsSupport.user("a,b,c", "1,2,3"));
            bean.refreshMetadataClusterProperties();
            assertEquals(List.of("omr_cluster_hosts=a,b,c", "omr_cluster_ports=1,2,3"), rows(dao));
        }
    }

    @Test
    void aMissingCollaboratorThrows() {
        MetadataClusterConfigurationBean bean = new MetadataClusterConfigurationBean();
        // The DAO is checked before the user context, so each message names the first collaborator
        // that is still missing.
        assertEquals("PropertySetDatabaseAdminDAO is not available.",
                assertThrows(IllegalStateException.class, bean::afterPropertiesSet).getMessage());
        bean.setPropertySetDatabaseAdminDAO(new PropertySetDatabaseAdminDAO());
        assertEquals("UserContext is not available.",
                assertThrows(IllegalStateException.class, bean::afterPropertiesSet).getMessage());
    }
}
