// Stand-in for ObjectBox 1.x Query: the matching rows of a Box, in id order unless ordered, read back as new entities.
package io.objectbox.query;

import com.google.gson.JsonObject;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query<T> {
    private final Box<T> box;
    private final List<Predicate<JsonObject>> conditions;
    private final Comparator<JsonObject> order;

    Query(Box<T> box, List<Predicate<JsonObject>> conditions, Comparator<JsonObject> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    public List<T> find() {
        List<JsonObject> rows = box.rows();
        for (Predicate<JsonObject> condition : conditions) {
            rows.removeIf(condition.negate());
        }
        if (order != null) {
            rows.sort(order);
        }
        List<T> result = new ArrayList<>(rows.size());
        for (JsonObject row : rows) {
            result.add(box.read(row));
        }
        return result;
    }

    /** The first match, or null when there is none. */
    public T findFirst() {
        List<T> all = find();
        return all.isEmpty() ? null : all.get(0);
    }
}
