// Stand-in for InteractionResult (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world;

public enum InteractionResult {
    /**
     * There is no CONSUME_PARTIAL here, which Minecraft also counts as consuming the action.
     */
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean m_19077_() { return this == SUCCESS || this == CONSUME; }

    public static InteractionResult m_19078_(boolean client) { return client ? SUCCESS : CONSUME; }
}
