#!/bin/bash
# 1. unpacks the AARs copied by maven-dependency-plugin (target/aar-files, target/aar-test-files)
#    into target/aar/<file>/ (target/aar-test/<file>/) and extracts their classes.jar + libs/*.jar
#    into target/classes (test AARs: target/test-classes), so javac and surefire see them;
# 2. compiles app + AAR resources with Debian's aapt (v1) into R.java (app package and every
#    AAR package that has an R, same ids) and a resources apk (target/resources.ap_) for Robolectric.
# usage: build-res.sh <basedir> <builddir> [framework-res.apk]
set -euo pipefail
BASE=$1; OUT=$2; FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}

unpack() {  # <dir with .aar files> <unpack root> <class output dir>
  local src=$1 root=$2 classes=$3 aar dir jar
  mkdir -p "$root" "$classes"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$root/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qq -o "$jar" -d "$classes"
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unpack "$OUT/aar-files"      "$OUT/aar"      "$OUT/classes"
unpack "$OUT/aar-test-files" "$OUT/aar-test" "$OUT/test-classes"

res_args=(-S "$BASE/src/main/res")     # app resources first = highest priority
pkgs=()
for dir in "$OUT"/aar/*; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then         # library code references <its package>.R
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

mkdir -p "$OUT/generated-sources/r"

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra:com.zenmetix.widget" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"
