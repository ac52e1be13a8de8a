package net.selnenix.datafeed;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.matchers.Matcher;

import com.google.inject.Singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.Session;
import net.model3.collections.GeneratedMap;
import net.model3.lang.Visitor;
import net.model3.swing.EventManager;
import net.selnenix.swing.IBeanTableModel;

/**
 * Singleton, so every injection shares one set of feeds and listeners.
 */
@Singleton
public class DataFeedServiceImpl implements DataFeedService {

    /**
     * Listener managers are created on first get for a type, so listeners can register before the
     * feed list exists.
     */
    Map<Class<?>, EventManager<DataFeedListener<?>>> _dataFeedMap = new GeneratedMap<Class<?>, EventManager<DataFeedListener<?>>>() {

        @Override
        public EventManager<DataFeedListener<?>> generate(Class<?> k) {
            return EventManager.create(true);
        }
    };
    /**
     * Feed lists are stored only by createDataFeed. fireNewIndex does not put lists here.
     */
    ConcurrentHashMap<Class<?>, EventList<?>> _lists = new ConcurrentHashMap<Class<?>, EventList<?>>();


    /**
     * Register a {@link DataFeedListener} on the data feed of the type, passing it the current list if one exists
     * 
     * @param <T> the type of bean that the data feed will contain
     * @return the registered {@link DataFeedListener}
     */
    public <T extends Object> DataFeedListener<T> registerDataFeed(Class<T> type, DataFeedListener<T> listener) {
        // The listener is added first, then given the current list if there is one. Without a list
        // it waits for fireNewIndex.
        _dataFeedMap.get(type).addListener(listener);
        EventList<T> list = getDataFeed(type);
        if(list != null) {
            listener.newBeanList(list);
        }
        return listener;
    }


