// Stand-in for Minecraft's InteractionResultHolder (not available here).
package net.minecraft.world;

/**
 * Lacks the game's success(T) factory; sidedSuccess(object, true) gives the same SUCCESS result.
 */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    public InteractionResult getResult() { return result; }
    public T getObject() { return object; }

    public static <T> InteractionResultHolder<T> pass(T object) { return new InteractionResultHolder<>(InteractionResult.PASS, object); }
    public static <T> InteractionResultHolder<T> fail(T object) { return new InteractionResultHolder<>(InteractionResult.FAIL, object); }
    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean client) { return new InteractionResultHolder<>(InteractionResult.sidedSuccess(client), object); }
    public static <T> InteractionResultHolder<T> consume(T object) { return new InteractionResultHolder<>(InteractionResult.CONSUME, object); }

    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean client) { return sidedSuccess(object, client); }
    public static <T> InteractionResultHolder<T> m_19096_(T object) { return consume(object); }
    public static <T> InteractionResultHolder<T> m_19098_(T object) { return pass(object); }
    public static <T> InteractionResultHolder<T> m_19100_(T object) { return fail(object); }
}
