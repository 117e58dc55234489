package startup;

import java.util.List;

import ra.TaskUtils;
import y6.TaskResult;

/**
 * A boot task: it creates the task that runs, after the tasks that it depends on, by name.
 */
public interface StartupTaskBase {
    /**
     * Dependencies refer to this name, so it must be unique among boot tasks.
     */
    String getName();

    TaskResult createTask();

    /** Lower runs first among tasks whose dependencies are met. */
    default int getPriority() {
        // With 0 for every task, the order rests on dependencies alone.
        return 0;
    }

    /** The names of the tasks that must run before this one. */
    default List<String> getDependencies() {
        return TaskUtils.emptyDependencies(this);
    }

    /** 0 runs the task in the boot sequence; any other value on a pool thread. */
    default int getRunEnvironment() {
        return 0;
    }
}
