/*
 * Maps each host log level onto one static method of a_2 and passes tag and value through
 * unchanged: debug goes to a, error to b, info to c, verbose to d, and warn to e.
 */
package com.bytedance.flutter.vessel.impl.log;

import com.bytedance.flutter.vessel.host.api.IHostAlogService;
import com.ss.android.agilelogger.a_2;

public class HostALogImpl implements IHostAlogService {
    @Override
    public void debug(String tag, String value) {
        a_2.a(tag, value);
    }

    @Override
    public void error(String tag, String value) {
        a_2.b(tag, value);
    }

    @Override
    public void info(String tag, String value) {
        a_2.c(tag, value);
    }

    @Override
    public void verbose(String tag, String value) {
        a_2.d(tag, value);
    }

    @Override
    public void warn(String tag, String value) {
        a_2.e(tag, value);
    }
}
