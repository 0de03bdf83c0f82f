// Stand-in for Brigadier's CommandDispatcher: registers command trees and parses and runs typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, reader, source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(() -> "Unknown or incomplete command, see below for error", input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Walks the children matching the rest of the line; returns the deepest node reached. */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        int start = reader.getCursor();
        String word = reader.getRemaining().split(" ", -1)[0];
        CommandNode<S> literal = node.getChild(word);
        List<CommandNode<S>> candidates = literal != null && literal.isLiteral() ? List.of(literal)
                : node.getChildren().stream().filter(c -> !c.isLiteral()).toList();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (!child.isLiteral()) parsed.put(child.getName(), value);
                if (reader.canRead()) {
                    if (reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
                    reader.skip();
                }
                CommandNode<S> end = parse(child, reader, source, parsed);
                arguments.putAll(parsed);
                return end;
            } catch (CommandSyntaxException e) {
                error = e;
                reader.setCursor(start);
            }
        }
        // Brigadier throws a candidate's own error only when exactly one candidate failed and a
        // generic unknown-command or incorrect-argument error otherwise; this stub throws the last
        // failing candidate's error whenever any failed.
        if (error != null) throw error;
        throw reader.error(node == root ? "Unknown command" : "Incorrect argument for command");
    }
}
