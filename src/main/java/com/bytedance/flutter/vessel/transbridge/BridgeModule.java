package com.bytedance.flutter.vessel.transbridge;

import com.bytedance.transbridgefluimpl.models.BridgeMethods;

/**
 * Base of a bridge module: a compose method whose @SubMethod methods Bridges registers as
 * "Module.method". Subclasses need a public no-argument constructor, since they are registered by
 * class.
 */
public abstract class BridgeModule extends BridgeMethods.ComposeMethod {
}
