/*
 * A named unit of work that waits on other tasks. Each added dependency becomes a child, and the
 * child's parent list records this task's name. A counter of unfinished children gates execution.
 * A scheduler reads that counter and the executed flag, calls startExecution before running the
 * task, and lowers the counter as children complete.
 */
package com.caldelin.ott.models.managers.dependencyManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DependencyTask implements Runnable {
	
	/**
	 * Starts equal to the number of added dependencies and drops by one for each completion
	 * report; the task is ready once it reaches zero or below.
	 */
	private Integer remainingDependencyCount = 0;
	private String uniqueName;
	private Boolean executed = false;
	private ArrayList<DependencyTask> dependencies = new ArrayList<>();
	private ArrayList<String> parentTasks = new ArrayList<>();
	public Boolean canBeExecutedMultipleTime = false;
	public HashMap<String, Object> userData = new HashMap<>();
	
	public DependencyTask(String uniqueName) {
		this.uniqueName = uniqueName;
	}
	
	// Subclasses are expected to override this with the actual work; a plain task does nothing.
	@Override
	public void run() {
	}
	
	/**
	 * Marks the task as run only when it is single-run, so a task allowed to run multiple times
	 * never reports itself as already executed.
	 */
	public void startExecution() {
		if (!canBeExecutedMultipleTime) {
			this.executed = true;
		}
	}
	
	public Integer getTotalDependencyCount() {
		return dependencies.size();
	}
	
	public void addDependency(DependencyTask task) {
		task.setParent(this.uniqueName);
		this.dependencies.add(task);
		this.remainingDependencyCount++;
	}
	
	/**
	 * Decrements whatever task is passed in, so a second report from the same child is counted
	 * again.
	 */
	public void dependentTaskCompleted(DependencyTask task) {
		this.remainingDependencyCount--;
	}
	
	protected void setParent(String parentTaskId) {
		this.parentTasks.add(parentTaskId);
	}
	
	public ArrayList<String> getParentTasksId() {
		return parentTasks;
	}
	
	public Integer getRemainingDependencyCount() {
		return this.remainingDependencyCount;
	}
	
	public String getUniqueName() {
		return uniqueName;
	}
	
	public Boolean isAlreadyExecuted() {
		return this.executed;
	}
	
}
