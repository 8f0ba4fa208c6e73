// Stand-in for MaLiLib, the library Litematica runs on: a type only, so that it can be detected.
package fi.dy.masa.malilib;

public class MaLiLib {
}
