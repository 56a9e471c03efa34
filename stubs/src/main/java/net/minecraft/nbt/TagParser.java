// Stand-in for Minecraft's TagParser (not available here): reads tags written as the game
// writes them (SNBT).
package net.minecraft.nbt;

public final class TagParser {
    private final String text;
    private int at;

    private TagParser(String text) { this.text = text; }

    /** The compound the text writes; malformed text is a syntax error, as for a command's argument. */
    public static CompoundTag parseTag(String text) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        TagParser parser = new TagParser(text);
        try {
            Tag tag = parser.value();
            parser.skip();
            if (!(tag instanceof CompoundTag compound) || parser.at != text.length()) throw parser.error("Expected one compound");
            return compound;
        } catch (IllegalArgumentException malformed) {
            throw new com.mojang.brigadier.exceptions.CommandSyntaxException(malformed.getMessage());
        }
    }

    public static CompoundTag m_129359_(String text) throws com.mojang.brigadier.exceptions.CommandSyntaxException { return parseTag(text); }

    private Tag value() {
        skip();
        if (at >= text.length()) throw error("Expected a value");
        char c = text.charAt(at);
        if (c == '{') return compound();
        // Only [I; opens an array here; Minecraft also reads [B; and [L; arrays, which here fail
        // as a list.
        if (c == '[') return text.startsWith("[I;", at) ? intArray() : list();
        if (c == '"' || c == '\'') return StringTag.valueOf(quoted());
        return scalar(bare());
    }

    private CompoundTag compound() {
        CompoundTag tag = new CompoundTag();
        at++;
        while (!next('}')) {
            if (!tag.isEmpty()) expect(',');
            skip();
            String key = text.charAt(at) == '"' || text.charAt(at) == '\'' ? quoted() : bare();
            expect(':');
            tag.put(key, value());
        }
        return tag;
    }

    /**
     * Mixed element types are accepted, where Minecraft's parser rejects them.
     */
    private ListTag list() {
        ListTag tag = new ListTag();
        at++;
        while (!next(']')) {
            if (!tag.isEmpty()) expect(',');
            tag.add(value());
        }
        return tag;
    }

    private IntArrayTag intArray() {
        at += 3;
        java.util.List<Integer> values = new java.util.ArrayList<>();
        while (!next(']')) {
            if (!values.isEmpty()) expect(',');
            skip();
            values.add(Integer.parseInt(bare()));
        }
        return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
    }

    private static Tag scalar(String word) {
        // Only lower-case words count, so True is a string here but a byte in Minecraft, which
        // ignores case.
        if (word.equals("true")) return ByteTag.valueOf((byte) 1);
        if (word.equals("false")) return ByteTag.valueOf((byte) 0);
        try {
            char last = Character.toLowerCase(word.charAt(word.length() - 1));
            String number = word.substring(0, word.length() - 1);
            switch (last) {
                case 'b': return ByteTag.valueOf(Byte.parseByte(number));
                case 's': return ShortTag.valueOf(Short.parseShort(number));
                case 'l': return NumericTag.of(Tag.TAG_LONG, Long.parseLong(number));
                case 'f': return FloatTag.valueOf(Float.parseFloat(number));
                case 'd': return DoubleTag.valueOf(Double.parseDouble(number));
                default:
                    if (word.matches("[-+]?\\d+")) return IntTag.valueOf(Integer.parseInt(word));
                    if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return DoubleTag.valueOf(Double.parseDouble(word));
            }
        } catch (NumberFormatException notANumber) {
            // read as a string below
        }
        return StringTag.valueOf(word);
    }

    private String quoted() {
        char quote = text.charAt(at++);
        StringBuilder out = new StringBuilder();
        while (at < text.length() && text.charAt(at) != quote) {
            char c = text.charAt(at++);
            // Any character after a backslash is taken as is, unlike Minecraft, which allows only
            // a backslash or the quote there.
            out.append(c == '\\' && at < text.length() ? text.charAt(at++) : c);
        }
        if (at >= text.length()) throw error("Unclosed string");
        at++;
        return out.toString();
    }

    private String bare() {
        // Unquoted words take any Unicode letter or digit, unlike Minecraft, which allows only
        // ASCII letters, digits and ._+-.
        int start = at;
        while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "._+-".indexOf(text.charAt(at)) >= 0)) at++;
        if (start == at) throw error("Expected a key or value");
        return text.substring(start, at);
    }

    private boolean next(char c) {
        skip();
        if (at < text.length() && text.charAt(at) == c) {
            at++;
            return true;
        }
        if (at >= text.length()) throw error("Expected '" + c + "'");
        return false;
    }

    private void expect(char c) {
        skip();
        if (at >= text.length() || text.charAt(at) != c) throw error("Expected '" + c + "'");
        at++;
    }

    private void skip() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at: " + text.substring(0, Math.min(at, text.length())) + "<--[HERE]");
    }
}
