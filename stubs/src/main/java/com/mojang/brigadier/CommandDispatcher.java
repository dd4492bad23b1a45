// Stand-in for Mojang's brigadier library (not served by any registry here): a small working replacement written from the mod's callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Either the node to run with its parsed arguments, or an error at a cursor. */
    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments, String error, int cursor) {}

    public RootCommandNode<S> getRoot() { return root; }

    /**
     * This returns the merged child taken from the root, so registering the same literal twice
     * gives back the first node. Brigadier returns the freshly built node instead.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = children(root, input, 0, source, new LinkedHashMap<>());
        if (match.error() != null) throw new CommandSyntaxException(match.error(), input, match.cursor());
        return match.node().getCommand().run(new CommandContext<>(source, input, match.arguments()));
    }

    /** Tries the usable children of node on the token at pos (literals first); keeps the deepest error. */
    private Match<S> children(CommandNode<S> node, String input, int pos, S source, Map<String, Object> arguments) {
        Match<S> best = null;
        // When a literal matches the token but fails further on, this stub goes on to try the
        // argument children. Brigadier tries only that literal whenever one matches the token.
        for (CommandNode<S> child : node.getChildren().stream()
                .sorted(Comparator.comparing(c -> !(c instanceof LiteralCommandNode))).toList()) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(input);
            reader.setCursor(pos);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            Match<S> m;
            try {
                if (!child.parse(reader, args)) continue;
                m = after(child, input, reader.getCursor(), source, args);
            } catch (CommandSyntaxException e) {
                m = new Match<>(null, null, e.getRawMessage(), Math.max(pos, e.getCursor()));
            }
            if (m.error() == null) return m;
            if (best == null || m.cursor() > best.cursor()) best = m;
        }
        return best != null ? best
                : new Match<>(null, null, node == root ? UNKNOWN : "Incorrect argument for command", pos);
    }

    private Match<S> after(CommandNode<S> node, String input, int end, S source, Map<String, Object> arguments) {
        if (end == input.length()) {
            return node.getCommand() != null ? new Match<>(node, arguments, null, end) : new Match<>(null, null, UNKNOWN, end);
        }
        if (input.charAt(end) != ' ') {
            return new Match<>(null, null, "Expected whitespace to end one argument, but found trailing data", end);
        }
        return children(node, input, end + 1, source, arguments);
    }
}
