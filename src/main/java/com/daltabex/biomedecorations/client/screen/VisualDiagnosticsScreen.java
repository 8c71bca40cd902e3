/*
 * Shows a live diagnostics page: each draw takes a fresh ClientDiagnostics snapshot, prints ten
 * summary lines and a renderer status line, then a scrollable table of per-module timings. The
 * scroll field is lowered no further than zero by the wheel handler and capped against the module
 * count during drawing, so together they keep the visible window in range. Two buttons reset
 * timings or close, and closing returns to the parent screen without saving anything.
 */
package com.daltabex.biomedecorations.client.screen;

import com.daltabex.biomedecorations.client.ClientDiagnostics;
import com.daltabex.biomedecorations.client.ClientDiagnostics.AnchorSnapshot;
import com.daltabex.biomedecorations.client.ClientDiagnostics.BudgetSnapshot;
import com.daltabex.biomedecorations.client.ClientDiagnostics.EventSnapshot;
import com.daltabex.biomedecorations.client.ClientDiagnostics.FrontSnapshot;
import com.daltabex.biomedecorations.client.ClientDiagnostics.LodSnapshot;
import com.daltabex.biomedecorations.client.ClientDiagnostics.ModuleSnapshot;
import com.daltabex.biomedecorations.client.ClientDiagnostics.Snapshot;
import com.daltabex.biomedecorations.config.ClientVisualConfig;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class VisualDiagnosticsScreen extends Screen {
    private static final Component TITLE = Component.m_237115_("screen.biome_decorations.diagnostics.title");
    /**
     * Spacing of every text line and table row; the summary positions and the row count below are
     * all multiples of it.
     */
    private static final int LINE_HEIGHT = 11;

    private final Screen parent;
    /**
     * Index of the first visible module row; scrolling can push it past the end between draws, and
     * the next draw pulls it back.
     */
    private int scroll;

    public VisualDiagnosticsScreen(Screen parent) {
        super(TITLE);
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Both buttons share the bottom row, each at most 150 wide, split around the centre with a
        // 4 pixel gap; with f_96543_ = 200 each is 84 wide, placed at x 14 and x 102.
        int buttonWidth = Math.min(150, (this.f_96543_ - 32) / 2);
        int y = this.f_96544_ - 26;
        m_142416_(Button.m_253074_(
                        Component.m_237115_("screen.biome_decorations.diagnostics.reset"),
                        button -> ClientDiagnostics.resetTimings())
                .m_252987_(this.f_96543_ / 2 - buttonWidth - 2, y, buttonWidth, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, button -> m_7379_())
                .m_252987_(this.f_96543_ / 2 + 2, y, buttonWidth, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // A new snapshot is taken every frame, so the figures shown are at most one draw old.
        Snapshot snapshot = ClientDiagnostics.snapshot(f_96541_);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);

        // Summary lines start at 23 and step by LINE_HEIGHT ten times, so the renderer status line
        // lands at 133.
        int left = 12;
        int y = 23;
        draw(graphics, summaryFps(snapshot), left, y, 0xE6E6E6);
        y += LINE_HEIGHT;
        draw(graphics, summaryQuality(snapshot), left, y, 0xB8D9FF);
        y += LINE_HEIGHT;
        draw(graphics, summaryBudget(snapshot), left, y, budgetColor(snapshot));
        y += LINE_HEIGHT;
        draw(graphics, summaryWork(snapshot), left, y, 0xCFCFCF);
        y += LINE_HEIGHT;
        draw(graphics, summaryAnchors(snapshot), left, y, 0xBFE7BE);
        y += LINE_HEIGHT;
        draw(graphics, summaryLod(snapshot), left, y, 0xA7E3D8);
        y += LINE_HEIGHT;
        draw(graphics, summaryFront(snapshot), left, y, 0xAFC8E8);
        y += LINE_HEIGHT;
        draw(graphics, summaryEvent(snapshot), left, y, 0xFFD58A);
        y += LINE_HEIGHT;
        draw(graphics, summaryCue(snapshot), left, y, 0xD9C2FF);
        y += LINE_HEIGHT;
        draw(graphics, summaryEffects(snapshot), left, y, 0xC5E7F2);
        y += LINE_HEIGHT;
        draw(graphics, Component.m_237115_(snapshot.rendererStatusTranslationKey()), left, y, 0xA0A0A0);

        // The table starts 16 below the status line (149) and stops 32 above the bottom to clear
        // the buttons; for f_96544_ = 300 the height is 119, one line goes to the header, and rows
        // = 108 / 11 = 9, with at least one row even on very short screens.
        int tableY = y + 16;
        int tableHeight = this.f_96544_ - 32 - tableY;
        int rows = Math.max(1, (tableHeight - LINE_HEIGHT) / LINE_HEIGHT);
        List<ModuleSnapshot> modules = snapshot.modules();
        int maxScroll = Math.max(0, modules.size() - rows);
        // This clamp undoes overscroll from the wheel handler: with 12 modules and 9 rows
        // maxScroll is 3, so any larger scroll is pulled back to 3.
        scroll = Math.min(scroll, maxScroll);

        draw(graphics, Component.m_237115_("screen.biome_decorations.diagnostics.modules_header"), left, tableY, 0xFFFFFF);
        int rowY = tableY + LINE_HEIGHT;
        // The loop stops at whichever comes first, the end of the list or the last row that fits.
        for (int index = scroll; index < modules.size() && index < scroll + rows; index++) {
            ModuleSnapshot module = modules.get(index);
            drawModule(graphics, module, left, rowY);
            rowY += LINE_HEIGHT;
        }
        // The range label appears only when the list does not fit; with scroll 3, 9 rows and 12
        // modules it reads 4-12/12, drawn at f_96543_ - 54 on the header line.
        if (maxScroll > 0) {
            graphics.m_280614_(f_96547_,
                    Component.m_237113_((scroll + 1) + "-" + Math.min(modules.size(), scroll + rows)
                            + "/" + modules.size()),
                    this.f_96543_ - 54,
                    tableY,
                    0x909090,
                    false);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawModule(GuiGraphics graphics, ModuleSnapshot module, int x, int y) {
        // A disabled module reports failed whatever its timings; otherwise recent invocation picks
        // active or idle, and the module id is appended to a key for its translated name.
        String status = Component.m_237115_("screen.biome_decorations.diagnostics.status."
                + (!module.enabled() ? "failed" : module.recentlyInvoked() ? "active" : "idle")).getString();
        String name = Component.m_237115_("screen.biome_decorations.diagnostics.module." + module.id()).getString();
        String text = String.format(Locale.ROOT, "%s [%s]  T %.3f  W %.3f  G %.3f  max %.3f ms",
                name, status, module.tickAverageMillis(), module.levelAverageMillis(),
                module.guiAverageMillis(), module.recentPeakMillis());
        // The first matching test sets the colour: disabled red, a recent peak of 4 ms or more
        // orange, 1.5 ms or more amber, then active versus idle grey; an enabled module peaking at
        // 2.0 ms gets 0xFFD37A even when idle.
        int color = !module.enabled() ? 0xFF7777
                : module.recentPeakMillis() >= 4.0 ? 0xFF9A74
                : module.recentPeakMillis() >= 1.5 ? 0xFFD37A
                : module.recentlyInvoked() ? 0xD8F0D0
                : 0x8C8C8C;
        // The text goes through m_92834_ with a limit of f_96543_ - 24, the same limit draw
        // applies to summary lines.
        graphics.m_280056_(f_96547_, f_96547_.m_92834_(text, this.f_96543_ - 24), x, y, color, false);
    }

    private void draw(GuiGraphics graphics, Component text, int x, int y, int color) {
        graphics.m_280056_(f_96547_, f_96547_.m_92834_(text.getString(), this.f_96543_ - 24), x, y, color, false);
    }

    private static Component summaryFps(Snapshot snapshot) {
        // A zero or negative fps gives 0.0 frame time instead of dividing by zero; at 50 fps the
        // frame time reads 20.00.
        double frameMillis = snapshot.fps() <= 0 ? 0.0 : 1_000.0 / snapshot.fps();
        return Component.m_237110_("screen.biome_decorations.diagnostics.fps",
                snapshot.fps(), String.format(Locale.ROOT, "%.2f", frameMillis), snapshot.disabledModules());
    }

    private static Component summaryQuality(Snapshot snapshot) {
        // The estimated fps is replaced by -- until adaptiveHasSamples() reports true.
        return Component.m_237110_("screen.biome_decorations.diagnostics.quality",
                qualityName(snapshot.requestedQuality()),
                qualityName(snapshot.effectiveQuality()),
                snapshot.adaptiveHasSamples() ? snapshot.adaptiveEstimatedFps() : "--");
    }

    private static Component summaryBudget(Snapshot snapshot) {
        BudgetSnapshot budget = snapshot.budget();
        return Component.m_237110_("screen.biome_decorations.diagnostics.particles",
                budget.particlesUsed(), budget.particleLimit(), budget.particlesDenied());
    }

    private static Component summaryWork(Snapshot snapshot) {
        BudgetSnapshot budget = snapshot.budget();
        return Component.m_237110_("screen.biome_decorations.diagnostics.work",
                budget.queriesUsed(), budget.queryLimit(), budget.queriesDenied(),
                budget.verticesUsed(), budget.vertexLimit(), budget.verticesDenied());
    }

    private static Component summaryAnchors(Snapshot snapshot) {
        AnchorSnapshot anchors = snapshot.anchors();
        return Component.m_237110_("screen.biome_decorations.diagnostics.anchors",
                anchors.total(), anchors.decorations(), anchors.shore(), anchors.hydrology(),
                anchors.reactive(), anchors.spatialPoints());
    }

    private static Component summaryLod(Snapshot snapshot) {
        LodSnapshot lod = snapshot.lod();
        return Component.m_237110_("screen.biome_decorations.diagnostics.lod",
                lod.evaluated(), lod.fullDetail(), lod.transitioning(), lod.simplified(), lod.fading(),
                lod.culled());
    }

    private static Component summaryFront(Snapshot snapshot) {
        FrontSnapshot front = snapshot.front();
        Component weather = Component.m_237115_("screen.biome_decorations.diagnostics.front.weather."
                + front.weatherId());
        // Strength is scaled by 1000 while gust and the three carriers become whole percentages,
        // so a strength of 0.25 prints 250 and a gust of 0.376 prints 38.
        return Component.m_237110_("screen.biome_decorations.diagnostics.front",
                front.degrees(), weather, Math.round(front.strength() * 1_000.0),
                Math.round(front.gust() * 100.0), Math.round(front.precipitationCarrier() * 100.0),
                Math.round(front.fogCarrier() * 100.0), Math.round(front.dustCarrier() * 100.0));
    }

    private static Component summaryEvent(Snapshot snapshot) {
        EventSnapshot event = snapshot.event();
        // Intensity is shown as a rounded percentage, so 0.5 prints 50.
        return Component.m_237110_("screen.biome_decorations.diagnostics.event",
                eventName(event.activeEventId()), Math.round(event.intensity() * 100.0F),
                ticks(event.remainingTicks()));
    }

    private static Component summaryCue(Snapshot snapshot) {
        EventSnapshot event = snapshot.event();
        return Component.m_237110_("screen.biome_decorations.diagnostics.cue",
                cueName(event.lastCueId()), ticks(event.lastCueAgeTicks()),
                ticks(event.nextCueTicks()));
    }

    private static Component summaryEffects(Snapshot snapshot) {
        // Each active effect id becomes its translated name; an empty list falls back to the none
        // key while the count argument still reports 0.
        String names = snapshot.activeEffects().stream()
                .map(id -> Component.m_237115_("screen.biome_decorations.diagnostics.effect." + id).getString())
                .collect(Collectors.joining(", "));
        if (names.isEmpty()) {
            names = Component.m_237115_("screen.biome_decorations.diagnostics.none").getString();
        }
        return Component.m_237110_("screen.biome_decorations.diagnostics.effects",
                snapshot.activeEffects().size(), names);
    }

    private static Component qualityName(ClientVisualConfig.Quality quality) {
        // Lowercasing with Locale.ROOT keeps the key the same whatever the default locale is.
        return Component.m_237115_("screen.biome_decorations.visual_effects.quality."
                + quality.name().toLowerCase(Locale.ROOT));
    }

    private static Component eventName(String id) {
        return Component.m_237115_("screen.biome_decorations.diagnostics.event." + id);
    }

    private static Component cueName(String id) {
        return Component.m_237115_("screen.biome_decorations.diagnostics.cue." + id);
    }

    private static String ticks(long ticks) {
        // Negative counts mean there is no value and print --; others are divided by 20 ticks per
        // second, so 50 ticks prints 2.5s.
        return ticks < 0L ? "--" : String.format(Locale.ROOT, "%.1fs", ticks / 20.0);
    }

    private static int budgetColor(Snapshot snapshot) {
        BudgetSnapshot budget = snapshot.budget();
        // A denial in any of particles, queries or vertices turns the budget line amber; otherwise
        // it uses the same grey as the work line.
        return budget.particlesDenied() > 0 || budget.queriesDenied() > 0 || budget.verticesDenied() > 0
                ? 0xFFD37A
                : 0xCFCFCF;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel event moves one row whatever its size, a positive delta scrolling up and a
        // negative one down; only the lower bound is enforced here, the upper one at the next
        // draw, and returning true consumes the event.
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // F8 closes the diagnostics screen
        if (keyCode == 297) {
            // Uses the same close path as the done button.
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        // Unlike the config screen, closing saves nothing; it only switches back to the parent
        // when f_96541_ is set.
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }
}
