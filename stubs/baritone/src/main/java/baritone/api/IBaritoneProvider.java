// Stand-in for Baritone's IBaritoneProvider: the type baritone.c.a() is declared to return.
package baritone.api;

public interface IBaritoneProvider {
}
