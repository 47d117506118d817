import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * View-binding generator, run by build/android-prep.sh: for each layout in RES/layout it writes the
 * binding class (fields for the views with ids, inflate and bind) into every package that the sources
 * import it from ("import a.b.databinding.XBinding"), as Android's build does. A binding that stands
 * in the sources already is left alone.
 * Usage: java GenBindings.java RES_DIR SOURCE_DIR OUT_DIR
 */
public class GenBindings {
    static final String NS = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        Path res = Path.of(args[0]), src = Path.of(args[1]), out = Path.of(args[2]);
        Map<String, TreeSet<String>> wanted = new TreeMap<>();   // binding -> packages
        TreeSet<String> given = new TreeSet<>();                  // package.Binding present as source
        Pattern imp = Pattern.compile("import\\s+([a-z0-9_.]+\\.databinding)\\.([A-Za-z0-9_]+Binding)\\b");
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String name = f.getFileName().toString();
                if (!name.endsWith(".kt") && !name.endsWith(".java")) continue;
                String text = Files.readString(f);
                Matcher m = imp.matcher(text);
                while (m.find()) wanted.computeIfAbsent(m.group(2), k -> new TreeSet<>()).add(m.group(1));
                if (f.getParent().endsWith("databinding") && name.endsWith("Binding.java")) {
                    Matcher p = Pattern.compile("package\\s+([a-z0-9_.]+);").matcher(text);
                    if (p.find()) given.add(p.group(1) + "." + name.replace(".java", ""));
                }
            }
        }
        Path layouts = res.resolve("layout");
        if (!Files.isDirectory(layouts)) return;
        // a layout <include>d with an id by a bound layout is bound too, in the same packages
        Pattern inc = Pattern.compile("<include[^>]*?android:id=[^>]*?layout=\"@layout/([a-z0-9_]+)\"|<include[^>]*?layout=\"@layout/([a-z0-9_]+)\"[^>]*?android:id=");
        for (boolean grew = true; grew; ) {
            grew = false;
            for (String b : new ArrayList<>(wanted.keySet())) {
                try (Stream<Path> fs = Files.list(layouts)) {
                    for (Path f : (Iterable<Path>) fs::iterator) {
                        if (!(camel(f.getFileName().toString().replace(".xml", ""), true) + "Binding").equals(b)) continue;
                        Matcher m = inc.matcher(Files.readString(f));
                        while (m.find()) {
                            String ib = camel(m.group(1) != null ? m.group(1) : m.group(2), true) + "Binding";
                            grew |= wanted.computeIfAbsent(ib, k -> new TreeSet<>()).addAll(wanted.get(b));
                        }
                    }
                }
            }
        }
        int n = 0;
        try (Stream<Path> files = Files.list(layouts)) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                String layout = f.getFileName().toString().replace(".xml", "");
                String binding = camel(layout, true) + "Binding";
                for (String pkg : wanted.getOrDefault(binding, new TreeSet<>())) {
                    if (given.contains(pkg + "." + binding)) continue;
                    String code = generate(f, layout, binding, pkg);
                    Path dest = out.resolve(pkg.replace('.', '/')).resolve(binding + ".java");
                    Files.createDirectories(dest.getParent());
                    Files.writeString(dest, code);
                    n++;
                }
            }
        }
        System.out.println("GenBindings: " + n + " binding classes");
    }

    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        boolean up = upper;
        for (char c : s.toCharArray()) {
            if (c == '_') { up = true; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }

    static String viewClass(Element e) {
        String tag = e.getTagName();
        if (tag.equals("view")) tag = e.getAttribute("class");
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": case "ViewGroup":
                return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    record Field(String name, String type, String id, boolean include) {}

    static void collect(Element e, List<Field> fields, String pkg, boolean root) {
        String id = e.getAttributeNS(NS, "id");
        String tag = e.getTagName();
        if (!id.isEmpty() && !tag.equals("fragment") && !tag.equals("requestFocus")) {
            String name = id.substring(id.indexOf('/') + 1);
            String ref = (id.startsWith("@android:") || id.startsWith("@+android:") ? "android.R.id." : "R.id.") + name;
            if (tag.equals("include")) {
                String inc = e.getAttribute("layout");
                inc = inc.substring(inc.indexOf('/') + 1);
                fields.add(new Field(camel(name, false), pkg + "." + camel(inc, true) + "Binding", ref, true));
            } else {
                fields.add(new Field(camel(name, false), viewClass(e), ref, false));
            }
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element ce) collect(ce, fields, pkg, false);
    }

    static String generate(Path file, String layout, String binding, String pkg) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Element root = dbf.newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        String rPkg = pkg.substring(0, pkg.length() - ".databinding".length());
        boolean merge = root.getTagName().equals("merge");
        String rootType = merge ? "android.view.View" : viewClass(root);
        String rootField = "rootView";
        List<Field> fields = new ArrayList<>();
        collect(root, fields, pkg, true);
        Map<String, Field> unique = new LinkedHashMap<>();
        for (Field f : fields) unique.putIfAbsent(f.name(), f);
        unique.remove("rootView"); // a view with id rootView is the binding's own root field
        StringBuilder s = new StringBuilder();
        s.append("// Generated by build/GenBindings.java from res/layout/").append(layout).append(".xml\n");
        s.append("package ").append(pkg).append(";\n\n");
        s.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n");
        s.append("import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n");
        s.append("import androidx.viewbinding.ViewBinding;\nimport ").append(rPkg).append(".R;\n\n");
        s.append("public final class ").append(binding).append(" implements ViewBinding {\n");
        s.append("  @NonNull\n  private final ").append(rootType).append(' ').append(rootField).append(";\n\n");
        for (Field f : unique.values()) s.append("  @NonNull\n  public final ").append(f.type()).append(' ').append(f.name()).append(";\n\n");
        s.append("  private ").append(binding).append("(@NonNull ").append(rootType).append(' ').append(rootField);
        for (Field f : unique.values()) s.append(", @NonNull ").append(f.type()).append(' ').append(f.name());
        s.append(") {\n    this.").append(rootField).append(" = ").append(rootField).append(";\n");
        for (Field f : unique.values()) s.append("    this.").append(f.name()).append(" = ").append(f.name()).append(";\n");
        s.append("  }\n\n  @Override\n  @NonNull\n  public ").append(rootType).append(" getRoot() {\n    return ").append(rootField).append(";\n  }\n\n");
        if (merge) {
            s.append("  @NonNull\n  public static ").append(binding).append(" inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {\n");
            s.append("    inflater.inflate(R.layout.").append(layout).append(", parent);\n    return bind(parent);\n  }\n\n");
        } else {
            s.append("  @NonNull\n  public static ").append(binding).append(" inflate(@NonNull LayoutInflater inflater) {\n");
            s.append("    return inflate(inflater, null, false);\n  }\n\n");
            s.append("  @NonNull\n  public static ").append(binding).append(" inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {\n");
            s.append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n");
            s.append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n");
        }
        s.append("  @NonNull\n  public static ").append(binding).append(" bind(@NonNull View ").append(rootField).append(") {\n");
        if (unique.isEmpty()) {
            s.append("    return new ").append(binding).append("((").append(rootType).append(") ").append(rootField).append(");\n  }\n}\n");
            return s.toString();
        }
        s.append("    int id;\n    missingId: {\n");
        for (Field f : unique.values()) {
            s.append("      id = ").append(f.id()).append(";\n");
            if (f.include()) {
                s.append("      View ").append(f.name()).append("View = ").append(rootField).append(".findViewById(id);\n");
                s.append("      if (").append(f.name()).append("View == null) {\n        break missingId;\n      }\n");
                s.append("      ").append(f.type()).append(' ').append(f.name()).append(" = ").append(f.type()).append(".bind(").append(f.name()).append("View);\n");
            } else {
                s.append("      ").append(f.type()).append(' ').append(f.name()).append(" = ").append(rootField).append(".findViewById(id);\n");
                s.append("      if (").append(f.name()).append(" == null) {\n        break missingId;\n      }\n");
            }
        }
        s.append("      return new ").append(binding).append("((").append(rootType).append(") ").append(rootField);
        for (Field f : unique.values()) s.append(", ").append(f.name());
        s.append(");\n    }\n");
        s.append("    String missingId = ").append(rootField).append(".getResources().getResourceName(id);\n");
        s.append("    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n  }\n}\n");
        return s.toString();
    }
}
