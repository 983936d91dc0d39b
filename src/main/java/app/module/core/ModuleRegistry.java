/*
 * The single INSTANCE keeps one dynamic proxy per registered interface and a list of live members.
 * A proxy call walks a snapshot of the members and invokes the method on each member that
 * implements that interface.
 */
package app.module.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块注册表。启动时按接口注册模块类型 (register(Class))，房间和页面在前台时注册自己
 * (register(Object))，离开时注销。get(接口) 返回该接口的转发者：一次调用转给当前注册的每个实现者，
 * 按注册顺序。
 */
public enum ModuleRegistry {
    INSTANCE;

    private final Map<Class<?>, Object> modules = new HashMap<>();
    private final List<Object> members = new ArrayList<>();

    public void register(Class<?> module) {
        // Registering the same interface again keeps the first proxy.
        if (!modules.containsKey(module)) {
            modules.put(module, Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module},
                    (proxy, method, args) -> forward(module, method, args)));
        }
    }

    public void register(Object member) {
        // A member is added at most once, by equals, so it receives each call once, in order of
        // first registration.
        if (!members.contains(member)) {
            members.add(member);
        }
    }

    public void unregister(Object member) {
        members.remove(member);
    }

    public <T> T get(Class<T> module) {
        // Returns null for an interface that was never passed to register(Class).
        return module.cast(modules.get(module));
    }

    private Object forward(Class<?> module, Method method, Object[] args) throws Throwable {
        // Iterating a copy lets a member register or unregister during a call; the change applies
        // from the next call.
        for (Object member : new ArrayList<>(members)) {
            if (module.isInstance(member)) {
                try {
                    method.invoke(member, args);
                } catch (InvocationTargetException e) {
                    // A member's exception is rethrown as it is, and the members after it are not
                    // called.
                    throw e.getCause();
                }
            }
        }
        // Every call returns null, so only void methods work through the proxy; a primitive return
        // type makes the proxy throw NullPointerException.
        return null;
    }
}
