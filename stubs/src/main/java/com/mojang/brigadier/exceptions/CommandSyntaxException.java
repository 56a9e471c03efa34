// Stand-in for Mojang's brigadier CommandSyntaxException (not available here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * No stack trace, unlike brigadier's default.
     */
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
