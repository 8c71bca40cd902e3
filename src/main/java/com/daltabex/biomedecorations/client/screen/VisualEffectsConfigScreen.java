/*
 * Builds a settings screen for the client visual options: one cycle button for the quality level,
 * nine on/off toggles each bound to a ClientVisualConfig value, two buttons that open further
 * screens, and a close button. Every toggle writes its value into the config and saves at once.
 * The quality button also reports the change to ClientAdaptiveQuality. Rendering draws a title and
 * a subtitle that, under AUTO quality, shows ClientAdaptiveQuality's sampled state. Closing saves
 * again and switches back to the screen given at construction.
 */
package com.daltabex.biomedecorations.client.screen;

import com.daltabex.biomedecorations.client.ClientAdaptiveQuality;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class VisualEffectsConfigScreen extends Screen {
    private static final Component TITLE = Component.m_237115_("screen.biome_decorations.visual_effects.title");
    /**
     * Screen switched back to by m_7379_; it may be null, in which case m_91152_ receives null on
     * close.
     */
    private final Screen parent;

    public VisualEffectsConfigScreen(Screen parent) { super(TITLE); this.parent = parent; }

    /**
     * Lays out the widgets from f_96543_ and f_96544_, so all positions are recomputed each time
     * this runs. The left column always holds quality plus four toggles; the other five toggles go
     * to a right column or continue the left one.
     */
    @Override
    protected void m_7856_() {
        // Wide screens get a second column of toggles
        boolean wide = f_96543_ >= 410;
        // Caps the two-column span at 500 and leaves 20 on each side. For example, f_96543_ = 500
        // gives maxWidth 460, buttonWidth (460 - 8) / 2 = 226, leftX 20 and rightX 254, with an 8
        // gap between columns.
        int maxWidth = Math.min(500, f_96543_ - 40);
        int buttonWidth = wide ? (maxWidth - 8) / 2 : Math.min(240, f_96543_ - 40);
        // In the narrow case, f_96543_ = 300 gives buttonWidth 240 and leftX (300 - 240) / 2 = 30,
        // centring a single column.
        int leftX = wide ? (f_96543_ - maxWidth) / 2 : (f_96543_ - buttonWidth) / 2;
        int rightX = leftX + buttonWidth + 8;
        // Starts the rows 88 above the vertical midpoint but never higher than 42, which keeps
        // them below the title at 18 and the subtitle at 34. For example, f_96544_ = 240 gives 32,
        // which is raised to 42.
        int y = Math.max(42, f_96544_ / 2 - 88);
        int spacing = 19;
        int h = 18;
        // The quality tooltip switches to its own key when the shown value is AUTO. Changing it
        // stores the value, notifies ClientAdaptiveQuality so its requested level follows, and
        // then saves.
        m_142416_(CycleButton.m_168894_(VisualEffectsConfigScreen::qualityName)
                .m_232502_(List.of(ClientVisualConfig.Quality.values()))
                .m_168948_(ClientVisualConfig.QUALITY.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_(value == ClientVisualConfig.Quality.AUTO
                        ? "screen.biome_decorations.visual_effects.quality.auto.tooltip"
                        : "screen.biome_decorations.visual_effects.quality.tooltip")))
                .m_168936_(leftX, y, buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.quality"),
                        (button, value) -> { ClientVisualConfig.QUALITY.set(value); ClientAdaptiveQuality.requestedQualityChanged(value); saveConfig(); }));
        m_142416_(CycleButton.m_168916_(ClientVisualConfig.BIOME_PARTICLES.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.visual_effects.biome_particles.tooltip")))
                .m_168936_(leftX, y + spacing, buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.biome_particles"),
                        (button, value) -> { ClientVisualConfig.BIOME_PARTICLES.set(value); saveConfig(); }));
        m_142416_(CycleButton.m_168916_(ClientVisualConfig.WATER_EFFECTS.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.visual_effects.water_effects.tooltip")))
                .m_168936_(leftX, y + spacing * 2, buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.water_effects"),
                        (button, value) -> { ClientVisualConfig.WATER_EFFECTS.set(value); saveConfig(); }));
        m_142416_(CycleButton.m_168916_(ClientVisualConfig.ATMOSPHERIC_EFFECTS.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.visual_effects.atmosphere.tooltip")))
                .m_168936_(leftX, y + spacing * 3, buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.atmosphere"),
                        (button, value) -> { ClientVisualConfig.ATMOSPHERIC_EFFECTS.set(value); saveConfig(); }));
        m_142416_(CycleButton.m_168916_(ClientVisualConfig.AMBIENT_FAUNA.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.visual_effects.ambient_fauna.tooltip")))
                .m_168936_(leftX, y + spacing * 4, buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.ambient_fauna"),
                        (button, value) -> { ClientVisualConfig.AMBIENT_FAUNA.set(value); saveConfig(); }));
        // Each of the five remaining toggles uses either row 0 to 4 of the right column when wide,
        // or rows 5 to 9 under the left column when narrow.
        m_142416_(CycleButton.m_168916_(ClientVisualConfig.NIGHT_SKY_EFFECTS.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.visual_effects.night_sky.tooltip")))
                .m_168936_(wide ? rightX : leftX, y + spacing * (wide ? 0 : 5), buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.night_sky"),
                        (button, value) -> { ClientVisualConfig.NIGHT_SKY_EFFECTS.set(value); saveConfig(); }));
        m_142416_(CycleButton.m_168916_(ClientVisualConfig.NETHER_FIRESTORMS.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.visual_effects.nether_firestorms.tooltip")))
                .m_168936_(wide ? rightX : leftX, y + spacing * (wide ? 1 : 6), buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.nether_firestorms"),
                        (button, value) -> { ClientVisualConfig.NETHER_FIRESTORMS.set(value); saveConfig(); }));
        m_142416_(CycleButton.m_168916_(ClientVisualConfig.END_VOIDSTORMS.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.visual_effects.end_voidstorms.tooltip")))
                .m_168936_(wide ? rightX : leftX, y + spacing * (wide ? 2 : 7), buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.end_voidstorms"),
                        (button, value) -> { ClientVisualConfig.END_VOIDSTORMS.set(value); saveConfig(); }));
        m_142416_(CycleButton.m_168916_(ClientVisualConfig.SUN_RAYS.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.visual_effects.sun_rays.tooltip")))
                .m_168936_(wide ? rightX : leftX, y + spacing * (wide ? 3 : 8), buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.sun_rays"),
                        (button, value) -> { ClientVisualConfig.SUN_RAYS.set(value); saveConfig(); }));
        m_142416_(CycleButton.m_168916_(ClientVisualConfig.OVERWORLD_SKY_EFFECTS.get())
                .m_232498_(value -> Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.visual_effects.overworld_sky.tooltip")))
                .m_168936_(wide ? rightX : leftX, y + spacing * (wide ? 4 : 9), buttonWidth, h, Component.m_237115_("screen.biome_decorations.visual_effects.overworld_sky"),
                        (button, value) -> { ClientVisualConfig.OVERWORLD_SKY_EFFECTS.set(value); saveConfig(); }));
        int fullWidth = Math.min(240, f_96543_ - 40);
        int fullX = (f_96543_ - fullWidth) / 2;
        // Places the bottom buttons a small gap below the last toggle row. Wide: the last row
        // starts at y + 76 and ends at y + 94, and the buttons start at y + 103. Narrow: the last
        // row ends at y + 189, and the buttons start at y + 196.
        int bottom = wide ? y + spacing * 5 + 8 : y + spacing * 9 + 25;
        // Splits the bottom row in two with a 4 gap. The second button takes fullWidth - half - 4,
        // so an odd width is still filled. For example, 239 gives widths 117 and 118.
        int half = (fullWidth - 4) / 2;
        m_142416_(Button.m_253074_(Component.m_237115_("screen.biome_decorations.shader_lite.open"), button -> {
            if (f_96541_ != null) f_96541_.m_91152_(new ShaderLiteConfigScreen(this));
        }).m_257505_(Tooltip.m_257550_(Component.m_237115_("screen.biome_decorations.shader_lite.open.tooltip")))
                .m_252987_(fullX, bottom, half, h).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("screen.biome_decorations.diagnostics.open"), button -> {
            if (f_96541_ != null) f_96541_.m_91152_(new VisualDiagnosticsScreen(this));
        }).m_252987_(fullX + half + 4, bottom, fullWidth - half - 4, h).m_253136_());
        // The close button goes through m_7379_, so it saves and returns exactly like any other
        // close.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, button -> m_7379_())
                .m_252987_(fullX, bottom + spacing, fullWidth, h).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Called before the text and the super call, so anything it draws sits beneath the strings
        // and the widgets.
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 18, 0xFFFFFF);
        // The subtitle is rebuilt on every frame, so under AUTO it tracks the latest effective
        // quality and fps from ClientAdaptiveQuality.
        graphics.m_280653_(f_96547_, subtitle(), f_96543_ / 2, 34, 0xA0A0A0);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Saves here as well as in each toggle callback, so closing always leaves the file
        // matching the config.
        saveConfig();
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    private static Component qualityName(ClientVisualConfig.Quality quality) {
        // Derives the translation key from the lowercased enum name. For example, AUTO maps to
        // "screen.biome_decorations.visual_effects.quality.auto".
        return Component.m_237115_("screen.biome_decorations.visual_effects.quality." + quality.name().toLowerCase());
    }

    /**
     * Picks one of three texts. A fixed quality gets the plain subtitle. AUTO without samples gets
     * an analyzing message. Otherwise it reports the effective quality name and the estimated fps.
     */
    private static Component subtitle() {
        if (ClientVisualConfig.QUALITY.get() != ClientVisualConfig.Quality.AUTO) {
            return Component.m_237115_("screen.biome_decorations.visual_effects.subtitle");
        }
        if (!ClientAdaptiveQuality.hasSamples()) {
            return Component.m_237115_("screen.biome_decorations.visual_effects.quality.auto.analyzing");
        }
        return Component.m_237110_("screen.biome_decorations.visual_effects.quality.auto.status",
                qualityName(ClientAdaptiveQuality.effectiveQuality()), ClientAdaptiveQuality.estimatedFps());
    }

    private static void saveConfig() {
        // Writes the spec only once it is loaded, so toggling before the config has loaded changes
        // the values in memory without saving them.
        if (ClientVisualConfig.SPEC.isLoaded()) ClientVisualConfig.SPEC.save();
    }
}
