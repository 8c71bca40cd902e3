// Stand-in for net.minecraft.client.gui.components.CycleButton (Minecraft 1.20.1): a button that
// steps through a list of values; its message reads "<name>: <value>".
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * Scrolling over it does nothing here, unlike the game, where the mouse wheel also cycles the
 * value.
 */
public class CycleButton<T> extends AbstractWidget
{
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final TooltipSupplier<T> tooltipSupplier;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initial,
            Function<T, Component> valueStringifier, TooltipSupplier<T> tooltipSupplier,
            OnValueChange<T> onValueChange)
    {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.tooltipSupplier = tooltipSupplier;
        this.onValueChange = onValueChange;
        this.index = Math.max(0, values.indexOf(initial));
        update();
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> valueStringifier)
    {
        return new Builder<>(valueStringifier);
    }

    public static Builder<Boolean> m_168916_(boolean initialValue)
    {
        return new Builder<Boolean>(value -> Component.m_237115_(value ? "options.on" : "options.off"))
                .m_232502_(List.of(true, false)).m_168948_(initialValue);
    }

    public T m_168883_()
    {
        return values.get(index);
    }

    /** A press moves to the next value, wrapping, and reports it. */
    @Override
    public void onPress()
    {
        // Always steps forward, unlike the game, which steps back while Shift is held.
        index = (index + 1) % values.size();
        update();
        onValueChange.m_168965_(this, m_168883_());
    }

    private void update()
    {
        m_93666_(Component.m_237110_("options.generic_value", name, valueStringifier.apply(m_168883_())));
        m_257544_(tooltipSupplier.apply(m_168883_()));
    }

    @FunctionalInterface
    public interface OnValueChange<T>
    {
        void m_168965_(CycleButton<T> button, T value);
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> extends Function<T, Tooltip>
    {
    }

    public static class Builder<T>
    {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private TooltipSupplier<T> tooltipSupplier = value -> null;

        public Builder(Function<T, Component> valueStringifier)
        {
            this.valueStringifier = valueStringifier;
        }

        public Builder<T> m_232502_(Collection<T> values)
        {
            this.values = List.copyOf(values);
            return this;
        }

        public Builder<T> m_168948_(T value)
        {
            this.initialValue = value;
            return this;
        }

        public Builder<T> m_232498_(TooltipSupplier<T> tooltip)
        {
            this.tooltipSupplier = tooltip;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name,
                OnValueChange<T> onValueChange)
        {
            if (values.isEmpty())
            {
                throw new IllegalStateException("No values for cycle button");
            }
            T initial = initialValue != null ? initialValue : values.get(0);
            return new CycleButton<>(x, y, width, height, name, values, initial, valueStringifier, tooltipSupplier,
                    onValueChange);
        }
    }
}
