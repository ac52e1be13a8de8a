package net.selnenix.swing;

/**
 * Receives a bean: a selected row, a picked entity, a component.
 *
 * @param <T> the bean type
 */
public interface BeanListener<T> {

    /**
     * @param bean the bean, or null when there is none (e.g. nothing is selected)
     */
    void beanEvent(T bean);
}
