// Stand-in for ObjectBox 1.x @Index: a stored field with an index (lookups here scan memory).
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Index {
}
