#!/usr/bin/env bash
# Android resource + AAR step, run by exec-maven-plugin at generate-sources.
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
# Inputs:  target/aar-files/{main,test}/*.aar  (maven-dependency-plugin copy-dependencies)
# Outputs: target/classes       <- classes.jar (+ libs/*.jar) of every main AAR
#          target/test-classes  <- classes.jar of every test-scope AAR (androidx.test:monitor, ...)
#          target/generated-sources/r/**/R.java  (app package + every library package)
#          target/resources.ap_ (aapt1 resource APK for Robolectric binary resources)
set -euo pipefail
BASE=${1:?basedir}; T=${2:?build dir}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # $1 = dir of .aar files, $2 = unpack root, $3 = classes dir
  mkdir -p "$2" "$3"
  shopt -s nullglob
  for f in "$1"/*.aar; do
    local d="$2/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$3"
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"   # keep META-INF/*.kotlin_module: kotlinc needs them for top-level/extension functions
}
explode "$T/aar-files/main" "$T/aar" "$T/classes"
explode "$T/aar-files/test" "$T/aar-test" "$T/test-classes"

# Normalize AAR resources written for aapt2 so that aapt1 (API 29 framework) accepts them.
# 1) res dirs qualified -v30 and up (material values-v31, color-v31 reference API 31 framework
#    resources): skipped by aapt --max-res-version 29 below
# 2) <id name="x"/> (lifecycle 2.6, savedstate 1.2)          -> <item name="x" type="id"/>
# 3) <attr format=".." name="android:x"/> in styleables (constraintlayout 2.x) -> no format (aapt1: "already defined")
# 4) <dimen name="x">30%</dimen> (material 1.6)               -> fraction-typed dimen item
find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
# 5) forward references "@id/x" in library layouts (material timepicker) -> "@+id/x"
find "$T/aar" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'

RES=(-S "$BASE/src/main/res")
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
done
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
R_OUT="$T/generated-sources/r"; SYM="$T/r-symbols"
rm -rf "$R_OUT" "$SYM"; mkdir -p "$R_OUT" "$SYM/lib"
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  --extra-packages androidx.navigation.ui:com.shockwave.pdfium \
  "${RES[@]}" "${ASSETS[@]}" \
  -J "$R_OUT" --output-text-symbols "$SYM" \
  -F "$T/resources.ap_"

# Library R classes (androidx.appcompat.R, com.google.android.material.R, ...): only for AARs whose
# R.txt is non-empty, holding only their own symbols (what AGP does; aapt --extra-packages would
# copy the full ~40k-line table into every package and make javac ~10x slower).
for d in "$T"/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  cat "$d/R.txt" >> "$SYM/lib/$p.txt"
done
n=0
for f in "$SYM"/lib/*.txt; do
  p=$(basename "$f" .txt); mkdir -p "$R_OUT/${p//.//}"
  awk -v pkg="$p" -f "$BASE/lib-r.awk" "$SYM/R.txt" "$f" > "$R_OUT/${p//.//}/R.java"; n=$((n+1))
done
echo "build-android.sh: $(ls "$T"/aar | wc -l) AARs, $n library R classes, $(stat -c %s "$T/resources.ap_") bytes resources.ap_"
