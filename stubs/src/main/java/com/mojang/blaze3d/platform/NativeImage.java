// Stand-in for a native image (Minecraft 1.20.1 / Forge 47): real pixels, ABGR ints, read from PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int largeur, hauteur;
    private final int[] pixels;

    /**
     * The zero flag is ignored here: a Java array always starts cleared, whereas the real image
     * leaves its memory uninitialised when the flag is false.
     */
    public NativeImage(int largeur, int hauteur, boolean zero) {
        this.largeur = largeur;
        this.hauteur = hauteur;
        this.pixels = new int[largeur * hauteur];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage lue = ImageIO.read(in);
        if (lue == null) throw new IOException("Bad PNG");
        NativeImage img = new NativeImage(lue.getWidth(), lue.getHeight(), false);
        for (int y = 0; y < img.hauteur; y++)
            for (int x = 0; x < img.largeur; x++) img.m_84988_(x, y, versAbgr(lue.getRGB(x, y)));
        return img;
    }

    private static int versAbgr(int c) { return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF; }

    public int width() { return largeur; }

    private int rang(int x, int y) {
        if (x < 0 || y < 0 || x >= largeur || y >= hauteur) throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + largeur + "x" + hauteur);
        return y * largeur + x;
    }

    public int m_84985_(int x, int y) { return pixels[rang(x, y)]; }
    public void m_84988_(int x, int y, int abgr) { pixels[rang(x, y)] = abgr; }

    /** Writes the image as a PNG file. */
    public void writeTo(File fichier) throws IOException {
        BufferedImage sortie = new BufferedImage(largeur, hauteur, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < hauteur; y++)
            for (int x = 0; x < largeur; x++) sortie.setRGB(x, y, versAbgr(pixels[y * largeur + x]));
        ImageIO.write(sortie, "png", fichier);
    }

    /**
     * Releases nothing here, unlike the real image, which frees native memory.
     */
    @Override public void close() {}
}
