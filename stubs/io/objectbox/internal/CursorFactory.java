// Stand-in for ObjectBox 1.x CursorFactory: makes the Cursor that reads and writes one entity class.
package io.objectbox.internal;

import io.objectbox.Cursor;

public interface CursorFactory<T> {
    Cursor<T> createCursor();
}
