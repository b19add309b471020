/*
 * Caches one lazily created object behind a weak reference. get builds it with the subclass's
 * createObject on the first call, and again whenever the garbage collector has cleared the
 * reference.
 */
package com.privelor.dminder.utils.cache;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class CachedObject<T> {
    /**
     * Null until the first get; afterwards it only ever points at the latest created object.
     */
    private WeakReference<T> objectReference;

    public CachedObject() {
    }

    public T get(Context context) {
        if (objectReference == null) {
            T created = createObject(context);
            objectReference = new WeakReference<T>(created);
            return created;
        }

        T object = objectReference.get();
        if (object == null) {
            object = createObject(context);
            objectReference = new WeakReference<T>(object);
        }

        return object;
    }

    protected abstract T createObject(Context context);

    public static <T> T getObject(CachedObject<T> cachedObject, Context context) {
        return cachedObject.get(context);
    }
}
