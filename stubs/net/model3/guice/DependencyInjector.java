/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.guice;

import java.sql.Connection;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import net.java.dev.properties.jdbc.SessionConfiguration;

/**
 * The one Guice injector of the process, made on first use. Bindings are just in time
 * (@ImplementedBy, @Singleton and concrete classes need no module). Every object that Guice
 * creates or injects and that implements Injected is told when its injection is complete.
 */
public class DependencyInjector {

    private static Injector _injector;

    public static synchronized Injector get() {
        if (_injector == null) {
            _injector = Guice.createInjector(new AbstractModule() {
                @Override
                protected void configure() {
                    bindListener(Matchers.any(), new InjectedListener());
                    // A new connection from the ORM's settings for each injection.
                    bind(Connection.class).toProvider(
                            (Provider<Connection>) SessionConfiguration::openConnection);
                }
            });
        }
        return _injector;
    }

    /** Injects the @Inject fields and methods of an object made with new. */
    public static void inject(Object object) {
        get().injectMembers(object);
    }

    public static <T> T getInstance(Class<T> type) {
        return get().getInstance(type);
    }

    private static class InjectedListener implements TypeListener {

        @Override
        public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
            if (Injected.class.isAssignableFrom(type.getRawType())) {
                encounter.register(new InjectionListener<I>() {
                    @Override
                    public void afterInjection(I injectee) {
                        ((Injected) injectee).injectionCompleted();
                    }
                });
            }
        }
    }
}
