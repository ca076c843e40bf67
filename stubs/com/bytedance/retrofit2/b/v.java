// Stand-in for the HTTP client's part map annotation (short name com.bytedance.retrofit2.b.v).
package com.bytedance.retrofit2.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A Map of part name to d.h_2 body, for a multipart request. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface v {}
