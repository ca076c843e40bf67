/*
 * Kept at runtime so it can be read by reflection. Only methods and fields may carry it, and
 * isAsync is false unless set.
 */
package com.bytedance.transbridgefluimpl.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a compose module's method (or method field) that Bridges registers as "id.name". An async
 * one takes an RCallBack as its fourth parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface SubMethod {

    boolean isAsync() default false;
}
