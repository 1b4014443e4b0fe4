package com.calralin.mmd;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.Typography;
import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import app.kompakt.kidtimer.ui.Hold;
import app.kompakt.kidtimer.ui.PagingKt;
import app.kompakt.kidtimer.ui.ScreensKt;

import kotlin.Function;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One shared restart callback for five composables. $r8$classId picks which one to call again, and
 * f$0 to f$2 hold that call's arguments.
 */
public final class ThemeMMDKt$$ExternalSyntheticLambda0 implements Function2 {
    public final int $r8$classId;
    public final Object f$0;
    public final Object f$1;
    public final Function f$2;
    public final int f$3;

    /**
     * The constructor takes the flags (i) before the class id (i2), which is the reverse of the
     * field order.
     */
    public ThemeMMDKt$$ExternalSyntheticLambda0(Object obj, Object obj2, Function function, int i, int i2) {
        this.$r8$classId = i2;
        this.f$0 = obj;
        this.f$1 = obj2;
        this.f$2 = function;
        this.f$3 = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // $r8$classId selects which composable this shared lambda recomposes
        switch (this.$r8$classId) {
            case 0:
                ComposerImpl composer = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                // ORs bit 0 into the captured flags before passing them on, so the repeat call
                // gets the same flags with the lowest bit set. For example, 4 becomes 5.
                int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.f$3 | 1);
                // Here f$2 must be a ComposableLambdaImpl. Any other Function throws
                // ClassCastException.
                ComposableLambdaImpl composableLambdaImpl = (ComposableLambdaImpl) this.f$2;
                ResultKt.ThemeMMD((ColorScheme) this.f$0, (Typography) this.f$1, composableLambdaImpl, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                ComposerImpl composer2 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(this.f$3 | 1);
                ComposableLambdaImpl composableLambdaImpl2 = (ComposableLambdaImpl) this.f$2;
                ResultKt.PressIcon((String) this.f$0, (Function0) this.f$1, composableLambdaImpl2, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                ComposerImpl composer3 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = AnchoredGroupPath.updateChangedFlags(this.f$3 | 1);
                ResultKt.LockButton((Hold) this.f$0, (Function1) this.f$1, (Function0) this.f$2, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                ComposerImpl composer4 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags4 = AnchoredGroupPath.updateChangedFlags(this.f$3 | 1);
                PagingKt.Bar((Function0) this.f$0, (Function0) this.f$1, (Function0) this.f$2, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
            // Any class id other than 0 to 3 lands here and calls WordKey.
            default:
                ComposerImpl composer5 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags5 = AnchoredGroupPath.updateChangedFlags(this.f$3 | 1);
                ScreensKt.WordKey((String) this.f$0, (String) this.f$1, (Function0) this.f$2, composer5, updateChangedFlags5);
                return Unit.INSTANCE;
        }
    }
}
