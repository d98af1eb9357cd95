// Stand-in for ObjectBox 1.x QueryBuilder: conditions and orders over a Box's rows; nulls sort first ascending, so last under orderDesc.
package io.objectbox.query;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Predicate<JsonObject>> conditions = new ArrayList<>();
    private Comparator<JsonObject> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property property, long value) {
        conditions.add(row -> isSet(row.get(property.dbName)) && row.get(property.dbName).getAsLong() == value);
        return this;
    }

    public QueryBuilder<T> less(Property property, Date value) {
        conditions.add(row -> isSet(row.get(property.dbName)) && row.get(property.dbName).getAsLong() < value.getTime());
        return this;
    }

    public QueryBuilder<T> orderDesc(Property property) {
        Comparator<JsonObject> desc = Comparator.comparing((JsonObject row) -> row.get(property.dbName), QueryBuilder::compare).reversed();
        order = order == null ? desc : order.thenComparing(desc);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), order);
    }

    private static boolean isSet(JsonElement value) {
        return value != null && !value.isJsonNull();
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (!isSet(a) || !isSet(b)) {
            return Boolean.compare(isSet(a), isSet(b));
        }
        if (a.getAsJsonPrimitive().isNumber()) {
            return Long.compare(a.getAsLong(), b.getAsLong());
        }
        return a.getAsString().compareToIgnoreCase(b.getAsString());
    }
}
