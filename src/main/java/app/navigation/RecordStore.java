/*
 * Stores navigation bar items: saveRecords is a Kotlin suspend function seen from Java, and
 * observeRecords streams the stored list as a Flow.
 */
package app.navigation;

import app.activevideo.NavBarItem;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface RecordStore {
    Object saveRecords(List<NavBarItem> list, Continuation<? super Unit> continuation);

    Flow<List<NavBarItem>> observeRecords();
}
