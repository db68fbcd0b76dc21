/*
 * Watches script classes as they are loaded and unloaded. After a load it registers every
 * concrete, public DAO subclass not marked @Disabled with DAOManager; before an unload it
 * unregisters the same kind of class. Both directions use one isValidDAO test, so a class
 * registered on load passes the same test when it is removed.
 */
package com.lorsavan.database.dao;

import com.lorsavan.script.ClassListener;
import com.lorsavan.util.ClassUtils;
import com.lorsavan.util.Disabled;

import java.lang.reflect.Modifier;

public class DAOLoader implements ClassListener {

    @Override
    public void postLoad(Class<?>[] classes) {
        for (Class<?> clazz : classes) {
            if (isValidDAO(clazz)) {
                // The cast is unchecked, but isValidDAO has already confirmed that DAO is
                // assignable from clazz.
                DAOManager.registerDAO((Class<? extends DAO>) clazz);
            }
        }
    }

    @Override
    public void preUnload(Class<?>[] classes) {
        for (Class<?> clazz : classes) {
            if (isValidDAO(clazz)) {
                DAOManager.unregisterDAO((Class<? extends DAO>) clazz);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public boolean isValidDAO(Class<?> clazz) {
        if (!(ClassUtils.isSubclass(clazz, DAO.class))) {
            return false;
        }
        int modifiers = clazz.getModifiers();
        // An interface that extends DAO passes the subclass test, so interfaces and abstract
        // classes are filtered out here.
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
