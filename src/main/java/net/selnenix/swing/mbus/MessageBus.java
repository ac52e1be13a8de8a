package net.selnenix.swing.mbus;

import com.google.inject.ImplementedBy;

/**
 * MessageBus for communicating between beans on a Swing {@code UI}. Object based on dimensions.
 * Dimensions are based on runtime class.
 * 
 * Objects are referenced in {@code SoftReference}s so they can be released when they are no longer valid
 * 
 */
@ImplementedBy(MessageBusImpl.class)
public interface MessageBus {

    /**
     * Attach {@link Object} to {@link MessageBus} ({@link ImplementedBy} {@link MessageBusImpl})
     * 
     * All public implementations of this class must have methods or variables annotated with {@link MBusAttach} annotation
     * 
     * @param object
     *            with {@code public} {@link MBusAttach} field/method
     * @return object
     */
    Object attach(Object object);

    /**
     * fire beans associated with dimensions associated with runtime type of {@code bean} to all attached points
     * 
     * @param source
     *            bean is from
     * @param bean
     *            to fire
     */
    void fireBean(Object source, Object bean);

    /**
     * fire {@code bean} with dimension {@code type} to all attached objects
     * <p>
     * {@code bean} must implement {@code type} interface
     * 
     * @param source
     *            bean is from
     * @param type
     *            of bean
     * @param bean
     *            to fire
     */
    void fireBean(Object source, Class<?> type, Object bean);

    /**
     * @param <T>
     *            bean type
     * @param type
     *            of bean
     * @return most recently fired  {@code T} or {@code null}
     */
    <T> T getCurrentBean(Class<T> type);

}
