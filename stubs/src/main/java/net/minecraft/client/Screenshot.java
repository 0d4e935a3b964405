// Stand-in for screenshots (Minecraft 1.20.1 / Forge 47): a blank PNG of the window size.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import java.io.File;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public final class Screenshot {
    /** Writes <gameDir>/screenshots/<name>, replacing a file of that name, and reports it. */
    public static void m_92295_(File jeu, String nom, RenderTarget cible, Consumer<Component> message) {
        File dossier = new File(jeu, "screenshots");
        dossier.mkdirs();
        File fichier = new File(dossier, nom);
        try (NativeImage image = new NativeImage(cible.width, cible.height, false)) {
            // The file is written at once on this thread, whereas Minecraft saves on its IO worker
            // pool.
            image.writeTo(fichier);
            message.accept(Component.m_237113_("Saved screenshot as " + fichier.getName()));
        } catch (Exception e) {
            message.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
