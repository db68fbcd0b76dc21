/*
 * Objects that invoke can call; getClassName gives their registry key.
 */
package com.lorsavan.management;

public interface ManagementObject {
    String getClassName();
}
