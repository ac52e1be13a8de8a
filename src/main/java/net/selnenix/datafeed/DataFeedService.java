/*
 * Declares a per-class registry of live bean lists and their listeners. Callers register listeners
 * or table models, get or filter a type's list, and fire insert, update, delete or new-list
 * events. save and delete only persist beans.
 */
package net.selnenix.datafeed;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.Matcher;

import com.google.inject.ImplementedBy;

import net.selnenix.swing.IBeanTableModel;

/**
 * Guice binds this interface to DataFeedServiceImpl when no other binding is given.
 */
@ImplementedBy(DataFeedServiceImpl.class)
public interface DataFeedService {

    <T extends Object> DataFeedListener<T> registerDataFeed(Class<T> type, DataFeedListener<T> listener);


    <T extends Object> DataFeedListener<T> attachTableModelToDataFeed(Class<T> type, IBeanTableModel<T> tableModel);


    void save(Object bean);


    void delete(Object bean);


    boolean hasDataFeed(Class<?> type);


    void createDataFeed(Class<?> type);


    <T extends Object> EventList<T> getDataFeed(Class<T> type);


    <T extends Object> EventList<T> getDataFeed(Class<T> type, boolean createList);


    <T extends Object> EventList<T> filteredFeed(Class<T> type, Matcher<T> matcher);


    <T extends Object> void fireNewIndex(Class<T> type, EventList<T> beans);


    void fireBeanInserted(Object bean);


    void fireBeanUpdated(Object bean);


    void fireBeanDeleted(Object bean);

}
