// Stand-in for the Mixin runtime's accessors (Mixin is not available here): of the mixins a mod
// lists, an interface's static @Accessor methods are made to read their target's field, as the
// runtime would. No other mixin is applied.
package launcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

public final class Accessors {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";

    private Accessors() {}

    /** Defines each listed accessor interface with its static getters filled in, before anything loads it. */
    static void apply(List<String> mixins) {
        for (String name : mixins) {
            ClassNode node = read(name);
            if (node == null || (node.access & Opcodes.ACC_INTERFACE) == 0) continue;
            AnnotationNode mixin = find(node.invisibleAnnotations, node.visibleAnnotations, MIXIN);
            if (mixin == null) continue;
            // Only the first class of the Mixin value is the target; Mixin also takes class names
            // listed in targets.
            Type target = ((List<?>) value(mixin, "value")).stream().map(Type.class::cast).findFirst().orElseThrow();
            boolean changed = false;
            for (MethodNode method : node.methods) {
                AnnotationNode accessor = find(method.invisibleAnnotations, method.visibleAnnotations, ACCESSOR);
                // Instance accessors and setters are skipped; Mixin implements those as well.
                if (accessor == null || (method.access & Opcodes.ACC_STATIC) == 0 || Type.getArgumentTypes(method.desc).length > 0) continue;
                InsnList code = new InsnList();
                code.add(new LdcInsnNode(target));
                // The field name comes only from the Accessor value; Mixin infers it from a
                // getter's name when none is given.
                code.add(new LdcInsnNode(value(accessor, "value")));
                code.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "launcher/Accessors", "get", "(Ljava/lang/Class;Ljava/lang/String;)Ljava/lang/Object;"));
                code.add(new TypeInsnNode(Opcodes.CHECKCAST, Type.getReturnType(method.desc).getInternalName()));
                code.add(new InsnNode(Opcodes.ARETURN));
                method.instructions = code;
                method.tryCatchBlocks.clear();
                method.localVariables = null;
                changed = true;
            }
            if (!changed) continue;
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
            node.accept(writer);
            try {
                Class<?> anchor = anchor(name, mixins);
                MethodHandles.privateLookupIn(anchor, MethodHandles.lookup()).defineClass(writer.toByteArray());
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IllegalStateException("Could not apply accessor " + name, e);
            }
        }
    }

    /** The static field an accessor reads. */
    public static Object get(Class<?> owner, String field) {
        try {
            // A reflective lookup on each call, of a field declared on the owner itself; Mixin's
            // accessor reads the field directly.
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No field " + field + " in " + owner.getName(), e);
        }
    }

    /** Another class of the accessor's package (defining a class needs one). */
    private static Class<?> anchor(String accessor, List<String> mixins) throws ClassNotFoundException {
        String pkg = accessor.substring(0, accessor.lastIndexOf('.'));
        for (String other : mixins) {
            if (!other.equals(accessor) && other.startsWith(pkg + ".") && other.indexOf('.', pkg.length() + 1) < 0) {
                ClassNode node = read(other);
                if (node != null && find(node.invisibleAnnotations, node.visibleAnnotations, MIXIN) != null && node.methods.stream().noneMatch(m -> find(m.invisibleAnnotations, m.visibleAnnotations, ACCESSOR) != null)) {
                    return Class.forName(other, false, Accessors.class.getClassLoader());
                }
            }
        }
        throw new ClassNotFoundException("No other mixin in " + pkg);
    }

    private static ClassNode read(String name) {
        try (InputStream in = Accessors.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) return null;
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, 0);
            return node;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static AnnotationNode find(List<AnnotationNode> invisible, List<AnnotationNode> visible, String desc) {
        for (List<AnnotationNode> annotations : new List[] {invisible, visible}) {
            if (annotations != null) for (AnnotationNode a : annotations) if (a.desc.equals(desc)) return a;
        }
        return null;
    }

    private static Object value(AnnotationNode annotation, String key) {
        for (int i = 0; i + 1 < annotation.values.size(); i += 2) if (annotation.values.get(i).equals(key)) return annotation.values.get(i + 1);
        return null;
    }
}
