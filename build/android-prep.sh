#!/usr/bin/env bash
# Android "prepare" step for a plain Maven build (run by exec-maven-plugin in generate-sources).
#  1. extracts classes.jar (+ libs/*.jar) of every AAR into target/classes (test-only AARs into
#     target/test-classes), so javac/kotlinc/surefire see them;
#  2. extracts res/ + AndroidManifest.xml of every AAR and compiles them with src/main/res using
#     aapt (v1) -> target/generated-sources/r/**/R.java (app + one R per library package)
#     and target/aapt/resources.ap_ + target/aapt/AndroidManifest.xml (read by Robolectric).
# Env: BASEDIR OUT CLASSES TEST_CLASSES AAR_DIR NAMESPACE MIN_SDK TARGET_SDK [AAPT] [FRAMEWORK_RES]
#      [PROJECT_R_PACKAGES: the project's other R packages]
#      [FRAMEWORK_EXT=true + ANDROID_ALL_JAR: also -I a generated package of API 30-35 framework symbols]
# $AAR_DIR/main.txt and test.txt: ':'-separated .aar paths written by dependency:build-classpath.
set -euo pipefail
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN="$OUT/generated-sources/r"
APKDIR="$OUT/aapt"
EXPLODED="$AAR_DIR/exploded"
rm -rf "$GEN" "$APKDIR" "$EXPLODED"
mkdir -p "$GEN" "$APKDIR" "$EXPLODED" "$CLASSES" "$TEST_CLASSES"

unzip_ok() { # unzip exit codes 0 (ok), 1 (warning), 11 (nothing matched) are fine
  local rc=0 err
  err=$(unzip "$@" 2>&1 >/dev/null) || rc=$?
  case $rc in 0|1|11) return 0 ;; *) echo "unzip $* failed ($rc): $err" >&2; return $rc ;; esac
}

extract_classes() { # $1 = aar, $2 = destination class dir
  local tmp="$EXPLODED/tmp.jar" j
  unzip -p "$1" classes.jar > "$tmp"
  unzip_ok -qo "$tmp" -x 'META-INF/MANIFEST.MF' -d "$2"
  for j in $(unzip -Z1 "$1" 'libs/*.jar' 2>/dev/null || true); do
    unzip -p "$1" "$j" > "$tmp"
    unzip_ok -qo "$tmp" -x 'META-INF/MANIFEST.MF' -d "$2"
  done
  rm -f "$tmp"
}

