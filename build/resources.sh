#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to target/aar, puts their classes on the
# class path (target/classes), and has Debian's aapt make R for the app and each library
# package plus target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/generated-sources/apklib"
res=(-S res)
pkgs=()
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for apklib in "$T"/aar/*.apklib; do
  [ -f "$apklib" ] || continue
  d="${apklib%.apklib}"
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$apklib")
  cp -r "$d"/src/* "$T/generated-sources/apklib/"
  # android-all 35's LinearLayout has a protected hasDividerBeforeChildAt: a private one can't hide it.
  sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
    "$T/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java"
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$T/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
[ -d assets ] && res+=(-A assets)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$T/generated-sources/r" -M AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
