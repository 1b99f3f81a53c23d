// Stand-in for the part of NeoForge's loader that starts Mixin: a Java agent that weaves the mod's mixin configs into classes as they load.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class MixinAgent {
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            addConfigs(url);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // The side is always set to client, even where NeoForge's loader would set it from the
        // distribution it runs as.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || name.startsWith("java/") || name.startsWith("jdk/")
                        || name.startsWith("sun/") || name.startsWith("org/spongepowered/")
                        || name.startsWith("org/objectweb/") || name.startsWith("standin/")) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    return StandInMixinService.transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    // Adds each [[mixins]] config named in one mods.toml.
    private static void addConfigs(URL url) throws IOException {
        String toml;
        try (InputStream in = url.openStream()) {
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String table : toml.split("(?m)^\\s*\\[")) {
            if (table.startsWith("[mixins]]")) {
                Matcher m = CONFIG.matcher(table);
                if (m.find()) {
                    Mixins.addConfiguration(m.group(1));
                }
            }
        }
    }
}
