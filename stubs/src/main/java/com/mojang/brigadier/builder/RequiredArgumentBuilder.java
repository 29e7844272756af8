// Stand-in for Brigadier's RequiredArgumentBuilder: a node that parses one word with its argument type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }
}
