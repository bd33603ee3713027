/* Stand-in for the outside class Filter: selects metadata objects of a type whose attribute equals a value. */
package com.ralnoro.services.information;

public class Filter {
    private String attribute;
    private String value;
    private String type;
    private int flags;

    /** For subclasses that give their own XMLSelect. */
    protected Filter() {
    }

    /** The comparison is taken as equals. */
    public Filter(final String attribute, final int comparison, final String value) {
        this.attribute = attribute;
        this.value = value;
    }

    public void setType(final String type) {
        this.type = type;
    }

    /** The template is not used to trim what a search returns. */
    public void setOMRTemplate(final String template) {
    }

    public int getOMRFlags() {
        return flags;
    }

    public void setOMRFlags(final int flags) {
        this.flags = flags;
    }

    /**
     * The XMLSelect a search evaluates: here {@code <XMLSelect search="Type[@Attr='value']"/>} (any type when none is
     * set, every object of the type when no attribute is). Subclasses with their own XMLSelect override this.
     */
    public String getXMLSelect() {
        String search = null == type ? "*" : type;
        if (null != attribute) {
            String quote = null != value && value.indexOf('\'') >= 0 ? "\"" : "'";
            search += "[@" + attribute + "=" + quote + value + quote + "]";
        }
        return "<XMLSelect search=\"" + search.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
                + "\"/>";
    }
}
