// Stand-in for ObjectBox 1.x @Entity: marks an entity class to store (the *_ classes hold the model).
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Entity {
}
