package kotlin.sequences;

import androidx.compose.ui.text.input.InputMethodManagerImpl$imm$2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

public abstract class SequencesKt extends SequencesKt__SequencesJVMKt {
    /**
     * Returns null both for an empty sequence and for a null first element.
     */
    public static Object firstOrNull(FilteringSequence filteringSequence) {
        FilteringSequence$iterator$1 filteringSequence$iterator$1 = new FilteringSequence$iterator$1(filteringSequence);
        if (!filteringSequence$iterator$1.hasNext()) {
            return null;
        }
        return filteringSequence$iterator$1.next();
    }

    public static Sequence generateSequence(Object obj, Function1 function1) {
        // A null seed gives an empty sequence. Otherwise the seed is the first element.
        return obj == null ? EmptySequence.INSTANCE : new GeneratorSequence(0, new InputMethodManagerImpl$imm$2(6, obj), function1);
    }

    public static FilteringSequence mapNotNull(Sequence sequence, Function1 function1) {
        return new FilteringSequence(0, new GeneratorSequence(1, sequence, function1));
    }

    /**
     * The result type depends on size. Empty gives the shared EmptyList, one element gives listOf,
     * and only two or more build an ArrayList.
     */
    public static List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return ResultKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
