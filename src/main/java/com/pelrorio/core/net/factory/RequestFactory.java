/*
 * Creates Request instances by reflection from a swappable class, DefaultRequest unless
 * setRequestClass replaced it; a class that cannot be instantiated makes create return null.
 */
package com.pelrorio.core.net.factory;

public class RequestFactory {
    private static Class<? extends Request> requestClass = DefaultRequest.class;

    public static void setRequestClass(Class<? extends Request> requestClass) {
        RequestFactory.requestClass = requestClass;
    }

    public static <D> Request<D> create() {
        try {
            return requestClass.newInstance();
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
