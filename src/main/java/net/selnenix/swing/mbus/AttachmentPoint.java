/*
 * Describes one MBusAttach-annotated method or field of a bean class and delivers fired values to
 * it on a given bean instance. The annotation's flags decide which thread performs the delivery.
 * Exceptions thrown during delivery are logged as warnings and not passed on to the caller.
 */
package net.selnenix.swing.mbus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

/**
 * The connection between the {@code Bean} and the {@code Method}
 * 
 */
class AttachmentPoint {
    private final MessageBusImpl _messageBusImpl;
    /**
     * Method
     */
    Method _method;
    /**
     * Field
     */
    Field _field;
    /**
     * {@link MBusAttach} annotation
     */
    MBusAttach _mBusAttach;
    
    AttachmentPoint(MessageBusImpl messageBusImpl) {
        _messageBusImpl = messageBusImpl;
    }

    /**
     * @return parameter type
     */
    Class<?> getType() {
        // A method point always has exactly one parameter, because getAttachmentPoints skips any
        // other method. Its type is therefore parameter 0.
        if (_method != null) {
            return _method.getParameterTypes()[0];
        }
        return _field.getType();
    }

    /**
     * Invoke method
     * @param bean reference
     * @param value parameter
     */
    void invoke(final Object bean, final Object value) {
        // A null bean is ignored and nothing is delivered.
        if (bean != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    try {
                        if (_method != null) {
                            _method.invoke(bean, value);
                        }
                        if (_field != null) {
                            _field.set(bean, value);
                        }
                    } catch (Exception e) {
                        _messageBusImpl.logger.warn("error firing bean {}", bean, e);
                    }
                }
                
            };
            boolean isEDT = SwingUtilities.isEventDispatchThread();
            // avoidEDT is tested first, so it wins when both flags are set. A call made on the EDT
            // is handed to the scheduler under the name "mbus". Calls from other threads run
            // directly.
            if (_mBusAttach.avoidEDT()) {
                if (isEDT) {
                    _messageBusImpl.getThreadScheduler().submit("mbus", r);
                } else {
                    r.run();
                }
            } else if (_mBusAttach.useEDT()) {
                if (isEDT) {
                    r.run();
                } else {
                    SwingUtilities.invokeLater(r);
                }
            } else {
                // With neither flag set, delivery runs synchronously on the firing thread.
                r.run();
            }
        }
    }
}
