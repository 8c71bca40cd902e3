/*
 * Builds a settings screen of eight on/off toggles, each bound to a boolean value in
 * ClientVisualConfig, plus a done button, and draws a title and a status line above them. Every
 * toggle click writes its value and saves the config spec at once, and leaving the screen saves
 * once more before switching back to the screen it was opened from.
 * ClientRenderCompatibility.refresh() runs before the widgets are laid out, and the status
 * translation key it supplies is read again on every draw.
 */
package com.daltabex.biomedecorations.client.screen;

import com.daltabex.biomedecorations.client.ClientRenderCompatibility;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

public final class ShaderLiteConfigScreen extends Screen {
    private static final Component TITLE =
            Component.m_237115_("screen.biome_decorations.shader_lite.title");

    /**
     * Screen to return to on close; it is handed to f_96541_.m_91152_ as given.
     */
    private final Screen parent;

    public ShaderLiteConfigScreen(Screen parent) {
        super(TITLE);
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        ClientRenderCompatibility.refresh();

        // The column is at most 260 wide and otherwise leaves 20 on each side, so f_96543_ = 200
        // gives width 160 and left 20; top is f_96544_ / 2 - 72 but never less than 50, so
        // f_96544_ = 240 still yields 50.
        int width = Math.min(260, this.f_96543_ - 40);
        int left = (this.f_96543_ - width) / 2;
        int top = Math.max(50, this.f_96544_ / 2 - 72);
        int step = 20;

        addToggle(left, top, width, "caustics", ClientVisualConfig.UNDERWATER_CAUSTICS);
        addToggle(left, top + step, width, "heat_haze", ClientVisualConfig.HEAT_HAZE);
        addToggle(left, top + step * 2, width, "water_glints", ClientVisualConfig.WATER_GLINTS);
        addToggle(left, top + step * 3, width, "swamp_fog", ClientVisualConfig.SWAMP_FOG);
        addToggle(left, top + step * 4, width, "rain_mist", ClientVisualConfig.RAIN_MIST);
        addToggle(left, top + step * 5, width, "cave_dust", ClientVisualConfig.CAVE_DUST);
        addToggle(left, top + step * 6, width, "end_aurora", ClientVisualConfig.END_AURORA);
        addToggle(left, top + step * 7, width, "ambient_lighting", ClientVisualConfig.AMBIENT_LIGHTING);

        // The done button sits below the eighth toggle at top + 166 (eight steps of 20 plus a 6
        // gap) and goes through m_7379_, so it saves the same way as any other close.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, button -> m_7379_())
                .m_252987_(left, top + step * 8 + 6, width, 20)
                .m_253136_());
    }

    private void addToggle(int left, int top, int width, String key, ForgeConfigSpec.BooleanValue value) {
        String base = "screen.biome_decorations.shader_lite." + key;
        // The starting state is read from the stored value, labels and tooltips use the base key
        // and the base key plus .tooltip, and a height of 18 inside a 20 step leaves a 2 pixel gap
        // between rows.
        CycleButton<Boolean> button = CycleButton.m_168916_(value.get())
                .m_232498_(enabled -> Tooltip.m_257550_(Component.m_237115_(base + ".tooltip")))
                .m_168936_(left, top, width, 18, Component.m_237115_(base), (cycleButton, enabled) -> {
                    // Each change is written and saved at once, so the file is saved once per
                    // click in addition to the save on close.
                    value.set(enabled);
                    saveConfig();
                });
        m_142416_(button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 18, 0xFFFFFF);
        graphics.m_280653_(
                f_96547_,
                Component.m_237115_(ClientRenderCompatibility.statusTranslationKey()),
                f_96543_ / 2,
                34,
                0xA0A0A0);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        saveConfig();
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    private static void saveConfig() {
        // Saving is skipped while the spec is not loaded, which lets both callers invoke this
        // without checking first.
        if (ClientVisualConfig.SPEC.isLoaded()) {
            ClientVisualConfig.SPEC.save();
        }
    }
}
