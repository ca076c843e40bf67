// Stand-in for the HTTP client's multipart annotation (short name com.bytedance.retrofit2.b.s).
package com.bytedance.retrofit2.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The @v parts are sent as a multipart/form-data body. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface s {}
