// Stand-in for ObjectBox 1.x PropertyConverter: maps an entity field type P to the stored type D and back.
package io.objectbox.converter;

public interface PropertyConverter<P, D> {
    P convertToEntityProperty(D databaseValue);

    D convertToDatabaseValue(P entityProperty);
}
