/*
 * Keeps a map from name to object and runs JSON-described method calls on those objects by
 * reflection. Objects arrive through registerObject, either directly or from script classes a
 * ManagementLoader reports after initialize loads the descriptor. invoke parses
 * {"class","method","args":[{"type","value"}]} and turns each arg into a Java value by its type.
 * It then finds a public method whose parameter types match exactly, calls it, and reports the
 * outcome as a ManagementResult rather than throwing.
 */
package com.lorsavan.management;

import com.lorsavan.script.ScriptManager;
import com.lorsavan.util.ManagementErrorCode;
import com.lorsavan.util.string;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagementManagerBase {
    /**
     * Assigned in every constructor from getClass(), so its category is the runtime class of the
     * most recently built instance.
     */
    private static Logger logger;
    private ScriptManager scriptManager;
    private Map<String,Object> objects = new HashMap<>();
    private String scriptDescriptor;
    public ManagementManagerBase() {
        logger = LoggerFactory.getLogger(getClass());
    }


    /**
     * The listener is attached before load so loaded classes are registered; any failure is only
     * logged.
     */
    public void initialize(String scriptDescriptor) {
        try{
            this.scriptDescriptor = scriptDescriptor;
            scriptManager = new ScriptManager();
            scriptManager.setClassListener(new ManagementLoader(this));
            scriptManager.load(scriptDescriptor);
        }catch (Exception e){
            logger.error("ManagementBase.initialize is error : ",e);
        }
    }


    /**
     * Also drops objects registered directly, not only those from scripts.
     */
    public void shutdown() {
        if(scriptManager!=null){
            scriptManager.shutdown();
        }
        unregisterAllObject();
    }

    /**
     * Unlike shutdown, this never calls unregisterAllObject before loading the stored descriptor
     * again.
     */
    public void reload() {
        if(scriptManager!=null){
            scriptManager.shutdown();
        }
        initialize(scriptDescriptor);
    }


    /**
     * Instantiates with the no-arg constructor; errors are logged at info level and swallowed.
     */
    public  void registerObject(Class<? extends ManagementObject> objectClass){
        try {
            registerObject(objectClass.newInstance());
        }catch (Exception e){
            logger.info("registerObject(Class<? extends ManagementObject> object) is error : ",e);
        }
    }


    public void registerObject(ManagementObject object)
    {
        try {
            registerObject(object.getClassName(), object);
        }catch (Exception e){
            logger.info("registerObject(ManagementObject object) is error : ",e);
        }
    }

    /**
     * Any object can be stored under any non-empty key; a key already in use is refused and
     * logged, so the first object keeps it.
     */
    public void registerObject(String key,Object object){
        try {
            if (string.IsNullOrEmpty(key) || object == null) {
                throw new Exception(string.Format("object or key is null or empty  key : {}   object : {}", key, object));
            }
            Object oldObj = objects.get(key);
            if (oldObj != null) {
                throw new Exception(string.Format("Object with name {} is used by {} can't override with {} ", key, oldObj.getClass().getName(), object.getClass().getName()));
            }
            objects.put(key, object);
            logger.debug("registerObject succeed  key = '{}'  Object = '{}'", key, object.getClass().getName());

        }catch (Exception e){
            logger.error("registerObject(String key,Object object) is error : ",e);
        }
    }


    /**
     * Matches the exact runtime class and removes it under the name its getClassName reports.
     */
    public void unregisterObject(Class<? extends ManagementObject> objectClass) {
        for (Object object : objects.values()) {
            if (object.getClass() == objectClass && (object instanceof ManagementObject)) {
                ManagementObject managementObject = (ManagementObject)object;
                unregisterObject(managementObject.getClassName());
                break;
            }
        }
    }

    public  void unregisterObject(String key){
        if(objects.containsKey(key)) {
            objects.remove(key);
        }
    }

    public  void unregisterAllObject(){
        objects.clear();
    }


    /**
     * Returns null for an unknown key, which invoke reports as object-not-found.
     */
    private Object getObject(String key)
    {
        if (objects.containsKey(key)) {
            return objects.get(key);
        }
        return null;
    }
    /**
     * Example: {"class":"x","method":"add","args":[{"type":"int","value":5}]} calls x.add(int)
     * with 5.
     */
    public ManagementResult invoke(String str)
    {
        logger.debug("ManagementBase.invoke : "+str);
        // Starts as SUCCEED with an empty string as resultObject; later steps overwrite the code
        // on failure.
        ManagementResult result = new ManagementResult(ManagementErrorCode.SUCCEED,"");
        String clazz = "";
        String method = "";
        try{
            // The loop runs once; break jumps to the final return with the error code already set.
            boolean run = true;
            while(run){
                run = false;
                JSONObject jsonObject = new JSONObject(str);
                clazz = jsonObject.getString("class");
                Object callObject = getObject(clazz);
                if(callObject == null){
                    // The missing class name is recorded in args for the caller.
                    result.put(clazz);
                    result.errorCode = ManagementErrorCode.CODE_MANAGEMENT_OBJECT_NOT_FOUND;
                    break;
                }
                method = jsonObject.getString("method");
                ArrayList<Object> objs = new ArrayList<>();
                if(jsonObject.has("args")){
                    JSONArray args = jsonObject.getJSONArray("args");
                    for(int i=0;i<args.length();i++){
                        JSONObject arg = args.getJSONObject(i);
                        // The type name is uppercased and looked up in ManagementObjectType, so
                        // "int" and "INT" both work; an unknown name throws and becomes
                        // CODE_MANAGEMENT_INVOKE_ERROR.
                        switch(ManagementObjectType.valueOf(arg.getString("type").toUpperCase())){
                            case BOOL:
                            case BOOLEAN:{
                                objs.add(arg.getBoolean("value"));
                            }break;
                            case SBYTE:
                            case BYTE:
                            case CHAR:
                            case INT8:
                            case UINT8:{
                                // Unsigned and char types are narrowed to a signed byte; for
                                // example, UINT8 200 becomes -56.
                                objs.add((byte) arg.getInt("value"));
                            }break;
                            case SHORT:
                            case USHORT:
                            case INT16:
                            case UINT16:{
                                objs.add((short) arg.getInt("value"));
                            }break;
                            case INT:
                            case UINT:
                            case INT32:
                            case UINT32:{
                                objs.add(arg.getInt("value"));
                            }break;
                            case LONG:
                            case ULONG:
                            case INT64:
                            case UINT64:{
                                // Unsigned types share the Java type of their width.
                                objs.add(arg.getLong("value"));
                            }break;
                            case FLOAT:
                            {
                                objs.add((float) arg.getDouble("value"));
                            }break;
                            case DOUBLE:
                            {
                                objs.add(arg.getDouble("value"));
                            }break;
                            case STRING:{
                                objs.add(arg.getString("value"));
                            }break;
                            case METHOD:
                            {
                                // The value is itself an invoke request run first; its result
                                // becomes this argument, and a failed nested call's result is
                                // returned unchanged.
                                ManagementResult ret = invoke(arg.get("value").toString());
                                if(ret.errorCode == ManagementErrorCode.SUCCEED){
                                    objs.add(ret.resultObject);
                                }else{
                                    return ret;
                                }
                            }break;
                        }
                    }
                }
                // Wrapper classes are mapped to primitives so getMethod matches primitive
                // parameters; an int arg therefore finds m(int) but never m(Integer).
                Class[] types = new Class[objs.size()];
                for(int i=0;i<objs.size();i++){
                    types[i] = objs.get(i).getClass();
                    if(types[i].equals(Boolean.class)){
                        types[i] = boolean.class;
                    }
                    if(types[i].equals(Byte.class)){
                        types[i] = byte.class;
                    }
                    if(types[i].equals(Short.class)){
                        types[i] = short.class;
                    }
                    if(types[i].equals(Integer.class)){
                        types[i] = int.class;
                    }
                    if(types[i].equals(Long.class)){
                        types[i] = long.class;
                    }
                    if(types[i].equals(Float.class)){
                        types[i] = float.class;
                    }
                    if(types[i].equals(Double.class)){
                        types[i] = double.class;
                    }
                }

                // getMethod sees only public methods, inherited ones included, with exactly these
                // parameter types; when none exists it throws NoSuchMethodException, reported as
                // CODE_MANAGEMENT_INVOKE_ERROR.
                Method methodInfo = callObject.getClass().getMethod(method, types);

                // Refuses methods whose declaring class is Object, such as toString or hashCode
                // when not overridden, reporting the class and method as not found.
                if(methodInfo==null || methodInfo.getDeclaringClass() == Object.class){
                    result.put(clazz);
                    result.put(method);
                    result.errorCode = ManagementErrorCode.CODE_MANAGEMENT_METHOD_NOT_FOUND;
                    break;
                }

                // For a void method resultObject becomes null.
                result.resultObject = methodInfo.invoke(callObject,objs.toArray());
                result.errorCode = ManagementErrorCode.SUCCEED;
            }
        }catch (Exception e){
            // The exception text goes into both the log and result args.
            String error = string.Format("invoke is error class : {}   method : {}   message : {}",clazz,method,e);
            logger.error(error,e);
            result.errorCode = ManagementErrorCode.CODE_MANAGEMENT_INVOKE_ERROR;
            result.put(error);
        }
        return result;
    }

}
