#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the unpacked AARs' classes on the class
# paths, makes R and the resources apk with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
fw="$1"; t="$2"
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for a in $t/aar/*/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; unzip -qo "$a" -d "$d"
  out=$t/classes; case "$a" in "$t"/aar/test/*) out=$t/test-classes;; esac
  if [ -f "$d/classes.jar" ]; then { unzip -qo "$d/classes.jar" -d $out; rm -rf $out/META-INF; }; fi
done
res=(); pk=()
for d in $t/aar/main/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res") && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pk[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" --auto-add-overlay --extra-packages "$extra" -I "$fw" -F $t/resources.ap_
b=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$b/src/main/AndroidManifest.xml
android_merged_assets=$b/src/main/assets
android_custom_package=com.brivivik.weimao
P
