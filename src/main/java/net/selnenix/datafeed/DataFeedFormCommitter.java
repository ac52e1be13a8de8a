package net.selnenix.datafeed;

import com.google.inject.Inject;

import java.util.List;

import net.model3.guice.DependencyInjector;
import net.selnenix.swing.beanprops.form.FormAdapter;
import net.selnenix.swing.beanprops.form.FormBuilder;

/**
 * Form listener that saves the edited bean through DataFeedService when the form is committed.
 */
public class DataFeedFormCommitter<T extends Object> extends FormAdapter<T> {

    @Inject
    DataFeedService _dataFeedService;


    /**
     * Injection here sets _dataFeedService before formCommitted can run.
     */
    public DataFeedFormCommitter() {
        DependencyInjector.inject(this);
    }


    @Override
    public void formCommitted(FormBuilder<T> formBuilder) {
        T saved = formBuilder.getBean();
        _dataFeedService.save(saved);
        // save fires no feed event, so the feed's listeners, a grid among them, are told here: a
        // bean the feed already holds is updated, any other is inserted.
        List<?> feed = _dataFeedService.getDataFeed(saved.getClass());
        if(feed != null && feed.contains(saved)) {
            _dataFeedService.fireBeanUpdated(saved);
        } else {
            _dataFeedService.fireBeanInserted(saved);
        }
    }
}
