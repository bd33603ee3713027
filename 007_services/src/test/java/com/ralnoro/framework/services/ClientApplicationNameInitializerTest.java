/*
 * Checks which base application name ClientApplicationNameInitializer leaves in
 * ClientApplicationNameHolder once a Spring web context starts it. The helper builds a mock
 * servlet context, refreshes and closes a context holding only the initializer, and then reads the
 * static holder. The expected order is the application-name init parameter, then the display name
 * when that parameter is empty, then the context path.
 */
package com.ralnoro.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

class ClientApplicationNameInitializerTest {

    /** The name held once a web application context of this servlet context has started the initializer. */
    private static String name(final String parameter, final String displayName, final String path) {
        MockServletContext servletContext = new MockServletContext();
        // A null parameter adds no init parameter at all, while an empty string adds one; the
        // second assertion shows that an empty value still falls through to the display name.
        if (null != parameter) {
            servletContext.addInitParameter("application-name", parameter);
        }
        servletContext.setServletContextName(displayName);
        servletContext.setContextPath(path);
        // The try closes the context right after refresh, so the name must already be in the
        // holder by then, since it is read after close.
        try (GenericWebApplicationContext context = new GenericWebApplicationContext(servletContext)) {
            context.registerBean(ClientApplicationNameInitializer.class);
            context.refresh();
        }
        // The holder is static, so a call that sets nothing returns whatever the previous call
        // set, and the last assertion depends on the call before it.
        return ClientApplicationNameHolder.getBaseApplicationName();
    }

    @Test
    void namesTheApplicationByParameterDisplayNameOrPath() {
        assertEquals("Portal", name("Portal", "Portal Display", "/portal"));
        assertEquals("Portal Display", name("", "Portal Display", "/portal"));
        assertEquals("/portal", name(null, null, "/portal"));
        assertEquals("/portal", name(null, "", "")); // the root context, named by nothing, leaves it
    }
}
