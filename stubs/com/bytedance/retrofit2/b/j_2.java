// Stand-in for the HTTP client's HTTP method annotation (short name com.bytedance.retrofit2.b.j_2).
package com.bytedance.retrofit2.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The HTTP method; {name} in it is replaced by the @o("name") argument. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface j_2 {
    String method();
}
