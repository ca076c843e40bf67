/*
 * Receives a Throwable to handle; its single method means a lambda fits.
 */
package com.bytedance.transbridgefluimpl.exception;

public interface IExceptionHandler {

    void handleException(Throwable throwable);
}
