package net.selnenix.datafeed;

import ca.odell.glazedlists.EventList;

import java.util.List;
import java.util.Map;

import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.container.PropertyContextable;
import net.model3.collections.ListX;
import net.model3.collections.MapX;

/**
 * 
 * 
 * @param <T> the type of bean that is being indexed
 */
public class UniqueIndex<T extends Object> {

    /**
     * One bean per key. Adding another bean with the same key replaces the stored bean.
     */
    Map<Index, T> _indexMap = MapX.create();
    /**
     * Each bean's current key, used to find and drop its old entry when key values change.
     */
    Map<Object, Index> _identityMap = MapX.create();
    DataFeedListener<T> _indexListener;

    Class<T> _type;

    List<IPropertyContext> _keyFields = ListX.create();


    @SuppressWarnings("unchecked")
    public UniqueIndex(DataFeedService dataFeedService, PropertyContextable... keyFields) {
        for(PropertyContextable field : keyFields) {
            _keyFields.add(field.getContext());
        }

        // The type comes from the first key field's parent bean. With no key fields this throws.
        _type = (Class<T>) keyFields[0].getContext().getParentBeanContext().getType();
        // Registration comes after the key fields are set, because the current list may be
        // delivered at once.
        registerIndex(dataFeedService);
    }


    public Index createIndex(T bean) {
        Object[] values = new Object[_keyFields.size()];
        int i = 0;
        for(IPropertyContext field : _keyFields) {
            values[i] = field.getValue(bean);
            i++;
        }
        return new Index(values);
    }


    /**
     * Add all beans to the index
     * 
     * @param beans the beans to add
     */
    public void addAll(Iterable<T> beans) {
        for(T bean : beans) {
            add(bean);
        }
    }


    /**
     * Remove a bean from the index
     * 
     * @param bean the bean to remove
     */
    public void remove(T bean) {
        // Uses the recorded key, since the bean's key values may already have changed.
        Index oldIndex = _identityMap.get(bean);
        if(oldIndex != null) {
            // Only the bean's own entry goes; a later bean that took the key keeps it.
            _indexMap.remove(oldIndex, bean);
            _identityMap.remove(bean);
        }
    }


    /**
     * Add the bean to the index specified
     * 
     * @param bean the bean to add
     */
    public void add(T bean) {
        Index oldIndex = _identityMap.get(bean);
        Index newIndex = createIndex(bean);

        // Work happens only for a new bean or a changed key.
        if(oldIndex == null || !oldIndex.equals(newIndex)) {
            if(oldIndex != null) {
                _indexMap.remove(oldIndex, bean);
            }

            // put replaces any other bean stored under the same key.
            _indexMap.put(newIndex, bean);
            _identityMap.put(bean, newIndex);
        }

    }


    @SuppressWarnings("unchecked")
    Class<T> getType() {
        return _type;
    }


    public void registerIndex(final DataFeedService dataFeedService) {
        _indexListener = dataFeedService.registerDataFeed(getType(), new DataFeedListener<T>() {

            @Override
            public void newBeanList(EventList<T> beans) {
                // A new list replaces the whole index rather than merging into it.
                _indexMap.clear();
                _identityMap.clear();
                addAll(beans);
            }


            @Override
            public void beanChanged(T bean) {
                add(bean);
            }


            @Override
            public void beanAdded(T bean) {
                add(bean);
            }


            @Override
            public void beanRemoved(T bean) {
                remove(bean);
            }
        });
    }


    /**
     * Get the bean associated with the key fields passed in
     * 
     * @param keyValues the key field values to fetch the bean
     * @return the bean associated to the supplied parameters
     */
    public T fetch(Object... keyValues) {
        return fetch(new Index(keyValues));
    }


    protected T fetch(Index index) {
        // Returns null when no bean has that key.
        return _indexMap.get(index);
    }


    /**
     * Fetch based on the key fields by extracting the key field values from the bean passed in
     * 
     * @param bean the bean to take the key field values from
     * @return the bean stored under the same key field values
     */
    public T fetch(T bean) {
        return fetch(createIndex(bean));
    }
}
