/*
 * Checks LocalDiscoveryServiceFactoryBean. Started from platform/services.xml, it must bring up
 * the local information, user and session services in that order and log its properties and
 * repository definition with the password masked. It must also leave no local service once the
 * context closes. The second test starts the platform first and expects the bean to keep the
 * running information service, with the isolated flag deciding whether the remote repository
 * stays.
 */
package com.ralnoro.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.information.InformationServiceInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class LocalDiscoveryServiceFactoryBeanTest {

    @Test
    void startsLogsAndDestroysTheLocalServices() throws Exception {
        // A one-element array lets the lambda passed to log hand the context out, since a lambda
        // cannot assign a local variable.
        GenericXmlApplicationContext[] context = new GenericXmlApplicationContext[1];
        String log = PlatformJobsSupport.log(LocalDiscoveryServiceFactoryBean.class,
                () -> context[0] = PlatformJobsSupport.context());
        DiscoveryServiceInterface discovery = context[0].getBean("discovery", DiscoveryServiceInterface.class);
        List<String> services = new ArrayList<>();
        discovery.getLocalServices().forEachRemaining(service -> services.add(service.toString()));
        assertEquals(List.of("InformationService[Local]", "UserService[Local]", "SessionService[Local]"), services);
        // Properties are logged one per tab-indented line; Admin.Password shows as asterisks, and
        // the password value itself must appear nowhere, as checked two lines below.
        assertTrue(log.contains("\tAdmin.Password=******\n\tcluster.hosts=omr1,omr2\n"), log);
        assertTrue(log.contains("\tRepositoryDef: [\n\t  name=Local\n\t  base=platform/metadata.xml\n\t  host=omr1\n"
                + "\t  port=8561\n\t  type=omi\n\t  auto=true\n\t]\n"), log);
        assertFalse(log.contains("secret"), log);
        // the metadata source is destroyed once the services are started
        assertThrows(ServiceException.class, CorePlatformServices::startServices);
        context[0].close();
        assertFalse(discovery.getLocalServices().hasNext());
    }

    @Test
    void startsNotAgainOnceStartedAndIsolatesUnlessTurnedOff() throws Exception {
        // Each pass stops the platform and starts it remote on omr1 at 8561, so the bean always
        // meets services already running and the passes share no state.
        for (boolean isolated : new boolean[] { true, false }) {
            PlatformJobsSupport.stopPlatform();
            PlatformJobsSupport.start("omr1", "8561", true);
            InformationServiceInterface started = CorePlatformServices.getInformationService();
            LocalDiscoveryServiceFactoryBean bean = new LocalDiscoveryServiceFactoryBean();
            bean.setLocalServiceProperties(PlatformJobsSupport.source("omr1", "8561"));
            bean.setIsolated(isolated);
            bean.afterPropertiesSet();
            assertSame(started, CorePlatformServices.getInformationService());
            // isolated, the information service leaves the remote repository out
            assertEquals(isolated ? 0 : 1, started.getReposDefs().size());
        }
    }
}
