/*
 * Marks fields with an annotation that stays readable through reflection at run time.
 */
package uk.co.alnolix.ecr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@interface Hidden {
}
