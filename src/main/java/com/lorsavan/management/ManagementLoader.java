/*
 * Class listener that feeds script classes to a ManagementManagerBase. After a load it registers
 * each public, concrete ManagementObject class without @Disabled. Before an unload, the same test
 * chooses which classes to unregister.
 */
package com.lorsavan.management;

import com.lorsavan.script.ClassListener;
import com.lorsavan.util.ClassUtils;
import com.lorsavan.util.Disabled;

import java.lang.reflect.Modifier;

public class ManagementLoader implements ClassListener {
    private ManagementManagerBase management;
    public ManagementLoader(ManagementManagerBase management){
        this.management = management;
    }
    @Override
    public void postLoad(Class<?>[] classes) {
        for (Class<?> clazz : classes) {
            if (isValidObject(clazz)) {
                // registerObject instantiates the class and logs its own failures, so one bad
                // class does not stop the loop.
                management.registerObject((Class<? extends ManagementObject>) clazz);
            }
        }
    }

    @Override
    public void preUnload(Class<?>[] classes) {
        for (Class<?> clazz : classes) {
            if(isValidObject(clazz)) {
                management.unregisterObject((Class<? extends ManagementObject>) clazz);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public boolean isValidObject(Class<?> clazz) {
        if (!(ClassUtils.isSubclass(clazz, ManagementObject.class))) {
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
