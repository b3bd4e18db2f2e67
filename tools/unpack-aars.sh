#!/usr/bin/env bash
# unpack-aars.sh AAR_DIR OUT_DIR CLASSES_DIR: AAR_DIR/x.aar -> OUT_DIR/x/, its classes.jar + libs/*.jar -> CLASSES_DIR
set -euo pipefail
src=$1 out=$2 classes=$3
mkdir -p "$out" "$classes"
for d in "$out"/*/; do   # drop AARs that are no longer dependencies
  if [ -d "$d" ] && [ ! -f "$src/$(basename "$d").aar" ]; then rm -rf "$d"; fi
done
for aar in "$src"/*.aar; do
  d="$out/$(basename "$aar" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then   # marker lives inside the output
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d" && touch "$d/.unpacked"
  fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
done
rm -f "$classes/META-INF/MANIFEST.MF"
