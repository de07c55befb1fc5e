/*
 * Marks classes with a run-time annotation that their subclasses inherit, so reflection finds it
 * on either.
 */
package uk.co.alnolix.ecr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@interface ImmediateResponse {
}
