package net.selnenix.datafeed;

import com.google.inject.Inject;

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
    public void formCommitted(FormBuilder<T> bean) {
        _dataFeedService.save(bean.getBean());
    }
}
