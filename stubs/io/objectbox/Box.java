// Stand-in for ObjectBox 1.x Box: the rows of one entity, kept in memory by id and written to <store dir>/<EntityName>.json on each change.
package io.objectbox;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Box<T> {
    private final Cursor<T> cursor;
    private final File file;
    private final String idName;
    private final TreeMap<Long, JsonObject> rows = new TreeMap<>();

    Box(File directory, EntityInfo<T> entityInfo) {
        cursor = entityInfo.getCursorFactory().createCursor();
        file = new File(directory, entityInfo.getDbName() + ".json");
        idName = entityInfo.getIdProperty().dbName;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                for (JsonElement row : new JsonParser().parse(reader).getAsJsonArray()) {
                    rows.put(row.getAsJsonObject().get(idName).getAsLong(), row.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    /** Stores the entity under its id; an id of 0 gets the next free id, which is set on the entity. */
    public synchronized long put(T entity) {
        long id = cursor.getId(entity);
        if (id == 0) {
            id = rows.isEmpty() ? 1 : rows.lastKey() + 1;
            cursor.setId(entity, id);
        }
        rows.put(id, cursor.toRow(entity, id));
        save();
        return id;
    }

    public synchronized void remove(long id) {
        if (rows.remove(id) != null) {
            save();
        }
    }

    public synchronized void removeAll() {
        rows.clear();
        save();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** The stored rows in id order. */
    public synchronized List<JsonObject> rows() {
        return new ArrayList<>(rows.values());
    }

    public T read(JsonObject row) {
        return cursor.fromRow(row);
    }

    private void save() {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows.values()) {
            array.add(row);
        }
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(array.toString());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
