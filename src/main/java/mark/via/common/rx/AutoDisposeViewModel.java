/*
 * Gives a ViewModel an AutoDispose scope. Streams bound with it are disposed of when onCleared
 * runs. The subject starts at CREATED and moves to CLEARED in onCleared. correspondingEvents then
 * maps each bind to the event that ends it.
 */
package mark.via.common.rx;

import androidx.lifecycle.ViewModel;

import autodispose2.lifecycle.CorrespondingEventsFunction;
import autodispose2.lifecycle.LifecycleEndedException;
import autodispose2.lifecycle.LifecycleScopeProvider;
import autodispose2.lifecycle.LifecycleScopes;

import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class AutoDisposeViewModel extends ViewModel implements LifecycleScopeProvider<AutoDisposeViewModel.ViewModelEvent> {

    /**
     * A bind made while CREATED ends at CLEARED. A bind attempted once CLEARED throws, so it is
     * never left waiting for an event that cannot come.
     */
    public static final CorrespondingEventsFunction<ViewModelEvent> lifecycleEndFunction = event -> {
        if (event == ViewModelEvent.CREATED) {
            return ViewModelEvent.CLEARED;
        } else {
            throw new LifecycleEndedException("Cannot bind to ViewModel lifecycle after onCleared.");
        }
    };

    public final BehaviorSubject<ViewModelEvent> eventSubject = BehaviorSubject.createDefault(ViewModelEvent.CREATED);

    @Override
    public CorrespondingEventsFunction<ViewModelEvent> correspondingEvents() {
        return lifecycleEndFunction;
    }

    @Override
    public Observable<ViewModelEvent> lifecycle() {
        // hide() stops callers from casting the stream back to the subject and emitting events.
        return eventSubject.hide();
    }

    @Override
    public CompletableSource requestScope() {
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }


    @Override
    public void onCleared() {
        // Emits before super.onCleared so bound streams are disposed of while the model is still
        // being cleared.
        eventSubject.onNext(ViewModelEvent.CLEARED);
        super.onCleared();
    }

    @Override
    public ViewModelEvent peekLifecycle() {
        return eventSubject.getValue();
    }

    public enum ViewModelEvent {
        CREATED,
        CLEARED
    }
}
