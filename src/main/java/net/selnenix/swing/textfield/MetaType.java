/*
 * Runtime-retained annotation that describes a text field's input rules and can sit on types,
 * fields and methods. TextFieldAdapterForMetaType reads the allowed characters, the case mapping
 * and the adapter class from it.
 */
package net.selnenix.swing.textfield;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.selnenix.swing.HStringProvider;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target ({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface MetaType {
    public String allowedCharacters() default "";
    public String removeCharacters() default "";
    public int defaultLength() default 10;
    public CaseSensitivity caseSensitivity() default CaseSensitivity.Insensitve;
    // This has no default, so every use of the annotation must name a class.
    public Class<? extends HStringProvider.HStringAdapter> hstringAdapter();
}
