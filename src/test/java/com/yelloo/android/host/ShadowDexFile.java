package com.yelloo.android.host;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;

/**
 * The host's part under Robolectric, which has no dex files: ARouter finds its generated route
 * tables by listing the classes of the APK's dex files, so the "dex file" here lists the classes
 * under com.alibaba.android.arouter.routes found on the JVM class path.
 */
@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes/";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        Set<String> names = new TreeSet<>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(path);
            if (file.isDirectory()) {
                String[] classes = new File(file, ROUTES).list();
                if (classes != null) {
                    for (String name : classes) {
                        add(names, ROUTES + name);
                    }
                }
            } else if (file.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith(ROUTES)) {
                            add(names, entry.getName());
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void add(Set<String> names, String entry) {
        if (entry.endsWith(".class")) {
            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
        }
    }
}
