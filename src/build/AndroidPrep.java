import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Build step run by Maven (exec-maven-plugin, plain "java AndroidPrep.java ...", JDK only).
 *
 * 1. Unpacks every AAR named in the lists that maven-dependency-plugin:build-classpath wrote
 *    (Maven cannot unpack .aar itself: plexus-archiver has no "aar" unarchiver).
 * 2. Expands each AAR's classes.jar and libs/*.jar into target/classes (compile-scope AARs)
 *    or target/test-classes (test-only AARs such as androidx.test:monitor).
 * 3. Runs Debian's aapt (v1) over the app's res/ plus every library res/ folder
 *    (--auto-add-overlay; -S order = app first, then Maven class-path order; aapt lets the
 *    leftmost definition win), with --extra-packages for every library
 *    R package, producing R.java files and the binary resource package (resources.ap_).
 *
 * Usage: java AndroidPrep.java key=value ...
 *   mainAars testAars repo aarsDir classes testClasses manifest res [assets] framework rDir apk [aapt]
 */
public class AndroidPrep {
  public static void main(String[] a) throws Exception {
    java.util.Map<String, String> o = new java.util.HashMap<>();
    for (String s : a) {
      int i = s.indexOf('=');
      o.put(s.substring(0, i), s.substring(i + 1));
    }
    List<Path> mainAars = readList(Paths.get(o.get("mainAars")));
    List<Path> allAars = readList(Paths.get(o.get("testAars")));
    Path aarsDir = Paths.get(o.get("aarsDir"));
    Path classes = Paths.get(o.get("classes"));
    Path testClasses = Paths.get(o.get("testClasses"));
    Path repo = Paths.get(o.get("repo")).toAbsolutePath().normalize();

    List<Path> resDirs = new ArrayList<>();
    List<Path> assetDirs = new ArrayList<>();
    Set<String> packages = new LinkedHashSet<>();
    for (Path aar : allAars) {
      boolean main = mainAars.contains(aar);
      // one folder per artifact: <aarsDir>/<groupId path>/<artifactId>/<version>
      // (file names alone clash, e.g. android.arch.core:runtime and android.arch.lifecycle:runtime)
      Path dir = aar.startsWith(repo)
          ? aarsDir.resolve(repo.relativize(aar.getParent()).toString())
          : aarsDir.resolve("other").resolve(aar.getFileName().toString());
      Path stamp = dir.resolve(".unpacked");
      if (!Files.exists(stamp)
          || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
        unzip(Files.newInputStream(aar), dir);
        Files.write(stamp, new byte[0]);
      }
      Path out = main ? classes : testClasses;
      if (Files.exists(dir.resolve("classes.jar"))) {
        unzip(Files.newInputStream(dir.resolve("classes.jar")), out);
      }
      Path libs = dir.resolve("libs");
      if (Files.isDirectory(libs)) {
        try (Stream<Path> s = Files.list(libs)) {
          for (Path jar : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".jar"))::iterator) {
            unzip(Files.newInputStream(jar), out);
          }
        }
      }
      if (!main) continue;
      Path res = dir.resolve("res");
      boolean hasRes = Files.isDirectory(res) && countFiles(res) > 0;
      Path rtxt = dir.resolve("R.txt");
      boolean hasSymbols = Files.exists(rtxt) && Files.size(rtxt) > 0;
      if (hasRes) resDirs.add(res);
      Path libAssets = dir.resolve("assets");
      if (Files.isDirectory(libAssets) && countFiles(libAssets) > 0) assetDirs.add(libAssets);
      if (hasRes || hasSymbols) {
        packages.add(DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(dir.resolve("AndroidManifest.xml").toFile())
            .getDocumentElement().getAttribute("package"));
      }
    }

    Path rDir = Paths.get(o.get("rDir"));
    Files.createDirectories(rDir);
    Path apk = Paths.get(o.get("apk"));
    Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>();
    cmd.add(o.getOrDefault("aapt", "aapt"));
    cmd.add("package");
    cmd.add("-f");
    cmd.add("-m");
    cmd.add("--auto-add-overlay");
    cmd.add("-M"); cmd.add(o.get("manifest"));
    cmd.add("-I"); cmd.add(o.get("framework"));
    cmd.add("-S"); cmd.add(o.get("res"));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    String assets = o.get("assets");
    if (assets != null && Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
    for (Path d : assetDirs) { cmd.add("-A"); cmd.add(d.toString()); }
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    cmd.add("-J"); cmd.add(rDir.toString());
    cmd.add("-F"); cmd.add(apk.toString());
    System.out.println("[AndroidPrep] " + allAars.size() + " AARs (" + mainAars.size() + " main), "
        + resDirs.size() + " library res folders, R packages: " + packages);
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println("[AndroidPrep] aapt failed (" + rc + "): " + String.join(" ", cmd));
      System.exit(rc);
    }
    // aapt writes a Manifest class for the declared permissions; the app holds its own.
    Path java = Paths.get(o.get("res")).resolveSibling("java");
    try (Stream<Path> s = Files.walk(rDir)) {
      for (Path m : (Iterable<Path>) s.filter(f -> f.endsWith("Manifest.java"))::iterator) {
        if (Files.exists(java.resolve(rDir.relativize(m)))) Files.delete(m);
      }
    }
  }

  static List<Path> readList(Path f) throws IOException {
    List<Path> r = new ArrayList<>();
    if (!Files.exists(f)) return r;
    for (String s : new String(Files.readAllBytes(f), "UTF-8").trim().split(File.pathSeparator)) {
      if (!s.trim().isEmpty()) r.add(Paths.get(s.trim()));
    }
    return r;
  }

  static long countFiles(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) {
      return s.filter(Files::isRegularFile).count();
    }
  }

  static void unzip(InputStream in, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        if (e.getName().equals("META-INF/MANIFEST.MF")) continue;
        if (e.isDirectory()) {
          Files.createDirectories(t);
        } else {
          Files.createDirectories(t.getParent());
          Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
