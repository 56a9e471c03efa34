// Stand-in for WorldEdit's StringUtil (not available here).
package com.sk89q.util;

import java.util.ArrayList;
import java.util.List;

public final class StringUtil {
    private StringUtil() {}

    /**
     * Joins pieces (split on {@code delimiter}) back together while inside an
     * open quote or bracket, so only top-level delimiters separate the result.
     * A still-open trailing part is kept only when {@code appendLeftover} is set.
     */
    public static List<String> parseListInQuotes(String[] input, char delimiter, char quoteOpen, char quoteClose, boolean appendLeftover) {
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = null;
        int depth = 0;
        for (String piece : input) {
            if (buffer == null) buffer = new StringBuilder(piece);
            else buffer.append(delimiter).append(piece);
            for (int i = 0; i < piece.length(); i++) {
                char c = piece.charAt(i);
                if (quoteOpen == quoteClose) {
                    if (c == quoteOpen) depth = depth == 0 ? 1 : 0;
                } else if (c == quoteOpen) {
                    depth++;
                } else if (c == quoteClose && depth > 0) {
                    depth--;
                }
            }
            if (depth == 0) {
                parts.add(buffer.toString());
                buffer = null;
            }
        }
        if (buffer != null && appendLeftover) parts.add(buffer.toString());
        return parts;
    }
}
