// Stand-in for ResourceManager (Minecraft 1.20.1 / Forge 47): the files under assets/ or data/ of every classpath entry.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** Every file by id (namespace, path below the namespace folder). */
    private final Map<ResourceLocation, URL> fichiers = new TreeMap<>();

    /** root: "assets" (client resources) or "data" (server data). */
    public ResourceManager(String root) {
        try {
            Enumeration<URL> racines = ResourceManager.class.getClassLoader().getResources(root);
            while (racines.hasMoreElements()) indexer(racines.nextElement(), root);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void indexer(URL racine, String root) throws IOException, URISyntaxException {
        if (racine.getProtocol().equals("file")) {
            Path dossier = Path.of(racine.toURI());
            try (Stream<Path> tout = Files.walk(dossier)) {
                tout.filter(Files::isRegularFile).forEach(f -> ajouter(dossier.relativize(f).toString().replace('\\', '/'), f));
            }
        } else if (racine.getProtocol().equals("jar")) {
            JarURLConnection c = (JarURLConnection) racine.openConnection();
            try (JarFile jar = new JarFile(Path.of(c.getJarFileURL().toURI()).toFile())) {
                jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(root + "/")).forEach(e -> {
                    try {
                        ajouter(e.getName().substring(root.length() + 1), new URL("jar:" + c.getJarFileURL() + "!/" + e.getName()));
                    } catch (IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                });
            }
        }
    }

    private void ajouter(String relatif, Object fichier) {
        int barre = relatif.indexOf('/');
        ResourceLocation id = barre < 0 ? null : ResourceLocation.m_135820_(relatif.substring(0, barre) + ":" + relatif.substring(barre + 1));
        if (id == null) return;
        try {
            // When two classpath entries hold the same id, the first one found is kept; in
            // Minecraft, the pack highest in the stack wins.
            fichiers.putIfAbsent(id, fichier instanceof Path p ? p.toUri().toURL() : (URL) fichier);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<Resource> m_213713_(ResourceLocation id) { return Optional.ofNullable(fichiers.get(id)).map(Resource::new); }

    public java.io.InputStream m_215595_(ResourceLocation id) throws IOException {
        return m_213713_(id).orElseThrow(() -> new java.io.FileNotFoundException(id.toString())).m_215507_();
    }

    /** Files under the folder `path` of every namespace whose id passes the filter, sorted by id. */
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> trouves = new TreeMap<>();
        fichiers.forEach((id, url) -> {
            if (id.m_135815_().startsWith(path + "/") && filter.test(id)) trouves.put(id, new Resource(url));
        });
        return trouves;
    }
}
