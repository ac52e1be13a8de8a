package net.selnenix.swing.mbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to designate a method as a bean action
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface MBusAttach {

    /**
     * Run on event dispatch thread (call {@link SwingUtilities#invokeLater(Runnable)}
     * 
     * @return {@code true} /{@code false}
     */
    boolean useEDT() default false;

    /**
     * Avoid event dispatch thread (call {@link ThreadScheduler#submit(String, Runnable)}
     * 
     * @return {@code true} /{@code false}
     */
    boolean avoidEDT() default false;

}
