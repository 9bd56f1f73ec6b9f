#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class paths and makes R and the resource
# package (target/app.ap_) with Debian's aapt. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
res_args=()
packages=com.jalrafen.alfabankpayment
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"
for aar in "$target"/aars/*/*.aar; do
    [ -e "$aar" ] || continue
    scope=$(basename "$(dirname "$aar")")
    out="$target/classes"
    [ "$scope" = test ] && out="$target/test-classes"
    name=$(basename "$aar" .aar)
    tmp="$target/aar-res/$name"
    mkdir -p "$tmp"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -e "$jar" ] && { unzip -q -o "$jar" -x "META-INF/*" -d "$out" 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ "$scope" != test ] && [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        res_args+=(-S "$tmp/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" \
    -F "$target/app.ap_"
# The app keeps its own Manifest class.
rm -f "$target/generated-sources/r/com/jalrafen/coffee_automatization/Manifest.java"
