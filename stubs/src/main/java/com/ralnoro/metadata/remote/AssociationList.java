/* Stand-in for the outside class AssociationList: the objects of one association of a metadata object. */
package com.ralnoro.metadata.remote;

import java.util.ArrayList;

public class AssociationList extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}
