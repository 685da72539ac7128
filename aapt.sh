#!/bin/bash
# Unpacks each AAR from target/aar: its classes go to target/classes, its res to aapt.
# aapt then writes R for com.solrenor and each library package (final ids) and target/resources.ap_.
set -euo pipefail
T=target A=target/aar GEN=target/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes"
RES=() PKGS=()
for aar in "$A"/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$GEN" -F "$T/resources.ap_"
