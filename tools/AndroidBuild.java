import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build (generate-sources), what Gradle's Android plugin would do:
 * 1. the aars' classes.jar and libs/*.jar are unpacked into target/classes (test-scope aars into
 *    target/test-classes), since Maven leaves aar dependencies off every classpath;
 * 2. each aar's res/ is copied, patched for Debian's aapt (API 29 framework);
 * 3. aapt builds the resources apk and the app's R from src/main/res and the aars' res;
 * 4. each library's R class is written from its R.txt with the app's final ids;
 * 5. Robolectric's test_config.properties names the apk and the manifest;
 * 6. target/app-src mirrors src/main/java, less the files listed in not-yet-built.txt.
 * Usage: java tools/AndroidBuild.java FRAMEWORK_RES_APK
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "com.lanvora.app";
    /** Packages of the app's own code that read the app's R under their own name. */
    static final List<String> EXTRA_R_PACKAGES = List.of("com.tormera.ui_utils");
    /** Resources that Debian's aapt can't read (aapt2 macros), of views the app never makes. */
    static final List<String> SKIP_RESOURCES = List.of("material-1.");
    static final Path TARGET = Paths.get("target").toAbsolutePath();
    static final Path ANDROID = TARGET.resolve("android");

    public static void main(String[] args) throws Exception {
        String frameworkRes = args[0];
        mirrorSources();
        List<Path> aars = readAars(ANDROID.resolve("aars.txt"));
        Set<Path> mainAars = new LinkedHashSet<>(readAars(ANDROID.resolve("aars-main.txt")));
        List<String> resDirs = new ArrayList<>(Files.isDirectory(Paths.get("src/main/res")) ? List.of("src/main/res") : List.of());
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        int i = 0;
        for (Path aar : aars) {
            // The index prefix keeps two aars with the same file name apart, so a directory's name
            // depends on the aar's place in aars.txt.
            Path dir = ANDROID.resolve("aar").resolve(String.format("%03d-%s", i++, aar.getFileName()));
            boolean fresh = !Files.exists(dir.resolve(".done"));
            if (fresh) unzip(aar, dir);
            // An empty or missing aars-main.txt sends every aar to target/classes.
            Path out = TARGET.resolve(mainAars.isEmpty() || mainAars.contains(aar) ? "classes" : "test-classes");
            if (fresh) {
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), out);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) try (Stream<Path> jars = Files.list(libs)) {
                    for (Path jar : jars.collect(Collectors.toList())) unzip(jar, out);
                }
                patchResources(dir.resolve("res"));
                // The marker is written last, so an unpack that failed partway is redone on the
                // next run; until it is deleted, the aar is not unpacked again.
                Files.createFile(dir.resolve(".done"));
            }
            // Skipped aars still have their classes unpacked above; only their resources and R
            // class are left out.
            if (SKIP_RESOURCES.stream().anyMatch(aar.getFileName().toString()::startsWith)) continue;
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // When two aars declare the same package, the first one's R.txt is used.
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) libraryRTxt.putIfAbsent(pkg, dir.resolve("R.txt"));
        }

        Path gen = TARGET.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes,
                "-F", ANDROID.resolve("resources.ap_").toString(), "-J", gen.toString(),
                "--output-text-symbols", ANDROID.toString()));
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appIds = readIds(ANDROID.resolve("R.txt"));
        // aapt already wrote the app's own R, so a library R.txt with the app package must not
        // overwrite it.
        libraryRTxt.remove(APP_PACKAGE);
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) writeLibraryR(gen, lib.getKey(), lib.getValue(), appIds);
        // These packages get a copy of the app's R, built from aapt's own R.txt.
        for (String pkg : EXTRA_R_PACKAGES) writeLibraryR(gen, pkg, ANDROID.resolve("R.txt"), appIds);

        Path config = ANDROID.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + ANDROID.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** target/app-src: a link to each file of src/main/java but those not-yet-built.txt lists (path prefixes). */
    static void mirrorSources() throws IOException {
        Path src = Paths.get("src/main/java").toAbsolutePath();
        Path mirror = TARGET.resolve("app-src");
        Path list = Paths.get("not-yet-built.txt");
        List<String> excluded = Files.exists(list) ? Files.readAllLines(list).stream().map(String::trim)
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toList()) : List.of();
        if (Files.exists(mirror)) try (Stream<Path> old = Files.walk(mirror)) {
            // Reverse order deletes each directory's contents before the directory itself; the
            // walk does not follow the links, so only the links are removed.
            for (Path f : old.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(f).toString();
                // This is a plain string-prefix match, so "com/a" also excludes "com/ab/X.java".
                if (excluded.stream().anyMatch(rel::startsWith)) continue;
                Path link = mirror.resolve(rel);
                Files.createDirectories(link.getParent());
                Files.createSymbolicLink(link, f);
            }
        }
    }

    static List<Path> readAars(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        String text = Files.readString(file).trim();
        if (text.isEmpty()) return List.of();
        // Entries are split on the platform path separator, ':' on Unix.
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path target = out.resolve(e.getName()).normalize();
                // Entries that would land outside the output directory are skipped; directories
                // are made on demand.
                if (!target.startsWith(out) || e.isDirectory()) continue;
                String name = e.getName();
                // Signature files are dropped because several jars are merged into one directory,
                // where the signatures no longer match the contents.
                if (name.startsWith("META-INF/") && (name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA"))) continue;
                Files.createDirectories(target.getParent());
                // A later jar overwrites a same-named class from an earlier one.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Debian's aapt knows neither `<id name=…/>` in values nor the API 31 attribute android:lStar,
     * and refuses a format on a framework attribute.
     */
    static void patchResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> files = Files.walk(res)) {
            // Only XML files directly inside a values* directory are patched.
            for (Path f : files.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                String text = Files.readString(f);
                // For example, `<id name="foo"/>` becomes `<item type="id" name="foo"/>`; a line
                // holding android:lStar is removed whole; `<attr format="color" name="android:x"`
                // loses its format.
                String patched = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(?m)^.*<attr name=\"android:lStar\"\\s*/>.*\\R", "")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                // Files are rewritten only when something changed.
                if (!patched.equals(text)) Files.writeString(f, patched);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** "type name" → id, from an R.txt. */
    static Map<String, String> readIds(Path rTxt) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps an array body with spaces whole in f[3]; "int attr colorPrimary
            // 0x7f030001" gives key "attr colorPrimary".
            String[] f = line.split(" ", 4);
            if (f.length == 4 && f[0].equals("int")) ids.put(f[1] + " " + f[2], f[3]);
        }
        return ids;
    }

    /**
     * The library's R with the app's final ids; styleable arrays keep the library's order (android:lStar too).
     * An aar's R.txt may give every attr the id 0x0, so each array entry is named by its index line
     * (`int styleable Array_attr N`, which follows the array's line) and takes the app's id of that attr.
     */
    static void writeLibraryR(Path gen, String pkg, Path rTxt, Map<String, String> appIds) throws IOException {
        Map<String, Map<Integer, String>> arrayAttrs = new HashMap<>();
        List<String[]> entries = new ArrayList<>();
        String array = null;
        for (String line : Files.readAllLines(rTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            entries.add(f);
            // Index lines follow their array's line; "int styleable Foo_bar 2" records bar at
            // index 2 of Foo.
            if (f[0].equals("int[]")) array = f[2];
            else if (f[1].equals("styleable") && array != null && f[2].startsWith(array + "_"))
                arrayAttrs.computeIfAbsent(array, k -> new HashMap<>()).put(Integer.parseInt(f[3].trim()), f[2].substring(array.length() + 1));
        }
        // TreeMap writes the nested classes in name order, so the output is the same on every run.
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String[] f : entries) {
            String value;
            if (f[0].equals("int[]")) {
                String body = f[3].replaceAll("[{}\\s]", "");
                List<String> ids = new ArrayList<>();
                Map<Integer, String> names = arrayAttrs.getOrDefault(f[2], Map.of());
                for (String id : body.isEmpty() ? new String[0] : body.split(",")) {
                    // ids.size() is the index of the entry being read.
                    String name = names.get(ids.size());
                    String appId = name == null ? null : appIds.get("attr " + name);
                    // Framework attrs (0x01…) and attrs unknown to the app keep the library's id.
                    ids.add(id.toLowerCase().startsWith("0x01") || appId == null ? id : appId);
                }
                value = "{ " + String.join(", ", ids) + " }";
            } else if (f[1].equals("styleable")) {
                // Index values stay the library's, since the arrays keep its order.
                value = f[3];
            } else {
                value = appIds.get(f[1] + " " + f[2]);
                // Resources the app's R lacks are left out of the library's R.
                if (value == null) continue;
            }
            classes.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> c : classes.entrySet())
            java.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
        java.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.toString());
    }
}
