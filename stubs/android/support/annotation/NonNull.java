// Stand-in for the support library's android.support.annotation.NonNull, so sources that use it
// compile without the support-annotations artifact.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a parameter, return value or field that is never null. */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE,
		ElementType.ANNOTATION_TYPE, ElementType.PACKAGE})
public @interface NonNull {
}
