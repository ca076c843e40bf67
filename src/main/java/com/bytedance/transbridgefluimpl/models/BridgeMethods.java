/*
 * Supplies base implementations of bridge methods, each called with a context, a method name and
 * JSON params and answering with a Single of IBridgeResult. The private, protected and public
 * stubs only declare their access type and answer a not-found result. Typed methods deserialize
 * the params into the subclass's first generic argument and wrap the returned value as a success.
 * Async methods adapt a callback into a Single and turn failures into error results. Compose
 * methods dispatch by method name to registered sub-methods.
 */
package com.bytedance.transbridgefluimpl.models;

import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.util.BridgeJson;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class BridgeMethods {

    private BridgeMethods() throws IllegalAccessException {
        // Throwing here also blocks instantiation through reflection, which can bypass the private
        // modifier.
        throw new IllegalAccessException("illegal constructor");
    }

    /**
     * Code -2 has the same value as BridgeResult.CODE_NOT_FOUND. The data is an empty JsonObject rather
     * than null.
     */
    public static IBridgeResult none() {
        return IBridgeResult.BridgeResultStub.createBridgeResult(BridgeResult.CODE_NOT_FOUND, "none", new JsonObject());
    }

    public static Single<IBridgeResult> noneOf() {
        // Each call builds a fresh result, so callers never share one instance.
        return Single.just(none());
    }

    public static class PrivateMethod implements IBridgeMethod {

        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.PRIVATE);
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
            return noneOf();
        }
    }

    public static class ProtectedMethod implements IBridgeMethod {

        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.PROTECTED);
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
            return noneOf();
        }

    }

    public static class PublicMethod implements IBridgeMethod {

        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.PUBLIC);
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
            return noneOf();
        }
    }

    public static abstract class TypedMethod<Params,Result> implements IBridgeMethod {

        // Deserializes the raw params into the type argument taken from the generic superclass
        private Params getTypedParams(JsonObject params){
            // When BridgeJson.isEmpty reports the params empty, deserialization is skipped and the
            // typed call receives null.
            if (!BridgeJson.isEmpty(params)){
                Type type = getClass().getGenericSuperclass();
                Objects.requireNonNull(type);
                // The concrete class must directly extend a parameterized type whose first type
                // argument is Params. Otherwise the cast throws at call time.
                Type paramsType = ((ParameterizedType)type).getActualTypeArguments()[0];
                // The params go through a JSON string so that the reflected generic type can drive
                // deserialization.
                return BridgeJson.fromJson(params.toString(),paramsType);
            }
            return null;
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
            // The third argument's static type is Params, so this calls the abstract typed
            // overload, not this method again.
            Single<Result> result = call(context,method,getTypedParams(params));
            // A null Single from the subclass becomes an error result, not a null return, and
            // errors emitted by a non-null Single are passed on unchanged.
            if (result != null){
                return result.map(new Function<Result, IBridgeResult>() {
                    @Override
                    public IBridgeResult apply(Result results) throws Exception {
                        // Result is generic here, so the generic overload is chosen and the result
                        // is a STANDARD BridgeGenericResult, even when the value is a JsonElement.
                        return BridgeResult.createSuccessBridgeResult(results);
                    }
                });
            }
            return BridgeResult.createSingleErrorBridgeResult("no typed result");
        }

        protected abstract Single<Result> call(IBridgeContext context, String method, Params params);
    }

    /**
     * These typed variants report TYPED together with their access type, for example TYPED and
     * PRIVATE.
     */
    public static abstract class TypedPrivateMethod<Params,Result> extends TypedMethod<Params,Result> {
        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.TYPED,MethodType.PRIVATE);
        }
    }

    public static abstract class TypedProtectedMethod<Params,Result> extends TypedMethod<Params,Result> {
        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.TYPED,MethodType.PROTECTED);
        }
    }


    public static abstract class TypedPublicMethod<Params,Result> extends TypedMethod<Params,Result> {
        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.TYPED,MethodType.PUBLIC);
        }
    }


    public interface IAsyncBridgeMethod<T> extends IBridgeMethod {
        Calls.RCallAble<T> onCallAble(IBridgeContext context, String method, JsonObject params);
    }

    public static abstract class AsyncBridgeMethod<T> implements IAsyncBridgeMethod<T> {


        @Override
        public EnumSet<MethodType> getType() {
            // Async methods are always PUBLIC unless a subclass overrides this.
            return EnumSet.of(MethodType.PUBLIC);
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
            // The callable from onCallAble is turned into a Single, success values are mapped to
            // success results, and any error becomes an error result, so the Single does not fail.
            return Calls.callToSingle(onCallAble(context, method, params)).map(new Function<T, IBridgeResult>() {
                @Override
                public IBridgeResult apply(T result) throws Exception {
                    // Values of type JsonElement are converted with BridgeJson.toJsonElement first. Any
                    // other value is wrapped as it is.
                    if (result instanceof JsonElement){
                        return BridgeResult.createSuccessBridgeResult(BridgeJson.toJsonElement(result));
                    }
                    // T is generic here, so the generic overload builds a STANDARD result.
                    return BridgeResult.createSuccessBridgeResult(result);
                }
            }).onErrorReturn(new Function<Throwable, IBridgeResult>() {
                @Override
                public IBridgeResult apply(Throwable throwable) throws Exception {
                    // The message is null when the throwable carries none, so the error result has
                    // a null message.
                    return BridgeResult.createErrorBridgeResult(throwable.getMessage());
                }
            });
        }

        @Override
        public Calls.RCallAble<T> onCallAble(final IBridgeContext context, final String method, final JsonObject params) {
            // Nothing runs until enqueue is called, and enqueue then forwards the captured
            // arguments to the four-argument call.
            return new Calls.RAsyncAbleSimply<T>() {
                @Override
                public void enqueue(Calls.RCallBack<T> callBack) {
                    AsyncBridgeMethod.this.call(context, method, params, callBack);
                }
            };
        }

        public abstract void call(IBridgeContext context, String method, JsonObject params, Calls.RCallBack<T> callBack);

    }


    public static abstract class ComposeMethod implements IBridgeMethod {
        /**
         * Keys are matched exactly against the incoming method name. Registering the same name
         * again replaces the earlier sub-method.
         */
        protected Map<String, IBridgeMethod> methods = new HashMap<>();

        public Map<String, IBridgeMethod> getMethods() {
            return methods;
        }

        public IBridgeMethod registerSubMethod(String name, IBridgeMethod sub) {
            // Returns the sub-method previously registered under that name, or null if there was
            // none.
            return methods.put(name, sub);
        }

        @Override
        public EnumSet<MethodType> getType() {
            return EnumSet.of(MethodType.PUBLIC);
        }


        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
            // The whole incoming name is the lookup key, and the same name is passed on unchanged
            // to the sub-method.
            IBridgeMethod sub = methods.get(method);
            if (sub != null) {
                return sub.call(context, method, params);
            }
            // An unknown name, for example "foo", answers code -2 with the message "foo not found"
            // instead of failing the Single.
            return Single.just(BridgeResult.createMethodNotFoundResult(method));
        }
    }
}
