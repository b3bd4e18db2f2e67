#!/usr/bin/env bash
# aapt.sh MODULE_DIR AAR_DIR OUT_DIR -> OUT_DIR/resources.ap_ + OUT_DIR/generated-sources/r (R for app + library packages)
set -euo pipefail
module=$1 aars=$2 out=$3
AAPT=${AAPT:-aapt}; ANDROID_JAR=${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}
gen="$out/generated-sources/r"; rm -rf "$gen" && mkdir -p "$gen"
# -S precedence: first wins. App first, then libraries, dependents before dependencies: an AAR's R.txt
# lists its own + all its dependencies' resources, so sort by R.txt size, descending.
args=(-S "$module/src/main/res")
for d in $(for t in "$aars"/*/R.txt; do echo "$(wc -l < "$t") $(dirname "$t")"; done | sort -k1,1nr -k2 | cut -d' ' -f2); do
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then args+=(-S "$d/res"); fi
done
if [ -d "$module/src/main/assets" ]; then args+=(-A "$module/src/main/assets"); fi
for d in "$aars"/*/assets; do if [ -n "$(ls -A "$d" 2>/dev/null)" ]; then args+=(-A "$d"); fi; done
# --extra-packages: each AAR package whose R class is referenced by AAR bytecode (AARs ship no R classes)
all="$out/aar-classes.bin"
for j in "$aars"/*/classes.jar; do unzip -p "$j" '*.class' 2>/dev/null || true; done > "$all"
pkgs=()
for m in "$aars"/*/AndroidManifest.xml; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)
  if grep -aqF "${p//.//}/R\$" "$all"; then pkgs+=("$p"); fi
done
rm -f "$all"; extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay -M "$module/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$ANDROID_JAR" -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
echo "aapt: R.java for the app and: ${extra//:/ }"
