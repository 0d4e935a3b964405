// Stand-in for FriendlyByteBuf (Minecraft 1.20.1 / Forge 47): a growable byte buffer with a write and a read index.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private byte[] octets = new byte[64];
    private int ecrit, lu;
    /** Item tags travel beside the bytes, as copies: the "network" is in-process. */
    private final List<CompoundTag> etiquettes = new ArrayList<>();

    public FriendlyByteBuf writeByte(int b) {
        if (ecrit == octets.length) octets = Arrays.copyOf(octets, octets.length * 2);
        octets[ecrit++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (lu >= ecrit) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return octets[lu++];
    }

    public int readableBytes() { return ecrit - lu; }

    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeLong(long v) {
        for (int i = 56; i >= 0; i -= 8) writeByte((int) (v >> i));
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | (readByte() & 0xFF);
        return v;
    }

    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int m_130242_() {
        int v = 0;
        for (int decalage = 0; ; decalage += 7) {
            if (decalage >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << decalage;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130070_(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }

    /**
     * No 32767-character limit is checked here, unlike Minecraft's readUtf.
     */
    public String m_130277_() {
        int n = m_130242_();
        if (n > readableBytes()) throw new IndexOutOfBoundsException("String longer than the buffer");
        String s = new String(octets, lu, n, StandardCharsets.UTF_8);
        lu += n;
        return s;
    }

    public FriendlyByteBuf m_130077_(UUID id) { return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return writeLong(pos.m_121878_()); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    /**
     * Writes the item's name, a varint count and an index into the side list in place of the NBT.
     * Minecraft writes the numeric item id, the count as one byte and the NBT itself. So a tag
     * comes back only from the buffer that wrote it.
     */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        m_130085_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        m_130130_(stack.m_41613_());
        CompoundTag tag = stack.m_41783_();
        m_130130_(tag == null ? -1 : etiquettes.size());
        if (tag != null) etiquettes.add(tag.m_6426_());
        return this;
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(m_130281_()), m_130242_());
        int tag = m_130242_();
        if (tag >= 0) stack.m_41751_(etiquettes.get(tag).m_6426_());
        return stack;
    }
}
