/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.guice;

/**
 * Implemented by objects that finish setting themselves up once Guice has injected them.
 * DependencyInjector calls it after every injection of such an object.
 */
public interface Injected {

    void injectionCompleted();
}
