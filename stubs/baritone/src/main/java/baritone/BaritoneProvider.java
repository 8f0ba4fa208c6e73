// Stand-in for Baritone's BaritoneProvider: a() gives the one Baritone (baritone.d).
package baritone;

import baritone.api.IBaritoneProvider;

public class BaritoneProvider implements IBaritoneProvider {
    private final d primary = new d();

    public d a() {
        return primary;
    }
}
