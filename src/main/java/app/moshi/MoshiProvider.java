/*
 * Process-wide holder for one Moshi instance, set up with the two custom adapters and built on
 * first use through a Kotlin lazy.
 */
package app.moshi;

import com.renvivex.common.utils.json.JsonStringAdapter;
import com.renvivex.common.utils.json.SafeBooleanAdapter;
import com.squareup.moshi.Moshi;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MoshiProvider {
    public static final MoshiProvider instance = new MoshiProvider();

    /**
     * LazyKt.lazy without a mode is synchronized, so concurrent first calls to getMoshi build only
     * one instance.
     */
    private static final Lazy moshiLazy = LazyKt.lazy(MoshiInitializer.INSTANCE);

    private MoshiProvider() {
    }


    public final Moshi getMoshi() {
        Object value = moshiLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-moshi>(...)");
        return (Moshi) value;
    }

    static final class MoshiInitializer extends Lambda<Moshi> implements Function0<Moshi> {
        public static final MoshiInitializer INSTANCE = new MoshiInitializer();

        MoshiInitializer() {
            super(0);
        }

        @Override
        public final Moshi invoke() {
            // Adapters added to the builder are consulted before Moshi's built-in ones, so these
            // two take precedence for the types they handle.
            return new Moshi.Builder().add(new SafeBooleanAdapter()).add(new JsonStringAdapter()).build();
        }
    }
}
