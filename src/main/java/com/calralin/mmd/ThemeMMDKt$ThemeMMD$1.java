package com.calralin.mmd;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material3.RippleKt;
import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.geometry.RectKt;

import app.kompakt.kidtimer.R;
import app.kompakt.kidtimer.model.Prefs;
import app.kompakt.kidtimer.ui.Doc$Block;
import app.kompakt.kidtimer.ui.ScreensKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Shared content lambda. $r8$classId selects the branch, and each branch expects a different type
 * in $content: a ComposableLambdaImpl, a Doc$Block, a MutableState of Prefs, or a Function0.
 */
public final class ThemeMMDKt$ThemeMMD$1 implements Function2 {
    public final int $r8$classId;
    public final Object $content;

    public ThemeMMDKt$ThemeMMD$1(int i, Object obj) {
        this.$r8$classId = i;
        this.$content = obj;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each branch skips when nothing changed, otherwise emits its content
        switch (this.$r8$classId) {
            case 0:
                ComposerImpl composer = (ComposerImpl) obj;
                // Skips only when the low two bits equal 2 (binary 10) and the composer allows
                // skipping. Flags 6 (110) can skip, but 3 (011) always composes.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Provides null for LocalRippleConfiguration around the wrapped content.
                    AnchoredGroupPath.CompositionLocalProvider(RippleKt.LocalRippleConfiguration.defaultProvidedValue$runtime_release(null), (ComposableLambdaImpl) this.$content, composer, 8);
                }
                return Unit.INSTANCE;
            case 1:
                ComposerImpl composer2 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    ResultKt.DocBlock((Doc$Block) this.$content, composer2, 0);
                }
                return Unit.INSTANCE;
            case 2:
                ComposerImpl composer3 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    // Reading the state value inside this lambda ties the row to it, so a new
                    // Prefs value recomposes the row.
                    ScreensKt.VolumeRow(((Prefs) ((MutableState) this.$content).getValue()).volume, false, composer3, 0, 2);
                }
                return Unit.INSTANCE;
            default:
                ComposerImpl composer4 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    // $content is the click action and must be a Function0.
                    ResultKt.BigButton(RectKt.stringResource(R.string.start, composer4), true, SizeKt.height_3ABfNKs(SpacerKt.padding_VpY3zN4(Modifier$Companion.$$INSTANCE, 12, 8), 56), false, (Function0) this.$content, composer4, 432, 8);
                }
                return Unit.INSTANCE;
        }
    }
}
