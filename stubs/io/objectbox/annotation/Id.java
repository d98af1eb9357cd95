// Stand-in for ObjectBox 1.x @Id: the long id field; assignable ids are kept as given, 0 gets the next id.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Id {
    boolean assignable() default false;
}
