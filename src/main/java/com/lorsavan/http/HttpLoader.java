/*
 * Class listener that links script loading to an HttpServer. After a load, each class passing
 * isValidHandler is handed to HttpServer.registerHandler, which instantiates it. Before an unload,
 * the same test chooses which classes to unregister.
 */
package com.lorsavan.http;

import com.lorsavan.script.ClassListener;
import com.lorsavan.util.ClassUtils;
import com.lorsavan.util.Disabled;

import java.lang.reflect.Modifier;

public class HttpLoader implements ClassListener {
    private HttpServer httpServer;

    public HttpLoader(HttpServer httpServer) {
        this.httpServer = httpServer;
    }

    @Override
    public void postLoad(Class<?>[] classes) {
        for (Class<?> clazz : classes) {
            if (isValidHandler(clazz)) {
                httpServer.registerHandler((Class<? extends MyHttpHandler>) clazz);
            }
        }
    }

    @Override
    public void preUnload(Class<?>[] classes) {
        for (Class<?> clazz : classes) {
            if (isValidHandler(clazz)) {
                httpServer.unregisterHandler((Class<? extends MyHttpHandler>) clazz);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public boolean isValidHandler(Class<?> clazz) {
        if (!(ClassUtils.isSubclass(clazz, MyHttpHandler.class))) {
            return false;
        }
        int modifiers = clazz.getModifiers();
        if (Modifier.isAbstract(modifiers) || Modifier.isInterface(modifiers)) {
            return false;
        }
        if (!Modifier.isPublic(modifiers)) {
            return false;
        }
        if (clazz.isAnnotationPresent(Disabled.class)) {
            return false;
        }
        return true;
    }
}
