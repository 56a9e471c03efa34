// Stand-in for Minecraft's InteractionResult (not available here).
package net.minecraft.world;

/**
 * Lacks the game's shouldSwing and shouldAwardStats checks.
 */
public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL; }

    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }

    public boolean m_19077_() { return consumesAction(); }
    public static InteractionResult m_19078_(boolean clientSide) { return sidedSuccess(clientSide); }
}
