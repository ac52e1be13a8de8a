package net.selnenix.datafeed;

import ca.odell.glazedlists.EventList;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.container.PropertyContextable;
import net.java.dev.properties.util.BeanComparator;
import net.model3.collections.GeneratedMap;
import net.model3.collections.ListX;
import net.model3.collections.MapX;
import net.model3.collections.SetX;
import net.model3.lang.ClassX;

/**
 * 
 * 
 * @param <T> the type of bean that is being indexed
 */
public class GroupingIndex<T extends Object> {

    /**
     * One sorted set per group key, created on first get. The sets use _comparator, so it must be
     * set before any bean is added.
     */
    Map<Index, NavigableSet<T>> _indexMap = new GeneratedMap<Index, NavigableSet<T>>() {

        @Override
        public NavigableSet<T> generate(Index k) {
            if(_comparator == null)
                return new TreeSet<T>();
            return new TreeSet<T>(_comparator);
        }

    };
    /**
     * Each indexed bean's current group key, so add and remove can find the old group after
     * grouping values change.
     */
    Map<Object, Index> _identityMap = MapX.create();

    /**
     * Both added and changed beans go through add, which moves a bean between groups or drops it
     * when the filter rejects it.
     */
    DataFeedListener<T> _dataFeedListener = new DataFeedListener<T>() {

        @Override
        public void newBeanList(EventList<T> beans) {
            // A new list replaces the whole index rather than merging into it.
            clear();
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

    };

    Class<T> _type;
    Comparator<T> _comparator;
    List<IPropertyContext> _groupingFields = ListX.create();
    Predicate<T> _filter = Predicates.alwaysTrue();


    /**
     * The type comes from the subclass's generic parameter, so this constructor is for subclasses
     * that fix T.
     */
    @SuppressWarnings("unchecked")
    protected GroupingIndex(DataFeedService dataFeedService, Predicate<T> filter, PropertyContextable... sortFields) {
        _type = (Class<T>) ClassX.getParameterizedType(getClass());
        if(sortFields.length == 0)
            sortFields = new PropertyContextable[] { BeanContainer.get().getContext(getType()).getProperty("uuid") };
        _comparator = BeanComparator.<T> create(sortFields);
        if(filter != null)
            _filter = filter;
        // Registration comes last because the current feed list may be delivered at once, and add
        // needs the comparator, filter and fields set.
        registerIndex(dataFeedService);
    }


    @SuppressWarnings("unchecked")
    public GroupingIndex(DataFeedService dataFeedService, Predicate<T> filter, PropertyContextable[] sortFields, PropertyContextable[] groupingFields) {
        _filter = filter;
        // Null means accept every bean.
        if(_filter == null)
            _filter = Predicates.alwaysTrue();
        // The type comes from the parent bean of the first sort field, otherwise the first
        // grouping field. Both arrays empty throws here.
        if(sortFields.length > 0)
            _type = (Class<T>) sortFields[0].getContext().getParentBeanContext().getType();
        else
            _type = (Class<T>) groupingFields[0].getContext().getParentBeanContext().getType();

        if(sortFields.length == 0) {
            // Sorting by uuid by default keeps distinct beans apart. TreeSet treats a compare
            // result of 0 as a duplicate and would drop one.
            sortFields = new PropertyContextable[] { BeanContainer.get().getContext(getType()).getProperty("uuid") };
        }
        // Beans that compare equal on all sort fields count as one within a group, and the later
        // add is ignored.
        _comparator = BeanComparator.<T> create(sortFields);
        _groupingFields = ListX.create();
        for(PropertyContextable field : groupingFields) {
            _groupingFields.add(field.getContext());
        }
        registerIndex(dataFeedService);
    }


    public GroupingIndex(DataFeedService dataFeedService, PropertyContextable[] sortFields, PropertyContextable[] groupingFields) {
        this(dataFeedService, null, sortFields, groupingFields);
    }


    public void setFilter(Predicate<T> filter) {
        _filter = filter;
    }


    /**
     * Create an index to compare to the fetched data
     * 
     * @param bean the bean to build the index for
     * @return the index
     */
    public Index createIndex(T bean) {
        // Values follow the grouping-field order, so fetch(Object...) must pass values in that
        // same order.
        Object[] values = new Object[_groupingFields.size()];
        int i = 0;
        for(IPropertyContext context : _groupingFields) {
            values[i] = context.getValue(bean);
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


    void clear() {
        _indexMap.clear();
        _identityMap.clear();
    }


    /**
     * Remove a bean from the index
     * 
     * @param bean the bean to remove
     */
    public void remove(T bean) {
        // Uses the recorded key rather than recomputing it, because the bean's grouping values may
        // already have changed.
        Index oldIndex = _identityMap.get(bean);
        if(oldIndex != null) {
            NavigableSet<T> indexList = _indexMap.get(oldIndex);
            // Found by equals, since a changed sort value leaves the bean out of its sorted place.
            indexList.removeIf(bean::equals);
            _identityMap.remove(bean);
            // Empty groups are dropped, so fetch falls back to the empty set for them.
            if(indexList.size() == 0)
                _indexMap.remove(oldIndex);
        }
    }


    /**
     * Add the bean to the index specified
     * 
     * @param bean the bean to add
     */
    public void add(T bean) {
        Index oldIndex = _identityMap.get(bean);
        // The filter is applied on every add, so a bean that stops passing is removed from its
        // group.
        boolean isAccepted = _filter.apply(bean);
        // A bean that was never indexed and is rejected now needs no work.
        if(oldIndex == null && !isAccepted)
            return; // this was blocked...not interested in it..move on
        Index newIndex = createIndex(bean);

        // An indexed bean is always taken out and put back, so a changed sort value takes its
        // sorted place even when the key stays the same.
        if(oldIndex != null) {
            NavigableSet<T> indexList = _indexMap.get(oldIndex);
            // Found by equals, since a changed sort value leaves the bean out of its sorted place.
            indexList.removeIf(bean::equals);
            if(indexList.size() == 0)
                _indexMap.remove(oldIndex);
        }

        if(isAccepted) {

            // The map creates the target set on first use of a new key.
            NavigableSet<T> indexList = _indexMap.get(newIndex);
            indexList.add(bean);

            _identityMap.put(bean, newIndex);
        } else {
            _identityMap.remove(bean);
        }

    }


    @SuppressWarnings("unchecked")
    Class<T> getType() {
        return _type;
    }


    /**
     * Each call registers another listener, so calling it again duplicates index updates.
     */
    public void registerIndex(final DataFeedService dataFeedService) {
        dataFeedService.registerDataFeed(getType(), _dataFeedListener);
    }


    /**
     * Get the list of beans associated with the key fields passed in
     * 
     * @param values the key field values to fetch the list of beans
     * @return the list of beans associated to the supplied parameters
     */
    public NavigableSet<T> fetch(Object... values) {
        return fetch(new Index(values));
    }


    protected NavigableSet<T> fetch(Index index) {
        // containsKey avoids the generated map creating an empty group just for a lookup. A hit
        // returns the live internal set.
        if(_indexMap.containsKey(index))
            return _indexMap.get(index);
        return SetX.emptyNavigableSet();
    }


    /**
     * Fetch based on the key fields by extracting the key field values from the bean passed in
     * 
     * @param bean the bean to take the key field values from
     * @return the beans grouped under the same key field values
     */
    public NavigableSet<T> fetch(T bean) {
        return fetch(createIndex(bean));
    }
}
