/*
 * Gives subclasses an update routine that finds the property set named "<table> Records" through
 * the local information service, passes each property value in it to a CsvExtractionHandler, and
 * deletes each property after handing it on. Spring injects the user and information service
 * through the setters, and update relies on both. Server errors are logged, not thrown.
 */
package com.ralnoro.framework.services.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractCsvMetadataExtractor {
    private static final Logger LOGGER = LogManager.getLogger(AbstractCsvMetadataExtractor.class);
    UserContextInterface user;
    InformationServiceInterface infoService;

    @Autowired
    public void setUser(@Qualifier("publishUser") final UserContextInterface user){
        this.user = user;
    }
    @Autowired
    public void setInfoService(@Qualifier("local") final InformationServiceInterface service){
        this.infoService = service;
    }
    /**
     * Fixed single-entry protocol list passed with every search.
     */
    List<String> protocols = Arrays.asList("omi");

    /**
     * Hands each property value of the "&lt;tableName&gt; Records" property set to the
     * handler, deleting each property afterwards.
     */
    protected void update(String tableName, CsvExtractionHandler handler){
        Exception exception = null;
        try {
            // Matches the set by name, so tableName "Orders" searches for "Orders Records".
            Filter filter = new Filter("Name",0,tableName +" Records");
            filter.setType("PropertySet");
            List<PropertySetInterface> results = infoService.searchProtocols(user, protocols, filter);
            // Only the first match is used; when nothing matches, the method does nothing.
            if (results.size() > 0) {
                PropertySetInterface propertySet = results.get(0);
                propertySet.refresh();
                List<PropertyInterface> properties = propertySet.getSetProperties();
                for(PropertyInterface property : properties){
                    handler.handle(property.getValue());
                    // Deleting each property once handled keeps its value from being passed again
                    // on a later call.
                    property.delete();
                }
                // Saves the deletions on the set after the loop.
                propertySet.update();
            }
        } catch (RemoteException e) {
            exception = e;
        } catch (ServiceException e) {
            exception = e;
        } finally {
            if(null != exception){
                LOGGER.error("Unable to load data from metadata to database, please do this manually...",exception);
            }
        }
    }
}
