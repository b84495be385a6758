/*
 * A Completable that hands each subscriber to Completable.fromAction. The builder therefore runs
 * once per subscription, at subscribe time, and never when the object is built.
 */
package items

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.functions.Action

/**
 * Completes once its builder has stored the timetable, or fails with the builder's error.
 */
class ScheduleItem(private val builder: Action) : Completable() {
    override fun subscribeActual(observer: CompletableObserver) {
        fromAction(builder).subscribe(observer)
    }
}
