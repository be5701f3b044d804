/*
 * The first reset() only records state. It loads every class under the listed roots of
 * target/classes, running their static initialisers, and keeps each static field's value; later
 * calls write those values back. The first call must therefore come before any test changes the
 * app's statics. A non-final field gets its old reference set back. A final collection or map
 * cannot be reassigned, so its recorded contents are copied back into the same live object. Other
 * final fields are not touched.
 */
package com.lornerex.testing;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test host set-up. Robolectric gives each test a new Application but keeps the classes of a
 * sandbox, so the app's singletons and static state (and the stand-ins') would leak from one test
 * into the next: reset() puts every static field of the app's own and stubbed classes back to the
 * value it had when first seen, and pauses frames so endless animations let the looper go idle.
 */
public final class TestHost {
    /**
     * These are package paths under target/classes; a root with no directory there yields no
     * classes.
     */
    private static final String[] ROOTS = {"com/lornerex", "com/coremedia", "com/android/billingclient",
            "com/google/firebase/remoteconfig", "com/google/android/gms/ads", "com/facebook", "com/applovin",
            "com/houseads", "net/grandcentrix", "es/dmoral/toasty"};
    /**
     * Null until the first reset; after that it lives as long as TestHost's class does.
     */
    private static Map<Field, Object> snapshot;

    private TestHost() {
    }

    public static void reset() throws Exception {
        ShadowChoreographer.setPaused(true);
        if (snapshot == null) {
            snapshot = new HashMap<>();
            for (Class<?> type : appClasses()) {
                // Each new Application sets these itself in onCreate.
                if (type.getName().equals("com.lornerex.actions.ActionRegistry")) continue;
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) || field.isSynthetic() || field.isEnumConstant()) continue;
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (!Modifier.isFinal(mod)) {
                        snapshot.put(field, value);
                    } else if (value instanceof Collection) {
                        snapshot.put(field, new ArrayList<>((Collection<?>) value));
                    } else if (value instanceof Map) {
                        snapshot.put(field, new HashMap<>((Map<?, ?>) value));
                    }
                }
            }
            // The values just read are the ones to keep, so the first call restores nothing.
            return;
        }
        for (Map.Entry<Field, Object> entry : snapshot.entrySet()) {
            Field field = entry.getKey();
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(null, entry.getValue());
            } else if (entry.getValue() instanceof Collection) {
                // A final field still refers to the object the snapshot copied from, so clearing
                // it first drops entries added since, then puts the recorded ones back.
                @SuppressWarnings("unchecked") Collection<Object> live = (Collection<Object>) field.get(null);
                live.clear();
                live.addAll((Collection<?>) entry.getValue());
            } else {
                @SuppressWarnings("unchecked") Map<Object, Object> live = (Map<Object, Object>) field.get(null);
                live.clear();
                live.putAll((Map<?, ?>) entry.getValue());
            }
        }
    }

    private static List<Class<?>> appClasses() {
        List<Class<?>> classes = new ArrayList<>();
        // Resolved against the working directory; run from anywhere else, no classes are found and
        // reset records and restores nothing.
        File base = new File("target/classes");
        for (String root : ROOTS) {
            collect(new File(base, root), root.replace('/', '.'), classes);
        }
        return classes;
    }

    private static void collect(File dir, String pkg, List<Class<?>> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, pkg + "." + name, out);
            } else if (name.endsWith(".class")) {
                try {
                    // Strips the six characters of ".class", so "Foo$Bar.class" under com/lornerex
                    // gives the binary name com.lornerex.Foo$Bar, which Class.forName accepts.
                    // Passing true runs static initialisers now, and TestHost's own loader is
                    // used.
                    out.add(Class.forName(pkg + "." + name.substring(0, name.length() - 6), true,
                            TestHost.class.getClassLoader()));
                } catch (Throwable ignored) {
                    // a class that cannot initialise here has no state to reset
                }
            }
        }
    }
}
