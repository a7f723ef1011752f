#!/bin/bash
# Unpacks AARs copied by maven-dependency-plugin, puts their classes on the classpath,
# compiles app + library resources with Debian's aapt (v1) and writes Robolectric's
# test_config.properties.   usage: build-res.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$1
OUT=$2
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

rm -rf "$OUT/aars" "$OUT/generated-sources/aapt"
mkdir -p "$OUT/aars" "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/aapt"

extract_classes() { # $1 = unpacked aar dir, $2 = destination class dir
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ] # 11 = exclude pattern unmatched
  done
  return 0
}

res_args=()
pkgs=()
for aar in "$OUT"/aar-files/main/*.aar; do
  d="$OUT/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  extract_classes "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    # aapt2-era AARs use <id name="x"/>; aapt v1 only understands <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec \
      sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  # every library whose R.txt is non-empty gets its own R class (same as AGP)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$OUT"/aar-files/test/*.aar; do
  [ -f "$aar" ] || continue
  d="$OUT/aars/test/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  extract_classes "$d" "$OUT/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
APK=$OUT/resources.ap_
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  --extra-packages "$extra" \
  -J "$OUT/generated-sources/aapt" \
  -F "$APK"
set +x

# Robolectric 4.18 (binary resources mode) reads only these three keys.
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=com.fenrolia.bookphotoframes
PROPS
