// Stand-in for ObjectBox 1.x Cursor: turns an entity into its stored row (JSON keyed by db name) and back, by reflection on the fields its Properties name.
package io.objectbox;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Field;
import java.util.Date;

public abstract class Cursor<T> {
    private static final Gson GSON = new Gson();

    protected final EntityInfo<T> entityInfo;
    private final Property[] properties;
    private final Field[] fields;
    private final PropertyConverter[] converters;

    protected Cursor(EntityInfo<T> entityInfo) {
        this.entityInfo = entityInfo;
        properties = entityInfo.getAllProperties();
        fields = new Field[properties.length];
        converters = new PropertyConverter[properties.length];
        try {
            for (Property p : properties) {
                fields[p.ordinal] = field(entityInfo.getEntityClass(), p.name);
                if (p.converterClass != null) {
                    converters[p.ordinal] = p.converterClass.getDeclaredConstructor().newInstance();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Entity " + entityInfo.getEntityName() + " does not match its model", e);
        }
    }

    public abstract long getId(T entity);

    /** The row of an entity stored under id. */
    @SuppressWarnings("unchecked")
    JsonObject toRow(T entity, long id) {
        JsonObject row = new JsonObject();
        for (Property p : properties) {
            Object value = p.primaryKey ? Long.valueOf(id) : get(entity, fields[p.ordinal]);
            if (converters[p.ordinal] != null) {
                value = converters[p.ordinal].convertToDatabaseValue(value);
            }
            if (value instanceof Date) {
                value = ((Date) value).getTime();
            }
            row.add(p.dbName, GSON.toJsonTree(value));
        }
        return row;
    }

    /** A new entity holding the values of a row. */
    @SuppressWarnings("unchecked")
    T fromRow(JsonObject row) {
        try {
            T entity = entityInfo.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property p : properties) {
                JsonElement element = row.get(p.dbName);
                Object value = null;
                if (element != null && !element.isJsonNull()) {
                    value = p.type == Date.class ? new Date(element.getAsLong()) : GSON.fromJson(element, p.type);
                }
                if (converters[p.ordinal] != null) {
                    value = converters[p.ordinal].convertToEntityProperty(value);
                }
                if (value != null || !fields[p.ordinal].getType().isPrimitive()) {
                    fields[p.ordinal].set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void setId(T entity, long id) {
        try {
            fields[entityInfo.getIdProperty().ordinal].setLong(entity, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Object entity, Field field) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }
}
