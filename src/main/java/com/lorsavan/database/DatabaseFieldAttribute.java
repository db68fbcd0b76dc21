/*
 * Runtime-visible field annotation giving a database column name, its type and its element type;
 * none has a default, so every use must set all three.
 */
package com.lorsavan.database;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DatabaseFieldAttribute {
    /**
     * 数据库字段名
     */
    String fieldName();

    /**
     * 数据库字段类型
     */
    Class<?> fieldType();

    /**
     * 数据库字段元素类型
     */
    Class<?> arrayType();
}
