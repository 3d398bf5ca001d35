// Stand-in for Fabric Loader's FabricLoader (stubs/): only the members the mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile Path gameDir = Path.of("").toAbsolutePath();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Host only: the folder the run uses (config/ and the world go there). */
    public void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    /** The run's config/ folder, under the run's folder. */
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
