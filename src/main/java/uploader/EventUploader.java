/*
 * Uploads persisted events for a TransportContext to its backend. scheduleUpload hands
 * attemptUpload to the executor, and attemptUpload cleans the store and then either reschedules
 * when offline or calls upload. upload loads a batch, sends it and passes the response to
 * handleBatchResult. In these flows each event store access runs inside guard.runCriticalSection,
 * while the backend send runs outside it. Retries go through the WorkScheduler with the attempt
 * number raised by one.
 */
package uploader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.TransportContext;

import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;

import com.google.android.datatransport.runtime.logging.Logging;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

public class EventUploader {
    public final Context context;
    public final BackendRegistry backends;
    public final EventStore eventStore;
    public final WorkScheduler scheduler;

    public final Executor executor;
    public final SynchronizationGuard guard;
    public final Clock clock;

    public EventUploader(
            Context context,
            BackendRegistry backends,
            EventStore eventStore,
            WorkScheduler scheduler,
            Executor executor,
            SynchronizationGuard guard,
            Clock clock) {
        this.context = context;
        this.backends = backends;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
        this.executor = executor;
        this.guard = guard;
        this.clock = clock;
    }

    /**
     * Returns false when there is no active network or it is not connected, which sends
     * attemptUpload down the retry path.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork  = connManager.getActiveNetworkInfo();
        return activeNetwork!= null && activeNetwork.isConnected();
    }

    public final Iterable<PersistedEvent> loadEvents(TransportContext transportContext) {
        return eventStore.loadBatch(transportContext);
    }

    /**
     * A transient error records a failure and schedules the next attempt, and every other status,
     * including the fatalError used for an unknown backend, records success. Only OK also stores
     * the next allowed call time: for example, a clock of 10000 plus a wait of 500 gives 10500. If
     * events remain afterwards, another upload is scheduled at attempt 1 through the
     * three-argument schedule.
     */
    public final Object handleBatchResult(BackendResponse response, Iterable<PersistedEvent> events, TransportContext transportContext, int attemptNumber) {
        if (response.getStatus() == BackendResponse.Status.TRANSIENT_ERROR) {
            eventStore.recordFailure(events);
            scheduler.schedule(transportContext, attemptNumber + 1);
        } else {
            eventStore.recordSuccess(events);
            if (response.getStatus() == BackendResponse.Status.OK) {
                long nextCallTime = clock.getTime() + response.getNextRequestWaitMillis();
                eventStore.recordNextCallTime(transportContext, nextCallTime);
            }

            if (eventStore.hasPendingEventsFor(transportContext)) {
                scheduler.schedule(transportContext, 1, true);
            }
        }
        return null;
    }

    /**
     * Used when offline: the store is left untouched and only the next attempt is scheduled.
     */
    public final Object retryUpload(TransportContext transportContext, int attemptNumber) {
        scheduler.schedule(transportContext, attemptNumber + 1);
        return null;
    }

    /**
     * cleanUp runs before the network check. callback runs in finally on every path, including
     * SynchronizationException.
     */
    public final void attemptUpload(TransportContext transportContext, int attemptNumber, Runnable callback) {
        try {
            guard.runCriticalSection(
                    eventStore::cleanUp
            );

            if (!isNetworkAvailable()) {
                guard.runCriticalSection(() -> retryUpload(transportContext, attemptNumber));
            } else {
                upload(transportContext, attemptNumber);
            }
        } catch (SynchronizationException e) {
            // Any SynchronizationException from the critical sections here or inside upload lands
            // here and becomes a retry with the next attempt number.
            scheduler.schedule(transportContext, attemptNumber + 1);
        } finally {
            callback.run();
        }
    }

    /** Uploads the events for the given context */
    public void upload(final TransportContext transportContext, final int attemptNumber) {
        BackendResponse backendResponse;

        // The backend is looked up before loading, but an empty batch returns without sending or
        // recording anything.
        TransportBackend backend = backends.get(transportContext.getBackendName());
        Iterable<PersistedEvent> persistedEvents = guard.runCriticalSection(() -> loadEvents(transportContext));

        if (!persistedEvents.iterator().hasNext()) {
            return;
        }

        // An unknown backend gets a fatal response rather than being skipped, so its batch takes
        // the non-transient branch of handleBatchResult instead of the failure-and-retry branch.
        if (backend == null) {
            Logging.d(
                    "Uploader",
                    "Unknown backend for %s, deleting event batch for it...", transportContext);
            backendResponse = BackendResponse.fatalError();
        } else {
            List eventInternals = new ArrayList<>();
            for (PersistedEvent persistedEvent : persistedEvents) {
                eventInternals.add(persistedEvent.getEvent());
            }
            backendResponse = backend.send(BackendRequest.builder().setEvents(eventInternals).setExtras(transportContext.getExtras()).build());
        }

        // An effectively final copy lets the lambda below capture the response assigned on either
        // branch.
        BackendResponse finalBackendResponse = backendResponse;

        guard.runCriticalSection(() -> handleBatchResult(finalBackendResponse, persistedEvents, transportContext, attemptNumber));
    }

    /** Schedules an upload for the given {@code TransportContext}. */
    public void scheduleUpload(TransportContext transportContext, int attemptNumber, Runnable callback) {
        // Returns at once, and the attempt and its callback run on the executor thread.
        executor.execute(() -> attemptUpload(transportContext, attemptNumber, callback));
    }
}