# AAPT2-era resource constructs that aapt v1 rejects, rewritten to equivalent v1 syntax
# (applied to copies: the AARs' res and a copy of src/main/res):
#  values:  <id name="x"/>                              -> <item type="id" name="x"/>
#             (aapt: "Found tag id where item is expected")
#           <attr format="dimension" name="android:x"/> -> <attr name="android:x"/>
#             (aapt: "Attribute "android:x" has already been defined")
#           <dimen name="x">30%</dimen>                 -> <item name="x" type="dimen" format="fraction">30%</item>
#             (aapt: "Fraction types not allowed")
#           <macro name="m">v</macro> + @macro/m         -> v inlined (build/expand-macros.pl)
#             (aapt: "Found tag macro where item is expected")
#  layout/xml/menu/navigation...: forward reference "@id/x" -> "@+id/x"
#             (aapt: "No resource found that matches the given name (at 'checkedButton' with value '@id/x')")
normalize_res() {
  local dir f
  perl "$BASEDIR/build/expand-macros.pl" "$1"   # <macro> (material >= 1.9) -> inlined values
  for dir in "$1"/*/; do
    [ -d "$dir" ] || continue
    case "$(basename "$dir")" in
      values*)
        for f in "$dir"*.xml; do
          [ -f "$f" ] || continue
          sed -E -i \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' \
            -e 's#<attr name="(android:[^"]+)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g' \
            -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
            "$f"
        done ;;
      *)
        for f in "$dir"*.xml; do
          [ -f "$f" ] && sed -i -e 's#"@id/#"@+id/#g' "$f"
        done ;;
    esac
  done
}

read_list() { local s=""; [ -s "$1" ] && s=$(cat "$1"); IFS=: read -r -a LIST <<<"$s"; }

mkdir -p "$APKDIR/res"
[ -d "$BASEDIR/src/main/res" ] && cp -r "$BASEDIR/src/main/res/." "$APKDIR/res/"
normalize_res "$APKDIR/res"
res_args=(-S "$APKDIR/res")
read_list "$AAR_DIR/main.txt"
n=0
for aar in "${LIST[@]}"; do
  [ -n "$aar" ] || continue
  n=$((n+1))
  d="$EXPLODED/$(printf '%03d' $n)-$(basename "$aar" .aar)"
  mkdir -p "$d"
  extract_classes "$aar" "$CLASSES"
  unzip_ok -qo "$aar" 'res/*' AndroidManifest.xml -d "$d"
  [ -d "$d/res" ] && normalize_res "$d/res"
  unzip_ok -qo "$aar" R.txt -d "$d"
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  echo "$pkg" > "$d/package.txt"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
done
read_list "$AAR_DIR/test.txt"
for aar in "${LIST[@]}"; do
  [ -n "$aar" ] && extract_classes "$aar" "$TEST_CLASSES"
done

asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")
# The manifest given to aapt and Robolectric: the app's own (no manifest merger). aapt v1 needs a
# package attribute (AGP 8 projects keep it in build.gradle 'namespace'); Robolectric needs
# uses-sdk (otherwise targetSdkVersion defaults to 1).
M="$APKDIR/AndroidManifest.xml"
cp "$BASEDIR/src/main/AndroidManifest.xml" "$M"
grep -q 'package="' "$M" || perl -0pi -e "s/<manifest\\b/<manifest package=\"$NAMESPACE\"/" "$M"
grep -q '<uses-sdk' "$M" || perl -0pi -e "s/(<manifest\\b[^>]*>)/\$1\n    <uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" \\/>/" "$M"
echo "android-prep: $n AARs"
include_args=(-I "$FRAMEWORK_RES")
if [ "${FRAMEWORK_EXT:-false}" = true ]; then   # see build/framework-ext.sh
  FWEXT="$APKDIR/fwext/fwext.apk"; mkdir -p "$(dirname "$FWEXT")"
  AAPT="$AAPT" FRAMEWORK_RES="$FRAMEWORK_RES" bash "$BASEDIR/build/framework-ext.sh" "$FWEXT"
  include_args=(-I "$FWEXT" "${include_args[@]}")   # first: its public entries win over private API-29 ids
fi
aapt_cmd=("$AAPT" package -f -m --auto-add-overlay -M "$M" "${include_args[@]}" \
  "${res_args[@]}" "${asset_args[@]}" -J "$GEN" --output-text-symbols "$APKDIR" -F "$APKDIR/resources.ap_")
printf '%q ' "${aapt_cmd[@]}" > "$APKDIR/aapt-command.txt"; echo >> "$APKDIR/aapt-command.txt"
# (aapt "ResourceType W ..." lines are noise: with FRAMEWORK_EXT two -I packages share package id 0x01)
"${aapt_cmd[@]}" 2> >(grep -v '^ResourceType W' >&2)

# One R class per library package, like AGP: the symbols listed in the AAR's R.txt, with the final
# ids/arrays/indices from the app's R.txt (aapt --output-text-symbols). Smaller than aapt's
# --extra-packages (which copies every symbol into every package) and also covers AARs that
# have no res/ but reference dependency resources through their own R (transitive R.txt).
gen_lib_r() { # $1 = package, $2 = lib R.txt
  local out="$GEN/${1//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$1" '
    FNR == NR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want {
      t = $2
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); l = "public static final int[] " $3 " = " v ";" }
      else l = "public static final int " $3 " = " $4 ";"
      if (!(t in body)) order[++nt] = t
      body[t] = body[t] "    " l "\n"
    }
    END {
      print "/* generated by android-prep.sh from R.txt */"
      print "package " pkg ";"
      print "public final class R {"
      for (i = 1; i <= nt; i++) { print "  public static final class " order[i] " {"; printf "%s", body[order[i]]; print "  }" }
      print "}"
    }' "$2" "$APKDIR/R.txt" > "$out"
}
nr=0
for d in "$EXPLODED"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(cat "$d/package.txt")
  [ "$pkg" = "$NAMESPACE" ] && continue
  if [ -f "$GEN/${pkg//.//}/R.java" ]; then    # two AARs, one package: merge their symbol lists
    cat "$d/R.txt" >> "$EXPLODED/R-$pkg.txt"
  else
    cp "$d/R.txt" "$EXPLODED/R-$pkg.txt"
  fi
  gen_lib_r "$pkg" "$EXPLODED/R-$pkg.txt"
  nr=$((nr+1))
done
echo "android-prep: R.java for $NAMESPACE + $nr library packages"

# The project was built as several modules, each with its own R: every package the sources import
# an R from gets a copy of the app's R (one resource table, as after Android's merge).
for pkg in ${PROJECT_R_PACKAGES:-}; do
  mkdir -p "$GEN/${pkg//.//}"
  sed -e "s/^package [a-z0-9_.]*;/package $pkg;/" "$GEN/${NAMESPACE//.//}/R.java" > "$GEN/${pkg//.//}/R.java"
done

# BuildConfig, as Android's build writes it
printf 'package %s;\n\npublic final class BuildConfig {\n  public static final boolean DEBUG = false;\n  public static final String APPLICATION_ID = "%s";\n}\n' \
  "$NAMESPACE" "$NAMESPACE" > "$GEN/${NAMESPACE//.//}/BuildConfig.java"

# View bindings from the layouts (build/GenBindings.java), in the packages the sources import them from
rm -rf "$OUT/generated-sources/bindings"
java "$BASEDIR/build/GenBindings.java" "$BASEDIR/src/main/res" "$OUT/src" "$OUT/generated-sources/bindings"
