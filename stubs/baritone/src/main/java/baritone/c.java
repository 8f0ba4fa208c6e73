// Stand-in for Baritone's class baritone.c: static a() hands out the provider.
package baritone;

import baritone.api.IBaritoneProvider;

public final class c {
    private static final BaritoneProvider PROVIDER = new BaritoneProvider();

    private c() {
    }

    public static IBaritoneProvider a() {
        return PROVIDER;
    }
}
