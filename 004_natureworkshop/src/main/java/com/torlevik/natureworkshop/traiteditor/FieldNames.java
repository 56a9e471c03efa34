package com.torlevik.natureworkshop.traiteditor;

import java.lang.reflect.Field;

/** Names of fields found by reflection, as the rules read them. */
final class FieldNames {
    private FieldNames() {}

    /** The field's name as the running game has it. */
    static String of(Field field) {
        return field.getName();
    }
}
