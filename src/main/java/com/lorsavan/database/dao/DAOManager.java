/*
 * Keeps a process-wide registry of DAO instances, keyed by the string each returns from
 * getClassName. initialize creates a ScriptManager and sets a DAOLoader as its class listener
 * before loading DatabaseConfig.DATABASE_DAO_PATH, so the listener is told about the loaded
 * classes. registerDAO and unregisterDAO lock on the DAOManager class object, while getDAO reads
 * the map without locking. reload is shutdown then initialize, so the map is emptied before
 * scripts load again.
 */
package com.lorsavan.database.dao;

import com.lorsavan.database.DatabaseConfig;
import com.lorsavan.script.ScriptManager;
import com.lorsavan.util.string;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DAOManager {
    private static final Logger logger = LoggerFactory.getLogger(DAOManager.class);
    /**
     * Key is DAO.getClassName(), not the Java class name; each key holds exactly one instance.
     */
    private static final Map<String, DAO> daoMap = new HashMap<String, DAO>();
    private static ScriptManager scriptManager;

    /**
     * Any exception from creating or loading the script context is only logged, so callers
     * continue with whatever was registered before the failure.
     */
    public static void initialize() {
        logger.debug("**************************" + DatabaseConfig.DATABASE_DAO_PATH);
        try {
            scriptManager = new ScriptManager();
            scriptManager.setClassListener(new DAOLoader());
            scriptManager.load(DatabaseConfig.DATABASE_DAO_PATH);
            logger.debug("DatabaseConfig.DATABASE_DAO_PATH : " + DatabaseConfig.DATABASE_DAO_PATH);
        } catch (Exception e) {
            logger.error("Can't load database script context : " + DatabaseConfig.DATABASE_DAO_PATH.getAbsolutePath(), e);
        }
    }

    /**
     * Clears the registry even when no script manager was ever created.
     */
    public static void shutdown() {
        if (scriptManager != null) {
            scriptManager.shutdown();
        }
        daoMap.clear();
        scriptManager = null;
    }

    public static void reload() {
        shutdown();
        initialize();
    }

    /**
     * Builds the instance with its no-arg constructor. An empty key or a key already taken throws
     * inside the try and is only logged, so the first DAO registered under a key keeps it.
     */
    public static void registerDAO(Class<? extends DAO> daoClass) {
        try {

            DAO dao = daoClass.newInstance();
            synchronized (DAOManager.class) {
                String key = dao.getClassName();
                if (string.IsNullOrEmpty(key)) {
                    throw new Exception("dao className is null or empty  " + dao.getClass().getName());
                }
                DAO oldDao = daoMap.get(key);
                if (oldDao != null) {
                    throw new Exception(string.Format("DAO with className {} is used by {} can't override with {} ", key, oldDao.getClass().getName(), dao.getClass().getName()));
                }
                daoMap.put(key, dao);
                logger.info("registerDAO succeed  key = '{}'  Class = '{}'", dao.getClassName(), dao.getClass().getName());
            }
        } catch (Exception e) {
            logger.error("registerDAO is error : ", e);
        }
    }

    /**
     * Removes the first entry whose runtime class is exactly daoClass; a subclass instance does
     * not match.
     */
    public static void unregisterDAO(Class<? extends DAO> daoClass) {
        synchronized (DAOManager.class) {
            for (DAO dao : daoMap.values()) {
                if (dao.getClass() == daoClass) {
                    daoMap.remove(dao.getClassName());
                    break;
                }
            }
        }
    }

    public static void unregisterDAO(String name) {
        synchronized (DAOManager.class) {
            daoMap.remove(name);
        }
    }


    /**
     * Looks up by clazz.getName(), the fully qualified name, so this finds a DAO only if its
     * getClassName returns that same string.
     */
    public static <T extends DAO> T getDAO(Class<T> clazz) throws Exception {
        return (T) getDAO(clazz.getName());
    }

    /**
     * An absent key is both logged and thrown, never returned as null.
     */
    public static DAO getDAO(String name) throws Exception {
        DAO result = daoMap.get(name);
        if (result == null) {
            String str = string.Format("DAO for class {} not implemented", name);
            logger.error(str);
            throw new Exception(str);
        }
        return result;
    }
}
