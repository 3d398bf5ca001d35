// Stand-in for Fabric Loader's Knot launcher (stubs/): a Java agent that applies mod mixins with the real Mixin library.
package standin.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** premain: boots Mixin, adds the configs every fabric.mod.json lists, then transforms classes as they load. */
public final class MixinAgent implements ClassFileTransformer {
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
        "org/objectweb/", "com/google/", "org/slf4j/", "standin/loader/", "org/junit/", "org/opentest4j/",
        "org/apiguardian/", "org/apache/", "io/netty/", "org/lwjgl/", "org/joml/", "org/jspecify/"};
    private static Method defineClass;
    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        // Named directly: Mixin's own launchwrapper/modlauncher services fail to load when listed first.
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        // Client and server share this JVM: the client side lets every mixin apply.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            URL url = mods.nextElement();
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                if (!mod.has("mixins")) continue;
                for (JsonElement e : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // Classes Mixin generates (a mixin's nested classes, renamed next to their target) exist in no
        // jar, so they are defined here through ClassLoader.defineClass, which java.base opens to us.
        inst.redefineModule(ClassLoader.class.getModule(), Set.of(), Map.of(),
            Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
        inst.addTransformer(new MixinAgent(StandInMixinService.transformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || bytes == null || redefined != null) return null;
        for (String prefix : SKIP) if (name.startsWith(prefix)) return null;
        try {
            String dotted = name.replace('/', '.');
            byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
            if (out == bytes) return null;
            defineGenerated(loader, out);
            return out;
        } catch (Throwable t) {
            System.err.println("[mixin agent] failed to transform " + name + ": " + t);
            t.printStackTrace();
            return null;
        }
    }

    /** Defines the classes a transformed class refers to that only Mixin can generate. */
    private void defineGenerated(ClassLoader loader, byte[] bytes) throws ReflectiveOperationException {
        Set<String> names = new HashSet<>();
        new ClassReader(bytes).accept(new ClassRemapper(new ClassVisitor(Opcodes.ASM9) {}, new Remapper() {
            @Override
            public String map(String internalName) {
                names.add(internalName);
                return internalName;
            }
        }), ClassReader.SKIP_FRAMES);
        for (String name : names) {
            if (loader.getResource(name + ".class") != null) continue;
            String dotted = name.replace('/', '.');
            byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), dotted);
            if (generated != null) defineClass.invoke(loader, dotted, generated, 0, generated.length);
        }
    }
}
