/*
 * Result of a management invoke: an error code, the called method's return value, and args
 * collecting diagnostic entries such as unmatched class or method names or error text.
 */
package com.lorsavan.management;

import com.lorsavan.util.ManagementErrorCode;

import java.util.ArrayList;

public class ManagementResult {
    public ManagementErrorCode errorCode;
    public Object resultObject;
    public ArrayList<Object> args = new ArrayList<>();

    public ManagementResult(ManagementErrorCode code, Object obj){
        errorCode = code;
        resultObject = obj;
    }

    public void put(Object obj){
        args.add(obj);
    }

    public  Object[]  get(){
        return  args.toArray();
    }
}
