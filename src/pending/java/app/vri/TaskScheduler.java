package app.vri;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scheduling helper class that runs a scheduled operation periodically.
 * The scheduled operation, encapsulated in the @ScheduledTask, is performed on
 * a seperate thread. This class provides accessibility methods to activate/deactivate the task,
 * and to cancel the task. This provides a way for the user to stop and resume long running tasks
 */
class TaskScheduler extends Timer {

    /**
     * Keyed by task name, so at most one task per name is kept.
     */
    private Map<String, ScheduledTask> tasks = null;
    private Logger logger;

    /**
     * Class constructor
     *
     * @param logger Instance of Logger to be used
     */
    public TaskScheduler(Logger logger) {
        this.logger = logger;
        tasks = new HashMap<>();
    }

    /**
     * Activate the task by providing the task name. Sets the running flag to true.
     * If no task is found for the given name, no action is performed
     *
     * @param taskName Scheduled task name
     * @return true if task was activated, false otherwise
     */
    public boolean activate(String taskName) {
        ScheduledTask task = tasks.get(taskName);
        if (task != null) {
            synchronized (task.lock) {
                if (task.running != true) {
                    task.running = true;
                }
            }
            // Returns true also when the task was already running.
            return true;
        }
        return false;
    }

    /**
     * Cancels the task and removes the task from the internal tasks map.
     * Removes any old, cancelled tasks use purge.
     * If no task is found for the given name, no action is performed.
     *
     * @param taskName The scheduled task name
     * @return true if task was cancelled, false otherwise
     */
    public boolean cancelTask(String taskName) {
        ScheduledTask task = tasks.get(taskName);
        if (task != null) {
            // Cancelling under the task's lock waits for a run already in progress to finish.
            synchronized (task.lock) {
                task.running = false;
                task.cancel();
            }
            tasks.remove(taskName);
            // Cancelled tasks stay in the timer queue until purged, so repeated re-registration
            // would otherwise keep them there.
            super.purge();
            return true;
        }
        return false;
    }

    /**
     * Locates the scheduled task with the given name
     *
     * @param taskName The scheduled task name
     * @return The task if task found, null otherwise
     */
    public ScheduledTask getTask(String taskName) {
        return tasks.get(taskName);
    }

    /**
     * Represents the actual scheduler implementation. Sub-class TimerTask in order to incorporate this into
     * a Timer so that the operation happens on a seperate thread.
     * Please implement method - checkCondition(); to provide the requirements for continuation of the task.
     */
    public abstract class ScheduledTask extends TimerTask {
        /**
         * Tasks start inactive: the timer fires from the first delay, but checkCondition is not
         * called until activate sets this flag.
         */
        private boolean running = false;
        private Object lock = new Object();

        /**
         * Class constructor
         *
         * @param name   The unique name to associate this task with
         * @param delay  The delay in milliseconds before the execution of the task
         * @param period The period of the task
         */
        public ScheduledTask(String name, long delay, long period) {
            // The task registers itself from the constructor, so constructing it already maps it
            // by name and schedules it on this timer, cancelling any earlier task with the same
            // name.
            register(name, delay, period);
        }

        /**
         * Adds the scheduled task to the internal tasks map and
         * executes it on a seperate thread
         *
         * @param name   The unique name for this task
         * @param delay  The delay in milliseconds before the execution of the task
         * @param period The period of the task
         */
        private void register(String name, long delay, long period) {
            try {
                // An invalid name or timing leaves the task unmapped and unscheduled, so activate,
                // getTask and cancelTask by name cannot reach it.
                if (name == null || name.isEmpty()) {
                    logger.log('E', "Cannot add task. Invalid name");
                    return;
                }

                if (delay < 0 || period <= 0) {
                    logger.log('E', "Cannot add task (%s). Period/Delay invalid. Period = %d Delay = %d", name, period, delay);
                    return;
                }

                //  remove the scheduled task if already present
                cancelTask(name);

                //	Map the task to it's name
                tasks.put(name, this);

                //	Schedule the task
                TaskScheduler.this.schedule(this, delay, period);

            } catch (Exception ex) {
                logger.logException(ex, 'E', "Exception while initializing scheduler name(%s)", name);
            }
        }

        /**
         * Checks the condition while the running flag of this task is true.
         * Method invoked by scheduler
         */
        @Override
        public void run() {
            // Holding the lock keeps cancelTask from clearing the flag or cancelling the task
            // while checkCondition is running.
            synchronized (lock) {
                if (running == true) {
                    if (checkCondition() == false) {
                        // A false result pauses the task: the timer keeps firing, but nothing runs
                        // until activate is called again.
                        running = false;
                    }
                }
            }
        }

        /**
         * This is the method to be implemented for the scheduled task to work on.
         * This method is used by the scheduler to check the continuity of the task.
         * This allows for pausing and resuming tasks.
         *
         * @return true if the task should stay active, false to deactivate the task
         */
        public abstract boolean checkCondition();
    }
}
