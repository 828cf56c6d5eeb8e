// Stand-in for the mod loader (Forge's part). It finds the mod by the id in its mods.toml, registers
// the mixin configs its manifest names, and defines the mod's, the game's and the other mods' classes
// through the real Mixin transformer. It is the JVM's system class loader
// (-Djava.system.class.loader=stubloader.StubLoader), so the start and all tests share one.
package stubloader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;
import org.spongepowered.asm.service.MixinService;

public final class StubLoader extends ClassLoader {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    /** The registered configs; Mixin forgets them once it has selected them. */
    private final List<Config> configs = new ArrayList<>();
    private IMixinTransformer transformer;
    private Object mod;

    public StubLoader(ClassLoader parent) {
        super(parent);
    }

    public static StubLoader get() {
        return (StubLoader) getSystemClassLoader();
    }

    /** The start: loads the mod and prints, for each mixin, the class it was applied to. */
    public static void main(String[] args) throws Exception {
        System.out.println("Loaded mod " + get().mod().getClass().getName());
        get().applyAll().forEach((mixin, target) -> System.out.println(mixin + " applied to " + target));
    }

    /** Creates, once, the class annotated @Mod with the id of the mod's mods.toml. */
    public synchronized Object mod() throws Exception {
        if (mod != null) return mod;
        Path root = root();
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(root.resolve("META-INF/mods.toml")));
        if (!id.find()) throw new IllegalStateException("mods.toml names no modId");
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (annotation.desc.equals(MOD_ANNOTATION) && id.group(1).equals(annotation.values.get(1))) {
                        return mod = loadClass(node.name.replace('/', '.')).getDeclaredConstructor().newInstance();
                    }
                }
            }
        }
        throw new IllegalStateException("No @Mod class has the id " + id.group(1));
    }

    /**
     * Loads every target of the registered configs and returns, for each mixin, the class it was
     * applied to. Fails on a mixin of a config that applied to none.
     */
    public Map<String, String> applyAll() throws Exception {
        Map<String, String> applied = new TreeMap<>();
        for (Config config : configs) {
            for (String target : List.copyOf(config.getConfig().getTargets())) {
                for (Method method : Class.forName(target, false, this).getDeclaredMethods()) {
                    MixinMerged merged = method.getAnnotation(MixinMerged.class);
                    if (merged != null) applied.put(merged.mixin(), target);
                }
            }
            JsonObject json;
            try (InputStream in = getParent().getResourceAsStream(config.getName())) {
                json = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
            }
            for (String side : new String[] {"mixins", "client"}) {
                for (JsonElement name : json.getAsJsonArray(side)) {
                    String mixin = json.get("package").getAsString() + "." + name.getAsString();
                    if (!applied.containsKey(mixin)) throw new IllegalStateException(mixin + " was applied to no class");
                }
            }
        }
        return applied;
    }

    /**
     * The project's own classes (from a folder, not a library jar) are defined here, through the
     * transformer; the mixin classes themselves and this loader come from the parent.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        if (url == null || !url.getProtocol().equals("file") || name.startsWith("stubloader.") || name.startsWith("com.brilerex.mixin.")) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            try (InputStream in = url.openStream()) {
                byte[] bytes = transformer().transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException exception) {
                throw new ClassNotFoundException(name, exception);
            }
        }
    }

    private synchronized IMixinTransformer transformer() throws IOException {
        if (transformer == null) {
            MixinBootstrap.init();
            try (InputStream in = Files.newInputStream(root().resolve("META-INF/MANIFEST.MF"))) {
                for (String config : new Manifest(in).getMainAttributes().getValue("MixinConfigs").split(",")) {
                    Mixins.addConfiguration(config.trim());
                }
            }
            configs.addAll(Mixins.getConfigs());
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            transformer = StubMixinService.start((StubMixinService) MixinService.getService());
        }
        return transformer;
    }

    /** The folder the mod's mods.toml lies in. */
    private Path root() {
        try {
            return Path.of(getParent().getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
