// Stand-in for Mojang DataFixerUpper's Products (not available here).
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface Products {
    final class P1<F, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) { this.t1 = t1; }

        /**
         * The instance argument is ignored here; in DataFixerUpper the function and the fields are
         * combined through that instance.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function<T1, R> function) {
            RecordCodecBuilder<Object, T1> field = RecordCodecBuilder.unbox((App) t1);
            return (App<F, R>) (App) RecordCodecBuilder.field0(json -> function.apply(field.read(json)));
        }
    }

    final class P2<F, T1, T2> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;

        public P2(App<F, T1> t1, App<F, T2> t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, BiFunction<T1, T2, R> function) {
            RecordCodecBuilder<Object, T1> first = RecordCodecBuilder.unbox((App) t1);
            RecordCodecBuilder<Object, T2> second = RecordCodecBuilder.unbox((App) t2);
            return (App<F, R>) (App) RecordCodecBuilder.field0(json -> function.apply(first.read(json), second.read(json)));
        }
    }
}
