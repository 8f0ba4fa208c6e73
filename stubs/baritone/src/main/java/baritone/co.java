// Stand-in for Baritone's class baritone.co, the base of tasks: a() tells whether the task is done.
package baritone;

public abstract class co {
    abstract boolean a();
}