    /**
     * Create a data feed of the type specified
     * 
     * @param type the type of data feed to create
     */
    public void createDataFeed(Class<?> type) {
        // putIfAbsent keeps an existing list, so repeat calls never replace a list that listeners
        // already hold.
        _lists.putIfAbsent(type, new BasicEventList<Object>());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDataFeed(Class<?> type) {
        return _lists.containsKey(type);
    }


    /**
     * Called when a bean has been added to a list
     * 
     * @param bean the data bean being added
     */
    @SuppressWarnings("unchecked")
    public void fireBeanInserted(final Object bean) {
        // Looked up by the bean's exact runtime class. With no feed for that class, nothing is
        // added and no listener is notified.
        EventList dataFeed = getDataFeed(bean.getClass());
        if(dataFeed != null) {
            // The write lock is held across the add and the dispatch, so listeners see the list
            // already containing the bean.
            dataFeed.getReadWriteLock().writeLock().lock();
            try {
                dataFeed.add(bean);
                _dataFeedMap.get(bean.getClass()).safeDispatch(new Visitor<DataFeedListener<?>>() {

                    @SuppressWarnings("unchecked")
                    public void visit(DataFeedListener<?> listener) {

                        ((DataFeedListener<Object>) listener).beanAdded(bean);
                    }
                });
            } finally {
                dataFeed.getReadWriteLock().writeLock().unlock();
            }
        }
    }


    /**
     * Called when a data feed bean has been updated
     * 
     * @param bean the data bean being updated
     */
    @SuppressWarnings("unchecked")
    public void fireBeanUpdated(final Object bean) {
        EventList dataFeed = getDataFeed(bean.getClass());
        if(dataFeed != null) {
            dataFeed.getReadWriteLock().writeLock().lock();
            try {
                // The bean must already be in the feed by equals. set then stores this instance in
                // place of the old one.
                int index = dataFeed.indexOf(bean);
                dataFeed.set(index, bean);
                _dataFeedMap.get(bean.getClass()).safeDispatch(new Visitor<DataFeedListener<?>>() {

                    @SuppressWarnings("unchecked")
                    public void visit(DataFeedListener<?> listener) {
                        ((DataFeedListener<Object>) listener).beanChanged(bean);
                    }
                });
            } finally {
                dataFeed.getReadWriteLock().writeLock().unlock();
            }
        }
    }


    /**
     * Called when a data feed bean is deleted
     * 
     * @param bean the bean being deleted
     */
    @SuppressWarnings("unchecked")
    public void fireBeanDeleted(final Object bean) {
        EventList dataFeed = getDataFeed(bean.getClass());
        if(dataFeed != null) {
            // Removes the first element equal to the bean.
            dataFeed.getReadWriteLock().writeLock().lock();
            try {
                dataFeed.remove(bean);
            } finally {
                dataFeed.getReadWriteLock().writeLock().unlock();
            }
            _dataFeedMap.get(bean.getClass()).safeDispatch(new Visitor<DataFeedListener<?>>() {

                @SuppressWarnings("unchecked")
                public void visit(DataFeedListener<?> listener) {
                    ((DataFeedListener<Object>) listener).beanRemoved(bean);
                }
            });
        }
    }


    /**
     * Attach the data feed to the table model, setting the values appropriately for the feed
     * 
     * @param <T> the type of bean for the table model
     * @param type the type of bean
     * @param tableModel the table model to attach to the feed
     * @return the registered listener
     */
    public <T extends Object> DataFeedListener<T> attachTableModelToDataFeed(Class<T> type, final IBeanTableModel<T> tableModel) {
        // Mirrors feed events into the table model, keeping the table's own row objects where
        // possible.
        return registerDataFeed(type, new DataFeedListener<T>() {

            /**
             * {@inheritDoc}
             */
            public void newBeanList(final EventList<T> beans) {
                tableModel.setRows(beans);
            }


            /**
             * {@inheritDoc}
             */
            @SuppressWarnings("unchecked")
            public void beanChanged(T bean) {
                // When a different but matching instance arrives, its writable property values are
                // copied onto the row's instance, so the table keeps its original object.
                int rowIndex = tableModel.getRowIndex(bean);
                if(rowIndex >= 0) {
                    T existingBean = tableModel.getRow(rowIndex);
                    if(bean != existingBean) {
                        for(IPropertyContext context : BeanContainer.get().getContext(bean).getProperties()) {
                            if(context.isWritable())
                                context.setValue(existingBean, context.getValue(bean));
                        }
                    }
                    // Fired even when the same instance arrived, so the row repaints with its new
                    // values.
                    tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
                }
            }


            /**
             * {@inheritDoc}
             */
            public void beanAdded(T bean) {
                // Only add if the bean isn't already in the table; a row already there is redrawn
                int rowIndex = tableModel.getRowIndex(bean);
                if(rowIndex == -1) {
                    tableModel.addRow(bean);
                } else {
                    tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
                }
            }


            /**
             * {@inheritDoc}
             */
            public void beanRemoved(T bean) {
                tableModel.removeRow(bean);
            }
        });
    }


    /**
     * Only notifies listeners. The list is not stored, so getDataFeed(type) does not return it.
     */
    public <T extends Object> void fireNewIndex(Class<T> type, final EventList<T> models) {
        _dataFeedMap.get(type).safeDispatch(new Visitor<DataFeedListener<?>>() {

            @SuppressWarnings("unchecked")
            public void visit(DataFeedListener<?> e) {
                ((DataFeedListener<T>) e).newBeanList(models);
            }
        });
    }


    public void delete(Object object) {
        // Deletes in the current session without committing and without firing beanRemoved.
        CurrentSession.get().delete(object);
    }


    public void save(Object bean) {
        Session session = CurrentSession.get();
        if(session.isPersisted(bean)) {
            session.update(bean);
        } else {
            session.insert(bean);
        }
        // Each save commits. No feed event is fired here, so callers use fireBeanInserted or
        // fireBeanUpdated.
        CurrentSession.get().commit();
    }


    /**
     * Get a filtered feed list
     * 
     * @param <T> the type of bean
     * @param type the type of bean to get
     * @param filter the filter passed to the ca.odell code
     * @return the filtered list, backed by the data feed
     */
    public <T extends Object> FilterList<T> filteredFeed(Class<T> type, Matcher<T> filter) {
        // The feed is created if missing, so the filter has a source list that later inserts
        // reach.
        EventList<T> list = getDataFeed(type, true);
        return new FilterList<T>(list, filter);
    }


    /**
     * Get the data feed with the type passed in
     * 
     * @param <T> the type of data feed
     * @param type the type of objects in the list
     * @return the EventList to be used like a normal java.util.List
     */
    public <T extends Object> EventList<T> getDataFeed(Class<T> type) {
        // Returns null when no feed exists for the type.
        return getDataFeed(type, false);
    }


    @SuppressWarnings("unchecked")
    public <T extends Object> EventList<T> getDataFeed(Class<T> type, boolean createIfMissing) {
        // Check then create. putIfAbsent in createDataFeed still leaves concurrent callers with
        // one list.
        if(createIfMissing && !_lists.containsKey(type))
            createDataFeed(type);
        return (EventList<T>) _lists.get(type);
    }
}
