// Stand-in for Fabric Loader's ModInitializer (stubs/): the "main" entrypoint type.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
