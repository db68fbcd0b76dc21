package com.lorsavan.util;

import com.lorsavan.configuration.Property;
import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.PropertyTransformerFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigLoader {
    protected static Logger logger = LoggerFactory.getLogger(ConfigLoader.class);
    // prefix prepended to file names passed to loadFile(String)
    protected String resourcePath;
    //list of loaded property sets, later ones override earlier ones
    private List<Properties> properties = new ArrayList<>();

    /**
     * sets the path to the resources that will be loaded
     *
     */
    public void setResourcePath(String path) {
        resourcePath = path;
    }


    /**
     * autowires the classes
     *
     * @param classes - an array of classes which should be configured
     * @throws Exception if any occurs during configuration
     */
    public void loadConfig(Class<?>... classes) throws Exception {
        for (Class<?> clazz : classes) {
            // Values are read when this runs, so files loaded afterwards do not affect fields that
            // are already set.
            processClass(clazz);
        }
    }

    /**
     * a method to process a separate class
     *
     * @param clazz - the class to process
     * @throws Exception if any occurs during processing
     */
    private void processClass(Class<?> clazz) throws Exception {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Property.class)) {
                // Only static, non-final fields can be set. The first bad field throws, and fields
                // handled before it in this class keep their new values.
                if (Modifier.isFinal(field.getModifiers())) {
                    throw new Exception("Attempt to proceed final field "
                            + " field : " + field.getName() + "  class : " + clazz.getName());
                }
                if (!Modifier.isStatic(field.getModifiers())) {
                    throw new Exception("field is not static "
                            + " field : " + field.getName() + "  class : " + clazz.getName());
                }
                processField(field);

            }
        }
    }

    /**
     * a method to process a separate field in a class
     *
     * @param field - the field to process
     * @throws Exception if any occurs during processing
     */
    private void processField(Field field) throws Exception {

        boolean oldAccessible = field.isAccessible();
        field.setAccessible(true);
        Property property = field.getAnnotation(Property.class);

        // The null target works only because static fields were required above.
        field.set(null, getFieldValue(field, property));

        field.setAccessible(oldAccessible);

    }

    /**
     * a method to extract fields data
     *
     * @param field    - field to process
     * @param property - annotation which has to be a type of
     * @return value to be set to the field
     * @throws Exception if any error occurs
     */
    private Object getFieldValue(Field field, Property property)
            throws Exception {
        // The default is used only when no loaded file has the key. The loop does not break, so
        // the last match wins: if a.properties sets x=1 and then b.properties sets x=2, the result
        // is "2".
        String value = property.defaultValue();
        for (Properties prop : properties) {
            if (prop.containsKey(property.key())) {
                // Properties.load stores keys and values as Strings, so the cast holds for loaded
                // files.
                value = (String) prop.get(property.key());
            }
        }
        PropertyTransformer<?> pt =
                PropertyTransformerFactory.newTransformer(field.getType(), property.propertyTransformer());
        return pt.transform(value, field);
    }


    /**
     * load files from the path
     *
     * @param directory directory to search and load properties from
     * @param extensions extensions of files which should be loaded
     * @param recursive if to obtain files from nested directories
     * @throws Exception if any occurs
     */
    public void loadPath(String directory, String[] extensions, boolean recursive) throws Exception {
        // In commons-io, null extensions list every file.
        Collection<File> files = FileUtils.listFiles(new File(directory), extensions, recursive);
        for (File file : files)  {
            if (!file.isDirectory()) {
                loadFile(file);
            }
        }
    }

    /**
     * load file
     *
     * @param file loads file to properties object
     * @throws Exception any occurs
     */
    public void loadFile(String file) throws Exception{
        // resourcePath is joined with no separator, so it must end with one, e.g. "conf/" +
        // "app.properties". If resourcePath was never set, the path starts with "null".
        loadFile(new File(this.resourcePath + file));
    }

    /**
     * load file
     *
     * @param file loads file to properties object
     * @throws Exception any occurs
     */
    public void loadFile(File file) throws Exception {
        Properties newConfig = new Properties();
        // Properties.load(InputStream) reads the file as ISO-8859-1.
        try (InputStream stream = FileUtils.openInputStream(file)) {
            newConfig.load(stream);
        }
        properties.add(newConfig);
    }
}
