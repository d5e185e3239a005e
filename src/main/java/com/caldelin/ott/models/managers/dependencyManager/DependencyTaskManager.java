/*
 * Schedules named tasks so that a task runs only after its registered dependencies have run. An
 * incoming intent names a task through its action; that task runs, then each registered parent's
 * remaining count is lowered. When some parent becomes ready, a rescan of every task with
 * dependencies is posted to the main looper after 200 ms. Rescans repeat until one of them runs
 * nothing. Tasks must be added before their notifications arrive, since every lookup goes through
 * the name map.
 */
package com.caldelin.ott.models.managers.dependencyManager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.caldelin.cbsncommon.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * DependencyTaskManager handles tasks which depends on other task(s) to complete. see below
 * 
 * Let's say that, Task 2 depends on Task 1.
 *      Task 2 has a parent Task 1.
 *      Task 1 has a child Task 2.
 */
public class DependencyTaskManager {
	private static final String TAG = DependencyTaskManager.class.getSimpleName();
	private HashMap<String, DependencyTask> tasksMap;
	private Executor executor;
	
	public DependencyTaskManager() {
		tasksMap = new HashMap<>();
		// Runs each task inline on the caller's thread, so run() finishes before the parents'
		// counts are updated.
		this.executor =  (runnable) -> runnable.run();
	}
	
	public void resetAllTasks() {
		tasksMap.clear();
	}
	
	public void addTask(DependencyTask task) {
		if (task == null) {
			return;
		}
		LogUtils.d(TAG, "addTask() task id: "+ task.getUniqueName());
		this.tasksMap.put(task.getUniqueName(), task);
	}
	
	public void onReceiveNotification(Intent intent) {
		String taskId = intent.getAction();
		if (taskId == null) {
			return;
		}
		LogUtils.d(TAG, "onReceiveNotification() task id: "+ taskId);
		
		DependencyTask task = tasksMap.get(taskId);
		if (task == null) {
			return;
		}
		
		// Replaces any earlier userData, leaving only the intent under the key "intent" for run()
		// to read.
		task.userData = new HashMap<String, Object>(){{ put("intent", intent); }};
		
		Boolean anyParentExecuted = executeTask(task);
		if (anyParentExecuted) {
			// keep checking, after a short delay, until there is no Task to execute.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					executeParentTasksIfAvailable();
				}
			}, 200);
		}
	}
	
	private void executeParentTasksIfAvailable() {
		Boolean anyExecuted = false;
		for (Map.Entry<String, DependencyTask> entry : tasksMap.entrySet()) {
			DependencyTask task = entry.getValue(); 
			// Tasks without dependencies are skipped here; they run only when their own
			// notification arrives.
			if (task.getTotalDependencyCount() == 0) {
				continue;
			}
			Boolean bExecuted = executeTask(task);
			if (bExecuted) { anyExecuted = true; }
		}
		
		if (anyExecuted) {
			// keep checking, after a short delay, until there is no Task to execute.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					executeParentTasksIfAvailable();
				}
			}, 200);
		}
	}
	private boolean executeTask(DependencyTask task) {
		// Returns false without running when a single-run task has already run or when children
		// are still unfinished.
		if (task == null || task.isAlreadyExecuted() || task.getRemainingDependencyCount() > 0) {
			return false;
		}
		
		LogUtils.d(TAG, "executeTask() task id:"+ task.getUniqueName());
		
		task.startExecution();
		executor.execute(task);
		
		Boolean anyParentExecuted = false;
		ArrayList<String> parentTasksId = task.getParentTasksId();
		if (parentTasksId != null && parentTasksId.size() > 0) {
			for (String parentId : parentTasksId) {
				DependencyTask parentTask = tasksMap.get(parentId);
				if (parentTask == null) {
					continue;
				}
				parentTask.dependentTaskCompleted(task);
				// Becomes true once any parent's count reaches zero; for example, a parent with
				// two children becomes ready after its second child runs.
				if (parentTask.getRemainingDependencyCount() <= 0) {
					anyParentExecuted = true;
				}
			}
		}
		return anyParentExecuted;
	}
	

}
