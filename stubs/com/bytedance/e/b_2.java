// Stand-in for the channel library's method call (short name com.bytedance.e.b_2): a call's name and arguments.
package com.bytedance.e;

public interface b_2 {
    String name();

    Object arguments();

    <T> T argument(String key);

    boolean hasArgument(String key);

    /**
     * Base of a call made over another library's call.
     */
    abstract class a_2 implements b_2 {
    }
}
