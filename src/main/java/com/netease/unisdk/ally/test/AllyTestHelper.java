/*
 * Drives a plugin class loaded by name through reflection and relays its results to an
 * AllyTestCallback. onCreate discards any earlier helper, registers a receiver for the action
 * "<pluginPkgName>.action", and creates the named class with the activity's class loader. Later
 * static calls forward to that instance only when both the helper and the invoker exist; otherwise
 * they do nothing, and isRealNameVerified returns false. Results come back as broadcasts, and
 * their "ally_cb_type" extra selects which callback method runs. onDestroy unregisters the
 * receiver and clears the singleton.
 */
package com.netease.unisdk.ally.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AllyTestHelper {
    /**
     * The single active helper, replaced on each onCreate and set to null by onDestroy.
     */
    private static AllyTestHelper helper;
    private static final String TAG = "ally# TestHelper";
    private static final String CB_TYPE = "ally_cb_type";
    private static final String ACTION_SUFFIX = ".action";
    private EDKInvoker edkInvoker;
    private BroadcastReceiver broadcastReceiver;
    private Activity mActivity;
    private AllyTestCallback mCallback;

    private AllyTestHelper(Activity activity, AllyTestCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public static void onCreate(Activity activity, String edkClassPath, String pluginPkgName, String gameParams, Resources res, AllyTestCallback callback) {
        // Tearing down first keeps a receiver from an earlier onCreate from staying registered
        // next to the new one.
        onDestroy();
        helper = new AllyTestHelper(activity, callback);
        helper.init(activity, edkClassPath, pluginPkgName, gameParams, res);
    }

    public static void onDestroy() {
        if (helper != null) {
            helper.destroy();
            helper = null;
        }
    }

    /**
     * Starts an explicit activity by package and class name. This does not depend on the reflected
     * instance, so it works even if loading the class failed.
     */
    public static void login(String packageName, String className) {
        if (helper != null) {
            helper.startLoginActivity(packageName, className);
        }
    }

    public static void upLoadUserInfo(String userInfo) {
        if (helper != null && helper.edkInvoker != null) {
            helper.edkInvoker.upLoadUserInfo(userInfo);
        }
    }

    public static void logout() {
        if (helper != null && helper.edkInvoker != null) {
            helper.edkInvoker.logout();
        }
    }

    public static void exit() {
        if (helper != null && helper.edkInvoker != null) {
            helper.edkInvoker.exit();
        }
    }

    public static void setFloatBtnVisible(boolean visible) {
        if (helper != null && helper.edkInvoker != null) {
            helper.edkInvoker.setFloatBtnVisible(visible);
        }
    }

    public static boolean isRealNameVerified() {
        if (helper != null && helper.edkInvoker != null) {
            return helper.edkInvoker.isRealNameVerified();
        }
        return false;
    }

    private void startLoginActivity(String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        mActivity.startActivity(intent);
    }

    public static void verifyRealName() {
        if (helper != null && helper.edkInvoker != null) {
            helper.edkInvoker.verifyRealName();
        }
    }


    /**
     * The receiver is registered before the class is loaded, so callbacks still arrive when
     * loading fails and edkInvoker stays null. For example, a pluginPkgName of "a.b" listens for
     * "a.b.action".
     */
    private void init(Activity activity, String edkClassPath, String pluginPkgName, String gameParams, Resources res) {
        registerReceiver(activity, pluginPkgName);
        ClassLoader loader = activity.getClassLoader();
        edkInvoker = newInstance(loader, edkClassPath);
        if (edkInvoker != null) {
            // The debug flag is always passed as true from here.
            edkInvoker.init(activity, pluginPkgName, true, gameParams, res);
        }
    }

    /**
     * Only the receiver is released; edkInvoker is dropped only when onDestroy clears the whole
     * helper.
     */
    private void destroy() {
        if (mActivity != null) {
            if (broadcastReceiver != null) {
                mActivity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
    }


    private void registerReceiver(final Activity activity, String triggerPrefix) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(triggerPrefix + ACTION_SUFFIX);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "callback onReceive");
                if (intent == null) {
                    return;
                }
                // A missing or unrecognised type matches no branch, and no callback runs.
                String type = intent.getStringExtra(CB_TYPE);
                Log.d(TAG, "type : " + type);
                if ("LoginSuccess".equals(type)) {
                    String uid = intent.getStringExtra("uid");
                    String token = intent.getStringExtra("token");
                    String extra = intent.getStringExtra("extra");
                    Log.d(TAG, "uid : " + uid);
                    // The token is logged only as present or absent, never by value.
                    Log.d(TAG, "token received : " + (token != null));
                    Log.d(TAG, "extra : " + extra);
                    mCallback.onLoginSuccess(uid, token, extra);
                } else if ("LoginFailure".equals(type)) {
                    String msg = intent.getStringExtra("msg");
                    Log.d(TAG, "msg : " + msg);
                    mCallback.onLoginFailure(msg);
                } else if ("LoginCancel".equals(type)) {
                    // Shows a long toast on the activity before forwarding the cancellation.
                    Toast.makeText(activity, "登录取消", Toast.LENGTH_LONG).show();
                    mCallback.onLoginCancel();
                } else if ("LogoutSuccess".equals(type)) {
                    mCallback.onLogoutSuccess();
                } else if ("RealNameVerified".equals(type)) {
                    // A missing "res" extra is read as false.
                    boolean res = intent.getBooleanExtra("res", false);
                    Log.d(TAG, "RealNameVerified  res : " + res);
                    mCallback.onRealNameVerified(res);
                }
            }
        };
        // not exported (API 33+): only this app's own HostBridge broadcasts reach the callback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Loads the class and calls its no-argument constructor. Any failure is logged and null is
     * returned, which turns every forwarding method in the helper into a no-op.
     */
    private EDKInvoker newInstance(ClassLoader classloader, String clsname) {
        EDKInvoker edkInvoker = null;
        Object object = null;
        Class<?> clazz = null;
        try {
            clazz = classloader.loadClass(clsname);
            object = clazz.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException : " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e(TAG, "InstantiationException : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException : " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
        }
        if (clazz != null && object != null) {
            edkInvoker = new EDKInvoker(clazz, object);
        }
        return edkInvoker;
    }

    /**
     * Holds the loaded class and its instance. Each public method supplies a method name and exact
     * parameter types, and routes the call through invoke.
     */
    static class EDKInvoker {
        private static final String TAG = "ally# EDKInvoker";
        private Class<?> mClass;
        private Object mInstance;

        public EDKInvoker(Class<?> cls, Object instance) {
            mClass = cls;
            mInstance = instance;
        }

        public void init(Context ctx, String pluginPkgName, Boolean debug, String gameParams, Resources res) {
            // initByHost is looked up on the superclass, because getDeclaredMethod only finds
            // methods declared on that exact class. The parameter order is Context, String,
            // String, Boolean, Resources, so gameParams is passed before debug.
            invoke(mClass.getSuperclass(), mInstance, "initByHost", new Class[]{Context.class, String.class, String.class, Boolean.class, Resources.class}, ctx, pluginPkgName, gameParams, debug, res);
        }

        public void upLoadUserInfo(String userInfo){
            invoke(mClass, mInstance,"upLoadUserInfo",new Class[]{String.class},userInfo);
        }

        public void logout() {
            // A null parameter-type array looks up a method that takes no arguments.
            invoke(mClass, mInstance, "logout", null);
        }

        public void exit() {
            invoke(mClass, mInstance, "exit", null);
        }


        public boolean isRealNameVerified() {
            Object object = invoke(mClass, mInstance, "isRealNameVerified", null);
            // A null result, from a failed call or a void method, becomes false.
            return object != null ? (boolean) object : false;
        }

        public void verifyRealName() {
            invoke(mClass, mInstance, "verifyRealName", null);
        }

        public void setFloatBtnVisible(boolean visible) {
            // The lookup uses Boolean.class, so it matches only a method declared with a boxed
            // Boolean parameter, not a primitive boolean one.
            invoke(mClass, mInstance, "setFloatBtnVisible", new Class[]{Boolean.class}, visible);
        }

        /**
         * Searches only the given class, not its parents, and setAccessible lets private methods
         * be called. The three listed exceptions are logged and give null; other runtime
         * exceptions, such as an argument mismatch, propagate to the caller.
         */
        private Object invoke(Class cls, Object instance, String methodName, Class[] argsCls, Object... args) {
            Method method = null;
            Object object = null;
            try {
                method = cls.getDeclaredMethod(methodName, argsCls);
                method.setAccessible(true);
                object = method.invoke(instance, args);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "invoke  " + methodName + " NoSuchMethodException  :" + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "invoke  " + methodName + " IllegalAccessException : " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(TAG, "invoke  " + methodName + " InvocationTargetException : " + e.getMessage());
            }
            return object;
        }
    }

}
