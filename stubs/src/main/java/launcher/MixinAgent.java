// Launcher: the host's mixin service, as Forge's loader has one: a Java agent that applies the mixin configs named in its argument with sponge-mixin.
package launcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterDefault;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.util.ReEntranceLock;

/** -javaagent:stubs.jar=a.mixins.json[,b.mixins.json]: the configs are applied from the launcher's start on, for its side. */
public final class MixinAgent implements IMixinService, IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    private static Instrumentation instrumentation;
    private static String[] configs = {};
    private static IMixinTransformerFactory fabrique;
    private static final Map<String, Object> proprietes = new HashMap<>();
    private final ReEntranceLock verrou = new ReEntranceLock(1);

    public static void premain(String arguments, Instrumentation inst) {
        instrumentation = inst;
        if (arguments != null && !arguments.isBlank()) configs = arguments.split(",");
    }

    /** Once the side is set and before the game's classes load: every class loaded after this goes through the configs' mixins. */
    static void appliquer() {
        if (instrumentation == null) {
            System.err.println("No mixin agent (-javaagent:<stubs jar>=<configs>): the mod's mixins are not applied.");
            return;
        }
        MixinBootstrap.init();
        for (String config : configs) Mixins.addConfiguration(config);
        try {
            Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            phase.setAccessible(true);
            phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        IMixinTransformer mixins = fabrique.createTransformer();
        ClassLoader jeu = MixinAgent.class.getClassLoader();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader chargeur, String nom, Class<?> redefinie, ProtectionDomain domaine, byte[] octets) {
                if (chargeur != jeu || redefinie != null || nom.startsWith("org/spongepowered/") || nom.startsWith("org/objectweb/")) return null;
                try {
                    byte[] sortie = mixins.transformClassBytes(nom.replace('/', '.'), nom.replace('/', '.'), octets);
                    return sortie == octets ? null : sortie;
                } catch (Throwable e) {
                    // The JVM drops what a class file transformer throws: shown here, the class loads as it is.
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    // IMixinService
    @Override public String getName() { return "launcher"; }
    @Override public boolean isValid() { return true; }
    @Override public void prepare() {}
    @Override public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.PREINIT; }
    /**
     * Only a transformer factory is kept; any other internal that mixin offers is dropped.
     */
    @Override public void offer(IMixinInternal interne) { if (interne instanceof IMixinTransformerFactory f) fabrique = f; }
    @Override public void init() {}
    @Override public void beginPhase() {}
    @Override public void checkEnv(Object environnement) {}
    @Override public ReEntranceLock getReEntranceLock() { return verrou; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of("org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault"); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
    @Override public InputStream getResourceAsStream(String nom) { return MixinAgent.class.getClassLoader().getResourceAsStream(nom); }
    @Override public String getSideName() { return FMLEnvironment.dist == Dist.CLIENT ? "CLIENT" : "SERVER"; }
    @Override public MixinEnvironment.CompatibilityLevel getMinCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_8; }
    @Override public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_17; }
    @Override public ILogger getLogger(String nom) { return new LoggerAdapterDefault(nom); }

    // IClassProvider
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String nom) throws ClassNotFoundException { return findClass(nom, true); }
    @Override public Class<?> findClass(String nom, boolean initialiser) throws ClassNotFoundException {
        return Class.forName(nom, initialiser, MixinAgent.class.getClassLoader());
    }
    @Override public Class<?> findAgentClass(String nom, boolean initialiser) throws ClassNotFoundException { return findClass(nom, initialiser); }

    // IClassBytecodeProvider: the class as it is on the class path.
    @Override public ClassNode getClassNode(String nom) throws ClassNotFoundException, IOException { return getClassNode(nom, true); }
    /**
     * The second argument is ignored here: the node is always read from the class file unchanged,
     * where mixin's bytecode provider contract lets a caller ask for the output of the other
     * transformers too.
     */
    @Override public ClassNode getClassNode(String nom, boolean transformer) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(nom.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(nom);
            ClassNode noeud = new ClassNode();
            new ClassReader(in).accept(noeud, ClassReader.EXPAND_FRAMES);
            return noeud;
        }
    }

    // IGlobalPropertyService: the blackboard.
    private record Cle(String nom) implements IPropertyKey {}
    @Override public IPropertyKey resolveKey(String nom) { return new Cle(nom); }
    @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey cle) { return (T) proprietes.get(((Cle) cle).nom()); }
    @Override public void setProperty(IPropertyKey cle, Object valeur) { proprietes.put(((Cle) cle).nom(), valeur); }
    @Override public <T> T getProperty(IPropertyKey cle, T defaut) { T v = getProperty(cle); return v != null ? v : defaut; }
    @Override public String getPropertyString(IPropertyKey cle, String defaut) { Object v = proprietes.get(((Cle) cle).nom()); return v != null ? v.toString() : defaut; }
}
