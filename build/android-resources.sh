#!/usr/bin/env bash
# Runs inside `mvn generate-sources` (exec-maven-plugin), after maven-dependency-plugin copied
# the AARs to target/aar-files/{main,test}.
#  1. unzips every AAR to target/aars/<groupId.artifactId-version>/
#  2. puts each main AAR's classes.jar (and libs/*.jar) into target/classes,
#     each test-only AAR's classes into target/test-classes
#  3. runs Debian's aapt over src/main/res + every AAR's res against API-29 framework-res,
#     writing R.java (app package + one per library package + extra own packages)
#     to target/generated-sources/r and the resource apk to target/resources.ap_
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build dir}
EXTRA_OWN_PACKAGES=${3:-}          # colon-separated, e.g. com.example.common
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
STAMP=$TARGET/aars/.stamp
mkdir -p "$AARS" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

# --- 1+2: unpack (skipped when nothing changed since last run) -------------------------
main_list=$(ls "$TARGET"/aar-files/main/*.aar 2>/dev/null | sort || true)
test_list=$(ls "$TARGET"/aar-files/test/*.aar 2>/dev/null | sort || true)
sig=$(echo "$main_list $test_list" | md5sum | cut -d' ' -f1)
if [ ! -f "$STAMP" ] || [ "$(cat "$STAMP")" != "$sig" ] || [ ! -d "$TARGET/classes/androidx" ]; then
  rm -rf "$AARS"; mkdir -p "$AARS"
  for f in $main_list; do
    n=$(basename "$f" .aar); unzip -q -o "$f" -d "$AARS/$n"
    # libraries still built against the support library (android.support.*) get jetified
    if [ -f "$AARS/$n/classes.jar" ] && [[ $n != androidx.* ]] \
       && unzip -p "$AARS/$n/classes.jar" | grep -a 'android/support/' >/dev/null; then
      echo "jetifying $n"
      java -cp "$TARGET/build-tools/*" "$BASEDIR/build/Jetify.java" "$AARS/$n/classes.jar" "$AARS/$n/classes-jetified.jar"
      mv "$AARS/$n/classes-jetified.jar" "$AARS/$n/classes.jar"
    fi
    [ -f "$AARS/$n/classes.jar" ] && unzip -q -o "$AARS/$n/classes.jar" -d "$TARGET/classes"
    for j in "$AARS/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$TARGET/classes"; done
  done
  # test-only AARs (e.g. androidx.test:monitor from Robolectric): classes to test-classes only
  for f in $test_list; do
    n=$(basename "$f" .aar)
    [ -f "$TARGET/aar-files/main/$n.aar" ] && continue
    mkdir -p "$AARS/.test/$n"; unzip -q -o "$f" -d "$AARS/.test/$n"
    [ -f "$AARS/.test/$n/classes.jar" ] && unzip -q -o "$AARS/.test/$n/classes.jar" -d "$TARGET/test-classes"
  done
  # aapt (v1) does not understand two things that aapt2-built AARs contain:
  #  - <id name="x"/>            (lifecycle 2.3, savedstate 1.1)   -> <item type="id" name="x"/>
  #  - <attr format="dimension" name="android:translationX"/> inside a declare-styleable
  #    (constraintlayout 2.1.x): "Attribute android:translationX has already been defined" -> drop format
  find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -E -i \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  #  - forward references "@id/x" before the "@+id/x" in the same layout (pictureselector
  #    ps_fragment_preview.xml): "No resource found that matches the given name" -> "@+id/x"
  find "$AARS" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  echo "$sig" > "$STAMP"
fi

# --- 3: aapt -------------------------------------------------------------------------------
res_args=(-S "$TARGET/res-main")
pkgs=()
# Reverse-sorted so third-party libraries (com.*, io.*) come before androidx.* : with several -S,
# aapt gives the leftmost directory priority.
for d in $(ls -d "$AARS"/*/ | sort -r); do
  d=${d%/}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an R class only for library packages whose code uses it (all 42 would be 64 MB of R.java)
  if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a "${pkg//.//}/R\\$" >/dev/null; then pkgs+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then res_args+=(-S "$d/res"); fi
done
[ -n "$EXTRA_OWN_PACKAGES" ] && pkgs+=(${EXTRA_OWN_PACKAGES//:/ })
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# skip aapt when neither the AARs nor src/main/res nor the manifest changed (keeps R.java
# untouched, so maven-compiler-plugin does not recompile 19 big R classes on every build)
res_sig=$( { cat "$STAMP"; echo "$extra"; find "$BASEDIR/src/main/res" "$BASEDIR/src/main/AndroidManifest.xml" -type f -printf '%P %s %T@\n' | sort; } | md5sum | cut -d' ' -f1)
if [ -f "$TARGET/resources.ap_" ] && [ -f "$AARS/.aapt-stamp" ] && [ "$(cat "$AARS/.aapt-stamp")" = "$res_sig" ]; then
  echo "aapt: resources unchanged, skipped"; exit 0
fi
# the app's own res goes through the same aapt2->aapt fix-ups, on a copy
rm -rf "$TARGET/res-main"; cp -r "$BASEDIR/src/main/res" "$TARGET/res-main"
find "$TARGET/res-main" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -E -i \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
find "$TARGET/res-main" ! -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"
echo "aapt: $((${#res_args[@]} / 2)) res dirs, $(find "$GEN" -name R.java | wc -l) R.java files -> $TARGET/resources.ap_"
echo "$res_sig" > "$AARS/.aapt-stamp"
