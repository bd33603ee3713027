package com.ralnoro.framework.services.metadata;

import com.ralnoro.services.information.Filter;

/**
 * A {@link Filter} whose search is an XMLSelect given as text, e.g.
 * &lt;XMLSelect search="PropertySet[@PropertySetName='Env']" /&gt;, so it can follow associations.
 */
public class BaseAssociationFilter extends Filter {
    private String xmlSelect;

    public void setXMLSelect(final String xmlSelect) {
        this.xmlSelect = xmlSelect;
    }

    @Override
    public String getXMLSelect() {
        return xmlSelect;
    }
}
