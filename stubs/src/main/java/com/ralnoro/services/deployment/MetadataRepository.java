/* Stand-in part (no outside counterpart): the metadata server of one repository. Its objects are the elements of a
   plain XML document: an element per object, named by its type; its attributes are the object's attributes; a child
   element per association holds the associated objects. An element with an ObjRef attribute stands for the element
   whose Id attribute has that value, so an object can be associated from several places (e.g. a Property's
   AssociatedPropertySet). A search evaluates the XMLSelect's search expression with the JDK's XPath anywhere in the
   document (//search), a reference seen with the attributes of its object. Objects are served by one reflective
   handler as the interface that fits their element: getX() reads attribute or association X, setX(v) and update()
   change the attribute, delete() removes the object. */
package com.ralnoro.services.deployment;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.HostPortSet;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class MetadataRepository extends Repository implements OMIServer {
    /** Objects as information service objects (metadata.*Interface), repository entities, or browse objects. */
    static final int INFO = 0, REMOTE = 1, BROWSE = 2;
    private static final String ID = "Id", REF = "ObjRef";
    private final Document document;
    private final HostPortSet cluster;

    MetadataRepository(final RepositoryDef def, final String domain, final boolean remote, final Document document,
            final HostPortSet cluster) {
        super(def, domain, remote);
        this.document = document;
        this.cluster = cluster;
    }

    @Override
    public HostPortSet getClusterConnections() {
        return cluster;
    }

    /** Whether a Login of the document has this UserID and Password. */
    boolean authenticates(final String userid, final String password) {
        synchronized (document) {
            NodeList logins = document.getElementsByTagName("Login");
            for (int i = 0; i < logins.getLength(); i++) {
                Element login = (Element) logins.item(i);
                if (!login.hasAttribute(REF) && login.getAttribute("UserID").equals(userid)
                        && login.hasAttribute("Password") && login.getAttribute("Password").equals(password)) {
                    return true;
                }
            }
            return false;
        }
    }

    List<Object> search(final String xmlSelect, final int world) throws ServiceException {
        synchronized (document) {
            try {
                String search = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xmlSelect))).getDocumentElement().getAttribute("search");
                Map<String, Element> objects = objects();
                for (Element ref : elements(REF)) {
                    NamedNodeMap attributes = ref.getAttributes();
                    for (int i = attributes.getLength() - 1; i >= 0; i--) {
                        if (!REF.equals(attributes.item(i).getNodeName())) {
                            ref.removeAttribute(attributes.item(i).getNodeName());
                        }
                    }
                    Element object = objects.get(ref.getAttribute(REF));
                    attributes = null == object ? null : object.getAttributes();
                    for (int i = 0; null != attributes && i < attributes.getLength(); i++) {
                        if (!ID.equals(attributes.item(i).getNodeName())) {
                            ref.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
                        }
                    }
                }
                NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
                        .evaluate("//" + search, document, XPathConstants.NODESET);
                Set<Element> found = new LinkedHashSet<>();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element object = nodes.item(i) instanceof Element ? resolve((Element) nodes.item(i)) : null;
                    if (null != object) {
                        found.add(object);
                    }
                }
                List<Object> result = new ArrayList<>();
                for (Element object : found) {
                    result.add(wrap(object, world));
                }
                return result;
            } catch (Exception e) {
                throw new ServiceException("Cannot search " + def.getName() + " with " + xmlSelect, e);
            }
        }
    }

    /** Elements having the attribute. */
    private List<Element> elements(final String attribute) {
        List<Element> elements = new ArrayList<>();
        NodeList all = document.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).hasAttribute(attribute)) {
                elements.add((Element) all.item(i));
            }
        }
        return elements;
    }

    /** Objects by Id. */
    private Map<String, Element> objects() {
        Map<String, Element> objects = new HashMap<>();
        for (Element object : elements(ID)) {
            if (!object.hasAttribute(REF)) {
                objects.put(object.getAttribute(ID), object);
            }
        }
        return objects;
    }

    /** The object an element stands for; null for a reference to no object. */
    private Element resolve(final Element element) {
        return element.hasAttribute(REF) ? objects().get(element.getAttribute(REF)) : element;
    }

    private Object wrap(final Element object, final int world) {
        Class<?> type = BROWSE == world ? BrowseMetadataInterface.class
                : INFO == world ? type("com.ralnoro.services.information.metadata." + object.getTagName() + "Interface")
                        : type("com.ralnoro.metadata.remote." + object.getTagName());
        if (null == type && INFO == world) {
            type = MetadataInterface.class;
        }
        return Proxy.newProxyInstance(getClass().getClassLoader(), null == type ? new Class<?>[0]
                : new Class<?>[] { type }, new Handler(object, world));
    }

    private static Class<?> type(final String name) {
        try {
            Class<?> type = Class.forName(name);
            return type.isInterface() ? type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Serves one object through the interfaces of its world. */
    private final class Handler implements InvocationHandler {
        private final Element object;
        private final int world;
        private final Map<String, String> changes = new HashMap<>();

        Handler(final Element object, final int world) {
            this.object = object;
            this.world = world;
        }

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) {
            String name = method.getName();
            synchronized (document) {
                switch (name) {
                case "equals":
                    return null != args[0] && Proxy.isProxyClass(args[0].getClass())
                            && Proxy.getInvocationHandler(args[0]) instanceof Handler other
                            && other.object == object && other.world == world;
                case "hashCode":
                    return System.identityHashCode(object);
                case "toString":
                    return object.getTagName() + "[" + object.getAttribute(object.hasAttribute(ID) ? ID : "Name") + "]";
                case "get":
                    return value((String) args[0], Object.class);
                case "getAttribute":
                    return value((String) args[0], String.class);
                case "getRepositoryEntity":
                    return wrap(object, REMOTE);
                case "update":
                    changes.forEach((attribute, value) -> {
                        if (null == value) {
                            object.removeAttribute(attribute);
                        } else {
                            object.setAttribute(attribute, value);
                        }
                    });
                    changes.clear();
                    return null;
                case "refresh":
                    changes.clear();
                    return null;
                case "delete":
                    if (object.hasAttribute(ID)) {
                        for (Element ref : elements(REF)) {
                            if (ref.getAttribute(REF).equals(object.getAttribute(ID))) {
                                ref.getParentNode().removeChild(ref);
                            }
                        }
                    }
                    if (null != object.getParentNode()) {
                        object.getParentNode().removeChild(object);
                    }
                    return null;
                default:
                    if (name.startsWith("set") && null != args && 1 == args.length) {
                        changes.put(attribute(name.substring(3)), (String) args[0]);
                        return null;
                    }
                    if (name.startsWith("get")) {
                        return value(attribute(name.substring(3)), method.getReturnType());
                    }
                    throw new UnsupportedOperationException(name);
                }
            }
        }

        /** A Property's value is its DefaultValue. */
        private String attribute(final String name) {
            return "Value".equals(name) && "Property".equals(object.getTagName()) ? "DefaultValue" : name;
        }

        /** Attribute as String; association as a List, an AssociationList or its first object; else null. */
        private Object value(final String name, final Class<?> type) {
            String attribute = changes.containsKey(name) ? changes.get(name)
                    : object.hasAttribute(name) ? object.getAttribute(name) : null;
            if (String.class == type || null != attribute) {
                return attribute;
            }
            Element association = null;
            for (Node child = object.getFirstChild(); null != child; child = child.getNextSibling()) {
                if (null == association && child instanceof Element && name.equals(child.getNodeName())) {
                    association = (Element) child;
                }
            }
            if (null == association && Object.class == type) {
                return null;
            }
            List<Object> objects = AssociationList.class == type ? new AssociationList() : new ArrayList<>();
            for (Node child = null == association ? null : association.getFirstChild(); null != child;
                    child = child.getNextSibling()) {
                Element associated = child instanceof Element ? resolve((Element) child) : null;
                if (null != associated) {
                    objects.add(wrap(associated, world));
                }
            }
            return type.isInstance(objects) ? objects : objects.isEmpty() ? null : objects.get(0);
        }
    }
}
