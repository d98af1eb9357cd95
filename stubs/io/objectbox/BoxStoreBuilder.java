// Stand-in for ObjectBox 1.x BoxStoreBuilder: collects the entities and opens the store in <files dir>/objectbox.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BoxStoreBuilder {
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private File baseDirectory;

    public BoxStoreBuilder entity(EntityInfo<?> entityInfo) {
        entities.put(entityInfo.getEntityClass(), entityInfo);
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        baseDirectory = ((Context) context).getFilesDir();
        return this;
    }

    public BoxStore build() {
        return new BoxStore(new File(baseDirectory, "objectbox"), entities);
    }
}
