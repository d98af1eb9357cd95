// Stand-in for ObjectBox 1.x @NameInDb: the stored name of a field (the *_ classes carry it as the Property's dbName).
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface NameInDb {
    String value();
}
