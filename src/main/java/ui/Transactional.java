/*
 * Marks methods that TransactionalAspect runs in a transaction; the aspect matches this annotation
 * by its full name.
 */
package ui;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Transactional {
}
