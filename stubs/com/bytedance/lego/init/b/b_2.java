// Stand-in for the start-up framework's task base (short name com.bytedance.lego.init.b.b_2): a task is run once at start.
package com.bytedance.lego.init.b;

public abstract class b_2 implements Runnable {
}
