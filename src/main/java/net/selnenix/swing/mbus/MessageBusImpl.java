/*
 * Implements a message bus keyed by class. Each fired bean is stored as the current value for its
 * type and pushed to every attached bean that declared an MBusAttach method or field of that type.
 * attach scans the object's class once and caches the result, creates one listener per attachment
 * point holding the object through a SoftReference, and immediately delivers any value already
 * stored for that type. fireBean stores the value, then walks the listeners for that exact type,
 * dropping those whose object was collected and skipping the source. Keys match classes exactly,
 * so a bean fired as a subclass does not reach listeners declared for its superclass or
 * interfaces.
 */
package net.selnenix.swing.mbus;

import com.google.common.collect.MapMaker;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.model3.collections.ListX;
import net.model3.guice.DependencyInjector;
import net.model3.lang.ClassX;
import net.model3.lang.ThreadScheduler;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

/**
 * Logic for {@link MessageBus} interface
 * 
 */
@Singleton
public class MessageBusImpl implements MessageBus {

    /**
     * Also used by AttachmentPoint to log delivery failures.
     */
    Logger logger = LoggerHelper.getLogger();

    /**
     * Holds the most recent bean for each fired type. Entries are replaced but never removed here.
     */
    Map<Class<?>, Object> _valuesMap;
    /**
     * Holds the listeners for each type. Each list is a CopyOnWriteArrayList created by
     * getListeners.
     */
    Map<Class<?>, List<AttachmentPointInstance>> _listenersMap;
    /**
     * Caches the reflected attachment points for each bean class.
     */
    Map<Class<?>, List<AttachmentPoint>> _attachmentPointsMap;

    @Inject ThreadScheduler _threadScheduler;

    /**
     * Create
     */
    public MessageBusImpl() {
        // The maps are concurrent maps built by MapMaker. concurrencyLevel 4 sizes their internal
        // locking for about four threads updating at once.
        _valuesMap = new MapMaker().concurrencyLevel(4).makeMap();
        _listenersMap = new MapMaker().concurrencyLevel(4).makeMap();
        _attachmentPointsMap = new MapMaker().concurrencyLevel(4).makeMap();
    }

    @Override
    public void fireBean(Object source, Object bean) {
        // The runtime class is used as the type. Firing an ArrayList therefore stores and delivers
        // under ArrayList, not List. A null bean passes a null type, and the overload below
        // returns early.
        fireBean(source, bean == null ? null : bean.getClass(), bean);
    }

    @Override
    public void fireBean(Object source, Class<?> type, Object bean) {
        // A null bean is neither stored nor delivered, so the previous current value stays in
        // place.
        if (bean == null) {
            return;
        }
        // The value is stored under the type it is fired as, where getCurrentBean and the replay
        // in attach look for it.
        _valuesMap.put(type, bean);
        // Listeners whose bean has been collected are removed from the list. It copies on write, so
        // the loop walks a snapshot that listeners attached meanwhile do not disturb.
        List<AttachmentPointInstance> listeners = getListeners(type);
        Iterator<AttachmentPointInstance> ii = listeners.iterator();
        while (ii.hasNext()) {
            AttachmentPointInstance attachPointW = ii.next();
            Object target = attachPointW._reference.get();
            if (target == null) {
                listeners.remove(attachPointW);
                continue;
            }
            // The source is compared by identity and skipped, so a bean does not receive its own
            // message. Its listener stays in the list.
            if (target != source) {
                attachPointW.invoke(bean);
            }
        }
    }

    @Override
    public Object attach(Object object) {
        // Each call creates fresh listener instances. An object attached twice is therefore
        // registered twice and receives each value twice.
        for (AttachmentPoint attachmentPoint : getAttachmentPoints(object.getClass())) {
            AttachmentPointInstance attachmentPointInstance = new AttachmentPointInstance();
            attachmentPointInstance._attachmentPoint = attachmentPoint;
            // The SoftReference lets the garbage collector reclaim the object under memory
            // pressure. fireBean then prunes the dead listener.
            attachmentPointInstance._reference = new SoftReference<Object>(object);
            Class<?> cl = attachmentPoint.getType();
            getListeners(attachmentPointInstance._attachmentPoint.getType()).add(attachmentPointInstance);
            // Replays the current value: the new listener gets the last bean fired for its type
            // right away, on the thread chosen by its annotation.
            Object value = _valuesMap.get(cl);
            if (value != null) {
                attachmentPointInstance.invoke(value);
            }
        }
        return object;
    }

    /**
     * Setup reflection on object using {@link MBusAttach} annotation
     * 
     * @param cl
     *            to find {@link MBusAttach} on
     * @return {@link List} of {@link AttachmentPoint}s
     */
    List<AttachmentPoint> getAttachmentPoints(Class<?> cl) {
        List<AttachmentPoint> attachmentPoints = _attachmentPointsMap.get(cl);
        // Reflection runs only on the first request for a class. Later calls reuse the cached
        // list.
        if (attachmentPoints == null) {
            attachmentPoints = ListX.create();
            for (Method method : ClassX.getMethods(cl)) {
                MBusAttach mBusAttach = method.getAnnotation(MBusAttach.class);
                if (mBusAttach != null) {
                    // Annotated methods with zero or several parameters are logged and skipped.
                    // This keeps getType's parameter-0 lookup valid.
                    if (method.getParameterTypes().length != 1) {
                        logger.warn("MBusAttach method {} not a single parm method", method);
                        continue;
                    }
                    // setAccessible lets non-public annotated members be invoked or set.
                    method.setAccessible(true);
                    AttachmentPoint attachmentPoint = new AttachmentPoint(this);
                    attachmentPoint._mBusAttach = mBusAttach;
                    attachmentPoint._method = method;
                    attachmentPoints.add(attachmentPoint);
                }
            }
            for (Field field : ClassX.getFields(cl)) {
                MBusAttach mBusAttach = field.getAnnotation(MBusAttach.class);
                if (mBusAttach != null) {
                    field.setAccessible(true);
                    AttachmentPoint attachmentPoint = new AttachmentPoint(this);
                    attachmentPoint._mBusAttach = mBusAttach;
                    attachmentPoint._field = field;
                    attachmentPoints.add(attachmentPoint);
                }
            }
            _attachmentPointsMap.put(cl, attachmentPoints);
        }
        return attachmentPoints;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getCurrentBean(Class<T> type) {
        // Returns whatever was last stored under exactly this key. The cast is unchecked, and
        // fireBean with an explicit type does not verify that the bean is an instance of that
        // type.
        return (T) _valuesMap.get(type);
    }

    /**
     * Listeners associated with a certain bean type
     * 
     * @param type
     *            bean type
     * @return listeners for a message
     */
    List<AttachmentPointInstance> getListeners(Class<?> type) {
        // putIfAbsent keeps the first list when two threads create one at the same time. The final
        // get then returns that shared list.
        if (!_listenersMap.containsKey(type)) {
            _listenersMap.putIfAbsent(type, new CopyOnWriteArrayList<AttachmentPointInstance>());
        }
        return _listenersMap.get(type);
    }

    /**
     * @return {@link ThreadScheduler}
     */
    ThreadScheduler getThreadScheduler() {
        // Falls back to the injector when the field was not injected, for example when the bus was
        // created with new. The result is kept for later calls.
        if (_threadScheduler == null) {
            _threadScheduler = DependencyInjector.getInstance(ThreadScheduler.class);
        }
        return _threadScheduler;
    }

}
