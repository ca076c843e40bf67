/*
 * Exercises the Pay, Share and User bridges on a page whose engine was created with a live
 * Activity. The calls run first with no host services registered. They run again with fakes that
 * record what they receive into seen.
 */
package com.bytedance.flutter.vessel.bridge.api.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.business.IHostPayService;
import com.bytedance.flutter.vessel.host.api.business.IHostShareService;
import com.bytedance.flutter.vessel.host.api.business.IHostUserService;
import com.bytedance.flutter.vessel.host.api.business.UserModel;

import com.google.gson.JsonObject;

import h.a.b.a.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BusinessBridgesTest {
    private static final String OK = "{\"code\":1,\"message\":\"success\"";

    /** Pay, Share and User go to the services the host app hands in; without them each call is an error. */
    @Test
    public void payShareAndUserThroughHostServices() {
        // start initialises the vessel and its services; the page used below is a second engine
        // built on the activity.
        DartEnd.start("business-global");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set on the activity before setup() runs its lifecycle.
        controller.get().setTheme(android.R.style.Theme_Black_NoTitleBar);
        Activity activity = controller.setup().get();
        // The page is created with the activity as its context, which is what seen later expects
        // each service to receive.
        DartEnd dart = DartEnd.page(activity, "business");
        for (String method : new String[]{"Pay.pay", "Share.showSharePanel", "User.getUserInfo"}) {
            h_2 e = assertThrows(h_2.class, () -> dart.call(method, "{}"));
            // The method name is the assertion message, so a failure says which bridge did not
            // raise.
            assertEquals(method, "The host does not implement the interface", e.getMessage());
        }

        List<Object> seen = new ArrayList<>();
        // The host's pay service answers unpaid.
        IHostPayService pay = (payActivity, payInfo, extra, callback) -> {
            seen.add(payActivity);
            // payInfo and extra print as JSON, so the string extra keeps its quotes:
            // {"order":"o7"} "x".
            seen.add(payInfo + " " + extra);
            callback.onResult(Map.of("paid", false));
        };
        IHostShareService share = (context, args, callback) -> {
            seen.add(context);
            // The share result echoes the channel argument back as the reply's data.
            callback.onResult(Map.of("channel", args.get("channel").getAsString()));
        };
        IHostUserService user = new IHostUserService() {
            public boolean isLogin(JsonObject args) {
                return true;
            }

            public void login(Context context, JsonObject args) {
                seen.add(context);
            }

            public void logout(JsonObject args) {
                seen.add("logout");
            }

            public UserModel getUserInfo(JsonObject args) {
                UserModel model = new UserModel();
                model.userId = "7";
                return model;
            }
        };
        VesselServiceRegistry.registerService(IHostPayService.class, pay);
        VesselServiceRegistry.registerService(IHostShareService.class, share);
        VesselServiceRegistry.registerService(IHostUserService.class, user);
        try {
            // Pay and Share replies decode through the standard-codec branch of DartEnd.send into
            // maps, hence the key=value text; the User replies below come back as JSON.
            assertEquals("{code=1, data={paid=false}, message=success}",
                    dart.call("Pay.pay", "{\"payInfo\":{\"order\":\"o7\"},\"extra\":\"x\"}").toString());
            assertEquals("{code=1, data={channel=wechat}, message=success}",
                    dart.call("Share.showSharePanel", "{\"channel\":\"wechat\"}").toString());
            // The data holds only the userId that was set on the model.
            assertEquals(OK + ",\"data\":{\"userId\":\"7\"}}", dart.call("User.getUserInfo", "{}").toString());
            assertEquals(OK + "}", dart.call("User.login", "{}").toString());
            assertEquals(OK + "}", dart.call("User.logout", "{}").toString());
            // seen follows call order: pay adds two entries, share and login one each, and logout
            // its marker; getUserInfo adds nothing.
            assertEquals(List.of(activity, "{\"order\":\"o7\"} \"x\"", activity, activity, "logout"), seen);
        } finally {
            // These fakes are unregistered in finally so they cannot leak into later tests.
            VesselServiceRegistry.unregisterService(IHostPayService.class, pay);
            VesselServiceRegistry.unregisterService(IHostShareService.class, share);
            VesselServiceRegistry.unregisterService(IHostUserService.class, user);
        }
    }
}
