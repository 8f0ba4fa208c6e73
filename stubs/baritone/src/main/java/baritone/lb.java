// Stand-in for Baritone's class baritone.lb, the task executor: holds the current task, null when idle.
package baritone;

public class lb {
    co current;
}
