// Stand-in for Baritone's class baritone.kr: the task left when a build has finished.
package baritone;

public class kr extends co {
    @Override
    boolean a() {
        return true;
    }
}
