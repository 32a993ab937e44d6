package com.talririo.smartcall.base;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * The host's part under Robolectric (which uses Test + the manifest's application class): what ARouter's
 * register plugin does in a phone build. It registers the generated route classes before MyApp inits ARouter,
 * and resets the statics that ARouter keeps between tests.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        try {
            setStatic(ARouter.class, "hasInit", false);
            Class<?> inner = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            setStatic(inner, "hasInit", false);
            setStatic(inner, "debuggable", false);
            setStatic(inner, "monitorMode", false);
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            URL routes = getClass().getClassLoader().getResource("com/alibaba/android/arouter/routes");
            for (String name : new File(routes.toURI()).list()) {
                if (name.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class")) {
                    register.invoke(null, "com.alibaba.android.arouter.routes." + name.replace(".class", ""));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
