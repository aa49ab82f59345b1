/*
 * Dagger-style Factory that builds an EventUploader from seven untyped Providers. get reads each
 * provider afresh, casts the value to the constructor's parameter type and hands all seven to
 * createUploader. Every call therefore yields a new EventUploader, with no caching here. create
 * and the constructor only store the providers, and nothing is resolved until get runs.
 */
package uploader;

import android.content.Context;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class EventUploaderFactory implements Factory<EventUploader> {
    /**
     * The providers are raw, so passing them in the wrong order still compiles; the mismatch shows
     * up only as a ClassCastException when get casts the values.
     */
    public final Provider contextProvider;
    public final Provider backendsProvider;
    public final Provider eventStoreProvider;
    public final Provider schedulerProvider;
    public final Provider executorProvider;
    public final Provider guardProvider;
    public final Provider clockProvider;

    public EventUploaderFactory(
            Provider contextProvider,
            Provider backendsProvider,
            Provider eventStoreProvider,
            Provider schedulerProvider,
            Provider executorProvider,
            Provider guardProvider,
            Provider clockProvider){
        this.contextProvider = contextProvider;
        this.backendsProvider = backendsProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.schedulerProvider = schedulerProvider;
        this.executorProvider = executorProvider;
        this.guardProvider = guardProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public EventUploader get() {
        // Providers are read in the same order as the constructor's parameters, and any provider
        // that throws or returns the wrong type fails this whole call.
        return createUploader(
                (Context) contextProvider.get(),
                (BackendRegistry) backendsProvider.get(),
                (EventStore) eventStoreProvider.get(),
                (WorkScheduler) schedulerProvider.get(),
                (Executor) executorProvider.get(),
                (SynchronizationGuard) guardProvider.get(),
                (Clock) clockProvider.get());
    }

    /**
     * Static entry point equivalent to the constructor, taking the providers in the same fixed
     * order.
     */
    public static EventUploaderFactory create(
            Provider contextProvider,
            Provider backendsProvider,
            Provider eventStoreProvider,
            Provider schedulerProvider,
            Provider executorProvider,
            Provider guardProvider,
            Provider clockProvider) {
        return new EventUploaderFactory(
                contextProvider,
                backendsProvider,
                eventStoreProvider,
                schedulerProvider,
                executorProvider,
                guardProvider,
                clockProvider);
    }

    /**
     * Static so an uploader can be built from ready values without any providers, which is also
     * the path get uses.
     */
    public static EventUploader createUploader(
            Context context,
            BackendRegistry backends,
            EventStore eventStore,
            WorkScheduler scheduler,
            Executor executor,
            SynchronizationGuard guard,
            Clock clock) {
        return new EventUploader(
                context,
                backends,
                eventStore,
                scheduler,
                executor,
                guard,
                clock);
    }
}
