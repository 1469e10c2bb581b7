#!/usr/bin/env bash
# Unpacks the androidx AARs that the build copied into target/, puts their classes beside the
# app's (the test AARs' beside the tests'), and has Debian's aapt build R, for the app and each
# library package, and the resource package that Robolectric reads. Run from target/ by pom.xml.
set -euo pipefail
base=$1; framework=$2
rm -rf aar && mkdir -p aar classes test-classes generated-sources/r
for f in test-aars/*.aar; do
  unzip -p "$f" classes.jar > aar/test.jar && unzip -q -o aar/test.jar -d test-classes -x 'META-INF/*'
done
res=(); pkgs=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d classes -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
# aapt 1 knows only the long form of an id declaration.
find aar -path '*/res/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
