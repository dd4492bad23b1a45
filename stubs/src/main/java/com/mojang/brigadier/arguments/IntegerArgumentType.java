// Stand-in for Mojang's brigadier library (not served by any registry here): a small working replacement written from the mod's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Only the two-bound factory exists in this stub; real brigadier also has integer() and
     * integer(min), which default to Integer.MIN_VALUE and Integer.MAX_VALUE.
     */
    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, int.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        String error = value < min ? "Integer must not be less than " + min + ", found " + value
                : value > max ? "Integer must not be more than " + max + ", found " + value : null;
        if (error != null) {
            reader.setCursor(start);
            throw new CommandSyntaxException(error, reader.getString(), start);
        }
        return value;
    }
}
