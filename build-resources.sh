#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: puts the aars' classes on the class path, then makes R
# and the resource package that Robolectric reads with Debian's aapt.
set -euo pipefail
base=$(cd .. && pwd)
rm -rf aar && mkdir -p aar classes test-classes/com/android/tools generated-sources/r
res=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  out=classes
  case "$d" in aar/monitor-*|aar/espresso-idling-resource-*) out=test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
  --extra-packages android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.v7.appcompat:com.bumptech.glide \
  -F dating.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.zendenex.dating\n' \
  "$PWD/dating.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
