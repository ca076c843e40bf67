/*
 * An unchecked exception that carries only a message and no cause, so callers need not declare or
 * catch it.
 */
package com.bytedance.flutter.vessel.common;

/**
 * Unchecked error the vessel raises for bad set-up and hands to bridge callbacks when a host
 * service is missing.
 */
public class VesselRuntimeException extends RuntimeException {

    public VesselRuntimeException(String message) {
        super(message);
    }
}
