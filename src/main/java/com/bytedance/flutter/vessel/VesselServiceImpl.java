/*
 * Registers this module's default host service implementations in VesselServiceRegistry, keyed by
 * service interface. Track and monitor are registered as ready-made instances. Every other service
 * is registered through a ServiceCreator whose create method builds the implementation, several of
 * them using the context captured from init. Other code, such as
 * VesselBridgeManager.registerPlugin, then looks services up in the registry by interface class.
 */
package com.bytedance.flutter.vessel;

import android.content.Context;

import com.bytedance.flutter.vessel.host.ServiceCreator;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostAlogService;
import com.bytedance.flutter.vessel.host.api.IHostImageService;
import com.bytedance.flutter.vessel.host.api.IHostStorageService;
import com.bytedance.flutter.vessel.host.api.IHostUIService;
import com.bytedance.flutter.vessel.host.api.device.IHostConnectivityService;
import com.bytedance.flutter.vessel.host.api.device.IHostLocationService;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;
import com.bytedance.flutter.vessel.host.api.monitor.IHostTrackService;
import com.bytedance.flutter.vessel.host.api.network.IHostNetworkService;
import com.bytedance.flutter.vessel.host.api.network.IHostTaskService;
import com.bytedance.flutter.vessel.host.impl.DefaultConnectivityImpl;
import com.bytedance.flutter.vessel.host.impl.DefaultStorageImpl;
import com.bytedance.flutter.vessel.host.impl.DefaultUIImpl;
import com.bytedance.flutter.vessel.impl.HostLocationImpl;
import com.bytedance.flutter.vessel.impl.image.HostImageImpl;
import com.bytedance.flutter.vessel.impl.log.HostALogImpl;
import com.bytedance.flutter.vessel.impl.monitor.HostMonitorImpl;
import com.bytedance.flutter.vessel.impl.monitor.HostTrackImpl;
import com.bytedance.flutter.vessel.impl.net.HostNetworkImpl;
import com.bytedance.flutter.vessel.impl.net.HostTaskImpl;

public class VesselServiceImpl {

    /**
     * The context is final because the anonymous creators capture it; the task, image and
     * connectivity implementations use it.
     */
    public static void init(final Context context) {
        // These two implementations are constructed immediately when init runs, not inside a
        // creator.
        VesselServiceRegistry.registerService(IHostTrackService.class, new HostTrackImpl());
        VesselServiceRegistry.registerService(IHostMonitorService.class, new HostMonitorImpl());
        // The creators here ignore the class argument and each builds one fixed implementation.
        VesselServiceRegistry.registerService(IHostNetworkService.class, new ServiceCreator<IHostNetworkService>() {

            @Override
            public IHostNetworkService create(Class<IHostNetworkService> serviceClass) {
                return new HostNetworkImpl();
            }
        });
        VesselServiceRegistry.registerService(IHostTaskService.class, new ServiceCreator<IHostTaskService>() {

            @Override
            public IHostTaskService create(Class<IHostTaskService> serviceClass) {
                return new HostTaskImpl(context);
            }
        });
        VesselServiceRegistry.registerService(IHostImageService.class, new ServiceCreator<IHostImageService>() {

            @Override
            public IHostImageService create(Class<IHostImageService> serviceClass) {
                // If a class the image implementation depends on is missing at runtime, the
                // NoClassDefFoundError is caught and create returns null instead of failing.
                // VesselBridgeManager.registerPlugin installs its native image loader only when
                // the image service it looks up is non-null.
                try {
                    return new HostImageImpl(context);
                } catch (NoClassDefFoundError e) {
                    return null;
                }
            }
        });
        VesselServiceRegistry.registerService(IHostStorageService.class, new ServiceCreator<IHostStorageService>() {

            @Override
            public IHostStorageService create(Class<IHostStorageService> serviceClass) {
                return new DefaultStorageImpl();
            }
        });
        VesselServiceRegistry.registerService(IHostConnectivityService.class, new ServiceCreator<IHostConnectivityService>() {

            @Override
            public IHostConnectivityService create(Class<IHostConnectivityService> serviceClass) {
                return new DefaultConnectivityImpl(context);
            }
        });

        VesselServiceRegistry.registerService(IHostUIService.class, new ServiceCreator<IHostUIService>() {

            @Override
            public IHostUIService create(Class<IHostUIService> serviceClass) {
                return new DefaultUIImpl();
            }
        });
        VesselServiceRegistry.registerService(IHostLocationService.class, new ServiceCreator<IHostLocationService>() {

            @Override
            public IHostLocationService create(Class<IHostLocationService> serviceClass) {
                return new HostLocationImpl();
            }
        });
        // Like the storage, UI and location creators, this log creator takes no context.
        VesselServiceRegistry.registerService(IHostAlogService.class, new ServiceCreator<IHostAlogService>() {
            @Override
            public IHostAlogService create(Class<IHostAlogService> serviceClass) {
                return new HostALogImpl();
            }
        });
    }
}
