// Stand-in for DataFixerUpper's Codec: writes a value to bytes and reads it back.
package com.mojang.serialization;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.function.Function;

public interface Codec<A> {

    A read(DataInput in) throws IOException;

    void write(A value, DataOutput out) throws IOException;

    /** A codec for B that converts to and from this codec's A. */
    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public B read(DataInput in) throws IOException {
                return to.apply(self.read(in));
            }

            @Override
            public void write(B value, DataOutput out) throws IOException {
                self.write(from.apply(value), out);
            }
        };
    }
}
