// Stand-in for the HTTP client's header list annotation (short name com.bytedance.retrofit2.b.l_2).
package com.bytedance.retrofit2.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A List of a.b_2 headers sent with the request. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface l_2 {}
