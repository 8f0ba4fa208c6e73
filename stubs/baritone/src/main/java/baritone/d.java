// Stand-in for Baritone's class baritone.d, the Baritone instance: holds its task executor (baritone.lb).
package baritone;

public class d {
    final lb executor = new lb();
}
