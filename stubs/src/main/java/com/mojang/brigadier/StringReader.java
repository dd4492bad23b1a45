// Stand-in for Mojang's brigadier library (not served by any registry here): a small working replacement written from the mod's callers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public char read() { return string.charAt(cursor++); }
    public String getRemaining() { return string.substring(cursor); }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) skip();
    }

    /** A run of non-whitespace characters: a name or a selector such as @a or @e[...]. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && !Character.isWhitespace(peek())) skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '+' || peek() == '.')) skip();
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw new CommandSyntaxException("Expected integer", string, start);
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid integer '" + number + "'", string, start);
        }
    }
}
